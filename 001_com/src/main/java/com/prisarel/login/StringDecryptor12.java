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

public class StringDecryptor12 {
    private static long cipherKey;
    private static int bitsB;
    private static int bitsC;
    private static int bitsD;
    private static int bitsE;
    private static long keyF;
    private static int bitsG;
    private static int bitsH;
    private static long keyI;
    private static long keyJ;
    private static int bitsK;
    private static int bitsL;
    private static int bitsM;
    private static long keyN;
    private static int bitsO;
    private static int bitsP;
    private static int bitsQ;
    private static int bitsR;
    private static String[] EncodedStrings;
    private static String[] GuardedStrings;
    private static int cacheSize;

    static {
        // Shift counts are taken mod 32, so this rotates right by 26. 0x0C000000 becomes 3, which
        // gives both arrays a length of 3.
        cacheSize = 201326592 >>> 122 | 201326592 << -122;
        // Bit reversal of 0xC0000000 is 3. Index fields are made the same way: bitsE is 0, bitsH
        // is 1 and bitsM is 2 (1<<28 rotated right by 27).
        bitsB = Integer.reverse(-1073741824);
        bitsC = Integer.reverse(-536870912);
        bitsD = (1073741824 >>> 94 | 1073741824 << -94) & ~0;
        bitsE = (0 >>> 253 | 0 << -253) & ~0;
        keyF = Long.reverse(-2258371729591844712L);
        bitsG = Integer.reverse(1610612736);
        bitsH = Integer.reverse(Integer.MIN_VALUE);
        keyI = Long.reverse(6388539554959507608L);
        keyJ = Long.reverse(-5188146770730811392L);
        bitsK = (20480 >>> 44 | 20480 << ~44 + 1) & ~0;
        bitsL = Integer.reverse(-1);
        bitsM = (268435456 >>> 219 | 268435456 << ~219 + 1) & ~0;
        keyN = Long.reverse(-2258371729591844712L);
        bitsO = 32768 >>> 205 | 32768 << ~205 + 1;
        bitsP = (0 >>> 177 | 0 << -177) & ~0;
        bitsQ = 262144 >>> 17 | 262144 << -17;
        bitsR = Integer.reverse(-1073741824);
        // This block must stay above the later static blocks. Java runs static initializers in
        // textual order, and those blocks read these fields and the filled EncodedStrings.
        GuardedStrings = new String[cacheSize]; // Cache of decrypted strings
        EncodedStrings = new String[bitsB]; // Here we store Encoded Strings

        // Fill EncodedStrings with encoded data
        StringDecryptor12.initEncodedStrings();
    }

    public static final int valueFour;

    static {
        valueFour = bitsC;
    }

    public static final int valueSeven;

    static {
        valueSeven = bitsD;
    }

    public static final String decodedFirst;

    static {
        // This line runs the whole linkage path during class initialization. Any failure here
        // surfaces as an ExceptionInInitializerError.
        decodedFirst = linkSite0(bitsE, keyF);
    }

    public static final int valueEight;

    static {
        valueEight = bitsG;
    }

    public static final String decodedSecond;

    static {
        decodedSecond = linkSite1(bitsH, keyI ^ keyJ);
    }

    public static final int valueFive;

    static {
        valueFive = bitsK;
    }

    public static final int valueNine;

    static {
        valueNine = bitsL;
    }

    public static final String decodedThird;

    static {
        decodedThird = linkSite2(bitsM, keyN);
    }

    public static final int valueThree;

    static {
        valueThree = bitsO;
    }

    public static final int valueOne;

    static {
        valueOne = bitsP;
    }

    public static final int valueSix;

    static {
        valueSix = bitsQ;
    }

    public static final int valueTwo;

    static {
        valueTwo = bitsR;
    }


