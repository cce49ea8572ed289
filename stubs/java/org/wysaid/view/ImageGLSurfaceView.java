// Stand-in for android-gpuimage-plus (wysaid): ImageGLSurfaceView, a native GL filter renderer that is not
// rebuilt. Here a plain view that holds the bitmap and the filter string; getResultBitmap(callback)
// hands back a new copy of the held bitmap, unfiltered.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ImageGLSurfaceView extends View {
    private Bitmap bitmap;
    private String filterConfig;

    public interface QueryResultBitmapCallback {
        void get(Bitmap bitmap);
    }

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // shows the held photo, fitted to the view (no filter: the renderer is not rebuilt)
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }

    public void setFilterWithConfig(String config) {
        this.filterConfig = config;
    }

    /**
     * Calls back at once on the caller's thread, while the library calls back from its GL thread.
     */
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        callback.get(bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }
}
