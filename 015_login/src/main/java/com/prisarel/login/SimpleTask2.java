package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * CommonTask subclass with no members, inheriting everything unchanged.
 */
public class SimpleTask2
extends CommonTask {
}
