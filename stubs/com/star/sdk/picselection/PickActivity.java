package com.star.sdk.picselection;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.star.sdk.picselection.listener.PicOnSelectCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the maker's picture selection module (not the real module): an invisible screen that
 * opens the platform's picture picker (ACTION_GET_CONTENT, image/*), scales the picked picture as
 * {@link StarPictureSdk} says, saves it as a JPEG in the app's cache (star_pictures/) and answers
 * on the main looper. Needs a manifest entry with a translucent theme.
 */
public class PickActivity extends Activity {
    private static final int PICK_REQUEST_CODE = 7301;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE), PICK_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                answer(20002, "no picture picker on this device", "");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            answer(20001, "cancel", "");
            return;
        }
        Intent ask = getIntent();
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap picked = BitmapFactory.decodeStream(in);
            if (picked == null) {
                answer(20002, "not a picture: " + data.getData(), "");
                return;
            }
            int w = ask.getIntExtra("width", 0) > 0 ? ask.getIntExtra("width", 0) : picked.getWidth();
            int h = ask.getIntExtra("height", 0) > 0 ? ask.getIntExtra("height", 0) : picked.getHeight();
            Bitmap out = ask.getBooleanExtra("crop", false) ? crop(picked, w, h) : fit(picked, w, h);
            File dir = new File(getCacheDir(), "star_pictures");
            dir.mkdirs();
            File file = new File(dir, String.valueOf(ask.getStringExtra("name")).replaceAll("[^A-Za-z0-9_-]", "_")
                    + "_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(file)) {
                out.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            answer(20000, "ok", file.getAbsolutePath());
        } catch (Exception e) {
            answer(20002, String.valueOf(e.getMessage()), "");
        }
    }

    /** Scales the picture down (never up) to fit within w x h, keeping its proportions. */
    private static Bitmap fit(Bitmap b, int w, int h) {
        float scale = Math.min(1f, Math.min((float) w / b.getWidth(), (float) h / b.getHeight()));
        return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)),
                Math.max(1, Math.round(b.getHeight() * scale)), true);
    }

    /** Fills exactly w x h with the middle of the picture, keeping its proportions. */
    private static Bitmap crop(Bitmap b, int w, int h) {
        float scale = Math.max((float) w / b.getWidth(), (float) h / b.getHeight());
        int sw = Math.round(w / scale);
        int sh = Math.round(h / scale);
        int left = (b.getWidth() - sw) / 2;
        int top = (b.getHeight() - sh) / 2;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(b, new Rect(left, top, left + sw, top + sh), new Rect(0, 0, w, h), null);
        return out;
    }

    private void answer(int code, String msg, String path) {
        PicOnSelectCallbackListener listener = StarPictureSdk.pending;
        StarPictureSdk.pending = null;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(code, msg, path));
        }
        finish();
    }
}
