/*
 * Declares a public class that inherits everything from FileEntryLoader unchanged.
 */
package com.prisarel.login;

public class LoginAddon extends FileEntryLoader {
}
