package com.prisarel.login;

/**
 * Adds nothing to BaseCommand; all behavior comes from the superclass.
 */
public class PlayerTask extends BaseCommand {
}
