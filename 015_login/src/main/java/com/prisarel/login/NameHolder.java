/*
 * Holds a single private name field and has no accessors or other members.
 */
package com.prisarel.login;

public class NameHolder {
   private String name;
}
