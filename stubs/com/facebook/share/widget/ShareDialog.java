package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog (not the real library): show opens the stand-in
 * screen {@link FacebookActivity} for result with request code 0xface + 1; the post id reaches the
 * callback registered here once the host hands the result to CallbackManager.onActivityResult.
 * It can show any content that has something to post.
 */
public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(FacebookActivity.SHARE_REQUEST_CODE, callback,
                data -> new Sharer.Result(data.getStringExtra("post_id")));
    }

    public boolean canShow(ShareContent content) {
        return content != null && content.describe() != null;
    }

    public void show(ShareContent content) {
        Intent screen = new Intent(activity, FacebookActivity.class).putExtra("share", content.describe());
        activity.startActivityForResult(screen, FacebookActivity.SHARE_REQUEST_CODE);
    }
}
