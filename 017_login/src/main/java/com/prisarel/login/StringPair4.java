/*
 * Holds two strings, fixed at construction in package-visible final fields.
 */
package com.prisarel.login;

public class StringPair4 {
  final String first;
  final String second;

  public StringPair4(String first, String second) {
    this.first = first;
    this.second = second;
  }
}
