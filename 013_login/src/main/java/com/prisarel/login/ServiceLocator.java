package com.prisarel.login;

public class ServiceLocator {

    private static CommandManager2 service;

    public static void setService(CommandManager2 commandManager2) {
        service = commandManager2;
    }
    public static CommandManager2 getService() {
        return service;
    }
}
