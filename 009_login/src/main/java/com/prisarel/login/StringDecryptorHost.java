/*
 * Looks up declared fields, methods and constructors by name, position, type or signature, makes
 * them accessible and invokes them, with the OrNull and Quietly variants turning failures into
 * null. Argument errors build their messages through decryptSite0 and decryptSite1, which lazily
 * link a MutableCallSite through a bootstrap method and call its (int, long) -> String target. The
 * private method a turns entries of encryptedStrings, filled by the static initializer, into text
 * and caches it in decryptedStrings. Linkage keeps each linked object, or the error from linking
 * it, in a shared array, and every later call reuses the first recorded outcome.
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
 * Reflection helpers for fields, methods and constructors, plus runtime
 * decryption of this class's own strings.
 */
public class StringDecryptorHost {

    /**
     * Both arrays share one index, so a(index, seed) needs 0 <= index < 2 or the array access
     * throws.
     */
    private static final int cacheSize = 2;
    private static final int encryptedSize = 2;

    /**
     * Declared above the static block so both arrays already exist when initEncryptedStrings
     * writes into them; a null slot in decryptedStrings means that index is not decrypted yet.
     */
    private static String[] decryptedStrings = new String[cacheSize];
    private static String[] encryptedStrings = new String[encryptedSize];

    static {
        // Any failure here aborts class initialization, so none of the helpers can be used
        // afterwards.
        initEncryptedStrings();
    }

    /**
     * Returns the declared field at the given index, made accessible.
     */
    @Nullable
    public static Field findFieldByIndex(Class<?> clazz, int index) {
        // A null wanted type counts every declared field, so index is a position in
        // getDeclaredFields order, which the platform leaves unspecified.
        return findFieldOfType(clazz, null, index);
    }

