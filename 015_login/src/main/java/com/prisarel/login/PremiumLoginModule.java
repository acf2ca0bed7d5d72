/*
 * Premium-account module, passing its id and premium and offline modes upward.
 */
package com.prisarel.login;

public class PremiumLoginModule extends ModuleBase {

    public PremiumLoginModule(nLogin nLogin) {
        super(nLogin, ModuleId.PREMIUM_MODULE, AccountMode.PREMIUM, AccountMode.OFFLINE);
    }

}
