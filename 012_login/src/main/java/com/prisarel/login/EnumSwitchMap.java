/*
 * Empty package-private class that declares no fields or methods.
 */
package com.prisarel.login;

class EnumSwitchMap {
}
