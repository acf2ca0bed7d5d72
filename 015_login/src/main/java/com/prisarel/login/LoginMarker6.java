/*
 * Empty marker interface; implementing it adds no behavior or members.
 */
package com.prisarel.login;

public interface LoginMarker6 {
}
