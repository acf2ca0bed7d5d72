/*
 * Base login plugin that runs a driver session's login setup and teardown. load() calls the
 * subclass start hook, prepares and dispatches the message queue, starts the main queue task,
 * routes or rejects each enabled packet, publishes a login event, and then binds three strings
 * from lazily linked call sites to the timeout, the locale and the key-cache state. reset() runs
 * the subclass reset hook and cancels any task handle. Those strings come from a DES-decrypting
 * static method, and the encrypted table it reads is filled by the last static block before any
 * call can reach it.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking the single final field, session, so subclasses must pass
 * it to super.
 */
@RequiredArgsConstructor
public abstract class AbstractLoginHandler implements LoginPluginProvider {
    /**
     * These statics are passed as the index and key arguments of the three decryptSite calls at
     * the end of load().
     */
    private static int mask;
    private static int flagBits;
    private static int siteIndexA = Integer.reverse(0);
    private static int siteIndexB = (536870912 >>> 125 | 536870912 << ~125 + 1) & ~0;
    private static long siteSeed;
    private static long xorKeyA;
    private static long xorKeyB;
    private static long xorKeyC;
    private static long xorKeyD;
    /**
     * Settings are read from this driver on every call rather than cached; reset() casts the
     * driver itself to ApiServiceRegistry, so a driver that is not one fails there with
     * ClassCastException.
     */
    private final DriverType<?> session;
    static {
        // Values are stored bit-reversed and restored here; xorKeyA equals xorKeyC and xorKeyB
        // equals xorKeyD, so both pairs XOR to the same key.
        siteSeed = Long.reverse(7976829249249758595L);
        xorKeyA = Long.reverse(1635760973912100227L);
        xorKeyB = Long.reverse(8646911284551352320L);
        xorKeyC = Long.reverse(1635760973912100227L);
        xorKeyD = Long.reverse(8646911284551352320L);
        flagBits = Integer.reverse(1073741824);
        mask = (-1 >>> 206 | -1 << -206) & ~0;
    }

    @Override
    public boolean isEnabled() {
        // Throws ClassCastException if the driver's settings are not a ConnectionSettings.
        return Options.isEnabled((ConnectionSettings) session.getSettings());
    }

    @Override
    public void load() {
        ConnectionSettings settings = (ConnectionSettings) session.getSettings();
        // The subclass hook runs before the queue is prepared or any task starts.
        onLoginStart();

        MessageQueue queue = settings.getMessageQueue();
        // The queue is prepared before it is handed to the dispatcher with the driver state's key.
        queue.prepare();
        CommandActionDispatcher.dispatchAction(session.getDriverState().getKey(), queue);

        // The main queue task starts only after the queue has been dispatched.
        LoginMainQueueTask.startTask(settings);

        SessionCache sessionCache = settings.getSessionCache();
        PacketRegistry registry = settings.getPacketRegistry();
        // Each enabled packet either gets a not-found message or is routed to its resolved
        // session, never both; disabled packets are left untouched.
        registry.values().forEach(packet -> {
            if (packet.isDisabled())
                return;
            if (sessionCache.lookup(packet) == null) {
                // argCount is 0 whichever way it is shifted, so the message is formatted with an
                // empty argument array.
                String message = LocaleMessageSender.formatMessage(Messages.SESSION_NOT_FOUND, new Object[argCount]);
                packet.handle(message);
            } else {
                settings.getHandlers().getRouter().put(packet, sessionCache.resolve(packet));
            }
        });

        // Publishing happens after every packet has been routed or rejected.
        LoginEventPublisher.publish(settings);

        LoginCallSiteB coreLogger = settings.getDriver().getDelegate();
        // Each bind pairs a decrypted string with one value: the timeout in milliseconds, then the
        // current locale, then the key-cache state.
        coreLogger.bind(decryptSite0(siteIndexA, xorKeyA ^ xorKeyB), settings.getTimeouts().getTimeoutMillis());
        coreLogger.bind(decryptSite1(siteIndexB, xorKeyC ^ xorKeyD), LocaleMessageSender.currentLocale());
        // Locale.ENGLISH keeps the lowercase state name independent of the default locale, which
        // can otherwise change letters such as I.
        coreLogger.bind(decryptSite2(flagBits & mask, siteSeed), KeyCache.getState().name().toLowerCase(Locale.ENGLISH));
    }

    public abstract void onLoginStart();

    public abstract void onLoginReset();

    @Override
    public void reset() {
        onLoginReset();

        ApiServiceRegistry loginHandler = (ApiServiceRegistry) session;
        LoginTaskHandle taskHandle = loginHandler.getTaskHandle();
        // getTaskHandle may return null, in which case nothing is cancelled.
        if (taskHandle != null) {
            taskHandle.cancel();
        }
    }

