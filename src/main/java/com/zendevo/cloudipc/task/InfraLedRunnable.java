/*
 * Switches a camera's infrared LED mode through the native SDK and reports the result through a
 * Handler. run() holds a class-wide lock so only one instance changes LED settings at a time.
 * applyInfraLed maps the requested mode to one or two blocking native calls, builds a single
 * Message and posts it. msg.what holds the native error code. arg1 holds an operation type: 10134
 * for auto, 10131 for open, 10132 for close and 10136 for schedule. arg2 holds the mode's ordinal
 * for auto and schedule.
 */
package com.zendevo.cloudipc.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.model.InfraLedMode;
import com.zendevo.cloudipc.util.Logger;

public class InfraLedRunnable implements Runnable {
    /**
     * The camera's native SDK handle, passed unchanged to every native call.
     */
    private int handle;
    private InfraLedMode mode;
    private Handler handler = null;

    public InfraLedRunnable(int handle, InfraLedMode mode, Handler handler) {
        this.handle = handle;
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Locking on the class rather than the instance makes all InfraLedRunnable runs take
        // turns, even runs for different cameras.
        synchronized (InfraLedRunnable.class) {
            applyInfraLed();
        }
    }

    @SuppressLint("UseValueOf")
    private void applyInfraLed() {
        Integer mErrno;
        Message msg = Message.obtain();
        switch (mode) {
            case AUTO:
                Logger.info("InfraLedRunnable" , "SetInfraLedConfig AUTO begin");
                // The mode is sent as its enum ordinal, so the declaration order of InfraLedMode
                // is part of what the native call receives; reordering its constants changes the
                // value sent.
                mErrno = FosSdkJNI.SetInfraLedConfig(handle, 1500, InfraLedMode.AUTO.ordinal());
                Logger.info("InfraLedRunnable" , "SetInfraLedConfig AUTO end , result = "+mErrno);
                msg.what = mErrno;
                msg.arg1 = 10134;
                msg.arg2 = InfraLedMode.AUTO.ordinal();

                break;
            case OPEN:

                // Opening first switches the LED to manual mode. OpenInfraLed is called only if
                // that switch returns 0, and its code then replaces the first one in msg.what. If
                // the switch fails, its code is reported and the LED is not touched.
                Logger.info("InfraLedRunnable" , "SetInfraLedConfig MANUEL begin");
                mErrno = FosSdkJNI.SetInfraLedConfig(handle, 1500, InfraLedMode.MANUEL.ordinal());
                Logger.info("InfraLedRunnable" , "SetInfraLedConfig MANUEL end , result = "+mErrno);
                // arg2 stays at its obtained value for open and close; only auto and schedule set
                // it.
                msg.arg1 = 10131;
                if (mErrno == 0){
                    // a fresh Integer, the native call writes the result into it
                    mErrno = new Integer(-1);
                    Logger.info("InfraLedRunnable" , "OpenInfraLed begin");
                    FosSdkJNI.OpenInfraLed(handle, 1500, mErrno);
                    Logger.info("InfraLedRunnable" , "OpenInfraLed end , result =  "+mErrno);
                    msg.what = mErrno;
                }else{
                    msg.what = mErrno;
                }

                break;
            case CLOSE:

                // Works the same way as OPEN, calling CloseInfraLed after a successful switch to
                // manual mode.
                Logger.info("InfraLedRunnable" , "SetInfraLedConfig MANUEL begin");
                mErrno = FosSdkJNI.SetInfraLedConfig(handle, 1500, InfraLedMode.MANUEL.ordinal());
                Logger.info("InfraLedRunnable" , "SetInfraLedConfig MANUEL end , result = "+mErrno);
                msg.arg1 = 10132;
                if (mErrno == 0){
                    // a fresh Integer, the native call writes the result into it
                    mErrno = new Integer(-1);
                    Logger.info("InfraLedRunnable" , "CloseInfraLed begin");
                    FosSdkJNI.CloseInfraLed(handle, 1500, mErrno);
                    Logger.info("InfraLedRunnable" , "CloseInfraLed end , result =  "+mErrno);
                    msg.what = mErrno;
                }else{
                    msg.what = mErrno;
                }

                break;
            case SCHEDULE:
                Logger.info("InfraLedRunnable" , "SetInfraLedConfig SCHEDULE begin");
                mErrno = FosSdkJNI.SetInfraLedConfig(handle, 1500, InfraLedMode.SCHEDULE.ordinal());
                Logger.info("InfraLedRunnable" , "SetInfraLedConfig SCHEDULE end , result = "+mErrno);
                msg.what = mErrno;
                msg.arg1 = 10136;
                msg.arg2 = InfraLedMode.SCHEDULE.ordinal();

                break;
            // A mode without a case above still posts the message as obtained, with what and arg1
            // both 0.
            default:
                break;
        }
        sendMessage(msg);
    }

    /**
     * Drops the message when no handler was given.
     */
    private void sendMessage(Message msg) {
        if (handler != null && msg != null) {
            handler.sendMessage(msg);
        }

    }
}
