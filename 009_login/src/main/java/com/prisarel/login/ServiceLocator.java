package com.prisarel.login;

public class ServiceLocator {

    private static PlayerLoginHandler service;

    static {
        try {
            service = new TitleManager();
        } catch (ReflectiveOperationException ignored) {
        }
        try {
            if (service == null) {
                service = new ReflectiveTitleSender();
            }
        } catch (ReflectiveOperationException ignored) {
        }
        if (service == null) {
            service = new NoopTitleSender();
        }
    }

    static PlayerLoginHandler getService() {
        return service;
    }
}
