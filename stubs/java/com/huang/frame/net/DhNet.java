/*
 * Stand-in for the app framework's (com.huang.frame) HTTP helper: real HTTP through
 * HttpURLConnection on a thread pool. GET sends the params in the query; POST sends them as a JSON
 * body for type 4096, else as a form. The answer reaches the NetTask on the UI thread; the
 * ...InDialog forms show a progress dialog while the request runs.
 */
package com.huang.frame.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.huang.frame.Const;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DhNet {

	/** Type whose POST body is the params as one JSON object. */
	public static final int TYPE_JSON = 4096;

	private static ExecutorService pool;

	private final String url;
	private Map<String, Object> params;
	private int type;

	public DhNet(String url, Map<String, Object> params) {
		this.url = url;
		setParams(params);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params != null ? params : new HashMap<String, Object>();
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void doGet(NetTask task) {
		execute(false, task, false);
	}

	public void doPost(NetTask task) {
		execute(true, task, false);
	}

	public void doGetInDialog(NetTask task) {
		execute(false, task, true);
	}

	public void doPostInDialog(NetTask task) {
		execute(true, task, true);
	}

	private static synchronized ExecutorService pool() {
		if (pool == null) {
			pool = Executors.newFixedThreadPool(Math.max(1, Const.net_pool_size));
		}
		return pool;
	}

	private void execute(final boolean post, final NetTask task, boolean inDialog) {
		final ProgressDialog dialog = inDialog && task.context instanceof Activity
				&& !((Activity) task.context).isFinishing()
				? ProgressDialog.show(task.context, null, "加载中...") : null;
		final Map<String, Object> sent = new HashMap<String, Object>(params);
		pool().execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					body = request(post, sent);
				} catch (IOException e) {
					body = null;
				}
				final Response response = new Response(body);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (response.result == null) {
							task.onErray(response);
						} else {
							task.doInUI(response, 0);
						}
					}
				});
			}
		});
	}

	/** Sends the request and gives the body of a 2xx reply; anything else is an IOException. */
	private String request(boolean post, Map<String, Object> values) throws IOException {
		String address = url;
		if (!post && !values.isEmpty()) {
			address += (url.contains("?") ? "&" : "?") + form(values);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			if (post) {
				byte[] body;
				if (type == TYPE_JSON) {
					conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
					body = new JSONObject(values).toString().getBytes("UTF-8");
				} else {
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded;charset=UTF-8");
					body = form(values).getBytes("UTF-8");
				}
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			if (conn.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static String form(Map<String, Object> values) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return sb.toString();
	}
}
