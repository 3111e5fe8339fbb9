/*
 * Shows messages in a MessagePagerFragment2, chosen by the "msg_type" extra. CATEGORY and FILTERED
 * pass along the "cat_id" extra. FAVORITES, TOP10 and NEW_ITEMS pass "0" as the category. The
 * fragment goes on the back stack, and back finishes the activity once only that entry remains.
 * The class implements MainInter, so a title pushed through onTitleChanged is stored and applied
 * to the action bar.
 */
package ma.tangierst.tudo;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import ma.tangierst.tudo.msg.frg.MessagePagerFragment2;
import ma.tangierst.tudo.util.Constants.MsgType;
import ma.tangierst.tudo.util.ThemeUtils;

public class MessageActivity extends ActionBarActivity implements MainInter {

	private String mTitle = "";
	private ActionBar actionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.onActivityCreateSetTheme(this);
		
		setContentView(R.layout.activity_message);

		    	// Both extras are read before the switch; a missing extras bundle makes creation
		    	// fail.
		    	String msg_id = getIntent().getExtras().getString("msg_id");
		    	int msg_type = getIntent().getExtras().getInt("msg_type");

		getSupportActionBar().setLogo(R.drawable.action_bar_logo);
		restoreActionBar();
		// A msg_type not listed below adds no fragment.
		switch(msg_type){

		case MsgType.CATEGORY: // types that carry a category id
		case MsgType.FILTERED:

	    	int pos2 = getIntent().getExtras().getInt("pos");
	    	String cat_id = getIntent().getExtras().getString("cat_id");
	    	// The last constructor argument is always an empty string in both branches.
	    	getSupportFragmentManager().beginTransaction().replace(R.id.container, new MessagePagerFragment2(cat_id, pos2, msg_type, msg_id, ""), "msg_pager").addToBackStack("").commit();
		break;
		case MsgType.FAVORITES:
		case MsgType.TOP10:
		case MsgType.NEW_ITEMS:
	    	int pos = getIntent().getExtras().getInt("pos");
	    	getSupportFragmentManager().beginTransaction().replace(R.id.container, new MessagePagerFragment2("0", pos, msg_type, msg_id, ""), "msg_pager").addToBackStack("").commit();
		
		
		break;
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// action_settings is consumed with no action; home goes through onBackPressed.
		if (id == R.id.action_settings) {
			return true;
		}else if (id == android.R.id.home) {
        	onBackPressed();
        	return true;
        }

		return super.onOptionsItemSelected(item);
	}

	
	

	    @Override
	    public void onBackPressed() {
	        // Popping the last entry would empty the container, so the activity finishes when one
	        // or fewer entries remain.
	        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
		        finish();
		    } else {
		        getSupportFragmentManager().popBackStack();
		    }
	    }
	    public void onTitleChanged(String title){
			   mTitle = title;
			   try {
				restoreActionBar();
			} catch (Exception e) {
				e.printStackTrace();
			}
		   }

			/**
			 * The action bar is fetched once and cached. Because onCreate calls this right after
			 * setting action_bar_logo, the nov logo replaces it.
			 */
			public void restoreActionBar() {
				if (actionBar == null){
					actionBar = getSupportActionBar();
				}
		        if (actionBar!=null){
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				actionBar.setDisplayShowTitleEnabled(true);
				actionBar.setLogo(R.drawable.nov);
				actionBar.setTitle(mTitle);
		        }
				
			}
		@Override
		public void onSaveInstanceState(Bundle ourState) {
		    super.onSaveInstanceState(ourState);
		}
	}
