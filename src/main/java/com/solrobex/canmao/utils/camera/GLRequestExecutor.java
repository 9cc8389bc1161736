/*
 * Runs submitted tasks in the background on one shared, fixed pool of 15 threads, so callers never
 * wait for them.
 */
package com.solrobex.canmao.utils.camera;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步执行任务类
 */
public class GLRequestExecutor {
    /**
     * 设定线程的数目
     */
    private static final int THREAD_NUMBER = 15;
    private static ExecutorService threadPool = Executors.newFixedThreadPool(THREAD_NUMBER);

    public static void doAsync(Runnable command) {
        threadPool.execute(command);
    }
}
