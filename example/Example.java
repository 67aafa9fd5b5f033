// Uses the library against the cloud stand-in (stubs/CloudStub.java), which must be running; see README.md.

import com.bralebex.common.args.BeanParser;
import com.bralebex.common.args.annotation.Amount;
import com.bralebex.common.args.annotation.NotNull;
import com.bralebex.common.cloud.LookupUtil;
import com.bralebex.common.scf.CMS;
import com.bralebex.common.scf.MailClient;
import com.bralebex.common.scf.VerificationCodeClient;
import com.bralebex.common.scf.VerificationCodeMessage;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Example {

    public static class Order {
        @NotNull
        String orderNo;
        @Amount
        BigDecimal amount;
    }

    public static void main(String[] args) throws Exception {
        Order order = (Order) BeanParser.parse("{\"orderNo\":\"A-1001\",\"amount\":\"99.90\"}", Order.class);
        System.out.println("Parsed order " + order.orderNo + ", amount " + order.amount);

        System.out.println("Lookup ORDER_STATUS 2: " + LookupUtil.getValue("ORDER_STATUS", "2"));

        File report = File.createTempFile("report", ".txt");
        Files.write(report.toPath(), "Monthly report".getBytes(StandardCharsets.UTF_8));
        MailClient.build().receivers("someone@example.com").subject("Report").body("The report is attached.")
                .attachment("report.txt", report).send();

        String url = CMS.create().withFile(report).upload();
        System.out.println("Uploaded to " + url + ", read back: " + new String(CMS.getFile(url), StandardCharsets.UTF_8));

        VerificationCodeMessage code = VerificationCodeClient.build().setType(1).getVerificationCode();
        System.out.println("Verification code " + code.getCode() + " under key " + code.getKey()
                + ", valid until " + code.getEndActiveTime());
        VerificationCodeClient.build().setKey(code.getKey()).setCode(code.getCode()).validateVerificationCode();
        System.out.println("Verification code validated");
    }
}
