package net.brisavik.android.hotspring;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.brisavik.android.hotspring.activity.MainActivity;
import stubserver.WebServiceStandIn;

/**
 * The start example (README): launches the app from its launcher entry under Robolectric, lets the
 * first-start import run, follows to MainActivity, prints the screen's visible text and saves
 * target/start.png, against the web-service stand-in (stubs/server). Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        WebServiceStandIn server = AppHost.serve();
        server.notices.add(new WebServiceStandIn.Notice(1, "3", "メンテナンスのお知らせ",
                "12月20日 2:00〜4:00 は<a href=\"https://www.onsen-portal.example/info\">検索がご利用になれません</a>。"));
        MainActivity main = AppHost.start();
        AppHost.waitFor("the top menu's notices", () -> !server.requestsTo("application/").isEmpty());
        for (String text : AppHost.visibleTexts(main.getWindow().getDecorView())) {
            System.out.println(text);
        }
        File png = new File("target/start.png");
        AppHost.savePng(main, png);
        System.out.println("screen saved to " + png.getPath());
        server.stop();
    }
}
