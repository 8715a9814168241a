/*
 * Base for log outputs that keeps a level, an on/off flag and a g formatter. Subclasses implement
 * both a() methods, one taking a raw record and one taking text that is already formatted, and
 * they reach the formatter through d(). The fields are set only in the constructor.
 */
package com.tencent.android.tpush.logging.a.a;

/**
 * 日志输出基类：保存级别、开关和格式化器，由子类决定日志写到哪里
 */
public abstract class h {

    /**
     * 日志级别
     */
    private int level;
    /**
     * 是否启用
     */
    private boolean enabled;
    /**
     * 日志格式化器
     */
    private g formatter;

    public h(int level, boolean enabled, g formatter) {
        this.level = level;
        this.enabled = enabled;
        this.formatter = formatter;
    }

    /**
     * 记录一条日志
     */
    protected abstract void a(int level, Thread thread, long timestamp, String tag, String content, Throwable throwable);

    /**
     * 记录一段已格式化的日志内容
     */
    protected abstract void a(String content);

    /**
     * 获取格式化器
     */
    public g d() {
        return formatter;
    }

}
