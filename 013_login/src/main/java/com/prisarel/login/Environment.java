/*
 * Keeps a process-wide cache of configuration values, with one CacheEntry row per ConfigPathPart
 * and, within a row, one slot per ConfigSection.getCount(). Values enter through storeAll,
 * storeFromClient, put, putDefault or storeValue. storeValue gives a part a row on first use,
 * passes the value through the section's withDefault, optionally strips ampersand codes, and
 * writes the slot. lookupValue reads a slot back, and toJson walks every row to build a nested
 * JSON tree. Error messages and client keys come from text, which decrypts a stored entry once and
 * then reuses it.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class Environment {

    /**
     * Set by setFlags, and also overwritten by storeAll when the client holds the matching key.
     */
    private static boolean titleFlag;
    private static boolean actionBarFlag;

    /**
     * Decrypted text by index, filled on demand by a; a slot stays null until that index is first
     * requested.
     */
    private static final String[] strings;
    /**
     * Base64 ciphertexts sharing the indices of strings, all filled by loadStrings during class
     * initialization.
     */
    private static final String[] encodedStrings;
    /**
     * Callers pass text either n_encryptionKey alone or n_seedLong ^ n_seedLow; a applies a
     * further XOR mask before building the DES key.
     */
    private static final long n_seedLong = Long.reverse(-1602092661408927160L);
    private static final long n_seedLow = Long.reverse(3026418949592973312L);
    private static final long n_encryptionKey = Long.reverse(-4340281234850188728L);

    private static long stringSeed;

    /**
     * Rows are indexed by ConfigPathPart.status and slots by ConfigSection.getCount(); each row
     * has part.index slots. Null until the first growTable call, which replaces the outer array
     * rather than resizing it.
     */
    static CacheEntry[][] entryTable;

    static {
        // Both arrays must exist before loadStrings runs, and 14 slots cover every index from 0 to
        // 13 that loadStrings writes and text reads.
        strings = new String[14];
        encodedStrings = new String[14];
        loadStrings();
    }

    public static void setFlags(boolean titleFlag, boolean actionBarFlag) {
        Environment.titleFlag = titleFlag;
        Environment.actionBarFlag = actionBarFlag;
    }

    public static boolean getTitleFlag() {
        return titleFlag;
    }

    public static boolean getActionBarFlag() {
        return actionBarFlag;
    }

    /**
     * Returns null both when the part has no row yet and when the section's slot was never stored,
     * so callers cannot tell those cases apart.
     */
    @Nullable
    public static Object lookupValue(ConfigSection destination, ConfigPathPart entry) {
        int id = entry.status;

        // -1 marks a path part that has no table yet
        if (id != -1) {
            CacheEntry[] array = entryTable[id];
            // The count is the slot within the row; a row built with part.index 3 accepts counts 0
            // to 2, and count 3 throws with the section and both numbers in the message.
            int i = destination.getCount();
            if (i >= array.length)
                throw new ArrayIndexOutOfBoundsException(text(0, n_seedLong ^ n_seedLow) + destination
                        + text(1, n_encryptionKey) + i + text(2, n_encryptionKey) + array.length);
            CacheEntry type = array[i];
            if (type != null) {
                return type.value;
            }
        }
        return null;
    }

    /**
     * Reads the title flag only when the client holds the key, then stores every destination under
     * the same part with translation on.
     */
    public static void storeAll(ConfigSection[] destinations, ConfigPathPart part, Client client) {
        // load configuration
        if (client.contains(text(11, n_seedLong ^ n_seedLow))) {
            Environment.titleFlag = client.getBoolean(text(12, n_seedLong ^ n_seedLow));
        }
        for (ConfigSection destination : destinations) {
            Environment.storeFromClient(destination, part, client, true);
        }
    }

    /**
     * Stores the enum type in a {@link CacheEntry} instance, for later reuse.
     *
     * @param destination the {@link ConfigSection} instance where the enum type is from.
     * @param key         the key where the destination is located at
     * @param to          the {@link Client} implementation instance to get the destination
     * @param color       whether destination's values will be colored or not
     */
    public static void storeFromClient(ConfigSection destination, ConfigPathPart key, Client to, boolean color) {
        // The keys are candidate client keys tried in order by findValue; toJson also splits the
        // first key to place the value.
        String[] a2 = destination.getType().getKeys();
        if (a2 == null) {
            throw new IllegalArgumentException(text(8, n_encryptionKey));
        }
        if (a2.length == 0) {
            throw new IllegalArgumentException(text(9, n_seedLong ^ n_seedLow));
        }
        // The default is both the fallback result and the type template for matching client
        // values.
        Object from = destination.getDefaultValue();
        if (from == null) {
            throw new IllegalArgumentException(text(10, n_encryptionKey) + destination);
        }
        storeValue(destination, key, findValue(a2, from, to, 0), color);
    }

    /**
     * Recurses once per key from offset onward and returns the first non-null client value whose
     * class is assignable to the default's class, or any non-null value when the default is null
     * or Iterable; if none matches, returns the default. Example: keys {a, b}, default Integer 5,
     * client a = "x" and b = 7: "x" is rejected as a String, so 7 is returned; with b absent, 5 is
     * returned.
     */
    private static Object findValue(String[] keys, Object cell, Client client, int offset) {
        if (offset < keys.length) {
            Object toObject = client.get(keys[offset++]);
            return toObject != null && (cell == null || cell instanceof Iterable || cell.getClass().isAssignableFrom(toObject.getClass()))
                    ? toObject : findValue(keys, cell, client, offset);
        }
        return cell;
    }

    /**
     * Stores under the section's own path part rather than a caller-chosen one.
     */
    public static void putDefault(ConfigSection destination, Object cell) {
        storeValue(destination, destination.getPathPart(), cell, true);
    }

    public static void put(ConfigSection destination, ConfigPathPart key, Object cell) {
        storeValue(destination, key, cell, true); // storeValue at a path in a configuration.
    }

    /**
     * Validates the enum type, and stores the enum type in a {@link CacheEntry} instance, for later reuse.
     *
     * @param destination the {@link ConfigSection} instance where the enum type is from.
     * @param key         the key where the destination is located at
     * @param value       the enum type
     * @param translate   whether destination's values will be translated or not
     */
    public static void storeValue(ConfigSection destination, ConfigPathPart key, Object value, boolean translate) {
        // The row is created before the null check, so a call that then throws for a null value
        // still leaves the part with a row.
        if (key.status == -1) {
            growTable(key);
        }
        // validate enum
        if (value == null) {
            throw new IllegalArgumentException(text(3, n_encryptionKey));
        }
        // translate enum if needed
        Object cell = destination.withDefault(destination, value);
        if (cell == null) {
            throw new IllegalArgumentException(text(4, n_encryptionKey));
        }
        // Strings are stripped directly. Lists are copied, so the caller's list is not changed,
        // their String elements are stripped, and the copy is joined with ArrayJoiner. Other types
        // are stored unchanged.
        if (translate) {
            if (cell instanceof String) {
                cell = TextFormatter.stripCodesAmpersand((String) cell);
            } else if (cell instanceof List) {
                List<Object> copy = new ArrayList<>((List<?>) cell);
                // An empty list skips the element pass but is still joined.
                if (!copy.isEmpty()) {
                    copy.replaceAll(e -> {
                        if (e instanceof String) {
                            e = TextFormatter.stripCodesAmpersand((String) e);
                        }
                        return e;
                    });
                }
                cell = ArrayJoiner.join(copy);
            }
        }
        CacheEntry[] table = entryTable[key.status];
        int i = destination.getCount();
        if (i >= table.length) {
            throw new ArrayIndexOutOfBoundsException(text(5, n_encryptionKey) + destination
                    + text(6, n_seedLong ^ n_seedLow) + i + text(7, n_encryptionKey) + table.length);
        }

        // A later store for the same section and part overwrites the slot; the entry keeps the
        // section and part so toJson can find the name and key path.
        table[i] = new CacheEntry(destination, key, cell);
    }

    /**
     * Synchronized so two parts growing at once cannot both copy the same old array and lose a
     * row. The outer array grows by one and the new last index becomes part.status. Example: with
     * two rows, a part with index 4 gets status 2 and a row of length 4.
     */
    private static synchronized void growTable(ConfigPathPart part) {
        if (entryTable != null) {
            CacheEntry[][] oldCache = entryTable;
            CacheEntry[][] cache = new CacheEntry[oldCache.length + 1][];

            System.arraycopy(oldCache, 0, cache, 0, oldCache.length);

            part.status = cache.length - 1;
            cache[cache.length - 1] = new CacheEntry[part.index];

            entryTable = cache;
        } else {
            part.status = 0;
            CacheEntry[][] cache = new CacheEntry[1][];
            cache[0] = new CacheEntry[part.index];
            entryTable = cache;
        }
    }

    /**
     * Each entry goes under a top-level object named by its part's resource name and is nested by
     * splitting its section's first key with the separator from text(13). Example: parts x, y, z
     * under resource r produce r, then x, then y, with z set to the value. Null values are written
     * as JSONObject.NULL, and HiddenEntryKind sections are skipped when ignoreHidden is set.
     */
    public static JSONObject toJson(boolean ignoreHidden) {
        JSONObject obj = new JSONObject();
        if (entryTable != null) {
            Map<String, JSONObject> map = new HashMap<>();
            for (CacheEntry[] enumStructure : entryTable) {
                for (CacheEntry entry : enumStructure) {
                    if (entry == null) continue;
                    ConfigSection section = entry.section;
                    if (ignoreHidden && section instanceof HiddenEntryKind) continue;
                    String e = entry.resource.name;
                    // The map key for each object is the resource name followed by its path
                    // segments joined with NUL, so equal segment names under different parents
                    // stay separate objects.
                    JSONObject cell = map.computeIfAbsent(e, k -> {
                        JSONObject data = new JSONObject();
                        obj.put(e, data);
                        return data;
                    });
                    String[] fullName = section.getType().getKeys()[0].split(text(13, n_encryptionKey));
                    String nestedKey = e;
                    for (int i = 0; i < fullName.length - 1; i++) {
                        JSONObject innerData = cell;
                        String sub = fullName[i];
                        nestedKey = nestedKey + '\0' + sub;
                        cell = map.computeIfAbsent(nestedKey, k -> {
                            JSONObject data = new JSONObject();
                            innerData.put(sub, data);
                            return data;
                        });
                    }
                    cell.put(fullName[fullName.length - 1], entry.value == null ? JSONObject.NULL : entry.value);
                }
            }
        }
        return obj;
    }

    // Decodes a cached string, passing crypto failures on unchecked.
    private static String text(int index, long key) {
        try {
            return a(index, key);
        } catch (Exception e) {
            // sneakyThrow never returns; the throw keyword only gives the compiler a path that
            // ends the method.
            throw sneakyThrow(e);
        }
    }

    /**
     * Only the first call for an index decrypts; later calls return the cached string.
     */
    private static String a(int index, long encryptionKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The 64-bit key comes from XOR-ing the caller's key with two constants before it is split
        // into DES key bytes.
        long key = encryptionKey ^ 0x54L ^ 0x8a6ece3269a853dbL;
        if (Environment.strings[index] == null) {

            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 35, 68));
            }

            byte[] keyData = new byte[8];
            // Bytes are taken from the most significant end, so a key of 0x0102030405060708 yields
            // bytes 01 through 08 in order.
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyData[i] = (byte) ((key << i * 8) >>> 56);
            }

            // Decrypts with an all-zero IV, then reads the plaintext as UTF-8.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));
            Environment.strings[index] =
                    new String(cipher.doFinal(
                            Base64.getDecoder().decode(Environment.encodedStrings[index])),
                            StandardCharsets.UTF_8);
        }
        return Environment.strings[index];
    }

    /**
     * Runs once from the static initializer; any failure is rethrown unchecked and so makes class
     * initialization fail.
     */
    private static void loadStrings() {
        try {
            stringSeed = 1319465417451512727L;
            long key = stringSeed ^ 0x8a6ece3269a853dbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyData[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));
            int sections = 1;
            // With sections set to 1, only case 0 runs, which fills all 14 ciphertext slots.
            for (int section = 0; section < sections; section++) {
                switch (section) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 58, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 58, 66);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 58, 65);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 58, 67);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 58, 65);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 58, 65);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 58, 66);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 58, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 58, 65);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 58, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 58, 66);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 58, 68);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 58, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 58, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 58, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a MutableCallSite bound to a static method of this class, found by name and
     * descriptor and adapted to the requested type. Lookup failures are wrapped with the requested
     * name and type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(Environment.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 92, 70),
                            Environment.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 92, 68) + name
                    + StringDecoder7.A("", (byte) 92, 65) + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so the original throwable escapes unchanged and unwrapped. The
     * RuntimeException return type lets callers write throw sneakyThrow(e) and satisfy the
     * compiler.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
