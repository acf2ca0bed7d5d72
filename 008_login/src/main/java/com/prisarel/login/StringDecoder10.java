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

/**
 * Supplies the three constructor strings by decrypting Base64 entries of decodedCache through
 * lazily linked call sites; each entry is decrypted once and then kept in decodedStrings.
 */
public class StringDecoder10 extends HashedLoginHandler {

    private static int stringCount;

    private static int cacheLimit;


    private static long cipherKeyB;

    private static long cipherKeyC;
    private static long cipherKeyD;
    private static long cipherKeyE;

    /**
     * Shifting 0 always yields 0, so decryptSiteA reads index 0.
     */
    private static int zeroValue = 0 >>> 225 | 0 << -225;

    private static int flagBits;

    private static long cipherKeyA;


    private static String[] decodedStrings;
    private static int messageCount;

    private static String[] decodedCache;


    public StringDecoder10(nLogin provider) {
        // The arguments use indices 0, 1 and 2. Linking happens on the first construction, and a
        // linking failure is stored and rethrown to every later caller.
        super(provider, ImportSource.kind, decryptSiteA(zeroValue, cipherKeyB), decryptSiteB(flagBits, cipherKeyC ^ cipherKeyE), decryptSiteC(cacheLimit, cipherKeyD), null);
    }

