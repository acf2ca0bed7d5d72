/*
 * Binds AbstractLoginHandler to an account using LoginContext.decryptKeyLong and
 * MessageKey2.LOGIN_SETTING.
 */
package com.prisarel.login;

public class LoginSettingEntry extends AbstractLoginHandler {

    public LoginSettingEntry(AccountData2 account) {
        super(account, LoginContext.decryptKeyLong, MessageKey2.LOGIN_SETTING);
    }

}
