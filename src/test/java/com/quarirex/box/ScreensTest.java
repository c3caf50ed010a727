/*
 * Opens each screen of the app against a connected box and checks that none of them finishes right
 * after starting. Screens reached from the main screen are opened by clicking their tile and
 * taking the activity that the click starts. The remaining screens are launched directly. Some of
 * those read static ConstantPool fields instead of intent extras, so the test fills those fields
 * before launching them.
 */
package com.quarirex.box;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.quarirex.box.activity.AboutActivity;
import com.quarirex.box.activity.BackupActivity;
import com.quarirex.box.activity.DocActivity;
import com.quarirex.box.activity.MainActivity;
import com.quarirex.box.activity.ManagementActivity;
import com.quarirex.box.activity.MoveActivity;
import com.quarirex.box.activity.MusicActivity;
import com.quarirex.box.activity.PhoneFileActivity;
import com.quarirex.box.activity.PhotoActivity;
import com.quarirex.box.activity.RemoteActivity;
import com.quarirex.box.activity.SetActivity;
import com.quarirex.box.activity.ShowDavPhotoActivity;
import com.quarirex.box.activity.ShowPhonePhotoActivity;
import com.quarirex.box.activity.TransmissionListActivity;
import com.quarirex.box.activity.VideoActivity;
import com.quarirex.box.activity.davFileActivity;
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.event.davFileBean;
import com.quarirex.box.fragment.DownloadFragment;
import com.quarirex.box.fragment.UploadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends BoxRun {

    /**
     * Clicks the tile with the given view id on the main screen, takes the activity of the given
     * class that the click started, and checks that it is still open. The screen is returned so
     * that callers can look into its views.
     */
    private <T extends Activity> T open(MainActivity main, int tile, Class<T> type) {
        main.findViewById(tile).performClick();
        T screen = next(main, type);
        opens(screen);
        return screen;
    }

    @Test
    public void everyScreenOpensWithTheBoxAnswering() throws Exception {
        // Served under /sda1, which is the path the move screen is handed below.
        write(new File(disk, "a.jpg"), "picture");
        MainActivity main = connectedMain();
        open(main, R.id.ll_sd, davFileActivity.class);
        open(main, R.id.ll_phone, PhoneFileActivity.class);
        open(main, R.id.ll_photo, PhotoActivity.class);
        open(main, R.id.ll_video, VideoActivity.class);
        open(main, R.id.ll_doc, DocActivity.class);
        open(main, R.id.ll_musci, MusicActivity.class);
        open(main, R.id.ll_backup, BackupActivity.class);
        open(main, R.id.ll_lock, ManagementActivity.class);
        open(main, R.id.ll_long, RemoteActivity.class);
        // Only the transfer list is kept, because its pager holds both the upload fragment and the
        // download fragment.
        TransmissionListActivity list = open(main, R.id.rl_state, TransmissionListActivity.class);
        ViewPager pager = list.findViewById(R.id.vp_content);
        // Moving to page 1 and idling lets the second page build its view, so both static fragment
        // instances can then be checked for a view.
        pager.setCurrentItem(1);
        idle();
        assertNotNull(UploadFragment.uploadFragment.getView());
        assertNotNull(DownloadFragment.downloadFragment.getView());

        opens(launch(SetActivity.class, null));
        opens(launch(AboutActivity.class, null));
        // MoveActivity reads the path, type and array extras; the array names the one file written
        // on the box at the start.
        Intent move = new Intent(app, MoveActivity.class).putExtra("path", "/sda1").putExtra("type", 1)
                .putStringArrayListExtra("array", new ArrayList<>(Collections.singletonList("/sda1/a.jpg")));
        opens(launch(MoveActivity.class, move));
        // ShowDavPhotoActivity takes its photo and its photo list from ConstantPool, so both are
        // set first; here the list holds only the shown photo.
        davFileBean photo = new davFileBean("a.jpg", "/sda1/a.jpg", "/sda1", "2026-01-01 10:00:00", 7, "f");
        ConstantPool.dav_PhoneAll = new ArrayList<>(Collections.singletonList(photo));
        ConstantPool.dav_Phone = photo;
        opens(launch(ShowDavPhotoActivity.class, null));
        // The phone photo viewer gets a real local file and the folder that holds it.
        File local = write(new File(ConstantPool.ssk_box, "b.jpg"), "picture");
        ConstantPool.PhoneAll_photo = local.getParentFile();
        ConstantPool.Phone_photo = local;
        opens(launch(ShowPhonePhotoActivity.class, null));
    }

    /**
     * Idling first lets any finish() posted while the screen starts take effect before the check;
     * the assertion message is the screen's class name, so a failure names the screen.
     */
    private static void opens(Activity screen) {
        idle();
        assertFalse(screen.getClass().getSimpleName(), screen.isFinishing());
    }
}
