package solsalia.com.cn.service.utils;

import java.security.SecureRandom;

public class RandomFactory {
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom random = new SecureRandom();

	/**
	 * n characters, each drawn uniformly from the 36 in CHARS; n = 0 gives "", a negative n throws
	 * from the StringBuilder constructor.
	 */
	public static String Randoms(int n) {
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
