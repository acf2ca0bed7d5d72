/*
 * Finds fields, constructors and methods by reflection and passes setAccessible a flag on every
 * member it finds. It also wraps Method.invoke, and the quiet variants return null instead of
 * throwing. In most find/get pairs, the find variant calls the get variant and turns a missing
 * member into null. Argument-error messages are built by linkDecrypt0 and linkDecrypt1. These call
 * a through a MutableCallSite that the bootstrap method c creates. The linked site and the
 * bootstrap handle are cached in CallSiteLinker.cells. The static initializer must fill
 * encodedStrings before a is reached, because a reads ciphertext from it by index and caches the
 * plain text in decryptedStrings.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ReflectionHelper {

    /**
     * Key passed with the message index by findFirstField. In a it is XORed with 'o' and a fixed
     * constant to form the DES key bits.
     */
    private static long decryptKey = Long.reverse(6297753693383196920L);
    /**
     * Per-index cache of decrypted messages, filled lazily by a. The size evaluates to 2: a shift
     * of 189 acts as 29, turning 1 << 30 into 2, and a shift of -189 acts as 3 and overflows to 0.
     */
    private static String[] decryptedStrings = new String[1073741824 >>> 189 | 1073741824 << -189];
    /**
     * Base64 ciphertexts written by initStrings. The size evaluates to 2, because a shift of 106
     * acts as 10 and turns 1 << 11 into 2.
     */
    private static String[] encodedStrings = new String[1 << 11 >>> 106 & ~0];
    /**
     * Evaluates to 0: 1 << 29 << 3 overflows to 0, and reversing 0 leaves 0. It is the message
     * index used by findFieldByType.
     */
    private static int indexMask  = Integer.reverse((1 << 29 << 3 >> 31) & ~0);
    /**
     * Evaluates to 1: a shift of 118 acts as 22, and the shift by ~117 acts as 10 and overflows to
     * 0. Together with keyMask it forms the index findFirstField passes.
     */
    private static int indexFlag = 1 << 22 >>> 118 | 1 << 22 << ~117;
    /**
     * Reversing -1 keeps every bit set, so ANDing it with indexFlag leaves 1.
     */
    private static int keyMask =  Integer.reverse(-1);
    
    /**
     * Assigned inside initStrings just before the key bits are derived from it.
     */
    private static long keySeed;

    /**
     * XORed with keyPartA to give the key for the negative-index message.
     */
    private static long keyPart = Long.reverse(-6816728421519687432L);
    private static long keyPartA = Long.reverse(-720575940379279360L);

    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, giving 1, so each access
     * flag makes setAccessible receive true.
     */
    private static int methodAccessFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int methodAccessFlag2 = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Evaluates to 0 (2 shifted right by 31 bits, then reversed), so findFieldByType numbers
     * matching fields from zero.
     */
    private static int fieldIndexStart = Integer.reverse((1 << 17 >> 16 & ~0) >>> 31);
    private static int fieldAccessFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int fieldAccessFlag2 = Integer.reverse(Integer.MIN_VALUE);

    /**
     * A shift of 215 acts as 23, so this is 1 and constructors are made accessible.
     */
    private static int constructorAccessFlag = 1 << 23 >>> 215 & ~0;

    static {
        // Has to run at class load, before any message lookup, because a decodes entries of
        // encodedStrings by index.
        initStrings();
    }

    /**
     * Only fields declared by cls itself are found, not inherited ones. A missing name propagates
     * NoSuchFieldException.
     */
    public static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(fieldAccessFlag2 != 0);
        return field;
    }

    /**
     * A null type counts every declared field, so this returns the index-th field in
     * getDeclaredFields order, which the JDK does not guarantee. It returns null past the end, and
     * a negative index throws.
     */
    @Nullable
    public static Field findFieldAt(Class<?> clazz, int index) {
        return findFieldByType(clazz, null, index);
    }

    /**
     * The result is cast unchecked to the caller's T. A mismatch surfaces as a ClassCastException
     * where the caller uses the value, not here.
     */
    public static <T> T invokeMethod(Method m, Object receiver, Object... args)
            throws InvocationTargetException, IllegalAccessException {
        return (T) m.invoke(receiver, args);
    }

    /**
     * Tries the names in order and returns the first declared field that exists, so earlier names
     * win. Returns null if none exists, and an empty list throws before any lookup.
     */
    @Nullable
    public static Field findFirstField(Class<?> clazz, String... options) {
        if (options.length == 0) {
            throw new IllegalArgumentException(linkDecrypt0(keyMask & indexFlag, decryptKey));
        }
        for (String option : options) {
            try {
                return findField(clazz, option);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    /**
     * A null receiver means m has to be static; for an instance method, Method.invoke throws
     * NullPointerException.
     */
    public static <T> T invokeStatic(Method m, Object... args) throws IllegalAccessException, InvocationTargetException {
        return invokeMethod(m, null, args);
    }

    /**
     * Turns a missing constructor into null instead of an exception.
     */
    @Nullable
    public static <T> Constructor<T> findConstructor(Class<?> cls, Class<?>... types) {
        try {
            return getConstructor(cls, types);
        } catch (NoSuchMethodException | ClassCastException e) {
        }
        return null;
    }

    /**
     * types must equal the declared parameter types exactly. The cast to Constructor<T> is
     * unchecked.
     */
    public static <T> Constructor<T> getConstructor(Class<?> cls, Class<?>... types) throws NoSuchMethodException {
        Constructor<T> constructor = (Constructor<T>) cls.getDeclaredConstructor(types);
        constructor.setAccessible(constructorAccessFlag != 0);
        return constructor;
    }

    /**
     * Only methods declared directly on cls are searched. NoSuchMethodException becomes null.
     */
    @Nullable
    public static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        try {
            return getMethod(cls, name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Returns the first method in getDeclaredMethods order whose parameter types equal
     * parameterTypes exactly. A null name or returnType matches anything. With no parameterTypes,
     * only no-argument methods match.
     */
    @Nullable
    public static Method findMethodByReturn(Class<?> cls, @Nullable String name, @Nullable Class<?> returnType, Class<?>... parameterTypes) {
        for (Method method : cls.getDeclaredMethods()) {
            if ((name == null || method.getName().equals(name))
                    && (returnType == null || method.getReturnType().equals(returnType))
                    && Arrays.equals(method.getParameterTypes(), parameterTypes)) {
                method.setAccessible(methodAccessFlag != 0);
                return method;
            }
        }
        return null;
    }

    /**
     * Returns null for a null method or a checked invocation failure. An IllegalArgumentException
     * from mismatched arguments is not caught and still propagates.
     */
    public static <T> T invokeQuietly(Method method, Object... args) {
        if (method != null) {
            try {
                return invokeStatic(method, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException ignored) {
            }
        }

        return null;
    }

    /**
     * Counts only the fields that pass the type filter and returns the n-th of them. Example:
     * fields String a, int b, String c, with clazz String and n = 1. b is skipped, a is position
     * 0, and c is returned.
     */
    @Nullable
    public static Field findFieldByType(Class<?> cls, @Nullable Class<?> clazz, int n) {
        if (n < 0) {
            // The message is the text decrypted for indexMask, followed by n.
            throw new IllegalArgumentException(linkDecrypt1(indexMask, keyPart ^ keyPartA) + n);
        }
        Field[] declaredFields = cls.getDeclaredFields();
        if (declaredFields.length > 0) {
            int position = fieldIndexStart;
            for (Field field : declaredFields) {
                if (clazz != null) {
                    final Class<?> type = field.getType();
                    // With Object.class, only fields declared exactly as Object match. With any
                    // other class, a field matches when its type is that class or a subtype.
                    if ((clazz != Object.class) ? (type == Object.class || !clazz.isAssignableFrom(type)) : (type != Object.class)) {
                        continue;
                    }
                }
                if (position == n) {
                    field.setAccessible(fieldAccessFlag != 0);
                    return field;
                }
                ++position;
            }
        }
        return null;
    }

    /**
     * Bootstrap method. It looks up a static method of this class by name and descriptor, adapts
     * it to methodType with asType so the caller's invokeExact fits, and wraps it in a
     * MutableCallSite. Any failure becomes a RuntimeException naming s and the type.
     */
    private static Object c(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ReflectionHelper.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04bb\u04dd\u04df\u04bf\u04e3\u0502\u04fa\u0510\u04fc\u04cb\u0509\u04ff\u050d\u0507\u04d0\u04f5\u0517\u0516\u050e\u0514\u050e\u04e3", (byte) 74, 67), ReflectionHelper.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("\u0176\u0183\u0182\u0145\u0185\u0181\u017c\u0185\u0190\u017f\u014c\u018a\u018e\u0187\u018a\u0190\u0152\u04b7\u04c0\u04de\u04ea\u04ee\u04df\u04ec\u04e2\u04e6\u0167", (byte) 74, 66) + s + StringDecoder7.D("\u04cd", (byte) 74, 68) + methodType.toString(), ex);
        }
    }

    // Resolved by its name from the bootstrap method c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the 64 key bits from the caller's key.
        final long keyBits = key ^ 'o' ^ 0x125D311E60D282B5L;
        // Decrypts each index at most once; later calls return the cached string.
        if (ReflectionHelper.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { (byte)(63 + 5), (byte)(59 + 10), (byte)(74 + 9), (byte)(22 + 25), (byte)(22 + 45), (byte)(49 + 17), (byte)(62 + 5), (byte)(38 + 9), (byte)(73 + 7), (byte)(61 + 14), (byte)(4 + 63), (byte)(23 + 60), (byte)(30 + 23), (byte)(8 + 72), (byte)(41 + 56), 'd', (byte)(69 + 31), (byte)(70 + 35), (byte)(23 + 87), (byte)(9 + 94) }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 'D', 'E', (byte)(39 + 44) }, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u0102\u010f\u010e\u00d1\u0111\u010d\u0108\u0111\u011c\u010b\u00d8\u0116\u011a\u0113\u0116\u011c\u00de\u0443\u044c\u046a\u0476\u047a\u046b\u0478\u046e\u0472", (byte)16, 65));
            }
            // Splits keyBits most significant byte first, as DESKeySpec takes eight bytes. Byte i
            // is shifted left 8·i bits, and its top byte is kept; for i = 1, that is bits 55 to
            // 48.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with a fixed IV of eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64. It is decoded, decrypted and read as UTF-8 before being
            // cached.
            ReflectionHelper.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ReflectionHelper.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return ReflectionHelper.decryptedStrings[index];
    }

    /**
     * The found method has setAccessible applied, so a non-public method can be invoked. A missing
     * method throws NoSuchMethodException.
     */
    public static Method getMethod(Class<?> cls, String str, Class<?>... parameterTypes) throws NoSuchMethodException {
        Method method = cls.getDeclaredMethod(str, parameterTypes);
        method.setAccessible(methodAccessFlag2 != 0);
        return method;
    }

    @Nullable
    public static <T> T invokeQuietlyOn(Method m, Object receiver, Object... args) {
        if (m != null) {
            try {
                return invokeMethod(m, receiver, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException ignored) {
            }
        }

        return null;
    }

    /**
     * Runs once from the static initializer. Any failure escapes unwrapped through rethrow and
     * makes class initialization fail.
     */
    private static void initStrings() {

        try {

            // Encrypted strings

            keySeed = 2234137810694596229L;
            // Key bits come from keySeed through the same XOR constant that a uses.
            long keyBits = keySeed ^ 0x125D311E60D282B5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { 'D', (byte)(38 + 31), (byte)(54 + 29), (byte)(8 + 39), (byte)(50 + 17), (byte)(52 + 14), (byte)(56 + 11), (byte)(36 + 11), 'P', (byte)(41 + 34), (byte)(37 + 30), (byte)(19 + 64), (byte)(19 + 34), (byte)(43 + 37), (byte)(76 + 21), (byte)(57 + 43), (byte)(69 + 31), (byte)(21 + 84), (byte)(45 + 65), (byte)(83 + 20) }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 'D', (byte)(11 + 58), 'S' }, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(keyBits << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With l fixed at 1, the body runs once with k = 0, so the case 0 strings fill both
            // slots of encodedStrings.
            for (int l = 1, k = 0; k < l; k++) {
                switch (k) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("\u054c\u0556\u0576\u0573\u0550\u056f\u0569\u059a\u0556\u0571\u056b\u0590\u0553\u056a\u0561\u0571\u0595\u05a2\u0594\u05a7\u05aa\u0576\u0566\u05ab\u0585\u0599\u05a8\u059c\u05b0\u0568\u05a3\u0574", (byte) 96, 69);
                        encodedStrings[1] = StringDecoder7.F("\u056f\u056c\u056c\u0550\u0587\u0563\u057c\u056e\u056b\u057b\u0556\u0558\u058f\u057a\u057f\u056f\u05a2\u059a\u059e\u05a1\u059b\u05aa\u0596\u059c\u057d\u056c\u05ad\u0566\u059a\u05ad\u0584\u058e", (byte) 96, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u016f\u0179\u0199\u0196\u0173\u0192\u018c\u01bd\u0179\u0194\u018e\u01b3\u0176\u018d\u0184\u0194\u01b8\u01c5\u01b7\u01ca\u01cd\u0199\u01c2\u01aa\u01ce\u01c9\u019d\u01a0\u019c\u01a1\u0191\u01b8", (byte) 96, 65);
                        encodedStrings[1] = StringDecoder7.D("\u0528\u0525\u0525\u0509\u0540\u051c\u0535\u0527\u0524\u0534\u050f\u0511\u0548\u0533\u0538\u0528\u055b\u0553\u0557\u055a\u0554\u051d\u053a\u0542\u0525\u0568\u0559\u0549\u0543\u056b\u0526\u055b\u055f\u054a\u055b\u054b\u0571\u0569\u0530\u0547\u0553\u0563\u0544\u053d", (byte) 96, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u01a4\u0197\u018d\u0195\u01ae\u018d\u01b3\u01b2\u019d\u0181\u01c2\u019c\u01b2\u017e\u01a6\u018f\u01a9\u01b6\u019f\u01a3\u0184\u01bb\u01bb\u01bb\u0199\u01d1\u0184\u0185\u018e\u01bd\u018c\u01a4", (byte) 96, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u0593\u058f\u0551\u056c\u056d\u058e\u0586\u056a\u055b\u056f\u0588\u0558\u0573\u0572\u057c\u0562\u05a1\u057d\u055d\u05a6\u0584\u0582\u056f\u0570", (byte) 96, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Throws t as T. Because of erasure, checked throwables pass without being declared, and the
     * return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
    private static String linkDecrypt0(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get((1 << 30 >>> 63 | 0 | 1 << 30 >>> 63 << 1) ^ (1 << 30 >> 30 >>> 31 | 0) & ~0 ^ 0x1 ^ (1 << 31 >>> 62 | 0) & ~0 ^ 0x0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0x0 ^ (1 << 0 >> 30 >>> 31 | 0) & ~0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1 << 30 >> 62 >> 61 ^ (1 << 30 >> 30 >>> 31 | 0) & ~0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    /**
     * Resolves c as a handle with bootstrapType and caches the handle in cell 1. A reflective
     * failure is also cached there, converted to a LinkageError by failure, so later calls rethrow
     * it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get((1 << 30 >>> 63 | 0 | 1 << 30 >>> 63 << 1) ^ (1 << 30 >>> 62 | 0) ^ (1 << 30 >>> 63 | 0 | 1 << 30 >>> 63 << 1));
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep((1 << 30 >>> 63 | 0 | 1 << 30 >>> 63 << 1) ^ (1 << 30 >>> 62 | 0), MethodHandles.lookup().findStatic(ReflectionHelper.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteLinker = CallSiteLinker.keep((1 << 29 >>> 60 >> 1 >>> 2 << 1 & ~0) ^ (1 << 30 >> 30 >>> 31 | 0) & ~0 ^ 0x1, null, CallSiteLinker.failure(ex));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }
    /**
     * Builds (Lookup, String, MethodType)Object, the bootstrap shape c has. The index expressions
     * evaluate to 0 and 1.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[3];
        parameterTypes[(0x1 ^ (1 << 30 >>> 62 | 0)) & ~0] = MethodHandles.Lookup.class;
        parameterTypes[1 ^ (1 << 30 >>> 62 | 0) ^ (1 << 30 >>> 62 | 0)] = String.class;
        parameterTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }
    /**
     * Builds (int, long)String, matching a. The index expressions evaluate to 0 and 1.
     */
    private static MethodType decryptType() {
        Class<?>[] parameterTypes = new Class[2];
        parameterTypes[(1 << 30 >>> 30 | 0) ^ 0x1] = Integer.TYPE;
        parameterTypes[0x1 ^ (1 << 30 >> 30 >>> 31 | 0) & ~0] = Long.TYPE;
        return MethodType.methodType(String.class, parameterTypes);
    }
    /**
     * The first call links a call site through bootstrapHandle and stores it in cell 2, and later
     * calls reuse it. A LinkageError during linking is stored instead, so every later call
     * rethrows it. invokeExact needs exactly the (int, long)String type.
     */
    private static String linkDecrypt1(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    /**
     * Holds either a linked value or the LinkageError raised while linking it.
     */
    private static final class CallSiteLinker
    {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first stored result wins. A caller that loses the race
         * gets the winner's entry, so all callers share one outcome.
         */
        static CallSiteLinker keep(final int cell, final Object value, final LinkageError error) {
            CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return CallSiteLinker.cells.get(cell);
        }

        /**
         * Rethrows a stored linking failure instead of returning a value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals the type in args[2]. Errors pass through; anything else becomes a
         * BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Rejects bootstraps with fewer than two parameters or without Lookup first. It then
         * passes the result through identity of the class in args[2], which converts it to that
         * type.
         */
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Reuses a LinkageError cause as is. Otherwise the default IncompatibleClassChangeError is
         * replaced by the subtype matching the exception, and the exception's cause, or the
         * exception itself, is attached.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            LinkageError linkageError;
            if (ex.getCause() instanceof LinkageError) {
                linkageError = (LinkageError)ex.getCause();
            }
            else {
                linkageError = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof java.lang.NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(ex.getMessage());
                }
                linkageError.initCause((ex.getCause() != null) ? ex.getCause() : ex);
            }
            return linkageError;
        }

        /**
         * The same unchecked rethrow as rethrow, for use inside this class.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            // Fixed at three cells. bootstrapHandle uses cell 1 and linkDecrypt1 uses cell 2.
            cells = new AtomicReferenceArray<CallSiteLinker>(3);
        }
    }
}
