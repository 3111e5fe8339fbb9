/*
 * Shows MsgModel rows: the message text in the asset font and a favourite icon resolved from the
 * current theme's attributes. Rows are reused through a ViewHolder kept in the row's tag. Tapping
 * the icon writes the new favourite value with AppDatabaseManager, flips the model, sets the
 * data_change preference, swaps the icon and shows a toast. In the favourites list the row is also
 * removed and the list refreshed.
 */
package ma.tangierst.tudo.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.util.Style;

import java.util.List;

import ma.tangierst.tudo.R;
import ma.tangierst.tudo.data.MsgModel;
import ma.tangierst.tudo.db.AppDatabaseManager;
import ma.tangierst.tudo.util.Constants.MsgType;
import ma.tangierst.tudo.util.ThemeUtils;
import ma.tangierst.tudo.util.Util;

public class MessageListAdapter extends ArrayAdapter<MsgModel> {
	private final ActionBarActivity context;
	public List<MsgModel> list ; 
	/**
	 * Compared with MsgType.FAVORITES to decide whether a tap that unfavourites a message also
	 * drops its row.
	 */
	int msgType = 0 ;
	  public MessageListAdapter(Context context, List<MsgModel> vlist,int pMsgType) {
		  super(context, R.layout.message_list_item, vlist);
		  this.context = (ActionBarActivity) context;
		  list = vlist;
		  msgType = pMsgType;
	  }
	  static class ViewHolder {
		  public TextView text;
		  public ImageView set_fav;
	  }
	  @Override
	  public View getView(int pos, View rowView, ViewGroup parent) {
	    View mView = rowView;
	    final int position = pos; 
		  if (mView == null) {
	    		
	    	
	      LayoutInflater inflater = context.getLayoutInflater();
	      mView = inflater.inflate(R.layout.message_list_item, null);
	      // configure view holder
	      final ViewHolder viewHolder = new ViewHolder();
	      viewHolder.text = (TextView) mView.findViewById(R.id.label);
	      viewHolder.set_fav = (ImageView) mView.findViewById(R.id.set_fav);
	      mView.setTag(viewHolder);
	    }
	   
	    // fill data
	    ViewHolder holder = (ViewHolder) mView.getTag();
	    // Final so the click listener acts on this row's message.
	    final MsgModel msg = list.get(pos);
	    
	    
	    try 
	    {
	     Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/stc.otf"); 
	     holder.text.setTypeface(type);
	    } catch (Exception e) 
	    {
	     e.printStackTrace();
	    }
	    holder.text.setText(msg.msg);
	    int theme_id = ThemeUtils.getTheme();
	    // The theme's fav1Icon resolves at index 0 and fav0Icon at index 1.
	    final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
	       theme_id,new int[] { R.attr.fav1Icon,R.attr.fav0Icon });
	    
	     int mDrawableResId = R.attr.fav0Icon;
	     try{
	      // A favourite takes index 0 and any other message takes index 1; if the theme leaves it
	      // unset, the default is returned.
	      mDrawableResId = list.get(position).isFav?styledAttributes.getResourceId(0, R.attr.fav0Icon):styledAttributes.getResourceId(1, R.attr.fav0Icon) ;
	     holder.set_fav.setImageResource(mDrawableResId);
	     styledAttributes.recycle(); 
	     }
	     catch (Exception e) {
			e.printStackTrace();
		}
	    // A new listener is set on every bind, so a recycled row acts on its current position and
	    // not on an older one.
	    holder.set_fav.setOnClickListener(new View.OnClickListener(){

	    	 @Override
	    	 public void onClick(View v) {
	    	  
	    	  Util.setBoolean("data_change", true);
	    	  // Worked from the old state, so a favourite writes 0 before the flag is flipped to
	    	  // false.
	    	  int new_val = msg.isFav?0:1;
	    	  AppDatabaseManager.setFavorite(msg.id,context, new_val);
	    	  list.get(position).isFav = !list.get(position).isFav ;
	    	  ((ImageView)v).setImageResource(list.get(position).isFav?R.drawable.ic_action_fav_light:R.drawable.ic_action_fav_0_light);
	    	  Util.showSuperToast(list.get(position).isFav?context.getResources().getString(R.string.fav_added):context.getResources().getString(R.string.fav_removed), Style.BLACK);
	    	  
	    	  // Removing from list changes what this ArrayAdapter shows, so notifyDataSetChanged
	    	  // redraws the list without the row.
	    	  if(msgType == MsgType.FAVORITES)	  
            	list.remove(position);
	    	  notifyDataSetChanged();	    	 
	    	 }
	    	});
	  	
	    return mView;
	  }
	}
