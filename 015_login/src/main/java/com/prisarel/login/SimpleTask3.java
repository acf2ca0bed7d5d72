/*
 * CommonTask subclass with only the implicit no-argument constructor, so CommonTask must provide
 * an accessible one.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class SimpleTask3 extends CommonTask {
}
