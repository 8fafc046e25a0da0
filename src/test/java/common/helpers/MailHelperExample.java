/*
 * Sends a plain mail, then one with an attached file, through MailHelper.
 */
package common.helpers;

import java.util.Arrays;

/**
 * Example. Arguments: test flag, file to attach, recipients.
 */
public class MailHelperExample {
	
	public static void main(String[] args) throws Exception {
		MailHelper mailHelper = new MailHelper(Boolean.valueOf(args[0]));
		mailHelper.sendMail("Example", "A plain mail from MailHelper.");
		// The attachment name and its path are both args[1]; recipients are args[2] onward.
		mailHelper.sendMessageWithAttachment("Example with attachment", "The file is attached.", args[1], args[1], Arrays.copyOfRange(args, 2, args.length));
	}

}
