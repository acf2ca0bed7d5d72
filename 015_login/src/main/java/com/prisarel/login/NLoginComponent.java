/*
 * Specializes PluginBoundListener for nLogin without adding any members of its own.
 */
package com.prisarel.login;

public class NLoginComponent extends PluginBoundListener<nLogin> {
}
