/*
 * Guards player logins on a Bukkit server with two listeners on the same event. The LOW handler
 * refuses a login when a player with the same exact name or the same UUID is already online. The
 * HIGHEST handler asks the session manager whether a cached client session for that name and those
 * addresses warrants a kick. Both handlers skip events that are no longer ALLOWED and players the
 * session manager reports as logged in. The static initializer fills an encoded string table
 * before computing the public active flag, because that flag decodes index 0 through a lazily
 * linked call site that reads the table.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.ClientSession;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;

/**
 * Lombok generates a constructor that takes the three final instance fields in declaration order:
 * plugin, session manager, then the disabled flag.
 */
@RequiredArgsConstructor
public class DuplicateLoginListener implements BukkitListenerRegistrar {

    /**
     * Written only at the start of initStrings, which immediately reads it back to derive the key
     * bytes.
     */
    private static long key;
    /**
     * Evaluates to 0, since 0 shifted either way stays 0, so the kick message is formatted with an
     * empty argument array.
     */
    private static int messageArgCount = 0 >>> 25 | 0 << ~25 + 1;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1. Both tables therefore
     * hold a single entry, and index 0 is the only valid index.
     */
    private static int decodedCacheSize = Integer.reverse(Integer.MIN_VALUE);
    private static int stringCount = Integer.reverse(Integer.MIN_VALUE);
    private static int probeIndex;
    private static long seedBase;
    private static long seedMask;
    private static int probeArgCount;
    private static int enabledBits;
    private static int disabledBits;
    private static String[] decodedStrings;
    private static String[] strings;
    /**
     * Computed once during class initialization and never changed afterwards.
     */
    public static final boolean active;

    static {
        // Reversing 0 gives 0, the table's only index.
        probeIndex = Integer.reverse(0);
        // The decrypt seed is seedBase XOR seedMask, and a() mixes it further with its own
        // constants.
        seedBase = Long.reverse(-7318217825740445844L);
        seedMask = Long.reverse(3746994889972252672L);
        // Evaluates to 0, so the class check receives an empty String array.
        probeArgCount = 0 >>> 134 | 0 << ~134 + 1;
        // enabledBits is 1 and disabledBits is 0, so active is true exactly when both checks below
        // pass, and false otherwise.
        enabledBits = Integer.reverse(Integer.MIN_VALUE);
        disabledBits = (0 >>> 37 | 0 << -37) & ~0;
        // Both arrays must exist before initStrings writes strings[0] and before a() reads or
        // fills decodedStrings[0].
        decodedStrings = new String[decodedCacheSize];
        strings = new String[stringCount];
        // Must run before active is computed, because invokeDecrypt decodes strings[0].
        initStrings();
        // The && short-circuits, so the string is decoded and the class checked only on servers at
        // or above the version threshold.
        active = MinecraftVersion.getCurrent().isAtLeast(MinecraftVersion.V1_21_7)
                && ReflectionChecks.hasClass(invokeDecrypt(probeIndex, seedBase ^ seedMask), new String[probeArgCount])
                ? (enabledBits & 1) != 0
                : (disabledBits & 1) != 0;
    }

    private final nLogin plugin;
    private final AirCheck sessionManager;
    /**
     * Only kickDuplicateSession consults this flag; checkLoginAddress runs regardless of it.
     */
    private final boolean disabled;

