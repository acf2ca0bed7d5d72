/*
 * A FileEntryLoader subclass that adds no members of its own.
 */
package com.prisarel.login;

public class LoadedFileEntry extends FileEntryLoader {
}
