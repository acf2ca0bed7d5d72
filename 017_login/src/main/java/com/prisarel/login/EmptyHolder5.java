package com.prisarel.login;

/**
 * Declares no members.
 */
class EmptyHolder5 {
}
