package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Sends titles through the Bukkit Player title methods. Default texts and the method names it
 * checks for are stored encrypted and decrypted on first use through cached call sites.
 */
public class PlayerTitleNotifier implements PlayerNotifier {

    private static int parameterCount;
    private static long defaultSubtitleKey;
    private static int secondIntIndex;
    private static long firstMethodNameKey;
    private static int defaultSubtitleIndex;
    private static String[] decryptedStrings;
    private static int fourthIntIndex;
    private static int decryptedStringsSize;
    private static long secondMethodNameKey;
    private static int defaultTitleIndex;
    private static long KEY_COMP1;
    private static int encryptedStringsSize;
    private static int thirdIntIndex;
    private static String[] encryptedStrings;
    private static int secondMethodNameIndex;
    private static int secondStringIndex;
    private static int firstStringIndex;
    private static int noParameterCount;
    private static long secondMethodNameKeyMask;
    private static long defaultTitleKey;
    private static int firstMethodNameMask;
    private static int firstMethodNameIndex = Integer.reverse(0);
    private static int defaultTitleMask;

    // indexes and keys into the encrypted string table, written as bit arithmetic
    static {
        firstMethodNameMask = -1 >>> 136 | -1 << -136;
        firstMethodNameKey = Long.reverse(7768170583381107136L);
        parameterCount = Integer.reverse(-1610612736);
        firstStringIndex = (0 >>> 10 | 0 << ~10 + 1) & ~0;
        secondStringIndex = 2097152 >>> 85 | 2097152 << -85;
        secondIntIndex = Integer.reverse(1073741824);
        thirdIntIndex = Integer.reverse(-1073741824);
        fourthIntIndex = Integer.reverse(536870912);
        secondMethodNameIndex = (8388608 >>> 215 | 8388608 << ~215 + 1) & ~0;
        secondMethodNameKey = Long.reverse(-8949191233418174016L);
        secondMethodNameKeyMask = Long.reverse(-1729382256910270464L);
        noParameterCount = 0 >>> 203 | 0 << ~203 + 1;
        defaultTitleIndex = 16777216 >>> 119 | 16777216 << -119;
        defaultTitleMask = Integer.reverse(-1);
        defaultTitleKey = Long.reverse(7768170583381107136L);
        defaultSubtitleIndex = 98304 >>> 47 | 98304 << ~47 + 1;
        defaultSubtitleKey = Long.reverse(7768170583381107136L);
        decryptedStringsSize = Integer.reverse(536870912);
        encryptedStringsSize = 8388608 >>> 245 | 8388608 << -245;
        // Both arrays must exist before loadEncryptedStrings runs, since it writes into
        // encryptedStrings. Every index it writes must be below encryptedStringsSize, and every id
        // passed to a must fit both arrays.
        decryptedStrings = new String[decryptedStringsSize];
        encryptedStrings = new String[encryptedStringsSize];
        loadEncryptedStrings();
    }

    /**
     * Bootstrap for the call sites. It finds a static method of this class by a name and
     * descriptor built at run time, then adapts it to the requested type. The name argument
     * appears only in the failure message. Any lookup or adaptation failure becomes a
     * RuntimeException that carries the name and type.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerTitleNotifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u053e\u0560\u0562\u0542\u0566\u0585\u057d\u0593\u057f\u054e\u058c\u0582\u0590\u058a\u0553\u0578\u059a\u0599\u0591\u0597\u0591\u0566",
                    (byte) 90, 70), PlayerTitleNotifier.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0196\u01a3\u01a2\u0165\u01a5\u01a1\u019c\u01a5\u01b0\u019f\u016c\u01aa\u01ae\u01a7\u01aa\u01b0\u0172\u0509\u04f6\u04f7\u050f\u0510\u04fc\u0508\u04df\u0514\u0502\u04ee\u0500\u0508\u0516\u050c\u018d",
                    (byte) 90, 66) + name + StringDecoder7.E("\u0550", (byte) 90, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Clears whatever title the player is currently shown.
     */
    @Override
    public void notifyPlayer(Player player) {
        player.resetTitle();
    }

