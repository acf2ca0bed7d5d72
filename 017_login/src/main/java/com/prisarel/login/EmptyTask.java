package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Relies on CommonTask having an accessible no-argument constructor.
 */
public class EmptyTask extends CommonTask {
}
