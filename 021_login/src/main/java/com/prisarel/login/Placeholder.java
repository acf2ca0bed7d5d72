package com.prisarel.login;

/**
 * Declares no members, so it holds no state and no behaviour.
 */
class Placeholder {
}
