/*
 * Handles the limbo state of a player session on clear and restore. clear reads the
 * LoginPlayerData kept under a session attribute and saves it through a StorageBackend. It then
 * checks, at once or after a scheduled delay, whether the state was stored, and messages the
 * player if it was not. restore removes the clear attribute and puts the saved state back, either
 * on the calling thread or through a session task. Message and log text comes from accessor
 * methods that link call sites through the Linkage cache to a static method, which decrypts
 * entries of encodedStrings with DES and caches them.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.limbo.DelayedPlayerLimboClearTask;
import com.prisarel.login.tasks.limbo.PlayerLimboClearTask;
import com.prisarel.login.tasks.limbo.PlayerLimboRestoreTask;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

import org.bukkit.Server;
import org.bukkit.entity.Player;

/**
 * Overrides clear, restore and validate of AbstractLimboHandler, and hands the plugin's login
 * settings to the superclass constructor.
 */
public class PlayerLimboHandler extends AbstractLimboHandler {

    /**
     * msgMask and idMask are ANDed together to form the index that validate passes to
     * primaryThreadSuffix.
     */
    private static final int msgMask = Integer.reverse(0);
    private static final int idMask = -1 >>> 169 | -1 << ~169 + 1;
    /**
     * The long constants below become the second argument of the string accessors. Some are XORed
     * with a matching mask at the call site, and a() transforms the value again before it derives
     * key bytes from it.
     */
    private static final long msgKey = Long.reverse(-2464367753936277894L);
    private static final long missingDataPrefixKey = Long.reverse(-2464367753936277894L);
    private static final long missingDataSuffixKey = Long.reverse(7767810599449489018L);
    private static final long missingDataSuffixKeyMask = Long.reverse(-5332261958806667264L);
    private static final long saveFailedMessageKey = Long.reverse(-2464367753936277894L);
    private static final long saveFailedPrefixKey = Long.reverse(7767810599449489018L);
    private static final long saveFailedPrefixKeyMask = Long.reverse(-5332261958806667264L);
    private static final long saveFailedSuffixKey = Long.reverse(7767810599449489018L);
    private static final long saveFailedSuffixKeyMask = Long.reverse(-5332261958806667264L);
    /**
     * The int index constants choose which slot of the string tables an accessor resolves; several
     * are ANDed with a mask where they are used.
     */
    private static final int missingDataPrefixIndex = Integer.reverse(1073741824);
    private static final int missingDataPrefixIndexMask = Integer.reverse(-1);
    private static final int missingDataSuffixIndex = 402653184 >>> 27 | 402653184 << ~27 + 1;
    /**
     * The constants named LogArgCount set the length of the empty Object arrays passed as the
     * varargs of ConsoleLogger.
     */
    private static final int missingDataLogArgCount = Integer.reverse(0);
    private static final int saveFailedMessageIndex = Integer.reverse(536870912);
    private static final int saveFailedMessageIndexMask = (-1 >>> 114 | -1 << -114) & ~0;
    private static final int saveFailedPrefixIndex = 5242880 >>> 116 | 5242880 << ~116 + 1;
    private static final int saveFailedSuffixIndex = (24576 >>> 204 | 24576 << -204) & ~0;
    private static final int saveFailedLogArgCount = (0 >>> 209 | 0 << ~209 + 1) & ~0;
    /**
     * Multiplied by the configured limbo delay in clear to give the value scheduled in
     * milliseconds.
     */
    private static final int delayScale = Integer.reverse(1275068416);
    /**
     * This and restoreAsyncFlag reach restoreState as a boolean through a != 0 test.
     */
    private static final int restoreSyncFlag = 0 >>> 133 | 0 << ~133 + 1;
    private static final int restoreAsyncFlag = (0 >>> 39 | 0 << ~39 + 1) & ~0;
    /**
     * Seeds hasState in the completion callback, so this value's != 0 result is what the callback
     * uses when hasState throws.
     */
    private static final int defaultCheckResult = Integer.reverse(0);
    private static final int checkFailedPrefixIndex = (896 >>> 231 | 896 << ~231 + 1) & ~0;
    private static final int checkFailedSuffixIndex = (128 >>> 228 | 128 << -228) & ~0;
    private static final int checkFailedLogArgCount = Integer.reverse(0);
    private static final int clearFailedMessageIndex = Integer.reverse(-1879048192);
    private static final int clearFailedMessageIndexMask = Integer.reverse(-1);
    private static final long clearFailedMessageKey = Long.reverse(-2464367753936277894L);
    /**
     * Index passed to missingDataMessage in clear.
     */
    private static final int keyOffset = 4096 >>> 140 | 4096 << -140;
    private static final long missingDataMessageKey = Long.reverse(7767810599449489018L);
    private static final long missingDataMessageKeyMask = Long.reverse(-5332261958806667264L);
    private static final long checkFailedPrefixKey = Long.reverse(-2464367753936277894L);
    private static final long checkFailedSuffixKey = Long.reverse(-2464367753936277894L);
    private final nLoginBukkit plugin;
    @Getter
    private final StorageBackend limboStore;
    /**
     * Sizes of the two string tables. decryptedStrings starts with all slots null and a() fills
     * each slot on first use, while encodedStrings holds the Base64 text written by initStrings.
     */
    private static int decryptedCount = (5120 >>> 169 | 5120 << ~169 + 1) & ~0;
    private static int encodedCount = Integer.reverse(1342177280);
    private static String[] decryptedStrings = new String[decryptedCount];
    private static String[] encodedStrings = new String[encodedCount];
    /**
     * Assigned in initStrings as the starting value from which the DES key is derived.
     */
    private static long cipherSeed;

