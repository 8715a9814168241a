/*
 * Gives the path of an app-owned JPEG in internal storage and reads a whole file into a byte
 * array.
 */
package projectdemo.smsf.com.projecttemplate.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * 应用自己的图片文件：name.jpg
     */
    public static File getSaveFile(Context context, String name) {
        // The name gets ".jpg" appended, so "abc" becomes abc.jpg directly under the app's private
        // files directory.
        return new File(context.getFilesDir(), name + ".jpg");
    }

    public static byte[] readFileByBytes(String filePath) throws IOException {
        File file = new File(filePath);
        // The array is sized once from the file's length at this moment.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked, so the loop continues until the array is
            // full; if the stream ends early, the remaining bytes stay zero.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        return data;
    }
}
