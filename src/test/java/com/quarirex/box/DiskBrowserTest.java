/*
 * Drives the disk browser screen under Robolectric against a box whose disk is a local folder, so
 * each test writes files into that folder, opens the screen from the main screen, taps rows and
 * menus, and then checks titles, row labels, toasts and the files left on disk. openDisk sets the
 * fields dav and bar, and the other helpers read them, so it must run first in every test. The
 * toolbar title reads name(count), and shows polls for it because listings arrive after a network
 * reply. Some steps set an answer.* property on the box settings to have that one request answered
 * with status 500, then remove it and retry.
 */
package com.quarirex.box;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarirex.box.activity.MainActivity;
import com.quarirex.box.activity.MoveActivity;
import com.quarirex.box.activity.ShowDavPhotoActivity;
import com.quarirex.box.activity.davFileActivity;
import com.quarirex.box.event.ConstantPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

/**
 * The fields disk, root, box and screens and the helpers such as write, waitFor, pull, press and
 * next are inherited from BoxRun.
 */
@RunWith(RobolectricTestRunner.class)
public class DiskBrowserTest extends BoxRun {

    /**
     * Browser screen opened by openDisk; null until then, so every helper that reads it needs
     * openDisk first.
     */
    private davFileActivity dav;
    /**
     * Toolbar of dav, whose title shows the current folder name and its visible entry count.
     */
    private Toolbar bar;

    @Test
    public void opensTheDiskAndWalksItsFolders() throws Exception {
        write(new File(disk, "docs/sub/x.txt"), "x");
        write(new File(disk, "docs/a.txt"), "a");
        write(new File(disk, "b.txt"), "b");
        write(new File(disk, ".hidden"), "h");
        // The root holds five entries, but the hidden file and the recycle folder are left out of
        // the listing, so the title counts 3.
        assertTrue(new File(disk, "$RECYCLE.BIN").mkdir() && new File(disk, "empty").mkdir());
        openDisk("sda1(3)");
        // Folders come before files even though "b.txt" sorts ahead of "docs" by name.
        assertEquals(asList("docs", "empty", "b.txt"), rows(dav));

        tap(dav, "docs");
        shows("docs(2)");
        tap(dav, "sub");
        shows("sub(1)");
        // The path bar lists one crumb per level from the disk name down to the current folder.
        assertEquals(asList("sda1", "docs", "sub"), names(dav.findViewById(R.id.rv_path)));
        // Tapping a middle crumb jumps straight to that level, two steps up from sub to docs in
        // one tap.
        row(dav.findViewById(R.id.rv_path), "docs").performClick();
        shows("docs(2)");
        // Back climbs one folder while the browser is below the disk root.
        back(dav);
        shows("sda1(3)");
        tap(dav, "docs");
        shows("docs(2)");
        find(bar, ImageButton.class).performClick(); // the toolbar's arrow
        shows("sda1(3)");

        write(new File(disk, "c.txt"), "c");
        // The first refresh is answered with 500, so the title stays at the old count until the
        // loading dialog closes.
        box.settings().setProperty("answer.GET_FILE_LIST", "500");
        pull(dav.findViewById(R.id.refreshLayout));
        waitFor(() -> !dialog().isShowing());
        box.settings().remove("answer.GET_FILE_LIST");
        // After the failure is cleared, the retry shows the new c.txt: docs, empty, b.txt and
        // c.txt make 4.
        pull(dav.findViewById(R.id.refreshLayout));
        shows("sda1(4)");

        tap(dav, "empty");
        shows("empty(0)");
        // ll_null is shown only while the folder is empty, and tapping it reloads the folder.
        View none = dav.findViewById(R.id.ll_null);
        assertEquals(View.VISIBLE, none.getVisibility());
        write(new File(disk, "empty/new.txt"), "n");
        none.performClick();
        shows("empty(1)");
        assertEquals(View.GONE, none.getVisibility());

        back(dav);
        shows("sda1(4)");
        back(dav);
        // Back at the disk root closes the screen instead of climbing further.
        assertTrue(dav.isFinishing());
    }

