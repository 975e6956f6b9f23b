/*
 * Stand-in for xUtils 2's HttpUtils (xUtils 2 is not served by any registry here): sends the real
 * HTTP request on a background thread with HttpURLConnection and calls the RequestCallBack back on
 * the main thread, with the response body or an HttpException.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private CookieStore cookieStore;

	public void configCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		// Each request gets a new thread, where xUtils runs its requests on its own executor.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod(method.name());
					if (cookieStore != null) {
						StringBuilder cookies = new StringBuilder();
						for (Cookie cookie : cookieStore.getCookies()) {
							cookies.append(cookies.length() == 0 ? "" : "; ").append(cookie.getName()).append('=').append(cookie.getValue());
						}
						// Cookies are only sent: a Set-Cookie in the reply is never added back to
						// the store, as xUtils' HttpClient would do.
						connection.setRequestProperty("Cookie", cookies.toString());
					}
					if (params != null && params.getBodyEntity() != null) {
						connection.setDoOutput(true);
						OutputStream out = connection.getOutputStream();
						params.getBodyEntity().writeTo(out);
						out.close();
					}
					final int code = connection.getResponseCode();
					if (code >= 300) {
						throw new HttpException(code, connection.getResponseMessage());
					}
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						body.write(buffer, 0, n);
					}
					in.close();
					@SuppressWarnings("unchecked")
					final ResponseInfo<T> info = new ResponseInfo<T>((T) body.toString("UTF-8"), code);
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (final Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(0, e.toString());
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
