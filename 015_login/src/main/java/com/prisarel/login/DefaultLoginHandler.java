/*
 * A concrete module type that adds nothing to what ModuleBase provides.
 */
package com.prisarel.login;

public class DefaultLoginHandler extends ModuleBase {
}
