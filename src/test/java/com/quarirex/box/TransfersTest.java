/*
 * Exercises the transfer list and the automatic backup while the phone reaches the box through
 * Gate, an HttpServer filter placed in front of the box handler. Each test connects through the
 * gate and queues uploads and downloads through the managers, in the same way the file screens do.
 * It then uses hold, release, slow and refuse to stop transfers at a chosen point, and waits on
 * the text shown on screen or on the gate's counters. The counters and switches are written by
 * gate threads and read by the test thread, which is why they are atomics or volatile. The helpers
 * read list rows only after the main looper has run a frame.
 */
package com.quarirex.box;

import static com.quarirex.box.R.id.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.quarirex.box.activity.BackupActivity;
import com.quarirex.box.activity.MainActivity;
import com.quarirex.box.activity.TransmissionListActivity;
import com.quarirex.box.db.FileDownload;
import com.quarirex.box.db.FileUpload;
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.fragment.DownloadFragment;
import com.quarirex.box.fragment.UploadFragment;
import com.quarirex.box.upload.http.download.FileDownloadConfiguration;
import com.quarirex.box.upload.http.download.FileDownloadEngine;
import com.quarirex.box.upload.http.download.FileDownloadManager;
import com.quarirex.box.upload.http.upload.FileUploadConfiguration;
import com.quarirex.box.upload.http.upload.FileUploadEngine;
import com.quarirex.box.upload.http.upload.FileUploadManager;
import com.quarirex.box.utils.DavFileUtils;
import com.quarirex.box.utils.SPUtils;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The transfer list (upload and download tabs) and the automatic backup, against the box
 * stand-in seen through a gate that can hold, slow down or refuse the phone's transfers.
 */
@RunWith(RobolectricTestRunner.class)
public class TransfersTest extends BoxRun {

    /**
     * Uploads land under Upload/<model> and backups under Backup/<model> on the box, so the
     * expected paths are built from Build.MODEL.
     */
    private static final String MODEL = Build.MODEL;
    /**
     * JUnit makes a new test instance for each test, so every test starts with a fresh gate whose
     * counters are at zero.
     */
    private final Gate gate = new Gate();

    /**
     * Releasing before stopping wakes any request that is still waiting on the latch, which can
     * wait up to 30 s. stop(0) does not wait for exchanges to finish. The server is null when a
     * test failed before connecting.
     */
    @After
    public void openGate() {
        gate.release();
        if (gate.server != null) {
            gate.server.stop(0);
        }
    }

    @Test
    public void uploadShowsProgressStopsRestartsAndOpensWhenDone() throws Exception {
        MainActivity main = connectedThroughGate();
        File local = write(new File(Environment.getExternalStorageDirectory(), "Documents/notes.txt"), "some notes");
        // While the gate holds, the upload's request reaches the gate and waits there, so the row
        // stays in the uploading list.
        gate.hold();
        FileUploadManager.getInstance().uploadFile(local); // as PhoneFileActivity does
        TransmissionListActivity list = openList(main);
        View tab = UploadFragment.uploadFragment.getView();
        ListView ing = tab.findViewById(lv_ing);
        // Progress reaches 100 once the phone has sent the whole body, even though the held
        // request has not yet been answered.
        waitFor(() -> progress(ing, 0) == 100); // all sent, the box not answering yet
        assertEquals("Uploading (1)", text(tab, tv_text));
        assertEquals("notes.txt", cell(ing, 0, tv_name));
        // "some notes" is 10 bytes, so both the sent size and the total size read 10B.
        assertEquals("10B/10B", cell(ing, 0, tv_size));

        row(ing, 0).findViewById(fl_state).performClick();
        waitFor(() -> "Paused".equals(cell(ing, 0, tv_seep)) && "Start all".equals(text(tab, tv_stop)));
        // The held request is let through to the box. Waiting until it has left the gate ensures
        // that the paused attempt is over before the row is restarted.
        gate.release();
        waitFor(() -> gate.done.get() == 1);
        row(ing, 0).findViewById(fl_state).performClick();
        waitFor(() -> "Uploaded (1)".equals(text(tab, tv_finish_text)));
        assertEquals("some notes", read(new File(disk, "Upload/" + MODEL + "/notes.txt")));
        // The uploading section is hidden once nothing is left in it.
        assertEquals(View.GONE, tab.findViewById(rl_ing).getVisibility());

        ListView done = tab.findViewById(lv_finish);
        assertEquals("notes.txt", cell(done, 0, tv_name));
        // Tapping a finished row should hand the local file to another app, which opened() checks.
        done.performItemClick(row(done, 0), 0, 0);
        opened(list, local);
    }

