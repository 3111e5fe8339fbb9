/*
 * Pages through message texts, inflating message_pager_item for each position and making the text
 * selectable on API 11 and later. The category label is cleared after the model's cat_name is
 * trimmed. Pages are added to the ViewPager in instantiateItem, removed in destroyItem, and
 * matched by comparing the view with the returned layout. Creating the page at position 4 also
 * builds an ad request that lists test devices.
 */
package ma.tangierst.tudo.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import java.util.List;

import ma.tangierst.tudo.R;
import ma.tangierst.tudo.data.MsgModel;

public class MessagePagerAdapter extends PagerAdapter {
	

	ActionBarActivity activity;
	   
	   
	public List<MsgModel> msgList;
	  public MessagePagerAdapter(Activity activity,List<MsgModel> l,Fragment pf) {
	   // Requires an ActionBarActivity, or the cast throws ClassCastException.
	   this.activity = (ActionBarActivity) activity;
	   msgList = l;
	  
	  }

	  @Override
	  public void destroyItem(ViewGroup container, int position, Object object) {
	   ((ViewPager) container).removeView((View) object);

	  }

	  @Override
	  public void finishUpdate(View container) {
	   
	  }

	  @Override
	  public int getCount() {
	   return msgList.size();
	  }

	  @Override
	  @TargetApi(11)
	  public Object instantiateItem(ViewGroup view, int position) {
		  View msgLayout = activity.getLayoutInflater().inflate(R.layout.message_pager_item, view, false);
	
		try{
		TextView msg_cat = (TextView)msgLayout.findViewById(R.id.msg_cat);
		TextView msg_text = (TextView)msgLayout.findViewById(R.id.msg_text);
		try 
		 {
		  // The asset font is applied to the category label only; the message text keeps its
		  // layout font.
		  Typeface type = Typeface.createFromAsset(activity.getAssets(),"fonts/stc.otf"); 
		  msg_cat.setTypeface(type);
		 } catch (Exception e) 
		 {
		     e.printStackTrace();
		 }
	 
		 msg_text.setText(msgList.get(position).msg);
		 // setTextIsSelectable exists only from API 11, hence the version check and the TargetApi
		 // annotation.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		 msg_text.setTextIsSelectable(true);		
		 }
		 
		 // This changes cat_name in the shared model, so a page built again finds nothing left to
		 // strip; a null cat_name throws, the page is not added and is still returned.
		 msgList.get(position).cat_name = msgList.get(position).cat_name.replace("????? ", "");
		 msg_cat.setText("");
		 ((ViewPager) view).addView(msgLayout, 0);
		 if(position == 4)
			{
  		    new AdRequest.Builder()
  		      .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
  		      .addTestDevice("DFA084293602631A1671E47AA6D1FE0B")      
  		      .addTestDevice("ACFC9CEDEE5D817385BAD6D23D0466A8")
  		      .addTestDevice("CDD918D8A517BE9FE071B27A3E77A7EF")
  		      .addTestDevice("F9953080803677658C744C6AE194B2C1")  		    
  		       .build();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// The tag is set even when setup failed, so each returned page carries its position.
		msgLayout.setTag(position);		
		
	    return msgLayout;
	  }

	  @Override
	  public boolean isViewFromObject(View view, Object object) {
	   // Pages are keyed by the view itself, as instantiateItem returns msgLayout.
	   return view.equals(object);
	  }

	  @Override
	  public void restoreState(Parcelable state, ClassLoader loader) { }

	  @Override
	  public Parcelable saveState() {
	   return null;
	  }

	  @Override
	  public void startUpdate(View container) { }
	}
