/*
 * Measures and lays out the decor view at a fixed 480 by 800 px, whatever the window's real size,
 * then writes one PNG per name into a folder chosen by a system property.
 */
package com.cylelix.lom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Draws an activity's (or a dialog's) decor view into a Bitmap and writes it as a PNG. */
final class Screenshots {
    private Screenshots() {}

    static File save(Activity activity, String name) throws IOException {
        return save(activity.getWindow(), name);
    }

    static File save(Window window, String name) throws IOException {
        View decor = window.getDecorView();
        // The EXACTLY specs force this size. Layout must follow measure before draw, or the views
        // have no bounds to draw into.
        int w = 480, h = 800;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative paths resolve against the working directory.
        File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
        dir.mkdirs();
        // A file with the same name is overwritten.
        File out = new File(dir, name + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
