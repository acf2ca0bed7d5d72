/*
 * Subclass of CommonTask whose only constructor passes the given Runnable to the parent
 * constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableLoginTask extends CommonTask {
	public RunnableLoginTask(Runnable runnable) {
		super(runnable);
	}
}
