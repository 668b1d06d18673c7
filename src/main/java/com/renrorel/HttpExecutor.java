/*
 * Sends one request through Apache HttpClient after choosing an HTTP proxy from the device's
 * active network. getNetworkMode classifies the connection: 6 is direct (Wi-Fi or an unmatched
 * mobile APN), 0 means no usable network, and 4 and 5 are two mobile APN groups that need a proxy.
 * execute builds a fresh client with HTTP and HTTPS schemes and fixed timeouts, sets the matching
 * proxy for modes 4 and 5, and returns the response. IOException from the request itself reaches
 * the caller.
 */
package com.renrorel;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 请求网络的网管类
 * 
 * @brief 请求网络的网管类
 * 
 */
public final class HttpExecutor {
	/**
	 * Content URI for the preferred mobile APN row, queried to read its user and proxy columns.
	 */
	public static Uri preferApnUri = Uri
			.parse("content://telephony/carriers/preferapn");

	// Get the current netMode
	// Proxy(4)
	// TotalProxy(5)
	// Network(6)
	// None(0)
	private static int getNetworkMode(Context context) {
		// Starts in direct mode. Any exception during detection falls through to return this
		// value.
		int netMode = 6; // Network
		String userName = "";
		String proxyStr = "";
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					GalLog.checkDebug();
					netMode = 6;
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					Cursor curPreferApn = context.getContentResolver().query(
							preferApnUri, null, null, null, null);
					if (curPreferApn != null) {
						curPreferApn.moveToFirst();
						userName = curPreferApn.getString(curPreferApn
								.getColumnIndex("user"));
						if (!TextUtils.isEmpty(userName)) {
							proxyStr = "=====================>代理："
									+ curPreferApn.getString(curPreferApn
											.getColumnIndex("proxy"));
							GalLog.checkDebug();
							// A user name with this prefix returns mode 5 at once, ahead of the
							// extra-info check.
							if (userName.startsWith("ctwap")) {
								GalLog.checkDebug();
								return 5;
							}
						}
						curPreferApn.close();
					}
					String extraInfo = info.getExtraInfo();
					GalLog.checkDebug();
					if (extraInfo != null) {
						// Lowercasing makes the comparison case-insensitive, so an upper-case APN
						// name still matches one of the three and returns 4.
						extraInfo = extraInfo.toLowerCase();
						if ((extraInfo.equals("cmwap"))
								|| extraInfo.equals("3gwap")
								|| extraInfo.equals("uniwap")) {
							GalLog.checkDebug();
							return 4;
						}
					}
				}
			} else {
				GalLog.checkDebug();
				netMode = 0;
			}
		} catch (Exception e) {
		}
		return netMode;
	}

	/**
	 * Builds a new client and connection manager on every call. longTimeout selects a 120 s socket
	 * timeout instead of 15 s; the connect timeout is 10 s and the pool wait 5 s.
	 */
	public static HttpResponse execute(Context context, HttpUriRequest request,
			boolean longTimeout) throws IOException {
		HttpResponse response = null;
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		// 设置字符集
		HttpProtocolParams.setContentCharset(httpParams, "ISO-8859-1");
		// With this on, requests carrying a body first send an Expect: 100-continue header.
		HttpProtocolParams.setUseExpectContinue(httpParams, true);
		// 设置从连接池获取连接实例的超时
		ConnManagerParams.setTimeout(httpParams, 5000);
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		if (longTimeout) {
			HttpConnectionParams.setSoTimeout(httpParams, 120000);
		} else {
			HttpConnectionParams.setSoTimeout(httpParams, 15000);
		}

		// 设置我们的 HttpClient 支持 HTTP 和 HTTPS 两种模式
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// 使用线程安全的连接管理来创建 HttpClient
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				httpParams, schReg);
		HttpClient client = new DefaultHttpClient(conMgr, httpParams);

		// 代理
		int netMode = getNetworkMode(context);
		HttpHost proxy = null;
		
		// Modes 0 and 6 set no proxy, so the request goes direct even when detection found no
		// network.
		switch (netMode) {
		case 4: //cmwap proxy
			proxy = new HttpHost("10.0.0.172", 80, "http");
			client.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
			GalLog.checkLevel();
			break;

		case 5: //ctwap proxy
			proxy = new HttpHost("10.0.0.200", 80, "http");
			client.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
			GalLog.checkLevel();
			break;

		}
		// Any IOException from sending propagates unchanged.
		response = client.execute(request);

		return response;
	}
}
