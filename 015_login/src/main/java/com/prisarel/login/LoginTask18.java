/*
 * Task that inherits all of its behavior from CommonTask and adds nothing.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask18 extends CommonTask {
}
