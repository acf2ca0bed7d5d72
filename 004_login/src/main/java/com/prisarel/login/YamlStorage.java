/*
 * Adapts Bukkit YAML configurations to ConfigurationAdapter: each accessor casts the untyped
 * config to FileConfiguration and forwards to Bukkit's get, set, isSet, list, section, header and
 * save calls. load reads files as UTF-8 through a reader, and after a NoSuchMethodError it
 * switches the instance to load(File) for good. The static block fixes the small integer fields
 * and array sizes before initStrings fills Strings; a() Base64-decodes and DES-decrypts an entry
 * and caches it. linkDecrypt calls the target of a call site made by a looked-up bootstrap method,
 * with CallSiteCache keeping the handle and the site.
 */
package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.File;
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
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

class YamlStorage
implements com.prisarel.login.ConfigurationAdapter
{
    /**
     * keySeed is assigned in initStrings and seeds its DES key; aParamLong2 is the key passed to
     * linkDecrypt when load logs its fallback.
     */
    private static long keySeed, aParamLong2;
    /**
     * All of these are fixed in the static block: the zeroIndex fields, linkSeedA, linkArgCount
     * and deepKeys are 0, legacyLoadValue, cacheSize and stringCount are 1, and aParamInt2 is -1.
     */
    private static int deepKeys,  legacyLoadValue, zeroIndexC,  cacheSize, aParamInt2,  stringCount, zeroIndexB, zeroIndexD, zeroIndexA,  linkSeedA,  linkArgCount;
    /**
     * Strings holds Base64 ciphertext and cachedStrings the decrypted text at the same index; both
     * get one slot, so index 0 is the only valid one.
     */
    private static String[] Strings, cachedStrings;
    /**
     * Starts false for each instance; once set, load goes straight to load(File) on every later
     * call.
     */
    private boolean legacyLoad;
    final PluginModuleAdapter plugin;
    YamlStorage(PluginModuleAdapter plugin) {
        this.plugin = plugin;
    }

    /**
     * Finds the static method a on this class using a descriptor from StringDecoder7, adapts it
     * with asType to the requested type and wraps it in a MutableCallSite; any lookup or
     * adaptation failure becomes a RuntimeException naming the requested name and type.
     */
    private static Object bootstrap0(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(YamlStorage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 118, 0x45), YamlStorage.class.getClassLoader())).asType(type));
        } catch (Exception e)  {
            throw new RuntimeException(StringDecoder7.A("", (byte) 118, 0x41) + name + StringDecoder7.B("", (byte) 118, 0x42) + type.toString(), e);
        }
    }

    @Override
    public List<?> getList3(Object config, String path, List<?> def) {
        // A path that isn't set yields def without asking Bukkit; when it is set, def is still
        // passed so Bukkit can return it if the value isn't a list.
        List<?> value = contains(config, path) ? asFileConfiguration(config).getList(path, def) : def;
        return value;
    }

    static {
        zeroIndexA = (0 >>> 64 | 0 << -64) & ~0;
        zeroIndexC = (0 >>> 177 | 0 << ~177 + 1) & ~0;
        zeroIndexD = Integer.reverse(0);
        // 0x4000 rotated right by 14 is 1, so legacyLoad becomes true when load falls back.
        legacyLoadValue = (0x4000 >>> 14 | 0x4000 << ~14 + 1) & ~0;
        linkSeedA = Integer.reverse(0);
        // -1 has every bit set, so any rotation leaves -1, and masking linkSeedA with it in load
        // keeps 0.
        aParamInt2 = (-1 >>> 86 | -1 << -86) & ~0;
        aParamLong2 = Long.reverse(-7355039573577470666L);
        linkArgCount = 0 >>> 74 | 0 << -74;
        deepKeys = Integer.reverse(0);
        // Reversing 0x80000000 moves its only set bit to bit 0, giving a one-slot cache.
        cacheSize = Integer.reverse(-2147483648);
        // Shift counts are taken mod 32, so this rotates 8192 right by 13 and gives 1.
        stringCount = 8192 >>> 45 | 8192 << -45;
        // Both arrays must exist before initStrings writes Strings[0].
        cachedStrings = new String[cacheSize];
        Strings = new String[stringCount];
        initStrings();
    }

    @Override
    public void setHeader(Object config, String header)  {
        asFileConfiguration(config).options().header(header);
    }

    /**
     * Builds a DES cipher in decrypt mode from keySeed and then fills Strings[0]; any failure,
     * checked or not, leaves the static initializer through sneakyThrow, so the class fails to
     * initialize.
     */
    private static void initStrings() {
        try {
            keySeed = 7833624384641546113L;
            long l = keySeed;
            l ^= 0x5BFA1D0AE1B34A89L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Key bytes are taken big-endian: byte 0 is bits 63 to 56, and for i from 1 shifting
            // left by 8*i then right by 56 isolates the next byte, so 0x0102030405060708 gives 01
            // 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (l << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            // An 8-byte zero IV matches the DES block size; mode 2 is Cipher.DECRYPT_MODE.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            // The loop runs once with i = 0, so only case 0 assigns Strings[0].
            for (int i = 0; i < 1; i++) {
                switch (i) {
                case 0:
                    Strings[0] = StringDecoder7.A("", (byte) 0x5B, 0x41);
                    break;
                case 1:
                    Strings[0] = StringDecoder7.B("", (byte) 0x5B, 0x42);
                    break;
                case 2:
                    Strings[0] = StringDecoder7.D("", (byte) 0x5B, 0x44);
                    break;
                case 4:
                    Strings[0] = StringDecoder7.B("", (byte) 0x5B, 0x42);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public List<String> getStringList2(Object config, String path, List<String> def) {
        // def is used only when the path isn't set; a set path goes to getStringList without def.
        List<String> value = contains(config, path) ? asFileConfiguration(config).getStringList(path) : def;
        return value;
    }

    // looked up by the name "a" in bootstrap0
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException  {
        // The caller's key is mixed with 0x18 and with the constant initStrings uses, and the
        // result becomes the DES key.
        long l = key ^ 0x18L ^ 0x5BFA1D0AE1B34A89L;
        // Each index is decrypted at most once per successful call; later calls return the cached
        // text, and two threads racing on the first call both store the same result.
        if (cachedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 0x50, 0x44));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (l << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            // Strings[index] is Base64-decoded, DES-decrypted and read as UTF-8; an index other
            // than 0 throws ArrayIndexOutOfBoundsException.
            cachedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(Strings[index])), StandardCharsets.UTF_8);
        }
        return cachedStrings[index];
    }

    @Override
    public File getDataFolder() {
        return plugin.context.getDataFolder();
    }

    @Override
    public Object get4(Object config, String path) {
        // No isSet check here, so a missing path gives whatever Bukkit's get returns rather than a
        // caller default.
        Object value = asFileConfiguration(config).get(path);
        return value;
    }

    @Override
    public void set2(Object config, String path, Object value) {
        asFileConfiguration(config).set(path, value);
    }
 
    /**
     * Reads through an explicit UTF-8 reader, closing the reader and then the stream both on
     * success and on any throw, in the same order try-with-resources would.
     */
    @Override
    public Object load(File file)    {
        try {
            YamlConfiguration configuration = new YamlConfiguration();
            // Only reached after a fallback on this instance.
            if (legacyLoad) {
                configuration.load(file);
                return configuration;
            }
            try {
                BufferedInputStream stream = FileUtil.openInput(file, new OpenOption[0]);
                YamlConfiguration loaded;
                try {
                    InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
                    try {
                        configuration.load(reader);
                        loaded = configuration;
                    } catch (Throwable e) {
                        // singletonList(x).get(0) is just x because every zeroIndex field is 0, so
                        // each of these checks only tests the resource for null.
                        if (Collections.singletonList(reader).get(zeroIndexC)  != null) {
                            reader.close();
                        }
                        throw e;
                    }
                    if (Collections.singletonList(reader).get(zeroIndexB)  != null) {
                        reader.close();
                    }
                } catch (Throwable e) {
                    if (Collections.singletonList(stream).get(zeroIndexD)  != null) {
                        stream.close();
                    }
                    throw e;
                }
                if (Collections.singletonList(stream).get(zeroIndexA)  != null) {
                    stream.close();
                }
                return loaded;
            } catch (NoSuchMethodError e) {
                // fall back to load(File) from now on where load(Reader) is missing
                legacyLoad = legacyLoadValue != 0;
                // A NoSuchMethodError from opening, wrapping or load(Reader) lands here, since the
                // inner catches rethrow; it logs a message from linkDecrypt(0 & -1 = 0,
                // aParamLong2) with an empty argument array, then calls load again, which now
                // takes the load(File) branch, so the recursion is one level deep.
                Object[] args = new Object[linkArgCount];
                ErrorLogger.log(linkDecrypt(linkSeedA & aParamInt2, aParamLong2), args);
                Object result = load(file);
                return result;
            }
        } catch (Throwable thrown) {
            // Checked exceptions from Bukkit's load, such as IOException or
            // InvalidConfigurationException, reach the caller unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Set<String> getKeys(Object config, String path) {
        ConfigurationSection section = asFileConfiguration(config).getConfigurationSection(path);
        // deepKeys is 0, so only direct child keys are returned; a missing or non-section path
        // yields a new empty, mutable set.
        return section != null ? section.getKeys( deepKeys != 0) : new HashSet<>();
    }

    @Override
    public void save2(Object config, File file) {
        try {
            // IOException from save reaches the caller unchecked and unwrapped.
            asFileConfiguration(config).save(file);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public FileConfiguration asFileConfiguration(Object config) {
        // Every accessor funnels through this cast, so a config that isn't a FileConfiguration
        // fails here with ClassCastException.
        return (FileConfiguration) config;
    }

    @Override
    public boolean contains(Object config, String path) {
        // isSet counts only values actually present in the configuration, not ones supplied by its
        // defaults.
        return asFileConfiguration(config).isSet(path);
    }

    /**
     * Rethrows the throwable unchanged; erasure makes the cast unchecked, and the RuntimeException
     * return type lets callers write throw sneakyThrow(t) so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkDecrypt(int index, long key)  {
        // Cell 0 caches the linked call site: the first call runs the handle from bootstrapHandle
        // with a fresh Lookup, an empty name and the (int, long)String type; a LinkageError during
        // linking is cached instead, so every later call rethrows it rather than retrying.
        CallSiteCache linkDecrypt$cache = (CallSiteCache) CallSiteCache.cells.get(0);
        if (linkDecrypt$cache == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();

                linkDecrypt$cache  =  CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), lookup, "", decryptType()), 
                        null);
            } catch (LinkageError link) {
                linkDecrypt$cache  = CallSiteCache.keep(0, null, link);
            }
        try {
            // invokeExact needs exactly the (int, long)String signature, which site() checked when
            // linking; any throwable from the call passes through unchanged.
            return (String) ((CallSite) linkDecrypt$cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable linkDecrypt$throwable) {
        throw CallSiteCache.pass(linkDecrypt$throwable);
          }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches a static method found with the (Lookup, String, MethodType)Object type; a
        // reflective failure is converted by failure() and cached, so get() rethrows the same
        // error each time.
        CallSiteCache bootstrapHandle$cache = (CallSiteCache) CallSiteCache.cells.get(1);
        if (bootstrapHandle$cache == null)
            try {
                bootstrapHandle$cache = CallSiteCache.keep(1, 
                        MethodHandles.lookup().findStatic(YamlStorage.class, "", bootstrapType()), 
                            null);
            }
        catch (ReflectiveOperationException reflective) {
            bootstrapHandle$cache = CallSiteCache.keep(1,  null, CallSiteCache.failure(reflective));
        } catch (LinkageError link) {
            bootstrapHandle$cache = CallSiteCache.keep(1,  null, link);
        }
        return (MethodHandle) bootstrapHandle$cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };

        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = { int.class, long.class };

        return MethodType.methodType(String.class, parameters);
    }


    /**
     * Each entry holds either a linked value or the LinkageError that linking raised, in a
     * two-slot array shared by linkDecrypt (cell 0) and bootstrapHandle (cell 1).
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object callSiteCache$value;
        final LinkageError callSiteCache$error;
        CallSiteCache(Object callSiteCache$value, LinkageError callSiteCache$error)
        {
            this.callSiteCache$value = callSiteCache$value;
            this.callSiteCache$error = callSiteCache$error;
        }

        static  {
            cells = new AtomicReferenceArray<CallSiteCache>(2);
        }

        /**
         * compareAndSet lets only the first entry stored in a cell win; a caller that loses the
         * race gets the winner's entry, so all threads see the same value or error.
         */
        static CallSiteCache keep(int callSiteCache$cell, Object callSiteCache$value, LinkageError callSiteCache$error)
        {
            CallSiteCache callSiteCache$created = new CallSiteCache(callSiteCache$value, callSiteCache$error);

            cells.compareAndSet(callSiteCache$cell, null, callSiteCache$created);
            return (CallSiteCache) cells.get(callSiteCache$cell);
        }

        /**
         * A cached error is rethrown on each call.
         */
        Object get() {
            if (callSiteCache$error != null) {
                throw callSiteCache$error;
            } else {
                return callSiteCache$value;
            }
        }

        /**
         * args[2] must be the expected MethodType, and the result must be a CallSite whose target
         * has exactly that type; Errors pass through and other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... callSiteCache$args) {
            try {
                Object callSiteCache$made = bootstrap.invokeWithArguments(callSiteCache$args);

                if (!(callSiteCache$made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSiteCache$made).getTarget().type().equals(callSiteCache$args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSiteCache$made;
            } catch (Error callSiteCache$fatal) {
                throw callSiteCache$fatal;
            } catch (Throwable callSiteCache$throwable) {
                throw new BootstrapMethodError(callSiteCache$throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being Lookup; its result is
         * passed through identity for the class in args[2], whose invoke casts it to that class,
         * and non-Error failures become BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... callSiteCache$args) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || 
                    (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))

                    throw new BootstrapMethodError();

                return MethodHandles.identity((Class<?>) callSiteCache$args[2]).invoke(bootstrap.invokeWithArguments(callSiteCache$args));
            } catch (Error callSiteCache$fatal) {
                throw callSiteCache$fatal;
            } catch (Throwable callSiteCache$throwable) {
                throw new BootstrapMethodError(callSiteCache$throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, else
         * IncompatibleClassChangeError, with the original cause, or the exception itself, as its
         * cause.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            LinkageError callSiteCache$linkage = new IncompatibleClassChangeError(reflective.getMessage());

            if (reflective instanceof IllegalAccessException) {
                callSiteCache$linkage = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                callSiteCache$linkage = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                callSiteCache$linkage = new NoSuchFieldError(reflective.getMessage());
            }
            callSiteCache$linkage.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return callSiteCache$linkage;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used for throwables raised by the linked call.
         */
        static <T extends Throwable> RuntimeException pass(Throwable callSiteCache$throwable) throws T {
            throw ((T) callSiteCache$throwable);
        }
    }
}
