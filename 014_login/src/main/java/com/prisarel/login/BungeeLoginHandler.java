/*
 * Connects login handling to a proxy. disable() chooses an account store from whichever
 * configuration option is enabled, registers the plugin-message listener once, and creates the
 * channel bridge. enable() unregisters that listener and drops the store. The option and channel
 * names come from an encrypted string table: the static initializer sets the index and key fields
 * and loads the ciphertexts. Each decryptSite method links a call site once through a shared
 * bootstrap handle, then invokes the static decoder with an index and key. Decoded strings are
 * cached per index, and linked sites or their linkage errors are cached per cell in Linkage.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Callers get the store and bridge through getConfigSection() and getSettings(); both return null
 * until disable() has created them.
 */
public class BungeeLoginHandler implements BukkitAuthHandler {

    private final nLoginBungee proxy;
    private final PluginMessageListener2 listener;
    /**
     * Null until disable() first runs; a non-null value stops the listener being registered a
     * second time.
     */
    private ChannelBridge loginTask;
    /**
     * Stays null when neither option is enabled; enable() resets it so a later disable() can
     * choose again.
     */
    private AccountStore3 state;


    public BungeeLoginHandler(nLoginBungee proxy, PluginMessageListener2 listener) {
        this.proxy = proxy;
        this.listener = listener;
    }

    @Override
    public void disable() {
        CallSiteTable dataRoot = proxy.getCallSiteTable();

        // The first option is tested before the second, so it wins when both are enabled; an
        // existing store is kept either way.
        if (proxy.getConfiguration().isEnabled(decryptSite1(loginKeyIndex, loginKey))) {
            if (state == null) {
                state = new FloodgatePlayerResolver(dataRoot);
            }
        } else if (proxy.getConfiguration().isEnabled(decryptSite2(kindKey, registerKey))) {
            if (state == null) {
                state = new GuestStore();
            }
        }

        // The listener is registered before the bridge is created, and only on the pass that finds
        // no bridge.
        if (loginTask == null) {
            proxy.getMessageRegistry().registerListener(decryptSite3(registerIndex, registerSeed), listener);
            loginTask = new ChannelBridge(dataRoot);
        }
    }

    @Override
    public void onEvent(CallSiteTable dataRoot) {
        // The event's table is ignored; disable() fetches its own table from the proxy.
        disable();
    }

    @Override
    public void enable() {
        // Unregistering happens only if a bridge exists, meaning disable() has run at least once.
        if (loginTask != null) {
            proxy.getMessageRegistry().unregisterListener(decryptSite0(maskB & maskA, lookupKey));
        }
        // The store is cleared whether or not a listener was unregistered.
        state = null;
    }

    @Override
    public ChannelBridge getSettings() {
        return loginTask;
    }

    @Override
    public AccountStore3 getConfigSection() {
        return state;
    }


    // Indices and keys used to resolve the encrypted string table
    private static long loginKey;
    private static long registerKey;
    /**
     * Plaintext cache indexed like encryptedStrings; a null slot means that index has not been
     * decoded yet.
     */
    private static String[] decodedStrings;
    private static int decodedCount;
    private static long lookupKey;
    private static int maskA;
    private static long cipherKey;
    /**
     * Base64 ciphertexts filled by loadEncryptedStrings and read by the decoder below.
     */
    private static String[] encryptedStrings;
    private static int kindKey;
    private static long registerSeed;
    /**
     * The index fields below are paired with the key fields above in the decryptSite calls made by
     * disable() and enable().
     */
    private static int loginKeyIndex = Integer.reverse(0);
    private static int stringCount;
    private static int maskB;
    private static int registerIndex;

    static {
        loginKey = Long.reverse(-1853509154490278844L);
        kindKey = (2048 >>> 139 | 2048 << ~139 + 1) & ~0;
        registerKey = Long.reverse(-1853509154490278844L);
        registerIndex = Integer.reverse(1073741824);
        registerSeed = Long.reverse(-1853509154490278844L);
        maskB = 12 >>> 98 | 12 << ~98 + 1;
        maskA = (-1 >>> 119 | -1 << ~119 + 1) & ~0;
        lookupKey = Long.reverse(-1853509154490278844L);
        decodedCount = 67108864 >>> 120 | 67108864 << -120;
        stringCount = Integer.reverse(536870912);
        // The array sizes come from the counts computed just above, so those assignments must come
        // before these allocations.
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[stringCount];
        // Runs last because it writes into encryptedStrings, which must already be allocated.
        loadEncryptedStrings();
    }

