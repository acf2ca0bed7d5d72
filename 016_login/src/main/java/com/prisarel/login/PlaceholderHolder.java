package com.prisarel.login;

/**
 * Has no state or behaviour, and only this package can construct it.
 */
class PlaceholderHolder {
    PlaceholderHolder() {
    }
}
