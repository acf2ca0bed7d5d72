/*
 * Registers a listener on two plugin-message channels of a proxy login plugin and picks a
 * per-platform SessionChecker. logout() chooses the checker from which plugin the platform reports
 * as present, and only while no PacketSender2 exists does it register the listener and create one.
 * disconnect() hands both channel names back to the channel handler and clears both fields. The
 * plugin names checked are decrypted from Base64 DES text by the static method a, reached through
 * method handles linked lazily and cached in CallSiteLinkage slots. The static block must fill the
 * string arrays before any of these lookups run.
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

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginSessionHandler implements LoginSession3 {
    private final nLoginVelocity proxy;
    private final PluginMessageListener2 listener;

    /**
     * Non-null only between logout() and disconnect(); it doubles as the "channels registered"
     * flag, so repeated logout() or reload() calls do not register the listener twice.
     */
    private PacketSender2 session;
    /**
     * Recomputed on every logout(); null when neither checked plugin is present, or after
     * disconnect().
     */
    private SessionChecker state;

    private static int maxCount;
    /**
     * Decrypted plaintexts by index; a null slot means that entry has not been decrypted yet.
     */
    private static String[] cachedStrings;
    private static long cipherSeed;
    private static int cachedSize;
    /**
     * Base64 ciphertexts, indexed like cachedStrings; a() fails on any index whose entry was never
     * filled here.
     */
    private static String[] encryptedStrings;
    /**
     * maskE and maskD are only used together, as maskD ^ maskE, for the seed of the second plugin
     * lookup in logout().
     */
    private static long maskE;
    private static long maskD;
    private static int altIndex;
    private static int zeroIndex = 0 >>> 166 | 0 << ~166 + 1;
    /**
     * Seed for the first plugin lookup in logout(), paired with zeroIndex.
     */
    private static long keyReversed = Long.reverse(9180790758218321674L);

    static {
        // The sizes must be set before the arrays are allocated, and the arrays must exist before
        // initStrings() writes into encryptedStrings, so these statements cannot be reordered.
        altIndex = Integer.reverse(Integer.MIN_VALUE);
        maskD = Long.reverse(-3501345792456995062L);
        maskE = Long.reverse(-5764607523034234880L);
        cachedSize = 33554432 >>> 152 | 33554432 << -152;
        maxCount = 2097152 >>> 116 | 2097152 << ~116 + 1;
        cachedStrings = new String[cachedSize];
        encryptedStrings = new String[maxCount];
        initStrings();
    }

    @Override
    public void disconnect() {
        // Channels are only handed back when logout() registered them; otherwise only the checker
        // is cleared.
        if (session != null) {
            ChannelRegistrationHandler ep = proxy.getChannelHandler();
            ep.write(PluginMessageListener2.legacyChannel);
            ep.write(PluginMessageListener2.backendChannel);
            // Clearing the sender lets the next logout() register the channels again.
            session = null;
        }
        state = null;
    }

    /**
     * Builds the DES key from cipherSeed and fills encryptedStrings; any failure escapes through
     * sneakyThrow, so the class fails to initialize.
     */
    private static void initStrings() {
        try {
            cipherSeed = 5833097471099475699L;
            long key = cipherSeed ^ 0xea5806e434e9a16L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into 8 bytes, most significant first: key 0x0102030405060708
            // gives bytes 01, 02, …, 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with a zero-filled 8-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 96, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 96, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 96, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 96, 65);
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
    public PacketSender2 getSession() {
        return session;
    }

    @Override
    public void logout() {
        PluginHost pp = proxy.getPluginHost();
        // The first plugin check wins; the second is only consulted when the first plugin is
        // absent.
        if (proxy.getPlatform().hasPlugin(decryptLinked(zeroIndex, keyReversed))) {
            state = new FloodgateBridge(pp);
        } else if (proxy.getPlatform().hasPlugin(decryptLinkedAlt(altIndex, maskD ^ maskE))) {
            state = new GeyserBedrockCheck();
        } else {
            state = null;
        }

        // Only the first call after construction or disconnect() registers the listener on both
        // channels and creates the sender; later calls just refresh the checker.
        if (session == null) {
            ChannelRegistrationHandler ep = proxy.getChannelHandler();
            ep.onEvent(PluginMessageListener2.legacyChannel, listener);
            ep.onEvent(PluginMessageListener2.backendChannel, listener);
            session = new PacketSender2(pp);
        }
    }

    @Override
    public SessionChecker getState() {
        return state;
    }

    // Bootstrap that binds a call site to the static string decryptor "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginSessionHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 90, 67), LoginSessionHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 90, 67) + s
                    + StringDecoder7.C("", (byte) 90, 67)
                    + type.toString(), e);
        }
    }

    @Override
    public void reload(PluginHost pluginHost, boolean flag) {
        // Both arguments are ignored; reloading simply re-runs the checker selection and keeps any
        // existing registration.
        logout();
    }

    /**
     * Decrypts entry index once and caches the UTF-8 result. The key is seed ^ 0xd ^ the same
     * constant used in initStrings, so it equals that key only when seed ^ 0xd equals cipherSeed.
     * Precondition: index is within both arrays and encryptedStrings[index] is non-null.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0xdL ^ 0xea5806e434e9a16L;
        if (cachedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 7, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            cachedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return cachedStrings[index];
    }

    /**
     * The cast to the inferred type parameter lets a checked exception escape undeclared; callers
     * write "throw sneakyThrow(x)" so the compiler treats the call as terminating, and the return
     * value is never produced.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 caches the call site built by the bootstrap handle with an (int,long)String type, or
     * the LinkageError that building it raised, so a failed link fails identically on every later
     * call instead of retrying.
     */
    private static String decryptLinked(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(resolveBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String shape, which is why the arguments stay
            // primitive and the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle shared by both lookup methods; reflective failures are
     * converted to the matching LinkageError before caching.
     */
    private static MethodHandle resolveBootstrap() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginSessionHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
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

    /**
     * Same scheme as decryptLinked but cached in slot 2, so the two lookups link independently
     * while sharing the slot-1 bootstrap.
     */
    private static String decryptLinkedAlt(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(resolveBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, cached per slot.
    private static final class CallSiteLinkage {
        /**
         * Slots 0 and 2 hold call sites and slot 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet makes the first stored entry win; a thread that loses the race returns
            // the winner's entry, so all callers see one result per slot.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on every access.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a call site whose target has any other
                // type is rejected, as the JVM does when linking invokedynamic.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged; anything else is wrapped so callers only ever see
                // LinkageError subtypes.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap result through identity of the class in arguments[2] casts
                // it to that type, failing if it does not fit.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as cause is reused directly.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError; the checks below narrow it, e.g.
            // NoSuchMethodException becomes NoSuchMethodError.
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
            // The cause is the original exception's own cause when there is one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
