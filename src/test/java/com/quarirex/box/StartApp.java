package com.quarirex.box;


import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarirex.box.activity.GuideActivity;
import com.quarirex.box.activity.MainActivity;
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user would, with Robolectric as the phone: the box stand-in serves a folder
 * with a few files on 127.0.0.1, the phone is on Wi-Fi, the launcher shows the guide, its enter
 * button opens the main screen, which connects to the box. Prints what the main screen shows and
 * saves its picture as target/main-screen.png. Not a test: run it with
 * `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends BoxRun {

    @Test
    public void start() throws Exception {
        write(new File(disk, "Photos/beach.jpg"), "a picture");
        write(new File(disk, "Music/song.mp3"), "a song");
        write(new File(disk, "notes.txt"), "some notes");
        startBox(0);
        wifi(true);
        GuideActivity guide = launch(GuideActivity.class, null);
        guide.findViewById(R.id.btn_guide_enter).performClick();
        final MainActivity main = next(guide, MainActivity.class);
        waitFor(() -> !ConstantPool.SSID.equals(""));
        View screen = main.getWindow().getDecorView();
        System.out.println("Box stand-in: http://127.0.0.1:" + box.port() + " over " + root);
        System.out.println("State: " + text((TextView) main.findViewById(R.id.tv_state)));
        System.out.println("Box free space: " + text((TextView) main.findViewById(R.id.tv_usable)));
        ListView disks = main.findViewById(R.id.lv_list);
        for (int i = 0; i < disks.getAdapter().getCount(); i++) {
            View row = disks.getAdapter().getView(i, null, disks);
            System.out.println("Disk: " + String.join(" ", texts(row)));
        }
        System.out.println("Phone: " + text((TextView) main.findViewById(R.id.te_phone_usable)));
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }
}
