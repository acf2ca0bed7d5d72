/*
 * Marker interface that adds nothing to ObjectListener.
 */
package com.prisarel.login;

public interface LoginMarker2 extends ObjectListener {
}
