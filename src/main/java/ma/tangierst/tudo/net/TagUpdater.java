/*
 * Runs a one-shot background refresh that pulls remote configuration from a Google Tag Manager
 * container and turns it into stored preferences, content downloads and notifications. start saves
 * the Context and launches DownloadTask, whose worker thread runs startDownload: settings are
 * copied first, then message and image batches are fetched when the days value allows. The
 * instance fields carry state between steps: the download methods fill the remote versions, insert
 * totals and checked flags, and the finish methods read them back. onPostExecute then reports one
 * kind of update, chosen by the stored update_type, with an analytics event, a notification and a
 * launcher badge.
 */
package ma.tangierst.tudo.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ma.tangierst.tudo.R;
import ma.tangierst.tudo.SplashActivity;
import ma.tangierst.tudo.UILApplication;
import ma.tangierst.tudo.db.AppDatabaseManager;
import ma.tangierst.tudo.img.db.ImgDatabaseManager;
import ma.tangierst.tudo.util.ContainerHolderSingleton;
import ma.tangierst.tudo.util.LinkNotifyManager;
import ma.tangierst.tudo.util.Util;

public class TagUpdater {

    /**
     * Context given to start; every preference, resource and notification call below goes through
     * it, so start must run before any other method.
     */
    Context con = null;
    int ctr = 0;
    /**
     * Highest message batch number in the container, filled by downloadMsgUpdateSettings before
     * downloadMsgs compares it with the local version.
     */
    int remote_msg_batch_version = 0;
    /**
     * Running total of items added by message batches; it decides both the fallback to images and
     * whether finishMsgsDownload reports anything.
     */
    int total_msgs_inserted = 0;
    int total_imgs_inserted = 0;
    /**
     * Default notification text, replaced by the container's update_msg_text when that key can be
     * read.
     */
    String update_msg_text = "تم تحديث الرسائل";
    Container container = null;
    private int remote_img_batch_version = 0;
    private String update_img_text = "تم تجديث الصور";
    /**
     * Value from Util.getLastUpdate; batch downloads happen only when it is at least 1.
     */
    private long days;
    /**
     * Set once a message batch download has been attempted; startDownload resets both flags before
     * each run.
     */
    boolean msg_checked = false;
    boolean img_checked = false;

    /**
     * Listener for container availability that passes the new container to
     * registerCallbacksForContainer.
     */
    private static class ContainerLoadedCallback implements
            ContainerHolder.ContainerAvailableListener {
        @Override
        public void onContainerAvailable(ContainerHolder containerHolder,
                                         String containerVersion) {
            Container container = containerHolder.getContainer();
            registerCallbacksForContainer(container);
        }

        public static void registerCallbacksForContainer(Container container) {
        }
    }

