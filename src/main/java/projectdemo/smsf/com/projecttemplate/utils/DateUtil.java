/*
 * Formats the current time with a caller-given SimpleDateFormat pattern in the device's default
 * locale; with FORMAT_TYPE_1 the result is 17 digits, running from the year down to milliseconds.
 */
package projectdemo.smsf.com.projecttemplate.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * 用作文件名和记录标识，不含文件名不能用的字符
     */
    public static final String FORMAT_TYPE_1 = "yyyyMMddHHmmssSSS";

    public static String getCurrentDateStr(String format) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }
}
