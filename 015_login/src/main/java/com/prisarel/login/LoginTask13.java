package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask13 extends CommonTask {}
