/*
 * Tests MailHelper against an in-process GreenMail SMTP server that the extension runs. A static
 * block points the mail.smtp host and port at that server before any MailHelper is built. Each
 * test sends through MailHelper, then assertReceived checks the captured messages. The tests pin
 * the fixed and test-mode recipient lists, the sender, the subject suffix in test mode and how the
 * attachment is named.
 */
package common.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

public class MailHelperTest {
	
	static {
		System.setProperty("mail.smtp.host", "127.0.0.1");
		// Port 3025 is the SMTP port of GreenMail's ServerSetupTest.
		System.setProperty("mail.smtp.port", "3025");
	}
	
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP);
	
	@TempDir
	Path tempDir;
	
	@Test
	public void sendMailGoesToFixedRecipients() throws Exception {
		new MailHelper(false).sendMail("Report", "All done.");
		MimeMessage message = assertReceived("Report", "recipient.one@mail.example", "recipient.two@mail.example", "recipient.three@mail.example");
		assertEquals("robot@sender.example", message.getFrom()[0].toString());
		assertEquals("All done.", GreenMailUtil.getBody(message));
	}
	
	@Test
	public void sendMailInTestModeGoesToTestRecipients() throws Exception {
		new MailHelper(true).sendMail("Report", "All done.");
		assertReceived("Report (test)", "recipient.one@mail.example", "recipient.two@mail.example");
	}
	
	@Test
	public void sendMessageWithAttachmentGoesToGivenAddresses() throws Exception {
		Path file = Files.write(tempDir.resolve("data.txt"), "file text".getBytes());
		new MailHelper(true).sendMessageWithAttachment("Data", "See attached.", "report.txt", file.toString(), new String[] { "a@given.example", "b@given.example" });
		MimeMessage message = assertReceived("Data", "a@given.example", "b@given.example");
		// Body part 0 holds the text; part 1 is the attachment.
		Part attachment = ((Multipart) message.getContent()).getBodyPart(1);
		// The file name comes from the third argument, not from the file on disk.
		assertEquals("report.txt", attachment.getFileName());
		assertEquals("file text", attachment.getContent());
	}
	
	@Test
	public void sendMessageWithAttachmentRejectsBadRecipient() throws Exception {
		assertThrows(MessagingException.class, () -> new MailHelper(false).sendMessageWithAttachment("Data", "See attached.", "pom.xml", "pom.xml", new String[] { "not an address" }));
		// The test expects the bad address to stop the send before anything reaches the server.
		assertEquals(0, greenMail.getReceivedMessages().length);
	}
	
	private MimeMessage assertReceived(String subject, String... addresses) throws Exception {
		MimeMessage[] received = greenMail.getReceivedMessages();
		// GreenMail keeps one copy per delivered recipient, so three addresses mean three
		// messages.
		assertEquals(addresses.length, received.length);
		for (MimeMessage message : received) {
			assertEquals(subject, message.getSubject());
			// Every copy must list all recipients in the given order, compared as strings.
			assertEquals(Arrays.toString(addresses), Arrays.toString(message.getAllRecipients()));
		}
		return received[0];
	}

}
