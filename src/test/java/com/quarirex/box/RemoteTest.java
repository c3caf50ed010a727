/*
 * Tests the remote-access screen against the test box: the list of known box UIDs stored in the
 * app's database, the box's remote switch, adding UIDs by typing or by scanning a code, showing
 * and copying this box's code, and connecting over the P2P tunnel. Static tunnel state in
 * ConstantPool is reset before each test, because it outlives a test in the same process. System
 * properties set through `property` name the address and password used for a UID and the picture
 * the scanner screen reads; their keys are recorded so they are cleared after each test, and the
 * tunnel agent is then shut down. Rows are read through view holders after laying out the list at
 * a fixed size.
 */
package com.quarirex.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.kyleduo.switchbutton.SwitchButton;
import com.quarirex.box.activity.MainActivity;
import com.quarirex.box.activity.RemoteActivity;
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.service.RetrofitManager;
import com.tutk.IOTC.P2PTunnelAPIs;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** Remote access: the known boxes, the box's remote switch, adding boxes, the P2P tunnel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteTest extends BoxRun {

    /**
     * Twenty characters long; the first UID typed in addsABoxByTypingItsUid has one zero fewer, so
     * only this one is accepted.
     */
    private static final String OTHER = "OTHERBOX000000000002";
    /**
     * Keys set through `property`, cleared after each test.
     */
    private final List<String> properties = new ArrayList<>();

    @Before
    public void noTunnel() {
        // Clears the connected-tunnel flags and indices so a tunnel connected in one test does not
        // show as connected in the next.
        ConstantPool.isSuccessful = false;
        ConstantPool.Successful_uid = "";
        ConstantPool.m_nMapIndex = -1;
        ConstantPool.nStart = -1;
    }

    @After
    public void closeTunnel() {
        for (String p : properties) {
            System.clearProperty(p);
        }
        new P2PTunnelAPIs(null).P2PTunnelAgentDeInitialize();
    }

    private void property(String key, String value) {
        properties.add(key);
        System.setProperty(key, value);
    }

    private RemoteActivity openRemote(MainActivity main) {
        main.findViewById(R.id.ll_long).performClick();
        return next(main, RemoteActivity.class);
    }

    private static RecyclerView list(RemoteActivity remote) {
        idle();
        RecyclerView list = remote.findViewById(R.id.remote_list);
        // Exact specs and a 1080×1920 layout make the RecyclerView create view holders for the
        // rows; unbound positions would give a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The UIDs the list shows. */
    private static List<String> rows(RemoteActivity remote) {
        RecyclerView list = list(remote);
        List<String> uids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            uids.add(text((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_uid)));
        }
        return uids;
    }

    private static View row(RemoteActivity remote, int i, int id) {
        return list(remote).findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    private String clip() {
        // Throws if the clipboard holds no text, so callers use it only after a copy.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    /** The main screen connected on Wi-Fi, with this box's row saved by it. */
    private MainActivity mainWithRow() throws Exception {
        final MainActivity main = connectedMain();
        // Waits until the app has saved exactly one UID row, the connected box's.
        waitFor(() -> org.litepal.LitePal.findAll(com.quarirex.box.db.Uid.class).size() == 1);
        return main;
    }

    @Test
    public void listsKnownBoxesAndTheSwitchFollowsTheBox() throws Exception {
        MainActivity main = mainWithRow();
        // The box's remote switch is on before the screen opens, so the switch must become checked
        // from the box's answer.
        box.settings().setProperty("RMTSWITCH", "ON");
        final RemoteActivity remote = openRemote(main);
        final SwitchButton sw = remote.findViewById(R.id.service_switch);
        waitFor(() -> sw.isChecked());
        String uid = box.settings().getProperty("UID");
        assertEquals(uid, rows(remote).get(0));
        // The row shows the SSID reported by the box.
        assertEquals("BoxStandIn", text((TextView) row(remote, 0, R.id.tv_ssid)));

        sw.performClick();
        waitFor(() -> box.settings().getProperty("RMTSWITCH").equals("OFF"));
        assertFalse(sw.isChecked());
        // The box stops answering: turning it on fails and the switch goes back off.
        box.stop();
        sw.performClick();
        assertTrue(sw.isChecked());
        waitFor(() -> !sw.isChecked());
    }

    @Test
    public void addsABoxByTypingItsUid() throws Exception {
        RemoteActivity remote = openRemote(mainWithRow());
        String known = rows(remote).get(0);
        // The first is one character short and the second duplicates the known row, so only OTHER
        // is added.
        for (String typed : new String[]{"OTHERBOX00000000002", known, OTHER}) {
            add(remote, typed);
        }
        List<String> rows = rows(remote);
        assertEquals(2, rows.size());
        assertEquals(OTHER, rows.get(1));
    }

    @Test
    public void addsABoxByScanningItsCode() throws Exception {
        // Camera permission is granted first so tapping scan starts the capture screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RemoteActivity remote = openRemote(mainWithRow());
        File png = new File(root, "code.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Encodes OTHER into a 400×400 code picture saved as PNG for the capture screen to
            // read.
            assertTrue(CodeUtils.createImage(OTHER, 400, 400, null).compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        property("capture.image", png.getPath());
        scan(remote);
        assertEquals(OTHER, rows(remote).get(1));

        // A file holding plain text is not a picture, so the scan fails with a toast and no row is
        // added.
        property("capture.image", write(new File(root, "not-a-picture.png"), "text").getPath());
        scan(remote);
        assertEquals(app.getString(R.string.failed_code), toast());
        assertEquals(2, rows(remote).size());
    }

    /** Taps add, then types the UID. */
    private static void add(RemoteActivity remote, String uid) {
        remote.findViewById(R.id.rl_add).performClick();
        // Choice 0 in the add dialog is typing a UID.
        pick(0);
        type(uid);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Taps add, then scan; the camera screen reads the picture and its answer goes back. */
    private void scan(RemoteActivity remote) {
        remote.findViewById(R.id.rl_add).performClick();
        pick(1);
        // The capture screen is started for a result; the test builds it itself from that intent
        // and hands its result back to the remote screen.
        ShadowActivity.IntentForResult started = shadowOf(remote).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        // The capture screen finishes during setup, having read the picture named by the
        // capture.image property.
        assertTrue(capture.isFinishing());
        shadowOf(remote).receiveResult(started.intent, shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
        idle();
    }

    @Test
    public void showsThisBoxsCodeAndCopiesIt() throws Exception {
        RemoteActivity remote = openRemote(mainWithRow());
        String uid = box.settings().getProperty("UID");
        remote.findViewById(R.id.rl_device).performClick();
        idle();
        AlertDialog code = (AlertDialog) dialog();
        TextView tv = code.findViewById(R.id.tv_code);
        assertEquals(uid, text(tv));
        Bitmap image = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.img_code)).getDrawable()).getBitmap();
        // The code's pixels are read back and decoded, so the test checks the picture itself
        // carries the UID, not just the text.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        assertEquals(uid, new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText());
        // Tapping the UID text copies it and closes the dialog.
        tv.performClick();
        idle();
        assertEquals(uid, clip());
        assertFalse(code.isShowing());
    }

    @Test
    public void copiesAndDeletesRows() throws Exception {
        MainActivity main = mainWithRow();
        RemoteActivity remote = openRemote(main);
        add(remote, OTHER);
        // Row 1 is the added UID; its copy button puts the UID on the clipboard and its delete
        // button removes the row.
        row(remote, 1, R.id.bt_copy).performClick();
        assertEquals(OTHER, clip());
        row(remote, 1, R.id.bt_delete).performClick();
        assertEquals(1, rows(remote).size());
        assertFalse(rows(remote).contains(OTHER));
    }

    @Test
    public void connectsThroughTheRelayAndDisconnects() throws Exception {
        final MainActivity main = mainWithRow();
        String uid = box.settings().getProperty("UID");
        String pwd = box.settings().getProperty("MANAGEPWD");
        // The address points at the box's own loopback port and the password is the box's
        // management password.
        property("p2p." + uid, "127.0.0.1:" + box.port());
        property("p2p." + uid + ".pwd", pwd);
        // With Wi-Fi off the main screen is not connected, so any later connection comes only
        // through the tunnel.
        wifi(false);
        final TextView state = main.findViewById(R.id.tv_state);
        assertFalse(text(state).startsWith(app.getString(R.string.connected)));

        final RemoteActivity remote = openRemote(main);
        row(remote, 0, R.id.bt_connect).performClick();
        idle();
        type(pwd);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> remote.isFinishing());
        assertEquals(app.getString(R.string.successfu), toast());
        assertEquals(app.getString(R.string.connected) + ":BoxStandIn", text(state));
        String tunnel = RetrofitManager.url;
        assertTrue(tunnel, tunnel.matches("http://127\\.0\\.0\\.1:80(8\\d|90)"));
        int port = Integer.parseInt(tunnel.substring(tunnel.lastIndexOf(':') + 1));

        // The connected box cannot be deleted; tapping its connect button again disconnects.
        final RemoteActivity again = openRemote(main);
        assertEquals(app.getString(R.string.disconnect), text((TextView) row(again, 0, R.id.bt_connect)));
        // Deleting the connected row is refused: the list still holds one row.
        row(again, 0, R.id.bt_delete).performClick();
        assertEquals(1, rows(again).size());
        row(again, 0, R.id.bt_connect).performClick();
        // Disconnecting sets the API base URL back to the box's direct URL.
        waitFor(() -> RetrofitManager.url.equals(RetrofitManager.boxUrl()));
        assertEquals(app.getString(R.string.connect), text((TextView) row(again, 0, R.id.bt_connect)));
        // Connecting to the old tunnel port must be refused; a successful connection fails the
        // test.
        try (Socket s = new Socket("127.0.0.1", port)) {
            throw new AssertionError("the tunnel still listens on " + port);
        } catch (java.net.ConnectException closed) {
            // closed
        }
    }

    @Test
    public void aWrongPasswordOrAnUnknownUidFails() throws Exception {
        MainActivity main = mainWithRow();
        String uid = box.settings().getProperty("UID");
        property("p2p." + uid, "127.0.0.1:" + box.port());
        property("p2p." + uid + ".pwd", box.settings().getProperty("MANAGEPWD"));
        RemoteActivity remote = openRemote(main);
        add(remote, OTHER);
        // The known UID with a wrong password gives the error toast; the unknown UID gives the
        // failure toast.
        connect(remote, 0, "wrongpass", R.string.error);
        connect(remote, 1, "whatever", R.string.fail);
        assertFalse(remote.isFinishing());
        // Neither failed attempt leaves the remote screen or changes the API base URL.
        assertEquals(RetrofitManager.boxUrl(), RetrofitManager.url);
    }

    private void connect(RemoteActivity remote, int row, String pwd, int toast) throws Exception {
        final String expected = app.getString(toast);
        // Clearing earlier toasts makes sure the toast waited for comes from this attempt and not
        // from an earlier one with the same text.
        ShadowToast.reset();
        row(remote, row, R.id.bt_connect).performClick();
        idle();
        type(pwd);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> expected.equals(toast()));
    }
}
