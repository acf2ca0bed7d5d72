/*
 * A CommonTask subclass with no members, created through CommonTask's no-argument constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class EmptyCommonTask extends CommonTask {
}