    @Test
    public void searchesTheDiskByName() throws Exception {
        write(new File(disk, "docs/report.txt"), "r");
        write(new File(disk, "docs/Report2.txt"), "R");
        write(new File(disk, "old report.pdf"), "o");
        write(new File(disk, "notes.txt"), "n");
        openDisk("sda1(3)");
        SearchView search = (SearchView) bar.getMenu().findItem(R.id.action_search).getActionView();
        search.findViewById(R.id.search_button).performClick();
        idle();
        // A wildcard is refused with the illegal toast, and the query is cleared.
        search.setQuery("re*", true);
        idle();
        assertEquals(dav.getString(R.string.illegal), toast());
        assertEquals("", search.getQuery().toString());
        // The search request is answered with 500 once, and the loading dialog must still close.
        box.settings().setProperty("answer.GET_SDA_FILE", "500");
        search.setQuery("report", true);
        waitFor(() -> !dialog().isShowing());
        box.settings().remove("answer.GET_SDA_FILE");
        search.setQuery("report", true);
        // The search reaches into docs, and it is case-sensitive: "report" matches report.txt and
        // old report.pdf but not Report2.txt, so the title counts 2.
        shows("sda1(2)");
        waitFor(() -> rows(dav).equals(asList("old report.pdf", "report.txt")));

        // Back leaves the results and reloads the root listing without closing the screen.
        back(dav);
        shows("sda1(3)");
        assertEquals(asList("docs", "notes.txt", "old report.pdf"), rows(dav));
        assertFalse(dav.isFinishing());
    }

