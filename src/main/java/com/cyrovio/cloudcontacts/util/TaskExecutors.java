package com.cyrovio.cloudcontacts.util;

import java.util.concurrent.Executor;

/** The executors the relative-finder screens run their tasks on: the app's shared pool. */
public class TaskExecutors {

    /**
     * Both fields are the same cached pool as ThreadPools.executor, so tasks run side by side
     * rather than in turn.
     */
    public static final Executor THREAD_POOL = ThreadPools.executor;
    public static final Executor parallelExecutor = ThreadPools.executor;
}
