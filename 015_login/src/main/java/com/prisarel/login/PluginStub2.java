/*
 * Subclass of PasswordHasher2 that declares no fields, constructors or methods of its own.
 */
package com.prisarel.login;

public class PluginStub2 extends PasswordHasher2 {
}
