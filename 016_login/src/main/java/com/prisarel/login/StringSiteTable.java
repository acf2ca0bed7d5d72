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
 * Static setup sizes the tables, fills entry 0 and decrypts it into label through a lazily linked
 * call site.
 */
public class StringSiteTable {

    /**
     * Reversing Integer.MIN_VALUE gives 1, so the cache holds one entry.
     */
    private static int cacheSize = Integer.reverse(Integer.MIN_VALUE);

    private static String[] decodedCache;

    private static String[] encodedTable;

    private static int mixCount;

    /**
     * 2^24 >>> 24 is 1 and 2^24 << 8 overflows to 0, so the table holds one entry.
     */
    private static int tableSize = (16777216 >>> 216 | 16777216 << ~216 + 1) & ~0;

    private static int mask;

    public static final long startTime;

    private static long keyMaterial;

    private static int flagsValue;

    public static final String label;

    public static final int configA;

    private static long keySeed;

    public static final int configB;

    private static int zeroIndex = Integer.reverse(0);

    static {
        // Rotating -1 leaves -1, so masking an index keeps it unchanged.
        mask = (-1 >>> 206 | -1 << -206) & ~0;
        keySeed = Long.reverse(8353710923659374318L);
        // 1610612736 has bits 29 and 30 set; reversed they become bits 2 and 1, giving 6.
        flagsValue = Integer.reverse(1610612736);
        // 2^22 >>> 22 is 1 and 2^22 << 10 overflows to 0, so this is 1.
        mixCount = 4194304 >>> 246 | 4194304 << -246;
        // Both arrays must exist before initTables and invokeDecrypt, because a reads encodedTable
        // and writes decodedCache.
        decodedCache = new String[cacheSize];
        encodedTable = new String[tableSize];
        initTables();
        // Index 0 & -1 is 0, the only slot either table has.
        label = invokeDecrypt(zeroIndex & mask, keySeed);
        configA = flagsValue;
        configB = mixCount;
        startTime = System.currentTimeMillis();
    }

