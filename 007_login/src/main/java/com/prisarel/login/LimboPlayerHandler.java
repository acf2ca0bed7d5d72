/*
 * Keeps a player in a held "limbo" state during login and later restores or releases it. The
 * handler refuses to run its base work on the server's primary thread. restoreLimbo and
 * releaseLimbo read the stored LimboPlayer from the session and hand it to the LocaleManager,
 * inline or through the player's scheduler. The player-facing and log texts are stored encrypted
 * and decrypted on demand. Each decryptSite method links a call site once through the bootstrap
 * method c, caches it in a CallSiteLinker cell, then calls the decryptor a with its own index and
 * key pair.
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

public class LimboPlayerHandler extends BaseHandler {
    private static long siteKey0;
    /**
     * Cache of decrypted texts, parallel to encodedStrings; a slot stays null until a decrypts
     * that index.
     */
    private static String[] decodedStrings;
    private static int siteIndex0 = 0 >>> 35 | 0 << ~35 + 1;
    private static long siteKey3;
    private static long siteKey5;
    private static int siteMask8;
    private static int siteIndex5;
    /**
     * Factor applied to the configured limbo clear delay before it is used as milliseconds in
     * releaseLimbo.
     */
    private static int clearDelayMultiplier;
    private static long siteKey9;
    private static long siteKeyMask9;
    private static int asyncRestoreFlag;
    private static long siteKey7;
    private static int siteIndex3;
    private static int siteIndex6;
    private static int siteIndex4;
    private static long siteKeyMask1;
    private static long siteKeyMask4;
    private static int siteMask3;
    private static int siteMask0 = -1 >>> 169 | -1 << -169;
    private static int siteMask5;
    private static int encodedStringCount;
    private static long siteKey4;
    private static int clearErrorArgCount;
    private static int syncRestoreFlag;
    /**
     * Base64 ciphertexts filled by initStrings; index i here is decrypted into decodedStrings[i].
     */
    private static String[] encodedStrings;
    private static long siteKey2;
    private static int siteIndex9;
    /**
     * Plugin used for the primary-thread checks and for the platform server handle.
     */
    private final nLoginBukkit plugin;
    private static long siteKeyMask6;
    private static int defaultClearResult;
    private static int siteIndex8;
    private static int warnArgCount;
    private static int siteIndex1;
    private static long siteKey6;
    private static int errorArgCount;
    private static int siteIndex7;
    private static long siteKey8;
    /**
     * Performs the actual restore, prepare and release of a stored LimboPlayer; exposed through
     * the generated getter.
     */
    @Getter
    private final LocaleManager limboManager;
    private static long keySeed;
    private static int siteIndex2;
    private static long siteKey1;
    private static int decodedStringCount;

    static {
        // Each site's index and key pair is computed once here. The masks built from
        // Integer.reverse(-1) are all ones, so and-ing an index with its mask leaves it unchanged.
        siteKey0 = Long.reverse(2733484027142218420L);
        siteIndex1 = Integer.reverse(Integer.MIN_VALUE);
        siteKey1 = Long.reverse(5327557412507624116L);
        siteKeyMask1 = Long.reverse(7782220156096217088L);
        siteIndex2 = Integer.reverse(1073741824);
        siteKey2 = Long.reverse(2733484027142218420L);
        siteIndex3 = 24576 >>> 237 | 24576 << ~237 + 1;
        siteMask3 = Integer.reverse(-1);
        siteKey3 = Long.reverse(2733484027142218420L);
        warnArgCount = Integer.reverse(0);
        siteIndex4 = (8388608 >>> 53 | 8388608 << ~53 + 1) & ~0;
        siteKey4 = Long.reverse(5327557412507624116L);
        siteKeyMask4 = Long.reverse(7782220156096217088L);
        siteIndex5 = (20971520 >>> 54 | 20971520 << -54) & ~0;
        siteMask5 = Integer.reverse(-1);
        siteKey5 = Long.reverse(2733484027142218420L);
        siteIndex6 = Integer.reverse(1610612736);
        siteKey6 = Long.reverse(5327557412507624116L);
        siteKeyMask6 = Long.reverse(7782220156096217088L);
        errorArgCount = (0 >>> 236 | 0 << ~236 + 1) & ~0;
        // A rotate by a multiple of 32 leaves an int unchanged, so this is 50. The restore flags
        // and the default clear result below are all 0.
        clearDelayMultiplier = (50 >>> 224 | 50 << ~224 + 1) & ~0;
        syncRestoreFlag = Integer.reverse(0);
        asyncRestoreFlag = Integer.reverse(0);
        defaultClearResult = 0 >>> 159 | 0 << ~159 + 1;
        siteIndex7 = Integer.reverse(-536870912);
        siteKey7 = Long.reverse(2733484027142218420L);
        siteIndex8 = Integer.reverse(268435456);
        siteMask8 = Integer.reverse(-1);
        siteKey8 = Long.reverse(2733484027142218420L);
        clearErrorArgCount = (0 >>> 39 | 0 << ~39 + 1) & ~0;
        siteIndex9 = (-1879048192 >>> 252 | -1879048192 << ~252 + 1) & ~0;
        siteKey9 = Long.reverse(5327557412507624116L);
        siteKeyMask9 = Long.reverse(7782220156096217088L);
        // Both counts work out to 10: 163840 shifted right by 14 is 10, and 2560 shifted right by
        // 8 is 10, while the left-shifted halves overflow to zero. The arrays therefore have
        // matching slots 0 to 9.
        decodedStringCount = (163840 >>> 206 | 163840 << ~206 + 1) & ~0;
        encodedStringCount = 2560 >>> 104 | 2560 << -104;
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Must run after both arrays are allocated, since it writes into encodedStrings.
        initStrings();
    }

    // Fills the table of encrypted strings that are decrypted lazily on first use.
    private static void initStrings() {
        try {
            keySeed = 3261767964983228306L;
            // The long is split big-endian into the 8 DES key bytes. For example,
            // 0x0102030405060708 gives bytes 01 through 08.
            long key = keySeed ^ 0x30e19bff34e252e6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int chunkCount = 1;
            // With chunkCount at 1, only chunk 0 is visited, so the case 0 assignments are the
            // ones that fill the table.
            for (int chunk = 0; chunk < chunkCount; chunk++) {
                switch (chunk) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 71, 65);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 71, 65);
                        encodedStrings[2] = StringDecoder7.C("",
                                (byte) 71, 67);
                        encodedStrings[3] = StringDecoder7.E("",
                                (byte) 71, 69);
                        encodedStrings[4] = StringDecoder7.E("",
                                (byte) 71, 69);
                        encodedStrings[5] = StringDecoder7.B("",
                                (byte) 71, 66);
                        encodedStrings[6] = StringDecoder7.A("",
                                (byte) 71, 65);
                        encodedStrings[7] = StringDecoder7.F("",
                                (byte) 71, 70);
                        encodedStrings[8] = StringDecoder7.A("",
                                (byte) 71, 65);
                        encodedStrings[9] = StringDecoder7.D("",
                                (byte) 71, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 71, 68);
                        encodedStrings[1] = StringDecoder7.E("",
                                (byte) 71, 69);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 71, 65);
                        encodedStrings[3] = StringDecoder7.A("",
                                (byte) 71, 65);
                        encodedStrings[4] = StringDecoder7.C("",
                                (byte) 71, 67);
                        encodedStrings[5] = StringDecoder7.D("",
                                (byte) 71, 68);
                        encodedStrings[6] = StringDecoder7.B("",
                                (byte) 71, 66);
                        encodedStrings[7] = StringDecoder7.D("",
                                (byte) 71, 68);
                        encodedStrings[8] = StringDecoder7.A("",
                                (byte) 71, 65);
                        encodedStrings[9] = StringDecoder7.D("",
                                (byte) 71, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 71, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 71, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes any failure on unchanged, checked or not, so class initialisation fails with
            // the real cause.
            throw rethrow(thrown);
        }
    }

    // Bootstrap linking call sites to the string decryptor; found by name through a lookup.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static decryptor of this class by a name and descriptor built at run time.
            // It adapts the decryptor to the requested call-site type and wraps it in a
            // MutableCallSite. Any lookup failure becomes a RuntimeException that carries the
            // requested name and type.
            return new MutableCallSite(lookup.findStatic(LimboPlayerHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 51, 70), LimboPlayerHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 51, 68) + name + StringDecoder7.D("", (byte) 51, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Builds its own LocaleManager from the plugin, so each handler owns a separate limbo manager.
     */
    public LimboPlayerHandler(nLoginBukkit plugin) {
        super(plugin.getCore());
        this.plugin = plugin;
        limboManager = new LocaleManager(plugin);
    }

    @Override
    protected boolean execute(SessionData data, String reason, boolean async) {
        if (plugin.getServerInstance().isPrimaryThread()) {
            // Guard: the base work must be started off the primary thread. The exception message
            // is the caller's reason followed by a decrypted suffix.
            throw new IllegalStateException(reason + decryptSite0(siteIndex0 & siteMask0, siteKey0));
        }
        return super.execute(data, reason, async);
    }

    @Override
    public void restoreLimbo(LoginPlayer player, SessionData data) {
        // The pending-restore marker is cleared before anything else, so it is gone even when no
        // limbo state exists.
        data.remove(SessionKey.PENDING_RESTORE);
        LimboPlayer limboPlayer = (LimboPlayer) data.get(SessionKey.LIMBO_PLAYER);
        if (limboPlayer == null) {
            ((Player) player.getHandle()).updateInventory();
            return;
        }
        // Restores inline only when already on the primary thread and the bridge needs no
        // scheduler. Otherwise the restore is queued on the player's scheduler. Both paths pass
        // false, because both flags are 0.
        if (((Server) plugin.getPlatform().getServerHandle()).isPrimaryThread()
                && !ServerBridge.requiresScheduler()) {
            limboManager.restore(data, limboPlayer, syncRestoreFlag != 0);
        } else {
            player.getScheduler()
                    .execute(new PlayerLimboRestoreTask(() -> limboManager.restore(data,
                    limboPlayer, asyncRestoreFlag != 0)));
        }
    }

    @Override
    public void releaseLimbo(LoginPlayer player, SessionData data, boolean async) {
        LimboPlayer limboPlayer = (LimboPlayer) data.get(SessionKey.LIMBO_PLAYER);
        // A missing LimboPlayer means the session cannot be released properly, so the player is
        // kicked and a warning naming the player is logged with no format arguments.
        if (limboPlayer == null) {
            player.kick(decryptSite1(siteIndex1, siteKey1 ^ siteKeyMask1));
            PluginLogger.warn(decryptSite2(siteIndex2, siteKey2)
                    + player.getName()
                    + decryptSite3(siteIndex3 & siteMask3, siteKey3), new Object[warnArgCount]);
            return;
        }
        try {
            // Preparation runs before any clear task exists. If it fails, the player is kicked,
            // the error is logged and nothing is scheduled.
            limboManager.prepareRelease(data, limboPlayer, async);
        } catch (Exception e) {
            player.kick(decryptSite4(siteIndex4, siteKey4 ^ siteKeyMask4));
            PluginLogger.error(decryptSite5(siteIndex5 & siteMask5, siteKey5)
                    + player.getName() + decryptSite6(siteIndex6, siteKey6 ^ siteKeyMask6), e, new Object[errorArgCount]);
            return;
        }
        Runnable task = () -> {
            // Starts at 0, so a release that throws is treated as failed and ends in a kick, just
            // like one that returns false.
            int released = defaultClearResult;
            try {
                released = limboManager.release(data, limboPlayer)
                        ? 1 : 0;
            } catch (Exception e) {
                PluginLogger.error(decryptSite7(siteIndex7, siteKey7)
                        + player.getName() + decryptSite8(siteIndex8 & siteMask8, siteKey8), e, new Object[clearErrorArgCount]);
            }
            if (released == 0) {
                player.kick(decryptSite9(siteIndex9, siteKey9 ^ siteKeyMask9));
            }
        };
        // The configured value is multiplied by 50. For example, a setting of 3 gives 150 ms,
        // while 0 or a negative setting gives a delay of 0 or less.
        int limboClearDelay = PluginConfig.LIMBO_CLEAR_DELAY.getInt() * clearDelayMultiplier;
        if (limboClearDelay <= 0) {
            // Without a delay, the clear runs synchronously on the calling thread. With a delay,
            // it is scheduled on the player's scheduler.
            new PlayerLimboClearTask(task).run();
        } else {
            player.getScheduler().schedule(new DelayedPlayerLimboClearTask(task), limboClearDelay, TimeUnit.MILLISECONDS);
        }
    }

    // Decrypts and caches the string at the given index; linked through the bootstrap by its name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Decryptor body: it mixes the caller's key with two constants to get the DES key. It
        // builds the key, Base64-decodes the ciphertext and decrypts it with the same key layout
        // and zero IV as initStrings. The result is cached, so each index is decrypted at most
        // once per successful call.
        long keyLong = key ^ 0x36L ^ 0x30e19bff34e252e6L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 124, 68));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (int) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (int) (keyLong << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Decoding uses UTF-8 and assumes encodedStrings[index] was filled by initStrings; the
            // index must be within 0 to 9.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Throws its argument as-is. The unchecked cast lets a checked throwable escape without being
     * declared, and the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links on first use: it asks the bootstrap for a call site of type (int, long) String and
     * stores it, or the LinkageError, in cell 0. Later calls reuse the cell and invoke the site's
     * target with the given index and key. A cached error is thrown again on every call.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap MethodHandle, looked up with the (Lookup, String, MethodType)
     * Object type that c declares. A reflective failure is converted to a LinkageError and cached,
     * so the lookup is never retried.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LimboPlayerHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Parameter list handed to findStatic for the bootstrap lookup.
     */
    private static MethodType bootstrapType() {
        Class<?>[] pTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, pTypes);
    }

    /**
     * Type that each linked call site must have; site compares the target's type against it.
     */
    private static MethodType decryptType() {
        Class<?>[] pTypes = {int.class, long.class};
        return MethodType.methodType(String.class, pTypes);
    }

    /**
     * Same linking scheme as decryptSite0, cached in cell 2; used for the kick text when no limbo
     * state exists.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the text before the player name in the missing-limbo warning.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the text after the player name in the missing-limbo warning.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the kick text when prepareRelease throws.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the error-log prefix when prepareRelease throws.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the error-log suffix when prepareRelease throws.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the error-log prefix when release throws inside the clear task.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the error-log suffix when release throws inside the clear task.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 10, the last of the 11 cells; supplies the kick text when the release fails or throws.
     */
    private static String decryptSite9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Lazily links call sites and the bootstrap handle, caching either the result or the linkage failure.
    private static final class CallSiteLinker {
        /**
         * One slot per linked item: cell 0 and cells 2 to 10 for the decryptSite methods, and cell
         * 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // The first writer wins. A thread that loses the race discards its own result and
            // returns the value already stored, so every caller sees one shared outcome per cell.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Failures are cached as well, so a link error is thrown again on each access
                // instead of linking again.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type. The result must be a CallSite whose
                // target type equals the requested type, arguments[2], or linking fails.
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap taking at least two parameters with a Lookup first. It then
                // invokes the bootstrap and passes the result through an identity handle typed by
                // arguments[2], which applies that type's conversion.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // If the reflective exception's cause is already a LinkageError, that cause is reused
            // as-is.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // Defaults to IncompatibleClassChangeError and is replaced by the closer match for
            // access, method or field failures. The cause is set to the original cause when there
            // is one, otherwise to the exception itself.
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow: the caught throwable leaves unchanged and
         * undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
