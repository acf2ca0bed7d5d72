/*
 * Fixes a joining player's spawn point on a Spigot server, and also holds the machinery that
 * produces this class's text fragments. When the player has a cached proxy connection, the limbo
 * handler may supply a substitute location; the original is then stored on the connection or in
 * the session data before the event is changed. When no connection is found, a message is logged
 * and a block of lines is passed to the player's async save instead. Each text fragment comes from
 * a decryptSiteN method, which links a call site once, caches it in a shared cell array, and calls
 * it with an index and a key.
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

import lombok.RequiredArgsConstructor;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

/**
 * Replaces the spawn location of a joining player with the one supplied by the limbo handler.
 */
@RequiredArgsConstructor
public class SpawnLocationListener implements ListenerRegistrar {

    /**
     * Supplies the player adapter and the core whose session data receives the original location.
     */
    private final nLoginBukkit plugin;
    /**
     * Supplies the limbo handler that decides whether a substitute spawn location applies.
     */
    private final LimboRestoreListener locationService;

    /**
     * Each fragment used by the handler is fetched with an index/key pair; fields named Index
     * select the entry and fields named Key carry the matching key.
     */
    private static int logStartIndex = Integer.reverse(0);
    private static long logStartKey;
    private static int logMiddleIndex;
    private static long logMiddleKey;
    private static int logEndIndex;
    private static long logEndKey;
    /**
     * Length of the argument array passed to the logger; its elements are all null.
     */
    private static int logArgCount;
    /**
     * Length of the lines array; each Slot field below must be smaller than it, or the store
     * throws ArrayIndexOutOfBoundsException.
     */
    private static int lineCount;
    private static int firstSlot;
    private static int firstLineIndex;
    private static long firstLineKey;
    /**
     * Mask fields are XORed with the matching key at the call site, so only the combined value
     * reaches the decryption.
     */
    private static long firstLineMask;
    private static int secondSlot;
    private static int secondLineIndex;
    private static long secondLineKey;
    private static long secondLineMask;
    private static int thirdSlot;
    private static int thirdLineIndex;
    private static long thirdLineKey;
    private static long thirdLineMask;
    private static int fourthSlot;
    private static int fourthLineIndex;
    private static long fourthLineKey;
    private static int fifthSlot;
    private static int fifthLineIndex;
    private static long fifthLineKey;
    private static long fifthLineMask;
    /**
     * Compared with zero to give the boolean passed to the limbo handler's resolve.
     */
    private static int spawnFlag;
    /**
     * Sizes the decrypted cache, so every index passed to a must be below it.
     */
    private static int cacheSize;
    /**
     * Sizes the encrypted table filled by loadEncrypted.
     */
    private static int encryptedCount;
    /**
     * Assigned inside loadEncrypted rather than at its declaration, so it holds its value only
     * after class initialization has run.
     */
    private static long keySeed;
    private static String[] decrypted;
    private static String[] encrypted;

    static {
        // The fields are filled through bit reversals and shifts. Java masks int shift counts to
        // five bits and long shift counts to six bits, so a count such as 105 on an int acts as
        // 105 & 31.
        logStartKey = Long.reverse(-3696090877185228461L);
        logMiddleIndex = Integer.reverse(Integer.MIN_VALUE);
        logMiddleKey = Long.reverse(-3696090877185228461L);
        logEndIndex = Integer.reverse(1073741824);
        logEndKey = Long.reverse(-3696090877185228461L);
        logArgCount = Integer.reverse(0);
        lineCount = Integer.reverse(-1610612736);
        firstSlot = (0 >>> 105 | 0 << -105) & ~0;
        firstLineIndex = 6 >>> 161 | 6 << ~161 + 1;
        firstLineKey = Long.reverse(6680202664276394323L);
        firstLineMask = Long.reverse(-8070450532247928832L);
        secondSlot = 268435456 >>> 156 | 268435456 << -156;
        secondLineIndex = 4096 >>> 170 | 4096 << ~170 + 1;
        secondLineKey = Long.reverse(6680202664276394323L);
        secondLineMask = Long.reverse(-8070450532247928832L);
        thirdSlot = 2 >>> 32 | 2 << ~32 + 1;
        thirdLineIndex = (671088640 >>> 155 | 671088640 << -155) & ~0;
        thirdLineKey = Long.reverse(6680202664276394323L);
        thirdLineMask = Long.reverse(-8070450532247928832L);
        fourthSlot = Integer.reverse(-1073741824);
        fourthLineIndex = (12288 >>> 203 | 12288 << -203) & ~0;
        fourthLineKey = Long.reverse(-3696090877185228461L);
        fifthSlot = Integer.reverse(536870912);
        fifthLineIndex = (469762048 >>> 26 | 469762048 << -26) & ~0;
        fifthLineKey = Long.reverse(6680202664276394323L);
        fifthLineMask = Long.reverse(-8070450532247928832L);
        spawnFlag = Integer.reverse(0);
        cacheSize = 4194304 >>> 51 | 4194304 << ~51 + 1;
        encryptedCount = (524288 >>> 48 | 524288 << -48) & ~0;
        // Both arrays must exist before loadEncrypted runs, because it writes into encrypted, and
        // a reads both arrays later.
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        loadEncrypted();
    }

