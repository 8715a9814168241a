package com.tencent.android.tpush.logging.a.a;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Buffered file logger: callers append to the active buffer, and only the HandlerThread writes the
 * standby buffer to the file, so appending and disk writes never share a buffer.
 */
public class a extends h implements Handler.Callback {

    /**
     * 是否正在写入
     */
    private volatile boolean isWriting = false;
    /**
     * 一级缓存，log日志内容记录处
     */
    private volatile d firstBuffer;
    /**
     * 二级缓存
     */
    private volatile d secondBuffer;
    /**
     * 主缓存
     */
    private volatile d activeBuffer;
    /**
     * 备用缓存
     */
    private volatile d standbyBuffer;
    /**
     * 使用 {@link FileWriter}时所需的临时缓冲
     */
    private char[] writeChars;
    /**
     * 写日志线程
     */
    private HandlerThread logThread;
    /**
     * 写日志线程的 Handler
     */
    private Handler logHandler;
    /**
     * 文件写入对象
     */
    private FileWriter fileWriter;
    /**
     * 日志文件对象
     */
    private File logFile;


    private b config;

    public a(b config) {
        this(63, true, g.a, config);
    }

    public a(int level, boolean enabled, g formatter, b config) {
        super(level, enabled, formatter);

        a(config); //配置信息

        this.firstBuffer = new d(); //生成一级缓存
        this.secondBuffer = new d(); //生成二级缓存
        this.activeBuffer = firstBuffer; //主缓存默认使用一级缓存
        this.standbyBuffer = secondBuffer; //备用缓存使用二级缓存
        // Scratch char array handed to the buffer's write call; its length is the same config
        // value that triggers an immediate flush.
        this.writeChars = new char[config.f()]; //创建log缓存字符数组长度为 配置的长度

        config.b();

        // Opens the file writer before the thread starts, so the first flush normally finds an
        // open writer.
        getWriter(); //创建写文件对象,FileWriter

        this.logThread = new HandlerThread(config.c(), config.i()); //创建线程，并且配置名字，优先级
        if (null != this.logThread) { //开启线程
            this.logThread.start();
        }
        // The Handler exists only if the thread is alive; otherwise logHandler stays null and a() would
        // throw on the first call.
        if (this.logThread.isAlive()) { //如果线程启动，则返回true
            this.logHandler = new Handler(this.logThread.getLooper(), this); //创建线程Handler，所有处理在handleMessage中进行
        }

        scheduleFlush(); //延迟发送写日志消息
    }

    public void a() {
        // Removes pending flush messages so a burst of full buffers queues one flush, not one per
        // call.
        if (logHandler.hasMessages(1024)) {
            logHandler.removeMessages(1024); //移除当前所有写日志消息，还没有来得及执行的只需写一次即可
        }
        logHandler.sendEmptyMessage(1024); //发送写日志消息
    }

    @Override
    protected void a(int level, Thread thread, long timestamp, String tag, String content, Throwable throwable) { //传入日志级别，线程，时间，TAG,内容

        a(d().a(level, thread, timestamp, tag, content, throwable)); //记录日志
    }

    @Override
    protected void a(String content) {
        synchronized (this) { // 与切换缓存互斥，内容不会落进正在写入的备用缓存
            activeBuffer.a(content);// 把需要写入的内容添加到主缓存
        }
        // Threshold check, not exact: one large entry can push the buffer past the configured size
        // before it is flushed.
        if (activeBuffer.a() >= b().f()) { // 如果主缓存长度大于/等于配置里的f()，就立即开启写入
            a(); // 立即开启写入线程
        }
    }

    /**
     * 释放相应的消息
     *
     * @see {@link Handler.Callback#handleMessage(Message)}
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1024: { // 写日志消息
                writeToFile(); // 把缓存中的日志写入文件
                break;
            }
        }
        // Returns true for every message, including unknown codes, so none reach a default
        // handler.
        return true;
    }

    /**
     * 安排下一次的flush
     */
    private void scheduleFlush() {
        if (null != logHandler) {
            // Called by the constructor and after each write in writeToFile(), so entries below the size
            // threshold are written after at most one delay.
            logHandler.sendEmptyMessageDelayed(1024, b().g()); // 延迟把日志写入文件
        }
    }

    /**
     * 把缓存中的日志写入文件
     */
    private void writeToFile() {

        // A flush only runs on the logging thread, so writer and buffers are never touched
        // concurrently by flushes.
        if (Thread.currentThread() != this.logThread) // 不在写日志线程中
            return;

        // Guards against re-entry; the flag is reset only on the normal path after the finally
        // block.
        if (isWriting) // 正在写入
            return;

        isWriting = true; // 标注正在写

        // Swap first so new log lines go to the other buffer while the standby one is written.
        swapBuffers();//切换缓存

        try {
            standbyBuffer.a(getWriter(), writeChars);//把备用缓存写入对应的日志中
        } catch (IOException ex) {
            // 写入失败时忽略
        } finally {
            // Clears the standby buffer even if the write failed, so failed content is dropped
            // instead of written twice.
            standbyBuffer.b();
        } //finally end

        isWriting = false; // 写完成,把标识修改为false
        scheduleFlush(); // 安排下一次延迟写入
    }

    /**
     * 获取/生成当前的 Writer
     */
    private Writer getWriter() {
        // 获取当前设置的日志文件
        File file = b().a();
        //如果当前日志文件已不存在或者无法写了，或者配置的日志文件已经改变，则切换到配置的日志文件
        if((null != logFile && (!this.logFile.exists() || !this.logFile.canWrite())) // if
                || (null != file && !file.equals(logFile))) // 日志文件还未创建，或者日志文件已经被修改
        {
            // Replaces the file even when the new configured file is null; the new writer is then
            // created on a null file and null is returned.
            this.logFile = file; // 使用新的日志文件
            //关闭当前Writer
            closeWriter();
            try {
                // 创建新的Writer
                this.fileWriter = new FileWriter(this.logFile, true);
            }
            catch (IOException ignore) {
                // With no writer the caller gets null, and the buffer's write call must handle
                // that.
                return null;
            }
        } //if end

        return this.fileWriter;
    }

    /**
     * 关闭当前的 Write
     */
    private void closeWriter() {
        try {
            if (null != fileWriter) {
                fileWriter.flush(); // flush
                fileWriter.close(); // 关闭FileWriter
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 切换缓存
     */
    private void swapBuffers() {
        // Locks on this so the two buffer references change together; appends in a(String) hold
        // the same lock, so none lands in the buffer that is about to be written.
        synchronized (this) {
            if (activeBuffer == firstBuffer) { // 当前使用的是一级缓存
                activeBuffer = secondBuffer; // 切换为二级缓存
                standbyBuffer = firstBuffer; // 一级缓存作为备用缓存
            } else { // 当前使用的是二级缓存
                activeBuffer = firstBuffer; // 切换为一级缓存
                standbyBuffer = secondBuffer; // 二级缓存作为备用缓存
            }
        }
    }


    public b b() {
        return config;
    }

    public void a(b config) {
        this.config = config;
    }

}
