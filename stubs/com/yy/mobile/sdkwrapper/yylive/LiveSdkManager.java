// Part of the host-app stand-in: the host's live SDK manager (current channel ids; records sent chat messages).
package com.yy.mobile.sdkwrapper.yylive;

import com.garvato.core.message.TextChatMessage;

import java.util.ArrayList;
import java.util.List;

public class LiveSdkManager {
    private static final LiveSdkManager INSTANCE = new LiveSdkManager();
    public static final Companion Companion = new Companion();

    private volatile long sid;
    private volatile long subSid;
    private final List<TextChatMessage> sentMessages = new ArrayList<>();

    public long getSid() {
        return sid;
    }

    public long getSubSid() {
        return subSid;
    }

    /** Host side: the channel the user is in. */
    public void setChannel(long sid, long subSid) {
        this.sid = sid;
        this.subSid = subSid;
    }

    /** Records the message, then runs the callback (may be null). */
    public void sendMessage(TextChatMessage message, Runnable callback) {
        synchronized (sentMessages) {
            sentMessages.add(message);
        }
        if (callback != null) {
            callback.run();
        }
    }

    /** Host side: the messages sent so far. */
    public List<TextChatMessage> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }

    public static final class Companion {
        public LiveSdkManager getInstance() {
            return INSTANCE;
        }
    }
}
