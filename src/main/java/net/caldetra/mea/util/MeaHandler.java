/*
 * A Handler that can be paused. While paused, arriving messages are copied onto a stack instead of
 * being dispatched, and resumeHandler re-sends them ahead of other queued work.
 */
package net.caldetra.mea.util;

import android.os.Handler;
import android.os.Message;

import java.util.Stack;

public class MeaHandler extends Handler {

    private static final String TAG = "MeaHandler";

    private boolean isPausing;

    private Stack mMsgStack = new Stack<>();

    public void pauseHandler() {
        isPausing = true;
    }

    public void resumeHandler() {
        isPausing = false;

        while(!mMsgStack.isEmpty()) {
            Message msg = (Message) mMsgStack.pop();
            // Popping and sending each message to the front restores the original order. For
            // example, A, B, C are stacked, popped as C, B, A, and the queue ends as A, B, C.
            sendMessageAtFrontOfQueue(msg);
        }
    }

    public boolean isPaused() {
        return isPausing;
    }

    @Override
    public void handleMessage(Message msg) {
        if(isPausing) {
            mMsgStack.push(Message.obtain(msg));

        } else {
            super.handleMessage(msg);
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        if(isPausing) {
            // Message.obtain copies the message because the Looper recycles the original once
            // dispatch returns.
            mMsgStack.push(Message.obtain(msg));

        } else {
            super.dispatchMessage(msg);
        }
    }
}
