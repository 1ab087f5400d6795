/*
 * Downloads a URL's body as UTF-8 text on its own thread. The caller sets the URL and optional
 * headers, calls start, then joins the thread and reads getSorce. The result stays "" on any
 * failure or non-200 reply.
 */
package info.androidx.library.util;

import android.util.Log;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 別スレッドでURLの本文を取得する（失敗時は""）
 */
public class GetHtmlCmn extends Thread {
	private String mUrl;
	private String mUserAgentString;
	private String mAcceptLanguage;
	/**
	 * volatile so that a caller that joined or timed out sees the value written by the download
	 * thread.
	 */
	private volatile String mSorce = "";

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setUserAgentString(String userAgentString) {
		mUserAgentString = userAgentString;
	}

	public void setAcceptLanguage(String acceptLanguage) {
		mAcceptLanguage = acceptLanguage;
	}

	public String getSorce() {
		return mSorce;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(mUrl).openConnection();
			// Each header is sent only when it has been set. A null value leaves the connection's
			// default.
			if (mUserAgentString != null) {
				con.setRequestProperty("User-Agent", mUserAgentString);
			}
			if (mAcceptLanguage != null) {
				con.setRequestProperty("Accept-Language", mAcceptLanguage);
			}
			try {
				// Only an HTTP 200 reply is read; any other status leaves mSorce as "".
				if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
					Reader reader = new InputStreamReader(con.getInputStream(), "UTF-8");
					StringBuilder sb = new StringBuilder();
					char[] buf = new char[4096];
					int n;
					while ((n = reader.read(buf)) != -1) {
						sb.append(buf, 0, n);
					}
					reader.close();
					// Assigned once, after the whole body has been read, so readers never see a
					// partial page.
					mSorce = sb.toString();
				}
			} finally {
				con.disconnect();
			}
		} catch (Exception e) {
			Log.e("GetHtmlCmn", "Exception", e);
		}
	}
}
