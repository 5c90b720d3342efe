/*
 * Tests CategoryLoader against a local HTTP server, which the loader is pointed at through the
 * FIREBASE_STORAGE_EMULATOR_HOST system property. load waits for the asynchronous callback that
 * delivers the category list and the app list. A good download is saved to categories.json in the
 * files directory and parsed, while an error status or unreadable body falls back to the bundled
 * asset. The last test calls parseStream directly with unusual JSON, and its assertions follow at
 * once, so its callback must run before parseStream returns.
 */
package in.telsalia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryLoaderTest {
    private static final String HOST = "FIREBASE_STORAGE_EMULATOR_HOST";
    /**
     * SERVED holds one app whose URL keeps the SEARCH_QUERY placeholder and one category holding
     * one app. The save test compares the written file with this exact text.
     */
    private static final String SERVED = "{\"apps\":[{\"name\":\"Amazon\",\"url\":\"https://a/SEARCH_QUERY\"}],"
            + "\"categories\":[{\"name\":\"Books\",\"apps\":[{\"name\":\"Kindle\",\"url\":\"https://k\"}]}]}";

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * The handler reads this field at request time, so a test may change it before calling serve.
     */
    private String served = SERVED;
    private List<CategoryModel> categories;
    private List<AppInfo> apps;

    @After
    public void tearDown() {
        // The property is cleared and the server stopped after every test, so no later test
        // reaches a dead port.
        System.clearProperty(HOST);
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves served at /shop-shelf-data/categories.json on loopback and names it as the storage host. */
    private void serve(int status) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the host
        // value.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/shop-shelf-data/categories.json", exchange -> {
            byte[] body = served.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count. The same body is sent whatever the
            // status, so a 404 still carries valid JSON that the loader must ignore.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(HOST, "127.0.0.1:" + server.getAddress().getPort());
    }

    private void load() throws InterruptedException {
        // The callback only records both lists. categories turning non-null is the signal the loop
        // waits for, up to 200 rounds of 50 ms with the main looper idled each time.
        new CategoryLoader().loadCategories(context, (c, a) -> {
            categories = c;
            apps = a;
        });
        for (int i = 0; i < 200 && categories == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("the loader never called back", categories);
    }

    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(item instanceof AppInfo ? ((AppInfo) item).getName() : ((CategoryModel) item).getName());
        }
        return names;
    }

    @Test
    public void servedDownloadIsSavedAndParsedWithAppsFirst() throws Exception {
        serve(200);
        load();
        assertEquals(List.of("Books"), names(categories));
        assertEquals(List.of("Kindle"), names(categories.get(0).getApps()));
        assertEquals("https://a/SEARCH_QUERY", apps.get(0).getUrl());
        // The saved file must be byte for byte what the server sent.
        assertEquals(SERVED, new String(Files.readAllBytes(
                new File(context.getFilesDir(), "categories.json").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void failedDownloadFallsBackToTheBundledAsset() throws Exception {
        serve(404);
        load();
        // A 404 makes the loader parse the bundled asset instead: three categories, with the three
        // bundled stores as apps in that order.
        assertEquals(List.of("Fashion", "Groceries", "Travel"), names(categories));
        assertEquals(List.of("Flipkart", "Amazon", "Shopclues"), names(apps));
    }

    @Test
    public void truncatedDownloadFallsBackToTheBundledAsset() throws Exception {
        // Half of SERVED is unclosed JSON, so even with status 200 the parse fails and the bundled
        // asset is used.
        served = SERVED.substring(0, SERVED.length() / 2);
        serve(200);
        load();
        assertEquals(List.of("Fashion", "Groceries", "Travel"), names(categories));
    }

    @Test
    public void missingAppsGiveAnEmptyListAndUnknownKeysAreSkipped() throws IOException {
        String json = "{\"version\":2,\"categories\":[{\"id\":7,\"name\":\"Food\",\"apps\":"
                + "[{\"name\":\"Swiggy\",\"logo\":{\"w\":1},\"url\":\"https://s\"}],\"tags\":[1]}]}";
        // Unknown keys at every level are skipped, whether their value is a number, a nested
        // object or an array. With no apps key, the app list is empty rather than null.
        new CategoryLoader().parseStream(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)),
                (c, a) -> {
                    categories = c;
                    apps = a;
                });
        assertTrue(apps.isEmpty());
        assertEquals("Food", categories.get(0).getName());
        assertEquals("https://s", categories.get(0).getApps().get(0).getUrl());
    }
}
