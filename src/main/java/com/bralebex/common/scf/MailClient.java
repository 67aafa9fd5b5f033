/*
 * Collects one mail through chained setters on a private MailEntity and sends it as a multipart
 * form POST to the configured mail server, using a TokenUtil token. send takes template mode when
 * template_code is set and passes subject and body tokens; otherwise it sends the literal subject,
 * body and type. Recipients and optional fields follow, then each attachment and inline image as
 * its own file part named by its key, with the names also listed, joined by semicolons. A reply
 * that InteractionUtil does not judge successful raises MailException.
 */
package com.bralebex.common.scf;

import com.alibaba.fastjson.JSONObject;
import com.bralebex.common.base.code.BaseCode;
import com.bralebex.common.base.exception.MailException;
import com.bralebex.common.http.EasyHttpBuilder;
import com.bralebex.common.http.Response;
import com.bralebex.common.mail.MailEntity;
import com.bralebex.common.text.StringUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通用邮件客户端
 */
public class MailClient {

    private static Logger logger = LoggerFactory.getLogger(MailClient.class);

    public static final String HTML = "html";
    public static final String TEXT = "text";

    /**
     * Filled by the setters; sender and sync have no setter, so they reach the request only
     * through send(MailEntity).
     */
    private MailEntity mailEntity;

    private MailClient() {
        mailEntity = new MailEntity();
    }

    public static MailClient build() {
        return new MailClient();
    }

    public MailClient type(String type) {
        // Only used outside template mode; when null, send falls back to TEXT.
        this.mailEntity.type = type;
        return this;
    }

    public MailClient templateCode(String templateCode) {
        // A non-blank code switches send to template mode, where subject, body and type are not
        // sent.
        this.mailEntity.template_code = templateCode;
        return this;
    }

    public MailClient subjectToken(String subjectToken) {
        this.mailEntity.subject_token = subjectToken;
        return this;
    }

    public MailClient bodyToken(String bodyToken) {
        this.mailEntity.body_token = bodyToken;
        return this;
    }

    public MailClient subject(String subject) {
        this.mailEntity.subject = subject;
        return this;
    }

    public MailClient receivers(String receivers) {
        this.mailEntity.receivers = receivers;
        return this;
    }

    public MailClient cc(String cc) {
        this.mailEntity.cc = cc;
        return this;
    }

    public MailClient bcc(String bcc) {
        this.mailEntity.bcc = bcc;
        return this;
    }

    public MailClient body(String body) {
        this.mailEntity.body = body;
        return this;
    }

    public MailClient attachment(String name, File attachment) {
        // The name becomes a form field of its own, so it must differ from the fixed field names
        // and from image names; a repeated name replaces the earlier file.
        this.mailEntity.attachments.put(name, attachment);
        return this;
    }

    public MailClient image(String name, File image) {
        this.mailEntity.inlineImages.put(name, image);
        return this;
    }

    public void send() {
        send(this.mailEntity);
    }

    public void send(MailEntity mailEntity) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Text parts are wrapped as UTF-8 StringBody parts, so that non-ASCII subjects and bodies
        // keep their encoding in the multipart request.
        ContentType TEXT_PLAIN = ContentType.create("text/plain", Charset.forName("UTF-8"));
        if (!StringUtil.isBlank(mailEntity.template_code)) {
            params.put("templateName", mailEntity.template_code);
            params.put("subjectToken", new StringBody(mailEntity.subject_token, TEXT_PLAIN));
            params.put("bodyToken", new StringBody(mailEntity.body_token, TEXT_PLAIN));
        } else {
            params.put("subject", new StringBody(mailEntity.subject, TEXT_PLAIN));
            params.put("body", new StringBody(mailEntity.body, TEXT_PLAIN));
            params.put("mailType", (mailEntity.type == null ? TEXT : mailEntity.type));
        }
        if (mailEntity.sender != null) {
            params.put("sender", mailEntity.sender);
        }
        if (mailEntity.cc != null) {
            params.put("cc", mailEntity.cc);
        }
        if (mailEntity.bcc != null) {
            params.put("bcc", mailEntity.bcc);
        }
        // receivers is put in without a null check; a null value is left out of the request.
        params.put("receivers", mailEntity.receivers);
        if (mailEntity.sync != null) {
            params.put("sync", mailEntity.sync);
        }

        StringBuilder attachmentNames = new StringBuilder();
        if (!mailEntity.attachments.isEmpty()) {
            for (Map.Entry<String, File> entry : mailEntity.attachments.entrySet()) {
                String fileName = entry.getKey();
                File file = entry.getValue();
                // Attachments a.pdf and b.xls yield attachments=a.pdf;b.xls; with a trailing
                // semicolon, in HashMap iteration order.
                attachmentNames.append(fileName + ";");
                params.put(fileName, file);
            }
            params.put("attachments", attachmentNames.toString());
        }

        StringBuilder inlineImages = new StringBuilder();
        if (!mailEntity.inlineImages.isEmpty()) {
            for (Map.Entry<String, File> entry : mailEntity.inlineImages.entrySet()) {
                String imageName = entry.getKey();
                File file = entry.getValue();
                inlineImages.append(imageName + ";");
                params.put(imageName, file);
            }
            params.put("inlineImages", inlineImages.toString());
        }
        Response response = EasyHttpBuilder.build().auth(TokenUtil.getToken()).contentType("multipart/form-data").post(CommonProperty.getMailServer(), params);
        JSONObject retObj = response.json();
        // Success means code 200 in the reply; otherwise the reply's [code] message becomes the
        // MailException reason.
        if (!InteractionUtil.isSuccess(retObj)) {
            String reason = InteractionUtil.getMessage(retObj);
            System.out.println("Send mail to " + mailEntity.receivers + " failed, reason:" + reason);
            throw new MailException(BaseCode.MAIL_SEND_FAIL.build(reason));
        }
        System.out.println("Mail has been sent to " + mailEntity.receivers);
    }
}
