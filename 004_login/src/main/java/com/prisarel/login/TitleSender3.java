/*
 * Shows and clears on-screen titles for a player through Player.sendTitle and Player.resetTitle.
 * Four strings are held encrypted. The static initializer computes slot numbers and keys and fills
 * encrypted through StringDecoder7, and a decrypts each entry into decoded on first use. Callers
 * never reach a directly: each of the four *Site methods links a MutableCallSite through bootstrap
 * c once, caches it in a Linkage cell, and invokes it with an index and key. The constructor uses
 * strings 0 and 1 as method names it must find on Player, and sendTitle uses strings 2 and 3 as
 * fallbacks for an empty title or subtitle.
 */
package com.prisarel.login;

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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class TitleSender3 implements TitleSender2 {
    /**
     * The int fields are indexes into encrypted and decoded or slots in a parameter-type array.
     * The long fields are keys handed to a. The static block sets them all.
     */
    private static int firstSlot;
    private static long secondNameKeyMask;
    private static long firstNameKey;
    private static long subtitleFallbackKeyMask;
    private static int thirdSlot;
    private static long titleFallbackKey;
    private static int emptyParameterCount;
    private static long keySeed;
    private static int decodedCount;
    private static int subtitleFallbackIndex;
    private static int secondNameIndex;
    private static int fifthSlot;
    private static int firstNameIndex = 0 >>> 56 | 0 << -56;
    private static long secondNameKeyPart;
    private static int secondSlot;
    private static long subtitleFallbackKeyPart;
    private static int parameterCount;
    private static String[] decoded;
    private static String[] encrypted;
    private static int encryptedCount;
    private static int fourthSlot;
    private static int titleFallbackIndex;

    static {
        // firstNameKey and titleFallbackKey come from the same literal. Likewise, the XOR pairs
        // for indexes 1 and 3 use the same two literals.
        firstNameKey = Long.reverse(-57091833346864850L);
        // x >>> n | x << -n rotates right by n mod 32. Here 41943040 is 5 << 23 and 55 mod 32 is
        // 23, so parameterCount is 5, while the left shift by 9 overflows to 0.
        parameterCount = 41943040 >>> 55 | 41943040 << -55;
        firstSlot = 0 >>> 232 | 0 << -232;
        // The five slots come out as 0 to 4. firstSlot rotates 0, reversing Integer.MIN_VALUE
        // gives 1, reversing 1 << 30 gives 2, 768 rotated right by 8 gives 3, and 1 << 26 rotated
        // right by 24 gives 4.
        secondSlot = Integer.reverse(Integer.MIN_VALUE);
        thirdSlot = Integer.reverse(1073741824);
        fourthSlot = 768 >>> 72 | 768 << -72;
        fifthSlot = 67108864 >>> 88 | 67108864 << -88;
        // Reversing Integer.MIN_VALUE gives 1, so the second name is string 1.
        secondNameIndex = Integer.reverse(Integer.MIN_VALUE);
        secondNameKeyPart = Long.reverse(-5389353792153532114L);
        secondNameKeyMask = Long.reverse(5332261958806667264L);
        // Rotating 0 stays 0, and & ~0 keeps every bit, so the second lookup asks for a method
        // with no parameters.
        emptyParameterCount = (0 >>> 82 | 0 << ~82 + 1) & ~0;
        // Integer.MIN_VALUE rotated right by 30 (94 mod 32) is 2, and 12582912 (3 << 22) rotated
        // right by 22 is 3. The fallbacks therefore use indexes 2 and 3.
        titleFallbackIndex = Integer.MIN_VALUE >>> 94 | Integer.MIN_VALUE << ~94 + 1;
        titleFallbackKey = Long.reverse(-57091833346864850L);
        subtitleFallbackIndex = 12582912 >>> 246 | 12582912 << ~246 + 1;
        subtitleFallbackKeyPart = Long.reverse(-5389353792153532114L);
        subtitleFallbackKeyMask = Long.reverse(5332261958806667264L);
        // 1 << 22 rotated right by 20 is 4, and reversing 1 << 29 also gives 4, so both arrays
        // cover indexes 0 to 3.
        decodedCount = 4194304 >>> 116 | 4194304 << ~116 + 1;
        encryptedCount = Integer.reverse(536870912);
        decoded = new String[decodedCount];
        encrypted = new String[encryptedCount];
        // Must follow the array allocations, since it writes into encrypted. A failure here fails
        // class initialization, after which the class cannot be used.
        loadEncryptedStrings();
    }

    // Decrypts the stored string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with two fixed constants to give the 64-bit value whose bytes
        // form the cipher key.
        long derivedKey = key ^ 0x52L ^ 0x4f593ebbc49d39d5L;
        // Once an index is filled, later calls return the cached string without touching the
        // cipher.
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (59 + 9), (byte) (56 + 13), (byte) (48 + 35),
                        (byte) (27 + 20), (byte) (48 + 19), (byte) (59 + 7), (byte) (14 + 53), 47, (byte) (26 + 54),
                        (byte) (54 + 21), (byte) (12 + 55), (byte) (47 + 36), (byte) (30 + 23), (byte) (46 + 34),
                        (byte) (57 + 40), (byte) (18 + 82), 100, (byte) (85 + 20), (byte) (24 + 86), (byte) (26 + 77)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (9 + 59), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08e5\u08d8\u08df\u08d0\u08c9\u08ca\u08dc\u08e2\u08b8\u08ea\u08e9\u08ef",
                        (byte) 114, 67));
            }
            // Splits derivedKey into 8 big-endian bytes. Byte i is shifted left 8*i and then down
            // 56, so 0x0102030405060708 yields 1, 2, ..., 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and DESKeySpec takes the 8 bytes just built.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text. Its bytes are decrypted and the result is read as
            // UTF-8.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    /**
     * Construction fails with NoSuchMethodException unless Player has a public method named by
     * string 0 taking String, String, int, int, int and one named by string 1 taking nothing. The
     * Method objects found are discarded; only the lookup matters.
     */
    public TitleSender3() throws NoSuchMethodException {
        Class playerClass = Player.class;
        String methodName = firstNameSite(firstNameIndex, firstNameKey);
        Class[] parameterTypes = new Class[parameterCount];
        parameterTypes[firstSlot] = String.class;
        parameterTypes[secondSlot] = String.class;
        parameterTypes[thirdSlot] = int.class;
        parameterTypes[fourthSlot] = int.class;
        parameterTypes[fifthSlot] = int.class;
        playerClass.getMethod(methodName, parameterTypes);
        // new Class[0] is the empty parameter list, and the key is the XOR of the two long parts.
        Player.class.getMethod(secondNameSite(secondNameIndex, secondNameKeyPart ^ secondNameKeyMask), new Class[emptyParameterCount]);
    }

    @Override
    public void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // When both strings are empty, the title is cleared instead of sent. A null title or
        // subtitle throws NullPointerException from isEmpty on one of these checks.
        if (title.isEmpty() && subtitle.isEmpty()) {
            clearTitle(player);
        } else {
            // If only one side is empty, that side is replaced with decrypted string 2 or 3 and
            // the other side is sent unchanged.
            if (title.isEmpty()) {
                title = titleFallbackSite(titleFallbackIndex, titleFallbackKey);
            }
            if (subtitle.isEmpty()) {
                subtitle = subtitleFallbackSite(subtitleFallbackIndex, subtitleFallbackKeyPart ^ subtitleFallbackKeyMask);
            }
            player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
        }
    }

    // Bootstrap for the call sites below; binds them to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target's type is read from a descriptor string and adapted with asType to the
            // requested type. Linkage.site then checks that it equals (int, long) String, which
            // invokeExact relies on.
            return new MutableCallSite(lookup.findStatic(TitleSender3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0416\u0438\u043a\u041a\u043e\u045d\u0455\u046b\u0457\u0426\u0464\u045a\u0468\u0462\u042b\u0450\u0472\u0471\u0469\u046f\u0469\u043e",
                    (byte) 19, 68), TitleSender3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A failed lookup becomes a RuntimeException naming the requested site and type.
            // Linkage.site wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("\u0451\u045e\u045d\u0420\u0460\u045c\u0457\u0460\u046b\u045a\u0427\u0465\u0469\u0462\u0465\u046b\u042d\u07c8\u07bb\u07c2\u07b3\u07ac\u07ad\u07bf\u07c5\u079b\u07cd\u07cc\u07d2\u0445",
                    (byte) 19, 68) + name
                    + StringDecoder7.A("\u00df", (byte) 19, 65)
                    + type.toString(), e);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            // The seed is XORed with the same constant that a applies, and the key bytes are then
            // built in the same big-endian way.
            keySeed = 8400079230093012141L;
            long derivedKey = keySeed ^ 0x4f593ebbc49d39d5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (62 + 6), (byte) (31 + 38),
                    (byte) (76 + 7), (byte) (26 + 21), (byte) (29 + 38), (byte) (42 + 24), (byte) (14 + 53),
                    (byte) (7 + 40), (byte) (13 + 67), (byte) (29 + 46), (byte) (42 + 25), (byte) (11 + 72), 53,
                    (byte) (63 + 17), (byte) (10 + 87), (byte) (3 + 97), (byte) (36 + 64), (byte) (28 + 77),
                    (byte) (43 + 67), (byte) (32 + 71)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (41 + 27),
                    (byte) (53 + 16), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // rounds is 1, so only case 0 runs, and it fills all four entries of encrypted.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.E("\u052a\u0533\u0515\u0554\u0527\u0526\u0536\u0520\u051b\u0532\u0515\u0538\u053b\u051d\u0526\u0557\u0534\u052a\u0529\u053b\u055f\u055c\u0533\u0534",
                                (byte) 36, 69);
                        encrypted[1] = StringDecoder7.D("\u0473\u0483\u0452\u046e\u049c\u0499\u048b\u046e\u047c\u0470\u0471\u0495\u0491\u0463\u0480\u0466\u0485\u0486\u04aa\u04a9\u049e\u0477\u0474\u0475",
                                (byte) 36, 68);
                        encrypted[2] = StringDecoder7.F("\u0525\u0551\u0544\u054c\u0537\u0539\u0551\u0550\u0533\u0522\u051e\u0528",
                                (byte) 36, 70);
                        encrypted[3] = StringDecoder7.E("\u0525\u0551\u0544\u054c\u0537\u0539\u0551\u0550\u0533\u0522\u051e\u0528",
                                (byte) 36, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("\u046b\u0474\u0456\u0495\u0468\u0467\u0477\u0461\u045c\u0473\u045a\u0486\u0477\u04a0\u0494\u0471\u0466\u049a\u0498\u0485\u049b\u049d\u0474\u0475",
                                (byte) 36, 68);
                        encrypted[1] = StringDecoder7.B("\u0119\u0129\u00f8\u0114\u0142\u013f\u0131\u0114\u0122\u0116\u0119\u0122\u0108\u0103\u012d\u011c\u012c\u014a\u0133\u0153\u0110\u0143\u011a\u011b",
                                (byte) 36, 66);
                        encrypted[2] = StringDecoder7.B("\u0140\u0134\u0110\u0112\u012e\u013d\u013d\u011a\u0128\u0144\u0122\u010f",
                                (byte) 36, 66);
                        encrypted[3] = StringDecoder7.E("\u0541\u0516\u0531\u054c\u053d\u053f\u053a\u0561\u055c\u0543\u052b\u0528",
                                (byte) 36, 69);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("\u00f6\u013e\u011a\u010c\u011a\u0143\u0145\u0126\u013e\u013f\u0132\u0116\u011e\u011e\u014c\u010a\u0129\u0132\u010a\u0146\u012b\u014e\u0147\u014f\u0116\u0149\u0142\u0131\u0137\u011b\u012e\u013f",
                                (byte) 36, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("\u0514\u0511\u054d\u0527\u0519\u0546\u052d\u0551\u053d\u0538\u054f\u0564\u0544\u055a\u0526\u051a\u0529\u0544\u0554\u0540\u0536\u0536\u0533\u0534",
                                (byte) 36, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets a checked exception leave the static initializer without a throws
            // clause.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void clearTitle(Player player) {
        // Called directly and also by sendTitle when both title and subtitle are empty.
        player.resetTitle();
    }

    /**
     * The cast to T erases to Throwable, so the compiler accepts rethrowing a checked exception.
     * The return type only lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String firstNameSite(int index, long key) {
        // Cell 0 holds this site's linkage. The first caller binds it through c and later callers
        // reuse it. A LinkageError is stored instead, so every later call rethrows it rather than
        // retrying.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name string appears only in c's error message. The site type (int, long)
                // String must match the invokeExact call below.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static types int, long and the String cast, or it throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows checked exceptions from a, such as BadPaddingException,
            // unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, which all four sites share. A failed lookup is cached as
        // a LinkageError, and get throws it on each call.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(TitleSender3.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A ReflectiveOperationException is converted to its matching LinkageError so it
                // fits the cell and is caught by the site methods.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of c: a lookup, a name and the requested type in, and the call
        // site out as Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // The index and key arguments of a, returning the decrypted string.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String secondNameSite(int index, long key) {
        // Cell 2 follows the same linking pattern as firstNameSite.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String titleFallbackSite(int index, long key) {
        // Cell 3 reuses firstNameSite's name string but links and caches its own call site.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

    private static String subtitleFallbackSite(int index, long key) {
        // Cell 4 reuses secondNameSite's name string with its own cached call site.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    // Lazily linked call sites and handles, one cell each.
    private static final class Linkage {
        /**
         * Cells 0, 2, 3 and 4 hold call sites and cell 1 holds the bootstrap handle, so the length
         * must cover index 4.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first stored Linkage win. Racing threads read back that
            // winner, so all callers share one site or one error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every call, so a failed link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target type equals arguments[2],
                // the requested type.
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
                // Requires a bootstrap whose first parameter is a Lookup and that takes at least
                // two parameters. Its result goes through identity for the class in arguments[2],
                // which converts it to that type.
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
            // A LinkageError cause is returned as is. Otherwise the exception maps to
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and any other kind
            // becomes IncompatibleClassChangeError.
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
            // The new error's cause is the original cause, or the exception itself when it has
            // none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Uses the same unchecked cast as sneakyThrow, for rethrowing what invokeExact throws,
            // since invokeExact is declared to throw Throwable.
            throw (T) thrown;
        }
    }
}
