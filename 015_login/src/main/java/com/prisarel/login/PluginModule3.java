/*
 * Adds no members to ObjectListener; implementers need only satisfy that interface.
 */
package com.prisarel.login;

public interface PluginModule3 extends ObjectListener {
}
