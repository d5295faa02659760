package sr.deproza.sleep.com.sleep;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sr.deproza.sleep.com.sleep.helper.ClassRaw;
import sr.deproza.sleep.com.sleep.helper.PlayService;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone does around the app in the tests: the raw sounds play for one second each, a
 * started service runs and shows in the running services, time passes, and the notification
 * shows what it holds.
 */
public class Phone {
    public static final int SOUND_MS = 1000;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The player's data source for a raw sound, as the stream of besiktas.xml names it. */
    public static DataSource sound(int rawId) {
        return DataSource.toDataSource(app(), Uri.parse("android.resource://" + app().getPackageName() + "/" + rawId));
    }

    public static void addSounds() {
        for (int id : ClassRaw.rawId) {
            ShadowMediaPlayer.addMediaInfo(sound(id), new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
        }
    }

    /** Runs the service that the app last started, as the phone would, and lists it as running. */
    public static ServiceController<PlayService> runStartedService() {
        Intent intent = shadowOf(app()).getNextStartedService();
        ServiceController<PlayService> service = Robolectric.buildService(PlayService.class, intent).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app(), PlayService.class);
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        running.add(info);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        idle(0);
        return service;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Notification notification() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.isEmpty() ? null : all.get(0);
    }

    /** The sound name that the notification shows, null without one. */
    public static String playing() {
        Notification notification = notification();
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static View notificationView() {
        return notification().contentView.apply(app(), new FrameLayout(app()));
    }

    /** The drawable of the notification's play/pause button. */
    public static int notificationButton() {
        ImageView button = notificationView().findViewById(R.id.not_play_pause_button);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    public static void tapNotification(int viewId) {
        notificationView().findViewById(viewId).performClick();
        idle(0);
    }
}
