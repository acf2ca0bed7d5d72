/*
 * Applies a stored UUID and profile property to a joining player's profile before login completes,
 * using a session looked up in SessionCache by name plus address. The strings it needs are held as
 * Base64 ciphertext, decrypted lazily by a, and reached through six decryptSite methods that each
 * link a MutableCallSite through a bootstrap method handle. The static initializer must run in its
 * order: fill encryptedStrings, allocate decryptedStrings, then decrypt the name used to find
 * playerProfileMethod by reflection. Link results and link failures are cached per site in
 * CallSiteLinkage.cells, so each site keeps one outcome and repeats any failure.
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

public class PreLoginListener implements EventRegistrar6 {

    /**
     * Found once by reflection on AsyncPlayerPreLoginEvent; onPreLogin treats null as the method
     * being absent and kicks the player.
     */
    public static final Method playerProfileMethod;
    private static final String keyCodeB;
    private static int keyMaskC;
    private static long value;
    private static int reloadFlag;
    private static int ensureFlagA;
    private static int containsFlagA;
    private static int keyMaskB;
    private static long createdResult;
    private static long existsFlagA;
    private static long keyMaskA;
    /**
     * Base64 ciphertexts filled by initStrings; the array is sized from keyMaskB, so the
     * allocation must come before initStrings runs.
     */
    private static String[] encryptedStrings;
    private static int keyCodeA;
    private static long fileDefaultFlag;
    private static long keyLongB;
    private static long saveResultA;
    private static long fileLoadFlag;
    private static long file;
    private static int decryptedCache;
    private static int reloadResult;
    private static int keyLongA;
    private static int encodedCount;
    private final nLoginBukkit plugin;
    /**
     * Lazily filled plaintext cache indexed like encryptedStrings; a null slot means not yet
     * decrypted.
     */
    private static String[] decryptedStrings;
    private static long ensureDefault;
    private static long keyLowA;

    static {
        saveResultA = Long.reverse(-4701874874349108159L);
        keyLongB = Long.reverse(-4990105250500819903L);
        // The idiom x >>> n | x << ~n + 1 is a rotate right by n, since ~n + 1 equals -n and Java
        // masks int shift counts to their low five bits.
        ensureFlagA = 64 >>> 70 | 64 << ~70 + 1;
        createdResult = Long.reverse(288230376151711744L);
        fileDefaultFlag = Long.reverse(-4990105250500819903L);
        encodedCount = Integer.reverse(1610612736);
        keyMaskA = Long.reverse(-4701874874349108159L);
        reloadResult = 1073741824 >>> 189 | 1073741824 << ~189 + 1;
        keyLongA = (0 >>> 109 | 0 << ~109 + 1) & ~0;
        keyMaskB = Integer.reverse(1610612736);
        keyCodeA = (24 >>> 163 | 24 << ~163 + 1) & ~0;
        fileLoadFlag = Long.reverse(288230376151711744L);
        containsFlagA = Integer.reverse(0);
        reloadFlag = (335544320 >>> 154 | 335544320 << -154) & ~0;
        value = Long.reverse(288230376151711744L);
        existsFlagA = Long.reverse(288230376151711744L);
        decryptedCache = 0 >>> 146 | 0 << ~146 + 1;
        keyMaskC = Integer.reverse(536870912);
        // The two string tables are allocated before anything reads them: initStrings writes into
        // encryptedStrings, and the decryptSite calls below read decryptedStrings through a.
        encryptedStrings = new String[keyMaskB];
        ensureDefault = Long.reverse(-4990105250500819903L);
        keyLowA = Long.reverse(-4990105250500819903L);
        initStrings();
        decryptedStrings = new String[encodedCount];
        // Each decryptSite call passes an index and a seed made by XOR of two static longs; a
        // turns that seed into the decryption key.
        keyCodeB = decryptSite0(keyMaskC, keyLowA ^ createdResult);
        playerProfileMethod = ReflectUtil.findMethod(AsyncPlayerPreLoginEvent.class, decryptSite1(reloadFlag, ensureDefault ^ existsFlagA), new Class[containsFlagA]);
    }

    // Fills the table of encrypted strings; only the first pass is run.
    private static void initStrings() {
        try {
            file = -9069572327046775459L;
            long key = file ^ 0x917543fcf65622c2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++)
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            // The key bytes are the long split big-endian: byteIndex 1 shifts left by 8 then right
            // by 56, leaving the second-highest byte, and so on down to the lowest byte at index
            // 7.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 11, 66);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 11, 69);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 11, 66);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 11, 70);
                        break;

                    default:
                        break;
                }
            }

        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves the static initializer, so the class fails to
            // initialize.
            throw rethrow(throwable);
        }
    }

    /**
     * Caches the outcome of one lazy link per numbered cell: either a value or the LinkageError
     * that linking raised.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        /**
         * Cell 1 holds the bootstrap handle; cells 0 and 2 to 6 hold the call sites of
         * decryptSite0 to decryptSite5.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);

        CallSiteLinkage(Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer store a cell; every racer then returns that
         * stored entry, so all callers agree on one result even if several linked at once.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrowing the stored error makes a site that failed to link fail the same way on every
         * later call instead of retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, final Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; the check ensures that the later
                // invokeExact, which needs an exact type match, gets a target of that type.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (final Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, final Object... arguments) {
            try {
                // The bootstrap handle must take a Lookup first and at least two parameters; the
                // result is then passed through an identity handle of the class in arguments[2],
                // which casts it to that type.
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError subtype; a LinkageError cause is
         * returned as is. The later checks overwrite the earlier default, and the cause is
         * attached, falling back to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new java.lang.IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(thrown.getMessage());
            }
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast to T lets any throwable, checked ones included, escape without a
         * throws clause; it never returns, and the RuntimeException return type only lets callers
         * write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Decrypts and caches the string at the given index; bound by name from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both the index and the seed come from the caller; an index outside the arrays throws,
        // and the same index always yields the cached string after its first decryption.
        long key = seed ^ 0x20L ^ 0x917543fcf65622c2L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 102, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++)
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted with the DES key built from the seed
            // and an eight-byte IV of zero bytes, then read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public PreLoginListener(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST priority runs this late, after most other handlers have had a chance to deny the
     * login.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        // A login already refused by another handler is left alone.
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED)
            return;

        if (playerProfileMethod == null) {
            // Without the reflective profile method the profile cannot be changed, so the player
            // is kicked with a message that ends in the event's class name.
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, decryptSite2(decryptedCache, fileDefaultFlag ^ fileLoadFlag) + AsyncPlayerPreLoginEvent.class.getCanonicalName());
            return;
        }

        InetAddress address = event.getAddress();
        InetAddress rawAddress;
        try {
            // The raw address gives a second lookup key; servers whose event lacks this method
            // throw NoSuchMethodError, which is caught so the lookup falls back to the plain
            // address only.
            rawAddress = event.getRawAddress();
        } catch (NoSuchMethodError ignored) {
            rawAddress = null;
        }

        String name = event.getName();
        // Sessions are keyed by the player's name concatenated with the host address text, so the
        // same name from another address finds no session.
        LoginSessionHandler2 session = SessionCache.sessions.getIfPresent(name + address.getHostAddress());
        if (session == null && rawAddress != null) {
            session = SessionCache.sessions.getIfPresent(name + rawAddress.getHostAddress());
        }

        if (session == null) {
            return;
        }

        UUID uuid = session.uuid;
        StringPair listener = session.listener;

        // A session holding neither a UUID nor a property pair needs no profile change.
        if (uuid == null && listener == null) {
            return;
        }

        PlayerProfile profile;
        try {
            // The call passes an argument array sized by keyLongA; on failure the error is logged
            // and the profile is left untouched.
            profile = (PlayerProfile) playerProfileMethod.invoke(event, new Object[keyLongA]);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Logger2.error(decryptSite3(ensureFlagA, keyLongB ^ value) + event.getClass().getSimpleName() + decryptSite4(reloadResult, saveResultA), e);
            return;
        }

        if (uuid != null) {
            profile.setId(uuid);
        }
        if (listener != null) {
            // Under Paper's ProfileProperty constructor, the pair's key becomes the property value
            // and its value becomes the signature, with the name coming from decryptSite5.
            profile.setProperty(new ProfileProperty(decryptSite5(keyCodeA, keyMaskA), listener.key, listener.value));
        }
    }

    // Links each string call site to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by the name built from the byte array, with
            // its type parsed from a descriptor string, adapts it to the requested type with
            // asType, and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(PreLoginListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 4, 66), PreLoginListener.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // The lookup failure is kept as the cause, and the message carries the requested name
            // and type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 4, 69) + name + StringDecoder7.A("", (byte) 4, 65) + type.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int x, long y) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(0, null, thrown);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which site already checked
            // against decryptType; any checked exception from the target is passed on unwrapped by
            // pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Unlike the string sites, the handle lookup can throw ReflectiveOperationException, which
        // failure converts to a LinkageError so that it is cached and rethrown like the others.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of this class whose type is bootstrapType, that is
                // (Lookup, String, MethodType) returning Object.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PreLoginListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(thrown));
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(1, null, thrown);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class parameters[] = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type each decryptSite target must have, and the one site compares the linked target
     * against.
     */
    private static MethodType decryptType() {
        Class parameters[] = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int x, long y) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                // Each decryptSite method repeats decryptSite0 with its own cell; only the cell
                // number differs between them.
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(2, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int x, long y) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(3, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int x, long y) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(4, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(int x, long y) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(5, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the property name that onPreLogin sets on the profile.
     */
    private static String decryptSite5(int x, long y) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(6, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
