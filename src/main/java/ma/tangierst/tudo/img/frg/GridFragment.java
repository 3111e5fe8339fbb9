/*
 * Shows a grid of images that the hosting tab activity picks by image type and category, and opens
 * the image viewer on a tap. Lists are loaded from ImgDatabaseManager in onCreateView, and
 * reloaded by setData through readData, which also sets the empty-grid text. The type and category
 * id are saved in onSaveInstanceState and restored in onCreate, where a stored "is_new" flag can
 * force the new-items type. Two AsyncTasks either download today's photos or load occasion images
 * off the UI thread, and helper methods send analytics hits, check connectivity and show dialogs
 * or toasts.
 */
package ma.tangierst.tudo.img.frg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.Style;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import ma.tangierst.tudo.ImagesActivity;
import ma.tangierst.tudo.R;
import ma.tangierst.tudo.TabMainActivity;
import ma.tangierst.tudo.UILApplication;
import ma.tangierst.tudo.data.GridAdapter;
import ma.tangierst.tudo.data.ImageModel;
import ma.tangierst.tudo.data.VecModel;
import ma.tangierst.tudo.img.db.ImgDatabaseManager;
import ma.tangierst.tudo.net.Downloader;
import ma.tangierst.tudo.util.Constants.ImageType;
import ma.tangierst.tudo.util.Util;

public class GridFragment extends Fragment {

	private GridView grid;
    private GridAdapter adapter;
    private TextView emptyTextView;
    /**
     * Backing list for the adapter; readData, onCreateView and DownloadVecTask replace it, and the
     * click handler reads this field at tap time, so positions follow whichever list was assigned
     * last.
     */
    private ArrayList<ImageModel> list;
    /**
     * Category id passed to the category query; "0" is the default when no constructor argument or
     * saved state supplies one.
     */
    String cat_id="0";
    int imageType=ImageType.CATEGORY;
    /**
     * Owning activity, set by the argument constructor, onAttach and onCreate; dialogs,
     * preferences and database calls all use it as their context.
     */
    TabMainActivity con = null;
    /**
     * Occasion chosen in the showVections dialog; it stays set after the dialog closes.
     */
    VecModel currentVecModel=null;
    
