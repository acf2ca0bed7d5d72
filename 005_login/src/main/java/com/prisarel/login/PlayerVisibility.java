package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.loader.platform.BukkitLoader;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Switches visibility between a viewer and the other online players. It uses Bukkit's (Plugin,
 * Player) hide/show overloads when Player has them and the single-argument forms otherwise, and
 * decides this once, at class load.
 */
public class PlayerVisibility {

    private static final boolean usePluginOverload;
    private static int indexA;
    private static int indexE;
    private static long keyHighA;
    private static long keyLowA;
    private static int hideArgCount;
    private static String[] encryptedStrings;
    private static long ignoreKeyA;
    private static int stringCountB;
    private static int flagA;
    private static long keyLowB;
    private static long lastCallSiteSeed;
    private static long seedE;
    private static int seedC;
    private static int indexB;
    private static int indexF;
    private static int flagB;
    private static int indexC;
    private static int stringCount;
    private static int indexD;
    private static int logArgCount;
    private static long seedA;
    private static int seedD;
    private static long keyHighB;
    private static int seedB;
    private static int emptyArgCount;
    private static String[] decryptedCache;

    static {
        // Each Integer.reverse mirrors the bit order. For example, reverse(1 << 30) = 2,
        // reverse(0xC0000000) = 3, reverse(1 << 31) = 1 and reverse(0) = 0.
        seedC = Integer.reverse(0);
        seedA = Long.reverse(8640393879853558184L);
        seedB = Integer.reverse(Integer.MIN_VALUE);
        // This is a rotate of -1, which stays -1, so seedB & seedD is just seedB, which is 1.
        seedD = -1 >>> 102 | -1 << ~102 + 1;
        ignoreKeyA = Long.reverse(8640393879853558184L);
        logArgCount = (0 >>> 243 | 0 << -243) & ~0;
        indexA = Integer.reverse(1073741824);
        // keyHighB and keyLowA hold one reversed value, and keyHighA and keyLowB hold the other.
        // So keyHighB ^ keyHighA equals keyLowA ^ keyLowB, and both messages in
        // hideUnloggedPlayers get the same seed.
        keyHighB = Long.reverse(-1447669285456352856L);
        keyHighA = Long.reverse(-7205759403792793600L);
        indexB = Integer.reverse(-1073741824);
        keyLowA = Long.reverse(-1447669285456352856L);
        keyLowB = Long.reverse(-7205759403792793600L);
        emptyArgCount = Integer.reverse(0);
        // This is a rotate right by 5, because shift counts use only the low 5 bits: 69 & 31 = 5
        // and -69 & 31 = 27. 160 >>> 5 = 5, and 160 << 27 overflows to 0, so the result is 5
        // slots.
        stringCount = 160 >>> 69 | 160 << -69;
        // reverse(0xA0000000) = 5, which matches the five entries initEncryptedStrings writes
        // (0..4).
        stringCountB = Integer.reverse(-1610612736);
        // reverse(1 << 29) = 4 and flagB is reverse(-1) = -1, so flagA & flagB is 4, the last
        // index.
        flagA = Integer.reverse(536870912);
        flagB = Integer.reverse(-1);
        // seedA, ignoreKeyA and seedE all hold the same reversed value.
        seedE = Long.reverse(8640393879853558184L);
        hideArgCount = Integer.reverse(1073741824);
        indexC = (0 >>> 63 | 0 << ~63 + 1) & ~0;
        indexD = Integer.reverse(Integer.MIN_VALUE);
        indexE = Integer.reverse(Integer.MIN_VALUE);
        indexF = (0 >>> 154 | 0 << ~154 + 1) & ~0;
        // Both arrays must exist before initEncryptedStrings fills them and before callSiteText0
        // makes a() read them. Keep this order.
        decryptedCache = new String[stringCount];
        encryptedStrings = new String[stringCountB];
        initEncryptedStrings();

        // Detect whether Player offers the (Plugin, Player) overloads used for hiding and showing
        Class<?> playerClass = Player.class;
        String methodName;
        methodName = callSiteText0(flagA & flagB, seedE);
        // hideArgCount is 2: slot indexC (0) is Plugin and slot indexD (1) is Player.
        Class<?>[] parameterTypes = new Class<?>[hideArgCount];
        parameterTypes[indexC] = Plugin.class;
        parameterTypes[indexD] = Player.class;
        // indexE is 1 and indexF is 0. So the flag is true exactly when the two-argument method is
        // found.
        usePluginOverload = ReflectUtil.findMethod(playerClass, methodName, parameterTypes) != null
                ? (indexE & 0b00000000000000000000000000000001) != 0
                : (indexF & 0b00000000000000000000000000000001) != 0;
    }

