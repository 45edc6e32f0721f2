package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's SharePhotoContent (not the real library): a photo post. */
public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    /**
     * Only this stub has this method: no photos, or any photo without a bitmap, gives null;
     * otherwise, for example, "photos 640x480 320x240".
     */
    @Override
    public String describe() {
        StringBuilder sizes = new StringBuilder();
        for (SharePhoto photo : photos) {
            if (photo.bitmap == null) {
                return null;
            }
            sizes.append(' ').append(photo.bitmap.getWidth()).append('x').append(photo.bitmap.getHeight());
        }
        return photos.isEmpty() ? null : "photos" + sizes;
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photos);
        }
    }
}