    @Test
    public void uploadTabPausesAndStartsAllClearsDeletesRowsAndDeletesAll() throws Exception {
        MainActivity main = connectedThroughGate();
        gate.hold();
        upload("a.txt", "alpha");
        upload("b.txt", "bravo");
        TransmissionListActivity list = openList(main);
        View tab = UploadFragment.uploadFragment.getView();
        ListView ing = tab.findViewById(lv_ing);
        TextView stop = tab.findViewById(tv_stop);
        // Both rows must have sent everything, and the button must read "Pause all", before the
        // tap.
        waitFor(() -> progress(ing, 0) == 100 && progress(ing, 1) == 100 && "Pause all".equals(text(stop)));
        stop.performClick();
        waitFor(() -> "Paused".equals(cell(ing, 0, tv_seep)) && "Paused".equals(cell(ing, 1, tv_seep))
                && "Start all".equals(text(stop)));
        gate.release();
        // Both held requests have left the gate.
        waitFor(() -> gate.done.get() == 2);
        // The label turns at the tap; the flag the next tap reads follows from the upload events.
        waitFor(() -> ReflectionHelpers.<Boolean>getField(UploadFragment.uploadFragment, "isStop"));
        stop.performClick();
        waitFor(() -> "Uploaded (2)".equals(text(tab, tv_finish_text)));
        assertEquals("alpha", read(new File(disk, "Upload/" + MODEL + "/a.txt")));
        assertEquals("bravo", read(new File(disk, "Upload/" + MODEL + "/b.txt")));
        ListView done = tab.findViewById(lv_finish);
        assertEquals("b.txt", cell(done, 0, tv_name)); // newest first
        assertEquals("a.txt", cell(done, 1, tv_name));
        tab.findViewById(tv_null).performClick(); // clear the finished
        waitFor(() -> tab.findViewById(rl_finsh).getVisibility() == View.GONE);

        // A second round with the gate held, so that c.txt and d.txt stay in the uploading list
        // while it is edited.
        gate.hold();
        upload("c.txt", "charlie");
        upload("d.txt", "delta");
        waitFor(() -> "Uploading (2)".equals(text(tab, tv_text)));
        TextView edit = list.findViewById(tv_creation);
        // In edit mode the button reads "Done", the per-row state buttons are hidden and the
        // delete icons can be tapped.
        edit.performClick();
        assertEquals("Done", text(edit));
        assertEquals(View.GONE, row(ing, 0).findViewById(fl_state).getVisibility());
        // Deleting row 0, which is c.txt, leaves only d.txt.
        row(ing, 0).findViewById(iv_delete).performClick();
        waitFor(() -> "Uploading (1)".equals(text(tab, tv_text)));
        assertEquals("d.txt", cell(ing, 0, tv_name));
        // Delete-all empties the list, and the check on the FileUpload table confirms that the
        // saved records are removed as well.
        tab.findViewById(tv_delete).performClick();
        waitFor(() -> tab.findViewById(rl_ing).getVisibility() == View.GONE);
        assertTrue(LitePal.findAll(FileUpload.class).isEmpty());

        // The gate is opened before e.txt is queued, so the upload can finish after the list
        // screen, the last one started, has been torn down.
        gate.release();
        upload("e.txt", "echo"); // the tab hears of it, and the list is left at once
        screens.get(screens.size() - 1).pause().stop().destroy();
        waitFor(() -> "echo".equals(read(new File(disk, "Upload/" + MODEL + "/e.txt"))));
    }

