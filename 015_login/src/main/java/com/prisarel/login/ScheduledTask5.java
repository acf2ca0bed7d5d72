/*
 * Empty subclass of CommonTask that adds no members or behavior of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class ScheduledTask5 extends CommonTask {

}
