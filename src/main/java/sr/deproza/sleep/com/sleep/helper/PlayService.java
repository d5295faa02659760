/*
 * Plays a stored list of audio streams in a background service, one item at a time, and shows the
 * state in a custom notification with play/pause and close buttons. initMedia picks the current
 * item by the INDEX preference from PojoClassDB and prepares it synchronously. onPrepared then
 * starts it through PlayAudio, and onCompletion moves INDEX to the item's id plus one until it
 * passes the play list size. The preferences PLAYANDPAUSE and ISPAUSECHECK hold the play state
 * shared by the notification toggle, audio focus and call handlers. Receivers registered in
 * onCreate and the start intent's action drive play, pause and stop; onDestroy undoes each
 * registration, abandons focus and cancels the notification.
 */
package sr.deproza.sleep.com.sleep.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sr.deproza.sleep.com.sleep.MainActivity;
import sr.deproza.sleep.com.sleep.R;
import sr.deproza.sleep.com.sleep.helper.data.PojoClassDB;

/**
 * Implements the player and focus listener interfaces itself, so initMedia and requestAudioFocus
 * can pass this as every callback target.
 */
public class PlayService extends Service implements MediaPlayer.OnErrorListener ,MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener{

    /**
     * Owned by this service and null whenever nothing is loaded; StopAudio releases and nulls it,
     * and initMedia builds a fresh one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Loaded once in onCreate; only its size is read, as the upper bound for INDEX in onCompletion
     * and onDestroy.
     */
    private List<PojoFener> playList;

    /**
     * Set in callStateListener; onDestroy stops the listener with LISTEN_NONE.
     */
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;


    /**
     * Fetched lazily by requestAudioFocus and reused by removeAudioFocus.
     */
    private AudioManager audioManager;
    /**
     * Kept so removeAudioFocus can abandon the same request object on API 26 and above.
     */
    private AudioFocusRequest audioFocusRequest;
    /**
     * Shared by initMedia and requestAudioFocus; whichever runs first builds it.
     */
    private AudioAttributes audioAttributes;
    /**
     * The item last loaded; buildNotification reads its name and onCompletion its id. StopAudio
     * leaves it set, so a later notification can still show its name.
     */
    private PojoFener playPOJO;

