/*
 * Marker subclass of CommonTask that adds no members or behaviour.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class SimpleTask extends CommonTask {}
