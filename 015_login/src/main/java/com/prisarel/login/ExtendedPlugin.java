/*
 * Interface adding no members to BaseListener, only a distinct type.
 */
package com.prisarel.login;

public interface ExtendedPlugin extends BaseListener {
}
