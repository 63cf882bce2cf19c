/*
 * Turns a caller's log text into a JSON report with app, device, locale and user-hash fields, and
 * POSTs it to a given URL. sendFailLog builds a new connection manager and client for each call,
 * and sends the JSON from makeErrorLogJson in a request built by createPostRequest. Its finally
 * block shuts the manager down. Failures are only written to the debug log and never thrown, so
 * the caller sees nothing but a boolean.
 */
package jp.quatenex.common.android.notice.log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.http.HttpClientFactory;
import jp.quatenex.common.android.notice.http.HttpClientWrapper;
import jp.quatenex.common.android.notice.http.NoticeLogger;
import jp.quatenex.common.android.notice.url.NoticeUrls;
import jp.quatenex.common.android.notice.util.DeviceInfo;
import jp.quatenex.common.android.notice.util.VersionUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 에러 로그를 JSON으로 만들어 서버에 전송한다.
 */
public final class ErrorLogSender {

	/**
	 * Shared by every call. makeErrorLogJson reaches it as ErrorLogSender.log because that
	 * method's parameter named log hides this field.
	 */
	private static NoticeLogger log = new NoticeLogger("LAN-ErrorLogAPIImpl");

	private final int timeoutMillis = 15000;

	/**
	 * Returns true only when the reply carries an entity, whatever its status code; a reply
	 * without a body or any exception gives false. The body is read once for the debug log, so no
	 * response data reaches the caller.
	 */
	public static boolean sendFailLog(String url, String body) {
		log.debug("sendFailLog url : " + url);
		boolean result = false;
		HttpResponse response = null;

		HttpParams params = new BasicHttpParams();
		ClientConnectionManager connectionManager = HttpClientFactory.createConnectionManager(params);
		HttpClient httpClient = new DefaultHttpClient(connectionManager, params);
		HttpParams httpParams = httpClient.getParams();

		// 15 * 1000 sets 15 seconds for connecting and for waiting on socket data, so the call
		// blocks; LoggingTask runs it on a worker thread.
		HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 15 * 1000);

		HttpPost httpPost = createPostRequest(url, makeErrorLogJson(body).toString());

		try {
			response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				log.debug("sendFailLog response:" + EntityUtils.toString(entity));
				result = true;
			} else {
				log.debug("sendFailLog response null");
			}

		} catch (UnknownHostException e) {
			log.debug("ErrorLogAPIImpl UnknownHostException", e);
		} catch (ClientProtocolException e) {
			log.debug("ErrorLogAPIImpl ClientProtocolException", e);
		} catch (IOException e) {
			log.debug("ErrorLogAPIImpl IOException", e);
		} catch (Exception e) {
			log.debug("ErrorLogAPIImpl Exception", e);
		} finally {
			// response stays null when execute threw. Otherwise the remaining entity is consumed
			// to release the connection before the manager shuts down.
			if (response != null) {
				HttpClientWrapper.consumeEntity(response.getEntity());
			}
			connectionManager.shutdown();
		}

		return result;

	}

	/**
	 * The JSON text goes out as raw UTF-8 bytes labelled text/plain.
	 */
	private static HttpPost createPostRequest(String url, String body) {
		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("Content-Type", "text/plain");
		httppost.setHeader("Accept-Charset", "UTF-8");

		try {
			httppost.setEntity(new ByteArrayEntity(body.getBytes("UTF8")));
		} catch (UnsupportedEncodingException e) {
		}

		return httppost;
	}

	/**
	 * Fields are put in order, so a JSONException stops at the failing field, and the partly
	 * filled object is still returned and sent. With org.json, a null value leaves its key out
	 * instead of failing.
	 */
	private static JSONObject makeErrorLogJson(String log) {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("appId", NoticeConfig.getAppId());
			String moduleVersion = DeviceInfo.getModuleVersion();
			jobj.put("moduleVersion", moduleVersion);
			jobj.put("appVersion", VersionUtil.truncateVersion(DeviceInfo.getAppVersion(), 3));
			jobj.put("platform", "android");
			jobj.put("platformVersion", VersionUtil.truncateVersion(DeviceInfo.getPlatformVersion(), 2));
			jobj.put("device", DeviceInfo.getDevice());
			jobj.put("market", NoticeConfig.getMarket());
			jobj.put("language", NoticeConfig.getLanguage());
			jobj.put("country", NoticeConfig.getCountry());
			jobj.put("userHash", NoticeUrls.getUserHash());
			jobj.put("log", log);
		} catch (JSONException e) {
			ErrorLogSender.log.error("makeErrorLogJSonParam", e);
		}

		ErrorLogSender.log.debug("makeErrorLogJSonParam : " + jobj.toString());

		return jobj;

	}
}
