/*
 * CommonTask that wraps a Runnable and hands it straight to the parent constructor, adding
 * nothing.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask7 extends CommonTask {

	public RunnableTask7(Runnable runnable) {
		super(runnable);
	}
}
