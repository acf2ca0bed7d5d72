/*
 * Supplies HikariCP pool settings for a remote database: configure copies a driver class name, a
 * JDBC URL built from a ServerEntry's host, port and database, and its username and password into
 * a HikariConfig. The URL fragments and driver name are kept as Base64 ciphertext in the static
 * encrypted array, which the static initializer fills, and are turned into text on demand by a,
 * which caches each result in decrypted. Each stringSite method lazily links a MutableCallSite
 * through bootstrapStaticCallSite, caches it in a CallSiteLinkage slot, and then invokes its
 * target with an index and a key. The factory methods differ only in the customizer passed and the
 * PoolType chosen.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HikariDatabaseConfig extends AbstractDatabaseConnector {
    private static int decryptedSize;
    private static int urlPrefixMask;
    private static int hostSuffixIndex;
    private static long driverKeyMask;
    private static int driverIndex = 0 >>> 147 | 0 << -147;
    private static long driverKey = Long.reverse(-5385846020962971659L);
    private static long hostSuffixKey;
    /**
     * Cache of decoded strings, indexed like encrypted; a null entry means that index has not been
     * decoded yet.
     */
    private static String[] decrypted;
    private static long portSuffixKey;
    private static long portSuffixKeyMask;
    private static int portSuffixIndex;
    /**
     * Base64 ciphertext that a decodes; it must be filled before any string site runs.
     */
    private static String[] encrypted;
    private static long urlPrefixKey;
    private static long keySeed;
    private static int urlPrefixIndex;
    private static int encryptedSize;

    static {
        // Index and key parts are split so that the use sites combine them, for example
        // portSuffixKey ^ portSuffixKeyMask and driverKey ^ driverKeyMask, and urlPrefixIndex &
        // urlPrefixMask.
        driverKeyMask = Long.reverse(-2594073385365405696L);
        urlPrefixIndex = 4 >>> 2 | 4 << ~2 + 1;
        urlPrefixMask = (-1 >>> 243 | -1 << -243) & ~0;
        urlPrefixKey = Long.reverse(7584520905864056821L);
        hostSuffixIndex = Integer.reverse(1073741824);
        hostSuffixKey = Long.reverse(7584520905864056821L);
        portSuffixIndex = Integer.reverse(-1073741824);
        portSuffixKey = Long.reverse(-5385846020962971659L);
        portSuffixKeyMask = Long.reverse(-2594073385365405696L);
        decryptedSize = 8388608 >>> 149 | 8388608 << -149;
        encryptedSize = (536870912 >>> 91 | 536870912 << -91) & ~0;
        // Both arrays must be allocated before initEncryptedStrings runs, because it writes
        // straight into encrypted and a reads and writes decrypted by index.
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        initEncryptedStrings();
    }

    @Override
    protected void configure(HikariConfig config, ServerEntry credentials) {
        // The driver name and URL come from the overridable methods below, while the credentials
        // are passed through unchanged.
        config.setDriverClassName(this.getDriverClassName());
        config.setJdbcUrl(this.buildJdbcUrl(credentials));
        config.setUsername(credentials.getUsername());
        config.setPassword(credentials.getPassword());
    }

    private static Object bootstrapStaticCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name and descriptor, resolved with this
            // class's loader, adapts it to the requested type with asType, and wraps it in a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(HikariDatabaseConfig.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 84, 68), HikariDatabaseConfig.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown unchecked, with the requested name and
            // type added to the message.
            throw new RuntimeException(StringDecoder7.D("", (byte) 84, 68) + name + StringDecoder7.D("", (byte) 84, 68) + type.toString(), e);
        }
    }

    public static HikariDatabaseConfig of(BungeePluginWrapper<?> bungeePluginWrapper, ServerEntry serverEntry) {
        // Passing a null customizer still selects PoolType.CUSTOMIZABLE; only ofDefault selects
        // PoolType.DEFAULT.
        return HikariDatabaseConfig.of(bungeePluginWrapper, serverEntry, null);
    }

    public static HikariDatabaseConfig ofDefault(BungeePluginWrapper<?> bungeePluginWrapper, ServerEntry serverEntry) {
        return new HikariDatabaseConfig(bungeePluginWrapper, serverEntry, null, PoolType.DEFAULT);
    }

    public static HikariDatabaseConfig of(BungeePluginWrapper<?> bungeePluginWrapper, ServerEntry serverEntry, Consumer<HikariConfig> poolConfigCustomizer) {
        return new HikariDatabaseConfig(bungeePluginWrapper, serverEntry, poolConfigCustomizer, PoolType.CUSTOMIZABLE);
    }

    private HikariDatabaseConfig(BungeePluginWrapper<?> bungeePluginWrapper, ServerEntry serverEntry, Consumer<HikariConfig> poolConfigCustomizer, PoolType poolType) {
        // Every instance is registered with the parent as DatabaseType2.REMOTE.
        super(DatabaseType2.REMOTE, bungeePluginWrapper, serverEntry, poolConfigCustomizer, poolType);
    }

    @Override
    protected String buildJdbcUrl(ServerEntry cfg) {
        // The URL is assembled in a fixed order: decoded prefix, host, decoded separator, port,
        // decoded separator, then the database name. Each fragment uses its own site and its own
        // index and key pair.
        return HikariDatabaseConfig.stringSite0(urlPrefixIndex & urlPrefixMask, urlPrefixKey) + cfg.getHost()
                + HikariDatabaseConfig.stringSite1(hostSuffixIndex, hostSuffixKey) + cfg.getPort()
                + HikariDatabaseConfig.stringSite2(portSuffixIndex, portSuffixKey ^ portSuffixKeyMask)
                + cfg.getDatabase();
    }

    @Override
    protected String getDriverClassName() {
        // The key is recombined from two halves at the call, in the same way as the port suffix.
        return HikariDatabaseConfig.stringSite3(driverIndex, driverKey ^ driverKeyMask);
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -5768915915701386579L;
            // The working key is the seed XORed with the same constant that a also mixes into its
            // key.
            long key = keySeed ^ 0x989871bf52e0b3cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                // Key bytes are taken big-endian from the long. For 0x0102030405060708 at position
                // 3, the left shift by 24 gives 0x0405060708000000, and >>>56 leaves 0x04.
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, matching what a uses.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int part = 0; part < count; part++) {
                // Each part fills slots of encrypted in turn.
                switch (part) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("", (byte) 83, 70);
                        encrypted[1] = StringDecoder7.F("", (byte) 83, 70);
                        encrypted[2] = StringDecoder7.B("", (byte) 83, 66);
                        encrypted[3] = StringDecoder7.D("", (byte) 83, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("", (byte) 83, 68);
                        encrypted[1] = StringDecoder7.E("", (byte) 83, 69);
                        encrypted[2] = StringDecoder7.B("", (byte) 83, 66);
                        encrypted[3] = StringDecoder7.C("", (byte) 83, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("", (byte) 83, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("", (byte) 83, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows crypto setup failures without wrapping them, so class initialization fails
            // with the original exception.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name from bootstrapStaticCallSite.
    private static String a(int index, long extraKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key is extraKey XORed with two fixed constants, so each site's key argument
        // alone decides what the ciphertext decodes to.
        long key = extraKey ^ 0x3bL ^ 0x989871bf52e0b3cL;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is reported as a RuntimeException
                // with a decoded message.
                throw new RuntimeException(StringDecoder7.E("", (byte) 114, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted, and read as UTF-8 before it is cached.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast does nothing at runtime, so any Throwable escapes without
        // being declared; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    // Each string site links lazily through the bootstrap method, like an invokedynamic call site.
    private static String stringSite0(int index, long key) {
        // Slot 0 caches the linked call site or the LinkageError from linking it, so a failed link
        // is rethrown on every later call rather than retried.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int,long)String; link has already
            // checked this against siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from the target reach the caller unchanged, checked ones included.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the single bootstrap handle shared by all four string sites.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(HikariDatabaseConfig.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted into the matching LinkageError so they
                // can be cached like linkage errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches the standard bootstrap shape (Lookup, String, MethodType) returning Object.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long key) {
        // Slot 2 caches the host-suffix site; the rest mirrors stringSite0.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        // Slot 3 caches the port-suffix site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        // Slot 4 caches the driver-name site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * An immutable result holding either a linked value or the LinkageError that replaced it,
     * stored per slot in cells.
     */
    private static final class CallSiteLinkage {
        /**
         * Five slots: 0, 2, 3 and 4 for the string sites and 1 for the bootstrap handle.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells;
        private final Object value;
        private final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet stores a result only if the slot is still empty, and the slot is then
            // reread, so racing threads all get whichever result was stored first.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A cached failure is rethrown on every access instead of a value being returned.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object link(MethodHandle bootstrap, Object ... args) {
            try {
                // args holds the Lookup, the name and the MethodType, in the order the bootstrap
                // expects.
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the site's MethodType; a target of any other type is rejected before
                // it is cached.
                if (!(((CallSite)callSite).getTarget().type().equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first, or it is
                // rejected at once.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle identity = MethodHandles.identity((Class)args[2]);
                Object boxed = bootstrap.invokeWithArguments(args);
                // Passing the result through identity of the class in args[2] converts it to that
                // type with invoke, and a failure here is wrapped below as BootstrapMethodError.
                return identity.invoke(boxed);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already present as the cause is returned as is rather than wrapped
            // again.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            // Defaults to IncompatibleClassChangeError, and the checks below replace it with the
            // more specific error for access, method or field failures.
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same erasure trick as sneakyThrow, used to rethrow whatever a call site's target
            // throws.
            throw (T) throwable;
        }

        static {
            // Allocated once at class load and sized to match the five slots used above.
            cells = new AtomicReferenceArray(5);
        }
    }
}
