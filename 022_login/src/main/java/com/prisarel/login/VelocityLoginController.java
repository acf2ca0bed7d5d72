/*
 * Wires a proxy login plugin's channels and account handler: shutdown, also reached through
 * handle, registers the login channel for two channel types, builds a SecureChannel and picks a
 * PlayerAccounts implementation by which of two plugins is enabled, while cancel unregisters the
 * channels and drops both handlers. The identifiers passed to isPluginEnabled are held encrypted
 * and resolved through lazily linked call sites that end in the cached DES decryption in a. The
 * static initializer must run first, since it sizes the string arrays and loads the Base64
 * ciphertexts that a reads. Link results, failures included, are stored per slot in
 * CallSiteLinkage.cells and the first stored result is reused.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;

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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Serves as a SchedulerBridge whose task handle and runner are the SecureChannel and
 * PlayerAccounts built by shutdown; both are null before the first shutdown, and cancel nulls them
 * again.
 */
public class VelocityLoginController implements SchedulerBridge {

    /**
     * XORed with primaryKeyMask at the call in shutdown to form the long argument for
     * decryptSiteA; neither value is used alone.
     */
    private static long primaryKey;
    private static long primaryKeyMask;
    /**
     * Integer.reverse(0) is 0, so the first lookup reads slot 0 of the string arrays.
     */
    private static int primaryIndex = Integer.reverse(0);
    private static int fallbackIndex;
    private static long fallbackKey;
    private static long fallbackKeyMask;
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Set in initEncryptedStrings and XORed there with a constant to give the 64-bit value whose
     * bytes form the DES key.
     */
    private static long seed;
    // Decrypted strings, filled lazily by index
    private static String[] decrypted;
    // Base64 encoded ciphertexts
    private static String[] encrypted;

    private final nLoginVelocity velocityPlugin;
    private final LoginChannelType loginChannel;
    /**
     * Non-null exactly while shutdown's channel registrations are in place; cancel checks it
     * before unregistering.
     */
    private SecureChannel sessionHandler;
    /**
     * Chosen in shutdown from the enabled plugins and kept across repeated shutdown calls; only
     * cancel clears it.
     */
    private PlayerAccounts pendingHandler;

    static {
        primaryKey = Long.reverse(-1050003917429490652L);
        primaryKeyMask = Long.reverse(-7493989779944505344L);
        // 8192 >>> 205 shifts by 205 mod 32 = 13, giving 1; ~205 + 1 is -205, a left shift by 19
        // that pushes bit 13 past bit 31, giving 0; the OR is 1, so the fallback lookup reads slot
        // 1.
        fallbackIndex = 8192 >>> 205 | 8192 << ~205 + 1;
        fallbackKey = Long.reverse(-1050003917429490652L);
        fallbackKeyMask = Long.reverse(-7493989779944505344L);
        // Integer.reverse(1073741824) moves bit 30 to bit 1, so both counts are 2 and each array
        // holds two entries.
        decryptedCount = Integer.reverse(1073741824);
        encryptedCount = Integer.reverse(1073741824);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // Must follow the array allocation above, because it writes into encrypted.
        initEncryptedStrings();
    }

    public VelocityLoginController(nLoginVelocity instance, LoginChannelType loginChannel) {
        this.velocityPlugin = instance;
        this.loginChannel = loginChannel;
    }

    @Override
    public void cancel() {
        // Unregisters only if shutdown registered, so a cancel before any shutdown leaves the
        // channel manager untouched.
        if (sessionHandler != null) {
            PluginChannelManager pluginChannelManager = velocityPlugin.getChannelManager();
            pluginChannelManager.receive(LoginChannelType.LOGIN_CHANNEL);
            pluginChannelManager.receive(LoginChannelType.MINECRAFT_LOGIN_CHANNEL);
            sessionHandler = null;
        }
        pendingHandler = null;
    }

    @Override
    public void shutdown() {
        PluginInstance pluginInstance = velocityPlugin.getPluginInstance();
        // The first check wins: when that plugin is enabled the second is never consulted, and an
        // existing pendingHandler is kept.
        if (((LoginPlatform) velocityPlugin).getPluginManager().isPluginEnabled(decryptSiteA(primaryIndex, primaryKey ^ primaryKeyMask))) {
            if (pendingHandler == null) {
                pendingHandler = new FloodgatePlayerResolver(pluginInstance);
            }
        } else if (((LoginPlatform) velocityPlugin).getPluginManager().isPluginEnabled(decryptSiteB(fallbackIndex, fallbackKey ^ fallbackKeyMask)) && pendingHandler == null) {
            pendingHandler = new BedrockPlayerChecker();
        }

        // Guarded so repeated shutdown calls register both channels and build the SecureChannel
        // once until cancel resets sessionHandler.
        if (sessionHandler == null) {
            PluginChannelManager pluginChannelManager = velocityPlugin.getChannelManager();
            pluginChannelManager.onResult(LoginChannelType.LOGIN_CHANNEL, loginChannel);
            pluginChannelManager.onResult(LoginChannelType.MINECRAFT_LOGIN_CHANNEL, loginChannel);
            this.sessionHandler = new SecureChannel(pluginInstance);
        }
    }