    // Decrypts the cipher text at the given index on first use and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key comes from the second argument, so each call site must pass its own matching
        // key long.
        long c = seed ^ 43L ^ 0xcc5534d5c8d5b780L;
        // This check is not synchronized. Two threads may both decrypt the same entry, but the
        // input is the same, so both store equal text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (60 + 8), (byte) (59 + 10), (byte) (32 + 51),
                        (byte) (21 + 26), (byte) (43 + 24), (byte) (4 + 62), (byte) (13 + 54), 47, (byte) (74 + 6),
                        (byte) (32 + 43), (byte) (24 + 43), (byte) (65 + 18), 53, (byte) (28 + 52), (byte) (59 + 38),
                        (byte) (11 + 89), (byte) (81 + 19), (byte) (97 + 8), (byte) (98 + 12), (byte) (101 + 2)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (63 + 5), 69, (byte) (70 + 13)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u048a\u0497\u0496\u0459\u0499\u0495\u0490\u0499\u04a4\u0493\u0460\u049e\u04a2\u049b\u049e\u04a4\u0466\u07fb\u07f0\u07e0\u0804\u07fd\u07f9\u0801\u07e7", (byte) 38, 67));
            }

            byte[] key = new byte[8];

            // The key holds the bytes of c from most to least significant. For example, c =
            // 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            key[0] = (byte) (c >>> 56);
            for (int i = 1; i < key.length; i++) {
                key[i] = (byte) (c << (8 * i) >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // index must be below both array lengths (3), and decodedCache[index] must already be
            // filled by initEncryptedStrings.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedCache[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap for the call sites below: binds them to a(int, long).
    private static Object c(MethodHandles.Lookup l, String name, MethodType type) {
        try {
            // asType adapts the handle to the requested type. findConstant later requires that
            // type to be exactly (int, long) -> String.
            return new MutableCallSite(l.findStatic(StringDecoder10.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00bf\u00e1\u00e3\u00c3\u00e7\u0106\u00fe\u0114\u0100\u00cf\u010d\u0103\u0111\u010b\u00d4\u00f9\u011b\u011a\u0112\u0118\u0112\u00e7", (byte) 12, 65), StringDecoder10.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // name is only used in this message.
            throw new RuntimeException(StringDecoder7.C("\u043c\u0449\u0448\u040b\u044b\u0447\u0442\u044b\u0456\u0445\u0412\u0450\u0454\u044d\u0450\u0456\u0418\u07ad\u07a2\u0792\u07b6\u07af\u07ab\u07b3\u0799\u042c", (byte) 12, 67) + name + StringDecoder7.C("\u0413", (byte) 12, 67) + type.toString(), e);
        }
    }

    static {
        cipherKeyB = Long.reverse(5298705803198076801L);
        // Reversing MIN_VALUE moves its single bit to position 0, giving 1.
        flagBits = Integer.reverse(Integer.MIN_VALUE);
        cipherKeyC = Long.reverse(-7095200371325528191L);
        cipherKeyE = Long.reverse(-3170534137668829184L);
        // Shift counts use the low five bits, so 202 becomes 10 and -202 becomes 22. The int
        // result is 2048 >>> 10 = 2, OR 2048 << 22, which overflows to 0, giving 2.
        cacheLimit = 2048 >>> 202 | 2048 << ~202 + 1;
        cipherKeyD = Long.reverse(5298705803198076801L);
        // The reverse of 0xC0000000 is 3.
        stringCount = Integer.reverse(-1073741824);
        // 196608 >>> 16 = 3, and 196608 << 16 overflows to 0, so the result is 3.
        messageCount = 196608 >>> 80 | 196608 << ~80 + 1;

        // Both arrays must be allocated before initEncryptedStrings writes into decodedCache.
        decodedStrings = new String[stringCount];
        decodedCache = new String[messageCount];

        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherKeyA = -9085951717717896775L;
            long c = cipherKeyA ^ 0xcc5534d5c8d5b780L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (51 + 17), (byte) (6 + 63),
                    (byte) (46 + 37), (byte) (30 + 17), (byte) (16 + 51), 66, (byte) (9 + 58), 47, (byte) (54 + 26),
                    (byte) (31 + 44), (byte) (66 + 1), (byte) (27 + 56), (byte) (4 + 49), (byte) (31 + 49),
                    (byte) (38 + 59), (byte) (28 + 72), (byte) (62 + 38), (byte) (38 + 67), (byte) (51 + 59),
                    (byte) (87 + 16)}, StandardCharsets.UTF_8));

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (38 + 30), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] key = new byte[8];

            key[0] = (byte) (c >>> 56);
            for (int i = 1; i < key.length; i++) {
                key[i] = (byte) (c << (8 * i) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(key)), new javax.crypto.spec.IvParameterSpec(new byte[8]));

            // The loop only runs with i3 = 0, so the case 0 entries are the ones stored.
            for (int i3 = 0; i3 < 1; i3++) {
                switch (i3) {
                    case 0:
                        decodedCache[0] = StringDecoder7.C("\u04d4\u04ba\u04b7\u049b\u04a6\u049f\u049a\u04d8\u04d5\u04d9\u04d9\u04d5\u04e7\u04ba\u04e2\u04ca\u04a8\u04f0\u04c5\u04c0\u04ce\u04e5\u04bc\u04bd", (byte) 60, 67);
                        decodedCache[1] = StringDecoder7.C("\u04d4\u04dc\u049c\u04d3\u04e2\u04b8\u049a\u049f\u04d9\u04e9\u04c8\u04b1", (byte) 60, 67);
                        decodedCache[2] = StringDecoder7.B("\u0127\u0168\u0166\u0166\u014c\u015f\u0134\u0164\u0176\u014f\u0135\u013f", (byte) 60, 66);
                        break;
                    case 1:
                        decodedCache[0] = StringDecoder7.E("\u0563\u0549\u0546\u052a\u0535\u052e\u0529\u0567\u0564\u0568\u0567\u0552\u0577\u0547\u0575\u0554\u0562\u057c\u0579\u0565\u0586\u055e\u054b\u054c", (byte) 60, 69);
                        decodedCache[1] = StringDecoder7.D("\u04b5\u04dc\u04b8\u04a3\u04d8\u04a5\u04c2\u04c1\u04a1\u049d\u04c6\u04cb\u04e4\u04eb\u04c7\u04c0\u04bb\u04ea\u04ec\u04e6\u04a8\u04bf\u04bc\u04bd", (byte) 60, 68);
                        decodedCache[2] = StringDecoder7.F("\u0561\u053b\u0564\u055d\u0554\u0575\u0576\u056c\u054f\u056a\u055b\u0566\u0574\u0538\u0536\u053d\u056d\u057b\u0562\u0577\u0578\u0574\u054b\u054c", (byte) 60, 70);
                        break;
                    case 2:
                        decodedCache[0] = StringDecoder7.A("\u0151\u015c\u012a\u0130\u0130\u014e\u0150\u0165\u0169\u0177\u016b\u016b\u0144\u0151\u017c\u0178\u014c\u016e\u017a\u017a\u0177\u015a\u014e\u015c\u015c\u0162\u017a\u0154\u015c\u017a\u015a\u0182", (byte) 60, 65);
                        break;
                    case 4:
                        decodedCache[0] = StringDecoder7.B("\u0129\u0146\u016a\u0144\u0155\u015d\u013e\u016d\u0138\u0152\u0152\u013f", (byte) 60, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // The Throwable is rethrown unwrapped. An Exception then surfaces from class
            // initialization as ExceptionInInitializerError.
            throw thrower0(t);
        }
    }

    /**
     * The cast to T is unchecked, so t is thrown as is, including checked exceptions. The return
     * type lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException thrower0(Throwable t) throws T {
        throw (T) t;
    }

    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};

        return MethodType.methodType(Object.class, paramTypes);
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle, while cells 0, 2 and 3 hold the call sites for A, B
        // and C.
        CallSiteLinker linker = CallSiteLinker.boot.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecoder10.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.findEx(e));
            } catch (LinkageError e2) {
                linker = CallSiteLinker.keep(1, null, e2);
            }
        }

        return (MethodHandle) linker.invoke();
    }

    private static String decryptSiteA(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.boot.get(0);
        if (linker == null) {
            try {
                // The name string reaches c only for its error message. errorSite gives the exact
                // type the call site must have.
                linker = CallSiteLinker.keep(0, CallSiteLinker.findConstant(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", errorSite()), null);
            } catch (LinkageError e2) {
                linker = CallSiteLinker.keep(0, null, e2);
            }
        }

        try {
            // invokeExact requires exactly (int, long) -> String, which findConstant has verified.
            return (String) ((CallSite) linker.invoke()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.<RuntimeException>thrower(e);
        }
    }

    private static MethodType errorSite() {
        Class<?>[] paramTypes = {int.class, long.class};

        return MethodType.methodType(String.class, paramTypes);
    }

    private static String decryptSiteB(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.boot.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.findConstant(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", errorSite()), null);
            } catch (LinkageError e2) {
                linker = CallSiteLinker.keep(2, null, e2);
            }
        }

        try {
            return (String) ((CallSite) linker.invoke()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.<RuntimeException>thrower(e);
        }
    }

    private static String decryptSiteC(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.boot.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.findConstant(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", errorSite()), null);
            } catch (LinkageError e2) {
                linker = CallSiteLinker.keep(3, null, e2);
            }
        }

        try {
            return (String) ((CallSite) linker.invoke()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.<RuntimeException>thrower(e);
        }
    }

    private static final class CallSiteLinker {

        /**
         * There is one cell per linked item. The first stored result in a cell is permanent.
         */
        static final AtomicReferenceArray<CallSiteLinker> boot = new AtomicReferenceArray<>(4);

        final Object mh;
        final LinkageError ex;

        CallSiteLinker(Object mh, LinkageError ex) {
            this.mh = mh;
            this.ex = ex;
        }

        // Stores the first result for a cell; later callers get the stored one.
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // If another thread stored first, this thread's result is discarded and it returns the
            // stored one.
            boot.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return boot.get(cell);
        }

        Object invoke() {
            // A stored failure is rethrown on every use, so linking is never retried.
            if (this.ex != null) throw this.ex;
            return this.mh;
        }

        static Object findConstant(MethodHandle bootstrap, Object... params) {
            try {
                Object site = bootstrap.invokeWithArguments(params);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // params[2] is the expected method type passed by the caller.
                if (!((CallSite) site).getTarget().type().equals(params[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e4) {
                throw e4;
            } catch (Throwable e3) {
                throw new BootstrapMethodError(e3);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... params) {
            try {
                // The bootstrap must take at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) params[2]).invoke(bootstrap.invokeWithArguments(params));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. A LinkageError cause is
         * returned directly, and otherwise the later instanceof checks override the default.
         */
        static LinkageError findEx(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();

            LinkageError linkage = new IncompatibleClassChangeError(e.getMessage());

            if (e instanceof IllegalAccessException) linkage = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) linkage = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) linkage = new NoSuchFieldError(e.getMessage());

            // Keeps the underlying cause when there is one, otherwise the exception itself.
            linkage.initCause((e.getCause() == null ? e : e.getCause()));

            return linkage;
        }

        static <T extends Throwable> RuntimeException thrower(Throwable t) throws T { throw (T) t; }
    }
}
