package com.prisarel.login;

import java.io.File;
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

public class SecureFileLoader extends FileBatchProcessor {

    public SecureFileLoader(PluginHost server) {
        // verbose is an int in the static fields and becomes the boolean flag here.
        super(server, SqlTableNames.value, callSite7(keyH, seedH ^ maskH), verbose != 0);
    }

    @Override
    protected void processFile(File file) {
        FileConfig fc = new FileConfig(file);
        // An account is imported only when three entries exist and the fourth holds its default
        // value. Otherwise the file is skipped silently.
        if (fc.has(callSite0(keyA, seedA ^ maskA)) && fc.has(callSite1(keyB, seedB ^ maskB)) && fc.has(callSite2(keyC, seedC ^ maskC)) && fc.hasDefaultValue(callSite3(keyD, seedD ^ maskD))) {
            String username = fc.get(callSite4(keyE, seedE ^ maskE));
            String password = fc.get(callSite5(keyF, seedF));
            // The stored password gets a fixed prefix from the string table before import. The
            // last two arguments are passed as null.
            importAccount(username, callSite6(keyG, seedG ^ maskG) + password, null, null);
        }
    }

    /**
     * Each call site passes a key-table index and a long key. a() derives the DES key from that
     * long, so these values must stay paired as they are.
     */
    private static int keyA, keyB, keyC, keyD, keyE, keyF, keyG, keyH;
    private static long seedA, seedB, seedC, seedD, seedE, seedF, seedG, seedH;
    private static long maskA, maskB, maskC, maskD, maskE, maskG, maskH;
    private static int verbose;
    static {
        keyH = 0 >>> 184 | 0 << ~184 + 1;
        seedH = Long.reverse(-8987932453920659529L);
        maskH = Long.reverse(-3746994889972252672L);
        verbose = Integer.reverse(Integer.MIN_VALUE);
        keyA = Integer.reverse(Integer.MIN_VALUE);
        seedA = Long.reverse(-8987932453920659529L);
        maskA = Long.reverse(-3746994889972252672L);
        keyB = Integer.reverse(1073741824);
        seedB = Long.reverse(-8987932453920659529L);
        maskB = Long.reverse(-3746994889972252672L);
        keyC = (100663296 >>> 89 | 100663296 << ~89 + 1) & ~0;
        seedC = Long.reverse(-8987932453920659529L);
        maskC = Long.reverse(-3746994889972252672L);
        keyD = (67108864 >>> 56 | 67108864 << -56) & ~0;
        seedD = Long.reverse(-8987932453920659529L);
        maskD = Long.reverse(-3746994889972252672L);
        keyE = 1280 >>> 8 | 1280 << -8;
        seedE = Long.reverse(-8987932453920659529L);
        maskE = Long.reverse(-3746994889972252672L);
        keyF = Integer.reverse(1610612736);
        seedF = Long.reverse(5711816729816639415L);
        keyG = Integer.reverse(-536870912);
        seedG = Long.reverse(-8987932453920659529L);
        maskG = Long.reverse(-3746994889972252672L);
    }

