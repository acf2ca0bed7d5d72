/*
 * Adds nothing to CommonTask; it is a separate type with identical behaviour.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class DelayedTask extends CommonTask {
}
