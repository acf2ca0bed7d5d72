/*
 * A BaseCommand subclass that declares no fields, constructors or methods of its own.
 */
package com.prisarel.login;

public class SessionModule extends BaseCommand {}
