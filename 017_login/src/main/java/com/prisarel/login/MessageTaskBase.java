/*
 * FileEntryLoader subtype that declares no members of its own.
 */
package com.prisarel.login;

public class MessageTaskBase extends FileEntryLoader {
}
