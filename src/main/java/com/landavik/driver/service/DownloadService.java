/*
 * When started, asks the server for the current version through NetWorkUtils and parses the answer
 * with JsonUtils. It then copies the file at the version's url to external storage on a new thread
 * and stops itself. The answer arrives on the main thread, where blocking network reads are not
 * allowed, which is why the copy runs on a separate thread. The service offers no binding.
 */
package com.landavik.driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.landavik.driver.model.Version;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the newest version's package in the background, to the same file the update dialog
 * writes (driver_v<installed versionName>.apk on external storage), then stops.
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		NetWorkUtils.getInstance().work(NetInterface.getInstance().version(), new NetWorkCallBack<BaseResult>() {
			@Override
			public void onComplete(String json) {
				final Version version = JsonUtils.parseVersion(json);
				// stopSelf(startId) runs once download returns, whether or not the copy succeeded.
				// It stops the service only if no later start has arrived since.
				new Thread() {
					@Override
					public void run() {
						download(version.getUrl());
						stopSelf(startId);
					}
				}.start();
			}
		});
		// If the system kills the process, the service is not restarted to retry.
		return START_NOT_STICKY;
	}

	private void download(String url) {
		try {
			String fileName = "driver_v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + ".apk";
			InputStream is = new URL(url).openStream();
			OutputStream os = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), fileName));
			byte[] buf = new byte[1024];
			for (int n; (n = is.read(buf)) != -1;) {
				os.write(buf, 0, n);
			}
			os.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
