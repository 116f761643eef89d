// Stand-in for Glide's BitmapImageViewTarget: shows the loaded bitmap in its ImageView.
package com.bumptech.glide.request.target;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapImageViewTarget {
    protected final ImageView view;

    public BitmapImageViewTarget(ImageView view) {
        this.view = view;
    }

    protected void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
    }

    public final void deliver(Bitmap resource) {
        setResource(resource);
    }
}
