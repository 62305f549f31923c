/*
 * The constructor takes a Context but ignores it, and the class keeps no state.
 */
package com.calravan.indonesia.product;

import android.content.Context;

public class ImageLoader {

    public ImageLoader(Context context) {
    }
}
