/*
 * A concrete CommonTask subclass that adds no members of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class DefaultLoginTask extends CommonTask {
}
