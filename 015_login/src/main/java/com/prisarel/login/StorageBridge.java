/*
 * Adapts the FileStore interface to ConfigSection objects and the YAML serializer, so callers pass
 * configs around as plain objects. The data folder comes from the delegate's host. Loading and
 * saving go through the registry's YAML serializer, and reads and writes go to the unwrapped
 * section. The static block fills bitConstants before deriving the two flags that contains chooses
 * between.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps no state of its own. Every call goes through delegate, and a config object is always cast
 * to ConfigSection.
 */
class StorageBridge implements FileStore {

    static int matchedFlag;
    static int unmatchedFlag;
    static int[] bitConstants;
    static {
        // initConstants has to run first, because the next lines read bitConstants and a null
        // array would throw NullPointerException.
        initConstants();
        // Integer.reverse moves the single set bit of MIN_VALUE, bit 31, down to bit 0, so
        // matchedFlag is 1.
        matchedFlag = Integer.reverse(Integer.MIN_VALUE);
        // Rotates bitConstants[0] right by bitConstants[1]; Java masks shift distances to five
        // bits, so the negative left shift supplies the bits that wrap around.
        unmatchedFlag = bitConstants[0] >>> bitConstants[1]
                | bitConstants[0] << -bitConstants[1];
    }

    /**
     * Supplies the host whose data folder getFile returns.
     */
    final ProxyPlatform delegate;

    StorageBridge(ProxyPlatform delegate) {
        this.delegate = delegate;
    }

    @Override
    public File getFile() {
        return delegate.host.getDataFolder();
    }

    @Override
    public boolean contains(Object config, String path) {
        int flag;
        // With null as the default, a null result is taken to mean the path is absent.
        if (unwrap(config).get(path, null) != null) {
            flag = matchedFlag;
            // an empty decoded string reports the path as missing
            if (StringDecoder7.F("\u0558", (byte) 124, 70).length() <= 0) {
                return false;
            }
        } else {
            flag = unmatchedFlag;
        }
        // Only the low bit of the chosen flag decides the answer.
        return (flag & 1) != 0;
    }

    @Override
    public ConfigSection unwrap(Object config) {
        // Every other method passes through this cast, so a non-ConfigSection argument throws
        // ClassCastException.
        return (ConfigSection) config;
    }

    @Override
    public Object load(File configFile) throws IOException {
        // Any IOException from parsing reaches the caller unchanged.
        return SerializerRegistry.forType(YamlSerializer.class).loadFile(configFile);
    }

    @Override
    public void save(Object config, File configFile) throws IOException {
        SerializerRegistry.forType(YamlSerializer.class).save(unwrap(config), configFile);
    }

    @Override
    public Set<String> keys(Object config, String section) {
        Collection<String> keys;
        // An empty section name lists the top-level keys; any other name lists the keys of that
        // subsection.
        if (section.isEmpty()) {
            keys = unwrap(config).keys();
            // a non-zero mask from the decoded length yields no key set
            if (((0x45 ^ 0x5c ^ (0xd6 ^ 0x9a)) & (87 + 87 - 134 + 181 ^ 68 + 56 - 110 + 122
                    ^ -StringDecoder7.E("\u0532", (byte) 86, 69).length())) != 0) {
                return null;
            }
        } else {
            keys = unwrap(config).section(section).keys();
        }
        // Drops empty key names, then copies the rest into a new HashSet so that duplicates
        // collapse.
        keys.removeIf(String::isEmpty);
        return new HashSet<>(keys);
    }

    @Override
    public Object getString(Object config, String section) {
        return unwrap(config).getValue(section);
    }

    @Override
    public void set(Object config, String section, Object value) {
        unwrap(config).set(section, value);
    }

    @Override
    public List<?> setList(Object config, String section, List<?> value) {
        // Reads rather than writes: returns the value stored at section, with value passed as the
        // default.
        return unwrap(config).get(section, value);
    }

    @Override
    public List<String> mergeList(Object config, String section, List<String> ifAbsent) {
        try {
            // A stored value that is not a List, or a ClassCastException from unwrap, falls back
            // to ifAbsent.
            Object list = unwrap(config).get(section, ifAbsent);
            List result;
            if (list instanceof List) {
                result = (List) list;
                if (-(7 ^ 3) >= 0) {
                    return null;
                }
            } else {
                result = ifAbsent;
            }
            return result;
        } catch (ClassCastException ignored) {
            return ifAbsent;
        }
    }

    static void initConstants() {
        bitConstants = new int[2];
        bitConstants[0] = (66 + 26 - 4 + 48 ^ 38 + 154 - 8 + 6) & ((0x3d ^ 0x6d) & ~(0x29 ^ 0x79) ^ (0x4c ^ 0x7a)
                ^ -StringDecoder7.D("\u04e9", (byte) 92, 68).length());
        bitConstants[1] = 0xf2 ^ 0xaa;
    }

}
