/*
 * Drives the phone-storage browser against Robolectric's external storage and checks what it
 * lists, how it sorts, searches, creates, renames, deletes, shares and opens files, shows pictures
 * and uploads into the box's Upload folder for the model. Each test first writes files under
 * `phone`, then opens the browser from a connected main screen and works it through rows laid out
 * on a tall screen, so every row exists as a view. Upload tests route the app's traffic through a
 * local relay whose phone-to-box direction can be held on a latch, so a test can look at transfers
 * while they are still running and then release them. The relay and the latch belong to one test
 * and are released and closed after it.
 */
package com.quarirex.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quarirex.box.activity.MainActivity;
import com.quarirex.box.activity.PhoneFileActivity;
import com.quarirex.box.activity.ShowPhonePhotoActivity;
import com.quarirex.box.activity.TransmissionListActivity;
import com.quarirex.box.fragment.UploadFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/** The phone's files (Robolectric's external storage) and uploads into sda1/Upload/<Build.MODEL>/. */
@RunWith(RobolectricTestRunner.class)
public class PhoneFilesTest extends BoxRun {

    /**
     * Root of the phone's storage for this test, set before each test and used by every helper
     * that writes or checks files.
     */
    private File phone;

    @Before
    public void storage() {
        // Robolectric gives each test its own external storage directory, so files from one test
        // do not show up in another.
        phone = Environment.getExternalStorageDirectory();
        new File(phone, "ssk_box").mkdirs(); // the app makes it when it starts
    }

    /**
     * Tapping the phone tile is expected to start the browser, which `next` returns as the
     * activity under test.
     */
    private PhoneFileActivity openPhone(MainActivity main) {
        main.findViewById(R.id.ll_phone).performClick();
        return next(main, PhoneFileActivity.class);
    }

    /**
     * Writes a file of exactly `size` bytes under the phone root.
     */
    private void file(String path, int size) throws Exception {
        // A new char array is all '\0', so replacing it with 'x' gives `size` ASCII characters;
        // for example 3 gives "xxx", a 3-byte file.
        write(new File(phone, path), new String(new char[size]).replace('\0', 'x'));
    }

