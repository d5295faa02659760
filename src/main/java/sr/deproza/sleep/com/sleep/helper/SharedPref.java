package sr.deproza.sleep.com.sleep.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved state, keyed by the names in ApplicationConstant. An int never set reads -1, a
 * boolean never set reads false.
 */
public class SharedPref {
    private static final String PREF_NAME = "SLEEP_PREF";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleans(Context context, String key) {
        return getPref(context).getBoolean(key, false);
    }

    public static void setBooleans(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key, value).apply();
    }

    public static int getInts(Context context, String key) {
        return getPref(context).getInt(key, -1);
    }

    public static void setInts(Context context, String key, int value) {
        getPref(context).edit().putInt(key, value).apply();
    }
}
