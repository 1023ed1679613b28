package com.ak.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 位图工具
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    public static Bitmap decodeFile(String path) {
        // Returns null when the file is missing or is not a decodable image.
        return BitmapFactory.decodeFile(path);
    }
}
