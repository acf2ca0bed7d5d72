/*
 * Wraps Java reflection lookups and calls so that callers can get null back instead of a checked
 * exception. It also decrypts Base64 strings with a DESKeySpec key and caches them in a table.
 * Most public methods delegate to raw methods on ReflectionHelper2 and catch a fixed set of
 * exceptions. The accessibility flags, start indexes, numeric constants and string arrays are all
 * read through ReflectionHelper2. initConstants has to fill the constants table before initStrings
 * or decryptString run, because both index into it for the key length, the shift amounts and the
 * cipher mode.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ReflectionHelper {

    private static int unusedCounter;
    private static int constructorAccessible;
    private static int methodAccessible;
    private static int fieldLoopStart;
    private static int fieldAccessible;
    private static int[] constants;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static long keySeed;
    private static long obfuscatedKey;
    private static int useFlag;
    private static int methodStartIndex;
    private static int fieldStartIndex;
    private static int keyXorBase;
    private static int encryptCipherMode;
    private static int sbLimitBase;

    /**
     * A null method gives null without a call. Only InvocationTargetException,
     * IllegalAccessException and ClassCastException are turned into null, so any other runtime
     * exception from invokeRaw still reaches the caller.
     */
    @Nullable
    public static <T> T invokeQuietly(Method method, Object obj, Object... args) {
        if (method == null) return null;
        try {
            return ReflectionHelper2.invokeRaw(method, obj, args);
        } catch (InvocationTargetException | IllegalAccessException | ClassCastException e) {
            return null;
        }
    }

    /**
     * Same null handling as invokeQuietly, but no receiver is passed because invokeStaticRaw
     * targets a static method.
     */
    public static <T> T invokeStaticQuietly(Method method, Object... args) {
        if (method == null) return null;
        try {
            return ReflectionHelper2.invokeStaticRaw(method, args);
        } catch (InvocationTargetException | IllegalAccessException | ClassCastException e) {
            return null;
        }
    }

    /**
     * Passing a null type to findFieldOfTypeRaw turns off type filtering, so the index counts
     * every declared field.
     */
    @Nullable
    public static Field findFieldByIndex(Class<?> clazz, int index) {
        return ReflectionHelper2.findFieldOfTypeRaw(clazz, null, index);
    }

    /**
     * Links a MutableCallSite to a static method on ReflectionHelper2, whose name and descriptor
     * are decoded at run time. asType adapts the handle to the requested type. Any lookup or
     * adaptation failure is rethrown as a RuntimeException whose message includes str and the
     * type.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String str, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ReflectionHelper2.class, StringDecoderE2.decode("", (byte) 51, 66), MethodType.fromMethodDescriptorString(StringDecoderM.decode("", (byte) 51, 65), ReflectionHelper2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.decode("", (byte) 51, 66) + str + StringDecoder10.decode("", (byte) 51, 67) + type.toString(), e);
        }
    }

    /**
     * Counts the declared fields that pass the type filter and returns the one whose count equals
     * index. Inherited fields are never seen, and getDeclaredFields gives no guaranteed order.
     * With fieldType String and fields Object a, CharSequence b, int c, String d, only b and d
     * count. If the count starts at zero, index 1 gives d.
     */
    @Nullable
    public static Field findFieldOfType(Class<?> clazz, @Nullable Class<?> fieldType, int index) {
        Field[] fields = clazz.getDeclaredFields();
        if (fields.length <= 0) {
            return null;
        }

        // The counter and the loop start both come from ReflectionHelper2, not from zero, so index
        // is measured against that starting count.
        int count = ReflectionHelper2.fieldStartIndex;
        int length = fields.length;
        int i = ReflectionHelper2.fieldLoopStart;
        while (i < length) {
            Field field = fields[i];
            // leaving this block skips the field without counting it
            candidateCheck: {
                if (fieldType != null) {
                    Class<?> candidate = field.getType();
                    // Asking for Object matches only fields declared exactly as Object, not every
                    // field.
                    if (fieldType == Object.class) {
                        if (candidate != Object.class) {
                            "".length();
                            if (StringDecoderE2.unscramble("", (byte) 60, 67).length() < ((0x1a ^ 0x2d ^ (0x15 ^ 0x39)) & (0x26 ^ 3 ^ (0xa1 ^ 0x9f) ^ -TextDecoder.decode("", (byte) 60, 67).length()))) {
                                return null;
                            }
                            break candidateCheck;
                        }
                    } else if (candidate == Object.class) {
                        break candidateCheck;
                    } else if (!candidate.isAssignableFrom(fieldType)) {
                        "".length();
                        if (((0x64 ^ 0x6f) & ~(0x45 ^ 0x4e)) > 0) {
                            return null;
                        }
                        break candidateCheck;
                    }
                }

                if (count == index) {
                    // Whether the returned field is made accessible depends on the shared flag,
                    // not on the caller.
                    field.setAccessible(ReflectionHelper2.fieldAccessible != 0);
                    return field;
                }
                count++;
            }
            i++;
            "".length();
            if (StringDecoderC.decode("", (byte) 60, 68).length() < 0) {
                return null;
            }
        }
        return null;
    }

    /**
     * getDeclaredField searches only this class's own fields and throws NoSuchFieldException
     * instead of returning null.
     */
    public static Field findFieldByName(Class<?> clazz, String name) throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(ReflectionHelper2.fieldNameAccessible != 0);
        return field;
    }

    /**
     * The cast to Constructor<T> is unchecked, so a wrong T fails only later, at the caller's use
     * of the result.
     */
    @SuppressWarnings("unchecked")
    public static <T> Constructor<T> getConstructor(Class<?> clazz, Class<?>... args) throws NoSuchMethodException {
        Constructor<?> ctor = clazz.getDeclaredConstructor(args);
        ctor.setAccessible(ReflectionHelper2.constructorAccessible != 0);
        return (Constructor<T>) ctor;
    }

    /**
     * Gives null when no constructor matches the argument types. Other exceptions from
     * getConstructorRaw are not caught.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> Constructor<T> findConstructor(Class<?> clazz, Class<?>... args) {
        try {
            return ReflectionHelper2.getConstructorRaw(clazz, args);
        } catch (NoSuchMethodException | ClassCastException e) {
            return null;
        }
    }

    /**
     * Unlike invokeStaticQuietly, this lets both checked exceptions propagate and does not guard
     * against a null method.
     */
    public static <T> T invokeStatic(Method method, Object... args) throws IllegalAccessException, InvocationTargetException {
        return ReflectionHelper2.invokeRaw(method, null, args);
    }

    /**
     * Only NoSuchMethodException becomes null; a null name or class is not caught here.
     */
    @Nullable
    public static Method findMethod(Class<?> clazz, String name, Class<?>... argTypes) {
        try {
            return ReflectionHelper2.findMethodRaw(clazz, name, argTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Decrypts encodedStrings[index] on first use and caches the result in decodedStrings, so each
     * slot is decrypted at most once. The seed is mixed with fixed values before the key bytes are
     * cut from it.
     */
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x71L ^ 0x9cc7bc51d3e9dc5cL;
        if (ReflectionHelper2.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A missing cipher or key-factory algorithm is turned into an unchecked
                // RuntimeException, unlike the checked key and padding errors this method
                // declares.
                cipher = Cipher.getInstance(AlgorithmNameDecoder.decode("", (byte) 103, 70));
                keyFactory = SecretKeyFactory.getInstance(AsciiDecoder.decode("", (byte) 103, 68));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoderC2.decode("", (byte) 103, 67));
            }

            "".length();
            if (-CipherStringsR.decode("", (byte) 103, 70).length() >= ((0xfb ^ 0xbc) & ~(0x10 ^ 0x57))) {
                return null;
            }

            // The key array length is constants[11]. DESKeySpec reads the first 8 bytes and throws
            // InvalidKeyException when given fewer.
            byte[] keyBytes = new byte[ReflectionHelper2.constants[11]];
            keyBytes[ReflectionHelper2.constants[4]] = (byte) (key >>> ReflectionHelper2.constants[12]);
            for (int i = ReflectionHelper2.constants[3]; i < ReflectionHelper2.constants[11]; i++) {
                // Byte i comes from shifting the key left by i times constants[11], then right by
                // constants[12], then truncating to a byte.
                keyBytes[i] = (byte) (key << (i * ReflectionHelper2.constants[11]) >>> ReflectionHelper2.constants[12]);
                "".length();
                if (-(0x2b ^ 0x2e) >= 0) {
                    return null;
                }
            }

            // constants[13] supplies the Cipher mode, and the IV is an all-zero array the same
            // length as the key bytes.
            cipher.init(ReflectionHelper2.constants[13], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[ReflectionHelper2.constants[11]]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8 before it is cached.
            ReflectionHelper2.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ReflectionHelper2.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return ReflectionHelper2.decodedStrings[index];
    }

    /**
     * Sets keySeed, builds the same kind of key and cipher as decryptString, and then fills
     * encodedStrings. It needs constants already filled and encodedStrings already allocated.
     */
    private static void initStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        ReflectionHelper2.keySeed = -8669778288438044473L;
        long key = ReflectionHelper2.keySeed ^ 0x9cc7bc51d3e9dc5cL;
        // The same decoded name is used for both the Cipher transformation and the
        // SecretKeyFactory algorithm.
        Cipher cipher = Cipher.getInstance(CipherNameDecoder.decode("", (byte) 59, 65));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(CipherNameDecoder.decode("", (byte) 59, 65));

        byte[] keyBytes = new byte[ReflectionHelper2.constants[11]];
        keyBytes[ReflectionHelper2.constants[4]] = (byte) (key >>> ReflectionHelper2.constants[12]);
        for (int i = ReflectionHelper2.constants[3]; i < ReflectionHelper2.constants[11]; i++) {
            keyBytes[i] = (byte) (key << (i * ReflectionHelper2.constants[11]) >>> ReflectionHelper2.constants[12]);
            "".length();
            if ((0xf4 ^ 0x9e ^ (0x59 ^ 0x36)) <= 0) {
                return;
            }
        }

        cipher.init(ReflectionHelper2.constants[13], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[ReflectionHelper2.constants[11]]));

        int seedBase = ReflectionHelper2.constants[3];
        // Iterations run from constants[4] up to constants[3]. An iteration whose value has no
        // case label, such as 3, assigns nothing.
        for (int i = ReflectionHelper2.constants[4]; i < seedBase; i++) {
            switch (i) {
                case 0:
                    ReflectionHelper2.encodedStrings[ReflectionHelper2.constants[4]] = StringDecoderC.unscramble("", (byte) 59, 70);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                case 1:
                    ReflectionHelper2.encodedStrings[ReflectionHelper2.constants[4]] = StringDecoderI.decode("", (byte) 59, 65);
                    "".length();
                    if (StringDecoderT.decode("", (byte) 59, 66).length() <= 0) {
                        return;
                    }
                    break;
                case 2:
                    ReflectionHelper2.encodedStrings[ReflectionHelper2.constants[4]] = StringDecoderP.decode("", (byte) 59, 70);
                    "".length();
                    if (((5 ^ 0x5d) & ~(0x60 ^ 0x38)) != 0) {
                        return;
                    }
                    break;
                case 4:
                    ReflectionHelper2.encodedStrings[ReflectionHelper2.constants[4]] = CipherStringsA.decode("", (byte) 59, 68);
                    break;
            }
            "".length();
            if (StringDecoderP.unscramble("", (byte) 59, 67).length() == 0) return;
        }
        "".length();
        if (((0x6a ^ 0x64) & ~(0xc9 ^ 0xc7)) != ((0xef ^ 0xc0) & ~(0x85 ^ 0xaa))) return;
    }

    // Fills the table of numeric constants used by the string decryption.
    private static void initConstants() {
        // The array has 14 slots, and later code reads indexes 3, 4, 11, 12 and 13 from it.
        ReflectionHelper2.constants = new int[14];
        ReflectionHelper2.constants[0] = ~0x35a3 & 0x3da3;
        ReflectionHelper2.constants[1] = 60 + 167 - 195 + 144 ^ 132 + 79 - 138 + 82;
        // Slots 2, 3 and 13 take their values from the lengths of decoded strings, so they change
        // if those decoders change.
        ReflectionHelper2.constants[2] = -StringDecoderE2.decipher("", (byte) 82, 69).length();
        ReflectionHelper2.constants[3] = StringDecoder15.decode("", (byte) 82, 68).length();
        ReflectionHelper2.constants[4] = (0x32 ^ 0) & ~(0xb ^ 0x39);
        ReflectionHelper2.constants[5] = -(~0x2a50 & 0x7af8) & (~0x500 & 0x155a7);
        ReflectionHelper2.constants[6] = (0x4f ^ 0x47) + (0x7c ^ 0x3c) - (0x2c ^ 0x20) + (108 + 14 - 8 + 34);
        ReflectionHelper2.constants[7] = 0x43 ^ 0x5d;
        ReflectionHelper2.constants[8] = ~0x64f3 & 0x2064f3;
        ReflectionHelper2.constants[9] = 90 + 118 - -31 + 5 ^ 17 + 146 - 96 + 126;
        ReflectionHelper2.constants[10] = 106 + 126 - 172 + 121 + (0x69 ^ 0x43) - (77 + 23 - 2 + 54) + (36 + 147 - 71 + 41);
        ReflectionHelper2.constants[11] = 0x56 ^ 0x77 ^ 0x5a ^ 0x73;
        ReflectionHelper2.constants[12] = 0xb4 ^ 0x8c;
        // This slot is later passed to Cipher.init as the operation mode.
        ReflectionHelper2.constants[13] = StringDecoderA.decode("", (byte) 82, 65).length();
    }
}
