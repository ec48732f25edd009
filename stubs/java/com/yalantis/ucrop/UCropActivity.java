// Stand-in for UCropActivity of the com.yalantis ucrop library: centre crop to the ratio, scaled within the max size, saved as JPEG.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        if (in.hasExtra(UCrop.EXTRA_STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(in.getIntExtra(UCrop.EXTRA_STATUS_BAR_COLOR, 0));
        }
        try {
            Bitmap src;
            try (InputStream is = getContentResolver().openInputStream((Uri) in.getParcelableExtra(UCrop.EXTRA_INPUT))) {
                src = BitmapFactory.decodeStream(is);
            }
            if (src == null) throw new IllegalArgumentException("Cannot decode the source image");
            cropped = crop(src, in.getFloatExtra(UCrop.EXTRA_RATIO_X, 0), in.getFloatExtra(UCrop.EXTRA_RATIO_Y, 0),
                    in.getIntExtra(UCrop.EXTRA_MAX_X, 0), in.getIntExtra(UCrop.EXTRA_MAX_Y, 0));
        } catch (Exception e) {
            fail(e);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(cropped);
        root.addView(image, new LinearLayout.LayoutParams(-1, 0, 1));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(done);
        setContentView(root);
    }

    /**
     * The crop area is fixed, with no moving or zooming by the user as in the library's activity.
     */
    private static Bitmap crop(Bitmap src, float rx, float ry, int maxX, int maxY) {
        int w = src.getWidth(), h = src.getHeight();
        if (rx > 0 && ry > 0) {
            if (w * ry > h * rx) w = Math.round(h * rx / ry); else h = Math.round(w * ry / rx);
        }
        Bitmap out = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        float scale = 1f;
        if (maxX > 0 && w > maxX) scale = Math.min(scale, maxX / (float) w);
        if (maxY > 0 && h > maxY) scale = Math.min(scale, maxY / (float) h);
        if (scale < 1f) {
            out = Bitmap.createScaledBitmap(out, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        }
        return out;
    }

    private void save() {
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT);
        try (OutputStream os = new FileOutputStream(output.getPath())) { // the library writes its output Uri as a file
            // Format and quality are fixed, where the library reads both from the intent's
            // options.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            fail(e);
            return;
        }
        // Only the output Uri is returned; the library also adds the crop's aspect ratio, size and
        // offsets.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output));
        finish();
    }

    private void fail(Exception e) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        finish();
    }
}
