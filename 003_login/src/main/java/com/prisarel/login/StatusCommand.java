/*
 * Defines a command whose execute sends the sender one message made from a format string and two
 * arguments, and whose constructor passes a fourth string to the base class. All four strings come
 * from a four-slot table of encrypted text that is decrypted only when first asked for. The static
 * block works out the indices and keys, sizes both tables and fills the encrypted one. Each lookup
 * goes through a resolve method that links a MutableCallSite once per Linkage cell, using the
 * bootstrap c with a as target, then invokes it with an index and a key. The method a caches each
 * result in decrypted.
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

public class StatusCommand extends AbstractCommand {
    /**
     * Assigned only inside initStrings, where it seeds the key for the cipher that method sets up.
     */
    private static long seed;
    private static long firstArgKey;
    private static int cacheSize;
    private static int firstFlag;
    private static int secondFlag;
    private static int extraCount;
    private static int encryptedCount;
    private static long firstArgMask;
    private static long secondArgKey;
    /**
     * Integer.reverse(0) is 0, so the constructor asks for entry 0 of the string table.
     */
    private static int ctorIndex = Integer.reverse(0);
    private static String[] encrypted;
    private static int secondSlot;
    private static int sendIndex;
    private static int secondArgBits;
    private static int firstArgIndex;
    private static int argCount;
    private static long ctorMask;
    private static long sendKey;
    /**
     * Has the same literal as firstArgKey, and ctorMask matches firstArgMask, so the constructor
     * string and the first message argument are decrypted with the same key.
     */
    private static long ctorKey = Long.reverse(5817175991356675597L);
    private static int secondArgMask;
    /**
     * Lazy cache parallel to encrypted; a null slot means that index has not been decrypted yet.
     */
    private static String[] decrypted;
    private static int firstSlot;

    static {
        ctorMask = Long.reverse(-2449958197289549824L);
        firstFlag = Integer.reverse(0);
        // Java masks int shift counts to five bits, so this is 512 >>> 9 | 512 << 23, which gives
        // 1 | 0 = 1; the constructor therefore passes true here and false for firstFlag.
        secondFlag = (512 >>> 41 | 512 << -41) & ~0;
        extraCount = Integer.reverse(0);
        // Reversing Integer.MIN_VALUE (only the top bit set) gives 1, so the message format is
        // entry 1.
        sendIndex = Integer.reverse(Integer.MIN_VALUE);
        sendKey = Long.reverse(-8161997252001343987L);
        // 2^29 >>> 28 is 2 and 2^29 << 4 overflows to 0, so the argument array has two slots.
        argCount = (536870912 >>> 28 | 536870912 << -28) & ~0;
        firstSlot = Integer.reverse(0);
        // The shift counts become 140 & 31 = 12 and -140 & 31 = 20, so 2^13 >>> 12 = 2 and 2^13 <<
        // 20 overflows to 0, giving index 2 for the first argument.
        firstArgIndex = 8192 >>> 140 | 8192 << ~140 + 1;
        firstArgKey = Long.reverse(5817175991356675597L);
        firstArgMask = Long.reverse(-2449958197289549824L);
        secondSlot = Integer.reverse(Integer.MIN_VALUE);
        // Reversing 0xC0000000 gives 3, and masking with -1 keeps it, so the second argument is
        // entry 3.
        secondArgBits = Integer.reverse(-1073741824);
        secondArgMask = Integer.reverse(-1);
        secondArgKey = Long.reverse(-8161997252001343987L);
        // Reversing 2^29 gives 4, so both string tables hold four entries, matching indices 0 to 3
        // used above.
        cacheSize = Integer.reverse(536870912);
        encryptedCount = Integer.reverse(536870912);
        // Both arrays must exist before initStrings writes into encrypted and before any resolve
        // call reaches a; that is why initStrings is called last.
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        initStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            seed = -5734352216521482998L;
            // The eight key bytes below are cut from this long, most significant byte first.
            long keySeed = seed ^ 0x43174a1a9f2ac70cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (43 + 25), (byte) (37 + 32),
                    (byte) (47 + 36), 47, (byte) (11 + 56), (byte) (46 + 20), (byte) (40 + 27), (byte) (19 + 28),
                    (byte) (13 + 67), (byte) (24 + 51), 67, (byte) (62 + 21), (byte) (38 + 15), (byte) (40 + 40),
                    (byte) (89 + 8), (byte) (96 + 4), (byte) (52 + 48), (byte) (6 + 99), (byte) (102 + 8),
                    (byte) (37 + 66)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (46 + 22),
                    (byte) (38 + 31), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keySeed >>> 56);
            // Byte i is (key << 8i) >>> 56, the i-th byte from the top; for key 0x0102030405060708
            // the array becomes 01 02 03 04 05 06 07 08.
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (keySeed << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int caseCount = 1;
            // caseCount is 1, so the body runs once with caseIndex 0 and case 0 fills all four
            // slots of encrypted.
            for (int caseIndex = 0; caseIndex < caseCount; caseIndex++) {
                switch (caseIndex) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("\u041e\u041e\u0461\u045c\u0463\u0461\u041f\u043a\u0445\u041f\u043c\u042d",
                                (byte) 16, 67);
                        encrypted[1] = StringDecoder7.A("\u00e2\u0109\u00e3\u00e9\u00e5\u00eb\u00f6\u0109\u00d7\u0115\u0116\u00fd\u00ec\u011a\u00f0\u00e4\u00f6\u0105\u00e2\u0108\u0123\u0107\u00fd\u011b\u00f8\u00ec\u011d\u0120\u00f4\u00f2\u0114\u00f4\u010d\u0130\u0129\u00fb\u00f6\u0125\u010f\u010a\u012f\u0110\u013b\u0110\u0137\u0123\u00fc\u0146\u011b\u013c\u0109\u0148\u014b\u0126\u012c\u013c\u0110\u014e\u011f\u0151\u0155\u0111\u012a\u0146",
                                (byte) 16, 65);
                        encrypted[2] = StringDecoder7.B("\u00f5\u0118\u00ea\u00f0\u010d\u00fc\u00f8\u011c\u011b\u00ec\u0102\u011c\u00f9\u0115\u011f\u0112\u00df\u00fc\u0109\u00e1\u010a\u0105\u00f2\u00f3",
                                (byte) 16, 66);
                        encrypted[3] = StringDecoder7.C("\u0430\u044a\u0435\u044e\u0419\u041f\u0459\u0422\u0450\u0425\u045f\u0422\u0442\u0448\u0449\u043c\u043c\u0470\u0444\u0443\u0448\u0461\u0438\u0439",
                                (byte) 16, 67);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("\u04fb\u0503\u0506\u0541\u0545\u0512\u0508\u051a\u052d\u0500\u0506\u053c\u0511\u0524\u052d\u0523\u0511\u054f\u0537\u0540\u0526\u0548\u051f\u0520",
                                (byte) 16, 70);
                        encrypted[1] = StringDecoder7.D("\u0428\u044f\u0429\u042f\u042b\u0431\u043c\u044f\u041d\u045b\u045c\u0443\u0432\u0460\u0436\u042a\u043c\u044b\u0428\u044e\u0469\u044d\u0443\u0461\u043e\u0432\u0463\u0466\u043a\u0438\u045a\u043a\u0453\u0476\u046f\u0441\u043c\u046b\u0455\u0450\u0475\u0456\u0481\u0456\u047d\u0469\u0442\u048c\u0461\u0482\u044f\u048e\u0491\u046c\u0452\u0447\u0473\u0476\u0483\u048e\u0478\u0492\u045b\u046e",
                                (byte) 16, 68);
                        encrypted[2] = StringDecoder7.C("\u043b\u045e\u0430\u0436\u0453\u0442\u043e\u0462\u0461\u0432\u0448\u0421\u043e\u0439\u044a\u041f\u044e\u045b\u0467\u045f\u043c\u0454\u0468\u044a\u042d\u043f\u0456\u0441\u0468\u046b\u046b\u0476",
                                (byte) 16, 67);
                        encrypted[3] = StringDecoder7.F("\u0517\u0531\u051c\u0535\u0500\u0506\u0540\u0509\u0537\u050c\u0548\u0526\u052f\u053a\u0554\u0523\u052a\u051e\u054b\u052f\u0554\u0558\u051f\u0520",
                                (byte) 16, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("\u00e7\u00d3\u0110\u0112\u00d7\u00f4\u0110\u00da\u00fb\u0100\u00db\u00e0\u00f4\u010e\u0126\u0128\u0110\u012a\u012a\u0100\u010a\u00fb\u0128\u00f7\u0120\u0124\u011b\u00f2\u0135\u0114\u0131\u0112",
                                (byte) 16, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("\u044d\u0456\u045b\u0449\u041b\u0431\u0435\u0434\u0424\u0444\u041f\u042d",
                                (byte) 16, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows whatever failed, checked or not, unchanged; the static initializer then
            // fails and the class cannot be used.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The label comes from decrypted entry 0; extraCount is 0, so the last argument is an empty
     * array.
     */
    public StatusCommand(PluginContext context) {
        super(context, resolveCtorString(ctorIndex, ctorKey ^ ctorMask), null, firstFlag != 0, secondFlag != 0,
                new String[extraCount]);
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // Format string from entry 1; firstSlot is 0 and secondSlot is 1, so os holds entry 2 then
        // entry 3.
        String s = resolveSendString(sendIndex, sendKey);
        Object[] os = new Object[argCount];
        os[firstSlot] = resolveFirstArg(firstArgIndex, firstArgKey ^ firstArgMask);
        os[secondSlot] = resolveSecondArg(secondArgBits & secondArgMask, secondArgKey);
        Messages.send(sender, s, os);
    }

    // Decrypts the string at the given index once and caches it; looked up by name from c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes in the same constant that initStrings uses, plus 0x7b, before cutting the key into
        // bytes.
        long derivedKey = key ^ 0x7bL ^ 0x43174a1a9f2ac70cL;
        // Only the first request for an index pays for cipher setup and decryption; later calls
        // return the cached string.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (31 + 37), (byte) (50 + 19), (byte) (80 + 3),
                        (byte) (44 + 3), 67, (byte) (36 + 30), (byte) (17 + 50), (byte) (17 + 30), (byte) (62 + 18),
                        (byte) (51 + 24), (byte) (23 + 44), 83, (byte) (45 + 8), (byte) (58 + 22), (byte) (92 + 5),
                        (byte) (69 + 31), (byte) (69 + 31), (byte) (64 + 41), (byte) (21 + 89), (byte) (23 + 80)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (19 + 64)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0170\u017d\u017c\u013f\u017f\u017b\u0176\u017f\u018a\u0179\u0146\u0184\u0188\u0181\u0184\u018a\u014c\u04d7\u04d3\u04e1\u04e2\u04e8\u04ea\u04da\u04eb\u04e2",
                        (byte) 71, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            // Same big-endian byte split as in initStrings.
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (derivedKey << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Each entry is Base64 text that is decoded to bytes, decrypted, then read as UTF-8; a
            // bad entry throws here and nothing is cached.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    // Bootstrap that binds each call site to the decryption method a.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The handle found here is adapted by asType to the requested site type, which resolve
            // methods build as (int, long) String; name and type are otherwise used only in the
            // error message.
            return new MutableCallSite(lookup.findStatic(StatusCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04d9\u04fb\u04fd\u04dd\u0501\u0520\u0518\u052e\u051a\u04e9\u0527\u051d\u052b\u0525\u04ee\u0513\u0535\u0534\u052c\u0532\u052c\u0501",
                    (byte) 84, 67), StatusCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u018a\u0197\u0196\u0159\u0199\u0195\u0190\u0199\u01a4\u0193\u0160\u019e\u01a2\u019b\u019e\u01a4\u0166\u04f1\u04ed\u04fb\u04fc\u0502\u0504\u04f4\u0505\u04fc\u017b",
                    (byte) 84, 65) + name + StringDecoder7.B("\u0161", (byte) 84, 66)
                    + type.toString(), e);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so any Throwable leaves without a
     * throws clause; the declared return lets callers write throw in front of it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveCtorString(int index, long key) {
        // Cell 0 holds the constructor string's call site; a cached failure is thrown again by get
        // below.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives lookup, name and siteType in that order, so arguments[2]
                // inside Linkage.site is the expected MethodType.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match exactly: an int and a long in, a String
            // out, which the cast and the siteType check in site guarantee.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c, shared by all four resolve methods so c is looked up once.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(StatusCommand.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached like the others.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type each call site must have: (int index, long key) returning String, the same shape as a.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as resolveCtorString, but in cell 2; each cell links its own call site.
     */
    private static String resolveSendString(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

    private static String resolveFirstArg(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                // The name differs from the other sites, but c only uses it when building its
                // error message.
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String resolveSecondArg(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    // Caches each linked call site or handle, or the error that linking it raised.
    private static final class Linkage {
        /**
         * Cells: 0 constructor string, 1 bootstrap handle, 2 message format, 3 first argument, 4
         * second argument.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so when threads race the first result
            // wins and every thread reads that same entry back.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is thrown again on every later use instead of retrying the
                // link.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a call site whose target type differs from the requested type, so the
                // invokeExact calls cannot meet a mismatched handle.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through as they are; any other throwable from the bootstrap is
                // wrapped as BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, then passes
         * its result through identity on the class in arguments[2], which casts it to that type.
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
         * A LinkageError cause is returned as is; otherwise the error chosen matches the exception
         * kind.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default; each check below replaces it with a
            // more specific error.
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
            // The cause is the original exception's own cause when it has one, else that exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, so the original throwable reaches callers
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
