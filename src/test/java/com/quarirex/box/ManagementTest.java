package com.quarirex.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.quarirex.box.activity.MainActivity;
import com.quarirex.box.activity.ManagementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class ManagementTest extends BoxRun {

    private ManagementActivity screen;

    /** From the main screen, the box-management tile, with the screen's first read of the box done. */
    private ManagementActivity open() throws Exception {
        MainActivity main = connectedMain();
        main.findViewById(R.id.ll_lock).performClick();
        screen = next(main, ManagementActivity.class);
        waitFor(() -> !text(view(R.id.tv_time)).isEmpty());
        return screen;
    }

    private TextView view(int id) {
        return screen.findViewById(id);
    }

    /** Waits for a dialog showing the given message (the answer to a request). */
    private static void shows(final String message) throws Exception {
        waitFor(() -> dialog().isShowing() && message.equals(message(dialog())));
    }

    private static void toasted(final String text) throws Exception {
        waitFor(() -> text.equals(toast()));
    }

    /** Waits until the box holds the value under key. */
    private void holds(final String key, final String value) throws Exception {
        waitFor(() -> value.equals(box.settings().getProperty(key)));
    }

    private String str(int id) {
        return screen.getString(id);
    }

    /** Pulls the screen down as the user would: SmartRefreshLayout hands the pull to its listener. */
    private void pull() throws Exception {
        final SwipeRefreshLayout layout = screen.findViewById(R.id.refreshLayout);
        pull(layout);
        waitFor(() -> !layout.isRefreshing());
    }

    @Test
    public void opensAndRefreshesWhatTheBoxHolds() throws Exception {
        write(new File(root, "box.properties"), "SSID=Attic_Box\nCurFirmwareVer=2.4.1\nSAMBASTATUS=On\nUP_SSID=HomeWiFi\nretime=5\n");
        open();
        assertEquals("Attic_Box", text(view(R.id.tv_wifi)));
        assertEquals("2.4.1", text(view(R.id.tv_versions)));
        assertTrue(((SwitchButton) screen.findViewById(R.id.sabae_switch)).isChecked());
        assertEquals("HomeWiFi", text(view(R.id.tv_atate)));
        assertEquals(str(R.string.everyday) + " 5 " + str(R.string.dot), text(view(R.id.tv_time)));

        Properties s = box.settings();
        s.setProperty("SSID", "Cellar");
        s.setProperty("SAMBASTATUS", "Off");
        s.setProperty("WANIP", "203.0.113.7");
        s.setProperty("retime", "-1");
        pull();
        assertEquals("Cellar", text(view(R.id.tv_wifi)));
        assertFalse(((SwitchButton) screen.findViewById(R.id.sabae_switch)).isChecked());
        assertEquals(str(R.string.wired_connection), text(view(R.id.tv_atate)));
        assertEquals(str(R.string.notset), text(view(R.id.tv_time)));
        // With a wired uplink the Wi-Fi uplink list does not open.
        Dialog before = ShadowDialog.getLatestDialog();
        click(screen, R.id.rl_net);
        assertTrue(before == ShadowDialog.getLatestDialog());

        s.setProperty("WANIP", "");
        s.setProperty("UP_SSID", "");
        pull();
        assertEquals(str(R.string.no_connection), text(view(R.id.tv_atate)));
        // A refused read ends the pull too, and keeps what the screen shows.
        s.setProperty("answer.INITINFOGET", "500");
        s.setProperty("SSID", "Refused");
        pull();
        assertEquals("Cellar", text(view(R.id.tv_wifi)));
    }

    @Test
    public void smbSwitchReachesTheBoxAndFailureReverts() throws Exception {
        open();
        final SwitchButton sw = screen.findViewById(R.id.sabae_switch);
        sw.performClick();
        holds("SAMBASTATUS", "On");
        settled(sw, true);
        sw.performClick();
        holds("SAMBASTATUS", "Off");
        settled(sw, false);

        // A failed answer puts the switch back, from off and from on.
        int port = box.port();
        box.stop();
        sw.performClick();
        settled(sw, false);
        startBox(port);
        box.settings().setProperty("SAMBASTATUS", "On");
        pull();
        assertTrue(sw.isChecked());
        box.stop();
        sw.performClick();
        settled(sw, true);
    }

    /** Waits for the answer: the wait dialog gone and the switch showing the given state. */
    private static void settled(final SwitchButton sw, final boolean on) throws Exception {
        waitFor(() -> !dialog().isShowing() && sw.isChecked() == on);
    }

    @Test
    public void wifiNameAndPassword() throws Exception {
        open();
        // The name: shown prefilled; an invalid name keeps the dialog open and sends nothing.
        click(screen, R.id.rl_setwifi);
        assertEquals("BoxStandIn", text(find(dialog().getWindow().getDecorView(), EditText.class)));
        type("new-box");
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialog().isShowing());
        assertEquals(str(R.string.src), toast());
        type("New_Box");
        press(AlertDialog.BUTTON_POSITIVE);
        holds("SSID", "New_Box");
        shows(str(R.string.device_restarting));
        press(AlertDialog.BUTTON_POSITIVE);
        // An unchanged name closes the dialog and sends nothing (the box's own change stays).
        box.settings().setProperty("SSID", "Changed_On_Box");
        click(screen, R.id.rl_setwifi);
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog().isShowing());
        idle();
        assertEquals("Changed_On_Box", box.settings().getProperty("SSID"));

        // The password: exactly 8 of [0-9A-Za-z_]; the current one sends nothing.
        click(screen, R.id.rl_setps);
        for (String bad : new String[]{"abc_123", "abc-1234"}) {
            ShadowToast.reset();
            type(bad);
            press(AlertDialog.BUTTON_POSITIVE);
            assertTrue(bad, dialog().isShowing());
            assertEquals(str(R.string.format), toast());
        }
        box.settings().setProperty("MANAGEPWD", "set_onbox");
        type("12345678");
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog().isShowing());
        assertEquals("set_onbox", box.settings().getProperty("MANAGEPWD"));
        click(screen, R.id.rl_setps);
        type("abc_1234");
        press(AlertDialog.BUTTON_POSITIVE);
        holds("MANAGEPWD", "abc_1234");
        shows(str(R.string.ps_restart));
    }

    @Test
    public void restartAfterConfirmation() throws Exception {
        open();
        click(screen, R.id.rl_restart);
        assertEquals(str(R.string.whether), message(dialog()));
        press(AlertDialog.BUTTON_POSITIVE);
        shows(str(R.string.to_restart));

        ShadowToast.reset();
        box.stop();
        click(screen, R.id.rl_restart);
        press(AlertDialog.BUTTON_POSITIVE);
        toasted(str(R.string.restart_failure));
    }

    /** Waits for a list menu (the box's scan list comes with the answer). */
    private void menuShown() throws Exception {
        waitFor(() -> dialog().isShowing() && choices() != null);
    }

    @Test
    public void uplinkWifiFromTheScanList() throws Exception {
        open();
        click(screen, R.id.rl_net);
        menuShown();
        ListView list = choices();
        assertEquals(2, list.getAdapter().getCount());
        View home = list.getAdapter().getView(0, null, list);
        View cafe = list.getAdapter().getView(1, null, list);
        assertEquals("HomeWiFi", text((TextView) home.findViewById(R.id.tv_wifi_name)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_auth).getVisibility());
        assertEquals(View.GONE, cafe.findViewById(R.id.iv_auth).getVisibility());
        assertEquals(R.mipmap.ico_wifi4, signal(home));
        assertEquals(R.mipmap.ico_wifi2, signal(cafe));

        // A locked network asks for its password; a wrong one is refused by the box.
        pick(0);
        assertEquals("HomeWiFi", message(dialog()));
        type("wrong_pw");
        press(AlertDialog.BUTTON_POSITIVE);
        toasted(str(R.string.routing_failure));
        assertEquals("", box.settings().getProperty("UP_SSID"));
        click(screen, R.id.rl_net);
        menuShown();
        pick(0);
        type("home1234");
        press(AlertDialog.BUTTON_POSITIVE);
        holds("UP_SSID", "HomeWiFi");
        shows(str(R.string.words));

        // An open network connects at once.
        press(AlertDialog.BUTTON_POSITIVE);
        click(screen, R.id.rl_net);
        menuShown();
        pick(1);
        holds("UP_SSID", "OpenCafe");
        shows(str(R.string.words));

        // A refused scan closes the wait dialog.
        press(AlertDialog.BUTTON_POSITIVE);
        box.settings().setProperty("answer.SSIDSCAN", "500");
        click(screen, R.id.rl_net);
        waitFor(() -> !dialog().isShowing());
    }

    private static int signal(View row) {
        ImageView iv = row.findViewById(R.id.iv_signal);
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void restartPlanSetAndCleared() throws Exception {
        open();
        assertEquals(str(R.string.notset), text(view(R.id.tv_time)));
        click(screen, R.id.rl_plan);
        assertEquals(24, choices().getAdapter().getCount());
        pick(7);
        holds("retime", "7");
        waitFor(() -> text(view(R.id.tv_time)).equals(str(R.string.everyday) + " 7 " + str(R.string.dot)));
        // A refused change, clearing or setting, closes the wait dialog and keeps the plan.
        box.settings().setProperty("answer.SET_RESTART_TIME", "500");
        for (int hour : new int[]{7, 3}) {
            click(screen, R.id.rl_plan);
            pick(hour);
            waitFor(() -> !dialog().isShowing());
        }
        assertEquals(str(R.string.everyday) + " 7 " + str(R.string.dot), text(view(R.id.tv_time)));
        box.settings().remove("answer.SET_RESTART_TIME");
        click(screen, R.id.rl_plan);
        pick(7);
        holds("retime", "-1");
        waitFor(() -> text(view(R.id.tv_time)).equals(str(R.string.notset)));
    }
}
