/*
 * CommonTask subclass with no members, so it has only the implicit no-argument constructor and the
 * parent's behaviour.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class SimpleLoginTask extends CommonTask {
}
