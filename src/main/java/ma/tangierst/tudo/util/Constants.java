/*
 * Groups fixed preference keys and integer codes into nested holder classes, one per kind of
 * value, so callers compare against named constants instead of literals. No class here holds
 * state. LinkNotifyManager reads MessageStatus, and Util reads Config.
 */
package ma.tangierst.tudo.util;

public final class Constants {

	/**
	 * The private constructor stops the outer holder from being instantiated, since the nested
	 * classes are reached statically.
	 */
	private Constants() {
	}

	public static class Config {
		public final static boolean DEVELOPER_MODE = false;
		public final static String TAG = "ImagesMessages";
		/**
		 * MSG_BATCH and IMG_BATCH have the same text as the preference keys that
		 * Util.GetDeviceInfo reads for the stored message and image version numbers.
		 */
		public final static String MSG_BATCH = "m_version";
		public final static String IMG_BATCH = "i_version";
		public final static int MSG_UPDATE = 1;
		public final static int IMG_UPDATE = 2;
	}

	public static class Extra {
		public final static String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public final static String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}

	public static class MessageStatus {
		/**
		 * LinkNotifyManager stores these codes per day. NEW doubles as the default when no value
		 * has been written yet.
		 */
		public final static int NEW = 0;
		public final static int ADDED = 1;
		public final static int SHOWEN = 2;
	}
	public static class ListType {
		public final static int NORMAL = 1;
		public final static int FAVORITES = 2;
		public final static int TOP100 = 3;
	}
	public static class ImageType {
		public final static int CATEGORY = 1;
		public final static int FAVORITES = 2;
		public final static int RECENT = 3;
		public final static int STICKERS = 4;
		public final static int TOP10 = 5;
		public final static int NEW_ITEMS = 6;
		public final static int VECATIONS = 7;
		public final static int TODAY = 8;
	}
	public static class MsgType {
		public final static int CATEGORY = 1;
		public final static int FAVORITES = 2;
		public final static int TOP10 = 3;
		public final static int NEW_ITEMS = 4;
		public final static int RECENT = 5;
		public final static int FILTERED = 6;
		public final static int VECATIONS = 7;
	}
	public static class NavType {
		public final static int MESSAGE = 2;
		public final static int IMAGE = 1;
		public final static int SETTINGS = 3;
		public final static int NEW_ITEMS = 4;
		public final static int FAV = 5;
	}
	/**
	 * IMAGE and MESSAGE use the same codes as in NavType.
	 */
	public static class DownloadItemType {
		public final static int MESSAGE = 2;
		public final static int IMAGE = 1;
	}
}
