/*
 * Holds one shared AccountManager behind a static getter and setter.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.Setter;

public class ServiceHolder {

    private static @Setter @Getter AccountManager instance;
}
