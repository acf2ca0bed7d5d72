/*
 * Subclasses CommonTask without adding members, keeping its inherited behavior unchanged.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class DefaultTask extends CommonTask {
}
