/*
 * Image helpers: one sets brightness through a color filter on an ImageView, the other saves a
 * bitmap as a JPEG that the gallery can find.
 */
package projectdemo.smsf.com.projecttemplate.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * 调亮度：R、G、B 各加 brightness - 127（进度 127 为原图，0..255 对应 -127..+128）
     */
    public static void changeLight(ImageView imageView, int brightness) {
        float offset = brightness - 127;
        // For example, brightness 200 gives an offset of 73, so a red value of 100 shows as 173;
        // results are clamped to 0..255, and alpha is left unchanged.
        ColorMatrix cm = new ColorMatrix(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
        // Only the view's drawing changes; the bitmap pixels are not touched.
        imageView.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    /**
     * 存为公共图片目录下的 时间戳.jpg，通知媒体库，返回文件路径；写失败返回 null
     */
    public static String saveImageToGallery(Context context, Bitmap bmp) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream both on success and on error.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 keeps the most detail, at the largest file size.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Asks the media scanner to index the new file so that it shows up in the gallery.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }
}
