/*
 * Applies cached identity data to a player's profile during the asynchronous pre-login stage. The
 * handler looks up a ChannelConnection in ProfileCache.cache by player name plus host address, and
 * when it holds a UUID or a signed property, it writes them into the profile read reflectively
 * from the event. The text it needs (a method name, a property name, a kick message and log
 * messages) is held as Base64 entries that the static initializer fills and that a() decrypts and
 * caches on first request. The linkedString helpers obtain each entry as a String through lazily
 * linked call sites. CallSiteCache keeps one linked site or linkage error per helper in a shared
 * atomic array.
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

/**
 * Holds only the plugin reference per instance. The reflective method, the string tables and the
 * call-site cells are static and shared by every instance.
 */
public class ProfileCacheLoginListener implements EventRegistrar6 {

    private final nLoginBukkit plugin;

    /**
     * Runs at HIGHEST priority, so it sees the result left by lower-priority handlers, and a login
     * they already refused is left untouched.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onAsyncPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

        // Without the reflective profile getter nothing can be applied, so an allowed login is
        // refused with KICK_OTHER and a message ending in the event's canonical class name.
        if (getProfileMethod == null) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, linkedString2(messageIndex, keyBitsB) + AsyncPlayerPreLoginEvent.class.getCanonicalName());
            return;
        }

        InetAddress address = event.getAddress();
        InetAddress rawAddress;
        // getRawAddress is not present on every server API. Where it is absent, the call raises
        // NoSuchMethodError at run time, which is caught so the lookup uses the event address
        // alone.
        try {
            rawAddress = event.getRawAddress();
        } catch (NoSuchMethodError ex) {
            rawAddress = null;
        }

        String username = event.getName();
        ChannelConnection channelConnection = ProfileCache.cache.getIfPresent(username + address.getHostAddress());
        if (channelConnection == null && rawAddress != null) {
            channelConnection = ProfileCache.cache.getIfPresent(username + rawAddress.getHostAddress());
        }
        if (channelConnection == null) {
            return;
        }

        UUID uniqueId = channelConnection.uniqueId;
        StringPair context = channelConnection.context;
        // An entry with neither value has nothing to apply. When only one is set, only that one is
        // written below.
        if (uniqueId == null && context == null) {
            return;
        }

        final PlayerProfile playerProfile;
        try {
            // emptyArgCount is 0, so the getter is called with no arguments, matching the empty
            // parameter list it was found with. A failed call is logged with the event's simple
            // class name, and the login goes on with the profile unchanged.
            playerProfile = (PlayerProfile) getProfileMethod.invoke(event, new Object[emptyArgCount]);
        } catch (IllegalAccessException | InvocationTargetException ex) {
            PluginLogger.error(linkedString3(errorIndexD, keyBitsE ^ cipherMaskF) + event.getClass().getSimpleName() + linkedString4(errorSeedG & errorMaskH, keyBitsI), ex);
            return;
        }
        if (uniqueId != null) {
            playerProfile.setId(uniqueId);
        }
        if (context != null) {
            // The name comes from entry 3: propertyIndexJ rotates 0x30000000 right by 28 bits,
            // giving 3. Value and signature are copied from the cached pair, so the property keeps
            // its signature.
            playerProfile.setProperty(new ProfileProperty(linkedString5(propertyIndexJ, keyBitsK), context.value, context.signature));
        }
    }

    /**
     * Set once in the static initializer. The handler treats null as a failed lookup and refuses
     * allowed logins while it is null.
     */
    public static final Method getProfileMethod;
    private static final String profileKeyName;

    /**
     * Index and key values for the string helpers, all assigned in the static block. Each int
     * selects a slot of the six-entry tables, and each long is the second argument passed to a
     * call-site target.
     */
    private static long cipherSeedS;
    private static long keyBitsK;
    private static long cipherMaskF;
    private static long keyMaskO;
    private static long keyBitsE;
    private static long keyMaskP;
    private static long cipherKeyLong;
    private static long keyBitsI;
    private static int hashIndexN;
    private static int errorMaskH;
    private static int lookupMaskR;
    private static int lookupIndexQ;
    /**
     * Evaluates to 0, since 0 rotated by any amount stays 0. It is assigned at declaration, which
     * runs before the static block because static initializers run in textual order.
     */
    private static int messageIndex = (0 >>> 126 | 0 << ~126 + 1) & ~0;
    private static long keyBitsB;
    private static int noParamTypeCount;
    private static int errorSeedG;
    private static int propertyIndexJ;
    private static int errorIndexD;
    /**
     * Slot n holds the plaintext of encryptedStrings[n] once a() has been asked for it. Both
     * arrays have six slots, so valid indices are 0 to 5.
     */
    private static String[] decryptedCache;
    private static int encryptedStringCount;
    private static int decryptedCacheSize;
    private static String[] encryptedStrings;
    private static int emptyArgCount;

