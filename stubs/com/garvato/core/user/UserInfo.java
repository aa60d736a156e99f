// Part of the host-app stand-in: a user's profile as the host's user core caches it.
package com.garvato.core.user;

public class UserInfo {
    public long userId;
    public long yyId;
    public String nickName;
    public String signature;
    public Gender gender;
    public int iconIndex;
    public String iconUrl;
    public String iconUrl_100_100;
    public String iconUrl_144_144;
    public String iconUrl_640_640;
    public int credits;
    public int flowerNum;
    public int birthday;
    public int area;
    public int province;
    public int city;
    public String description;
    public long updateTime;
    public OnlineDevice onlineDevice;
    public String reserve1;

    public enum OnlineDevice {
        Mobile
    }
}