    @Test
    public void downloadShowsProgressStopsResumesAndOpensWhenDone() throws Exception {
        // Seeding the generator with 1 makes the content the same on every run; 300000 / 1024 =
        // 292.97, which is the KB total the row shows.
        byte[] film = new byte[300_000];
        new Random(1).nextBytes(film);
        new File(disk, "Movies").mkdirs();
        Files.write(new File(disk, "Movies/film.bin").toPath(), film);
        MainActivity main = connectedThroughGate();
        // With slow set and the gate held, the box's answer comes through 16 KB at a time, so the
        // download makes some progress without finishing.
        gate.slow = true;
        gate.hold();
        download("/sda1/Movies/film.bin", "film.bin");
        TransmissionListActivity list = openList(main);
        View tab = downloadTab(list);
        ListView ing = tab.findViewById(lv_ing);
        waitFor(() -> progress(ing, 0) > 0);
        assertEquals("Downloading (1)", text(tab, tv_text));
        assertEquals("film.bin", cell(ing, 0, tv_name));
        assertTrue(cell(ing, 0, tv_seep).endsWith("KB")); // the speed
        assertTrue(cell(ing, 0, tv_size).endsWith("/292.97KB"));

        row(ing, 0).findViewById(fl_state).performClick();
        waitFor(() -> "Paused".equals(cell(ing, 0, tv_seep)) && "Start all".equals(text(tab, tv_stop)));
        File got = new File(ConstantPool.ssk_box, "film.bin");
        // After the pause a partial file exists, and it is shorter than the whole.
        assertTrue(got.length() > 0 && got.length() < film.length);
        // Slow is cleared before release so the rest of the first answer goes at full speed; done
        // == 1 means that answer has left the gate.
        gate.slow = false;
        gate.release();
        waitFor(() -> gate.done.get() == 1);
        row(ing, 0).findViewById(fl_state).performClick();
        waitFor(() -> "Downloaded (1)".equals(text(tab, tv_finish_text)));
        assertArrayEquals(film, Files.readAllBytes(got.toPath())); // the rest was appended
        assertEquals(View.GONE, tab.findViewById(rl_ing).getVisibility());

        ListView done = tab.findViewById(lv_finish);
        assertEquals("film.bin", cell(done, 0, tv_name));
        done.performItemClick(row(done, 0), 0, 0);
        opened(list, got);
    }

    @Test
    public void downloadRowsKeepTheirPlaceAndADeletedRowStopsDownloading() throws Exception {
        write(new File(disk, "b.txt"), "bravo");
        // A 1 MiB file, so its download is still outstanding when its row is deleted.
        byte[] big = new byte[1 << 20];
        Files.write(new File(disk, "c.bin").toPath(), big);
        MainActivity main = connectedThroughGate();
        TransmissionListActivity list = openList(main);
        View tab = downloadTab(list);
        ListView ing = tab.findViewById(lv_ing);
        download("/sda1/missing1.txt", "missing1.txt");
        download("/sda1/missing2.txt", "missing2.txt");
        // Both requests for files the box lacks have been answered and have left the gate.
        waitFor(() -> gate.done.get() == 2); // the box has no such files
        download("/sda1/b.txt", "b.txt"); // finishes behind the two failed ones
        waitFor(() -> "Downloaded (1)".equals(text(tab, tv_finish_text)));
        assertEquals("bravo", read(new File(ConstantPool.ssk_box, "b.txt")));
        // The two failed downloads stay in the downloading list, in the order they were queued.
        assertEquals("Downloading (2)", text(tab, tv_text));
        assertEquals("missing1.txt", cell(ing, 0, tv_name));
        assertEquals("missing2.txt", cell(ing, 1, tv_name));

        gate.hold();
        download("/sda1/c.bin", "c.bin");
        // arrived == 4 counts the two missing files, b.txt and c.bin, so the request for c.bin is
        // now held at the gate.
        waitFor(() -> gate.arrived.get() == 4 && "Downloading (3)".equals(text(tab, tv_text)));
        list.findViewById(tv_creation).performClick();
        row(ing, 2).findViewById(iv_delete).performClick(); // deletes the waiting download
        waitFor(() -> "Downloading (2)".equals(text(tab, tv_text)));
        gate.release();
        waitFor(() -> gate.done.get() == 4);
        // Once released, the box writes its answer to a connection the phone has already closed,
        // so exactly one write fails, and no c.bin is left on the phone.
        assertEquals("the phone hung up", 1, gate.hungUp.get());
        assertFalse(new File(ConstantPool.ssk_box, "c.bin").exists());

        // Delete-all and clear-finished together leave the FileDownload table empty.
        tab.findViewById(tv_delete).performClick();
        waitFor(() -> tab.findViewById(rl_ing).getVisibility() == View.GONE);
        tab.findViewById(tv_null).performClick();
        waitFor(() -> tab.findViewById(rl_finsh).getVisibility() == View.GONE);
        assertTrue(LitePal.findAll(FileDownload.class).isEmpty());
    }

