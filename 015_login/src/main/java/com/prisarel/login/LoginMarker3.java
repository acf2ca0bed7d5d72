/*
 * Empty marker interface; implementers inherit only what BaseListener declares.
 */
package com.prisarel.login;

public interface LoginMarker3 extends BaseListener {
}
