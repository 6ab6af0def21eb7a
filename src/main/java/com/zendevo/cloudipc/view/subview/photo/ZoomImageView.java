/*
 * An ImageView whose scaling is handed to an ImageViewAttacher. Every constructor chains to the
 * three-argument one, which forces the MATRIX scale type and creates the attacher, and each new
 * bitmap calls attacher.update().
 */
package com.zendevo.cloudipc.view.subview.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ZoomImageView extends ImageView {

    private final ImageViewAttacher attacher;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        attacher = new ImageViewAttacher(this);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // The final field is still null if this runs from the superclass constructor, before
        // attacher is assigned.
        if (attacher != null) {
            attacher.update();
        }
    }
}
