// Stand-in for GPUImage's filter (a GL shader library, not rebuilt here): the plain filter, it draws nothing itself.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
