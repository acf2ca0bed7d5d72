/*
 * Backs the StoreBackend operations with Bukkit configuration objects: every accessor takes an
 * opaque object and casts it to FileConfiguration through unwrap before reading, writing or
 * saving. load2 parses a file into a new YamlConfiguration, reading it as UTF-8 through
 * FileStreams. After a NoSuchMethodError it switches to YamlConfiguration.load(File) for later
 * loads and logs a message fetched through a lazily linked call site. Text for that call site is
 * decrypted on demand from a static table filled at class load, with each result cached by index.
 * CallSiteLinkage records each linkage result in a shared two-slot array, so every caller sees the
 * same outcome.
 */
package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.OpenOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Every cfgObject passed in must be a FileConfiguration, because each method casts it through
 * unwrap; any other type fails with ClassCastException.
 */
class YamlConfigStore implements StoreBackend {

    final PluginBootstrap plugin;
    /**
     * Starts false; once it is set in the NoSuchMethodError branch of load2, later loads go
     * straight to YamlConfiguration.load(File).
     */
    private boolean nativeLoad;

    YamlConfigStore(PluginBootstrap plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean hasField(Object cfgObject, String key) {
        return unwrap(cfgObject).isSet(key);
    }

    @Override
    public Object readField(Object cfgObject, String key) {
        return unwrap(cfgObject).get(key);
    }

    @Override
    public void writeField(Object cfgObject, String key, Object value) {
        unwrap(cfgObject).set(key, value);
    }

    @Override
    public List<String> readStringList(Object cfgObject, String key, List<String> fallback) {
        // The isSet check means an unset key returns the caller's fallback rather than whatever
        // getStringList gives for an absent path.
        return hasField(cfgObject, key) ? unwrap(cfgObject).getStringList(key) : fallback;
    }

    @Override
    public List<?> writeList(Object cfgObject, String key, List<?> fallback) {
        // Reads the list at key, returning the fallback both when the key is unset and, through
        // getList, when the value is not a list.
        return hasField(cfgObject, key) ? unwrap(cfgObject).getList(key, fallback) : fallback;
    }

    @Override
    public Set<String> readKeys(Object cfgObject, String key) {
        ConfigurationSection section = unwrap(cfgObject).getConfigurationSection(key);
        // Keys are listed deeply only when deepKeys is nonzero; a path that is not a section gives
        // a new empty, mutable set instead of null.
        return section != null ? section.getKeys(deepKeys != 0) : new HashSet<>();
    }

    @Override
    public void onLoad(Object cfgObject, String text) {
        // Stores the text as the YAML header used by the next save; nothing is read here.
        unwrap(cfgObject).options().header(text);
    }

    @Override
    public Object load2(File file) {
        // A new YamlConfiguration is created on each call, so the result shares no state with
        // earlier loads.
        YamlConfiguration newCfg = new YamlConfiguration();
        if (nativeLoad) {
            try {
                newCfg.load(file);
            } catch (IOException | InvalidConfigurationException e) {
                // Checked I/O and parse errors escape unwrapped through sneakyThrow, so callers
                // see the original exception type even though the signature declares none.
                throw sneakyThrow(e);
            }
            return newCfg;
        }

        // Decodes the bytes explicitly as UTF-8 before parsing, so the result does not depend on
        // the platform's default charset.
        try (BufferedInputStream inputStream = FileStreams.newBufferedInputStream(file, new OpenOption[openOptionCount]);
             InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            newCfg.load(reader);
        } catch (NoSuchMethodError e) {
            // from now on load the file directly
            nativeLoad = legacyFlag != 0;
            // The logged text comes from invokeDecryptSite, which links its call site on first
            // use.
            LoginLogger.logMessage(invokeDecryptSite(siteIndex, siteSeed));
            // Retries the same file down whichever branch the newly set nativeLoad selects.
            return load2(file);
        } catch (IOException | InvalidConfigurationException e) {
            throw sneakyThrow(e);
        }

        return newCfg;
    }

    @Override
    public void save2(Object cfgObject, File file) {
        try {
            unwrap(cfgObject).save(file);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public File getStorageFile() {
        // The storage file comes from the plugin object wrapped by the bootstrap, not from any
        // configuration loaded here.
        return plugin.plugin.getFile();
    }

    @Override
    public FileConfiguration unwrap(Object value) {
        // An unchecked cast: a null value passes through and only fails when a method is first
        // called on it.
        return (FileConfiguration) value;
    }

    /**
     * decryptedStrings caches decoded text by index, while encryptedStrings holds Base64
     * ciphertext at the same index; both are allocated in the static block below.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int readerIndex;
    private static long cipherKey;
    private static int readerErrorIndex;
    private static int streamErrorIndex;
    private static int streamIndex;
    private static int legacyFlag;
    private static int siteIndex;
    private static long siteSeed;
    private static int deepKeys;
    private static int decryptedTableSize;
    private static int encryptedTableSize;
    private static int openOptionCount;

    /**
     * Bootstrap-shaped factory that finds a static method of this class, adapts it to the
     * requested type with asType and wraps it in a MutableCallSite; any lookup failure becomes a
     * RuntimeException naming the call's name and type.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String localName, MethodType localType) {
        try {
            return new MutableCallSite(lookup.findStatic(YamlConfigStore.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 39, 67), YamlConfigStore.class.getClassLoader())).asType(localType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 39, 66) + localName + StringDecoder7.A("", (byte) 39, 65) + localType.toString(), e);
        }
    }

    /**
     * Links slot 0 on first use by running the bootstrap handle with a lookup, a name and the
     * (int, long) to String type, then calls the target with exactly an int and a long, as
     * invokeExact requires.
     */
    private static String invokeDecryptSite(int methodId, long keySeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                // A linkage failure is stored too, so each later call rethrows the same error
                // instead of linking again.
                linked = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            // Anything the target throws escapes unchanged through pass, whether checked or not.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodId, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Caches the bootstrap handle in slot 1; failure() turns reflective exceptions into
     * LinkageErrors, which are cached just like direct linkage errors.
     */
    private static MethodHandle resolveHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(YamlConfigStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(err));
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The standard invokedynamic bootstrap shape, (Lookup, String, MethodType) returning Object,
     * which matches createCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, paramTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] paramTypes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, paramTypes);
    }

    // Rethrows any throwable, checked or not, without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing at run time; the RuntimeException return type
        // only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    private static void initStrings() {
        try {
            cipherKey = 9087560013070703096L;
            long keyPart = cipherKey ^ 0xe8921b94552f675bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The eight key bytes are keyPart in big-endian order: byte n is (keyPart << 8n) >>>
            // 56, so n = 0 takes bits 63 to 56 and n = 1 takes bits 55 to 48.
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (keyPart >>> 56);
            int n = 1;
            do {
                if (n >= 8) {
                    // Mode 2 is Cipher.DECRYPT_MODE, and n is reset to 1 so the inner loop below
                    // runs while n3 < 1.
                    cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
                    n = 1;
                    int n3 = 0;
                    do {
                        if (n3 >= n) {
                            return;
                        }
                        switch (n3) {
                            case 0: {
                                YamlConfigStore.encryptedStrings[0] = StringDecoder7.D("", (byte) 60, 68);
                                break;
                            }
                            case 2: {
                                YamlConfigStore.encryptedStrings[0] = StringDecoder7.F("", (byte) 60, 70);
                                break;
                            }
                            case 4: {
                                YamlConfigStore.encryptedStrings[0] = StringDecoder7.F("", (byte) 60, 70);
                                break;
                            }
                            case 1: {
                                YamlConfigStore.encryptedStrings[0] = StringDecoder7.A("", (byte) 60, 65);
                                break;
                            }
                        }
                        ++n3;
                    } while (true);
                }
                byArray[n] = (byte) (keyPart << n * 8 >>> 56);
                ++n;
            } while (true);
        } catch (Throwable t) {
            // Any failure propagates as it is; because initStrings runs from the static block, it
            // surfaces to callers as an ExceptionInInitializerError.
            throw sneakyThrow(t);
        }
    }