    static {
        // Each index comes from rotating or bit-reversing a constant. For example,
        // decryptedCacheSize shifts 24 right by 162 mod 32 = 2 bits to give 6, while its
        // left-shift half (24 << 30) drops out to 0.
        keyBitsB = Long.reverse(2128841903279096583L);
        emptyArgCount = Integer.reverse(0);
        // Reversing single bits gives errorIndexD = 1 and errorSeedG = 2, and errorMaskH stays -1,
        // so the failure log uses entries 1 and 2.
        errorIndexD = Integer.reverse(Integer.MIN_VALUE);
        keyBitsE = Long.reverse(4290569724416934663L);
        cipherMaskF = Long.reverse(2738188573441261568L);
        errorSeedG = Integer.reverse(1073741824);
        errorMaskH = Integer.reverse(-1);
        keyBitsI = Long.reverse(2128841903279096583L);
        propertyIndexJ = (805306368 >>> 28 | 805306368 << -28) & ~0;
        keyBitsK = Long.reverse(2128841903279096583L);
        decryptedCacheSize = (24 >>> 162 | 24 << ~162 + 1) & ~0;
        encryptedStringCount = (1572864 >>> 178 | 1572864 << -178) & ~0;
        hashIndexN = 1073741824 >>> 60 | 1073741824 << ~60 + 1;
        keyMaskO = Long.reverse(4290569724416934663L);
        keyMaskP = Long.reverse(2738188573441261568L);
        lookupIndexQ = (5120 >>> 202 | 5120 << ~202 + 1) & ~0;
        lookupMaskR = -1 >>> 228 | -1 << ~228 + 1;
        cipherSeedS = Long.reverse(2128841903279096583L);
        noParamTypeCount = (0 >>> 126 | 0 << -126) & ~0;
        // The arrays must exist before initEncryptedStrings fills one of them. That must finish
        // before profileKeyName and getProfileMethod are derived, since both go through the string
        // helpers.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
        profileKeyName = linkedString0(hashIndexN, keyMaskO ^ keyMaskP);
        // 5120 rotated right by 202 mod 32 = 10 bits gives 5, and masking with -1 keeps it.
        // noParamTypeCount is 0, so the search is for a method with no parameters.
        getProfileMethod = MethodLookup.findMethod(AsyncPlayerPreLoginEvent.class, linkedString1(lookupIndexQ & lookupMaskR, cipherSeedS), new Class[noParamTypeCount]);
    }

