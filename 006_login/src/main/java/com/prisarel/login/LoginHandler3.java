package com.prisarel.login;

public class LoginHandler3 extends AbstractAccessRule {

    public LoginHandler3(BuildInfo buildInfo) {
        super(buildInfo, AccountManager.defaultRule, Messages.ruleMessage);
    }

}