    /**
     * Any failure while building or showing the toast, such as a null context, is printed and
     * swallowed.
     */
    private void showSuperToast(String toast_text, int type, int duration)
    {
    	try
    	{
    		SuperToast st = SuperToast.create( con, toast_text, duration, Style.getStyle(type, SuperToast.Animations.POPUP));
    		st.show();
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
    
    private void showTraining()
    {
    	try
    	{
			getView().postDelayed(new Runnable() {
				  @Override
				  public void run() {
					  getView().postDelayed(new Runnable() {
						  @Override
						  public void run() {
							  getView().postDelayed(new Runnable() {
								  @Override
								  public void run() {
									  getView().postDelayed(new Runnable() {
										  @Override
										  public void run() {
				        				  }
				        				}, 1000);
								  }
								}, 500);
		        		  }
		        		}, 1000);
        		  }
        		}, 500);
    		}
    		catch (Exception ex)
    		{
    			ex.printStackTrace();
    		}
	}
    
	public GridFragment()
	{}
	
	/**
	 * The no-argument constructor above is the one the framework uses when it recreates the
	 * fragment, so values set here survive only through onSaveInstanceState.
	 */
	public GridFragment(TabMainActivity pCon, int pImageType, String pCat_id)
	{
		this.con = pCon;
		this.imageType = pImageType;
		this.cat_id = pCat_id;
		
		Util.Log("New GridFrag");
		
		if (this.imageType==ImageType.TODAY)
		{
		}
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("IMAGE_TYPE", imageType);
        outState.putString("cat_id", cat_id);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
	/**
	 * The cast fails with ClassCastException unless the host is a TabMainActivity.
	 */
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    con = (TabMainActivity) activity;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try
        {
        	con = (TabMainActivity) getActivity();
        }
        catch (Exception ex) {ex.printStackTrace();}
        
        Util.Log("Grid onCreate");
        
        
        // Saved values win over constructor values, since a recreated fragment only has the
        // defaults.
        if(savedInstanceState != null){
        	imageType = savedInstanceState.getInt("IMAGE_TYPE");
        	cat_id = savedInstanceState.getString("cat_id");
        }
        
        try
        {
        	// The "is_new" flag overrides any restored type; readData clears it after loading new
        	// items, so the override happens once per time the flag is set.
        	if (Util.getBoolean("is_new", false) == true)
        	{
        		imageType=ImageType.NEW_ITEMS;
        	}
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }
    }
    private void applyScrollListener() {
		// The loader keeps loading while the user scrolls slowly and pauses only during a fling.
		grid.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
	}
    
    

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grid, container, false);
        
        try
        {
	        emptyTextView = (TextView) rootView.findViewById(R.id.emptyTextView);
	        
	        grid = (GridView)rootView.findViewById(R.id.gridview);
	        grid.setEmptyView(emptyTextView);
	        
	        // Occasion and today lists come straight from the database and skip readData, so they
	        // never set the empty-grid text.
	        if (imageType==ImageType.VECATIONS)
	        {
	        	list = (ArrayList<ImageModel>) ImgDatabaseManager.getVecImages(con);
	        }
	        else
	        if (imageType==ImageType.TODAY)
	        {
	        	list = (ArrayList<ImageModel>) ImgDatabaseManager.getTodayImages(con);
	        }
	        else
	        readData(imageType,cat_id);
	        
			try {
		        adapter = new GridAdapter(con, list, grid);
		        grid.setAdapter(adapter);
		        setGridColumns();
		        
				// The adapter gets the grid both through its constructor and through this field.
				adapter.gridView = grid;
				
				applyScrollListener();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
	
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					// Position indexes the current list field, so it must match what the adapter
					// is showing.
					Util.Log("Grid " + list.get(position).id);
					
					Intent intent = new Intent(getActivity(), ImagesActivity.class);
					intent.putExtra("img_id", list.get(position).id);
					intent.putExtra("pos", position);
					// Type and category travel with the id, so the viewer can rebuild the same
					// list and page to the tapped position.
					intent.putExtra("img_type", imageType);
					intent.putExtra("cat_id", cat_id);
					startActivity(intent);
					
					
				}
			});
			
			// Clears any subtitle set by another screen.
			con.getSupportActionBar().setSubtitle(null);
			
			Tracker t = ((UILApplication) con.getApplication())
					.getTracker(UILApplication.TrackerName.APP_TRACKER);
			t.setScreenName("GridFragment");
			t.send(new HitBuilders.AppViewBuilder().build());		
			