    /**
     * Links a call site by finding a static method of this class whose name is built from bytes
     * and whose descriptor is built at runtime, then wraps it in a MutableCallSite adapted to the
     * requested type; any lookup failure becomes a RuntimeException naming the requested name and
     * type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            MethodHandle mh = lookup.findStatic(VelocityLoginController.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 100, 68), VelocityLoginController.class.getClassLoader()));
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 100, 70) + s + StringDecoder7.D("", (byte) 100, 68) + type.toString(), e);
        }
    }

    @Override
    public SecureChannel getTaskHandle() {
        return sessionHandler;
    }

    @Override
    public PlayerAccounts getRunner() {
        return pendingHandler;
    }

    // Loads the encrypted payloads; only the first entry of the loop is reached.
    private static void initEncryptedStrings() {
        try {
            seed = 2611273080131401359L;
            // The XOR result is the 64-bit key source; its eight bytes are spread into key below.
            long x = seed ^ 0x797b701bf29517c4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (x >>> 56);
            for (int k = 1; k < 8; k++) {
                // x << k*8 drops the k higher bytes and >>> 56 keeps the next one, so key holds x
                // in big-endian order; for k = 1 it takes bits 55 to 48.
                key[k] = (byte) (x << k * 8 >>> 56);
            }
            // The IV is eight zero bytes, so the result depends only on the key and ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("", (byte) 113, 70);
                        encrypted[1] = StringDecoder7.B("", (byte) 113, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("", (byte) 113, 68);
                        encrypted[1] = StringDecoder7.A("", (byte) 113, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("", (byte) 113, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("", (byte) 113, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap.
    private static String a(int index, long x) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed again with 25 and the constant used with seed, so each call
        // site can pass a different key.
        x = x ^ 25L ^ 0x797b701bf29517c4L;
        // Each slot is decrypted at most once per non-null result; later calls return the cached
        // String without touching the cipher.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // The caught exception is not attached as the cause; only the message is carried.
                throw new RuntimeException(StringDecoder7.D("", (byte) 124, 68));
            }

            byte[] key = new byte[8];
            key[0] = (byte) (x >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (x << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            // Both arrays have length 2, so an index of 2 or more throws
            // ArrayIndexOutOfBoundsException; the ciphertext is Base64-decoded, decrypted and read
            // as UTF-8.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    @Override
    public void handle(PluginInstance event) {
        // The event is ignored; every call runs the same setup as shutdown.
        shutdown();
    }

    /**
     * The unchecked cast to T is erased, so a checked Throwable leaves without being declared; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSiteA(int first, long second) {
        final int n = 0;
        // Slot 0 of cells belongs to this site; slot 1 holds the shared bootstrap handle and slot
        // 2 the second site.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(n);
        if (linkage == null) {
            try {
                final Object site =
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptSiteType()
                        );
                linkage = CallSiteLinkage.keep(n, site, null);
            } catch (LinkageError e) {
                // A LinkageError is stored too, so later calls rethrow it from get instead of
                // linking again.
                linkage = CallSiteLinkage.keep(n, null, e);
            }
        }
        try {
            // invokeExact needs the call's types to match decryptSiteType exactly: the cast to
            // String and the int and long arguments give (int, long)String.
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(first, second);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Both sites share this cached handle, so the lookup runs until one result is stored.
        CallSiteLinkage handle = CallSiteLinkage.cells.get(1);
        if (handle == null) {
            try {
                final MethodHandle mh = MethodHandles.lookup().findStatic(
                        VelocityLoginController.class, "", bootstrapType());
                handle = CallSiteLinkage.keep(1, mh, null);
            } catch (ReflectiveOperationException x) {
                // Reflective failures are converted to the matching LinkageError so get can
                // rethrow them as errors.
                handle = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(x));
            } catch (LinkageError e) {
                handle = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) handle.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptSiteType() {
        final Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSiteB(int first, long second) {
        final int n = 2;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(n);
        if (linkage == null) {
            try {
                final Object site =
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptSiteType()
                        );
                linkage = CallSiteLinkage.keep(n, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(n, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(first, second);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Three slots, indexed 0 to 2 as used by decryptSiteA, bootstrapHandle and decryptSiteB.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<CallSiteLinkage>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int which, Object object, LinkageError error) {
            // compareAndSet keeps the first stored entry; a thread losing the race gets the
            // winner's entry from the read below, not its own.
            cells.compareAndSet(which, null, new CallSiteLinkage(object, error));
            return cells.get(which);
        }

        Object get() {
            // A stored error is thrown on every access, so a failed link fails each call the same
            // way.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are lookup, name and type in that order; args[2] is the MethodType the resulting
         * site must have.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable x) {
                BootstrapMethodError bme = new BootstrapMethodError(x);
                throw bme;
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap taking at least two parameters with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> bcKlass = (Class<?>) args[2];
                // Passes the bootstrap result through an identity handle of the class in args[2],
                // which casts it to that type.
                return MethodHandles.identity(bcKlass).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable x) {
                BootstrapMethodError bme = new BootstrapMethodError(x);
                throw bme;
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned as is; otherwise the exception type chooses the
            // error, defaulting to IncompatibleClassChangeError.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            } else {
                LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(ex.getMessage());
                }
                // The cause is the exception's own cause when present, else the exception itself,
                // so the underlying failure stays reachable.
                linkageError.initCause(ex.getCause() == null ? ex : ex.getCause());
                return linkageError;
            }
        }

        /**
         * Same erased-cast rethrow as sneakyThrow, letting call-site callers rethrow anything from
         * invokeExact unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }
}
