/*
 * Handles the spawn-location event for joining players. A player with a cached login session is
 * moved to a spot chosen by LocationResolver, and the original spot is kept either on the session
 * or in the player data cache. A player without a session gets a log line and a command built from
 * text pieces out of an indexed string table. Each piece is fetched through a lazily linked
 * MutableCallSite held in a shared CallSiteCache cell. The static initializer must size and fill
 * the tables before any piece is requested.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.ClientSession;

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

import lombok.RequiredArgsConstructor;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

/**
 * Lombok generates a constructor taking plugin and locationResolver, the final fields, in
 * declaration order.
 */
@RequiredArgsConstructor
public class SpawnLocationListener implements EventRegistrar6 {

    private final nLogin plugin;
    private final LocationResolver locationResolver;

    /**
     * HIGH priority runs after LOW and NORMAL listeners, so the spawn point set here overrides
     * theirs, while HIGHEST and MONITOR listeners still see or change the result.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerSpawnLocation(PlayerSpawnLocationEvent event) {
        PlayerConnection player = plugin.getPlayerRegistry().wrap(event.getPlayer());
        String name = player.getName();
        // The session lookup is keyed by player name plus remote IP; when no remote address is
        // known, null is passed in place of the IP.
        ClientSession session = ClientSession.findCached(name, Optional.ofNullable(player.findRemoteAddress()).map(InetSocketAddress::getAddress).orElse(null), null);

        // With no cached session, the player is not relocated: the event keeps its spawn point and
        // only a message and a command go out.
        if (session == null) {
            // Each decryptSite call always receives the same static constants, so each call site
            // yields one fixed text piece, joined here around the player name and the event's
            // simple class name.
            String msg = decryptSite0(decryptedCache, encryptedStringKey) + name + decryptSite1(decryptSeed, encryptedStrings2) + event.getClass().getSimpleName() + decryptSite2(expiry & maskF, secondFileParamIndex);
            // mapParamIndex is zero rotated by some distance, which is always 0, so the log call
            // gets an empty argument array.
            Logger2.log(msg, new Object[mapParamIndex]);
            String[] parts;
            (parts = new String[accessibleFlag])[index] = decryptSite3(methodNameKey, limit ^ methodAccessibleFlag);
            parts[classNameArgIndex] = decryptSite4(classNameSize, classNameKey);
            parts[descriptorMask] = decryptSite5(descriptorSize & descriptorKey, formatArgCount) + msg;
            parts[keyMaskB] = decryptSite6(oneIndex & keySeedC, keyMaskA);
            parts[separatorKeyLow] = decryptSite7(constructorArgCount, fileArgIndex ^ decryptedCount);
            // The joined slots are sent as a command, and the early return leaves the event's
            // spawn location untouched.
            player.sendCommand(TextFormatUtils.joinAll(parts));
            return;
        }

        Location location = event.getSpawnLocation();
        // encryptedCount is zero rotated, which stays 0, so the flag passed to findSafeLocation is
        // false.
        Location safe = this.locationResolver.findSafeLocation(location, encryptedCount != 0);
        // A null result means no replacement is made and the original spawn point stands.
        if (safe != null) {
            // remember the original spawn point before replacing it
            if (DuplicateLoginListener.active) {
                // When DuplicateLoginListener.active is set, the original point goes onto the
                // session; otherwise it goes into the player's data cache under
                // CacheKind.LOCATION.
                session.location = location;
            } else {
                plugin.getDataService().getPlayerCache().get(player).put(CacheKind.LOCATION, location);
            }
            // The original point is stored before the swap, since after this call getSpawnLocation
            // returns the new location.
            event.setSpawnLocation(safe);
        }
    }

    /**
     * The static numeric fields are constants assigned once in the static initializer and passed
     * as arguments to the decryptSite calls.
     */
    private static long keyMaskA;
    private static long decryptedCount;
    private static long limit;
    private static int noArgIndex;

    private static int separatorKeyLow;
    private static int oneIndex;
    private static int classNameSize;
    private static long methodAccessibleFlag;

    private static int index;
    private static int decryptedCache;
    private static long formatArgCount;

    private static int expiry;
    private static long secondFileParamIndex;
    private static long fileArgIndex;
    private static long classNameKey;
    /**
     * Holds the decoded text for each table slot; a slot stays null until the method a fills it.
     */
    private static String[] decryptedStrings;