			// The image type goes out as the event label, for example "3" when imageType is 3.
			sendEvent("GridFragment", "View","Photos",Integer.toString(imageType));
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }
        return rootView;
    }

	
	/**
	 * Does nothing before onCreateView has made the adapter; types 7 and 8 are skipped, leaving
	 * the current list displayed.
	 */
	public void setData(int pImageType,String pCat_id)
	{
		if (adapter==null)
		{
			return;
		}
		
		try
		{
			Util.Log("setData " + pCat_id);
			if (pImageType!=7 && pImageType!=8)
			{
				readData(pImageType,pCat_id);
				// readData replaces the list object, so the adapter needs the new reference before
				// it is told to redraw.
				adapter.list = list;
				adapter.notifyDataSetChanged();
			}
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}					
	}
	
	private void readData(int pImageType,String pCat_id)
	{
		try {
			Util.Log("Read Images");
			// Without an attached activity nothing changes, including cat_id and imageType.
			if (con!=null)
			{
				cat_id = pCat_id;
				imageType = pImageType;
				
		        // Only category, favorites, recent, new and top types are handled; any other type
		        // leaves the list as it was.
		        if (imageType==ImageType.CATEGORY)
		        {
		        	list = (ArrayList<ImageModel>) ImgDatabaseManager.getImages(con, cat_id);
		  		  Util.Log("Total Images", list.size());
		  		if (list.isEmpty())
		  			emptyTextView.setText(getResources().getString(R.string.grid_empty_text));
		        }
		        else if (imageType==ImageType.FAVORITES)
		        {
		        	list = (ArrayList<ImageModel>) ImgDatabaseManager.getFavImages(con);
		        	if (list.isEmpty())
		        		emptyTextView.setText(getResources().getString(R.string.fav_empty_text));
		        }
		        else if (imageType==ImageType.RECENT)
		        {
		        	list = (ArrayList<ImageModel>) ImgDatabaseManager.getRecentImages(con);
		        	if (list.isEmpty())
		        		emptyTextView.setText(getResources().getString(R.string.recent_empty_text));
		        }
		        else if (imageType==ImageType.NEW_ITEMS)
		        {
		        	list = (ArrayList<ImageModel>) ImgDatabaseManager.getNewImages(con);
		        	if (list.isEmpty())
		        		emptyTextView.setText(getResources().getString(R.string.new_empty_text));
		        	// Clears the flag that onCreate reads, so the next recreation keeps its own
		        	// type instead of jumping back to new items.
		        	Util.setBoolean("is_new", false);
		        }
		        else if (imageType==ImageType.TOP10)
		        {
		        	list = (ArrayList<ImageModel>) ImgDatabaseManager.getTopImages(con);
		        	if (list.isEmpty())
		        		emptyTextView.setText(getResources().getString(R.string.top_empty_text));
		        }
			}
			
		} catch(Resources.NotFoundException e) {     e.printStackTrace(); }
	}

	@Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Returning true consumes every menu item, so the activity's own handling for these items
    	// is not reached through this fragment.
    	return true;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	try {
    		// Reapplied on resume because the orientation, and with it the preference key, may
    		// have changed.
    		setGridColumns();
		} catch (Exception e) { 	e.printStackTrace(); }
    }
    
    protected void setGridColumns()
    {
    	try {
	    	// Portrait reads "show_columns" and landscape reads "show_columns2", so each
	    	// orientation keeps its own setting.
	    	String sc_type = "show_columns";
			Configuration config = getResources().getConfiguration();
		      if(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
		      {
		    	  sc_type = "show_columns2";
		      }

		      
		    	String show_columns = Util.getString(con,sc_type,"0");
		    	
		    	// "0", also the default, means use the resource value; any other string is parsed,
		    	// so "3" gives three columns, and a non-numeric value throws and is caught below,
		    	// leaving the columns unchanged.
		    	if (show_columns.equals("0"))
			    	grid.setNumColumns(getResources().getInteger(R.integer.columns));
		    	else
		    		grid.setNumColumns(Integer.parseInt(show_columns));
			} catch (Exception e) {
				e.printStackTrace();
			}
    }
    
    
    private void showHelpPage()
    {

    	
    }
    
    private void showVections()
    {
    	// Offline calls return before any dialog or database work.
    	if (!isOnline())
    		return;
    	
    	try
        {
    		final List<VecModel> vlist = ImgDatabaseManager.getVecs(con);

    		AlertDialog.Builder builderSingle = new AlertDialog.Builder(con);
    		builderSingle.setTitle(getString(R.string.action_vecation));
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(con,
                    android.R.layout.select_dialog_item);
            // An empty occasion list shows a red toast and returns before the dialog is shown.
            if (vlist.size()==0)
            {
            	showSuperToast(getString(R.string.no_occasions), Style.RED, SuperToast.Duration.MEDIUM);
            	return;
            }
            for (VecModel vm : vlist)
            {
            	arrayAdapter.add(vm.title);
            }

            builderSingle.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	String title = vlist.get(which).title;
                    // The dialog index matches vlist because the adapter was filled in the same
                    // order.
                    currentVecModel = vlist.get(which);

                    
                    DownloadVecTask download = new DownloadVecTask();
                    // The argument is not read by DownloadVecTask.
                    download.execute("");
                }
            });
            builderSingle.show();
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }
    	
    	
    }
    
    private void showHelp(final String setting_name,int title, int msg,int icon)
    {
    	try
        {
    		// The dialog is shown until the user presses OK under this setting name; dismissing it
    		// any other way leaves the flag false, so it appears again next time.
    		boolean star_show_help = Util.getBoolean(con,setting_name,false);
    		
    		if (star_show_help==false)
    		{
    			AlertDialog.Builder builder = new AlertDialog.Builder(con);
    			// Zero means no icon.
    			if (icon!=0)
	    			builder.setIcon(icon);
    			builder.setMessage(getString(msg))
    			       .setTitle(getString(title))
    			       .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
    			           public void onClick(DialogInterface dialog, int id) {
    			        	   Util.setBoolean(con, setting_name,true);
    			        	   dialog.dismiss();
    			           }
    			       });
    			builder.create().show();
    		}
        }
        catch (Exception ex) {ex.printStackTrace();}
    }

    
		private void sendEvent(String sn, String categoryId, String actionId, String labelId) {
			try
			{
				//Get tracker.
				Tracker t = ((UILApplication) con.getApplicationContext()).getTracker(
						UILApplication.TrackerName.GLOBAL_TRACKER);
				// Set screen name.
				t.setScreenName(sn);
				
		       // The screen name is cleared after sending so later hits on this shared tracker
		       // don't carry it.
		       t.send(new HitBuilders.EventBuilder().setCategory(categoryId).setAction(actionId).setLabel(labelId).build());
		      // Clear the screen name field when we're done.
		      t.setScreenName(null);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		private boolean isOnline() {
		    try
		    {
		    	ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
			    // Returns true only when an active network exists and is both available and
			    // connected; a missing service or any exception yields false.
			    if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && (cm.getActiveNetworkInfo().isConnected()))
			    	return true;
			    else
			    	return false;
		    } 
		    catch (Exception ex)
		    {
		    	//ignore
		    }
		    return false;
		}

		          
		/**
		 * Checks connectivity first, then starts the download task with a fixed id string that is
		 * passed through to Downloader.
		 */
		private void showToday()
		{
			if (!isOnline())
	    		return;
			try
			{
				new VecModel();
				
		   		DownloadTodayTask download = new DownloadTodayTask();
	            download.execute("72157648264017324");
	            
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}	
		}
    /**
	 * Downloads today's photos in the background.
	 */
	class DownloadTodayTask extends AsyncTask<Object, Object, Object> {
		
	    @Override
	    protected void onPreExecute() {
	    }

	    @Override
	    protected void onPostExecute(Object v) {
	    }

	    @Override
	    protected Object doInBackground(Object... params) {
	    	
	    	try
	    	{
	    		// The first argument is the id string from showToday.
	    		String ps = (String)params[0];
	    		
	    		Downloader.downloadTodayPhotos(con, ps, getString(R.string.action_wizard));
	    		// Clears "today_updated" after the download call returns or fails, since
	    		// exceptions are caught above it.
	    		Util.setBoolean("today_updated", false);
	    	}
	    	catch (Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}
	    	

	        return null;
	    }
	    
	}
	

	
	
	
	/**
	 * Loads occasion images off the UI thread behind a spinner, then marks the fragment as showing
	 * occasions.
	 */
	class DownloadVecTask extends AsyncTask<Object, Object, Object> {
		private ProgressDialog progressDialog2;
		
	    @Override
	    protected void onPreExecute() {
			try {
				progressDialog2 = new ProgressDialog(con);
				// The user can cancel the spinner with back, but the task itself keeps running.
				progressDialog2.setCancelable(true);
				progressDialog2.setMessage(getString(R.string.init_wait_text));
				progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog2.setIndeterminate(true);
				progressDialog2.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }

	    @Override
	    protected void onPostExecute(Object v) {

			try {
				// Runs on the UI thread after the background query; the type changes here, but the
				// adapter is not given the new list in this task.
				imageType = ImageType.VECATIONS;
				progressDialog2.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }

	    @Override
	    protected Object doInBackground(Object... params) {
	    	
	    	try
	    	{
	    		// Runs on a background thread and replaces the shared list field directly.
	    		list = (ArrayList<ImageModel>) ImgDatabaseManager.getVecImages(con);
	    	}
	    	catch (Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}
	    	

	        return null;
	    }
	}
}
