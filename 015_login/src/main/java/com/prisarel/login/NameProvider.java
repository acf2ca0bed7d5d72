/*
 * Contract for any object that can report a name as a String.
 */
package com.prisarel.login;

public interface NameProvider {
   String getName();
}
