/*
 * Holds a tree of configuration values in which each section maps keys to plain values or nested
 * sections and may point to another section used as a fallback. get, set, section and contains
 * take a path split at a separator character kept in a static field, and descend one segment per
 * call through childSection and relativePath until the rest is a single key. getRaw and getValue
 * merge this section's own entries with the fallback section's value at the same path. Static
 * setup fills numeric fields, allocates the string tables and runs initStrings. Strings requested
 * through siteCall are then served by a MutableCallSite bound to method a, which DES-decrypts
 * Base64 entries and caches each result.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class ConfigSection {
    private static long seedLong;
    private static int cancelNonCommandFlag;
    private static int argStart;
    /**
     * Insertion-ordered map of this section's own keys to plain values or nested ConfigSection
     * instances; keys() copies its key set.
     */
    final Map<String, Object> values = new LinkedHashMap<>();
    private static long cancelNoResultFlag;
    private static final char cancelNoSessionFlag;
    private static int keyLongK;
    private static int scale;
    private static int keyLongM;
    private static int encryptedStringsCount;
    private static int indexThreshold;
    /**
     * Section consulted by getRaw for a value at the same path; null means there is no fallback,
     * and every child gets the matching subsection of it.
     */
    private final ConfigSection parent;
    private static int flagF;
    private static long keyLong;
    /**
     * Per-index cache filled by a; its length comes from argDestStart in the static block.
     */
    private static String[] cachedStrings;
    private static int commandOffset;
    /**
     * Base64 ciphertexts read by a; the array is sized by encryptedStringsCount.
     */
    private static String[] encryptedStrings;
    private static int siteIndexI;
    private static int argDestStart;
    private static int commandNameIndex;
    private static int charSet;
    private static int maskJ;

    // Decrypts and caches the string at the given index; looked up by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants, the second of which initStrings also uses,
        // to form the 64-bit DES key.
        long derivedKey = key ^ 0x1aL ^ 0x76a4d06644638faeL;
        // Decryption runs only on the first request for an index; later calls return the cached
        // string.
        if (cachedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is rethrown as an unchecked
                // exception.
                throw new RuntimeException(StringDecoder7.E("", (byte)76, 69));
            }

            // Spread the long key over the eight DES key bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(derivedKey >>> 56));
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i; for i=1 the
                // second-highest byte of the key lands in the low eight bits.
                keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded before decryption, and the plaintext is read as
            // UTF-8.
            cachedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return cachedStrings[index];
    }

    // Returns the section holding the first path segment, creating it when absent
    private ConfigSection childSection(String path) {
        // When indexOf matches flagF, the path is treated as a single segment and this section
        // handles it directly.
        int separatorIndex = path.indexOf(indexThreshold);
        if (separatorIndex == flagF) {
            return this;
        } else {
            // The segment runs from commandOffset up to the separator.
            String key = path.substring(commandOffset, separatorIndex);
            Object child = this.values.get(key);
            // A missing child is created and stored, so even a read can add empty sections to the
            // tree; its fallback is the fallback's section under the same key.
            if (child == null) {
                child = new ConfigSection(this.parent == null ? null : this.parent.section(key));
                this.values.put(key, child);
            }

            // If the entry under the key is a plain value rather than a section, this cast throws
            // ClassCastException.
            return (ConfigSection)child;
        }
    }

    /**
     * Looks up the full path in the fallback section; with no fallback the result is null.
     */
    public Object getRaw(String path) {
        return this.parent == null ? null : this.parent.getValue(path);
    }

    public boolean isDefault(String path) {
        // The result depends only on whether either value is a section, and picks the low bit of
        // keyLongM or of argStart; the values themselves are not compared.
        Object raw = this.getRaw(path);
        boolean isSection = this.getValue(path) instanceof ConfigSection || raw instanceof ConfigSection;
        return isSection ? (keyLongM & 1) != 0 : (argStart & 1) != 0;
    }

    private static void initStrings() {
        try {
            keyLong = -5113973516661849862L;
            // Derives the DES key the same way a does and initializes a decrypting cipher.
            long key = keyLong ^ 0x76a4d06644638faeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The loop runs once, with i equal to 0, so only the first case assigns
            // encryptedStrings[0].
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0 -> encryptedStrings[0] = StringDecoder7.B("", (byte)71, 66);
                    case 1 -> encryptedStrings[0] = StringDecoder7.D("", (byte)71, 68);
                    case 2 -> encryptedStrings[0] = StringDecoder7.D("", (byte)71, 68);
                    case 4 -> encryptedStrings[0] = StringDecoder7.A("", (byte)71, 65);
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, escapes through sneakyThrow and so aborts class
            // initialization.
            throw sneakyThrow(thrown);
        }
    }

    public Object getValue(String path) {
        // Passes the fallback's value to get as the default, so this section's own entry wins and
        // the fallback fills the gaps.
        return this.get(path, this.getRaw(path));
    }

    // Strips the first path segment
    private String relativePath(String path) {
        // If indexOf matches siteIndexI the path is returned unchanged; otherwise the text after
        // the separator, offset by maskJ, is returned.
        int separatorIndex = path.indexOf(scale);
        return separatorIndex == siteIndexI ? path : path.substring(separatorIndex + maskJ);
    }

    public Collection<String> keys() {
        // Returns a copy, so callers can change it without touching the section; keys of nested
        // sections are not included.
        return new LinkedHashSet(this.values.keySet());
    }

    /**
     * Copies the map and turns every nested Map into a child ConfigSection whose fallback is the
     * fallback's section under the same key.
     */
    ConfigSection(Map<?, ?> map, ConfigSection parent) {
        this.parent = parent;

        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // A null key is replaced by a string fetched through siteCall.
            String key = entry.getKey() == null ? siteCall(charSet, seedLong ^ cancelNoResultFlag) : entry.getKey().toString();
            if (entry.getValue() instanceof Map) {
                this.values.put(
                    key, new ConfigSection((Map<?, ?>)entry.getValue(), parent == null ? null : parent.section(key))
                );
            } else {
                // Values other than maps, including lists and null, are stored as given.
                this.values.put(key, entry.getValue());
            }
        }
    }

    /**
     * Recurses one segment at a time until childSection returns this, then reads the remaining key
     * from values.
     */
    public <T> T get(String path, T defaultValue) {
        Object value = null;
        ConfigSection child = this.childSection(path);
        if (child == this) {
            value = this.values.get(path);
        } else {
            value = child.get(this.relativePath(path), defaultValue);
        }

        // A section default that was not found is stored at the path, so later reads return that
        // same section object; on a nested path the child level stores it, and here value is
        // already non-null.
        if (value == null && defaultValue instanceof ConfigSection) {
            this.values.put(path, (ConfigSection)defaultValue);
        }

        // Unchecked cast, so a stored value of another type only fails where the caller uses it as
        // T.
        return (T)(value != null ? value : defaultValue);
    }

    public ConfigSection section(String path) {
        // The default is the fallback's section at this path if there is one, otherwise a new
        // empty section chained to the fallback; get stores it, so the returned section stays in
        // the tree.
        return this.get(path, this.getRaw(path) instanceof ConfigSection raw ? raw : new ConfigSection(this.parent == null ? null : this.parent.section(path)));
    }

    private ConfigSection(ConfigSection parent) {
        this(new LinkedHashMap<>(), parent);
    }

    // Links a call site to the string decryptor
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by a name given as bytes and a descriptor
            // string, adapts it to the requested type and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(ConfigSection.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)112, 66), ConfigSection.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup failures are rethrown with the call-site name and type appended to the
            // message.
            throw new RuntimeException(StringDecoder7.A("", (byte)112, 65) + name + StringDecoder7.D("", (byte)112, 68) + type.toString(), e);
        }
    }

    public boolean contains(String path) {
        // The answer comes from the low bit of keyLongK when get finds a value, and from
        // commandNameIndex when it does not.
        return this.get(path, null) != null ? (keyLongK & 1) != 0 : (commandNameIndex & 1) != 0;
    }

    public void set(String path, Object value) {
        // A Map is first turned into a section chained to the fallback's section at the same path.
        if (value instanceof Map map) {
            value = new ConfigSection(map, this.parent == null ? null : this.parent.section(path));
        }

        // Descends like get, with childSection creating any missing intermediate sections.
        ConfigSection child = this.childSection(path);
        if (child == this) {
            // Setting null removes the key instead of storing null.
            if (value == null) {
                this.values.remove(path);
            } else {
                this.values.put(path, value);
            }
        } else {
            child.set(this.relativePath(path), value);
        }
    }

    /**
     * Rethrows the throwable without declaring it, because T is inferred as an unchecked type
     * where it is called; it never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteCall(int index, long key) {
        // Cell 0 caches either the linked call site or the LinkageError from linking, so every
        // caller shares the first stored outcome.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) to String type, which site checked against
            // siteType.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Throwables from the target propagate unchanged through pass.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle; reflective failures are turned into LinkageErrors by
        // failure so they can be cached and rethrown by get.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ConfigSection.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of bootstrap: lookup, name and type in, Object out.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Matches the (int, long) parameters and String result of a.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    static {
        // Each field is derived from a fixed constant at class load; the table sizes and the path
        // separator come from these fields.
        keyLongM = Integer.reverse(Integer.MIN_VALUE);
        siteIndexI = Integer.reverse(-1);
        encryptedStringsCount = 16384 >>> 174 | 16384 << ~174 + 1;
        commandOffset = (0 >>> 236 | 0 << -236) & ~0;
        keyLongK = Integer.reverse(Integer.MIN_VALUE);
        maskJ = 33554432 >>> 25 | 33554432 << -25;
        scale = (12058624 >>> 146 | 12058624 << ~146 + 1) & ~0;
        argDestStart = Integer.reverse(Integer.MIN_VALUE);
        commandNameIndex = Integer.reverse(0);
        encryptedStrings = new String[encryptedStringsCount];
        seedLong = Long.reverse(6845956586467352733L);
        indexThreshold = Integer.reverse(1946157056);
        cachedStrings = new String[argDestStart];
        charSet = Integer.reverse(0);
        argStart = Integer.reverse(0);
        flagF = -1 >>> 196 | -1 << ~196 + 1;
        cancelNoResultFlag = Long.reverse(6341068275337658368L);
        cancelNonCommandFlag = Integer.reverse(1946157056);
        // initStrings has to run after encryptedStrings is allocated, because it writes into that
        // array.
        initStrings();
        cancelNoSessionFlag = (char)cancelNonCommandFlag;
    }

    /**
     * Holds either a cached value or a LinkageError for one cell; cells has two slots, 0 for the
     * call site and 1 for the bootstrap handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored entry, and later callers get that entry
            // back even if they computed a different one.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is rethrown on every access rather than linking being retried.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap method that takes fewer than two parameters or whose first
                // parameter is not a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passes the bootstrap result through an identity handle of the class in
                // arguments[2], which casts it to that class.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The result must be a CallSite whose target type equals the requested type in
                // arguments[2]; otherwise ClassCastException or WrongMethodTypeException is thrown
                // and then wrapped in BootstrapMethodError.
                if (made instanceof CallSite && ((CallSite)made).getTarget().type().equals(arguments[2])) {
                    return made;
                } else {
                    throw (Throwable)(!(made instanceof CallSite) ? new ClassCastException() : new WrongMethodTypeException());
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is; otherwise the exception type selects the
            // matching Error, with IncompatibleClassChangeError as the default and the original
            // cause attached.
            if (thrown.getCause() instanceof LinkageError cause) {
                return cause;
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        /**
         * Same unchecked rethrow as sneakyThrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
