/*
 * Hosts the main screen: a ViewPager whose pages are mirrored as action-bar tabs, switching
 * between a set of message lists and a set of image grids, with a navigation drawer and several
 * startup dialogs. setCurrent is the only method that swaps the pager adapter; it also rebuilds
 * the tabs and links page swipes back to tab selection. data_type records which set is active so
 * it survives recreation. Drawer entries and the exit and info dialog callbacks share the numeric
 * result codes 1001 and 1003 to 1007, which finish the activity or open store, share, social,
 * developer or email actions. Preference flags read and written through Util decide which startup
 * dialogs appear and are reset when the activity is destroyed.
 */
package ma.tangierst.tudo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Field;
import java.util.Locale;

import ma.tangierst.tudo.img.frg.GridFragment;
import ma.tangierst.tudo.msg.frg.ExitFragment;
import ma.tangierst.tudo.msg.frg.InfoFragment;
import ma.tangierst.tudo.msg.frg.MessageListFragment2;
import ma.tangierst.tudo.msg.frg.NavigationDrawerFragment2;
import ma.tangierst.tudo.util.Constants.ImageType;
import ma.tangierst.tudo.util.Constants.MsgType;
import ma.tangierst.tudo.util.LinkNotifyManager;
import ma.tangierst.tudo.util.ThemeUtils;
import ma.tangierst.tudo.util.Util;

