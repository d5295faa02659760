/*
 * Robolectric tests that drive PlayService directly through start intents, notification taps,
 * audio focus, call state and broadcasts. setUp gives every raw sound a one-second duration and
 * fills the database with every sound parsed from besiktas.xml. It also keeps the last MediaPlayer
 * the service creates in player, with the shadow emulating a device's handling of calls made in a
 * wrong state. Each test saves INDEXS and starts the service with an optional action. It then
 * checks the player state, the notification and whether the service stopped itself.
 */
package sr.deproza.sleep.com.sleep.helper;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import sr.deproza.sleep.com.sleep.MainActivity;
import sr.deproza.sleep.com.sleep.Phone;
import sr.deproza.sleep.com.sleep.R;
import sr.deproza.sleep.com.sleep.helper.data.PojoClassDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {
    private Context app;
    /**
     * The create listener replaces this each time a player is made, so it refers to the newest
     * one.
     */
    private MediaPlayer player;

    @Before
    public void setUp() throws Exception {
        app = Phone.app();
        Phone.addSounds();
        List<PojoFener> sounds = XmlPHandler.parse(app.getAssets().open("besiktas.xml"));
        for (PojoFener sound : sounds) {
            new PojoClassDB(app).addRow(sound.getId(), sound.getName(), sound.getStream());
        }
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            player = mediaPlayer;
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
    }

    private ServiceController<PlayService> start(int index, String action) {
        // INDEXS is saved before the start, since the service is expected to pick its sound from
        // it.
        SharedPref.setInts(app, "INDEXS", index);
        app.startService(new Intent(app, PlayService.class).setAction(action));
        // startService only records the intent; runStartedService creates the service and runs its
        // start command.
        return Phone.runStartedService();
    }

    private AudioManager.OnAudioFocusChangeListener focus() {
        // The listener from the last audio focus request, the one the service gave.
        return shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
    }

    @Test
    public void notificationShowsTheSoundTogglesAndCloses() {
        ServiceController<PlayService> service = start(2, null);
        Notification notification = Phone.notification();
        // Index 2 plays "River"; while it plays the button shows not_pause, and a tap on the
        // notification opens MainActivity.
        assertEquals("River", Phone.playing());
        assertEquals(R.drawable.not_pause, Phone.notificationButton());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        Phone.tapNotification(R.id.not_play_pause_button);
        assertEquals(R.drawable.not_play, Phone.notificationButton());
        assertFalse(player.isPlaying());
        Phone.tapNotification(R.id.not_play_pause_button);
        assertEquals(R.drawable.not_pause, Phone.notificationButton());
        assertTrue(player.isPlaying());

        Phone.tapNotification(R.id.not_close);
        // The close button makes the service stop itself and removes the notification.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(Phone.notification());
    }

    @Test
    public void startActionsApply() {
        ServiceController<PlayService> service = start(1, ApplicationConstant.ACTION_PAUSE);
        assertEquals(R.drawable.not_play, Phone.notificationButton());
        assertFalse(player.isPlaying());

        // Later commands go to the same service instance, each with the next start id.
        service.withIntent(new Intent(app, PlayService.class).setAction(ApplicationConstant.ACTION_PLAY)).startCommand(0, 2);
        assertEquals(R.drawable.not_pause, Phone.notificationButton());
        assertTrue(player.isPlaying());

        service.withIntent(new Intent(app, PlayService.class).setAction(ApplicationConstant.ACTION_STOP)).startCommand(0, 3);
        assertNull(Phone.notification());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // A transient focus loss after the player has reached END must not throw.
        focus().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);

        // Cancel after stop leaves the player released and no notification.
        service.withIntent(new Intent(app, PlayService.class).setAction(ApplicationConstant.ACTION_CANCEL)).startCommand(0, 4);
        assertNull(Phone.notification());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void soundEndingPlaysTheNextIdAndTheLastEndsTheService() {
        // Index 9 is "Birds"; after one SOUND_MS of 1000 ms it completes, and index 10 ("Night")
        // plays and is saved. When the last sound completes the service stops, and destroying the
        // service resets INDEXS to -1.
        ServiceController<PlayService> service = start(9, null);
        assertEquals("Birds", Phone.playing());
        Phone.idle(Phone.SOUND_MS);
        assertEquals("Night", Phone.playing());
        assertEquals(10, SharedPref.getInts(app, "INDEXS"));

        Phone.idle(Phone.SOUND_MS);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(Phone.notification());
        service.destroy();
        assertEquals(-1, SharedPref.getInts(app, "INDEXS"));
    }

    @Test
    public void audioFocusChanges() {
        start(1, null);
        AudioManager.OnAudioFocusChangeListener focus = focus();

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking lowers the volume to 0.1; regaining focus restores 1.0 and keeps playing.
        assertEquals(0.1f, shadowOf(player).getLeftVolume(), 0.001f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, shadowOf(player).getLeftVolume(), 0.001f);
        assertTrue(player.isPlaying());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A permanent focus loss releases the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void callPausesUntilItEndsAndUnpluggedHeadphonesPause() {
        start(1, null);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses playback until the call state returns to idle.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(R.drawable.not_play, Phone.notificationButton());
        assertFalse(player.isPlaying());

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(R.drawable.not_pause, Phone.notificationButton());
        assertTrue(player.isPlaying());
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // The broadcast reaches receivers through the main looper, so the looper must idle before
        // the check.
        Phone.idle(0);
        assertEquals(R.drawable.not_play, Phone.notificationButton());
        assertFalse(player.isPlaying());
    }

    @Test
    public void mediaErrorShowsUnknownAndEndsTheService() {
        ServiceController<PlayService> service = start(1, null);
        // Error code 1 leads to an "Unknown" toast and the service stopping itself.
        shadowOf(player).invokeErrorListener(1, 0);
        assertEquals("Unknown", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertNull(Phone.notification());
    }

    @Test
    public void missingOrUnreadableSoundEndsTheService() {
        ServiceController<PlayService> service = start(1, null);
        // No sound has index 0, so the reload this broadcast asks for has nothing to play and the
        // service ends.
        SharedPref.setInts(app, "INDEXS", 0);
        app.sendBroadcast(new Intent(ApplicationConstant.PLAY_NEW_AUDIO_MESSAGE));
        Phone.idle(0);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();

        // Index 2 plays rawId[1], since INDEXS counts from 1 and the array from 0. An IOException
        // on that data source ends the service as soon as it starts.
        ShadowMediaPlayer.addException(Phone.sound(ClassRaw.rawId[1]), new IOException("unreadable"));
        assertTrue(shadowOf(start(2, null).get()).isStoppedBySelf());
    }
}
