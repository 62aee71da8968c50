/*
 * Tests the config and theme loaders against a local HTTP server that stands in for the remote
 * repository: the mirror system property points DownloadManager at it, the files map gives the
 * body for each path and requests records each path asked for. Each loader reports through a
 * callback that sets result, and await starts a load and polls until a result arrives. A body of
 * "stalled" holds a response open so that a download can be removed while it is still running.
 */
package com.free.launcher3d.wallpaperconfig;

import static com.free.launcher3d.LauncherStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.free.launcher.wallpaperstore.mxdownload.DownloadManager;
import com.free.launcher3d.AppPaths;
import com.free.launcher3d.Launcher;
import com.free.launcher3d.bean.ClockConfigBean;
import com.free.launcher3d.bean.CommonConfigBean;
import com.free.launcher3d.bean.IconConfigBean;
import com.free.launcher3d.bean.WallpaperConfigBean;
import com.free.launcher3d.bean.WallpaperThemeBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {

    /**
     * A download of raw.githubusercontent.com plus this path reaches the local server with the
     * same path, so the files are stored under it.
     */
    private static final String OFFICIAL = "/example-dev/Wallpaper/master/app/src/main/res/xml/";
    private static final String OTHER = "/wallpaper/res/xml/";

    private final Map<String, String> files = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    /**
     * Set by the callbacks; null means nothing has been delivered yet, and "failed" marks an
     * onLoadFailed or onThemeLoadFailed.
     */
    private Object result;
    /**
     * Holds stalled responses open until stop counts it down, or for at most ten seconds.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which is then put into the mirror URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            if ("stalled".equals(files.get(path))) {
                // The headers promise 100 bytes but only '<' is sent and flushed, so the client
                // keeps waiting for the rest.
                exchange.sendResponseHeaders(200, 100);
                exchange.getResponseBody().write('<');
                exchange.getResponseBody().flush();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
            }
            // An unknown path gets 404, and a length of -1 tells HttpServer that no body follows,
            // as also happens for an empty body.
            byte[] body = files.containsKey(path) ? files.get(path).getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.sendResponseHeaders(files.containsKey(path) ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // A cached pool gives each exchange its own thread, so a stalled one does not block later
        // requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.setProperty(DownloadManager.MIRROR_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        Robolectric.buildActivity(Launcher.class).setup();
    }

    @After
    public void stop() {
        // Counting down first frees any handler thread still waiting on a stalled response before
        // the server stops.
        release.countDown();
        server.stop(0);
        System.clearProperty(DownloadManager.MIRROR_PROPERTY);
    }

    private final ConfigCallback configCallback = new ConfigCallback() {
        public void onConfigLoaded(CommonConfigBean config) {
            result = config;
        }

        // Leaves result null, so a test that led here would fail in await's wait.
        public void onNoConfig() {
        }

        public void onLoadFailed() {
            result = "failed";
        }
    };

    private final ThemeCallback themeCallback = new ThemeCallback() {
        public void onThemeLoaded(List<WallpaperThemeBean> themes) {
            result = themes;
        }

        public void onThemeLoadFailed() {
            result = "failed";
        }
    };

    private Object await(Runnable load) throws Exception {
        // Reset before the load so that the result of an earlier load is not taken for this one.
        result = null;
        load.run();
        assertTrue(waitUntil(() -> result != null));
        return result;
    }

    @Test
    public void configLoadersDeliverTheParsedBeanOrFail() throws Exception {
        files.put(OFFICIAL + "config_clock.xml", "<config name=\"Gold\" code=\"7\" datesize=\"12\" scaleX=\"2.5\" useCubemap=\"false\">"
                + "<TimeFace name=\"digital\" width=\"4\" height=\"4\" time1=\"time_%s.png,#000000,0,0,4,4,true,false\"/></config>");
        ClockConfigBean clock = (ClockConfigBean) await(() -> new ClockConfigLoader(configCallback).loadConfig());
        assertEquals("Gold", clock.getName());
        assertEquals(7, clock.getCode());
        assertEquals(12, clock.datesize);
        assertEquals(2.5f, clock.scaleX, 0f);
        assertFalse(clock.useCubemap);
        assertEquals("digital", clock.timeFaceInstance.name);
        // After a load the download folder is empty and DownloadManager keeps no record of the
        // URL.
        assertEquals(0, new File(AppPaths.getDownloadDir()).list().length);
        assertNull(DownloadManager.getInstance().findDownloadInfo("https://raw.githubusercontent.com" + OFFICIAL + "config_clock.xml"));

        files.put(OFFICIAL + "config_icon.xml", "<config textColors=\"#ffffff\" enableIconBorder=\"1\" scaleIconMask=\"0.8\"/>");
        IconConfigBean icon = (IconConfigBean) await(() -> new IconConfigLoader(configCallback).loadConfig());
        assertEquals("#ffffff", icon.getTextColors());
        assertEquals(1, icon.getEnableIconBorder());
        assertEquals(0.8f, icon.getScaleIconMask(), 0f);

        files.put(OFFICIAL + "config_live.xml", "<config enableRipples=\"true\" scaleEx=\"1.5\"/>");
        WallpaperConfigBean live = (WallpaperConfigBean) await(() -> new LiveConfigLoader(configCallback).loadConfig());
        assertTrue(live.isEnableRipples());
        assertEquals(1.5f, live.getScaleEx(), 0f);

        // Truncated XML is reported through onLoadFailed.
        files.put(OFFICIAL + "config_live.xml", "<config enableRipples=");
        assertEquals("failed", await(() -> new LiveConfigLoader(configCallback).loadConfig()));

        NewWallpaperConfigLoader newWallpaper = new NewWallpaperConfigLoader(configCallback);
        // With no file at either path the load fails; once the file exists under OTHER it loads,
        // and the last request shows it was fetched from there.
        assertEquals("failed", await(newWallpaper::loadConfig));
        files.put(OTHER + "config_new_wallpaper.xml", "<config enableTouchRotateY=\"1\"/>");
        WallpaperConfigBean fromOther = (WallpaperConfigBean) await(newWallpaper::loadConfig);
        assertEquals(1, fromOther.getEnableTouchRotateY());
        assertEquals(OTHER + "config_new_wallpaper.xml", requests.get(requests.size() - 1));

        files.put(OFFICIAL + "config_icon.xml", "stalled");
        result = null;
        new IconConfigLoader(configCallback).loadConfig();
        // Waits until the stalled request has reached the server, so the download is in progress
        // when it is removed.
        assertTrue(waitUntil(() -> requests.get(requests.size() - 1).endsWith("config_icon.xml")));
        String url = "https://raw.githubusercontent.com" + OFFICIAL + "config_icon.xml";
        DownloadManager.getInstance().removeDownload(DownloadManager.getInstance().findDownloadInfo(url));
        // Removing the running download makes the loader report onLoadFailed.
        assertTrue(waitUntil(() -> "failed".equals(result)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void themeLoadersDeliverThePageEntriesOrFail() throws Exception {
        files.put(OFFICIAL + "theme_clock2.xml", "<themes><theme name=\"Gold\" code=\"3\" previewUrl=\"p.png\" downloadUrl=\"d.zip\"/>"
                + "<theme name=\"Neon\" code=\"4\"/></themes>");
        // The page number is appended to the file name, so page 2 of the clock themes is
        // theme_clock2.xml; the second theme has no URLs set.
        List<WallpaperThemeBean> themes = (List<WallpaperThemeBean>) await(() -> new ClockThemeLoader(themeCallback).loadTheme(2));
        assertEquals(2, themes.size());
        assertEquals("Gold", themes.get(0).name);
        assertEquals(3, themes.get(0).code);
        assertEquals("p.png", themes.get(0).previewUrl);
        assertEquals("d.zip", themes.get(0).downloadUrl);
        assertEquals("Neon", themes.get(1).name);

        files.put(OFFICIAL + "theme_icon1.xml", "<themes/>");
        // An empty themes element gives an empty list rather than a failure, while a missing live
        // theme file fails.
        assertTrue(((List<?>) await(() -> new IconThemeLoader(themeCallback).loadTheme(1))).isEmpty());
        assertEquals("failed", await(() -> new LiveThemeLoader(themeCallback).loadTheme(1)));

        NewThemeLoader newThemes = new NewThemeLoader(themeCallback);
        // As with the config, new themes fail when neither path has the file and are fetched from
        // OTHER once it exists there.
        assertEquals("failed", await(() -> newThemes.loadTheme(1)));
        files.put(OTHER + "new_theme1.xml", "<themes><theme name=\"Sky\"/></themes>");
        assertEquals("Sky", ((List<WallpaperThemeBean>) await(() -> newThemes.loadTheme(1))).get(0).name);
        assertEquals(OTHER + "new_theme1.xml", requests.get(requests.size() - 1));
    }
}
