/*
 * Feeds square image cells to a GridView from a list of ImageModel items. Each getView call
 * inflates a cell, rewrites the item's url to a smaller variant, sizes the cell from the grid
 * width and getNumColumnsCompat, and hands the url to the shared ImageLoader. The load listener
 * shows a spinner while loading and fades the image in on success.
 */
package ma.tangierst.tudo.data;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import ma.tangierst.tudo.R;

public class GridAdapter extends BaseAdapter {

	/**
	 * Built once in the constructor and shared by every cell.
	 */
	DisplayImageOptions options;
	Activity con=null;
	public List<ImageModel> list=null;
	public GridView gridView=null;

	public GridAdapter(Activity con, List<ImageModel> list,GridView gridView) {
		this.con=con;
		this.list = list;
		this.gridView=gridView; 

		// Loading, empty-url and failed states all show ic_loading; RGB_565 uses two bytes per
		// pixel instead of four, halving bitmap memory.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_loading)
				.showImageForEmptyUri(R.drawable.ic_loading)
				.showImageOnFail(R.drawable.ic_loading)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View imageLayout = con.getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);

		ImageView imageView    =(ImageView)    imageLayout.findViewById(R.id.image);
		FrameLayout img_panel  =(FrameLayout)  imageLayout.findViewById(R.id.img_panel);
		final ProgressBar spinner=(ProgressBar)imageLayout.findViewById(R.id.loading);

		// Multiplies the spinner drawable by a translucent dark blue tint.
		spinner.getIndeterminateDrawable().setColorFilter(Color.argb(100,17,45,73), PorterDuff.Mode.MULTIPLY);

		String url=null;
		url=list.get(position).url;

		list.get(position).cat_id.equals("2");
		// switch to the medium-size thumbnail unless the url points to the original image
		if(!url.endsWith("_o.jpg")){
			// Example: "p.jpg" becomes "p_z.jpg" here and then "p_m.jpg" below, and "p_z.jpg" goes
			// straight to "p_m.jpg". Every ".jpg" in the string is replaced, not only the ending.
			if(!url.endsWith("_z.jpg")){
				url=url.replace(".jpg","_z.jpg");
			}
			url=url.replace("_z.jpg","_m.jpg");
		}

		// Cell side equals (grid width - 18) / columns, e.g. (738 - 18) / 3 = 240 px. Before
		// layout the width is 0, so w goes negative and the cell keeps its layout's height.
		int w     =gridView.getWidth()-18;
		// When the fallback returns GridView.AUTO_FIT (-1), w also turns negative, so the cell
		// keeps its layout size.
		w         =w/getNumColumnsCompat();
		if (w > 0) {
			img_panel  .setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,w));
			imageView  .setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w));
		}
		// The spinner shows on start and hides on completion, cancellation or failure. Only
		// success plays fade2, and an exception there is printed, not thrown.
		ImageLoader.getInstance().displayImage(url, imageView, options,new ImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				try{
					spinner.setVisibility(View.GONE);
					Animation animation=AnimationUtils.loadAnimation(con, R.anim.fade2);      
					view.setAnimation(animation);
					animation.start();
				}catch (Exception e) {
					 e.printStackTrace();
				}
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				spinner.setVisibility(View.GONE);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				spinner.setVisibility(View.GONE); 
			}
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE); 
			}
		});
		return imageLayout;
	}

	/**
	 * Returns the grid's column count; below API 11 it returns GridView.AUTO_FIT when the count
	 * can't be inferred yet.
	 */
	public int getNumColumnsCompat()
	{
		
		int numColumns = 0;
		if (Build.VERSION.SDK_INT >= 11)
		{
			numColumns = getNumColumnsCompat11();
		}
		else
		{
			final int n = gridView.getChildCount();
			if (n > 0)
			{
				// Example: a 720 px grid whose first child measures 240 px gives 720 / 240 = 3
				// columns. With no children, or a zero width, the count stays 0.
				final int width = gridView.getChildAt(0).getMeasuredWidth();
				if (width > 0)
				{
					numColumns = gridView.getWidth() / width;
				 }
			}
			if (numColumns <= 0)
			{
				numColumns = GridView.AUTO_FIT;
			}
		}
		return numColumns;
	}

	/**
	 * getNumColumns exists only from API 11, so this is called only after the SDK check.
	 */
	@TargetApi(11)
	private int getNumColumnsCompat11()
	{
		return gridView.getNumColumns();
	}
}
