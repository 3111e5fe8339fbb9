/*
 * Shows the navigation menu strings, each with an icon chosen by row position from a fixed list of
 * theme attributes for the current theme. Rows are inflated once and reused through a ViewHolder
 * kept in the row's tag.
 */
package ma.tangierst.tudo.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ma.tangierst.tudo.R;
import ma.tangierst.tudo.util.ThemeUtils;

public class NavigationAdapter extends ArrayAdapter<String> {
	  private final ActionBarActivity context;
	  private final String[] values;

	  public NavigationAdapter(Context context, String[] values) {
	    super(context, R.layout.navigation_list_item, values);
	    this.context = (ActionBarActivity) context;
	    this.values = values;
	  }

	  static class ViewHolder {
	    public TextView text;
	    public ImageView image;
	  }

	  @Override
	  public View getView(int position, View rowView, ViewGroup parent) {
	    if (rowView == null) {
	    		
	      LayoutInflater inflater = context.getLayoutInflater();
	      rowView = inflater.inflate(R.layout.navigation_list_item, null);	
	      // configure view holder
	      ViewHolder viewHolder = new ViewHolder();
	      viewHolder.text = (TextView) rowView.findViewById(R.id.label);
	      viewHolder.image = (ImageView) rowView.findViewById(R.id.icon);
	      rowView.setTag(viewHolder);
	    }

	    // fill data
	    ViewHolder holder = (ViewHolder) rowView.getTag();
	 
	    String s = values[position];
	    
	    int theme_id = ThemeUtils.getTheme();
	    // Index order follows the rows: position 0 gets mailIcon, 2 gets playIcon and 6 gets
	    // helpIcon, and mailIcon appears at both 0 and 3.
	    final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
	       theme_id, new int[] { R.attr.mailIcon, R.attr.shareIcon,R.attr.playIcon,R.attr.mailIcon,R.attr.infoIcon,R.attr.settingIcon,R.attr.helpIcon });
	    
	     int mDrawableResId = R.attr.shareIcon;
	     // The row position is used directly as the attribute index; an attribute the theme leaves
	     // unset yields the default.
	     mDrawableResId = styledAttributes.getResourceId(position, R.attr.shareIcon);  
	     holder.image.setImageResource(mDrawableResId);
	     // Recycled once the id is read, because a TypedArray must not be used after recycle.
	     styledAttributes.recycle();  
				
				// Set option list name
				holder.text.setText(s);
	   
	    return rowView;
	  }
	  
	}
