/*
 * Finds declared fields, methods and constructors by reflection, turns on access to each one it
 * returns, and wraps method calls in variants that return null instead of throwing. Lookups that
 * get bad arguments throw IllegalArgumentException, and the message text comes from decodeStringA
 * or decodeStringB. Those go through a call site that is built once, cached in Linkage.cells, and
 * aimed at method a, which decrypts one entry of encryptedStrings and keeps it in
 * decryptedStrings. The static initializer must fill encryptedStrings before any message can be
 * decoded, so it runs initEncryptedStrings last.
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
     * Holds Base64 text indexed the same way as decryptedStrings, and a reads it only while the
     * matching decrypted slot is still null.
     */
    private static String[] encryptedStrings;

    private static int seedA;
    private static int fieldScanOffset;
    private static long seedC;
    private static int zeroKey;
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1, so findDeclaredMethod passes true to setAccessible.
     */
    private static int declaredMethodAccessible = Integer.reverse(Integer.MIN_VALUE);
    private static long seedB;
    private static int nameSearchStart;
    private static int methodAccessible;
    /**
     * Cache of plain strings, one slot per index of encryptedStrings, filled lazily by a.
     */
    private static String[] decryptedStrings;
    private static int minusOneKey;
    private static int fieldAccessible;
    private static long seedD;
    private static long cipherKeyLong;
    private static int decryptedCount;
    private static int constructorAccessible;
    private static int fieldTypeScanOffset;
    private static int methodScanOffset = Integer.reverse(0);
    private static int fieldTypeAccessible;
    private static int encryptedCount;

    static {
        methodAccessible = 1;
        zeroKey = 0;
        minusOneKey = -1;
        seedD = Long.reverse(7243454392746871048L);
        fieldScanOffset = 0;
        fieldTypeScanOffset = 0;
        fieldTypeAccessible = 1;
        seedA = 1;
        seedB = Long.reverse(8540491085429573896L);
        seedC = Long.reverse(1297036692682702848L);
        nameSearchStart = 0;
        fieldAccessible = 1;
        constructorAccessible = 1;
        decryptedCount = 2;
        encryptedCount = 2;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // This runs after the two arrays exist, because initEncryptedStrings writes into
        // encryptedStrings.
        initEncryptedStrings();
    }

    @Nullable
    public static Field findFieldByIndex(Class<?> clazz, int index) {
        // A null type counts every declared field, so index picks the field at that position among
        // all of them.
        return findFieldByIndexAndType(clazz, null, index);
    }

    public static Field findDeclaredField(Class<?> clazz, String name) throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        // fieldAccessible is set to 1 in the static initializer, so the field is always made
        // accessible before it is returned.
        field.setAccessible(fieldAccessible != 0);
        return field;
    }

    @Nullable
    public static <T> T invokeQuietly(Method method, Object target, Object... args) {
        // A null method gives null without any call, so callers cannot tell a missing method from
        // a method that returned null.
        if (method != null) {
            try {
                // Failures from the call and from access checks are swallowed and give null, as
                // below.
                return invokeMethod(method, target, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException e) {
                return null;
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static <T> Constructor<T> findConstructorQuietly(Class<?> clazz, Class<?>... types) {
        try {
            // A missing constructor gives null rather than an exception.
            return findDeclaredConstructor(clazz, types);
        } catch (NoSuchMethodException | ClassCastException e) {
            return null;
        }
    }

    @SuppressWarnings({"unchecked"})
    @Nullable
    public static Field findFieldByIndexAndType(Class<?> clazz, @Nullable Class<?> type, int index) {
        if (index < 0) {
            // zeroKey & minusOneKey is 0 & -1 = 0, so the message uses key 0, followed by the bad
            // index.
            throw new IllegalArgumentException(decodeStringA((zeroKey & minusOneKey), seedD) + index);
        }

        // A class with no declared fields skips the scan and returns null.
        Field[] fields = clazz.getDeclaredFields();
        if (fields.length > 0) {
            // Counting starts at fieldScanOffset, which is 0, so index 0 means the first field
            // that matches.
            int j = fieldScanOffset;
            for (Field field : fields) {
                if (type != null) {
                    Class<?> fieldType = field.getType();
                    // Object.class matches only fields declared exactly as Object. Any other type
                    // matches assignable field types but never an Object-typed field. For example,
                    // with fields String a, int b, String c, type String and index 1, a is count
                    // 0, b is skipped, and c is returned.
                    if (type == Object.class) {
                        if (fieldType != Object.class) {
                            continue;
                        }
                    } else if (fieldType == Object.class || !type.isAssignableFrom(fieldType)) {
                        continue;
                    }
                }

                if (j == index) {
                    field.setAccessible(fieldTypeAccessible != 0);
                    return field;
                }

                // Only matching fields move the counter, so an index past the last match falls
                // through to null.
                j++;
            }
        }

        return null;
    }

    public static Method findDeclaredMethod(Class<?> clazz, String name, Class<?>... types) throws NoSuchMethodException {
        Method method = clazz.getDeclaredMethod(name, types);
        method.setAccessible(declaredMethodAccessible != 0);
        return method;
    }

    @SuppressWarnings("unchecked")
    public static <T> T invokeMethod(Method method, Object obj, Object... args) throws IllegalAccessException, InvocationTargetException {
        return (T) method.invoke(obj, args);
    }

    @Nullable
    public static Field findFirstDeclaredField(Class<?> clazz, String... names) {
        if (names.length == 0) {
            // Called with key seedA, which is 1, and seed seedB ^ seedC, both of them bit-reversed
            // in the static initializer.
            throw new IllegalArgumentException(decodeStringB(seedA, (seedB ^ seedC)));
        }

        // Names are tried in the given order, and the first one that resolves is returned with
        // access turned on.
        for (String name : names) {
            try {
                return findDeclaredField(clazz, name);
            } catch (NoSuchFieldException e) {
                // try the next name
            }
        }

        return null;
    }

    @Nullable
    public static Method findMethodBySignature(Class<?> clazz, @Nullable String name, @Nullable Class<?> returnType, Class<?>... args) {
        // getDeclaredMethods has no fixed order, so when several methods match, which one is
        // returned is not defined.
        for (Method method : clazz.getDeclaredMethods()) {
            // A null name or a null return type works as a wildcard. Parameter types must match
            // exactly and in order, and an empty args matches only no-argument methods.
            if ((name == null || method.getName().equals(name)) && (returnType == null || method.getReturnType().equals(returnType))
                    && Arrays.equals(method.getParameterTypes(), args)) {
                method.setAccessible(methodAccessible != 0);
                return method;
            }
        }

        return null;
    }

    @Nullable
    public static Method findMethodQuietly(Class<?> clazz, String name, Class<?>... args) {
        try {
            return findDeclaredMethod(clazz, name, args);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T invokeStaticMethod(Method method, Object... args) throws IllegalAccessException, InvocationTargetException {
        // A null target suits static methods. Method.invoke throws NullPointerException if the
        // method is an instance method.
        return (T) invokeMethod(method, null, args);
    }

    @SuppressWarnings("unchecked")
    public static <T> T invokeStaticQuietly(Method method, Object... args) {
        if (method != null) {
            try {
                return (T) invokeStaticMethod(method, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException e) {
                return null;
            }
        }

        return null;

    }

    // Looked up by name from the bootstrap method.
    private static String a(int idx, long uuidTimestamp64)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // The seed is combined by XOR with two constants to get the 64-bit key for this string.
        long obfKey = uuidTimestamp64 ^ 0x48L ^ 0x260ae0c5b2e32076L;
        // Each index is decrypted at most once once stored, and later calls return the cached
        // string.
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A cipher or key factory that cannot be obtained is rethrown unchecked, with a
                // decoded message.
                throw new RuntimeException(StringDecoder7.E("", (byte) 92, 69));
            }

            byte[] keyBytes = new byte[8];
            // The key is split into 8 bytes, most significant first. For example,
            // 0x0102030405060708 gives bytes 1 to 8 in order, because shifting left by 8*i and
            // then right by 56 keeps byte i.
            keyBytes[0] = (byte) (obfKey >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (obfKey << 8 * i >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text for this index is decoded, decrypted and stored as UTF-8, so idx
            // must be 0 or 1, the array length.
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    /**
     * Finds a static decryptor by name and descriptor, adapts it to the requested type, and wraps
     * it in a MutableCallSite. Any failure becomes a RuntimeException that names the requested
     * name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ReflectionHelper.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 32, 68),
                            ReflectionHelper.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 32, 70) + name
                    + StringDecoder7.F("", (byte) 32, 70) + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            // The stored constant and the XOR constant give the long whose bytes form the key
            // below.
            cipherKeyLong = 1193971020262252910L;
            long keyLong = cipherKeyLong ^ 0x260ae0c5b2e32076L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // key bytes, most significant first
            byte[] encryptedIV = new byte[8];
            encryptedIV[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < encryptedIV.length; i++) {
                encryptedIV[i] = (byte) (keyLong << 8 * i >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(encryptedIV)), new IvParameterSpec(new byte[8]));

            // The loop runs only with i = 0, so only case 0 runs, and it fills both slots of
            // encryptedStrings.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[2 - 1] = StringDecoder7.F("", (byte) 68, 70);
                        break;
                    case 1:
                        encryptedStrings[1 - 1] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 68, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
                        break;
                    case 4:
                        encryptedStrings[4 ^ 4] = StringDecoder7.C("", (byte) 68, 67);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown without wrapping. Because this runs from
            // the static initializer, the class fails to initialize.
            throw sneakyThrow(thrown);
        }
    }

    public static <T> Constructor<T> findDeclaredConstructor(Class<?> clazz, Class<?>... types) throws NoSuchMethodException {
        Constructor<?> constructor = clazz.getDeclaredConstructor(types);
        // constructorAccessible is 1, so access is always turned on. The cast is unchecked, so a
        // wrong T shows up only where the caller uses the result.
        constructor.setAccessible(constructorAccessible != 0);
        return (Constructor<T>) constructor;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable escape a method that declares none. The
        // return type exists only so callers can write throw.
        throw (T) thrown;
    }

    // Links once through the bootstrap method, then decrypts the string for the given key.
    private static String decodeStringA(int key, long seed) {
        // Cell 0 holds this method's linked call site. A LinkageError from linking is cached there
        // as well, so every later call rethrows the same error instead of linking again.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) to String. Linkage.site
            // has already checked this against decodeType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            // Errors thrown while decrypting pass through unchanged, including checked ones.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle for both decode methods, so the lookup happens only
        // once.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(ReflectionHelper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is turned into the matching LinkageError and cached,
                // so later calls rethrow it from get.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name and requested type, returning Object, which is the shape bootstrap is
        // called with through invokeWithArguments.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        // Matches the (int, long) arguments and String result used by a and by both decode
        // methods.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Links once through the bootstrap method, then decrypts the string for the given key.
    private static String decodeStringB(int key, long seed) {
        // Same as decodeStringA, but with its own cell 2, so the two call sites link and fail on
        // their own.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, and exactly one of the two
     * is meant to be used.
     */
    private static final class Linkage {
        /**
         * Cells: 0 for decodeStringA's call site, 1 for the bootstrap handle, 2 for
         * decodeStringB's call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first result stored in a cell. A thread that loses a
            // race gets the winner's entry from the get that follows, so all threads share one
            // outcome.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached linking failure is thrown again on every use.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are lookup, name and type, in the order bootstrap expects.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. A target of any other type is rejected
                // here, because invokeExact would fail with it later.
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
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Starts as IncompatibleClassChangeError and is replaced by a more specific error when
            // the exception is an access, method or field failure. Those three are separate types,
            // so at most one replacement applies.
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
            // The new error's cause is the original cause if there is one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Like sneakyThrow, this rethrows any throwable unchecked, and callers write throw
            // pass(t) so the compiler sees the method end there.
            throw (T) thrown;
        }
    }
}
