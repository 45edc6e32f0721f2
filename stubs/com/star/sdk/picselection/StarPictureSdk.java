package com.star.sdk.picselection;

import android.app.Activity;
import android.content.Intent;

import com.star.sdk.picselection.listener.PicOnSelectCallbackListener;

/**
 * Stand-in for the maker's picture selection module (not the real module). Both calls open
 * {@link PickActivity}, which lets the user pick one picture with the platform's picker, scales it
 * and answers the listener: 20000 with the JPEG file's path, 20001 when the user cancels, 20002
 * when the picture cannot be read. An avatar is cropped to exactly the size asked; an image is
 * scaled down to fit within it. One pick at a time: a new call takes over the listener.
 */
public class StarPictureSdk {
    private static final StarPictureSdk INSTANCE = new StarPictureSdk();
    static PicOnSelectCallbackListener pending;

    public StarPictureSdk() {
    }

    public StarPictureSdk getSdk() {
        return INSTANCE;
    }

    /** maxNumber: one picture is picked whatever the number. */
    public void selectAvatarPic(Activity activity, int desiredWidth, int desiredHeight, int maxNumber,
                                PicOnSelectCallbackListener listener) {
        pick(activity, "avatar", desiredWidth, desiredHeight, true, listener);
    }

    /** programId names the saved file. */
    public void selectImage(Activity activity, String programId, int desiredWidth, int desiredHeight,
                            PicOnSelectCallbackListener listener) {
        pick(activity, programId, desiredWidth, desiredHeight, false, listener);
    }

    private void pick(Activity activity, String name, int width, int height, boolean crop,
                      PicOnSelectCallbackListener listener) {
        pending = listener;
        activity.startActivity(new Intent(activity, PickActivity.class).putExtra("name", name)
                .putExtra("width", width).putExtra("height", height).putExtra("crop", crop));
    }
}
