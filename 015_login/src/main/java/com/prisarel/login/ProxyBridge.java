/*
 * Adds nothing to BaseCommand, so it behaves exactly as BaseCommand does under another type name.
 */
package com.prisarel.login;

public class ProxyBridge extends BaseCommand {
}