    private static int accessibleFlag;
    private static int maskF;
    /**
     * Holds the Base64 text of each table slot, filled by initEncryptedStrings and decoded on
     * demand by the method a.
     */
    private static String[] encryptedStrings;
    private static int classNameArgIndex;
    private static int mapParamIndex;
    private static int stringTableSize;
    private static int keySeedC;
    private static int methodNameKey;
    private static int decryptSeed;

    /**
     * Assigned inside initEncryptedStrings, where it is XORed with the fixed mask to form the
     * table key.
     */
    private static long cipherKeyBase;
    private static int descriptorKey;
    private static int keyMaskB;
    private static int descriptorMask;
    private static int constructorArgCount;
    private static int encryptedCount;
    private static int descriptorSize;
    private static long encryptedStringKey;
    private static long encryptedStrings2;

    // looked up by name from the call site bootstrap; decrypts and caches one string table entry
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is folded with two constants, so different call sites can pass
        // different keys.
        long derivedKey = key ^ 104L ^ 0xca729b31e0582cabL;
        // Each slot is decoded at most once per stored result; later calls return the cached
        // string without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key factory are looked up by names built at runtime, and any lookup
                // failure becomes a RuntimeException with a message from StringTableA.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringTableA.decipher("", (byte) '\u0012', 69));
            }

            // DESKeySpec needs 8 bytes, taken from the long most significant byte first: for
            // 0x0102030405060708 the bytes are 01, 02 through 08.
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (derivedKey >>> 56);

            for (int i = 1; i < 8; ++i) {
                // Shifting left by 8*i and then right by 56 isolates byte i; for i = 1 it takes
                // bits 55 to 48.
                desKey[i] = (byte) (derivedKey << 8 * i >>> 56);
            }

            // The IV is all zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded, run through the cipher in decrypt mode, and read
            // as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    static {
        // The constants are set first, the tables are then sized from them, and only after that is
        // initEncryptedStrings called, because that call writes into encryptedStrings.
        decryptSeed = Integer.reverse(Integer.MIN_VALUE);
        encryptedStrings2 = Long.reverse(-7261091791060712172L);
        // The form x >>> n | x << -n rotates x right by n modulo 32, so a shift distance such as
        // 130 acts as 2.
        expiry = 8 >>> 130 | 8 << -130;
        maskF = Integer.reverse(-1);
        secondFileParamIndex = Long.reverse(-7261091791060712172L);
        decryptedCache = 0 >>> 232 | 0 << -232;
        mapParamIndex = 0 >>> 134 | 0 << -134;
        accessibleFlag = 5 >>> 96 | 5 << -96;
        index = 0 >>> 192 | 0 << -192;
        methodNameKey = Integer.reverse(-1073741824);
        limit = Long.reverse(-8269898107591703276L);
        methodAccessibleFlag = Long.reverse(1585267068834414592L);
        classNameArgIndex = Integer.reverse(Integer.MIN_VALUE);
        classNameSize = 65536 >>> 14 | 65536 << -14;
        classNameKey = Long.reverse(-7261091791060712172L);
        encryptedStringKey = Long.reverse(-7261091791060712172L);
        descriptorMask = Integer.reverse(1073741824);
        descriptorSize = 2621440 >>> 115 | 2621440 << -115;
        descriptorKey = Integer.reverse(-1);
        formatArgCount = Long.reverse(-7261091791060712172L);
        keyMaskB = Integer.reverse(-1073741824);
        oneIndex = 25165824 >>> 214 | 25165824 << -214;
        keySeedC = -1 >>> 153 | -1 << -153;
        keyMaskA = Long.reverse(-7261091791060712172L);
        separatorKeyLow = Integer.reverse(536870912);
        constructorArgCount = Integer.reverse(-536870912);
        fileArgIndex = Long.reverse(-8269898107591703276L);
        decryptedCount = Long.reverse(1585267068834414592L);
        encryptedCount = 0 >>> 90 | 0 << -90;
        noArgIndex = Integer.reverse(268435456);
        stringTableSize = Integer.reverse(268435456);
        // noArgIndex and stringTableSize are set from the same expression, so both tables have the
        // same length and share slot indexes.
        decryptedStrings = new String[noArgIndex];
        encryptedStrings = new String[stringTableSize];
        // Runs last in the static initializer; anything it throws fails class initialization, and
        // later uses of the class then fail as well.
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherKeyBase = 2927984162853280945L;
            // The table key is the fixed base value XORed with the same mask the method a uses.
            long key = cipherKeyBase ^ 0xca729b31e0582cabL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // The key bytes are derived the same way as in the method a, most significant byte
            // first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << 8 * i >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Slots are filled through static decoding helpers, each given a string, a byte and a
            // selector number.
            for (int tableIndex = 0, segmentCount = 1; tableIndex < segmentCount; ++tableIndex) {
                switch (tableIndex) {
                    case 0:
                        encryptedStrings[0] = DesStringDecoderC.decode("", (byte) '7', 66);
                        encryptedStrings[1] = DescriptionTable.decode("", (byte) '7', 66);
                        encryptedStrings[2] = StringDecoderNine.unmask("", (byte) '7', 67);
                        encryptedStrings[3] = DecoderThree.decode("", (byte) '7', 66);
                        encryptedStrings[4] = ClassDescriptorDecoder.decode("", (byte) '7', 66);
                        encryptedStrings[5] = DescriptionTable.restore("", (byte) '7', 70);
                        encryptedStrings[6] = ExceptionMessageDecoder.unmask("", (byte) '7', 67);
                        encryptedStrings[7] = DesStringDecoderD.restore("", (byte) '7', 70);
                        break;
                    case 1:
                        encryptedStrings[0] = ButtonTable.decode("", (byte) '7', 66);
                        encryptedStrings[1] = StringDecoderQ.restore("", (byte) '7', 70);
                        encryptedStrings[2] = DecoderTwo.decipher("", (byte) '7', 69);
                        encryptedStrings[3] = StringDecoderK.decode("", (byte) '7', 66);
                        encryptedStrings[4] = ExceptionMessageDecoder.unscramble("", (byte) '7', 68);
                        encryptedStrings[5] = DecoderEight.restore("", (byte) '7', 70);
                        encryptedStrings[6] = EncodedTextE.decipher("", (byte) '7', 69);
                        encryptedStrings[7] = StringDecoder15.unscramble("", (byte) '7', 68);
                        break;
                    case 2:
                        encryptedStrings[0] = DesStringDecoderA.decipher("", (byte) '7', 69);
                        break;
                    case 4:
                        encryptedStrings[0] = MethodTypeDecoder.unscramble("", (byte) '7', 68);
                }
            }

        } catch (Throwable t) {
            // The Throwable is thrown again unchanged, so checked exceptions escape without being
            // declared.
            throw rethrow(t);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType ctorType) {
        try {
            // The call site's target is a static method of this class, looked up by a name built
            // from bytes and a descriptor from StringDecoderNine, then adapted with asType to the
            // requested type.
            return new MutableCallSite(lookup.findStatic(SpawnLocationListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoderNine.unmask("", (byte) 'S', 67), SpawnLocationListener.class.getClassLoader())).asType(ctorType));
        } catch (Exception e) {
            // On failure the message carries the requested name and type, and the original
            // exception is kept as the cause.
            throw new RuntimeException(DecoderEight.unmask("", (byte) 'S', 67) + methodName + CryptoException.reveal("", (byte) 'S', 65) + ctorType.toString(), e);
        }
    }

    // throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so thrown leaves as itself; the RuntimeException return
        // type lets callers write throw rethrow(t) so the compiler sees the branch end.
        throw (T) thrown;
    }

    private static final class CallSiteCache {

        /**
         * There are nine slots: cell 0 and cells 2 to 8 hold the call sites of decryptSite0
         * through decryptSite7, and cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<SpawnLocationListener.CallSiteCache> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        /**
         * Stores either a linked value or the LinkageError from a failed attempt.
         */
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static SpawnLocationListener.CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet against null keeps the first entry stored; a thread losing the race
            // reads back the winner, so all threads share one call site per cell.
            SpawnLocationListener.CallSiteCache.cells.compareAndSet(cell, null, new SpawnLocationListener.CallSiteCache(value, error));
            return SpawnLocationListener.CallSiteCache.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A failed link is cached as an error, so every later call on that cell throws the
                // same LinkageError without retrying.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Arguments are expected as lookup, name and type, so arguments[2] is the
                // requested MethodType.
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return callSite;
                }
            } catch (Error error) {
                // Errors, including LinkageErrors, propagate unchanged; any other Throwable is
                // wrapped in BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the default and is replaced by a narrower error
                // when the exception type matches, so a NoSuchMethodException becomes a
                // NoSuchMethodError.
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

                // The cause is the exception's own cause when it has one, otherwise the exception
                // itself.
                error.initCause((Throwable) (thrown.getCause() == null ? thrown : thrown.getCause()));
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased-cast rethrow as the outer rethrow, used by the decryptSite methods.
            throw (T) thrown;
        }
    }

    private static String decryptSite0(int spawnSeed, long spawnKey) {
        // A null cell means not yet linked; the bootstrap then builds the call site and keep
        // stores either it or the LinkageError.
        SpawnLocationListener.CallSiteCache cache = SpawnLocationListener.CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = SpawnLocationListener.CallSiteCache.keep(0, SpawnLocationListener.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = SpawnLocationListener.CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the static argument and return types to match the site type, which
            // site checked equals decryptType, so the String cast is required.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(spawnSeed, spawnKey);
        } catch (Throwable thrown) {
            // Anything the target throws leaves unchanged through pass.
            throw SpawnLocationListener.CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle shared by all eight decryptSite methods, so the lookup happens
        // at most once after it succeeds or fails.
        SpawnLocationListener.CallSiteCache cache = SpawnLocationListener.CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                // The lookup asks for a static method of this class with the type from
                // bootstrapType, which has the same parameters and return type as
                // bootstrapCallSite.
                cache = SpawnLocationListener.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SpawnLocationListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted by failure into a LinkageError and cached, so
                // get rethrows it on this and every later call.
                cache = SpawnLocationListener.CallSiteCache.keep(1, null, SpawnLocationListener.CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = SpawnLocationListener.CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] bootstrapParameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        // Bootstrap shape: Lookup, String and MethodType in, Object out.
        return MethodType.methodType(Object.class, (Class<?>[]) bootstrapParameters);
    }

    private static MethodType decryptType() {
        Class<?>[] decryptParameters = new Class<?>[]{int.class, long.class};
        // Site shape: an int and a long in, a String out, matching the arguments passed at each
        // decryptSite call.
        return MethodType.methodType(String.class, (Class<?>[]) decryptParameters);
    }

    private static String decryptSite1(int spawnSeed, long spawnKey) {
        // Same lazy link-then-invoke steps as decryptSite0, using cell 2.
        SpawnLocationListener.CallSiteCache cache = SpawnLocationListener.CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = SpawnLocationListener.CallSiteCache.keep(2, SpawnLocationListener.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = SpawnLocationListener.CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(spawnSeed, spawnKey);
        } catch (Throwable thrown) {
            throw SpawnLocationListener.CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite2(int spawnSeed, long spawnKey) {
        // Same steps using cell 3.
        SpawnLocationListener.CallSiteCache cache = SpawnLocationListener.CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = SpawnLocationListener.CallSiteCache.keep(3, SpawnLocationListener.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = SpawnLocationListener.CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(spawnSeed, spawnKey);
        } catch (Throwable thrown) {
            throw SpawnLocationListener.CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite3(int spawnSeed, long spawnKey) {
        // Same steps using cell 4.
        SpawnLocationListener.CallSiteCache cache = SpawnLocationListener.CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = SpawnLocationListener.CallSiteCache.keep(4, SpawnLocationListener.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = SpawnLocationListener.CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(spawnSeed, spawnKey);
        } catch (Throwable thrown) {
            throw SpawnLocationListener.CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite4(int spawnSeed, long spawnKey) {
        // Same steps using cell 5.
        SpawnLocationListener.CallSiteCache cache = SpawnLocationListener.CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = SpawnLocationListener.CallSiteCache.keep(5, SpawnLocationListener.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = SpawnLocationListener.CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(spawnSeed, spawnKey);
        } catch (Throwable thrown) {
            throw SpawnLocationListener.CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite5(int spawnSeed, long spawnKey) {
        // Same steps using cell 6.
        SpawnLocationListener.CallSiteCache cache = SpawnLocationListener.CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = SpawnLocationListener.CallSiteCache.keep(6, SpawnLocationListener.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = SpawnLocationListener.CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(spawnSeed, spawnKey);
        } catch (Throwable thrown) {
            throw SpawnLocationListener.CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite6(int spawnSeed, long spawnKey) {
        // Same steps using cell 7.
        SpawnLocationListener.CallSiteCache cache = SpawnLocationListener.CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = SpawnLocationListener.CallSiteCache.keep(7, SpawnLocationListener.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = SpawnLocationListener.CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(spawnSeed, spawnKey);
        } catch (Throwable thrown) {
            throw SpawnLocationListener.CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite7(int spawnSeed, long spawnKey) {
        // Same steps using cell 8, the last of the nine cells.
        SpawnLocationListener.CallSiteCache cache = SpawnLocationListener.CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = SpawnLocationListener.CallSiteCache.keep(8, SpawnLocationListener.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = SpawnLocationListener.CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(spawnSeed, spawnKey);
        } catch (Throwable thrown) {
            throw SpawnLocationListener.CallSiteCache.pass(thrown);
        }
    }
}
