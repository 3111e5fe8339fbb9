/*
 * Shows an information dialog listing themed entries; tapping one reports a code to the host
 * through InfoDialogListener and closes the dialog. onCreateView inflates the layout and styles
 * the title with an asset font and the fifth navigation title. It then calls populateInfoList to
 * build ShareItem rows and binds them to the ListView through ShareListArrayAdapter.
 * onActivityCreated takes the host activity as the listener, and onResume initializes the +1
 * button that onCreateView looked up.
 */
package ma.tangierst.tudo.msg.frg;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.plus.PlusOneButton;

import java.util.ArrayList;
import java.util.List;

import ma.tangierst.tudo.R;
import ma.tangierst.tudo.util.ThemeUtils;
import ma.tangierst.tudo.util.Util;

public class InfoFragment extends DialogFragment{
    public static String RESULT_CONTRYCODE = "countrycode";
    InfoDialogListener mListener;
    private ListView mListView;
    private List<ShareItem> infoList;
    private TypedArray info_list;
    private TypedArray imgs;
    private PlusOneButton mPlusOneButton;
	private static final int PLUS_ONE_REQUEST_CODE = 0;
    public interface InfoDialogListener {
	        public void onDialogInfoClick(int id);
	    }
	/**
	 * Builds one ShareItem per entry of R.array.info_list, pairing title i with the i-th icon
	 * attribute, resolved against the style from ThemeUtils.getTheme(). Each row starts with the
	 * day Facebook drawable; a successful lookup replaces it with the themed icon, and row 0 is
	 * then overridden with the night rate drawable. If the lookup throws, the exception is logged
	 * and the row keeps the last icon assigned, so a title is never dropped.
	 */
	private void populateInfoList() {

        infoList = new ArrayList<ShareItem>();
        info_list = getResources().obtainTypedArray(R.array.info_list);
        int theme = ThemeUtils.getTheme();
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(
        		theme, new int[]{
        				R.attr.fav1Icon,
        				R.attr.fbIcon,
        				R.attr.shareIcon,
        				R.attr.playIcon,
        				R.attr.mailIcon,
        		});

        for (int i = 0; i < info_list.length() ; i++) {
        	Drawable icon = getResources().getDrawable(R.drawable.ic_action_facebook_day);
        	int defaultIcon = R.attr.shareIcon;
            try {
            	// When the style leaves attribute i undefined, getResourceId returns the given
            	// default, R.attr.shareIcon.
            	defaultIcon = a.getResourceId(i, defaultIcon);
	        	icon = getResources().getDrawable(defaultIcon);
	        	
	        	if (i == 0)
	        		icon = getResources().getDrawable(R.drawable.ic_action_rate_night);
	        	
            } catch (Exception e) {
            	e.printStackTrace();
			}
        	 infoList.add(new ShareItem(info_list.getString(i),
        			 icon));
		}
        // Releases the styled attributes and the titles.
        a.recycle();
        info_list.recycle();
    }
	
	/**
	 * Row model: a title and the drawable shown beside it.
	 */
	public class ShareItem {
		private String title;
		private Drawable icon;

		public ShareItem(String title, Drawable icon) {
			this.title = title;
			this.icon = icon;
		}

		public String getTitle() {
			return title;
		}

		public Drawable getIcon() {
			return icon;
		}
	}
	
	/**
	 * Binds ShareItem rows to share_list_item views, reading from the same list it hands to
	 * ArrayAdapter.
	 */
	public class ShareListArrayAdapter extends ArrayAdapter<ShareItem> {
	
	    private final Activity context;
	    private final List<ShareItem> list;
	 
	    public ShareListArrayAdapter(Activity context, List<ShareItem> list) {
	        super(context, R.layout.share_list_item, list);
	        this.context = context;
	        this.list = list;
	    }
	 
	    class ViewHolder {
	        protected TextView title;
	        protected ImageView icon;
	    }

