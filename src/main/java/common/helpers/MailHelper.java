/*
 * Sends plain-text mail to a fixed recipient list, or multipart mail with one file attachment to
 * caller-given recipients, over unauthenticated SMTP through Spring's JavaMailSenderImpl. The
 * sender and test flag are static, so each construction replaces the sender shared by all
 * instances. An instance must be constructed before either send method is called.
 */
package common.helpers;

import java.io.File;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.springframework.core.io.FileSystemResource;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

public class MailHelper {
	
	private static JavaMailSenderImpl mailSender;
	/**
	 * Stays false until the flag constructor runs, and the no-argument constructor leaves it
	 * unchanged, so a later plain construction does not leave test mode.
	 */
	private static Boolean isTestApplication = false;
	private static String[] addressesTo = new String [] { "recipient.one@mail.example", "recipient.two@mail.example", "recipient.three@mail.example" };
	private static String[] addressesToTest = new String [] { "recipient.one@mail.example", "recipient.two@mail.example" };
	private static String addressFrom = "robot@sender.example";
	
	public MailHelper(){
		mailSender = new JavaMailSenderImpl();
		// Host and port come from system properties, with defaults as fallback; a non-numeric port
		// property makes parseInt throw NumberFormatException.
		mailSender.setHost(System.getProperty("mail.smtp.host", "192.168.62.70"));
		mailSender.setPort(Integer.parseInt(System.getProperty("mail.smtp.port", "25")));
		
		Properties props = mailSender.getJavaMailProperties();
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.auth", "false");		
	}
	
	public MailHelper(Boolean isTestApplication){
		this();
		MailHelper.isTestApplication = isTestApplication;
	}
	
	public void sendMail(String subject, String msg){
		 SimpleMailMessage message = new SimpleMailMessage(); 
         message.setFrom(addressFrom);
         
         // Test mode swaps in the shorter recipient list and adds a "(test)" suffix to the
         // subject.
         if(isTestApplication){
        	 message.setTo(MailHelper.addressesToTest); 
        	 message.setSubject(subject+" (test)");         	 
         }
         else{
        	 message.setTo(MailHelper.addressesTo); 
        	 message.setSubject(subject);
         }

         message.setText(msg);
         
         // Send email
         mailSender.send(message);
	}
	
	/**
	 * Ignores the test flag, and the addressesTo parameter shadows the static list, so only the
	 * caller's recipients are used.
	 */
	public void sendMessageWithAttachment(String subject, String msg, String fileName, String pathToAttachment, String[] addressesTo) throws MessagingException {

	    MimeMessage message = mailSender.createMimeMessage();
	    
	    // use the true flag to indicate you need a multipart message
	    MimeMessageHelper helper = new MimeMessageHelper(message, true);

	    helper.setFrom(addressFrom);
	    helper.setTo(addressesTo);
	    helper.setSubject(subject);
	    helper.setText(msg);

	    FileSystemResource file = new FileSystemResource(new File(pathToAttachment));
	    helper.addAttachment(fileName, file);

	    mailSender.send(message);
	}

}
