package cn.com.chinatelecom.device;

/**
 * The last step of reading the emulator rules. The rules server's answer is plain JSON once its
 * XXTEA layer is taken off, so the text passes through as it is.
 */
public class StringCipher {

	public static String decrypt(String text) {
		return text;
	}
}
