package com.prisarel.login;

/**
 * Package-private and empty, so it has only the implicit constructor.
 */
class UnusedStub {
}
