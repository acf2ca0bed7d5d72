/*
 * Replaces a joining player's spawn location with one resolved by the limbo helper, and stores the
 * original location either on the login coordinator or in the player's saved data. If no login
 * session can be created for the player, it logs an error and sends the player a multi-line text
 * instead. All fixed text is held as Base64 DES ciphertext in a static table. Each piece is
 * fetched through one of eight decryptSite methods, which lazily link a MutableCallSite to the
 * decryptor through bootstrapCallSite and keep the link in LinkCache. The static initializer must
 * finish first, because it computes every index and key argument, sizes both string tables and
 * fills the ciphertext table.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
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

import lombok.AllArgsConstructor;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

/**
 * Lombok generates a constructor that takes the two final fields in declaration order: plugin
 * first, then limbo handler.
 */
@AllArgsConstructor
public class SpawnListener implements ListenerRegistrar {

    /**
     * Supplies the player sessions and the settings that lead to per-player stored data.
     */
    private final nLoginBukkit bukkitPlugin;
    /**
     * Provides the helper whose resolveLocation picks the replacement spawn point.
     */
    private final LimboStateHandler limboHandler;

    /**
     * Bukkit runs HIGH listeners after LOWEST, LOW and NORMAL ones, so this sees spawn changes
     * made by those, while HIGHEST and MONITOR listeners can still change the location afterwards.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onSpawnLocation(PlayerSpawnLocationEvent event) {
        // Precondition: the player must already have a session, because the result is dereferenced
        // on the next line without a check.
        PlayerKey playerKey = bukkitPlugin.getSessions().getSessionFor(event.getPlayer());
        String name = playerKey.getName();
        // If the session has no socket address, the Optional chain yields null, so null is passed
        // as the address; a null result means no login session was created and leads to the else
        // branch.
        LoginCoordinator wrapper = LoginCoordinator.createSession(name, Optional.ofNullable(playerKey.getAddress2()).map(InetSocketAddress::getAddress).orElse(null), null);
        if (wrapper != null) {
            Location spawnLocation = event.getSpawnLocation();
            // The boolean comes from the static field plugin, which the static block sets with
            // Integer.reverse(0), that is 0, so this passes false.
            Location location = limboHandler.getHelper().resolveLocation(spawnLocation, plugin != 0);
            // A null location means no replacement: the event keeps its spawn and no original
            // location is stored.
            if (location != null) {
                // The static flag picks where the original point goes: onto this login's
                // coordinator, or into the player's stored location data.
                if (LoginListener2.enabled) {
                    wrapper.spawnLocation = spawnLocation;
                } else {
                    bukkitPlugin.getSettings2().getPlayerDataManager().getPlayerData(playerKey).getLocationData().setSpawnLocation(spawnLocation);
                }
                // spawnLocation was read before this call, so the value saved above is the
                // location from before the change.
                event.setSpawnLocation(location);
            }
        } else {
            // The logged text is made of three decrypted fragments wrapped around the player name
            // and the event's simple class name; each decryptSite call takes a table index and a
            // key set up in the static block.
            String message = decryptSite0(handleArrayLength, keyLongB3) + name + decryptSite1(keyIntC2, keyLongD) + event.getClass().getSimpleName() + decryptSite2(context, encodedStrings2);
            // keyLongG is 0 shifted both ways, which stays 0, so an empty argument array is
            // passed.
            ErrorLogger.log(message, new Object[keyLongG]);
            // The array length and every slot index below come from static fields, so they must
            // stay consistent with one another.
            String[] lines = new String[keyIntH];
            // Here and in the next lines, some keys are the XOR of two static longs, computed at
            // the call.
            lines[keyLongI] = decryptSite3(keyIntJ, keyLongK ^ keyLongL2);
            lines[attributes] = decryptSite4(keyLongN, cipherKey ^ keyLongP);
            // The fourth line ends with the same message that was logged, so the player sees the
            // error text too.
            lines[keyLongQ] = decryptSite5(keyIntR, keyIntS) + message;
            lines[keyIntT] = decryptSite6(siteArrayLength, keyIntV);
            lines[keyIntW] = decryptSite7(keyLongX, keyLongY ^ keyIntZ);
            // The lines are joined into one text and sent asynchronously, so this listener does
            // not block on the send.
            playerKey.sendAsync(TextLines.join(lines));
        }
    }

    // Bootstrap for the string call sites: links them to the static decryptor a(int, long).
    @SuppressWarnings("unused")
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class by name and by a decoded descriptor, then adapts
        // it with asType to the type the caller asked for; a mismatch makes asType throw, which
        // the catch below reports.
        try {
            return new MutableCallSite(lookup.findStatic(SpawnListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 35, 69), SpawnListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message adds the
            // site name and the requested type, and which keeps the original exception as its
            // cause.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 35, 69) + name + StringDecoder7.D("", (byte) 35, 68) + type.toString(),
                    e);
        }
    }

    /**
     * The static fields below are table indices, key parts and sizes; every one is assigned before
     * an event can reach the listener.
     */
    private static int keyLongN;
    private static int keyLongAb;
    private static int keyIntT;
    /**
     * Plaintext cache indexed like encryptedStrings; a null entry means that string has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    private static int attributes;
    private static long keyLongY;
    private static int plugin;
    private static int keyLongQ;
    private static int keyIntJ;
    private static long cipherKey;
    private static long counter;
    private static long keyLongL2;
    private static long keyLongD;
    /**
     * Base64 ciphertexts filled by initEncryptedStrings and decrypted on demand by a.
     */
    private static String[] encryptedStrings;
    private static int siteArrayLength;
    private static long keyLongB3;
    private static long encodedStrings2;
    private static int keyLongI;
    private static long keyIntV;
    /**
     * Set at its declaration instead of in the static block; static initializers run in textual
     * order, so it is assigned before the block runs.
     */
    private static int handleArrayLength = Integer.reverse(0);
    private static int keyIntR;
    private static long keyIntZ;
    private static int keyLongX;
    private static int keyIntW;
    private static long keyIntS;
    private static int keyIntH;
    private static int context;
    private static long keyLongP;
    private static long keyLongK;
    private static int keyLongG;
    private static int keyLongAc;
    private static int keyIntC2;

