// Stand-in for GPUImage's Sepia filter (a GL shader, not rebuilt here): a filter class of its own, no effect.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
}
