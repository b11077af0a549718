/*
 * Runs doBackground on a shared, growing pool of daemon threads, then delivers the result to
 * postResult through HandlerUtil's main-thread handler. execute stores its arguments so either
 * step can read them back with getParamAtIndex. Exceptions and Errors in either step are logged
 * and never thrown to the caller.
 */
package cn.zendarel.tsg.mpush.base.util;

import cn.zendarel.tsg.mpush.base.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 简单异步任务：doBackground 在后台线程执行，结果回到主线程交给 postResult。
 *
 * @param <Result> 后台执行结果
 * @param <Param>  执行参数
 */
public abstract class AsyTask<Result, Param> {

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    /**
     * A cached pool reuses idle threads and adds one per extra concurrent task. Daemon threads do
     * not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "mpush_asy_task_" + THREAD_COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * A second execute on the same instance replaces these, which changes what getParamAtIndex
     * returns to the first run.
     */
    private Param[] params;

    public abstract Result doBackground(Param... params);

    public abstract void postResult(Result result);

    /**
     * 取 execute 传入的第 index 个参数，越界或未执行时返回 null。
     */
    public Param getParamAtIndex(int index) {
        Param[] current = params;
        if (current == null || index < 0 || index >= current.length) {
            return null;
        }
        return current[index];
    }

    @SafeVarargs
    public final void execute(final Param... params) {
        this.params = params;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    // Uses the arguments captured for this run, not the field, so a later execute
                    // cannot change this call's input.
                    result = doBackground(params);
                } catch (Exception | Error e) {
                    // A failed background step still reaches postResult, with null.
                    Logger.logException(e);
                }
                final Result finalResult = result;
                HandlerUtil.getUtil().getMainUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An exception from postResult is logged, so it does not propagate on
                            // the main thread.
                            postResult(finalResult);
                        } catch (Exception | Error e) {
                            Logger.logException(e);
                        }
                    }
                });
            }
        });
    }
}
