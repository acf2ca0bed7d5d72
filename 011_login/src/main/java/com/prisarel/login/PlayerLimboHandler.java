/*
 * Restores and then clears a player's limbo state on a Bukkit server after login, using a
 * LimboRestorer and the session's AccountStore. restoreLimbo reads the LIMBO entry, applies it,
 * and then runs the clear step either at once or after a delay on the sender's scheduler.
 * applyState drops the pending marker and restores on the primary thread, or hands the restore to
 * a task. Message texts come from the decryptSite methods: each links once, through a cached slot
 * in CallSiteLinker, to a call site built by bootstrap, which calls the caching string decryptor.
 * The static initializer must set the index and key fields and fill the encrypted table before any
 * of these calls.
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
 * Overrides BaseListener's async check and its two limbo hooks; the base class gets the plugin's
 * session manager.
 */
public class PlayerLimboHandler extends BaseListener {

    /**
     * The static int and long fields below are set in the static initializer or inline, and are
     * used as index and key pairs for the decryptSite calls, or as array sizes, flags and the
     * delay factor in the handler methods.
     */
    private static long seedP;
    private static int restoreNow;
    private static int argIndexB;
    private static String[] decryptedStrings;
    private static int errorArgCount3;
    private static int argIndexD;
    private static long replaceSeedB;
    private static int maskAy;
    private static int expectedByte;
    private static int maskAw;
    private static int seedL;
    private static int restoreLater;
    private static int defaultResult;
    private static int jsonCodeA;
    private static int decryptedCount;
    private static int primaryThreadIndex = (0 >>> 172 | 0 << ~172 + 1) & ~0;
    private static int arrayLenC;
    private static int delayFactor;
    private static int codeA;
    private static long seedBe;
    private static long pendingPackets;
    private static int seedC;
    private static long seedO;
    private static long seedN;
    private static long charOffsetA;
    private static long seedBa;
    private static long maskC;
    private static int encryptedCount;
    private static String[] encryptedStrings;
    private static long seedK;
    private static int errorArgCount2;
    private static int errorArgCount;
    private static int argIndexC;
    private static long primaryThreadKey = Long.reverse(5071943147219733185L);
    private static long seedBk;
    private static int indexE = Integer.reverse(Integer.MIN_VALUE);
    private static long seedI;

    /**
     * Supplies both the server used for the primary-thread check and the platform handle used in
     * applyState.
     */
    private final nLoginBukkit plugin;
    /**
     * One restorer per handler, shared by both limbo hooks; Lombok generates its getter.
     */
    @Getter
    private final LimboRestorer restorer;

    public PlayerLimboHandler(nLoginBukkit plugin) {
        super(plugin.getSessionManager());
        this.plugin = plugin;
        this.restorer = new LimboRestorer(plugin);
    }

    @Override
    protected boolean ensureAsync(AccountStore store, String message, boolean kick) {
        // Calling this on the server's primary thread is rejected outright; only off-thread
        // callers reach the base check.
        if (plugin.getBukkitServer().isPrimaryThread()) {
            // The caller's message is joined with a decrypted suffix, so the exception text always
            // begins with the caller's own words.
            throw new IllegalStateException(message + decryptSite9(primaryThreadIndex, primaryThreadKey));
        }
        return super.ensureAsync(store, message, kick);
    }

