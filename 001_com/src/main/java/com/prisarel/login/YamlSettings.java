package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.SafeConstructor;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class YamlSettings implements KeyValueStore {

    private static final String[] encryptedStrings;
    private static final String[] decryptedCache;
    private static int defaultFlag;
    private static int disabledFlag;
    private static int enabledFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int nullFlag;
    private static int allowFlag;
    private static int hasFlag;
    private static int loadResultFlag;

    private static int separatorIndex;
    private static long separatorKey;
    private static int indexThreshold;
    private static long catalogField;
    private static long decodedCount;
    private static int separatorFlag;
    private static long replacementKey;
    private static int keysPathIndex;
    private static long keysPathKey;
    private static long keysPathMask;
    private static int prefixIndex;
    private static long prefixKey;
    private static long prefixMask;
    private static int middleIndex;
    private static long middleKey;
    private static int suffixIndex;
    private static long suffixKey;
    private static long suffixMask;
    private static int nullElementIndex;
    private static long nullElementKey;
    private static long nullElementMask;
    private static int decryptedCacheSize;
    private static int encryptedStringsSize;
    private static long decryptKey;

    static {
        disabledFlag = Integer.reverse(0);
        separatorIndex = Integer.reverse(0);
        separatorKey = Long.reverse(6482261497781983093L);
        indexThreshold = 512 >>> 201 | 512 << -201;
        catalogField = Long.reverse(2302921043582162805L);
        decodedCount = Long.reverse(5044031582654955520L);
        separatorFlag = Integer.reverse(1073741824);
        replacementKey = Long.reverse(6482261497781983093L);
        loadResultFlag = Integer.reverse(Integer.MIN_VALUE);
        hasFlag = Integer.reverse(Integer.MIN_VALUE);
        nullFlag = (0 >>> 77 | 0 << -77) & ~0;
        keysPathIndex = 786432 >>> 242 | 786432 << ~242 + 1;
        keysPathKey = Long.reverse(2302921043582162805L);
        keysPathMask = Long.reverse(5044031582654955520L);
        allowFlag = (1073741824 >>> 254 | 1073741824 << ~254 + 1) & ~0;
        defaultFlag = (0 >>> 204 | 0 << ~204 + 1) & ~0;
        prefixIndex = (16 >>> 98 | 16 << -98) & ~0;
        prefixKey = Long.reverse(2302921043582162805L);
        prefixMask = Long.reverse(5044031582654955520L);
        middleIndex = 80 >>> 36 | 80 << ~36 + 1;
        middleKey = Long.reverse(6482261497781983093L);
        suffixIndex = 24 >>> 162 | 24 << -162;
        suffixKey = Long.reverse(2302921043582162805L);
        suffixMask = Long.reverse(5044031582654955520L);
        nullElementIndex = Integer.reverse(-536870912);
        nullElementKey = Long.reverse(2302921043582162805L);
        nullElementMask = Long.reverse(5044031582654955520L);
        decryptedCacheSize = Integer.reverse(268435456);
        encryptedStringsSize = Integer.reverse(268435456);
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringsSize];
        loadEncryptedStrings();
    }

    @Generated
    @Override
    public String toString() {
        return toStringPrefix(prefixIndex, prefixKey ^ prefixMask) + yamlHolder + toStringMiddle(middleIndex, middleKey) + root + toStringSuffix(suffixIndex, suffixKey ^ suffixMask);
    }

    @Override
    public Object findValue(@Nonnull Object s) {
        return getRawValue((String) s);
    }

    @Nullable
    @Override
    public List getListOrDefault(Object s, @Nullable List t) {
        return getListOrDefault((String) s, t);
    }

    /**
     * Get the key set at a built-in path.
     *
     * @return key set
     */
    public Set<String> getKeys() {
        return getKeySet(keysPath(keysPathIndex, keysPathKey ^ keysPathMask));
    }

    // Looked up by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key2 = key ^ 0X62L ^ 0X84822BAF87AFD5DFL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ignore) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 117, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key2 >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key2 << (i * 8) >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptedCache[index] = new String(cipher.doFinal(decodedBytes), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void loadEncryptedStrings() {
        try {
            decryptKey = -5843070617364353032L;
            long loadHash = decryptKey ^ 0x84822baf87afd5dfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (loadHash >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (loadHash << (i * 8) >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            byte activeLoadVariant = 1;
            for (int i = 0; i < activeLoadVariant; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 33, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 33, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 33, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 33, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 33, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 33, 67);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 33, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 33, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 33, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 33, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 33, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 33, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 33, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 33, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 33, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 33, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 33, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 33, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    @Nullable
    public List getStringListOrDefault(Object s, @Nullable List t) {
        return getStringList((String) s, t);
    }

    @Override
    @Nonnull
    public List getStringList(Object s) {
        return getDefaultList((String) s);
    }

    /**
     * Gets the value as a string list, returning a default list if it doesn't exist.
     *
     * @return a list
     */
    @Nonnull
    public List<String> getDefaultList(String path) {
        return getStringList(path, ArrayUtil.EMPTY_STRING_LIST);
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle handle =
                    caller.findStatic(
                            YamlSettings.class,
                            new String(new byte[]{ 0x61 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.C("", (byte) 113, 67),
                                    YamlSettings.class.getClassLoader()
                            )
                    );
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 113, 67) + name + StringDecoder7.F(
                    "",
                    (byte) 113,
                    70
            ) + type.toString(), e);
        }
    }

    @Override
    @Nonnull
    public List getList(Object s) {
        return getListValue((String) s);
    }

    @Nullable
    public List<?> getListOrDefault(String key, @Nullable List<?> s) {
        if (!isLoaded()) {
            return s;
        }
        List list = root.getList(key, s);
        return list == null ? s : list;
    }

    /**
     * Returns a list of objects at the specified path.
     *
     * @param key the path
     * @return the object list
     */
    @Nonnull
    public List<?> getListValue(String key) {
        return getListOrDefault(key, ArrayUtil.EMPTY_OBJECT_LIST);
    }

    /**
     * Lookup the boolean value at a path.
     *
     * @return the boolean
     */
    public boolean getBoolean(String key) {
        return isLoaded() && root.isDefault(key) ? 0 != (allowFlag & 1) : 0 != (defaultFlag & 1);
    }

    /**
     * Get a raw value.
     *
     * @param path The path
     * @return The raw value
     */
    public Object getRawValue(@Nonnull String path) {
        return isLoaded() ? root.getValue(path) : null;
    }

    public YamlSettings(InputStream inputStream, boolean rewriteContents) {
        load(inputStream, rewriteContents);
    }

    /**
     * Check whether there actually is a value represented by the
     * specified path.
     * <p>
     * This will return false if the callee is not properly initialized.
     *
     * @return whether there is a value at the specified path
     */
    public boolean hasKey(@Nonnull String key) {
        return isLoaded() && root.getValue(key) != null ? 0 != (hasFlag & 1) : 0 != (nullFlag & 1);
    }

    /**
     * Check whether the callee is properly initialized and ready to be used.
     *
     * @return whether the callee is ready for use
     */
    public boolean isLoaded() {
        return root != null ? 0 != (enabledFlag & 1) : 0 != (disabledFlag & 1);
    }

    @Override
    public boolean hasValue(@Nonnull Object key) {
        return hasKey((String) key);
    }

    /**
     * Sets the value at the specified path.
     *
     * @param key   the path to use to set the value
     * @param value the value to assign
     */
    public void setValue(String key, Object value) {
        if (isLoaded()) {
            root.set(key, value);
        }
    }

    protected final ThreadLocal<Yaml> yamlHolder = ThreadLocal.withInitial(
            () ->
            {
                DumperOptions dumperOptions = new DumperOptions();
                dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
                YamlRepresenter r = new YamlRepresenter(this, dumperOptions);
                LoaderOptions o = new LoaderOptions();
                SafeConstructor c = new SafeConstructor(o);
                return new Yaml(c, r, dumperOptions);
            }
    );

    protected ConfigSection root;

    public boolean load(InputStream source, boolean rewriteContents) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(source, StandardCharsets.UTF_8))) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(lineSeparator(separatorIndex, separatorKey));
                }
                stringBuilder.append(line);
            }
            String contents = stringBuilder.toString();
            if (rewriteContents) {
                contents = contents.replaceAll(replacePattern(indexThreshold, catalogField ^ decodedCount), replaceWith(separatorFlag, replacementKey));
            }
            Object loaded = yamlHolder.get().load(contents);
            Map<?, ?> map = (Map<?, ?>) loaded;
            if (map == null) {
                map = new LinkedHashMap<>();
            }
            root = new ConfigSection(map, null);
            return loadResultFlag != 0;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Generated
    YamlSettings() {
    }

    public Set<String> getKeySet(String key) {
        if (!isLoaded()) {
            return SetUtil.EMPTY_STRING_SET;
        }
        Collection<String> keys =
                key.isEmpty() ? root.keys() : root.section(key).keys();
        keys.removeIf(String::isEmpty);
        return new LinkedHashSet<>(keys);
    }

    @Nullable
    public List<String> getStringList(String key, @Nullable List<String> s) {
        if (!isLoaded()) {
            return s;
        }
        List list = root.getList(key, null);
        if (list == null) {
            return s;
        }
        return (List<String>) list
                .stream()
                .map(
                        obj ->
                        {
                            return
                                    obj != null
                                    ? obj.toString()
                                    : nullElementText(nullElementIndex, nullElementKey ^ nullElementMask);
                        }
                )
                .collect(Collectors.toList());
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    private static String toStringPrefix(int csIdx, long uniKey) {
        Linkage c = Linkage.cells.get(0);
        if (c == null) {
            try {
                c = Linkage.keep(0, Linkage.site(lookupBootstrapMethod(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                c = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(csIdx, uniKey);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodHandle lookupBootstrapMethod() {
        Linkage c = Linkage.cells.get(1);
        if (c == null) {
            try {
                c =
                        Linkage.keep(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(
                                                YamlSettings.class,
                                                "",
                                                bootstrapType()
                                        ),
                                null
                        );
            } catch (ReflectiveOperationException e) {
                c = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                c = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    private static MethodType bootstrapType() {
        Class[] arrayOfClass = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, arrayOfClass);
    }

    private static MethodType siteType() {
        Class[] arrayOfClass = { int.class, long.class };
        return MethodType.methodType(String.class, arrayOfClass);
    }

    private static String toStringMiddle(int csIdx, long uniKey) {
        Linkage c = Linkage.cells.get(2);
        if (c == null) {
            try {
                c = Linkage.keep(2, Linkage.site(lookupBootstrapMethod(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                c = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(csIdx, uniKey);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String toStringSuffix(int csIdx, long uniKey) {
        Linkage c = Linkage.cells.get(3);
        if (c == null) {
            try {
                c = Linkage.keep(3, Linkage.site(lookupBootstrapMethod(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                c = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(csIdx, uniKey);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String keysPath(int csIdx, long uniKey) {
        Linkage c = Linkage.cells.get(4);
        if (c == null) {
            try {
                c = Linkage.keep(4, Linkage.site(lookupBootstrapMethod(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                c = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(csIdx, uniKey);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String nullElementText(int csIdx, long uniKey) {
        Linkage c = Linkage.cells.get(5);
        if (c == null) {
            try {
                c = Linkage.keep(5, Linkage.site(lookupBootstrapMethod(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                c = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(csIdx, uniKey);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String lineSeparator(int csIdx, long uniKey) {
        Linkage c = Linkage.cells.get(6);
        if (c == null) {
            try {
                c = Linkage.keep(6, Linkage.site(lookupBootstrapMethod(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                c = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(csIdx, uniKey);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String replacePattern(int csIdx, long uniKey) {
        Linkage c = Linkage.cells.get(7);
        if (c == null) {
            try {
                c = Linkage.keep(7, Linkage.site(lookupBootstrapMethod(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                c = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(csIdx, uniKey);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String replaceWith(int csIdx, long uniKey) {
        Linkage c = Linkage.cells.get(8);
        if (c == null) {
            try {
                c = Linkage.keep(8, Linkage.site(lookupBootstrapMethod(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                c = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(csIdx, uniKey);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