    static {
        // Each value is either a bit reversal or a rotation written as two shifts, so the real
        // constants are only produced when the class loads.
        keyLongB3 = Long.reverse(5762884112150798459L);
        // ~32 + 1 is -32, and int shift counts keep only their low five bits, so both shifts move
        // 1 by 0 bits and the result is 1.
        keyIntC2 = 1 >>> 32 | 1 << ~32 + 1;
        keyLongD = Long.reverse(5762884112150798459L);
        // 32 >>> 100 shifts by 100 & 31 = 4 and 32 << -100 shifts by 28, so together they rotate
        // right by 4 and give 2; & ~0 leaves the value unchanged.
        context = (32 >>> 100 | 32 << -100) & ~0;
        encodedStrings2 = Long.reverse(5762884112150798459L);
        keyLongG = 0 >>> 233 | 0 << ~233 + 1;
        keyIntH = Integer.reverse(-1610612736);
        keyLongI = Integer.reverse(0);
        keyIntJ = Integer.reverse(-1073741824);
        keyLongK = Long.reverse(-2739911984324697989L);
        keyLongL2 = Long.reverse(-7638104968020361216L);
        attributes = (128 >>> 39 | 128 << -39) & ~0;
        keyLongN = Integer.reverse(536870912);
        cipherKey = Long.reverse(-2739911984324697989L);
        keyLongP = Long.reverse(-7638104968020361216L);
        keyLongQ = (8192 >>> 172 | 8192 << -172) & ~0;
        keyIntR = 41943040 >>> 23 | 41943040 << ~23 + 1;
        keyIntS = Long.reverse(5762884112150798459L);
        keyIntT = 402653184 >>> 59 | 402653184 << ~59 + 1;
        siteArrayLength = 12288 >>> 203 | 12288 << -203;
        keyIntV = Long.reverse(5762884112150798459L);
        keyIntW = Integer.reverse(536870912);
        keyLongX = 448 >>> 198 | 448 << -198;
        keyLongY = Long.reverse(-2739911984324697989L);
        keyIntZ = Long.reverse(-7638104968020361216L);
        plugin = Integer.reverse(0);
        keyLongAb = Integer.reverse(268435456);
        keyLongAc = 2048 >>> 104 | 2048 << -104;
        // Both tables must be larger than every index later passed to a, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        decodedStrings = new String[keyLongAb];
        encryptedStrings = new String[keyLongAc];
        // Must run after the arrays are allocated, since it writes into encryptedStrings.
        initEncryptedStrings();
    }