    // Looked up by name from the bootstrap method c
    private static String a(int index, long callSiteSeed)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each index gets its own key, derived from the seed its caller passes.
        long keyMaterial = callSiteSeed ^ 0x39L ^ 0x51e9f487eabcef2L;
        // The string is decrypted only the first time an index is requested and cached after that.
        // There is no lock, so two threads racing on the same empty slot may both decrypt it.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                        (byte)(59 + 9), (byte)(63 + 6), (byte)(69 + 14), (byte)(19 + 28),
                        (byte)(43 + 24), (byte)(2 + 64), (byte)(55 + 12), (byte)(10 + 37),
                        (byte)(79 + 1), (byte)(67 + 8), (byte)(51 + 16), (byte)(33 + 50),
                        (byte)(6 + 47), (byte)(39 + 41), (byte)(85 + 12), (byte)(38 + 62),
                        (byte)(80 + 20), (byte)(15 + 90), (byte)(22 + 88), (byte)(56 + 47)
                }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{
                        (byte)(20 + 48), (byte)(29 + 40), (byte)(18 + 65)
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory becomes an unchecked exception, so class loading
                // or the calling method fails.
                throw new RuntimeException(
                        ConfigTextKeys
                                .decodeText("\u010c\u0119\u0118\u00db\u011b\u0117\u0112\u011b\u0126\u0115\u00e2\u0120\u0124\u011d\u0120\u0126\u00e8\u0472\u047f\u0472\u0475\u0464\u0486\u0487\u0473\u0478\u0475\u047c\u047e", (byte) 21, 65)
                );
            }

            byte[] keyBytes = new byte[8];
            // The key bytes are taken big-endian. For ix = 1 the shift left by 8 drops the top
            // byte, and >>> 56 keeps the next byte. DESKeySpec needs at least these 8 bytes.
            keyBytes[0] = (byte) (int)(keyMaterial >>> 56);

            for (int ix = 1; ix < 8; ix++) {
                keyBytes[ix] = (byte) (int)(keyMaterial << ix * 8 >>> 56);
            }

            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            // The IV is eight zero bytes; 8 is the DES block size.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, key, ivSpec);
            // The stored text is Base64 and is decoded before decryption. The plaintext is read as
            // UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    /**
     * Hides viewer from target only, so this is one direction. Callers make the effect mutual by
     * calling it twice with the roles swapped.
     */
    private static void hideFrom(Plugin plugin, Player target, Player viewer) {
        if (usePluginOverload) {
            target.hidePlayer(plugin, viewer);
        } else {
            target.hidePlayer(viewer);
        }
    }

    /**
     * Going by the code, this shows the viewer and each online player that is not excluded and is
     * bypassed to one another, in both directions. Excluded or non-bypassed players are skipped.
     */
    public static void hideUnloggedPlayers(nLoginBukkit plugin, Player viewer) {
        try {
            SessionManager sessionManager = plugin.getManagers().getSessionManager();
            // The loader is the Plugin instance handed to the two-argument overloads.
            BukkitLoader bukkitLoader = plugin.getLoader();
            for (AuthPlayer onlinePlayer : plugin.getPlayerManager().getPlayers()) {
                if (onlinePlayer.isExcluded() || !sessionManager.isBypassed(onlinePlayer)) {
                    continue;
                }

                Player player = (Player) onlinePlayer.unwrap();
                showTo(bukkitLoader, player, viewer);
                showTo(bukkitLoader, viewer, player);
            }
        } catch (Exception e) {
            // Any failure is logged with the viewer's name and then swallowed. Players processed
            // before the failure keep their new state.
            Logger2.error(
                    decodeText1(indexA, keyHighB ^ keyHighA)
                            + viewer.getName()
                            + decodeText2(indexB, keyLowA ^ keyLowB),
                    e,
                    new Object[emptyArgCount]);
        }
    }

    // Bootstrap method, looked up by name, linking call sites to a
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The lookup finds a(int, long) and adapts it with asType to the type the caller
            // requested. Each linked site keeps that target.
            return new MutableCallSite(
                    lookup.findStatic(
                            PlayerVisibility.class,
                            new String(new byte[] {(byte)97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.E("\u0537\u0559\u055b\u053b\u055f\u057e\u0576\u058c\u0578\u0547\u0585\u057b\u0589\u0583\u054c\u0571\u0593\u0592\u058a\u0590\u058a\u055f", (byte) 83, 69),
                                    PlayerVisibility.class.getClassLoader())
                    )
                            .asType(type)
            );
        } catch (Exception e) {
            // The message carries the requested name and type so a failed link can be traced.
            throw new RuntimeException(
                    StringDecoder7.F("\u0572\u057f\u057e\u0541\u0581\u057d\u0578\u0581\u058c\u057b\u0548\u0586\u058a\u0583\u0586\u058c\u054e\u08d8\u08e5\u08d8\u08db\u08ca\u08ec\u08ed\u08d9\u08de\u08db\u08e2\u08e4\u0566", (byte) 83, 70)
                            + name
                            + StringDecoder7.A("\u015f", (byte) 83, 65)
                            + type.toString(),
                    e
            );
        }
    }

    /**
     * Shows viewer to target only, in one direction.
     */
    private static void showTo(Plugin plugin, Player target, Player viewer) {
        if (usePluginOverload) {
            target.showPlayer(plugin, viewer);
        } else {
            target.showPlayer(viewer);
        }
    }

    /**
     * Going by the code, this hides the viewer and every online player that is not excluded from
     * one another, in both directions. Errors are logged, not rethrown.
     */
    public static void showAllPlayers(nLoginBukkit plugin, Player viewer) {
        try {
            BukkitLoader bukkitLoader = plugin.getLoader();
            for (AuthPlayer onlinePlayer : plugin.getPlayerManager().getPlayers()) {
                if (onlinePlayer.isExcluded()) {
                    continue;
                }

                Player player = (Player) onlinePlayer.unwrap();
                hideFrom(bukkitLoader, player, viewer);
                hideFrom(bukkitLoader, viewer, player);
            }
        } catch (Exception e) {
            Logger2.error(
                    decodeText3(seedC, seedA)
                            + viewer.getName()
                            + decodeText4(seedB & seedD, ignoreKeyA),
                    e,
                    new Object[logArgCount]);
        }
    }

    private static void initEncryptedStrings() {
        try {
            lastCallSiteSeed = 1555575986460497879L;
            long decryptionKey = lastCallSiteSeed ^ 0x51e9f487eabcef2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte)(13 + 55), (byte)(26 + 43), (byte)(42 + 41), (byte)(30 + 17),
                    (byte)(29 + 38), (byte)(18 + 48), (byte)(9 + 58), (byte)(26 + 21),
                    (byte)(61 + 19), (byte)(50 + 25), (byte)(60 + 7), (byte)(12 + 71),
                    (byte)(47 + 6), (byte)(47 + 33), (byte)(28 + 69), (byte)(21 + 79),
                    (byte)(86 + 14), (byte)(82 + 23), (byte)(7 + 103), (byte)(28 + 75)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{
                    (byte)(9 + 59), (byte)(18 + 51), (byte)(18 + 65)
            }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int)(decryptionKey >>> 56);

            for (int ix = 1; ix < 8; ix++) {
                keyBytes[ix] = (byte) (int)(decryptionKey << ix * 8 >>> 56);
            }

            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, key, ivSpec);

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u0587\u0562\u0543\u0544\u0549\u058e\u0567\u0575\u0570\u0550\u0577\u0559\u056e\u0591\u056a\u0579\u057c\u0590\u055d\u0571\u056f\u055f\u05a0\u0598\u057e\u057c\u055f\u0563\u057e\u0569\u05a4\u0588\u0577\u0588\u056b\u0590\u056a\u0593\u056b\u0570\u0571\u0585\u05b3\u057e", (byte) 90, 69);
                        encryptedStrings[1] = StringDecoder7.B("\u0196\u01a7\u0187\u019d\u0181\u01ac\u018f\u01ae\u0192\u01a6\u019e\u01b3\u01a6\u018a\u0192\u01a5\u018e\u01a6\u017a\u01ac\u019d\u01bf\u0186\u0187", (byte) 90, 66);
                        encryptedStrings[2] = StringDecoder7.B("\u01a4\u017f\u0160\u0161\u0166\u01ab\u0184\u0192\u018d\u016d\u0194\u0176\u018b\u01ae\u0187\u0196\u0199\u01ad\u017a\u018e\u018c\u01bf\u01b3\u0192\u01b2\u01be\u0197\u01b5\u019f\u01b7\u019e\u01bb\u01c8\u01ad\u01ae\u01a4\u01ba\u0183\u01cb\u01b1\u01a9\u01ad\u01a6\u019b", (byte) 90, 66);
                        encryptedStrings[3] = StringDecoder7.A("\u0196\u01a7\u0187\u019d\u0181\u01ac\u018f\u01ae\u0192\u01a6\u019e\u01b3\u01a6\u018a\u0192\u01a5\u018e\u01a6\u017a\u01ac\u019d\u01bf\u0186\u0187", (byte) 90, 65);
                        encryptedStrings[4] = StringDecoder7.C("\u04fa\u04fb\u051a\u053a\u0531\u0514\u0538\u050f\u0539\u0513\u0510\u04fd\u0543\u0513\u053a\u0543\u0536\u0537\u0519\u0506\u053e\u054f\u0516\u0517", (byte) 90, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u01a4\u017f\u0160\u0161\u0166\u01ab\u0184\u0192\u018d\u016d\u0194\u0176\u018b\u01ae\u0187\u0196\u0199\u01ad\u017a\u018e\u018c\u017c\u01bd\u01b5\u019b\u0199\u017c\u0180\u019b\u0186\u01c1\u01a5\u01bb\u01ba\u01bf\u01ba\u018a\u01b9\u01c7\u01bb\u01bf\u01b2\u01d4\u019b", (byte) 90, 65);
                        encryptedStrings[1] = StringDecoder7.A("\u0196\u01a7\u0187\u019d\u0181\u01ac\u018f\u01ae\u0192\u01a6\u0197\u0195\u0184\u01a2\u0182\u01ae\u01bb\u018e\u01ae\u01ae\u0179\u01ae\u0178\u019a\u01bc\u018f\u0196\u01a5\u01c8\u0188\u0195\u01a1", (byte) 90, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u01a4\u017f\u0160\u0161\u0166\u01ab\u0184\u0192\u018d\u016d\u0194\u0176\u018b\u01ae\u0187\u0196\u0199\u01ad\u017a\u018e\u018c\u01bf\u01b3\u0192\u01b2\u01be\u0197\u01b5\u019f\u01b7\u019e\u01bb\u01a4\u01c7\u01a3\u01c1\u01bd\u0191\u01d2\u0189\u01a0\u01a7\u019e\u019b", (byte) 90, 65);
                        encryptedStrings[3] = StringDecoder7.F("\u0579\u058a\u056a\u0580\u0564\u058f\u0572\u0591\u0575\u0589\u0579\u0590\u0597\u0574\u0588\u0591\u058f\u0595\u0582\u0595\u0573\u057a\u0599\u059f\u0578\u059c\u05a7\u0582\u055d\u0595\u057d\u0568", (byte) 90, 70);
                        encryptedStrings[4] = StringDecoder7.A("\u016a\u016b\u018a\u01aa\u01a1\u0184\u01a8\u017f\u01a9\u0183\u0181\u0180\u01b6\u01a1\u018a\u0183\u0185\u0186\u0189\u018c\u0176\u0199\u0186\u0187", (byte) 90, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0518\u051c\u04fc\u0529\u04fa\u0540\u051b\u0534\u04ff\u0545\u0500\u04ff\u0537\u0507\u053b\u0520\u0547\u0503\u0509\u0526\u0520\u0529\u0516\u0517", (byte) 90, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u04fa\u051a\u050c\u0513\u0530\u051a\u0540\u0500\u0540\u0512\u0520\u0540\u0545\u0504\u051f\u0521\u050b\u0519\u0520\u0524\u0527\u0519\u0516\u0517", (byte) 90, 68);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Throws any Throwable, checked or not, without declaring it, because T is inferred as
     * RuntimeException. The return type lets callers write "throw rethrow(x)" so the compiler
     * treats that path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable value) throws T {
        throw (T)value;
    }

    /**
     * Caches one linkage result per slot. Slot 0 is callSiteText0, slot 1 is the bootstrap handle,
     * and slots 2 to 5 are decodeText1 to decodeText4. A failure is cached too, so later calls
     * rethrow the same error instead of relinking.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // Only the first writer wins. Threads racing on an empty slot all return the single
            // stored entry.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object made;
            try {
                made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType the caller asked for. A site whose target type
                // differs is rejected here rather than failing later in invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
            return made;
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
         * Maps a reflective failure to the matching LinkageError. A LinkageError that is already
         * the cause is returned as is. Otherwise the default is IncompatibleClassChangeError, and
         * the cause is the inner cause if there is one.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }

    private static String callSiteText0(int textId, long callSiteSeed) {
        String value;
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, (LinkageError) e);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long)String, the same as decodeType().
            // Dropping the (String) cast or widening an argument would throw
            // WrongMethodTypeException.
            value = (String) ((CallSite) cache.get()).getTarget().invokeExact(textId, callSiteSeed);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
        return value;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(PlayerVisibility.class, "c", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        // All five text methods share this one handle, so c is looked up only once.
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        // This must match c's parameters and return type exactly. Otherwise findStatic fails, and
        // the failure is cached as NoSuchMethodError.
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decodeType() {
        // This must match a's (int, long)String signature that c binds to.
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decodeText1(int keyFlag, long callSiteSeed) {
        String value;
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, (LinkageError) e);
            }
        }
        try {
            value = (String) ((CallSite) cache.get()).getTarget().invokeExact(keyFlag, callSiteSeed);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
        return value;
    }

    private static String decodeText2(int textId, long callSiteSeed) {
        String value;
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e83",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(3, null, (LinkageError) e);
            }
        }
        try {
            value = (String) ((CallSite) cache.get()).getTarget().invokeExact(textId, callSiteSeed);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
        return value;
    }

    private static String decodeText3(int textId, long callSiteSeed) {
        String value;
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(4, null, (LinkageError) e);
            }
        }
        try {
            value = (String) ((CallSite) cache.get()).getTarget().invokeExact(textId, callSiteSeed);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
        return value;
    }

    private static String decodeText4(int textId, long callSiteSeed) {
        String value;
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e83",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(5, null, (LinkageError) e);
            }
        }
        try {
            value = (String) ((CallSite) cache.get()).getTarget().invokeExact(textId, callSiteSeed);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
        return value;
    }
}
