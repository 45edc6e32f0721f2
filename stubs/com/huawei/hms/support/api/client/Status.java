// Stand-in for Huawei HMS's Status (not the real library): a status code and message, and for a call
// that needs a page (the IAP cashier) the intent that opens it. The stand-in's page answers at once:
// the intent started for result carries the page's answer, so it is also the result data that comes
// back to onActivityResult (tests hand it back with the same request code).
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import java.util.function.Supplier;

public class Status {
    private final int statusCode;
    private final String statusMessage;
    private final Supplier<Intent> resolution;

    public Status(int statusCode, String statusMessage, Supplier<Intent> resolution) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null) {
            throw new IntentSender.SendIntentException("status " + statusCode + " has no resolution");
        }
        activity.startActivityForResult(resolution.get(), requestCode);
    }
}
