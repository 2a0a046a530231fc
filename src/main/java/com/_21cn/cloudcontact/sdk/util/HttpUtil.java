/*
 * Sends HTTP requests and returns the response body as a string. XML bodies are posted through
 * HttpURLConnection, form posts go through the Apache HttpClient, and GET requests carry
 * parameters appended to the URL. A status other than 200 ends in a ContactException carrying that
 * code; the two GET methods first retry a 504 status. Each request method also reads the
 * RequestOptions cancelled flag, and when it is set sends message 69638 to the Handler and returns
 * null. Methods that read the Rsp-Cmp-Encoding response header pass the raw bytes to
 * decodeResponse, and with DebugLog enabled the text is also dumped to a file on /sdcard.
 */
package com._21cn.cloudcontact.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com._21cn.cloudcontact.sdk.c.ContactException;

public class HttpUtil {
	/**
	 * Tag passed to DebugLog.logError by the form-post methods.
	 */
	private static String logTag = HttpUtil.class.getSimpleName();

	/**
	 * 提交application/xml请求
	 * @param url
	 * @param reqBodyXml
	 * @param handler
	 * @param options
	 * @return
	 * @throws ContactException 
	 * @throws IOException 
	 */
	public static String postXml(String url, String reqBodyXml, Handler handler, RequestOptions options) throws ContactException, IOException {
		// The connection is opened, the body written, and only then are the status and the cancel
		// flag checked. A cancelled call has therefore already reached the server; cancelling only
		// skips reading the body.
		HttpURLConnection httpURLConnection = null;
		URL _url;
		_url = new URL(url);
		httpURLConnection = (HttpURLConnection) _url.openConnection();
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setRequestProperty("Content-Type",
				"application/xml");
		httpURLConnection.setRequestProperty("Accept", "application/xml");
		httpURLConnection.setRequestMethod("POST");
		// Both limits are in milliseconds, so 50000 gives 50 seconds to connect and 50 seconds
		// between reads.
		httpURLConnection.setConnectTimeout(50000);
		httpURLConnection.setReadTimeout(50000);
		httpURLConnection.connect();// 开始连接
		// 将请求的xml正文写入流
		byte[] content = reqBodyXml.getBytes("UTF-8");
		// Closing the stream ends the request body, which must be complete before getResponseCode
		// waits for the status line.
		OutputStream os = httpURLConnection.getOutputStream();
		os.write(content);
		os.close();
		// The status is checked before the cancel flag, so a failing status throws even when the
		// call was cancelled.
		int responseCode = httpURLConnection.getResponseCode();
		if (responseCode != HttpURLConnection.HTTP_OK) {
			throw new ContactException(responseCode);
		}
		if(options == null || !options.cancelled){//S3:读取输入流
			// 将返回的输入流转换成字符串
			BufferedReader br = new BufferedReader(new InputStreamReader(
					httpURLConnection.getInputStream()));
			String responseXml;
			StringBuilder sb = new StringBuilder();
			// readLine drops each line terminator and a "\n" is appended instead, so a body
			// "a\r\nb" comes back as "a\nb\n". The reader is built without a charset, so it
			// decodes with the platform default.
			while ((responseXml = br.readLine()) != null) {
				sb.append(responseXml + "\n");
			}
			br.close();
			// The dump overwrites the same file on every call. A failed write sends message 131073
			// to the handler, and the response is still returned.
			if (DebugLog.isEnabled()) {
				try {
					FileWriter fw = new FileWriter(
							"/sdcard/response.xml");
					fw.write(sb.toString());
					fw.close();
				} catch (Exception ex) {
					HandlerUtil.sendMessage(handler,
							131073);
					ex.printStackTrace();
				}
			}
			return sb.toString();
		}else{//S2:如果cancelled=true,返回null,并发送通知cancelled
			// Cancelled after the status arrived, so the body is left unread.
			HandlerUtil.sendMessage(handler,69638);
			return null;
		}
	}

