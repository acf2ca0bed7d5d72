/*
 * Contract for objects that expose an identifying string through getKey.
 */
package com.prisarel.login;

public interface NamedEntry {

    String getKey();

}
