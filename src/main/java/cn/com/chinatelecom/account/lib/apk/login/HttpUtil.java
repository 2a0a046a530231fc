/*
 * Sends form-encoded POST requests and returns the response body as text or as JSON. post builds a
 * new client on each call, using the shared static timeout as both the connect and the read
 * timeout. It encodes the map through buildEntity and passes the body stream to readStream, and
 * requestJson adds JSON parsing on top. A setTimeout call changes the timeout for every later
 * request in the process.
 */
package cn.com.chinatelecom.account.lib.apk.login;

import cn.com.chinatelecom.account.util.Logger2;
import cn.com.chinatelecom.account.util.SdkConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	// milliseconds
	private static int timeout = 10000;

	public static String readStream(InputStream is) {
		// Uses the platform default charset; readLine drops line breaks, so a multi-line body
		// comes back joined into one line.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder builnfo = new StringBuilder();
		String line="";
		try {
			while ((line=reader.readLine())!=null) {
				builnfo.append(line);
			}
		} catch (IOException e) {
			// A read failure is logged and the text read so far is returned; the stream is closed
			// in finally either way.
			Logger2.logException(e);
		} finally{
			try{
				is.close();
			}catch(IOException e){
				Logger2.logException( e );
			}
		}

		line = builnfo.toString();
		return line;

	}

	public static String post(String url, Map params) throws IOException {
		// Makes sure at least five seconds are used before the value is applied to the connection.
		if (timeout < 5000) {
			timeout = 5000;
		}
		HttpParams param = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(param, timeout);
		HttpConnectionParams.setSoTimeout(param, timeout);
		// Sends SdkConfig.extraInfo as the User-Agent header.
		param.setParameter( CoreProtocolPNames.USER_AGENT, SdkConfig.extraInfo);
		
		HttpClient client = new DefaultHttpClient(param);
		HttpPost post = new HttpPost(url);

		post.setEntity(buildEntity(params));

		HttpResponse response = client.execute(post);
		// The status code is not checked, so an error body is returned as text like any other
		// body.
		return readStream(response.getEntity().getContent());
	}

	public static UrlEncodedFormEntity buildEntity(Map params) throws UnsupportedEncodingException {
		List params_list = new ArrayList();
		if(params != null){
			Set keys = params.keySet();
			Iterator ite = keys.iterator();
			while (ite.hasNext()) {
				String key = (String) ite.next();
				// Keys and values must be Strings, or the casts throw ClassCastException; a null
				// map gives an empty form body.
				params_list.add(new BasicNameValuePair(key, (String) params.get(key)));
			}
		}
		return new UrlEncodedFormEntity(params_list, "utf-8");
	}

	public static void setTimeout(final int seconds) {
		// Takes seconds and stores milliseconds: 3 becomes 5000 and 12 becomes 12000.
		if (seconds < 5) {
			timeout = 5000;
		} else {
			timeout = seconds * 1000;
		}
	}

	public static JSONObject requestJson(String url, Map params)
			throws JSONException, IOException {
		String result = post(url, params);
		// A body that is not a JSON object throws JSONException to the caller.
		return new JSONObject(result);
	}

}
