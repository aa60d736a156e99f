// Part of the host-app stand-in: a chat text in the current channel.
package com.garvato.core.basechannel;

public class SessOnText {
    public long sid;
    public long uid;
    public String nick;
    public String text;
}
