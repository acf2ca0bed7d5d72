package com.prisarel.login;

/**
 * Declares no members; it exists only as a type in this package.
 */
class EmptyHolder6 {}
