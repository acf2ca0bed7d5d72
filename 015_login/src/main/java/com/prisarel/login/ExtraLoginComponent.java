/*
 * Declares a BaseCommand subclass with no members of its own, so all behavior comes from
 * BaseCommand.
 */
package com.prisarel.login;

public class ExtraLoginComponent extends BaseCommand {}
