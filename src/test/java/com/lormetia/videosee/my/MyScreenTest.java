/*
 * Drives the My screen under Robolectric. Each test gets a fresh MainActivity and its FmMy, taps
 * rows by id, and checks the latest toast, the cache directories, the HTTP query and logs, or the
 * PrivacyActivity that the agreement row starts. The privacy helper checks the started intent and
 * builds the activity from it, so each privacy test starts the same way.
 */
package com.lormetia.videosee.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lormetia.nz.lib.utils.CleanCacheUtils;
import com.lormetia.videosee.MainActivity;
import com.lormetia.videosee.R;
import com.sun.net.httpserver.HttpServer;
import com.zhouyou.http.EasyHttp;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyScreenTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity; the fragment
     * sits under android.R.id.content, where MainActivity added it.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final FmMy fm = (FmMy) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);

    private String tap(int id) {
        activity.findViewById(id).performClick();
        // If a tap shows no toast, this returns the text of an earlier one.
        return ShadowToast.getTextOfLatestToast();
    }

    // PrivacyActivity as the 隐私协议 row starts it.
    private ActivityController<PrivacyActivity> privacy() {
        tap(R.id.ll_xieyi);
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        // peek leaves the intent queued and getNext takes it, so the activity is built with the
        // very intent the row sent.
        return Robolectric.buildActivity(PrivacyActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    @Test
    public void startShowsTheFourRows() {
        for (int id : new int[] {R.id.ll_xtxx, R.id.ll_xieyi, R.id.ll_version, R.id.ll_qlnc}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void rowsToast() {
        assertEquals("暂无系统消息！", tap(R.id.ll_xtxx));
        assertEquals("已经是最新版本！", tap(R.id.ll_version));
    }

    @Test
    public void cleanRowEmptiesBothCaches() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(activity.getExternalCacheDir(), "a/b").mkdirs();
        new File(activity.getExternalCacheDir(), "a/b/f").createNewFile();
        new File(activity.getCacheDir(), "g").createNewFile();
        assertEquals("内存已经清理完毕！", tap(R.id.ll_qlnc));
        // Nothing may remain, including the nested a/b directories.
        assertEquals(0, activity.getExternalCacheDir().list().length + activity.getCacheDir().list().length);
        // After the clear, 0 bytes formats as "0B".
        assertEquals("0B", fm.totalCacheSize);
    }

    @Test
    public void cacheSizeUnits() throws Exception {
        // Traced through getTotalCacheSize: 1023 stays bytes, 1536/1024 = 1.5K, 1<<20 is exactly
        // 1M, and 9·2^28/2^30 = 2.25G.
        long[] sizes = {1023, 1536, 1 << 20, 9L << 28};
        String[] texts = {"1023B", "1.5K", "1M", "2.25G"};
        try (RandomAccessFile file = new RandomAccessFile(new File(activity.getCacheDir(), "f"), "rw")) {
            for (int i = 0; i < sizes.length; i++) {
                file.setLength(sizes[i]);
                assertEquals(texts[i], CleanCacheUtils.getTotalCacheSize(activity));
            }
        }
    }

    @Test
    public void userApiLogsDataOnlyForSuccessCode() throws Exception {
        // A device answers this moved key from Settings.Secure; Robolectric reads it from System.
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // The stub's io work then runs on the calling thread, so each userApi call is answered
        // before the next line.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Slot 0 is the body to send and slot 1 the last query received; the handler lambda can
        // write to an array element.
        String[] exchanged = {"{'code':10000,'data':'vip'}", null};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/v1/userinfo", exchange -> {
            exchanged[1] = exchange.getRequestURI().getQuery();
            // Length 0 sends a chunked body, ended by close.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(exchanged[0].getBytes());
            exchange.close();
        });
        server.start();
        EasyHttp.getInstance().setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        fm.userApi();
        assertEquals("device_id=a1b2", exchanged[1]);
        // This is a non-success code, whose data must not be logged.
        exchanged[0] = "{'code':1,'data':'none'}";
        fm.userApi();
        server.stop(0);
        RxJavaPlugins.reset();
        // Bad JSON must neither throw nor log a data= line.
        fm.parseJson("not json");
        // Only the code 10000 reply logs its data.
        assertEquals(List.of("data= vip"), ShadowLog.getLogsForTag("Logs").stream()
                .map(log -> log.msg).filter(msg -> msg.startsWith("data=")).toList());
    }

    @Test
    public void privacyLoadsItsPageAndLinksInTheSameView() {
        WebView web = privacy().get().findViewById(R.id.view_web);
        assertEquals("https://api.example:8443/app/yinsi_shipinhezi.html", shadowOf(web).getLastLoadedUrl());
        // true means the client took the link and loaded it in the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://x.example/a"));
        assertEquals("https://x.example/a", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void privacyJavaScriptOnlyWhileShown() {
        ActivityController<PrivacyActivity> controller = privacy();
        WebView web = controller.get().findViewById(R.id.view_web);
        controller.pause().stop();
        assertFalse(web.getSettings().getJavaScriptEnabled());
        controller.restart().resume();
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void privacyBackStepsThroughHistoryThenCloses() {
        PrivacyActivity privacy = privacy().get();
        WebView web = privacy.findViewById(R.id.view_web);
        // The goBack counter runs across both passes. With history, one back press goes back
        // without finishing; without history, the count stays 1 and the activity finishes.
        for (boolean history : new boolean[] {true, false}) {
            shadowOf(web).setCanGoBack(history);
            privacy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            privacy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals(1, shadowOf(web).getGoBackInvocations());
            assertEquals(!history, privacy.isFinishing());
        }
    }

    @Test
    public void privacyTitleBarTapCloses() {
        PrivacyActivity privacy = privacy().get();
        privacy.findViewById(R.id.layout_titlebar).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void privacyRawStringEndsEveryLine() throws Exception {
        PrivacyActivity privacy = privacy().get();
        InputStream in = privacy.getResources().openRawResource(android.R.raw.loaderror);
        // The result is compared with a direct UTF-8 read of the same resource, so every line and
        // its ending must come through unchanged.
        assertEquals(new String(in.readAllBytes(), "UTF-8"), privacy.getRawString(android.R.raw.loaderror));
    }
}
