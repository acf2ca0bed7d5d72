/*
 * Clears and restores a player's limbo state for a Bukkit-based login plugin, on top of
 * BaseLimboHandler. clearLimbo reads the PlayerLoginState from the session and clears it through
 * LimboStorage. It then runs a save step that kicks the player if saving fails, either at once or
 * after a delay on the player's scheduler. restoreLimbo drops the session's limbo attribute and
 * restores the stored state, either inline or through a scheduled task. Kick and log texts come
 * from indexed, encoded string slots that are resolved through lazily linked call sites. The
 * static block must fill every index, key and table before any of those texts is needed.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

import org.bukkit.Server;
import org.bukkit.entity.Player;

/**
 * One handler per plugin instance; it owns the LimboStorage that does the actual clear, save and
 * restore work, and adds a main-thread guard and Bukkit scheduling around it.
 */
public class LimboHandler extends BaseLimboHandler {

    /**
     * Source of the limbo settings, the Bukkit server used for the thread check, and the server
     * proxy used in restoreLimbo.
     */
    private final nLoginBukkit plugin;
    /**
     * Built from the plugin in the constructor and exposed through a Lombok-generated getter;
     * every storage call in this class goes through this one instance.
     */
    @Getter
    private final LimboStorage storage;

    public LimboHandler(nLoginBukkit plugin) {
        // The base class receives the plugin's limbo settings before this class's own fields are
        // assigned.
        super(plugin.getLimboSettings());
        this.plugin = plugin;
        this.storage = new LimboStorage(plugin);
    }

    @Override
    protected boolean assertOffMainThread(LoginSession session, String action, boolean online) {
        // The check runs before the base class's own check, so a call on the server's primary
        // thread fails here and the base method is never reached.
        if (plugin.getServer().isPrimaryThread()) {
            // The exception message is the caller's action name followed by the decoded text in
            // slot 0 (mainThreadErrorIndex is 0).
            throw new IllegalStateException(action + decryptSite9(mainThreadErrorIndex, mainThreadErrorKey ^ mainThreadErrorKeyMask));
        } else {
            return super.assertOffMainThread(session, action, online);
        }
    }

