/*
 * Shows one list of images in a swipeable pager and lets the user share, save or pick the current
 * image. The list comes from ImgDatabaseManager according to the static imageType, which the
 * constructor, newInstance or restored state set before onCreateView builds the ImagePagerAdapter.
 * A page listener keeps img_id and last_page on the current item and refreshes the position and
 * unseen counters through setDetails. Share, save and pick actions read the bitmap from the
 * current page's ImageView, write it to external storage and pass it on by intent, by activity
 * result or to the media scanner.
 */
package ma.tangierst.tudo.img.frg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.util.Style;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ma.tangierst.tudo.ImagesActivity;
import ma.tangierst.tudo.R;
import ma.tangierst.tudo.UILApplication;
import ma.tangierst.tudo.adapter.ImagePagerAdapter;
import ma.tangierst.tudo.data.ImageModel;
import ma.tangierst.tudo.img.db.ImgDatabaseManager;
import ma.tangierst.tudo.util.Constants.ImageType;
import ma.tangierst.tudo.util.Util;

/**
 * Hosted by ImagesActivity, which it keeps from onAttach and uses for context, the action bar, the
 * database calls and activity results.
 */
public class PagerFragment extends Fragment implements
		ImagePagerAdapter.ImageShowCallbacks {
	private static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * Static, so the value set by any constructor or newInstance is shared by every instance in
	 * the process; it selects the query in onCreateView and the seen-tracking rules in setDetails
	 * and onViewStateRestored.
	 */
	private static int imageType = ImageType.CATEGORY;
	private ImagePagerAdapter adapter;

	MenuItem statusMenu;

	/**
	 * Passed to the list queries in onCreateView and replaced with the selected image's id on
	 * every page change, so saved state holds the image last shown.
	 */
	private String img_id = "0";
	ImagesActivity imagesActivity;

	/**
	 * Zero-based index of the shown page; saved in state and used by pickImage, shareImage and
	 * getShareIntent to choose the photo id.
	 */
	private int last_page;
	private ViewPager pager;
	TextView total_imgs;
	TextView unseen_imgs;
	private String cat_id;
	private TextView cat_name;
	private List<ShareItem> shareList;
	private TypedArray share_titles;
	private ImageButton btn_pick;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keys match onSaveInstanceState, so a fragment rebuilt through the empty constructor
		// gets back the list type, category, page and image it had.
		if (savedInstanceState != null) {
			try {
				imageType = savedInstanceState.getInt("IMAGE_TYPE");
				last_page = savedInstanceState.getInt("last_page");
				cat_id = savedInstanceState.getString("cat_id");
				img_id = savedInstanceState.getString("img_id");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Used when the framework recreates the fragment; the fields are then filled from saved state
	 * in onCreate.
	 */
	public PagerFragment() {
	}

	/**
	 * For TODAY, CATEGORY, NEW_ITEMS and TOP10 the start page is forced to 0: with last_page2 = 5,
	 * TOP10 opens at page 0 while RECENT opens at page 5.
	 */
	public PagerFragment(String cat_id2, int last_page2, int img_type, String ps_id) {
		if (img_type == ImageType.TODAY || img_type == ImageType.CATEGORY
				|| img_type == ImageType.NEW_ITEMS || img_type == ImageType.TOP10) {
			last_page2 = 0;
		}
		last_page = last_page2;
		cat_id = cat_id2;
		imageType = img_type;
		img_id = ps_id;
	}

	/**
	 * Stores only the section number in the arguments and sets the shared static imageType;
	 * cat_id, img_id and last_page keep their field defaults.
	 */
	public static PagerFragment newInstance(int sectionNumber, String ps_id,
	                                        int image_type) {
		PagerFragment fragment = new PagerFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		imageType = image_type;
		return fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("IMAGE_TYPE", imageType);
		outState.putString("cat_id", cat_id);
		outState.putInt("last_page", last_page);
		outState.putString("img_id", img_id);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_pager2, container,
				false);

		// imagesActivity is valid here because the framework calls onAttach before onCreateView.
		imagesActivity.restoreActionBar();


		try {
			btn_pick = (ImageButton) rootView.findViewById(R.id.btn_pick);
			// The "pick" flag marks a screen opened to choose an image; without it the panel
			// holding the pick button is hidden.
			boolean pick = Util.getBoolean("pick", false);
			if (!pick) {
				LinearLayout llayout = (LinearLayout) rootView.findViewById(R.id.b_panel_2);
				llayout.setVisibility(View.GONE);
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {

			total_imgs = (TextView) rootView.findViewById(R.id.total_imgs);
			unseen_imgs = (TextView) rootView.findViewById(R.id.unseen_imgs);

			unseen_imgs.setAnimation(AnimationUtils.loadAnimation(
					imagesActivity, R.anim.to_top));
			total_imgs.setAnimation(AnimationUtils.loadAnimation(imagesActivity,
					R.anim.to_top));

			cat_name = (TextView) rootView.findViewById(R.id.cat_name);
			cat_name.setAnimation(AnimationUtils.loadAnimation(imagesActivity,
					R.anim.to_top));

			// Stays null when imageType matches none of the branches below; the adapter is then
			// built with a null list.
			List<ImageModel> photoList = null;
			if (imageType == ImageType.CATEGORY) {
				photoList = ImgDatabaseManager
						.getAllImages(imagesActivity, cat_id, img_id);
			}
			if (imageType == ImageType.RECENT) {
				photoList = ImgDatabaseManager
						.getRecentImages(imagesActivity);
			}
			if (imageType == ImageType.FAVORITES) {
				photoList = ImgDatabaseManager
						.getFavImages(imagesActivity);
			}
			if (imageType == ImageType.NEW_ITEMS) {
				photoList = ImgDatabaseManager
						.getAllNewImages(imagesActivity, img_id);
			}
			if (imageType == ImageType.TOP10) {
				photoList = ImgDatabaseManager
						.getAllTopImages(imagesActivity, img_id);
			}
			if (imageType == ImageType.VECATIONS) {
				photoList = ImgDatabaseManager
						.getVecImages(imagesActivity);
			}
			if (imageType == ImageType.TODAY) {
				photoList = ImgDatabaseManager
						.getAllTodayImages(imagesActivity, img_id);
			}

			pager = (ViewPager) rootView.findViewById(R.id.pager);
			boolean show_mini = true;
			adapter = new ImagePagerAdapter(imagesActivity, photoList, this,
					show_mini);
			pager.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// In pick mode the current image is written to a file by pickImage and the activity
		// finishes with that file's path as its result.
		btn_pick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String img_path = pickImage();
					Intent intent = new Intent();
					intent.putExtra("path", img_path);
					// The caller receives the absolute path of the written file under the
					// "path" extra.
					imagesActivity.setResult(Activity.RESULT_OK, intent);
					imagesActivity.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}


			}
		});

		rootView.findViewById(R.id.buttom_panel2);

		try {
			// The listener is attached before the jump so setCurrentItem(last_page) fires
			// onPageSelected; for page 0 no selection event fires, which is why setDetails is also
			// called directly to fill the counters.
			setPagerEvents();
			if (last_page != 0)
				pager.setCurrentItem(last_page, true);
			setDetails(last_page);
			cat_name.setText(Util.getString("cat_name"));
		} catch (Exception e) {
			e.printStackTrace();

		}

		// Rebuilds the options menu so onCreateOptionsMenu applies the pick flag to the share
		// item.
		imagesActivity.supportInvalidateOptionsMenu();
		try {
			UILApplication application = (UILApplication) imagesActivity.getApplication();

			Tracker t = application.getTracker(UILApplication.TrackerName.APP_TRACKER);
			t.setScreenName("ImgPagerFragment");
			t.send(new HitBuilders.AppViewBuilder().build());
			// The event label is the numeric list type, so analytics can tell the lists apart.
			sendEvent("ImgPager", "ImgView", "Images", Integer.toString(imageType));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		imagesActivity = (ImagesActivity) activity;
	}

	/**
	 * Run after a share: records the current image in the recent list and sends an analytics event
	 * with its category and image id; skipped entirely for the VECATIONS list.
	 */
	private void sendShare() {
		if (imageType != ImageType.VECATIONS) {
			try {
				ImgDatabaseManager.addToRecent(
						adapter.photoList.get(pager.getCurrentItem()).id,
						imagesActivity);
				try {
					String fn = adapter.photoList.get(pager.getCurrentItem()).image_id;
					sendEvent("ImgPager", "ImgShare",
							adapter.photoList.get(pager.getCurrentItem()).cat_id, fn);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception ee) {
				try {
					ee.printStackTrace();
				} catch (Exception eee) {
					eee.printStackTrace();
				}
			}
		}
	}

	/**
	 * Exports the current page's bitmap to a timestamped file in the app's share folder, then
	 * sends it to each activity whose package name contains the given text.
	 */
	private void shareImageFace() throws IOException {
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
				Locale.US);
		// The pattern gives year-month-day-hour-minute-second, so exports made in different
		// seconds get different names.
		String timestamp = (s.format(new Date()));

		String dir = Environment.getExternalStorageDirectory()
				+ "/Android/data/" + imagesActivity.getPackageName() + "/share/";
		String file_name = timestamp + ".jpg";

		File parent = new File(dir);
		if (!parent.exists())
			parent.mkdirs();
		try {
			// Each file already in the share folder is deleted first, so each export replaces the
			// previous one; if listFiles returns null the outer catch swallows the failure.
			for (File f : parent.listFiles()) {
				try {
					f.delete();
				} catch (Exception ee) {

				}
			}
		} catch (Exception e) {

		}

		File f2 = new File(dir + file_name);

		// Finds the page view by its position tag, which relies on the adapter tagging each page's
		// ImageView with its Integer position; the cast needs the drawable to be a BitmapDrawable.
		ImageView v = (ImageView) pager.findViewWithTag(pager.getCurrentItem());
		v.setDrawingCacheEnabled(true);
		Bitmap bitmap = ((BitmapDrawable) v.getDrawable()).getBitmap();

		String fileFormat = ".png";
		final int quality = 100;

		int width = 155, height = 155;

		Bitmap image = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawColor(Color.WHITE);

		// The bitmap is written as PNG at quality 100, whatever extension the file name has.
		FileOutputStream out = new FileOutputStream(f2);
		if (fileFormat.equals(".png"))
			bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
		else
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		out.close();

		Intent share = new Intent(Intent.ACTION_SEND);
		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f2));
		share.setType("image/png");

		List<ResolveInfo> resInfo = imagesActivity.getPackageManager()
				.queryIntentActivities(share, 0);

		// Each resolved activity whose package name contains the text gets the intent with its
		// component set and is started; when none match, nothing starts.
		for (ResolveInfo info : resInfo) {
			if (info.activityInfo.packageName.contains("facebook.katana")) {
				final ActivityInfo activity = info.activityInfo;
				final ComponentName name = new ComponentName(
						activity.applicationInfo.packageName, activity.name);
				share.addCategory(Intent.CATEGORY_LAUNCHER);
				share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				share.setComponent(name);
				startActivity(share);
			}
		}
	}

	/**
	 * Fills the "p from total" label and, for tracked lists, marks the image at pos as seen and
	 * shows how many remain unseen. Example: pos 0 of 12 images gives "1 <pager_from> 12".
	 */
	private void setDetails(int pos) {
		try {
			int p = pos + 1;
			int total = adapter.photoList.size();
			total_imgs.setText(Integer.toString(p) + " "
					+ getString(R.string.pager_from) + " "
					+ Integer.toString(total));
			if (imageType == ImageType.TODAY || imageType == ImageType.CATEGORY
					|| imageType == ImageType.NEW_ITEMS || imageType == ImageType.TOP10) {
				// Online, an unseen image is marked seen at once; offline, only once its bitmap
				// has loaded (is_loaded). TODAY images go through setTodaySeen, the other tracked
				// lists through setSeen.
				if (adapter.photoList.get(pos).isSeen == false) {
					if (Util.isOnline()) {
						adapter.photoList.get(pos).isSeen = true;
						if (imageType == ImageType.TODAY) {
							ImgDatabaseManager.setTodaySeen(
									adapter.photoList.get(pos).id,
									imagesActivity);
						} else {
							ImgDatabaseManager.setSeen(
									adapter.photoList.get(pos).id,
									imagesActivity);
						}
					} else {
						if (adapter.photoList.get(pos).is_loaded
								&& adapter.photoList.get(pos).isSeen == false) {
							adapter.photoList.get(pos).isSeen = true;
							if (imageType == ImageType.TODAY) {
								ImgDatabaseManager.setTodaySeen(
										adapter.photoList.get(pos).id,
										imagesActivity);
							} else {
								ImgDatabaseManager.setSeen(
										adapter.photoList.get(pos).id,
										imagesActivity);
							}
						}
					}
				}

				// Counts over the in-memory list, which now includes the flag just set, so viewing
				// the last unseen image switches the label to the all-seen text.
				int total_unseen = 0;
				for (ImageModel im : adapter.photoList) {
					if (im.isSeen == false)
						total_unseen++;
				}
				if (total_unseen == 0) {
					unseen_imgs.setText(getString(R.string.images_seen_all));
				} else {
					// "10" in the resource text stands for the unseen count
					String rtxt = getString(R.string.images_seen).replace("10",
							Integer.toString(total_unseen));
					unseen_imgs.setText(rtxt);

				}
			} else {
				// RECENT, FAVORITES and VECATIONS have no seen tracking, so the label is blanked.
				unseen_imgs.setText(" ");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setPagerEvents() {
		// On each swipe, img_id and last_page follow the new page and setDetails refreshes the
		// counters; a failed id lookup is printed and the page index is still updated.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				try {

					ImageModel img = adapter.photoList.get(position);
					img_id = img.id;

				} catch (Exception e) {
					try {
						e.printStackTrace();

					} catch (Exception ee) {
						ee.printStackTrace();
						return;
					}
				}
				try {
					last_page = position;
					setDetails(last_page);
					Util.Log("PAGER MOVE", position);

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		});
	}

	/**
	 * Same export as shareImageFace, but the target activities are those whose package name
	 * contains a different text.
	 */
	private void shareInstaImage() throws IOException {
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
				Locale.US);
		String timestamp = (s.format(new Date()));

		String dir = Environment.getExternalStorageDirectory()
				+ "/Android/data/" + imagesActivity.getPackageName() + "/share/";
		String file_name = timestamp + ".jpg";

		File parent = new File(dir);
		if (!parent.exists())
			parent.mkdirs();
		try {
			for (File f : parent.listFiles()) {
				try {
					f.delete();
				} catch (Exception ee) {

				}
			}
		} catch (Exception e) {

		}

		File f2 = new File(dir + file_name);

		ImageView v = (ImageView) pager.findViewWithTag(pager.getCurrentItem());
		v.setDrawingCacheEnabled(true);
		Bitmap bitmap = ((BitmapDrawable) v.getDrawable()).getBitmap();

		String fileFormat = ".png";
		final int quality = 100;

		int width = 155, height = 155;

		Bitmap image = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawColor(Color.WHITE);

		FileOutputStream out = new FileOutputStream(f2);
		if (fileFormat.equals(".png"))
			bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
		else
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		out.close();

		Intent share = new Intent(Intent.ACTION_SEND);
		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f2));
		share.setType("image/png");
		List<ResolveInfo> resInfo = imagesActivity.getPackageManager()
				.queryIntentActivities(share, 0);
		for (ResolveInfo info : resInfo) {
			if (info.activityInfo.packageName.contains("com.instagram.android")) {
				final ActivityInfo activity = info.activityInfo;
				final ComponentName name = new ComponentName(
						activity.applicationInfo.packageName, activity.name);
				share.addCategory(Intent.CATEGORY_LAUNCHER);
				share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				share.setComponent(name);
				startActivity(share);
			}
		}

	}

	/**
	 * Lists the share options from populateShareList in a dialog and runs the chosen action,
	 * closing the dialog afterward.
	 */
	private void showShareMenu() {
		populateShareList();
		ArrayAdapter<ShareItem> sila = new ShareListArrayAdapter(imagesActivity,
				shareList);
		AlertDialog.Builder builder = new AlertDialog.Builder(imagesActivity);
		builder.setTitle(getString(R.string.action_share_via))
				.setNegativeButton(getString(R.string.dialog_close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						})
				.setAdapter(sila, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The ids follow populateShareList's order: 0 shares straight to the
						// matching app, 1 opens the system chooser, 2 saves to the gallery; only
						// the two shares call sendShare.
						switch (id) {
							case 0:
								try {
									shareImageType1(true);
									sendShare();
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 1:
								try {
									shareImageType1(false);
									sendShare();
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 2:
								try {
									saveImage2();
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Writes the current page's bitmap into the share folder, named by the id at last_page, and
	 * sends no intent.
	 */
	private void shareImage() throws IOException {
		SimpleDateFormat s = new SimpleDateFormat("yyyy", Locale.US);
		String timestamp = (s.format(new Date()));

		String dir = Environment.getExternalStorageDirectory()
				+ "/Android/data/" + imagesActivity.getPackageName() + "/share/";
		// Uses last_page rather than pager.getCurrentItem(); the two agree because onPageSelected
		// keeps last_page current.
		String fn = adapter.photoList.get(last_page).id;
		String file_name = fn + ".jpg";

		File parent = new File(dir);
		if (!parent.exists())
			parent.mkdirs();
		try {
			for (File f : parent.listFiles()) {
				try {
					f.delete();
				} catch (Exception ee) {

				}
			}
		} catch (Exception e) {

		}

		File f2 = new File(dir + file_name);

		ImageView v = (ImageView) pager.findViewWithTag(pager.getCurrentItem());
		v.setDrawingCacheEnabled(true);
		Bitmap bitmap = ((BitmapDrawable) v.getDrawable()).getBitmap();

		String fileFormat = ".png";
		final int quality = 100;

		int width = 155, height = 155;

		Bitmap image = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawColor(Color.WHITE);

		FileOutputStream out = new FileOutputStream(f2);
		if (fileFormat.equals(".png"))
			bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
		else
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		out.close();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// The share item is hidden in pick mode, where only the pick button applies.
		inflater.inflate(R.menu.img_pager, menu);
		try {
			boolean pick = Util.getBoolean("pick", false);
			if (pick) {
				menu.findItem(R.id.action_share_img).setVisible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * A send intent for any image type that carries no stream.
	 */
	private Intent getDefaultIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		return intent;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			// Share opens the dialog from showShareMenu; other items fall through to the
			// superclass.
			case R.id.action_share_img:
				try {
					Util.Log("SHARE");
					showShareMenu();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Saves the current page's bitmap as a PNG under DCIM in the folder named by the
	 * "directory_name" setting (default R.string.def_directory), adds it to the media store and
	 * offers to open it.
	 */
	private void saveImage2() {
		SimpleDateFormat s = new SimpleDateFormat("mm-ss", Locale.US);
		String timestamp = (s.format(new Date()));
		ImageView v = (ImageView) pager.findViewWithTag(pager.getCurrentItem());
		v.setDrawingCacheEnabled(true);
		String dir_name = Util
				.getString(
						imagesActivity,
						"directory_name",
						getResources()
								.getString(R.string.def_directory));
		String file_name = adapter.photoList.get(pager.getCurrentItem()).id
				+ timestamp;

		Bitmap bm = ((BitmapDrawable) v.getDrawable()).getBitmap();

		File storagePath;
		File image;
		try {
			storagePath = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			File my_file = new File(storagePath.getAbsolutePath() + "/"
					+ dir_name + "/");
			my_file.mkdir();
			// createTempFile adds a unique number between prefix and suffix, so repeated saves
			// never overwrite; the prefix is the id plus minutes and seconds, e.g. id "42" at
			// 07:15 gives "4207-15" then digits then ".png".
			image = File.createTempFile(file_name, ".png", new File(
					storagePath.getAbsolutePath() + "/" + dir_name + "/"));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(image);
			bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.close();

			try {
				Util.showSuperToast(image.getAbsolutePath(), Style.BLACK);
			} catch (Exception e) {
				e.printStackTrace();

			}

			try {

				// The scan broadcast makes the new file show up in gallery apps without waiting
				// for a full media rescan.
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File f = new File(image.getAbsolutePath());
				Uri contentUri = Uri.fromFile(f);
				intent.setData(contentUri);
				imagesActivity.sendBroadcast(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached even when writing failed, since only errors before the file existed return
		// early.
		try {
			showSavedImage(image);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks whether to view the saved image; the positive button hands the file to
	 * SingleMediaScanner.
	 */
	private void showSavedImage(final File image) {
		AlertDialog.Builder builder = new AlertDialog.Builder(imagesActivity);
		builder.setIcon(R.drawable.ic_action_save);
		builder.setMessage(getString(R.string.save_dialog_text))
				.setTitle(getString(R.string.save_dialog_title))
				.setPositiveButton(getString(R.string.save_dialog_show),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								try {

									// Scans, then opens, the image just saved.
									new SingleMediaScanner(imagesActivity, image);
								} catch (Exception e) {

								}

							}
						})
				.setNegativeButton(getString(R.string.dialog_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		builder.create().show();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		try {
			if (imageType == ImageType.CATEGORY || imageType == ImageType.NEW_ITEMS
					|| imageType == ImageType.TOP10) {
				pager.setCurrentItem(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without this call the framework never asks the fragment for its menu, and
		// onCreateOptionsMenu and onOptionsItemSelected are never called.
		setHasOptionsMenu(true);
	}

	/**
	 * Sends one analytics event on the global tracker; the screen name is set only for this hit.
	 */
	private void sendEvent(String screenName, String categoryId,
	                       String actionId, String labelId) {

		Tracker t = ((UILApplication) imagesActivity
				.getApplicationContext())
				.getTracker(UILApplication.TrackerName.GLOBAL_TRACKER);
		t.setScreenName(screenName);
		t.send(new HitBuilders.EventBuilder().setCategory(categoryId)
				.setAction(actionId).setLabel(labelId).build());
		// Cleared so later hits on the shared tracker do not carry this screen name.
		t.setScreenName(null);
	}

	private void setImageFav() {

	}

	@Override
	public void onImageShow(ImageModel im) {

	}

	/**
	 * Exports the current page's bitmap like shareImageFace, then either sends it straight to
	 * matching activities or lets the user choose a target.
	 */
	private void shareImageType1(boolean direct_whats) throws IOException {
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
				Locale.US);
		String timestamp = (s.format(new Date()));

		String dir = Environment.getExternalStorageDirectory()
				+ "/Android/data/" + imagesActivity.getPackageName() + "/share/";
		String file_name = timestamp + ".jpg";

		File parent = new File(dir);
		if (!parent.exists())
			parent.mkdirs();
		try {
			for (File f : parent.listFiles()) {
				try {
					f.delete();
				} catch (Exception ee) {

				}
			}
		} catch (Exception e) {

		}

		File f2 = new File(dir + file_name);

		ImageView v = (ImageView) pager.findViewWithTag(pager.getCurrentItem());
		v.setDrawingCacheEnabled(true);
		Bitmap bitmap = ((BitmapDrawable) v.getDrawable()).getBitmap();

		String fileFormat = ".png";
		final int quality = 100;

		int width = 155, height = 155;

		Bitmap image = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawColor(Color.WHITE);

		FileOutputStream out = new FileOutputStream(f2);
		if (fileFormat.equals(".png"))
			bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
		else
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		out.close();

		Intent share = new Intent(Intent.ACTION_SEND);
		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f2));
		share.setType("image/png");
		// In direct mode the match is on the activity class name, not the package name, and each
		// matching activity is started; with no match nothing starts.
		if (direct_whats) {
			List<ResolveInfo> resInfo = imagesActivity.getPackageManager()
					.queryIntentActivities(share, 0);
			for (ResolveInfo info : resInfo) {
				if (info.activityInfo.name.contains("whatsapp")) {
					final ActivityInfo activity = info.activityInfo;
					final ComponentName name = new ComponentName(
							activity.applicationInfo.packageName, activity.name);
					share.addCategory(Intent.CATEGORY_LAUNCHER);

					share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);

					share.setComponent(name);
					startActivity(share);
				}
			}
		} else {
			// The chooser lists every app that accepts an image/png send intent, titled by
			// R.string.share_title.
			try {
				startActivity(Intent.createChooser(
						share, getResources().getString(
								R.string.share_title)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a send intent for a file in the share folder named by the id at last_page, after
	 * clearing that folder; the file itself is not written here.
	 */
	private Intent getShareIntent() throws Exception {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");

		SimpleDateFormat s = new SimpleDateFormat("yyyy", Locale.US);
		String timestamp = (s.format(new Date()));

		String dir = Environment.getExternalStorageDirectory()
				+ "/Android/data/" + imagesActivity.getPackageName() + "/share/";
		String fn = adapter.photoList.get(last_page).id;
		String file_name = fn + ".jpg";

		File parent = new File(dir);
		if (!parent.exists())
			parent.mkdirs();
		try {
			for (File f : parent.listFiles()) {
				try {
					f.delete();
				} catch (Exception ee) {

				}
			}
		} catch (Exception e) {

		}

		File f2 = new File(dir + file_name);

		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f2));
		share.setType("image/*");

		return share;
	}

	/**
	 * Writes the current page's bitmap to the share folder and returns the file's absolute path,
	 * which the pick button returns to the caller.
	 */
	private String pickImage() throws IOException {
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
				Locale.US);
		String timestamp = (s.format(new Date()));

		String dir = Environment.getExternalStorageDirectory()
				+ "/Android/data/" + imagesActivity.getPackageName() + "/share/";
		// The image id alone is the file name, with no extension.
		String file_name = adapter.photoList.get(last_page).id;

		File parent = new File(dir);
		if (!parent.exists())
			parent.mkdirs();
		try {
			for (File f : parent.listFiles()) {
				try {
					f.delete();
				} catch (Exception ee) {

				}
			}
		} catch (Exception e) {

		}

		File f2 = new File(dir + file_name);

		ImageView v = (ImageView) pager.findViewWithTag(pager.getCurrentItem());
		v.setDrawingCacheEnabled(true);
		Bitmap bitmap = ((BitmapDrawable) v.getDrawable()).getBitmap();

		String fileFormat = ".png";
		final int quality = 100;

		int width = 155, height = 155;

		Bitmap image = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawColor(Color.WHITE);

		FileOutputStream out = new FileOutputStream(f2);
		if (fileFormat.equals(".png"))
			bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
		else
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		out.close();

		return f2.getAbsolutePath();
	}
	/**
	 * Rebuilds shareList with one ShareItem for each title in R.array.share_img_titles, in array
	 * order, which showShareMenu relies on for its click ids.
	 */
	private void populateShareList() {
		shareList = new ArrayList<PagerFragment.ShareItem>();

		share_titles = getResources().obtainTypedArray(
				R.array.share_img_titles);

		for (int i = 0; i < share_titles.length(); i++) {

			Drawable icon = getResources().getDrawable(R.drawable.ic_action_share2);

			// Only indexes 0 to 2 get their own icons; any further titles keep the default share
			// icon.
			switch (i) {
				case 0:
					icon = getResources().getDrawable(R.drawable.ic_action_whatsapp);
					break;
				case 1:
					icon = getResources().getDrawable(R.drawable.ic_action_share2);
					break;
				case 2:
					icon = getResources().getDrawable(R.drawable.ic_action_save);
					break;
			}

			shareList.add(new ShareItem(share_titles
					.getString(i), icon));
		}
		// Recycled only after every title has been read, since a recycled TypedArray must not be
		// used again.
		share_titles.recycle();
	}
	/**
	 * Draws each ShareItem as an icon and a title from R.layout.share_list_item.
	 */
	public class ShareListArrayAdapter extends ArrayAdapter<ShareItem> {
		private final Activity context;
		private final List<PagerFragment.ShareItem> list;

		class ViewHolder {
			protected ImageView icon;
			protected TextView title;
		}

		public ShareListArrayAdapter(Activity context,
		                             List<PagerFragment.ShareItem> list) {
			super(context, R.layout.share_list_item, list);
			this.context = context;
			this.list = list;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row already carries its ViewHolder in its tag, so the child lookups run
			// only when a row is first inflated.
			if (view == null) {
				LayoutInflater inflator = context.getLayoutInflater();
				view = inflator.inflate(R.layout.share_list_item, null);
				viewHolder = new ViewHolder();

				viewHolder.title = (TextView) view.findViewById(R.id.name);
				viewHolder.icon = (ImageView) view.findViewById(R.id.flag);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			viewHolder.title.setText(list.get(position).getTitle());
			viewHolder.icon.setImageDrawable(list.get(position).getIcon());

			return view;
		}
	}
	/**
	 * One row of the share dialog: a title and an icon.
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
	/**
	 * Scans one file into the media store and then opens it. The order is forced by the callbacks:
	 * connect() leads to onMediaScannerConnected, which starts the scan, and onScanCompleted
	 * supplies the content uri to view.
	 */
	public class SingleMediaScanner implements
			MediaScannerConnection.MediaScannerConnectionClient {

		private MediaScannerConnection mMs;
		private File mFile;

		public SingleMediaScanner(Context context, File f) {
			mFile = f;

			mMs = new MediaScannerConnection(context, this);
			mMs.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			// A null MIME type lets the scanner infer the type from the file.
			mMs.scanFile(mFile.getAbsolutePath(), null);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW);
			viewIntent.setData(uri);
			// The viewing intent uses the uri returned by the scan, and the connection is closed
			// once that intent has been sent.
			imagesActivity.startActivity(viewIntent);
			mMs.disconnect();
		}
	}

}
