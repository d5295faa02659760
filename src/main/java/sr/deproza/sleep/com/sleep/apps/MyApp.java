/*
 * Replaces the app-wide MONOSPACE typeface with a bundled asset font when the process starts.
 */
package sr.deproza.sleep.com.sleep.apps;

import android.app.Application;

import sr.deproza.sleep.com.sleep.helper.FontsOveride;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FontsOveride.setDefaultFont(this,"MONOSPACE","fonts/releway_reg.ttf");
    }
}