    @Override
    public void clearLimbo(AuthPlayer authPlayer, LoginSession session, boolean online) {
        // The cast assumes that any value stored under playerStateKey is a PlayerLoginState; a
        // value of another type throws ClassCastException here.
        PlayerLoginState pls = (PlayerLoginState) session.getAttributeValue(SessionAttributes.playerStateKey);
        // With no stored state the player is kicked and logged, and the method returns before
        // clear or the save task, so nothing is scheduled.
        if (pls == null) {
            authPlayer.kick(decryptSite0(kickNoStateIndex & kickNoStateMask, kickNoStateKey));
            // The empty Object array has length noStateArgCount, which the static block sets to 0,
            // so the message carries no format arguments.
            Logger2.info(decryptSite1(logNoStateIndex, logNoStateKey ^ logNoStateKeyMask) + authPlayer.getName()
                    + decryptSite2(logNoStateSuffixIndex, logNoStateSuffixKey), new Object[noStateArgCount]);
            return;
        } else {
            try {
                // The clear runs synchronously on the calling thread; any exception from it ends
                // the method here, after a kick and an error log, so the save task is never
                // created.
                storage.clear(session, pls, online);
            } catch (Exception e) {
                authPlayer.kick(decryptSite3(kickClearErrorIndex, kickClearErrorKey ^ kickClearErrorKeyMask));
                Logger2.error(decryptSite4(logClearErrorIndex & logClearErrorMask, logClearErrorKey) + authPlayer.getName()
                        + decryptSite5(logClearErrorSuffixIndex & logClearErrorSuffixMask, logClearErrorSuffixKey),
                        e, new Object[clearErrorArgCount]);
                return;
            }
        }
        // The save step captures session and pls, and it may run later on the scheduler instead of
        // the current thread.
        Runnable saveTask = () -> {
            // savedDefault is 0, so saved starts as false; if tryClear throws, the error is
            // logged, saved stays false and the player is still kicked below.
            boolean saved = savedDefault != 0;
            try {
                saved = storage.tryClear(session, pls);
            } catch (Exception e) {
                Logger2.error(decryptSite6(logTryClearErrorIndex & logTryClearErrorMask, logTryClearErrorKey) + authPlayer.getName()
                        + decryptSite7(logTryClearErrorSuffixIndex & logTryClearErrorSuffixMask, logTryClearErrorSuffixKey),
                        e, new Object[tryClearErrorArgCount]);
            }
            // A false result from tryClear and an exception from tryClear both end in the same
            // kick, using slot 9.
            if (!saved) {
                authPlayer.kick(decryptSite8(kickNotSavedIndex, kickNotSavedKey));
            }
        };

        // The configured seconds are multiplied by limboDelayFactor, which the static block sets
        // to 50, and the product is used as milliseconds; for example, 2 seconds gives 100.
        int delay = PluginSettings.delayValue.getSeconds() * LimboHandler.limboDelayFactor;
        // A delay of zero or less runs the save step at once, on the current thread, wrapped in
        // PlayerLimboClearTask.
        if (delay <= 0) {
            new PlayerLimboClearTask(saveTask).run();
        } else {
            // A positive delay hands the step to the player's own scheduler as a
            // DelayedPlayerLimboClearTask.
            authPlayer.getScheduler().runLater(new DelayedPlayerLimboClearTask(saveTask), delay, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void restoreLimbo(AuthPlayer authPlayer, LoginSession session) {
        // The limbo attribute is removed first, so the session loses it even when no state is
        // found below.
        session.removeAttribute(SessionAttributes.limboKey);

        PlayerLoginState pls = (PlayerLoginState) session.getAttributeValue(SessionAttributes.playerStateKey);
        // With no stored state, the only action is to resend the inventory; this needs the player
        // handle to be a Bukkit Player, or the cast throws.
        if (pls == null) {
            Object playerHandle = authPlayer.getHandle();
            ((Player) playerHandle).updateInventory();
            return;
        } else {
            // The proxy's handle must be a Bukkit Server for the cast below to succeed.
            Object serverHandle = plugin.getServerProxy().getHandle();
            // The restore runs inline only when both conditions hold: the call is on the primary
            // thread and VersionCompat reports no Bukkit. restoreFlagValue is 0, so the flag
            // passed to restore is false.
            if (((Server) serverHandle).isPrimaryThread() && !VersionCompat.isBukkitPresent()) {
                storage.restore(session, pls, restoreFlagValue != 0);
            } else {
                // Every other case defers the restore to the player's scheduler. restoreFlagSeed
                // is also 0, so the flag is false on this path too.
                authPlayer.getScheduler().runTask(new PlayerLimboRestoreTask(() -> storage.restore(session, pls, restoreFlagSeed != 0)));
            }
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The working key is keySeed XORed with two constants. The second constant is the same one
        // initEncryptedStrings XORs into initialKey.
        long key = keySeed ^ 0x55L ^ 0xe816185df8293b5aL;
        // Only the first call for an index decrypts; every later call returns the cached string.
        // The check and the store are not synchronized.
        if (stringCache[index] == null) {
            Cipher desCipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The cipher and the key factory are fetched on every cache miss; a failure to
                // fetch them becomes a RuntimeException whose message comes from StringDecoder7.
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                        StringDecoder7.F("",
                                (byte) 120, 70));
            }
            // The long key is split big-endian into eight bytes: byte i holds bits 63-8i down to
            // 56-8i. For example, 0x0102030405060708 becomes 01, 02 … 08.
            byte[] keyBytes = new byte[8];
            int b0 = (int) (key >>> 56);
            keyBytes[0] = (byte) b0;
            for (int i = 1; i < 8; i++) {
                byte bi = (byte) (int) ((key << i * 8) >>> 56);
                keyBytes[i] = bi;
            }
            // DESKeySpec takes these eight bytes as the key material; a new eight-byte array is
            // passed as the IV.
            desCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded, decrypted, turned into a UTF-8 string, and stored
            // in the cache slot with the same index.
            stringCache[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    /**
     * Runs only from the static block, after both arrays exist; it writes into encodedStrings, so
     * it would throw NullPointerException if called before they are allocated.
     */
    private static void initEncryptedStrings() {
        try {
            // initialKey is assigned here, not in the static block, so it is only set if this
            // method runs.
            initialKey = -4480462315651172130L;

            long init = initialKey ^ 0xe816185df8293b5aL;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The key bytes are built the same big-endian way as in a().
            byte[] key = new byte[8];
            int b0 = (int) (init >>> 56);
            key[0] = (byte) b0;
            for (int i = 1; i < 8; i++) {
                byte bi = (byte) (int) ((init << i * 8) >>> 56);
                key[i] = bi;
            }
            desCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            int totalTasks = 1;
            for (int i = 0; i < totalTasks; i++) {
                switch (i) {
                    case 0: {
                        // This case fills all ten slots, 0 to 9, with results from StringDecoder7
                        // methods; a() later Base64-decodes whatever is stored in a slot.
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 92, 68);
                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 92, 66);
                        encodedStrings[2] = StringDecoder7.B("",
                                (byte) 92, 66);
                        encodedStrings[3] = StringDecoder7.E("",
                                (byte) 92, 69);
                        encodedStrings[4] = StringDecoder7.F("",
                                (byte) 92, 70);
                        encodedStrings[5] = StringDecoder7.C("",
                                (byte) 92, 67);
                        encodedStrings[6] = StringDecoder7.C("",
                                (byte) 92, 67);
                        encodedStrings[7] = StringDecoder7.B("",
                                (byte) 92, 66);
                        encodedStrings[8] = StringDecoder7.C("",
                                (byte) 92, 67);
                        encodedStrings[9] = StringDecoder7.E("",
                                (byte) 92, 69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 92, 70);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 92, 70);
                        encodedStrings[2] = StringDecoder7.F("",
                                (byte) 92, 70);
                        encodedStrings[3] = StringDecoder7.E("",
                                (byte) 92, 69);
                        encodedStrings[4] = StringDecoder7.F("",
                                (byte) 92, 70);
                        encodedStrings[5] = StringDecoder7.E("",
                                (byte) 92, 69);
                        encodedStrings[6] = StringDecoder7.D("",
                                (byte) 92, 68);
                        encodedStrings[7] = StringDecoder7.B("",
                                (byte) 92, 66);
                        encodedStrings[8] = StringDecoder7.B("",
                                (byte) 92, 66);
                        encodedStrings[9] = StringDecoder7.C("",
                                (byte) 92, 67);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 92, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 92, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, leaves unchanged; a non-Error thrown from the
            // static initializer then reaches callers wrapped in ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    /**
     * Generic erasure makes the cast to T unchecked, so a checked exception is rethrown without
     * being declared; the RuntimeException return type lets callers write throw rethrow(...) so
     * the compiler treats the path as ended.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Indy boot methods.
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        // Looks up a static method of this class by a name and a descriptor decoded from
        // StringDecoder7, adapts it to the requested methodType with asType, and wraps it in a
        // MutableCallSite. A lookup failure becomes a RuntimeException that names methodName and
        // methodType.
        try {
            return new MutableCallSite(lookup.findStatic(LimboHandler.class,
                    new String(new byte[]{97},
                            StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                            (byte) 77, 69),
                            LimboHandler.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.A("",
                            (byte) 77, 65) + methodName
                            + StringDecoder7.D("", (byte) 77, 68)
                            + methodType.toString(),
                    e);
        }
    }

    // Fields.
    private static long logClearErrorSuffixKey;
    private static int kickNotSavedIndex;
    private static long mainThreadErrorKeyMask;
    private static long kickNotSavedKey;
    private static int logNoStateSuffixIndex;
    private static long kickClearErrorKey;
    private static long logClearErrorKey;
    private static int logClearErrorMask;
    private static int restoreFlagValue;
    private static int logTryClearErrorIndex;
    private static long logTryClearErrorSuffixKey;
    private static int logTryClearErrorSuffixMask;
    private static int logClearErrorSuffixIndex;
    private static int logClearErrorIndex;
    private static int kickNoStateMask;
    private static long kickNoStateKey;
    /**
     * Decoded texts, indexed like encodedStrings; both arrays have length 10, set in the static
     * block.
     */
    private static String[] stringCache;
    private static long logTryClearErrorKey;
    private static int kickClearErrorIndex;
    /**
     * Set to 50 in the static block; clearLimbo multiplies the delay setting by it.
     */
    private static int limboDelayFactor;
    private static long initialKey;
    /**
     * Shifting 0 by any distance gives 0, so this is slot 0. Field initializers run in textual
     * order before the static block.
     */
    private static int mainThreadErrorIndex = 0 >>> 98 | 0 << -98;
    private static long logNoStateSuffixKey;
    private static int clearErrorArgCount;
    /**
     * Encoded texts, one per index 0 to 9, filled by initEncryptedStrings.
     */
    private static String[] encodedStrings;
    private static int kickNoStateIndex;
    private static int restoreFlagSeed;
    /**
     * 0 in the static block, which makes the save result in clearLimbo start as false.
     */
    private static int savedDefault;
    /**
     * Evaluates to the same value the static block gives logNoStateKey and kickClearErrorKey.
     */
    private static long mainThreadErrorKey = Long.reverse(8871643166660119427L);
    private static int logClearErrorSuffixMask;
    private static int logNoStateIndex;
    private static long logNoStateKey;
    private static int stringTableSize;
    private static int encodedTableSize;
    private static int logTryClearErrorSuffixIndex;
    private static long kickClearErrorKeyMask;
    private static long logNoStateKeyMask;
    private static int logTryClearErrorMask;
    private static int tryClearErrorArgCount;
    private static int noStateArgCount;

    // Site methods.
    private static String decryptSite0(int index, long key) {
        // Cell 0 holds this site's first link result or link error. Every later call reuses that
        // result without linking again.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap handle lives in cell 1 and is shared by all ten sites, so it is
                // resolved at most once.
                MethodHandle bootstrap = bootstrapHandle();

                MethodType type = decryptSiteType();
                // keep uses compareAndSet, so when two threads link at the same time the first
                // stored result wins and both use it.
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", type),
                        null);
            } catch (LinkageError error) {
                // A LinkageError is stored rather than retried; every later call rethrows this
                // same error from get().
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long) String; site() already
            // rejected any site whose target type differs.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows any Throwable unchanged, and unchecked, to the caller.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 is reserved for the bootstrap handle; cells 0 and 2 to 10 belong to the ten
        // sites, which accounts for the array's 11 cells.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LimboHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A ReflectiveOperationException is stored as the matching LinkageError built by
                // failure().
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The lookup, name and type shape of a bootstrap method, returning Object; it matches the
        // three arguments site() passes.
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptSiteType() {
        // The type every decryptSite target must have: an int index and a long key, returning a
        // String.
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        // Same linking as decryptSite0, kept in cell 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();

                MethodType type = decryptSiteType();
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", type),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        // Same linking as decryptSite0, kept in cell 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();

                MethodType type = decryptSiteType();
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", type),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        // Same linking as decryptSite0, kept in cell 4.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();

                MethodType type = decryptSiteType();
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", type),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        // Same linking as decryptSite0, kept in cell 5.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();

                MethodType type = decryptSiteType();
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", type),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        // Same linking as decryptSite0, kept in cell 6.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();

                MethodType type = decryptSiteType();
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", type),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        // Same linking as decryptSite0, kept in cell 7.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();

                MethodType type = decryptSiteType();
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", type),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        // Same linking as decryptSite0, kept in cell 8.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();

                MethodType type = decryptSiteType();
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", type),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        // Same linking as decryptSite0, kept in cell 9.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();

                MethodType type = decryptSiteType();
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", type),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long key) {
        // Same linking as decryptSite0, kept in cell 10.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();

                MethodType type = decryptSiteType();
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", type),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; the first link result or error is kept.
    private static final class CallSiteLinkage {
        /**
         * Eleven cells: one for the bootstrap handle and ten for the decryptSite methods.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // The new entry is installed only if the cell is still empty; the return value is
            // whatever the cell holds, so every caller sees the first writer's result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error takes precedence; the value is returned only when no error was kept.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are the lookup, the name and the expected type. The result must be a CallSite
         * whose target type equals arguments[2], otherwise ClassCastException or
         * WrongMethodTypeException is raised and wrapped.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first a Lookup; its result
                // is then checked against the class in arguments[2] through an identity handle.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is. Otherwise the error type follows the
            // exception type, for example NoSuchMethodException becomes NoSuchMethodError, with
            // IncompatibleClassChangeError as the default.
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
            // The new error's cause is the original's cause, or the exception itself when there is
            // none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Static initializers.
    static {
        // The static block computes every index, mask and key with reverse and rotate operations,
        // then allocates both tables and fills them last.
        mainThreadErrorKeyMask = Long.reverse(-6196953087261802496L);
        kickNoStateIndex = Integer.reverse(Integer.MIN_VALUE);
        kickNoStateMask = -1 >>> 62 | -1 << -62;
        kickNoStateKey = Long.reverse(-3378147819787629693L);
        logNoStateIndex = Integer.reverse(1073741824);
        logNoStateKey = Long.reverse(8871643166660119427L);
        logNoStateKeyMask = Long.reverse(-6196953087261802496L);
        logNoStateSuffixIndex = Integer.reverse(-1073741824);
        logNoStateSuffixKey = Long.reverse(-3378147819787629693L);
        noStateArgCount = Integer.reverse(0);
        kickClearErrorIndex = Integer.reverse(536870912);
        kickClearErrorKey = Long.reverse(8871643166660119427L);
        kickClearErrorKeyMask = Long.reverse(-6196953087261802496L);
        logClearErrorIndex = Integer.reverse(-1610612736);
        logClearErrorMask = Integer.reverse(-1);
        logClearErrorKey = Long.reverse(-3378147819787629693L);
        logClearErrorSuffixIndex = Integer.reverse(1610612736);
        logClearErrorSuffixMask = Integer.reverse(-1);
        logClearErrorSuffixKey = Long.reverse(-3378147819787629693L);
        clearErrorArgCount = Integer.reverse(0);
        // Shifts use their distance mod 32: 113 becomes 17 and -113 becomes 15, so 6553600
        // (100<<16) rotated right by 17 gives 50.
        limboDelayFactor = (6553600 >>> 113 | 6553600 << ~113 + 1) & (~0);
        restoreFlagValue = (0 >>> 72 | 0 << ~72 + 1) & (~0);
        restoreFlagSeed = Integer.reverse(0);
        savedDefault = Integer.reverse(0);
        // Shifts use their distance mod 32: 168 becomes 8, so 1792>>>8 is 7, and 1792<<24 loses
        // every set bit, giving 7 in total.
        logTryClearErrorIndex = (1792 >>> 168 | 1792 << -168) & (~0);
        logTryClearErrorMask = Integer.reverse(-1);
        logTryClearErrorKey = Long.reverse(-3378147819787629693L);
        // MIN_VALUE>>>28 is 8, and MIN_VALUE<<4 is 0, so the try-clear suffix uses slot 8.
        logTryClearErrorSuffixIndex = Integer.MIN_VALUE >>> 28 | Integer.MIN_VALUE << ~28 + 1;
        logTryClearErrorSuffixMask = (-1 >>> 61 | -1 << ~61 + 1) & (~0);
        logTryClearErrorSuffixKey = Long.reverse(-3378147819787629693L);
        tryClearErrorArgCount = Integer.reverse(0);
        // Reversing 0x90000000 gives 9, the slot for the not-saved kick.
        kickNotSavedIndex = Integer.reverse(-1879048192);
        kickNotSavedKey = Long.reverse(-3378147819787629693L);
        // Reversing 0x50000000 gives 10, so both tables hold slots 0 to 9.
        stringTableSize = Integer.reverse(1342177280);
        encodedTableSize = Integer.reverse(1342177280);
        stringCache = new String[stringTableSize];
        encodedStrings = new String[encodedTableSize];
        initEncryptedStrings();
    }
}
