/*
 * Subclasses CommonTask without adding members, so it inherits all of its behaviour.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class CommonLoginTask extends CommonTask {
}
