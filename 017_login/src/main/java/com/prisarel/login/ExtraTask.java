/*
 * A FileEntryLoader subclass adding no members; all behavior is inherited.
 */
package com.prisarel.login;

public class ExtraTask extends FileEntryLoader {
}
