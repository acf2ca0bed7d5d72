package com.prisarel.login;

/**
 * Package-private with no members, so only classes in com.prisarel.login can name it.
 */
class EmptyHolder4 {
}
