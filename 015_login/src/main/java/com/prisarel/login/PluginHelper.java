/*
 * Declares no fields or methods, so it is only an empty class.
 */
package com.prisarel.login;

public class PluginHelper {
}
