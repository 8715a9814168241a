/*
 * Creates a new GPUImage filter for each FilterType, and lets a FilterAdjuster turn a 0..100 value
 * into a filter setting. A caller creates a filter with createFilterForType, wraps it in a
 * FilterAdjuster, and calls adjust whenever the value changes. Only the brightness filter reacts
 * to adjust; every other type keeps the defaults it was built with.
 */
package projectdemo.smsf.com.projecttemplate.utils;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;

/**
 * 按类型创建 GPUImage 滤镜，FilterAdjuster 把 0..100 的进度换成亮度滤镜的取值
 */
public class GPUImageFilterTools {

    public enum FilterType {
        BRIGHTNESS, INVERT, SEPIA, SWIRL, MONOCHROME, SOBEL_EDGE_DETECTION, SMOOTH_TOON,
        BULGE_DISTORTION, DILATION, THREE_X_THREE_CONVOLUTION
    }

    /**
     * Each call returns a new instance, and no branch uses the context. Brightness starts at 0.0,
     * the neutral value, so the image looks unchanged until it is adjusted.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.0f);
            case INVERT:
                return new GPUImageColorInvertFilter();
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case SWIRL:
                return new GPUImageSwirlFilter();
            case MONOCHROME:
                return new GPUImageMonochromeFilter();
            case SOBEL_EDGE_DETECTION:
                return new GPUImageSobelEdgeDetectionFilter();
            case SMOOTH_TOON:
                return new GPUImageSmoothToonFilter();
            case BULGE_DISTORTION:
                return new GPUImageBulgeDistortionFilter();
            case DILATION:
                return new GPUImageDilationFilter();
            // Each row subtracts the left column from the right, with the middle row weighted
            // twice, so the kernel responds to brightness changes from left to right, which are
            // vertical edges.
            case THREE_X_THREE_CONVOLUTION:
                // 边缘卷积核
                return new GPUImage3x3ConvolutionFilter(new float[]{
                        -1.0f, 0.0f, 1.0f,
                        -2.0f, 0.0f, 2.0f,
                        -1.0f, 0.0f, 1.0f});
            // Every current enum value has its own case. Default returns the base filter, which
            // draws the image unchanged.
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * Holds the filter it was built with; adjust changes that same instance in place.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * percentage 0..100；亮度映射到 -1..1，其他滤镜不调
         */
        public void adjust(int percentage) {
            // The instanceof check makes adjust a silent no-op for every filter except brightness.
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
            }
        }

        /**
         * A linear map from 0..100 onto start..end: 0 gives start, 100 gives end, and 50 gives (1
         * - (-1)) * 50 / 100 + (-1) = 0. Values outside 0..100 are not clamped, so 150 gives 2.
         */
        private float range(int percentage, float start, float end) {
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