    @Override
    public SessionState getStatus() {
        // Builds a fresh SessionState on each call; the registry is cast to ApiServiceRegistry and
        // fails if it is another type.
        return new SessionState((ConnectionSettings) session.getSettings(),
                (ApiServiceRegistry) session.getSettings().getApiRegistry());
    }
    private static long cipherKey;
    private static int cacheSize;
    /**
     * decryptedCache holds plaintext filled lazily per index by a(); encryptedStrings holds the
     * Base64 ciphertext filled by initEncryptedStrings(); both are sized in the last static block.
     */
    private static String[] decryptedCache;
    private static int encryptedSize;
    private static String[] encryptedStrings;
    private static int argCount = 0 >>> 107 | 0 << ~107 + 1;

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass a masked key; XORing with the same constant used in initEncryptedStrings()
        // recovers the DES key.
        key ^= 0x1eL ^ 0xd6eeb28454203b98L;
        // Each index is decrypted at most once per cached value; later calls return the stored
        // string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 29, 66));
            }
            // The 64-bit key is split big-endian: byte i is the key shifted left by i*8 then right
            // by 56, so 0x0102030405060708 gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an 8-byte zero IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8 before being cached.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Bootstrap for the string decryption call sites
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class named by a byte array, with a descriptor from
            // StringDecoder7, adapts it with asType to the requested type and wraps it in a
            // MutableCallSite; lookup failures become a RuntimeException carrying the site name
            // and type.
            return new MutableCallSite(lookup.findStatic(AbstractLoginHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 109, 67), AbstractLoginHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 109, 65) + name + StringDecoder7.D("", (byte) 109, 68) + type.toString(), e);
        }
    }
    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, leaves undeclared;
     * returning RuntimeException lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    private static void initEncryptedStrings() {
        try {
            cipherKey = -4489421605054263960L;
            // Same key derivation as in a(), so a cipher built here matches the one a() builds.
            long key = cipherKey ^ 0xd6eeb28454203b98L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int block = 0; block < 1; ++block) {
                switch (block) {
                    case 0: 
                        // Fills the first three slots, so encryptedStrings must have at least
                        // three entries when this runs.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 86, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 86, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 86, 68);
                        break;
                    case 1: 
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 86, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 86, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 86, 66);
                        break;
                    case 2: 
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 86, 65);
                        break;
                    case 4: 
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 86, 69);
                }
            }
        } catch (Throwable thrown) {
            // Any failure escapes unchanged and surfaces as an error in the static initializer.
            throw sneakyThrow(thrown);
        }
    }
    /**
     * Links cell 0 on first use; a LinkageError is cached too, so later calls rethrow the same
     * error instead of relinking.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long)String, which site() has
            // already checked.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * Cell 1 caches the bootstrap handle shared by all three decrypt sites; reflective failures
     * are turned into LinkageErrors so they can be cached the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractLoginHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }
    private static MethodType decryptSiteType() {
        Class[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }
    /**
     * Same scheme as decryptSite0, using cell 2.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * Same scheme as decryptSite0, using cell 3.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    static {
        // Runs after the field initializers above, and the arrays are created before
        // initEncryptedStrings() writes into them.
        cacheSize = 12288 >>> 236 | 12288 << ~236 + 1;
        encryptedStrings = new String[(encryptedSize = 100663296 >>> 57 | 100663296 << -57)];
        decryptedCache = new String[cacheSize];
        initEncryptedStrings();
    }
    /**
     * Cells 0, 2 and 3 hold linked call sites and cell 1 the bootstrap handle; each entry holds
     * either a value or the LinkageError raised while linking.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray cells;
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static {
            cells = new AtomicReferenceArray(4);
        }
        /**
         * compareAndSet keeps only the first result stored; a thread that loses the race gets the
         * winner's entry back.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(cell);
        }
        /**
         * A stored error is rethrown on every call, not only the first.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        /**
         * Calls the bootstrap with (lookup, name, type), requires a CallSite whose target type
         * equals the requested type, lets Errors through and wraps anything else in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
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
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup; identity on
         * arguments[2] casts the bootstrap's result to that class.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class constantType = (Class)arguments[2];
                return MethodHandles.identity(constantType).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        /**
         * A LinkageError cause is returned as is; otherwise the reflective exception maps to the
         * matching error, defaulting to IncompatibleClassChangeError, with the original cause or
         * the exception itself as cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            ((LinkageError) error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError) error;
        }
        /**
         * Same erased-cast rethrow as sneakyThrow, so call-site failures reach callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
