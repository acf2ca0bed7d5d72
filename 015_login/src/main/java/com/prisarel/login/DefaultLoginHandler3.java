/*
 * Adds no members and behaves exactly as BaseCommand.
 */
package com.prisarel.login;

public class DefaultLoginHandler3 extends BaseCommand {
}