    @Test
    public void sortsByEachKeyBothWaysAndSwitchesTheView() throws Exception {
        // Dates 2022, 2024, 2020 and sizes 1, 3, 2 bytes give each sort key a distinct order.
        dated(write(new File(disk, "a.txt"), "a"), 2022);
        dated(write(new File(disk, "b.jpg"), "bbb"), 2024);
        dated(write(new File(disk, "c.mp3"), "cc"), 2020);
        openDisk("sda1(3)");
        assertEquals(asList("a.txt", "b.jpg", "c.mp3"), rows(dav));

        // Key 1 is time, and the positive button sorts descending: b (2024), a (2022), c (2020).
        sort(1, AlertDialog.BUTTON_POSITIVE);
        assertEquals("time, descending: newest first", asList("b.jpg", "a.txt", "c.mp3"), rows(dav));
        // A negative key leaves the time key preselected, so the negative button gives oldest
        // first: c, a, b.
        sort(-1, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("the dialog starts at the current sort", asList("c.mp3", "a.txt", "b.jpg"), rows(dav));
        // Key 2 is size; positive gives 3, 2, 1 bytes (b, c, a), negative gives 1, 2, 3 (a, c, b).
        sort(2, AlertDialog.BUTTON_POSITIVE);
        assertEquals(asList("b.jpg", "c.mp3", "a.txt"), rows(dav));
        sort(2, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(asList("a.txt", "c.mp3", "b.jpg"), rows(dav));
        // Key 3 with the negative button orders ascending by extension: jpg, mp3, txt.
        sort(3, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(asList("b.jpg", "c.mp3", "a.txt"), rows(dav));
        // Key 0 with the positive button sorts by name descending: c, b, a.
        sort(0, AlertDialog.BUTTON_POSITIVE);
        assertEquals(asList("c.mp3", "b.jpg", "a.txt"), rows(dav));

        RecyclerView list = dav.findViewById(R.id.rv_list);
        // The view action toggles between a four-column grid and a one-column list, and its title
        // names the layout it would switch to next.
        menu(R.id.action_view);
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(dav.getString(R.string.list), bar.getMenu().findItem(R.id.action_view).getTitle().toString());
        // Grid cells carry title_small; list rows carry tv_time instead.
        assertTrue(list.getChildAt(0).findViewById(R.id.title_small) != null);
        menu(R.id.action_view);
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(dav.getString(R.string.grid), bar.getMenu().findItem(R.id.action_view).getTitle().toString());
        assertTrue(list.getChildAt(0).findViewById(R.id.tv_time) != null);

        for (int i = 0; i < 29; i++) { // sizes 1, 2, 1, 2, ...: equal sizes must compare as equal
            write(new File(disk, String.format("f%02d", i)), i % 2 == 0 ? "x" : "xx");
        }
        pull(dav.findViewById(R.id.refreshLayout));
        // The three earlier files and the 29 new ones make 32.
        shows("sda1(32)");
        sort(2, AlertDialog.BUTTON_NEGATIVE);
        // Fifteen of the new files and a.txt are 1 byte; ties keep the name-descending order set
        // by the last sort, so f28 and f26 lead.
        assertEquals(asList("f28", "f26"), rows(dav).subList(0, 2));
    }

    @Test
    public void createsRenamesAndDeletesOnTheBox() throws Exception {
        write(new File(disk, "b.txt"), "b");
        write(new File(disk, "z.txt"), "z");
        openDisk("sda1(2)");
        // A colon and a blank name get the illegal toast; an existing name gets the already toast.
        for (String bad : new String[]{"a:b", "  ", "b.txt"}) {
            menu(R.id.action_creation);
            type(bad);
            press(AlertDialog.BUTTON_POSITIVE);
            assertEquals(dav.getString(bad.equals("b.txt") ? R.string.already : R.string.illegal),
                    toast());
        }
        menu(R.id.action_creation);
        // The name is trimmed, so " new " makes a folder named new.
        type(" new ");
        press(AlertDialog.BUTTON_POSITIVE);
        shows("sda1(3)");
        assertTrue(new File(disk, "new").isDirectory());
        // Exactly three entries: the two files and the new folder, with nothing extra created.
        assertEquals(3, disk.list().length);

        // A long press only enters edit mode; the tap that follows selects the row.
        hold(dav, "b.txt");
        tap(dav, "b.txt");
        click(dav, R.id.ll_rechristen);
        type("c.txt");
        press(AlertDialog.BUTTON_POSITIVE);
        // The renamed row keeps folders first: new, c.txt, z.txt.
        waitFor(() -> rows(dav).equals(asList("new", "c.txt", "z.txt")));
        assertTrue(new File(disk, "c.txt").isFile() && !new File(disk, "b.txt").exists());

        // A folder and a file are selected together, and one delete removes both.
        hold(dav, "new");
        tap(dav, "new");
        tap(dav, "c.txt");
        click(dav, R.id.ll_delete);
        press(AlertDialog.BUTTON_POSITIVE);
        shows("sda1(1)");
        assertEquals(asList("z.txt"), asList(disk.list()));

        hold(dav, "z.txt");
        tap(dav, "z.txt");
        // The file is removed behind the screen's back, so the delete request fails, the
        // fail_delete toast shows and the row stays.
        assertTrue(new File(disk, "z.txt").delete());
        click(dav, R.id.ll_delete);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> dav.getString(R.string.fail_delete).equals(toast()));
        assertEquals(asList("z.txt"), rows(dav));
    }

    @Test
    public void editModeEnablesTheActionsTheSelectionAllows() throws Exception {
        write(new File(disk, "dir/x.txt"), "x");
        write(new File(disk, "a.txt"), "a");
        write(new File(disk, "b.txt"), "b");
        openDisk("sda1(3)");
        hold(dav, "a.txt");
        // Edit mode swaps the toolbar for the ll_edit bar, and a long press alone selects nothing,
        // so no action is enabled.
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, dav.findViewById(R.id.ll_edit).getVisibility());
        assertEquals("", enabled());
        tap(dav, "a.txt");
        // One file enables all six actions.
        assertEquals("download move copy delete rechristen share", enabled());
        tap(dav, "b.txt");
        // Two files drop rename and share, which work on a single item.
        assertEquals("download move copy delete", enabled());
        tap(dav, "a.txt");
        tap(dav, "b.txt");
        tap(dav, "dir");
        // A folder on its own can't be downloaded or shared.
        assertEquals("move copy delete rechristen", enabled());
        assertEquals("Selected 1 item(s)", text(dav.findViewById(R.id.tv_select)));
        // fl_select toggles between selecting all three rows and none.
        click(dav, R.id.fl_select);
        assertEquals("Selected 3 item(s)", text(dav.findViewById(R.id.tv_select)));
        click(dav, R.id.fl_select);
        assertEquals("Selected 0 item(s)", text(dav.findViewById(R.id.tv_select)));
        assertEquals("", enabled());
        click(dav, R.id.fl_cancel);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, dav.findViewById(R.id.ll_edit).getVisibility());
        hold(dav, "a.txt");
        // Back leaves edit mode and restores the toolbar without closing the screen.
        back(dav);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertFalse(dav.isFinishing());
    }