    @Test
    public void unfinishedTransfersComeBackPausedAfterARestart() throws Exception {
        write(new File(disk, "d.txt"), "delta");
        MainActivity main = connectedThroughGate();
        // Refused requests get a 503 with no body; the test waits until the first queued upload
        // and the first queued download both report state 3.
        gate.refuse = true;
        upload("u.txt", "uniform");
        download("/sda1/d.txt", "d.txt");
        waitFor(() -> FileUploadEngine.fileUploads.get(0).getState() == 3
                && FileDownloadEngine.mCacheFileList.get(0).getState() == 3);
        gate.refuse = false;
        // The app starts again: empty queues, then the managers as sskcloudApplication.onCreate sets them up.
        emptyQueues();
        // On each manager, init comes before addTask, in that order.
        FileUploadManager.getInstance().init(new FileUploadConfiguration.Builder(app).setThreadPoolSize(2).build());
        FileUploadManager.getInstance().addTask();
        FileDownloadManager.getInstance().init(new FileDownloadConfiguration.Builder(app).setThreadPoolSize(1).build());
        FileDownloadManager.getInstance().addTask();

        TransmissionListActivity list = openList(main);
        // After the restart, each tab shows its row as paused with "Start all"; tapping that
        // button resumes the row until the finished section appears.
        for (View tab : new View[]{UploadFragment.uploadFragment.getView(), downloadTab(list)}) {
            ListView ing = tab.findViewById(lv_ing);
            waitFor(() -> "Paused".equals(cell(ing, 0, tv_seep)) && "Start all".equals(text(tab, tv_stop)));
            tab.findViewById(tv_stop).performClick();
            waitFor(() -> tab.findViewById(rl_finsh).getVisibility() == View.VISIBLE);
        }
        assertEquals("uniform", read(new File(disk, "Upload/" + MODEL + "/u.txt")));
        assertEquals("delta", read(new File(ConstantPool.ssk_box, "d.txt")));
    }

    @Test
    public void backupSendsWhatTheBoxLacksAndSwitchingOffDropsTheQueue() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Camera holds three items (p0, p1 and v1), and the one screenshot is counted under
        // pictures, which gives the two counts checked below.
        png(new File(dcim, "Camera/p0.png"));
        png(new File(dcim, "Camera/p1.png"));
        write(new File(dcim, "Camera/v1.mp4"), "video");
        png(new File(dcim, "Screenshots/s1.png"));
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        File photos = new File(disk, "Backup/" + MODEL + "/photo");
        // p0 is already in the box's photo backup folder, so a photo backup only needs to send p1
        // and s1.
        png(new File(photos, "p0.png")); // backed up before
        MainActivity main = connectedThroughGate();
        main.findViewById(ll_backup).performClick();
        BackupActivity backup = next(main, BackupActivity.class);
        assertEquals("3 item(s)", text(backup, tv_dcim_size));
        assertEquals("1 item(s)", text(backup, tv_pictures_size));
        ImageView shot = backup.findViewById(iv_Pictures);
        waitFor(() -> { // the one screenshot is previewed instead of the default picture
            Drawable d = shot.getDrawable();
            return d != null && shadowOf(d).getCreatedFromResId() != R.mipmap.pic_phone;
        });

        gate.hold();
        backup.findViewById(video_switch).performClick();
        // With the gate held, turning on video backup sends the one video, which reaches the gate
        // and waits there.
        waitFor(() -> gate.arrived.get() == 1 && "Backing up (left: 1)".equals(text(backup, backup_state)));
        backup.findViewById(photo_switch).performClick();
        // Turning photos on adds p1 and s1 but skips p0, giving 1 + 2 = 3 left.
        waitFor(() -> "Backing up (left: 3)".equals(text(backup, backup_state)));
        backup.findViewById(photo_switch).performClick(); // off while the video goes on
        // The photo queue is dropped, and only the held video remains.
        waitFor(() -> "Backing up (left: 1)".equals(text(backup, backup_state)));
        gate.release();
        waitFor(() -> text(backup, backup_state).startsWith("Last backup: "));
        assertEquals(100, ((CircleProgressBar) backup.findViewById(line_progress)).getProgress());
        assertEquals("video", read(new File(disk, "Backup/" + MODEL + "/video/v1.mp4")));
        // The photos were never sent, so the box folder still holds only p0.
        assertArrayEquals(new String[]{"p0.png"}, photos.list());

        backup.findViewById(photo_switch).performClick();
        // Done equals arrived when no request is still inside the gate, so the count of three
        // files is checked after all traffic has ended.
        waitFor(() -> photos.list().length == 3 && gate.done.get() == gate.arrived.get()
                && text(backup, backup_state).startsWith("Last backup: "));
        String[] names = photos.list();
        Arrays.sort(names);
        assertArrayEquals(new String[]{"p0.png", "p1.png", "s1.png"}, names);