	/**
	 * 提交application/xml请求
	 * @param url
	 * @param reqBodyXml
	 * @param appKey
	 * @param accessToken
	 * @param handler
	 * @param options
	 * @return
	 * @throws ContactException 
	 * @throws IOException 
	 */
	public static String postXmlWithHeaders(String url, String reqBodyXml,String appKey, String accessToken, Handler handler, RequestOptions options) throws ContactException, IOException {
		// Follows the same sequence as postXml; the only difference is the two extra request
		// headers below.
		HttpURLConnection httpURLConnection = null;
		URL _url;
		_url = new URL(url);
		httpURLConnection = (HttpURLConnection) _url.openConnection();
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setRequestProperty("Content-Type","application/xml");
		httpURLConnection.setRequestProperty("Accept", "application/xml");
		// Both values go out as plain request headers named accessToken and appkey.
		httpURLConnection.setRequestProperty("accessToken", accessToken);
		httpURLConnection.setRequestProperty("appkey", appKey);
		httpURLConnection.setRequestMethod("POST");
		httpURLConnection.setConnectTimeout(50000);
		httpURLConnection.setReadTimeout(50000);
		httpURLConnection.connect();// 开始连接
		// 将请求的xml正文写入流
		byte[] content = reqBodyXml.getBytes("UTF-8");
		OutputStream os = httpURLConnection.getOutputStream();
		os.write(content);
		os.close();
		int responseCode = httpURLConnection.getResponseCode();
		if (responseCode != HttpURLConnection.HTTP_OK) {
			throw new ContactException(responseCode);
		}
		if(options == null || !options.cancelled){//S3:读取输入流
			// 将返回的输入流转换成字符串
			BufferedReader br = new BufferedReader(new InputStreamReader(
					httpURLConnection.getInputStream()));
			String responseXml;
			StringBuilder sb = new StringBuilder();
			while ((responseXml = br.readLine()) != null) {
				sb.append(responseXml + "\n");
			}
			br.close();
			if (DebugLog.isEnabled()) {
				try {
					FileWriter fw = new FileWriter(
							"/sdcard/response.xml");
					fw.write(sb.toString());
					fw.close();
				} catch (Exception ex) {
					HandlerUtil.sendMessage(handler,
							131073);
					ex.printStackTrace();
				}
			}
			return sb.toString();
		}else{//S2:如果cancelled=true,返回null,并发送通知cancelled
			HandlerUtil.sendMessage(handler,69638);
			return null;
		}
	}

