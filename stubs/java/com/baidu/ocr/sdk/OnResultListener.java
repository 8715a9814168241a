// Stand-in for the Baidu OCR SDK's result callback (not served by any registry): the app's
// listener gets either the result or an OCRError, on the main thread.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
