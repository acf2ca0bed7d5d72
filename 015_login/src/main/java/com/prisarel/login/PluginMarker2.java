/*
 * Marker interface that only adds BaseListener's contract and declares no members.
 */
package com.prisarel.login;

public interface PluginMarker2 extends BaseListener {
}
