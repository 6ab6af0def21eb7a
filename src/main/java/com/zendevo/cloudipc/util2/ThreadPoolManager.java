/*
 * Wraps one static fixed-size thread pool shared by every instance; constructing an instance
 * creates the pool if none exists or it was shut down, and shutdownPool stops it.
 */
package com.zendevo.cloudipc.util2;

import com.zendevo.cloudipc.util.Logger;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理器
 **/
public class ThreadPoolManager {
    // 根据CPU的个数决定线程数
    private static final int poolSize = Runtime.getRuntime().availableProcessors() * 3 + 2;
    /**
     * Shared across instances, so shutdownPool on any instance stops the pool for all of them
     * until a later constructor call replaces it.
     */
    private static ExecutorService executor = null;

    /**
     * The pool size is processors × 3 + 2, for example 14 threads on a 4-core device.
     */
    public ThreadPoolManager() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(poolSize);
        } else if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(poolSize);
        }
    }

    //记录线程名字和id 来区分同时启动的任务
    public void execute(Runnable r) {
        executor.execute(r);
        // Logs the name and id of the submitting thread, not of the worker that runs the task.
        Logger.error("ThreadPoolManager", Thread.currentThread().getName() + Thread.currentThread().getId());
    }

    /**
     * 关闭线程池，返回未执行的任务
     */
    public List<Runnable> shutdownPool() {
        // shutdownNow interrupts running tasks and returns the tasks that never started.
        List<Runnable> unTaskThreadList = executor.shutdownNow();
        Logger.error("ThreadPoolManager", unTaskThreadList.size() + "");
        return unTaskThreadList;
    }


}
