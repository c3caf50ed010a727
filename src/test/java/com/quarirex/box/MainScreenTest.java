/*
 * Drives the main screen and its neighbours under Robolectric: the first-run guide, box discovery
 * over Wi-Fi and the LAN, the password prompt, safe removal, the phone storage ring, the tile
 * guards, the side menu, the backup badge and double-back exit. Each test launches activities and
 * toggles Wi-Fi with inherited helpers, then checks visible texts, progress rings, toasts and
 * started intents. waitFor polls wherever the screen changes after a network reply. The local
 * click idles the main looper after every click, and post delivers EventBus events from a worker
 * thread before idling.
 */
package com.quarirex.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.quarirex.box.activity.AboutActivity;
import com.quarirex.box.activity.GuideActivity;
import com.quarirex.box.activity.MainActivity;
import com.quarirex.box.activity.PhoneFileActivity;
import com.quarirex.box.activity.RemoteActivity;
import com.quarirex.box.activity.SetActivity;
import com.quarirex.box.db.BackupEvent;
import com.quarirex.box.db.FileUpload;
import com.quarirex.box.db.MainEventBean;
import com.quarirex.box.db.Uid;
import com.quarirex.box.service.RetrofitManager;
import com.quarirex.box.upload.http.backup.FileBackupEngine;
import com.quarirex.box.utils.SPUtils;
import com.quarirex.box.view.BadgeView;
import com.special.ResideMenu.ResideMenuItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends BoxRun {

    @Test
    public void firstRunGuideLeadsToTheMainScreenOnce() throws Exception {
        startBox(0);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry is the guide, not the main screen.
        assertEquals(GuideActivity.class.getName(), launcher.getComponent().getClassName());
        GuideActivity guide = launch(GuideActivity.class, launcher);
        ViewPager pages = find(guide.getWindow().getDecorView(), ViewPager.class);
        // Three pages, with the enter button hidden until the last one, index 2.
        assertEquals(3, pages.getAdapter().getCount());
        View enter = guide.findViewById(R.id.btn_guide_enter);
        assertEquals(View.GONE, enter.getVisibility());
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        click(enter);
        assertTrue(guide.isFinishing());
        assertFalse(next(guide, MainActivity.class).isFinishing());

        // The guide remembers it was passed: a second launch finishes at once and starts the main
        // screen.
        GuideActivity again = launch(GuideActivity.class, launcher);
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wifiConnectShowsTheBoxAndNoNetworkEmptiesIt() throws Exception {
        // Two more disks beside sda1 give three rows.
        assertTrue(new File(root, "sda2").mkdir());
        assertTrue(new File(root, "sdb1").mkdir());
        MainActivity main = connectedMain();
        assertEquals("Connected:BoxStandIn", text((TextView) main.findViewById(R.id.tv_state)));
        ListView list = main.findViewById(R.id.lv_list);
        assertEquals(3, list.getAdapter().getCount());
        String[] names = {"sda1", "sda2", "sdb1"};
        // All three folders sit on one file system, so each row's total equals the disk's total in
        // MiB (bytes >> 20).
        long size = disk.getTotalSpace() >> 20;
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], text((TextView) row.findViewById(R.id.tv_name)));
            String info = text((TextView) row.findViewById(R.id.tv_info));
            // The total after '/' is parsed back to MiB and compared within near's margin.
            assertTrue(info, info.startsWith("Used: ") && near(mib(info.substring(info.indexOf('/') + 1)), size));
        }
        String usable = text((TextView) main.findViewById(R.id.tv_usable));
        assertTrue(usable, usable.startsWith("Free: ") && near(mib(usable.substring(6)), disk.getUsableSpace() >> 20));
        // Used share in percent; for example, a total of 100000 MiB with 25000 MiB usable gives
        // 75.
        int used = (int) ((size - (disk.getUsableSpace() >> 20)) * 100 / size);
        assertTrue(Math.abs(((CircleProgressBar) main.findViewById(R.id.line_progress)).getProgress() - used) <= 1);
        waitFor(uidSaved("BoxStandIn"));

        wifi(false);
        assertEquals("No network", text((TextView) main.findViewById(R.id.tv_state)));
        assertEquals(R.mipmap.ic_stop,
                shadowOf(((ImageView) main.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId());
        assertEquals("Unavailable", text((TextView) main.findViewById(R.id.tv_usable)));
        // Without a network the disk list, free text and ring are all cleared.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, ((CircleProgressBar) main.findViewById(R.id.line_progress)).getProgress());
        // Connecting again to the renamed box updates its one row.
        box.settings().setProperty("SSID", "Renamed");
        wifi(true);
        waitFor(connected(main));
        waitFor(uidSaved("Renamed"));
        // Reconnecting under the new name updates the one stored Uid row instead of adding
        // another.
        assertEquals(1, LitePal.findAll(Uid.class).size());
        // A box with no disk in it: no rows and no free space.
        for (String name : names) {
            assertTrue(new File(root, name).delete());
        }
        // A refresh with no disk folders shows Unavailable and an empty list.
        pull(main.findViewById(R.id.refreshLayout));
        waitFor(() -> "Unavailable".equals(text((TextView) main.findViewById(R.id.tv_usable))));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void lanSearchReportsNotFoundThenFindsTheBoxOnPort9000() throws Exception {
        String nowhere;
        // The port is bound and then released, so nothing listens at that address and every
        // request to it fails.
        try (ServerSocket s = new ServerSocket(0)) {
            nowhere = "http://127.0.0.1:" + s.getLocalPort();
        }
        SPUtils.getInstance().put(RetrofitManager.BOX_URL_KEY, nowhere);
        wifi(true);
        MainActivity main = launch(MainActivity.class, null);
        TextView state = main.findViewById(R.id.tv_state);
        // Fifteen seconds of looper time let the search run out and report that no box was found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("No box found", text(state));

        startBox(9000);
        // The stored URL is reset to the dead address, so only the LAN search can find the box on
        // port 9000.
        SPUtils.getInstance().put(RetrofitManager.BOX_URL_KEY, nowhere);
        pull(main.findViewById(R.id.refreshLayout));
        waitFor(connected(main));
        assertEquals("Connected:BoxStandIn", text(state));
        assertEquals("http://127.0.0.1:9000", RetrofitManager.url);
        // A new Wi-Fi connection, Wi-Fi still up, shows "Connecting" and searches the LAN afresh.
        wifi(true);
        waitFor(connected(main));
        assertEquals("http://127.0.0.1:9000", RetrofitManager.url);
        // A box with no disk in it is found all the same.
        assertTrue(disk.delete());
        // A new connection runs the search again even with the disk folder gone.
        wifi(true);
        waitFor(() -> "http://127.0.0.1:9000".equals(RetrofitManager.url));
    }

    @Test
    public void passwordPromptFollowsTheBoxAndTheSafetySwitch() throws Exception {
        MainActivity main = connectedMain();
        Dialog prompt = dialog();
        assertTrue(prompt.isShowing());
        // Counts toasts so the empty attempt can be shown to add none.
        int toasts = ShadowToast.shownToastCount();
        type("wrong");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Wrong password, please try again", toast());
        type("");
        press(AlertDialog.BUTTON_POSITIVE);
        // An empty password adds no toast and keeps the prompt open, while a wrong one toasts.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(prompt.isShowing());
        type("12345678");
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(prompt.isShowing());

        click(main.findViewById(R.id.iv_menu));
        // Menu item 1 opens the settings screen.
        click(all(main.getWindow().getDecorView(), ResideMenuItem.class).get(1));
        SetActivity set = next(main, SetActivity.class);
        CompoundButton safety = set.findViewById(R.id.safety_switch);
        // The safety switch starts on; turning it off stops the prompt on reconnect, so the old
        // dialog stays the latest.
        assertTrue(safety.isChecked());
        click(safety);
        reconnect(main);
        assertSame(prompt, dialog());
        // Turning it back on brings a new prompt on the next reconnect.
        click(safety);
        reconnect(main);
        assertNotSame(prompt, dialog());
        assertTrue(dialog().isShowing());
        // A box on its first use asks for nothing.
        Dialog second = dialog();
        second.dismiss();
        // With FIRSTUSE set, a reconnect shows no prompt, so the dismissed dialog is still the
        // latest.
        box.settings().setProperty("FIRSTUSE", "YES");
        reconnect(main);
        assertSame(second, dialog());
    }

    @Test
    public void safeRemovalShowsPulledOutOrTheFailure() throws Exception {
        MainActivity main = connectedMain();
        click(main.findViewById(R.id.ll_colos));
        // ll_colos asks before ejecting.
        assertEquals("Eject the box's storage now?", message(dialog()));
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "You can now unplug the disk. Plug it in again to use it.".equals(message(dialog())));
        // With the box stopped, the eject request fails with a toast.
        box.stop();
        click(main.findViewById(R.id.ll_colos));
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "Could not eject the storage".equals(toast()));
    }

    @Test
    public void phoneRingShowsTheUsedShare() throws Exception {
        // 1000 blocks in all, 250 free and 200 available: the free text uses the 200 available
        // blocks of 4096 bytes, while the ring uses free blocks, (1000 - 250) / 1000 = 75%.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 200);
        MainActivity main = launch(MainActivity.class, null);
        assertEquals("Free: " + android.text.format.Formatter.formatFileSize(app, 200L * 4096),
                text((TextView) main.findViewById(R.id.te_phone_usable)));
        assertEquals(75, ((CircleProgressBar) main.findViewById(R.id.line_progress_phone)).getProgress());
    }

    @Test
    public void tilesNeedThePermissionAndTheBoxScreensTheConnection() throws Exception {
        // Without storage permission the phone tile asks for it instead of opening.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = launch(MainActivity.class, null);
        click(main.findViewById(R.id.ll_phone));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        click(main.findViewById(R.id.ll_phone));
        assertEquals(PhoneFileActivity.class.getName(), started(main));
        // The remote tile opens without a connected box.
        click(main.findViewById(R.id.ll_long));
        assertEquals(RemoteActivity.class.getName(), started(main));

        // Seven tiles plus the settings menu item each need a box; unconnected, each one only
        // toasts, giving eight toasts and no started screen.
        int[] needBox = {R.id.ll_sd, R.id.ll_photo, R.id.ll_video, R.id.ll_musci, R.id.ll_doc, R.id.ll_lock, R.id.ll_colos};
        int toasts = ShadowToast.shownToastCount();
        for (int id : needBox) {
            click(main.findViewById(id));
        }
        click(main.findViewById(R.id.iv_menu));
        click(all(main.getWindow().getDecorView(), ResideMenuItem.class).get(1));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(toasts + needBox.length + 1, ShadowToast.shownToastCount());
        assertEquals("Not connected", toast());
    }

    @Test
    public void sideMenuClosesAndOpensAbout() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        click(main.findViewById(R.id.iv_menu));
        List<ResideMenuItem> items = all(main.getWindow().getDecorView(), ResideMenuItem.class);
        // The menu items sit two levels below the panel whose visibility shows whether the side
        // menu is open.
        View panel = (View) items.get(0).getParent().getParent();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Item 0 closes the menu; item 2 opens About.
        click(items.get(0));
        assertEquals(View.GONE, panel.getVisibility());
        click(items.get(2));
        AboutActivity about = next(main, AboutActivity.class);
        assertTrue(texts(about.getWindow().getDecorView()).contains("Box"));
        assertEquals("Version 1.0", text((TextView) about.findViewById(R.id.tv_version)));
    }

    @Test
    public void backupBadgeAndUploadRingFollowTheBackup() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        // The badge shows the size of the static fileBackup list at each BACKUP_UPDATE.
        FileBackupEngine.fileBackup.add(new FileUpload());
        FileBackupEngine.fileBackup.add(new FileUpload());
        post(new BackupEvent(BackupEvent.BACKUP_UPDATE));
        BadgeView badge = find(main.getWindow().getDecorView(), BadgeView.class);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", text(badge));
        // MainEventBean's value becomes the upload ring's progress.
        post(new MainEventBean(40));
        assertEquals(40, ((CircleProgressBar) main.findViewById(R.id.upload_progress)).getProgress());
        FileBackupEngine.fileBackup.remove(0);
        post(new BackupEvent(BackupEvent.BACKUP_UPDATE));
        assertEquals("1", text(badge));
        // BACKUP_UPDATE_FINISH hides the badge whatever is still queued.
        post(new BackupEvent(BackupEvent.BACKUP_UPDATE_FINISH));
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        back(main);
        assertEquals("Press back again to exit", toast());
        assertFalse(main.isFinishing());
        Thread.sleep(2100); // the screen reads the wall clock
        // More than two seconds have passed, so this back press counts as a new first press; the
        // next one within two seconds closes.
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    // --- helpers

    /** Posts from a worker thread, as the backup task does, and lets the main screen take it. */
    private static void post(final Object event) throws InterruptedException {
        Thread t = new Thread(new Runnable() {
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
        // join makes sure the event is posted before idle runs the main thread's delivery.
        t.start();
        t.join();
        idle();
    }

    /** Butterknife drops a click until the main looper has run after the one before. */
    private static void click(View v) {
        v.performClick();
        idle();
    }

    private void reconnect(MainActivity main) throws Exception {
        // A drop and a return of Wi-Fi make the screen connect afresh.
        wifi(false);
        wifi(true);
        waitFor(connected(main));
    }

    private static Callable<Boolean> connected(final MainActivity main) {
        // Matches both "Connected:" and any suffix the box name gives.
        return () -> text((TextView) main.findViewById(R.id.tv_state)).startsWith("Connected");
    }

    private static Callable<Boolean> uidSaved(final String ssid) {
        return new Callable<Boolean>() {
            public Boolean call() {
                for (Uid u : LitePal.findAll(Uid.class)) {
                    // Polls the database until the box's uid is stored under the given network
                    // name.
                    if ("BOXSTANDIN0000000001".equals(u.getUid()) && ssid.equals(u.getSsid())) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    private static String started(MainActivity main) {
        // Class name of the last activity the main screen started; it fails if none was started.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** "12.34GB" and the like, in MiB. */
    private static double mib(String s) {
        // Anything but TB or GB is taken as MB; the last two characters are always stripped, so
        // "12.34GB" gives 12.34 * 1024 = 12636.16.
        double unit = s.endsWith("TB") ? 1024 * 1024 : s.endsWith("GB") ? 1024 : 1;
        return Double.parseDouble(s.substring(0, s.length() - 2)) * unit;
    }

    /** Within 1%: the disk under the test is shared with other work. */
    private static boolean near(double shown, long mib) {
        // For example, 50000 MiB allows a difference of 510 MiB: 1% plus 10.
        return Math.abs(shown - mib) <= mib / 100.0 + 10;
    }
}
