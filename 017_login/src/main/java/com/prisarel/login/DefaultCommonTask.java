/*
 * A CommonTask created through the superclass's no-argument constructor, with no behaviour of its
 * own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class DefaultCommonTask extends CommonTask {

	public DefaultCommonTask() {
		super();
	}

}