    /**
     * Bukkit runs LOW before HIGHEST, so a refusal here leaves checkLoginAddress looking at a
     * non-ALLOWED result, and it returns early.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void kickDuplicateSession(PlayerLoginEvent event) {
        if (disabled) {
            return;
        }
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }
        Player loginPlayer = event.getPlayer();
        // A player the session manager already counts as logged in is never refused here.
        if (sessionManager.isLoggedIn(loginPlayer)) {

            return;
        }
        // Looks the player up by name first and falls back to UUID, so a clash on either value
        // counts as a duplicate.
        Player otherPlayer = Bukkit.getServer().getPlayerExact(loginPlayer.getName());
        if (otherPlayer == null) {
            otherPlayer = Bukkit.getServer().getPlayer(loginPlayer.getUniqueId());
        }
        if (otherPlayer != null && otherPlayer.isOnline()) {
            String kickMessage = MessageService.format(MessageKey.ALREADY_ONLINE, new Object[messageArgCount]);
            // KICK_OTHER refuses the incoming login and leaves the player who is already online
            // connected.
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, kickMessage);
        }
    }

    // Fills the encrypted string table.
    private static void initStrings() {
        try {
            DuplicateLoginListener.key = 3955554501471899225L;
            final long proxyKey = DuplicateLoginListener.key;
            // ck becomes the DES key material; ByteBuffer writes it big-endian, highest byte
            // first, matching the byte order a() builds by hand.
            final long ck = (proxyKey ^ 0xB325287C5B75B3DBL);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            java.security.spec.KeySpec keySpec = null;

            javax.crypto.SecretKeyFactory skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] rawKey = java.nio.ByteBuffer.allocate(8).putLong(ck).array();
            keySpec = new javax.crypto.spec.DESKeySpec(rawKey);
            java.security.Key key = skf.generateSecret(keySpec);
            // Initializes for decryption with an 8-byte IV of zeros.
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // len is 1, so the loop body runs once with i equal to 0, and case 0 fills strings[0].
            for (int i = 0, len = 1; i < len; i++) {
                switch (i) {
                    case 0:
                        strings[0] = StringDecoder7.B("", (byte) 0x36, 0x42);
                        break;
                    case 1:
                        strings[0] = StringDecoder7.C("", (byte) 0x36, 0x43);
                        break;
                    case 2:
                        strings[0] = StringDecoder7.A("", (byte) 0x36, 0x41);
                        break;
                    case 4:
                        strings[0] = StringDecoder7.B("", (byte) 0x36, 0x42);
                        break;
                    default:
                }
            }

        } catch (Throwable undeclaredThrowable) {
            // The throwable escapes undeclared, which aborts initialization of this class.
            throw sneakyThrow(undeclaredThrowable);
        }
    }

    /**
     * HIGHEST runs after the lower-priority listeners, so this handler sees any refusal they
     * already made.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void checkLoginAddress(PlayerLoginEvent event) {
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }
        Player loginPlayer = event.getPlayer();
        if (sessionManager.isLoggedIn(loginPlayer)) {
            return;
        }
        InetAddress realAddress = null;
        // getRealAddress is missing from some server APIs; a NoSuchMethodError leaves realAddress
        // null, and the session lookup uses only the name and the connection address.
        try {
            realAddress = event.getRealAddress();
        } catch (NoSuchMethodError ignored) {
        }

        ClientSession clientSession = ClientSession.findCached(loginPlayer.getName(), event.getAddress(), realAddress);
        AuthPlayer user = OnlinePlayers.toPlayer(loginPlayer);
        // A null message means no kick; any other value becomes the disconnect text.
        String kickMessage = sessionManager.resolveKick(user, clientSession);
        if (kickMessage != null) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, kickMessage);
        }
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the caller's requested type, so
            // CallSiteCache.site's check that the target type equals the requested type succeeds.
            return new MutableCallSite(lookup.findStatic(DuplicateLoginListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 120, 66),
                            DuplicateLoginListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Wraps any lookup failure in an unchecked exception that carries the requested name
            // and type.
            throw new RuntimeException(StringDecoder7.D("", (byte) 120, 68) + name
                    + StringDecoder7.E("", (byte) 120, 69)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Same key derivation as initStrings, but driven by the caller's seed.
        long keyBits = seed ^ 0x2cL ^ 0xb325287c5b75b3dbL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 68, 69));
            }
            byte[] rawKey = new byte[8];
            // Fills rawKey big-endian: for i = 1, shifting left 8 and then unsigned right 56
            // isolates the second-highest byte, and so on down to i = 7 for the lowest byte.
            rawKey[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it and reads the result as UTF-8; an index
            // other than 0 throws ArrayIndexOutOfBoundsException.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(strings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The unchecked cast to T is erased, so a checked throwable leaves without a throws clause;
     * the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches the linked call site. A LinkageError raised while linking is cached as well,
     * so every later call rethrows that same error.
     */
    private static String invokeDecrypt(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands exactly (int, long)String at this call, which the cast and the
            // asType in bootstrap together provide.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle. Reflective failures are first converted to LinkageErrors
     * so they can be stored like any other linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                                .findStatic(DuplicateLoginListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's parameters (Lookup, String, MethodType) and its Object return type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a(int, long), which returns String.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily linked call sites and method handles, shared between threads.
    private static final class CallSiteCache {

        /**
         * Two slots: index 0 for the call site and index 1 for the bootstrap handle.
         */
        private static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells =
            new java.util.concurrent.atomic.AtomicReferenceArray<>(2);

        /**
         * Each stored entry carries either a value or an error.
         */
        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache keep = new CallSiteCache(value, error);
            // Installs the entry only if the slot is still empty, then returns whatever the slot
            // holds. Racing callers therefore all get the first stored result, whether success or
            // failure, and it stays for good.
            cells.compareAndSet(cell, null, keep);
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and requires a CallSite whose target type
         * equals the requested type. Errors pass through; any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup. Its result is
         * passed through an identity handle of the class in args[2], which applies that type's
         * conversion to the result.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns the cause directly when it is already a LinkageError. Otherwise it maps the
         * exception to the matching error, for example NoSuchMethodException to NoSuchMethodError,
         * with IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // The new error's cause is the original cause, or the exception itself when it has
            // none.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Same undeclared rethrow as sneakyThrow, used for failures raised while invoking the call
         * site.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
