/*
 * On an allowed asynchronous pre-login, finds a pending session keyed by player name plus host
 * address and writes the session's UUID and two-string property onto the event's player profile.
 * The profile comes from a method found reflectively when the class loads. Message text and the
 * property name are produced at runtime by slot-numbered wrappers. Each wrapper resolves a call
 * site once, memoises it in CallSiteCache, and calls the DES-based decoder `a`. Static
 * initialisation order matters: the arrays and desKey must be ready before initEncodedStrings
 * runs, and that must finish before the last static block resolves profileGetter.
 */
package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class PreLoginCacheListener implements PluginEventSink {

    /**
     * HIGHEST runs after lower-priority handlers, so this listener sees any result they have
     * already set.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        // Any result other than ALLOWED means an earlier handler refused the login, and the
        // profile is left alone.
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }
        // A null profileGetter means the class-load lookup found nothing. The player is kicked
        // with a message ending in the event class's canonical name, rather than joining without
        // the cached identity.
        if (profileGetter == null) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, decodeString2(0, Long.reverse(-7593558247328289005L) ^ Long.reverse(2017612633061982208L)) + AsyncPlayerPreLoginEvent.class.getCanonicalName());
            return;
        }

        InetAddress inetAddress = event.getAddress();
        InetAddress rawInetAddress;
        // getRawAddress may be missing on some server builds. The NoSuchMethodError is caught, and
        // then only the event address is tried.
        try {
            rawInetAddress = event.getRawAddress();
        } catch (NoSuchMethodError err) {
            rawInetAddress = null;
        }

        String name = event.getName();
        LoginSession2 loginSession2 = PendingLoginCache.pendingSessions.getIfPresent(name + inetAddress.getHostAddress());
        // The raw address is tried only after the first lookup misses, because it can differ from
        // getAddress.
        if (loginSession2 == null && rawInetAddress != null) {
            loginSession2 = PendingLoginCache.pendingSessions.getIfPresent(name + rawInetAddress.getHostAddress());
        }

        // With no pending session, the player continues with the profile the server built.
        if (loginSession2 == null) {
            return;
        }

        UUID uuid = loginSession2.uniqueId;
        StringPair2 stringPair = loginSession2.property;
        // The profile is fetched only when at least one value is there to write.
        if (uuid != null || stringPair != null) {
            PlayerProfile profile;
            try {
                // The call passes no arguments because the method was found with an empty
                // parameter list. The cast requires it to return a PlayerProfile.
                profile = (PlayerProfile) profileGetter.invoke(event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                ErrorLogger.log(decodeString3(1, Long.reverse(-7593558247328289005L) ^ Long.reverse(2017612633061982208L)) + event.getClass().getSimpleName() + decodeString4(2, Long.reverse(-8458249375783424237L)), e);
                return;
            }
            // Each value is applied on its own. A session with a UUID and a null property only
            // gets its id replaced.
            if (uuid != null) {
                profile.setId(uuid);
            }
            if (stringPair != null) {
                // The name comes from decoder slot 6. The pair's first and second strings become
                // the property's value and signature.
                profile.setProperty(new ProfileProperty(decodeString5(3, Long.reverse(-7593558247328289005L) ^ Long.reverse(2017612633061982208L)), stringPair.first, stringPair.second));
            }
        }
    }

    /**
     * Assigned once in the first static block from decoder index 4, after encodedStrings has been
     * filled.
     */
    private static final String lookupKey;
    /**
     * Assigned in the last static block. It may be null, and onPreLogin turns that into a kick.
     */
    public static final Method profileGetter;

    private final nLoginBukkit plugin;

    public PreLoginCacheListener(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is mixed with a fixed constant. initEncodedStrings applies the same
        // constant to desKey.
        key ^= 0x38L ^ 0xaadf019656d1f169L;

        // Each index is decrypted only on its first request, and later calls return the cached
        // string. The key therefore only matters the first time an index is seen.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 21, 65));
            }
            // Splits the long into 8 key bytes, most significant first. Byte i comes from shifting
            // left i*8 and then unsigned right 56, so 0x0102030405060708 yields 01, 02, …, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // The IV is all zeros, so decryption depends only on the key bytes and the stored
            // text.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    /**
     * Finds a static method of this class by a name built from bytes and adapts it to the
     * requested type with asType. It returns the result wrapped in a MutableCallSite. Any failure
     * is rethrown with the requested name and type appended to the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PreLoginCacheListener.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 6, 66), PreLoginCacheListener.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 6, 69) + name + StringDecoder7.A("", (byte) 6, 65) + type.toString(), ex);
        }
    }

    /**
     * Indexed in parallel with encodedStrings by the index argument of `a`. A null entry means
     * that index has not been decrypted yet.
     */
    private static String[] decodedCache = new String[12582912 >>> 117 | 12582912 << 117];
    private static String[] encodedStrings = new String[Integer.reverse(1610612736)];
    /**
     * Assigned in the static block just before initEncodedStrings reads it.
     */
    private static long desKey;

    static {
        desKey = -3965908318622156439L;
        initEncodedStrings();
        // This decode runs after initEncodedStrings because the decoder reads encodedStrings.
        lookupKey = decodeString0(4, Long.reverse(-7593558247328289005L) ^ Long.reverse(2017612633061982208L));
    }

    private static void initEncodedStrings() {
        try {
            // Uses the same constant mixing as `a`, so both derive their key bytes the same way.
            long key = desKey ^ 0xaadf019656d1f169L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int i = 0, length = 1; i < length; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 78, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 78, 66);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 78, 66);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 78, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 78, 69);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 78, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 78, 70);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 78, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 78, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 78, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 78, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Lets checked exceptions from cipher setup leave the static initialiser unwrapped. A
            // non-Error throwable then surfaces as ExceptionInInitializerError when the class
            // loads.
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked throwables need no throws
     * clause. The method never returns, and its return type only lets callers write `throw
     * rethrow(...)`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A one-shot memo for each slot, holding either a resolved value or a LinkageError. Of its
     * seven slots, slot 1 holds the bootstrap handle and slots 0 and 2 to 6 hold the six decoder
     * call sites.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot, and the slot is then re-read. Racing
         * first callers all end up with the same winner, and a loser's freshly built entry is
         * discarded.
         */
        static CallSiteCache keep(int n, Object value, LinkageError err) {
            CallSiteCache cache = new CallSiteCache(value, err);
            cells.compareAndSet(n, null, cache);
            return cells.get(n);
        }

        /**
         * A stored error is rethrown on every call, so a failed resolution is never retried and
         * fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Expects args of (lookup, name, type) and requires a CallSite whose target type equals
         * args[2]. Errors pass through unchanged, and other throwables are wrapped in
         * BootstrapMethodError, as the JVM does for a failing invokedynamic bootstrap.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) result).getTarget().type().equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires at least two parameters with a Lookup first. The bootstrap result is
                // then passed through the identity handle for args[2], which converts it to that
                // class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, falling back to
         * IncompatibleClassChangeError. A LinkageError already in the cause chain is returned as
         * it is. The new error's cause is the underlying cause when there is one, otherwise the
         * exception itself.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                err = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(cause.getMessage());
            }
            err.initCause(cause.getCause() == null ? cause : cause.getCause());
            return err;
        }

        /**
         * The same unchecked rethrow as rethrow, used by the wrappers so exceptions from the
         * call-site target escape unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Resolved once into slot 1. A reflective failure is converted and stored, so every decoder
     * whose call site is not yet resolved gets that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache acquired = CallSiteCache.cells.get(1);
        if (acquired == null) {
            try {
                acquired = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(PreLoginCacheListener.class, "", bootstrapType()), null
                );
            } catch (ReflectiveOperationException originalFailure) {
                acquired = CallSiteCache.keep(1, null, CallSiteCache.failure(originalFailure));
            } catch (LinkageError latent) {
                acquired = CallSiteCache.keep(1, null, latent);
            }
        }
        return (MethodHandle) acquired.get();
    }

    /**
     * Builds the (Lookup, String, MethodType) → Object shape that the bootstrap method declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] descriptors = new Class<?>[3];
        descriptors[0] = MethodHandles.Lookup.class;
        descriptors[1] = String.class;
        descriptors[2] = MethodType.class;
        return MethodType.methodType(Object.class, descriptors);
    }

    /**
     * Builds the (int, long) → String shape shared by `a` and the wrappers. site() rejects a call
     * site whose target type differs from it.
     */
    private static MethodType stringType() {
        Class<?>[] signature = new Class<?>[2];
        signature[0] = int.class;
        signature[1] = long.class;
        return MethodType.methodType(String.class, signature);
    }

    /**
     * Resolves its call site once into slot 0 and then calls the target with (index, seed). The
     * other five wrappers differ only in their slot.
     */
    private static String decodeString0(int key, long seed) {
        CallSiteCache acquired = CallSiteCache.cells.get(0);
        if (acquired == null) {
            try {
                acquired = CallSiteCache.keep(
                        0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                        null
                );
            } catch (LinkageError latent) {
                acquired = CallSiteCache.keep(0, null, latent);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long) → String, which the String cast
            // and the primitive parameters supply.
            return (String) ((CallSite) acquired.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable processed) {
            throw CallSiteCache.<RuntimeException>pass(processed);
        }
    }

    /**
     * Uses slot 2 and supplies the method name that the last static block looks up.
     */
    private static String decodeString1(int key, long seed) {
        CallSiteCache acquired = CallSiteCache.cells.get(2);
        if (acquired == null) {
            try {
                acquired = CallSiteCache.keep(
                        2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                        null
                );
            } catch (LinkageError latent) {
                acquired = CallSiteCache.keep(2, null, latent);
            }
        }
        try {
            return (String) ((CallSite) acquired.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable processed) {
            throw CallSiteCache.<RuntimeException>pass(processed);
        }
    }

    /**
     * Uses slot 3 and supplies the kick message prefix used when profileGetter is null.
     */
    private static String decodeString2(int key, long seed) {
        CallSiteCache acquired = CallSiteCache.cells.get(3);
        if (acquired == null) {
            try {
                acquired = CallSiteCache.keep(
                        3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                        null
                );
            } catch (LinkageError latent) {
                acquired = CallSiteCache.keep(3, null, latent);
            }
        }
        try {
            return (String) ((CallSite) acquired.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable processed) {
            throw CallSiteCache.<RuntimeException>pass(processed);
        }
    }

    /**
     * Uses slot 4 and supplies the start of the log message for a failed profile lookup.
     */
    private static String decodeString3(int key, long seed) {
        CallSiteCache acquired = CallSiteCache.cells.get(4);
        if (acquired == null) {
            try {
                acquired = CallSiteCache.keep(
                        4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                        null
                );
            } catch (LinkageError latent) {
                acquired = CallSiteCache.keep(4, null, latent);
            }
        }
        try {
            return (String) ((CallSite) acquired.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable processed) {
            throw CallSiteCache.<RuntimeException>pass(processed);
        }
    }

    /**
     * Uses slot 5 and supplies the end of that log message.
     */
    private static String decodeString4(int key, long seed) {
        CallSiteCache acquired = CallSiteCache.cells.get(5);
        if (acquired == null) {
            try {
                acquired = CallSiteCache.keep(
                        5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                        null
                );
            } catch (LinkageError latent) {
                acquired = CallSiteCache.keep(5, null, latent);
            }
        }
        try {
            return (String) ((CallSite) acquired.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable processed) {
            throw CallSiteCache.<RuntimeException>pass(processed);
        }
    }

    /**
     * Uses slot 6 and supplies the property name written onto the profile.
     */
    private static String decodeString5(int key, long seed) {
        CallSiteCache acquired = CallSiteCache.cells.get(6);
        if (acquired == null) {
            try {
                acquired = CallSiteCache.keep(
                        6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                        null
                );
            } catch (LinkageError latent) {
                acquired = CallSiteCache.keep(6, null, latent);
            }
        }
        try {
            return (String) ((CallSite) acquired.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable processed) {
            throw CallSiteCache.<RuntimeException>pass(processed);
        }
    }

    static {
        // Runs after the first static block, so the decoder data is ready. It looks for a method
        // with no parameters on AsyncPlayerPreLoginEvent, and the result may be null.
        profileGetter = ReflectionUtils.findAccessibleMethod(
                AsyncPlayerPreLoginEvent.class,
                decodeString1(5, Long.reverse(-7593558247328289005L) ^ Long.reverse(2017612633061982208L)),
                new Class<?>[0]
        );
    }
}
