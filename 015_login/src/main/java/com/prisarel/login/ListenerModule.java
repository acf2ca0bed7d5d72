/*
 * Marker interface that adds no members beyond those of BaseListener.
 */
package com.prisarel.login;

public interface ListenerModule extends BaseListener {

}
