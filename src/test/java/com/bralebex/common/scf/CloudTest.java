package com.bralebex.common.scf;

import com.bralebex.common.base.exception.BaseException;
import com.bralebex.common.base.exception.FileUploadException;
import com.bralebex.common.base.exception.MailException;
import com.bralebex.common.cloud.LookupUtil;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The cloud clients against the stand-in of the company's cloud services, stubs/CloudStub.java, on
 * the port that hscf-common.properties names.
 */
public class CloudTest {

    private static final Path OUTBOX = Paths.get("target", "cloud-stub", "outbox");

    private static Process stub;

    @BeforeClass
    public static void startStub() throws Exception {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        stub = new ProcessBuilder(java, "stubs/CloudStub.java", "8765", "target/cloud-stub").inheritIO().start();
        for (int i = 0; i < 150; i++) {
            try (Socket socket = new Socket("localhost", 8765)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(200);
            }
        }
        throw new IllegalStateException("the cloud stand-in did not start");
    }

    @AfterClass
    public static void stopStub() throws InterruptedException {
        stub.destroy();
        stub.waitFor();
    }

    private static File tempFile(byte[] data) throws IOException {
        return Files.write(Files.createTempFile("cloud-test", ".bin"), data).toFile();
    }

    @Test
    public void cachesAndRefreshesToken() {
        String token = TokenUtil.getCloudToken();
        assertEquals(token, TokenUtil.getToken());
        TokenUtil.refreshCloudToken();
        assertNotEquals(token, TokenUtil.getCloudToken());
    }

    @Test
    public void readsLookupValuesAndRetriesWithFreshToken() throws Exception {
        assertEquals("Created", LookupUtil.getValue("ORDER_STATUS", "1"));
        assertEquals("Paid", LookupUtil.getValue("ORDER_STATUS", "2"));
        String token = TokenUtil.getCloudToken();

        // the restarted stand-in has forgotten every token it issued
        stopStub();
        startStub();
        assertEquals("Shipped", LookupUtil.getValue("ORDER_STATUS", "3"));
        assertEquals(token, TokenUtil.getCloudToken());
        assertEquals("男", LookupUtil.getValue("GENDER", "M"));
        assertNotEquals(token, TokenUtil.getCloudToken());
    }

    private static String sendAndRead(MailClient mail) throws IOException {
        Files.createDirectories(OUTBOX);
        Set<Path> delivered;
        try (Stream<Path> before = Files.list(OUTBOX)) {
            Set<Path> old = before.collect(Collectors.toSet());
            mail.send();
            try (Stream<Path> after = Files.list(OUTBOX)) {
                delivered = after.filter(path -> !old.contains(path)).collect(Collectors.toCollection(HashSet::new));
            }
        }
        assertEquals(1, delivered.size());
        return new String(Files.readAllBytes(delivered.iterator().next()), StandardCharsets.UTF_8);
    }

    @Test
    public void sendsPlainAndTemplateMail() throws Exception {
        String mail = sendAndRead(MailClient.build().receivers("a@example.com").cc("c@example.com")
                .subject("月报").body("见附件").attachment("report.txt", tempFile("report".getBytes()))
                .image("logo.png", tempFile(new byte[] { 1, 2, 3 })));
        assertEquals("receivers: a@example.com\ncc: c@example.com\nsubject: 月报\nbody: 见附件\nmailType: text\n"
                + "attachments: report.txt (6 bytes)\ninlineImages: logo.png (3 bytes)\n", mail);

        String template = sendAndRead(MailClient.build().receivers("a@example.com").templateCode("WELCOME")
                .subjectToken("{\"name\":\"A\"}").bodyToken("{}"));
        assertEquals("receivers: a@example.com\ntemplateName: WELCOME\nsubjectToken: {\"name\":\"A\"}\nbodyToken: {}\n",
                template);
    }

    @Test
    public void rejectsMailWithoutReceivers() {
        try {
            MailClient.build().subject("s").body("b").send();
            fail("sent without receivers");
        } catch (MailException e) {
            assertEquals("M100", e.getCode());
        }
    }

    @Test
    public void uploadsAndReadsFiles() throws Exception {
        byte[] text = "hello cms".getBytes(StandardCharsets.UTF_8);
        String url = CMS.create().withFileName("hello.txt").withFile(text).withType("TEXT").upload();
        assertArrayEquals(text, CMS.getFile(url));

        byte[] image = { (byte) 0x89, 'P', 'N', 'G' };
        String imageUrl = CMS.create().withImage(tempFile(image)).upload();
        assertArrayEquals(image, CMS.getFile(imageUrl));
        assertNull(CMS.getFile(url + ".missing"));
    }

    @Test
    public void keepsUploadsOfTheSameNameApart() throws Exception {
        byte[] first = "first".getBytes(StandardCharsets.UTF_8);
        byte[] second = "second".getBytes(StandardCharsets.UTF_8);
        CMS.Builder firstUpload = CMS.create().withFileName("same.txt").withFile(first);
        CMS.Builder secondUpload = CMS.create().withFileName("same.txt").withFile(second);
        assertArrayEquals(first, CMS.getFile(firstUpload.upload()));
        assertArrayEquals(second, CMS.getFile(secondUpload.upload()));

        File own = tempFile(first);
        CMS.create().withFile(second).withFile(own).upload();
        assertTrue(own.exists());
    }

    @Test(expected = FileUploadException.class)
    public void rejectsUploadOfNullFile() {
        CMS.create().withFile((File) null).upload();
    }

    @Test
    public void getsAndValidatesVerificationCode() {
        VerificationCodeMessage message = VerificationCodeClient.build().setSize(4).getVerificationCode();
        assertEquals(4, message.getCode().length());
        assertEquals(30, message.getExpireSeconds());
        VerificationCodeClient.build().setKey(message.getKey()).setCode(message.getCode()).validateVerificationCode();
    }

    private static void assertRejected(String code, Runnable call) {
        try {
            call.run();
            fail("expected " + code);
        } catch (BaseException e) {
            assertEquals(code, e.getCode());
        }
    }

    @Test
    public void rejectsWrongVerificationCodes() {
        VerificationCodeMessage message = VerificationCodeClient.build().getVerificationCode();
        assertRejected("E111", () -> VerificationCodeClient.build().setKey(message.getKey())
                .setCode(message.getCode() + "x").validateVerificationCode());
        assertRejected("V100", () -> VerificationCodeClient.build().setKey(" ").setCode("1").validateVerificationCode());
        assertRejected("V120", () -> VerificationCodeClient.build().setSize(0).getVerificationCode());
    }
}
