package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds nothing to CommonTask; all state and behaviour are inherited.
 */
public class LoginCommonTask extends CommonTask {
}
