/*
 * Applies login data held by other parts of the plugin to a joining player's Paper profile during
 * asynchronous pre-login. The handler checks whether the login is still allowed. It looks up a
 * pending entry keyed by player name plus host address, then uses a reflectively found profile
 * accessor on the event to set the profile's UUID and add a signed property. Every text constant
 * is resolved at run time through lazily linked call sites kept in Linkage cells. Those call sites
 * lead to a(int, long), which decrypts Base64 entries from encryptedStrings and caches the results
 * in decryptedStrings. The static initializer must fill the arrays before any resolver runs.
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

public class PreLoginListener implements PluginEventRegistrar {
    private static long methodNameKeyB;
    private static String[] encryptedStrings;
    private static int errorSuffixIndex;
    private static long preloadKey;
    private static int kickMessageIndex = Integer.reverse(0);
    private static int noArguments;
    private static long methodNameKeyA;
    private static long errorSuffixKeyB;
    private static long kickMessageKeyA = Long.reverse(-4659399737438677607L);
    private static long keySeed;
    private static int errorPrefixIndex;
    private static String[] decryptedStrings;
    private static int propertyNameMask;
    private static long propertyNameKey;
    /**
     * Found once in the static initializer as a zero-parameter method of AsyncPlayerPreLoginEvent.
     * The handler treats null as "unavailable" and kicks the player instead of proceeding.
     */
    public static final Method playerProfileMethod;
    private static int methodNameIndex;
    private static long kickMessageKeyB = Long.reverse(-3026418949592973312L);
    private static final String preloadedString;
    private final nLoginBukkit plugin;
    private static int encryptedCount;
    private static long errorPrefixKeyB;
    private static int propertyNameIndex;
    private static long errorPrefixKeyA;
    private static int decryptedCount;
    private static int preloadIndex;
    private static long errorSuffixKeyA;
    private static int noParameterTypes;

    static {
        noArguments = Integer.reverse(0);
        errorPrefixIndex = (2 >>> 1 | 2 << -1) & ~0;
        errorPrefixKeyA = Long.reverse(-4659399737438677607L);
        errorPrefixKeyB = Long.reverse(-3026418949592973312L);
        errorSuffixIndex = Integer.reverse(1073741824);
        errorSuffixKeyA = Long.reverse(-4659399737438677607L);
        errorSuffixKeyB = Long.reverse(-3026418949592973312L);
        propertyNameIndex = Integer.reverse(-1073741824);
        propertyNameMask = Integer.reverse(-1);
        propertyNameKey = Long.reverse(7590391249009071513L);
        decryptedCount = Integer.reverse(1610612736);
        encryptedCount = Integer.reverse(1610612736);
        preloadIndex = 4194304 >>> 244 | 4194304 << ~244 + 1;
        preloadKey = Long.reverse(7590391249009071513L);
        methodNameIndex = Integer.reverse(-1610612736);
        methodNameKeyA = Long.reverse(-4659399737438677607L);
        methodNameKeyB = Long.reverse(-3026418949592973312L);
        noParameterTypes = Integer.reverse(0);
        // Both arrays must exist before loadEncryptedStrings fills encryptedStrings and before any
        // resolver reaches a(), which indexes both arrays by the same slot number.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Order matters here: the encrypted entries must be in place before resolvePreloadedString
        // and resolveMethodName trigger decryption on the next two lines.
        loadEncryptedStrings();
        preloadedString = resolvePreloadedString(preloadIndex, preloadKey);
        // The method name is itself a resolved string, and the parameter array has length
        // noParameterTypes, which is Integer.reverse(0), that is 0, so only a no-argument method
        // matches.
        playerProfileMethod = ReflectionUtils.findMethod(AsyncPlayerPreLoginEvent.class,
                resolveMethodName(methodNameIndex, methodNameKeyA ^ methodNameKeyB), new Class[noParameterTypes]);
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key is XORed with two fixed constants, so two callers passing different
        // keys for the same index would get different DES keys. Only the first call for an index
        // actually decrypts.
        long keyBits = key ^ 0x6bL ^ 0x53df498d1e7a76b8L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to obtain either the cipher or the key factory surfaces as an unchecked
                // exception, so the static initializer or handler that triggered resolution fails.
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 85, 66));
            }
            // The 64-bit key is split big-endian into eight bytes: byte 0 is the top eight bits,
            // and byte i is obtained by shifting left i*8 and keeping the top eight. For example,
            // 0x0102030405060708 yields bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (keyBits << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes. The decrypted UTF-8
            // text is stored, so later calls with the same index return the cached string without
            // touching the cipher.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public PreLoginListener(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST priority runs after lower-priority listeners, so this handler sees their allow or
     * deny decisions and acts last among normal priorities.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onAsyncPreLogin(AsyncPlayerPreLoginEvent e) {
        // A login that another listener already refused is left untouched.
        if (e.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

        if (playerProfileMethod == null) {
            // The kick text is the resolved message followed by the event's canonical class name,
            // which tells the player which event type lacked the profile accessor.
            e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
                    resolveKickMessage(kickMessageIndex, kickMessageKeyA ^ kickMessageKeyB)
                    + AsyncPlayerPreLoginEvent.class.getCanonicalName());
            return;
        }

        InetAddress realAddress = e.getAddress();
        InetAddress rawAddress;
        try {
            // getRawAddress is absent on some server APIs and then throws NoSuchMethodError at
            // call time. In that case only the real address is used for the lookup.
            rawAddress = e.getRawAddress();
        } catch (NoSuchMethodError ex) {
            rawAddress = null;
        }

        String name = e.getName();
        EncryptedChannel encryptedChannel = (EncryptedChannel) pendingLoginCache.cache.getIfPresent(name
                + realAddress.getHostAddress());
        if (encryptedChannel == null && rawAddress != null) {
            encryptedChannel = (EncryptedChannel) pendingLoginCache.cache.getIfPresent(name
                    + rawAddress.getHostAddress());
        }

        // Players with no pending entry log in unchanged.
        if (encryptedChannel == null) {
            return;
        }

        UUID premium = encryptedChannel.sessionId;
        PacketHandler session = encryptedChannel.session;
        // An entry carrying neither a UUID nor session data leaves nothing to apply, so the
        // profile is not fetched.
        if (premium == null && session == null) {
            return;
        }

        PlayerProfile profile;
        try {
            // The argument array has length noArguments, which is 0, matching the no-parameter
            // method found at class load.
            profile = (PlayerProfile) playerProfileMethod.invoke(e, new Object[noArguments]);
        } catch (IllegalAccessException | InvocationTargetException ex) {
            // A reflective failure is logged with the event's simple class name between the
            // resolved prefix and suffix. The login then continues with the unmodified profile.
            ErrorLogger.error(resolveErrorPrefix(errorPrefixIndex, errorPrefixKeyA ^ errorPrefixKeyB)
                    + e.getClass().getSimpleName()
                    + resolveErrorSuffix(errorSuffixIndex, errorSuffixKeyA ^ errorSuffixKeyB), ex);
            return;
        }

        // The UUID and the property are applied independently, so an entry may supply either one
        // alone.
        if (premium != null) {
            profile.setId(premium);
        }

        if (session != null) {
            // The property name comes from a resolved string, and its value and signature are
            // copied from the session object.
            profile.setProperty(new ProfileProperty(resolvePropertyName(propertyNameIndex & propertyNameMask,
                    propertyNameKey), session.value, session.signature));
        }
    }

    private static void loadEncryptedStrings() {
        try {
            // keySeed is XORed with the same constant that a() uses, then expanded into eight DES
            // key bytes in the same big-endian way.
            keySeed = -7373845147857032451L;
            long key = keySeed ^ 0x53df498d1e7a76b8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            // The cipher is prepared in decrypt mode with a zero IV, the same way a() prepares its
            // own cipher.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1, the loop body runs only for round 0. Only the case 0 branch
            // executes, filling slots 0 to 5 with the values StringDecoder7 returns.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 111, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 111, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 111, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 111, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any failure, including checked exceptions, propagate unchanged out of
            // the static initializer.
            throw rethrow(thrown);
        }
    }

    // Links each string call site to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is looked up by name and descriptor from StringDecoder7, then adapted
            // with asType to the exact type the caller requests. It is wrapped in a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(PreLoginListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 126, 70), PreLoginListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message combines resolved text with the requested name and type, and keeps the
            // lookup failure as the cause.
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 126, 65) + name
                    + StringDecoder7.E("", (byte) 126, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Because of generic erasure, the cast to T is unchecked, so checked exceptions are thrown
     * without being declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolvePreloadedString(int p0, long p1) {
        // Cell 0 caches this resolver's call site. The first caller links it through the bootstrap
        // handle, and later callers reuse whatever is stored, including a stored LinkageError.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the target type to be exactly (int, long)String. Linkage.site
            // has already checked this against siteType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the shared bootstrap handle used by every resolver. Reflective lookup failures
     * are converted to LinkageError so they can be cached like other link errors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PreLoginListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The signature (Lookup, String, MethodType)Object matches the bootstrap method's parameter
     * and return types.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 serves the method-name lookup done in the static initializer. It follows the same
     * link-once, reuse-after pattern as the other resolvers.
     */
    private static String resolveMethodName(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3 backs the kick message used when the profile accessor is missing.
     */
    private static String resolveKickMessage(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cells 4 and 5 provide the two pieces of text placed around the event class name in the error
     * log.
     */
    private static String resolveErrorPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveErrorSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6 resolves the profile property name. The handler passes an index ANDed with
     * propertyNameMask.
     */
    private static String resolvePropertyName(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        /**
         * Seven cells cover indices 0 to 6. Index 1 holds the bootstrap handle, and the other six
         * hold one call site per resolver.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result, so when threads race, every caller ends
            // up with the same winning Linkage instead of its own.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every access, so a failed link stays failed rather
            // than being retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target type equals arguments[2],
                // the requested site type. Otherwise linking fails.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors such as BootstrapMethodError pass through as they are, and any other
                // throwable is wrapped in BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A constant bootstrap must take a Lookup first and at least two parameters. Its
                // result is passed through an identity handle of the class in arguments[2], which
                // applies that type conversion.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly. Otherwise the reflective exception is
            // mapped to its Error counterpart, with IncompatibleClassChangeError as the default
            // when no specific type matches.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The original cause is kept, or the exception itself when it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * This works the same way as rethrow: the unchecked cast lets any throwable from the call
         * site propagate to the resolver's caller as it is.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
