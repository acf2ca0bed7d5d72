package com.prisarel.login;

import lombok.Getter;

public class LoaderHolder {

    @Getter
    private static PlayerRegistry instance;

    public static void setInstance(PlayerRegistry instance) {
        LoaderHolder.instance = instance;
    }
}
