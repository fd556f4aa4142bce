/*
 * Checks that ResourceDownloader and ConfigLoader fetch packs, configs and URLs from a local
 * bucket folder, and from a loopback HTTP server that answers 404 in the failure case. setUp
 * points the "firebase.storage.dir" property at a fresh temporary bucket, hands AppUtils the
 * application context and turns both backend flags on. Each test then puts files in the bucket,
 * calls the downloader with a Listener or a UriCallback, and uses idleUntil to run the main looper
 * until an outcome is recorded. serverUrl is a static field that two tests set and nothing resets,
 * so a test that relies on it must set it itself.
 */
package midatix.github.com.base_libs.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The storage is a local folder (setting "firebase.storage.dir"), the HTTP server one this test
 * starts. Robolectric gives each test its own external storage, while ResourceDownloader.sdCardPath
 * keeps the first one, so each test makes the pack folders under sdCardPath itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceDownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application context = RuntimeEnvironment.getApplication();
    private File bucket;

    /**
     * Records the most recent end callback as a word and ignores progress; end stays null until an
     * outcome arrives, which is what idleUntil polls for.
     */
    static class Listener implements DownloadListener {
        String end;

        public void onDownloaded() { end = "downloaded"; }

        public void onDownloadProgress(int current, int total) { }

        public void onDownloadFailure() { end = "failure"; }

        public void onDownloadError() { end = "error"; }

        public void onPaused() { end = "paused"; }
    }

    @Before
    public void setUp() throws Exception {
        bucket = tmp.newFolder("bucket");
        // The storage backend takes its root from this property, so the files a test places under
        // bucket are the ones that get served.
        System.setProperty("firebase.storage.dir", bucket.getPath());
        AppUtils.appContext = context;
        // Both flags are set again before every test because the URL test turns useGoogleBackend
        // off and does not restore it.
        ResourceDownloader.useGoogleBackend = true;
        ResourceDownloader.useAliyunBackend = true;
    }

    @After
    public void tearDown() {
        // Without this, the next test could see the previous test's deleted temporary folder until
        // its own setUp runs.
        System.clearProperty("firebase.storage.dir");
    }

    /** Runs the main thread's posted work, also delayed, until done holds (ten seconds at most). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each round runs 10 ms of the looper's posted and delayed work, then sleeps 10 ms of real
        // time so background download threads can make progress; the loop ends quietly at the
        // limit, so a timeout shows up as a failed assertion afterwards.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void stickerPackIsUnzippedAndItsZipLeftAsAnEmptyMarker() throws Exception {
        // The pack is placed where the downloader looks up sticker id p1.
        File served = new File(bucket, "stickers/p1/p1.zip");
        served.getParentFile().mkdirs();
        // A zip with one entry, p1_1.png, whose content is the text "png".
        ZipExtractorTest.zip(served, "p1_1.png", "png");
        new File(ResourceDownloader.sdCardPath, "fotoeditor/.stickers/p1").mkdirs();

        final Listener listener = new Listener();
        ResourceDownloader.init(context).setListener(listener).downloadSticker("p1", null);
        idleUntil(() -> listener.end != null);

        assertEquals("downloaded", listener.end);
        // The extracted file must hold exactly the entry's text, which shows the pack was unzipped
        // into the sticker folder.
        assertEquals("png", FileUtils.readFile(ResourceDownloader.getStickerFilePath("p1", "p1_1.png")));
        File marker = new File(ResourceDownloader.getStickerZipPath("p1"));
        assertTrue(marker.exists());
        // The zip survives only as a zero-length file, so it takes no space but still marks the
        // pack as present.
        assertEquals(0, marker.length());

        // With its marker in place the pack counts as downloaded and is not fetched again.
        served.delete();
        Listener again = new Listener();
        ResourceDownloader.init(context).setListener(again).downloadSticker("p1", null);
        // No idling is needed before this check: an already present pack reports downloaded during
        // the call itself, even though the served zip is now gone.
        assertEquals("downloaded", again.end);
    }

    @Test
    public void brushMissingFromStorageAndServerEndsInOnDownloadFailure() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress when
        // serverUrl is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            ResourceDownloader.serverUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
            // The host starts no services: the download service is bound by hand.
            IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent());
            // From here on, binding to that service component in this context returns the binder
            // made above.
            shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, FileDownloadService.SeparateProcessService.class), binder);
            new File(ResourceDownloader.sdCardPath, "fotoeditor/.brush/nope").mkdirs();

            final Listener listener = new Listener();
            ResourceDownloader.init(context).setListener(listener).downloadBrush("nope");
            idleUntil(() -> listener.end != null);

            assertEquals("failure", listener.end);
            // No partial zip is left behind after the failure.
            assertFalse(new File(ResourceDownloader.sdCardPath, "fotoeditor/.brush/nope/nope.zip").exists());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void newerShopConfigIsUnzippedIntoJsonAndItsVersionKept() throws Exception {
        File served = new File(bucket, "config/shop.zip");
        served.getParentFile().mkdirs();
        ZipExtractorTest.zip(served, "shop_item.json", "[]");

        // This test's fresh app has no shop version stored, so 3 is newer; the zip is fetched and
        // unpacked in the background, hence the wait for the JSON file to appear.
        ConfigLoader.update(context, ConfigLoader.ConfigType.SHOP, 3);
        File json = new File(context.getFilesDir(), "json/shop_item.json");
        idleUntil(json::exists);

        assertEquals("[]", FileUtils.readFile(json.getPath()));
        // The version is stored in the "remote_config" preferences; 0 is only the default for a
        // missing key, so reading 3 proves it was written.
        assertEquals(3, PrefUtils.getPref(context, "remote_config", RemoteConfigKeys.SHOP_VERSION_KEY, 0));
    }

    @Test
    public void resolvedUrlIsKeptUntilItFailsAndTheServerUrlHasAScheme() throws Exception {
        new File(bucket, "banner").mkdirs();
        new File(bucket, "banner/b.jpg").createNewFile();
        final List<String> urls = new ArrayList<>();
        // Every resolved URL is appended, so the first and second resolutions can be compared by
        // index.
        UriCallback callback = urls::add;

        ResourceDownloader.init(context).setUriListener(callback).resolveUriWithCache("banner/b.jpg");
        idleUntil(() -> !urls.isEmpty());
        // With the Google backend on and storage in a local folder, the resolved URL is the file
        // URI of the bucket copy.
        assertEquals(Uri.fromFile(new File(bucket, "banner/b.jpg")).toString(), urls.get(0));
        // The FailedUrlStore singleton keeps the resolved URL under its storage path, and later
        // calls reuse it.
        assertEquals(urls.get(0), FailedUrlStore.getInstance().getUrl("banner/b.jpg"));

        // A failed load drops the kept URL, so the HTTP server's URL is given now.
        FailedUrlStore.getInstance().recordFailure("banner/b.jpg");
        // With the Google backend off, the URL is built from serverUrl; the value includes its
        // scheme, and the asserts below check that the scheme and the path survive.
        ResourceDownloader.useGoogleBackend = false;
        ResourceDownloader.serverUrl = "http://localhost:8080";
        ResourceDownloader.init(context).setUriListener(callback).resolveUriWithCache("banner/b.jpg");
        // This result is read right after the call with no idling, so the server URL is delivered
        // synchronously.
        assertEquals("http", Uri.parse(urls.get(1)).getScheme());
        assertEquals("/banner/b.jpg", Uri.parse(urls.get(1)).getPath());
    }
}