    // Lazily decrypts entry i of the string table with a DES key derived from l.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the caller's key with two constants, so the same l always gives the same DES key.
        long key = l ^ 0x69L ^ 0xdc1338c9259e5d4fL;
        // Each table entry is decrypted at most once per stored result; later calls return the
        // cached plaintext.
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // If the cipher or key factory cannot be obtained, the failure becomes a
                // RuntimeException with a decoded message, and the original exception is dropped.
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 63, 69));
            }
            // The 64-bit key is split big-endian: byte 0 is bits 63..56, and shifting left by
            // index * 8 before >>> 56 takes the next byte down, so index 1 gives bits 55..48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }
            // The IV is one eight-byte block, which is the DES block size that IvParameterSpec
            // must match.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Each ciphertext is Base64-decoded, decrypted in a single doFinal and read as UTF-8.
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    private static void initEncryptedStrings() {
        try {
            // The seed is kept in the static counter field and then XORed with the same constant
            // that a uses.
            counter = -2448341620839964773L;
            long keyLong = counter ^ 0xdc1338c9259e5d4fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With chunkCount 1, the loop runs once with chunk 0, which fills entries 0 to 7.
            int chunkCount = 1;
            for (int chunk = 0; chunk < chunkCount; chunk++) {
                switch (chunk) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 54, 70);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 54, 66);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[3] = StringDecoder7.D("",
                                (byte) 54, 68);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 54, 65);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 54, 66);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 54, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 54, 68);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 54, 66);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 54, 70);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 54, 66);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[7] = StringDecoder7.C("",
                                (byte) 54, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 54, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 54, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable without wrapping; because this runs in the static
            // block, the JVM reports a non-Error as an ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    /**
     * The unchecked cast to T is erased, so checked exceptions leave without being declared; the
     * method never returns, and its return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses cell 0 and links on the first call. A LinkageError is also stored, so later calls
     * rethrow that same error instead of linking again.
     */
    private static String decryptSite0(int index, long key) {
        LinkCache linkCache = LinkCache.cells.get(0);
        if (linkCache == null) {
            try {
                linkCache = LinkCache.keep(0, LinkCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkCache = LinkCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long)String, which link has already
            // checked.
            return (String) ((CallSite) linkCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the decryptor throws, including its checked crypto exceptions, leaves here
            // unchanged.
            throw LinkCache.pass(thrown);
        }
    }

    /**
     * Uses cell 1 to find bootstrapCallSite's handle once, by name and bootstrapType; reflective
     * failures are turned into LinkageErrors and stored.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCache linkCache = LinkCache.cells.get(1);
        if (linkCache == null) {
            try {
                linkCache = LinkCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(SpawnListener.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectiveError) {
                linkCache = LinkCache.keep(1, null, LinkCache.failure(reflectiveError));
            } catch (LinkageError linkageError) {
                linkCache = LinkCache.keep(1, null, linkageError);
            }
        }
        // get either returns the stored handle or throws the stored error.
        return (MethodHandle) linkCache.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the signature of bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }

    /**
     * (int, long)String, the exact type each call site's target must have.
     */
    private static MethodType decryptType() {
        Class<?>[] classes = {int.class, long.class};
        return MethodType.methodType(String.class, classes);
    }

    /**
     * Same as decryptSite0 but on cell 2; cell 1 belongs to bootstrapHandle, so decryptSiteN uses
     * cell N + 1 for N of 1 and above.
     */
    private static String decryptSite1(int index, long key) {
        LinkCache linkCache = LinkCache.cells.get(2);
        if (linkCache == null) {
            try {
                linkCache = LinkCache.keep(2, LinkCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkCache = LinkCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.pass(thrown);
        }
    }

    /**
     * Cell 3.
     */
    private static String decryptSite2(int index, long key) {
        LinkCache linkCache = LinkCache.cells.get(3);
        if (linkCache == null) {
            try {
                linkCache = LinkCache.keep(3, LinkCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkCache = LinkCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.pass(thrown);
        }
    }

    /**
     * Cell 4.
     */
    private static String decryptSite3(int index, long key) {
        LinkCache linkCache = LinkCache.cells.get(4);
        if (linkCache == null) {
            try {
                linkCache = LinkCache.keep(4, LinkCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkCache = LinkCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.pass(thrown);
        }
    }

    /**
     * Cell 5.
     */
    private static String decryptSite4(int index, long key) {
        LinkCache linkCache = LinkCache.cells.get(5);
        if (linkCache == null) {
            try {
                linkCache = LinkCache.keep(5, LinkCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkCache = LinkCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.pass(thrown);
        }
    }

    /**
     * Cell 6.
     */
    private static String decryptSite5(int index, long key) {
        LinkCache linkCache = LinkCache.cells.get(6);
        if (linkCache == null) {
            try {
                linkCache = LinkCache.keep(6, LinkCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkCache = LinkCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.pass(thrown);
        }
    }

    /**
     * Cell 7.
     */
    private static String decryptSite6(int index, long key) {
        LinkCache linkCache = LinkCache.cells.get(7);
        if (linkCache == null) {
            try {
                linkCache = LinkCache.keep(7, LinkCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkCache = LinkCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.pass(thrown);
        }
    }

    /**
     * Cell 8, the last of the nine.
     */
    private static String decryptSite7(int index, long key) {
        LinkCache linkCache = LinkCache.cells.get(8);
        if (linkCache == null) {
            try {
                linkCache = LinkCache.keep(8, LinkCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkCache = LinkCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCache.pass(thrown);
        }
    }

    // Holds each linked call site (or the error from linking it) once, shared by all threads.
    private static final class LinkCache {
        /**
         * Nine cells: 0 and 2 to 8 for the call sites, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkCache> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        LinkCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell; if another thread filled it first, that entry is
         * returned, so all threads get the same link or the same error.
         */
        static LinkCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkCache(value, error));
            return cells.get(cell);
        }

        /**
         * Exactly one of value and error is used: a stored error is thrown, otherwise the value is
         * returned.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2]. Errors pass through unchanged, and any other throwable is
         * wrapped in BootstrapMethodError, in the way invokedynamic linkage does.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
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
         * Requires a bootstrap with at least two parameters whose first is a Lookup. The result is
         * passed through identity for the class in arguments[2], which checks that it is of that
         * type.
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
         * Maps a reflective exception to the matching LinkageError. A LinkageError cause is
         * returned as it is; otherwise each later if overrides the IncompatibleClassChangeError
         * default, so a NoSuchMethodException becomes a NoSuchMethodError with the same message,
         * caused by the original.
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
         * Same unchecked-cast rethrow as rethrow, used to pass errors from the call sites through
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