        // A listing the app cannot read (an empty reply) is a failure, not a finished backup.
        backup.findViewById(photo_switch).performClick(); // off, the video stays on
        // The wait for the dialog to close makes sure the switch-off has been handled before the
        // listing answer is changed.
        waitFor(() -> !dialog().isShowing());
        long date = SPUtils.getInstance().getLong("Date", 0);
        box.settings().setProperty("answer.GET_FILE_LIST", "200");
        backup.findViewById(photo_switch).performClick();
        waitFor(() -> "Could not read the backup folder on the box".equals(message(dialog())));
        // The stored Date is unchanged, so a failed listing records no backup time.
        assertEquals(date, SPUtils.getInstance().getLong("Date", 0));
        // The override is removed so that the later steps get normal listings.
        box.settings().remove("answer.GET_FILE_LIST");

        // A burst of photos with equal times, and a file where a folder is looked for.
        backup.findViewById(photo_switch).performClick();
        // Video is switched off too, so no backup is running while the files are added.
        backup.findViewById(video_switch).performClick();
        waitFor(() -> !dialog().isShowing());
        for (int i = 0; i < 100; i++) {
            File burst = new File(dcim, "Camera/b" + i + ".png");
            png(burst);
            // i % 3 gives three times one second apart: 34 files share the first time, and 33 each
            // share the other two.
            burst.setLastModified(1_600_000_000_000L + 1000 * (i % 3));
        }
        // A plain file named Camera sits inside Pictures.
        write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camera"), "x");
        // Pausing and resuming the screen makes it count again: the 3 earlier camera items plus
        // the 100 burst files give 103.
        screens.get(screens.size() - 1).pause().resume();
        assertEquals("103 item(s)", text(backup, tv_dcim_size));
    }

    // ---- helpers

    /** connectedMain(), with the phone talking to the box through the gate. */
    private MainActivity connectedThroughGate() throws Exception {
        // The gate listens on its own loopback port, chosen by the system (port 0), with a backlog
        // of 50. It serves every path through the box handler, with the gate filter in front.
        startBox(0);
        gate.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
        gate.server.createContext("/", box).getFilters().add(gate);
        // A cached pool lets held requests wait side by side without blocking new ones. Daemon
        // threads do not keep the JVM alive.
        gate.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gate");
            t.setDaemon(true);
            return t;
        }));
        gate.server.start();
        // The phone is given the gate's port, so all of its traffic passes through the filter.
        return connectedVia(gate.server.getAddress().getPort());
    }

    /**
     * Taps the transfer-state bar on the main screen and returns the transfer list that the tap
     * starts.
     */
    private TransmissionListActivity openList(MainActivity main) {
        main.findViewById(rl_state).performClick();
        return next(main, TransmissionListActivity.class);
    }

    /**
     * Page 1 of the pager holds the download fragment; idling lets it create its view before that
     * view is returned.
     */
    private static View downloadTab(TransmissionListActivity list) {
        ((ViewPager) list.findViewById(vp_content)).setCurrentItem(1);
        idle();
        return DownloadFragment.downloadFragment.getView();
    }

    /**
     * Writes the file under Documents in external storage and queues it with the upload manager.
     */
    private void upload(String name, String text) throws IOException { // as PhoneFileActivity does
        FileUploadManager.getInstance().uploadFile(write(new File(Environment.getExternalStorageDirectory(), "Documents/" + name), text));
    }

    /**
     * Each call gets a fresh UUID as the download's id. The file is saved in the sskbox folder,
     * and the URL is the box address followed by the box path, for example /sda1/b.txt.
     */
    private static void download(String boxPath, String name) { // as davFileActivity does
        FileDownloadManager.getInstance().downLoadFile(UUID.randomUUID().toString(),
                DavFileUtils.create_sskbox().getPath(), ConstantPool.getUrl() + boxPath, name);
    }

    /** The row shown at position i, after a frame has laid the list out; null when there is none. */
    private static View row(ListView list, int i) {
        // Idling the main looper for 20 ms lets a layout pass run. Only visible rows are children
        // of a ListView, so position i is child i minus the first visible position; for example,
        // position 2 with first visible 0 is child 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /**
     * Returns null when the row is missing, so checks such as "Paused".equals(cell(...)) inside
     * waitFor stay false until the row appears.
     */
    private static String cell(ListView list, int i, int id) {
        View row = row(list, i);
        return row == null ? null : text((TextView) row.findViewById(id));
    }

    /**
     * Returns -1 when the row is missing, so waits on == 100 or > 0 keep waiting.
     */
    private static int progress(ListView list, int i) {
        View row = row(list, i);
        return row == null ? -1 : ((CircleProgressBar) row.findViewById(line_progress_phone)).getProgress();
    }

    private static String text(View screen, int id) {
        return text((TextView) screen.findViewById(id));
    }

    private static String text(Activity screen, int id) {
        return text((TextView) screen.findViewById(id));
    }

    /** The file was handed to another app to open. */
    private static void opened(Activity from, File file) {
        // Expects the next started activity to be a chooser whose EXTRA_INTENT is an ACTION_VIEW
        // intent; the check passes when that intent's data path ends with the file's name.
        idle();
        Intent chooser = shadowOf(from.getApplication()).getNextStartedActivity();
        assertNotNull(chooser);
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString(), view.getData().getPath().endsWith("/" + file.getName()));
    }

    /**
     * Creates the parent folders, then writes the bytes decoded from the Base64 constant with the
     * default flags.
     */
    private static void png(File f) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0));
        }
    }

    /**
     * Between the phone and the box: holds the phone's transfers (WebDAV) before the box sees them,
     * or (slow) lets the box answer 16 KB every 0.4 s while held, or refuses them; counts them and
     * the answers the phone hung up on.
     */
    private static final class Gate extends Filter {
        HttpServer server;
        /**
         * A latch with count 0 means the gate is open. hold() swaps in a new latch with count 1,
         * and release() counts down whichever latch is current.
         */
        volatile CountDownLatch open = new CountDownLatch(0);
        volatile boolean slow;
        volatile boolean refuse;
        /**
         * arrived counts WebDAV requests entering the filter; done counts them leaving it, on
         * every path; hungUp counts answers whose write failed.
         */
        final AtomicInteger arrived = new AtomicInteger();
        final AtomicInteger done = new AtomicInteger();
        final AtomicInteger hungUp = new AtomicInteger();

        void hold() {
            open = new CountDownLatch(1);
        }

        void release() {
            open.countDown();
        }

        @Override
        public void doFilter(HttpExchange ex, Chain chain) throws IOException {
            // Only paths starting with /webdav are gated; all other requests go straight to the
            // box.
            if (!ex.getRequestURI().getPath().startsWith("/webdav")) {
                chain.doFilter(ex);
                return;
            }
            // Each request keeps the latch that was current when it arrived, so hold() called
            // later does not affect a request that is already in progress.
            arrived.incrementAndGet();
            final CountDownLatch latch = open;
            final OutputStream body = ex.getResponseBody();
            // The response body is wrapped before the box writes to it; the null keeps the
            // request's input stream as it is.
            ex.setStreams(null, new FilterOutputStream(body) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    try {
                        // While slow and held, each pass writes at most 16384 bytes, flushes, then
                        // waits up to 400 ms or until release. A 300000-byte body becomes 18 full
                        // chunks plus 5088 bytes. Otherwise the rest is written in one go.
                        for (int n; len > 0; off += n, len -= n) {
                            boolean trickle = slow && latch.getCount() > 0;
                            body.write(b, off, n = trickle ? Math.min(len, 16384) : len);
                            body.flush();
                            if (trickle) {
                                latch.await(400, TimeUnit.MILLISECONDS);
                            }
                        }
                    } catch (IOException e) {
                        hungUp.incrementAndGet(); // the box stops writing at the first failure
                        throw e;
                    } catch (InterruptedException e) {
                        // write may only throw IOException, so an interrupt is wrapped in one.
                        throw new IOException(e);
                    }
                }
            });
            try {
                // Length -1 sends the 503 with no body, and the box never sees the request.
                if (refuse) {
                    ex.sendResponseHeaders(503, -1);
                    ex.close();
                    return;
                }
                // Without slow, the request waits up to 30 s for release and then goes on to the
                // box either way. In slow mode, holding happens chunk by chunk inside write
                // instead.
                if (!slow) {
                    latch.await(30, TimeUnit.SECONDS);
                }
                chain.doFilter(ex);
            } catch (InterruptedException e) {
                throw new IOException(e);
            } finally {
                // Counted in finally, so refused requests and failed ones are included in done.
                done.incrementAndGet();
            }
        }

        @Override
        public String description() {
            return "gate";
        }
    }
}
