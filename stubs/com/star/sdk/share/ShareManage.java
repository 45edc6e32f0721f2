package com.star.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.star.sdk.share.listener.ShareResultListener;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the maker's share module (not the real module). A share goes to Facebook (the Facebook
 * stand-in's share dialog) when the channels name "facebook" and the dialog can show it, else to
 * the platform's share sheet (an Intent.ACTION_SEND chooser). Type 2 shares the picture at imageUrl
 * (a file path or a content address) with the message; any other type shares the message with
 * imageUrl as a link. The outcome comes back through the host's onActivityResult; the listener
 * hears 20000 (shared), 20001 (cancelled) or 20002 (failed, with the reason).
 */
public class ShareManage {
    private static final int SHARE_REQUEST_CODE = 7302;
    private static final ShareManage INSTANCE = new ShareManage();

    private final CallbackManager facebook = CallbackManager.Factory.create();
    private Activity activity;
    private ShareResultListener pending;

    public static ShareManage getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void share(List<String> channels, int type, String imageUrl, String message, ShareResultListener listener) {
        pending = listener;
        boolean hasUrl = imageUrl != null && !imageUrl.isEmpty();
        boolean picture = type == 2 && hasUrl;
        if (channels.contains("facebook")) {
            ShareDialog dialog = new ShareDialog(activity);
            ShareContent content = picture
                    ? new SharePhotoContent.Builder().addPhoto(new SharePhoto.Builder()
                    .setBitmap(BitmapFactory.decodeFile(imageUrl)).build()).build()
                    : new ShareLinkContent.Builder().setContentUrl(hasUrl ? Uri.parse(imageUrl) : null).build();
            if (dialog.canShow(content)) {
                dialog.registerCallback(facebook, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        answer(20000, "shared on facebook, post " + result.getPostId());
                    }

                    @Override
                    public void onCancel() {
                        answer(20001, "cancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        answer(20002, error.getMessage());
                    }
                });
                dialog.show(content);
                return;
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        if (picture) {
            send.setType("image/*").putExtra(Intent.EXTRA_TEXT, message).putExtra(Intent.EXTRA_STREAM,
                    imageUrl.contains("://") ? Uri.parse(imageUrl) : Uri.fromFile(new File(imageUrl)));
        } else {
            send.setType("text/plain").putExtra(Intent.EXTRA_TEXT, hasUrl ? message + "\n" + imageUrl : message);
        }
        activity.startActivityForResult(Intent.createChooser(send, null), SHARE_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!facebook.onActivityResult(requestCode, resultCode, data) && requestCode == SHARE_REQUEST_CODE) {
            boolean shared = resultCode == Activity.RESULT_OK;
            answer(shared ? 20000 : 20001, shared ? "shared" : "cancel");
        }
    }

    private void answer(int code, String msg) {
        ShareResultListener listener = pending;
        pending = null;
        if (listener != null) {
            listener.result(code, msg);
        }
    }
}
