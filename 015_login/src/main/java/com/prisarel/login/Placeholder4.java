/*
 * Package-private class with no members.
 */
package com.prisarel.login;

class Placeholder4 {}
