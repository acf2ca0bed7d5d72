package com.prisarel.login;

/**
 * Subclass of BaseCommand that adds no members and inherits all its behaviour.
 */
public class PassiveGuard extends BaseCommand {
}
