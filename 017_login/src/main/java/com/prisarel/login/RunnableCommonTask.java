package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Only forwards the runnable to CommonTask.
 */
public class RunnableCommonTask extends CommonTask {

	/**
	 * Constructs new {@link CommonTask} instance with the given runnable.
	 * 
	 * @param runnable the supplied runnable
	 */
	public RunnableCommonTask(Runnable runnable) {
		super(runnable);
	}

}
