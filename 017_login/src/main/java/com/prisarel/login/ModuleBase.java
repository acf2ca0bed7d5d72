/*
 * Subclass of AbstractLoginModule that adds no members, inheriting all its behaviour.
 */
package com.prisarel.login;

public class ModuleBase extends AbstractLoginModule {}
