/*
 * A CommonTask subtype that adds no fields, constructors or methods.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class EmptyTask2 extends CommonTask {
}
