package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds nothing; all behaviour is inherited from CommonTask.
 */
public class AuthTask2 extends CommonTask {}
