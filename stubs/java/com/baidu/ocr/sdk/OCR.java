// Stand-in for the Baidu OCR SDK's OCR entry point (not served by any registry): recognises text
// for real by running Debian's tesseract (`tesseract <image> stdout`) on a background thread and
// delivers the result or an OCRError on the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class OCR {
    private static OCR instance;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void recognizeGeneralBasic(final GeneralBasicParams params,
                                      final OnResultListener<GeneralResult> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final GeneralResult result = new GeneralResult(recognize(params.getImageFile()));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result);
                        }
                    });
                } catch (final OCRError error) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });
                }
            }
        }).start();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static List<WordSimple> recognize(File image) throws OCRError {
        if (image == null || !image.isFile()) {
            throw new OCRError("image file not found: " + image);
        }
        if (BitmapFactory.decodeFile(image.getAbsolutePath()) == null) {
            throw new OCRError("image file can not be read as an image: " + image);
        }
        List<WordSimple> words = new ArrayList<>();
        File errors = null;
        try {
            errors = File.createTempFile("tesseract", ".err");
            ProcessBuilder builder = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout");
            builder.redirectError(errors);
            Process process = builder.start();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    words.add(new WordSimple(line));
                }
            }
            int code = process.waitFor();
            if (code != 0) {
                String message = new String(Files.readAllBytes(errors.toPath()), StandardCharsets.UTF_8).trim();
                throw new OCRError("tesseract failed with exit code " + code + ": " + message);
            }
        } catch (IOException e) {
            throw new OCRError("tesseract could not be run: " + e.getMessage());
        } catch (InterruptedException e) {
            throw new OCRError("recognition interrupted");
        } finally {
            if (errors != null) {
                errors.delete();
            }
        }
        return words;
    }
}
