package net.brisavik.android.hotspring;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.brisavik.android.hotspring.activity.MainActivity;

/**
 * The start example (README): launches the app from its launcher entry under Robolectric, lets the
 * first-start import run, follows to MainActivity, prints the screen's visible text and saves
 * target/start.png. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = AppHost.start();
        for (String text : AppHost.visibleTexts(main.getWindow().getDecorView())) {
            System.out.println(text);
        }
        File png = new File("target/start.png");
        AppHost.savePng(main, png);
        System.out.println("screen saved to " + png.getPath());
    }
}
