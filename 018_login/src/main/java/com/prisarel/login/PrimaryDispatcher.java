/*
 * Builds the connection-pool settings for one server entry: the driver class name and the fixed
 * pieces of the JDBC URL are kept as Base64 ciphertext and decrypted at runtime. The static
 * initializer sets the slot indices, seeds and masks, and allocates the two string arrays before
 * initEncryptedStrings fills the ciphertext slots. Each lookup goes from getDriverClassName or
 * getDriverName to a decrypt method, then to a lazily linked call site whose bootstrap method
 * handle is itself looked up once. Link results, good or failed, are cached per slot in
 * CallSiteLinkage, and decrypted text is cached per index in decryptedCache.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PrimaryDispatcher extends BasePoolSettings {

    /**
     * driverSeed is passed to the decrypt call as is, while the prefix, middle and suffix seed and
     * mask pairs are XORed together at call time in getDriverName; desKeySeed is set by
     * initEncryptedStrings.
     */
    private static long middleSeed, middleMask, prefixMask, suffixMask, prefixSeed, suffixSeed, driverSeed, desKeySeed;
    /**
     * Both arrays get Integer.reverse(536870912) = 4 entries (bit 29 moves to bit 2);
     * encryptedStrings holds Base64 ciphertext and decryptedCache holds the plaintext for the same
     * index.
     */
    private static String[] decryptedCache, encryptedStrings;
    /**
     * driverIndexBase = Integer.reverse(0) = 0 is set here, before the static block runs, because
     * field initializers and static blocks run in textual order.
     */
    private static int prefixIndex, suffixIndex, middleIndex, cacheCount, encryptedCount, driverIndexBase = Integer.reverse(0);

    /**
     * Set to Integer.reverse(-1) = -1 (all bits set), so driverIndexBase & driverIndexMask yields
     * 0, the driver class name's slot.
     */
    private static int driverIndexMask;

    /**
     * Builds a MethodType from the descriptor text StringDecoder7 returns, resolved with this
     * class's loader, and finds a static method of this class under the name built from bytes. It
     * then adapts that method with asType to the requested type so that the exact type check in
     * CallSiteLinkage.site passes. Any failure becomes a RuntimeException whose message joins
     * decoded text, the requested name and the type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {

        MethodHandle handle;
        try {
            String methodName = new String(new byte[]{ 97 }, StandardCharsets.UTF_8);
            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.F("",(byte)24,70),
                    PrimaryDispatcher.class.getClassLoader());
            handle = lookup.findStatic(PrimaryDispatcher.class, methodName, methodType);
            handle = handle.asType(type);
        } catch (Exception exception) {
            String message = StringDecoder7.F("",(byte)24,70) + name + StringDecoder7.B("",(byte)24,66) + type.toString();
            throw new RuntimeException(message, exception);
        }

        // The returned call site's target is the adapted handle, and nothing shown retargets it.
        return new MutableCallSite(handle);
    }

    static {
        driverIndexMask = Integer.reverse(-1);
        driverSeed = Long.reverse(-8134000372669684967L);
        // Integer.reverse(Integer.MIN_VALUE) = 1, so the URL prefix uses slot 1.
        prefixIndex = Integer.reverse(Integer.MIN_VALUE);
        prefixSeed = Long.reverse(-2513508037711305959L);
        prefixMask = Long.reverse(5908722711110090752L);
        // Int shift distances are taken mod 32, so 93 becomes 29 and -93 becomes 3: 2^30 >>> 29 =
        // 2, and 2^30 << 3 overflows to 0, giving slot 2; & ~0 changes nothing.
        middleIndex = (1073741824>>> 93 | 1073741824 << -93) & ~0;
        middleSeed = Long.reverse(-2513508037711305959L);
        middleMask = Long.reverse(5908722711110090752L);
        // Likewise 67 becomes 3 and -67 becomes 29: 24 >>> 3 = 3, and 24 << 29 pushes both set
        // bits past bit 31, giving slot 3.
        suffixIndex = 24 >>> 67 | 24 << -67;
        suffixSeed = Long.reverse(-2513508037711305959L);
        suffixMask = Long.reverse(5908722711110090752L);
        cacheCount = Integer.reverse(536870912);
        encryptedCount = Integer.reverse(536870912);
        decryptedCache = new String[cacheCount];
        encryptedStrings = new String[encryptedCount];
        // This must come after both arrays are allocated, since it writes into encryptedStrings.
        initEncryptedStrings();
    }

    /**
     * Decrypts the Base64 entry at index with a DES key made from the eight bytes of the
     * transformed salt, and caches the plaintext. The cache check uses only index, so once a slot
     * is filled, later calls return it whatever salt they pass.
     */
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derive the key from the salt
        salt ^= 0x4a;
        // Both XORs run before the cache check but only affect the result on a cache miss.
        salt ^= 0xa69924ed9ce91a51L;

        if (decryptedCache[index] != null) {
            return decryptedCache[index];
        }

        // Initialize Cipher Object
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{  }, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{  }, StandardCharsets.UTF_8));
        } catch (Exception exception) {
            // A failure to get the cipher or key factory becomes one RuntimeException with a
            // decoded message, and the original exception is not attached as its cause.
            throw new RuntimeException(StringDecoder7.E("",(byte)97,69));
        }
        byte[] saltBytes = new byte[8];
        // Splits salt big-endian: byte k is got by shifting left 8k to drop the higher bytes and
        // then unsigned right by 56; for example, 0x0102030405060708L gives bytes 1 through 8 in
        // order.
        saltBytes[0] = (byte) (salt >>> 56);
        saltBytes[1] = (byte) (salt << 8 >>> 56);
        saltBytes[2] = (byte) (salt << 16 >>> 56);
        saltBytes[3] = (byte) (salt << 24 >>> 56);
        saltBytes[4] = (byte) (salt << 32 >>> 56);
        saltBytes[5] = (byte) (salt << 40 >>> 56);
        saltBytes[6] = (byte) (salt << 48 >>> 56);
        saltBytes[7] = (byte) (salt << 56 >>> 56);

        //Initialize the cipher for decryption
        SecretKey key = keyFactory.generateSecret(new DESKeySpec(saltBytes));
        // The IV is a fresh eight-byte array each time, so every decryption uses the same IV.
        IvParameterSpec iv = new IvParameterSpec(new byte[8]);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);

        //Decrypt string from Base64Encoded form
        byte[] string = Base64.getDecoder().decode(encryptedStrings[index]);
        // The plaintext is stored before it is returned, so later calls with the same index skip
        // the cipher entirely; a wrong key surfaces from doFinal as the declared
        // BadPaddingException.
        decryptedCache[index] = new String(cipher.doFinal(string), StandardCharsets.UTF_8);

        return decryptedCache[index];
    }

    /**
     * Runs once from the static initializer. It derives a key from desKeySeed in the same way as
     * a(), initializes a cipher with it, and fills the ciphertext slots from StringDecoder7. Any
     * throwable, checked or not, is rethrown unchanged through sneakyThrow, so a failure here
     * aborts class initialization.
     */
    private static void initEncryptedStrings() {
        try {
            desKeySeed = -7437971846439601989L;
            long desKeySeedXorMask = 0xa69924ed9ce91a51L;
            // XORing with the same constant that a() applies keeps this key derivation in step
            // with the one there.
            long desKeySalt = desKeySeed ^ desKeySeedXorMask;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{  }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{  }, StandardCharsets.UTF_8));
            byte[] saltBytes = new byte[8];
            saltBytes[0] = (byte) (desKeySalt >>> 56);
            saltBytes[1] = (byte) (desKeySalt << 8 >>> 56);
            saltBytes[2] = (byte) (desKeySalt << 16 >>> 56);
            saltBytes[3] = (byte) (desKeySalt << 24 >>> 56);
            saltBytes[4] = (byte) (desKeySalt << 32 >>> 56);
            saltBytes[5] = (byte) (desKeySalt << 40 >>> 56);
            saltBytes[6] = (byte) (desKeySalt << 48 >>> 56);
            saltBytes[7] = (byte) (desKeySalt << 56 >>> 56);

            SecretKey desKey = keyFactory.generateSecret(new DESKeySpec(saltBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, desKey, iv);

            // With stepCount 1, the loop body runs only for step 0, and case 0 fills slots 0 to 3,
            // the four indices the decrypt calls use.
            int stepCount = 1;
            for (int step = 0; step < stepCount; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",(byte) 113,68);
                        encryptedStrings[1] = StringDecoder7.D("",(byte) 113,68);
                        encryptedStrings[2] = StringDecoder7.C("",(byte) 113,67);
                        encryptedStrings[3] = StringDecoder7.F("",(byte) 113,70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("",(byte) 113,68);
                        encryptedStrings[1] = StringDecoder7.B("",(byte) 113,66);
                        encryptedStrings[2] = StringDecoder7.F("",(byte) 113,70);
                        encryptedStrings[3] = StringDecoder7.D("",(byte) 113,68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",(byte) 113,69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",(byte) 113,65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // sneakyThrow throws by itself; the throw keyword only satisfies the compiler.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Active pool whose HikariConfig can be adjusted further by consumer.
     */
    public static PrimaryDispatcher create(PluginFacade<?> pluginFacade, ServerEntry serverEntry, Consumer<HikariConfig> consumer) {
        return new PrimaryDispatcher(pluginFacade, serverEntry, consumer, AuthStatus.ACTIVE);
    }

    /**
     * Passive pool with no config consumer.
     */
    public static PrimaryDispatcher createPassive(PluginFacade<?> pluginFacade, ServerEntry serverEntry) {
        return new PrimaryDispatcher(pluginFacade, serverEntry, null, AuthStatus.PASSIVE);
    }

    /**
     * Still ACTIVE, with a null consumer passed through to the base class.
     */
    public static PrimaryDispatcher create(PluginFacade<?> pluginFacade, ServerEntry serverEntry) {
        return create(pluginFacade, serverEntry, null);
    }

    /**
     * Private, so instances come only from the factories, always on PoolChannel.DEFAULT.
     */
    private PrimaryDispatcher(PluginFacade<?> pluginFacade, ServerEntry serverEntry, Consumer<HikariConfig> consumer, AuthStatus authStatus) {
        super(PoolChannel.DEFAULT, pluginFacade, serverEntry, consumer, authStatus);
    }

    @Override
    protected void configure(HikariConfig hikariConfig, ServerEntry serverEntry) {
        // The username is taken from serverEntry.getHost() and the password from
        // serverEntry.getToken().
        hikariConfig.setDriverClassName(getDriverClassName());
        hikariConfig.setJdbcUrl(getDriverName(serverEntry));
        hikariConfig.setUsername(serverEntry.getHost());
        hikariConfig.setPassword(serverEntry.getToken());
    }

    @Override
    protected String getDriverClassName() {
        // 0 & -1 = 0, so this decrypts slot 0 with driverSeed unchanged.
        return decryptDriverClassName(driverIndexBase & driverIndexMask, driverSeed);
    }

    @Override
    protected String getDriverName(ServerEntry serverEntry) {
        // The URL is assembled as prefix, name, middle, port, suffix, label, where the fixed
        // pieces come from slots 1, 2 and 3, each with its seed XOR mask.
        return decryptUrlPrefix(prefixIndex, prefixSeed ^ prefixMask) + serverEntry.getName()
                + decryptUrlMiddle(middleIndex, middleSeed ^ middleMask) + serverEntry.getPort()
                + decryptUrlSuffix(suffixIndex, suffixSeed ^ suffixMask) + serverEntry.getLabel();
    }

    /**
     * The cast to the type variable T is erased, so a checked throwable escapes without a throws
     * clause; the RuntimeException return type lets callers write throw so the compiler sees the
     * flow end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Records one link result per slot: a value (a MethodHandle or CallSite) or the LinkageError
     * from linking, so a failure is replayed on later calls rather than retried. Slot 0 is the
     * driver-name site, slot 1 the bootstrap handle, and slots 2 to 4 the prefix, middle and
     * suffix sites.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            // compareAndSet from null lets the first stored result win when threads race, and
            // reading the slot back returns that winner, which may not be this call's object.
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                // Rethrows the same error instance on every call.
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
         * type equals args[2], the requested type. Errors pass through unchanged, and any other
         * throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first. It runs the
         * bootstrap and passes the result through an identity handle for class args[2], whose
         * invoke casts it; a failed cast is wrapped in a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is used as is. Otherwise IllegalAccess,
         * NoSuchMethod and NoSuchField exceptions map to their matching errors, and anything else
         * maps to IncompatibleClassChangeError, with the cause set to the original cause or to the
         * exception itself.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        /**
         * Lets throwables from invokeExact leave the decrypt methods unwrapped, in the same way as
         * sneakyThrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 is shared, so all four call sites link through the same bootstrap handle, which
        // is looked up only once.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            MethodHandle handle;
            LinkageError error;
            try {
                handle = MethodHandles.lookup().findStatic(PrimaryDispatcher.class, "", bootstrapType());
                error = null;
            } catch (ReflectiveOperationException reflectiveOperationException) {
                handle = null;
                error = CallSiteLinkage.failure(reflectiveOperationException);
            } catch (LinkageError linkageError) {
                handle = null;
                error = linkageError;
            }
            linkage = CallSiteLinkage.keep(1, handle, error);
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * (int, long) returning String, the exact type each decrypt method uses in invokeExact.
     */
    private static MethodType decryptType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Links slot 0 on the first call, caching either the call site or the linkage error, then
     * invokes the site's target with i and l.
     */
    private static String decryptDriverClassName(int i, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            Object site;
            LinkageError error;
            try {
                site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                error = null;
            } catch (LinkageError linkageError) {
                site = null;
                error = linkageError;
            }
            linkage = CallSiteLinkage.keep(0, site, error);
        }
        try {
            // invokeExact needs the static call type to match exactly; the String cast and the int
            // and long arguments form the (int,long)String type that site() has already checked
            // against.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same flow as decryptDriverClassName, but with its own call site in slot 2.
     */
    private static String decryptUrlPrefix(int i, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            Object site;
            LinkageError error;
            try {
                site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                error = null;
            } catch (LinkageError linkageError) {
                site = null;
                error = linkageError;
            }
            linkage = CallSiteLinkage.keep(2, site, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same flow, with its own call site in slot 3.
     */
    private static String decryptUrlMiddle(int i, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            Object site;
            LinkageError error;
            try {
                site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                error = null;
            } catch (LinkageError linkageError) {
                site = null;
                error = linkageError;
            }
            linkage = CallSiteLinkage.keep(3, site, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same flow, with its own call site in slot 4.
     */
    private static String decryptUrlSuffix(int i, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            Object site;
            LinkageError error;
            try {
                site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                error = null;
            } catch (LinkageError linkageError) {
                site = null;
                error = linkageError;
            }
            linkage = CallSiteLinkage.keep(4, site, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
