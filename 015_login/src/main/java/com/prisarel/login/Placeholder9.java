package com.prisarel.login;

/**
 * No members; package-private, so visible only inside com.prisarel.login.
 */
class Placeholder9 {
}
