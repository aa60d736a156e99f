// Part of the host-app stand-in: a chat text message handed to the host's live SDK.
package com.garvato.core.message;

public class TextChatMessage {
    public final int type;
    public final long topSid;
    public final long subSid;
    public final int length;
    public final String text;

    public TextChatMessage(int type, long topSid, long subSid, int length, String text) {
        this.type = type;
        this.topSid = topSid;
        this.subSid = subSid;
        this.length = length;
        this.text = text;
    }
}