    @Test
    public void movesTheSelectionToAFolderPickedOrMade() throws Exception {
        write(new File(disk, "a.txt"), "a");
        write(new File(disk, "dest/inner/i.txt"), "i");
        openDisk("sda1(2)");
        hold(dav, "a.txt");
        tap(dav, "a.txt");
        click(dav, R.id.ll_move);
        // The property is set before the move screen is built, so its first listing is answered
        // with 500.
        box.settings().setProperty("answer.GET_FILE_LIST", "500");
        MoveActivity move = next(dav, MoveActivity.class);
        assertEquals(dav.getString(R.string.selest_move), text(move.findViewById(R.id.tv_tile)));
        assertEquals(dav.getString(R.string.move), text(move.findViewById(R.id.tv_copy)));
        waitFor(() -> !dialog().isShowing());
        box.settings().remove("answer.GET_FILE_LIST");
        pull(move.findViewById(R.id.refreshLayout));
        // The move screen lists folders only; a.txt is left out.
        waitFor(() -> rows(move).equals(asList("dest")));
        click(move, R.id.tv_creation);
        type("made");
        press(AlertDialog.BUTTON_POSITIVE);
        // A folder made from the move screen is created on the disk and listed at once.
        waitFor(() -> rows(move).equals(asList("dest", "made")));
        assertTrue(new File(disk, "made").isDirectory());
        tap(move, "dest");
        waitFor(() -> rows(move).equals(asList("inner")));
        // tv_copy is labelled move here; tapping it moves into dest, the folder now open.
        click(move, R.id.tv_copy);
        waitFor(() -> dav.getString(R.string.file_move_ing).equals(message(dialog())));
        assertFalse(move.isFinishing());
        // The screen stays open until the done dialog is confirmed.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(move.isFinishing());
        assertTrue(new File(disk, "dest/a.txt").isFile());
        assertFalse(new File(disk, "a.txt").exists());
    }

    @Test
    public void copiesToTheDiskChosenFromTheMenu() throws Exception {
        // A second disk beside sda1; pick(1) chooses it from the disk menu.
        File usb = new File(root, "sdb1");
        assertTrue(usb.mkdir());
        write(new File(disk, "a.txt"), "a");
        openDisk("sda1(1)");
        hold(dav, "a.txt");
        tap(dav, "a.txt");
        click(dav, R.id.ll_copy);
        pick(1);
        MoveActivity copy = next(dav, MoveActivity.class);
        assertEquals(dav.getString(R.string.select_save), text(copy.findViewById(R.id.tv_tile)));
        click(copy, R.id.tv_copy);
        waitFor(() -> dav.getString(R.string.file_copy_ing).equals(message(dialog())));
        assertTrue(new File(usb, "a.txt").isFile());
        // Copying leaves the source in place, unlike moving.
        assertTrue(new File(disk, "a.txt").isFile());
    }

    @Test
    public void downloadsTheSelectionAndSharesOneFile() throws Exception {
        write(new File(disk, "a.txt"), "alpha");
        write(new File(disk, "b.txt"), "beta");
        openDisk("sda1(2)");
        hold(dav, "a.txt");
        tap(dav, "a.txt");
        tap(dav, "b.txt");
        click(dav, R.id.ll_download);
        // Downloads land in ConstantPool.ssk_box under their own names.
        waitFor(() -> read("b.txt").equals("beta") && read("a.txt").equals("alpha"));

        // The local copy is removed, so sharing must fetch a.txt again before sending it.
        assertTrue(new File(ConstantPool.ssk_box, "a.txt").delete());
        hold(dav, "a.txt");
        tap(dav, "a.txt");
        click(dav, R.id.ll_share);
        Intent send = chosen(dav);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("alpha", read("a.txt"));
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("a.txt"));

