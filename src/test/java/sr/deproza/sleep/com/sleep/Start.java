/*
 * Runs MainActivity through setup in Robolectric on a 411 by 915 dp screen. It prints the action
 * bar title, the name of each row the list laid out, and the bottom bar's text with its play or
 * pause state. main runs it through JUnitCore.
 */
package sr.deproza.sleep.com.sleep;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as a phone does (MyApp, then MainActivity through its lifecycle)
 * and prints what the main screen of a tall phone shows. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h915dp")
public class Start {

    public static void main(String[] args) {
        // Exits with 0 only when the run passed, and with 1 otherwise.
        System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void open() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Drains the main looper so posted work has run before any view is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.main_recyler);
        // getChildCount counts only the rows laid out on screen, so the tall-screen qualifier
        // decides how many rows are printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.row_name);
            System.out.println("Row " + (i + 1) + ": " + name.getText());
        }
        TextView bottomText = activity.findViewById(R.id.bottom_text);
        ImageView bottomPlay = activity.findViewById(R.id.bottom_play);
        int icon = shadowOf(bottomPlay.getDrawable()).getCreatedFromResId();
        System.out.println("Bottom bar: \"" + bottomText.getText() + "\" ["
                + (icon == R.drawable.pause ? "pause" : "play") + "]");
        controller.pause().stop().destroy();
    }
}
