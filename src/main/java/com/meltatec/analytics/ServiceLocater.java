/*
 * Shares one single-thread executor that runs queued tasks in submission order.
 */
package com.meltatec.analytics;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 全局单例需要用到的执行器
 */
public class ServiceLocater {
    public static Executor EXECUTOR_SINGLE = Executors.newSingleThreadExecutor();
}
