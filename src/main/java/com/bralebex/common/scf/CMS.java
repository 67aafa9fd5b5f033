/*
 * Uploads a file to the server named by cms.server and fetches stored files over HTTP, using
 * tokens from TokenUtil. Builder collects form fields into one map and copies raw bytes into a
 * temp file when given them. Its upload hands that map to the instance upload, which posts it as
 * multipart form data, checks ret_code and picks the image or file URL from the reply. A temp file
 * made from bytes is removed in upload's finally block whether or not the upload succeeded.
 */
package com.bralebex.common.scf;

import com.alibaba.fastjson.JSONObject;
import com.bralebex.common.base.exception.FileUploadException;
import com.bralebex.common.http.EasyHttpBuilder;
import com.bralebex.common.http.Response;
import com.bralebex.common.secure.SimpleRandomUtil;
import com.bralebex.common.time.DateUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.Validate;

/**
 * 文件上传工具
 */
public final class CMS {

    private final static String FILE_IMAGE = "IMAGE";

    private final static String FILE_TEXT = "TEXT";

    public static byte[] getFile(String fileUrl) {
        // Uses the cloud token rather than the token upload uses; any non-200 status yields null
        // rather than an exception.
        Response response = EasyHttpBuilder.build().auth(TokenUtil.getCloudToken()).get(fileUrl);
        if (response.is200()) {
            return response.bytes();
        }
        return null;
    }

    public String upload(Map<String, Object> cmsParams) throws FileUploadException {
        String resourceUrl = null;
        try {
            for (Map.Entry<String, Object> entry : cmsParams.entrySet()) {
                // Every form value must be non-null; Validate throws NullPointerException with the
                // key as message, and the catch below turns it into FileUploadException.
                Validate.notNull(entry.getValue(), entry.getKey());
            }
            System.out.println("===cmsParams=====>" + cmsParams);
            System.out.println("===cmsUrl=====>" + CommonProperty.getCMSServer());
            // The whole map is posted, including fileName and the isTmpFile marker when set.
            Response response = EasyHttpBuilder.build().auth(TokenUtil.getToken()).contentType("multipart/form-data").post(CommonProperty.getCMSServer(), cmsParams);
            JSONObject retObj = response.json();
            String retCode = retObj.getString("ret_code");
            if (!"200".equals(retCode)) {
                throw new FileUploadException("Upload failed, [" + retCode + " " + retObj.getString("ret_msg") + "]");
            }
            // Only a type of exactly IMAGE, set by withImage or withType, reads image_url; any
            // other type, or none, reads file_url.
            if (FILE_IMAGE.equals(cmsParams.get("type"))) {
                resourceUrl = retObj.getString("image_url");
            } else {
                resourceUrl = retObj.getString("file_url");
            }
        } catch (Exception e) {
            // Every failure, the ret_code check above included, is rewrapped, so the caller sees
            // one FileUploadException carrying the inner message.
            throw new FileUploadException(e.getMessage(), e);
        } finally {
            // 如果原先传的是文件数组，将其与其临时目录删除
            if (cmsParams.containsKey("isTmpFile")) {
                File tmpFile = (File) cmsParams.get("file");
                if (tmpFile != null && tmpFile.exists()) {
                    tmpFile.delete();
                    // Also removes the per-upload directory made by withFile(byte[]), which is
                    // empty once the file is gone.
                    tmpFile.getParentFile().delete();
                }
            }
        }
        return resourceUrl;
    }

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {

        /**
         * Shared by every with method and handed as is to upload; a later call for the same key
         * replaces the earlier value.
         */
        private final Map<String, Object> cmsParams = new HashMap<String, Object>();

        public Builder() {
        }

        /**
         * 指定文件夹类型
         *
         * @param folderOpenid folder号
         */
        public Builder withFolder(String folderOpenid) {
            cmsParams.put("folder_openid", folderOpenid);
            return this;
        }

        /**
         * 指定仓库地址
         *
         * @param repoCode 仓库code
         */
        public Builder withRepo(String repoCode) {
            cmsParams.put("repo_code", repoCode);
            return this;
        }

        /**
         * 指定文件名
         *
         * @param fileName 文件名
         */
        public Builder withFileName(String fileName) {
            // Must come before withFile(byte[]) to name its temp file; called afterwards it only
            // changes the form field.
            cmsParams.put("fileName", fileName);
            return this;
        }

        /**
         * 指定文件
         *
         * @param file 文件
         */
        public Builder withFile(File file) {
            cmsParams.remove("isTmpFile");
            cmsParams.put("file", file);
            return this;
        }

        /**
         * 指定文件字节数组
         *
         * @param fileBytes 数组
         */
        public Builder withFile(byte[] fileBytes) {
            Validate.notNull(fileBytes);
            String tmpDir = System.getProperty("java.io.tmpdir");

            Object fileNameObj = cmsParams.get("fileName");
            String fileName = null;
            if (fileNameObj != null) {
                fileName = fileNameObj.toString();
            } else {
                // Without a name, the file is named with the yyyyMMdd date, a dash and the text
                // from SimpleRandomUtil.generator(4).
                String curDate = DateUtil.date2Str(new Date(), "yyyyMMdd");
                fileName = curDate + "-" + SimpleRandomUtil.generator(4);
            }

            // The bytes are written to disk immediately, in a temp folder of their own so that uploads
            // of the same name stay apart; the file exists even if upload is never called.
            File tmpFile;
            try {
                tmpFile = new File(Files.createTempDirectory(Paths.get(tmpDir), "cms").toFile(), fileName);
                FileUtils.writeByteArrayToFile(tmpFile, fileBytes);
            } catch (IOException e) {
                throw new FileUploadException("Copy bytes to tmp file failed", e);
            }

            // Marks the file for deletion in upload; a later withFile(File) or withImage clears the
            // mark, so a caller's own file is never deleted.
            cmsParams.put("isTmpFile", "Y");
            cmsParams.put("file", tmpFile);
            return this;
        }

        /**
         * 指定文件为图片
         *
         * @param file 图片
         */
        public Builder withImage(File file) {
            withFile(file);
            // Set after withFile so that upload reads image_url from the reply; a later withType
            // can still replace it.
            cmsParams.put("type", FILE_IMAGE);
            return this;
        }

        /**
         * 指定文件类型
         *
         * @param type 文件类型 IMAGE,TEXT
         */
        public Builder withType(String type) {
            cmsParams.put("type", type);
            return this;
        }

        /**
         * 指定图片宽度
         *
         * @param widthPx 像素
         */
        public Builder withWidth(int widthPx) {
            cmsParams.put("img_w_px", widthPx);
            return this;
        }

        /**
         * 指定图片高度
         *
         * @param heightPx 像素
         */
        public Builder withHeight(int heightPx) {
            cmsParams.put("img_h_px", heightPx);
            return this;
        }

        /**
         * 上传
         */
        public String upload() throws FileUploadException {
            // A fresh CMS per call, which holds no state, so all input travels in cmsParams.
            return new CMS().upload(cmsParams);
        }
    }
}
