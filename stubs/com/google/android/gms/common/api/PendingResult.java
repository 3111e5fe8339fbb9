/*
 * Stand-in for Google Play services' PendingResult: runs its loader on a thread of its own and
 * hands the result to the callback on the main looper once the loader ends or the time is up.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
	private final R result;
	private final Thread loading;

	public PendingResult(R result, Runnable loader) {
		this.result = result;
		loading = new Thread(loader);
		loading.start();
	}

	public void setResultCallback(final ResultCallback<R> callback, final long maxTime, final TimeUnit unit) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					loading.join(unit.toMillis(maxTime));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				// This runs even after the wait times out; Google's callback then gets a timed-out
				// status.
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result);
					}
				});
			}
		}.start();
	}
}
