/*
 * Reports whether any service of this app is running by scanning ActivityManager's running
 * services. It matches on package name only, so any of the app's services counts, not just
 * PlayService.
 */
package sr.deproza.sleep.com.sleep.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

public class HelperClass {
    public static boolean isServiceRunning(AppCompatActivity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)){
            if (activity.getApplicationContext().getPackageName().equals(service.service.getPackageName())){
                return true;
            }
        }
        return false;
    }
}
