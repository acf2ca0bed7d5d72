/*
 * Declares no members of its own and relies on CommonTask throughout.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class ScheduledTask extends CommonTask {}
