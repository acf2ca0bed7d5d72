/*
 * A PluginBoundListener bound to nLogin as its type argument, with no members of its own.
 */
package com.prisarel.login;

public class PluginModule4 extends PluginBoundListener<nLogin> {

}
