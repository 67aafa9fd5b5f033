package com.bralebex.common.http;

import com.bralebex.common.scf.CommonProperty;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;

/**
 * 简易HTTP客户端: EasyHttpBuilder.build().auth(token).contentType(type).get(url) / post(url, params)
 */
public class EasyHttpBuilder {

    private String token;

    private String contentType;

    private EasyHttpBuilder() {
    }

    public static EasyHttpBuilder build() {
        return new EasyHttpBuilder();
    }

    /**
     * 以 Authorization: Bearer token 发送请求
     */
    public EasyHttpBuilder auth(String token) {
        this.token = token;
        return this;
    }

    public EasyHttpBuilder contentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public Response get(String url) {
        return execute(new HttpGet(url));
    }

    /**
     * 参数编码后拼接到url的查询串, 值为null的参数不发送
     */
    public Response get(String url, Map<String, Object> params) {
        try {
            return execute(new HttpGet(new URIBuilder(url).addParameters(pairs(params)).build()));
        } catch (java.net.URISyntaxException e) {
            throw new IllegalArgumentException(url, e);
        }
    }

    /**
     * multipart/form-data: File为文件, ContentBody原样发送, 其他值为UTF-8文本;
     * 其他内容类型按表单(application/x-www-form-urlencoded)发送. 值为null的参数不发送
     */
    public Response post(String url, Map<String, Object> params) {
        HttpPost post = new HttpPost(url);
        HttpEntity entity;
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            MultipartEntityBuilder multipart = MultipartEntityBuilder.create().setCharset(StandardCharsets.UTF_8);
            ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    multipart.addBinaryBody(entry.getKey(), (File) value);
                } else if (value instanceof ContentBody) {
                    multipart.addPart(entry.getKey(), (ContentBody) value);
                } else if (value != null) {
                    multipart.addTextBody(entry.getKey(), value.toString(), text);
                }
            }
            entity = multipart.build();
        } else {
            entity = new UrlEncodedFormEntity(pairs(params), StandardCharsets.UTF_8);
        }
        post.setEntity(entity);
        return execute(post);
    }

    /**
     * 查询串与表单的参数, 值为null的参数不发送
     */
    private static List<NameValuePair> pairs(Map<String, Object> params) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
            }
        }
        return pairs;
    }

    private Response execute(HttpRequestBase request) {
        if (token != null) {
            request.setHeader("Authorization", "Bearer " + token);
        }
        try (CloseableHttpClient client = client();
             CloseableHttpResponse response = client.execute(request)) {
            HttpEntity entity = response.getEntity();
            byte[] body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
            return new Response(response.getStatusLine().getStatusCode(), body);
        } catch (IOException e) {
            throw new RuntimeException("Request " + request.getURI() + " failed", e);
        }
    }

    private static CloseableHttpClient client() {
        HttpClientBuilder builder = HttpClientBuilder.create();
        if (CommonProperty.isIgnoreSSL()) {
            // 信任任何证书与主机名
            try {
                builder.setSSLContext(new SSLContextBuilder().loadTrustMaterial(null, (chain, authType) -> true).build())
                        .setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE);
            } catch (Exception e) {
                throw new RuntimeException("Ignore SSL failed", e);
            }
        }
        return builder.build();
    }
}
