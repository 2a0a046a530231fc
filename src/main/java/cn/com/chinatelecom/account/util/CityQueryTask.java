/*
 * Looks up the city for a longitude/latitude pair over HTTPS in the background, then records it in
 * shared location state on the UI thread. doInBackground returns the trimmed response body on HTTP
 * 200, or an empty string otherwise. onPostExecute takes the city from the first entry of
 * response.docs, falling back to a top-level province field, and stores it under "city" in
 * LocationUtils.lastLocationJson. It then saves that JSON under "LastGetLocation".
 */
package cn.com.chinatelecom.account.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class CityQueryTask extends AsyncTask {
    private final String longitude;
    private final String latitude;
    private final Context appContext;

    CityQueryTask(String lontude, String laitude, Context context) {
        this.longitude = lontude;
        this.latitude = laitude;
        this.appContext = context;
    }

    @Override
    protected Object doInBackground(Object... params) {

        // The coordinates go into the query verbatim, as cenx and ceny.
        String requestUrl = "https://" + SdkConfig.cityServer + "/commonserver/query?sid=115&restype=json&"
                + "cenx=" + longitude
                + "&ceny=" + latitude
                + "&key=YOUR_API_KEY";
        // Stays empty for non-200 statuses and for any exception, so callers get "" rather than
        // null.
        String response = "";
        HttpGet get = new HttpGet(requestUrl);
        HttpClient client = new DefaultHttpClient();
        try {
            HttpResponse rsp = client.execute(get);
            int httpCode = rsp.getStatusLine().getStatusCode();
            if (httpCode == HttpStatus.SC_OK) {
                response = EntityUtils.toString(rsp.getEntity()).trim();
            }
        } catch (ClientProtocolException e) {
            Logger2.logException("EAccount_SDK_DEBUG_TAG", e);
        } catch (IOException e) {
            Logger2.logException("EAccount_SDK_DEBUG_TAG", e);
        } catch (Exception e) {
            Logger2.logException("EAccount_SDK_DEBUG_TAG", e);
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result != null) {
            try {
                // An empty response makes this constructor throw JSONException, which is logged,
                // so nothing is stored.
                JSONObject jsonObj = new JSONObject((String) result);
                if (jsonObj != null) {
                    // A missing response object gives null and a NullPointerException, caught
                    // below; an empty docs array makes getJSONObject(0) throw JSONException.
                    String city = jsonObj.optJSONObject("response").optJSONArray("docs").getJSONObject(0).optString("city");

                    if (city == null || "".equals(city)) {
                        city = jsonObj.optString("province");
                    }


                    // Creating the object here lets the city be stored even when no earlier
                    // location was recorded.
                    if (LocationUtils.lastLocationJson == null) {
                        LocationUtils.lastLocationJson = new JSONObject();
                    }
                    LocationUtils.lastLocationJson.put("city", city);
                    Logger2.saveString(appContext, "LastGetLocation", LocationUtils.lastLocationJson.toString());

                }

            } catch (JSONException e) {
                Logger2.logException("EAccount_SDK_DEBUG_TAG", e);


            } catch (Exception e) {
                Logger2.logException("EAccount_SDK_DEBUG_TAG", e);
            }

        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }


}
