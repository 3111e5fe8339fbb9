/*
 * Binds a list of CatModel items to list rows and shows each item's title in a TextView that uses
 * a font loaded from the app assets. Each row is inflated from cat_list_item only once, and later
 * reuse reads the TextView from a ViewHolder kept in the row's tag, so no view lookups are
 * repeated.
 */
package ma.tangierst.tudo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ma.tangierst.tudo.R;
import ma.tangierst.tudo.data.CatModel;

public class CatsAdapter extends ArrayAdapter<CatModel> {
	private final ActionBarActivity context;
	   private final List<CatModel> values;

	  public CatsAdapter(Context context, List<CatModel> values) {
		  super(context, R.layout.navigation_list_item, values);
		  // The cast means the adapter must be built with an ActionBarActivity; any other Context
		  // throws ClassCastException here.
		  this.context = (ActionBarActivity) context;
		  this.values = values;
		 
	  }

	  /**
	   * Cached in the row's tag so a recycled row skips findViewById.
	   */
	  static class ViewHolder {
		  public TextView text;

	  }

	  @Override
	  public View getView(int position, View rowView, ViewGroup parent) {
		  if (rowView == null) { 
			  LayoutInflater inflater = context.getLayoutInflater();
			  rowView = inflater.inflate(R.layout.cat_list_item, null);
			  // configure view holder
			  ViewHolder viewHolder = new ViewHolder();
		      viewHolder.text = (TextView) rowView.findViewById(R.id.label);
		      rowView.setTag(viewHolder);
		  }

		  // fill data
		  ViewHolder holder = (ViewHolder) rowView.getTag();
		  String s = values.get(position).title;
		  try 
		    {
		     // The typeface is created from assets on every bind; if loading fails, the stack
		     // trace is printed and the title is still set in the default font.
		     Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/stc.otf"); 
		     holder.text.setTypeface(type);
		    } catch (Exception e) 
		    {
		     e.printStackTrace();
		    }
		  holder.text.setText(s);

			return rowView;
	}
}