    @Override
    public void showTitle(Player player, String title, String subtitle, int fadeIn, int duration, int fadeOut) {
        // A null title or subtitle throws NullPointerException here. When both are empty there is
        // nothing to show, so the current title is cleared instead.
        if (title.isEmpty() && subtitle.isEmpty()) {
            notifyPlayer(player);
            return;
        }

        // A single empty part is replaced by stored default text from the encrypted table. The
        // other part is sent as given.
        if (title.isEmpty()) {
            title = callSite2(defaultTitleIndex & defaultTitleMask, defaultTitleKey);
        }
        if (subtitle.isEmpty()) {
            subtitle = callSite3(defaultSubtitleIndex, defaultSubtitleKey);
        }

        player.sendTitle(title, subtitle, fadeIn, duration, fadeOut);
    }

    // fails with NoSuchMethodException when the server's Player lacks the required methods
    public PlayerTitleNotifier() throws NoSuchMethodException {
        Class<Player> playerClass = Player.class;
        String methodName = callSite0(firstMethodNameIndex & firstMethodNameMask, firstMethodNameKey);
        // The five index fields must be distinct and below parameterCount. An index out of range
        // throws ArrayIndexOutOfBoundsException here, and a duplicate would leave a slot null.
        Class<?>[] parameterTypes = new Class<?>[parameterCount];
        parameterTypes[firstStringIndex] = String.class;
        parameterTypes[secondStringIndex] = String.class;
        parameterTypes[secondIntIndex] = int.class;
        parameterTypes[thirdIntIndex] = int.class;
        parameterTypes[fourthIntIndex] = int.class;
        // Both lookups run at construction. A server whose Player lacks either method therefore
        // fails when the sender is created, not on the first title.
        Objects.requireNonNull(playerClass.getMethod(methodName, parameterTypes));
        Objects.requireNonNull(Player.class.getMethod(
                callSite1(secondMethodNameIndex, secondMethodNameKey ^ secondMethodNameKeyMask),
                new Class<?>[noParameterCount]));
    }