    /** The list's rows, laid out on a tall screen so that all are there. */
    private static List<View> rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.rv_list);
        // Zero specs mean unspecified, so the list may size itself freely before the explicit
        // layout.
        list.measure(0, 0);
        // A 20000-pixel-tall layout makes the RecyclerView bind a view for every row, not just
        // those that would fit on a real screen.
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> names(Activity a) {
        // Called only to lay out all rows, so that the names read next cover the whole list.
        rows(a);
        return names((RecyclerView) a.findViewById(R.id.rv_list));
    }

    private static void shows(Activity a, String... names) {
        // Checks both the names and their order.
        assertEquals(Arrays.asList(names), names(a));
    }

    /**
     * Clicks the first row whose label equals `name`, then lets the main looper run the click's
     * work before returning.
     */
    private static void tap(Activity a, String name) {
        for (View row : rows(a)) {
            if (label(row).equals(name)) {
                row.performClick();
                idle();
                return;
            }
        }
        // The failure lists the rows that were there, to show what the screen held instead.
        throw new AssertionError("no row " + name + " in " + names(a));
    }

    /** Long-press for edit mode, then tap the given rows. */
    private static void select(Activity a, String... names) {
        // The long-press only switches to edit mode; the tests then toggle rows by tapping, so
        // tapping a selected row again deselects it.
        rows(a).get(0).performLongClick();
        idle();
        for (String n : names) {
            tap(a, n);
        }
    }

    private static boolean enabled(Activity a, int id) {
        return a.findViewById(id).isEnabled();
    }

    private static void menu(Activity a, int id) {
        // Clicks the options-menu item through the activity's shadow, as a user's menu choice
        // would.
        shadowOf(a).clickMenuItem(id);
        idle();
    }

    private static String title(PhoneFileActivity a) {
        // The title holds the folder name and its count of shown entries, such as "Music(1)".
        return a.getSupportActionBar().getTitle().toString();
    }

    /** The toolbar's arrow. */
    private static void arrow(Activity a) {
        // The toolbar's navigation arrow is found as the ImageButton inside it.
        find(a.findViewById(R.id.toolbar), ImageButton.class).performClick();
        idle();
    }

    /** What the app's file provider tells the receiving app of a shared file: name and size. */
    private String provided(Uri uri) {
        assertEquals("content://com.quarirex.box.fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            // The provider must answer with at least one row; an empty cursor fails here before
            // any column is read.
            assertTrue(c.moveToFirst());
            return c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)) + " "
                    + c.getLong(c.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    @Test
    public void browsesThePhonesStorage() throws Exception {
        // "Alpha" is made empty so that its screen shows the empty-folder view.
        new File(phone, "Alpha").mkdirs();
        file("Music/song.mp3", 3);
        file("zeta.txt", 1);
        // A dot-file and a folder starting with '$' are written but must not be listed: the root
        // shows four entries, not six.
        file(".hidden", 1);
        file("$sys/x", 1);
        PhoneFileActivity screen = openPhone(connectedMain());
        shows(screen, "ssk_box", "Alpha", "Music", "zeta.txt");
        // Four entries: ssk_box, Alpha, Music and zeta.txt.
        assertEquals("Internal storage(4)", title(screen));

        tap(screen, "Music");
        shows(screen, "song.mp3");
        assertEquals("Music(1)", title(screen));
        RecyclerView path = screen.findViewById(R.id.rv_path);
        path.measure(0, 0);
        // The path bar is laid out wide enough to hold both crumbs: storage root and Music.
        path.layout(0, 0, 2000, 100);
        assertEquals(2, path.getChildCount());
        assertEquals("Internal storage", text((TextView) path.getChildAt(0).findViewById(R.id.tv_name)));
        // Tapping the first crumb jumps straight back to the root.
        path.getChildAt(0).performClick();
        idle();
        assertEquals("Internal storage(4)", title(screen));

        tap(screen, "Music");
        arrow(screen);
        assertEquals("Internal storage(4)", title(screen));
        tap(screen, "Alpha");
        assertEquals("Alpha(0)", title(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_null).getVisibility());
        // The folder is removed behind the screen's back; creating "New" inside it must still
        // succeed, making the missing parent again.
        assertTrue(new File(phone, "Alpha").delete()); // by another app, while it is shown
        menu(screen, R.id.action_creation);
        type("New");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(phone, "Alpha/New").isDirectory());
        // Back goes up one folder; at the root, the next back finishes the screen.
        back(screen);
        assertEquals("Internal storage(4)", title(screen));

        file("new.txt", 1);
        // The new file appears only after the pull-to-refresh reloads the folder.
        pull(screen.findViewById(R.id.refreshLayout));
        idle();
        shows(screen, "ssk_box", "Alpha", "Music", "new.txt", "zeta.txt");
        back(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchesByNameBelowAndReloadsWhenClosed() throws Exception {
        file("a/b/report-1.txt", 1);
        file("a/report-2.doc", 1);
        file("a/other.txt", 1);
        file("reports/inside.txt", 1);
        PhoneFileActivity screen = openPhone(connectedMain());
        SearchView search = find(screen.findViewById(R.id.toolbar), SearchView.class);
        search.findViewById(R.id.search_button).performClick();
        // Submitting the query starts a search below the current folder; results arrive over time,
        // so the test waits for all three.
        search.setQuery("report", true);
        waitFor(() -> names(screen).size() == 3);
        // A matching folder comes first and is not searched further; files follow as found.
        assertEquals("reports", names(screen).get(0));
        assertEquals(new HashSet<>(Arrays.asList("report-1.txt", "report-2.doc")),
                new HashSet<>(names(screen).subList(1, 3)));
        arrow(screen);
        shows(screen, "ssk_box", "a", "reports");

        search.findViewById(R.id.search_button).performClick();
        // A query with a path separator is refused with a toast and the listing is left as it was.
        search.setQuery("a/b", true);
        idle();
        assertEquals("This name is not allowed", toast());
        shows(screen, "ssk_box", "a", "reports");
    }

    @Test
    public void sortsSwitchesViewAndMakesRenamesAndDeletes() throws Exception {
        // Sizes 300, 100 and 200 bytes give a size order that differs from the name order.
        file("a.txt", 300);
        file("b.txt", 100);
        file("c.txt", 200);
        file("dir/inner/deep.txt", 5);
        long t = new File(phone, "dir/inner/deep.txt").lastModified();
        // For f01 to f59 the size is 5 + (i / 3 % 3) bytes and the time is t + 1000 * (i % 3) ms,
        // so many files share a time or a size or both.
        for (int i = 1; i < 60; i++) { // many with equal times and sizes
            File f = new File(phone, String.format("dir/inner/f%02d", i));
            write(f, new String(new char[5 + i / 3 % 3]));
            // For example f02 gets t + 2000 and 5 bytes, f05 t + 2000 and 6 bytes, f11 t + 2000
            // and 5 bytes.
            f.setLastModified(t + 1000 * (i % 3));
        }
        PhoneFileActivity screen = openPhone(connectedMain());
        shows(screen, "ssk_box", "dir", "a.txt", "b.txt", "c.txt");
        tap(screen, "dir");
        tap(screen, "inner");
        menu(screen, R.id.action_sort);
        pick(1); // time
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button orders by time with the latest first: f02 and f05 are the first with
        // i % 3 == 2, the latest time t + 2000.
        assertEquals(Arrays.asList("f02", "f05"), names(screen).subList(0, 2));
        menu(screen, R.id.action_sort);
        pick(2); // size
        press(DialogInterface.BUTTON_NEGATIVE);
        // The negative button orders by size with the smallest first; among the 5-byte files
        // (deep.txt, f01, f02, f09, f10, f11, ...) f02 and f11 lead, the order the preceding time
        // sort left them in.
        assertEquals(Arrays.asList("f02", "f11"), names(screen).subList(0, 2));
        // Two backs return from inner to the root, where the size sort below is set on its own.
        back(screen);
        back(screen);

        menu(screen, R.id.action_sort);
        pick(2); // size
        press(DialogInterface.BUTTON_POSITIVE);
        // Folders stay before files; the files go by size.
        assertEquals(Arrays.asList("a.txt", "c.txt", "b.txt"), names(screen).subList(2, 5));
        // The dialog starts at the current sort: pressing a direction alone keeps it.
        menu(screen, R.id.action_sort);
        assertEquals(2, choices().getCheckedItemPosition());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Negative on size gives the smallest first: b.txt 100, c.txt 200, a.txt 300.
        assertEquals(Arrays.asList("b.txt", "c.txt", "a.txt"), names(screen).subList(2, 5));

        menu(screen, R.id.action_view);
        GridLayoutManager grid = (GridLayoutManager) ((RecyclerView) screen.findViewById(R.id.rv_list)).getLayoutManager();
        // The view toggle switches to a four-column grid and the menu item then offers the list
        // view back.
        assertEquals(4, grid.getSpanCount());
        assertEquals("List view", ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_view).getTitle().toString());

        menu(screen, R.id.action_creation);
        // A name with ':' is refused, and no file is made.
        type("a:b");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("This name is not allowed", toast());
        assertFalse(new File(phone, "a:b").exists());
        menu(screen, R.id.action_creation);
        type("dir");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("A file with this name already exists", toast());
        menu(screen, R.id.action_creation);
        // Spaces around the name are dropped: the folder made is "New", not " New ".
        type(" New ");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(phone, "New").isDirectory());
        assertTrue(names(screen).contains("New"));

        select(screen, "c.txt");
        assertTrue(enabled(screen, R.id.ll_rechristen));
        tap(screen, "a.txt");
        // With a.txt and c.txt selected, rename and share are off; tapping a.txt again leaves only
        // c.txt selected.
        assertFalse(enabled(screen, R.id.ll_rechristen)); // two selected: no rename, no share
        assertFalse(enabled(screen, R.id.ll_share));
        tap(screen, "a.txt");
        click(screen, R.id.ll_rechristen);
        type("d.txt");
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(phone, "c.txt").exists());
        // The renamed file keeps its content: d.txt has c.txt's 200 bytes.
        assertEquals(200, new File(phone, "d.txt").length());
        assertTrue(names(screen).contains("d.txt"));

        select(screen, "dir", "b.txt");
        // Upload stays off while a folder is part of the selection.
        assertFalse(enabled(screen, R.id.ll_upload));
        click(screen, R.id.ll_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        // Deleting runs in the background, so the test waits until the listing no longer shows
        // "dir" before checking the disk.
        waitFor(() -> !names(screen).contains("dir"));
        assertFalse(new File(phone, "dir").exists());
        assertFalse(new File(phone, "b.txt").exists());
        // The root now lists ssk_box, New, d.txt and a.txt, with a.txt last because the size sort
        // from before still holds.
        shows(screen, "ssk_box", "New", "d.txt", "a.txt");
    }

    @Test
    public void sharesAndOpensFilesAndShowsPictures() throws Exception {
        file("notes.txt", 4);
        file("pics/a.jpg", 1);
        file("pics/b.jpg", 2);
        file("pics/c.png", 3);
        file("pics/readme.txt", 1);
        PhoneFileActivity screen = openPhone(connectedMain());
        // Only notes.txt is selected, so share is enabled.
        select(screen, "notes.txt");
        click(screen, R.id.ll_share);
        // Share sends a content URI through a chooser with read permission granted, not a file
        // path.
        Intent send = chosen(screen);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("notes.txt 4", provided(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Tapping a non-picture file outside edit mode opens it with ACTION_VIEW and the MIME type
        // derived from its extension.
        tap(screen, "notes.txt");
        Intent view = chosen(screen);
        assertEquals(Intent.ACTION_VIEW + " text/plain", view.getAction() + " " + view.getType());
        assertEquals("notes.txt 4", provided(view.getData()));

        tap(screen, "pics");
        tap(screen, "b.jpg");
        ShowPhonePhotoActivity photo = next(screen, ShowPhonePhotoActivity.class);
        TextView counter = photo.findViewById(R.id.tv_name);
        String at = text(counter);
        // The viewer pages through the folder's three pictures; readme.txt is left out, so the
        // counter ends in "/3".
        assertTrue(at, at.endsWith("/3"));
        // Recreating the viewer, as on rotation, must keep the same picture and counter.
        photo = (ShowPhonePhotoActivity) screens.get(screens.size() - 1).recreate().get(); // turned
        counter = photo.findViewById(R.id.tv_name);
        assertEquals(at, text(counter));
        click(photo, R.id.fl_share);
        assertEquals("b.jpg 2", provided(chosen(photo).getParcelableExtra(Intent.EXTRA_STREAM)));

        // Picks a page other than the current one: page 1 when the viewer is on 1/3, else page 0.
        int other = at.equals("1/3") ? 1 : 0;
        ((ViewPager) photo.findViewById(R.id.viewpager)).setCurrentItem(other);
        idle();
        assertEquals((other + 1) + "/3", text(counter));
        click(photo, R.id.fl_share);
        File gone = new File(phone, "pics/"
                + ((Uri) chosen(photo).getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        assertTrue(gone.exists());
        click(photo, R.id.fl_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(gone.exists());
        // After deleting, the viewer is down to two pictures.
        assertTrue(text(counter).endsWith("/2"));

        click(photo, R.id.fl_upload);
        File to = new File(disk, "Upload/robolectric");
        // The upload runs in the background; the test waits until the model's folder holds one
        // file, which must be one of the remaining pictures.
        waitFor(() -> to.list() != null && to.list().length == 1);
        assertTrue(new File(phone, "pics/" + to.list()[0]).exists());
        click(photo, R.id.fl_break);
        assertTrue(photo.isFinishing());
        // Pausing and resuming the browser makes it reload pics: four entries minus the deleted
        // picture leave three.
        screens.get(screens.size() - 2).pause().resume(); // the browser comes back
        assertEquals(3, names(screen).size());
        assertFalse(names(screen).contains(gone.getName()));
    }

    @Test
    public void uploadNeedsTheBox() throws Exception {
        file("one.txt", 10);
        MainActivity main = connectedMain();
        PhoneFileActivity screen = openPhone(main);
        // With Wi-Fi off, the upload is refused at once with a toast.
        wifi(false);
        select(screen, "one.txt");
        click(screen, R.id.ll_upload);
        assertEquals("Not connected", toast());
        main.findViewById(R.id.rl_state).performClick();
        next(main, TransmissionListActivity.class);
        // Nothing was queued: the running-uploads list is empty.
        assertEquals(0, UploadFragment.uploadFragment.lv_ing.getAdapter().getCount());
    }

    // Uploads go through a relay to the box that holds what the phone sends while `held` is set.

    private volatile CountDownLatch held;
    /**
     * Listens on a loopback port and forwards each accepted connection to the box; closed after
     * each test so its accept loop ends.
     */
    private ServerSocket relay;

    @After
    public void closeRelay() throws Exception {
        // Releasing the latch lets any pump still waiting write and then end with its sockets.
        if (held != null) {
            held.countDown();
        }
        if (relay != null) {
            relay.close();
        }
    }

    /**
     * Daemon threads do not keep the JVM alive if a pump or the relay loop is still blocked when
     * tests end.
     */
    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    /**
     * Copies bytes from one socket to the other until end of stream or an error, then closes both,
     * which also ends the opposite pump.
     */
    private void pump(Socket from, Socket to, boolean gated) {
        byte[] buf = new byte[8192];
        try (Socket f = from; Socket t = to) {
            for (int n; (n = f.getInputStream().read(buf)) > 0; ) {
                // Only the gated direction waits, so once `held` is set each chunk from the phone
                // side is held back until the latch is released; replies from the box are never
                // held.
                if (gated && held != null) {
                    held.await();
                }
                t.getOutputStream().write(buf, 0, n);
            }
        } catch (Exception closed) {
            // either side went away
        }
    }

    private MainActivity connectedThroughRelay() throws Exception {
        // Port 0 lets the box and the relay each take any free port.
        int port = startBox(0).port();
        // The backlog of 50 lets the app open several connections before the loop accepts them.
        relay = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            try {
                while (true) {
                    // Each accepted app connection gets its own connection to the box and a pump
                    // thread for each direction.
                    Socket phoneSide = relay.accept();
                    Socket boxSide = new Socket("127.0.0.1", port);
                    daemon(() -> pump(phoneSide, boxSide, true));
                    daemon(() -> pump(boxSide, phoneSide, false));
                }
            } catch (Exception closed) {
                // relay closed
            }
        });
        // The app is connected to the relay's port, so all its box traffic passes through the
        // pumps.
        return connectedVia(relay.getLocalPort());
    }

    /** One text of each row of a transfer list, as the list draws them. */
    private static Set<String> shown(ListView list, int id) {
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text((TextView) list.getAdapter().getView(i, null, list).findViewById(id)));
        }
        return texts;
    }

    @Test
    public void uploadsTheSelectionIntoTheModelsFolder() throws Exception {
        file("one.txt", 10);
        file("two.txt", 20);
        file("folder/x.txt", 1);
        PhoneFileActivity screen = openPhone(connectedThroughRelay());
        // With the folder among the three selected rows, upload is off; deselecting it turns
        // upload on.
        select(screen, "folder", "one.txt", "two.txt");
        assertFalse(enabled(screen, R.id.ll_upload));
        tap(screen, "folder");
        assertTrue(enabled(screen, R.id.ll_upload));

        // Set before the upload starts, so the app's data is held in the relay while the transfers
        // are checked.
        held = new CountDownLatch(1);
        click(screen, R.id.ll_upload);
        waitFor(() -> dialog().findViewById(R.id.btn_reply) != null); // the "to upload" notification
        dialog().findViewById(R.id.btn_reply).performClick();
        next(screen, TransmissionListActivity.class);
        UploadFragment uploads = UploadFragment.uploadFragment;
        ListView running = uploads.lv_ing;
        // Waits until both uploads are listed and neither is still "Waiting"; the upload bytes are
        // then held in the relay.
        waitFor(() -> running.getAdapter().getCount() == 2 && !shown(running, R.id.tv_seep).contains("Waiting"));
        assertEquals(new HashSet<>(Arrays.asList("one.txt", "two.txt")), shown(running, R.id.tv_name));
        assertFalse(shown(running, R.id.tv_seep).contains("Upload failed"));
        assertEquals("Uploading (2)", text(uploads.tv_text));
        File to = new File(disk, "Upload/robolectric");
        // Nothing has reached the disk yet, as the relay still holds the data.
        assertFalse(new File(to, "one.txt").exists());

        // Released, the uploads finish and move from the running list to the finished list.
        held.countDown();
        waitFor(() -> uploads.lv_finish.getAdapter() != null && uploads.lv_finish.getAdapter().getCount() == 2
                && running.getAdapter().getCount() == 0);
        assertEquals(new HashSet<>(Arrays.asList("one.txt", "two.txt")), shown(uploads.lv_finish, R.id.tv_name));
        assertEquals(10, new File(to, "one.txt").length());
        assertEquals(20, new File(to, "two.txt").length());
        // The folder was deselected, so its file is not uploaded.
        assertFalse(new File(to, "x.txt").exists());
    }
}