    // Looked up by name from the call site bootstrap
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants, so the value passed in is not the raw
        // cipher key.
        long $key = key ^ 0x46L ^ 0xec6df0a0c9d3499L;
        // Decoding happens once per index; later calls return the cached string.
        if (decodedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception.
                throw new RuntimeException(StringDecoder7.C("", (byte) 124, 67));
            }

            // Splits the 64-bit key big-endian into 8 bytes. For example, 0x0102030405060708L
            // gives bytes 01 through 08: the shift left by i*8 moves byte i to the top, and the
            // shift right by 56 isolates it.
            byte[] data = new byte[8];
            data[0] = (byte) ($key >>> 56);

            for (int i = 1; i < 8; i++) {
                data[i] = (byte) ($key << i * 8 >>> 56);
            }

            // A DES key spec takes exactly these 8 bytes.
            DESKeySpec spec = new DESKeySpec(data);
            SecretKey secretKey = secretKeyFactory.generateSecret(spec);
            // The IV is 8 zero bytes.
            IvParameterSpec param = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, param);
            Base64.Decoder decoder = Base64.getDecoder();
            // The ciphertext is Base64-decoded, then decrypted, then read as UTF-8 before caching.
            decodedStrings[idx] = new String(cipher.doFinal(decoder.decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }

        return decodedStrings[idx];
    }

    private static void loadEncryptedStrings() {
        try {
            cipherKey = 2465779420086985249L;
            long keyValue = cipherKey ^ 0xec6df0a0c9d3499L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(key);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec param = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, param);
            // The loop visits the switch cases for i from 0 up to ordinal minus one; each case it
            // reaches writes entries into encryptedStrings.
            int ordinal = 1;
            int i = 0;
            while (i < ordinal) {
                switch (i) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 92, 65);
                    }

                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 92, 67);
                    }

                    case 2 -> encryptedStrings[0] = StringDecoder7.B("", (byte) 92, 66);

                    case 4 -> encryptedStrings[0] = StringDecoder7.E("", (byte) 92, 69);

                    default -> {
                    }
                }
                i++;
            }
        } catch (Throwable $ex) {
            // Passes any throwable out unchanged, including checked ones.
            throw rethrow($ex);
        }
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class, found by name and
     * descriptor and adapted with asType to the requested type. Failures are wrapped with the name
     * and type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeeLoginHandler.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 114, 68),
                            BungeeLoginHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 114, 67) + name
                    + StringDecoder7.D("", (byte) 114, 68) + type.toString(), e);
        }
    }

    /**
     * The erased generic cast lets a checked throwable escape without a throws clause; the method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolves an encrypted string through a lazily bootstrapped call site
    private static String decryptSite0(int index, long key) {
        // Cell 0 caches this site. The first call links it, and later calls reuse the cached site.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage error is cached so later calls rethrow the same error instead of
                // linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String signature that decryptType
            // describes.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by all four decryptSite methods.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(BungeeLoginHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into a LinkageError so they are cached like
                // other linkage failures.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        // Same scheme as decryptSite0, using cell 2; decryptSite2 and decryptSite3 use cells 3 and
        // 4.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches linked call sites and linkage errors per cell
    private static final class Linkage {
        /**
         * In the shown code, cells 0, 2, 3 and 4 hold call sites and cell 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        /**
         * Exactly one of value and error is set by each keep call in the shown code.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps whichever entry was stored first, so racing threads all get the
            // same cached result back.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored error is rethrown on every access.
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name and type; arguments[2] is the type the linked target must
         * match exactly.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable is wrapped in a
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Only accepts a bootstrap with at least two parameters whose first is a Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle of the class in
                // arguments[2], which checks its type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly rather than being wrapped.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Maps the exception to a matching error: IllegalAccessException to
            // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
            // to NoSuchFieldError, and anything else to IncompatibleClassChangeError.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the original cause, or the exception itself when it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Like rethrow, this rethrows any throwable unchecked and never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
