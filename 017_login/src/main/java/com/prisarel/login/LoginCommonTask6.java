package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Common task wrapper.
 */
public class LoginCommonTask6 extends CommonTask {
}
