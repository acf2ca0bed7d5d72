/*
 * Contract for objects that can report a name through getName.
 */
package com.prisarel.login;

public interface Identifiable {

    String getName();
}
