package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView, which no registry here serves: a plain ImageView that layouts can name.
 */
public class PhotoView extends ImageView {

    /**
     * Lacks PhotoView's zoom and its Context-only constructor.
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
