/*
 * Shows a list of share targets and returns the tapped one to the caller. populateShareList pairs
 * each title from share_img_titles with an icon resolved from the shareIcon, copyIcon and fbIcon
 * attributes of Theme_Day. ShareListArrayAdapter draws each row, reusing row views through a
 * ViewHolder. A tap returns the row position as an int extra under RESULT_CONTRYCODE with
 * RESULT_OK and finishes.
 */
package ma.tangierst.tudo;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends ListActivity {
	private List<ShareItem> shareList;
	/**
	 * The key under which the chosen row index is returned.
	 */
	public static String RESULT_CONTRYCODE = "countrycode";
	private TypedArray share_titles;
	private TypedArray imgs; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		populateShareList();
		
		ArrayAdapter<ShareItem> adapter = new ShareListArrayAdapter(this, shareList);
		
		setListAdapter(adapter);
				
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShareActivity.ShareItem o = (ShareItem) shareList.get(position);
				
				Intent returnIntent = new Intent();
				// The position is the index into share_img_titles, so the caller maps it back by
				// that array's order.
				returnIntent.putExtra(RESULT_CONTRYCODE, position);
				setResult(RESULT_OK, returnIntent);
				// the field is never assigned, so guard before recycling
				if (imgs != null) {
					imgs.recycle();
				}
				finish();
				
			}
		});
	}
	
	private void populateShareList() {
		shareList = new ArrayList<ShareItem>();
		share_titles = getResources().obtainTypedArray(R.array.share_img_titles);

        // This local is separate from the imgs field. Its styles come from Theme_Day whatever the
        // activity's current theme is, and index 0, 1 and 2 hold the three icon attributes.
        TypedArray imgs = getTheme().obtainStyledAttributes(R.style.Theme_Day,new int[] {R.attr.shareIcon, R.attr.copyIcon, R.attr.fbIcon});

		for (int i = 0; i < share_titles.length(); i++) {
			Drawable drawable = getResources().getDrawable(R.drawable.ic_action_facebook_day);
			try{
				// Title i uses attribute i. If resolving it throws, the Facebook day drawable
				// loaded just above is kept.
				int resourceId = imgs.getResourceId( i, R.attr.shareIcon);
				drawable = getResources().getDrawable(resourceId);
			} catch (Exception e){e.printStackTrace();}
			
			shareList.add(new ShareItem(share_titles.getString(i), drawable));
		}
		// Both arrays are recycled only after the loop has read every entry.
		imgs.recycle();
		share_titles.recycle();
	}

	public class ShareListArrayAdapter extends ArrayAdapter<ShareItem> {
		private final Activity context;
		private final List<ShareItem> list;

		public ShareListArrayAdapter(Activity context, List<ShareItem> list) {
			super(context, R.layout.share_list_item, list);
			this.context = context;
			this.list = list;
		}

		class ViewHolder {
			protected ImageView icon;
			protected TextView title;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A row view is inflated only when none is recycled. Its child lookups are stored in
			// the tag, so reused views skip findViewById.
			if (view == null) {
				LayoutInflater inflator = context.getLayoutInflater();
				view = inflator.inflate(R.layout.share_list_item, null);
				final ViewHolder viewHolder = new ViewHolder();
				viewHolder.title = (TextView) view.findViewById(R.id.name);
				viewHolder.icon = (ImageView) view.findViewById(R.id.flag);
				view.setTag(viewHolder);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.title.setText(list.get(position).getTitle());
			holder.icon.setImageDrawable(list.get(position).getIcon());
			return view;
		}
		
	}

	/**
	 * Holds one row's title and icon drawable, exactly as populateShareList built them.
	 */
	public class ShareItem {
		private String title;
		private Drawable icon;

		public ShareItem(String title, Drawable icon) {
			super();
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
}
