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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringLoader extends AbstractMessageTask {

    /**
     * Both sizes work out to 1. 0x40 >>> 0x26 shifts by 38 & 31 = 6, giving 1. 0x40 << -38 shifts
     * by 26, which overflows an int to 0. Integer.reverse(Integer.MIN_VALUE) is 1.
     */
    private static int cacheSize = (0x40 >>> 0x26 | 0x40 << ~0x26+1) & ~0; private static int stringSlots = Integer.reverse(Integer.MIN_VALUE); private static String decryptedStrings[] = new String[cacheSize]; private static String encryptedStrings3[] = new String[stringSlots];

    /**
     * keyInt is Integer.reverse(0) = 0. The static block runs after these fields are assigned, so
     * initEncryptedStrings sees keyMask already set.
     */
    private static int keyInt = Integer.reverse(0); private static long keySeed; private static long keyMask = Long.reverse(-7942385766182242306L); static { initEncryptedStrings(); }

    private final String nameSuffix; private final String altNameSuffix;

    /**
     * Decrypts slot n once and caches the text in decryptedStrings, so later calls return the
     * cached string. The DES key is the eight bytes of l2 = l ^ 124 ^ the fixed constant. Mode 2
     * is Cipher.DECRYPT_MODE. n must be below cacheSize (1) or the array access throws.
     */
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException { int n2 = 124; long l2 = 0xda1d386b0a1ad4aaL; l2 = l ^ (long)n2 ^ l2; if (decryptedStrings[n] == null) { Cipher cipher; SecretKeyFactory secretKeyFactory; try { cipher = Cipher.getInstance(new String(new byte[]{(byte)(9 + 59), (byte)(66 + 3), (byte)(13 + 70), (byte)(32 + 15), (byte)(58 + 9), (byte)(39 + 27), (byte)(3 + 64), (byte)(3 + 44), (byte)(59 + 21), (byte)(45 + 30), (byte)(12 + 55), (byte)(18*2+47), (byte)(9 + 44), (byte)(10 + 70), (byte)(49 + 48), (byte)(90 + 10), (byte)(41 + 59), (byte)(53 + 52), (byte)(106 + 4), (byte)(50 + 53)}, StandardCharsets.UTF_8)); secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(2*34), (byte)(36 + 33), (byte)(83)}, StandardCharsets.UTF_8)); } catch (Exception exception) { throw new RuntimeException(StringDecoder7.D("\u04c3\u04d0\u04cf\u0492\u04d2\u04ce\u04c9\u04d2\u04dd\u04cc\u0499\u04d7\u04db\u04d4\u04d7\u04dd\u049f\u0826\u082e\u0829\u0807\u082f\u0838\u0831\u082b\u0819", (byte)57, 68)); } byte[] byArray = new byte[8]; byArray[0] = (byte)(l2 >>> 56);
            // Writes l2 big-endian. Byte i holds bits 63-8i down to 56-8i, so for l2 =
            // 0x0102030405060708 the bytes are 01 02 … 08.
            for (int i = 1; i < 8; ++i) { byArray[i] = (byte)(l2 << i * 8 >>> 56); }
                SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(byArray)); cipher.init(2, secretKey, new IvParameterSpec(new byte[8])); decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings3[n])), StandardCharsets.UTF_8); } return decryptedStrings[n]; }

    public EncryptedStringLoader(CallSiteTable callSiteTable, RequestOptions requestOptions, String string, String string2, String nameSuffix, String altNameSuffix) { super(callSiteTable, requestOptions, string, string2);
        this.nameSuffix = nameSuffix;
        this.altNameSuffix = altNameSuffix;
    }

    private static void initEncryptedStrings() {
        try {
            int i;
            int n = 1;
            keySeed = 9218140112181748725L;
            long l = keySeed ^ 0xda1d386b0a1ad4aaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(61 + 7), (byte)(32 + 37), (byte)(56 + 27), (byte)(11 + 36), (byte)(16 + 51), (byte)(25 + 41), (byte)(36 + 31), (byte)(7 + 40), (byte)(36 + 44), (byte)(41 + 34), (byte)(55 + 12), (byte)(63 + 20), (byte)(45 + 8), (byte)(47 + 33), (byte)(11 + 86), (byte)(50 + 50), (byte)(63 + 37), (byte)(11 + 94), (byte)(55 + 55), (byte)(5 + 98)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(68), (byte)(61 + 8), (byte)(33 + 50)}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            for (i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l << i * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(byArray));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            for (i = 0; i < n; ++i) {
                switch (i) {
                    case 0x0: {
                        encryptedStrings3[0] = StringDecoder7.E("\u0552\u056b\u056f\u0577\u0562\u056a\u0535\u0557\u0536\u0535\u056e\u0545", (byte)(2 * 32 + 1), 69);
                        break;
                    }
                    case 0x1: {
                        encryptedStrings3[0] = StringDecoder7.B("\u0163\u0163\u0144\u0159\u016c\u013d\u015f\u0138\u0134\u0177\u0182\u0179\u0152\u0179\u017d\u0160\u0167\u0146\u017d\u018a\u017e\u0167\u0154\u0155", (byte)(65), 66);
                        break;
                    }
                    case 0x2: {
                        encryptedStrings3[0] = StringDecoder7.C("\u04cb\u04ca\u04dd\u04d2\u04d3\u04ae\u04c2\u04ec\u04ea\u04e6\u04ba\u04c0", (byte)(31 * 2 + 3), 67);
                        break;
                    }
                    case 0x4: {
                        encryptedStrings3[0] = StringDecoder7.A("\u016c\u0172\u0151\u016c\u017e\u017e\u013f\u0151\u0174\u016e\u0179\u017e\u0180\u0176\u0165\u0162\u0146\u0163\u014a\u0148\u0159\u017d\u0154\u0155", (byte)(65), 65);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows checked exceptions unwrapped. From this static initializer they surface as
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Bootstrap method: binds the call site to the static method of this class named "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found method to the type the call site asked for. A mismatch fails
            // here and is reported with the requested name and type.
            return new MutableCallSite(lookup.findStatic(EncryptedStringLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u046a\u048c\u048e\u046e\u0492\u04b1\u04a9\u04bf\u04ab\u047a\u04b8\u04ae\u04bc\u04b6\u047f\u04a4\u04c6\u04c5\u04bd\u04c3\u04bd\u0492",
                    (byte) 47, 68), EncryptedStringLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04a5\u04b2\u04b1\u0474\u04b4\u04b0\u04ab\u04b4\u04bf\u04ae\u047b\u04b9\u04bd\u04b6\u04b9\u04bf\u0481\u0808\u0810\u080b\u07e9\u0811\u081a\u0813\u080d\u07fb\u0496",
                    (byte) 47, 67) + name + StringDecoder7.E("\u0525", (byte) 47, 69)
                    + type.toString(), e);
        }
    }

    @Override
    protected void dispatchEntry(FileBackedStore source, String key, String msgKeyPrefix) {
        String left = source.getKeys(msgKeyPrefix + nameSuffix);
        String right = null;
        if (altNameSuffix != null) {
            right = source.getKeys(msgKeyPrefix + altNameSuffix);
            // An alternate value equal to the string decrypted for keyInt and keyMask counts as
            // absent, so right stays null.
            if (EncryptedStringLoader.callSite(keyInt, keyMask).equals(right)) {
                right = null;
            }
        }
        // right is null when there is no alternate suffix. The counter is bumped only after
        // putEntry returns normally.
        putEntry(key, left, right, null);
        ++entryCount;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callSite(int index, long mask) {
        // Cell 0 caches the linked call site, or the LinkageError from the first failed attempt.
        // Later calls rethrow that same error and do not retry linking.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // If two threads link at once, keep's compareAndSet holds only the first result,
                // and both threads use that one.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String, so the String cast and the
            // argument types must match callSiteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            // Passes on whatever the target threw, unwrapped and unchecked.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle for bootstrap method c, or the error from looking it up.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedStringLoader.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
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

    private static MethodType callSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily linked call site and bootstrap handle, or the error that linking raised.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // The first writer wins. The return value is whatever the cell holds, not necessarily
            // the Linkage made here.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is thrown again on every use.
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
                // arguments[2] is the requested MethodType. A target of any other type is
                // rejected, as the JVM does for invokedynamic.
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
                // Requires a Lookup as the first of at least two parameters. The identity handle
                // then casts the result to the class in arguments[2].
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
            // A LinkageError cause is returned as it is, without wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The instanceof checks that follow replace this default for known reflective
            // exceptions.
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
            // The cause is the original cause if there is one, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Declared to return RuntimeException so callers can write "throw pass(t)", but it always
         * throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