    // Bootstrap method, looked up by its name "c" in bootstrapHandle
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType mt) {
        MutableCallSite callSite;
        try {
            // The handle to a is adapted with asType to the type requested at the call site; a
            // lookup failure carries name and type in its message.
            callSite = new MutableCallSite(lookup.findStatic(StringSiteTable.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00f3\u0115\u0117\u00f7\u011b\u013a\u0132\u0148\u0134\u0103\u0141\u0137\u0145\u013f\u0108\u012d\u014f\u014e\u0146\u014c\u0146\u011b", (byte) 38, 65), StringSiteTable.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u012e\u013b\u013a\u00fd\u013d\u0139\u0134\u013d\u0148\u0137\u0104\u0142\u0146\u013f\u0142\u0148\u010a\u0470\u04a2\u047e\u04a8\u0498\u0492\u04aa\u0497\u0487\u0488\u0497\u049b\u04b0\u04b2\u0124", (byte) 38, 66) + name + StringDecoder7.D("\u0461", (byte) 38, 68) + mt.toString(), e);
        }
        return callSite;
    }

    // Decrypts and caches table entry "index"; looked up by its name "a" from the bootstrap method c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass the raw key; the same XOR constant used in initTables is folded in here.
        long derivedKey = key ^ 0xbL ^ 0x52d76f81ea6f86acL;
        // Each index is decrypted once; later calls return the cached string. An index of 1 or
        // more is out of bounds.
        if(decodedCache[index] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                c = Cipher.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (17 + 52), (byte) (75 + 8), (byte) (3 + 44), (byte) (15 + 52), (byte) (42 + 24), (byte) (60 + 7), (byte) (26 + 21), (byte) (65 + 15), (byte) (49 + 26), (byte) (39 + 28), (byte) (55 + 28), (byte) (41 + 12), 80, (byte) (93 + 4), (byte) (80 + 20), (byte) (62 + 38), 105, (byte) (71 + 39), (byte) (4 + 99)}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (76 + 7)}, StandardCharsets.UTF_8));
            } catch(Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08b3\u08e5\u08c1\u08eb\u08db\u08d5\u08ed\u08da\u08ca\u08cb\u08da\u08de\u08f3\u08f5", (byte) 82, 69));
            }
            byte[] key0 = new byte[8];
            // Bytes are taken big-endian: key0[1] is (derivedKey << 8) >>> 56, the second-highest
            // byte.
            key0[0] = (byte) (derivedKey >>> 56);
            for(int i0 = 1; i0 < 8; i0++) {
                key0[i0] = (byte) ((derivedKey << (i0 << 3)) >>> 56);
            }
            // The IV is all zero bytes, so the same key and input always decrypt to the same text.
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(key0)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static void initTables() {
        try {
            keyMaterial = 8608103483904260037L;
            long k = keyMaterial ^ 0x52d76f81ea6f86acL;
            Cipher c = Cipher.getInstance(new String(new byte[]{(byte) (28 + 40), (byte) (60 + 9), (byte) (47 + 36), (byte) (44 + 3), (byte) (44 + 23), (byte) (22 + 44), (byte) (2 + 65), (byte) (9 + 38), (byte) (47 + 33), (byte) (15 + 60), (byte) (61 + 6), (byte) (76 + 7), (byte) (52 + 1), 80, 97, (byte) (70 + 30), (byte) (87 + 13), (byte) (71 + 34), (byte) (35 + 75), (byte) (51 + 52)}, StandardCharsets.UTF_8));
            SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (14 + 54), 69, (byte) (15 + 68)}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (k >>> 56);
            for(int i = 1; i < 8; i++) {
                key[i] = (byte) ((k << (i << 3)) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int x = 1;
            int y = 0;
            // With x = 1 the body runs once, for y = 0.
            while(y < x) {
                switch(y) {
                    case 0:
                        encodedTable[0] = StringDecoder7.B("\u018b\u017f\u01b5\u01b6\u01bf\u01b4\u01b4\u017b\u01a1\u019c\u01ca\u0191", (byte) 101, 66);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.A("\u01b2\u0183\u01b8\u019b\u01b5\u019f\u0192\u01ba\u01c5\u01c3\u01b9\u01be\u01cf\u01a0\u0199\u01c4\u01ab\u01bc\u01cf\u01ca\u01cd\u01af\u019c\u019d", (byte) 101, 65);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.A("\u0180\u0192\u01a3\u0182\u0181\u01b0\u019a\u01b7\u01b6\u01a3\u01ac\u019c\u01cf\u0186\u01d0\u0189\u01bc\u0192\u01af\u018d\u01a7\u01c7\u01b9\u01b2\u01d4\u0191\u01a8\u01b6\u01ad\u01d5\u01b1\u01e2", (byte) 101, 65);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.F("\u0550\u0557\u058f\u0590\u0569\u058b\u059c\u0582\u057b\u056f\u056f\u057b\u05a6\u0595\u0596\u059c\u0586\u0577\u0568\u0565\u05ad\u0579\u057e\u0571\u05b2\u059f\u05b2\u05a0\u0592\u0591\u0591\u05b4", (byte) 101, 70);
                        break;
                    default:
                        break;
                }
                y++;
            }
        } catch(Throwable t) {
            // Checked exceptions escape unwrapped; the static initializer then fails with the
            // original throwable as cause.
            throw rethrow(t);
        }
    }

    /**
     * Throws the argument unchanged; the RuntimeException return type lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String invokeDecrypt(int index, long key) {
        // Cell 0 holds the linked call site, or the LinkageError from linking, so a failure
        // repeats on every call.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if(linked == null) {
            try {
                // The name argument reaches c only for its error message.
                linked = CallSiteCache.store(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch(LinkageError error) {
                linked = CallSiteCache.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) String, matching siteType and the
            // String cast.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, or the lookup failure turned into a LinkageError.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if(callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(1, MethodHandles.lookup().findStatic(StringSiteTable.class, "c", bootstrapType()), null);
            } catch(ReflectiveOperationException e) {
                callSiteCache = CallSiteCache.store(1, null, CallSiteCache.failure(e));
            } catch(LinkageError e) {
                callSiteCache = CallSiteCache.store(1, null, e);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType siteType() {
        Class[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Single-assignment cells that remember either a value or the error that replaced it.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<StringSiteTable.CallSiteCache> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static StringSiteTable.CallSiteCache store(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored; racing threads all read back that same
            // entry.
            cells.compareAndSet(cell, null, new StringSiteTable.CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if(this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if(!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a site of any other type is rejected.
                if(!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch(Error error) {
                throw error;
            } catch(Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first being a Lookup.
                if(bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch(Error error) {
                throw error;
            } catch(Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            LinkageError le;
            // A cause that is already a LinkageError is returned as is.
            if(e.getCause() instanceof java.lang.LinkageError) {
                return(java.lang.LinkageError)e.getCause();
            }
            le = new IncompatibleClassChangeError(e.getMessage());
            // Later checks override earlier ones; IncompatibleClassChangeError stays only when
            // none match.
            if(e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }
            if(e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }
            if(e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }
            le.initCause(e.getCause() != null ? e.getCause() : e);
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
