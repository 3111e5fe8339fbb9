/*
 * Tracks a once-a-day link notice in shared preferences. The status key includes the current date,
 * so each calendar day starts over at MessageStatus.NEW. addTodayLink moves the day to ADDED and
 * setTodayLinkShowen moves it to SHOWEN, and the query methods compare the stored code.
 */
package ma.tangierst.tudo.util;

import ma.tangierst.tudo.util.Constants.MessageStatus;

public class LinkNotifyManager {

	
	public static String getLinkUrlTagName() {
		return "link_url_"+Util.getVecBatchDate();
	}
	public static String getLinkMsgTagName() {
		return "link_msg_"+Util.getVecBatchDate();
	}
	
	public static boolean hasNewLink() {
		// A missing key reads as NEW, so only a call to addTodayLink on the same date makes this
		// true.
		return Util.getInt("link_"+Util.getVecBatchDate(),MessageStatus.NEW)==MessageStatus.ADDED?true:false;
	}
	public static boolean isTodayLinkShowen() {
		return Util.getInt("link_"+Util.getVecBatchDate(),MessageStatus.NEW)==MessageStatus.SHOWEN?true:false;
	}
	public static boolean isTodayLinkAdded() {
		return Util.getInt("link_"+Util.getVecBatchDate(),MessageStatus.NEW)==MessageStatus.ADDED?true:false;
	}
	public static void setTodayLinkShowen() {
		Util.setInt("link_"+Util.getVecBatchDate(),MessageStatus.SHOWEN);
	}
	public static void addTodayLink(String url,String msg) {
		Util.setString("link_url",url);
		Util.setString("link_msg", msg);
		Util.setInt("link_"+Util.getVecBatchDate(),MessageStatus.ADDED);
	}
}
