/*
 * Wraps a Runnable as a CommonTask by passing it unchanged to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask42 extends CommonTask {
	 public RunnableTask42(Runnable runnable) {
	     super(runnable);
	 }
}
