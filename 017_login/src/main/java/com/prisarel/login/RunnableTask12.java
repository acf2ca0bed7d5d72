/*
 * Wraps a Runnable as a CommonTask by handing it to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask12 extends CommonTask {

	public RunnableTask12(Runnable runnable) {
		super(runnable);
	}
}
