/*
 * Shared state of the SDK stand-ins under stubs/java: what the person at the SDK's screens would
 * give. With no token every sign-in is cancelled; every billing stand-in answers unpaid unless a
 * test sets paid itself.
 */
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class StandIn {
	public static String userId = "10001";
	public static String userName = "player";
	public static String token = null;
	public static boolean paid = false;
	public static List<String> friends = new ArrayList<String>();

	/** Lowercase hex MD5, as the stand-in SDKs sign with. */
	public static String md5(String text) {
		try {
			byte[] sum = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, sum));
		} catch (Exception e) {
			return "";
		}
	}
}
