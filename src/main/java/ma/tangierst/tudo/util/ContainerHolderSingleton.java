package ma.tangierst.tudo.util;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the last loaded Tag Manager container for TagUpdater.
 */
public class ContainerHolderSingleton {
	/**
	 * Null until setContainerHolder is called; each later call replaces the held container.
	 */
	private static ContainerHolder containerHolder;

	private ContainerHolderSingleton() {
	}

	public static ContainerHolder getContainerHolder() {
		return containerHolder;
	}

	public static void setContainerHolder(ContainerHolder c) {
		containerHolder = c;
	}
}
