/*
 * Keeps a tree of configuration values addressed by path, where each nested map becomes a child
 * ConfigSection and an optional parent section supplies defaults for the same paths. Reads and
 * writes split a path at its first separator, descend into the child section named by the prefix,
 * creating it on demand, and recurse with the remainder. A read that finds nothing locally falls
 * back to the parent's value, and a default that is itself a section is stored into this tree.
 * Text constants are decrypted lazily through a method handle that is linked once and cached, and
 * the static initializer fills the tables this relies on.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class ConfigSection {

    /**
     * Written only by initCipher, where it is XORed with a fixed mask to form that method's DES
     * key bytes.
     */
    private static long cipherKeySeed;
    /**
     * Base64 ciphertexts, indexed by the same int that a() receives; initCipher writes slot 0.
     */
    private static String[] encryptedStrings;
    /**
     * Plaintext cache parallel to encryptedStrings, so each index is decrypted at most once and
     * later calls return the stored string.
     */
    private static String[] decryptedCache;
    private static final char pathSeparator;
    /**
     * Holds either plain values or child ConfigSection objects; LinkedHashMap keeps insertion
     * order, which getKeys exposes.
     */
    final Map<String, Object> values = new LinkedHashMap<>();
    /**
     * Section for the same position in the defaults tree; when null, getDefault returns null for
     * every path.
     */
    private final ConfigSection parent;

    /**
     * Reversed bit for bit in the static initializer before any constructor can pass it to
     * callSite.
     */
    private static long keyConstant = 3227364969642946671L;
    private static int falseMask = Integer.reverse(0);
    private static int flagDefault = 1024;
    private static int nullSentinel = Integer.reverse(0);
    private static int parentMissing = -1;
    private static int sectionSeparatorIndex = Integer.reverse(1946157056);
    private static int sectionIndexSeparator = 3014656;
    private static int notFoundIndex = Integer.reverse(-1);
    private static int zeroIndex = Integer.reverse(0);
    private static int prefixLength = 4096;
    private static int trueMask = 256;
    private static int falseFlag = Integer.reverse(0);
    private static int trueFlag = Integer.reverse(1946157056);
    private static int encryptedCacheSize = 1048576;
    private static int stringCacheSize = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Looks only at this tree, because the default passed is null. A lookup of a nested path can
     * still create empty intermediate sections through getSectionFor.
     */
    public boolean contains(String path) {
        return this.getOrDefault(path, null) != null ? (trueMask & 1) != 0 : (falseFlag & 1) != 0;
    }

    /**
     * Either the effective value (local, else default) or the parent's own value being a section
     * is enough.
     */
    public boolean isSection(String path) {
        Object value = this.getDefault(path);
        return !(this.get(path) instanceof ConfigSection) && !(value instanceof ConfigSection) ? (falseMask & 1) != 0 : (flagDefault & 1) != 0;
    }

    /**
     * The parent's value is computed even when a local value exists. If it is a section and
     * nothing is stored locally, getOrDefault stores it here.
     */
    public Object get(String path) {
        return this.getOrDefault(path, this.getDefault(path));
    }

    // Value of the same path in the parent (defaults) section, if any.
    public Object getDefault(String path) {
        return this.parent == null ? null : this.parent.get(path);
    }

    // Looked up by name as the target of the dynamic call site.
    private static String a(int source, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long cipherVersionMask = 0xCA44FEE3A5A98BCEL ^ 0x29L;
        long cipherKey = key ^ cipherVersionMask;
        if (decryptedCache[source] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(KeyStrings.decode("", (byte) 54, 66));
            }
            // Splits the 64-bit key into eight bytes, most significant first; for example,
            // 0x0102030405060708L gives bytes 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((cipherKey << i * 8) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(spec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            // The stored text is Base64-decoded first, then decrypted, and the plaintext bytes are
            // read as UTF-8.
            decryptedCache[source] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[source])), StandardCharsets.UTF_8);
        }
        return decryptedCache[source];
    }

    /**
     * Keys become strings through toString, so an Integer key 1 is stored as "1", and a key is
     * never split at a separator here. Null values are stored as they are.
     */
    ConfigSection(Map<?, ?> map, ConfigSection parent) {
        this.parent = parent;
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // A null key is replaced by a string obtained through the dynamically linked call
            // site.
            String childKey = entry.getKey() == null ? callSite(nullSentinel, keyConstant) : entry.getKey().toString();
            if (entry.getValue() instanceof Map) {
                // The child's defaults come from parent.createSection, so the defaults tree gains
                // a matching section for every nested map.
                this.values.put(childKey, new ConfigSection((Map<?, ?>)entry.getValue(), parent == null ? null : parent.createSection(childKey)));
                continue;
            }
            this.values.put(childKey, entry.getValue());
        }
    }

    /**
     * Builds a DES cipher from cipherKeySeed the same way a() builds its key, then fills the
     * ciphertext table.
     */
    private static void initCipher() {
        try {
            cipherKeySeed = -716397740713077987L;
            long resolvedKeyMaterial = cipherKeySeed ^ 0xCA44FEE3A5A98BCEL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (resolvedKeyMaterial >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((resolvedKeyMaterial << i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            // Fills the encrypted string table; only the first entry is ever reached.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringCipherB.decode("", (byte) 126, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = LogStrings.decode("", (byte) 126, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = CipherStrings.decode("", (byte) 126, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = DescriptorStrings3.decode("", (byte) 126, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            // Passes any throwable on unwrapped, including checked ones, so a failure here ends
            // class initialization.
            throw ConfigSection.rethrow(e);
        }
    }

    /**
     * Returns a copy holding only this section's direct keys, not nested paths and not keys found
     * only in the parent.
     */
    public Collection<String> getKeys() {
        return new LinkedHashSet<String>(this.values.keySet());
    }

    static {
        // The form x >>> n | x << -n rotates right by n. Int shifts use only the low five bits, so
        // the distances 48 and 170 below act as 16 and 10.
        encryptedCacheSize = encryptedCacheSize >>> 20 | encryptedCacheSize << -20;
        sectionIndexSeparator = sectionIndexSeparator >>> 48 | sectionIndexSeparator << -48;
        decryptedCache = new String[encryptedCacheSize];
        flagDefault = flagDefault >>> 170 | flagDefault << -170;
        parentMissing = parentMissing >>> 246 | parentMissing << -246;
        prefixLength = prefixLength >>> 44 | prefixLength << -44;
        trueMask = trueMask >>> 8 | trueMask << -8;
        encryptedStrings = new String[stringCacheSize];
        keyConstant = Long.reverse(keyConstant);
        initCipher();
        pathSeparator = (char) trueFlag;
    }

    /**
     * Creates an empty section with the given defaults.
     */
    private ConfigSection(ConfigSection parent) {
        this(new LinkedHashMap<String, Object>(), parent);
    }

    /**
     * Returns the text that starts prefixLength characters after the first occurrence of the
     * searched character, or the whole path when indexOf reports parentMissing. Together with
     * getSectionFor, this gives the remainder to pass to the child section.
     */
    private String toRelativePath(String path) {
        int i = path.indexOf(sectionSeparatorIndex);
        return i == parentMissing ? path : path.substring(i + prefixLength);
    }

    /**
     * For a path with a separator, returns the child section named by the text before it, creating
     * and storing an empty one whose defaults come from parent.createSection. A path without a
     * separator resolves to this section. The cast throws ClassCastException when that key holds a
     * plain value.
     */
    private ConfigSection getSectionFor(String path) {
        int i = path.indexOf(sectionIndexSeparator);
        if (i == notFoundIndex) {
            return this;
        }
        String child = path.substring(zeroIndex, i);
        Object section = this.values.get(child);
        if (section == null) {
            section = new ConfigSection(this.parent == null ? null : this.parent.createSection(child));
            this.values.put(child, section);
        }
        return (ConfigSection)section;
    }

    /**
     * Finds a static method of this class whose descriptor is decoded at run time, adapts it to
     * the requested type and wraps it in a MutableCallSite. A failure is rethrown with the name
     * and type in its message.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String resolvedName, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(ConfigSection.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(DescriptorStrings2.decode("", (byte) 102, 66), ConfigSection.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(ErrorTextDecoder.decodePrefix("", (byte) 102, 68) + resolvedName + ErrorTextDecoder.decodeSeparator("", (byte) 102, 70) + type.toString(), ex);
        }
    }

    /**
     * Returns the local section at path, else the parent's section there, else a new empty one.
     * Because the default is a ConfigSection, getOrDefault stores it, so the result is attached at
     * path. The cast fails if path holds a plain value.
     */
    public ConfigSection createSection(String path) {
        Object existing = this.getDefault(path);
        return (ConfigSection)this.getOrDefault(path, existing instanceof ConfigSection ? existing : new ConfigSection(this.parent == null ? null : this.parent.createSection(path)));
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable throwable) throws E {
        throw (E)throwable;
    }

    public void set(String path, Object value) {
        // A map is turned into a section before recursing, so the nested set receives a
        // ConfigSection and does not wrap it again.
        if (value instanceof Map) {
            value = new ConfigSection((Map)value, this.parent == null ? null : this.parent.createSection(path));
        }
        ConfigSection section = this.getSectionFor(path);
        if (section == this) {
            // Storing null removes the key, so contains then reports false unless a default
            // exists.
            if (value == null) {
                this.values.remove(path);
            } else {
                this.values.put(path, value);
            }
        } else {
            section.set(this.toRelativePath(path), value);
        }
    }

    /**
     * Links the call site once into cell 0. A linkage failure is cached as well, so every later
     * call rethrows the same error. invokeExact needs the exact (int, long) to String type, which
     * Linkage.site checks.
     */
    private static String callSite(int seed, long key) {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0, Linkage.site(ConfigSection.bootstrapHandle(), MethodHandles.lookup(), "", ConfigSection.intLongType()), null);
            }
            catch (LinkageError failure) {
                cell = Linkage.keep(0, null, failure);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Caches the bootstrap handle in cell 1, turning reflective lookup failures into the matching
     * LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(ConfigSection.class, "", ConfigSection.bootstrapType()), null);
            }
            catch (ReflectiveOperationException failure) {
                cell = Linkage.keep(1, null, Linkage.failure(failure));
            }
            catch (LinkageError failure) {
                cell = Linkage.keep(1, null, failure);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType intLongType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(String path, T defaultValue) {
        ConfigSection section = this.getSectionFor(path);
        Object localValue = section == this ? this.values.get(path) : section.getOrDefault(this.toRelativePath(path), defaultValue);
        if (localValue == null && defaultValue instanceof ConfigSection) {
            this.values.put(path, defaultValue);
        }
        return localValue != null ? (T)localValue : defaultValue;
    }

    // Lazily linked call site and method handle cells, keeping either the value or the linkage failure.
    private static final class Linkage {
        /**
         * Two slots: 0 holds the call site and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        Linkage(Object value2, LinkageError error) {
            this.value = value2;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever cell is stored first, so racing threads all continue with
         * the same value or error.
         */
        static Linkage keep(int i, Object value2, LinkageError error) {
            cells.compareAndSet(i, null, new Linkage(value2, error));
            return cells.get(i);
        }

        /**
         * A cached failure is thrown again on every access, not only the first.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args must be (lookup, name, type). The result must be a CallSite whose target type
         * equals the requested type, otherwise the error is wrapped in BootstrapMethodError, while
         * Errors pass through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type picks the error,
         * with IncompatibleClassChangeError for any other kind, and the original exception or its
         * cause is attached.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                failure = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(cause.getMessage());
            }
            failure.initCause(cause.getCause() == null ? cause : cause.getCause());
            return failure;
        }

        @SuppressWarnings("unchecked")
        static <E extends Throwable> RuntimeException pass(Throwable e) throws E {
            throw (E)e;
        }

        static {
            cells = new AtomicReferenceArray<>(2);
        }
    }
}
