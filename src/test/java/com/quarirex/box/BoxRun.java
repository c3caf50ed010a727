package com.quarirex.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import boxstub.BoxStandIn;

import butterknife.internal.DebouncingOnClickListener;

import com.quarirex.box.activity.MainActivity;
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.service.RetrofitManager;
import com.quarirex.box.upload.http.backup.FileBackupEngine;
import com.quarirex.box.upload.http.backup.FileBackupManager;
import com.quarirex.box.upload.http.download.FileDownloadEngine;
import com.quarirex.box.upload.http.upload.FileUploadEngine;
import com.quarirex.box.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the tests share: the box stand-in over a temporary folder, the box-address setting pointed
 * at it, the phone on Wi-Fi at 127.0.0.1, and the storage permission granted, as a user's phone
 * would be. Screens are opened the way the app opens them, from the main screen's intents.
 */
public abstract class BoxRun {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected Application app;
    protected File root;
    protected File disk;
    protected BoxStandIn box;

    @Before
    public void phoneAndBox() throws Exception {
        app = RuntimeEnvironment.getApplication();
        root = tmp.newFolder("box");
        disk = new File(root, "sda1");
        assertTrue(disk.mkdirs());
        // ConstantPool computes its folders once per class loader; each test has its own storage.
        String external = Environment.getExternalStorageDirectory().getPath();
        ConstantPool.ssk_box = external + "/ssk_box/";
        ConstantPool.cache = external + "/ssk_box/cache/";
        ConstantPool.reset();
        // Until a test starts the box, the box-address setting points at a closed port here.
        SPUtils.getInstance().put(RetrofitManager.BOX_URL_KEY, "http://127.0.0.1:9");
        RetrofitManager.init(app);
        emptyQueues();
        // ButterKnife drops a click until the main looper has run after the one before; a test
        // that ended right after a click would leave its flag down for the next.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // FileProvider keeps the storage roots it read in a static map; each test has new storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The phone's storage reports this machine's numbers for the folder Robolectric gives it.
        File storage = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(storage, (int) (storage.getTotalSpace() / 4096),
                (int) (storage.getFreeSpace() / 4096), (int) (storage.getUsableSpace() / 4096));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Empties the transfer engines' queues: static lists, which outlive a test (or, here, the app). */
    protected static void emptyQueues() {
        FileUploadEngine.mCacheTasks.clear();
        FileUploadEngine.fileUploads.clear();
        FileDownloadEngine.mCacheTasks.clear();
        FileDownloadEngine.mCacheFileList.clear();
        FileBackupEngine.mCacheTasks.clear();
        FileBackupEngine.fileBackup.clear();
        FileBackupManager.BackUpPhoto.clear();
        FileBackupManager.BackUpVideo.clear();
    }

    /** Screens opened by the test, closed after it so that none stays subscribed to events. */
    protected final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void stopBox() {
        for (ActivityController<?> c : screens) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed
            }
        }
        if (box != null) {
            box.stop();
        }
    }

    /** Starts a screen as Android would and keeps it for closing after the test. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        idle();
        return c.get();
    }

    /** Starts the box stand-in on the given port (0: any) and points the app's setting at it. */
    protected BoxStandIn startBox(int port) throws IOException {
        box = BoxStandIn.start(root, port);
        SPUtils.getInstance().put(RetrofitManager.BOX_URL_KEY, "http://127.0.0.1:" + box.port());
        return box;
    }

    /** The phone joins a Wi-Fi network with the address 127.0.0.1 (or leaves every network). */
    protected void wifi(boolean on) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (on) {
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        shadowOf(wm).setConnectionInfo(info);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** Box on any port, Wi-Fi on, the main screen started and connected to the box. */
    protected MainActivity connectedMain() throws Exception {
        return connectedVia(startBox(0).port());
    }

    /** Wi-Fi on and the main screen connected to the box through the given port on this machine. */
    protected MainActivity connectedVia(int port) throws Exception {
        SPUtils.getInstance().put(RetrofitManager.BOX_URL_KEY, "http://127.0.0.1:" + port);
        wifi(true);
        MainActivity main = launch(MainActivity.class, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ConstantPool.SSID.equals("");
            }
        });
        return main;
    }

    /** Opens the screen that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return launch(type, intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: OkHttp answers on its own threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /** The first view of the given type under the root, depth first. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Types into the latest dialog's only EditText. */
    protected static void type(String text) {
        EditText e = find(dialog().getWindow().getDecorView(), EditText.class);
        assertNotNull(e);
        e.setText(text);
    }

    /** Pulls a list down as the user would: the refresh layout hands the pull to its listener. */
    protected static void pull(View refreshLayout) {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) refreshLayout;
        layout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    protected static String text(TextView v) {
        return v.getText().toString();
    }

    /** The texts of all TextViews under the root, depth first. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView t : all(root, TextView.class)) {
            out.add(text(t));
        }
        return out;
    }

    /** All views of the given type under the root, depth first. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add((T) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The name a file list's row shows, in the list or the grid layout. */
    protected static String label(View row) {
        TextView t = row.findViewById(R.id.tv_name);
        return text(t != null ? t : (TextView) row.findViewById(R.id.title_small));
    }

    /** The names of a file list's rows shown, in order. */
    protected static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(label(rv.getChildAt(i)));
        }
        return out;
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    protected static void back(Activity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the dialog, or null. */
    protected static String message(Dialog d) {
        TextView m = d.findViewById(android.R.id.message);
        return m == null ? null : text(m);
    }

    /** Presses a button of the latest dialog (the app's and the support library's AlertDialogs). */
    protected static void press(int which) {
        Dialog d = dialog();
        (d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((android.support.v7.app.AlertDialog) d).getButton(which)).performClick();
        idle();
    }

    /** The list of the latest dialog (menus, sort keys). */
    protected static ListView choices() {
        Dialog d = dialog();
        return d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getListView()
                : ((android.support.v7.app.AlertDialog) d).getListView();
    }

    /** Taps the given row of the latest dialog's list. */
    protected static void pick(int row) {
        choices().performItemClick(null, row, row);
        idle();
    }

    /** The intent offered by the chooser the screen started (waiting for it). */
    protected static Intent chosen(Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The file's text, "" when there is no such file. */
    protected static String read(File f) throws IOException {
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }
}