    /**
     * Returns the first declared field found under any of the given names, or
     * {@code null}.
     */
    @Nullable
    public static Field findFieldByNames(Class<?> clazz, String... names) {
        // Names are tried in order and the first one declared directly on clazz wins; inherited
        // fields never match.
        if (names.length == 0x0) {
            throw new IllegalArgumentException(decryptSite0(emptyArgCode, emptyArgSeed));
        }
        for (String name : names) {
            try {
                return findFieldByName(clazz, name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    /**
     * Reflective lookup for a Method by its name and arguments.
     */
    @Nullable
    public static Method findMethodOrNull(Class<?> clazz, String name, Class<?>... args) {
        try {
            // Only a missing method becomes null; any other exception from the lookup or from
            // setAccessible propagates.
            return getMethodAccessible(clazz, name, args);
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    /**
     * Method invocation shortcut with null return on error.
     */
    public static <T> T invokeQuietly(Method method, Object... args) {
        // A null method yields null without any call; exceptions other than the three caught here
        // still reach the caller.
        if (method != null) {
            try {
                return invokeStatic(method, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException ignored) {
            }
        }
        return null;
    }

    /**
     * Object-target method invocation shortcut with null return on error.
     */
    @Nullable
    public static <T> T invokeQuietlyOn(Method method, Object target, Object... args) {
        if (method != null) {
            try {
                // Wrong argument counts or types, or a target of the wrong class, make
                // Method.invoke throw IllegalArgumentException, which is not caught here.
                return invokeOn(method, target, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException ignored) {
            }
        }
        return null;
    }

    /**
     * Reflective lookup for a Constructor by its arguments.
     */
    @Nullable
    public static <T> Constructor<T> findConstructorOrNull(Class<?> clazz, Class<?>... args) {
        try {
            return getConstructorAccessible(clazz, args);
        } catch (NoSuchMethodException | ClassCastException ignored) {
            return null;
        }
    }

    /**
     * Scans only methods declared on clazz; a null name or returnType acts as a wildcard, while
     * parameter types must equal args exactly and in order, so a subtype does not match. With
     * several matches, the one returned follows getDeclaredMethods order, which is unspecified.
     */
    @Nullable
    public static Method findMethodByReturnType(Class<?> clazz, @Nullable String name, @Nullable Class<?> returnType, Class<?>... args) {
        for (Method method : clazz.getDeclaredMethods()) {
            if ((name == null || method.getName().equals(name))
                    && (returnType == null || method.getReturnType().equals(returnType))
                    && Arrays.equals(method.getParameterTypes(), args)) {
                // searchMethodAccessible is 1, so this passes true.
                method.setAccessible(searchMethodAccessible == 0 ? false : true);
                return method;
            }
        }
        return null;
    }

    /**
     * If the specified method is not present, throws a NoSuchMethodException. The
     * set method is automatically made available.
     */
    public static Method getMethodAccessible(Class<?> clazz, String name, Class<?>... args) throws NoSuchMethodException {
        // getDeclaredMethod finds private methods but not inherited ones.
        Method method = clazz.getDeclaredMethod(name, args);
        method.setAccessible(declaredMethodAccessible == 0 ? false : true);
        return method;
    }

    /**
     * Returns a static method's return object.
     */
    public static <T> T invokeStatic(Method method, Object... args)
            throws IllegalAccessException, InvocationTargetException {
        // Method.invoke takes a null target for a static method; for an instance method it throws
        // NullPointerException instead.
        return StringDecryptorHost.<T>invokeOn(method, null, args);
    }

    /**
     * Returns a method's return object.
     */
    @SuppressWarnings("all")
    public static <T> T invokeOn(Method method, Object target, Object... args)
            throws IllegalAccessException, InvocationTargetException {
        // Exceptions thrown by the invoked method arrive wrapped in InvocationTargetException.
        return (T) method.invoke(target, args);
    }

    /**
     * If the specified constructor is not present, throws a
     * NoSuchMethodException. The set constructor is automatically made available.
     */
    @SuppressWarnings("unchecked")
    public static <T> Constructor<T> getConstructorAccessible(Class<?> clazz, Class<?>... args) throws NoSuchMethodException {
        // The cast only sets the generic type; T is not checked against clazz.
        Constructor<T> ctor = (Constructor<T>) clazz.getDeclaredConstructor(args);
        ctor.setAccessible(constructorAccessible == 0 ? false : true);
        return ctor;
    }

    /**
     * If the specified field is not present, throws a NoSuchFieldException. The set
     * field is automatically made available.
     */
    public static Field findFieldByName(Class<?> clazz, String name) throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(fieldAccessible == 0 ? false : true);
        return field;
    }

    /**
     * If the specified field is not present, returns {@code null}.
     */
    @Nullable
    public static Field findFieldOfType(Class<?> clazz, @Nullable Class<?> wantedType, int index) {
        // Negative indexes are rejected with the index appended to the message; an index at or
        // beyond the number of matching fields falls through to null.
        if (index < 0x0) {
            throw new IllegalArgumentException(decryptSite1(indexErrorCode, errorSeed) + index);
        }
        Field[] fields = clazz.getDeclaredFields();
        if (fields.length > 0) {
            int current = 0;
            for (Field field : fields) {
                // current counts only fields that pass the type filter. Example: fields int a,
                // String b, CharSequence c, String d with wantedType CharSequence give b at 0, c
                // at 1 and d at 2, so index 1 returns c.
                if (wantedType != null) {
                    Class<?> type = field.getType();
                    if (wantedType == Object.class) {
                        // Object only matches fields declared exactly as Object
                        if (type != Object.class) {
                            continue;
                        }
                    } else {
                        // isAssignableFrom accepts the type itself and its subtypes; a primitive
                        // wanted type such as int.class matches only fields of that exact
                        // primitive type.
                        if (type == Object.class || !wantedType.isAssignableFrom(type)) {
                            continue;
                        }
                    }
                }
                if (current == index) {
                    field.setAccessible(indexedFieldAccessible == 0 ? false : true);
                    return field;
                }
                current++;
            }
        }
        return null;
    }

    /**
     * Decrypts and caches the string at the given index. Linked by name from
     * {@link #bootstrapDecryptor}.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR with two fixed constants makes the key depend only on the seed, so equal seeds give
        // equal keys.
        long key = seed ^ 0x25L ^ 0xea1a11d3c7aa1028L;
        /*
         * Decrypted string caching.
         */
        if (decryptedStrings[index] == null) {
            // The cipher and key factory are built only on a cache miss; a failure to obtain them
            // becomes a RuntimeException without the original cause.
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 13, 65));
            }
            // Splits the 64-bit key into eight bytes, most significant first: shifting left by 8*i
            // moves byte i to the top and >>> 56 brings it down. Example: key 0x0102030405060708
            // gives the bytes 1 through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            }
            // DESKeySpec takes the first eight bytes as the key, and the IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted, read as UTF-8 and cached, so later
            // calls with the same index return the same String.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Initializes all encrypted strings with a given static seed.
     */
    private static void initEncryptedStrings() {
        try {
            // The key bytes follow the same steps as in a, but from a fixed seed without the extra
            // 0x25 term.
            long seed = -4152535063557018951L;
            long key = seed ^ 0xea1a11d3c7aa1028L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The loop makes one pass with i = 0, so case 0 fills both encryptedStrings slots that
            // a reads later.
            for (int i = 0; i < 0x1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 108, 66);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 108, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 108, 70);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 108, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 108, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 108, 67);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes any failure on unchanged; because this runs inside the static
            // initializer, a failure that is not an Error reaches callers as
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * These are assigned after the static block in textual order; the seeds come from Long.reverse
     * at initialization but are read only when an error message is built, after initialization has
     * finished.
     */
    private static final int emptyArgCode = 1;
    private static final long emptyArgSeed = Long.reverse(4131536824937806435L);
    private static final int indexErrorCode = 0;
    private static final long errorSeed = Long.reverse(4131536824937806435L);

    /**
     * Each flag is 1, so every helper calls setAccessible(true); a 0 would leave that kind of
     * member under the normal access checks.
     */
    private static final int searchMethodAccessible = 1;
    private static final int declaredMethodAccessible = 1;
    private static final int constructorAccessible = 1;
    private static final int fieldAccessible = 1;
    private static final int indexedFieldAccessible = 1;

    /**
     * Bootstrap that links a call site to the string decryptor.
     */
    private static Object bootstrapDecryptor(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by a name and descriptor built at runtime,
            // adapts it with asType to the requested site type and wraps it in a MutableCallSite;
            // asType throws if the types cannot be converted.
            return new MutableCallSite(lookup.findStatic(StringDecryptorHost.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 120, 69), StringDecryptorHost.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // Any lookup or conversion failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 120, 68) + name + StringDecoder7.C("", (byte) 120, 67)
                    + type.toString(), exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked exceptions escape without
        // a throws clause; the erased cast leaves the original throwable unchanged.
        throw (T) thrown;
    }

    /**
     * Resolves a decrypted string through a lazily linked call site.
     */
    private static String decryptSite0(int index, long seed) {
        // Cell 0 holds this site's outcome, cell 1 the bootstrap handle and cell 2 the site used
        // by decryptSite1.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // A linking failure is cached as well, so every later call rethrows that same
                // error instead of linking again.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's static type to equal the target's exactly; the
            // String cast and the int and long arguments give (int, long)String, which
            // Linkage.site has already checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Whatever the target throws, checked crypto exceptions included, propagates unchanged
            // through pass.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // A missing or inaccessible method is turned into a LinkageError by failure and cached
        // like a success.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(StringDecryptorHost.class, "", bootstrapType()),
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
        // (Lookup, String, MethodType) -> Object is the standard leading shape of an invokedynamic
        // bootstrap method.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Both decrypt sites are linked with this type, and Linkage.site compares the target's
        // type against it.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Resolves a decrypted string through a lazily linked call site.
     */
    private static String decryptSite1(int index, long seed) {
        // Same as decryptSite0 but cached in cell 2, so the two sites link and fail independently
        // while sharing the bootstrap handle in cell 1.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds a linked value or the error raised while linking it.
     */
    private static final class Linkage {
        /**
         * One slot per cached outcome; a null slot means no attempt has been recorded yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first outcome; a thread that loses the race gets the
            // winner's Linkage from the re-read, so all callers share one value.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Errors pass through unchanged; any other throwable, the two checks below
                // included, is wrapped in BootstrapMethodError, a LinkageError that the callers
                // then cache.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, so the site's target must have exactly
                // that type.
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
                // Requires a bootstrap with at least two parameters led by Lookup, then passes its
                // result through an identity handle for the Class in arguments[2], which casts it
                // to that class.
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
            // A LinkageError cause is returned as it is; otherwise the exception type chooses the
            // error, with IncompatibleClassChangeError as the fallback. Example: a
            // NoSuchMethodException from findStatic becomes a NoSuchMethodError with the same
            // message.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The cause is the original cause when there is one, else the exception itself, so the
            // stack trace keeps the lookup failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Callers write throw Linkage.pass(...) so the compiler treats their catch block as
            // ending abruptly.
            throw (T) thrown;
        }
    }
}
