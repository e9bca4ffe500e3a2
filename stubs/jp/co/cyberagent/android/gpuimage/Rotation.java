// Stand-in for GPUImage's rotation values (the GL renderer is not rebuilt here).
package jp.co.cyberagent.android.gpuimage;

public enum Rotation {
    NORMAL
}
