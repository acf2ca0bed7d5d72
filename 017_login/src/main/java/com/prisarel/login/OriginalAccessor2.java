/*
 * Returns PluginBase.original() as the requested type; a ClassCastException is thrown if the
 * implementer is not a PluginBase or the object does not match the class.
 */
package com.prisarel.login;

public interface OriginalAccessor2 {

    default <T> T getOriginalAs(Class<T> clazz) {
        return clazz.cast(((PluginBase) this).original());
    }
}
