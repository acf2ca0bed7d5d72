/*
 * Subclass of CommonTask that declares no members and takes all its behavior from the parent.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class ScheduledLoginTask extends CommonTask {
}