	/**
	 * 提交压缩请求
	 * @param url
	 * @param reqBody
	 * @param appKey
	 * @param accessToken
	 * @param headers
	 * @param handler
	 * @param options
	 * @return
	 * @throws ContactException 
	 * @throws IOException 
	 */
	public static String postCompressedXml(String url, String reqBody,String appKey, String accessToken, Map<String, String> headers,Handler handler, RequestOptions options) throws ContactException, IOException {
		// Posts an XML body that may be compressed, then decodes a response that may also be
		// compressed. Caller headers are applied first, and the Req-Cmp-Encoding entry picks how
		// the body is encoded.
		HttpURLConnection httpURLConnection = null;
		URL _url;
		//S1:准备连接
		_url = new URL(url);
		httpURLConnection = (HttpURLConnection) _url.openConnection();
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setRequestProperty("Content-Type","application/xml");
		httpURLConnection.setRequestProperty("Accept", "application/xml");
		// The Req-Cmp-Encoding entry is sent as a header here too, so the server receives the same
		// value that picks the body encoding below.
		if (headers != null && !headers.isEmpty()) {
			for (String key : headers.keySet()) {
				httpURLConnection.setRequestProperty(key,headers.get(key));
			}
		}
		// These come after the caller's headers, so they replace any caller entry with the same
		// name.
		httpURLConnection.setRequestProperty("accessToken", accessToken);
		httpURLConnection.setRequestProperty("appkey", appKey);
		httpURLConnection.setRequestMethod("POST");
		httpURLConnection.setConnectTimeout(50000);
		httpURLConnection.setReadTimeout(50000);
		httpURLConnection.connect();// 开始连接
		// 将请求的xml正文写入流
		byte[] content=null ;
		// A null headers map sends plain UTF-8. "1" selects gzip, "2" deflate at level 1, and anything
		// else sends plain UTF-8.
		if(headers != null && "1".equals(headers.get("Req-Cmp-Encoding"))){//GZIP压缩模式
			Compressor comp=new Compressor();
			content=comp.gzipCompress(reqBody);
		}else if(headers != null && "2".equals(headers.get("Req-Cmp-Encoding"))){//deflate 压缩算法
			Compressor comp=new Compressor();
			content=comp.deflate(reqBody,1);
		}else{
			content = reqBody.getBytes("UTF-8");
		}
		OutputStream os = httpURLConnection.getOutputStream();
		os.write(content);
		os.flush();
		os.close();//提交正文
		//S2:异常检测
		int responseCode = httpURLConnection.getResponseCode();
		if (responseCode != HttpURLConnection.HTTP_OK) {
			throw new ContactException(responseCode);
		}
		if(options == null || !options.cancelled){ //若在cancelled前返回结果，则返回
			//S3:读取返回结果
			InputStream inputStream = httpURLConnection.getInputStream();
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			byte[] buffer=new byte[1024];
			int length=0;
			while((length=inputStream.read(buffer))!=-1){
				baos.write(buffer,0,length);
			}
			baos.flush();
			// getHeaderField gives null when the header is absent, and decodeResponse then reads
			// the bytes as plain text.
			String responseXml=decodeResponse(httpURLConnection.getHeaderField("Rsp-Cmp-Encoding"), baos.toByteArray());
			if (DebugLog.isEnabled()) {
				try {
					FileWriter fw = new FileWriter("/sdcard/response.xml");
					fw.write(new String(responseXml));
					fw.close();
				} catch (Exception ex) {
					HandlerUtil.sendMessage(handler,131073);
					ex.printStackTrace();
				}
			}
			return responseXml;
		}else{//S2:如果cancelled=true
			// Cancelled after the status arrived; the compressed or plain body is left unread.
			HandlerUtil.sendMessage(handler,69638);
			return null;
		}
	}

