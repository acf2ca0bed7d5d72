/*
 * Empty CommonTask subclass whose implicit constructor calls CommonTask's no-argument constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class DefaultTask2 extends CommonTask {
}
