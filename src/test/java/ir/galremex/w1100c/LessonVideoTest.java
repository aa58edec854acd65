/*
 * Exercises the lesson video screen with Robolectric: streaming versus offline playback,
 * fullscreen, switching lessons, the vocabulary dialog, and downloads. A local MediaServer serves
 * files from stubs/files on port 80. ShadowMediaPlayer reports a 60-second video for every source.
 * AsyncTask work is captured in tasks rather than run, so each test decides when and on which
 * thread a download runs. release() stops the server and players and deletes the saved files of
 * lessons 1 to 3, so one test's download never shows up in another.
 */
package ir.galremex.w1100c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import media.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class LessonVideoTest extends AppTest {
    /**
     * Directory where downloads land, one file per lesson named "vl0" plus the lesson number, e.g.
     * vl01 for lesson 1.
     */
    static final File SAVED = new File("/data/data/ir.galremex.w1100c/v1100");
    MediaServer server;
    List<Runnable> tasks = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        // MediaInfo(60000, 0) gives every source a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Every AsyncTask the app executes is appended here instead of running; a test runs it by
        // removing it from the list.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        server = new MediaServer(Paths.get("stubs/files").toAbsolutePath(), 80);
    }

    @After
    public void release() {
        server.stop();
        Jzvd.releaseAllVideos();
        // Lessons 1 to 3 are the only ones these tests download, so deleting vl01 to vl03 covers
        // every file they can leave.
        for (int lesson = 1; lesson <= 3; lesson++) {
            new File(SAVED, "vl0" + lesson).delete();
        }
    }

    static String playing() {
        // Either the stream URL or, after a download, the local file path the player was given.
        return JZMediaManager.getCurrentUrl().toString();
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void onlineStreamsTheLessonAndGoesFullscreen() throws Exception {
        // With a connection, the lesson plays at once from its stream URL and the separate play
        // button is hidden.
        network(NetworkInfo.State.CONNECTED);
        LessonShow_video video = lesson(0);
        assertEquals("درس 1: خانواده", text(video, R.id.textview_title_less_video));
        assertEquals("http://media.example/android-file/w1100/L01", playing());
        assertEquals(View.GONE, video.findViewById(R.id.btn_playVideo).getVisibility());

        // Entering fullscreen opens the player's second floor and hides the action bar.
        click(video, R.id.btn_video_fullscreen);
        assertNotNull(JzvdMgr.getSecondFloor());
        assertFalse(video.getSupportActionBar().isShowing());
        Thread.sleep(400); // the player ignores back for 300 ms of wall time after entering fullscreen
        // Back first leaves fullscreen and restores the action bar without finishing the screen;
        // only the back image button finishes it.
        video.onBackPressed();
        assertNull(JzvdMgr.getSecondFloor());
        assertTrue(video.getSupportActionBar().isShowing());
        assertFalse(video.isFinishing());
        click(video, R.id.imgbtn_back);
        assertTrue(video.isFinishing());
    }

    @Test
    public void offlineShowsThePlayButtonAndSaysNotConnected() {
        // Offline, the player view is gone and the fullscreen button does nothing, since no second
        // floor appears.
        network(NetworkInfo.State.DISCONNECTED);
        LessonShow_video video = lesson(0);
        assertEquals(View.VISIBLE, video.findViewById(R.id.btn_playVideo).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.jz_video).getVisibility());
        click(video, R.id.btn_video_fullscreen);
        assertNull(JzvdMgr.getSecondFloor());
        click(video, R.id.btn_playVideo);
        // Pressing play while offline only shows the not-connected dialog. Once connected, the
        // same button hides itself and streams lesson 1.
        assertEquals("شما به اینترنت وصل نیستید.", dialogMessage());

        network(NetworkInfo.State.CONNECTED);
        click(video, R.id.btn_playVideo);
        assertEquals(View.GONE, video.findViewById(R.id.btn_playVideo).getVisibility());
        assertEquals("http://media.example/android-file/w1100/L01", playing());
    }

    /** A Wi-Fi-only device, which has no mobile network at all, with its Wi-Fi in the given state. */
    static void network(NetworkInfo.State state) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the mobile network means connectivity depends on the Wi-Fi entry alone.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        int type = ConnectivityManager.TYPE_WIFI;
        // Arguments are detailed state (null), type, subtype 0, available true, and the connection
        // state under test.
        shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true, state));
    }

    @Test
    public void switchingLessonKeepsTheUpgradeGate() {
        // This test sets no network state, so it checks only the in-screen lesson list and its
        // gate.
        LessonShow_video video = lesson(0);
        ListView list = video.findViewById(R.id.listview_lesson_video);
        assertEquals(7, list.getAdapter().getCount());
        // Row 1 of the in-screen list is lesson 2; tapping it finishes this screen and opens a new
        // LessonShow_video with lesson 2's title.
        assertEquals("Lesson 2: Travel", text(tapRow(list, 1), R.id.txt_title_item));
        assertTrue(video.isFinishing());
        assertEquals("درس 2: سفر", text(next(video, LessonShow_video.class), R.id.textview_title_less_video));

        LessonShow_video other = lesson(0);
        // Row 5 is lesson 6, so the upgrade message appears and its negative button leads to
        // Upgrade_User, as in the download-manager list.
        tapRow((ListView) other.findViewById(R.id.listview_lesson_video), 5);
        assertEquals(other.getString(R.string.upgrade_use_message), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        next(other, Upgrade_User.class);
    }

    @Test
    public void vocabularyDialogPausesThePlayerAndShowsMeanings() {
        LessonShow_video video = lesson(0);
        // Supplying a surface lets the player proceed. The media handler thread's queue is then
        // drained twice, around fetching the player, before the player is expected to be STARTED.
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(false), 160, 90);
        shadowOf(JZMediaManager.instance().mMediaHandlerThread.getLooper()).idle();
        ShadowMediaPlayer player = shadowOf(((JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer);
        shadowOf(JZMediaManager.instance().mMediaHandlerThread.getLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // Opening the vocabulary pauses the player. Dismissing the dialog starts it again, as the
        // final assertion shows.
        click(video, R.id.btn_linlay_voclesson);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertEquals("واژگان درس 1: خانواده", text(dialog.getWindow().getDecorView(), R.id.textview_vocabulary_dialogtitle));
        ListView words = dialog.findViewById(R.id.listview_vocabularylesson);
        // Lesson 1 has four words; tapping row 2 shows that word's meaning in a snackbar inside
        // the dialog's window.
        assertEquals(4, words.getAdapter().getCount());
        tapRow(words, 2);
        assertEquals("خواهر یا برادر", text(dialog.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
        dialog.dismiss();
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void downloadSavesThenPlaysTheFileAndIsNotRepeated() {
        LessonShow_video video = lesson(0);
        // The click shows a ProgressDialog and queues the download task without running it.
        click(video, R.id.img_btn_video_download);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The task runs here on the test thread. idle() then delivers its result to the main
        // thread: the player switches to the saved file, the button icon changes and a success
        // toast appears.
        tasks.remove(0).run();
        idle();
        File saved = new File(SAVED, "vl01");
        // The saved file's length must equal the served stub's length, so a short or padded
        // download fails here.
        assertEquals(new File("stubs/files/android-file/w1100/L01").length(), saved.length());
        assertEquals(saved.getPath(), playing());
        assertEquals(R.drawable.icon_quiz_correct,
                shadowOf(((ImageView) video.findViewById(R.id.img_btn_video_download)).getDrawable()).getCreatedFromResId());
        assertEquals("دریافت با موفقیت انجام شد.", ShadowToast.getTextOfLatestToast());

        // A second click on a downloaded lesson shows the already-downloaded dialog and queues no
        // new task.
        click(video, R.id.img_btn_video_download);
        assertEquals("شما قبلاً این ویدئو را دانلود کرده اید.", dialogMessage());
        assertTrue(tasks.isEmpty());

        // After the player is released, reopening lesson 1 plays the saved file instead of
        // streaming.
        Jzvd.releaseAllVideos();
        lesson(0);
        assertEquals(saved.getPath(), playing());
    }

    @Test
    public void serverErrorRemovesTheFileAndSaysSo() {
        // Position 2 is lesson 3, whose file the stub server lacks, so it answers 404. The toast
        // carries the HTTP status line, and no vl03 is left behind.
        LessonShow_video missing = lesson(2);
        click(missing, R.id.img_btn_video_download);
        tasks.remove(0).run();
        idle();
        assertEquals("خطا در دانلود Server returned HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(SAVED, "vl03").exists());
    }

    /** A server that sends half the video, then waits, so that the user cancels a partly written file. */
    @Test
    public void cancelRemovesThePartialFile() throws Exception {
        // The stub server is stopped first so that this slow server can take port 80.
        server.stop();
        CountDownLatch rest = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        slow.createContext("/", exchange -> {
            // The declared length is 8192 bytes, but only 4096 are sent before the handler waits
            // up to 10 seconds on the latch.
            exchange.sendResponseHeaders(200, 8192);
            exchange.getResponseBody().write(new byte[4096]);
            exchange.getResponseBody().flush();
            try {
                rest.await(10, TimeUnit.SECONDS);
                exchange.getResponseBody().write(new byte[4096]);
            } catch (Exception ignored) {
            }
            exchange.close();
        });
        slow.start();
        try {
            LessonShow_video video = lesson(1);
            click(video, R.id.img_btn_video_download);
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            // Running the task on its own thread leaves the test thread free to press cancel while
            // the download is blocked mid-file.
            Thread download = new Thread(tasks.remove(0));
            download.start();
            File partial = new File(SAVED, "vl02.part");
            // Polls every 10 ms, at most 500 times (about 5 seconds), until the first 4096 bytes
            // reach the vl02.part file.
            for (int wait = 0; wait < 500 && partial.length() < 4096; wait++) {
                Thread.sleep(10);
            }
            assertEquals(4096, partial.length());
            assertFalse("a file cut off here is not taken for the video", new File(SAVED, "vl02").exists());
            // The progress dialog's positive button cancels the download; the partial file must be
            // gone right after.
            progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertFalse(progress.isShowing());
            assertFalse(partial.exists());
            // Releasing the latch lets the server send the remaining bytes and lets the download
            // thread finish within 10 seconds. Even then, neither the partial file nor vl02 may
            // appear, and the player stays on the stream URL.
            rest.countDown();
            download.join(10000);
            idle();
            assertFalse(partial.exists());
            assertFalse(new File(SAVED, "vl02").exists());
            assertEquals("http://media.example/android-file/w1100/L02", playing());
        } finally {
            // A zero delay stops the slow server at once, freeing port 80 even if an assertion
            // failed.
            slow.stop(0);
        }
    }
}
