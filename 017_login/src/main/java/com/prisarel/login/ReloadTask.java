/*
 * CommonTask subtype with no members of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class ReloadTask extends CommonTask {
}
