/*
 * Adds no members to FileEntryLoader; subclasses inherit its behaviour unchanged.
 */
package com.prisarel.login;

public class PluginTaskBase extends FileEntryLoader {
}
