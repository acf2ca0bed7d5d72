/*
 * Handles the spawn-location event for each joining player by adapting the player and looking up a
 * cached PlayerConnection by name and remote address. If there is no connection, a warning is
 * logged and the player is kicked with a multi-line message, and the spawn is left untouched.
 * Otherwise the restorer may return a new location; the original spawn is then saved on the
 * connection or in the session store, depending on a LoginListener flag, and the event's spawn is
 * replaced. Text fragments come from the decryptSite methods, which link a MutableCallSite through
 * bootstrap to method a. Method a decrypts a Base64 entry of encodedStrings and caches it in
 * decodedStrings, so the static initializer must fill both arrays before any event arrives.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerConnection;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

/**
 * Lombok generates a constructor taking the two final fields in declaration order, plugin first,
 * then restore handler.
 */
@RequiredArgsConstructor
public class SpawnListener implements PluginModule {


    /**
     * Key argument for decryptSite0; its initializer runs in textual order before the static
     * block, so the value is ready when the class is fully initialized.
     */
    private static int maskA2 = (0 >>> 199 | 0 << ~199 + 1) & ~0;


    /**
     * Source of the player adapter and of the services holding the session store.
     */
    private final nLoginBukkit nLoginPlugin;
    /**
     * Supplies the restorer that decides whether a different spawn location is used.
     */
    private final LimboRestoreHandler locationResolver;