	/**
	 * 根据url地址和参数进行post请求
	 * @param requestUrl 请求url地址
	 * @param nameValuePairs 请求参数体
	 * @param handler 结果反馈handler
	 * @param options 可选的选项集合
	 * @return
	 * @throws ContactException
	 * @throws IOException
	 */
	public static String postForm(String requestUrl,
			List<NameValuePair> nameValuePairs, Handler handler, RequestOptions options) throws ContactException, IOException {
		String requestResult = null;
		StringBuffer strBuf = new StringBuffer();
		
		int round = 1;//请求默认执行1次
		String encode = "UTF-8";
		// Connect and socket timeouts of 50 seconds each, plus an 8192-byte socket buffer.
		BasicHttpParams basicHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(basicHttpParams, 50000);
		HttpConnectionParams.setSoTimeout(basicHttpParams, 50000);
		HttpConnectionParams.setSocketBufferSize(basicHttpParams, 8192);
		// A new client is created for each call and shut down after the body is read.
		HttpClient httpClient = new DefaultHttpClient(basicHttpParams);
		DebugLog.logError(logTag, "try connection times: " + round);
		// The pairs are URL-encoded as UTF-8 into the form body, so pairs a=1 and b="x y" become
		// "a=1&b=x+y".
		UrlEncodedFormEntity uef = new UrlEncodedFormEntity(nameValuePairs,
				encode);
		HttpPost httpPost = new HttpPost(requestUrl);
		httpPost.setEntity(uef);
		// Unlike the XML posts, the cancel flag is checked before execute, so a cancelled form
		// post is never sent.
		if(options == null || !options.cancelled){//S3:读取返回结果
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// 检查返回状态，200->ok
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				// 如果返回码不是200，说明url不可用
				DebugLog.logError(logTag, "the url is not available");
				// The request is aborted so its connection is released before the exception is
				// thrown.
				httpPost.abort();
				throw new ContactException(responseCode);
			}

			// Get hold of the response entity
			HttpEntity entity = httpResponse.getEntity();
			// With no entity nothing is appended, and the method returns an empty string rather
			// than null.
			if (entity != null) {
				// 使用InputStreamReader转换编码
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent(), "UTF-8"),
						8192);
				String line = null;
				// 将返回的输入流转换成字符串
				while ((line = reader.readLine()) != null) {
					strBuf.append(line + "\n");
				}
				reader.close();
			}
			// Closes the connections held by this call's client.
			httpClient.getConnectionManager().shutdown();
			requestResult = strBuf.toString();
		}else{//S2:如果cancelled=true,返回null,并发送通知cancelled
			HandlerUtil.sendMessage(handler,69638);
			requestResult = null;
		}
		return requestResult;
	}
	
	/**
	 * 根据url地址和参数进行post请求
	 * @param requestUrl 请求url地址
	 * @param nameValuePairs 请求参数体
	 * @param handler 结果反馈handler
	 * @param options 可选的选项集合
	 * @param clientParams 扩展连接参数键值对
	 * @return
	 * @throws ContactException
	 * @throws IOException
	 */
	public static String postFormWithHeaders(String requestUrl,
			List<NameValuePair> nameValuePairs, Handler handler, Map<String, String> clientParams, RequestOptions options) throws ContactException, IOException {
		String encode = "UTF-8";
		String responseBody = null;
		StringBuffer strBuf = new StringBuffer();
		int round = 1;
		HttpParams httpParams = new BasicHttpParams();
		// These entries become HttpClient parameters, not HTTP headers. They are set before the
		// timeouts, so an entry using a timeout or buffer key is replaced by the values below.
		if (clientParams != null && !clientParams.isEmpty()) {
			for (String key : clientParams.keySet()) {
				httpParams.setParameter(key,clientParams.get(key));
			}
		}
		HttpConnectionParams.setConnectionTimeout(httpParams, 50000);
		HttpConnectionParams.setSoTimeout(httpParams, 50000);  
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192); 
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		DebugLog.logError(logTag, "try connection times: " + round);
		UrlEncodedFormEntity uef = new UrlEncodedFormEntity(nameValuePairs,encode);
		HttpPost httpPost = new HttpPost(requestUrl);
		httpPost.setEntity(uef);
		// As in postForm, a cancelled request is never sent.
		if(options == null || !options.cancelled){//S3:读取返回结果
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// 检查返回状态，200->ok
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				// 如果返回码不是200，说明url不可用
				DebugLog.logError(logTag, "the url is not available");
				httpPost.abort();
				throw new ContactException(responseCode);
			}
			HttpEntity entity = httpResponse.getEntity();
			// With no entity, responseBody stays null and null is returned.
			if (entity != null) {
				InputStream inStream = entity.getContent();
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				byte[] buffer=new byte[1024];
				int length=0;
				while((length=inStream.read(buffer))!=-1){
					baos.write(buffer,0,length);
				}
				baos.flush();
				// getFirstHeader returns null when the header is absent, and that null is passed
				// on so the body is read as plain text.
				Header header=httpResponse.getFirstHeader("Rsp-Cmp-Encoding");
				responseBody=decodeResponse(header==null?null:header.getValue(), baos.toByteArray());
			}
			httpClient.getConnectionManager().shutdown();
		}else{//S2:如果cancelled=true,返回null,并发送通知cancelled
			HandlerUtil.sendMessage(handler,69638);				
			responseBody = null;
		}
		return responseBody;
	}
	
	/**
	 * get方式请求
	 * @param requestUrl
	 * @param params
	 * @param encode
	 * @param handler
	 * @param options
	 * @return
	 * @throws ContactException
	 * @throws IOException
	 */
	public static String getWithParams(String requestUrl,
			Map<String, String> params, String encode, Handler handler, RequestOptions options) throws ContactException, IOException {
		StringBuffer sb = new StringBuffer();
		URL url;
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader br = null;
		HttpURLConnection connection = null;
		String responseXml = null;
		// The loop runs while startRound is at most endTime, so a request is tried at most three
		// times.
		int endTime = 3;
		int startRound = 1;
		try {
			while (startRound < endTime + 1) {
				// 组装请求URL字符串
				if (stringBuilder == null
						|| stringBuilder.toString().equals("")) {
					stringBuilder.append(requestUrl).append("&");
					for (Map.Entry<String, String> entry : params.entrySet()) {
						stringBuilder.append(entry.getKey()).append("=");
						stringBuilder.append(URLEncoder.encode(entry.getValue(),encode));
						stringBuilder.append("&");
					}
					// Removes the trailing "&". With empty params, this removes the "&" added
					// after requestUrl, and the URL is left unchanged.
					stringBuilder.deleteCharAt(stringBuilder.length() - 1);
				}
				url = new URL(stringBuilder.toString());
				//S1:准备连接
				connection = (HttpURLConnection) url.openConnection();// 根据URL生成HttpURLConnection
				connection.setConnectTimeout(50000);// 设置超时时间为50秒
				connection.setReadTimeout(50000);
				connection.setRequestMethod("GET");
				// The cancel flag is checked before getResponseCode, which is what actually sends
				// the GET.
				if(options == null || !options.cancelled){//S2:检测选项
					int responseCode = connection.getResponseCode();
					//连接失败
					if (responseCode != HttpURLConnection.HTTP_OK) {
						// Trace of repeated 504s: round 1 moves to 2, round 2 moves to 3, and at
						// round 3 startRound >= endTime, so the exception is thrown. Any other
						// non-200 status throws at once.
						if (HttpURLConnection.HTTP_GATEWAY_TIMEOUT == responseCode) {
							if (startRound >= endTime) {//重试次数用尽
								throw new ContactException(responseCode);
							} else {
								// The flag is read again before the next attempt so a cancel
								// between rounds stops the retries.
								if(options == null || !options.cancelled){//S3:是否提前退出请求
									startRound++;
								}else{
									HandlerUtil.sendMessage(handler,69638);
									return null;
								}
							}
						} else {
							throw new ContactException(responseCode);
						}
					}else{//S4:连接响应正常
						InputStream inputStream = connection.getInputStream();// 得到返回的输入流
						if (inputStream != null) {
							// 将返回的输入流转换成字符串
							br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
							while ((responseXml = br.readLine()) != null) {
								sb.append(responseXml + "\n");
							}
							br.close();
						}
						// A 200 response ends the retry loop.
						break;
					}
				}else{//S2':如果cancelled=true,返回null,并发送通知cancelled
					HandlerUtil.sendMessage(handler,69638);
					return null;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		if (DebugLog.isEnabled()) {
			try {
				// The GET methods dump to response_r.xml, keeping it separate from the POST dump
				// file.
				FileWriter fw = new FileWriter("/sdcard/response_r.xml");
				fw.write(sb.toString());
				fw.close();
			} catch (Exception ex) {
				HandlerUtil.sendMessage(handler,
						131073);
				ex.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * get方式请求
	 * @param requestUrl
	 * @param params
	 * @param encode
	 * @param handler
	 * @param headers
	 * @param options
	 * @return
	 * @throws ContactException
	 * @throws IOException
	 */
	public static String getWithParamsAndHeaders(String requestUrl, Map<String, String> params,String encode, Handler handler, Map<String, String> headers, RequestOptions options) throws ContactException, IOException {
		// Follows the same retry and cancel flow as getWithParams, but sets caller headers on each
		// connection and decodes a possibly compressed body.
		String responseXml = null;
		StringBuffer sb = new StringBuffer();
		int endTime = 3;
		int startRound = 1;
		URL url;
		InputStream inputStream = null;
		StringBuilder stringBuilder = new StringBuilder();
		HttpURLConnection connection = null;
		try {
			while (startRound < endTime + 1) {
				// 组装请求URL字符串
				if (stringBuilder == null
						|| stringBuilder.toString().equals("")) {
					stringBuilder.append(requestUrl).append("&");
					for (Map.Entry<String, String> entry : params.entrySet()) {
						stringBuilder.append(entry.getKey()).append("=");
						stringBuilder.append(URLEncoder.encode(entry.getValue(),encode));
						stringBuilder.append("&");
					}
					stringBuilder.deleteCharAt(stringBuilder.length() - 1);
				}
				url = new URL(stringBuilder.toString());
				//S1:准备连接
				connection = (HttpURLConnection) url.openConnection();// 根据URL生成HttpURLConnection
				// Each retry opens a fresh connection, so the headers are applied again every
				// round.
				if (headers != null && !headers.isEmpty()) {
					for (String key : headers.keySet()) {
						connection.setRequestProperty(key, headers.get(key));
					}
				}
				connection.setConnectTimeout(50000);// 设置超时时间为50秒
				connection.setReadTimeout(50000);
				connection.setRequestMethod("GET");
				if(options == null || !options.cancelled){//S2:检测选项
					int responseCode = connection.getResponseCode();
					//S3:连接失败
					if (responseCode != HttpURLConnection.HTTP_OK) {
						if (HttpURLConnection.HTTP_GATEWAY_TIMEOUT == responseCode) {
							if (startRound >= endTime) {//重试次数用尽
								throw new ContactException(responseCode);
							} else {
								if(options == null || !options.cancelled){//S3:是否提前退出请求
									startRound++;
								}else{
									HandlerUtil.sendMessage(handler,69638);
									return null;
								}
							}
						} else {
							throw new ContactException(responseCode);
						}
					}else{//S4:连接响应正常
						inputStream = connection.getInputStream();// 得到返回的输入流
						ByteArrayOutputStream baos=new ByteArrayOutputStream();
						byte[] buffer=new byte[1024];
						int length=0;
						while((length=inputStream.read(buffer))!=-1){
							baos.write(buffer,0,length);
						}
						baos.flush();
						// As with the POST methods, a missing header gives null here and the bytes
						// are read as plain text.
						String responseHeader=connection.getHeaderField("Rsp-Cmp-Encoding");
						responseXml=decodeResponse(responseHeader, baos.toByteArray());
						break;
					}
				}else{//S2':如果cancelled=true,返回null,并发送通知cancelled
					HandlerUtil.sendMessage(handler,69638);
					return null;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		if (DebugLog.isEnabled()) {
			try {
				FileWriter fw = new FileWriter("/sdcard/response_r.xml");
				fw.write(sb.toString());
				fw.close();
			} catch (Exception ex) {
				HandlerUtil.sendMessage(handler,
						131073);
				ex.printStackTrace();
			}
		}
		// Returns the decoded text, or null if decodeResponse produced none.
		return responseXml;
	}

	/**
	 * 解码
	 * @param encode
	 * @param body
	 * @return
	 */
	private static String decodeResponse(String encode, byte[] body) {
		// "1" selects gzip and "2" selects inflate through Compressor. Any other non-null value
		// leaves the result null, and a null encode reads the bytes as text in the platform
		// default charset.
		String responseXml=null;
		if(encode!=null){
			if("1".equals(encode)){//GZIP压缩模式
				Compressor comp=new Compressor();
				responseXml=comp.gzipDecompress(body);
			}else if("2".equals(encode)){//deflate 压缩算法
				Compressor comp=new Compressor();
				responseXml=comp.inflate(body);
			}
		}else{
			responseXml=new String(body);
		}
		return responseXml;
	}

	/**
	 * 检测网络连接状态是否可用
	 * 
	 * @param _context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context _context) {
		// getActiveNetworkInfo gives null when there is no active network, and the method then
		// returns false without calling isConnected.
		ConnectivityManager cmng = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cmng.getActiveNetworkInfo();
		return info != null && info.isConnected(); // 判断当前网络是否已经连接
	}
}
