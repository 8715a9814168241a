/*
 * Holds the settings for a file log writer: the target file, the name and priority of the writing
 * thread, the buffered length that forces a write, and the delay before the first timed write. The
 * values are fixed at construction and read through a(), c(), i(), f() and g(), while b() prepares
 * the file's directory.
 */
package com.tencent.android.tpush.logging.a.a;

import java.io.File;

/**
 * 文件日志配置
 */
public class b {

    /**
     * 日志文件
     */
    private File file;
    /**
     * 写日志线程名
     */
    private String threadName;
    /**
     * 写日志线程优先级
     */
    private int threadPriority;
    /**
     * 缓存达到该长度时立即写入
     */
    private int flushSize;
    /**
     * 首次定时写入的延迟(毫秒)
     */
    private long flushDelay;

    public b(File file, String name, int priority, int size, long delay) {
        this.file = file;
        this.threadName = name;
        this.threadPriority = priority;
        this.flushSize = size;
        this.flushDelay = delay;
    }

    public File a() {
        return file;
    }

    /**
     * 打开文件前调用：创建日志文件所在目录
     */
    public void b() {
        // A bare file name has no parent, so nothing is created then; mkdirs creates every missing
        // level of the path in one call.
        File parent = file.getParentFile();
        if (null != parent) {
            parent.mkdirs();
        }
    }

    public String c() {
        return threadName;
    }

    public int i() {
        return threadPriority;
    }

    public int f() {
        return flushSize;
    }

    public long g() {
        return flushDelay;
    }

}
