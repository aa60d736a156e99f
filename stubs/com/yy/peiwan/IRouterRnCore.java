// Part of the host-app stand-in: the host's page router for RN pages (implemented by the host).
package com.yy.peiwan;

public interface IRouterRnCore {
    void toUserBalance();

    void toUserCoupon();

    void toUserGains();

    void toOrderHistory();

    void toSkillManager();

    void toSetting();

    void toChatRoom();

    void toPersonal();

    void toGradeDesc();

    void toJoinPeiPei();
}
