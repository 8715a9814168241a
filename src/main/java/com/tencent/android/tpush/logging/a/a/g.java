/*
 * Turns one log record into a single text line holding the time, numeric level, thread name, tag
 * and message. The stack trace of any throwable follows on the next lines. The shared instance a
 * has no fields of its own.
 */
package com.tencent.android.tpush.logging.a.a;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志格式化器：把一条日志拼成一行文本
 */
public class g {

    /**
     * 默认格式化器
     */
    public static final g a = new g();

    /**
     * 格式化一条日志，以换行结尾
     */
    public String a(int level, Thread thread, long timestamp, String tag, String content, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        // SimpleDateFormat 非线程安全，每次新建
        sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(timestamp)));
        // The level is written as its int value, e.g. "... 4 [main] Net: connected" for level 4 on
        // the main thread.
        sb.append(' ').append(level);
        sb.append(" [").append(thread.getName()).append("] ");
        // A null tag or content is appended as the text "null"; thread must not be null, since its
        // name is read.
        sb.append(tag).append(": ").append(content).append('\n');
        if (null != throwable) { // 附加异常堆栈
            StringWriter sw = new StringWriter();
            throwable.printStackTrace(new PrintWriter(sw));
            // The printed trace ends its own lines with line breaks, so the next record still
            // starts on a new line.
            sb.append(sw);
        }
        return sb.toString();
    }

}
