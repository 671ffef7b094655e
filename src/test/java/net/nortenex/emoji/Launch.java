/*
 * Starts MainActivity through its full lifecycle under Robolectric, prints each ViewPager tab
 * title to standard output, then draws the decor view into an ARGB bitmap and saves it as a PNG,
 * so a run leaves a picture of the first screen.
 */
package net.nortenex.emoji;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/** The start: runs MainActivity in its host, prints the tab titles and writes the window to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work start-up posted to the main looper, so pages and views exist before they
        // are read.
        ShadowLooper.idleMainLooper();
        // The pager is taken as the second child of the container, so this cast breaks if the
        // layout reorders that view group.
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(1);
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            System.out.println(pager.getAdapter().getPageTitle(i));
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // Throws FileNotFoundException when the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
