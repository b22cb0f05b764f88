/*
 * A background thread fetches and parses the update XML, then posts the result to the main looper.
 * There its version code is compared with the installed one, and either a non-cancelable dialog is
 * shown or de_update is called. The dialog's buttons open the apk URL or report the refusal
 * through to_update, so onBack must be set before start.
 */
package com.ralralio.wheretopark.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.ralralio.wheretopark.net.NetConfig;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查更新: reads the latest version from NetConfig.URL_UPDATE_XML
 * (&lt;update&gt;&lt;version&gt;code&lt;/version&gt;&lt;name&gt;..&lt;/name&gt;&lt;url&gt;apk&lt;/url&gt;&lt;/update&gt;)
 * and offers it when its code is newer than this app's versionCode.
 */
public class UpdateAppService {

	public interface onBackUpdateListener {
		/** 1: the update is downloading, 2: the user declined it. */
		void to_update(int flag);

		/** No newer version, or the check failed. */
		void de_update();
	}

	private Context context;
	private onBackUpdateListener onBack;

	public UpdateAppService(Context context) {
		this.context = context;
	}

	public void setOnBack(onBackUpdateListener onBack) {
		this.onBack = onBack;
	}

	public void start() {
		// A handler on the main looper, so the comparison, the dialog and the callbacks run on the
		// UI thread even though the fetch does not.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String[] latest = readUpdateXml();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null result (failed fetch or incomplete file) and a code not above the
						// installed one both count as no update; for example, remote 12 against
						// installed 12 gives de_update.
						if (latest != null && Integer.parseInt(latest[0]) > currentVersionCode()) {
							showUpdateDialog(latest[1], latest[2]);
						} else {
							onBack.de_update();
						}
					}
				});
			}
		}).start();
	}

	private int currentVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** {version code, version name, apk url}, or null when the file cannot be read. */
	private String[] readUpdateXml() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(NetConfig.URL_UPDATE_XML).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			String[] latest = new String[3];
			// Tags are matched by name wherever they sit, so a later tag of the same name
			// overwrites an earlier one.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if ("version".equals(tag)) {
						latest[0] = parser.nextText().trim();
					} else if ("name".equals(tag)) {
						latest[1] = parser.nextText().trim();
					} else if ("url".equals(tag)) {
						latest[2] = parser.nextText().trim();
					}
				}
			}
			in.close();
			// The version must be all digits so that parseInt on the main thread gets a number;
			// the name may be missing and then shows as an empty title suffix.
			boolean complete = latest[0] != null && latest[0].matches("\\d+") && latest[2] != null;
			return complete ? latest : null;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void showUpdateDialog(String versionName, final String apkUrl) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + (versionName == null ? "" : versionName))
				.setMessage("是否立即下载并安装新版本？").setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hands the apk URL to an app that views such links; the download and
						// install happen there, not here.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
						onBack.to_update(1);
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onBack.to_update(2);
					}
				}).show();
	}
}