        // With b.txt gone from the disk, the share download fails: the download_failed toast shows
        // and the dialog closes.
        assertTrue(new File(disk, "b.txt").delete());
        hold(dav, "b.txt");
        tap(dav, "b.txt");
        click(dav, R.id.ll_share);
        waitFor(() -> dav.getString(R.string.download_failed).equals(toast()) && !dialog().isShowing());
    }

    @Test
    public void opensImagesInThePagerAndOtherFilesInTheViewer() throws Exception {
        write(new File(disk, "n.txt"), "n");
        write(new File(disk, "p1.jpg"), "one");
        write(new File(disk, "p2.png"), "two");
        openDisk("sda1(3)");
        // A non-image opens through a chooser with its box URL and a MIME type taken from its
        // extension.
        tap(dav, "n.txt");
        Intent view = chosen(dav);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(ConstantPool.getUrl() + "/sda1/n.txt"), view.getData());
        assertEquals("text/plain", view.getType());

        // The pager holds only the two images, so n.txt is skipped and p2.png is page 2 of 2.
        tap(dav, "p2.png");
        ShowDavPhotoActivity photo = next(dav, ShowDavPhotoActivity.class);
        TextView count = photo.findViewById(R.id.tv_name);
        assertEquals("2/2", text(count));
        ((ViewPager) photo.findViewById(R.id.viewpager)).setCurrentItem(0);
        idle();
        assertEquals("1/2", text(count));
        // fl_upload saves the current image into ssk_box.
        click(photo, R.id.fl_upload);
        waitFor(() -> read("p1.jpg").equals("one"));
        assertTrue(new File(ConstantPool.ssk_box, "p1.jpg").delete());
        click(photo, R.id.fl_share);
        assertEquals(Intent.ACTION_SEND, chosen(photo).getAction());
        assertEquals("one", read("p1.jpg"));

        click(photo, R.id.fl_delete);
        press(AlertDialog.BUTTON_POSITIVE);
        // Deleting the current image leaves one page, 1/1.
        waitFor(() -> text(count).equals("1/1"));
        assertFalse(new File(disk, "p1.jpg").exists());
        click(photo, R.id.fl_delete);
        press(AlertDialog.BUTTON_POSITIVE);
        // Deleting the last image closes the pager.
        waitFor(photo::isFinishing);
        assertFalse(new File(disk, "p2.png").exists());
        // Pausing and resuming the browser reloads its listing, which now holds only n.txt.
        for (ActivityController<?> c : screens) {
            if (c.get() == dav) {
                c.pause().resume();
            }
        }
        shows("sda1(1)");
    }

    // --- helpers

    private void openDisk(String title) throws Exception {
        // Opens the browser from the main screen once it is connected and waits for the first
        // listing.
        MainActivity main = connectedMain();
        click(main, R.id.ll_sd);
        dav = next(main, davFileActivity.class);
        bar = dav.findViewById(R.id.toolbar);
        shows(title);
    }

    private void shows(String title) throws Exception {
        // Polls because the title changes only after the listing reply arrives.
        waitFor(() -> String.valueOf(bar.getTitle()).equals(title));
    }

    private void menu(int id) {
        // Runs the toolbar menu item as if tapped, then lets the main looper handle the result.
        bar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Opens the sort dialog, taps the key (none when negative) and presses a direction. */
    private void sort(int key, int button) {
        menu(R.id.action_sort);
        // A negative key taps nothing, so the dialog keeps its preselected current key.
        if (key >= 0) {
            pick(key);
        }
        press(button);
    }

    private static String read(String name) throws Exception {
        // Reads a downloaded file from ssk_box.
        return read(new File(ConstantPool.ssk_box, name));
    }

    private static void dated(File f, int year) {
        // Midday on 1 June of that year in the default time zone; setLastModified returns false
        // when the file system refuses, and the assertion catches it.
        assertTrue(f.setLastModified(java.sql.Timestamp.valueOf(year + "-06-01 12:00:00").getTime()));
    }

    /** The bottom bar's actions that are enabled, in their order. */
    private String enabled() {
        StringBuilder sb = new StringBuilder();
        String[] names = {"download", "move", "copy", "delete", "rechristen", "share"};
        // ids and names line up by index, so the result lists enabled actions in this fixed order.
        int[] ids = {R.id.ll_download, R.id.ll_move, R.id.ll_copy, R.id.ll_delete, R.id.ll_rechristen, R.id.ll_share};
        for (int i = 0; i < ids.length; i++) {
            if (dav.findViewById(ids[i]).isEnabled()) {
                sb.append(sb.length() == 0 ? "" : " ").append(names[i]);
            }
        }
        return sb.toString();
    }

    private static List<String> rows(Activity a) {
        return names(a.findViewById(R.id.rv_list));
    }

    private static void tap(Activity a, String name) {
        // Idles the main looper so the click's effects are visible to the next assertion.
        row(a.findViewById(R.id.rv_list), name).performClick();
        idle();
    }

    private static void hold(Activity a, String name) {
        row(a.findViewById(R.id.rv_list), name).performLongClick();
        idle();
    }

    private static View row(RecyclerView rv, String name) {
        // Only rows currently laid out are searched, so a row scrolled off screen is reported
        // missing.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (label(rv.getChildAt(i)).equals(name)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + names(rv));
    }
}
