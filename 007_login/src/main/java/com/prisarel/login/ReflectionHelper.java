/*
 * Wraps Java reflection lookups of declared fields, methods and constructors, setting
 * accessibility from static int flags, and offers "safely" variants that turn lookup or invocation
 * failures into null. Field scans count only the fields whose type matches and return the one at a
 * requested position. Error messages for bad arguments come from call sites resolved lazily
 * through a bootstrap handle and cached, together with any LinkageError, in a three-slot atomic
 * array. The static initializer sizes the string caches and fills the encoded table before any
 * method can run, and `a` decodes each entry on first use and memoises it.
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
     * Only fields declared directly on clazz are found, so an inherited field raises
     * NoSuchFieldException; setAccessible is passed true exactly when namedFieldAccessible is
     * nonzero.
     */
    public static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(namedFieldAccessible != 0);
        return field;
    }

    /**
     * Only NoSuchMethodException is turned into null; a runtime exception from setAccessible
     * inside getMethod still propagates.
     */
    @Nullable
    public static Method findMethod(Class<?> clazz, String name, Class<?>... params) {
        try {
            return getMethod(clazz, name, params);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Null when getConstructor reports no declared constructor with exactly these parameter types.
     */
    @Nullable
    public static <T> Constructor<T> findConstructor(Class<?> clazz, Class<?>... params) {
        try {
            return getConstructor(clazz, params);
        } catch (NoSuchMethodException | ClassCastException e) {
            return null;
        }
    }

    /**
     * A null method, an exception thrown by the invoked method (wrapped as
     * InvocationTargetException) or an access failure all yield null, so callers cannot tell a
     * failed call from a method that returned null.
     */
    @Nullable
    public static <T> T invokeSafely(Method method, Object target, Object... args) {
        if (method != null) {
            try {
                return invokeMethod(method, target, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Same null-on-failure contract as invokeSafely, with a null receiver, and it can return null
     * despite lacking the annotation.
     */
    public static <T> T invokeStaticSafely(Method method, Object... args) {
        if (method != null) {
            try {
                return invokeStatic(method, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Wraps a static method of this class, with name and descriptor built at runtime, in a
     * MutableCallSite adapted by asType to the requested type; any failure becomes a
     * RuntimeException whose message carries the requested name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite site = new MutableCallSite(
                    lookup.findStatic(ReflectionHelper.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.A("", (byte) 22, 65), ReflectionHelper.class.getClassLoader())).asType(type));
            return site;

        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 22, 68) + name + StringDecoder7.A("", (byte) 22, 65
            ) + type.toString(), e);
        }
    }

    /**
     * Returns the fieldIndex-th matching declared field: a null type matches every field,
     * Object.class matches only fields declared exactly as Object, and any other type matches
     * assignable field types other than Object. Example: fields String a, Object b, CharSequence c
     * with type CharSequence and fieldIndex 1 give a as match 0, skip b, and return c as match 1.
     * getDeclaredFields does not promise a declaration order, so positions depend on the JVM.
     */
    @Nullable
    public static Field findFieldByType(Class<?> clazz, @Nullable Class<?> type, int fieldIndex) {
        // Negative positions are rejected, with the message built from site slot 0 and the XOR of
        // two fixed keys.
        if (fieldIndex < 0) {
            throw new IllegalArgumentException(linkedMessageA(siteZeroIndex, stringKeyA ^ stringKeyB) + fieldIndex);
        } else {
            Field[] fields = clazz.getDeclaredFields();
            if (fields.length > 0) {
                // index counts only matching fields and itr walks all of them; fieldIndexStart is
                // x ^ x and therefore zero.
                int index = fieldIndexStart;
                Field[] candidates = fields;
                int itr = fieldLoopStart;

                while (true) {
                    if (itr >= candidates.length) {
                        break;
                    }

                    Field field = candidates[itr];
                    // A null type skips filtering, so every declared field counts toward the
                    // position.
                    if (type != null) {
                        if (type == Object.class) {
                            if (field.getType() != Object.class) {
                                itr++;
                                continue;
                            }
                        } else {
                            Class<?> fieldType = field.getType();
                            if (fieldType == Object.class || !type.isAssignableFrom(fieldType)) {
                                itr++;
                                continue;
                            }
                        }
                    }

                    // The match at the requested position is made accessible according to
                    // fieldAccessible before it is returned.
                    if (index == fieldIndex) {
                        field.setAccessible(fieldAccessible != 0);
                        return field;
                    }

                    index++;
                    itr++;
                }
            }

            // Reached for a class with no declared fields or with fewer than fieldIndex + 1
            // matches.
            return null;
        }
    }

    /**
     * Returns the first declared method whose parameter types equal params exactly; a null name or
     * returnType acts as a wildcard. Return types are compared with equals, so a method returning
     * a subtype of returnType does not match, and an empty params array matches only no-argument
     * methods.
     */
    @Nullable
    public static Method findMethodByReturn(Class<?> clazz, @Nullable String name, @Nullable Class<?> returnType, Class<?>... params) {
        Method[] methods = clazz.getDeclaredMethods();
        int declaredMethodLen = methods.length;
        int index = methodScanStart;

        while (true) {
            if (index >= declaredMethodLen) {
                return null;
            }

            Method method = methods[index];
            if ((name == null || method.getName().equals(name)) && (returnType == null || method.getReturnType().equals(returnType)) && Arrays.equals(method.getParameterTypes(), params)) {
                method.setAccessible(methodAccessible != 0);
                return method;
            }

            index++;
        }
    }

    /**
     * Method.invoke ignores the receiver for static methods, so null is passed as the target.
     */
    public static <T> T invokeStatic(Method method, Object... args) throws IllegalAccessException, InvocationTargetException {
        return invokeMethod(method, null, args);
    }

    public static Method getMethod(Class<?> clazz, String name, Class<?>... params) throws NoSuchMethodException {
        Method method = clazz.getDeclaredMethod(name, params);
        method.setAccessible(namedMethodAccessible != 0);
        return method;
    }

    /**
     * The cast to T is unchecked and erased, so a type mismatch shows up as a ClassCastException
     * at the caller's assignment, not inside this method.
     */
    public static <T> T invokeMethod(Method method, Object target, Object... args) throws IllegalAccessException, InvocationTargetException {
        return (T) method.invoke(target, args);
    }

    /**
     * Only constructors declared on clazz itself are found, and accessibility follows
     * constructorAccessible.
     */
    public static <T> Constructor<T> getConstructor(Class<?> clazz, Class<?>... params) throws NoSuchMethodException {
        Constructor<T> constructor = (Constructor<T>) clazz.getDeclaredConstructor(params);
        constructor.setAccessible(constructorAccessible != 0);
        return constructor;
    }

    /**
     * Passing a null type makes every declared field count, so this selects by position alone.
     */
    @Nullable
    public static Field findFieldByIndex(Class<?> clazz, int fieldIndex) {
        return findFieldByType(clazz, null, fieldIndex);
    }

    /**
     * Tries the names in order and returns the first declared field that exists; missing names are
     * skipped, and null means none matched. An empty array is rejected because it could never
     * match.
     */
    @Nullable
    public static Field findFirstField(Class<?> clazz, String... names) {
        if (names.length == 0) {
            throw new IllegalArgumentException(linkedMessageB(siteOneIndex, stringKeyC ^ stringKeyD));
        } else {
            String[] candidates = names;
            int count = candidates.length;
            int fieldNameLen = fieldNameStart;

            while (true) {
                if (fieldNameLen >= count) {
                    return null;
                }

                String name = candidates[fieldNameLen];

                try {
                    return findField(clazz, name);
                } catch (NoSuchFieldException e) {
                    // A missing name moves on to the next candidate instead of failing the whole
                    // search.
                    ++fieldNameLen;
                }
            }
        }
    }

    /**
     * Holds either a resolved linkage value or the LinkageError raised while resolving it. Slot 0
     * serves linkedMessageA, slot 1 bootstrapHandle and slot 2 linkedMessageB.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(3);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null stores only the first result, and the read-back returns
         * whichever cell won a race, so every caller sees the same cell, including a cached error.
         */
        static Linkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        /**
         * A cached error is rethrown on every call, so a failed resolution is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals args[2]. Errors pass through unchanged, and every
         * other throwable, including the mismatch exceptions thrown here, is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object cs = bsm.invokeWithArguments(args);

                if (cs instanceof CallSite) {
                    if (((CallSite) cs).getTarget().type().equals(args[2])) {
                        return cs;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error e) {
                throw e;

            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is Lookup and which takes at least two
         * parameters, then checks the produced value against the class in args[2] through an
         * identity handle.
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));

            } catch (Error e) {
                throw e;

            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to its LinkageError counterpart, for example
         * NoSuchMethodException to NoSuchMethodError, and falls back to
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is,
         * and otherwise the original cause, or the exception itself when it has none, becomes the
         * cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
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
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Erasure lets any throwable, checked or not, escape without a throws clause, and the
         * RuntimeException return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    // Decrypts and caches the string at the given index.
    private static String a(int index, long callSiteHash) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key comes from the caller's hash XORed with fixed constants, so different hashes
        // give different keys for the same index.
        long hash = callSiteHash ^ 0x71L ^ 0xd34a1dcc13ac32edL;
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        if (decodedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 121, 70));
            }

            // Splits the long big-endian into eight bytes, so 0x0102030405060708 becomes 01 02 03
            // 04 05 06 07 08.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (hash >>> 56);

            for (int keySize = 1; keySize < 8; ++keySize) {
                bytes[keySize] = (byte) (hash << keySize * 8 >>> 56);
            }

            DESKeySpec desKeySpecial = new DESKeySpec(bytes);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is an all-zero 8-byte array, so the same
            // key and input always decrypt to the same string.
            cipher.init(2, secretKeyFactory.generateSecret(desKeySpecial), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8, and the result is
            // cached so later calls skip the cipher.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * Only whether each flag is nonzero matters, since each one feeds a setAccessible(flag != 0)
     * call.
     */
    private static int methodAccessible = Integer.reverse(Integer.MIN_VALUE);
    private static int constructorAccessible = (1024 >>> 138 | 1024 << 22) & ~0;
    private static int namedMethodAccessible = (4194304 >>> 246
            | 4194304 << 10);
    private static int namedFieldAccessible = 1024 >>> 74 | 1024 << -74;
    private static int fieldAccessible = (4 >>> 194 | 4 << 62) & ~0;
    /**
     * These counts size the decoded and encoded string arrays in the static initializer; every
     * index passed to `a` must stay below both.
     */
    private static int decodedCount = (2097152 >>> 20 | 2097152 << 12);
    private static int encodedCount = 2 >>> 32 | 2 << -32;

    private static int siteZeroIndex = Integer.reverse(Integer.MIN_VALUE) ^ Integer.reverse(Integer.MIN_VALUE);
    /**
     * A equals C and B equals D, being reversals of the same literals, so both argument checks
     * pass the same XOR key to their message sites.
     */
    private static long stringKeyA = Long.reverse(-3728891065631276836L);
    private static int siteOneIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long stringKeyB = Long.reverse(-8214565720323784704L);
    private static long stringKeyC = Long.reverse(-3728891065631276836L);

    /**
     * Scan starting points, each built from zero by XOR or shifts and therefore zero, like
     * fieldNameStart, which stays at its default.
     */
    private static int fieldIndexStart = Integer.reverse(0) ^ Integer.reverse(0);
    private static int fieldLoopStart = 0 >>> 206 | 0 << 50;
    private static long stringKeyD = Long.reverse(-8214565720323784704L);

    private static int methodScanStart = 0 >>> 68 | 0 << 60;
    private static int fieldNameStart;
    private static long desKey;

    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        // Both arrays must exist before initStrings writes into encodedStrings.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    /**
     * Builds a DES cipher from the fixed desKey in the same way as `a`, then fills the encoded
     * string table.
     */
    private static void initStrings() {
        try {
            desKey = 4251916230313247283L;
            long key = desKey ^ 0xd34a1dcc13ac32edL;
            Cipher target;
            SecretKeyFactory objects;

            target = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            objects = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            target.init(2, objects.generateSecret(keySpec), new IvParameterSpec(new byte[8]));

            int length = 1;
            for (int i = 0; i < length; ++i) {
                switch (i) {
                case 0:
                    // Writes slots 0 and 1, so encodedStrings must hold at least two entries or an
                    // ArrayIndexOutOfBoundsException aborts initialisation.
                    encodedStrings[0] = StringDecoder7.C("", (byte) 121, 67);
                    encodedStrings[1] = StringDecoder7.B("", (byte) 121, 66);
                    break;

                case 1:
                    encodedStrings[0] = StringDecoder7.E("", (byte) 121, 69);
                    encodedStrings[1] = StringDecoder7.F("", (byte) 121, 70);
                    break;

                case 2:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 121, 68);
                    break;

                case 4:
                    encodedStrings[0] = StringDecoder7.F("", (byte) 121, 70);
                    break;

                default:
                    break;
                }
            }

        } catch (Throwable t) {
            // Any failure, checked ones included, escapes unwrapped, so class initialisation
            // fails, with an ExceptionInInitializerError for anything that is not an Error.
            throw rethrow(t);
        }
    }

    /**
     * Same erasure-based rethrow as Linkage.pass.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves slot 0 once through the bootstrap handle and caches either the call site or the
     * LinkageError. The target is then called with invokeExact, so the argument and return types
     * must match messageType exactly.
     */
    private static String linkedMessageA(int rowFromKey, long tablesUsed) {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                Object cs = Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        messageType());

                cell = Linkage.keep(
                        0,
                        cs,
                        null);
            } catch (LinkageError le) {
                cell = Linkage.keep(
                        0,
                        null,
                        le);
            }
        }

        try {
            return (String) (((CallSite) cell.get()).getTarget()).
                    invokeExact(rowFromKey, tablesUsed);
        } catch (Throwable wmte) {
            // Whatever the target throws is rethrown unchanged through pass.
            throw Linkage.pass(wmte);
        }
    }

    /**
     * Caches in slot 1 a handle to a static method of this class typed (Lookup, String,
     * MethodType)Object; reflective lookup failures are converted through failure and stored so
     * they are rethrown on later calls.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                Object mh = MethodHandles.lookup()
                        .findStatic(ReflectionHelper.class,
                                "",
                                bootstrapType());

                cell = Linkage.keep(1, mh, null);
            } catch (ReflectiveOperationException e) {
                cell = Linkage.keep(1,
                        null,
                        Linkage.failure(e));
            } catch (LinkageError le) {
                cell = Linkage.keep(1,
                        null,
                        le);
            }
        }

        return (MethodHandle) ((Object) cell.get());
    }

    /**
     * Matches the signature of bootstrapCallSite: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = new Class<?>[3];
        paramTypes[0] = MethodHandles.Lookup.class;
        paramTypes[1] = String.class;
        paramTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, paramTypes);
    }

    /**
     * (int, long) returning String, the shape both message helpers invoke exactly.
     */
    private static MethodType messageType() {
        Class<?>[] args = new Class<?>[2];
        args[0] = int.class;
        args[1] = long.class;
        return MethodType.methodType(String.class, args);
    }

    /**
     * Same as linkedMessageA but cached in slot 2, so the two message sites resolve separately
     * while sharing the bootstrap handle in slot 1 and any failure cached there.
     */
    private static String linkedMessageB(int rowFromKey, long tablesUsed) {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                Object cs = Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        messageType());

                cell = Linkage.keep(2, cs, null);
            } catch (LinkageError le) {
                cell = Linkage.keep(2, null, le);
            }
        }

        try {
            return (String) (((CallSite) cell.get()).getTarget()).
                    invokeExact(rowFromKey, tablesUsed);
        } catch (Throwable wmte) {
            throw Linkage.pass(wmte);
        }
    }
}
