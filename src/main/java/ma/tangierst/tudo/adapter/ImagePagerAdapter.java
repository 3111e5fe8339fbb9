/*
 * Pages through a list of ImageModel photos, inflating item_pager_image for each page and loading
 * the photo with Universal Image Loader using display options built once in the constructor. While
 * a photo loads, a spinner shows and the favourite button is hidden. After a successful load the
 * button comes back for most image types. Tapping the button flips the model's is_fav and stores
 * it as 1 or 0 through ImgDatabaseManager. instantiateItem adds the inflated layout to the
 * ViewPager and returns it as the page key, destroyItem removes it, and isViewFromObject matches a
 * view to its key.
 */
package ma.tangierst.tudo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import ma.tangierst.tudo.ImagesActivity;
import ma.tangierst.tudo.R;
import ma.tangierst.tudo.data.ImageModel;
import ma.tangierst.tudo.img.db.ImgDatabaseManager;
import ma.tangierst.tudo.img.frg.PagerFragment;
import ma.tangierst.tudo.util.Constants.ImageType;
import ma.tangierst.tudo.util.Util;

public class ImagePagerAdapter extends PagerAdapter {
	private ImageShowCallbacks mCallbacks;
	ImagesActivity imagesActivity;
	
	
	public List<ImageModel> photoList;
	DisplayImageOptions options; 
	private boolean show_mini = true;
	public interface ImageShowCallbacks {
		void onImageShow(ImageModel img);
	  }
	
	   
	  public ImagePagerAdapter(Activity activity,List<ImageModel> l,PagerFragment pf,boolean sm) {
	    imagesActivity = (ImagesActivity) activity;
	    photoList = l;
	    show_mini = sm;
	    try {
	        // A fragment that doesn't implement ImageShowCallbacks makes construction throw
	        // ClassCastException.
	        mCallbacks = (ImageShowCallbacks) pf;
	      } catch (ClassCastException e) {
	        throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
	      }
	    // The same loading icon is shown while loading, for an empty URI and on failure; images
	    // are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4 for
	    // ARGB_8888.
	    options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_loading) // resource or drawable
		.showImageForEmptyUri(R.drawable.ic_loading) // resource or
																// drawable
		.showImageOnFail(R.drawable.ic_loading) // resource or drawable
		.cacheInMemory(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	  }

	  
	  @Override
	  public void destroyItem(ViewGroup container, int position, Object object) {
	   ((ViewPager) container).removeView((View) object);

	  }


	  @Override
	  public void finishUpdate(View container) { }


	  @Override
	  public int getCount() {
	   return photoList.size();
	  }


	  @Override
	  public Object instantiateItem(ViewGroup view, int position) {
		  View imageLayout = imagesActivity.getLayoutInflater().inflate(R.layout.item_pager_image, view, false);
	
		try
		{
		// Final copies let the click and loading listeners below reach this page's item and views.
		final int pos = position;
		final	ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		final ImageButton fav_btn = (ImageButton)imageLayout.findViewById(R.id.ImageButton111);
		
		// The starting heart reflects the stored favourite state.
		if(photoList.get(position).is_fav )
				fav_btn.setImageResource(R.drawable.ic_action_heart_4);
		 else
			 fav_btn.setImageResource(R.drawable.ic_action_heart_3);
			
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		 fav_btn.setOnClickListener(new View.OnClickListener()
		 
		 {
			@Override
			public void onClick(View v)
			{
				try
				{
				// The icon is chosen from the old flag before the flip, so a favourite shows
				// heart_3, becomes false and writes 0.
				if(photoList.get(pos).is_fav )
					fav_btn.setImageResource(R.drawable.ic_action_heart_3);
				else fav_btn.setImageResource(R.drawable.ic_action_heart_4);
				photoList.get(pos).is_fav = !photoList.get(pos).is_fav ;
				int is_fav ;
				if(photoList.get(pos).is_fav) is_fav = 1 ; else is_fav = 0 ;
				
				ImgDatabaseManager.addToFav(photoList.get(pos).id, imagesActivity,is_fav);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			 
		 });
		 // The preference value replaces the one passed to the constructor on every page created.
		 show_mini = Util.getBoolean("show_mini", false);
		 imageView.setTag(position);
	    final String url = photoList.get(position).url ;
	    // Alpha 100 of 255 with MULTIPLY gives the spinner a partly transparent dark blue tint.
	    spinner.getIndeterminateDrawable().setColorFilter(Color.argb(100,17,45,73), PorterDuff.Mode.MULTIPLY);
		
		String adr = url ;
		 // Other URLs get the _z size, so "a.jpg" becomes "a_z.jpg" while "a_o.jpg" stays as it
		 // is; replace changes every ".jpg" in the string.
		 if(!url.endsWith("_o.jpg") && !url.endsWith("_z.jpg"))
		  adr = url.replace(".jpg", "_z.jpg");
		 
		 
		 
			ImageLoader.getInstance().displayImage(adr, imageView, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					 
					
					try{
					// Hidden during loading so the button can't be tapped before the image
					// appears.
					fav_btn.setVisibility(View.GONE);
					spinner.setVisibility(View.VISIBLE);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					switch (failReason.getType()) {
						case IO_ERROR:
							break;
						case DECODING_ERROR:
							break;
						case NETWORK_DENIED:
							break;
						case OUT_OF_MEMORY:
							break;
						case UNKNOWN:
							break;
					}
					// On failure only the spinner is hidden, so the favourite button stays hidden
					// from onLoadingStarted.
					try {
						spinner.setVisibility(View.GONE);
					
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					
					try {
						spinner.setVisibility(View.GONE);
						Util.Log(Integer.toString(loadedImage.getWidth()) + " " + Integer.toString(loadedImage.getHeight()));
						
					// The button comes back with the rotate animation except for TODAY and
					// VECATIONS images, which never show it.
					if(photoList.get(pos).image_type != ImageType.TODAY && photoList.get(pos).image_type != ImageType.VECATIONS)
						{
						fav_btn.setAnimation(AnimationUtils.loadAnimation(imagesActivity, R.anim.rotate));
						fav_btn.setVisibility(View.VISIBLE);
						}
						else fav_btn.setVisibility(View.GONE);
						// The loaded image fades in with the fade2 animation.
						view.setAnimation(AnimationUtils.loadAnimation(imagesActivity, R.anim.fade2));
					} catch (Exception e) {
						e.printStackTrace();
					}				
						}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		
		((ViewPager) view).addView(imageLayout, 0);
		}
		catch(Exception e)
		{
			// If any step fails, the layout is still returned, even when it was never added to the
			// pager.
			e.printStackTrace();
		}
	    return imageLayout;
	  }

	  
	  @Override
	  public boolean isViewFromObject(View view, Object object) {
	   // Works because instantiateItem returns the page view itself as the key.
	   return view.equals(object);
	  }


	  @Override
	  public void restoreState(Parcelable state, ClassLoader loader) { }


	  @Override
	  public Parcelable saveState() {
	   // Nothing is saved, so pages are rebuilt from photoList after a restore.
	   return null;
	  }


	  @Override
	  public void startUpdate(View container) { }
}
