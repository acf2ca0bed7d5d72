/*
 * Holds one static TaskRunner. Lombok generates its static getter, which returns null until
 * setInstance replaces it.
 */
package com.prisarel.login;

import lombok.Getter;

public class PluginHolder {
    @Getter
    private static TaskRunner instance;
    public static void setInstance(TaskRunner instance) {
        PluginHolder.instance = instance;
    }
}
