/*
 * Subclasses CommonTask without adding members, so all behavior comes from CommonTask.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask15 extends CommonTask {
}
