package com.prisarel.login;

import lombok.Generated;

public class PluginInstanceHolder {

    private static PlayerRegistry instance;

    public static void setInstance(PlayerRegistry self) {
        instance = self;
    }

    @Generated
    public static PlayerRegistry getInstance() {
        return instance;
    }


}
