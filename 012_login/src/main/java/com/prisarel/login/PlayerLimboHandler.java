/*
 * Restores a player's saved state when their limbo period ends, and checks that limbo commands are
 * not run on the server's primary thread. restorePlayerState and restoreLimboState read the
 * PlayerSession stored in the CommandContext and pass it to a LimboHelper, either at once or
 * through tasks scheduled on the sender's player data. Every user-facing and log message comes
 * from a decryptText method, which calls a MutableCallSite built by bootstrap and kept in
 * CallSiteCache; that call site reaches the static method a. Method a Base64-decodes a table
 * entry, DES-decrypts it and caches the text per index. The static initializer sets the index and
 * key numbers, sizes both string tables and fills the encrypted table, so it must finish before
 * any message is built.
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
 * Extends AbstractLimboHandler and overrides its three limbo hooks. Each hook reads the same
 * context attributes under MessageKey.SESSION, and restoreLimboState also reads
 * MessageKey.LIMBO_MARKER.
 */
public class PlayerLimboHandler extends AbstractLimboHandler {

    /**
     * These static ints and longs are set only in the static initializer. They are used as the
     * index and key arguments of the decryptText calls, as the limbo delay multiplier, as the
     * restore flags, and as the sizes of the Object arrays passed to Logger2.
     */
    private static int msgIndexDelayA;
    private static long msgMaskB;
    private static long msgMaskA;
    private static long threadMsgKey;
    private static int msgIndexB;
    private static int msgIndexC;
    private static int restoreFlagNormal;
    private static String[] decryptedCache;
    private static int msgIndexD;
    private static int logArgCountA;
    private static long msgMaskC;
    private static int threadMsgIndex;
    private static int msgIndexF;
    private static int encryptedTableSize;
    private static long classKeySeed;
    private static int msgIndexG;
    @Getter
    private final LimboHelper limboHelper;
    private static int cacheSize;
    private static long desKeySeed;
    private static long msgMaskD;
    private static String[] encryptedTable;
    private static long msgMaskE;
    private static long msgMaskF;
    private static int defaultRestoreResult;
    private static int logArgCountB;
    private static long msgMaskG;
    private static int intMaskA;
    private static long msgMaskH;
    private static int msgIndexH;
    private static long msgMaskI;
    private static long msgMaskJ;
    private static long msgMaskK;
    private static int restoreFlagAsync;
    private static long longMaskA;
    private static int intMaskB;
    /**
     * Kept so the handler can query the server thread and server bridge later. The constructor
     * only uses it to build the super call and the helper.
     */
    private final nLoginBukkit plugin;
    private static int delayMillisFactor;
    private static long msgMaskL;
    private static int logArgCountC;
    private static int intMaskC;
    private static long msgMaskM;

    /**
     * The superclass receives the platform bridge, while this class keeps the whole plugin.
     * LimboHelper is built from the same plugin instance.
     */
    public PlayerLimboHandler(nLoginBukkit plugin) {
        super(plugin.getPlatformBridge());
        this.plugin = plugin;
        this.limboHelper = new LimboHelper(plugin);
    }

