/*
 * All three hooks are empty, so subclasses override only the ones they need.
 */
package com.obrario.libcommon.thread;

/**
 * ThreadProvider执行的任务：依次调用onStart()、run()、onFinished()
 */
public abstract class WorkerTask implements Runnable {

    public void onStart() {
    }

    @Override
    public void run() {
    }

    public void onFinished() {
    }
}
