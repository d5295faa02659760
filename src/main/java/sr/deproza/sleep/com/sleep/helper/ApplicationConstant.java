/*
 * Holds the string constants shared across the app. In the code shown, ACTIONPLAY, ACTIONPAUSE and
 * PLAY_NEW_AUDIO_MESSAGE are broadcast actions, and INDEX, PLAYANDPAUSE, ISPAUSECHECK and
 * FIRST_APP are keys passed to SharedPref. ACTION_PLAY and ACTION_PAUSE are different strings from
 * ACTIONPLAY and ACTIONPAUSE, so a receiver for one does not receive the other.
 */
package sr.deproza.sleep.com.sleep.helper;

public class ApplicationConstant {
    public static final String ACTION_PLAY="sr.deproza.sleep.com.sleep.helper.ACTION_PLAY";
    public static final String ACTION_PAUSE="sr.deproza.sleep.com.sleep.helper.ACTION_PAUSE";
    public static final String ACTION_STOP="sr.deproza.sleep.com.sleep.helper.ACTION_STOP";
    public static final String ACTION_CANCEL="sr.deproza.sleep.com.sleep.helper.ACTION_CANCEL";
    public static final String PLAY_NEW_AUDIO_MESSAGE="PLAY_NEW_MESAGES";
    public static final String STOP_AUDIO_MESSAGE="STOP_AUDIO_MESAGES";
    public static final String ACTIONPAUSE="ACTIONPAUSES";
    public static final String ACTIONPLAY="ACTIONPLAYS";
    public static final String STATE_NOT="STATE_NOTS";
    public static final String ACTION_NOT="ACTION_NOTS";
    public static final String INDEX="INDEXS";
    public static final String PLAYANDPAUSE="PLAYANDPAUSES";
    public static final String ISPAUSECHECK="ISPAUSECHECKS";
    public static final String WHERE="WHERES";
    public static final String FIRST_APP="FIRST_APPS";
}
