/*
 * An empty subclass that inherits all its behaviour from FileEntryLoader.
 */
package com.prisarel.login;

public class CoreLoginExtension extends FileEntryLoader {
}
