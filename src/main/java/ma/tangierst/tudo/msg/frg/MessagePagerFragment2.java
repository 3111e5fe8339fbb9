/*
 * Loads one list of messages for the chosen kind, shows it in a ViewPager opened at the message
 * whose id was passed, and tells the host activity the category title of each page shown. Position
 * and message id are updated as the user swipes and saved with the other arguments, so a recreated
 * fragment reloads the same list and returns to the same message. The share menu opens
 * ShareFragment, which calls back onDialogShareClick with the chosen row.
 */
package ma.tangierst.tudo.msg.frg;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ma.tangierst.tudo.MainInter;
import ma.tangierst.tudo.R;
import ma.tangierst.tudo.adapter.MessagePagerAdapter;
import ma.tangierst.tudo.data.MsgModel;
import ma.tangierst.tudo.db.AppDatabaseManager;
import ma.tangierst.tudo.util.Constants.MsgType;

/**
 * Pages through the list the message list showed for msg_type (1 category cat_id, 2 favourites, 3
 * top, 4 new, 6 msg_filter), opening at msg_id; its share action acts on the shown message.
 */
public class MessagePagerFragment2 extends Fragment implements ShareFragment.ShareDialogListener {

	private String cat_id = "0";
	/**
	 * Page to open; replaced by the index of msg_id whenever that id is in the loaded list.
	 */
	private int pos = 0;
	private int msg_type = MsgType.CATEGORY;
	private String msg_id = "0";
	/**
	 * Only the FILTERED case reads this; it is pasted after WHERE by getFilterMessages.
	 */
	private String msg_filter = " id = 0";
	private ViewPager pager;
	private MessagePagerAdapter adapter;

	public MessagePagerFragment2() {
	}

	/**
	 * The arguments live only in fields, so when the system recreates the fragment through the
	 * empty constructor they come back from the bundle written in onSaveInstanceState.
	 */
	public MessagePagerFragment2(String cat_id, int pos, int msg_type, String msg_id, String msg_filter) {
		this.cat_id = cat_id;
		this.pos = pos;
		this.msg_type = msg_type;
		this.msg_id = msg_id;
		this.msg_filter = msg_filter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			cat_id = savedInstanceState.getString("cat_id");
			pos = savedInstanceState.getInt("pos");
			msg_type = savedInstanceState.getInt("msg_type");
			msg_id = savedInstanceState.getString("msg_id");
			msg_filter = savedInstanceState.getString("msg_filter");
		}
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		List<MsgModel> list = new ArrayList<MsgModel>();
		// Any other msg_type leaves the list empty, so the pager has no pages and no start page is
		// set.
		switch (msg_type) {
		case MsgType.CATEGORY:
			list = AppDatabaseManager.getAllMessages(getActivity(), cat_id);
			break;
		case MsgType.FAVORITES:
			list = AppDatabaseManager.getFavMessages(getActivity());
			break;
		case MsgType.TOP10:
			list = AppDatabaseManager.getTopMessages(getActivity());
			break;
		case MsgType.NEW_ITEMS:
			list = AppDatabaseManager.getNewMessages(getActivity());
			break;
		case MsgType.FILTERED:
			list = AppDatabaseManager.getFilterMessages(getActivity(), msg_filter);
			break;
		}
		// Scans the whole list: if msg_id "57" sits at index 3, pos becomes 3; with no match pos
		// keeps its passed or saved value, and with duplicates the last match wins.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id.equals(msg_id)) {
				pos = i;
			}
		}
		pager = new ViewPager(getActivity());
		adapter = new MessagePagerAdapter(getActivity(), list, this);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showMessage(position);
			}
		});
		// Guards an empty list or a stale pos, since showMessage indexes msgList; it is called
		// directly because selecting the page already current does not fire onPageSelected, so the
		// first title would not be set.
		if (pos < list.size()) {
			pager.setCurrentItem(pos);
			showMessage(pos);
		}
		return pager;
	}

	/**
	 * Records the shown page so it survives recreation and sends its category name to the host,
	 * which must implement MainInter.
	 */
	private void showMessage(int position) {
		pos = position;
		msg_id = adapter.msgList.get(position).id;
		((MainInter) getActivity()).onTitleChanged(adapter.msgList.get(position).cat_name);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cat_id", cat_id);
		outState.putInt("pos", pos);
		outState.putInt("msg_type", msg_type);
		outState.putString("msg_id", msg_id);
		outState.putString("msg_filter", msg_filter);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.msg_pager, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Share opens only when the adapter has messages, because onDialogShareClick reads the
		// current page's message.
		if (item.getItemId() == R.id.action_share && adapter.getCount() > 0) {
			new ShareFragment(this, 1).show(getFragmentManager(), "fragment_share");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Rows follow share_msg_titles: 0 WhatsApp, 1 Facebook, 2 copy, 3 share.
	 */
	@Override
	public void onDialogShareClick(int row) {
		// Uses the page shown now, not pos, so the text matches what is on screen.
		String text = adapter.msgList.get(pager.getCurrentItem()).msg;
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, text);
		switch (row) {
		case 0:
		case 1:
			// Searches only activities that accept this plain-text send; the first whose class
			// name contains "whatsapp" (row 0) or whose package contains "facebook.katana" (row 1)
			// gets the intent directly, and with no match nothing is started.
			for (ResolveInfo info : getActivity().getPackageManager().queryIntentActivities(share, 0)) {
				if (row == 0 ? info.activityInfo.name.contains("whatsapp")
						: info.activityInfo.packageName.contains("facebook.katana")) {
					share.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
					startActivity(share);
					return;
				}
			}
			break;
		case 2:
			ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			// The clip's label is the message's category name.
			clipboard.setPrimaryClip(ClipData.newPlainText(adapter.msgList.get(pager.getCurrentItem()).cat_name, text));
			break;
		case 3:
			startActivity(Intent.createChooser(share, getString(R.string.share_title)));
			break;
		}
	}
}