    /**
     * Called once from the static initializer. Any failure is rethrown unchanged through
     * sneakyThrow, which ends class initialization.
     */
    private static void initEncryptedStrings() {
        try {
            cipherKeyLong = -2250858865969802788L;
            long key = cipherKeyLong ^ 0x4822ac13f68139eaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into eight bytes, most significant first. Byte i is taken by
            // shifting left 8i bits and then right 56.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, one DES block.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Fills slots 0 to 5, whose text a() later Base64-decodes.
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 68, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 68, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by this name through the linked call sites.
    private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds two constants into the caller's long to form the key. XOR keeps distinct key
        // arguments distinct. Decryption happens only on the first request for index n, and later
        // calls return the cached slot.
        final long j = n2 ^ 0x64L ^ 0x4822ac13f68139eaL;
        if (ProfileCacheLoginListener.decryptedCache[n] == null) {
            final Cipher instance;
            final SecretKeyFactory secretKeyFactory;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException with a fixed message.
                throw new RuntimeException(StringDecoder7.D("", (byte) 2, 68));
            }
            final byte[] b = new byte[8];
            for (int i = 0; i < b.length; ++i) {
                // Same big-endian byte layout as initEncryptedStrings.
                b[i] = (byte) (j << i * 8 >>> 56 & 0xFF);
            }
            instance.init(2, secretKeyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            // Decodes the Base64 entry, decrypts it and reads the bytes as UTF-8. If a bad key or
            // bad padding throws, the slot stays null and the next call tries again.
            ProfileCacheLoginListener.decryptedCache[n] = new String(instance.doFinal(Base64.getDecoder().decode(ProfileCacheLoginListener.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return ProfileCacheLoginListener.decryptedCache[n];
    }

    /**
     * Has the (Lookup, String, MethodType) shape that bootstrapType describes. It finds a static
     * method of this class by a one-byte name and a descriptor, adapts it to the requested type
     * with asType and wraps it in a MutableCallSite. A lookup failure becomes a RuntimeException
     * naming the requested name and type.
     */
    private static Object bootstrapStaticCall(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ProfileCacheLoginListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 3, 66), ProfileCacheLoginListener.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 3, 70) + s + StringDecoder7.D("", (byte) 3, 68) + type.toString(), ex);
        }
    }

    public ProfileCacheLoginListener(final nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    /**
     * The cast to an unchecked type parameter lets a checked Throwable leave a method that
     * declares none. The return type only lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Caches each linked call site (or the linkage error) once per cell.
    private static final class CallSiteCache {
        /**
         * Seven cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 6 hold the sites of
         * linkedString0 to linkedString5.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int cellIndex, Object value, LinkageError error) {
            // compareAndSet keeps the first entry. A thread that loses the race discards its own
            // entry and returns the winner's, so every caller shares one site or one error per
            // cell, and a stored error is never replaced.
            cells.compareAndSet(cellIndex, null, new CallSiteCache(value, error));
            return cells.get(cellIndex);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * userArgs are lookup, name and expected MethodType. A result that is not a CallSite, or
         * whose target type differs from userArgs[2], throws inside the try and comes out as
         * BootstrapMethodError. Errors pass through unchanged.
         */
        static Object createSite(MethodHandle bootstrapMethod, Object... userArgs) {
            try {
                Object exports = bootstrapMethod.invokeWithArguments(userArgs);
                if (!(exports instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) exports).getTarget().type().equals(userArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return exports;
            } catch (Error error) {
                throw error;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. Its result
         * goes through an identity handle of the class in userArgs[2], which converts it to that
         * type.
         */
        static Object createConstant(MethodHandle bootstrapMethod, Object... userArgs) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2
                        || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) userArgs[2]).invoke(bootstrapMethod.invokeWithArguments(userArgs));
            } catch (Error error) {
                throw error;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError and
         * NoSuchFieldException becomes NoSuchFieldError. Any other exception becomes
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is;
         * otherwise the cause is the original cause, or the exception itself when it has none.
         */
        static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? (Throwable) reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, letting invokeExact's Throwable leave the
         * String-returning helpers.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
            throw ((T) th);
        }
    }

    /**
     * Links on first use and keeps the site in cell 0. invokeExact needs the exact (int,
     * long)String shape, which the primitive arguments and the String cast supply.
     */
    private static String linkedString0(int index, long size) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                Object callSite = CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cache = CallSiteCache.store(0, callSite, null);
            } catch (LinkageError e) {
                // A stored LinkageError makes this helper rethrow the same error on every later
                // call instead of linking again.
                cache = CallSiteCache.store(0, null, e);
            }
        }
        try {
            // Exceptions from the target, including checked decryption failures, are rethrown
            // unchecked without wrapping.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, size);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Resolves the bootstrap once and shares it with all six helpers through cell 1. Reflective
     * failures are converted to LinkageErrors before caching, so cache.get() rethrows them here on
     * each call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(ProfileCacheLoginListener.class, "", bootstrapType());
                cache = CallSiteCache.store(1, bootstrap, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.store(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        // Shape of a bootstrap method: a Lookup, a name and a requested type in, a call site out
        // as Object.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringType() {
        // Every helper's site must have this type, since createSite rejects any other target type.
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Same linking and caching as linkedString0, with its site in cell 2. It supplies the method
     * name searched for in the static initializer.
     */
    private static String linkedString1(int index, long size) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                Object callSite = CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cache = CallSiteCache.store(2, callSite, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, size);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 3; its text starts the kick message used when the profile getter is missing.
     */
    private static String linkedString2(int index, long size) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                Object callSite = CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cache = CallSiteCache.store(3, callSite, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, size);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 4; its text starts the error logged when calling the profile getter fails.
     */
    private static String linkedString3(int index, long size) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                Object callSite = CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cache = CallSiteCache.store(4, callSite, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, size);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 5; its text follows the event class name in that error.
     */
    private static String linkedString4(int index, long size) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                Object callSite = CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cache = CallSiteCache.store(5, callSite, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, size);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 6; its text is the property name written into the profile.
     */
    private static String linkedString5(int index, long size) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                Object callSite = CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cache = CallSiteCache.store(6, callSite, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, size);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }
}
