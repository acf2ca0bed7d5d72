/*
 * Concrete subclass of CommonTask that adds no fields or methods and inherits all behavior.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class BasicTask extends CommonTask {
}
