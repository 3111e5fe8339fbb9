/*
 * Shows images in a PagerFragment, chosen by the "img_type" extra. CATEGORY passes along the
 * "cat_id" extra. FAVORITES, TOP10, NEW_ITEMS and TODAY pass "0" as the category. The fragment is
 * put on the back stack, so onBackPressed finishes the activity instead of popping down to an
 * empty container. onTitleChanged stores a new title and reapplies it through restoreActionBar.
 */
package ma.tangierst.tudo;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import ma.tangierst.tudo.img.frg.PagerFragment;
import ma.tangierst.tudo.util.Constants.ImageType;
import ma.tangierst.tudo.util.ThemeUtils;

public class ImagesActivity extends ActionBarActivity {

	private ActionBar actionBar;
	private String mTitle = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.onActivityCreateSetTheme(this);
		
		setContentView(R.layout.activity_message);

    	// getExtras() must not be null; an intent with no extras fails here during creation.
    	String img_id = getIntent().getExtras().getString("img_id");
    	int img_type = getIntent().getExtras().getInt("img_type");

		getSupportActionBar().setLogo(R.drawable.action_bar_logo);
		restoreActionBar();
		// Any other img_type adds no fragment, which leaves the container empty.
		switch(img_type){

		case ImageType.CATEGORY: // images of one category
	    	int pos2 = getIntent().getExtras().getInt("pos");
	    	String cat_id = getIntent().getExtras().getString("cat_id");
	    	getSupportFragmentManager().beginTransaction().replace(R.id.container, new PagerFragment(cat_id, pos2, img_type, img_id), "img_pager").addToBackStack("").commit();
		break;
		case ImageType.FAVORITES:
		case ImageType.TOP10:
		case ImageType.NEW_ITEMS:
		case ImageType.TODAY:
	    	int pos = getIntent().getExtras().getInt("pos");
	    	// "0" stands in the category slot for lists that don't belong to one category.
	    	getSupportFragmentManager().beginTransaction().replace(R.id.container, new PagerFragment("0", pos, img_type, img_id), "img_pager").addToBackStack("").commit();
		
		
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

		// action_settings is consumed with no action, and the home button behaves like back.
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
		// With one entry left, popping would leave a blank screen, so the activity finishes
		// instead.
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
		 * This runs after the logo is set in onCreate, so the nov drawable it sets is the logo
		 * that stays.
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
