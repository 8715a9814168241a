package com.tencent.android.tpush.logging.a.a;

import java.io.File;

/**
 * 文件日志配置
 */
public class b {

    /**
     * 日志文件
     */
    private File a;
    /**
     * 写日志线程名
     */
    private String b;
    /**
     * 写日志线程优先级
     */
    private int c;
    /**
     * 缓存达到该长度时立即写入
     */
    private int d;
    /**
     * 首次定时写入的延迟(毫秒)
     */
    private long e;

    public b(File file, String name, int priority, int size, long delay) {
        this.a = file;
        this.b = name;
        this.c = priority;
        this.d = size;
        this.e = delay;
    }

    public File a() {
        return a;
    }

    /**
     * 打开文件前调用：创建日志文件所在目录
     */
    public void b() {
        File parent = a.getParentFile();
        if (null != parent) {
            parent.mkdirs();
        }
    }

    public String c() {
        return b;
    }

    public int i() {
        return c;
    }

    public int f() {
        return d;
    }

    public long g() {
        return e;
    }

}
