/*
 * A marker interface that only extends BaseListener and declares no members of its own.
 */
package com.prisarel.login;

public interface HybridCommand extends BaseListener {}
