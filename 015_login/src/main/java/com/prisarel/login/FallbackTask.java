package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds nothing to CommonTask; all behaviour is inherited unchanged.
 */
public class FallbackTask extends CommonTask {
}
