package com.prisarel.login;

/**
 * Declares no members; all behaviour comes from AccountMigrator.
 */
public class DefaultLoginHandler extends AccountMigrator {
}
