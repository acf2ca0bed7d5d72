package com.prisarel.login;

/**
 * Package-private and memberless, so only code in com.prisarel.login can reference it.
 */
class AuthStateSwitchMap {

}
