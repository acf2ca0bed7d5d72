package com.prisarel.login;

public class SharedServerAccess {
    private static LoginPlugin8 sharedServer;
    private static SoftwareType registry;

    /**
     * Returns SharedServerRegistry.server, not the sharedServer field declared in this class.
     */
    public static LoginPlugin8 getSharedServer() {
        return SharedServerRegistry.server;
    }
}
