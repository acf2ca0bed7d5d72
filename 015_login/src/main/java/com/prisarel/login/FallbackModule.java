/*
 * Declares a BaseCommand subtype that adds nothing of its own.
 */
package com.prisarel.login;

public class FallbackModule extends BaseCommand {
}