    @Override
    public void restoreLimbo(Sender sender, AccountStore store, boolean kick) {
        // The stored value is cast to Logger2, so anything else under LIMBO fails here with a
        // ClassCastException.
        Logger2 logger = (Logger2) store.get(SessionKey.LIMBO);
        // With no limbo entry the sender is told, a warning naming the sender is logged, and
        // neither restore nor clear runs.
        if (logger == null) {
            sender.sendAsync(decryptSite0(indexE, replaceSeedB ^ charOffsetA));
            AuditLogger.warn(decryptSite1(jsonCodeA, seedP ^ pendingPackets)
                    + sender.getName() + decryptSite2(argIndexB, maskC), new Object[seedL]);
            return;
        }

        // If apply throws, the method returns before the clear action is built, so a failed
        // restore is never followed by a clear.
        try {
            restorer.apply(store, logger, kick);
        } catch (Exception exc) {
            sender.sendAsync(decryptSite3(codeA, seedI));
            AuditLogger.error(decryptSite4(seedC & expectedByte, seedN)
                    + sender.getName() + decryptSite5(arrayLenC & errorArgCount, seedO), exc, new Object[errorArgCount2]);
            return;
        }

        // The clear step is wrapped in a Runnable so that the same code can run inline or through
        // the scheduler.
        Runnable action = () -> {
            // r starts from defaultResult, so if clear throws, whether the failure message goes
            // out rests on that field.
            boolean r = defaultResult != 0;
            try {
                r = restorer.clear(store, logger);
            } catch (Exception exc) {
                AuditLogger.error(decryptSite6(maskAw & maskAy, seedBa)
                        + sender.getName() + decryptSite7(argIndexC, seedBe), exc, new Object[errorArgCount3]);
            }
            // A false result from clear, or a thrown clear with a false default, sends the sender
            // a failure message.
            if (!r) {
                sender.sendAsync(decryptSite8(argIndexD, seedBk));
            }
        };
        // The delay in milliseconds is the pendingPackets counter times delayFactor. For example,
        // a counter of 0 gives 0 and the clear runs at once, while a counter of 3 gives three
        // times the factor. An int product that overflows to a negative value also takes the
        // inline branch.
        int delay = PasswordLimits.pendingPackets.intValue() * delayFactor;
        if (delay <= 0) {
            // Runs synchronously on the calling thread, before restoreLimbo returns.
            new PlayerLimboClearTask(action).run();
        } else {
            TaskExecutor scheduler = sender.getScheduler();
            // Runs later on the sender's scheduler, so restoreLimbo returns before the clear
            // happens.
            scheduler.schedule(new DelayedPlayerLimboClearTask(action), delay, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void applyState(Sender sender, AccountStore store) {
        // The pending marker is removed first, in both branches, so a later check does not see
        // this restore as still waiting.
        store.remove(SessionKey.LIMBO_PENDING);
        Logger2 logger = (Logger2) store.get(SessionKey.LIMBO);
        if (logger == null) {
            // Without a limbo entry there is nothing to restore, so the player's inventory is only
            // resent to the client.
            Player player = (Player) sender.getHandle();
            player.updateInventory();
        } else {
            // Restore directly when already on the server thread
            if (((Server) plugin.getPlatform().getHandle()).isPrimaryThread() && !ServerEnvironment.isLegacyServer()) {
                restorer.restore(store, logger, restoreNow != 0);
            } else {
                // otherwise hand the restore over to a task
                sender.getScheduler().execute(new PlayerLimboRestoreTask(() -> restorer.restore(store, logger, restoreLater != 0)));
            }
        }
    }

    static {
        // The index and key fields are set before the string arrays are allocated; every
        // decryptSite call depends on both having their values.
        replaceSeedB = Long.reverse(1324948257247480513L);
        charOffsetA = Long.reverse(6052837899185946624L);
        jsonCodeA = Integer.reverse(1073741824);
        seedP = Long.reverse(1324948257247480513L);
        pendingPackets = Long.reverse(6052837899185946624L);
        argIndexB = Integer.reverse(-1073741824);
        maskC = Long.reverse(5071943147219733185L);
        seedL = 0 >>> 209 | 0 << ~209 + 1;
        codeA = Integer.reverse(536870912);
        seedI = Long.reverse(5071943147219733185L);
        seedC = Integer.reverse(-1610612736);
        expectedByte = Integer.reverse(-1);
        seedN = Long.reverse(5071943147219733185L);
        arrayLenC = Integer.reverse(1610612736);
        errorArgCount = -1 >>> 61 | -1 << -61;
        seedO = Long.reverse(5071943147219733185L);
        errorArgCount2 = Integer.reverse(0);
        delayFactor = (25 >>> 95 | 25 << ~95 + 1) & ~0;
        restoreNow = 0 >>> 170 | 0 << ~170 + 1;
        restoreLater = Integer.reverse(0);
        defaultResult = (0 >>> 113 | 0 << -113) & ~0;
        maskAw = Integer.reverse(-536870912);
        maskAy = (-1 >>> 16 | -1 << ~16 + 1) & ~0;
        seedBa = Long.reverse(5071943147219733185L);
        argIndexC = Integer.reverse(268435456);
        seedBe = Long.reverse(5071943147219733185L);
        errorArgCount3 = Integer.reverse(0);
        argIndexD = Integer.reverse(-1879048192);
        seedBk = Long.reverse(5071943147219733185L);
        decryptedCount = Integer.reverse(1342177280);
        encryptedCount = Integer.reverse(1342177280);
        // Both tables have the same length; a decryptor index at or beyond it throws
        // ArrayIndexOutOfBoundsException.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];

        try {
            seedK = -8984047036658301368L;
            // The key seed is seedK XORed with the constant that the decryptor also uses.
            long keySeed = seedK ^ 0x6ea84a174c0d1bc6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The seed's eight bytes go into keyBytes from high to low. For example,
            // 0x0102030405060708 gives 01, 02 and so on up to 08.
            keyBytes[0] = (byte)(keySeed >>> 56);
            for (int ib = 1; ib < 8; ib++) {
                keyBytes[ib] = (byte)(keySeed << ib * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));

            int arrayLenA = 1;
            // With arrayLenA at 1 the loop runs once and takes case 0, which fills slots 0 to 9 of
            // the encrypted table.
            for (int i = 0; i < arrayLenA; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 74, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 74, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 74, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 74, 65);

                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 74, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 74, 65);

                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 74, 68);

                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 74, 65);

                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure is rethrown unchanged; because it leaves a static initializer, the JVM
            // wraps non-Error throwables in ExceptionInInitializerError.
            throw sneakyThrow(t);
        }
    }

