/*
 * Provides static reflection helpers that find declared methods, constructors and fields by name,
 * by exact signature or by position among type-matching fields, switch their access checks using
 * flag fields, and invoke methods, with find and OrNull variants turning failures into null.
 * Argument-error messages come from encrypted strings. The static initializer computes counters
 * and flags and fills encodedStrings. The first error message links a call site through
 * bootstrapHandle and bootstrapCallSite to a DES-decrypting static method that caches plaintext in
 * decodedStrings. CallSiteLinkage keeps each linked handle, or its LinkageError, in one of three
 * atomic cells, and the first stored result is reused.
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

/**
 * Has only static members; the suppressed warnings cover the unchecked generic casts of invoke and
 * constructor results and the raw AtomicReferenceArray creation.
 */
@SuppressWarnings({"unchecked", "unused", "rawtypes"})
public class ReflectionUtil {
    // linkSeedA and linkSeedC are the argument pair linkedSeedString receives from
    // findFieldByIndex; linkSeedB goes with the masks below to linkedNameString.
    private static int linkSeedA;
    private static long linkSeedC;
    private static long linkSeedB;

    private static int linkMaskA;
    private static int linkMaskB;

    // Starting positions for findFirstField's name loop and for findFieldByIndex's scan and match
    // counter, all set in the static initializer.
    private static int fieldNameStart;
    private static int fieldScanStart;
    private static int fieldIndexStart;

    // Each flag becomes a boolean for setAccessible in its lookup method (nonzero means true), so
    // a zero flag would leave returned members under normal access checks.
    private static int constructorAccessFlag;
    private static int methodSearchAccessFlag;
    private static int fieldAccessFlag;
    private static int methodAccessFlag;
    private static int indexedFieldAccessFlag;

    // Sizes of the decoded and encoded string tables, plus the first position findMethodMatching
    // inspects.
    private static int decodedStringCount;
    private static int encodedStringCount;
    private static int methodScanStart;

    // Assigned inside initEncodedStrings just before the key is derived from it.
    private static long cipherKeySeed;

    // Parallel tables with shared indices: encodedStrings holds Base64 ciphertext set at class
    // init, decodedStrings caches plaintext filled lazily by a().
    private static String[] encodedStrings;
    private static String[] decodedStrings;

    static {
        // An expression x << -n | x >>> n, or with ~n + 1, which equals -n, rotates x right by n
        // modulo 32, and Integer.reverse mirrors bit order. For example,
        // Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, giving 1. Likewise, 8192
        // << -13 shifts by 19 and overflows to 0, while 8192 >>> 13 is 1, so the result is 1.
        methodSearchAccessFlag = Integer.reverse(Integer.MIN_VALUE);
        methodScanStart = Integer.reverse(0);
        methodAccessFlag = Integer.reverse(Integer.MIN_VALUE);
        linkSeedA = 0 << -163 | 0 >>> 163;
        linkSeedC = Long.reverse(-3575992619533896320L);
        fieldIndexStart = Integer.reverse(0);
        fieldScanStart = 0 << -103 | 0 >>> 103;
        indexedFieldAccessFlag = 8192 << ~13 + 1 | 8192 >>> 13;
        linkMaskA = 1 << ~0 + 1 | 1 >>> 0;
        linkMaskB = -1 << -64 | -1 >>> 64;
        linkSeedB = Long.reverse(-3575992619533896320L);
        fieldNameStart = 0 << ~206 + 1 | 0 >>> 206;
        fieldAccessFlag = 1024 << ~234 + 1 | 1024 >>> 234;
        constructorAccessFlag = 262144 << -210 | 262144 >>> 210;
        decodedStringCount = Integer.reverse(1073741824);
        encodedStringCount = 262144 << -17 | 262144 >>> 17;

        // Both tables must exist before initEncodedStrings writes encodedStrings and before a()
        // reads and fills decodedStrings.
        decodedStrings = new String[decodedStringCount /* 2 */];
        encodedStrings = new String[encodedStringCount /* 2 */];

        // Runs after the counts and arrays are set; a non-Error failure escaping here surfaces as
        // ExceptionInInitializerError when the class loads.
        initEncodedStrings();
    }

