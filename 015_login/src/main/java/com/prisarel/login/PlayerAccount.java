/*
 * Subclass of ModuleBase that adds no fields or methods of its own.
 */
package com.prisarel.login;

public class PlayerAccount extends ModuleBase {
}
