/*
 * Passes the reporter, default storage and default and alternate login modes to BaseConfig.
 */
package com.prisarel.login;

public class LoginConfig extends BaseConfig {

    public LoginConfig(AuthEventReporter eventReporter) {
        super(eventReporter, AuthStorage.DEFAULT, LoginMode.DEFAULT_MODE, LoginMode.ALTERNATE_MODE);
    }
}
