/*
 * Handles the server's spawn-location event for each joining player: a player with no matching
 * connection session is logged and disconnected with an assembled message, and any other player's
 * spawn is replaced by a location resolved from the limbo handler's storage, with the original
 * spawn remembered first. The message text comes from an encrypted string table that the static
 * initializer fills, together with the numeric fields that the handler passes as indices and keys.
 * Each decryptSite method links a call site once through bootstrapCallSite, caches the outcome in
 * a Linkage cell, and invokes the linked target with an (int, long) pair. The target decrypts one
 * table entry and caches the result. Class initialization must finish before any of this runs,
 * because the tables and fields are only assigned there.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.ConnectionSession;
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

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Lombok generates a constructor that takes the two final fields in declaration order, plugin and
 * then spawnService.
 */
@RequiredArgsConstructor
public class SpawnLocationListener implements EventRegistrar6 {

    /**
     * Supplies the player wrapper and the player data manager used by the handler.
     */
    private final nLoginBukkit plugin;
    /**
     * Its storage turns the server-chosen spawn into the location actually used.
     */
    private final LimboHandler spawnService;

    /**
     * HIGH priority runs after LOW and NORMAL handlers and before HIGHEST and MONITOR ones, so
     * later handlers see the replaced spawn.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerSpawnLocation(PlayerSpawnLocationEvent event) {
        // Wraps the raw player so that name, address and disconnect go through AuthPlayer.
        AuthPlayer player = plugin.getPlayerWrapper().wrap(event.getPlayer());
        String name = player.getName();
        // The session is looked up by name and IP; if the player has no socket address, the
        // Optional chain passes a null InetAddress instead of failing.
        ConnectionSession session = ConnectionSession.find(name, Optional.ofNullable(player.getAddress())
                .map(InetSocketAddress::getAddress)
                .orElse(null),
                null);
        // A missing session means the join has no matching connection record, so the player is
        // logged and kicked rather than given a spawn.
        if (session == null) {
            // Each decrypted fragment is fetched with an index field and a key formed by XOR-ing
            // two long fields, and the pieces surround the player's name and the event's simple
            // class name.
            String logMessage = decryptSite0(zeroIndex, playerKey ^ twoKey)
                    + name
                    + decryptSite1(threeShift, threeAltKey ^ twoAltKey)
                    + event.getClass().getSimpleName()
                    + decryptSite2(fiveShift, sixAltKey ^ fourAltKey);
            // The argument array is sized by zeroCount, so the logged text is passed as is and is
            // not built from arguments.
            Logger2.log(logMessage, new Object[zeroCount]);
            // The kick message is built as an array of lines sized by tokenCount; slots that no
            // line below assigns keep their null default.
            String[] lines = new String[tokenCount];
            // The index here is twoMask masked with maskValue rather than a single field.
            lines[oneIndex] = decryptSite3(twoMask & maskValue, threeKey);
            lines[twoIndex] = decryptSite4(threeIndex, threeSeedKey);
            // This line repeats the full log message after a decrypted prefix, so the kick text
            // contains what was logged.
            lines[oneMaxIndex] = decryptSite5(fiveIndex, fiveAltKey ^ sixKey) + logMessage;
            lines[sixIndex] = decryptSite6(fourIndex, fourKey ^ fiveKey);
            lines[eightIndex] = decryptSite7(sevenIndex, sevenKey ^ sevenAltKey);
            // StringFormatUtil.joinWith turns the line array into the single disconnect reason.
            player.disconnect(StringFormatUtil.joinWith(lines));
        } else {
            // This is read before any replacement, so it holds the spawn the server or an earlier
            // handler chose.
            Location spawnLocation = event.getSpawnLocation();
            // The second argument is true only when teleportFlag is non-zero; a null result leaves
            // the event's spawn untouched.
            Location location = spawnService.getStorage().resolve(spawnLocation, teleportFlag != 0);
            if (location != null) {
                // The setting chooses where the original spawn is kept: on the connection session,
                // or as the player's stored last location.
                if (ServerSettings.useSessionLocation) {
                    session.spawnLocation = spawnLocation;
                } else {
                    plugin.getManagers().getPlayerDataManager().getData(player).getLastLocation().set(spawnLocation);
                }
                // The replacement is applied only after the original has been saved, so the
                // earlier location survives the change.
                event.setSpawnLocation(location);
            }
        }
    }
    /**
     * The static int and long fields below are assigned once in the static initializer and then
     * only read by the handler, as indices and XOR key halves.
     */
    private static int sevenIndex;
    private static long sixKey;
    private static int sixIndex;
    private static long twoAltKey;
    private static int fiveIndex;
    private static long threeKey;
    private static int oneIndex;
    private static int fourIndex;
    private static int twoMask;
    private static long twoKey;
    private static int zeroCount;
    private static long fourKey;
    private static long sevenKey;
    private static int threeIndex;
    private static long sevenAltKey;
    private static int fiveShift;
    private static long fiveKey;
    private static int twoIndex;
    private static long playerKey;
    private static int teleportFlag;
    private static long fourAltKey;
    private static int eightIndex;
    private static int oneMaxIndex;
    private static int tokenCount;
    private static int maskValue;
    private static long threeSeedKey;
    /**
     * This initializer runs before the static block because static initializers execute in textual
     * order.
     */
    private static int zeroIndex = Integer.reverse(0);
    private static int threeShift;
    private static long threeAltKey;
    private static long fiveAltKey;
    private static long sixAltKey;
    /**
     * Holds the seed from which the static block derives the 8-byte key.
     */
    private static long cipherKey;
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Per-index cache of decrypted text, filled lazily by a; a null slot means the entry has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Encrypted entries, indexed the same way as decryptedStrings and read by a.
     */
    private static String[] encryptedStrings;

