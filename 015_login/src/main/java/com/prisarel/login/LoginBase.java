/*
 * Subclass of ModuleBase that adds no members and inherits all its behaviour unchanged.
 */
package com.prisarel.login;

public class LoginBase extends ModuleBase {

}
