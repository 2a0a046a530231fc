/*
 * Sends a form-encoded HTTP POST with Apache HttpClient and returns the response body as a string.
 * post raises the shared timeout to a floor, builds a client with connect and read timeouts,
 * encodes the map through buildFormEntity and reads the reply through readStream. Any exception
 * along that path is printed and post returns null.
 */
package com.cn21.netlib.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpPoster
{
  /**
   * Shared by every call; the same value serves as both the connect timeout and the socket read
   * timeout.
   */
  private static int timeoutMillis = 10000;

  protected static String readStream(InputStream stream)
  {
    // InputStreamReader decodes with the platform default charset, whatever the response declares.
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
    StringBuilder builder = new StringBuilder();
    try
    {
      while (true)
      {
        String line = reader.readLine();
        if (line == null)
          break;
        // readLine drops line terminators and nothing is re-added, so a body of "a\nb" comes back
        // as "ab".
        builder.append(line);
      }
    }
    catch (IOException e)
    {
      // On a read error, the text read so far is still returned.
      e.printStackTrace();
    }
    finally
    {
      try
      {
        stream.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    return builder.toString();
  }

  public static String post(String url, Map params)
  {
    // Values below 5000 ms are raised to 5000 and stay raised for later calls; the default 10000
    // is used unchanged.
    if (timeoutMillis < 5000)
      timeoutMillis = 5000;
    HttpParams httpParams = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMillis);
    HttpConnectionParams.setSoTimeout(httpParams, timeoutMillis);
    DefaultHttpClient client = new DefaultHttpClient(httpParams);
    HttpPost httpPost = new HttpPost(url);
    try
    {
      httpPost.setEntity(buildFormEntity(params));
      // The response entity is read whatever the HTTP status, so an error page is returned like
      // any other body.
      return readStream(client.execute(httpPost).getEntity().getContent());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  protected static UrlEncodedFormEntity buildFormEntity(Map params) throws UnsupportedEncodingException
  {
    ArrayList pairs = new ArrayList();
    if (params != null)
    {
      Iterator iterator = params.keySet().iterator();
      while (iterator.hasNext())
      {
        // Keys and values are cast to String, so any other type throws ClassCastException, which
        // post catches and turns into null.
        String key = (String)iterator.next();
        String value = (String)params.get(key);
        pairs.add(new BasicNameValuePair(key, value));
      }
    }

    // A null or empty map gives an empty body. Pairs are URL-encoded as UTF-8, so {"a": "1 2"} is
    // sent as "a=1+2".
    return new UrlEncodedFormEntity(pairs, "utf-8");
  }

}
