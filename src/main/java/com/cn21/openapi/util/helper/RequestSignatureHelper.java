/*
 * Computes a request signature: the plaintext and app secret go to HMAC_SHA1.getHmacSHA1, and the
 * resulting bytes are turned into text by ByteFormat.bytesToHexString; main signs one sample
 * string and prints the result.
 */
package com.cn21.openapi.util.helper;

/**
 * 请求签名生成帮助类
 * 提供openapi http请求时生成对应签名值的帮助方法
 * 
 *
 */
public class RequestSignatureHelper {
	//使用HMAC_SHA1加密算法，通过appSecret将加密内容生成signature签名
	public static String generateBase64HmacSignature(String signSourceText, String appSecret){
		// Stays null if hashing or formatting throws, so callers get null rather than an
		// exception.
		String ret = null;
		try{
			System.out.println("plainText-generateBase64HmacSignature:" + signSourceText);
			byte [] signResult = HMAC_SHA1.getHmacSHA1(signSourceText, appSecret);
			ret = ByteFormat.bytesToHexString(signResult);
			System.out.println("signature-generateHmacSignature:" + ret);
		} catch (Exception e){
			e.printStackTrace();
			System.out.println(e);
		}
		
		return ret;
	}
	
	public static void main(String[] args) {
		
		//TEST-CASE:登录-test1jsonv1.0B3BDD29418234190B38396190FE2F10BAC6A25ABB06E1AFD58527FA7510CC9DAF3D51F3A4C0681513B23CB8A04C1B16E5F9BD514
		String requestPlainText = "test1jsonv1.0B3BDD29418234190B38396190FE2F10BAC6A25ABB06E1AFD58527FA7510CC9DAF3D51F3A4C0681513B23CB8A04C1B16E5F9BD514";
		String appSecret = "YOUR_APP_SECRET";
			
		String requestPara = generateBase64HmacSignature(requestPlainText, appSecret);
		System.out.println(requestPara);
					
	}
}
