/*
 * Looks up configurable messages from ConfigStore.instance and fills positional placeholders with
 * supplied values. Each lookup key joins a fixed prefix, the label of a Labeled name and the first
 * entry of getKeys(), with getFallback() as the default value. formatMessage yields one string,
 * formatList a list, and getObject the raw stored value without substitution. The no-name variants
 * all pass MessageIds.KEY as the name. Implementers supply only getKeys and getFallback.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface MessageHost {

    /**
     * Same as formatMessage with MessageIds.KEY as the name.
     */
    default String format(Object... values) {
        return formatMessage(MessageIds.KEY, values);
    }

    /**
     * Same as getMessageList with MessageIds.KEY, so the caller gets a fresh mutable list.
     */
    default List<String> getMessages(Object... values) {
        return getMessageList(MessageIds.KEY, values);
    }

    default String formatMessage(Labeled name, Object... values) {
        // Only the first key is read, so an empty array from getKeys throws
        // ArrayIndexOutOfBoundsException here.
        String[] keys = getKeys();
        String key = keys[0];

        Object fallback = getFallback();
        ArgumentChecker.check(StringDecoder7.C("\u0501\u051a\u0529\u052a\u0519\u0520\u051f\u04db\u0520\u0522\u0524\u0520\u0535\u052d\u0536\u04e3\u053a\u0526\u0532\u053c\u052d\u04e9\u052d\u052c\u053a\u053b\u053d\u0543\u04f0\u0533\u0537\u04f3\u0542\u054a\u0542\u0543\u04f9\u04f9",
                (byte) 85, 67) + key, fallback);

        // A fallback that is not a String is swapped for generated text that embeds the key, so
        // the (String) cast in the lookup below cannot fail.
        if (!(fallback instanceof String)) {
            fallback = StringDecoder7.E("\u05b8\u0575\u0560\u057d\u0588\u0589\u0580\u0586\u0580\u053a\u0588\u0581\u0590\u0591\u0580\u0587\u0586\u055c\u0543\u05cb\u058b\u054d",
                    (byte) 85, 69) + key + StringDecoder7.D("\u04db", (byte) 85, 68);
        }

        String message = ConfigStore.instance.getString(StringDecoder7.B("\u0175\u016b\u0179\u0173", (byte) 85, 66)
                + name.getLabel() + StringDecoder7.B("\u0188", (byte) 85, 66) + key, (String) fallback);

        // Replace placeholders
        if (values.length > 0) {
            // Substitution runs in index order on the growing result, so if value 0 contains the
            // placeholder text for index 1, that text is also replaced when i reaches 1. A null
            // element throws NullPointerException from toString().
            for (int i = 0; i < values.length; i++) {
                message = message.replace(StringDecoder7.E("\u058c", (byte) 85, 69) + i
                        + StringDecoder7.A("\u01a6", (byte) 85, 65), values[i].toString());
            }
        }

        return message;
    }

    default List<String> formatAll(Object... values) {
        return formatList(MessageIds.KEY, values);
    }

    /**
     * List form of formatMessage: a fallback that is not a List becomes a one-element list holding
     * generated text with the key.
     */
    default List<String> formatList(Labeled name, Object... values) {
        String[] keys = getKeys();
        String key = keys[0];

        Object fallback = getFallback();
        ArgumentChecker.check(StringDecoder7.D("\u046b\u0484\u0493\u0494\u0483\u048a\u0489\u0445\u048a\u048c\u048e\u048a\u049f\u0497\u04a0\u044d\u04a4\u0490\u049c\u04a6\u0497\u0453\u0497\u0496\u04a4\u04a5\u04a7\u04ad\u045a\u049d\u04a1\u045d\u04ac\u04b4\u04ac\u04ad\u0463\u0463",
                (byte) 35, 68) + key, fallback);
        if (!(fallback instanceof List<?>)) {
            fallback = Collections.singletonList(StringDecoder7.C("\u04c5\u0482\u046d\u048a\u0495\u0496\u048d\u0493\u048d\u0447\u0495\u048e\u049d\u049e\u048d\u0494\u0493\u0469\u0450\u04d8\u0498\u045a",
                    (byte) 35, 67) + key + StringDecoder7.C("\u0445", (byte) 35, 67));
        }

        // The cast is unchecked, so the element types are not verified until the placeholder pass
        // reads them.
        List<String> messages = ConfigStore.instance.get(StringDecoder7.B("\u0111\u0107\u0115\u010f", (byte) 35, 66)
                + name.getLabel() + StringDecoder7.D("\u047d", (byte) 35, 68) + key, (List<String>) fallback);

        // Apply replacements on a copy; entries that are not strings fail here.
        try {
            if (values.length > 0) {
                // The copy keeps the store's list unchanged and lets replaceAll run even when the
                // fallback is an immutable singletonList. With no values, the looked-up list is
                // returned without copying.
                messages = new ArrayList<>(messages);
                messages.replaceAll(m -> fillPlaceholders(values, m));
            }
            return messages;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(StringDecoder7.A("\u0112\u012b\u013a\u013b\u012a\u0131\u0130\u00ec\u00f4",
                    (byte) 35, 65) + key
                    + StringDecoder7.C("\u0445\u043f\u0489\u0494\u0442\u0491\u0493\u0499\u0446\u0488\u0448\u047c\u049e\u049d\u0495\u049b\u0495\u047b\u0499\u04a4\u04a6\u0454",
                    (byte) 35, 67));
        }
    }

    default List<String> getMessageList(Labeled name, Object... values) {
        // Wraps the result in a new ArrayList, so callers can change it without touching the
        // stored list.
        return new ArrayList<String>(formatList(name, values));
    }


    // Obtain the message
    default Object getText() {
        return getObject(MessageIds.KEY);
    }

    // Obtain the message
    default Object getObject(Labeled name) {
        // Unlike the formatting methods, this returns the stored value of any type and does not
        // normalize the fallback.
        String[] keys = getKeys();
        String key = keys[0];
        Object value = getFallback();
        ArgumentChecker.check(StringDecoder7.C("\u040b\u0424\u0433\u0434\u0423\u042a\u0429\u03e5\u042a\u042c\u042e\u042a\u043f\u0437\u0440\u03ed\u0444\u0430\u043c\u0446\u0437\u03f3\u0437\u0436\u0444\u0445\u0447\u044d\u03fa\u043d\u0441\u03fd\u044c\u0454\u044c\u044d\u0403\u0403",
                (byte) 3, 67) + key, value);
        return ConfigStore.instance.get(StringDecoder7.B("\u00d1\u00c7\u00d5\u00cf", (byte) 3, 66)
                + name.getLabel() + StringDecoder7.E("\u051e", (byte) 3, 69) + key, value);
    }

    /**
     * Default value for every lookup; its runtime type decides whether the formatting methods keep
     * it or replace it.
     */
    Object getFallback();

    default Object passThrough(Object v) {
        // Returns its argument unchanged.
        return v;
    }

    String[] getKeys();

    /**
     * Applies the same sequential index-by-index replacement as formatMessage to a single list
     * entry.
     */
    private static String fillPlaceholders(Object[] values, String m) {
        for (int i = 0; i < values.length; i++) {
            m = m.replace(StringDecoder7.F("\u057f", (byte) 72, 70) + i
                    + StringDecoder7.F("\u0581", (byte) 72, 70), values[i].toString());
        }
        return m;
    }
}