    /**
     * Runs at HIGH priority, so handlers at HIGHEST or MONITOR see the location this method sets.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerSpawnLocation(PlayerSpawnLocationEvent event) {
        Player2 target = plugin.getPlayerAdapter().adapt(event.getPlayer());
        String name = target.getName();
        // A missing address, or one that does not resolve to an InetAddress, turns into null
        // through the Optional chain, so the lookup is then keyed by name alone.
        ProxyConnection connection = ProxyConnection.findCached(name,
                Optional.ofNullable(target.getAddress()).map(InetSocketAddress::getAddress).orElse(null), null);
        // No cached connection means no limbo handling: a message is logged, the lines are saved,
        // and the method returns with the spawn location unchanged.
        if (connection == null) {
            // The message is the player's name and the event's simple class name, joined with
            // three decrypted fragments.
            String message = decryptSite0(logStartIndex, logStartKey) + name + decryptSite1(logMiddleIndex, logMiddleKey)
                    + event.getClass().getSimpleName() + decryptSite2(logEndIndex, logEndKey);
            PluginLogger.log(message, new Object[logArgCount]);
            // Five lines are placed by their Slot fields; only the third line includes the logged
            // message.
            String[] lines = new String[lineCount];
            lines[firstSlot] = decryptSite3(firstLineIndex, firstLineKey ^ firstLineMask);
            lines[secondSlot] = decryptSite4(secondLineIndex, secondLineKey ^ secondLineMask);
            lines[thirdSlot] = decryptSite5(thirdLineIndex, thirdLineKey ^ thirdLineMask) + message;
            lines[fourthSlot] = decryptSite6(fourthLineIndex, fourthLineKey);
            lines[fifthSlot] = decryptSite7(fifthLineIndex, fifthLineKey ^ fifthLineMask);
            // The lines are joined into one text before the asynchronous save.
            target.saveAsync(ProtocolHelper.joinLines(lines));
            return;
        }
        Location location = event.getSpawnLocation();
        // A null result means no substitute applies, and the event is left as it is.
        Location limboLocation = locationService.getLimboHandler().resolve(location, spawnFlag != 0);
        if (limboLocation != null) {
            // A static flag decides where the original location is kept: on the proxy connection,
            // or in the player's session data.
            if (LoginListener2.premiumCheckEnabled) {
                connection.spawnLocation = location;
            } else {
                plugin.getCore().createModules().getSession(target).getData()
                        .setLocation(location);
            }

            // Set only after the original location has been stored, so the original is not lost.
            event.setSpawnLocation(limboLocation);
        }
    }

    /**
     * Links a string site to the decryption method {@code a}.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Resolves the target from a method descriptor through this class's loader, adapts it with
        // asType to the type requested at the site, and wraps it in a MutableCallSite. Any failure
        // becomes a RuntimeException whose message carries the site name and type.
        try {
            return new MutableCallSite(lookup.findStatic(SpawnLocationListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 11, 70), SpawnLocationListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 11, 69) + name + StringDecoder7.B("", (byte) 11, 66)
                    + type.toString(), ex);
        }
    }

    /**
     * Decrypts the string at the given index once and caches it.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants. Each fragment's index and key must match,
        // or decryption fails with BadPaddingException or yields a different string.
        long keyBits = key ^ 9L ^ 0x6c1d408be9b9bae7L;
        // Decryption runs only on a cache miss. After that, every call with the same index returns
        // the stored string. The check is not synchronized, so two threads may both decrypt the
        // same entry.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A failure to obtain the cipher or the key factory is rethrown as an unchecked
                // RuntimeException, which hides the original cause.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 38, 69));
            }
            // The 64-bit key is split big-endian into eight bytes. For example, 0x0102030405060708
            // gives bytes 01, 02, 03 through 08: each left shift moves the next byte to the top,
            // and the unsigned shift by 56 brings it down.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (keyBits << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The eight key bytes become a DES key through
            // DESKeySpec.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted, and read as UTF-8. A null entry at
            // that index fails inside the decoder.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Called once from the static initializer to fill the encrypted table. Any throwable, checked
     * or not, escapes unchanged through rethrow, so a failure here stops class initialization.
     */
    private static void loadEncrypted() {
        try {
            keySeed = -3855068153610818246L;
            long keyBits = keySeed ^ 0x6c1d408be9b9bae7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (keyBits << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With stageCount at 1, only stage 0 runs, and it fills entries 0 through 7. Any index
            // the handler uses must fall in that range.
            int stageCount = 1;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 0:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encrypted[1] = StringDecoder7.D("",
                                (byte) 27, 68);
                        encrypted[2] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encrypted[3] = StringDecoder7.A("",
                                (byte) 27, 65);
                        encrypted[4] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encrypted[5] = StringDecoder7.F("",
                                (byte) 27, 70);
                        encrypted[6] = StringDecoder7.C("",
                                (byte) 27, 67);
                        encrypted[7] = StringDecoder7.A("",
                                (byte) 27, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 27, 68);
                        encrypted[1] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encrypted[2] = StringDecoder7.A("",
                                (byte) 27, 65);
                        encrypted[3] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encrypted[4] = StringDecoder7.C("",
                                (byte) 27, 67);
                        encrypted[5] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encrypted[6] = StringDecoder7.D("",
                                (byte) 27, 68);
                        encrypted[7] = StringDecoder7.C("",
                                (byte) 27, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 27, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 27, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable is thrown as is. The
     * RuntimeException return type lets callers write "throw rethrow(x)" so the compiler treats
     * that path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Site 0 is linked in cell 0. On first use it calls the bootstrap handle with a lookup, an
     * empty name and the (int, long) to String type, and the resulting Stage is kept whether
     * linking succeeded or failed.
     */
    private static String decryptSite0(int value, long seed) {
        Stage linked = Stage.cells.get(0);
        if (linked == null) {
            try {
                linked = Stage.keep(0, Stage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // rather than retrying.
                linked = Stage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long)String. Stage.site has
            // already checked this, and the arguments are passed unboxed for that reason.
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value, seed);
        } catch (Throwable thrown) {
            // Whatever the target throws, including a cached linkage error, is rethrown unchanged,
            // with no wrapping.
            throw Stage.throwing(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap method handle that all eight sites share. Reflective failures
     * are turned into the matching LinkageError before they are cached.
     */
    private static MethodHandle bootstrapHandle() {
        Stage linked = Stage.cells.get(1);
        if (linked == null) {
            try {
                linked = Stage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(SpawnLocationListener.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Stage.keep(1, null, Stage.failure(error));
            } catch (LinkageError error) {
                linked = Stage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.resolve();
    }

    /**
     * The bootstrap shape: it takes (Lookup, String, MethodType) and returns Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type that every decryptSiteN invokes with: it takes (int, long) and returns
     * String.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as decryptSite0, but cached in cell 2. Cell 1 is taken by the bootstrap handle,
     * so site N uses cell N + 1.
     */
    private static String decryptSite1(int value, long seed) {
        Stage linked = Stage.cells.get(2);
        if (linked == null) {
            try {
                linked = Stage.keep(2, Stage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Stage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value, seed);
        } catch (Throwable thrown) {
            throw Stage.throwing(thrown);
        }
    }

    /**
     * Cell 3; supplies the third fragment of the log message.
     */
    private static String decryptSite2(int value, long seed) {
        Stage linked = Stage.cells.get(3);
        if (linked == null) {
            try {
                linked = Stage.keep(3, Stage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Stage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value, seed);
        } catch (Throwable thrown) {
            throw Stage.throwing(thrown);
        }
    }

    /**
     * Cell 4; its result becomes the first of the saved lines.
     */
    private static String decryptSite3(int value, long seed) {
        Stage linked = Stage.cells.get(4);
        if (linked == null) {
            try {
                linked = Stage.keep(4, Stage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Stage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value, seed);
        } catch (Throwable thrown) {
            throw Stage.throwing(thrown);
        }
    }

    /**
     * Cell 5; supplies the second saved line.
     */
    private static String decryptSite4(int value, long seed) {
        Stage linked = Stage.cells.get(5);
        if (linked == null) {
            try {
                linked = Stage.keep(5, Stage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Stage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value, seed);
        } catch (Throwable thrown) {
            throw Stage.throwing(thrown);
        }
    }

    /**
     * Cell 6; supplies the prefix that is joined with the log message in the third saved line.
     */
    private static String decryptSite5(int value, long seed) {
        Stage linked = Stage.cells.get(6);
        if (linked == null) {
            try {
                linked = Stage.keep(6, Stage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Stage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value, seed);
        } catch (Throwable thrown) {
            throw Stage.throwing(thrown);
        }
    }

    /**
     * Cell 7; its key is used without a mask.
     */
    private static String decryptSite6(int value, long seed) {
        Stage linked = Stage.cells.get(7);
        if (linked == null) {
            try {
                linked = Stage.keep(7, Stage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Stage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value, seed);
        } catch (Throwable thrown) {
            throw Stage.throwing(thrown);
        }
    }

    /**
     * Cell 8, the last of the nine cells allocated in Stage.
     */
    private static String decryptSite7(int value, long seed) {
        Stage linked = Stage.cells.get(8);
        if (linked == null) {
            try {
                linked = Stage.keep(8, Stage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Stage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value, seed);
        } catch (Throwable thrown) {
            throw Stage.throwing(thrown);
        }
    }

    /**
     * One linked call site (or its linkage failure) per cell.
     */
    private static final class Stage {
        /**
         * Nine cells: cell 0 and cells 2 to 8 hold the eight call sites, and cell 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Stage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Stage(Object payload, LinkageError problem) {
            this.value = payload;
            this.error = problem;
        }

        /**
         * compareAndSet keeps the first Stage stored in a cell. Reading back with get means racing
         * threads all use that same Stage, even one that another thread stored.
         */
        static Stage keep(int at, Object payload, LinkageError problem) {
            cells.compareAndSet(at, null, new Stage(payload, problem));
            return cells.get(at);
        }

        /**
         * Each call rethrows a cached linkage error; otherwise it returns the linked value.
         */
        Object resolve() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are (lookup, name, type). The result must be a CallSite whose target type
         * equals the requested type, or a ClassCastException or WrongMethodTypeException is
         * thrown, then wrapped.
         */
        static Object site(MethodHandle handle, Object... introArgs) {
            try {
                Object result = handle.invokeWithArguments(introArgs);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(introArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a handle whose first parameter is a Lookup and which takes at least two
         * parameters. Passing the result through identity for the class in introArgs[2] converts
         * it to that class.
         */
        static Object constant(MethodHandle handle, Object... introArgs) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) introArgs[2]).invoke(handle.invokeWithArguments(introArgs));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the exception type
         * picks IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError as the fallback.
         */
        static LinkageError failure(ReflectiveOperationException problem) {
            if (problem.getCause() instanceof LinkageError) {
                return (LinkageError) problem.getCause();
            }
            LinkageError clean = new IncompatibleClassChangeError(problem.getMessage());
            if (problem instanceof IllegalAccessException) {
                clean = new IllegalAccessError(problem.getMessage());
            }
            if (problem instanceof NoSuchMethodException) {
                clean = new NoSuchMethodError(problem.getMessage());
            }
            if (problem instanceof NoSuchFieldException) {
                clean = new NoSuchFieldError(problem.getMessage());
            }
            // The cause is chained so the underlying reflective failure stays visible in stack
            // traces.
            clean.initCause(problem.getCause() == null ? problem : problem.getCause());
            return clean;
        }

        /**
         * Rethrows any throwable unchecked, in the same way as rethrow, for failures raised while
         * invoking a call site.
         */
        static <T extends Throwable> RuntimeException throwing(Throwable problem) throws T {
            throw (T) problem;
        }
    }
}
