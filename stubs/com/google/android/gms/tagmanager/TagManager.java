/*
 * Stand-in for Google Tag Manager: loads a container, a flat JSON object of strings, from the
 * address in the system property "tagmanager.url" followed by the container id.
 */
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;

public class TagManager {

	private TagManager() {
	}

	public static TagManager getInstance(Context context) {
		return new TagManager();
	}

	/**
	 * The default container resource is ignored; Google's falls back to it.
	 */
	public PendingResult<ContainerHolder> loadContainerPreferFresh(String containerId, int defaultContainerResourceId) {
		final ContainerHolder holder = new ContainerHolder(containerId);
		return new PendingResult<ContainerHolder>(holder, new Runnable() {
			@Override
			public void run() {
				holder.load();
			}
		});
	}
}