	    /**
	     * Reuses a recycled row when one is passed in and caches its TextView and ImageView in a
	     * ViewHolder tag, so findViewById runs only when a row is first inflated. Title and icon
	     * are set from the position on every call, so recycled rows never show stale data.
	     */
	    @Override
	    public View getView(int position, View view, ViewGroup parent) {
	        View rowView = view;
	       if (rowView == null) {
	            LayoutInflater inflater = context.getLayoutInflater();
	            rowView = inflater.inflate(R.layout.share_list_item, null);
	            // configure view holder
	            ViewHolder viewHolder = new ViewHolder();
	            viewHolder.title = (TextView) rowView.findViewById(R.id.name);
	            viewHolder.icon = (ImageView) rowView.findViewById(R.id.flag);
	            rowView.setTag(viewHolder);
	        }
	        // fill data
	        ViewHolder holder = (ViewHolder) rowView.getTag();
	        String s = list.get(position).getTitle();
	        holder.title.setText(s);
	        holder.icon.setImageDrawable(list.get(position).getIcon());
	        return rowView;
	    }
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Same +1 setup as in the exit dialog: it relies on mPlusOneButton from onCreateView and
		// logs any failure instead of letting resume fail.
		try{
			String pn = getActivity().getPackageName();
			mPlusOneButton.initialize("https://play.google.com/store/apps/details?id="+pn, new PlusOneButton.OnPlusOneClickListener() {
	             @Override
	             public void onPlusOneClick(Intent intent) {
	                 // Handle the Intent
	                 try{
	                	 Util.Log("Recommend");
		                 startActivityForResult(intent, 10);
	                 }catch (Exception e){
	                	 e.printStackTrace(); 
	                 }
	             }
	         });
			Util.Log("Plus Init");
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Shares the application context through the static Util.con, the same field the exit
	    // dialog sets.
	    Util.con = (getActivity().getApplicationContext());
	    Intent i = new Intent();
	}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // Verify that the host activity implements the callback interface
	    try {
	    	// On a host without InfoDialogListener the cast throws, the error is logged and
	    	// mListener stays null; list taps then only close the dialog.
	    	mListener = (InfoDialogListener) getActivity();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	      View view = inflater.inflate(R.layout.fragment_info, container);
	      // The whole setup sits in one try, so if a step throws, later steps are skipped and the
	      // view is still returned as built so far.
	      try{
	    	  mListView = (ListView) view.findViewById(R.id.listView1);
		        
		        TextView title = (TextView) view.findViewById(R.id.dialog_title);
		        mPlusOneButton = (PlusOneButton) view.findViewById(R.id.plus_one_button);
		        
		        String[] nav_titles = getResources().getStringArray(R.array.nav_titles);
		        try{
		        	 // If the asset font cannot be loaded, the title keeps its default typeface.
		        	 Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"fonts/stc.otf");
				     title.setTypeface(type);
		        }catch (Exception e) {
		        	e.printStackTrace();
				}
		       
		        // The fifth entry (index 4) of nav_titles becomes the dialog title.
		        title.setText(nav_titles[4]);
		        
		      //get buttons 
		        View btn_exit = view.findViewById(R.id.button1);
		        btn_exit.setOnClickListener(new View.OnClickListener() {
			            public void onClick(View v) {
			            	try{
			            		getDialog().dismiss();
			            	}catch (Exception e) {
			            		e.printStackTrace();
							}
			                
			            }
			        });
		        // Must run before the adapter is built, since it creates infoList.
		        populateInfoList();
		        ArrayAdapter<ShareItem> adapter = new ShareListArrayAdapter(getActivity(), infoList);
		        mListView.setAdapter(adapter);
		        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            @Override
		            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		            	if (mListener == null) {
		            		getDialog().dismiss();
		            		return;
		            	}
		            	
		            	// Action codes 1003-1007 are reported back to the host activity
		            	switch (position) {
						// Each position maps to 1003 plus the position, e.g. row 2 sends 1005;
						// positions above 4 send nothing. Codes 1003 to 1005 also come from the
						// exit dialog's buttons, so a host tells them apart by which callback
						// fires.
						case 0:
							mListener.onDialogInfoClick(1003);
		            		break;
		            	case 1:
			                
			            	mListener.onDialogInfoClick(1004);  
		            		break;
		            		
		            	case 2:
		            	 	mListener.onDialogInfoClick(1005);  
		            		break;
		            		
		            	case 3:
		            		mListener.onDialogInfoClick(1006); 
		            		break;
		            		
		            	case 4:
		            		mListener.onDialogInfoClick(1007);
		            		break;
		            	default:
		            		break;
		            		
						}
		            	// The dialog closes after the callback returns, whatever position was
		            	// tapped.
		            	getDialog().dismiss();
		            }
		        });
	         
	      }catch (Exception e) {
	    	 e.printStackTrace();
	      }
	  
	      return view;
	  }
	
	
	

}
