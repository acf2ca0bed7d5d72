/*
 * Rewrites a joining player's game profile during Paper's asynchronous pre-login stage. It uses a
 * session that an earlier login step left in PendingLoginCache, keyed by player name plus host
 * address. The profile getter on AsyncPlayerPreLoginEvent is resolved once, reflectively, in the
 * static initializer; when it is absent, every allowed login is kicked. Every literal text this
 * class needs (kick message, log text, property name, method name) is produced at run time.
 * initStrings fills a Base64 table, and each linkStringN lazily links a MutableCallSite through
 * bootstrap to the DES routine a, which decrypts and memoizes by index. CallSiteCell keeps each
 * linked handle, or its linkage failure, in a shared seven-slot array, so each slot is resolved at
 * most once.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class PreLoginProfileListener implements CompletionListener {

    private static long propertyNameKey;
    private static int errorSuffixSeed;
    /**
     * Integer.reverse(0) is 0, so the kick message is string index 0.
     */
    private static int kickMessageSeed = Integer.reverse(0);
    private static long profileKeyLow;
    /**
     * Sizes encryptedStrings; must be set before the static block allocates the arrays.
     */
    private static int encryptedStringCount;
    private final nLoginBukkit plugin;
    private static int noParameterCount;
    private static long desKeyBits;
    public static final Method playerProfileMethod;
    private static final String preloadedString;
    private static long profileKeyHigh;
    private static long propertyNameMask;
    private static int preloadSeed;
    /**
     * Base64 ciphertexts indexed by the same numbers as decryptedStrings; filled by initStrings
     * before any lookup runs.
     */
    private static String[] encryptedStrings;
    private static int noArgCount;
    private static int profileMethodSeed;
    private static long errorPrefixMask;
    private static long kickKeyMask;
    /**
     * Integer.reverse(0x60000000) moves bits 30 and 29 to bits 1 and 2, giving 6 slots, one per
     * index 0 to 5.
     */
    private static int decryptedStringCount;
    private static long errorSuffixMask;
    private static int propertyNameSeed;
    /**
     * Each key field is XORed with its mask field at the call site. Every pair except preloadKey
     * uses the same two constants, so those lookups all pass one key value to a.
     */
    private static long kickKey = Long.reverse(7258970736020051498L);
    /**
     * Lazily filled plaintext cache; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int errorPrefixSeed;
    private static long errorPrefixKey;
    private static long errorSuffixKey;
    private static long preloadKey;

    static {
        kickKeyMask = Long.reverse(-5908722711110090752L);
        noArgCount = 0 >>> 198 | 0 << -198;
        // The indexes below derive as follows: reversing MIN_VALUE gives 1, the error prefix.
        errorPrefixSeed = Integer.reverse(Integer.MIN_VALUE);
        errorPrefixKey = Long.reverse(7258970736020051498L);
        errorPrefixMask = Long.reverse(-5908722711110090752L);
        // A rotate right by 13 (205 & 31), since the left shift by 19 pushes 16384 out of the int.
        // 16384 is 2^14, so the result is 2^1 = 2, the error suffix index.
        errorSuffixSeed = (16384 >>> 205 | 16384 << -205) & ~0;
        errorSuffixKey = Long.reverse(7258970736020051498L);
        errorSuffixMask = Long.reverse(-5908722711110090752L);
        // Reversing 0xC0000000 sets bits 0 and 1, giving 3, the property-name index.
        propertyNameSeed = Integer.reverse(-1073741824);
        propertyNameKey = Long.reverse(7258970736020051498L);
        propertyNameMask = Long.reverse(-5908722711110090752L);
        decryptedStringCount = Integer.reverse(1610612736);
        // Rotating 0x18000000 (bits 27 and 28) right by 26 leaves bits 1 and 2, so the table also
        // has 6 entries.
        encryptedStringCount = 402653184 >>> 58 | 402653184 << -58;
        // Both shift distances mask to 0, so this is 4 | 4 = 4.
        preloadSeed = 4 >>> 192 | 4 << ~192 + 1;
        preloadKey = Long.reverse(-3837898745820850646L);
        // Reversing 0xA0000000 sets bits 0 and 2, giving 5, the method-name index.
        profileMethodSeed = Integer.reverse(-1610612736);
        profileKeyLow = Long.reverse(7258970736020051498L);
        profileKeyHigh = Long.reverse(-5908722711110090752L);
        // Rotating 0 gives 0, so the lookup below asks for a method with no parameters.
        noParameterCount = 0 >>> 140 | 0 << -140;
        // Both arrays must exist before initStrings and the linkString calls, which index into
        // them; this order cannot change.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        PreLoginProfileListener.initStrings();
        // Decrypting index 4 here forces call-site slot 0 and bootstrap slot 1 to link during
        // class initialization. A linkage error then fails class loading instead of the first
        // login.
        preloadedString = linkString0(preloadSeed, preloadKey);
        // onPreLogin treats a null result as the method being absent on this server.
        playerProfileMethod = ReflectionHelper.findDeclaredMethod(AsyncPlayerPreLoginEvent.class, linkString1(profileMethodSeed, profileKeyLow ^ profileKeyHigh), new Class[noParameterCount]);
    }

    public PreLoginProfileListener(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST priority runs after most other listeners, so their allow/deny decision is already
     * visible here.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        // Logins another listener has already refused are left untouched.
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

        if (playerProfileMethod == null) {
            // Kicks with the decrypted message followed by the event class name, so the missing
            // getter is reported to the player.
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
                    linkString2(kickMessageSeed, kickKey ^ kickKeyMask) + AsyncPlayerPreLoginEvent.class.getCanonicalName());
            return;
        }

        InetAddress addr = event.getAddress();
        InetAddress rawAddr;
        try {
            // When this method exists, its address is tried as a second cache key in case it
            // differs from getAddress.
            rawAddr = event.getRawAddress();
        } catch (NoSuchMethodError e) {
            rawAddr = null; // getRawAddress not available on this server
        }

        String playerName = event.getName();
        LoginChannelSession session = PendingLoginCache.cache.getIfPresent(playerName + addr.getHostAddress());
        if (session == null && rawAddr != null) {
            session = PendingLoginCache.cache.getIfPresent(playerName + rawAddr.getHostAddress());
        }

        // Players with no pending session keep the profile the server built.
        if (session == null) {
            return;
        }

        UUID id = session.sessionId;
        StringPair property = session.listener;
        if (id == null && property == null) {
            // no changes
            return;
        }

        PlayerProfile playerProfile;
        try {
            // noArgCount is 0, so this passes an empty argument array to the zero-parameter
            // getter.
            playerProfile = (PlayerProfile) playerProfileMethod.invoke(event, new Object[noArgCount]);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // On failure the profile stays unchanged and the login is still allowed; only a log
            // entry is written.
            ErrorLogger.log(linkString3(errorPrefixSeed, errorPrefixKey ^ errorPrefixMask) + event.getClass().getSimpleName() + linkString4(errorSuffixSeed, errorSuffixKey ^ errorSuffixMask), e);
            return;
        }

        if (id != null) {
            // Replaces the profile UUID only when the session supplied one.
            playerProfile.setId(id);
        }

        if (property != null) {
            // Builds a property whose name is decrypted string 3, with the pair's first element as
            // value and second as signature. A property with that name is replaced.
            playerProfile.setProperty(new ProfileProperty(linkString5(propertyNameSeed, propertyNameKey ^ propertyNameMask), property.first, property.second));
        }
    }

    /**
     * Builds the DES decryption key from a constant and stores Base64 ciphertexts into
     * encryptedStrings. Any failure is rethrown unchanged, which aborts class initialization.
     */
    private static void initStrings() {
        try {
            desKeyBits = 6082804939196775718L;
            // The key is the stored constant XORed with the same constant that a folds into its
            // own key.
            long decodedKey = desKeyBits ^ 0x80fc308691c36085L;
            Cipher des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBuffer = new byte[8];
            keyBuffer[0] = (byte)(decodedKey >>> 56);
            int byteIndex = 1;
            while (byteIndex < 8) {
                // Shifting left by 8·i, then right by 56, isolates byte i counting from the most
                // significant end. For i = 1 that keeps bits 55 to 48, so keyBuffer holds the long
                // in big-endian order.
                keyBuffer[byteIndex] = (byte)(decodedKey << byteIndex * 8 >>> 56);
                ++byteIndex;
            }
            DESKeySpec des3Spec = new DESKeySpec(keyBuffer);
            SecretKey des4Key = factory.generateSecret(des3Spec);
            IvParameterSpec parameterSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            des.init(2, des4Key, parameterSpec);
            int i = 1;
            for (int n = 0; n < i; ++n) {
                switch (n) {
                    case 0: {
                        PreLoginProfileListener.encryptedStrings[0] = StringDecoder7.E("", (byte) 95, 69);
                        PreLoginProfileListener.encryptedStrings[1] = StringDecoder7.B("", (byte) 95, 66);
                        PreLoginProfileListener.encryptedStrings[2] = StringDecoder7.E("", (byte) 95, 69);
                        PreLoginProfileListener.encryptedStrings[3] = StringDecoder7.A("", (byte) 95, 65);
                        PreLoginProfileListener.encryptedStrings[4] = StringDecoder7.E("", (byte) 95, 69);
                        PreLoginProfileListener.encryptedStrings[5] = StringDecoder7.E("", (byte) 95, 69);
                        break;
                    }
                    case 2: {
                        PreLoginProfileListener.encryptedStrings[0] = StringDecoder7.F("", (byte) 95, 70);
                        break;
                    }
                    case 1: {
                        PreLoginProfileListener.encryptedStrings[0] = StringDecoder7.F("", (byte) 95, 70);
                        PreLoginProfileListener.encryptedStrings[1] = StringDecoder7.B("", (byte) 95, 66);
                        PreLoginProfileListener.encryptedStrings[2] = StringDecoder7.A("", (byte) 95, 65);
                        PreLoginProfileListener.encryptedStrings[3] = StringDecoder7.C("", (byte) 95, 67);
                        PreLoginProfileListener.encryptedStrings[4] = StringDecoder7.A("", (byte) 95, 65);
                        PreLoginProfileListener.encryptedStrings[5] = StringDecoder7.E("", (byte) 95, 69);
                        break;
                    }
                    case 4: {
                        PreLoginProfileListener.encryptedStrings[0] = StringDecoder7.A("", (byte) 95, 65);
                    }
                }
            }
            return;
        }
        catch (Throwable throwable) {
            // rethrow lets any Throwable, checked or not, escape without a throws clause or
            // wrapping.
            throw PreLoginProfileListener.rethrow(throwable);
        }
    }

    // looked up by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the caller's key with 117 and the shared constant to get the DES key for this
        // index.
        long decodedParam = key ^ 117 ^ 0x80fc308691c36085L;
        // Only the first call per index decrypts; later calls return the cached text whatever key
        // they pass. The check is unsynchronized, so concurrent first calls may both decrypt and
        // both store.
        if (decryptedStrings[index] == null) {
            Cipher des;
            SecretKeyFactory factory;
            try {
                des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception throwable) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 59, 67));
            }
            byte[] keyBuffer = new byte[8];
            keyBuffer[0] = (byte)(decodedParam >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                // Same big-endian byte split as in initStrings.
                keyBuffer[byteIndex] = (byte)(decodedParam << byteIndex * 8 >>> 56);
            }
            DESKeySpec des3Spec = new DESKeySpec(keyBuffer);
            SecretKey des4Key = factory.generateSecret(des3Spec);
            IvParameterSpec parameterSpec = new IvParameterSpec(new byte[8]);
            des.init(2, des4Key, parameterSpec);
            // Base64-decodes the stored entry, decrypts it, and reads the plaintext as UTF-8. A
            // wrong key or corrupt entry throws BadPaddingException or IllegalBlockSizeException
            // to the caller.
            PreLoginProfileListener.decryptedStrings[index] = new String(des.doFinal(Base64.getDecoder().decode(PreLoginProfileListener.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return PreLoginProfileListener.decryptedStrings[index];
    }

    /**
     * Resolves a static method of this class and adapts it with asType to the requested call type.
     * It is wrapped in a MutableCallSite so linkStringN can invoke it through getTarget.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PreLoginProfileListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 107, 65), PreLoginProfileListener.class.getClassLoader())).asType(type));
        }
        catch (Exception throwable) {
            // Wraps any lookup or adaptation failure, putting the requested name and type into the
            // message.
            throw new RuntimeException(StringDecoder7.E("", (byte) 107, 69) + name + StringDecoder7.B("", (byte) 107, 66) + type.toString(), throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkString0(int index, long key) {
        // Slot 0 is owned by this method. The first caller links the call site; later callers
        // reuse the stored cell or rethrow its stored error.
        CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
        if (callSiteCell == null) {
            try {
                // site returns a CallSite only if the bootstrap result's target type equals
                // stringType, which invokeExact below relies on.
                callSiteCell = CallSiteCell.keep(0, CallSiteCell.site(PreLoginProfileListener.bootstrapHandle(), MethodHandles.lookup(), "", PreLoginProfileListener.stringType()), null);
            }
            catch (LinkageError callSiteFailure) {
                // Storing the failure makes every later call throw the same LinkageError instead
                // of retrying.
                callSiteCell = CallSiteCell.keep(0, null, callSiteFailure);
            }
        }
        try {
            // invokeExact needs the static call shape to be exactly (int, long)String, hence the
            // String cast and primitive arguments.
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable handle) {
            throw CallSiteCell.pass(handle);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle that slot 0 and slots 2 to 6 all share.
        CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(PreLoginProfileListener.class, "", PreLoginProfileListener.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be cached like linkage failures.
                callSiteCell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            }
            catch (LinkageError callSiteFailure) {
                callSiteCell = CallSiteCell.keep(1, null, callSiteFailure);
            }
        }
        // Throws the cached error if resolution failed.
        return (MethodHandle)callSiteCell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Shape (Lookup, String, MethodType)Object, matching bootstrap's signature for findStatic.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        // Shape (int, long)String, shared by a and by every linkString call site.
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy link-then-invoke pattern as linkString0, for slot 2.
     */
    private static String linkString1(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(2);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(2, CallSiteCell.site(PreLoginProfileListener.bootstrapHandle(), MethodHandles.lookup(), "", PreLoginProfileListener.stringType()), null);
            }
            catch (LinkageError callSiteFailure) {
                callSiteCell = CallSiteCell.keep(2, null, callSiteFailure);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable handle) {
            throw CallSiteCell.pass(handle);
        }
    }

    /**
     * Same pattern, slot 3.
     */
    private static String linkString2(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(3);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(3, CallSiteCell.site(PreLoginProfileListener.bootstrapHandle(), MethodHandles.lookup(), "", PreLoginProfileListener.stringType()), null);
            }
            catch (LinkageError callSiteFailure) {
                callSiteCell = CallSiteCell.keep(3, null, callSiteFailure);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable handle) {
            throw CallSiteCell.pass(handle);
        }
    }

    /**
     * Same pattern, slot 4.
     */
    private static String linkString3(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(4);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(4, CallSiteCell.site(PreLoginProfileListener.bootstrapHandle(), MethodHandles.lookup(), "", PreLoginProfileListener.stringType()), null);
            }
            catch (LinkageError callSiteFailure) {
                callSiteCell = CallSiteCell.keep(4, null, callSiteFailure);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable handle) {
            throw CallSiteCell.pass(handle);
        }
    }

    /**
     * Same pattern, slot 5.
     */
    private static String linkString4(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(5);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(5, CallSiteCell.site(PreLoginProfileListener.bootstrapHandle(), MethodHandles.lookup(), "", PreLoginProfileListener.stringType()), null);
            }
            catch (LinkageError callSiteFailure) {
                callSiteCell = CallSiteCell.keep(5, null, callSiteFailure);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable handle) {
            throw CallSiteCell.pass(handle);
        }
    }

    /**
     * Same pattern, slot 6, the last index the seven-slot array allows.
     */
    private static String linkString5(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(6);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(6, CallSiteCell.site(PreLoginProfileListener.bootstrapHandle(), MethodHandles.lookup(), "", PreLoginProfileListener.stringType()), null);
            }
            catch (LinkageError callSiteFailure) {
                callSiteCell = CallSiteCell.keep(6, null, callSiteFailure);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable handle) {
            throw CallSiteCell.pass(handle);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it; exactly one is set,
     * apart from a null value with no error.
     */
    private static final class CallSiteCell {
        /**
         * Seven slots: 0 and 2 to 6 for the linkString call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer win when threads race. Reading back makes
            // every caller use that winning cell, even if its own attempt produced a different
            // value.
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // The same stored error instance is rethrown on every access.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Arguments arrive as lookup, name and type, so arguments[2] is the requested
                // MethodType checked below.
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error throwable) {
                // Errors, including LinkageErrors, pass through as-is; any other Throwable becomes
                // a BootstrapMethodError, which the linkString catch blocks store.
                throw throwable;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Requires a bootstrap whose first parameter is a Lookup and that takes at least
                // two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity of the class in arguments[2] casts it to
                // that type, failing if it does not fit.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error throwable) {
                throw throwable;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // An existing LinkageError cause is returned directly instead of wrapped.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            // Defaults to IncompatibleClassChangeError, then narrows it to the error matching an
            // access, method or field failure.
            IncompatibleClassChangeError throwable = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                throwable = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                throwable = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                throwable = new NoSuchFieldError(cause.getMessage());
            }
            ((LinkageError)throwable).initCause(cause.getCause() == null ? cause : cause.getCause());
            return throwable;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
