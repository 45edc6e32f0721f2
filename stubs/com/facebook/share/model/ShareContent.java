package com.facebook.share.model;

/** Stand-in for the Facebook SDK's ShareContent (not the real library): something the share dialog posts. */
public abstract class ShareContent {
    /** What the post shows, or null when there is nothing to post. */
    public abstract String describe();
}
