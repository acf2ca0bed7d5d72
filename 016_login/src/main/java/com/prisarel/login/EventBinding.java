/*
 * Groups a value accessor, a named target and a payload into one record whose fields are set once,
 * at construction.
 */
package com.prisarel.login;

public class EventBinding {

    final ValueAccessor source;
    final NamedValue target;
    final Object payload;

    EventBinding(ValueAccessor source, NamedValue target, Object payload) {
        this.source = source;
        this.target = target;
        this.payload = payload;
    }

}
