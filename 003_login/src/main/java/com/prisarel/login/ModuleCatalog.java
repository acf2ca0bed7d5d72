/*
 * Holds one static ModuleRegistry; Lombok's static getter returns null until setInstance runs.
 */
package com.prisarel.login;

import lombok.Getter;

public class ModuleCatalog {

    @Getter
    private static ModuleRegistry instance;

    public static void setInstance(ModuleRegistry instance) {
        ModuleCatalog.instance = instance;
    }
}
