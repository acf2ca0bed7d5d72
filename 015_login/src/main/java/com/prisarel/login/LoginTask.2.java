package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds nothing to CommonTask; it exists only as a separate type.
 */
public class LoginTask extends CommonTask {
}
