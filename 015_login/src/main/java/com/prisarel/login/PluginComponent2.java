/*
 * Interface that adds nothing to BaseListener; implementers take on only BaseListener's contract.
 */
package com.prisarel.login;

public interface PluginComponent2 extends BaseListener {}
