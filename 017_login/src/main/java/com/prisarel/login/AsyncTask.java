package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class AsyncTask extends CommonTask {

    public AsyncTask(Runnable codeToExecute) {
        super(codeToExecute);
    }
}
