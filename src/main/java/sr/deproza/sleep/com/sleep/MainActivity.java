/*
 * Builds the main screen: it lists entries from a local database, which is filled once from a
 * bundled XML asset, and keeps a bottom bar in step with playback. The shared preference values
 * INDEX, PLAYANDPAUSE and ISPAUSECHECK are the state that this activity, ListAdapter and the play
 * button all read and write. A timer polls them every 1.5 s and redraws the bar. The play button
 * either starts PlayService or sends play and pause broadcasts. On destroy, the service is stopped
 * unless the preferences say playback is active.
 */
package sr.deproza.sleep.com.sleep;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sr.deproza.sleep.com.sleep.helper.ApplicationConstant;
import sr.deproza.sleep.com.sleep.helper.HelperClass;
import sr.deproza.sleep.com.sleep.helper.ListAdapter;
import sr.deproza.sleep.com.sleep.helper.PlayService;
import sr.deproza.sleep.com.sleep.helper.PojoFener;
import sr.deproza.sleep.com.sleep.helper.SharedPref;
import sr.deproza.sleep.com.sleep.helper.XmlPHandler;
import sr.deproza.sleep.com.sleep.helper.data.PojoClassDB;

public class MainActivity extends AppCompatActivity {
    private TextView text_ring, text_alarm,text_bottom;
    private ImageView image_play;
    private LinearLayout bottom_layout;
    private RingtoneManager ringtoneManager;
    /**
     * Request code sent with the storage permission request, so the result can be matched to it.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private List<PojoFener> pojoFeners;
    private RecyclerView recyclerView;
    private ListAdapter listAdapter;
    private RemoteViews remoteViews;
    private AdView adViewM;
    /**
     * Both are kept as fields so that a later onStart and onDestroy can cancel the running poll.
     */
    private Timer timer;
    private TimerTask timerTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // GetData must run before fillList, because on first launch the list is read from the
        // database that GetData fills.
        GetData();
        // init must run before fillList, which uses recyclerView.
        init();
        fillList();
        initBannerAd();
    }

    /**
     * Looks up the banner view, so it must run after setContentView; it loads an ad built from a
     * default request.
     */
    private void initBannerAd() {
        adViewM=findViewById(R.id.adViewone);
        AdRequest request=new AdRequest.Builder().build();
        adViewM.loadAd(request);
    }

    private void init() {
        recyclerView=findViewById(R.id.main_recyler);
        text_bottom=findViewById(R.id.bottom_text);
        image_play=findViewById(R.id.bottom_play);
    }

    // On first launch, fills the database from the bundled XML asset
    private void GetData() {
        List<PojoFener> pojoFeners=new ArrayList<PojoFener>();
        try {
            InputStream inputStream=getAssets().open("besiktas.xml");
            pojoFeners= XmlPHandler.parse(inputStream);
            // The asset is parsed on every launch, but the rows are inserted only while FIRST_APP
            // is false; after that the parsed list is discarded, and fillList reads the database.
            if (!SharedPref.getBooleans(getApplicationContext(),ApplicationConstant.FIRST_APP)){
                for (PojoFener pf:pojoFeners){

                    // A new PojoClassDB is created for every row, and each row is stored with its
                    // id, name and stream.
                    PojoClassDB pojoClassDB=new PojoClassDB(getApplicationContext());
                    pojoClassDB.addRow(pf.getId(),pf.getName(),pf.getStream());
                }
                // This is reached only after every row is inserted, so an exception while parsing
                // or inserting leaves the flag false and the next launch seeds again.
                SharedPref.setBooleans(getApplicationContext(),ApplicationConstant.FIRST_APP,true);
            }
        }catch (Exception ex){
            // The exception is only printed; onCreate continues, and fillList shows whatever the
            // database already holds.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startBottomBarTimer();
    }

    /**
     * Redraws the bar from preferences. An INDEX of -1 leaves the title as it is; any other value
     * is looked up as an entry id in the database. The icon shows pause while PLAYANDPAUSE is true
     * and play otherwise.
     */
    private void bottomLayout(){
        if (SharedPref.getInts(getApplicationContext(), ApplicationConstant.INDEX)!=-1){
            PojoFener pojo=new PojoClassDB(getApplicationContext()).getPojo(SharedPref.getInts(getApplicationContext(),ApplicationConstant.INDEX));
            text_bottom.setText(pojo.getName());
        }
        if (SharedPref.getBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE)){
            image_play.setImageResource(R.drawable.pause);
        }else {
            image_play.setImageResource(R.drawable.play);
        }
    }

    private void startBottomBarTimer(){
        // The timer of an earlier onStart is cancelled, so only one poll runs.
        if (timer!=null){
            timer.cancel();
        }
        timer=new Timer();
        // The Handler is created on the main thread, so posted runnables run there; TimerTask.run
        // runs on the timer's own thread, which must not touch views.
        final Handler handler=new Handler();
        timerTask=new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bottomLayout();
                    }
                });
            }
        };
        // The first run has no delay, then one runs every 1500 ms, so preference changes made
        // elsewhere show on the bar within about 1.5 s.
        timer.schedule(timerTask,0,1500);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on each resume, and each call replaces the previous one.
        onClickPlay();
    }

    private void onClickPlay() {

        image_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a service running, this toggles. It plays only when PLAYANDPAUSE is false
                // and ISPAUSECHECK is not 1 (for example false and 0 become true and 1, plus a
                // play broadcast); otherwise both flags are cleared and a pause broadcast is sent.
                if (HelperClass.isServiceRunning(MainActivity.this)){
                    if (!SharedPref.getBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE) && SharedPref.getInts(getApplicationContext(),ApplicationConstant.ISPAUSECHECK)!=1){
                        SharedPref.setInts(getApplicationContext(),ApplicationConstant.ISPAUSECHECK,1);
                        SharedPref.setBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE,true);
                        sendBroadcast(new Intent(ApplicationConstant.ACTIONPLAY));
                        image_play.setImageResource(R.drawable.pause);
                    }else {
                        SharedPref.setBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE,false);
                        SharedPref.setInts(getApplicationContext(),ApplicationConstant.ISPAUSECHECK,0);
                        sendBroadcast(new Intent(ApplicationConstant.ACTIONPAUSE));
                        image_play.setImageResource(R.drawable.play);
                    }
                }else {
                    // With no service running, an INDEX from 0 to 14 is reused as is; any other
                    // value, such as -1 for nothing chosen, is replaced by 1 before the service
                    // starts.
                    if (SharedPref.getInts(getApplicationContext(),ApplicationConstant.INDEX)>=0 && SharedPref.getInts(getApplicationContext(),ApplicationConstant.INDEX)<=14){
                        startPlayService();
                    }else{
                        SharedPref.setInts(getApplicationContext(),ApplicationConstant.INDEX,1);
                        startPlayService();
                    }
                }
            }
        });
    }

    /**
     * The flags are set to playing before the service starts, so the next poll already shows the
     * pause icon.
     */
    private void startPlayService(){
        SharedPref.setBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE,true);
        SharedPref.setInts(getApplicationContext(),ApplicationConstant.ISPAUSECHECK,1);
        startService(new Intent(getApplicationContext(),PlayService.class));
    }

    /**
     * Reads every row from the database. The activity is passed in so that the adapter can check
     * for running services.
     */
    private void fillList() {
        pojoFeners=new PojoClassDB(getApplicationContext()).getPojoList();
        listAdapter=new ListAdapter(getApplicationContext(),pojoFeners,MainActivity.this);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(MainActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(listAdapter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service when playback is not flagged (PLAYANDPAUSE false or ISPAUSECHECK 0).
        // With true and 1, the service keeps running after the activity is gone.
        if (!SharedPref.getBooleans(getApplicationContext(),ApplicationConstant.PLAYANDPAUSE) || SharedPref.getInts(getApplicationContext(),ApplicationConstant.ISPAUSECHECK)==0){
            if (HelperClass.isServiceRunning(this)){
                stopService(new Intent(MainActivity.this,PlayService.class));
            }
        }
        // Ends polling, so no new bottomLayout runs are scheduled after destroy.
        if (timer!=null){
            timer.cancel();
        }
        if (timerTask!=null){
            timerTask.cancel();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is currently granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * When the system asks for a rationale, only a toast is shown and no request is made;
     * otherwise the system dialog opens with PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(MainActivity.this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }
}
