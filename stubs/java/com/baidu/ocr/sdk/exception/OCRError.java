// Stand-in for the Baidu OCR SDK's error type (not served by any registry): carries a message
// saying why recognition failed.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }
}