    // Looked up by name through the bootstrap method; decrypts and caches one entry of encodedStrings.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two XORs turn the caller's seed into the 64-bit key, so a given seed always yields the
        // same key.
        long salted = seed ^ 111;
        long key = salted ^ 0xe05d46ef977a3cd4L;
        // Decryption happens once per index; later calls return the cached plaintext without
        // touching the cipher.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 105, 69));
            }
            // Splits the key big-endian into 8 bytes, where byte i is (key << 8i) >>> 56; a key
            // 0x0102030405060708 gives bytes 01 through 08 in order.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) ((key << (i * 8)) >>> 56));
            }
            // Uses an 8-byte zero IV, the same IV initEncodedStrings uses.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted and read as UTF-8, then stored so the null
            // check above short-circuits next time.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Returns null instead of throwing when owner itself declares no method with this exact name
    // and parameter list; getDeclaredMethod does not search superclasses.
    @Nullable
    public static Method findMethod(Class<?> owner, String name, Class<?>... parameterTypes) {
        try {
            return getDeclaredMethodAccessible(owner, name, parameterTypes);
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    // Returns null when method is null or the static call throws InvocationTargetException or
    // IllegalAccessException; IllegalArgumentException for wrong arguments is not caught and
    // propagates.
    public static <T> T invokeOrNull(Method method, Object... args) {
        if (method != null) {
            try {
                return invokeStatic(method, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException ignored) {
            }
        }
        return null;
    }

    // Method.invoke ignores target for static methods and unboxes wrapper arguments for primitive
    // parameters; exceptions thrown by the invoked method arrive wrapped in
    // InvocationTargetException.
    public static <T> T invokeOnTarget(Method method, Object target, Object... args) throws IllegalAccessException, InvocationTargetException {
        return (T) method.invoke(target, args);
    }

    // Fills encodedStrings with Base64 ciphertext from StringDecoder7 at class-init time, after
    // deriving a DES key from cipherKeySeed the same way a() does.
    private static void initEncodedStrings() {
        try {
            cipherKeySeed = 121248151194696220L;
            long key = cipherKeySeed ^ 0xe05d46ef977a3cd4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] secretKey = new byte[8];
            secretKey[0] = (byte) (key >>> 56);
            for (int keyByteIter = 1; keyByteIter < 8; keyByteIter++) {
                secretKey[keyByteIter] = (byte) ((key << (keyByteIter * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(secretKey)), new IvParameterSpec(new byte[8]));
            // With indexSet 1 the loop makes one pass with i equal to 0, so the case 0 branch
            // fills both slots.
            int indexSet = 1;
            for (int i = 0; i < indexSet; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 58, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 58, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 58, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 58, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 58, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, leave unwrapped; the throw in front
            // tells the compiler this path ends.
            throw rethrow(thrown);
        }
    }

    // Returns the index-th, zero-based, declared field whose type matches fieldType, counting only
    // matching fields; a null fieldType matches every field. Positions follow getDeclaredFields
    // order, which the platform does not specify.
    @Nullable
    public static Field findFieldByIndex(Class<?> owner, @Nullable Class<?> fieldType, int index) {
        if (index < 0) {
            // Negative indices are rejected before scanning, with the failing index appended to
            // the message from linkedSeedString.
            throw new IllegalArgumentException(linkedSeedString(linkSeedA, linkSeedC) + index);
        }
        Field[] declaredFields = owner.getDeclaredFields();
        if (declaredFields.length > 0) {
            int matchIndex = fieldIndexStart;
            for (int position = fieldScanStart; position < declaredFields.length; position++) {
                Field field = declaredFields[position];
                if (fieldType != null) {
                    Class<?> type = field.getType();
                    // Object.class selects only fields declared exactly as Object; any other
                    // fieldType skips Object-typed fields and requires the same type or a subtype.
                    if ((fieldType == Object.class) ? type != Object.class : (type == Object.class || !fieldType.isAssignableFrom(type))) {
                        continue;
                    }
                }
                // With fields String a, Object b, String c and fieldType String, a is match 0, b
                // is skipped, and c is match 1, so index 1 returns c.
                if (matchIndex == index) {
                    boolean accessible = indexedFieldAccessFlag != 0;
                    field.setAccessible(accessible);
                    return field;
                }
                matchIndex++;
            }
        }
        // Reached when owner declares no fields or fewer than index + 1 matching fields.
        return null;
    }

    // Unlike the find methods this throws NoSuchFieldException, and only fields declared on owner
    // itself are found.
    public static Field findDeclaredField(Class<?> owner, String name) throws NoSuchFieldException {
        Field accessibleField = owner.getDeclaredField(name);
        accessibleField.setAccessible(fieldAccessFlag != 0);
        return accessibleField;
    }

    @Nullable
    public static Field findFieldAt(Class<?> owner, int index) {
        // No type filter, so the index is a plain position among getDeclaredFields results.
        return findFieldByIndex(owner, null, index);
    }

    // With a null target, Method.invoke throws NullPointerException for a non-static method.
    public static <T> T invokeStatic(Method method, Object... args) throws IllegalAccessException, InvocationTargetException {
        return invokeOnTarget(method, null, args);
    }

    // Bootstrap target of bootstrapHandle: finds a static method of this class by a one-byte name
    // and a descriptor string, adapts it with asType to the requested type and wraps it in a
    // MutableCallSite; name appears only in the failure message.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ReflectionUtil.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 18, 67), ReflectionUtil.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 18, 67) + name + StringDecoder7.A("", (byte) 18, 65) + type.toString(), e);
        }
    }

    // Returns the first declared method whose name and return type match, where null means any,
    // and whose parameter types equal parameterTypes element by element; a subtype does not match,
    // and an empty parameterTypes matches only no-argument methods.
    @Nullable
    public static Method findMethodMatching(Class<?> owner, @Nullable String name, @Nullable Class<?> returnType, Class<?>... parameterTypes) {
        Method[] declaredMethods = owner.getDeclaredMethods();
        int length = declaredMethods.length;
        for (int i = methodScanStart; i < length; i++) {
            Method method = declaredMethods[i];
            if ((name == null || method.getName().equals(name)) && ((returnType == null || method.getReturnType().equals(returnType)) && Arrays.equals(method.getParameterTypes(), parameterTypes))) {
                method.setAccessible(methodAccessFlag != 0);
                return method;
            }
        }
        return null;
    }

    // Throws NoSuchMethodException when owner does not declare the exact signature; findMethod
    // turns that into null.
    public static Method getDeclaredMethodAccessible(Class<?> owner, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        Method declaredMethod = owner.getDeclaredMethod(name, parameterTypes);
        declaredMethod.setAccessible(methodSearchAccessFlag != 0);
        return declaredMethod;
    }

    // Instance-method counterpart of invokeOrNull; a null method yields null without any call.
    @Nullable
    public static <T> T invokeOrNullOn(Method method, Object target, Object... args) {
        if (method != null) {
            try {
                return invokeOnTarget(method, target, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException ignored) {
            }
        }
        return null;
    }

    // The cast to Constructor<T> is unchecked, so the caller's T decides the constructed type.
    public static <T> Constructor<T> getDeclaredConstructorAccessible(Class<?> owner, Class<?>... parameterTypes) throws NoSuchMethodException {
        Constructor<?> declaredConstructor = owner.getDeclaredConstructor(parameterTypes);
        declaredConstructor.setAccessible(constructorAccessFlag != 0);
        return (Constructor<T>) declaredConstructor;
    }

    // A missing constructor and a ClassCastException both map to null.
    @Nullable
    public static <T> Constructor<T> findConstructor(Class<?> owner, Class<?>... parameterTypes) {
        try {
            return getDeclaredConstructorAccessible(owner, parameterTypes);
        } catch (NoSuchMethodException | ClassCastException e) {
            return null;
        }
    }

    // Tries names in order and returns the first field owner declares, so earlier names win when
    // several exist; an empty names array is an argument error rather than a null result.
    @Nullable
    public static Field findFirstField(Class<?> ownerClass, String... names) {
        if (names.length == 0) {
            throw new IllegalArgumentException(linkedNameString(linkMaskA & linkMaskB, linkSeedB));
        }
        int position = fieldNameStart;
        while (position < names.length) {
            String name = names[position];
            try {
                return findDeclaredField(ownerClass, name);
            } catch (NoSuchFieldException ignored) {
                position++;
            }
        }
        return null;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // On first use, links cell 0, caching either the CallSite or the LinkageError, then calls its
    // target with the int and long and returns the resulting String; a cached LinkageError is
    // rethrown on every later call.
    private static String linkedSeedString(int keySiteId, long invokeTypeFingerprint) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptCallType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            Object invokeExact = ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(keySiteId, invokeTypeFingerprint);
            return (String) invokeExact;
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw unchanged, including checked exceptions.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Cell 1 caches the handle to a bootstrap of type (Lookup, String, MethodType)Object. A
    // reflective lookup failure is converted by failure into a LinkageError, so get() can cache
    // and rethrow it.
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ReflectionUtil.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    // Type the linked target must have, (int, long)String; site() rejects a CallSite whose target
    // type differs.
    private static MethodType decryptCallType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    // Same steps as linkedSeedString but with its own cell 2, so the two call sites link and fail
    // independently.
    private static String linkedNameString(int i, long methodIdOrThrowable) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptCallType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            Object invokeExact = ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, methodIdOrThrowable);
            return (String) invokeExact;
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Cells 0 and 2 hold the call sites of linkedSeedString and linkedNameString, and cell 1
         * holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell, so when threads race, the first stored result
         * wins and every caller gets that one back from the read.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the stored value, or throws the stored LinkageError if one was kept.
         */
        Object get() {
            Throwable thrown = this.error;
            if (thrown == null) {
                return this.value;
            }
            throw ((LinkageError) thrown);
        }

        /**
         * arguments are lookup, name and type, as for an invokedynamic bootstrap. A non-CallSite
         * result gives ClassCastException, and a target type unequal to arguments[2] gives
         * WrongMethodTypeException; both are wrapped in BootstrapMethodError, while Errors pass
         * through unwrapped.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                    return made;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with Lookup first, then converts its
         * result to the class in arguments[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. IllegalAccessException, NoSuchMethodException
         * and NoSuchFieldException become the matching Error, and any other exception becomes
         * IncompatibleClassChangeError, whose cause is the original cause or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, so failures from invokeExact leave the
         * string methods unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
