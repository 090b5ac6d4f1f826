/*
 * Starts the replacement server, launches the activity against it through App.start, then draws
 * the decor view into a bitmap of the window's own size and writes it as a PNG. Texts come from
 * the window first and then from each dialog still showing, depth first, and are printed with
 * continuation lines indented. The finally block ends the activities before stopping the server,
 * so a failing draw or write still releases both.
 */
package com.daltelin.kurviger;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.daltelin.stubs.server.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (README "Start"): MainActivity through create, start and resume with the
 * replacement server running, a screenshot of its window in target/app-start.png and the texts
 * the window (and any dialog over it) shows printed. The map's GL surface draws nothing here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            ActivityController<MainActivity> controller = App.start(server, null);
            View window = controller.get().getWindow().getDecorView();
            // ARGB_8888 keeps full colour and alpha; the size is that of the laid-out decor view.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File png = new File("target/app-start.png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            List<String> texts = new ArrayList<>();
            App.texts(window, texts);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // getShownDialogs also lists dialogs already dismissed, hence the isShowing check.
                if (dialog.isShowing()) {
                    App.texts(dialog.getWindow().getDecorView(), texts);
                }
            }
            System.out.println("Screenshot: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
            System.out.println("Texts shown:");
            for (String text : texts) {
                System.out.println("  " + text.replace("\n", "\n  "));
            }
        } finally {
            App.finish();
            server.stop();
        }
    }
}
