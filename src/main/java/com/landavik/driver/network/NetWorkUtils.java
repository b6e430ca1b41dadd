/*
 * Sends a request string from NetInterface or PeilianNetInterface as a form POST through the app's
 * Volley queue, and routes the answer or the error to the given NetWorkCallBack. checkNet
 * separately reports whether a connection is up.
 */
package com.landavik.driver.network;

import java.io.UnsupportedEncodingException;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * Sends a request that NetInterface built (its address with the values after '?') to the server
 * and hands the answer's body to the callback on the main thread.
 */
public class NetWorkUtils {

	private static NetWorkUtils instance;

	public NetWorkUtils() {
	}

	public static NetWorkUtils getInstance() {
		if (instance == null) {
			instance = new NetWorkUtils();
		}
		return instance;
	}

	public void work(String request, final NetWorkCallBack<BaseResult> callBack) {
		int q = request.indexOf('?');
		String url = q < 0 ? request : request.substring(0, q);
		final String body = q < 0 ? "" : request.substring(q + 1);
		StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				callBack.onComplete(json);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callBack.onFail(String.valueOf(error));
			}
		}) {
			@Override
			public String getBodyContentType() {
				// build has already URL-encoded the body, so it is sent unchanged under the form
				// content type.
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}

			@Override
			public byte[] getBody() {
				try {
					return body.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					return null;
				}
			}
		};
		// Without this, Volley could answer a repeated request from its cache instead of from the
		// server.
		req.setShouldCache(false);
		InitVolley.getInstance().getRequestQueue().add(req);
	}

	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
