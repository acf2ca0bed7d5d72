/*
 * Declares no members, so all construction and behaviour come from CommonTask.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class ExecutorTask extends CommonTask {}
