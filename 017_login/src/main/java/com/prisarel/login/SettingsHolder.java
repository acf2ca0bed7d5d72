/*
 * A non-abstract FileEntryLoader that adds no members of its own.
 */
package com.prisarel.login;

public class SettingsHolder extends FileEntryLoader {
}
