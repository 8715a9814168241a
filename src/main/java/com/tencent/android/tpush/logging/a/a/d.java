/*
 * Collects log text in a shared buffer and writes it out later. Callers append with a(String),
 * check the length with a(), write with a(Writer, char[]) and then empty the buffer with b().
 * Writing does not clear the buffer, so b() has to follow it.
 */
package com.tencent.android.tpush.logging.a.a;

import java.io.IOException;
import java.io.Writer;

/**
 * 日志缓存
 */
public class d {

    /**
     * 缓存内容，StringBuffer 可供多个线程追加
     */
    private final StringBuffer content = new StringBuffer();

    /**
     * 追加内容
     */
    public void a(String content) {
        this.content.append(content);
    }

    /**
     * 缓存长度
     */
    public int a() {
        return content.length();
    }

    /**
     * 经由临时字符数组分段写入 writer 并 flush；writer 为 null 时什么都不写
     */
    public void a(Writer writer, char[] chars) throws IOException {
        if (null == writer) {
            return;
        }
        int len = content.length();
        // Copies at most chars.length characters per pass so the scratch array can be reused; for
        // 10 buffered characters and a 4-character array, the writes are 4, 4, then 2.
        for (int off = 0; off < len; off += chars.length) {
            int n = Math.min(chars.length, len - off);
            content.getChars(off, off + n, chars, 0);
            writer.write(chars, 0, n);
        }
        writer.flush();
    }

    /**
     * 清空缓存
     */
    public void b() {
        content.setLength(0);
    }

}
