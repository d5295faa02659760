/*
 * Robolectric tests of MainActivity against the sound list, the saved prefs and PlayService. setUp
 * gives every raw sound a one-second duration, then launches the activity through its lifecycle.
 * Each test taps a row or the bottom button and lets Phone.runStartedService run whatever service
 * the activity asked for. It then checks INDEXS, PLAYANDPAUSES, the bottom bar and the
 * notification. The expected names show INDEXS counting from 1: row position 2 saves 3 and plays
 * "Campfire".
 */
package sr.deproza.sleep.com.sleep;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import sr.deproza.sleep.com.sleep.helper.PlayService;
import sr.deproza.sleep.com.sleep.helper.SharedPref;
import sr.deproza.sleep.com.sleep.helper.XmlPHandler;
import sr.deproza.sleep.com.sleep.helper.data.PojoClassDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Registered before launch, so any player the activity prepares during a test finds its
        // sound's media info.
        Phone.addSounds();
        launch();
    }

    @After
    public void tearDown() {
        // Some tests destroy the activity themselves; this keeps it from being destroyed twice.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Phone.idle(0);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.main_recyler);
    }

    private void tapRow(int position) {
        // A view holder exists only for rows laid out on screen, which covers positions 0 to 2
        // used here.
        list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row_content_click).performClick();
        Phone.idle(0);
    }

    private void clickBottomButton() {
        activity.findViewById(R.id.bottom_play).performClick();
        Phone.idle(0);
    }

    private int bottomIcon() {
        ImageView button = activity.findViewById(R.id.bottom_play);
        // Compares icons by the drawable resource the image was created from, so they can be
        // matched against R.drawable ids.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstLaunchListsEverySoundAndSecondLaunchDoesNotImportAgain() throws Exception {
        int sounds = XmlPHandler.parse(activity.getAssets().open("besiktas.xml")).size();
        assertEquals(10, sounds);
        assertEquals(sounds, list().getAdapter().getItemCount());
        TextView first = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_name);
        assertEquals("Forest", first.getText().toString());
        // The app is expected to have swapped Typeface.MONOSPACE for the asset font, as
        // FontsOveride does by reflection.
        assertEquals("fonts/releway_reg.ttf", shadowOf(Typeface.MONOSPACE).getFontDescription().getFamilyName());

        // After deleting the row for 10 and launching again, 9 rows must remain; a second launch
        // that imported the XML again would bring the count back to 10.
        new PojoClassDB(activity).deleteRow(sounds);
        controller.pause().stop().destroy();
        launch();
        assertEquals(sounds - 1, list().getAdapter().getItemCount());
    }

    @Test
    public void bottomBarFollowsTheSavedSoundAndPlayState() throws Exception {
        TextView text = activity.findViewById(R.id.bottom_text);
        // On fresh prefs INDEXS reads -1, so no name is shown and the icon is play.
        assertEquals("", text.getText().toString());
        assertEquals(R.drawable.play, bottomIcon());

        SharedPref.setInts(activity, "INDEXS", 2);
        SharedPref.setBooleans(activity, "PLAYANDPAUSES", true);
        // The refresh runs on a timer thread, in real time.
        for (int i = 0; i < 40 && bottomIcon() != R.drawable.pause; i++) {
            // Up to 40 rounds of 100 ms, about four seconds of real time, for the timer to show
            // index 2 ("River") and the pause icon.
            Thread.sleep(100);
            Phone.idle(0);
        }
        assertEquals("River", text.getText().toString());
        assertEquals(R.drawable.pause, bottomIcon());

        // Back from the background, then closed: no poll is left running.
        controller.pause().stop().restart().resume();
        controller.pause().stop().destroy();
        Phone.idle(0);
        SharedPref.setInts(activity, "INDEXS", 3);
        // Two real seconds after index 3 is saved, the text must still read "River"; a poll left
        // running after destroy would have moved it on.
        Thread.sleep(2000);
        Phone.idle(0);
        assertEquals("River", text.getText().toString());
    }

    @Test
    public void tapOnSoundStartsServiceOnItThenSwitchesTheRunningOne() {
        tapRow(2);
        assertEquals(3, SharedPref.getInts(activity, "INDEXS"));
        ServiceController<PlayService> service = Phone.runStartedService();
        assertEquals("Campfire", Phone.playing());

        tapRow(1);
        // With the service already listed as running, a second tap must not start another one; the
        // running service switches to "River" instead.
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
        assertEquals("River", Phone.playing());
        service.destroy();
    }

    @Test
    public void bottomButtonPausesAndPlaysTheRunningService() {
        tapRow(0);
        ServiceController<PlayService> service = Phone.runStartedService();

        clickBottomButton();
        assertEquals(R.drawable.play, bottomIcon());
        assertEquals(R.drawable.not_play, Phone.notificationButton());
        assertFalse(SharedPref.getBooleans(activity, "PLAYANDPAUSES"));

        clickBottomButton();
        assertEquals(R.drawable.pause, bottomIcon());
        assertEquals(R.drawable.not_pause, Phone.notificationButton());
        assertTrue(SharedPref.getBooleans(activity, "PLAYANDPAUSES"));
        service.destroy();
    }

    @Test
    public void bottomButtonWithNoServiceAndNoSoundStartsTheFirst() {
        clickBottomButton();
        // With INDEXS at -1 and no service running, the button picks index 1, "Forest".
        assertEquals(1, SharedPref.getInts(activity, "INDEXS"));
        ServiceController<PlayService> service = Phone.runStartedService();
        assertEquals("Forest", Phone.playing());
        service.destroy();
    }

    @Test
    public void leavingWhilePausedStopsTheServiceWhilePlayingDoesNot() {
        tapRow(0);
        ServiceController<PlayService> service = Phone.runStartedService();
        controller.pause().stop().destroy();
        // Leaving while a sound plays requests no stop of the service.
        assertNull(shadowOf(activity.getApplication()).getNextStoppedService());

        launch();
        // Pauses through the bottom button first, so leaving now must stop PlayService.
        clickBottomButton();
        controller.pause().stop().destroy();
        Intent stopped = shadowOf(activity.getApplication()).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(PlayService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
    }
}