    /**
     * HIGH priority runs after LOWEST, LOW and NORMAL handlers and before HIGHEST and MONITOR
     * ones, so handlers at those later levels still see and may override the location set here.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerSpawn(PlayerSpawnLocationEvent event) {
        AuthPlayer authRequest = nLoginPlugin.getPlayerAdapter().adapt(event.getPlayer());
        String name = authRequest.getName();
        // The remote address may be null; the Optional chain turns that into a null InetAddress
        // instead of throwing, and the lookup below receives null.
        InetAddress address = Optional.ofNullable(authRequest.getRemoteAddress()).map(InetSocketAddress::getAddress).orElse(null);
        PlayerConnection playerConnection = PlayerConnection.findCached(name, address, null);
        // With no cached connection the player is warned about and kicked, and the return below
        // keeps the spawn location unchanged.
        if (playerConnection == null) {
            // The log text puts the player name and the runtime simple name of the event class
            // between decrypted fragments; the same string is reused inside the kick message.
            String errorMessage = SpawnListener.decryptSite0(maskA2, seedBLow) + name + SpawnListener.decryptSite1(decryptMode, seedDLow ^ seedELow) + ((Object) event).getClass().getSimpleName() + SpawnListener.decryptSite2(flagF, seedGLow ^ seedHLow);
            // Empty varargs array sized by zeroIndex, so the warning has no format arguments.
            Logger2.warn(errorMessage, new Object[zeroIndex]);
            // Array length comes from indexJ and every slot index from another field; each of
            // those must lie below indexJ or an ArrayIndexOutOfBoundsException is thrown whenever
            // an unknown player spawns.
            String[] lines = new String[indexJ];
            lines[indexK] = SpawnListener.decryptSite3(indexL, seedMLow ^ seedNLow);
            lines[indexO] = SpawnListener.decryptSite4(indexP, seedQLow ^ seedRLow);
            // The logged errorMessage is repeated in the kick text, so the player sees the same
            // detail as the log.
            lines[indexS] = SpawnListener.decryptSite5(maskT, seedULow) + errorMessage;
            lines[pathIndexV] = SpawnListener.decryptSite6(maskW & maskX, seedYLow);
            lines[spawnIndex] = SpawnListener.decryptSite7(maskAa & maskAb, seedAcLow);
            // MessageLines.join combines the slots into one kick reason.
            authRequest.kick(MessageLines.join(lines));
            return;
        }

        // save initial spawn position
        Location spawnLocation = event.getSpawnLocation();

        // resolve the location to restore, if any
        Location location = locationResolver.getRestorer().restore(spawnLocation, flagAd != 0);
        if (location != null) {
            // The LoginListener flag chooses where the original spawn is kept: on the connection
            // object itself or in the session's location data.
            if (LoginListener.keyMaskO) {
                playerConnection.originalLocation = spawnLocation;
            } else {
                // Goes through the session store, looking up the session for this adapted player.
                nLoginPlugin.getServices().getSessionStore().getSession(authRequest).getLocationData().setLocation(spawnLocation);
            }
            // change spawn location
            event.setSpawnLocation(location);
        }
    }

    /**
     * Per-index cache of decrypted text, filled lazily by a; a null slot means not yet decrypted.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertexts, written by initStrings and read by a at the same index.
     */
    private static String[] encodedStrings;
    /**
     * Length of decodedStrings; any index passed to a must be below both this and handleCount.
     */
    private static int stringCount;
    /**
     * Length of encodedStrings.
     */
    private static int handleCount;
    /**
     * Set in initStrings and used there to derive the DES key.
     */
    private static long cipherKey;
    static {
        // The fields assigned in this block are declared further down; that is allowed because
        // they are assigned by simple name, and since their declarations carry no initializer the
        // values set here are kept.
        seedBLow = Long.reverse(5923465737115937951L);
        decryptMode = 2 >>> 129 | 2 << ~129 + 1;
        seedDLow = Long.reverse(6788156865571073183L);
        seedELow = Long.reverse(864691128455135232L);
        flagF = 262144 >>> 209 | 262144 << -209;
        seedGLow = Long.reverse(6788156865571073183L);
        seedHLow = Long.reverse(864691128455135232L);
        zeroIndex = Integer.reverse(0);
        indexJ = Integer.reverse(-1610612736);
        indexK = (0 >>> 104 | 0 << ~104 + 1) & ~0;
        indexL = (1610612736 >>> 221 | 1610612736 << -221) & ~0;
        seedMLow = Long.reverse(6788156865571073183L);
        seedNLow = Long.reverse(864691128455135232L);
        indexO = Integer.reverse(Integer.MIN_VALUE);
        indexP = Integer.reverse(536870912);
        seedQLow = Long.reverse(6788156865571073183L);
        seedRLow = Long.reverse(864691128455135232L);
        indexS = (8192 >>> 44 | 8192 << -44) & ~0;
        maskT = (40960 >>> 173 | 40960 << ~173 + 1) & ~0;
        seedULow = Long.reverse(5923465737115937951L);
        pathIndexV = 3 >>> 0 | 3 << -0;
        maskW = 25165824 >>> 86 | 25165824 << -86;
        maskX = (-1 >>> 121 | -1 << ~121 + 1) & ~0;
        seedYLow = Long.reverse(5923465737115937951L);
        spawnIndex = 32 >>> 3 | 32 << -3;
        maskAa = Integer.reverse(-536870912);
        maskAb = (-1 >>> 223 | -1 << ~223 + 1) & ~0;
        seedAcLow = Long.reverse(5923465737115937951L);
        flagAd = (0 >>> 210 | 0 << ~210 + 1) & ~0;
        stringCount = (4096 >>> 233 | 4096 << -233) & ~0;
        handleCount = Integer.reverse(268435456);
        // Both arrays must exist before initStrings runs, since it writes into encodedStrings and
        // would throw a NullPointerException otherwise.
        decodedStrings = new String[stringCount];
        encodedStrings = new String[handleCount];
        initStrings();
    }


    /**
     * Key argument for decryptSite1.
     */
    private static int decryptMode;


    /**
     * Long argument of decryptSite0; other sites combine two such seeds with XOR before passing
     * them.
     */
    private static long seedBLow;


    private static long seedDLow;


    private static long seedELow;


    /**
     * Key argument for decryptSite2.
     */
    private static int flagF;


    private static long seedGLow;


    private static long seedHLow;


    /**
     * Size of the empty varargs array passed to the logger.
     */
    private static int zeroIndex;


    /**
     * Length of the kick message lines array.
     */
    private static int indexJ;


