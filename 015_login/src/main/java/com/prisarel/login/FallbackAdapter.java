package com.prisarel.login;

/**
 * Adds nothing to BaseCommand and inherits all of its behaviour.
 */
public class FallbackAdapter extends BaseCommand {
}
