// Part of the host-app stand-in: the host auth core's event client (fired through ICoreManagerBase.notifyClients).
package com.garvato.core.auth;

import com.garvato.core.CoreError;
import com.yy.mobile.bizmodel.login.LoginStateType;
import com.yy.mobile.bizmodel.login.ThirdType;

import java.util.List;

public interface IAuthClient {
    void onLoginStateChange(LoginStateType state);

    void onLoginSucceed(long uid);

    void onLoginFail(CoreError error, ThirdType thirdType);

    void onRefreshPicCode(boolean b, String s, int i, String s1, boolean b1);

    void onDynamicToken(DynamicAuth dynamicAuth);

    void onDynamicTokenErr(CoreError error);

    void onCheckMobileRegister(boolean b, int i, String s);

    void onSmsUpNotReceived();

    void onSmsCodeDown(int i, int i1, String s, DynamicAuth dynamicAuth, boolean b);

    void onVerifySmsCode(boolean b, int i, String s);

    void onLoginAccountOnAnonymous(boolean b);

    void onLoginFailSessionEnd(CoreError error);

    void onLoginSucceedFrom(long uid, String from);

    void onLoginAccountChanged(long oldUid, long newUid);

    void onRequestAllAccounts(List<AccountInfo> accounts, CoreError error);

    void onLogout();

    void onKickOff(byte[] reason, int code);
}
