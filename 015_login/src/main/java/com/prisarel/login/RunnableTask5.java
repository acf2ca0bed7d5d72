/*
 * Wraps a Runnable in a CommonTask by passing it to the parent constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask5 extends CommonTask {
	public RunnableTask5(Runnable runnable) {
		super(runnable);
	}
}
