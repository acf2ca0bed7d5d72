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
 * The Base64Strings class holds DES-encrypted constant strings that are
 * decrypted lazily, and provides helpers to:
 * <ul>
 *   <li>Encode strings in Base64</li>
 *   <li>Decode strings from Base64</li>
 * </ul>
 */
public final class Base64Strings {

    private static String[] decryptedStrings;
    private static int messageIndex;
    private static int encodeIndex;
    private static long encodeKey;
    private static int decryptedCount;
    private static long keyB;
    private static long keyA;
    private static int maskA;
    private static int zeroIndex; // 0
    private static int maskB; // -1
    private static long saltA;
    private static int encodedCount;
    private static long saltB;
    private static String[] encodedStrings;
    private static long seedKey; // -8088201881443467330
    private static long keyC;
    static {
        zeroIndex = Integer.reverse(0);
        messageIndex = (512 >>> 137 | 512 << ~137 + 1) & ~0;
        saltA = Long.reverse(9078789623931929585L);
        saltB = Long.reverse(3314649325744685056L);
        keyA = Long.reverse(9078789623931929585L);
        keyB = Long.reverse(3314649325744685056L);
        maskA = Integer.reverse(1073741824);
        maskB = Integer.reverse(-1);
        keyC = Long.reverse(6052370674338956273L);
        encodeIndex = Integer.reverse(-1073741824);
        encodeKey = Long.reverse(6052370674338956273L);
        decryptedCount = 32 >>> 227 | 32 << ~227 + 1;
        encodedCount = Integer.reverse(536870912);
        decryptedStrings = new String[decryptedCount];
        encodedStrings = new String[encodedCount];
        initTables();
    }

    /**
     * Decodes a Base64 encoded byte array.
     * Throws a RuntimeException with a specific error message if decoding fails.
     *
     * @param value the byte array to decode
     * @return the decoded byte array
     */
    public static byte[] a(byte[] value) {
        try {
            return Base64.getDecoder().decode(value);
        } catch (Exception e) {
            throw new RuntimeException(resolveDecrypt(messageIndex, keyA ^ keyB), e);
        }
    }

    /**
     * Decrypts the string at the specified index.
     * Handles cipher initialization and decryption.
     * Throws a RuntimeException with a specific error message if setup fails.
     *
     * @param index the index of the encoded string in the array
     * @param modifier a value mixed into the DES key
     * @return the decrypted string
     */
    private static String a(int index, long modifier) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long modifierAPlane = modifier ^ 116L ^ 0xef75e2e6073065c4L;
        if (decryptedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 91, 70));
            }
            final byte[] secret = new byte[8];
            secret[0] = (byte) (modifierAPlane >>> 56);
            for (int i = 1; i < 8; i++)
                secret[i] = (byte) (modifierAPlane << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(secret)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8
            );
        }
        return decryptedStrings[index];
    }

    /**
     * Decodes a Base64 encoded string into its original form.
     * Throws an IllegalArgumentException if the provided string is null.
     *
     * @param value the Base64 encoded string to decode
     * @return the decoded string
     * @throws IllegalArgumentException if the provided string is null
     */
    public static String decodeString(String value) {
        if (value == null) {
            throw new IllegalArgumentException(resolveNullArg(zeroIndex, saltA ^ saltB));
        }
        byte[] data = a(value.getBytes(StandardCharsets.UTF_8));
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Initializes the cipher tables with encrypted strings.
     * Uses a specific seed key and modifier for cipher initialization.
     */
    private static void initTables() {
        try {
            seedKey = -8088201881443467330L;
            long modifier = seedKey ^ 0xef75e2e6073065c4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] k = new byte[8];
            k[0] = (byte) (modifier >>> 56);
            for (int i = 1; i < 8; i++)
                k[i] = (byte) (modifier << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            int iparam = 1;
            for (int i = 0; i < iparam; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 102, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 102, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 102, 65);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 102, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 102, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 102, 68);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 102, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 102, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 102, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 102, 66);
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Encodes a byte array into a Base64 string.
     * Throws an IllegalArgumentException if the provided byte array is null.
     *
     * @param value the byte array to encode
     * @return the encoded string
     * @throws IllegalArgumentException if the provided byte array is null
     */
    public static String toBase64(byte[] value) {
        if (value == null) {
            throw new IllegalArgumentException(resolveEncode(encodeIndex, encodeKey));
        }
        return new String(Base64.getEncoder().encode(value));
    }

    private static Object createCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle dispatch = caller.findStatic(
                    Base64Strings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.A("", (byte) 51, 65),
                            Base64Strings.class.getClassLoader()
                    )
            );
            return new MutableCallSite(dispatch.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 51, 68) + name + StringDecoder7.E("", (byte) 51, 69) + type.toString(), e);
        }
    }
    /**
     * Encodes a string into a Base64 string.
     *
     * @param value the string to encode
     * @return the encoded string
     * @throws IllegalArgumentException if the provided string is null
     */
    public static String encodeString(String value) {
        if (value == null) {
            throw new IllegalArgumentException(resolveEncodeArg(maskA & maskB, keyC));
        }
        return toBase64(value.getBytes(StandardCharsets.UTF_8));
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveDecrypt(int idx, long mod) {
        final CallSiteCell c0 = CallSiteCell.cells.get(0);
        CallSiteCell cell = c0;
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, mod);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(Base64Strings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        final MethodHandle boot = (MethodHandle) cell.get();
        return boot;
    }
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return (CallSiteCell)cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object v = bootstrap.invokeWithArguments(arguments);
                if (!(v instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite)v).getTarget().type().equals(arguments[2])) {
                    return v;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            } else {
                LinkageError le = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    le = new IllegalAccessError(ex.getMessage());
                }

                if (ex instanceof NoSuchMethodException) {
                    le = new NoSuchMethodError(ex.getMessage());
                }

                if (ex instanceof NoSuchFieldException) {
                    le = new NoSuchFieldError(ex.getMessage());
                }

                le.initCause(ex.getCause() == null ? ex : ex.getCause());
                return le;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }
    private static String resolveNullArg(int idx, long mod) {
        final CallSiteCell cell = CallSiteCell.cells.get(2);
        CallSiteCell fc = cell;
        if (fc == null) {
            try {
                fc = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                fc = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) fc.get()).getTarget().invokeExact(idx, mod);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    private static String resolveEncode(int idx, long mod) {
        final CallSiteCell cell = CallSiteCell.cells.get(3);
        CallSiteCell ec = cell;
        if (ec == null) {
            try {
                ec = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                ec = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) ec.get()).getTarget().invokeExact(idx, mod);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    private static String resolveEncodeArg(int idx, long mod) {
        final CallSiteCell cell = CallSiteCell.cells.get(4);
        CallSiteCell ea = cell;
        if (ea == null) {
            try {
                ea = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                ea = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) ea.get()).getTarget().invokeExact(idx, mod);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
}
