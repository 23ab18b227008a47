/*
 * Fetches HTTP resources with Apache HttpClient, building a new client on every call with timeOut
 * used for both the connect and the socket-read timeouts. getWebString returns the body as text,
 * SaveWebFile writes the body to a file, and getWebStream hands back the open body stream. Errors
 * are caught and printed, and a non-200 status or a failure is reported as "", false or null
 * instead of an exception.
 */
package com.jalvanex.helper;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WebGets {
	public static String getWebString(String url, int timeOut) {
		// An empty charset makes the reader below decode with the platform default.
		return getWebString(url, timeOut, "");
	}

	public static String getWebString(String url, int timeOut, String charSet) {
		try {
			// Sends a POST with no body, unlike the GET used by the other two methods.
			HttpPost httpRequest = new HttpPost(url);
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
			HttpConnectionParams.setSoTimeout(httpParams, timeOut);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			int status = httpResponse.getStatusLine().getStatusCode();
			StringBuilder builder = null;
			if (200 == status) {
				builder = new StringBuilder();
				BufferedReader reader = null;
				if (Strings.isNullOrEmpty(charSet)) {
					reader = new BufferedReader(new InputStreamReader(
							httpResponse.getEntity().getContent()));
				} else {
					reader = new BufferedReader(new InputStreamReader(
							httpResponse.getEntity().getContent(), charSet));
				}
				// readLine drops line terminators, so the lines are joined with nothing between
				// them: a body of "a\nb" returns "ab".
				for (String s = reader.readLine(); s != null; s = reader
						.readLine()) {
					builder.append(s);
				}
				return builder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean SaveWebFile(String url, String fileName, int timeOut) {
		try {
			HttpGet httpRequest = new HttpGet(url);
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
			HttpConnectionParams.setSoTimeout(httpParams, timeOut);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			int status = httpResponse.getStatusLine().getStatusCode();
			Log.i("image", "code:" + status + " - " + url);
			if (200 == status) {
				InputStream is = new BufferedInputStream(httpResponse
						.getEntity().getContent());
				// The parent directory is created first so that opening the output file does not
				// fail on a missing folder.
				String parentDir = Path.getParentDir(fileName);
				if (!Path.existsPath(parentDir)) {
					Path.createPath(parentDir);
				}
				Log.i("image",
						"before create file:" + Path.existsPath(fileName) + "-"
								+ fileName);
				FileOutputStream fos = new FileOutputStream(fileName);
				try {
				Log.i("image",
						"after create file:" + Path.existsPath(fileName) + "-"
								+ fileName);
				final int BUFFER_SIZE = 1024;
				byte buf[] = new byte[BUFFER_SIZE];
				int size = 0;
				while ((size = is.read(buf)) != -1)
					fos.write(buf, 0, size);
				} finally {
					try {
						fos.close();
					} finally {
						is.close();
					}
				}
				Log.i("image", "close file:" + fileName);
				return true;
			}
			// On a non-200 status no file is opened or written.
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static InputStream getWebStream(String url, int timeOut) {
		try {
			HttpGet httpRequest = new HttpGet(url);
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
			HttpConnectionParams.setSoTimeout(httpParams, timeOut);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			int status = httpResponse.getStatusLine().getStatusCode();
			Log.i("image", "code:" + status + " - " + url);
			if (200 == status) {
				// The caller owns this stream and must close it; on failure the caller gets null.
				return httpResponse.getEntity().getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