    /**
     * Fills encryptedStrings with Base64 text that a decrypts on demand. Any failure, checked or
     * not, is rethrown unchanged. Thrown from the static initializer, it stops the class from
     * loading.
     */
    private static void loadEncryptedStrings() {
        try {
            KEY_COMP1 = 254322052799427521L;
            long KEY = KEY_COMP1 ^ 0x74d541bb6f32636L;
            Cipher C = Cipher.getInstance(new String(new byte[]{(byte) (50 + 18), (byte) (26 + 43), 83, (byte) (3 + 44), (byte) (49 + 18), (byte) (22 + 44), (byte) (23 + 44), (byte) (45 + 2), (byte) (10 + 70), (byte) (47 + 28), (byte) (44 + 23), (byte) (60 + 23), (byte) (15 + 38), (byte) (70 + 10), (byte) (56 + 41), 100, (byte) (21 + 79), (byte) (4 + 101), (byte) (50 + 60), (byte) (59 + 44)}, StandardCharsets.UTF_8));
            SecretKeyFactory F = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (3 + 66), 83}, StandardCharsets.UTF_8));
            byte[] keySpec = new byte[8];
            // The 64-bit key is split into eight bytes, most significant first. For example,
            // 0x0102030405060708L gives {1, 2, 3, 4, 5, 6, 7, 8}. DESKeySpec reads exactly these
            // eight.
            keySpec[0] = (byte) (KEY >>> 56);
            for (int i = 1; i < 8; ++i) keySpec[i] = (byte) (KEY << i * 8 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE.
            C.init(2, F.generateSecret(new DESKeySpec(keySpec)), new IvParameterSpec(new byte[8]));
            final int size = 1;

            for (int k = 0; k < size; k++) {
                switch (k) {
                    case 0x0 -> {
                        encryptedStrings[0] = StringDecoder7.D("\u04ef\u0500\u050c\u0535\u050d\u04f7\u0525\u051d\u04fc\u0513\u04fa\u0541\u0517\u050b\u053e\u04fb\u050f\u0516\u0523\u0514\u0534\u0523\u0510\u0511", (byte) 88, 68);
                        encryptedStrings[1] = StringDecoder7.D("\u0503\u0529\u052b\u0511\u04f0\u04f8\u050e\u0535\u053f\u0532\u0539\u04fd\u051d\u0515\u052d\u0511\u0539\u0525\u0513\u0528\u0507\u0513\u0510\u0511", (byte) 88, 68);
                        encryptedStrings[2] = StringDecoder7.E("\u057a\u0549\u055b\u0563\u0562\u0580\u056a\u058e\u0580\u0562\u0577\u055c", (byte) 88, 69);
                        encryptedStrings[3] = StringDecoder7.C("\u0523\u04f2\u0504\u050c\u050b\u0529\u0513\u0537\u0529\u050b\u0520\u0505", (byte) 88, 67);
                    }

                    case 0x1 -> {
                        encryptedStrings[0] = StringDecoder7.E("\u0546\u0557\u0563\u058c\u0564\u054e\u057c\u0574\u0553\u056a\u054e\u0560\u058d\u0588\u057b\u057b\u0553\u0597\u056c\u058f\u057f\u056a\u0567\u0568", (byte) 88, 69);
                        encryptedStrings[1] = StringDecoder7.C("\u0503\u0529\u052b\u0511\u04f0\u04f8\u050e\u0535\u053f\u0532\u0539\u052f\u051c\u0519\u0541\u0513\u051f\u0541\u0539\u0515\u0515\u0549\u0510\u0511", (byte) 88, 67);
                        encryptedStrings[2] = StringDecoder7.B("\u0188\u0188\u015c\u0166\u01a6\u019b\u0184\u01a7\u016e\u019f\u0171\u0177", (byte) 88, 66);
                        encryptedStrings[3] = StringDecoder7.A("\u0198\u0175\u017a\u0161\u019f\u017a\u017a\u016c\u01a0\u017d\u0169\u0177", (byte) 88, 65);
                    }

                    case 0x2 ->
                            encryptedStrings[0] = StringDecoder7.E("\u0544\u0559\u054e\u0571\u0562\u0561\u0583\u057c\u056b\u054f\u056b\u0586\u0590\u0597\u0554\u0598\u0572\u0558\u056d\u058a\u055b\u0590\u0567\u0568", (byte) 88, 69);
                    case 0x4 ->
                            encryptedStrings[0] = StringDecoder7.B("\u0187\u0176\u0189\u017c\u0182\u01a8\u0182\u0165\u0190\u01ad\u01a5\u016e\u016c\u0196\u01b2\u018c\u0184\u01a8\u0172\u0172\u0187\u0187\u01b1\u0188\u019e\u01b7\u01a3\u017c\u018d\u017d\u01b8\u01c8", (byte) 88, 66);
                    default -> {
                    }
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Returns entry id of the table, decrypting and caching it on the first request. The key comes
     * from i, but only the first call for an id uses it. Later calls get the cached text whatever
     * i they pass.
     */
    private static String a(int id, long i) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long KEY_COMP1_2 = (i ^ (long) 0x17),
                KEY = KEY_COMP1_2 ^ 0x74d541bb6f32636L;
        if (decryptedStrings[id] == null) {
            Cipher C2;
            SecretKeyFactory F2;
            try {
                C2 = Cipher.getInstance(new String(new byte[]{68, (byte) (20 + 49), (byte) (9 + 74), (byte) (41 + 6), (byte) (14 + 53), (byte) (16 + 50), (byte) (45 + 22), (byte) (31 + 16), (byte) (35 + 45), (byte) (58 + 17), (byte) (23 + 44), 83, (byte) (20 + 33), (byte) (38 + 42), (byte) (89 + 8), (byte) (42 + 58), (byte) (50 + 50), (byte) (62 + 43), (byte) (17 + 93), (byte) (27 + 76)}, StandardCharsets.UTF_8));
                F2 = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (61 + 7), 69, (byte) (13 + 70)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Only the cipher and key-factory lookups are wrapped here. Key, padding and
                // block-size failures leave a as its declared checked exceptions.
                throw new RuntimeException(StringDecoder7.D("\u04d2\u04df\u04de\u04a1\u04e1\u04dd\u04d8\u04e1\u04ec\u04db\u04a8\u04e6\u04ea\u04e3\u04e6\u04ec\u04ae\u0845\u0832\u0833\u084b\u084c\u0838\u0844\u081b\u0850\u083e\u082a\u083c\u0844\u0852\u0848", (byte) 0x3E, 68));
            }

            byte[] keySpec = new byte[8];
            // Uses the same most-significant-first split as loadEncryptedStrings.
            keySpec[0] = (byte) (KEY >>> 56);
            for (int keySpec_i = 1; keySpec_i < 8; ++keySpec_i)
                keySpec[keySpec_i] = (byte) (KEY << keySpec_i * 8 >>> 56);

            C2.init(Cipher.DECRYPT_MODE, F2.generateSecret(new DESKeySpec(keySpec)), new IvParameterSpec(new byte[8]));

            // The Base64 text is decoded, decrypted, then read as UTF-8. An entry that is not
            // valid Base64 throws IllegalArgumentException.
            decryptedStrings[id] = new String(C2.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    /**
     * Throws thr unchanged, checked or not: the cast to T is erased, so nothing gets wrapped. The
     * RuntimeException return type only lets callers write "throw rethrow(ex)". It never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thr) throws T {
        throw (T) thr;
    }

    /**
     * Holds one lazily filled cell per call site (0, 2, 3, 4) and cell 1 for the bootstrap handle.
     * A cell keeps either the linked value or the error that linking raised.
     */
    private static final class CallSiteLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins. A losing thread's result is dropped and it gets the stored one,
         * so every caller sees the same link or the same error.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a failed link keeps failing the same way
         * instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and checks that it returned a CallSite whose target type equals
         * args[2], the requested MethodType. Errors pass through as they are; anything else
         * becomes BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching linkage error. Access failures
         * become IllegalAccessError, missing methods NoSuchMethodError, missing fields
         * NoSuchFieldError, and anything else IncompatibleClassChangeError. A LinkageError cause
         * is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as PlayerTitleNotifier.rethrow, used by the call sites.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    /**
     * Handle to c, resolved once and kept in cell 1. A lookup failure is stored too and rethrown
     * on each later call.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(PlayerTitleNotifier.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameters = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    /**
     * Must match the invokeExact calls exactly: (int, long) returning String. Any difference
     * throws WrongMethodTypeException at call time.
     */
    private static java.lang.invoke.MethodType callSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return java.lang.invoke.MethodType.methodType(String.class, parameters);
    }

    /**
     * Links on the first call and keeps the site in cell 0. callSite1 to callSite3 do the same
     * with cells 2, 3 and 4. Exceptions from the target, checked ones included, reach the caller
     * unwrapped.
     */
    private static String callSite0(int i, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteLinkage.<RuntimeException>pass(t);
        }
    }

    private static String callSite1(int i, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteLinkage.<RuntimeException>pass(t);
        }
    }

    private static String callSite2(int i, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteLinkage.<RuntimeException>pass(t);
        }
    }

    private static String callSite3(int i, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteLinkage.<RuntimeException>pass(t);
        }
    }

}
