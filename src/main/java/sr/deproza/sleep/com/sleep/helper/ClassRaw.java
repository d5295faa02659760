/*
 * Exposes one static array of ten raw resource ids in a fixed order, indexed 0 to 9.
 */
package sr.deproza.sleep.com.sleep.helper;

import sr.deproza.sleep.com.sleep.R;

public class ClassRaw {
    // Raw resource ids
    public static int[] rawId={R.raw.forest,R.raw.river,R.raw.campfire,R.raw.thunder,R.raw.crickets,R.raw.rain,R.raw.waves,R.raw.fan,R.raw.birds,R.raw.night};
}