    static {
        openOptionCount = 0 >>> 162 | 0 << ~162 + 1 & ~0;
        readerIndex = 0 >>> 225 | 0 << ~225 + 1;
        streamIndex = 0 >>> 28 | 0 << -28;
        readerErrorIndex = 0 >>> 56 | 0 << ~56 + 1 & ~0;
        streamErrorIndex = 0 >>> 166 | 0 << -166 & ~0;
        legacyFlag = 8 >>> 35 | 8 << ~35 + 1 & ~0;
        siteIndex = 0 >>> 36 | 0 << ~36 + 1 & ~0;
        siteSeed = Long.reverse(-1758101049824069506L);
        deepKeys = 0 >>> 39 | 0 << ~39 + 1 & ~0;
        decryptedTableSize = 2048 >>> 171 | 2048 << -171 & ~0;
        encryptedTableSize = 32768 >>> 79 | 32768 << -79;
        // The tables must exist before initStrings runs, because it writes into encryptedStrings.
        decryptedStrings = new String[decryptedTableSize];
        encryptedStrings = new String[encryptedTableSize];
        YamlConfigStore.initStrings();
    }

    // Looked up by this name in createCallSite
    private static String a(int encOffset, long keyLength) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from keyLength XORed with 31 and the same mask that initStrings uses, then
        // is split into bytes the same way.
        long keyPart = keyLength ^ 31L ^ 0xe8921b94552f675bL;
        // Each index is decrypted at most once and then served from the cache; a null entry means
        // not yet decoded, and an index past the table throws ArrayIndexOutOfBoundsException.
        if (decryptedStrings[encOffset] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 123, 68));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (keyPart >>> 56);
            int n = 1;
            while (n < 8) {
                key[n] = (byte) (keyPart << n * 8 >>> 56);
                ++n;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted and then read as UTF-8 text.
            decryptedStrings[encOffset] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[encOffset])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[encOffset];
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it; slot 0 of cells
     * holds the call site and slot 1 the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray(2);
        }

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet from null keeps only the first result, and a racing thread gets the
            // stored winner back, so there is one outcome per slot.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                // A recorded error is rethrown on every call, so a failed link stays failed.
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap and requires a CallSite whose target type equals the MethodType at
         * argument index 2; Errors pass through, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... bootstrapArgs) {
            try {
                Object result = bootstrap.invokeWithArguments(bootstrapArgs);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(bootstrapArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... bootstrapArgs) {
            try {
                // Requires at least two parameters with a Lookup first, then casts the bootstrap's
                // result through identity on the class at argument index 2.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) bootstrapArgs[2]).invoke(bootstrap.invokeWithArguments(bootstrapArgs));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Returns a LinkageError cause as it is; otherwise it maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to their matching errors, and anything
         * else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reason) {
            if (reason.getCause() instanceof LinkageError) {
                return (LinkageError) reason.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reason.getMessage());
            if (reason instanceof IllegalAccessException) {
                error = new IllegalAccessError(reason.getMessage());
            }
            if (reason instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reason.getMessage());
            }
            if (reason instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reason.getMessage());
            }
            // The cause is the reflective exception's own cause when one exists, otherwise the
            // exception itself.
            error.initCause(reason.getCause() == null ? reason : reason.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as sneakyThrow, used for throwables coming from invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
