package com.prisarel.login;

public class ServiceHolder {

    private static CommandSourceAdapter service;

    public static void setService(CommandSourceAdapter service) {
        ServiceHolder.service = service;
    }

    public static CommandSourceAdapter getService() {
        return service;
    }

}
