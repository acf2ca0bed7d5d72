package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Default Task.
 */
public class DefaultTask3 extends CommonTask {
}
