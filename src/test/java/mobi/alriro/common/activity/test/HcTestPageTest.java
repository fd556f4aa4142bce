/*
 * Checks the test screens: HcTestPage's two buttons start Test2Activity and testActivity,
 * testActivity's log buttons show and delete the crash log file, and testDownloadActivity
 * downloads a font from a local server. Each screen is built from the intent the previous one
 * started, so the chain is followed as the app follows it. The download test points
 * ResourceDownloader.serverUrl at a loopback HttpServer that records each requested path and
 * answers every request with the same four bytes.
 */
package mobi.alriro.common.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.download.ResourceDownloader;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = FotoCollageApplication.class)
public class HcTestPageTest {

    @Test
    public void hubOpensTheTestScreensWhoseLogButtonsShowAndDeleteTheCrashLog() {
        HcTestPage hub = Robolectric.buildActivity(HcTestPage.class).setup().get();
        hub.findViewById(R.id.hc_test2).performClick();
        assertEquals(Test2Activity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.hc_test).performClick();
        Intent test = shadowOf(hub).getNextStartedActivity();
        assertEquals(testActivity.class.getName(), test.getComponent().getClassName());

        // The log is written under sdCardPath before testActivity is built, so its log button has
        // a file to show.
        File log = new File(ResourceDownloader.sdCardPath + "/fotoeditor/.log/crash.log");
        FileUtils.writeFile("java.lang.OutOfMemoryError", log.getPath());
        testActivity screen = Robolectric.buildActivity(testActivity.class, test).setup().get();

        screen.findViewById(R.id.log).performClick();
        // Built from the intent testActivity started, so the log screen gets whatever extras that
        // intent carries.
        testLogActivity logScreen = Robolectric.buildActivity(testLogActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("java.lang.OutOfMemoryError", ((TextView) logScreen.findViewById(R.id.log)).getText().toString());

        // Delete removes the file itself, not only its text.
        screen.findViewById(R.id.del_log).performClick();
        assertFalse(log.exists());
    }

    @Test
    public void downloadScreenFetchesItsListedPacksFromTheDownloadServer() throws Exception {
        final List<String> asked = new ArrayList<>();
        // Port 0 lets the system choose a free port and backlog 0 takes the default; every request
        // path is recorded and answered with status 200 and the four bytes of font, so the saved
        // file's content identifies this server's reply.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("font".getBytes());
            exchange.close();
        });
        server.start();
        try {
            // The base URL uses the bound port, so every download of the screen goes to this
            // server.
            ResourceDownloader.serverUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
            // The host starts no services: the download service is bound by hand.
            Application context = RuntimeEnvironment.getApplication();
            // Any bindService for this component gets the onBind result of a service built here,
            // so the download library's bind completes in the test process.
            shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, FileDownloadService.SeparateProcessService.class),
                    Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent()));
            testDownloadActivity screen = Robolectric.buildActivity(testDownloadActivity.class).setup().get();
            screen.findViewById(R.id.down_font).performClick();

            File font = new File(Environment.getExternalStorageDirectory(), "fotoeditor/font/Lobster.ttf");
            // Up to 1000 rounds of a main looper idle and a 10 ms sleep, about 10 s, until the
            // file appears; on timeout the loop ends and the assertions below report it.
            for (int i = 0; i < 1000 && !font.exists(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("font", FileUtils.readFile(font.getPath()));
            // The first request is the font's path, so the screen asks for font/Lobster.ttf under
            // serverUrl.
            assertEquals("/font/Lobster.ttf", asked.get(0));
        } finally {
            // Stopped in finally with no delay, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
