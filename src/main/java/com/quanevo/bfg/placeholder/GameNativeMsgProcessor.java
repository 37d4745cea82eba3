package com.quanevo.bfg.placeholder;

/**
 * Hands messages from the Java side to the native game.
 */
public class GameNativeMsgProcessor {

    public void pushMessage(int msgId, String msg) {
        onMessage(msgId, msg);
    }

    public void pushMessage(int msgId) {
        // Without a text the message still carries an empty string, e.g. 8000 with "".
        pushMessage(msgId, "");
    }

    public static native void onMessage(int msgId, String msg);
}
