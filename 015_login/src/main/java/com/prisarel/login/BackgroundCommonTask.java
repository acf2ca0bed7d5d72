/*
 * Adds nothing to CommonTask; it only gives that base a separate subtype.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class BackgroundCommonTask extends CommonTask {
}
