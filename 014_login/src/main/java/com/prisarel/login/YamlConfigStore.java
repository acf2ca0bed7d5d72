/*
 * Reads, queries, edits and saves YAML configuration files for the plugin, with every entry point
 * taking a plain Object that asConfig casts to a FileConfiguration. load first tries a UTF-8
 * Reader and, if that overload is missing at runtime, flips legacyLoad so this and all later loads
 * use load(File). Any text it logs comes from linkSite, which builds a CallSite once and caches
 * it, together with its bootstrap handle, in a two-slot AtomicReferenceArray. The call site's
 * target decrypts a Base64 entry of encryptedStrings with a DES key derived from a long and caches
 * the result in decryptedStrings. The static initializer must fill encryptedStrings before any
 * such lookup.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

@SuppressWarnings("unchecked")
class YamlConfigStore implements PlatformProvider {

    /**
     * Supplies the host whose data folder getDataFolder returns.
     */
    final PluginGuard2 backend;

    /**
     * Once true, it stays true for this instance, so the Reader overload is never tried again.
     */
    private boolean legacyLoad;

    YamlConfigStore(PluginGuard2 backend) {
        this.backend = backend;
    }

    @Override
    public Object load(File file) {
        try {
            YamlConfiguration config = new YamlConfiguration();
            if (this.legacyLoad) {
                config.load(file);
                return config;
            }
            // The explicit UTF-8 reader makes the file decode the same way whatever the platform's
            // default charset is.
            try (BufferedInputStream is = FileUtil.newInputStream(file, new OpenOption[0]);
                 InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
                config.load(reader);
                return config;
            } catch (NoSuchMethodError e) {
                // load(Reader) is missing at runtime: use load(File) from now on
                this.legacyLoad = true;
                ErrorLogger.log(linkSite(0, Long.reverse(-6156831315914711698L) ^ 1L));
                // legacyLoad is already true here, so the retry takes the load(File) branch and
                // the recursion ends after one level.
                return load(file);
            }
        } catch (Throwable t) {
            // Checked exceptions such as IOException or InvalidConfigurationException pass out
            // unchanged even though the interface method declares none.
            throw rethrow(t);
        }
    }

    @Override
    public void setValue(Object config, String key, Object value) {
        asConfig(config).set(key, value);
    }

    @Override
    public List<?> getList3(Object config, String key, List<?> defValue) {
        // isSet ignores the configuration's default section, so a key present only in defaults
        // still yields defValue rather than that default.
        return contains(config, key) ? asConfig(config).getList(key, defValue) : defValue;
    }

    @Override
    public List<String> getStringList2(Object config, String key, List<String> defValue) {
        // getStringList returns an empty list for a missing key, so the contains check is what
        // lets callers get defValue instead.
        return contains(config, key) ? asConfig(config).getStringList(key) : defValue;
    }

    @Override
    public void setHeader(Object config, String header) {
        asConfig(config).options().header(header);
    }

    @Override
    public void save3(Object config, File file) {
        try {
            asConfig(config).save(file);
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    @Override
    public boolean contains(Object config, String key) {
        return asConfig(config).isSet(key);
    }

    @Override
    public File getDataFolder() {
        return backend.host.getDataFolder();
    }

    @Override
    public Set<String> getKeys(Object config, String key) {
        // Returns null when the key is missing or holds a plain value rather than a section.
        ConfigurationSection section = asConfig(config).getConfigurationSection(key);
        if (section != null) {
            // false limits the result to direct child keys; with a.b and a.c.d set,
            // getKeys(config, "a") gives {b, c}.
            return section.getKeys(false);
        }
        // A fresh mutable set, so callers may add to the result without affecting the
        // configuration.
        return new HashSet<>();
    }

    @Override
    public Object getValue(Object config, String key) {
        return asConfig(config).get(key);
    }

    @Override
    public FileConfiguration asConfig(Object config) {
        // Throws ClassCastException for anything that is not a FileConfiguration, including
        // objects from another provider.
        return (FileConfiguration) config;
    }

    private static final String[] encryptedStrings = new String[1];
    private static final String[] decryptedStrings = new String[1];
    /**
     * Set once in initEncryptedStrings; XORed with the same constant used in a to get the key
     * value.
     */
    private static long cipherSeed;
    static {
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherSeed = 8554841597778424149L;
            long keyValue = cipherSeed ^ 0x4081f752a5957885L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            // Splits the long big-endian: byte i is bits 63-8i down to 56-8i, so
            // 0x0102030405060708 gives bytes 01 02 03 04 05 06 07 08.
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (keyValue << (8 * i) >>> 56);
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey key = factory.generateSecret(spec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);

            // Fills slot 0 of encryptedStrings, which a later Base64-decodes and decrypts.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0: encryptedStrings[0] = StringDecoder7.D("", (byte)91, 68); break;
                    case 1: encryptedStrings[0] = StringDecoder7.C("", (byte)91, 67); break;
                    case 2: encryptedStrings[0] = StringDecoder7.F("", (byte)91, 70); break;
                    case 4: encryptedStrings[0] = StringDecoder7.D("", (byte)91, 68); break;
                    default: break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decrypts and caches the string at the given index; bootstrapCallSite links to it by name
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 1 and the class constant; load passes Long.reverse(c) ^
        // 1, so the two XORs with 1 cancel and only the reversed constant and the class constant
        // remain.
        long keyValue = key ^ 1L ^ 0x4081f752a5957885L;
        // Decryption runs once per index; later calls return the cached text whatever key they
        // pass.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)18, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (keyValue << (8 * i) >>> 56);
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(spec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            // Base64-decodes the stored entry, decrypts it and reads the plaintext bytes as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Declared to return RuntimeException only so callers can write throw rethrow(t); the method
     * always throws, and the unchecked cast lets checked exceptions escape without wrapping.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T { throw (T) e; }

    private static String linkSite(int x, long y) {
        // Slot 0 holds either the linked CallSite or the LinkageError from the first attempt, so a
        // failure is remembered and rethrown on every later call.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                // The arguments become the bootstrap's (Lookup, String, MethodType) parameters,
                // and site checks that the target's type equals siteType.
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", siteType());
                linkage = CallSiteLinkage.keep(0, site, null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match the target exactly: (int, long)
            // returning String, which is why the result is cast right at the call.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name and a descriptor string, then asType
            // adapts it to the requested (int, long) String type.
            MethodHandle decryptor = lookup.findStatic(YamlConfigStore.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)114, 67), YamlConfigStore.class.getClassLoader()));
            return new MutableCallSite(decryptor.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte)114, 65) + name + StringDecoder7.F("", (byte)114, 70) + type.toString(), ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap MethodHandle, or its lookup failure, in the same way slot 0
        // caches the call site.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(YamlConfigStore.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, handle, null);
            }
            catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into LinkageErrors so that get can rethrow
                // them as unchecked errors.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] p = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType siteType() {
        Class<?>[] p = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    @SuppressWarnings("all")
    private static final class CallSiteLinkage {

        /**
         * Slot 0 holds the call site and slot 1 the bootstrap handle; a null slot means not yet
         * attempted.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps whichever thread stored first; losers return that winner's
            // record, so every caller sees one shared result.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // Exactly one of value and error is set by the callers in this class, so get either
            // returns the value or throws.
            if (error != null) throw error;
            else return value;
        }

        static Object site(MethodHandle bootstrap, Object... x) {
            try {
                Object y = bootstrap.invokeWithArguments(x);
                // Errors raised here are wrapped in BootstrapMethodError by the catch below, like
                // any other non-Error failure.
                if (!(y instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) y).getTarget().type().equals(x[2])) {
                    throw new WrongMethodTypeException();
                }
                return y;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

		static Object constant(MethodHandle bootstrap, Object... x) {
            try {
                // Accepts only bootstraps whose first parameter is a Lookup and that take at least
                // two arguments.
                if (bootstrap.type().parameterCount() >= 2 &&
                    bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object y = bootstrap.invokeWithArguments(x);
                    // The identity handle for the class in x[2] casts the bootstrap result,
                    // throwing if it is not an instance of that class.
                    return MethodHandles.identity((Class<?>) x[2]).invoke(y);
                } else {
                    throw new BootstrapMethodError();
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as is, so its original type and message are kept.
            if (error.getCause() instanceof LinkageError)
                return (LinkageError) error.getCause();
            // The error type follows the exception: IllegalAccessException gives
            // IllegalAccessError, NoSuchMethodException gives NoSuchMethodError,
            // NoSuchFieldException gives NoSuchFieldError, and anything else gives
            // IncompatibleClassChangeError.
            LinkageError e = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) e = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) e = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) e = new NoSuchFieldError(error.getMessage());
            // The cause is the underlying cause if there is one, else the reflective exception
            // itself, so the stack trace keeps the root failure.
            e.initCause(error.getCause() == null ? error : error.getCause());
            return e;
        }

        /**
         * Works like the outer rethrow: it rethrows any Throwable without wrapping, and its return
         * type only serves throw expressions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