    // Bootstrap for the string call sites; links each of them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SecureFileLoader.class, new String(new byte[] {'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0527\u0549\u054b\u052b\u054f\u056e\u0566\u057c\u0568\u0537\u0575\u056b\u0579\u0573\u053c\u0561\u0583\u0582\u057a\u0580\u057a\u054f", (byte) 67, 70), SecureFileLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08c6\u08cd\u08d9\u08d9\u08b7\u08ce\u08cb\u08d4\u08c0\u08bc\u08ce\u08b6\u0556", (byte) 67, 70) + name + StringDecoder7.F("\u0539", (byte) 67, 70) + type.toString(), e);
        }
    }

    /**
     * Rethrows a checked Throwable from initStrings() unchanged instead of wrapping it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Links the site in cells slot 0 on first use, then calls a(index, key) through it.
     */
    private static String callSite0(int index, long key) {
        String name = "\u3E80";
        MethodType type = MethodType.methodType(String.class, int.class, long.class);
        CallSiteCell cell = (CallSiteCell.cells).get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(0, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), name, type), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(0, null, e);
            }
        }

        try {
            // invokeExact needs the static types to match (int, long) returning String exactly.
            // The cast and the argument types must not change.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Checked exceptions from a(), such as BadPaddingException, leave here undeclared.
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    /**
     * The handle to c() is created once and cached in slot 1. A lookup failure is converted to a
     * LinkageError and cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(1, (MethodHandles.lookup().findStatic(SecureFileLoader.class, "c", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class))), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCell.store(1, null, CallSiteCell.toError(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.store(1, null, e);
            }
        }

        return (MethodHandle) cell.get();
    }

    private static String callSite1(int index, long key) {
        String name = "\u3E83";
        MethodType type = MethodType.methodType(String.class, int.class, long.class);
        CallSiteCell cell = (CallSiteCell.cells).get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(2, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), name, type), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static String callSite2(int index, long key) {
        String name = "\u3E86";
        MethodType type = MethodType.methodType(String.class, int.class, long.class);
        CallSiteCell cell = (CallSiteCell.cells).get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(3, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), name, type), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static String callSite3(int index, long key) {
        String name = "\u3E89";
        MethodType type = MethodType.methodType(String.class, int.class, long.class);
        CallSiteCell cell = (CallSiteCell.cells).get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(4, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), name, type), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static String callSite4(int index, long key) {
        String name = "\u3E8C";
        MethodType type = MethodType.methodType(String.class, int.class, long.class);
        CallSiteCell cell = (CallSiteCell.cells).get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(5, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), name, type), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static String callSite5(int index, long key) {
        String name = "\u3E8F";
        MethodType type = MethodType.methodType(String.class, int.class, long.class);
        CallSiteCell cell = (CallSiteCell.cells).get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(6, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), name, type), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static String callSite6(int index, long key) {
        String name = "\u3E92";
        MethodType type = MethodType.methodType(String.class, int.class, long.class);
        CallSiteCell cell = (CallSiteCell.cells).get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(7, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), name, type), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(7, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    /**
     * It has the same name as callSite0, but it uses its own slot 8 and is linked separately.
     */
    private static String callSite7(int index, long key) {
        String name = "\u3E80";
        MethodType type = MethodType.methodType(String.class, int.class, long.class);
        CallSiteCell cell = (CallSiteCell.cells).get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(8, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), name, type), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(8, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static long cipherKeyBits;

    // Holds a lazily linked call site or handle, or the error its linkage failed with
    private static final class CallSiteCell {

        /**
         * Slot 1 holds the bootstrap handle, and slots 0 and 2 to 8 hold one call site each. The
         * size must cover the highest index used.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first value stored for a slot. A thread that loses the race
         * gets the winner's cell, so linkage may run twice but only one result is kept.
         */
        static CallSiteCell store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        /**
         * A cached linkage error is rethrown on every call and never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the expected MethodType. A site whose target type differs is rejected
         * instead of being invoked with invokeExact.
         */
        static Object createSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object ret = bootstrap.invokeWithArguments(arguments);
                if (!(ret instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) ret).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return ret;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError, so it can be cached and rethrown
         * like a JVM linkage error. A LinkageError cause is returned as is.
         */
        static LinkageError toError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // Keeps the original cause, or the exception itself when it has none.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Throws any Throwable without declaring it and never returns. The RuntimeException return
         * type only lets callers write "throw".
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static int cacheLength;
    private static int encodedStringCount;
    private static String[] encodedStrings;
    private static String[] decodedStringCache;

    // Decrypts the string at the given index on first use and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same constant is XORed in by initStrings(). Changing it, or any seed or mask passed
        // by the callers, changes the DES key, and decryption then fails, usually in doFinal.
        long mixedKey = key ^ 0x33L ^ 0x65229b093d60d9fL;

        // The cache is keyed by index alone. The first key used for an index decides the cached
        // text, and later calls with a different key get that same text back.
        if (decodedStringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { 'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C',
                        'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g' }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 'D', 'E', 'S' }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08cf\u08d6\u08e2\u08e2\u08c0\u08d7\u08d4\u08dd\u08c9\u08c5\u08d7\u08bf", (byte) 113, 68));
            }
            // The long is split big-endian into the 8-byte DES key. For example,
            // 0x0102030405060708L gives the bytes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 64 - 8);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 64 - 8);
            }

            // DES ignores the low parity bit of each key byte, so keys that differ only in those
            // bits decrypt alike.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // There is no lock, so two threads may both decrypt the same index. Each stores the
            // result of its own key.
            decodedStringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStringCache[index];
    }

    // Fills the table of encrypted strings read by a(int, long)
    private static void initStrings() {
        try {
            // This field is set here during class initialization rather than where it is declared.
            cipherKeyBits = -1304536162176720191L;
            long key = cipherKeyBits ^ 0x65229b093d60d9fL;

            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            cipher = Cipher.getInstance(new String(new byte[] { 'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S',
                    '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g' }, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 'D', 'E', 'S' }, StandardCharsets.UTF_8));
            byte[] decodedKey = new byte[8];
            decodedKey[0] = (byte) (key >>> 64 - 8);
            for (int i = 1; i < 8; i++) {
                decodedKey[i] = (byte) (key << i * 8 >>> 64 - 8);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(decodedKey)), new IvParameterSpec(new byte[8]));

            int stringId = 1;
            // With stringId at 1 the loop runs once, for i = 0, so only case 0 fills the table.
            for (int i = 0; i < stringId; i++) {
                switch (i) {
                case 0:
                    // Case 0 writes slots 0 through 7, so encodedStringCount must be at least 8 or
                    // this throws ArrayIndexOutOfBoundsException.
                    encodedStrings[0] = StringDecoder7.C("\u0552\u054c\u0545\u0538\u0557\u053d\u0543\u0541\u0543\u053b\u0546\u0543\u056e\u0565\u054b\u0561\u0525\u053f\u055f\u0548\u0535\u0576\u053d\u053e", (byte) 103, 67);
                    encodedStrings[1] = StringDecoder7.F("\u056f\u055c\u0570\u056b\u0591\u0593\u057d\u0592\u0561\u0593\u0594\u056b", (byte) 103, 70);
                    encodedStrings[2] = StringDecoder7.E("\u059d\u057d\u0568\u0568\u055f\u0553\u0580\u055a\u0598\u0585\u0590\u056b", (byte) 103, 69);
                    encodedStrings[3] = StringDecoder7.B("\u0184\u01a4\u017e\u01b4\u01a0\u019e\u0199\u0183\u01ab\u01cf\u01c8\u01a2\u0188\u019e\u01d5\u01cb\u01c9\u01b5\u01d1\u018f\u01b3\u01c9\u01a0\u01a1", (byte) 103, 66);
                    encodedStrings[4] = StringDecoder7.F("\u055a\u057a\u0554\u058a\u0576\u0574\u056f\u0559\u0581\u05a5\u059e\u0578\u055e\u0574\u05ab\u05a1\u059f\u058b\u05a7\u0565\u0589\u059f\u0576\u0577", (byte) 103, 70);
                    encodedStrings[5] = StringDecoder7.D("\u0536\u0523\u0537\u0532\u0558\u055a\u0544\u0559\u0528\u055a\u055b\u0532", (byte) 103, 68);
                    encodedStrings[6] = StringDecoder7.F("\u059d\u057d\u0568\u0568\u055f\u0553\u0580\u055a\u0598\u0585\u0590\u056b", (byte) 103, 70);
                    encodedStrings[7] = StringDecoder7.F("\u0565\u056c\u0590\u058c\u057f\u055d\u0574\u056e\u0578\u0577\u059c\u056b", (byte) 103, 70);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.A("\u01b5\u01af\u01a8\u019b\u01ba\u01a0\u01a6\u01a4\u01a6\u019e\u01a8\u019b\u018d\u01cf\u018c\u0190\u018e\u01a9\u0193\u01d5\u01a7\u01a3\u01a0\u01a1", (byte) 103, 65);
                    encodedStrings[1] = StringDecoder7.D("\u0538\u0552\u0537\u0557\u0543\u0552\u0551\u0539\u0563\u0562\u0536\u0568\u055a\u052d\u056b\u0543\u0568\u0548\u056a\u053e\u0532\u0540\u053d\u053e", (byte) 103, 68);
                    encodedStrings[2] = StringDecoder7.D("\u0542\u053a\u0565\u0560\u0524\u055b\u0561\u053a\u0529\u0547\u054b\u053e\u0562\u0545\u0547\u0553\u0564\u054d\u055d\u0545\u0546\u0576\u053d\u053e", (byte) 103, 68);
                    encodedStrings[3] = StringDecoder7.D("\u0521\u0541\u051b\u0551\u053d\u053b\u0536\u0520\u0548\u056c\u0565\u0525\u0528\u056c\u0541\u0560\u0553\u055e\u0527\u055f\u0577\u0540\u053d\u053e", (byte) 103, 68);
                    encodedStrings[4] = StringDecoder7.F("\u055a\u057a\u0554\u058a\u0576\u0574\u056f\u0559\u0581\u05a5\u059c\u056f\u0585\u0580\u0563\u0593\u057d\u055f\u0596\u0565\u056b\u0579\u0576\u0577", (byte) 103, 70);
                    encodedStrings[5] = StringDecoder7.B("\u018e\u01b4\u017e\u017b\u01bb\u019f\u019a\u01c6\u01c0\u01c7\u0198\u0195", (byte) 103, 66);
                    encodedStrings[6] = StringDecoder7.C("\u0558\u052d\u054f\u0531\u0567\u053c\u0528\u0523\u055a\u054b\u055f\u0532", (byte) 103, 67);
                    encodedStrings[7] = StringDecoder7.F("\u0571\u0567\u0591\u0597\u058c\u056b\u058a\u058c\u0596\u05a3\u0599\u059c\u059f\u0586\u05aa\u0568\u058b\u05a5\u05a0\u0583\u057f\u059f\u0576\u0577", (byte) 103, 70);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.E("\u0553\u0598\u056a\u057b\u0571\u0561\u058c\u055b\u0573\u057d\u059b\u0566\u055a\u0568\u0587\u0580\u055e\u05a7\u05ad\u056c\u057e\u0589\u0576\u0577", (byte) 103, 69);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.A("\u01b8\u01a5\u019b\u0185\u019f\u01bb\u01b9\u01ca\u01c1\u01c3\u01a4\u0195", (byte) 103, 65);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static {
        // The arrays must be allocated before initStrings() runs, because it writes into
        // encodedStrings. Static blocks run in source order, so this block sees the key fields
        // already set.
        cacheLength = (1073741824 >>> 251 | 1073741824 << ~251 + 1) & ~0;
        encodedStringCount = 2097152 >>> 178 | 2097152 << -178;
        decodedStringCache = new String[cacheLength];
        encodedStrings = new String[encodedStringCount];
        // Any failure here escapes the class initializer. The class then fails to initialize, and
        // later uses of it fail as well.
        initStrings();
    }
}
