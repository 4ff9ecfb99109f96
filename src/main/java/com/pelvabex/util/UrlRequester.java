/*
 * Sends JSON POSTs, a JSON-plus-JPEG multipart POST and GETs through Apache HttpClient, and
 * returns the response body as one string. Before sending, the two POST paths ask
 * ConnectionDetector about connectivity. When offline, they save the url and payload with
 * DatabaseHelper.saveOfflineData and return a synthetic {"RESULT":"SUCCESS"} JSON, which is the
 * same string a queued request gets whether it is sent later or not. Problems are reported in the
 * return value: a status other than 200 gives the server_error resource string, a missing entity
 * stream gives the failed resource string, and other exceptions mostly leave the result null.
 * Every call blocks until the exchange finishes or times out.
 */
package com.pelvabex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.pelvabex.database.DatabaseHelper;
import com.leuwint.seek.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class UrlRequester {

	public static final String MyPREFERENCES = "MyPrefs" ;
	private final static String TAG = "UrlRequester";

	/**
	 * Same as the four-argument form with offline queuing turned on.
	 */
	public static String post(Context context, String url, String data){
		return post(context,url,data,true);
	}
	/**
	 * When handleOffline is false, the offline queue is skipped and the request goes to the
	 * network even if the connectivity check reports no connection.
	 */
	public static String post(Context context, String url, String data,boolean handleOffline){
		Log.i(TAG, "Post Url:" + url);
		Log.i(TAG, "POST DATA:" + data);
		// A null url or body returns the failed resource string, not null, before any connectivity
		// check or queuing.
		if(url == null || data == null){
			return context.getString(R.string.failed);
		}else{
			ConnectionDetector connectionDetector = new ConnectionDetector(context);
			boolean connected = connectionDetector.isConnectingToInternet();
			String result = null;
			if(handleOffline && !connected){
				try {
					// org.json accepts this single-quoted literal, and toString renders it with
					// double quotes as {"RESULT":"SUCCESS"}.
					JSONObject jsonobject = new JSONObject("{'RESULT':'SUCCESS'}");
					result = jsonobject.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				DatabaseHelper dbHelper = new DatabaseHelper(context);
				// The url and raw body are stored as they are, and nothing is sent now.
				dbHelper.saveOfflineData(url, data);
				return result;
			}
			try {
				HttpParams httpParameters = new BasicHttpParams();
				// Connection setup and socket reads are each bounded to 5000 ms.
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						5000);
				HttpConnectionParams.setSoTimeout(httpParameters, 5000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpPost httppost = new HttpPost(url);

				StringEntity se = new StringEntity(data,HTTP.UTF_8);    // entity to the request
				httppost.setEntity(se);
				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("Content-type", "application/json");
				// Blocks until the response arrives; connect timeouts, read timeouts and I/O
				// errors throw into the catch below.
				HttpResponse httpResponse = httpclient.execute(httppost);

				System.out.println(" status code : "
						+ httpResponse.getStatusLine().getStatusCode());
				// Only exactly 200 counts as success, so for example 201 or 204 takes the error
				// branch.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					InputStream inputStream = httpResponse.getEntity()
							.getContent();
					if (inputStream != null){
						result = convertInputStreamToString(inputStream);
						Log.i(TAG, "result : "+result);
					}else
						result = context.getString(R.string.failed);
				}else{
					httpclient.getConnectionManager().shutdown();
					// module submissions are stored for a later retry and reported as successful
					if(url.contains("submit-module")){
						try {
							JSONObject jsonobject = new JSONObject("{'RESULT':'SUCCESS'}");
							result = jsonobject.toString();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// After queuing, control leaves this branch and the method returns the
						// synthetic success JSON at the end.
						DatabaseHelper dbHelper = new DatabaseHelper(context);
						dbHelper.saveOfflineData(url, data);
					}else
						return context.getString(R.string.server_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
				String error = e.getLocalizedMessage();
				Log.d("InputStream", (error == null ? "" : error));
				// A failing submit-module post is queued the same way, so for example a 5000 ms
				// connect timeout on that url still returns the success JSON; for any other url
				// the result stays null.
				if(url.contains("submit-module")){
					try {
						JSONObject jsonobject = new JSONObject("{'RESULT':'SUCCESS'}");
						result = jsonobject.toString();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					DatabaseHelper dbHelper = new DatabaseHelper(context);
					dbHelper.saveOfflineData(url, data);
				}

			}
			// Null here means an exception was thrown on a url that does not contain
			// submit-module.
			return result;
		}
	}

	/**
	 * Offline queuing is unconditional here, and only url and data are saved; the bitmap is not
	 * stored. A null bitmap throws inside the try and yields null.
	 */
	public static String postFile(Context context, String url, String data, Bitmap bitmap){
		Log.i(TAG, "Post Url:" + url);
		Log.i(TAG, "POST DATA:" + data);
		if(url == null || data == null){
			return context.getString(R.string.failed);
		}else{
			String result = null;
			ConnectionDetector connectionDetector = new ConnectionDetector(context);
			if(!connectionDetector.isConnectingToInternet()){
				try {
					JSONObject jsonobject = new JSONObject("{'RESULT':'SUCCESS'}");
					result = jsonobject.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				DatabaseHelper dbHelper = new DatabaseHelper(context);
				dbHelper.saveOfflineData(url, data);
				return result;
			}
			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						5000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpPost httppost = new HttpPost(url);

				ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
				// Quality 25 on the 0–100 scale. Base64 then makes the bytes about a third larger,
				// and Base64.DEFAULT also inserts line breaks into the text.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 25, byteArrayBitmapStream);

				byte[] b = byteArrayBitmapStream.toByteArray();
				String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);



				// This boundary line already carries its leading dashes and CRLF, so it serves as
				// both opener and part separator. The closing delimiter is built separately, with
				// trailing dashes.
				String boundary = "--" + "xxxxxxxx" + "\r\n";
				String multipartBody = boundary
						+ "Content-Disposition: form-data; name=\"jsonFile\"\r\n"
						+ "Content-Type: application/json\r\n\r\n" +data+"\r\n"+ boundary
						+ "Content-Disposition: form-data; name=\"imgName\"\r\n"
						+ "Content-Type: image/jpeg\r\n\r\n" + encodedImage+"\r\n" + "--" +  "xxxxxxxx"+ "--";


				// The whole multipart body, Base64 image included, goes out as one UTF-8 string
				// entity.
				StringEntity se = new StringEntity(multipartBody,HTTP.UTF_8);    // entity to the request
				httppost.setEntity(se);
				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("Content-type", "application/json");

				// Apache setHeader replaces a header whose name matches case-insensitively, so
				// this overrides the application/json content type set just above.
				httppost.setHeader("Content-Type", "multipart/form-data;boundary=" + "xxxxxxxx");
				HttpResponse httpResponse = httpclient.execute(httppost);
				System.out.println(" status code : "
						+ httpResponse.getStatusLine().getStatusCode());
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					InputStream inputStream = httpResponse.getEntity()
							.getContent();
					if (inputStream != null){
						result = convertInputStreamToString(inputStream);
						Log.i(TAG, "result : "+result);
					}else
						result = context.getString(R.string.failed);
				}else
					return context.getString(R.string.server_error);
			} catch (SocketTimeoutException sTimeout){
				sTimeout.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String error = e.getLocalizedMessage();
				Log.d("InputStream", (error == null ? "" : error));
			}
			return result;
		}
	}

	/**
	 * GET has no offline handling, so a connection failure throws and returns null.
	 */
	public static String get(Context context, String url){

		Log.i(TAG, "GET Url:" + url);
		if(url == null ){
			return context.getString(R.string.failed);
		}else{
			String result = null;
			new ConnectionDetector(context);
			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						5000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);

				HttpGet httpGet = new HttpGet(url);
				httpGet.setHeader("User-Agent", "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
				httpGet.setHeader("Referer", "http://www.google.com");

				HttpResponse httpResponse = httpclient.execute(httpGet);
				System.out.println(" status code : "
						+ httpResponse.getStatusLine().getStatusCode());
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					InputStream inputStream = httpResponse.getEntity()
							.getContent();
					if (inputStream != null){
						result = convertInputStreamToString(inputStream);
						Log.i(TAG, "result : "+result);
					}else
						result = context.getString(R.string.failed);
				}else
					return context.getString(R.string.server_error);
			} catch (SocketTimeoutException sTimeout){
				sTimeout.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String error = e.getLocalizedMessage();
				Log.d("InputStream", (error == null ? "" : error));
			}
			return result;
		}
	}

	// convert inputstream to String
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		// Decodes with the platform default charset and joins lines with no separator, so for
		// example "a\nb" becomes "ab".
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
				inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		// Closed once the stream is drained; a read error propagates to the caller's catch.
		inputStream.close();
		return result;

	}

}
