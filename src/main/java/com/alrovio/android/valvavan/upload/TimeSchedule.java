/*
 * Repeating timer built on CountDownTimer: each finish restarts the countdown while looping is on,
 * then sends the handler's what as an empty message. OnDestroy turns looping off and cancels.
 * LoopHandler holds its Context weakly and dispatches to onHandlerMessage only while that Context
 * is still reachable.
 */
package com.alrovio.android.valvavan.upload;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * FileName: TimeSchedule
 * desc: 封装的时间计划类（是定时计划的没完成）
 *
 */
public class TimeSchedule extends CountDownTimer {

    /**
     * 是否循环定时
     **/
    private boolean mLooping = true;

    /**
     * 互斥对象
     **/
    private Object mLock = new Object();

    /**
     * 消息句柄
     **/
    private LoopHandler mHandler;

    /**
     * 构造函数
     *
     * @param interval 倒计时总时长，单位：毫秒
     * @param looping  循环间隔，单位：毫秒
     **/
    public TimeSchedule(long interval, long looping, LoopHandler handler) {
        // The first argument is the countdown length and the second the tick interval; onTick is
        // empty, so only finishes matter. Example: (300000, 1000) notifies every 5 minutes.
        super(interval, looping);
        mHandler = handler;
    }

    /**
     * 构造函数
     *
     * @param interval 倒计时总时长，单位：毫秒
     * @param looping  循环间隔，单位：毫秒
     **/
    public TimeSchedule(long interval, long looping) {
        super(interval, looping);
    }

    @Override
    public void onFinish() {
        synchronized (mLock) {
            if (mLooping) {
                // Restarting before messaging means the next period is already running when the
                // handler is notified.
                start();
            }
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessage(mHandler.getWhat());
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    public void OnDestroy() {
        mLooping = false;
        cancel();
    }

    public static abstract class LoopHandler extends Handler {

        private WeakReference<Context> mWeakReference;

        private int mWhat;

        protected int getWhat() {
            return mWhat;
        }

        public LoopHandler(Context context, int what) {
            mWhat = what;
            mWeakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() != null) {
                onHandlerMessage(msg);
            }
        }

        /**
         * Package-private, so only subclasses in this package can implement it.
         */
        abstract void onHandlerMessage(Message msg);
    }
}
