/*
 * Declares EmptyHolder3, a package-private class that has no declared members.
 */
package com.prisarel.login;

class EmptyHolder3
{
}
