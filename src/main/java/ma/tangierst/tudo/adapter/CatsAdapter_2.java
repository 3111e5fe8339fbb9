/*
 * Backs a list with categories handed over through setMessages, showing each title in the asset
 * font and a tick icon that reflects the item's isVisible flag. items starts null, so setMessages
 * must run before the list asks for a count or a view. A private helper writes an item's
 * visibility to the database as 1 or 0, swaps its icon and flips the in-memory flag.
 */
package ma.tangierst.tudo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

import ma.tangierst.tudo.R;
import ma.tangierst.tudo.data.CatModel;
import ma.tangierst.tudo.db.AppDatabaseManager;
import ma.tangierst.tudo.util.Util;

public class CatsAdapter_2 extends BaseAdapter {
	Context context = null;
	public List<CatModel> items;
	public CatsAdapter_2(Context c) {
		 context=c;
	}
	/**
	 * Keeps the caller's list by reference and does not call notifyDataSetChanged itself.
	 */
	public void setMessages(List<CatModel> l)
	{
		items = l;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {		
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	Random random = new Random();

	@SuppressWarnings("unused")
	private int getRand() {
		int min = 1;
		int max = 255;

		// nextInt(255) gives 0 to 254, and adding 1 gives the range 1 to 255 inclusive.
		int i1 = random.nextInt(max - min + 1) + min;

		return i1;
	}

	@Override
	public View getView(int pos, View new_view, ViewGroup parent) {
		View ret = new_view;
		final int p= pos;
		LinearLayout res;
		ImageView check;
		TextView t;
		if (ret == null) {
			// Inflating against parent with attach false gives the row the parent's layout params
			// without adding it, and the context must be an Activity for the cast.
			res = (LinearLayout) ((Activity) context).getLayoutInflater()
					.inflate(R.layout.cats_list_item, parent, false);			
			t = (TextView) res.findViewById(R.id.text1);
			check = (ImageView) res.findViewById(R.id.imageButton1);
	     }
		else{
			// No holder is kept, so a recycled row repeats both lookups; the recycled view must be
			// the LinearLayout from this layout.
			res = (LinearLayout) ret;
			t = (TextView) res.findViewById(R.id.text1);
			check = (ImageView) res.findViewById(R.id.imageButton1);
			
		}
		
		// The icon is set on every bind, because a recycled row still shows the previous item's
		// tick.
		if(!items.get(pos).isVisible)
			check.setImageResource(R.drawable.ic_action_tick_off);
		else
			check.setImageResource(R.drawable.ic_action_tick_on);
		
		try 
	    {
	     Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/stc.otf"); 
	     t.setTypeface(type);
	    } catch (Exception e) 
	    {
	     e.printStackTrace();
	    }
		t.setText(items.get(pos).title);	
		// The row's tag carries the model so whoever handles a row can read its item.
		res.setTag(items.get(pos));
		return(res);
	}	
	// toggles the category's visibility in the database and updates its icon
	@SuppressWarnings("unused")
	private void click(ImageView check,int pos)
	{
		Util.Log("Click");
		// The branch reads the old flag: a visible item writes 0 and gets the light cats icon, and
		// the flag is flipped only at the end.
		if(items.get(pos).isVisible)
		{
			try 
			{
			 AppDatabaseManager.addCatVisible(items.get(pos).id, context, 0);
			} catch (Exception e) 
			{
			 e.printStackTrace();
			}
			check.setImageResource(R.drawable.ic_action_cats_light);
		}
		else
		{
			try 
			{
			 AppDatabaseManager.addCatVisible(items.get(pos).id, context, 1);
			} catch (Exception e) 
			{
			 e.printStackTrace();
			}
			check.setImageResource(R.drawable.ic_action_fav);
		}
		items.get(pos).isVisible = !items.get(pos).isVisible;
	}
}
