/*
 * Two playback states selecting the notification's play or pause icon.
 */
package sr.deproza.sleep.com.sleep.helper;

public enum  PlaybackStatus {
    PLAYING,
    PAUSED
}
