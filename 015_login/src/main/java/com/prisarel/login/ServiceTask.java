package com.prisarel.login;

public class ServiceTask extends BaseCommand {

    /**
     * Binds the command to LoginConstants3.SERVICE; the sibling task classes differ only in this
     * constant.
     */
    public ServiceTask(nLogin login) {
        super(login, LoginConstants3.SERVICE);
    }

}
