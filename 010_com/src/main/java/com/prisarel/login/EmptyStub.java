package com.prisarel.login;

/**
 * Declares no fields or methods and carries no behaviour of its own.
 */
class EmptyStub {

}
