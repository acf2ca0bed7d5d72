/*
 * Holds an owner count, a target config accessor and an arbitrary payload in final fields, set
 * only through the package-private constructor.
 */
package com.prisarel.login;

public class EventEnvelope {

    final ConfigValueAccessor target;

    final LabeledCount owner;

    final Object payload;

    EventEnvelope(LabeledCount owner, ConfigValueAccessor target, Object payload) {
        this.owner = owner;
        this.target = target;
        this.payload = payload;
    }
}
