package com.google.android.play.core.review;

/** Stand-in for Play In-App Review's ReviewInfo (not the real library): the ticket for one review flow. */
public final class ReviewInfo {
    ReviewInfo() {
    }
}
