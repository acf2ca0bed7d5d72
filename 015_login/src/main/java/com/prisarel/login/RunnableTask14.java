package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds nothing to CommonTask; it only passes the runnable up.
 */
public class RunnableTask14 extends CommonTask {

	public RunnableTask14(Runnable runnable) {
		super(runnable);
	}
}
