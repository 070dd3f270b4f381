/*
 * Receives push-messaging data messages and token changes for the push feature and turns them into
 * notifications, cache-refresh events and a token upload. A data map from either onMessageReceived
 * overload is filtered by the push-enabled resource and the optional target package, then takes
 * one of two paths. A "pushCampaign" message goes through receiveCampaignNotification,
 * showTrmNotification and one of the handleAndNotify methods, which post the notification at once
 * or after Glide loads images. A cache command instead sets a randomly delayed timer whose
 * receiver later posts the command's action name on EventBus. Token state lives in the Utils
 * preferences under "trm_pending_token" and "old_fcm_token", and each cache command stores its due
 * time under "CACHE_UPDATE_<action>".
 */
package com.siemens.sdk.flow.utils.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.PushCampaign;
import com.siemens.sdk.flow.utils.AsyncHttp;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.Utils;

import cz.msebera.android.httpclient.Header;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.reflect.TypeToken;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class TrmFirebaseHandler {

    private static final String TAG = TrmFirebaseHandler.class.getSimpleName();

    /**
     * Lower bound in milliseconds added to every random cache delay, so no refresh fires sooner
     * than five seconds after the command.
     */
    private static final int MIN_WAITING = 5000;
    private static final int WITHIN_NEXT_RELEASE = 60 * 6; // six hours
    private static final int WITHIN_NEXT_DEBUG = 5;
    /**
     * The one channel id used both when registering the channel and when building each
     * notification, so the two must stay equal for notifications to land in the registered
     * channel.
     */
    private static final String CHANNEL_ID = "my_trm_channel_id";
    private static final boolean useAppId = false;
    /**
     * Action suffix handed to Utils.setTimer together with each cache receiver.
     */
    private static final String ACTION = ".cacheupdate";
    @SuppressWarnings("SpellCheckingInspection")
    public static final String FLOW_TOPIC = "flow_trm_topic";
    public static final String FLOW_TOPIC_IOS = "flow_trm_topic_ios";


    /**
     * Stores the token as pending before checking the enabled flag, so a token that arrives while
     * push is disabled stays saved under "trm_pending_token". When push is enabled it posts an
     * "UPDATE_FCM" event carrying the token and starts the upload.
     */
    @Keep
    public static void onNewToken(Context ctx, String fcmToken) {
        try {
            Utils.getInstance().getPrefs().edit().putString("trm_pending_token", fcmToken).apply();
        } catch (Exception e) {
            Log.e(TAG, "onNewToken: error when saving pending token");
        }
        if (!ctx.getResources().getBoolean(R.bool.setting_trm_push_enabled)) {
            Log.i(TAG, "TRM Push Notification is currently disabled.");
            return;
        }
        // The token travels in the event's messageType field, set through setMessageType, so
        // subscribers read it from there.
        EventBus.getDefault().post(new MessageEvent("UPDATE_FCM").setMessageType(fcmToken));
        sendFcmUpdateToServer(ctx, fcmToken);
        Log.i(TAG, "TRM Push Notification sent token to the server.");
        // Runs once the upload has been handed to the HTTP client, not after the server answers;
        // the key is cleared even if that request later fails.
        Utils.getInstance().getPrefs().edit().remove("trm_pending_token").apply();
    }

    @Keep
    @Deprecated
    public static void onTokenRefresh(Context ctx, String fcmToken) {
        // Kept for callers of the older callback name and behaves exactly like onNewToken.
        onNewToken(ctx, fcmToken);
    }

    /**
     * @param ctx Context here
     * @param map A Map<String, String> containing data fields of the message
     */
    @Keep
    public static void onMessageReceived(Context ctx, Map<String, String> map) {
        // Reads the same boolean resource as onNewToken, so one setting disables both token upload
        // and message handling.
        if (!ctx.getResources().getBoolean(R.bool.setting_trm_push_enabled)) {
            Log.i(TAG, "TRM Push Notification is currently disabled.");
            return;
        }
        Log.i(TAG, "FCM Data Message: " + map);
        // Initialises the Utils singleton with this context before any of its preferences, Gson or
        // timer helpers are used below.
        Utils utils = Utils.getInstance().init(ctx);
        String messageType = map.get("messageType"); //pushCampaign or empty
        String message = map.get("message");
        String app = map.get("app");
        Log.i(TAG, "onMessageReceived: packageName=" + ctx.getApplicationContext().getPackageName());
        // A missing or empty "app" field means the message is for every app. Otherwise it must
        // equal this app's package name exactly; a message naming any other package is logged and
        // dropped.
        if (app != null && !app.isEmpty()) {
            if (!app.equals(ctx.getApplicationContext().getPackageName())) {
                Log.i(TAG, "FCM this message for (" + app + ") is not for me:  " + ctx.getApplicationContext().getPackageName());
                return;
            } else {
                Log.i(TAG, "FCM this message for (" + app + ") IS for me:  " + ctx.getApplicationContext().getPackageName());
            }
        }

        // Every path below needs the "message" field: a campaign's JSON or a cache command.
        // Without it, nothing happens.
        if (message == null) return;

        if (messageType != null) {
            if (messageType.equals("pushCampaign")) {
                // The campaign JSON is parsed with a Gson set to an ISO-like date pattern with
                // milliseconds and a numeric zone offset, so date fields in the campaign must use
                // that form.
                PushCampaign campaign = utils.getGson("yyyy-MM-dd'T'HH:mm:ss.SSSZ").fromJson(message, PushCampaign.class);
                receiveCampaignNotification(ctx, campaign);
                return;
            }
        }

        // A message without the "pushCampaign" type is treated as a cache command, and unknown
        // text falls to the default branch and is ignored. Each known command sets a timer that
        // delays the matching EventBus event by getRndDelay. "UPDATE_CON" also posts
        // "initUpdateCampaignList" right away, without waiting for the timer.
        switch (message) {
            case "UPDATE_CON":
                utils.setTimer(getBroadcastReceiver("CONTENT_CACHE"), ACTION, getRndDelay("CONTENT_CACHE"), ctx);
                EventBus.getDefault().post(new MessageEvent("initUpdateCampaignList"));
                break;
            case "UPDATE_BEA":
                utils.setTimer(getBroadcastReceiver("BEACONS_CACHE"), ACTION, getRndDelay("BEACONS_CACHE"), ctx);
                break;
            case "UPDATE_LOY":
                utils.setTimer(getBroadcastReceiver("LOYALTY_UPDATE"), ACTION, getRndDelay("LOYALTY_UPDATE"), ctx);
                break;
            case "UPDATE_FNB":
                utils.setTimer(getBroadcastReceiver("FNB_CACHE"), ACTION, getRndDelay("FNB_CACHE"), ctx);
                break;
            case "UPDATE_SEG":
                utils.setTimer(getBroadcastReceiver("SEGMENT_UPDATE"), ACTION, getRndDelay("SEGMENT_UPDATE"), ctx);
                break;
            case "USER_CACHE":
                utils.setTimer(getBroadcastReceiver("USER_CACHE"), ACTION, getRndDelay("USER_CACHE"), ctx);
                break;
            default:
                break;
        }
    }


    /**
     * Turns a parsed campaign into a notification: reads title, text and image URLs from the
     * campaign content, applies a translation for the current language, drops the campaign if the
     * segment filters do not match, and finds the linked infotainment before handing off to
     * showTrmNotification. Any JSONException, such as a missing "title" or "text", ends the method
     * without showing anything.
     */
    private static void receiveCampaignNotification(Context ctx, PushCampaign campaign) {
        NotificationManagerCompat.from(ctx);

        // Registers the channel on every campaign; registering an existing channel id again only
        // updates its name and description.
        createNotificationChannel(ctx);
        JSONObject content;

        try {
            content = new JSONObject(campaign.getCampaignContent());
            String notif_title = content.getString("title");
            String notif_text = content.getString("text");
            // A missing key, an empty value or the literal text "null" all give a null URL, so
            // later code only has to check for null.
            String notif_iconUrl = content.optString("iconUrl", "").isEmpty() || content.optString("iconUrl", "").equals("null") ? null : content.getString("iconUrl");
            String notif_imageUrl = content.optString("imageUrl", "").isEmpty() || content.optString("imageUrl", "").equals("null") ? null : content.getString("imageUrl");

            // Every translation whose "lang" equals the current language overwrites the defaults,
            // so if several match, the last one wins. Fields the translation omits keep their
            // current values. A translation without "lang" throws, which ends the whole method.
            if (content.has("translations")) {
                JSONArray jsonArray = content.getJSONArray("translations");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject translation = jsonArray.getJSONObject(i);
                    if (translation.getString("lang").equals(Utils.getInstance().getLanguage())) {
                        notif_title = translation.optString("title", notif_title);
                        notif_text = translation.optString("text", notif_text);
                        notif_iconUrl = translation.optString("iconUrl", notif_iconUrl);
                        notif_imageUrl = translation.optString("imageUrl", notif_imageUrl);
                    }
                }
            }

            // Clean-up runs again after translations because a translation value may be empty or
            // the literal "null". Title and text become empty strings, while URLs become null
            // again.
            notif_text = notif_text.equals("null") ? "" : notif_text;
            notif_title = notif_title.equals("null") ? "" : notif_title;
            notif_iconUrl = notif_iconUrl != null && (notif_iconUrl.equals("null") || notif_iconUrl.isEmpty()) ? null : notif_iconUrl;
            notif_imageUrl = notif_imageUrl != null && (notif_imageUrl.equals("null") || notif_imageUrl.isEmpty()) ? null : notif_imageUrl;

            // Checked only after the content has been parsed, so a campaign with bad JSON is
            // dropped before its segment filters are ever examined.
            if (!Utils.getInstance().isItForMe(campaign.getSegmentFilters())) {
                Log.i(TAG, "This notification is not for me!");
                return;
            }
            Integer icon = null;
            try {
                // Uses the app's launcher icon as the small icon; if the lookup fails, icon stays
                // null and setupNotificationBuilder leaves the small icon unset.
                icon = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES).icon;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            Infotainment infotainment = null;
            // contentRefs must hold a decimal integer id. The infotainment is looked up first
            // through Utils, and only when that finds nothing is the campaign content's own
            // "campaignContent" array used.
            if (campaign.getContentRefs() != null && !campaign.getContentRefs().isEmpty()) {
                int id = Integer.parseInt(campaign.getContentRefs());
                infotainment = Utils.getInstance().getInfotainmentById(id);
                if (infotainment == null) {
                    // The fallback array comes from the content JSON; an absent key, an empty
                    // array or text that is not a JSON array leave the list empty, and then
                    // infotainment stays null.
                    String infos = content.optString("campaignContent", "[]");
                    List<Infotainment> infotainment_list = new ArrayList<>();
                    if (!infos.equals("[]")) {
                        try {
                            JSONArray jsonArray = new JSONArray(infos);
                            if (jsonArray.length() > 0) {
                                infotainment_list = Utils.getInstance().getGson().fromJson(infos, new TypeToken<List<Infotainment>>() {
                                }.getType());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!infotainment_list.isEmpty()) {
                        // Only the first element of the embedded list is used; any others are
                        // ignored.
                        infotainment = infotainment_list.get(0);
                    }
                }
            }


            // The empty string becomes the notification's sub-text, and 715 serves as both the
            // group key and the notification id. Every campaign notification therefore replaces
            // the previous one still on screen.
            showTrmNotification(ctx, icon, notif_iconUrl, notif_imageUrl, notif_title, notif_text, "", 715,
                    campaign.getBeaconIdRef(), infotainment, campaign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tap action that opens TrmNotificationLauncher with the beacon id, title, campaign
     * id and, when present, the infotainment as Gson JSON. A null campaign here would throw on
     * getId.
     */
    private static void setupPendingIntent(Context ctx,
                                           NotificationCompat.Builder mBuilder,
                                           String ctitle,
                                           PushCampaign campaign,
                                           String beaconId,
                                           Infotainment infotainment) {
        Intent notificationIntent = new Intent(ctx, TrmNotificationLauncher.class);
        notificationIntent.putExtra("clickAction", beaconId);
        notificationIntent.putExtra("pc_title", ctitle);
        notificationIntent.putExtra("pc_id", campaign.getId());
        // Starts the launcher in a fresh task that clears any task already there, so a tap always
        // begins from the launcher activity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (infotainment != null) {
            notificationIntent.putExtra("infotainmentData", Utils.getInstance().getGson().toJson(infotainment));
        }
        // Request code 0 together with FLAG_UPDATE_CURRENT means every campaign shares one
        // PendingIntent; the newest notification's extras replace those of the previous one.
        // FLAG_IMMUTABLE stops the receiver from filling in the intent.
        PendingIntent intent = PendingIntent.getActivity(ctx,
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(intent);
    }

    /**
     * Builds the notification and its tap action, then picks the posting path by which URLs are
     * set. An icon URL wins and may also load the big image. Otherwise an image URL gives a
     * big-picture notification, and with neither the text alone is shown.
     */
    private static void showTrmNotification(Context context,
                                            Integer icon,
                                            String iconUrl,
                                            String imgUrl,
                                            String ctitle,
                                            String text,
                                            String channelId,
                                            int group,
                                            String beaconId,
                                            Infotainment infotainment,
                                            PushCampaign campaign) {
        NotificationCompat.Builder mBuilder = setupNotificationBuilder(context, icon, ctitle, text, channelId, group);
        setupPendingIntent(context, mBuilder, ctitle, campaign, beaconId, infotainment);
        mBuilder.setAutoCancel(true);
        if (iconUrl != null && !iconUrl.equals("null")) {
            handleAndNotifyWithIconUrl(context, mBuilder, iconUrl, imgUrl, group);
        } else if (imgUrl != null && !imgUrl.equals("null")) {
            handleAndNotifyWithBigImageUrl(context, mBuilder, imgUrl, group);
        } else {
            handleAndNotifyWithNoImage(context, mBuilder, text, group, ctitle);
        }
    }

    private static NotificationCompat.Builder setupNotificationBuilder(Context ctx,
                                                Integer icon,
                                                String ctitle,
                                                String text,
                                                String channelId,
                                                int group) {
        // The channelId parameter is used only as sub-text; the real channel is always CHANNEL_ID.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx, CHANNEL_ID);
        mBuilder.setSubText(channelId);
        // The group key is the id number as text, for example "715".
        mBuilder.setGroup("" + group);
        // auto cancel flag
        mBuilder.setAutoCancel(true);
        // high priority
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // Empty or null title and text are left unset rather than shown blank, which matters
        // because cleaned "null" values arrive here as empty strings.
        if (ctitle != null && !ctitle.isEmpty())
            mBuilder.setContentTitle(ctitle);
        if (text != null && !text.isEmpty())
            mBuilder.setContentText(text);
        if (icon != null)
            mBuilder.setSmallIcon(icon);
        return mBuilder;
    }

    /**
     * The notification is posted only from onResourceReady, which a failed load calls without a
     * picture.
     */
    private static void handleAndNotifyWithBigImageUrl(final Context ctx, final NotificationCompat.Builder mBuilder, String imgUrl, final int group) {
        // The load runs asynchronously, so this method returns before the notification exists; the
        // notify call happens later inside the target's callback.
        RequestBuilder<Bitmap> bitmapRequest = Glide.with(ctx)
                .asBitmap().load(imgUrl);
        bitmapRequest.into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                                bigPictureStyle.bigPicture(resource);
                                mBuilder.setStyle(bigPictureStyle);
                                // Posts with the group number as id, so a later notification with
                                // the same number replaces this one.
                                NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                                Notification notification = mBuilder.build();
                                mNotificationManager.notify(group, notification);
                            }
                            // The bitmap is used only once to build the notification, so there is
                            // nothing to release when Glide clears the load.
                            @Override
                            public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
                            }
                            @Override
                            public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                                onResourceReady(null, null);
                            }
                        });
    }

    /**
     * Chains two asynchronous loads: the icon first, then the big image if its URL is set. The
     * notification is posted exactly once, at whichever point the chain ends. If either load
     * fails, the chain still continues and posts.
     */
    private static void handleAndNotifyWithIconUrl(final Context ctx, final NotificationCompat.Builder mBuilder, String iconUrl, final String imgUrl, final int group) {
        RequestBuilder<Bitmap> bitmapRequest = Glide.with(ctx)
                .asBitmap().load(iconUrl);
        bitmapRequest.into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // On an icon failure this runs with a null bitmap through
                                // onLoadFailed, so the notification appears without a large icon.
                                mBuilder.setLargeIcon(resource);
                                // Image URLs arrive here already cleaned, so a null check alone is
                                // enough to tell whether a big image was requested.
                                if (imgUrl != null) {
                                    RequestBuilder<Bitmap> bitmapRequest = Glide.with(ctx)
                                            .asBitmap().load(imgUrl);
                                    bitmapRequest.into(new CustomTarget<Bitmap>() {
                                                        @Override
                                                        public void onResourceReady(Bitmap resource2, Transition<? super Bitmap> transition) {
                                                            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                                                            bigPictureStyle.bigPicture(resource2);
                                                            mBuilder.setStyle(bigPictureStyle);
                                                            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                                                            Notification notification = mBuilder.build();
                                                            mNotificationManager.notify(group, notification);
                                                        }
                                                        @Override
                                                        public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
                                                        }
                                                        @Override
                                                        public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                                                            // When the big image cannot load, the notification
                                                            // is posted with just the large icon and the default
                                                            // style.
                                                            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                                                            mNotificationManager.notify(group, mBuilder.build());
                                                        }
                                                    });
                                } else {
                                    NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                                    Notification notification = mBuilder.build();
                                    mNotificationManager.notify(group, notification);
                                }
                            }
                            @Override
                            public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
                            }
                            @Override
                            public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                                // Treats a failed icon load as a success with no bitmap, so the
                                // image step and posting still happen.
                                onResourceReady(null, null);
                            }
                        });
    }

    /**
     * Posts straight away without loading anything. text must not be null, which holds because
     * campaign text is read with getString and translation fallbacks are non-null.
     */
    private static void handleAndNotifyWithNoImage(Context ctx, NotificationCompat.Builder mBuilder, String text, int group, String ctitle) {
        // Text longer than 37 characters gets an expandable big-text style so it is not cut off in
        // the collapsed view. For example, 50 characters become expandable, while 20 characters
        // stay a plain one-line notification.
        if (text.length() > 37) {
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.bigText(text);
            bigStyle.setBigContentTitle(ctitle);
            mBuilder.setStyle(bigStyle);
        }
        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(group, mBuilder.build());
    }

    /**
     * Creates the channel with the localized name and description resources at default importance.
     * Default importance governs the channel, while the builder's high priority only matters where
     * channels do not apply.
     */
    private static void createNotificationChannel(Context context) {
        CharSequence name = context.getResources().getString(R.string.trans_con_fcm_channel_name);
        String description = context.getResources().getString(R.string.trans_con_fcm_channel_description);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);
        // Register the channel with the system
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Sends the token to the backend's updateDeviceFcm endpoint with the API key resource and the
     * random user id. It skips the request when the token equals the last one the server accepted;
     * "empty" is the default before any success.
     */
    public static void sendFcmUpdateToServer(Context ctx, String newToken) {
        Utils utils = Utils.getInstance().init(ctx);
        String oldToken = Utils.getInstance().getPrefs().getString("old_fcm_token", "empty");
        if (oldToken.equals(newToken)) {
            return; //a güncelliyoruz ama 2 kere aynı token'ı göndermeye gerek yok.
        }
        try {
            String url = LibConst.getInstance().BASE_URL_CON + "/updateDeviceFcm?" +
                    "apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) +
                    "&userToken=" + utils.getRandomUserId() +
                    "&fcmToken=" + newToken; //TODO: context her zaman geçerli mi?
            // Makes sure the calling thread has a Looper before the response handler is created on
            // it, because token callbacks may arrive on a background thread without one.
            if (Looper.myLooper() == null) {
                Log.i(TAG, "sendFcmUpdateToServer: LOOPER PREPARE!");
                Looper.prepare();
            } else {
                Log.i(TAG, "sendFcmUpdateToServer: LOOPER DON'T PREPARE!");
            }

            JsonHttpResponseHandler myJsonHttpResponseHandler = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(TAG, "SUCCESS: sendFcmUpdateToServer: ");
                    // The token is recorded as sent only on success, so after a failure the next
                    // call with the same token tries again.
                    Utils.getInstance().getPrefs().edit().putString("old_fcm_token", newToken).apply();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }
            };
            // Runs the response callbacks on the client's pool thread instead of through the
            // calling thread's Looper.
            myJsonHttpResponseHandler.setUsePoolThread(true);
            AsyncHttp.getSpecialJson(ctx, url, null, myJsonHttpResponseHandler);
        } catch (Exception e) {
            Log.e(TAG, "sendFcmUpdateToServer: ", e);
        }
    }

    static Runnable pendingRunnable;

    /**
     * Each call returns a new receiver that, when its timer fires, posts the given action name as
     * a MessageEvent; subscribers do the actual cache work.
     */
    private static BroadcastReceiver getBroadcastReceiver(String action) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EventBus.getDefault().post(new MessageEvent(action));
            }
        };
    }

    /**
     * Gives the timer delay in milliseconds. In debug builds it is 5000 plus a random value below
     * 5000, so 5 to 10 seconds. Otherwise the random part goes up to six hours: for example,
     * 7,200,000 logs "120 minutes" and returns 7,205,000.
     */
    private static long getRndDelay(String action) {
        long rand = new Random().nextInt(MIN_WAITING);
        if (!Utils.getInstance().LibBuildConfig().isDEBUG()) {
            rand = new Random().nextInt(1000 * 60 * 60 * 6);
        }
        // The logged minutes are rounded down and leave out the fixed MIN_WAITING.
        Log.i(TAG, "getRndDelay: " + (rand / (60 * 1000)) + " minutes");
        rand += MIN_WAITING;
        if (action != null) {
            // Saves the absolute due time, the current epoch milliseconds plus the delay, so other
            // code can tell when this refresh is expected. A null action skips the save.
            Utils.getInstance().getPrefs().edit().putLong("CACHE_UPDATE_" + action, new Date().getTime() + rand).apply();
        }
        return rand;
    }


    /**
     * Each of these runnables posts one fixed action name on EventBus through the matching post
     * helper below; the strings match those the timer receivers post, plus STOP_CACHE and
     * FEATURES_CACHE.
     */
    static Runnable contentCacheRunnable = new Runnable() {
        @Override
        public void run() {
            postContentCache();
        }
    };

    static Runnable fnbCacheRunnable = new Runnable() {
        @Override
        public void run() {
            postFnbCache();
        }
    };

    static Runnable beaconsCacheRunnable = new Runnable() {
        @Override
        public void run() {
            postBeaconsCache();
        }
    };

    static Runnable stopCacheRunnable = new Runnable() {
        @Override
        public void run() {
            postStopCache();
        }
    };

    static Runnable featuresCacheRunnable = new Runnable() {
        @Override
        public void run() {
            postFeaturesCache();
        }
    };

    static Runnable userCacheRunnable = new Runnable() {
        @Override
        public void run() {
            postUserCache();
        }
    };

    static Runnable loyaltyUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            postLoyaltyUpdate();
        }
    };

    static Runnable segmentUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            postSegmentUpdate();
        }
    };

    /*----------------------------------------------------------------EVENTBUS POST---------------------------------------------------------------*/

    private static void postContentCache() {
        // Subscribers match on the event's text, so these strings must stay equal to the ones they
        // listen for.
        EventBus.getDefault().post(new MessageEvent("CONTENT_CACHE"));
    }

    private static void postFnbCache() {
        EventBus.getDefault().post(new MessageEvent("FNB_CACHE"));
    }

    private static void postBeaconsCache() {
        EventBus.getDefault().post(new MessageEvent("BEACONS_CACHE"));
    }

    private static void postStopCache() {
        EventBus.getDefault().post(new MessageEvent("STOP_CACHE"));
    }

    private static void postFeaturesCache() {
        EventBus.getDefault().post(new MessageEvent("FEATURES_CACHE"));
    }

    private static void postUserCache() {
        EventBus.getDefault().post(new MessageEvent("USER_CACHE"));
    }

    private static void postLoyaltyUpdate() {
        EventBus.getDefault().post(new MessageEvent("LOYALTY_UPDATE"));
    }

    private static void postSegmentUpdate() {
        EventBus.getDefault().post(new MessageEvent("SEGMENT_UPDATE"));
    }


    /*--------------------------------------------------------TRM NOTIFICATION-------------------------------------------------------------*/

    public static void onMessageReceived(Context ctx, RemoteMessage remoteMessage) {

        // Overload for the full RemoteMessage; only the id and notification payload are logged
        // here.
        Log.i(TAG, "FCM Message Id: " + remoteMessage.getMessageId());

        // The notification payload, if the message has one, is read once and kept by the message.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Log.i(TAG, "FCM Notification Message: " + notification);
        // Only the data map is processed; a notification payload is never shown by this code.
        // Exceptions from the map overload are caught and logged here, so a bad campaign cannot
        // break the caller.
        try {
            onMessageReceived(ctx, remoteMessage.getData());
        } catch (Exception e) {
            Log.e(TAG, "onMessageReceived: ", e);
        }
    }
}
