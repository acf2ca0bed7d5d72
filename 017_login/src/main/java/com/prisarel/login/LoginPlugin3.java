/*
 * Subclass of FileEntryLoader that adds nothing; all behaviour is inherited unchanged.
 */
package com.prisarel.login;

public class LoginPlugin3 extends FileEntryLoader {
}
