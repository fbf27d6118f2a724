/*
 * Runs standalone and sends the getRecerJson string unchanged to standard output.
 */
import cn.com.xy.sms.sdk.Iservice.ParseEmail01003004;

// Prints the rule JSON that a caller's rule engine would read.
public class PrintRule {
	public static void main(String[] args) {
		System.out.println(ParseEmail01003004.getRecerJson());
	}
}
