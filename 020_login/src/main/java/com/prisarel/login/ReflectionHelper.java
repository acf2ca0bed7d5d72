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

/**
 * Static reflection helpers. The get variants throw when the member is absent, and the find
 * variants return null instead. Each returned member has setAccessible applied with a flag held in
 * a static field.
 */
public class ReflectionHelper {

    /**
     * Retrieves a declared method from the provided class, throwing an exception if not found.
     */
    public static Method getDeclaredMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        // Only members declared directly on clazz are seen. Inherited methods raise
        // NoSuchMethodException.
        Method method = clazz.getDeclaredMethod(name, parameterTypes);
        // setAccessible is called even on public methods. Under the module system it can throw the
        // unchecked InaccessibleObjectException, which findDeclaredMethod does not catch.
        method.setAccessible(methodAccessible != 0);
        return method;
    }

    /**
     * Looks for a declared method matching the given name and parameter types,
     * returning {@code null} instead of throwing if it is not found.
     */
    @Nullable
    public static Method findDeclaredMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        try {
            return getDeclaredMethod(clazz, name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Looks for a declared method with the given parameter types and, if not {@code null},
     * the given name and return type. Returns {@code null} if none matches.
     */
    @Nullable
    public static Method findMethod(Class<?> clazz, @Nullable String name, @Nullable Class<?> returnType, Class<?>... parameterTypes) {
        // getDeclaredMethods returns no fixed order. With a null name or return type and several
        // candidates, which method is returned is not fixed.
        Method[] methods = clazz.getDeclaredMethods();
        int length = methods.length;
        for (int index = startIndex; index < length; index++) {
            Method method = methods[index];
            // Parameter types must match exactly and in order, and the return type must be equal,
            // not merely assignable. For example, asking for (int) does not match a method taking
            // (Integer).
            if ((name == null || method.getName().equals(name)) && (returnType == null || method.getReturnType().equals(returnType))
                    && Arrays.equals(method.getParameterTypes(), parameterTypes)) {
                method.setAccessible(searchMethodAccessible != 0);
                return method;
            }
        }
        return null;
    }

    /**
     * Retrieves a declared field from the provided class, throwing an exception if not found.
     */
    public static Field getDeclaredField(Class<?> clazz, String name) throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(declaredFieldAccessible != 0);
        return field;
    }

    /**
     * Looks for a field with one of the supplied names, returning {@code null} if none are found.
     */
    @Nullable
    public static Field findField(Class<?> clazz, String... names) {
        // An empty name list is rejected rather than treated as not found.
        if (names.length == 0) {
            throw new IllegalArgumentException(ReflectionHelper.decryptMessageA(linkIndexA, linkSeedA));
        }

        // Names are tried in the given order and the first one present wins, so put the preferred
        // name first and fallbacks after it.
        for (int index = nameSearchStart; index < names.length; index++) {
            String name = names[index];
            try {
                return getDeclaredField(clazz, name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    /**
     * Finds the declared field at the given index.
     */
    @Nullable
    public static Field findFieldByIndex(Class<?> clazz, int index) {
        return findFieldByTypeAndIndex(clazz, null, index);
    }

    /**
     * Finds a field by declared type and declaration order.
     * Pass {@code null} for {@code type} to ignore the type filter.
     */
    @Nullable
    public static Field findFieldByTypeAndIndex(Class<?> clazz, @Nullable Class<?> type, int index) {
        // Negative indexes are rejected. An index past the last matching field yields null.
        if (index < 0) {
            throw new IllegalArgumentException(ReflectionHelper.decryptMessageB(linkIndexB, linkSeedB) + index);
        }

        Field[] fields = clazz.getDeclaredFields();
        // A class with no declared fields yields null before any filtering.
        if (!(fields.length > 0)) return null;

        int typeIndex = fieldStartIndex;
        for (int position = fieldLoopStart; position < fields.length; position++) {
            Field field = fields[position];
            if (type != null) {
                Class<?> value = field.getType();
                // Asking for Object matches only fields declared exactly as Object. Any other type
                // matches fields whose type is that type or a subtype. Primitives match only
                // themselves.
                if (type == Object.class ? value != Object.class : value == Object.class || !type.isAssignableFrom(value)) {
                    continue;
                }
            }

            // typeIndex counts only fields that passed the filter. For example, fields (String a,
            // int b, String c) with type String and index 1 return c.
            if (typeIndex == index) {
                field.setAccessible(fieldAccessible != 0);
                return field;
            }
            typeIndex++;
        }
        return null;
    }

    /**
     * Invokes a static method and returns {@code null} if invocation fails or the target/return type does not match.
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeStaticSafely(Method method, Object... args) {
        // A null method yields null. Only reflective failures are swallowed.
        // IllegalArgumentException for wrong arguments and NullPointerException for an instance
        // method still propagate.
        if (method != null) {
            try {
                return (T) invokeStatic(method, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException ignored) {
            }
        }
        return null;
    }

    /**
     * Invokes an instance method on the given target and returns {@code null} if invocation fails or the target/return type does not match.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public static <T> T invokeInstanceSafely(Method method, Object target, Object... args) {
        // Same rules as invokeStaticSafely. A null target for an instance method throws
        // NullPointerException, which is not caught.
        if (method != null) {
            try {
                return (T) invokeInstance(method, target, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException ignored) {
            }
        }
        return null;
    }

    /**
     * Invokes a static method with the provided arguments.
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeStatic(Method method, Object... args)
            throws IllegalAccessException, InvocationTargetException {
        // A null target is what Method.invoke expects for static methods. Passing an instance
        // method here fails with NullPointerException.
        return (T) invokeInstance(method, null, args);
    }

    /**
     * Invokes an instance method with the provided arguments.
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeInstance(Method method, Object target, Object... args)
            throws IllegalAccessException, InvocationTargetException {
        // Exceptions thrown by the invoked method arrive wrapped in InvocationTargetException.
        return (T) method.invoke(target, args);
    }

    /**
     * Returns a declared constructor for the provided parameter types, throwing if none is found.
     * The constructor is assigned type {@code T} instead of a raw type.
     */
    @SuppressWarnings("unchecked")
    public static <T> Constructor<T> getDeclaredConstructor(Class<?> clazz, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        // The cast to Constructor<T> is unchecked, so a wrong T only surfaces where the result is
        // used.
        Constructor<T> constructor = (Constructor<T>) clazz.getDeclaredConstructor(parameterTypes);
        constructor.setAccessible(constructorAccessible != 0);
        return constructor;
    }

    /**
     * Returns a declared constructor for the provided parameter types, or {@code null} if none is found.
     * The constructor is assigned type {@code T} instead of a raw type.
     */
    @Nullable
    public static <T> Constructor<T> findConstructor(Class<?> clazz, Class<?>... parameterTypes) {
        try {
            return getDeclaredConstructor(clazz, parameterTypes);
        } catch (NoSuchMethodException | ClassCastException e) {
            return null;
        }
    }

    /**
     * Bootstrap method that links a call site to the string decryption method.
     */
    private static Object c(MethodHandles.Lookup method, String s, MethodType methodType) {
        // Resolves a static method of this class and adapts it with asType to the requested
        // methodType. This makes the call site's type equal what createCallSite checks. The name s
        // is used only in the failure message.
        try {
            return new MutableCallSite(method.findStatic(ReflectionHelper.class, new String(new byte[]{(byte)(44 + 53)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0519\u053b\u053d\u051d\u0541\u0560\u0558\u056e\u055a\u0529\u0567\u055d\u056b\u0565\u052e\u0553\u0575\u0574\u056c\u0572\u056c\u0541", (byte) 53, 69), ReflectionHelper.class.getClassLoader())).asType(methodType));
        } catch (Exception e1) {
            // Any lookup failure becomes a RuntimeException carrying the requested name and type.
            throw new RuntimeException(StringDecoder7.B("\u014c\u0159\u0158\u011b\u015b\u0157\u0152\u015b\u0166\u0155\u0122\u0160\u0164\u015d\u0160\u0166\u0128\u04ba\u04bd\u04bb\u0498\u04b9\u04bd\u04bb\u0494\u04c0\u013d", (byte) 53, 66) + s + StringDecoder7.E("\u052b", (byte) 53, 69) + (methodType).toString(), e1);
        }
    }

    /**
     * Decrypts the encoded string at the given index and caches the result.
     */
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Results are cached per index n only. Once decryptedStrings[n] is filled, later calls
        // return it and ignore l.
        long l2 = l;
        // The key is derived from l by two fixed XORs, so each n must always be called with the l
        // it was encoded for.
        long l3 = l2 ^ 75;
        long l4 = l3 ^ 0x609b52706e040d81L;
        if (ReflectionHelper.decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (54 + 14), (byte) (66 + 3), (byte) (62 + 21), (byte) (28 + 19), (byte) (11 + 56), (byte) (43 + 23), (byte) (41 + 26), (byte) (26 + 21), (byte) (67 + 13), (byte) (70 + 5), (byte) (49 + 18), (byte) (63 + 20), (byte) (7 + 46), 80, (byte) (78 + 19), (byte) (59 + 41), 100, (byte) (93 + 12), (byte) (56 + 54), (byte) (10 + 93)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (56 + 12), 69, (byte) (11 + 72)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0192\u019f\u019e\u0161\u01a1\u019d\u0198\u01a1\u01ac\u019b\u0168\u01a6\u01aa\u01a3\u01a6\u01ac\u016e\u0500\u0503\u0501\u04de\u04ff\u0503\u0501\u04da\u0506", (byte) 88, 66));
            }
            byte[] arrby = new byte[8];
            // Key bytes are l4 in big-endian order: byte i holds bits 63-8i down to 56-8i. For
            // example, l4 = 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            arrby[0] = (byte)(l4 >>> 56);
            for (int i = 1; i < 8; ++i) {
                arrby[i] = (byte)(l4 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));
            // Stored text is Base64, and the decrypted bytes are read as UTF-8. A mismatched key
            // usually surfaces as the declared BadPaddingException.
            ReflectionHelper.decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(ReflectionHelper.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return ReflectionHelper.decryptedStrings[n];
    }

    static {
        String[] arrstring;
        startIndex = (0 >>> 26 | 0 << ~26+1 ) & ~0;
        searchMethodAccessible = Integer.reverse(-2147483648);
        linkIndexB = Integer.reverse(0);
        linkSeedB = Long.reverse(-6575992225976595148L);
        fieldStartIndex = (0 >>> 171 | 0 << ~171+1 ) & ~0;
        fieldLoopStart = Integer.reverse(0);
        fieldAccessible = 2048 >>> 43 | 2048 << ~43+1 ;
        linkIndexA = Integer.reverse(-2147483648);
        linkSeedA = Long.reverse(-6575992225976595148L);
        nameSearchStart = Integer.reverse(0);
        declaredFieldAccessible = Integer.reverse(-2147483648);
        constructorAccessible = Integer.reverse(-2147483648);
        cacheSize = Integer.reverse(1073741824);
        encodedCount = Integer.reverse(1073741824);
        // Both arrays must exist before initEncryptedStrings writes into encryptedStrings.
        decryptedStrings = new String[ReflectionHelper.cacheSize];
        arrstring = new String[ReflectionHelper.encodedCount];
        encryptedStrings = arrstring;
        ReflectionHelper.initEncryptedStrings();
    }

    private static String[] encryptedStrings;

    private static String[] decryptedStrings;

    private static int linkIndexB;

    private static int linkIndexA;

    private static long linkSeedB;

    private static long linkSeedA;

    private static int fieldStartIndex;

    private static int fieldLoopStart;

    private static int startIndex;

    private static long decryptKey;

    private static int searchMethodAccessible;

    /**
     * Static initializers run in text order, so this is assigned after the static block above. The
     * block must not read it.
     */
    private static int methodAccessible = (134217728 >>> 187 | 134217728 << ~187 + 1) & ~0;

    private static int encodedCount;

    private static int cacheSize;

    private static int constructorAccessible;

    private static int declaredFieldAccessible;

    private static int fieldAccessible;

    private static int nameSearchStart;

    /**
     * Fills the table of encoded strings.
     */
    private static void initEncryptedStrings() {
        try {
            long l = decryptKey = 3220908514545679726L;

            long l2 = l ^ 0x609b52706e040d81L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (9 + 59), (byte) (61 + 8), (byte) (30 + 53), (byte) (4 + 43), (byte) (10 + 57), (byte) (5 + 61), 67, (byte) (16 + 31), (byte) (22 + 58), 75, (byte) (56 + 11), (byte) (15 + 68), (byte) (29 + 24), (byte) (15 + 65), (byte) (2 + 95), (byte) (20 + 80), (byte) (90 + 10), (byte) (85 + 20), (byte) (13 + 97), (byte) (50 + 53)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (65 + 3), 69, (byte) (79 + 4)}, StandardCharsets.UTF_8));
            byte[] arrby = new byte[8];
            arrby[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                arrby[i] = (byte)(l2 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));

            int stringCount = 1;
            for (int i = 0; i < stringCount; i++) {
                switch (i) {
                    case 0:
                        ReflectionHelper.encryptedStrings[0] =
                                StringDecoder7.C("\u0411\u040b\u0448\u042b\u0416\u0412\u0446\u044e\u0455\u0444\u0459\u043e\u044e\u0428\u0431\u0438\u0438\u0421\u0464\u0420\u045b\u0439\u043d\u045c\u0456\u0465\u0429\u0465\u045b\u042b\u0449\u0469", (byte)(71-59), 67);
                        ReflectionHelper.encryptedStrings[1] =
                                StringDecoder7.F("\u0515\u051a\u0533\u053c\u0517\u053a\u0515\u0519\u0526\u0528\u051b\u0529\u0545\u053d\u0542\u052a\u050c\u0523\u053e\u0541\u051e\u054d\u051f\u0548\u0552\u0551\u0539\u0559\u0536\u0518\u0538\u0559", (byte)(71-59), 70);
                        break;
                    case 1:
                        ReflectionHelper.encryptedStrings[0] =
                                StringDecoder7.B("\u00cf\u00c9\u0106\u00e9\u00d4\u00d0\u0104\u010c\u0113\u0102\u0117\u00fc\u010c\u00e6\u00ef\u00f6\u00f6\u00df\u0122\u00de\u0119\u00ed\u00e4\u0101\u0103\u0100\u00dc\u00fb\u0121\u0115\u0117\u011b", (byte)(83-71), 66);
                        ReflectionHelper.encryptedStrings[1] =
                                StringDecoder7.C("\u0426\u042b\u0444\u044d\u0428\u044b\u0426\u042a\u0437\u0439\u042c\u043a\u0456\u044e\u0453\u043b\u041d\u0434\u044f\u0452\u042f\u0460\u043a\u0443\u0464\u0445\u045b\u0465\u044c\u046e\u0443\u0439\u042e\u0450\u0455\u0445\u0431\u0470\u0470\u046d\u0439\u045a\u0458\u0441", (byte)(82-70), 67);
                        break;
                    case 2:
                        ReflectionHelper.encryptedStrings[0] =
                                StringDecoder7.D("\u041d\u040e\u042a\u0412\u0430\u044b\u0425\u0414\u0452\u0447\u0446\u0421", (byte)(78-66), 68);
                        break;
                    case 4:
                        ReflectionHelper.encryptedStrings[0] =
                                StringDecoder7.F("\u0535\u04fb\u051c\u0512\u0512\u0532\u0520\u0527\u0527\u051b\u0506\u0503\u053d\u053f\u0550\u053e\u0511\u051d\u0545\u050e\u054f\u051e\u051b\u051c", (byte)(63-51), 70);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions leave unchanged. Escaping class initialization, any non-Error is
            // wrapped in ExceptionInInitializerError and the class becomes unusable.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws the specified throwable as if it is unchecked.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast a no-op, so any Throwable leaves undeclared. Returning
        // RuntimeException lets callers write throw rethrow(t) so the compiler sees the path end.
        throw (T) thrown;
    }

    /**
     * Represents a cache of the bootstrapped call site.
     */
    private static final class CallSiteCache {
        /**
         * Slot 0 backs decryptMessageA, slot 1 the bootstrap handle, and slot 2 decryptMessageB.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keepCell(int cell, Object value, LinkageError error) {
            // Only the first value stored in a slot is kept. A racing thread's result is dropped,
            // so every caller sees the same call site or the same error.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Retrieves the value of this call site cache or throws an error, if one occurred while bootstrapping the call site or constant.
         */
        Object get() {
            // A cached error is thrown on every later call. A slot that failed to link never
            // retries.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Creates a call site with the result of the specified bootstrap method handle.
         */
        static Object createCallSite(MethodHandle method, Object... args) {
            try {
                Object callSite = method.invokeWithArguments(args);
                // The result must be a CallSite whose target type equals args[2], the requested
                // MethodType. Otherwise linking fails.
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return callSite;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        /**
         * Creates a constant with the result of the specified bootstrap method handle. The result will be cast to the type given as the third bootstrap argument.
         */
        static Object createConstant(MethodHandle method, Object... args) {
            try {
                // The handle must take at least two parameters with a Lookup first. Anything else
                // is refused.
                if (method.type().parameterCount() >= 2 && method.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object constant = method.invokeWithArguments(args);
                    // identity on the class in args[2] casts the result to that type, unboxing for
                    // a primitive class, or fails.
                    return MethodHandles.identity((Class)args[2]).invoke(constant);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        /**
         * Creates a linkage error for the specified reflective operation exception.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            } else {
                // Later checks override earlier ones, so the most specific error type wins.
                // Anything else becomes IncompatibleClassChangeError.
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

                // The cause points at the underlying exception when there is one, else at e
                // itself.
                error.initCause(e.getCause() == null ? e : e.getCause());
                return error;
            }
        }

        /**
         * Throws the specified throwable as if it is unchecked.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            // Same unchecked rethrow as the outer class.
            throw (T)t;
        }
    }

    /**
     * Decrypts a string using the specified index and long value.
     *
     * @param n The index of the string to decrypt.
     * @param l The long value used for decryption.
     * @return The decrypted string.
     */
    private static String decryptMessageA(int n, long l) {
        ReflectionHelper.CallSiteCache callSiteCache = ReflectionHelper.CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // Linked lazily on first use. The call site, or the LinkageError, is cached in
                // slot 0.
                callSiteCache = ReflectionHelper.CallSiteCache.keepCell(0, ReflectionHelper.CallSiteCache.createCallSite(ReflectionHelper.decryptBootstrapHandle(), MethodHandles.lookup(), "\u3e80", ReflectionHelper.decryptMessageType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = ReflectionHelper.CallSiteCache.keepCell(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs static types matching decryptMessageType exactly: (int, long)
            // returning String. That is why the cast and primitive arguments are needed.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw ReflectionHelper.CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    /**
     * Retrieves the bootstrap handle for decrypting strings.
     *
     * @return The bootstrap handle.
     */
    private static MethodHandle decryptBootstrapHandle() {
        ReflectionHelper.CallSiteCache callSiteCache = ReflectionHelper.CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                // The type must match the signature of c exactly, or findStatic fails and that
                // failure is cached in slot 1.
                callSiteCache = ReflectionHelper.CallSiteCache.keepCell(1, MethodHandles.lookup().findStatic(ReflectionHelper.class, "c", ReflectionHelper.decryptBootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures become the matching LinkageError, so the cached error reads
                // like a failed link.
                callSiteCache = ReflectionHelper.CallSiteCache.keepCell(1, null, ReflectionHelper.CallSiteCache.toLinkageError(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCache = ReflectionHelper.CallSiteCache.keepCell(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * Retrieves the method type descriptor for the bootstrap method used to decrypt strings.
     *
     * @return The method type descriptor.
     */
    private static MethodType decryptBootstrapType() {
        Class<?>[] arrclass = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arrclass);
    }

    /**
     * Retrieves the method type descriptor for the decryptMessageA method.
     *
     * @return The method type descriptor.
     */
    private static MethodType decryptMessageType() {
        Class<?>[] arrclass = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, arrclass);
    }

    /**
     * Decrypts a string using the specified index and long value.
     *
     * @param n The index of the string to decrypt.
     * @param l The long value used for decryption.
     * @return The decrypted string.
     */
    private static String decryptMessageB(int n, long l) {
        ReflectionHelper.CallSiteCache callSiteCache = ReflectionHelper.CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                // Links the same way as decryptMessageA, but is cached separately in slot 2.
                callSiteCache = ReflectionHelper.CallSiteCache.keepCell(2, ReflectionHelper.CallSiteCache.createCallSite(ReflectionHelper.decryptBootstrapHandle(), MethodHandles.lookup(), "\u3e80", ReflectionHelper.decryptMessageType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = ReflectionHelper.CallSiteCache.keepCell(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw ReflectionHelper.CallSiteCache.rethrowUnchecked(throwable);
        }
    }
}
