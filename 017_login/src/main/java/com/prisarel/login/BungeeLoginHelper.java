/*
 * Empty subclass; all behaviour comes from AbstractLoginModule.
 */
package com.prisarel.login;

public class BungeeLoginHelper
extends AbstractLoginModule {
}
