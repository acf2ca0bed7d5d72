/*
 * Subclass of CommonTask that adds no members and inherits everything.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class DefaultLoginTask extends CommonTask {
}
