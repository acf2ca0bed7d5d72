/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package com.prisarel.login;

public interface ChannelListener {
}
