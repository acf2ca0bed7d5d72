package com.prisarel.login;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Typed accessors for a value keyed by the implementing class name and its key parts.
 */
public interface ConfigValue {

    /**
     * Return the short value for this key.
     */
    default short shortKey() {
        return ChatUtil.controller.getShort(getTypeName()
                + u3c3u3bfu3b8u3b1u3c3u3c2u3b6u3c8u3b6u3c3u3c8u3beu3b5u3bf.E("", (byte) 13, 69)
                + rawParts()[13 & (13
                ^ -u3b4u3bau3b1u3a8u3b2u3c2u3a8u3b4u394u39bu3a0u3b4u3c1u3b1.A("", (byte) 13, 65).length())]);
    }

    /**
     * Copy of the integer list for this key.
     */
    default List<Integer> intValues() {
        return new ArrayList<>(intList());
    }

    /**
     * Key parts for this value.
     */
    String[] rawParts();

    /**
     * Return the string list for this config entry.
     */
    default List<String> stringValues() {
        String s = rawParts()[u3c3u394u3c3u39bu3c1u39bu3a0u3b2u3b5u3c4.A("", (byte) 93, 65).length()
                & ~u3bcu3a9u393u3a3u393u3b3u393u3c3u39bu3bdu3bcu3b4.E("", (byte) 93, 69).length()];
        String s1 = getTypeName() + u393u394u3bdu3b5u3a9u3a6u39bu3beu3a6u3b7u3c4u3b4.D("", (byte) 93, 68) + s;
        Object o = rawValue();
        LogSink.debug(u3beu3c7u3c4u3c8u3c1u3a0u3a6u3b1u3b5u3c0u3a0u3b4u3b8u3a8.B("", (byte) 93, 66) + s, o);
        if (!(o instanceof List)) {
            o = Collections.singletonList(u394u3a9u393u3b1u3c2u3c4u3a3u3b8u3c1.F("", (byte) 93, 70) + s
                    + u3c6u3beu3c0u3bcu393u3c6u3b4u3a9u3a0u394u3c2u3b6.C("", (byte) 93, 67));
        }
        return ChatUtil.controller.getStringList(s1, (List<String>) o);
    }

    /**
     * Return the boolean value for this key.
     */
    default boolean hasEntry() {
        return ChatUtil.controller.getBoolean(getTypeName()
                + u3c6u3bbu3b4u3c0u3a8u3a0u393u3a0u3a0u3c0u3b1u3c5u3a3u3bfu3c4.E("", (byte) 68, 69)
                + rawParts()[37 & (37
                ^ -u3bdu3a8u3a9u3c3u3a6u3bfu3c5u3c0u3b2u3beu3a3u3b5u39bu3b5u3ba.C("", (byte) 68, 67).length())]);
    }

    /**
     * Key prefix: the simple name of the implementing class.
     */
    default String getTypeName() {
        return getClass().getSimpleName();
    }

    /**
     * Return the int list for this key, falling back to an empty list.
     */
    default List<Integer> intList() {
        String s = rawParts()[0];
        String s1 = getTypeName() + u3c4u3a0u3c4u3a6u3c7u3a0u3b4u3b9u3b5u3beu3c4.E("", (byte) 6, 69) + s;
        Object o = rawValue();
        LogSink.debug(u3c0u3b7u3bau3b7u3c4u3a3u3c0u3b4u3b9.E("", (byte) 6, 69) + s, o);
        if (!(o instanceof List)) {
            o = Collections.emptyList();
        }
        return ChatUtil.controller.getIntegerList(s1, (List<Integer>) o);
    }

    /**
     * Copy of the arbitrary object list for this key.
     */
    default List<?> objectList() {
        return new ArrayList<>(listValues());
    }

    /**
     * Returns the argument unchanged.
     */
    default Object passThrough(Object o) {
        return o;
    }

    /**
     * Return the long value assigned to this key.
     */
    default long longValue() {
        return ChatUtil.controller.getLong(getTypeName()
                + u393u394u3bdu3b5u3a9u3a6u39bu3beu3a6u3b7u3c4u3b4.A("", (byte) 30, 65)
                + rawParts()[0]);
    }

    /**
     * Copy of the string list contents.
     */
    default List<String> stringCopy() {
        return new ArrayList<>(stringValues());
    }

    /**
     * Return the generic list for this key, falling back to an empty list.
     */
    default List<?> listValues() {
        String s = rawParts()[0];
        String s1 = getTypeName() + u3c6u39bu3c5u3bbu3b2u3c4u3c3u3c8u3b3u3c7u3bau3c8u394u3bfu3c4.E("", (byte) 74, 69) + s;
        Object o = rawValue();
        LogSink.debug(u3c7u3c0u3c1u3a8u3bcu3c9u3c0u3c0u3b7u3bb.C("", (byte) 74, 67) + s, o);
        if (!(o instanceof List)) {
            o = Collections.emptyList();
        }
        return ChatUtil.controller.getList(s1, (List<?>) o);
    }

    /**
     * Return the single string value for this key.
     */
    default String stringValue() {
        String s = rawParts()[41 & (41
                ^ -u3c7u3bau3a6u3c4u3c9u3b2u3c5u3b3u3c6u3a6u3c5u394u3b5u3c0.C("", (byte) 98, 67).length())];
        String s1 = getTypeName() + u3c7u3bau3a6u3c4u3c9u3b2u3c5u3b3u3c6u3a6u3c5u394u3b5u3c0.E("", (byte) 98, 69) + s;
        Object o = rawValue();
        LogSink.debug(u3c3u3bfu3b8u3b1u3c3u3c2u3b6u3c8u3b6u3c3u3c8u3beu3b5u3bf.E("", (byte) 98, 69) + s, o);
        if (!(o instanceof String)) {
            o = u3c3u394u3c3u39bu3c1u39bu3a0u3b2u3b5u3c4.C("", (byte) 98, 67) + s
                    + u3c1u3bau3c7u3a9u3c6u3c3u3c9u3c5.B("", (byte) 98, 66);
        }
        return ChatUtil.controller.getString(s1, (String) o);
    }

    /**
     * Default value for this key.
     */
    Object rawValue();
}
