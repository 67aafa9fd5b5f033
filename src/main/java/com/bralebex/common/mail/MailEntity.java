/*
 * Mutable holder for one mail request; MailClient sets its fields and send turns them into form
 * fields, with attachments and inlineImages each mapping a part name to a file.
 */
package com.bralebex.common.mail;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 邮件实体类
 */
public class MailEntity {
    public String template_code;
    public String subject_token;
    public String body_token;
    public String subject;
    public String sender;
    public String receivers;
    public String cc;
    public String bcc;
    public String body;
    public String type;
    public String sync;
    public Map<String, File> attachments = new HashMap<String, File>();
    public Map<String, File> inlineImages = new HashMap<String, File>();
}
