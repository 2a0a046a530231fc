package cn.com.chinatelecom.account.crypto;

import cn.com.chinatelecom.account.util.CodecUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) of UTF-8 text under the bytes of a 16/24/32-character key; the
 * cipher text travels as upper-case hex.
 */
public class AesUtil {

	public static String encrypt(String plain, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CodecUtil.toBytes(key), "AES"));
		return CodecUtil.toHex(cipher.doFinal(CodecUtil.toBytes(plain)));
	}

	public static String decrypt(String hex, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CodecUtil.toBytes(key), "AES"));
		return new String(cipher.doFinal(CodecUtil.fromHex(hex)), "UTF-8");
	}
}
