/*
 * Prepares signed request parameters: business parameters are joined into a name=value& string and
 * XXTea-encrypted with a key derived from appSecret. An HMAC signature is then taken over appId,
 * clientType, format, version and the ciphertext. setParas rewrites the caller's map with these
 * final parameters and also returns them as a query string.
 */
package com.cn21.openapi.util.helper;

import java.util.Map;

/**
 * 请求参数处理帮助类
 * 提供openapi http请求时的请求参数处理，包括生成加密后的paras参数和对应生成的签名值
 * 
 *
 */
public class ReqeustParasParseHelper {
	
	/**
	 * 使用XXTEA加密算法，通过appSecret加密业务请求部分内容
	 * @param plainTextContent 加密前业务内容
	 * @param appSecret appSecret值
	 * @return 加密后的字符串
	 */
	public static String generateXXTeaParasData(String plainTextContent, String appSecret){
		String ret = null;
		try{
			// The key is the hex text of appSecret's bytes in the platform default charset, and
			// the content is encrypted as UTF-8; on any exception ret stays null.
			ret = XXTea.encrypt(plainTextContent, "UTF-8", StringUtil.toHex(appSecret.getBytes())); 
		} catch (Exception e){
			e.printStackTrace();
			System.out.println(e);
		}
		
		return ret;
	}
	
//	为方便发起web服务请求
	public static String setParas(Map<String, String> paraMap, String appId, String appSecret, String version, String fmt, String clientType){
		int paraCount = 0;
		StringBuffer paraStringBuffer = new StringBuffer();
        // Order follows the map's iteration order and keeps a trailing ampersand, e.g. an
        // insertion-ordered {a=1,b=2} gives "a=1&b=2&".
        for (Map.Entry<String, String> entry : paraMap.entrySet()) {
        	String paraName = entry.getKey().toString();
        	String paraValue = entry.getValue();
        	paraCount++;
        	paraStringBuffer.append(paraName + "=" + paraValue + "&");
        }
        
        // The map is cleared only after its entries are read, so the caller's map ends up holding
        // the outgoing parameters in place of the business ones.
        paraMap.clear();
        String requestData = ReqeustParasParseHelper.generateXXTeaParasData(paraStringBuffer.toString(), appSecret);
		paraMap.put("appId", appId);
		paraMap.put("version", version);
		paraMap.put("clientType", clientType);
		paraMap.put("format", fmt);
		paraMap.put("paras", requestData);
		
//		appId +clientType +format +version +paras
		StringBuffer signBuffer = new StringBuffer();
		// The concatenation order is fixed; reordering it changes the signature value.
		signBuffer.append(appId);
		signBuffer.append(clientType);
		signBuffer.append(fmt);
		signBuffer.append(version);
		signBuffer.append(requestData);
		String sign = RequestSignatureHelper.generateBase64HmacSignature(signBuffer.toString(), appSecret);
		paraMap.put("sign", sign);
		
		// Values are appended as they are, without URL encoding.
		return "?appId=" + appId + "&version=" + version + "&clientType=" +clientType + "&format=" +fmt + "&paras=" + requestData + "&sign=" + sign;
	}
	
	public static void main(String[] args) {
		//TEST-CASE:登录-test1jsonv1.0B3BDD29418234190B38396190FE2F10BAC6A25ABB06E1AFD58527FA7510CC9DAF3D51F3A4C0681513B23CB8A04C1B16E5F9BD514
		String requestParas = "test1jsonv1.0B3BDD29418234190B38396190FE2F10BAC6A25ABB06E1AFD58527FA7510CC9DAF3D51F3A4C0681513B23CB8A04C1B16E5F9BD514";
		
		String appSecret = "YOUR_APP_SECRET";
		
		String requestData = generateXXTeaParasData(requestParas, appSecret);
		System.out.println(requestData);
		
	}

}
