/*
 * FileEntryLoader subclass that adds no members and inherits all its behaviour.
 */
package com.prisarel.login;

public class ProtectionBridge extends FileEntryLoader {
}