    private NotificationCompat.Builder notification;
    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    /**
     * One fixed id, so each notify replaces the previous notification and removeNotify cancels it.
     */
    private static final int NOT_ID = 1230010010;
    /**
     * Used both as the builder's channel and as the channel created in createChannel.
     */
    public static final String NOT_CHANNEL_ID = "4541025453";
    /**
     * Set only when the call listener paused playback, so the idle state resumes only that case
     * and not a pause the user made.
     */
    private boolean ongoingCall = false;
    /**
     * Name, description and importance for the channel built in createChannel on API 26 and above.
     */
    private CharSequence channelName = "sr.deproza.sleep.com.sleep.helper";
    private String DESC = "Not_DESCSSsT";
    private int IMP = NotificationManager.IMPORTANCE_HIGH;
    /**
     * Each is cancelled in onDestroy when non-null.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Tears down any current player and its notification first, then loads the item at "INDEXS". A
     * missing item, or one with no stream, ends the service.
     */
    private void initMedia() {

        // Releases the old player first so two players never overlap; this also cancels the
        // notification.
        StopAudio();
        // The stored INDEX is the lookup key; a null result falls through to stopSelf below.
        playPOJO = new PojoClassDB(getApplicationContext()).getPojo(SharedPref.getInts(getApplicationContext(),ApplicationConstant.INDEX));
       if(playPOJO != null && playPOJO.getStream() != null) {

           mediaPlayer = new MediaPlayer();

           //Setup Listener
           mediaPlayer.setOnCompletionListener(this);
           mediaPlayer.setOnErrorListener(this);
           mediaPlayer.setOnInfoListener(this);
           mediaPlayer.setOnBufferingUpdateListener(this);
           mediaPlayer.setOnPreparedListener(this);
           // Puts the new player in the Idle state that setDataSource requires.
           mediaPlayer.reset();

           // AudioAttributes exist from API 21; older devices use the stream type instead.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
               audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                       .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
               mediaPlayer.setAudioAttributes(audioAttributes);
           }
           else {
               mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
           }
           try {
               Uri uri = Uri.parse(playPOJO.getStream());
               // A data source failure releases the player and returns, so prepare is never called
               // on it.
               mediaPlayer.setDataSource(getApplicationContext(), uri);
           } catch (IOException e) {
               e.printStackTrace();
               StopAudio();
               stopSelf();
               return;
           }

           try {
               // Blocks until the stream is ready; the player then calls onPrepared, which starts
               // playback.
               mediaPlayer.prepare();
           } catch (IOException e) {
               e.printStackTrace();
               StopAudio();
               stopSelf();
           }
       }else {

          // No item or no stream at this index means nothing to play.
          stopSelf();
       }

    }

    /**
     * Starts only when not already playing, so a repeated play is a no-op. It then marks the state
     * as playing in all three preferences and posts a notification showing the pause icon. Any
     * exception, including a null player, stops the service.
     */
    private void PlayAudio(){

         try {
             if(!mediaPlayer.isPlaying()){
                 mediaPlayer.start();
                 SharedPref.setBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE,true);
                 SharedPref.setInts(getApplicationContext(),ApplicationConstant.ISPAUSECHECK,1);
                 SharedPref.setInts(getApplicationContext(),ApplicationConstant.STATE_NOT,1);
                 buildNotification(PlaybackStatus.PLAYING, true);
             }
         }catch (Exception e){
             e.printStackTrace();
             stopSelf();
         }

              }

   /**
    * Mirror of PlayAudio: pauses only a playing player, clears the play flags and shows the play
    * icon; any exception stops the service.
    */
   private void PauseAudio(){
       try {
           if(mediaPlayer.isPlaying()){
               mediaPlayer.pause();
               SharedPref.setBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE, false);
               SharedPref.setInts(getApplicationContext(),ApplicationConstant.ISPAUSECHECK,0);
               SharedPref.setInts(getApplicationContext(),ApplicationConstant.STATE_NOT,1);
               buildNotification(PlaybackStatus.PAUSED, true);
           } }catch (Exception e){
           e.printStackTrace();
           stopSelf();
       }
   }

   /**
    * Resume path for the call listener, which checks the player for null first. Unlike PlayAudio
    * it has no try block and leaves STATE_NOT unchanged.
    */
   private void PlayResume(){
        if(!mediaPlayer.isPlaying()){
            mediaPlayer.start();
            buildNotification(PlaybackStatus.PLAYING, true);
            SharedPref.setBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE,true);
            SharedPref.setInts(getApplicationContext(),ApplicationConstant.ISPAUSECHECK,1);

        }
   }

    /**
     * Runs stop, reset and release in that order and nulls the field, so later null checks treat
     * the service as idle. It then clears the play flags, posts a swipeable paused notification
     * and cancels it at once. An exception anywhere stops the service.
     */
    private void StopAudio(){
        if(mediaPlayer != null){

            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                SharedPref.setBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE,false);
                SharedPref.setInts(getApplicationContext(),ApplicationConstant.ISPAUSECHECK,0);
                buildNotification(PlaybackStatus.PAUSED, false);
                removeNotify();

            }catch (Exception e){
                e.printStackTrace();
                stopSelf();
            }
        }
    }


  /**
   * Created while the service is constructed; it runs the posted start action and receives focus
   * callbacks on API 26 and above.
   */
  private Handler mHandler = new Handler();

    /**
     * Every receiver must be registered here, because onDestroy unregisters each of the six with
     * no check.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        //handle incoming call
        callStateListener();
        //Handle when headphone unpluged
        registerBecomingNoisyReceiver();
        //playing new Audio
        registerPlayNewAudio();
        //stop audio and the service
        registerStopReceiver();
        //pause broadcast
        addPauseReceiver();
        //play broadcast
        addPlayBroadcast();
        //notibroadcast
        registerNotificationToggle();

        //Get Playlist
        playList = new PojoClassDB(getApplicationContext()).getPojoList();

        // removeNotify and createChannel rely on this being set before any notification work.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);




    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        //Request audio focus
        try{
            // Without focus the service stops before any player is built.
            if(!requestAudioFocus()){
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }
        }catch (Exception e){
            stopSelf();
        }
        initMedia();
        // Relies on initMedia having set playPOJO, since buildNotification reads its name.
        buildNotification(PlaybackStatus.PLAYING,true);
        // Every start command reloads the current item before the action is applied. The action
        // is posted, so it comes after onPrepared, which the player posts, has started playback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleIncomingAction(intent);
            }
        });


        // The default return restarts the service with a null intent, which handleIncomingAction
        // ignores.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding is not supported.
        return null;
    }

    /**
     * Buffering progress is ignored.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Every error code takes the default branch: a toast, release of the player and a stop of
        // the service.
        switch (what) {
            default:
                Toast.makeText(this, "Unknown", Toast.LENGTH_SHORT).show();
                StopAudio();
                stopSelf();
                // Returning true keeps MediaPlayer from also calling onCompletion.
                return true;

        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // False tells the player the info event was not handled.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        //Invoked when playback of media has completed.

        /* The next index is taken from the id of the current item
         * plus one, and playback stops once it runs past the end
         * of the play list.
        * */
        if(SharedPref.getInts(getApplicationContext(),ApplicationConstant.INDEX) > 0
             && SharedPref.getInts(getApplicationContext(),ApplicationConstant.INDEX) <= playList.size()  ){
            // Reached only while INDEX is between 1 and the list size.
            if(playPOJO != null) {

                // Example: a finished item with id 3 in a list of 5 sets INDEX to 4, and initMedia
                // loads that item; id 5 gives 6, which is past 5, so playback stops.
                SharedPref.setInts(getApplicationContext(),ApplicationConstant.INDEX, playPOJO.getId()+1);



                if(SharedPref.getInts(getApplicationContext(),ApplicationConstant.INDEX) > playList.size()){

                    StopAudio();
                    stopSelf();
                }else {
                    initMedia();
                }

            }else {
                try{

                    // With no current item there is nothing to advance to, so the player is only
                    // released.
                    StopAudio();

                }
                catch (Exception e){
                    stopSelf();
                }

            }
            //goes until the list end
        }else {
            // An INDEX outside 1 to the list size, such as the -1 written by onDestroy, ends
            // playback.
            StopAudio();
            stopSelf();
            }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        /*
        * Invoked when the media source is ready
        * for play back .(First point when audio is ready to play)
        *
        * */

        try{


            // PlayAudio catches its own exceptions and starts only a player that is not yet
            // playing.
            PlayAudio();


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
       // A stopped service has no player, and only AUDIOFOCUS_GAIN builds one again.
       if (mediaPlayer == null && focusChange != AudioManager.AUDIOFOCUS_GAIN) {
           return;
       }

       switch (focusChange){


            // Releases the player directly rather than through StopAudio, so the preferences and
            // notification keep their last state.
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: stop playback and release media player
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();


                    mediaPlayer.release();

                // With the field null, later callbacks other than AUDIOFOCUS_GAIN return at the
                // top check.
                mediaPlayer = null;

                break;

            // Pauses the player and clears the play flag, so AUDIOFOCUS_GAIN resumes it.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time: pause playback
                if (mediaPlayer.isPlaying()) {

                    mediaPlayer.pause();
                    SharedPref.setBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE,false);
                }

                break;

            // Acts only when ISPAUSECHECK is 1, that is when the last explicit command was play. A
            // cleared PLAYANDPAUSE means focus loss paused or ducked playback, so it is resumed. A
            // null player is rebuilt through initMedia, which starts it via onPrepared. Example: a
            // duck sets the flag false, so the next gain restarts if needed, sets the flag true
            // and restores volume 1.0.
            case AudioManager.AUDIOFOCUS_GAIN:
                // Return the volume to normal and resume if paused
                if (SharedPref.getInts(getApplicationContext(),ApplicationConstant.ISPAUSECHECK) == 1){
                    if(!SharedPref.getBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE)){

                        if (mediaPlayer == null){initMedia();}
                        else  if (!mediaPlayer.isPlaying())mediaPlayer.start();

                        SharedPref.setBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE,true);

                        // Undoes the 0.1 volume set by the duck case.
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    }else {

                        // The flag was still true here, so it is flipped to false and playback is
                        // left as it is.
                        SharedPref.setBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE,false);
                    }
                }

                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                //  at an attenuated level

                if (SharedPref.getInts(getApplicationContext(),ApplicationConstant.ISPAUSECHECK) == 1){

                    // Lowers volume to a tenth only while playing, and clears the flag so the next
                    // gain restores full volume; if the flag was already false it is set true
                    // instead.
                    if(SharedPref.getBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE)){

                        if(mediaPlayer.isPlaying()) {
                            mediaPlayer.setVolume(0.1f, 0.1f);
                        }

                        SharedPref.setBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE,false);

                    }else {

                        SharedPref.setBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE,true);
                    }
                }
                break;

        }

    }


    private void callStateListener() {
        // Get the telephony manager
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        //Starting listening for PhoneState changes
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    //if at least one call exists or the phone is ringing
                    //pause the MediaPlayer
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        // Pauses only when the flags say playing and a player exists, and
                        // remembers the pause in ongoingCall.
                        if (SharedPref.getBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE) && mediaPlayer != null) {
                           PauseAudio();
                            ongoingCall = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Phone idle. Start playing.
                        if (mediaPlayer != null) {
                            // Resumes only when this listener paused for the call and the play
                            // flag is still cleared.
                            if (ongoingCall) {
                                ongoingCall = false;
                                if(!SharedPref.getBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE)) {
                                    PlayResume();
                                }
                            }
                        }
                        break;
                }
            }
        };
        // Register the listener with the telephony manager
        // Listen for changes to the device call state.
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }

   /**
    * On API 26 and above it builds a request that accepts delayed focus, with callbacks delivered
    * on mHandler; older versions use the listener and stream form. Only AUDIOFOCUS_REQUEST_GRANTED
    * returns true. Any other result, including a delayed grant, reaches the final return false.
    */
   private boolean requestAudioFocus(){

       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

           if(audioAttributes == null){
               audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                       .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
           }
           audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                   .setAudioAttributes(audioAttributes)
                   .setAcceptsDelayedFocusGain(true)
                   .setOnAudioFocusChangeListener(this,mHandler)
                   .build();

           if(audioManager == null){
               audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
           }
              int result = audioManager.requestAudioFocus(audioFocusRequest);

           if(result == AudioManager.AUDIOFOCUS_REQUEST_FAILED){

               return false;
           }else if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){

               return true;
           }

       }else {
           audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
           int result = audioManager.requestAudioFocus(this,AudioManager.STREAM_MUSIC,
                   AudioManager.AUDIOFOCUS_GAIN );

           if(result == AudioManager.AUDIOFOCUS_REQUEST_FAILED){

               return false;

           }else if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){

               return true;
           }
       }
       return false;

   }

   /**
    * Abandons focus with the same request object or listener used to gain it. It relies on
    * requestAudioFocus having set audioManager, and returns true only when the system reports
    * GRANTED.
    */
   private boolean removeAudioFocus(){

       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

           if(AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                   audioManager.abandonAudioFocusRequest(audioFocusRequest)){
               return true;
           }
       }else {
           if(AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                   audioManager.abandonAudioFocus(this)){
               return true;
           }
       }
       return false;
   }

    /**
     * Releases the player, abandons focus, stops the call listener, unregisters every receiver and
     * cancels the notification, so nothing acts on this service after it ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null){
            StopAudio();
        }
        removeAudioFocus();

        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_NONE);
        }
        // Each receiver was registered in onCreate; unregistering one that was never registered
        // would throw.
        unregisterReceiver(becomingNoisyReceiver);
        unregisterReceiver(playNewAudioReceiver);
        unregisterReceiver(stopMediaPlayer);
        unregisterReceiver(pauseReceiver);
        unregisterReceiver(playReceiver);
        unregisterReceiver(notificationToggleReceiver);


        if(timer != null){
            timer.cancel();
        }
        if(timerTask != null){
            timerTask.cancel();
        }

        removeNotify();
        // A position past the end of the list, for example 6 in a list of 5, is reset to -1.
        if(SharedPref.getInts(getApplicationContext(),ApplicationConstant.INDEX) > playList.size()){
            SharedPref.setInts(getApplicationContext(),ApplicationConstant.INDEX,-1);
        }
        // Cleared so the call and focus handlers of the next start do not see a stale playing
        // state.
        SharedPref.setBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE,false);

    }

    //BROADCAST RECEIVERS

    private BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           // Headphones were unplugged, so playback pauses instead of going on through the
           // speaker.
           PauseAudio();
        }
    };

    private void registerBecomingNoisyReceiver() {
        IntentFilter inIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(becomingNoisyReceiver, inIntentFilter);
    }

    private BroadcastReceiver playNewAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Reloads whatever INDEX holds when the broadcast arrives, replacing the current item.
            initMedia();
            buildNotification(PlaybackStatus.PLAYING,true);

        }
    };

    private void registerPlayNewAudio() {
        //Register playNewMedia receiver
        IntentFilter intentFilter = new IntentFilter(ApplicationConstant.PLAY_NEW_AUDIO_MESSAGE);
        registerReceiver(playNewAudioReceiver, intentFilter);
    }
    private BroadcastReceiver stopMediaPlayer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

             // The notification's close button sends this broadcast.
             StopAudio();
             stopSelf();
        }
    };
    private void registerStopReceiver(){

         IntentFilter intentFilter = new IntentFilter(ApplicationConstant.STOP_AUDIO_MESSAGE);
         registerReceiver(stopMediaPlayer,intentFilter);
    }
    private BroadcastReceiver pauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PauseAudio();
        }
    };
    private void addPauseReceiver(){
        IntentFilter intentFilter = new IntentFilter(ApplicationConstant.ACTIONPAUSE);
        registerReceiver(pauseReceiver,intentFilter );
    }
    private BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Repeats of this broadcast do nothing while already playing, because PlayAudio checks
            // first.
            PlayAudio();
        }
    };

    private void addPlayBroadcast(){
        IntentFilter intentFilter = new IntentFilter(ApplicationConstant.ACTIONPLAY);
        registerReceiver(playReceiver,intentFilter);
    }

    /**
     * Registered for the broadcast sent by the notification's play/pause button.
     */
    private void registerNotificationToggle(){
        IntentFilter intentFilter = new IntentFilter(ApplicationConstant.ACTION_NOT);
        registerReceiver(notificationToggleReceiver,intentFilter);
    }
    private BroadcastReceiver notificationToggleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // ISPAUSECHECK 1 means playing, so a tap pauses; 0 means paused, so a tap plays. Any
            // other value does nothing.
            if(SharedPref.getInts(getApplicationContext(),ApplicationConstant.ISPAUSECHECK) == 1){
                PauseAudio();
                
            }else if (SharedPref.getInts(getApplicationContext(),ApplicationConstant.ISPAUSECHECK) == 0){

                PlayAudio();

            }
        }
    };

    /**
     * Needs playPOJO to be non-null. Builds the notification and its views from scratch on each
     * call. ongoing controls whether the user can swipe it away.
     */
    private void buildNotification(PlaybackStatus playbackStatus, boolean ongoing ){

        // A fresh RemoteViews each time, so no view state carries over from the last call.
        remoteViews = new RemoteViews(getPackageName(),R.layout.cutom_not);

        remoteViews.setTextViewText(R.id.not_textview,playPOJO.getName());

        remoteViews.setImageViewResource(R.id.not_thumb,R.drawable.s);



        // While playing the button shows the pause icon, and while paused the play icon.
        if(playbackStatus == PlaybackStatus.PLAYING){

            Log.d("Method playaction", "buildNotification: play"+playbackStatus);
            remoteViews.setImageViewResource(R.id.not_play_pause_button,R.drawable.not_pause);
        }else if( playbackStatus == PlaybackStatus.PAUSED){

            remoteViews.setImageViewResource(R.id.not_play_pause_button,R.drawable.not_play);

            Log.d("Method playaction", "buildNotification: paused"+playbackStatus);
        }


        notification = new NotificationCompat.Builder(this,NOT_CHANNEL_ID);
        // Runs on every call; creating a channel with an existing id updates its settings instead
        // of adding a new channel.
        createChannel();

        notification.setShowWhen(false);
        notification.setAutoCancel(false);
        Intent intentPn = new Intent(getApplicationContext(),MainActivity.class);
        intentPn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the body opens MainActivity as a new task with any old task cleared.
        PendingIntent intentNotify = PendingIntent.getActivity(getApplicationContext(),0,intentPn,PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentIntent(intentNotify);
        notification.setSmallIcon(R.drawable.s);


        notification.setOngoing(ongoing);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notification.setChannelId(NOT_CHANNEL_ID);
        }


        notification.setContent(remoteViews);
        setListeners(remoteViews);


        notification.setContentTitle(getResources().getString(R.string.app_name));
        notification.setContentText(playPOJO.getName());
        if(notificationManager == null){
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        // The fixed NOT_ID makes this replace the notification already shown.
        notificationManager.notify(NOT_ID,notification.build());




    }
    /**
     * Both broadcasts use request code 0, but their actions differ, so they stay separate
     * PendingIntents. Their receivers exist only while the service runs.
     */
    private void  setListeners(RemoteViews remoteViews){


        PendingIntent pn = PendingIntent
                .getBroadcast(getApplicationContext(),0,new Intent(ApplicationConstant.ACTION_NOT),0);
        PendingIntent pnStop = PendingIntent
                .getBroadcast(getApplicationContext(),0,new Intent(ApplicationConstant.STOP_AUDIO_MESSAGE),0);

        remoteViews.setOnClickPendingIntent(R.id.not_play_pause_button,pn);
        remoteViews.setOnClickPendingIntent(R.id.not_close,pnStop);

    }


    /**
     * Maps 0 to 3 to play, pause, stop and cancel intents aimed at this service, using the number
     * as request code so each PendingIntent stays separate; other numbers give null. Such an
     * intent restarts through onStartCommand, which reloads the item and then applies the action.
     */
    private PendingIntent playbackAction(int actionNumber){

        Intent playbackAction = new Intent(this,PlayService.class);
        switch (actionNumber){

            case 0:
                // Play
                playbackAction.setAction(ApplicationConstant.ACTION_PLAY);
                Log.d("Method", "set Action Play handleIncomingAction: ");
                return PendingIntent.getService(this,actionNumber,playbackAction,0);

            case 1:
                // Pause
                playbackAction.setAction(ApplicationConstant.ACTION_PAUSE);
                Log.d("Method", "set Action Pause handleIncomingAction: ");
                return PendingIntent.getService(this,actionNumber,playbackAction,0);

            case 2:
                //STOP
                playbackAction.setAction(ApplicationConstant.ACTION_STOP);
                Log.d("Method", "set Action STop handleIncomingAction: ");
                return PendingIntent.getService(this,actionNumber,playbackAction,0);

            case 3:
                playbackAction.setAction(ApplicationConstant.ACTION_CANCEL);
                Log.d("Method", "set Action Cancel handleIncomingAction: ");
                return PendingIntent.getService(this,actionNumber,playbackAction,0);

            default:
                break;
        }

        return null;
    }

    private void createChannel(){

        // Channels exist only from API 26; the channel uses the notificationManager set in
        // onCreate.
        if(android.os.Build.VERSION.SDK_INT >=  android.os.Build.VERSION_CODES.O){


            NotificationChannel channel = new NotificationChannel(NOT_CHANNEL_ID,channelName,IMP);
            channel.setDescription(DESC);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);

        }


    }


    private void handleIncomingAction(Intent playbackAction){

        // A restart intent is null and a plain start has no action; both leave the freshly loaded
        // item to play.
        if(playbackAction == null || playbackAction.getAction() == null){
            return;
        }

        String actionString = playbackAction.getAction();
        // Matching ignores case. Stop and cancel both release the player without stopping the
        // service, and unknown actions do nothing.
        if(actionString.equalsIgnoreCase(ApplicationConstant.ACTION_PLAY)){

            PlayAudio();

            Log.d("Method", "Play handleIncomingAction: ");

        }else if (actionString.equalsIgnoreCase(ApplicationConstant.ACTION_PAUSE)){

            PauseAudio();
            Log.d("Method ", "pause handler handleIncomingAction: ");

        }else if(actionString.equalsIgnoreCase(ApplicationConstant.ACTION_STOP)){

            StopAudio();
            Log.d("Method", "stop handler stop handleIncomingAction: ");

        }else if(actionString.equalsIgnoreCase(ApplicationConstant.ACTION_CANCEL)){

            StopAudio();
            Log.d("Method", " stop handler cancel handleIncomingAction: ");

        }

    }

    public void removeNotify(){

        // Needs notificationManager, which onCreate sets before any call.
        notificationManager.cancel(NOT_ID);
    }
}