    /**
     * Copies app version data from keys ending in 2 into preferences without that suffix; a
     * non-numeric curr_app_ver2 throws before anything is saved, so nothing is stored.
     */
    private void checkAppVersion() {
        try {
            int curr_app_ver = Integer.parseInt(container.getString("curr_app_ver2"));
            Util.setInt(con, "curr_app_ver", curr_app_ver);
            Util.Log("App Version: " + Integer.toString(curr_app_ver));
            String curr_app_ver_log = container.getString("curr_app_ver_log2");
            String curr_app_ver_url = container.getString("curr_app_ver_url2");
            Util.setString(con, "curr_app_ver_log", curr_app_ver_log);
            Util.setString(con, "curr_app_ver_url", curr_app_ver_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts a badge count for this app's launcher activity and returns without broadcasting
     * when no launcher activity is found.
     */
    public void setBadge(Context context, int count) {
        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        // Counts above 45 are clamped, so 60 new items show as 45.
        if (count > 45) count = 45;
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    /**
     * Queries every MAIN/LAUNCHER activity on the device and returns the class name of the first
     * one whose package matches this app, ignoring case, or null if none does.
     */
    public String getLauncherClassName(Context context) {

        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                String className = resolveInfo.activityInfo.name;
                return className;
            }
        }
        return null;
    }

    /**
     * Records the update time and sends an UPDATE_IMG analytics event labelled with today's date
     * when images were added; unlike finishImgsDownload it posts no notification.
     */
    private void finishImgsDownload2() {
        if (total_imgs_inserted > 0) {
            Util.setLong(con, "last_update_time", Calendar.getInstance().getTimeInMillis());
            int local_p_version = Util.getInt("i_version", 0);
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String currentDateandTime = sdf.format(new Date());
                String ver = Integer.toString(local_p_version);
                try {
                    sendEvent("UPDATE_IMG", "Update_Img", ver, currentDateandTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the update notification under id msg_id, so a later call with the same id replaces it.
     * The sound comes from the ringtone preference, defaulting to the system notification sound,
     * and vibration is added only when that preference is on. Tapping opens SplashActivity with
     * the extra new set to true, and the is_new flag is stored before the notification is posted.
     */
    private void generateNotification(Context context, String message, int msg_id) {
        int icon = R.drawable.ic_launcher;
        try {
            long when = System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(icon, message, when);
            Util.setBoolean("is_new", true);
            String strRingtonePreference = Util.getString(con, "notifications_new_message_ringtone", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
            Uri alarmSound = Uri.parse(strRingtonePreference);
            boolean show_vib = Util.getBoolean(con, "notifications_new_message_vibrate", false);
            notification.sound = alarmSound;
            if (show_vib) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            String title2 = context.getString(R.string.app_name);
            Intent notificationIntent = new Intent(context, SplashActivity.class);
            notificationIntent.putExtra("new", true);
            // NEW_TASK lets the activity start from a non-activity context; CLEAR_TOP drops
            // activities above an existing SplashActivity.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent intent2 = PendingIntent.getActivity(context, 0,
                    notificationIntent, 0);
            notification.setLatestEventInfo(context, title2, message, intent2);
            // AUTO_CANCEL removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(msg_id, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts a link notification under the fixed id 2, so it replaces an earlier link notification
     * but not the ones using ids 0 or 1.
     */
    private void notify(Context context, String message, String url) {
        int icon = R.drawable.ic_launcher;
        try {
            long when = System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(icon, message, when);
            String title2 = context.getString(R.string.app_name);
            Intent notificationIntent = new Intent(context, SplashActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent intent1 = PendingIntent.getActivity(context, 0,
                    notificationIntent, 0);
            notification.setLatestEventInfo(context, title2, message, intent1);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(2, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends one analytics event through the app's global tracker, tagged with screen name sn.
     */
    private void sendEvent(String sn, String category_id, String action_id, String label_id) {
        // Get tracker.
        Tracker t = ((UILApplication) con.getApplicationContext()).getTracker(UILApplication.TrackerName.GLOBAL_TRACKER);
        // Set screen name.
        t.setScreenName(sn);
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category_id)
                .setAction(action_id)
                .setLabel(label_id)
                .build());
        // Clearing the screen name keeps it from tagging later hits sent by the same tracker.
        t.setScreenName(null);
    }

    /**
     * Stores a new message top list only when it differs from the saved one, whose default comes
     * from a string resource. On change it also sets the m_top_updated flag and adds the list to
     * the app database. The log shows the number of space-separated entries, so "4 9 12" logs 3.
     */
    private void setMsgsTop10(String top10) {
        String oldTop10 = Util.getString("m_top", con.getString(R.string.msg_top_10));
        Util.Log("M_Top100: " + Integer.toString(top10.split(" ").length));
        Util.Log("M_Top100: " + top10);
        if (!top10.equals(oldTop10)) {
            Util.setString("m_top", top10);
            Util.setBoolean("m_top_updated", true);
            AppDatabaseManager.addTop10(top10, con);
        }
    }

    private void setImgsTop10(String top10) {
        String oldTop10 = Util.getString("i_top", con.getString(R.string.img_top_10));
        Util.Log("Top100: " + Integer.toString(top10.split(" ").length));
        Util.Log("Top100: " + top10);
        if (!top10.equals(oldTop10)) {
            Util.setString("i_top", top10);
            Util.setBoolean("i_top_updated", true);
            ImgDatabaseManager.addTop10(top10, con);
        }
    }

    /**
     * The baseline is the constant 1, so any remote c_version of 2 or more starts the categories
     * download and the remote value is then stored; a non-numeric c_version skips the whole step.
     */
    private void downloadCats() {
        int c_local_version = 1;
        try {
            int c_version = Integer.parseInt(container.getString("c_version"));
            String c_url = container.getString("c_url");
            if (c_local_version < c_version) {
                Util.Log("Download CATS: " + Integer.toString(c_version));
                Downloader.downloadCatsFile(con, c_url);
                Util.setInt("c_version", c_version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the message update settings; the m_version parse sits outside the try, so a
     * non-numeric value is thrown to the caller.
     */
    private void downloadHostTypeSettings() {
        String update_msg_all = container.getString("update_msg_all");
        remote_msg_batch_version = Integer.parseInt(container.getString("m_version"));
        Util.setString(con, "update_msg_all", update_msg_all);
        try {
            update_msg_text = container.getString("update_msg_text");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies general settings into preferences. A failing grid_backs_count parse is caught on its
     * own, so the values stored before it stay saved.
     */
    private void downloadSettings() {
        try {
            String grid_backs_count = container.getString("grid_backs_count");
            String f_url = container.getString("f_url");
            String flickr_api_key = container.getString("flickr_api_key");
            Util.setString(con, "f_url", f_url);
            Util.setString("flickr_api_key", flickr_api_key);
            String help_url = container.getString("help_url");
            Util.setString("help_url", help_url);
            try {
                Util.setInt(con, "grid_backs_count", Integer.parseInt(grid_backs_count));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These two lines sit outside the try, so an exception here reaches startDownload's catch
        // and skips every later step of the run.
        String upload_email = container.getString("upload_email");
        Util.setString(con, "upload_email", upload_email);
    }

    /**
     * Each number is parsed just before it is stored, so a bad max_full_ads_count saves nothing,
     * while a bad ad_wait leaves only the first three values saved.
     */
    private void downloadAdMobSettings() {
        try {
            String admob_banner_size = container.getString("admob_banner_size");
            String ad_wait = container.getString("ad_wait");
            String show_ad = container.getString("show_ad");
            String show_back_ad = container.getString("show_back_ad");
            String max_full_ads_count = container.getString("max_full_ads_count");
            Util.setInt(con, "max_full_ads_count", Integer.parseInt(max_full_ads_count));
            Util.setString(con, "show_ad", show_ad);
            Util.setString(con, "show_back_ad", show_back_ad);
            Util.setInt(con, "ad_wait", Integer.parseInt(ad_wait));
            Util.setString(con, "admob_banner_size", admob_banner_size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the whole refresh on the worker thread. Settings, today's photos, ad and share settings
     * always run first. When days is at least 1, the preferred kind, set by update_type, is
     * downloaded first and the other kind only if it added nothing. For example, with update_type
     * 2, messages are tried first and images only when total_msgs_inserted is still 0. Link and
     * daily message settings run last.
     */
    private void startDownload() {
        try {
            // The container comes from a shared holder, so the data in the run reflects whatever
            // that holder currently contains.
            container = ContainerHolderSingleton.getContainerHolder().getContainer();
            Util.getString("update_times", "16");
            days = Util.getLastUpdate(con);
            msg_checked = false;
            img_checked = false;
            downloadSettings();
            downloadTodayImages();
            downloadAdMobSettings();
            downloadFbSettings();
            if (days >= 1L) {
                if (Util.getInt("update_type", 1) == 2) {
                    downloadMsgs();
                    if (total_msgs_inserted == 0 && !img_checked) {
                        downloadImgs();
                    }
                } else {
                    downloadImgs();
                    if (total_imgs_inserted == 0 && !msg_checked) {
                        downloadMsgs();
                    }
                }
            }
            downloadLinkSettings();
            downloadMessageSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the work between threads: doInBackground performs the network and database work off
     * the main thread, and onPostExecute reports the result on the main thread.
     */
    class DownloadTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Object result) {
            // update_type is rewritten by a successful batch (1 for messages, 2 for images), so
            // the report matches the kind that last succeeded. When nothing was added, both finish
            // methods do nothing.
            if (Util.getInt("update_type", 1) == 1) {
                finishMsgsDownload();
            } else {
                finishImgsDownload();
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            startDownload();
            return null;
        }
    }

    /**
     * Entry point; stores the context and then starts the task. AsyncTask.execute is expected to
     * be called from the main thread, and any exception it throws is swallowed here.
     */
    public void start(Context con) {
        try {
            this.con = con;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        try {
            new DownloadTask().execute((Object) null);
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds the stored entries whenever the remote vec_version differs from the local one,
     * whether higher or lower. All rows are deleted, then entries 1 to vec_totals are read from
     * keys such as v_1_name and v_1_ps and added. The version is stored only after the loop, so a
     * failure partway through leaves the version unchanged and the rebuild runs again next time.
     */
    private int downloadVecationSettings() {
        try {
            String remote_vec_version = container.getString("vec_version");
            String remote_vec_total = container.getString("vec_totals");
            int local_vec_version = Util.getInt(con, "vec_version", 0);
            if (Integer.parseInt(remote_vec_version) != local_vec_version) {
                AppDatabaseManager.deleteVec(con);
                for (int i = 1; i <= Integer.parseInt(remote_vec_total); i++) {
                    String v_name = container.getString("v_" + Integer.toString(i) + "_name");
                    String v_ps = container.getString("v_" + Integer.toString(i) + "_ps");
                    AppDatabaseManager.addVec(v_name, Integer.toString(i), v_ps, con);
                }
                Util.setInt(con, "vec_version", Integer.parseInt(remote_vec_version));
                Util.setBoolean("vec_updated", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total_msgs_inserted;
    }

    /**
     * Posts a message with its own title under the fixed id 1, apart from the update (0) and link
     * (2) notifications.
     */
    private void notifyMessage(Context context, String message, String title) {
        int icon = R.drawable.ic_launcher;
        try {
            long when = System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(icon, message, when);
            Intent notificationIntent = new Intent(context, SplashActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent intent1 = PendingIntent.getActivity(context, 0,
                    notificationIntent, 0);
            notification.setLatestEventInfo(context, title, message, intent1);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(1, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Image counterpart of downloadMsgUpdateSettings; a non-numeric i_version is thrown to
     * downloadImgs.
     */
    private void downloadImgUpdateSettings() {
        String update_img_all = container.getString("update_img_all");
        remote_img_batch_version = Integer.parseInt(container.getString("i_version"));
        Util.setString(con, "update_img_all", update_img_all);
        try {
            update_img_text = container.getString("update_img_text");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the share link and image into preferences; failures are only logged.
     */
    private void downloadFbSettings() {
        try {
            String fb_share_link = container.getString("fb_share_link");
            String fb_share_image = container.getString("fb_share_image");
            Util.setString(con, "fb_share_link", fb_share_link);
            Util.setString(con, "fb_share_image", fb_share_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the keys m_ and t_ from Util.getVecBatchDate, stores the title and text under
     * msg_title_ and msg_text_ names, and posts a notification only for non-empty text. The m_ key
     * is also stored as a boolean flag, so each batch date notifies at most once.
     */
    private void downloadMessageSettings() {
        try {
            String msgBatchDate = "m_" + Util.getVecBatchDate();
            String titleBatchDate = "t_" + Util.getVecBatchDate();
            String msg = container.getString(msgBatchDate);
            String title = container.getString(titleBatchDate);
            Util.setString("msg_title_" + Util.getVecBatchDate(), title);
            Util.setString("msg_text_" + Util.getVecBatchDate(), msg);
            if (msg != null && msg.length() > 0) {
                if (!Util.getBoolean(con, msgBatchDate, false)) {
                    Util.setBoolean(con, msgBatchDate, true);
                    notifyMessage(con, msg, title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads message batches in order, starting after the stored m_version. Each successful
     * batch raises m_version, adds to the total and sets update_type to 1. A failed batch stops
     * the loop without storing its number, so it is retried on the next run.
     */
    private void downloadMsgs() {
        try {
            downloadMsgUpdateSettings();
            try {
                String top10 = container.getString("m_top");
                setMsgsTop10(top10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int local_msg_batch_version = Util.getInt("m_version",
                    con.getResources().getInteger(R.integer.m_version));
            Util.Log("local_batch_version " + Integer.toString(local_msg_batch_version));
            Util.Log("remote_msg_batch_version " + Integer.toString(remote_msg_batch_version));
            String ps_id = "";
            // Only the value "1" lets the loop go on after a successful batch; otherwise at most
            // one batch is fetched per run.
            boolean update_msg_all = Util.getString("update_msg_all").equals("1") ? true : false;
            int sleep = 1500;
            // Example: local 5, remote 8, all flag "1": m6, m7 and m8 are fetched in turn; if m7
            // returns 0, the loop stops with m_version still 6.
            while (local_msg_batch_version < remote_msg_batch_version) {
                local_msg_batch_version++;
                ps_id = container.getString("m" + Integer.toString(local_msg_batch_version));
                Util.Log("Downloading Msg: m" + Integer.toString(local_msg_batch_version) + " " + ps_id);
                DownloadFile df = new DownloadFile();
                df.dbv = local_msg_batch_version;
                df.dbpath = ps_id;
                int res = Downloader.downloadMessageFile(df);
                msg_checked = true;
                if (res > 0) {
                    Util.setInt("m_version", local_msg_batch_version);
                    total_msgs_inserted += res;
                    Util.setInt("update_type", 1);
                    if (update_msg_all) {
                        //new file exist, continue to next file
                        continue;
                    }
                }
                break;
            }
            // After the loop the worker thread pauses 1600 ms; an exception earlier in the method
            // skips this pause.
            sleep += 100;
            Thread.sleep(sleep);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void downloadMsgUpdateSettings() {
        String update_msg_all = container.getString("update_msg_all");
        remote_msg_batch_version = Integer.parseInt(container.getString("m_version"));
        Util.setString(con, "update_msg_all", update_msg_all);
        try {
            update_msg_text = container.getString("update_msg_text");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the container's today_ps differs from the stored one, whose default comes
     * from a resource. It stores the new title, text and id, sets today_updated only when
     * today_alert is "1", then downloads the photos.
     */
    private void downloadTodayImages() {
        try {
            String today_ps = container.getString("today_ps");
            String today_title = container.getString("today_title");
            String today_msg = container.getString("today_msg");
            String today_alert = container.getString("today_alert");
            if (!Util.getString("today_ps", con.getString(R.string.today_ps)).equals(today_ps)) {
                //New photoset found
                Util.setString("today_title", today_title);
                Util.setString("today_msg", today_msg);
                Util.setString("today_ps", today_ps);
                Util.setBoolean("today_updated", today_alert.equals("1") ? true : false);
                Downloader.downloadTodayPhotos(con, today_ps, today_title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Image counterpart of downloadMsgs, driven by i_version and update_img_all, which sets
     * update_type to 2 after each successful photoset.
     */
    private void downloadImgs() {
        try {
            downloadImgUpdateSettings();
            try {
                String top10 = container.getString("i_top");
                setImgsTop10(top10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no stored i_version, the start value falls back to the m_version integer
            // resource.
            int local_img_batch_version = Util.getInt("i_version",
                    con.getResources().getInteger(R.integer.m_version));
            Util.Log("local_batch_version " + Integer.toString(local_img_batch_version));
            Util.Log("remote_img_batch_version " + Integer.toString(remote_img_batch_version));
            String ps_id = "";
            boolean update_img_all = Util.getString("update_img_all").equals("1") ? true : false;
            int sleep = 1500;
            // Repeats the days check from startDownload, so a call made on its own also fetches no
            // photosets unless days is at least 1.
            if (days >= 1L) {
                while (local_img_batch_version < remote_img_batch_version) {
                    local_img_batch_version++;
                    ps_id = container.getString("i" + Integer.toString(local_img_batch_version));
                    Util.Log("Downloading Photoset: i" + Integer.toString(local_img_batch_version) + " " + ps_id);
                    int res = Downloader.downloadPhotos2(con, ps_id);
                    img_checked = true;
                    if (res > 0) {
                        Util.Log("Downloaded", res);
                        Util.setInt("i_version", local_img_batch_version);
                        total_imgs_inserted += res;
                        Util.setInt("update_type", 2);
                        if (update_img_all) {
                            continue;
                        }
                    }
                    break;
                }
            }
            sleep += 100;
            Thread.sleep(sleep);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Combined report for both kinds. Both totals positive give a fixed combined text and
     * update_type 1; only images give the image text and 2; only messages give the message text
     * and 3. The analytics event is sent only for messages, while the notification and the badge
     * use the sum of both totals.
     */
    private void finishMsgsDownloadOld() {
        String update_msg = this.update_msg_text;
        if (total_msgs_inserted > 0 && total_imgs_inserted > 0) {
            Util.setInt("update_type", 1);
            update_msg = "صور و رسائل جديدة";
        } else if (total_msgs_inserted == 0 && total_imgs_inserted > 0) {
            update_msg = this.update_img_text;
            Util.setInt("update_type", 2);
        } else if (total_msgs_inserted > 0 && total_imgs_inserted == 0) {
            update_msg = this.update_msg_text;
            Util.setInt("update_type", 3);
        }

        if (total_msgs_inserted > 0) {
            Util.setLong(con, "last_update_time", Calendar.getInstance().getTimeInMillis());
            int local_p_version = Util.getInt("m_version", 0);
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String currentDateandTime = sdf.format(new Date());
                String ver = Integer.toString(local_p_version);
                try {
                    sendEvent("UPDATE_MSG", "Update_Msg", ver, currentDateandTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (total_msgs_inserted + total_imgs_inserted > 0) {
            boolean shownot = Util.getBoolean(con, "notifications_new_message", true);
            if (shownot) {
                this.generateNotification(con, update_msg, 0);
                try {
                    this.setBadge(con, total_msgs_inserted + total_imgs_inserted);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports a message update: records the time, sends UPDATE_MSG with the stored m_version and
     * the date, then, if the new-message preference allows it, notifies under id 0 and sets the
     * badge to the message total.
     */
    private void finishMsgsDownload() {
        String update_msg = this.update_msg_text;
        if (total_msgs_inserted > 0) {
            Util.setLong(con, "last_update_time", Calendar.getInstance().getTimeInMillis());
            int local_p_version = Util.getInt("m_version", 0);
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String currentDateandTime = sdf.format(new Date());
                String ver = Integer.toString(local_p_version);
                try {
                    sendEvent("UPDATE_MSG", "Update_Msg", ver, currentDateandTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (total_msgs_inserted > 0) {
            boolean shownot = Util.getBoolean(con, "notifications_new_message", true);
            if (shownot) {
                this.generateNotification(con, update_msg, 0);
                try {
                    this.setBadge(con, total_msgs_inserted);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Image counterpart of finishMsgsDownload; the event label falls back to version 1 when no
     * i_version is stored.
     */
    private void finishImgsDownload() {
        String update_msg = this.update_img_text;
        if (total_imgs_inserted > 0) {
            Util.setLong(con, "last_update_time", Calendar.getInstance().getTimeInMillis());
            int local_p_version = Util.getInt("i_version", 1);
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String currentDateandTime = sdf.format(new Date());
                String ver = Integer.toString(local_p_version);
                try {
                    sendEvent("UPDATE_IMG", "Update_Img", ver, currentDateandTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (total_imgs_inserted > 0) {
            boolean shownot = Util.getBoolean(con, "notifications_new_message", true);
            if (shownot) {
                generateNotification(con, update_msg, 0);
                try {
                    setBadge(con, total_imgs_inserted);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Offers today's link at most once: it does nothing if LinkNotifyManager reports the link as
     * already added or shown. A failing tag read leaves the text empty, which returns before
     * anything is recorded. The link is recorded before the notification is posted, so a failing
     * notification does not cause a repeat on the next run.
     */
    private void downloadLinkSettings() {
        try {
            if (!LinkNotifyManager.isTodayLinkAdded() && !LinkNotifyManager.isTodayLinkShowen()) {
                String link_msg = "";
                String link_url = "";
                try {
                    link_msg = container.getString(LinkNotifyManager.getLinkMsgTagName());
                    link_url = container.getString(LinkNotifyManager.getLinkUrlTagName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (link_msg == null || link_msg.length() == 0) {
                    return;
                }
                LinkNotifyManager.addTodayLink(link_url, link_msg);
                notify(con, link_msg, link_url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
