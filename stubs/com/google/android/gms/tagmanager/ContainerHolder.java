/*
 * Stand-in for Google Tag Manager's ContainerHolder: holds the last loaded container; refresh()
 * loads it again on the main looper and then tells the listener registered by then.
 */
package com.google.android.gms.tagmanager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ContainerHolder {

	public interface ContainerAvailableListener {
		void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
	}

	private final String containerId;
	private volatile Container container = new Container(new JSONObject());
	private volatile Status status = new Status(false);
	private volatile ContainerAvailableListener listener;
	private int loads = 0;

	ContainerHolder(String containerId) {
		this.containerId = containerId;
	}

	public Container getContainer() {
		return container;
	}

	public Status getStatus() {
		return status;
	}

	public void setContainerAvailableListener(ContainerAvailableListener listener) {
		this.listener = listener;
	}

	public void refresh() {
		// Unlike the library's refresh, which loads asynchronously, this stub runs load() itself
		// on the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				load();
				if (status.isSuccess() && listener != null) {
					// The version passed is this holder's count of successful loads, not the
					// container version the library passes.
					listener.onContainerAvailable(ContainerHolder.this, Integer.toString(loads));
				}
			}
		});
	}

	synchronized void load() {
		try {
			URL url = new URL(System.getProperty("tagmanager.url") + containerId);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			StringBuilder text = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					text.append(line).append('\n');
				}
			} finally {
				reader.close();
			}
			container = new Container(new JSONObject(text.toString()));
			loads++;
			status = new Status(true);
		} catch (Exception e) {
			Log.w("TagManager", "container " + containerId + " not loaded: " + e);
			status = new Status(false);
		}
	}
}