    /**
     * Restores in two stages. limboHelper.restore runs first, in the caller's context; then
     * tryRestore runs in a runnable, either at once or after the configured limbo delay.
     * needsMainThread is only passed on to restore.
     */
    @Override
    public void restorePlayerState(CommandSender3 sender, CommandContext context, boolean needsMainThread) {
        // A missing session means nothing was saved for this sender. The method then sends a
        // message through fetchProfile, logs an info line naming the sender, and restores nothing.
        PlayerSession session = (PlayerSession) context.getAttribute(MessageKey.SESSION);
        if (session == null) {
            sender.fetchProfile(decryptText0(intMaskC & intMaskA, longMaskA));
            Logger2.info(decryptText1(intMaskB, classKeySeed ^ msgMaskG) + sender.getName() + decryptText2(msgIndexG, msgMaskI),
                    new Object[logArgCountB]);
            return;
        }

        try {
            limboHelper.restore(context, session, needsMainThread);
        } catch (Exception ex) {
            // If the first restore stage throws, the sender gets a message and the error is logged
            // with the exception. The method returns, so the delayed tryRestore stage is never
            // scheduled.
            sender.fetchProfile(decryptText3(msgIndexB, msgMaskF ^ msgMaskA));
            Logger2.error(decryptText4(msgIndexDelayA, msgMaskK ^ msgMaskH) + sender.getName() + decryptText5(msgIndexF, msgMaskJ ^ msgMaskL), ex,
                    new Object[logArgCountC]);
            return;
        }

        // The runnable captures context and session. It runs later, possibly on another thread, so
        // the session is the one read at call time, not whatever the context holds when the task
        // runs.
        Runnable runnable = () -> {
            // Zero shifted by any distance is zero, so result starts at 0. If tryRestore throws,
            // the result stays 0 and the failure message below is still sent after the error is
            // logged.
            int result = defaultRestoreResult;
            try {
                // The boolean is mapped to 1 or 0 so the success test below compares ints. A false
                // return therefore sends the same message as a thrown exception.
                result = limboHelper.tryRestore(context, session) ? 1 : 0;
            } catch (Exception ex) {
                Logger2.error(decryptText6(msgIndexH, msgMaskE ^ msgMaskB) + sender.getName() + decryptText7(msgIndexC, msgMaskC), ex,
                        new Object[logArgCountA]);
            }

            if (result == 0) {
                sender.fetchProfile(decryptText8(msgIndexD, msgMaskD ^ msgMaskM));
            }
        };

        // The configured limbo delay times delayMillisFactor gives a delay in milliseconds. A
        // config value of 0 gives 0, and the runnable then runs on the current thread. A negative
        // product, including one produced by int overflow, takes the same immediate path.
        int delayMillis = ServerConfig.config.getLimboDelay() * delayMillisFactor;
        if (delayMillis <= 0) {
            // run synchronously
            new PlayerLimboClearTask(runnable).run();
        } else {
            // run after the delay
            sender.getPlayerData().schedule(new DelayedPlayerLimboClearTask(runnable), delayMillis,
                    TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Rejects the call when it is on the server's primary thread. The exception message starts
     * with commandName, followed by the decrypted suffix. Off the primary thread, the decision is
     * left to the superclass with the same arguments.
     */
    @Override
    protected boolean checkOffMainThread(CommandContext context, String commandName, boolean isProxy) {
        if (plugin.getServer2().isPrimaryThread()) {
            throw new IllegalStateException(commandName + decryptText9(threadMsgIndex, threadMsgKey));
        }

        return super.checkOffMainThread(context, commandName, isProxy);
    }

    /**
     * Clears the limbo marker before anything else, so it is gone even when no session exists.
     * Without a session, the player's inventory is resent to the client and nothing is restored.
     */
    @Override
    public void restoreLimboState(CommandSender3 sender, CommandContext context) {
        context.removeAttribute(MessageKey.LIMBO_MARKER);
        PlayerSession session = (PlayerSession) context.getAttribute(MessageKey.SESSION);
        if (session == null) {
            ((Player) sender.getValue()).updateInventory();
            return;
        }

        // Restores inline only when already on the primary thread and ServerState.isModernApi() is
        // false. Every other case is queued as a PlayerLimboRestoreTask on the sender's player
        // data. Both flags are Integer.reverse(0) or shifted zero, so both branches pass false to
        // restoreNow.
        if (((Server) plugin.getServerBridge().getValue()).isPrimaryThread() && !ServerState.isModernApi()) {
            limboHelper.restoreNow(context, session, restoreFlagAsync != 0);
        } else {
            sender.getPlayerData().schedule(new PlayerLimboRestoreTask(() ->
                    limboHelper.restoreNow(context, session, restoreFlagNormal != 0)));
        }
    }

    /**
     * Builds the call site used by every decryptText method. It finds a static method of this
     * class, adapts it with asType to the requested (int, long) -> String type, and wraps it in a
     * MutableCallSite. Any lookup or adaptation failure becomes a RuntimeException whose message
     * includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(PlayerLimboHandler.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 102, 70), PlayerLimboHandler.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 102, 69) + name + StringDecoder7.E("", (byte) 102, 69) + type.toString(), ex);
        }
    }

    // looked up by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with two fixed constants to give the 64-bit DES key material.
        // The cache is indexed only by index, so a later call with the same index returns the
        // first result whatever key it passes.
        long decryptionKey = key ^ 0x45L ^ 0xfcaffee763a09abcL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // A failure to obtain either engine is turned into an unchecked RuntimeException. The
            // checked exceptions in the signature therefore come only from key building and
            // decryption below.
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 67, 66));
            }
            // Splits the 64-bit key into eight bytes, most significant first. Shifting left by 8*i
            // and then right by 56 keeps byte i; for 0x0102030405060708 this gives bytes 01, 02,
            // 03 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decryptionKey << i * 8 >>> 56);
            }

            // Decrypts in DES mode with a fixed eight-byte IV. The text stored is the UTF-8
            // decoding of the decrypted bytes of the Base64-decoded table entry, and it is reused
            // on every later call with the same index.
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(
                    Base64.getDecoder().decode(encryptedTable[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Fills encryptedTable, which method a later reads by index. It must run after the static
     * initializer has allocated encryptedTable. Any Throwable thrown during setup propagates
     * unchanged through rethrow.
     */
    private static void initStrings() {
        try {
            desKeySeed = -2832518596715495971L;
            // The key bytes below are built the same way as in method a, most significant byte
            // first.
            long key = desKeySeed ^ 0xfcaffee763a09abcL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int segmentIndex = 1; segmentIndex < 8; segmentIndex++) {
                keyBytes[segmentIndex] = (byte) (key << segmentIndex * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int segmentCount = 1;

            // segmentCount is 1, so the loop runs once with segment 0. The case 0 block is the
            // only one that writes table entries.
            for (int segment = 0; segment < segmentCount; segment++) {
                switch (segment) {
                    case 0: {
                        encryptedTable[0] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedTable[1] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedTable[2] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedTable[3] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedTable[4] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedTable[5] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedTable[6] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedTable[7] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedTable[8] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedTable[9] = StringDecoder7.D("", (byte) 82, 68);
                        break;
                    }
                    case 1: {
                        encryptedTable[0] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedTable[1] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedTable[2] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedTable[3] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedTable[4] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedTable[5] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedTable[6] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedTable[7] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedTable[8] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedTable[9] = StringDecoder7.E("", (byte) 82, 69);
                        break;
                    }
                    case 2: {
                        encryptedTable[0] = StringDecoder7.B("", (byte) 82, 66);
                        break;
                    }
                    case 4: {
                        encryptedTable[0] = StringDecoder7.C("", (byte) 82, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Throws the given Throwable unchanged. The cast to T is erased at runtime, so checked
     * exceptions pass out without being declared. The RuntimeException return type lets callers
     * write "throw rethrow(t)", so the compiler treats the call as ending the block.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Each decryptTextN method works the same way and differs only in the cell it uses: 0 here,
     * then 2 through 10, while cell 1 holds the bootstrap handle. The call site is built once on
     * first use; a LinkageError from building it is cached, so every later call throws that same
     * error.
     */
    private static String decryptText0(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static call shape to match exactly: an int and a long in, a
            // String out. The cast to String supplies that return type, and decryptType describes
            // the same shape that site() checks.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Resolves, once, the handle of the static bootstrap method with the signature from
     * bootstrapType. Lookup failures are turned into LinkageErrors and cached in cell 1, so every
     * decryptText call that needs the handle rethrows the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PlayerLimboHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflect) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflect));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Describes the (Lookup, String, MethodType) -> Object shape that bootstrap has. The lookup in
     * bootstrapHandle needs this exact shape to find it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Describes the (int, long) -> String shape of method a and of every decryptText method.
     * site() compares the built call site's target type against it.
     */
    private static MethodType decryptType() {
        Class<?>[] parameterTypes = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decryptText1(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptText2(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptText3(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptText4(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptText5(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptText6(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptText7(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptText8(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptText9(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    static {
        // Integer.reverse and Long.reverse reverse the bit order of their argument. The ">>> n |
        // << -n" pairs rotate bits, because int shifts use only the low five bits of the distance.
        // Assignment order matters only at the end: both sizes are set before the arrays are
        // allocated, and both arrays exist before initStrings runs.
        threadMsgIndex = Integer.reverse(0);
        threadMsgKey = Long.reverse(1854824369939483931L);
        intMaskC = (4096 >>> 172 | 4096 << -172) & ~0;
        intMaskA = -1 >>> 14 | -1 << -14;
        longMaskA = Long.reverse(1854824369939483931L);
        intMaskB = (256 >>> 231 | 256 << -231) & ~0;
        classKeySeed = Long.reverse(-4918589469625742053L);
        msgMaskG = Long.reverse(-6773413839565225984L);
        msgIndexG = Integer.reverse(-1073741824);
        msgMaskI = Long.reverse(1854824369939483931L);
        logArgCountB = Integer.reverse(0);
        msgIndexB = (16384 >>> 172 | 16384 << ~172 + 1) & ~0;
        msgMaskF = Long.reverse(-4918589469625742053L);
        msgMaskA = Long.reverse(-6773413839565225984L);
        msgIndexDelayA = (20 >>> 226 | 20 << ~226 + 1) & ~0;
        msgMaskK = Long.reverse(-4918589469625742053L);
        msgMaskH = Long.reverse(-6773413839565225984L);
        msgIndexF = Integer.reverse(1610612736);
        msgMaskJ = Long.reverse(-4918589469625742053L);
        msgMaskL = Long.reverse(-6773413839565225984L);
        logArgCountC = Integer.reverse(0);
        delayMillisFactor = Integer.reverse(1275068416);
        restoreFlagAsync = Integer.reverse(0);
        restoreFlagNormal = 0 >>> 15 | 0 << -15;
        defaultRestoreResult = 0 >>> 97 | 0 << ~97 + 1;
        msgIndexH = 7168 >>> 170 | 7168 << ~170 + 1;
        msgMaskE = Long.reverse(-4918589469625742053L);
        msgMaskB = Long.reverse(-6773413839565225984L);
        msgIndexC = 512 >>> 38 | 512 << -38;
        msgMaskC = Long.reverse(1854824369939483931L);
        logArgCountA = 0 >>> 182 | 0 << -182;
        msgIndexD = 288 >>> 101 | 288 << -101;
        msgMaskD = Long.reverse(-4918589469625742053L);
        msgMaskM = Long.reverse(-6773413839565225984L);
        cacheSize = (10 >>> 96 | 10 << ~96 + 1) & ~0;
        encryptedTableSize = Integer.reverse(1342177280);
        // decryptedCache must be at least as long as the largest index passed to method a, or that
        // call throws ArrayIndexOutOfBoundsException. encryptedTable must have room for every slot
        // that initStrings writes.
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[encryptedTableSize];
        initStrings();
    }

    /**
     * A write-once holder for a call site or method handle, or for the LinkageError raised while
     * creating it. One instance per cell lets each call site be built once and reused.
     */
    private static final class CallSiteCache {

        /**
         * Eleven cells, matching cell numbers 0 through 10 used by the decryptText methods and
         * bootstrapHandle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty cell. If two threads race, the first holder
         * stored wins, and each thread gets that winner back from the following get.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access, so callers never see a null value in place
         * of an error.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }

            return this.value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and checks that the result is a
         * CallSite whose target type equals arguments[2], the requested MethodType. Errors pass
         * through unchanged; any other Throwable is wrapped in BootstrapMethodError, which is a
         * LinkageError the decryptText methods can cache.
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * returned as is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts, and anything else becomes
         * IncompatibleClassChangeError. The new error's cause is the original cause, or the
         * exception itself when it has none.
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Works like rethrow: it lets a Throwable from invokeExact, checked or not, leave a method
         * that declares no checked exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