    /**
     * Matches bootstrapType: (Lookup, String, MethodType) to Object. It finds this class's static
     * decrypting method from a name and a descriptor string, adapts it with asType to the
     * requested type, and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerLimboHandler.class, (new String(new byte[]{97}, StandardCharsets.UTF_8)), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 44, 68), PlayerLimboHandler.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // A lookup failure becomes a RuntimeException whose message carries the requested name
            // and type, with the cause kept.
            throw new RuntimeException(StringDecoder7.B("", (byte) 44, 66) + methodName + StringDecoder7.C("", (byte) 44, 67) + methodType.toString(), e);
        }
    }

    // Looked up by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The decryption key is the caller's key XORed with 42 and then with the constant used in
        // the static initializer.
        long keySeed = key ^ 42L ^ 0x6ea84a174c0d1bc6L;
        // Results are cached per index, and the key is ignored once a slot is filled. The array is
        // not synchronized, so concurrent first calls may each decrypt, and the last write wins.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or the key factory is rethrown without its cause.
                throw new RuntimeException(StringDecoder7.E("", (byte) 65, 69));
            }
            // Same big-endian byte split as the static initializer: byte 0 is the top byte of the
            // seed and byte 7 is the lowest.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keySeed >>> 56);
            for (int kb = 1; kb < 8; kb++) {
                keyBytes[kb] = (byte)(keySeed << kb * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is always eight zero bytes.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8. Bad padding or a
            // wrong key raises the declared checked exceptions.
            decryptedStrings[index] = new String(
                cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The unchecked cast lets a checked throwable escape without being declared. The
     * RuntimeException return type lets callers write "throw sneakyThrow(t)", but the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Uses slot 0: it builds the call site once through bootstrap, caches it, and then invokes its
     * target with the given index and key.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // keep stores the first result for the slot; a racing thread gets whichever linker
                // won.
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached as well, so every later call rethrows the same error
                // instead of trying again.
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call site's target to be exactly (int, long) to String, which
            // site has already checked.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Anything thrown by the target, including the decryptor's checked exceptions, is
            // rethrown unchanged.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Caches this class's static method of bootstrapType in slot 1, which is shared by every
     * decryptSite method.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PlayerLimboHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into a LinkageError, so that they can be
                // cached like the others.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        // Rethrows the cached error if the lookup failed.
        return (MethodHandle) linker.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object shape that bootstrap declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String shape that the call site targets and the decryptor must have.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as decryptSite0, using slot 2.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as decryptSite0, using slot 3.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as decryptSite0, using slot 4.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as decryptSite0, using slot 5.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as decryptSite0, using slot 6.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as decryptSite0, using slot 7.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as decryptSite0, using slot 8.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as decryptSite0, using slot 9.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as decryptSite0, using slot 10; it supplies the suffix for ensureAsync.
     */
    private static String decryptSite9(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError hit while linking it, one per slot of a
     * shared lock-free array.
     */
    private static final class CallSiteLinker {
        /**
         * There are eleven slots: 0 and 2 to 10 hold the call sites, and 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet only writes into an empty slot, so the first stored linker stays for
            // good and all callers share it.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * Exactly one of value and error is set by the callers shown, so this either rethrows the
         * error or returns the value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks that it returned a CallSite
         * whose target type equals the requested type in arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object created = bootstrap.invokeWithArguments(arguments);
                if (!(created instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) created).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return created;
                }
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError, a LinkageError that callers can cache.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. A cause that is already a
         * LinkageError is returned as is; otherwise the default is IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
                // The new error's cause is the exception's own cause when it has one, and
                // otherwise the exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as sneakyThrow, so callers can write "throw pass(thrown)" for any
         * throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