    static {
        // Long.reverse reverses the bit order of the literal; the same form is used for every long
        // key field.
        playerKey = Long.reverse(-7121910117845647229L);
        twoKey = Long.reverse(-4035225266123964416L);
        // For an int, x >>> k | x << -k is a rotation right by k, with both shift distances
        // reduced to their low five bits.
        threeShift = 524288 >>> 115 | 524288 << -115;
        threeAltKey = Long.reverse(-7121910117845647229L);
        twoAltKey = Long.reverse(-4035225266123964416L);
        // ~k + 1 equals -k in two's complement, so this is the same rotation form as the line for
        // threeShift.
        fiveShift = 33554432 >>> 56 | 33554432 << ~56 + 1;
        sixAltKey = Long.reverse(-7121910117845647229L);
        fourAltKey = Long.reverse(-4035225266123964416L);
        zeroCount = Integer.reverse(0);
        tokenCount = Integer.reverse(-1610612736);
        oneIndex = Integer.reverse(0);
        twoMask = Integer.reverse(-1073741824);
        maskValue = -1 >>> 197 | -1 << ~197 + 1;
        threeKey = Long.reverse(6136687185133092995L);
        twoIndex = 262144 >>> 50 | 262144 << ~50 + 1;
        threeIndex = Integer.reverse(536870912);
        threeSeedKey = Long.reverse(6136687185133092995L);
        oneMaxIndex = Integer.reverse(1073741824);
        fiveIndex = Integer.reverse(-1610612736);
        fiveAltKey = Long.reverse(-7121910117845647229L);
        sixKey = Long.reverse(-4035225266123964416L);
        // Masking with ~0 keeps every bit, so only the rotation matters.
        sixIndex = (805306368 >>> 92 | 805306368 << ~92 + 1) & ~0;
        fourIndex = 402653184 >>> 154 | 402653184 << ~154 + 1;
        fourKey = Long.reverse(-7121910117845647229L);
        fiveKey = Long.reverse(-4035225266123964416L);
        eightIndex = (268435456 >>> 218 | 268435456 << ~218 + 1) & ~0;
        sevenIndex = Integer.reverse(-536870912);
        sevenKey = Long.reverse(-7121910117845647229L);
        sevenAltKey = Long.reverse(-4035225266123964416L);
        teleportFlag = Integer.reverse(0);
        decryptedCount = (67108864 >>> 215 | 67108864 << -215) & ~0;
        encryptedCount = 2048 >>> 8 | 2048 << ~8 + 1;
        // Both arrays take their sizes from the counts just computed, so each decrypt index must
        // stay below these sizes.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        try {
            cipherKey = -4538729106050149191L;
            // The key long is the seed XOR a fixed mask, the same mask that a applies after its
            // own XOR with 0x13.
            long l = cipherKey ^ 0x8f91a8f9a8740a0cL;
            Cipher instance =
                    Cipher.getInstance(
                            new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory instance1 =
                    SecretKeyFactory.getInstance(
                            new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            // The loop lays the long out big-endian: byte n is (l << 8n) >>> 56, so
            // 0x0102030405060708L gives bytes 1 through 8.
            bs[0] = (byte) (l >>> 56);
            for (int n = 1; n < 8; n++) {
                bs[n] = (byte) (l << n * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            int n = 1;
            // With n set to 1, only case 0 executes, which fills slots 0 to 7 of encryptedStrings.
            for (int i = 0; i < n; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C(new String(new byte[]{}, UTF_8), (byte) 112, 67);
                        encryptedStrings[1] = StringDecoder7.A(new String(new byte[]{}, UTF_8), (byte) 112, 65);
                        encryptedStrings[2] = StringDecoder7.F(new String(new byte[]{}, UTF_8), (byte) 112, 70);
                        encryptedStrings[3] = StringDecoder7.F(new String(new byte[]{}, UTF_8), (byte) 112, 70);
                        encryptedStrings[4] = StringDecoder7.A(new String(new byte[]{}, UTF_8), (byte) 112, 65);
                        encryptedStrings[5] = StringDecoder7.C(new String(new byte[]{}, UTF_8), (byte) 112, 67);
                        encryptedStrings[6] = StringDecoder7.A(new String(new byte[]{}, UTF_8), (byte) 112, 65);
                        encryptedStrings[7] = StringDecoder7.D(new String(new byte[]{}, UTF_8), (byte) 112, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B(new String(new byte[]{}, UTF_8), (byte) 112, 66);
                        encryptedStrings[1] = StringDecoder7.C(new String(new byte[]{}, UTF_8), (byte) 112, 67);
                        encryptedStrings[2] = StringDecoder7.F(new String(new byte[]{}, UTF_8), (byte) 112, 70);
                        encryptedStrings[3] = StringDecoder7.B(new String(new byte[]{}, UTF_8), (byte) 112, 66);
                        encryptedStrings[4] = StringDecoder7.B(new String(new byte[]{}, UTF_8), (byte) 112, 66);
                        encryptedStrings[5] = StringDecoder7.D(new String(new byte[]{}, UTF_8), (byte) 112, 68);
                        encryptedStrings[6] = StringDecoder7.D(new String(new byte[]{}, UTF_8), (byte) 112, 68);
                        encryptedStrings[7] = StringDecoder7.A(new String(new byte[]{}, UTF_8), (byte) 112, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E(new String(new byte[]{}, UTF_8), (byte) 112, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F(new String(new byte[]{}, UTF_8), (byte) 112, 70);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow sends the original throwable out unchanged, without wrapping it or declaring
            // it; leaving a static initializer this way fails class initialization.
            throw rethrow(throwable);
        }
    }

    /**
     * Looks up a static method of this class by name and by a descriptor resolved against this
     * class loader, adapts it to the requested type, and wraps it in a MutableCallSite; this is
     * the bootstrap that each decryptSite method links through.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SpawnLocationListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                    StringDecoder7.F(new String(new byte[]{}, UTF_8), (byte) 70, 70), SpawnLocationListener.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            // The wrapped failure message includes the requested name and method type to identify
            // which link failed.
            throw new RuntimeException(StringDecoder7.A(new String(new byte[]{}, UTF_8), (byte) 70, 65) + string + StringDecoder7.F(new String(new byte[]{}, UTF_8), (byte) 70, 70) + methodType.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrapCallSite.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XOR-ed with 0x13 and then with the fixed mask, so a caller passing a
        // ^ b decrypts with a ^ b ^ 0x13 ^ mask.
        long l2 = l ^ 0x13;
        long l3 = l2 ^ 0x8f91a8f9a8740a0cL;
        // Only the first call for an index decrypts; later calls return the cached text.
        if (decryptedStrings[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E(new String(new byte[]{}, UTF_8), (byte) 100, 69));
            }
            byte[] bs = new byte[8];
            // The same big-endian byte layout as in the static block turns l3 into the 8-byte key.
            bs[0] = (byte) (l3 >>> 56);
            for (int n2 = 1; n2 < 8; ++n2) {
                bs[n2] = (byte) (l3 << 8 * n2 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, and read as UTF-8; malformed input surfaces
            // as the declared padding or block-size exceptions.
            decryptedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), UTF_8);
        }
        return decryptedStrings[n];
    }

    /**
     * The unchecked cast to T lets any throwable escape without a throws clause, and the
     * RuntimeException return type lets callers write throw rethrow(x) to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0; the first call links a call site, and later calls reuse whatever the cell
     * holds, including a stored error.
     */
    private static String decryptSite0(int n, long l) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // bootstrapHandle is called inside the try, so a LinkageError from it is also
                // stored in this site's cell.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which is why the result is
            // cast to String and the arguments keep their primitive types.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            // Exceptions from the target pass through unchanged, including checked ones.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 1 to cache the bootstrap method handle, which all eight decryptSite methods share.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(SpawnLocationListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // A failed reflective lookup is converted to a LinkageError so that it can be
                // stored and rethrown like the other linking failures.
                linked = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds the bootstrap shape (Lookup, String, MethodType) returning Object, matching
     * bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class[] classArray = new Class[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Builds the (int, long) to String shape that every call site target must have.
     */
    private static MethodType decryptType() {
        Class[] classArray = new Class[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Identical to decryptSite0 but uses cell 2; decryptSite2 through decryptSite7 use cells 3 to
     * 8.
     */
    private static String decryptSite1(int n, long l) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite2(int n, long l) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite3(int n, long l) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite4(int n, long l) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite5(int n, long l) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite6(int n, long l) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite7(int n, long l) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each linked call site or bootstrap handle, or the error from linking it, one cell per site.
    private static final class Linkage {

        /**
         * Nine cells: 0 for decryptSite0, 1 for the bootstrap handle, and 2 to 8 for decryptSite1
         * to decryptSite7.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(9);

        final Object value;

        final LinkageError error;

        Linkage(Object payload, LinkageError error) {
            this.value = payload;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first entry stored, so threads that race on linking all return
         * the same Linkage.
         */
        static Linkage keep(int slot, Object payload, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(payload, error));
            return cells.get(slot);
        }

        /**
         * A stored error is thrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type), then requires a CallSite whose target
         * type equals the requested type in args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                // Errors propagate as they are; any other throwable is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 &&
                        bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A cause that is already a LinkageError is returned directly; otherwise the last matching
         * instanceof check picks the error type, defaulting to IncompatibleClassChangeError, so a
         * cause-less NoSuchMethodException becomes a NoSuchMethodError caused by that exception.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError link = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                link = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                link = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                link = new NoSuchFieldError(e.getMessage());
            }
            link.initCause(e.getCause() != null ? e.getCause() : e);
            return link;
        }

        /**
         * This works the same way as rethrow in the outer class: the throwable is sent on
         * unchanged and undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