public class TabMainActivity extends ActionBarActivity
		implements
			ActionBar.TabListener,
			NavigationDrawerFragment2.NavigationDrawerCallbacks,
			ExitFragment.ExitDialogListener,
			InfoFragment.InfoDialogListener {

	/**
	 * Shared by both adapters; setCurrent replaces its adapter and page-change listener every time
	 * the content set changes.
	 */
	ViewPager mViewPager;
	ImagesSectionsAdapter mImagesSectionsAdapter;
	SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * Holds this activity once onCreate runs; the adapters cast it back to TabMainActivity for
	 * GridFragment, and the dialog listeners use it for resources and preferences.
	 */
	Context con = null;
	GoogleAnalytics analytics;
	/**
	 * Created from the analytics id string resource, separately from the application-level tracker
	 * requested just before it.
	 */
	Tracker mTracker;
	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment2 mNavigationDrawerFragment;

	/**
	 * 1 selects the message adapter and any other value the image adapter; 0 means no choice yet,
	 * so onCreate falls back to the update_type preference.
	 */
	private int data_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the inflated layout picks it up.
		ThemeUtils.onActivityCreateSetTheme(this);
		con = this;
		setContentView(R.layout.activity_main2);

		if (savedInstanceState != null) {
			// Restores the set chosen before recreation; onSaveInstanceState writes it under the
			// same key.
			data_type = savedInstanceState.getInt("data_type");
		}

		Util.setBoolean("data_change", false);
		// Obtain the shared Tracker instance.
		UILApplication application = (UILApplication) getApplicationContext();

		application.getTracker(UILApplication.TrackerName.GLOBAL_TRACKER);
		analytics = GoogleAnalytics.getInstance(this);
		mTracker = analytics.newTracker(getString(R.string.google_analytics_id));

		final ActionBar actionBar = getSupportActionBar();

		// Tab navigation must be enabled before setCurrent adds tabs to the action bar.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setLogo(R.drawable.nov);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// Example: with no saved state and update_type missing, the default 1 opens the message
		// tabs; update_type 2 opens the image tabs.
		if (data_type == 0) {
			if (Util.getInt("update_type", 1) == 1) {
				setCurrent(1);
			} else
				setCurrent(2);
		} else
			setCurrent(data_type);

		// Set up the navigation drawer.
		mNavigationDrawerFragment = (NavigationDrawerFragment2) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		// The drawer fragment is looked up after setCurrent, so pager and tabs already exist when
		// the drawer is attached.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
		// Any exception here is printed and skips the remaining steps of this block, including the
		// link and batch message dialogs.
		try {
	
				if (Util.isOnline()) {
					setAds();
				}

			Util.setInt(this, "full_ads_count", 0);
			// The is_new flag is cleared once used, so only the first creation after it is set
			// jumps to page 1.
			if (Util.getBoolean("is_new", false)) {
				mViewPager.setCurrentItem(1);
				Util.setBoolean("is_new", false);
			}
			showGoLink();
			showMessage();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        // today_updated stays true until the OK button of the today dialog clears it.
        if (Util.getBoolean("today_updated", false)) {
        showTodayMessage(); }
		getOverflowMenu();
		 // While show_tip is false, every creation of this activity also starts TipsActivity on
		 // top of it.
		 if(!Util.getBoolean("show_tip",false)){
     		Intent intent = new Intent(this, TipsActivity.class);
 			startActivity(intent);
     	}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tab_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The message and image items call setCurrent, which rebuilds the adapter and tabs even
		// when that set is already shown.
		if (id == R.id.action_settings) {
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			return true;
		} else if (id == R.id.action_msg) {
			setCurrent(1);
			return true;
		} else if (id == R.id.action_img) {
			setCurrent(2);
			return true;
		} else if (id == R.id.action_info) {
			showInfo();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the set last passed to setCurrent so onCreate can rebuild the same tabs.
		outState.putInt("data_type", data_type);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_tab_main,
					container, false);
			return rootView;
		}
	}

	/**
	 * Message-list pages; the number of pages and their titles both come from the tab_titles
	 * array.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Multiplied into item ids so these pages never share ids with the image adapter, whose
		 * value is 2.
		 */
		long mPagerId = 1;
		MessageListFragment2 allFrg = new MessageListFragment2(MsgType.CATEGORY, "2");
		/**
		 * The only fragment reused across getItem calls; the other positions get a new instance
		 * each time.
		 */
		MessageListFragment2 newFrg = new MessageListFragment2(MsgType.NEW_ITEMS, "0"); 
		MessageListFragment2 topFrg = new MessageListFragment2(MsgType.TOP10, "0");
		MessageListFragment2 favFrg = new MessageListFragment2(MsgType.FAVORITES, "0");

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public long getItemId(int position) {
			// FragmentPagerAdapter tags and finds existing fragments by this id. Example: position
			// 2 here gives 102 and in the image adapter 202, so after an adapter swap the image
			// grids are not handed back as message pages, as long as positions stay below 100.
			return mPagerId * 100 + position;
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			Fragment fr;
			switch (position) {
				case 0 :
					fr = new MessageListFragment2(MsgType.CATEGORY, "2");
					break;
				case 1 :
					fr = newFrg;
					break;
				case 2 :
					fr = new MessageListFragment2(MsgType.TOP10, "0");
					break;
				case 3 :
					fr = new MessageListFragment2(MsgType.FAVORITES, "0");
					break;

				default :
					// Reached only when tab_titles has more than four entries; extra pages show
					// the empty placeholder layout.
					fr = PlaceholderFragment.newInstance(position + 1);

			}
			return fr;
		}

		@Override
		public int getCount() {
			String[] nav_titles = getResources()
					.getStringArray(R.array.tab_titles);
			return nav_titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale.getDefault();
			String[] nav_titles = getResources()
					.getStringArray(R.array.tab_titles);
			// Throws if position is outside tab_titles; callers iterate only up to getCount, which
			// uses the same array.
			return nav_titles[position];
		}
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class ImagesSectionsAdapter extends FragmentPagerAdapter {
		/**
		 * Gives item ids 200 and up, kept apart from the message adapter's 100 range.
		 */
		long mPagerId = 2;

		public ImagesSectionsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public long getItemId(int position) {
			return mPagerId * 100 + position;
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			Util.Log("Page ", position);
			Fragment fr;
			switch (position) {
				case 0 :
					// The activity is passed to each grid through con, which onCreate sets before
					// any adapter is built.
					fr = new GridFragment(((TabMainActivity) con),
							ImageType.CATEGORY, "4");
					break;

				case 1 :
					fr = new GridFragment(((TabMainActivity) con),
							ImageType.NEW_ITEMS, "0");
					break;
				case 2 :
					fr = new GridFragment(((TabMainActivity) con),
							ImageType.TOP10, "0");
					break;
				case 3 :
					fr = new GridFragment(((TabMainActivity) con),
							ImageType.FAVORITES, "0");
					break;
                // The fifth page shows today's images; showTodayMessage jumps to this index.
                case 4:
                    fr = new GridFragment(((TabMainActivity) con),
                            ImageType.TODAY, "0");
                    break;
				default :
					fr = PlaceholderFragment.newInstance(position + 1);

			}
			return fr;
		}

		@Override
		public int getCount() {
			getResources()
					.getStringArray(R.array.tab_titles);
			// Fixed at five pages, one per case of getItem, regardless of how long tab_titles is.
			return 5;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale.getDefault();
			String[] nav_titles = getResources()
					.getStringArray(R.array.tab_titles);
			// The first four titles come from tab_titles, so that array needs at least four
			// entries; page 4 uses the today_title preference with the string resource as default.
			return position < 4 ? nav_titles[position]:Util.getString("today_title",con.getString(R.string.today_title));
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.
        String[] nav_titles = getResources().getStringArray(R.array.tab_titles);
        // Stores the selected tab's title as cat_name, using the same title rule as the image
        // adapter: the array below index 4, the today_title preference otherwise.
        if(tab.getPosition()<4)
        Util.setString("cat_name",nav_titles[tab.getPosition()]);
        else{
            Util.setString("cat_name",Util.getString("today_title", con.getString(R.string.today_title)));
       }
		try {
			// Tab selection drives the pager here, and the page listener set in setCurrent drives
			// tabs from swipes, keeping the two in step.
			mViewPager.setCurrentItem(tab.getPosition());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	public void onTitleChanged(String title) {
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Entries follow nav_titles: post, share the app, more apps, contact us, about, settings,
		// help.
		switch (position) {
			case 0 :
				startActivity(new Intent(this, PostActivity.class));
				break;
			case 1 :
				// Drawer positions 1 to 3 reuse the info dialog handler with the codes for share,
				// developer page and contact form.
				onDialogInfoClick(1005);
				break;
			case 2 :
				onDialogInfoClick(1006);
				break;
			case 3 :
				onDialogInfoClick(1007);
				break;
			case 4 :
				showInfo();
				break;
			case 5 :
				startActivity(new Intent(this, SettingsActivity.class));
				break;
			case 6 :
				try {
					// The address comes from the help_url preference; a failure such as no app
					// able to view it is printed and ignored.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Util.getString("help_url"))));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Rebuilds pager and tabs for set c: 1 gives the message adapter, anything else the image
	 * adapter. The old tabs are removed first so tabs are not duplicated, and data_type is updated
	 * for onSaveInstanceState.
	 */
	public void setCurrent(int c) {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.removeAllTabs();
		data_type = c;
		if (c == 1) {
			this.restoreActionBar(this.getString(R.string.action_msgs));
			mSectionsPagerAdapter = new SectionsPagerAdapter(
					getSupportFragmentManager());
			mViewPager.setAdapter(mSectionsPagerAdapter);
			// One tab per page, titled with the adapter's page title and routed back to
			// onTabSelected.
			for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
				actionBar.addTab(actionBar
						.newTab()
						.setText(mSectionsPagerAdapter.getPageTitle(i))
						.setTabListener(this));
			}
			mSectionsPagerAdapter.notifyDataSetChanged();

		} else {
			this.restoreActionBar(this.getString(R.string.action_imgs));
			mImagesSectionsAdapter = new ImagesSectionsAdapter(
					getSupportFragmentManager());
			mViewPager.setAdapter(mImagesSectionsAdapter);
			 for(int i=0;i<mImagesSectionsAdapter.getCount();i++){
		    	   actionBar.addTab(actionBar.newTab()
		    	   .setText(mImagesSectionsAdapter.getPageTitle(i))
		    	   .setTabListener(this)); }
			mImagesSectionsAdapter.notifyDataSetChanged();
		}

		// Replaces any earlier listener, so only the current adapter's pages update the tab
		// selection.
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// When swiping between pages, select the
						// corresponding tab.
						actionBar.setSelectedNavigationItem(position);
					}
				});

	}

	@Override
	public void onBackPressed() {
		// backs counts destroyed sessions and is capped at 5 by onDestroy.
		int backs = Util.getInt(this, "backs", 0);
		Util.Log("Backs", backs);
		// In both branches an open drawer is closed and the back press ends there; only a closed
		// drawer leads on to the exit confirmation.
		if (backs < 5)
			try {
				if (mNavigationDrawerFragment.isDrawerOpen()) {
					mNavigationDrawerFragment.closeDrawer();
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		else {
			try {
				if (mNavigationDrawerFragment.isDrawerOpen()) {
					mNavigationDrawerFragment.closeDrawer();
					return;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Example: after five or more destroyed sessions backs is 5 and true is passed; before
		// that false is passed.
		showExitConfirm(backs < 5 ? false : true);

	}

	/**
	 * Stores b in showAd, shows the exit dialog fragment, then builds a yes/no confirmation whose
	 * yes button finishes the activity.
	 */
	private void showExitConfirm(final boolean b) {
		showAd = b;
		recomendUs();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(
				con.getResources().getString(R.string.exit_confirm_text))
				.setTitle(
						con.getResources().getString(
								R.string.exit_confirm_title))
				.setPositiveButton(
						con.getResources().getString(R.string.dialog_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								TabMainActivity.this.finish();
							}
						})
				.setNegativeButton(
						con.getResources().getString(R.string.dialog_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

	}

	/**
	 * Written by showExitConfirm with the flag derived from the back counter.
	 */
	boolean showAd = false;

	public void showInfo() {
		try {
			FragmentManager fm = getSupportFragmentManager();
			InfoFragment info = new InfoFragment();
			// Exceptions while showing the dialog are printed, so the back press or menu tap does
			// nothing visible.
			info.show(fm, "fragment_info");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void recomendUs() {
		try {
			FragmentManager fm = getSupportFragmentManager();
			ExitFragment exitFrg = new ExitFragment();
			exitFrg.show(fm, "fragment_exit");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// These counters and flags are reset for the next session; grid_backs and full_ads_count
		// are written here and not read in this class.
		Util.setInt(this, "grid_backs", 0);
		Util.setInt(this, "full_ads_count", 0);
		Util.setBoolean("data_change", false);
		int backs = Util.getInt(this, "backs", 0);
		// Example: backs 4 becomes 5 here; from then on it stays at 5 and onBackPressed passes
		// true.
		if (backs < 5) {
			backs++;
			Util.setInt(this, "backs", backs);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int req, int res, Intent data) {
		Util.Log("Result", res);
		// 1001 only finishes; 1003 marks the app as rated, opens the store page and finishes even
		// when opening fails.
		if (res == 1001) {
			finish();
		} else if (res == 1003) {

			Util.setBoolean(getApplicationContext(), "rated", true);
			try {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(con.getResources().getString(
								R.string.app_play_url)));
				startActivity(browserIntent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			finish();
		}
	}

	@Override
	public void onDialogExitClick(int res) {
		Util.Log("Result", res);
		if (res == 1001) {
			// With show_back_ad at its default "1" the activity finishes; any other value leaves
			// it open.
			if (Util.getString(getApplicationContext(), "show_back_ad", "1")
					.equals("1")) {
				finish();
			}
		} else if (res == 1003) {

			Util.setBoolean(getApplicationContext(), "rated", true);
			try {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(con.getResources().getString(
								R.string.app_play_url)));
				startActivity(browserIntent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			finish();
		} else if (res == 1004) {

			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			try {
				// The app-scheme address is used only to find handlers for the launch; the web
				// address below replaces it only when an exception is thrown here.
				browserIntent.setData(Uri.parse("fb://page/000000000000000"));
				// Prefer the Facebook app when it is installed
				PackageManager manager = getPackageManager();
				// Each resolved handler whose package name contains the given text is started as
				// an explicit launch in a new task; if none matches, nothing is started and the
				// web address is not tried.
				for (ResolveInfo resolveInfo : manager
						.queryIntentActivities(browserIntent, 0))
					if (resolveInfo.activityInfo.packageName
							.contains("facebook.katana")) {
						ActivityInfo activityInfo = resolveInfo.activityInfo;
						ComponentName componentName = new ComponentName(
								activityInfo.applicationInfo.packageName,
								activityInfo.name);
						browserIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						browserIntent
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
						browserIntent.setComponent(componentName);
						startActivity(browserIntent);
					}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					browserIntent
							.setData(Uri
									.parse("https://www.facebook.com/examplepage"));
					browserIntent
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);

					startActivity(browserIntent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			finish();
		} else if (res == 1005) {

			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// The shared text is the share message, a newline, then the full store address.
				intent.putExtra(Intent.EXTRA_TEXT,
						(new StringBuilder().append(getResources().getString(
								R.string.app_share_text)).append("\n")
								.append(getResources().getString(
										R.string.app_play_full_url)))
								.toString());

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The chooser title is the share label and the app name joined by one space.
				startActivity(Intent.createChooser(intent, (new StringBuilder()
						.append(getResources().getString(
								R.string.action_share))).append(" ")
						.append(getResources().getString(R.string.app_name))
						.toString()));
				finish();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			finish();
		} else if (res == 1006) {
			{
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(con
									.getResources()
									.getString(
											R.string.app_play_developer_full_url)));
					startActivity(browserIntent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			finish();
		} else if (res == 1007) {
			try {
				// sendUs only builds and shows the contact dialog; the finish below runs right
				// after it is shown.
				sendUs();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			finish();
		}
	}

	/**
	 * Shows the today announcement stored in preferences when its text is non-empty and the done
	 * flag keyed by today_ps is not set.
	 */
	private void showTodayMessage() {
		try {

			// Built from the current today_ps value, so each new value of today_ps gets its own
			// done flag.
			final String msgBatchDate = "today_done_"+Util.getString("today_ps");
			String msg_title = Util.getString("today_title");
			String msg_text = Util.getString("today_msg");

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if (msg_text == null || msg_text.length() == 0)
				return;
			builder.setMessage(msg_text)
					.setTitle(msg_title)
					.setIcon(R.drawable.ic_action_mail)
					.setPositiveButton(
							con.getResources().getString(R.string.dialog_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									try {
                                        // Clearing today_updated keeps onCreate from calling this
                                        // again; the view then switches to images and opens the
                                        // today page at index 4.
                                        Util.setBoolean(con,"today_updated",false);
										TabMainActivity.this.setCurrent(2);
                                        TabMainActivity.this.mViewPager.setCurrentItem(4);
										dialog.dismiss();
									} catch (Exception e) {
									}
								}
							});
			// The builder is configured before this check, but the dialog appears only when the
			// batch flag is false.
			if(!Util.getBoolean(con,msgBatchDate,false))
			builder.create().show();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the pick preference; the value returned is not stored or used here.
	 */
	private void setAds() {
		try {

				Util.getBoolean("pick", false);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Collects free text in a multi-line field; send passes it on only when it is non-empty, and
	 * cancel sends nothing.
	 */
	private void sendUs() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				TabMainActivity.this);
		builder.setTitle(getString(R.string.contact_us_email_subject));
		builder.setIcon(R.drawable.ic_action_mail);

		// Set up the input
		final EditText input = new EditText(
				TabMainActivity.this);
		input.setHint(getString(R.string.contact_us_hinit));
		input.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		builder.setView(input);

		// Set up the buttons
		builder.setPositiveButton(
				getString(R.string.dialog_send),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						String m_Text = input.getText()
								.toString();
						if (m_Text.length() > 0) {
							sendSuggestion(m_Text);
						}
					}
				});
		builder.setNegativeButton(
				getString(R.string.dialog_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				});

		builder.show();

	}

	// / Send Suggestion
	protected void sendSuggestion(String msg) {
		String subject = getString(R.string.contact_us_email_subject);

		// Example: message "hi" gives a body of a newline, "hi", a blank line, a row of dashes and
		// then the device info.
		sendEmail(subject, "\n" + msg + "\n\n--------------------\n"
				+ Util.GetDeviceInfo(this));

	}

	/**
	 * The message/rfc822 type limits the chooser to email-capable apps; the recipient is the
	 * upload_email preference or the address resource.
	 */
	private void sendEmail(String subject, String body) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		String upload_email = Util.getString("upload_email",
				getString(R.string.contact_us_email_address));
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{upload_email});
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, body);
		try {
			startActivity(Intent.createChooser(
					i,
					getResources().getString(
							R.string.contact_us_by_email_title)));
		} catch (ActivityNotFoundException ex) {
		}
	}

	@Override
	public void onDialogInfoClick(int res) {
		Util.Log("Result", res);
		if (res == 1003) {

			Util.setBoolean(getApplicationContext(), "rated", true);
			try {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(con.getResources().getString(
								R.string.app_play_url)));
				startActivity(browserIntent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else if (res == 1004) {

			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			try {
				// As in the exit handler, the web address is tried only after an exception, not
				// when no installed handler matches.
				browserIntent.setData(Uri.parse("fb://page/000000000000000"));
				// Prefer the Facebook app when it is installed
				PackageManager manager = getPackageManager();
				for (ResolveInfo resolveInfo : manager
						.queryIntentActivities(browserIntent, 0))
					if (resolveInfo.activityInfo.packageName
							.contains("facebook.katana")) {
						ActivityInfo activityInfo = resolveInfo.activityInfo;
						ComponentName componentName = new ComponentName(
								activityInfo.applicationInfo.packageName,
								activityInfo.name);
						browserIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						browserIntent
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
						browserIntent.setComponent(componentName);
						startActivity(browserIntent);
					}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					browserIntent
							.setData(Uri
									.parse("https://www.facebook.com/examplepage"));
					browserIntent
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);

					startActivity(browserIntent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		} else if (res == 1005) {

			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT,
						(new StringBuilder().append(getResources().getString(
								R.string.app_share_text)).append("\n")
								.append(getResources().getString(
										R.string.app_play_full_url)))
								.toString());

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, (new StringBuilder()
						.append(getResources().getString(
								R.string.action_share))).append(" ")
						.append(getResources().getString(R.string.app_name))
						.toString()));
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else if (res == 1006) {

			try {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(con.getResources().getString(
								R.string.app_play_developer_full_url)));
				startActivity(browserIntent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else if (res == 1007) {
			try {
				sendUs();

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Only sets the action bar title; setCurrent calls it with the messages or images label.
	 */
	public void restoreActionBar(String mTitle) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(mTitle);
	}

	/**
	 * Shows the message for the current batch date once: the text and title keys end with that
	 * date, and OK sets the matching done flag.
	 */
	private void showMessage() {
		try {

			// getVecBatchDate is called three times; all three keys assume it returns the same
			// value each time.
			final String msgBatchDate = "m_done_"+Util.getVecBatchDate();
			String msg_title = Util.getString("msg_title_" + Util.getVecBatchDate());
			String msg_text = Util.getString("msg_text_" + Util.getVecBatchDate());

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Returns without a dialog when no text is stored for this batch.
			if (msg_text == null || msg_text.length() == 0)
				return;
			builder.setMessage(msg_text)
					.setTitle(msg_title)
					.setIcon(R.drawable.ic_action_mail)
					.setPositiveButton(
							con.getResources().getString(R.string.dialog_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									try {
										// Set only on OK; a dialog closed another way leaves the
										// flag unset, so it shows again on the next onCreate.
										Util.setBoolean(con, msgBatchDate, true);
										dialog.dismiss();
									} catch (Exception e) {
									}
								}
							});		if(!Util.getBoolean(con,msgBatchDate,false))

			builder.create().show();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Forces the overflow menu to show even on devices with a hardware menu key.
	private void getOverflowMenu() {
		try {
			// Changes a private field on the ViewConfiguration for this context through reflection
			// so the system treats the device as having no hardware menu key.
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			// When the field does not exist or is not accessible, the exception is printed and the
			// default menu behavior stays.
			ex.printStackTrace();
		}
	}

	/**
	 * Shows the stored link message once per day: it runs only when LinkNotifyManager reports
	 * today's link as added, and returns if the message is empty.
	 */
	private void showGoLink() {
		try {

			if (!LinkNotifyManager.isTodayLinkAdded())
				return;
			final String link_url = Util.getString("link_url");
			String link_msg = Util.getString("link_msg");

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if (link_msg == null || link_msg.length() == 0)
				return;
			builder.setMessage(link_msg)
					.setTitle(
						con.getResources().getString(R.string.app_name))
					.setPositiveButton(
						con.getResources().getString(R.string.dialog_open),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {
									// Without a connection a long toast is shown and the dialog
									// closed instead of opening the link.
									if (!Util.isOnline()) {
										Toast.makeText(getApplicationContext(), con.getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
										dialog.dismiss();
										return;
									}
									try {
										Intent browserIntent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(link_url));
										startActivity(browserIntent);
										dialog.dismiss();
									} catch (Exception e) {
									}
								}
							})
					.setNegativeButton(
						con.getResources().getString(R.string.dialog_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});

			// Marked as shown before the dialog opens, so it counts as shown even if the user
			// cancels or the dialog fails to appear.
			LinkNotifyManager.setTodayLinkShowen();
			builder.create().show();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
