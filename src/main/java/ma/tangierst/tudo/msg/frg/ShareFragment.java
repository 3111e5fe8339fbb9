/*
 * Offers share targets as a list dialog and reports the chosen row index to a ShareDialogListener.
 * The listener is the fragment given to the constructor, also kept as the target fragment so
 * onCreate can recover it after recreation. Rows come from a string-array resource chosen by
 * data_type, paired with icons from theme attributes. A click forwards the position and then
 * dismisses the dialog.
 */
package ma.tangierst.tudo.msg.frg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.tangierst.tudo.R;
import ma.tangierst.tudo.util.ThemeUtils;

public class ShareFragment extends DialogFragment {

	
	private List<ShareItem> shareList;
    private TypedArray share_titles;
    private TypedArray imgs;
    public static String RESULT_CONTRYCODE ="countrycode";
    private ListView mListView;
    public  interface ShareDialogListener {
    	void onDialogShareClick(int pos);
    }
    
    MessagePagerFragment2 pager;
   /**
    * 1 selects the message share titles; any other value selects the image titles.
    */
   int data_type=1;
    ShareDialogListener mListener;

	public ShareFragment() {
		 
	}

	/**
	 * pager is kept as the target fragment and data_type in the saved state, so onCreate restores
	 * both after recreation via the no-arg constructor.
	 */
	public ShareFragment(Fragment pager,int pDataType) { 
		data_type=pDataType;
		mListener = (ShareDialogListener) pager;
		setTargetFragment(pager, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Passing the current value as the default keeps it when the key is missing.
			data_type = savedInstanceState.getInt("data_type", data_type);
			// The target fragment must implement ShareDialogListener, or this cast throws.
			mListener = (ShareDialogListener) getTargetFragment();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("data_type", data_type);
	}

	 

	/**
	 * Builds an AlertDialog variant of the same rows with the Theme_Day_Dialog style; a pick
	 * forwards the row index "which" to mListener and closes the dialog.
	 */
	public Dialog onCreateDialogs(Bundle savedInstanceState) {
		populateShareList();
        
		final ArrayAdapter<ShareItem> adapter = new ShareListArrayAdapter(
                getActivity(), shareList);
		 AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_Day_Dialog));
		 builder.setTitle(getString(R.string.share_via))
		 .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                    // User cancelled the dialog
	                }
	            })
		 .setAdapter(adapter, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int which) {
	            	   mListener.onDialogShareClick(which);
	            	   dialog.dismiss();
	            	    
	               }
	           });
		 
		return builder.create();
		
	}
 
	/**
	 * Rebuilds shareList from scratch on each call, so repeated calls do not duplicate rows.
	 */
	private void populateShareList() {
        shareList = new ArrayList<ShareItem>();
        if (data_type==1) {
			share_titles = getResources().obtainTypedArray(R.array.share_msg_titles);
		} else {
			share_titles = getResources().obtainTypedArray(R.array.share_img_titles);
		}
        
        int theme = ThemeUtils.getTheme();
        // The requested attributes are resolved in this order: index 0 WhatsApp, 1 Facebook, 2
        // copy, 3 share. Row i takes the icon at the same index.
        final TypedArray attrs = getActivity().getTheme().obtainStyledAttributes(theme, new int[] { R.attr.whatsAppIcon,R.attr.fbIcon,R.attr.copyIcon, R.attr.shareIcon });
       
        
        // Example: the title at index 1 gets the fbIcon attribute's drawable. If the lookup or the
        // load throws, the Facebook drawable chosen before the try stays.
        for (int i = 0; i < share_titles.length(); i++){
        	Drawable icon=getResources().getDrawable(R.drawable.ic_action_facebook_day);
        	int defaultIconAttr=R.attr.shareIcon;
        	try
        	{
        		defaultIconAttr=attrs.getResourceId(i, defaultIconAttr);
        		icon=getResources().getDrawable(defaultIconAttr);
        	}
        	catch(Exception ex)
        	{
        		ex.printStackTrace();
        	}
        	shareList.add(new ShareItem(share_titles.getString(i), icon));
        }
        // Both TypedArrays are recycled only after the loop, because the rows already hold plain
        // strings and drawables taken from them.
        try
        {
        	attrs.recycle();
        	share_titles.recycle();
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
 
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		 
		View view=inflater.inflate(R.layout.fragment_share, container);
		mListView = (ListView) view.findViewById(R.id.listView1);
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		// If the font asset cannot be loaded, the exception is printed and the title keeps its
		// default typeface.
		try
		{Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"fonts/stc.otf");
		title.setTypeface(type);}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		title.setText(getString(R.string.share_via));
		populateShareList();						 
		final ArrayAdapter<ShareItem> adapter = new ShareListArrayAdapter(
                getActivity(), shareList);

				mListView.setAdapter(adapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The listener may be null, for example after recreation without a target;
						// the dialog is dismissed either way.
						if(mListener!=null){
					   mListener.onDialogShareClick(position);
						}
	            	   getDialog().dismiss();
					}
				});
		
		
        return view;
	}
	
	/**
	 * Immutable row model pairing a display title with its icon.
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
     * Renders ShareItem rows into share_list_item views, reusing recycled rows through a
     * ViewHolder.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // The layout is inflated only when no recycled view is offered; the holder is stored
            // as the view's tag, so reuse skips findViewById.
            if (convertView == null) {
                LayoutInflater inflator = context.getLayoutInflater();
                view = inflator.inflate(R.layout.share_list_item, null);
                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.title = (TextView) view.findViewById(R.id.name);
                viewHolder.icon=(ImageView) view.findViewById(R.id.flag);
                view.setTag(viewHolder);
            } else {
                view = convertView;
            }
            
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.title.setText(list.get(position).getTitle());
            holder.icon.setImageDrawable(list.get(position).getIcon());
            return view;
        }
        
    }
	
	 
}
