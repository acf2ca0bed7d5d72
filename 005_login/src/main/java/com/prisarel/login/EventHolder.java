/*
 * Bundles a handler, its settings and a target object; only same-package code can construct one.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class EventHolder {
    final ValueWrapper handler;
    final StatefulEntry settings;
    final Object target;
}
