/*
 * Lists every category from the database and lets a tap switch that category's visibility flag.
 * onCreate loads the categories with AppDatabaseManager.getAllCats, hands them to CatsAdapter_2
 * and registers a click listener. The listener first writes the new flag to the database through
 * addCatVisible, then flips the item in memory and redraws the list. The "data_change" flag kept
 * through Util is reset to false on each creation and set to true on any tap, so other code can
 * see that visibility changed.
 */
package ma.tangierst.tudo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import ma.tangierst.tudo.adapter.CatsAdapter_2;
import ma.tangierst.tudo.data.CatModel;
import ma.tangierst.tudo.db.AppDatabaseManager;
import ma.tangierst.tudo.util.ThemeUtils;
import ma.tangierst.tudo.util.Util;

public class CatsActivity extends ActionBarActivity {

	Context con;
	CatsAdapter_2 adapter;
private ListView mListView;
private String mTitle = "";
private ActionBar actionBar;
	/**
	 * Looks up the support action bar on the first call and keeps it for later calls. A missing
	 * bar is skipped, and any exception is only printed. onCreate calls this last, after mTitle
	 * has been read from tab_titles.
	 */
	public void restoreActionBar() {
		try{
			if (actionBar == null){
				actionBar = getSupportActionBar();
			}
	        if (actionBar!=null){
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setLogo(R.drawable.action_bar_logo);
			actionBar.setTitle(mTitle);
	        }
		} catch (Exception e){e.printStackTrace();}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.onActivityCreateSetTheme(this);

		setContentView(R.layout.activity_cats);


		con = this;
		Util.setBoolean("data_change", false);
		mListView = (ListView) findViewById(R.id.cat_list);
		List<CatModel> temp = AppDatabaseManager.getAllCats(this);
		
		String[] nav_titles = getResources().getStringArray(R.array.tab_titles);
		// mTitle must be set before restoreActionBar runs, because that method applies it as the
		// title.
		mTitle  = nav_titles[0];
		
		CatModel[] models_array=new CatModel[temp.size()];
		temp.toArray(models_array);
		adapter = new CatsAdapter_2(this);

		adapter.setMessages(temp);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int pos,
		            long id) {
		    try{
		    	Util.setBoolean("data_change", true);
		    	// The database is written from the current flag before the flag is flipped. For
		    	// example, an item with isVisible true stores 0 and then becomes false.
		    	if(adapter.items.get(pos).isVisible)
		    	AppDatabaseManager.addCatVisible(adapter.items.get(pos).id, con, 0);
		    	else AppDatabaseManager.addCatVisible(adapter.items.get(pos).id, con, 1);
		    	
		    	adapter.items.get(pos).isVisible = !adapter.items.get(pos).isVisible;
		    	adapter.notifyDataSetChanged();
		        
		    } catch (Exception ex){ex.printStackTrace();}
		    }
		});
		
restoreActionBar();

	}

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		return false;
	}
}
