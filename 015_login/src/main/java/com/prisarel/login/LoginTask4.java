/*
 * Gives CommonTask a subtype in this package, with no added members.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask4 extends CommonTask {
}
