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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ReflectionHelper {

    /**
     * Each of these flag expressions is a right rotation. Shift distances are taken mod 32, so
     * 4096 >>> 108 is 4096 >>> 12, which is 1, and 4096 << -108 is 4096 << 20, which overflows to
     * 0, giving 1. A nonzero flag means setAccessible(true).
     */
    private static int methodAccessibleCheck = 4096 >>> 108 | 4096 << ~108 + 1;
    /**
     * This evaluates to 1 (2^28 rotated right by 28). The & ~0 has no effect.
     */
    private static int siteIndex = (268435456 >>> 60 | 268435456 << ~60 + 1) & ~0;
    private static int methodAccessibleFlag = 32 >>> 229 | 32 << ~229 + 1;
    private static long linkSeedA = Long.reverse(4651656493265515460L);
    private static String[] encodedStrings,
decodedStrings;
    private static long cipherKey;
    private static int encodedCount,
decodedCount;
    private static int fieldAccessibleFlag = 16777216 >>> 120 | 16777216 << ~120 + 1;
    /**
     * Both shifts of 0 give 0, so this string lookup uses index 0.
     */
    private static int methodApplyFlag = 0 >>> 131 | 0 << -131;
    private static long methodApplySeed = Long.reverse(8254536195161912260L);
    /**
     * This is 0, so field indexes count from zero.
     */
    private static int fieldIndexOffset = (0 >>> 223 | 0 << ~223 + 1) & ~0;
    private static long linkSeedB = Long.reverse(3602879701896396800L);
    private static int typedFieldAccessibleFlag = 262144 >>> 210 | 262144 << -210;
    private static int constructorAccessibleFlag = Integer.reverse(Integer.MIN_VALUE);

    static {
        // Integer.reverse(2^30) is 2, so both caches hold two entries. They must be allocated
        // before initCipherTable writes into them.
        decodedCount = Integer.reverse(1073741824);
        encodedCount = Integer.reverse(1073741824);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initCipherTable();
    }

    /**
     * Find the first field in a class that matches the requested name.
     * @param clazz
     * the class
     * @param names
     * the field name
     * @return the first matching field or <code>null</code>
     */
    @Nullable
    public static Field findFirstField(Class<?> clazz, String... names) {
        // An empty name list is rejected rather than returning null.
        if (names.length == 0) {
            throw new IllegalArgumentException(resolveStringB(siteIndex, linkSeedA ^ linkSeedB));
        }

        // Names are tried in the given order, and the first that exists wins. Only fields declared
        // by clazz itself are searched, not inherited ones.
        for (String name : names) {
            try {
                return getAccessibleField(clazz, name);
            } catch (NoSuchFieldException ignored) {

            }
        }

        return null;
    }

    /**
     * Get a field in a class that matches the requested name.
     * @param clazz
     * the class
     * @param name
     * the field name
     * @return the matching field
     * @throws NoSuchFieldException
     */
    public static Field getAccessibleField(Class<?> clazz, String name) throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(fieldAccessibleFlag != 0);
        return field;
    }

    /**
     * Find a field at the requested index in a class.
     * @param clazz
     * the class
     * @param index
     * the field index
     * @return the field or <code>null</code>
     */
    @Nullable
    public static Field findFieldByIndex(Class<?> clazz, int index) {
        return findFieldByIndex(clazz, null, index);
    }

    /**
     * Find a field whose type is assignable to the requested field type.
     * @param clazz
     * the class
     * @param fieldType
     * the requested field type
     * @param index
     * the index of the field among the matching fields
     * @return the field or <code>null</code>
     */
    @Nullable
    public static Field findFieldByIndex(Class<?> clazz, @Nullable Class<?> fieldType, int index) {
        // A negative index is rejected. An index past the last matching field returns null
        // instead.
        if (index < 0) {
            throw new IllegalArgumentException(resolveStringA(methodApplyFlag, methodApplySeed) + index);
        }

        Field[] fields = clazz.getDeclaredFields();
        if (fields.length > 0) {
            int current = fieldIndexOffset;
            for (Field field : fields) {
                // With a null fieldType every declared field counts. A filter of Object.class
                // matches only fields declared exactly as Object. Any other filter matches
                // assignable types and never Object-typed fields.
                if (fieldType != null) {
                    Class<?> type = field.getType();
                    if (fieldType == Object.class ? type != Object.class
                            : type == Object.class || !fieldType.isAssignableFrom(type)) {
                        continue;
                    }
                }
                // The index counts only the fields that passed the filter, in the order
                // getDeclaredFields returns them.
                if (current == index) {
                    field.setAccessible(typedFieldAccessibleFlag != 0);
                    return field;
                }
                current++;
            }
        }

        return null;
    }

    /**
     * Find a method matching the requested signature.
     * @param clazz
     * the class
     * @param name
     * the requested method name or <code>null</code>
     * @param requiredReturnType
     * the requested return type or <code>null</code>
     * @param paramTypes
     * the requested method parameter types
     * @return the matching method or <code>null</code>
     */
    @Nullable
    public static Method findMethodMatching(Class<?> clazz, @Nullable String name, @Nullable Class<?> requiredReturnType, Class<?>... paramTypes) {
        for (Method method : clazz.getDeclaredMethods()) {
            // A null name or return type matches any. The return type must be equal, not just
            // assignable.
            if (name != null && !method.getName().equals(name)) {
                continue;
            }
            if (requiredReturnType != null && !method.getReturnType().equals(requiredReturnType)) {
                continue;
            }
            // Parameter types must match exactly and in order, so subtypes do not match. An empty
            // paramTypes matches only no-argument methods.
            if (Arrays.equals(method.getParameterTypes(), paramTypes)) {
                method.setAccessible(methodAccessibleFlag != 0);
                return method;
            }
        }

        return null;
    }

    /**
     * Find a declared method by its name and parameter types.
     * @param clazz
     * the class
     * @param name
     * the method name
     * @param paramTypes
     * the method parameter types
     * @return the matching method or <code>null</code>
     */
    @Nullable
    public static Method findDeclaredMethod(Class<?> clazz, String name, Class<?>... paramTypes) {
        try {
            return getAccessibleMethod(clazz, name, paramTypes);
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    /**
     * Get a declared method by its name and parameter types.
     * @param clazz
     * the class
     * @param name
     * the method name
     * @param paramTypes
     * the method parameter types
     * @return the matching method
     * @throws NoSuchMethodException
     */
    public static Method getAccessibleMethod(Class<?> clazz, String name, Class<?>... paramTypes) throws NoSuchMethodException {
        Method method = clazz.getDeclaredMethod(name, paramTypes);
        method.setAccessible(methodAccessibleCheck != 0);
        return method;
    }

    /**
     * Find a declared constructor by its parameter types.
     * @param clazz
     * the class
     * @param paramTypes
     * the constructor parameter types
     * @return the matching constructor or <code>null</code>
     */
    @Nullable
    public static <T> Constructor<T> findConstructor(Class<?> clazz, Class<?>... paramTypes) {
        try {
            return getAccessibleConstructor(clazz, paramTypes);
        } catch (NoSuchMethodException | ClassCastException ignored) {
            return null;
        }
    }

    /**
     * Get a declared constructor by its parameter types.
     * @param clazz
     * the class
     * @param paramTypes
     * the constructor parameter types
     * @return the matching constructor
     * @throws NoSuchMethodException
     */
    public static <T> Constructor<T> getAccessibleConstructor(Class<?> clazz, Class<?>... paramTypes) throws NoSuchMethodException {
        Constructor<?> constructor = clazz.getDeclaredConstructor(paramTypes);
        constructor.setAccessible(constructorAccessibleFlag != 0);
        return (Constructor<T>) constructor;
    }

    /**
     * Invoke a static method.
     * @param method
     * the method
     * @param args
     * the method arguments
     */
    public static <T> T invokeStatic(Method method, Object... args) throws IllegalAccessException, InvocationTargetException {
        // A null target works only for static methods. For an instance method, Method.invoke
        // throws NullPointerException.
        return (T) invokeInstance(method, null, args);
    }

    /**
     * Invoke the requested method in a quiet manner.
     * If the invocation fails, it will return <code>null</code>.
     * @param method
     * the method
     * @param args
     * the method arguments
     */
    public static <T> T invokeQuietly(Method method, Object... args) {
        // A null result means a null method, a failed call, or a method that returned null or
        // void. IllegalArgumentException from wrong arguments is not caught and still propagates.
        if (method != null) {
            try {
                return invokeStatic(method, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException exception) {
                // ignored
            }
        }

        return null;
    }

    /**
     * Invoke a method against an object.
     * @param method
     * the method
     * @param target
     * the instance of the object or <code>null</code> for static methods
     * @param args
     * the method arguments
     */
    public static <T> T invokeInstance(Method method, Object target, Object... args) throws IllegalAccessException, InvocationTargetException {
        return (T) method.invoke(target, args);
    }

    /**
     * Invoke the requested method in a quiet manner.
     * If the invocation fails, it will return <code>null</code>.
     * @param method
     * the method
     * @param target
     * the instance of the object or <code>null</code> for static methods
     * @param args
     * the method arguments
     */
    @Nullable
    public static <T> T invokeQuietly(Method method, Object target, Object... args) {
        if (method != null) {
            try {
                return invokeInstance(method, target, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException exception) {
                // ignored
            }
        }

        return null;
    }

    private static String resolveStringA(int siteIndex, long callSeed) {
        // Cell 0 caches this call site and cell 2 caches the one in resolveStringB. Cell 1 holds
        // the bootstrap handle.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }

        CallSite callSite = (CallSite) linkage.get();
        try {
            // invokeExact needs the call type to match the target exactly, (int, long) returning
            // String, so the String cast and the int and long arguments must stay as they are.
            // Otherwise the call throws WrongMethodTypeException.
            return (String) callSite.getTarget().invokeExact(siteIndex, callSeed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String resolveStringB(int siteIndex, long callSeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }

        CallSite callSite = (CallSite) linkage.get();
        try {
            return (String) callSite.getTarget().invokeExact(siteIndex, callSeed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ReflectionHelper.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * This must match the parameters and return type of c exactly. Otherwise findStatic fails and
     * the bootstrap cell holds a NoSuchMethodError.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    // Bootstrap method, looked up by its name "c"; links the call site to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String requestedMethodName, MethodType methodType) {
        try {
            Class<?> owner = ReflectionHelper.class;
            // asType adapts the found target to the call site's requested type, which site() then
            // checks for equality.
            MethodHandle target = lookup.findStatic(owner, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0508\u052a\u052c\u050c\u0530\u054f\u0547\u055d\u0549\u0518\u0556\u054c\u055a\u0554\u051d\u0542\u0564\u0563\u055b\u0561\u055b\u0530", (byte) 36, 69), owner.getClassLoader())).asType(methodType);
            return new MutableCallSite(target);
        } catch (Exception linkFailure) {
            throw new RuntimeException(StringDecoder7.D("\u0484\u0491\u0490\u0453\u0493\u048f\u048a\u0493\u049e\u048d\u045a\u0498\u049c\u0495\u0498\u049e\u0460\u07ee\u07f9\u07cf\u07c8\u07ea\u07df\u07f6\u07f3\u07fd\u07fa\u07fe\u0477", (byte) 36, 68) + requestedMethodName + StringDecoder7.E("\u051a", (byte) 36, 69) + methodType.toString(), linkFailure);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        throw (T) error;
    }

    private static void initCipherTable() {
        try {
            cipherKey = 2580382571368050946L;
            long decodedKey = cipherKey ^ 0x4454dc62e1c26c9aL;
            Cipher foo = Cipher.getInstance(new String(new byte[]{(byte) (47 + 21), (byte) (58 + 11), (byte) (8 + 75), (byte) (28 + 19), (byte) (27 + 40), (byte) (43 + 23), (byte) (38 + 29), (byte) (36 + 11), (byte) (21 + 59), (byte) (43 + 32), (byte) (30 + 37), (byte) (47 + 36), (byte) (16 + 37), (byte) (15 + 65), (byte) (7 + 90), 100, (byte) (88 + 12), (byte) (71 + 34), (byte) (36 + 74), (byte) (15 + 88)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (30 + 39), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are the long in big-endian order. For example 0x0102030405060708L
            // gives {1, 2, 3, 4, 5, 6, 7, 8}.
            keyBytes[0] = (byte) (decodedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((decodedKey << (i * 8)) >>> 56);
            }
            SecretKey key = skf.generateSecret(new DESKeySpec(keyBytes));
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            foo.init(2, key, new IvParameterSpec(new byte[8]));
            int limit = 1;
            int i = 0;
            while (i < limit) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("\u0113\u0125\u0149\u0116\u0146\u0159\u0136\u0119\u012e\u0122\u0133\u0135\u011e\u0167\u0167\u0164\u013f\u0153\u0149\u0126\u0137\u0141\u0151\u016a\u0165\u014e\u0133\u014f\u0156\u016e\u014a\u0147", (byte) 49, 66);
                        encodedStrings[1] = StringDecoder7.C("\u049a\u049f\u04c0\u0482\u04b2\u0494\u04b4\u04c4\u0483\u04a1\u04bc\u0483\u04ae\u04ac\u049d\u0482\u04bb\u04ce\u04b3\u04ab\u04b6\u04bf\u04d1\u048a\u04d8\u048c\u04d6\u04b0\u0498\u04d7\u04de\u04b6", (byte) 49, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("\u0113\u0125\u0149\u0116\u0146\u0159\u0136\u0119\u012e\u0122\u0133\u0135\u011e\u0167\u0167\u0164\u013f\u0153\u0149\u0126\u0137\u0140\u012f\u0172\u0145\u013e\u0163\u0163\u0149\u0168\u0179\u016f", (byte) 49, 65);
                        encodedStrings[1] = StringDecoder7.B("\u0133\u0138\u0159\u011b\u014b\u012d\u014d\u015d\u011c\u013a\u0155\u011c\u0147\u0145\u0136\u011b\u0154\u0167\u014c\u0144\u014f\u0158\u0141\u0165\u0167\u0141\u0167\u0152\u0130\u0132\u0142\u014f\u0135\u017c\u017c\u016c\u0167\u0159\u017f\u0180\u016c\u0184\u0164\u0149", (byte) 49, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("\u04c0\u047e\u04a2\u04be\u04a3\u04a1\u04af\u04c0\u04c6\u04c1\u04bb\u04c6\u04ad\u0488\u04a7\u04d1\u04ad\u04d0\u04b1\u04b3\u04d0\u04ae\u049b\u049c", (byte) 49, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("\u0521\u055a\u0528\u0557\u0552\u051d\u0542\u054d\u0540\u0525\u056c\u0564\u0547\u0545\u0571\u0550\u052e\u0552\u0579\u055a\u0576\u0566\u0575\u0538\u0575\u055f\u0532\u0541\u057e\u0583\u0585\u0560", (byte) 49, 70);
                        break;
                    }
                }
                i++;
            }
        } catch (Throwable error) {
            // Rethrows the original exception without wrapping, even a checked one. Because this
            // runs during class initialization, the JVM wraps any non-Error in
            // ExceptionInInitializerError and the class is then unusable.
            throw rethrow(error);
        }
    }

    // Decrypts and caches the string at the given index; looked up by its name "a" from the call site bootstrap.
    private static String a(int действи, long линки) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The index must be below the array length of 2. The entry at that index must already be
        // filled by initCipherTable, or the Base64 decode receives null.
        long decodedKey = линки ^ 0x4cL ^ 0x4454dc62e1c26c9aL;
        // Each entry is decrypted at most once per successful call and then served from
        // decodedStrings.
        if (decodedStrings[действи] == null) {
            Cipher foo;
            SecretKeyFactory skf;
            try {
                foo = Cipher.getInstance(new String(new byte[]{68, (byte) (37 + 32), (byte) (35 + 48), (byte) (16 + 31), (byte) (59 + 8), (byte) (60 + 6), (byte) (11 + 56), (byte) (38 + 9), (byte) (47 + 33), (byte) (59 + 16), (byte) (2 + 65), (byte) (32 + 51), 53, (byte) (16 + 64), (byte) (55 + 42), (byte) (88 + 12), (byte) (64 + 36), (byte) (66 + 39), (byte) (12 + 98), (byte) (30 + 73)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (2 + 66), (byte) (5 + 64), 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("\u0130\u013d\u013c\u00ff\u013f\u013b\u0136\u013f\u014a\u0139\u0106\u0144\u0148\u0141\u0144\u014a\u010c\u049a\u04a5\u047b\u0474\u0496\u048b\u04a2\u049f\u04a9\u04a6\u04aa", (byte) 39, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decodedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((decodedKey << (i * 8)) >>> 56);
            }
            SecretKey key = skf.generateSecret(new DESKeySpec(keyBytes));
            foo.init(2, key, new IvParameterSpec(new byte[8]));
            decodedStrings[действи] = new String(foo.doFinal(Base64.getDecoder().decode(encodedStrings[действи])), StandardCharsets.UTF_8);
        }

        return decodedStrings[действи];
    }

    private static final class CallSiteLinkage {

        /**
         * Three cells: 0 and 2 for the string call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first result stored in a cell is kept. A thread that loses the race returns
            // the stored winner, so every caller of a cell sees the same handle or the same error.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A failed linkage is cached as an error and thrown again on every later call, so
            // linking is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The site's target type must equal the requested MethodType (args[2]). The asType
                // call in c is what makes this hold.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable original) {
                throw new BootstrapMethodError(original);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable original) {
                throw new BootstrapMethodError(original);
            }
        }

        static LinkageError failure(ReflectiveOperationException original) {
            // A LinkageError cause is returned as is. Otherwise the exception is mapped by kind:
            // IllegalAccessException to IllegalAccessError, NoSuchMethodException to
            // NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
            // IncompatibleClassChangeError.
            if (original.getCause() instanceof LinkageError) {
                return (LinkageError) original.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(original.getMessage());
            if (original instanceof IllegalAccessException) {
                error = new IllegalAccessError(original.getMessage());
            }
            if (original instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(original.getMessage());
            }
            if (original instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(original.getMessage());
            }
            error.initCause(original.getCause() == null ? original : original.getCause());
            return error;
        }

        /**
         * Throws any throwable unchecked, without wrapping, so the caller's declared exceptions
         * need not include it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
