/*
 * Reads typed settings from the shared ConfigStore.instance on behalf of a config entry. Each
 * getter builds a lookup key by joining the entry's path, a separator string returned by
 * StringDecoder7 and one element of getRawValues, then asks the store for that type. Every default
 * method casts this to ConfigEntry, so an implementer that is not a ConfigEntry gets a
 * ClassCastException. The string and integer-list getters first pass the entry's raw default to
 * ArgumentChecker.check, then replace a default of the wrong type. The copy methods hand back
 * fresh ArrayList copies of the entry's lists.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface ConfigValueReader {

    String[] getRawValues();

    default short getShort() {
        // The index into getRawValues is a bit expression that includes the length of a
        // StringDecoder7 result, so the element it picks depends on that call, while getInt and
        // getLong index element 0 directly.
        String key = ((ConfigEntry) this).getPath() + StringDecoder7.F("\u0539", (byte) 30, 70)
                + ((ConfigEntry) this).getRawValues()[(3 ^ 0x46 ^ (0x6d ^ 0x25)) & (0x9c ^ 0x9b ^ (0x8e ^ 0x84)
                        ^ -StringDecoder7.C("\u042f", (byte) 30, 67).length())];
        return ConfigStore.instance.getShort(key);
    }

    default int getInt() {
        String key = ((ConfigEntry) this).getPath() + StringDecoder7.F("\u0544", (byte) 41, 70)
                + ((ConfigEntry) this).getRawValues()[0];
        return ConfigStore.instance.getInt(key);
    }

    default long getLong() {
        String key = ((ConfigEntry) this).getPath() + StringDecoder7.A("\u016a", (byte) 70, 65)
                + ((ConfigEntry) this).getRawValues()[0];
        return ConfigStore.instance.getLong(key);
    }

    default double getDouble() {
        String key = ((ConfigEntry) this).getPath() + StringDecoder7.A("\u0146", (byte) 52, 65)
                + ((ConfigEntry) this).getRawValues()[(119 + 115 - 103 + 90 ^ 150 + 31 - 54 + 64)
                        & (0xbc ^ 0x8e ^ (0x1b ^ 0x4b)
                                ^ -StringDecoder7.F("\u0510", (byte) 52, 70).length())];
        return ConfigStore.instance.getDouble(key);
    }

    default String getString() {
        String entryName = ((ConfigEntry) this).getRawValues()[(106 + 126 - 193 + 90 ^ 93 + 1 - -36 + 38)
                & (0x3d ^ 0xa ^ (0x8f ^ 0x91) ^ -StringDecoder7.C("\u041d", (byte) 24, 67).length())];
        String key = ((ConfigEntry) this).getPath() + StringDecoder7.A("\u010e", (byte) 24, 65) + entryName;
        // getRawValue supplies the default that getStringOr returns when the store holds nothing
        // under key.
        Object defaultValue = ((ConfigEntry) this).getRawValue();
        // The message passed to ArgumentChecker.check ends with the entry name, so the text it
        // receives identifies which entry is being read.
        ArgumentChecker.check(StringDecoder7.E("\u0527\u053a\u054a\u054b\u0541\u0547\u0541\u04fb\u0540\u0542\u0544\u0540\u0555\u054d\u0556\u0503\u055a\u0546\u0552\u055c\u054d\u0509\u054d\u054c\u055a\u055b\u055d\u0563\u0510\u0553\u0557\u0513\u0562\u056a\u0562\u0563\u0519\u0519",
                (byte) 24, 69) + entryName, defaultValue);
        // A default that is not a String, for example an Integer, is never cast; it is swapped for
        // a text built around the entry name, so the String cast below cannot fail.
        defaultValue = defaultValue instanceof String ? defaultValue
                : StringDecoder7.F("\u057b\u0538\u0523\u0540\u054b\u054c\u0543\u0549\u0543\u04fd\u0551\u0544\u0554\u0555\u054b\u0551\u054b\u051f\u0506\u058e\u054e\u0510",
                        (byte) 24, 70) + entryName + StringDecoder7.D("\u0424", (byte) 24, 68);
        return ConfigStore.instance.getStringOr(key, (String) defaultValue);
    }

    default List<String> copyStringList() {
        // A new ArrayList is built from the entry's list, so callers can change the result without
        // touching the source; a null list makes the constructor throw NullPointerException.
        return new ArrayList<>(((ConfigEntry) this).getStringListCopy());
    }

    default List<Integer> copyIntegerList() {
        return new ArrayList<>(((ConfigEntry) this).getIntegerList());
    }

    default List<?> copyObjectList() {
        return new ArrayList<>(((ConfigEntry) this).getListCopy());
    }

    default List<Integer> getIntegerList() {
        String entryName = ((ConfigEntry) this).getRawValues()[0];
        String key = ((ConfigEntry) this).getPath() + StringDecoder7.B("\u00f8", (byte) 13, 66) + entryName;
        Object defaultValue = ((ConfigEntry) this).getRawValue();
        ArgumentChecker.check(StringDecoder7.E("\u051c\u052f\u053f\u0540\u0536\u053c\u0536\u04f0\u0535\u0537\u0539\u0535\u054a\u0542\u054b\u04f8\u054f\u053b\u0547\u0551\u0542\u04fe\u0542\u0541\u054f\u0550\u0552\u0558\u0505\u0548\u054c\u0508\u0557\u055f\u0557\u0558\u050e\u050e",
                (byte) 13, 69) + entryName, defaultValue);
        // Any default that is not a List falls back to an empty list; a List default is cast
        // unchecked, so its elements are not verified to be Integers here.
        defaultValue = defaultValue instanceof List ? defaultValue : Collections.emptyList();
        return ConfigStore.instance.getListOr(key, (List<Integer>) defaultValue);
    }

    default Object passThrough(Object object) {
        return object;
    }

}
