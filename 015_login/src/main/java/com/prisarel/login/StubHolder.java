package com.prisarel.login;

/**
 * Has no members; it exists only as a type.
 */
class StubHolder {
}