    private static int indexK;


    private static int indexL;


    private static long seedMLow;


    private static long seedNLow;


    private static int indexO;


    private static int indexP;


    private static long seedQLow;


    private static long seedRLow;


    private static int indexS;


    private static int maskT;


    private static long seedULow;


    private static int pathIndexV;


    private static int maskW;


    private static int maskX;


    private static long seedYLow;


    private static int spawnIndex;


    private static int maskAa;


    private static int maskAb;


    private static long seedAcLow;


    /**
     * Converted to the restore flag: zero gives false, any other value true.
     */
    private static int flagAd;


    // Looked up by name from bootstrap, so the name must stay as it is
    private static String a(int index, long nonceNibbles) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived only from the long argument, XORed with two fixed masks; the index
        // just picks which entry to decrypt, so a wrong long gives a wrong key and a padding
        // failure rather than another string.
        long cipherKeyNibbles = nonceNibbles ^ 0x30L;
        long plaintextKey = cipherKeyNibbles ^ 0x87aa31626cb3b8b3L;
        // Decryption happens only on the first request for an index; later calls return the cached
        // String.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // A missing algorithm or key factory is turned into an unchecked RuntimeException
            // carrying a decoded message.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 33, 70));
            }
            // Key bytes are taken big-endian: byte 0 holds bits 63 to 56, and for i = 1 the shift
            // left by 8 then unsigned shift right by 56 yields bits 55 to 48, and so on down to
            // byte 7.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (plaintextKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (plaintextKey << i * 8 >>> 56);
            }
            // DESKeySpec uses the 8 key bytes; the IV is all zeros, so identical ciphertexts
            // always decrypt identically.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Steps are Base64 decode, cipher finalisation, then UTF-8 decoding of the plaintext
            // bytes.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Builds a DES cipher the same way as a, but from the fixed cipherKey, and then fills
     * encodedStrings; any failure is rethrown unchanged by rethrow.
     */
    private static void initStrings() {
        try {
            cipherKey = -489625875851629446L;
            long plaintextKey = cipherKey ^ 0x87aa31626cb3b8b3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (plaintextKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (plaintextKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int step = 1, round = 0; round < step; round++) {
                switch (round) {
                    case 0:
                        // Each slot written here is read back by a at the same index, so slot
                        // numbers must match the indexes the decrypt sites pass.
                        encodedStrings[0] = StringDecoder7.E("", (byte) 31, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 31, 65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 31, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 31, 65);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 31, 70);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 31, 69);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 31, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 31, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 31, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 31, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 31, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 31, 69);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 31, 67);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 31, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 31, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 31, 69);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, leaves without wrapping
     * or a throws clause; returning RuntimeException lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cache slot 0: the first call links a call site through bootstrapHandle, and a
     * LinkageError during linking is stored so every later call rethrows the same error.
     */
    private static String decryptSite0(int key, long site) {
        CallSiteCache binding = CallSiteCache.cells.get(0);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(0, CallSiteCache.site(SpawnListener.bootstrapHandle(), MethodHandles.lookup(), "", SpawnListener.decryptType()), null);
            } catch (LinkageError e) {
                binding = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call-site type to be exactly (int, long) returning String,
            // which decryptType provides and site checks.
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(key, site);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 1 holds the bootstrap MethodHandle shared by all decrypt sites; reflective failures are
     * converted to a LinkageError and cached like linking errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache binding = CallSiteCache.cells.get(1);
        if (binding == null) {
            try {
                // findStatic needs the name and the exact bootstrapType signature of the target
                // method.
                binding = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SpawnListener.class, "", SpawnListener.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                binding = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                binding = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) binding.get();
    }

    /**
     * Matches the (Lookup, String, MethodType) parameters and Object return of bootstrap below.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Signature every decrypt site invokes and every linked target must have.
     */
    private static MethodType decryptType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Same linking and caching as decryptSite0, using slot 2; each site owns a distinct slot so
     * their call sites never collide.
     */
    private static String decryptSite1(int key, long site) {
        CallSiteCache binding = CallSiteCache.cells.get(2);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(2, CallSiteCache.site(SpawnListener.bootstrapHandle(), MethodHandles.lookup(), "", SpawnListener.decryptType()), null);
            } catch (LinkageError e) {
                binding = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(key, site);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Same pattern, slot 3.
     */
    private static String decryptSite2(int key, long site) {
        CallSiteCache binding = CallSiteCache.cells.get(3);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(3, CallSiteCache.site(SpawnListener.bootstrapHandle(), MethodHandles.lookup(), "", SpawnListener.decryptType()), null);
            } catch (LinkageError e) {
                binding = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(key, site);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Same pattern, slot 4.
     */
    private static String decryptSite3(int key, long site) {
        CallSiteCache binding = CallSiteCache.cells.get(4);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(4, CallSiteCache.site(SpawnListener.bootstrapHandle(), MethodHandles.lookup(), "", SpawnListener.decryptType()), null);
            } catch (LinkageError e) {
                binding = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(key, site);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Same pattern, slot 5.
     */
    private static String decryptSite4(int key, long site) {
        CallSiteCache binding = CallSiteCache.cells.get(5);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(5, CallSiteCache.site(SpawnListener.bootstrapHandle(), MethodHandles.lookup(), "", SpawnListener.decryptType()), null);
            } catch (LinkageError e) {
                binding = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(key, site);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Same pattern, slot 6.
     */
    private static String decryptSite5(int key, long site) {
        CallSiteCache binding = CallSiteCache.cells.get(6);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(6, CallSiteCache.site(SpawnListener.bootstrapHandle(), MethodHandles.lookup(), "", SpawnListener.decryptType()), null);
            } catch (LinkageError e) {
                binding = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(key, site);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Same pattern, slot 7.
     */
    private static String decryptSite6(int key, long site) {
        CallSiteCache binding = CallSiteCache.cells.get(7);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(7, CallSiteCache.site(SpawnListener.bootstrapHandle(), MethodHandles.lookup(), "", SpawnListener.decryptType()), null);
            } catch (LinkageError e) {
                binding = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(key, site);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Same pattern, slot 8, the last of the nine cells.
     */
    private static String decryptSite7(int key, long site) {
        CallSiteCache binding = CallSiteCache.cells.get(8);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(8, CallSiteCache.site(SpawnListener.bootstrapHandle(), MethodHandles.lookup(), "", SpawnListener.decryptType()), null);
            } catch (LinkageError e) {
                binding = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(key, site);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Finds a static method of this class by name and descriptor, adapts it with asType to the
     * requested type t, and wraps it in a MutableCallSite; a lookup failure becomes a
     * RuntimeException naming n and t.
     */
    private static Object bootstrap(MethodHandles.Lookup lk, String n, MethodType t) {
        try {
            return new MutableCallSite(lk.findStatic(SpawnListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 11, 67),
                            SpawnListener.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 11, 70) + n + StringDecoder7.A("", (byte) 11, 65) + t.toString(), e);
        }
    }

    // Lazily linked call sites and handles, one cached slot each
    private static final class CallSiteCache {
        /**
         * Nine slots: 0 and 2 to 8 hold the decrypt call sites, 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);
        /**
         * Linked object; only meaningful when error is null.
         */
        final Object value;
        /**
         * Linking failure that get rethrows on every access.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored entry, so when threads race each receives the
         * winner's binding and one failure or success is seen by all.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error each time instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type), then requires a CallSite whose target type
         * equals arguments[2], the requested MethodType; Errors pass through, anything else is
         * wrapped in BootstrapMethodError.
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
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters, then passes its result through an identity handle of the class in
         * arguments[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * Prefers a LinkageError cause as is; otherwise it maps the exception kind, so a
         * NoSuchMethodException becomes a NoSuchMethodError with the same message, with the cause
         * set to the original cause or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast trick as rethrow, so link-time Errors and call exceptions reach the
         * caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
