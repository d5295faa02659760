/*
 * Binds database entries to rows that show each entry's name and turns a row tap into playback.
 * The tapped entry's id is saved as INDEX together with the playing flags. Then PlayService is
 * started if no app service is running; otherwise a PLAY_NEW_AUDIO_MESSAGE broadcast is sent. One
 * interstitial ad is requested when the adapter is built. If it is loaded at tap time, it is shown
 * and the start or broadcast waits for its close listener; otherwise the action happens at once.
 */
package sr.deproza.sleep.com.sleep.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import sr.deproza.sleep.com.sleep.R;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.FPHolder> {
    private List<PojoFener> pojoFeners;
    private AppCompatActivity activity;
    private Context context;
    private InterstitialAd interstitialAd;
    public ListAdapter(Context context,List<PojoFener> pojoFeners,AppCompatActivity activity){
        this.pojoFeners=pojoFeners;
        this.context=context;
        this.activity=activity;
        // This is the only place the ad is requested; nothing here loads it again.
        loadInterstitialAd();
    }

    private void loadInterstitialAd(){
        interstitialAd=new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public FPHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       View view= LayoutInflater.from(context).inflate(R.layout.row_list,parent,false);
       return new FPHolder(view);
    }

    @Override
    public void onBindViewHolder(FPHolder holder, final int position) {
        // The entry is captured per bind, so each row's listener acts on its own entry.
        final PojoFener pojo=pojoFeners.get(position);
        holder.textView.setText(pojo.getName());
        holder.clicks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is passed rather than the context because isServiceRunning takes an
                // AppCompatActivity.
                if (!HelperClass.isServiceRunning(activity)){

                    startPlayService(pojo);

                }else {

                    playNewAudio(pojo);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return pojoFeners.size();
    }

    /**
     * Caches the row's view lookups once per holder, so binding only sets text and a click
     * listener.
     */
    protected class FPHolder extends RecyclerView.ViewHolder{
        private ViewGroup viewGroup;
        private RelativeLayout clicks;
        private TextView textView;
        private CircleImageView logo;
        public FPHolder(View itemView) {
            super(itemView);
            viewGroup=itemView.findViewById(R.id.main_row_content);
            textView=itemView.findViewById(R.id.row_name);
            logo=itemView.findViewById(R.id.row_logo);
            clicks=itemView.findViewById(R.id.row_content_click);
        }
    }



    private void startPlayService(PojoFener pojo){
        // INDEX stores the entry id, not the list position; MainActivity reads it back with
        // getPojo and checks that it lies from 0 to 14.
        SharedPref.setInts(context,ApplicationConstant.INDEX,pojo.getId());
        SharedPref.setBooleans(context,ApplicationConstant.PLAYANDPAUSE,true);
        SharedPref.setInts(context,ApplicationConstant.ISPAUSECHECK,1);
        final Intent intent=new Intent(context,PlayService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Either shows the ad or starts the service immediately; in the ad case, the listener
        // below starts it when the ad is closed.
        openFull(intent);
        // Each tap replaces the listener, so only the most recent tap's intent is acted on when
        // the ad closes.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                context.startService(intent);
            }
        });
    }



    private void playNewAudio(PojoFener pojo){
        SharedPref.setInts(context,ApplicationConstant.INDEX,pojo.getId());
        SharedPref.setBooleans(context,ApplicationConstant.PLAYANDPAUSE,true);
        SharedPref.setInts(context,ApplicationConstant.ISPAUSECHECK,1);
        // An implicit broadcast, delivered to any receiver registered for this action.
        final Intent intent = new Intent(ApplicationConstant.PLAY_NEW_AUDIO_MESSAGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openFullBroadcast(intent);
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                context.sendBroadcast(intent);
            }
        });
    }


    /**
     * The service starts here only when no ad is ready; otherwise it waits for onAdClosed.
     */
    private void openFull(Intent intent){
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
        }else {
            context.startService(intent);
        }
    }

    /**
     * Same choice as openFull, but it sends the broadcast instead of starting the service.
     */
    private void openFullBroadcast(Intent intent){
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
        }else {
            context.sendBroadcast(intent);
        }
    }
}