    public PlayerLimboHandler(nLoginBukkit plugin) {
        super(plugin.getLoginSettings());
        this.plugin = plugin;
        // The store gets the plugin, not this handler, so it does not depend on the handler's
        // state.
        this.limboStore = new StorageBackend(plugin);
    }

    /**
     * Runs once from the static initializer. It derives an 8-byte DES key from a long, prepares a
     * decrypting cipher, then fills slots of encodedStrings with values returned by
     * StringDecoder7.
     */
    private static void initStrings() {
        long decryptionSalt1 = cipherSeed = 6806853723335373782L;
        try {
            // XORed with the same constant that a() folds into its argument, so both key
            // derivations start from values built the same way.
            long decryptionSalt = decryptionSalt1 ^ 0xb0c61a4cc913ee6fL;
            Cipher cipherz = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are taken most significant first: byte 0 is the top 8 bits, and each later
            // byte l shifts the long left by 8*l and keeps the top 8 bits, which gives the long's
            // big-endian byte order.
            keyBytes[0] = (byte) (decryptionSalt >>> 56);

            for (int l = 1; l < 8; ++l) {
                keyBytes[l] = (byte) (decryptionSalt << l * 8 >>> 56);
            }

            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            // An all-zero 8-byte IV, the DES block size; a() uses the same IV.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipherz.init(Cipher.DECRYPT_MODE, key, ivSpec);

            // Each case of the switch assigns slots of encodedStrings from StringDecoder7 calls
            // with a fixed byte and int argument.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte)117, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte)117, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte)117, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte)117, 68);
                        encodedStrings[4] = StringDecoder7.F("", (byte)117, 70);
                        encodedStrings[5] = StringDecoder7.A("", (byte)117, 65);
                        encodedStrings[6] = StringDecoder7.A("", (byte)117, 65);
                        encodedStrings[7] = StringDecoder7.C("", (byte)117, 67);
                        encodedStrings[8] = StringDecoder7.A("", (byte)117, 65);
                        encodedStrings[9] = StringDecoder7.A("", (byte)117, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte)117, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte)117, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte)117, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte)117, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte)117, 69);
                        encodedStrings[5] = StringDecoder7.A("", (byte)117, 65);
                        encodedStrings[6] = StringDecoder7.F("", (byte)117, 70);
                        encodedStrings[7] = StringDecoder7.F("", (byte)117, 70);
                        encodedStrings[8] = StringDecoder7.C("", (byte)117, 67);
                        encodedStrings[9] = StringDecoder7.A("", (byte)117, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte)117, 66);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte)117, 69);
                }
            }

        } catch (Throwable t) {
            // Rethrows any failure, checked exceptions included, without wrapping; thrown from the
            // static initializer it surfaces as an ExceptionInInitializerError around the
            // original.
            throw sneakyThrow(t);
        }
    }

    /**
     * Produces a MutableCallSite whose target is a static method of this class. The name comes
     * from a one-byte array and the descriptor from StringDecoder7; the target is adapted with
     * asType to the type requested. A lookup failure is rethrown as a RuntimeException whose
     * message includes the invoked name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            MethodType mt = MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 30, 65), PlayerLimboHandler.class.getClassLoader());
            MethodHandle mh = caller.findStatic(PlayerLimboHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), mt).asType(invokedType);
            // The asType result must carry exactly the invoked type, because Linkage.site compares
            // the target's type with the requested one and throws WrongMethodTypeException on a
            // mismatch.
            return new MutableCallSite(mh);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 30, 66) + invokedName + StringDecoder7.F("", (byte) 30, 70) + invokedType.toString(), e);
        }
    }

    /**
     * Takes the state from the stateKey attribute. If there is none, it messages the player and
     * logs a warning with the player name. Otherwise it saves the state; on a save failure it
     * messages the player, logs the exception and returns before any follow-up is set up.
     */
    @Override
    public void clear(AuthPlayer player, ServerSession session, boolean forced) {
        LoginPlayerData data = (LoginPlayerData) session.getAttributeValue(AttributeKey2.stateKey);
        if (data == null) {
            player.sendMessage(missingDataMessage(keyOffset, missingDataMessageKey ^ missingDataMessageKeyMask));
            ConsoleLogger.warn(missingDataPrefix(missingDataPrefixIndex & missingDataPrefixIndexMask, missingDataPrefixKey) + player.getName() + missingDataSuffix(missingDataSuffixIndex, missingDataSuffixKey ^ missingDataSuffixKeyMask), new Object[missingDataLogArgCount]);
        } else {
            try {
                // forced is handed to saveState unchanged.
                limboStore.saveState(session, data, forced);
            } catch (Exception e) {
                player.sendMessage(saveFailedMessage(saveFailedMessageIndex & saveFailedMessageIndexMask, saveFailedMessageKey));
                ConsoleLogger.error(saveFailedPrefix(saveFailedPrefixIndex, saveFailedPrefixKey ^ saveFailedPrefixKeyMask) + player.getName() + saveFailedSuffix(saveFailedSuffixIndex, saveFailedSuffixKey ^ saveFailedSuffixKeyMask), e, new Object[saveFailedLogArgCount]);
                // Returning here keeps the follow-up check from running against state that failed
                // to save.
                return;
            }

            // Callback that runs after the save. It asks the store whether state exists for this
            // session and data. An exception from hasState is logged and leaves hasState at its
            // default, and the player gets the clear-failed message whenever the result is false.
            Runnable onComplete = () -> {
                boolean hasState = defaultCheckResult != 0;

                try {
                    hasState = this.limboStore.hasState(session, data);
                } catch (Exception e) {
                    ConsoleLogger.error(checkFailedPrefix(checkFailedPrefixIndex, checkFailedPrefixKey) + player.getName() + checkFailedSuffix(checkFailedSuffixIndex, checkFailedSuffixKey), e, new Object[checkFailedLogArgCount]);
                }

                if (!hasState) {
                    player.sendMessage(clearFailedMessage(clearFailedMessageIndex & clearFailedMessageIndexMask, clearFailedMessageKey));
                }

            };
            // Example: with a scale S and a configured delay of 2, the callback is scheduled 2*S
            // milliseconds later. A product that leaves the int range wraps, and a negative or
            // zero result takes the immediate branch.
            int delay = ConfigHolder.settings.getLimboDelay() * delayScale;
            // Zero or below runs the callback at once on the current thread through
            // PlayerLimboClearTask instead of scheduling it.
            if (delay <= 0) {
                (new PlayerLimboClearTask(onComplete)).run();
            } else {
                // Otherwise the callback is wrapped in DelayedPlayerLimboClearTask and scheduled
                // on the player's own session.
                player.getSession().schedule(new DelayedPlayerLimboClearTask(onComplete), delay, TimeUnit.MILLISECONDS);
            }

        }
    }

    /**
     * Removes the clearKey attribute before reading state. With no saved data it only resends the
     * Bukkit player's inventory. With data, it restores directly when already on the server's
     * primary thread and BukkitCompat reports no native scheduler; in every other case it
     * schedules a PlayerLimboRestoreTask on the player's session.
     */
    @Override
    public void restore(AuthPlayer player, ServerSession session) {
        session.remove(AttributeKey2.clearKey);
        LoginPlayerData data = (LoginPlayerData) session.getAttributeValue(AttributeKey2.stateKey);
        if (data == null) {
            ((Player) player.getPlayer()).updateInventory();
        } else if (((Server) plugin.getPluginFacade().getServerObject()).isPrimaryThread() && !BukkitCompat.hasNativeScheduler()) {
            // Already on the primary thread here, so the restore runs inline with the synchronous
            // flag.
            limboStore.restoreState(session, data, restoreSyncFlag != 0);
        } else {
            player.getSession().schedule(new PlayerLimboRestoreTask(() -> {
                this.limboStore.restoreState(session, data, restoreAsyncFlag != 0);
            }));
        }

    }

    // Looked up by name from bootstrap(); decrypts and caches the string at the given index.
    private static String a(int encIndex, long decryptionSalt) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming long is XORed with a fixed mix of constants first, so callers pass a
        // transformed value rather than the long the key bytes come from.
        decryptionSalt ^= 109L ^ 0xb0c61a4cc913ee6fL;

        // A null slot means the entry has not been decrypted yet; later calls for the same index
        // return the cached string without touching the cipher.
        if (decryptedStrings[encIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Cipher setup failures become an unchecked RuntimeException whose message comes
                // from StringDecoder7; the caught exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.A("", (byte)66, 65));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian byte derivation as in initStrings, applied to the transformed
            // argument.
            keyBytes[0] = (byte) (decryptionSalt >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decryptionSalt << i * 8 >>> 56);
            }

            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            // Base64-decodes the stored text, decrypts it with doFinal and reads the bytes as
            // UTF-8. An index outside the tables throws ArrayIndexOutOfBoundsException, and a null
            // encoded entry makes the Base64 decode fail.
            decryptedStrings[encIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[encIndex])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[encIndex];
    }

    /**
     * Throws IllegalStateException when called on the server's primary thread, with msg plus a
     * suffix from primaryThreadSuffix as the message; otherwise it defers to the superclass, so
     * callers must run it off the main thread.
     */
    @Override
    protected boolean validate(ServerSession session, String msg, boolean canExtendTime) {
        if (plugin.getServer().isPrimaryThread()) {
            throw new IllegalStateException(msg + primaryThreadSuffix(msgMask & idMask, msgKey));
        } else {
            return super.validate(session, msg, canExtendTime);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave without being declared; the
     * RuntimeException return type only allows callers to write throw sneakyThrow(t), since the
     * method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Pattern shared by all ten string accessors: each owns one Linkage cell, links a call site on
     * first use through bootstrapHandle and Linkage.site, and caches either the site or the
     * LinkageError. It then invokes the site's target with (index, key).
     */
    private static String missingDataMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // The error is cached in the cell, so every later call rethrows the same error
                // from get() rather than linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the String cast and the (int, long) arguments to match
            // stringSiteType exactly; a mismatch throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Anything the target throws, including the checked exceptions declared by a(), is
            // rethrown unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle of a static method of this class with the bootstrapType signature;
     * it is shared by every accessor. Reflective failures are turned into a LinkageError by
     * Linkage.failure and cached like other errors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PlayerLimboHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the parameter shape of bootstrap and of a standard
     * invokedynamic bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, the shape of every accessor and of a(); Linkage.site checks linked
     * targets against it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; gives the text logged before the player name when clear finds no data.
     */
    private static String missingDataPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; gives the text logged after the player name when clear finds no data.
     */
    private static String missingDataSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; gives the message sent to the player when saveState throws.
     */
    private static String saveFailedMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; gives the log text placed before the player name on a save failure.
     */
    private static String saveFailedPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; gives the log text placed after the player name on a save failure.
     */
    private static String saveFailedSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; gives the log text placed before the player name when hasState throws.
     */
    private static String checkFailedPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; gives the log text placed after the player name when hasState throws.
     */
    private static String checkFailedSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; gives the message sent when the check finds no stored state.
     */
    private static String clearFailedMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; gives the suffix appended to msg in validate's exception.
     */
    private static String primaryThreadSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links and caches the call sites and handles used to resolve the encrypted strings.
    private static final class Linkage {
        /**
         * Eleven slots, indexes 0 to 10, one per accessor plus the bootstrap handle; null means
         * not linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs an entry only into an empty slot, so when threads race the first
         * writer wins and every caller gets back the stored entry, not necessarily the one it
         * built.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access, so one failed link makes that accessor
         * fail each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type), requires a CallSite whose target type
         * equals arguments[2], the requested type, passes Errors through and wraps any other
         * throwable in BootstrapMethodError.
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
         * Rejects bootstraps with fewer than two parameters or with a first parameter other than
         * Lookup. It then passes the result through identity on the class in arguments[2], so a
         * value of the wrong type fails and ends up wrapped in BootstrapMethodError.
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
         * Maps reflective exceptions to LinkageErrors: a LinkageError cause is returned as it is;
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * matching errors; anything else becomes IncompatibleClassChangeError.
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
            // initCause works here because the new errors were built from the message alone; the
            // cause is the original's cause when it has one, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // Runs on class load, so encodedStrings is filled before any accessor can reach a().
        initStrings();
    }
}
