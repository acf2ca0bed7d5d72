/*
 * Contract for any type that can report a name as a String.
 */
package com.prisarel.login;

public interface NameProvider2 {

  String getName();
}
