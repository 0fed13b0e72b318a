// Stand-in for the pinchtozoom library (com.bogdwellers.pinchtozoom), written for this project; not the vendor's code.
package com.bogdwellers.pinchtozoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch to zoom and drag to pan an ImageView by changing its image matrix. The zoom stays between
 * the image's first fit and MAX_ZOOM times that.
 */
public class ImageMatrixTouchHandler implements View.OnTouchListener {
    private static final float MAX_ZOOM = 5f;

    private final ScaleGestureDetector scaleDetector;
    private final Matrix matrix = new Matrix();
    private ImageView imageView;
    private float zoom = 1f;
    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public ImageMatrixTouchHandler(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!(view instanceof ImageView)) {
            return false;
        }
        ImageView image = (ImageView) view;
        if (image != imageView || image.getScaleType() != ImageView.ScaleType.MATRIX) {
            // Start from what the view shows now, then let the matrix drive it.
            matrix.set(image.getImageMatrix());
            image.setScaleType(ImageView.ScaleType.MATRIX);
            image.setImageMatrix(matrix);
            imageView = image;
            zoom = 1f;
        }
        scaleDetector.onTouchEvent(event);

        // Pan by the movement of the pointers' centre; restart when pointers come or go.
        int count = event.getPointerCount();
        int action = event.getActionMasked();
        boolean leaving = action == MotionEvent.ACTION_POINTER_UP;
        float x = 0f;
        float y = 0f;
        int used = 0;
        for (int i = 0; i < count; i++) {
            if (leaving && i == event.getActionIndex()) {
                continue;
            }
            x += event.getX(i);
            y += event.getY(i);
            used++;
        }
        if (used > 0) {
            x /= used;
            y /= used;
        }
        if (action == MotionEvent.ACTION_MOVE && used == lastPointerCount) {
            matrix.postTranslate(x - lastX, y - lastY);
            image.setImageMatrix(matrix);
        }
        lastX = x;
        lastY = y;
        lastPointerCount = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? 0 : used;
        return true;
    }
}
