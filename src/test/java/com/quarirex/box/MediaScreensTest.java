/*
 * Robolectric tests for the box app's four media screens (photos, videos, music and documents),
 * run against a box whose disk is the local folder `disk`. Each test first writes files onto that
 * disk with chosen dates, then opens a screen from a tile on the connected main screen and waits
 * for the title count that appears once the list has loaded. It then taps, long-presses and pulls
 * rows as a user would. The checks cover listing and grouping, edit-mode selection, downloads into
 * `ConstantPool.ssk_box`, sharing, deleting and reloading. A failing request is made by setting
 * the box setting `answer.<request>` to `500`, and that setting is removed again before the box is
 * used normally.
 */
package com.quarirex.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quarirex.box.activity.DocActivity;
import com.quarirex.box.activity.MainActivity;
import com.quarirex.box.activity.MusicActivity;
import com.quarirex.box.activity.PhotoActivity;
import com.quarirex.box.activity.ShowDavPhotoActivity;
import com.quarirex.box.activity.TransmissionListActivity;
import com.quarirex.box.activity.VideoActivity;
import com.quarirex.box.event.ConstantPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest extends BoxRun {

    private MainActivity main;

    /** A file on the box's disk with the given content and date ("yyyy-MM-dd HH:mm"). */
    private File file(String path, String text, String date) throws Exception {
        // The file's modified time decides its day header and its place in the newest-first order.
        // The assertTrue stops the test at once if the time cannot be set. The date is parsed in
        // the default time zone, so "2026-01-02 10:00" means 10:00 local time.
        File f = write(new File(disk, path), text);
        assertTrue(f.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date).getTime()));
        return f;
    }

    /** Taps the main screen's tile and opens the screen it starts, once its list has loaded. */
    private <T extends AppCompatActivity> T open(int tile, Class<T> type, String title) throws Exception {
        // The main screen is made once per test, so every screen opened later in the same test
        // starts from the same connected main screen.
        if (main == null) {
            main = connectedMain();
        }
        main.findViewById(tile).performClick();
        T screen = next(main, type);
        // The title only shows its count after the list has loaded, so callers can read rows as
        // soon as this returns.
        titled(screen, title);
        return screen;
    }

    private static void titled(final AppCompatActivity screen, final String title) throws Exception {
        // String.valueOf turns a missing title into the text "null", so the wait keeps polling
        // instead of throwing.
        waitFor(() -> title.equals(String.valueOf(screen.getSupportActionBar().getTitle())));
    }

    private static RecyclerView list(AppCompatActivity screen) {
        return screen.findViewById(R.id.recycleview);
    }

    /** The texts of the given view in each row shown, in order ("-" where a row has none). */
    private static List<String> rows(AppCompatActivity screen, int id) {
        RecyclerView rv = list(screen);
        List<String> out = new ArrayList<>();
        // getChildCount counts only the rows currently laid out, not the adapter's size, so the
        // result is what the screen shows.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            // A row without the view gets "-". Photo rows, for example, have no `title` view, so
            // only day headers give text.
            out.add(t == null ? "-" : text(t));
        }
        return out;
    }

    private static View row(AppCompatActivity screen, int i) {
        return list(screen).getChildAt(i);
    }

    private static String selected(AppCompatActivity screen) {
        return text((TextView) screen.findViewById(R.id.tv_select));
    }

    private static void waitForFile(File f, String text) throws Exception {
        waitFor(() -> read(f).equals(text));
    }

    @Test
    public void eachScreenListsTheBoxFilesOfItsKind() throws Exception {
        file("a.jpg", "a", "2026-01-02 10:00");
        file("Photo/b.png", "b", "2026-01-02 08:00");
        file("c.gif", "c", "2026-01-01 09:00");
        file("Video/v.mp4", "v", "2026-01-01 09:00");
        file("Music/m.mp3", "m", "2026-01-01 09:00");
        file("Music/n.flac", "n", "2026-01-01 09:00");
        file("Document/d.pdf", "d", "2026-01-01 09:00");
        file("other.bin", "x", "2026-01-01 09:00");

        // Photos(3) counts a.jpg at the root, b.png in Photo and c.gif at the root. Pictures are
        // therefore counted wherever they sit, and other.bin appears on no screen. Rows: the 01-02
        // header over a (10:00) and b (08:00), then the 01-01 header over c.
        PhotoActivity photos = open(R.id.ll_photo, PhotoActivity.class, "Photos(3)");
        // newest first, under a header per day with its count
        assertEquals(Arrays.asList("2026-01-02     2 photos", "-", "-", "2026-01-01     1 photos", "-"),
                rows(photos, R.id.title));
        // `ll_null` is the empty-list view, which is hidden once any file is listed.
        assertEquals(View.GONE, photos.findViewById(R.id.ll_null).getVisibility());
        assertEquals(Arrays.asList("v.mp4"), rows(open(R.id.ll_video, VideoActivity.class, "Videos(1)"), R.id.tv_name));
        assertEquals(Arrays.asList("m.mp3", "n.flac"),
                rows(open(R.id.ll_musci, MusicActivity.class, "Music(2)"), R.id.tv_name));
        assertEquals(Arrays.asList("d.pdf"), rows(open(R.id.ll_doc, DocActivity.class, "Documents(1)"), R.id.tv_name));
    }

    @Test
    public void twoReloadsAtOnceListEachFileOnceAndARefusedReloadEndsTheRefresh() throws Exception {
        file("a.jpg", "a", "2026-01-02 10:00");
        file("v.mp4", "v", "2026-01-01 09:00");
        file("m.mp3", "m", "2026-01-01 09:00");
        file("d.pdf", "d", "2026-01-01 09:00");
        // Each entry holds the tile, the screen class, the title prefix and the request name that
        // `answer.<name>` makes the box refuse.
        Object[][] kinds = {
                {R.id.ll_photo, PhotoActivity.class, "Photos", "GET_FLAGS_PHOTO"},
                {R.id.ll_video, VideoActivity.class, "Videos", "GET_FLAGS_VIDEO"},
                {R.id.ll_musci, MusicActivity.class, "Music", "GET_FLAGS_MUSIC"},
                {R.id.ll_doc, DocActivity.class, "Documents", "GET_FLAGS_DOC"}};
        for (Object[] s : kinds) {
            @SuppressWarnings("unchecked")
            AppCompatActivity screen = open((Integer) s[0], (Class<AppCompatActivity>) s[1], s[2] + "(1)");
            SwipeRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
            // both answers arrive before the screen runs again
            pull(refresh);
            pull(refresh);
            // The first sleep lets both answers come back, idle runs the main looper, and the
            // second sleep covers an answer that arrives late.
            Thread.sleep(500);
            idle();
            Thread.sleep(500);
            waitFor(() -> !refresh.isRefreshing());
            assertEquals(s[2] + "(1)", String.valueOf(screen.getSupportActionBar().getTitle()));
            // a listing the box refuses closes the wait, stops the spinner and keeps the list
            box.settings().setProperty("answer." + s[3], "500");
            pull(refresh);
            waitFor(() -> !refresh.isRefreshing() && !dialog().isShowing());
            assertEquals(s[2] + "(1)", String.valueOf(screen.getSupportActionBar().getTitle()));
            // Removing the refusal keeps it from affecting any later request.
            box.settings().remove("answer." + s[3]);
        }
    }

    @Test
    public void aShareWhoseDownloadFailsClosesTheWaitAndSaysSo() throws Exception {
        File[] files = {file("v.mp4", "v", "2026-01-01 09:00"), file("m.mp3", "m", "2026-01-01 09:00"),
                file("d.pdf", "d", "2026-01-01 09:00")};
        AppCompatActivity[] shown = {open(R.id.ll_video, VideoActivity.class, "Videos(1)"),
                open(R.id.ll_musci, MusicActivity.class, "Music(1)"), open(R.id.ll_doc, DocActivity.class, "Documents(1)")};
        for (int i = 0; i < shown.length; i++) {
            AppCompatActivity screen = shown[i];
            // A long click enters edit mode and a click then selects row 0. idle runs the UI work
            // this posts before anything is checked.
            row(screen, 0).performLongClick();
            row(screen, 0).performClick();
            idle();
            // The file is deleted from the disk after it was listed and selected, so downloading
            // it for the share fails.
            assertTrue(files[i].delete());
            click(screen, R.id.ll_share);
            waitFor(() -> !dialog().isShowing());
            assertEquals("Download failed", toast());
            ShadowToast.reset();
            // No activity was started, so no share chooser was opened.
            assertEquals(null, shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void theEmptyViewAndPullToRefreshReloadTheList() throws Exception {
        // The disk is still empty here, so the title reads (0) and the empty view is shown.
        DocActivity docs = open(R.id.ll_doc, DocActivity.class, "Documents(0)");
        View empty = docs.findViewById(R.id.ll_null);
        assertEquals(View.VISIBLE, empty.getVisibility());
        file("d.pdf", "d", "2026-01-01 09:00");
        // Tapping the empty view reloads, and the new title (1) confirms that.
        click(docs, R.id.ll_null);
        titled(docs, "Documents(1)");
        assertEquals(View.GONE, empty.getVisibility());

        file("e.txt", "e", "2026-01-01 09:00");
        SwipeRefreshLayout refresh = docs.findViewById(R.id.refreshLayout);
        pull(refresh);
        titled(docs, "Documents(2)");
        assertFalse(refresh.isRefreshing());
        // with the box gone the spinner stops and the list stays
        box.stop();
        box = null;
        pull(refresh);
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(Arrays.asList("d.pdf", "e.txt"), rows(docs, R.id.tv_name));
    }

    @Test
    public void photosAreSelectedInEditModeWithoutTheirDayHeadersAndDownloaded() throws Exception {
        file("a.jpg", "a", "2026-01-02 10:00");
        file("b.png", "b", "2026-01-02 08:00");
        file("c.gif", "c", "2026-01-01 09:00");
        PhotoActivity photos = open(R.id.ll_photo, PhotoActivity.class, "Photos(3)");
        // Row 0 is the 01-02 day header, so row 1 is the first photo, a.jpg.
        View image = row(photos, 1).findViewById(R.id.image_view);
        assertTrue(image.performLongClick());
        idle();
        assertEquals(View.GONE, photos.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.rl_edite).getVisibility());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.ll_edit).getVisibility());
        assertEquals("Selected 0 item(s)", selected(photos));
        assertFalse(photos.findViewById(R.id.ll_download).isEnabled());
        image.performClick();
        idle();
        assertEquals("Selected 1 item(s)", selected(photos));
        assertTrue(photos.findViewById(R.id.ll_download).isEnabled());
        image.performClick();
        idle();
        assertEquals("Selected 0 item(s)", selected(photos));
        assertFalse(photos.findViewById(R.id.ll_share).isEnabled());
        // Select-all picks the 3 photos out of the 5 rows, leaving the 2 day headers out.
        click(photos, R.id.fl_select);
        assertEquals("Selected 3 item(s)", selected(photos));

        // Starting the download leaves edit mode, which the toolbar and edit bar check.
        click(photos, R.id.ll_download);
        assertEquals(View.VISIBLE, photos.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, photos.findViewById(R.id.ll_edit).getVisibility());
        for (String name : new String[]{"a.jpg", "b.png", "c.gif"}) {
            // Each file's content is its name's first letter, which makes that letter the expected
            // body of the downloaded copy.
            waitForFile(new File(ConstantPool.ssk_box, name), name.substring(0, 1));
        }
        // the notice of the queued downloads leads to the transfer list
        waitFor(() -> dialog().isShowing() && dialog().findViewById(R.id.btn_reply) != null);
        dialog().findViewById(R.id.btn_reply).performClick();
        next(photos, TransmissionListActivity.class);
    }

    @Test
    public void aPhotoOpensInThePagerAndIsSharedOrDeleted() throws Exception {
        file("a.jpg", "a", "2026-01-02 10:00");
        file("b.png", "b", "2026-01-02 08:00");
        File c = file("c.gif", "c", "2026-01-01 09:00");
        PhotoActivity photos = open(R.id.ll_photo, PhotoActivity.class, "Photos(3)");
        // Row 2 is b.png, the second of the three photos, so the pager shows "2/3".
        row(photos, 2).findViewById(R.id.image_view).performClick();
        ShowDavPhotoActivity pager = next(photos, ShowDavPhotoActivity.class);
        assertEquals("2/3", text((TextView) pager.findViewById(R.id.tv_name)));
        // turning the phone recreates the pager on the same photos
        pager = (ShowDavPhotoActivity) screens.get(screens.size() - 1).recreate().get();
        assertEquals("2/3", text((TextView) pager.findViewById(R.id.tv_name)));

        // share: the first selected photo is downloaded, then handed to the share chooser
        photoEdit(photos, 2);
        click(photos, R.id.ll_share);
        waitForFile(new File(ConstantPool.ssk_box, "b.png"), "b");
        Intent send = chosen(photos);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The shared stream points at the downloaded copy under ssk_box, not at the box.
        assertTrue(String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)).endsWith("/ssk_box/b.png"));

        // a share whose download fails closes the wait and shares nothing
        photoEdit(photos, 4);
        assertTrue(c.delete());
        click(photos, R.id.ll_share);
        waitFor(() -> !dialog().isShowing());
        assertEquals(null, shadowOf(photos).getNextStartedActivity());

        // delete: gone from the box, the list reloads
        photoEdit(photos, 1);
        row(photos, 2).findViewById(R.id.image_view).performClick();
        click(photos, R.id.ll_delete);
        press(AlertDialog.BUTTON_POSITIVE);
        titled(photos, "Photos(0)");
        assertFalse(new File(disk, "a.jpg").exists());
        assertFalse(new File(disk, "b.png").exists());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.ll_null).getVisibility());
    }

    /** Enters edit mode on the photo list and selects the photo in the given row. */
    private static void photoEdit(PhotoActivity photos, int row) {
        // A long click enters edit mode with nothing selected, and the click then selects exactly
        // this row, which the assertion guards.
        View image = row(photos, row).findViewById(R.id.image_view);
        image.performLongClick();
        image.performClick();
        idle();
        assertEquals("Selected 1 item(s)", selected(photos));
    }

    @Test
    public void videosAreSelectedInEditModeAndDownloaded() throws Exception {
        file("v.mp4", "v", "2026-01-01 09:00");
        // w.mkv sits in Video with the same date as v.mp4, and it is listed first (see the rows
        // check below). Row 1 is therefore v.mp4.
        file("Video/w.mkv", "w", "2026-01-01 09:00");
        VideoActivity videos = open(R.id.ll_video, VideoActivity.class, "Videos(2)");
        row(videos, 1).performLongClick();
        idle();
        assertEquals(View.GONE, videos.findViewById(R.id.toolbar).getVisibility());
        assertFalse(videos.findViewById(R.id.ll_delete).isEnabled());
        row(videos, 1).performClick();
        idle();
        assertEquals("Selected 1 item(s)", selected(videos));
        assertTrue(videos.findViewById(R.id.ll_delete).isEnabled());
        // leaving and entering again starts with nothing selected
        click(videos, R.id.fl_cancel);
        assertEquals(View.VISIBLE, videos.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, videos.findViewById(R.id.rl_edite).getVisibility());
        titled(videos, "Videos(2)");
        row(videos, 0).performLongClick();
        idle();
        assertEquals("Selected 0 item(s)", selected(videos));
        click(videos, R.id.fl_select);
        assertEquals("Selected 2 item(s)", selected(videos));
        // A second select-all clears everything, which disables download again.
        click(videos, R.id.fl_select);
        assertEquals("Selected 0 item(s)", selected(videos));
        assertFalse(videos.findViewById(R.id.ll_download).isEnabled());
        assertEquals(Arrays.asList("w.mkv", "v.mp4"), rows(videos, R.id.tv_name));
        // Only v.mp4 (row 1) is selected, so w.mkv must not turn up in ssk_box.
        row(videos, 1).performClick();
        idle();
        click(videos, R.id.ll_download);
        assertEquals(View.VISIBLE, videos.findViewById(R.id.toolbar).getVisibility());
        waitForFile(new File(ConstantPool.ssk_box, "v.mp4"), "v");
        waitFor(() -> dialog().isShowing() && dialog().findViewById(R.id.btn_reply) != null);
        assertFalse(new File(ConstantPool.ssk_box, "w.mkv").exists());
    }

    @Test
    public void aDocumentOpensInTheViewerAndIsSharedOrDeleted() throws Exception {
        file("Document/d.pdf", "d", "2026-01-01 09:00");
        File e = file("e.txt", "e", "2026-01-01 09:00");
        file("f.docx", "f", "2026-01-01 09:00");
        DocActivity docs = open(R.id.ll_doc, DocActivity.class, "Documents(3)");
        row(docs, 0).performClick();
        Intent view = chosen(docs);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer gets the file's WebDAV address on the box's local port, under /webdav/sda1
        // followed by the file's path on the disk.
        assertEquals("http://127.0.0.1:" + box.port() + "/webdav/sda1/Document/d.pdf", String.valueOf(view.getData()));
        assertEquals("application/pdf", view.getType());

        // Rows read d.pdf, e.txt, f.docx, so row 2 is f.docx, the file shared here.
        row(docs, 2).performLongClick();
        row(docs, 2).performClick();
        idle();
        click(docs, R.id.ll_share);
        waitForFile(new File(ConstantPool.ssk_box, "f.docx"), "f");
        assertEquals(Intent.ACTION_SEND, chosen(docs).getAction());

        row(docs, 0).performLongClick();
        row(docs, 0).performClick();
        idle();
        click(docs, R.id.ll_delete);
        press(AlertDialog.BUTTON_POSITIVE);
        titled(docs, "Documents(2)");
        assertFalse(new File(disk, "Document/d.pdf").exists());
        // After d.pdf is deleted, the reloaded list is e.txt and f.docx.
        assertEquals(Arrays.asList("e.txt", "f.docx"), rows(docs, R.id.tv_name));

        // a delete the box refuses (the file went meanwhile) is told and the list stays
        row(docs, 0).performLongClick();
        row(docs, 0).performClick();
        idle();
        // e.txt is removed from the disk before the delete request, so the box refuses it. The
        // screen shows a toast and the title stays (2).
        assertTrue(e.delete());
        click(docs, R.id.ll_delete);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "Could not delete".equals(toast()));
        assertEquals("Documents(2)", String.valueOf(docs.getSupportActionBar().getTitle()));
    }
}
