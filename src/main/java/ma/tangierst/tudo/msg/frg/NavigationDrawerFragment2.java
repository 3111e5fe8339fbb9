/*
 * Builds the drawer's list from nav_titles and, on a tap, checks the row, closes the drawer and
 * passes the position to the host through NavigationDrawerCallbacks. The host must call setUp with
 * the drawer layout and the fragment's container id; until then isDrawerOpen returns false and
 * closeDrawer does nothing. The ActionBarDrawerToggle made in setUp then handles the home button
 * and configuration changes.
 */
package ma.tangierst.tudo.msg.frg;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import ma.tangierst.tudo.R;
import ma.tangierst.tudo.adapter.NavigationAdapter;

/**
 * The navigation drawer: lists R.array.nav_titles and reports a tapped entry to the host activity.
 * The action bar's home button opens and closes it.
 */
public class NavigationDrawerFragment2 extends Fragment {

	/**
	 * Implemented by the activity that hosts the drawer.
	 */
	public static interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

	private NavigationDrawerCallbacks mCallbacks;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException when the host does not implement
		// NavigationDrawerCallbacks, so such a host fails at attach time.
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so a tap after detach is skipped by the null check in the click listener.
		mCallbacks = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this the fragment's onOptionsItemSelected is not called, and the toggle never
		// sees the home button.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is checked and the drawer closed before the host hears of the tap.
				mDrawerListView.setItemChecked(position, true);
				closeDrawer();
				if (mCallbacks != null) {
					mCallbacks.onNavigationDrawerItemSelected(position);
				}
			}
		});
		mDrawerListView.setAdapter(new NavigationAdapter(getActivity(), getResources().getStringArray(R.array.nav_titles)));
		return mDrawerListView;
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	public void closeDrawer() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
	}

	/**
	 * Hooks the drawer to the action bar's home button.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// The container view is the drawer child that slides; isDrawerOpen and closeDrawer both
		// pass it to the layout.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		ActionBarActivity activity = (ActionBarActivity) getActivity();
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		activity.getSupportActionBar().setHomeButtonEnabled(true);

		mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		// Posted so syncState runs after the current layout pass, when the drawer's open or closed
		// state is settled and the home icon can match it.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mDrawerToggle != null) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle takes home-button taps, opening or closing the drawer; any other item falls
		// through to the default.
		if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
