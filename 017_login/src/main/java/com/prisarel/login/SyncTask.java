/*
 * Declares a task type with no members of its own; all behaviour comes from CommonTask.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class SyncTask extends CommonTask {

}
