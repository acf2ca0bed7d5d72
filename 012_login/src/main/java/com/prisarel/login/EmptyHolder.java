/*
 * Package-private class with no members, holding neither state nor behaviour.
 */
package com.prisarel.login;

class EmptyHolder {
}
