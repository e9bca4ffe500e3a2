// Stand-in for GPUImage's Grayscale filter (a GL shader, not rebuilt here): a filter class of its own, no effect.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
}
