// Stand-in for xUtils3's ImageOptions (not served): how x.image().bind sizes and shapes a picture.
package org.xutils.image;

import android.widget.ImageView;

public class ImageOptions {
    int width;
    int height;
    int radius;
    boolean crop;
    boolean circular;
    boolean useMemCache = true;
    int failureDrawableId;
    ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRadius() {
        return radius;
    }

    public boolean isCrop() {
        return crop;
    }

    public boolean isCircular() {
        return circular;
    }

    public boolean isUseMemCache() {
        return useMemCache;
    }

    public int getFailureDrawableId() {
        return failureDrawableId;
    }

    public ImageView.ScaleType getImageScaleType() {
        return scaleType;
    }

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setSize(int width, int height) {
            options.width = width;
            options.height = height;
            return this;
        }

        public Builder setRadius(int radius) {
            options.radius = radius;
            return this;
        }

        public Builder setCrop(boolean crop) {
            options.crop = crop;
            return this;
        }

        public Builder setCircular(boolean circular) {
            options.circular = circular;
            return this;
        }

        public Builder setUseMemCache(boolean useMemCache) {
            options.useMemCache = useMemCache;
            return this;
        }

        public Builder setFailureDrawableId(int failureDrawableId) {
            options.failureDrawableId = failureDrawableId;
            return this;
        }

        public Builder setImageScaleType(ImageView.ScaleType scaleType) {
            options.scaleType = scaleType;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
