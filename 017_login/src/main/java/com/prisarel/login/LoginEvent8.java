/*
 * Adds no members and behaves exactly as FileEntryLoader.
 */
package com.prisarel.login;

public class LoginEvent8 extends FileEntryLoader {
}
