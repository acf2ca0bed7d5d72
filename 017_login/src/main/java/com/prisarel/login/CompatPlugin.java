/*
 * Adds no members of its own, so it behaves exactly as FileEntryLoader.
 */
package com.prisarel.login;

public class CompatPlugin extends FileEntryLoader {
}
