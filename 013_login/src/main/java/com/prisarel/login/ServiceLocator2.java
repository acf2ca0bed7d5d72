/*
 * Picks one ServiceApi once at class initialization: PrimaryService, else SecondaryService if that
 * constructor throws, else NoopService.
 */
package com.prisarel.login;

public class ServiceLocator2 {

    private static ServiceApi instance;

    static {
        try {
            instance = new PrimaryService();
        } catch (Throwable ignored) {
            try {
                instance = new SecondaryService();
            } catch (Throwable ignored1) {
                instance = new NoopService();
            }
        }
    }

    static ServiceApi getInstance() {
        return instance;
    }
}
