/*
 * Holds a byte payload, a mode and an optional cause, and builds a readable description whose
 * fixed labels are stored encrypted. At class load the static block runs initTable, which fills
 * base64EncodedCache with encoded entries. toString then calls four decryptSite methods. Each
 * links once, through bootstrapHandle and c, to a MutableCallSite aimed at a(int, long). That
 * method Base64-decodes and decrypts one entry and caches the text in base64Cache. All linkage
 * results live in the shared CallSiteLinkage.cells array, so linking happens at most once per
 * site.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.SneakyThrows;

@Getter
public class EncryptedText {

    /**
     * toString combines prefixIndex and prefixMask with a bitwise AND to choose the cache slot for
     * the first label. Both values are fixed when the class loads.
     */
    private static int prefixIndex = 0 >>> 126 | 0 << -126;
    private static int prefixMask = -1 >>> 37 | -1 << -37;
    /**
     * Raw key argument for the prefix label; a mixes it with two fixed constants before turning it
     * into key bytes.
     */
    private static long prefixKey = Long.reverse(-6389812215403201863L);
    private static int modeLabelIndex = 134217728 >>> 155 | 134217728 << ~155 + 1;
    /**
     * toString XORs this with modeLabelKeyRight, and the result is the key passed to a for the
     * mode label.
     */
    private static long modeLabelKeyLeft = Long.reverse(5859978771044547257L);
    private static long modeLabelKeyRight = Long.reverse(-720575940379279360L);
    private static int causeLabelIndex = 2 >>> 128 | 2 << ~128 + 0x1;
    private static long causeLabelKey = Long.reverse(-6389812215403201863L);
    private static int suffixIndex = 3145728 >>> 116 | 3145728 << ~116 + 0x1;
    private static long suffixKey = Long.reverse(-6389812215403201863L);
    /**
     * Read only by initTable, which XORs it with the same constant that a applies before deriving
     * key bytes.
     */
    private static long keyMaterial = -7107508210184271222L;
    /**
     * isFlagged tests bit 0 of this field when mode is nonzero, and bit 0 of unusedFlag otherwise.
     */
    private static int flag = 32768 >>> 143 | 32768 << -143;
    private static int unusedFlag = 0;

    /**
     * Length of base64Cache. Any index given to a must be below both this and SMALL_SIZE, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    private static int BIG_SIZE = Integer.reverse(536870912);

    private static int SMALL_SIZE = (33554432 >>> 215 | 33554432 << -215) & ~0;

    /**
     * Plaintext cache indexed like base64EncodedCache; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] base64Cache = new String[BIG_SIZE];

    /**
     * Encoded entries written by initTable; a reads slot i only when the matching base64Cache slot
     * is still null.
     */
    private static String[] base64EncodedCache = new String[SMALL_SIZE];

    /**
     * The constructor stores the caller's array reference, so later changes to that array show up
     * in getData, getText and toString.
     */
    private final byte[] data;
    private final int mode;
    private final Throwable cause;

    /**
     * Mode 0 selects unusedFlag, and any other mode selects flag; only the lowest bit of the
     * chosen field matters.
     */
    public boolean isFlagged() {
        return mode != 0 ? (flag & 1) != 0 : (unusedFlag & 1) != 0;
    }

    public EncryptedText(byte[] data, int mode) {
        // Convenience form that records no cause.
        this(data, mode, null);
    }

    // Decrypts the entry at the given index once and caches the result; looked up by name from c
    private static String a(int i, long staticKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two fixed constants, so the key that a uses differs from the
        // value passed in.
        staticKey = staticKey ^ 0x6f ^ 0x2d3ad2b27f946f8aL;
        // Only a cache miss does any cryptographic work; a hit returns the stored string at once.
        if (base64Cache[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The cipher and key factory are created fresh on every cache miss. A failure to
                // obtain either becomes an unchecked RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (56 + 12), (byte) (51 + 18),
                        (byte) (11 + 72), (byte) (45 + 2), (byte) (12 + 55), (byte) (27 + 39), (byte) (22 + 45),
                        (byte) (43 + 4), (byte) (56 + 24), (byte) (51 + 24), (byte) (56 + 11), 83, (byte) (26 + 27),
                        (byte) (53 + 27), (byte) (92 + 5), (byte) (73 + 27), (byte) (11 + 89), 105, (byte) (20 + 90),
                        (byte) (42 + 61)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (30 + 38), 69, (byte) (38 + 45)},
                        StandardCharsets.UTF_8));
            } catch (Exception e){
                throw new RuntimeException(StringDecoder7.C("\u04A8\u04B5\u04B4\u0477\u04B7\u04B3\u04AE\u04B7\u04C2\u04B1\u047E\u04BC\u04C0\u04B9\u04BC\u04C2\u0484\u080E\u081C\u0816\u081C\u080F\u0801\u0824\u0822\u0810\u07F3\u0816\u0819\u0808\u0825",(byte) 48, 67));
            }


            // Splits staticKey into eight big-endian bytes. Byte 0 is bits 63 to 56. For j = 1,
            // shifting left 8 and then unsigned right 56 leaves bits 55 to 48, and so on down to
            // bits 7 to 0.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (staticKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (staticKey << j * 8 >>> 56);
            }
            // The mode argument 2 is Cipher.DECRYPT_MODE, and the DESKeySpec is built from the
            // eight bytes derived above.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and keeps the UTF-8 text, so later
            // calls for the same index skip decryption.
            base64Cache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(base64EncodedCache[i])), StandardCharsets.UTF_8);
        }
        return base64Cache[i];
    }

    @SneakyThrows
    private static void initTable() {
        // Applies the same XOR constant as a, but starts from keyMaterial instead of a
        // caller-supplied key.
        long staticKey = keyMaterial ^ 0x2d3ad2b27f946f8aL;

        Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (48 + 20), (byte) (31 + 38),
                (byte) (74 + 9), (byte) (11 + 36), (byte) (59 + 8), (byte) (54 + 12), (byte) (19 + 48),
                (byte) (17 + 30), (byte) (40 + 40), (byte) (65 + 10), (byte) (64 + 3), (byte) (39 + 44),
                (byte) (9 + 44), 80, (byte) (70 + 27), 100, (byte) (33 + 67), (byte) (6 + 99), (byte) (9 + 101),
                (byte) (13 + 90)}, StandardCharsets.UTF_8));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (33 + 35), 69, 83},
                StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (staticKey >>> 56);
        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (staticKey << i * 8 >>> 56);
        }
        cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        int j = 1;
        for (int i = 0; i < j; i++) {
            switch (i){
                case 0:
                    // Each entry comes from a StringDecoder7 routine given an encoded literal and
                    // two numeric arguments. The result is the Base64 text that a later decodes
                    // and decrypts.
                    base64EncodedCache[0] = StringDecoder7.B("\u0183\u0156\u0183\u014f\u0166\u018e\u0185\u0193\u0181\u0195\u0168\u0173\u0175\u018a\u016f\u018d\u0172\u019b\u0154\u0197\u0175\u0179\u019d\u018c\u017f\u01a1\u0196\u0172\u0185\u017d\u0197\u018a",
                            (byte) 74, 66);
                    base64EncodedCache[1] = StringDecoder7.F("\u0567\u057f\u0574\u054a\u053a\u0536\u0551\u054e\u0561\u0579\u057d\u0579\u0558\u0565\u0584\u0578\u0559\u0587\u055c\u0592\u0560\u056c\u0559\u055a",
                            (byte) 74, 70);
                    base64EncodedCache[2] = StringDecoder7.B("\u0154\u015c\u016f\u0159\u0188\u016a\u017d\u0151\u018c\u016b\u0187\u018b\u018c\u0192\u017b\u016e\u0172\u0159\u0177\u0155\u0175\u0179\u0166\u0167",
                            (byte) 74, 66);
                    base64EncodedCache[3] = StringDecoder7.C("\u04db\u04cb\u04db\u04e9\u04ea\u0502\u04dc\u0512\u04fc\u04d5\u04f6\u04db",
                            (byte) 74, 67);
                    break;
                case 1:
                    base64EncodedCache[0] = StringDecoder7.A("\u0183\u0156\u0183\u014f\u0166\u018e\u0185\u0193\u0181\u0195\u0168\u0173\u0175\u018a\u016f\u018d\u0172\u019b\u0154\u0197\u0175\u017b\u0194\u0162\u0182\u0193\u0183\u016f\u0170\u0169\u019c\u01a3\u01ac\u0163\u0188\u0180\u0188\u016c\u016c\u01a1\u017c\u016b\u0186\u017b",
                            (byte) 74, 65);
                    base64EncodedCache[1] = StringDecoder7.F("\u0567\u057f\u0574\u054a\u053a\u0536\u0551\u054e\u0561\u0579\u057d\u0569\u0573\u0584\u056d\u0583\u057b\u0589\u058c\u0563\u058c\u058c\u056a\u0553\u056a\u0561\u0555\u058b\u0553\u054e\u054f\u0574",
                            (byte) 74, 70);
                    base64EncodedCache[2] = StringDecoder7.B("\u0154\u015c\u016f\u0159\u0188\u016a\u017d\u0151\u018c\u016b\u0184\u018c\u0156\u0192\u0182\u0174\u0174\u015d\u018f\u019f\u0156\u0169\u0166\u0167",
                            (byte) 74, 66);
                    base64EncodedCache[3] = StringDecoder7.F("\u0555\u0548\u054d\u0578\u055d\u053f\u057b\u053e\u057f\u0541\u0583\u054e",
                            (byte) 74, 70);
                    break;
                case 2:
                    base64EncodedCache[0] = StringDecoder7.A("\u018b\u0147\u018b\u017a\u0147\u0171\u0166\u0164\u018b\u014c\u0180\u015b",
                            (byte) 74, 65);
                    break;
                case 4:
                    base64EncodedCache[0] = StringDecoder7.A("\u0179\u018e\u016b\u0149\u0186\u0170\u015e\u018c\u016f\u0193\u016c\u0188\u0176\u0186\u016f\u0159\u0172\u016e\u016c\u0188\u0192\u019f\u0166\u0167",
                            (byte) 74, 65);
                    break;
                default:
                    break;
            }
        }
    }

    // Bootstrap for the call sites below; looked up by name from bootstrapHandle
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        // Adapts the handle for a with asType to the exact type the caller requested, so
        // invokeExact at the sites matches. The name argument is used only in the error message.
        try {
            return new MutableCallSite(caller.findStatic(EncryptedText.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u052a\u054c\u054e\u052e\u0552\u0571\u0569\u057f\u056b\u053a\u0578\u056e\u057c\u0576\u053f\u0564\u0586\u0585\u057d\u0583\u057d\u0552",
                    (byte) 111, 68), EncryptedText.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or type failure is rethrown unchecked, with the requested name and type
            // appended to the message.
            throw new RuntimeException(StringDecoder7.C("\u0565\u0572\u0571\u0534\u0574\u0570\u056B\u0574\u057F\u056E\u053B\u0579\u057D\u0576\u0579\u057F\u0541\u08CB\u08D9\u08D3\u08D9\u08CC\u08BE\u08E1\u08DF\u08CD\u08B0\u08D3\u08D6\u08C5\u08E2\u055B",(byte) 111, 67) + name + StringDecoder7.C("\u053C",(byte) 111, 67) + type.toString(), e);
        }

    }

    public EncryptedText(byte[] data, int mode, Throwable cause) {
        this.data = data;
        this.mode = mode;
        this.cause = cause;
    }

    public String getText() {
        // A null payload yields null rather than an exception; otherwise the bytes are decoded as
        // UTF-8.
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        // Interleaves four decrypted labels with the data bytes, the mode and the cause. The first
        // call links each site and decrypts each label, and later calls reuse the cached sites and
        // strings.
        return decryptSite0(prefixIndex & prefixMask, prefixKey) + Arrays.toString(getData())
                + decryptSite1(modeLabelIndex, modeLabelKeyLeft ^ modeLabelKeyRight) + getMode()
                + decryptSite2(causeLabelIndex, causeLabelKey) + getCause() + decryptSite3(suffixIndex, suffixKey);
    }

    // Each site links once through c and then calls a(int, long)
    private static String decryptSite0(int index, long key) {
        // Cell 0 holds this site's linkage. A null cell means linking has not been attempted yet.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Hands the bootstrap a lookup, a name and the (int, long) to String type. site
                // then checks that the result is a CallSite whose target has exactly that type.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // The failure is cached as well, so every later call rethrows the same error from
                // get instead of trying to link again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the static call shape to equal the target type exactly: int and
            // long arguments with a String cast.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unwrapped, including checked ones, because its
            // generic cast is unchecked. The outer throw only satisfies the compiler.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, which all four decryptSite methods share.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedText.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // failure converts a reflective lookup failure into the matching LinkageError, so
                // it can be cached and rethrown like other linkage errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match the signature of c exactly, (Lookup, String, MethodType) returning Object;
        // otherwise findStatic throws NoSuchMethodException.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // The (int, long) to String shape used both as the requested call-site type and as the
        // target type that site checks.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        // Same linking pattern as decryptSite0, but for the mode label in cell 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        // Same linking pattern, used for the cause label in cell 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        // Same linking pattern, used for the closing label in cell 4.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Write-once record holding either a linked value or the LinkageError raised while linking it.
     */
    private static final class CallSiteLinkage {
        /**
         * Five cells: 0, 2, 3 and 4 hold the label call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps whichever result was stored first when threads race. Re-reading
            // the cell returns that winner, which may not be this caller's value.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown on every access, so a broken site fails the same way
            // each time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments[2] is the requested MethodType. Errors pass through unchanged, and any
                // other throwable from the bootstrap becomes a BootstrapMethodError.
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
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException reason) {
            // A LinkageError already present as the cause is returned as is. Otherwise the
            // exception type picks the error: illegal access, missing method or missing field each
            // map to their Error counterpart, and anything else becomes
            // IncompatibleClassChangeError.
            if (reason.getCause() instanceof LinkageError) {
                return (LinkageError) reason.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reason.getMessage());
            if (reason instanceof IllegalAccessException) {
                error = new IllegalAccessError(reason.getMessage());
            }
            if (reason instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reason.getMessage());
            }
            if (reason instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reason.getMessage());
            }
            // Keeps the underlying cause when there is one, so the stack trace reaches the real
            // failure.
            error.initCause(reason.getCause() == null ? reason : reason.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The unchecked cast to T lets any Throwable escape without being declared; nothing is
            // ever returned.
            throw (T) throwable;
        }
    }

    static {
        // Runs at class load, so base64EncodedCache is filled before any toString call can reach
        // a.
        initTable();
    }
}
