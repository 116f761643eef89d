// Stand-in for Glide, the image loader: takes image bytes or a bitmap, crops it to its centre square
// and hands the bitmap to the target. It loads on the calling thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class Glide {
    private Bitmap source;
    private boolean centerCrop;

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide asBitmap() {
        return this;
    }

    public Glide load(byte[] bytes) {
        source = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return this;
    }

    public Glide load(Bitmap bitmap) {
        source = bitmap;
        return this;
    }

    public Glide centerCrop() {
        centerCrop = true;
        return this;
    }

    public void into(BitmapImageViewTarget target) {
        if (source == null) {
            // A failed decode leaves the view as it was; Glide clears it or shows the error
            // drawable.
            return;
        }
        Bitmap result = source;
        if (centerCrop) {
            int side = Math.min(source.getWidth(), source.getHeight());
            result = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        }
        target.deliver(result);
    }
}
