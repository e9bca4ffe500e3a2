// Stand-in for GPUImage's offscreen GL buffer (not rebuilt here): hands back the renderer's picture at the
// buffer's size.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class PixelBuffer {
    private final int width;
    private final int height;
    private GPUImageRenderer renderer;

    public PixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRenderer(GPUImageRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Filter and flips are not applied, unlike the library.
     */
    public Bitmap getBitmap() {
        return Bitmap.createScaledBitmap(renderer.bitmap, width, height, true);
    }

    public void destroy() {
        renderer = null;
    }
}
