/*
 * Marker type that declares no members and takes its whole contract from ComponentSender.
 */
package com.prisarel.login;

public interface SessionHandler extends ComponentSender {}
