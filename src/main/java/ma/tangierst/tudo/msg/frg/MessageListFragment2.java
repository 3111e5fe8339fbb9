/*
 * Shows a list of messages read through AppDatabaseManager, where msgType picks the query: new, by
 * category (cat_id), top, favourites, or a filter clause held in msg_filter. onAttach and
 * onActivityCreated store the host activity in con. onCreate restores msgType, cat_id, msg_filter
 * and msg_query from saved state and builds the adapter. onCreateView then binds that adapter to
 * the ListView, running the query again first when the "data_change" flag is set. A submitted
 * search rewrites msg_filter into a "message like" clause and reloads the list, and tapping a row
 * opens the message screen or a pager fragment.
 */
package ma.tangierst.tudo.msg.frg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.github.johnpersano.supertoasts.util.Style;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import ma.tangierst.tudo.MessageActivity;
import ma.tangierst.tudo.R;
import ma.tangierst.tudo.UILApplication;
import ma.tangierst.tudo.adapter.MessageListAdapter;
import ma.tangierst.tudo.data.MsgModel;
import ma.tangierst.tudo.db.AppDatabaseManager;
import ma.tangierst.tudo.util.Constants.MsgType;
import ma.tangierst.tudo.util.Util;

public class MessageListFragment2 extends Fragment implements
		SearchView.OnQueryTextListener {
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
 
	private NavigationDrawerCallbacks mCallbacks;  
	private ListView mListView; 
	private View mFragmentContainerView;

	private int mCurrentSelectedPosition = 0;
	private boolean mFromSavedInstanceState;
	private boolean mUserLearnedDrawer;
	/**
	 * Raw search text as typed, saved and restored with the state, while msg_filter holds the
	 * clause built from it.
	 */
	private String msg_query;

	private MessageListAdapter adapter;
	public ActionBarActivity con;
	private SearchView mSearchView;
	int msgType = 0;
	String cat_id = "0";
	/**
	 * Clause passed to getFilterMessages for the FILTERED type; it is replaced on search submit
	 * and carried through the saved state.
	 */
	String msg_filter = " id = 0";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		con = (ActionBarActivity) getActivity();
	}

	/**
	 * Runs the query for the current msgType and always installs a new adapter on mListView, so it
	 * needs onCreateView to have set mListView. An msgType matching no case hands a null list to
	 * the adapter. Any exception is printed and the list keeps its old adapter.
	 */
	public void refereshData() {
		try {
			List<MsgModel> list = null;
			switch (msgType) {
			case MsgType.NEW_ITEMS:
				list = AppDatabaseManager.getNewMessages(con);
				break;
			case MsgType.CATEGORY:
				list = AppDatabaseManager.getAllMessages(con, cat_id);
				break;
			case MsgType.TOP10:
				list = AppDatabaseManager.getTopMessages(con);
				break;
			case MsgType.FAVORITES:
				list = AppDatabaseManager.getFavMessages(con);
				break;
			case MsgType.FILTERED:
				list = AppDatabaseManager.getFilterMessages(con, msg_filter);
				break;
			default:
				break;
			}

			adapter = new MessageListAdapter(con, list, msgType);
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MessageListFragment2() {

	}
 
	/**
	 * These values sit only in this instance's fields; after recreation the framework uses the
	 * no-arg constructor, and onCreate reads them back from the bundle written by
	 * onSaveInstanceState.
	 */
	public MessageListFragment2(int pMsgType, String pCat_id) {
		msgType = pMsgType;
		cat_id = pCat_id;
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		RelativeLayout rootView = (RelativeLayout) inflater.inflate(
				R.layout.fragment_message_list, container, false);

		mListView = (ListView) rootView.findViewById(R.id.msg_id);
		if (savedInstanceState != null) {
			msg_filter = savedInstanceState.getString("msg_filter");
			msg_query = savedInstanceState.getString("msg_query");
		}

		Util.Log("MsgListFrg onCreateView", msgType);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) { 
				// Marks the row checked before the row's message is read from the adapter's list
				// by the same position.
				selectItem(position);
				Util.Log("Message Item " + adapter.list.get(position).id);
				final MsgModel mm=adapter.list.get(position);

				 // The four plain list types open a separate activity, while FILTERED results open
				 // a pager inside this activity; any other type ignores the tap.
				 switch (msgType) {
					case MsgType.NEW_ITEMS:
					case MsgType.CATEGORY:
					case MsgType.TOP10:
					case MsgType.FAVORITES:
						 // counter wraps back to 0 after 3
						 int show_list_ad= Util.getInt("show_list_ad", 0);
						 if(show_list_ad<3) {
							 show_list_ad++;
						 }else{
							 show_list_ad=0;
						 }
						Util.setInt("show_list_ad", show_list_ad);

						 Intent intent = new Intent(getActivity(),MessageActivity.class);
						 // The extras carry the tapped message id, its position in this list, the
						 // list type and the message's own category.
						 intent.putExtra("msg_id", mm.id);
						 intent.putExtra("pos", position);
						 intent.putExtra("msg_type",msgType);
						 intent.putExtra("cat_id", mm.cat_id);
						 startActivity(intent);

						break;
					case MsgType.FILTERED:
						// The pager replaces whatever is in R.id.container and is added to the
						// back stack, so Back returns to this list; it receives the current
						// msg_filter along with the row's category, position and id.
						con.getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.container,
										new MessagePagerFragment2(mm.cat_id, position, msgType,mm.id, msg_filter),
										"msg_pager").addToBackStack("")
								.commit();

						break;
					default:
						break;
				}

			}
		});
		// The "data_change" preference forces a fresh query over the adapter that onCreate built
		// from the earlier data.
		if(Util.getBoolean("data_change",false)){
			refereshData();
		}

			// onCreate or refereshData normally set adapter; if onCreate caught an error or loaded
			// nothing, the list starts empty.
			if (adapter == null) {
				adapter = new MessageListAdapter(con, new ArrayList<MsgModel>(), msgType);
			}
			mListView.setAdapter(adapter);

		adapter.notifyDataSetChanged();
		if (adapter.list != null) {
			adapter = new MessageListAdapter(con, adapter.list,msgType);

			switch (msgType) {
				default:
					adapter.notifyDataSetChanged();
					break;
			}
		}
        // One screen-view hit goes to the app tracker, then sendEvent reports an event on the
        // global tracker with msgType as the label.
        Tracker t = ((UILApplication) con.getApplication()).getTracker(UILApplication.TrackerName.APP_TRACKER);
        t.setScreenName("MsgListFragment");
        t.send(new HitBuilders.AppViewBuilder().build());

        sendEvent("MsgListFragment", "MsgView", "Messages",Integer.toString(msgType));
		return rootView;
	}


	/**
	 * Remembers the position, checks the row, and forwards the position to mCallbacks when one is
	 * set.
	 */
	private void selectItem(int position) {
		mCurrentSelectedPosition = position;
		if (mListView != null) {
			mListView.setItemChecked(position, true);
		}
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			con = (ActionBarActivity) getActivity();
		} catch (Exception ex) {
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		 

	}

	public static interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}
 

	/**
	 * The search view's listener is this fragment, so a submitted query reaches onQueryTextSubmit.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.msg_list, menu);
		mSearchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_filter));
		mSearchView.setOnQueryTextListener(this);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * The filter item opens the search field and shows a toast, and returns true to consume the
	 * click; every other item goes to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal=true;
		final int id = item.getItemId();
		switch (id) {
			case R.id.action_filter:
				mSearchView.setIconified(false);
				Util.showSuperToast("Search", Style.BLACK);
				break;
			default:
				retVal=super.onOptionsItemSelected(item);
		}
		return retVal;
	}

	private void showGlobalContextActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(R.string.app_name);
	}

	private ActionBar getActionBar() {
		return con.getSupportActionBar();

	}

	/**
	 * The adapter is created only when the query returns a list; otherwise it stays null and
	 * onCreateView supplies an empty one. Exceptions, including a null con, are printed and leave
	 * the adapter unset.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		try {
			if (savedInstanceState != null) {
				msgType = savedInstanceState.getInt("MSG_TYPE");
				cat_id = savedInstanceState.getString("cat_id");
				msg_filter = savedInstanceState.getString("msg_filter");
				msg_query = savedInstanceState.getString("msg_query");
			}

			Util.Log("onCreate " + msg_filter);

			List<MsgModel> list = null;
			switch (msgType) {
			case MsgType.NEW_ITEMS:
				list = AppDatabaseManager.getNewMessages(con);
				break;
			case MsgType.TOP10:
				list = AppDatabaseManager.getTopMessages(con);
				break;
			case MsgType.FAVORITES:
				list = AppDatabaseManager.getFavMessages(con);
				break;
			case MsgType.FILTERED:
				list = AppDatabaseManager.getFilterMessages(con, msg_filter);
				break;
			case MsgType.CATEGORY:
				list = AppDatabaseManager.getAllMessages(con, cat_id);
				break;
			default:
				break;
			}

			if (list != null) {
				adapter = new MessageListAdapter(con, list, msgType);
				adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("MSG_TYPE", msgType);
		outState.putString("cat_id", cat_id);
		outState.putString("msg_filter", msg_filter);
		try
		{
			outState.putString("msg_query", msg_query);
		}
		catch(Exception ex)
		{
			outState.putString("msg_query", "");
		}
		Util.Log("onSaveInstanceState " + msg_filter);
	}

	@Override
	public boolean onQueryTextChange(String text) {
		return false;
	}

	/**
	 * Example: submitting it's gives the escaped text it''s and msg_filter " message like
	 * '%it''s%'". The filter and the raw text are both kept for saved state, and clearing focus
	 * takes the cursor out of the search field.
	 */
	@Override
	public boolean onQueryTextSubmit(String s) {
		// quotes are doubled so the query stays inside the SQL literal
		String escaped = s != null ? s.replace("'", "''") : null;
		msg_filter = " message like '%"+ escaped + "%'" ;
		msg_query = s;
		List<MsgModel> list = AppDatabaseManager.getFilterMessages(con,
				msg_filter);
		adapter = new MessageListAdapter(con, list, msgType );
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mSearchView.clearFocus();
		return true;
	}
	
	/**
	 * The screen name is set only for this one event and reset to null afterwards, so later hits
	 * on the shared global tracker do not carry it. Failures such as a missing activity are
	 * printed.
	 */
	private void sendEvent(String sn,String categoryId,String actionId,String labelId) {
		 
		try
		{
		  Tracker t = ((UILApplication)getActivity().getApplicationContext()).getTracker(
			      UILApplication.TrackerName.GLOBAL_TRACKER);
			t.setScreenName(sn);
			t.send(new HitBuilders.EventBuilder()
			    .setCategory(categoryId)
			    .setAction(actionId)
			    .setLabel(labelId)
			    .build());
			t.setScreenName(null);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Like refereshData, but it first adopts the given activity as con. It only replaces the
	 * adapter field and does not set it on mListView.
	 */
	public void refereshDatas(ActionBarActivity pCon) {
		con = pCon;
		Util.Log("Fav");
		try {
			List<MsgModel> list = null;
			switch (msgType) {
			case MsgType.NEW_ITEMS:
				list = AppDatabaseManager.getNewMessages(con);
				break;
			case MsgType.CATEGORY:
				list = AppDatabaseManager.getAllMessages(con, cat_id);
				break;
			case MsgType.TOP10:
				list = AppDatabaseManager.getTopMessages(getActivity());
				break;
			case MsgType.FAVORITES:
				list = AppDatabaseManager.getFavMessages(con);
				break;
			case MsgType.FILTERED:
				list = AppDatabaseManager.getFilterMessages(getActivity(),
						msg_filter);
				break;
			default:
				break;
			}

			if (list != null) {
				adapter = new MessageListAdapter(con, list,msgType);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

 

	/**
	 * Background load behind a cancellable spinner. Cancelling the dialog calls cancel(true), so
	 * onPostExecute does not run for that task.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, List<MsgModel>> {
		private ProgressDialog mProgressDialog;

		@Override
		protected List<MsgModel> doInBackground(String... params) {
			List<MsgModel> list = null;
			try {
				// A non-empty list already in the adapter is returned as is, skipping the
				// database.
				if (adapter != null && adapter.list != null
						&& adapter.list.size() > 0) {
					return adapter.list;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Only types 1 (category) and 2 (fixed filter) query here; any other type returns
			// null, and onPostExecute then leaves the list view untouched.
			switch (msgType) {
			case 1:
				list = AppDatabaseManager.getAllMessages(getActivity(), cat_id);
				break;

			case 2:
				list = AppDatabaseManager.getFilterMessages(getActivity(),
						" message like '%?????%'");
				break;
			}

			return list;

		}

		@Override
		protected void onPostExecute(List<MsgModel> list) {
			// The dialog is dismissed even when the result is null.
			mProgressDialog.dismiss();

			if (list != null) {
				adapter = new MessageListAdapter(getActivity(), list,msgType);
				mListView.setAdapter(adapter);
				switch (msgType) {
				case 1:
					Util.Log("Here");
					break;
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog
					.setMessage(getResources().getString(R.string.init_wait_text));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					DownloadFileAsync.this.cancel(true);
				}
			});
			mProgressDialog.show();

		}
	}

}
