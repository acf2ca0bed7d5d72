package com.prisarel.login;

/**
 * No public methods defined.
 */
class EmptyStub {}
