/*
 * Marks config providers as a kind of BaseListener, adding no members.
 */
package com.prisarel.login;

public interface ConfigProvider extends BaseListener {
}