    private static void initEncodedStrings() {
        try {
            // Key
            cipherKey = 1802327607927444762L;

            // Initialize Cipher
            long key = cipherKey ^ 0xCD13D77CE05D591BL;
            Cipher k = Cipher.getInstance(new String(new byte[]{(byte)(57 + 11), (byte)(21 + 48), (byte)(59 + 24), (byte)(14 + 33), (byte)(51 + 16), (byte)(26 + 40), (byte)(54 + 13), (byte)(22 + 25), (byte)(56 + 24), (byte)(64 + 11), (byte)(-19 + 86), (byte)(72 + 11), (byte)(2 + 51), (byte)(57 + 23), (byte)(30 + 67), (byte)(38 + 62), (byte)(19 + 81), (byte)(59 + 46), (byte)(43 + 67), (byte)(98 + 5)}, StandardCharsets.UTF_8));
            SecretKeyFactory sk = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(-15 + 83), (byte)(14 + 55), (byte)(-39 + 122)}, StandardCharsets.UTF_8));

            // Fill key bytes
            byte[] kb = new byte[8];
            // First key byte
            kb[0] = (byte) (key >>> (8 * 7));
            // Remaining key bytes
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte) (key << (8 * i) >>> (8 * 7));
            }

            // Initialize cipher in decryption mode
            k.init(Cipher.DECRYPT_MODE, sk.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            // Fill EncodedStrings array
            for (int i = 0, j = 1; i < j; i++) {
                switch (i) {
                    case 0:
                        EncodedStrings[0] = StringDecoder7.D("\u0459\u0467\u0468\u0468\u0491\u045c\u045c\u0477\u0473\u047b\u04a5\u046c", (byte)(-16 + 53), 68);
                        EncodedStrings[1] = StringDecoder7.A("\u00ff\u011d\u0137\u0136\u00fd\u0138\u011d\u0136\u0102\u011b\u0142\u0111", (byte)(32 + 5), 65);
                        EncodedStrings[2] = StringDecoder7.E("\u050c\u0528\u0532\u0554\u055c\u054d\u051e\u0542\u0535\u0533\u054e\u051f\u0552\u0566\u0544\u0567\u0521\u054a\u053d\u052c\u0568\u0547\u0534\u0535", (byte) 37, 69);
                        break;
                    case 1:
                        EncodedStrings[0] = StringDecoder7.C("\u046a\u0456\u048f\u049c\u048f\u047d\u049f\u0463\u047c\u047d\u0464\u0463\u0491\u04a9\u0487\u045e\u0489\u0464\u0487\u0498\u049d\u04b0\u0477\u0478", (byte)(-59 + 96), 67);
                        EncodedStrings[1] = StringDecoder7.D("\u046c\u0489\u0477\u0498\u045b\u0480\u0479\u049f\u0498\u0487\u0498\u0491\u0472\u0493\u0497\u046a\u047d\u047c\u048a\u0491\u0491\u04a0\u0477\u0478", (byte)(-37 + 74), 68);
                        EncodedStrings[2] = StringDecoder7.E("\u050c\u0528\u0532\u0554\u055c\u054d\u051e\u0542\u0535\u0533\u054f\u0523\u0561\u053a\u053f\u0529\u054b\u0559\u055e\u0541\u056b\u055d\u0534\u0535", (byte) 37, 69);
                        break;
                    case 2:
                        EncodedStrings[0] = StringDecoder7.F("\u0528\u055b\u053b\u0554\u0532\u052e\u0556\u0521\u054c\u0515\u0536\u0555\u0552\u0565\u0530\u0567\u056a\u0537\u054b\u053f\u0544\u0537\u0534\u0535", (byte) 37, 70);
                        break;
                    case 4:
                        EncodedStrings[0] = StringDecoder7.E("\u0522\u0557\u055c\u053d\u052f\u054b\u053c\u0536\u0531\u0541\u0538\u051c\u0550\u0534\u053b\u0568\u0559\u0545\u053c\u0561\u054a\u056d\u0534\u0535", (byte)(-90 + 127), 69);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable ex) {
            // The original throwable is rethrown unwrapped, checked exceptions included.
            throw rethrow(ex);
        }
    }



    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        // CallSite that will be bound to the method
        MutableCallSite callSite;
        try {
            // Binds the call site to the static method "a" of this class
            MethodHandle mh = lookup.findStatic(StringDecryptor12.class, new String(new byte[]{(byte)(1 + 96)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0145\u0167\u0169\u0149\u016d\u018c\u0184\u019a\u0186\u0155\u0193\u0189\u0197\u0191\u015a\u017f\u01a1\u01a0\u0198\u019e\u0198\u016d", (byte)(59 + 20), 66), StringDecryptor12.class.getClassLoader()));

            // asType adapts the found handle to the requested type. A mismatch throws here and is
            // reported with the name and type.
            MethodHandle asType = mh.asType(methodType);

            callSite = new MutableCallSite(asType);
        } catch (Exception e) {
            throw new RuntimeException(
                    new StringBuilder()
                            .append(StringDecoder7.E("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08e0\u08b1\u08d9\u08c5\u08dd\u08d2\u08d3\u08ec\u055e", (byte)(25 + 54), 69))
                            .append(name)
                            .append(StringDecoder7.A("\u0157", (byte)(59 + 20), 65))
                            .append(methodType.toString())
                            .toString(),
                    e);
        }
        return callSite;
    }


    /**
     * Получение и расшифровка строки из массива EncodedStrings.
     * <p>
     * @param index
     * @param key
     * @return Расшифрованная строка.
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // The key is masked twice, with 0x1D and the same constant used in initEncodedStrings, so
        // callers pass it pre-masked. The XOR order does not matter.
        final long key_dec = (key ^ 0x1DL) ^ 0xCD13D77CE05D591BL;

        // The check and the store are not synchronized. Two threads may both decrypt the same
        // index, and the later write replaces the earlier one.
        if (GuardedStrings[index] == null) {

            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(62 + 6), (byte)(65 + 4), (byte)(71 + 12), (byte)(47 + 0), (byte)(56 + 11), (byte)(66 + 0), (byte)(67 + 0), (byte)(47 + 0), (byte)(80 + 0), (byte)(75 + 0), (byte)(67 + 0), (byte)(83 + 0), (byte)(53 + 0), (byte)(80 + 0), (byte)(59 + 38), (byte)(100 + 0), (byte)(69 + 31), (byte)(43 + 62), (byte)(110 + 0), (byte)(103 + 0)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(4 + 64), (byte)(46 + 23), (byte)(7 + 76)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                        new StringBuilder()
                                .append(StringDecoder7.A("\u0154\u0161\u0160\u0123\u0163\u015f\u015a\u0163\u016e\u015d\u012a\u0168\u016c\u0165\u0168\u016e\u0130\u04c6\u0497\u04bf\u04ab\u04c3\u04b8\u04b9\u04d2", (byte) 57, 65))
                                .toString());
            }

            // Fill key bytes
            byte[] kb = new byte[8];

            // First key byte
            kb[0] = (byte) (key_dec >>> (8 * 7));
            // Remaining key bytes
            for (int i = 1; i < 8; i++) {
                // This extracts byte i counting from the most significant end, so the layout is
                // big-endian. For example, 0x0102030405060708L gives kb = {1,2,3,4,5,6,7,8}.
                kb[i] = (byte) (key_dec << (8 * i) >>> (8 * 7));
            }

            // Initialize cipher in decryption mode
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            // Each index is decrypted once and then served from GuardedStrings. Index must be 0 to
            // 2, because both arrays have length 3. A non-Base64 entry or a wrong key fails here
            // and stores nothing.
            GuardedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(EncodedStrings[index])), StandardCharsets.UTF_8);
        }
        return GuardedStrings[index];
    }

    /* rethrows any throwable without declaring it */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkSite0(final int index, final long key) {
        // Slot 0 caches this site. bootstrapHandle uses slot 1, and linkSite1 and linkSite2 use
        // slots 2 and 3. Reusing a slot would return the wrong object.
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {

            MethodHandle bootstrap;
            try {
                bootstrap = StringDecryptor12.bootstrapHandle();
                cell = Linkage.keep(0, Linkage.site(bootstrap,
                        MethodHandles.lookup(), // caller
                        "\u3E80", // name
                        siteType()  // callSiteType
                ), null);
            } catch (LinkageError e) {
                // A failed link is cached as well, so every later call rethrows the same
                // LinkageError instead of retrying.
                cell = Linkage.keep(0, null, e);
            }
        }
        try {
            // Invokes the target of this call site.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                // Create method handle body.
                MethodHandle mh = MethodHandles.lookup().findStatic(StringDecryptor12.class, "c", bootstrapType());
                cell = Linkage.keep(1, mh, null);
            } catch (ReflectiveOperationException e) {
                cell = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                cell = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }


    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class,   // caller, name
                        MethodType.class}); // method type
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class,
                new Class<?>[]{int.class, long.class}); // methodType(int index, long key)
    }

    private static String linkSite1(final int index, final long key) {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            MethodHandle bootstrap;
            try {
                bootstrap = StringDecryptor12.bootstrapHandle();
                cell = Linkage.keep(2,
                        Linkage.site(bootstrap, MethodHandles.lookup(), "\u3E83", siteType()),
                        null);
            } catch (LinkageError e) {
                cell = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkSite2(final int index, final long key) {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            MethodHandle bootstrap;
            try {
                bootstrap = StringDecryptor12.bootstrapHandle();
                cell = Linkage.keep(3,
                        Linkage.site(bootstrap, MethodHandles.lookup(), "\u3E86", siteType()),
                        null);
            } catch (LinkageError e) {
                cell = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * This is a write-once holder per slot. Each one holds either a value or a LinkageError, never
     * both.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object result, LinkageError ex) {
            // Only the first stored result wins. Racing threads all read back that same cell, so
            // one bootstrap outcome is shared by every caller.
            cells.compareAndSet(index,
                    null,
                    new Linkage(result, ex));
            return cells.get(index);
        }

        /**
         * A cached error is rethrown on every access.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {

                // Invoke the bootstrap method
                Object obj = bootstrap.invokeWithArguments(args);

                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // The call site target must have the requested type
                if (!((CallSite) obj).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return obj;
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }


        static Object constant(MethodHandle bootstrap, Object... args) {
            try {

                // The bootstrap must take at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // args[2] must be a Class. Passing the result through identity casts it to that
                // type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));

            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }


        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is. Otherwise the later checks override the
            // default, so the most specific error type wins.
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
            // The cause is the reflective exception's own cause when present, else the exception
            // itself.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /* passes the throwable, usually after linking failure: */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Like rethrow, this passes checked throwables on without declaring them.
            throw (T) t;
        }


    }

}
