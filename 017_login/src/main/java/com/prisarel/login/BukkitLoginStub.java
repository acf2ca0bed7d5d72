/*
 * Declares a class that adds nothing to FileEntryLoader and inherits all of its behavior.
 */
package com.prisarel.login;

public class BukkitLoginStub extends FileEntryLoader {
}
