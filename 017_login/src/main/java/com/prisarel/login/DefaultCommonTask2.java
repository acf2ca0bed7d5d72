/*
 * A CommonTask subclass that adds nothing and inherits all behaviour.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class DefaultCommonTask2 extends CommonTask {

}
