/*
 * Static reflection helpers that find a class's own declared fields, methods and constructors, set
 * their accessibility from stored flags, and invoke methods either with exceptions propagated or
 * with common failures turned into null. Lookups never walk superclasses, because they rely on the
 * getDeclared family. Messages for rejected arguments come from encrypted text: the static
 * initializer prepares a cipher and fills the encoded-string table. The two decryptViaSite methods
 * link a call site once, keep it in the nested CallSiteLinkage cells, and call its target with an
 * index and a seed to get a decrypted, cached message.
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
     * The three seed fields are combined by XOR into the long seed passed with a message index;
     * each stored value is bit-reversed at class load.
     */
    private static long messageSeed = Long.reverse(-4130257143213216527L);
    private static long messageSeedMask = Long.reverse(-7782220156096217088L);
    private static long messageSuffixSeed = Long.reverse(5957806022096694513L);
    private static int indexOffset = 0 >>> 21 | 0 << -21;
    private static int maskSeed = -1 >>> 200 | -1 << -200;
    private static int noNamesMessageIndex = Integer.reverse(Integer.MIN_VALUE);
    /**
     * These two sizes fix the lengths of the encoded and decoded string tables below; a message
     * index must fit within them or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private static int cacheSize = (2048 >>> 202 | 2048 << ~202 + 1) & ~0;
    private static int decodedCacheSize = Integer.reverse(1073741824);
    private static int zeroIndex = 0 >>> 180 | 0 << -180;
    private static int startIndex = 0 >>> 170 | 0 << -170;
    private static int fieldStartIndex = 0 >>> 144 | 0 << -144;
    private static int fieldLoopStartIndex = Integer.reverse(0);
    /**
     * Each access flag is compared with zero and the result is passed to setAccessible, so
     * changing one affects only that kind of member lookup.
     */
    private static int constructorAccessFlag = 32 >>> 69 | 32 << ~69 + 1;
    private static int fieldIndexAccessFlag = (1 >>> 224 | 1 << ~224 + 1) & ~0;
    private static int fieldAccessFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long cipherKeyLong = -8127445060715907741L;
    private static int declaredMethodAccessFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int methodAccessFlag = (536870912 >>> 61 | 536870912 << -61) & ~0;
    /**
     * Field initializers run in textual order, so both tables exist before the static block below
     * calls initStrings.
     */
    private static String[] decodedStrings = new String[decodedCacheSize];
    private static String[] encodedStrings = new String[cacheSize];

    static {
        // Runs once at class load; if it throws, the class fails to initialize and none of the
        // helpers here can be used.
        initStrings();
    }

    /**
     * Finds a field in the given class by name.
     *
     * @param clazz the class to search
     * @param name the name of the field to find
     * @return the field with the given name in the specified class
     * @throws NoSuchFieldException if the field with the given name is not found in the given class
     */
    public static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        // getDeclaredField searches only this class, so an inherited field raises
        // NoSuchFieldException instead of being found in a superclass.
        Field declaredField = clazz.getDeclaredField(name);
        declaredField.setAccessible(fieldAccessFlag != 0);
        return declaredField;
    }

    @Nullable
    public static Method findMethod(Class<?> clazz, @Nullable String str, @Nullable Class<?> returnType, Class<?>... parameterTypes) {
        // A null name or return type acts as a wildcard, while parameter types must match exactly
        // and in order through Arrays.equals. The first match in getDeclaredMethods order wins;
        // that order is unspecified, so a wildcard query with several matches may return any of
        // them.
        Method[] declaredMethods = clazz.getDeclaredMethods();
        int length = declaredMethods.length;
        for (int i = zeroIndex; i < length; i++) {
            Method method = declaredMethods[i];
            if ((str == null || method.getName().equals(str) ) && (returnType == null || method.getReturnType().equals(returnType) ) && Arrays.equals(method.getParameterTypes(), parameterTypes)) {
                method.setAccessible(methodAccessFlag != 0);
                return method;
            }
        }
        return null;
    }

    @Nullable
    public static Field getFieldByIndex(Class<?> cls, int index) {
        // A null type lets every declared field count toward the index.
        return findFieldByIndex(cls, null, index);
    }

    @Nullable
    public static Field findFirstField(Class<?> cls, String... names) {
        // An empty name list is rejected instead of quietly returning null.
        if (names.length == 0) {
            throw new IllegalArgumentException(decryptViaSiteAlt(noNamesMessageIndex, messageSeed ^ messageSeedMask));
        }
        // Names are tried in order and the first that exists is returned, so earlier names take
        // priority; if none exist the result is null.
        for (int i = startIndex; i < names.length; i++) {
            String str = names[i];
            try {
                return findField(cls, str);
            } catch (NoSuchFieldException ignored) {
                // try the next name
            }
        }
        return null;
    }

    public static Method getDeclaredMethod(Class<?> cls, String str, Class<?>... parameterTypes) throws NoSuchMethodException {
        Method declaredMethod = cls.getDeclaredMethod(str, parameterTypes);
        declaredMethod.setAccessible(declaredMethodAccessFlag != 0);
        return declaredMethod;
    }

    /**
     * The receiver is always null, so only static methods work; IllegalArgumentException from
     * wrong arguments and NullPointerException from an instance method are not caught and still
     * propagate.
     */
    public static <T> T invokeQuietly(Method method, Object... args) {
        if (method != null) {
            try {
                return (T) invokeStatic(method, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException ignored) {
            }
        }
        return null;
    }

    public static <T> T invoke(Method method, Object obj, Object... args) throws IllegalAccessException, InvocationTargetException {
        // The cast to T is unchecked, so a wrong result type only fails where the caller uses the
        // value.
        return (T) method.invoke(obj, args);
    }

    @Nullable
    public static Field findFieldByIndex(Class<?> cls, @Nullable Class<?> type, int index) {
        if (index < 0) {
            // The message is the decrypted text followed by the rejected index, so a request for
            // index -1 ends with -1.
            throw new IllegalArgumentException(decryptViaSite(indexOffset & maskSeed, messageSuffixSeed) + index);
        }
        Field[] declaredFields = cls.getDeclaredFields();
        if (declaredFields.length > 0) {
            // matched counts only fields that pass the type filter, so index is a position among
            // matching fields, not in the declared array.
            int matched = fieldStartIndex;
            int length = declaredFields.length;
            // Example with declared fields String a, Object b, Integer c: type CharSequence and
            // index 0 gives a; type Object and index 0 skips a and gives b; a null type and index
            // 2 gives c.
            for (int i = fieldLoopStartIndex; i < length; i++) {
                Field field = declaredFields[i];
                if (type != null) {
                    Class<?> fieldType = field.getType();
                    // Object only matches fields declared as Object; other types skip Object fields
                    if (type == Object.class ? fieldType != Object.class : fieldType == Object.class || !type.isAssignableFrom(fieldType)) {
                        continue;
                    }
                }
                if (matched == index) {
                    field.setAccessible(fieldIndexAccessFlag != 0);
                    return field;
                }
                matched++;
            }
        }
        // Also reached when the class declares no fields or the index is past the last matching
        // field.
        return null;
    }

    @Nullable
    public static Method findMethodSafely(Class<?> cls, String str, Class<?>... parameterTypes) {
        try {
            // Only a missing method becomes null; other runtime failures from the lookup still
            // propagate.
            return getDeclaredMethod(cls, str, parameterTypes);
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    public static <T> Constructor<T> getDeclaredConstructor(Class<?> cls, Class<?>... parameterTypes) throws NoSuchMethodException {
        // The raw Constructor lets the result be returned as Constructor<T> for any T; a mismatch
        // surfaces only when the caller uses the instance.
        Constructor declaredConstructor = cls.getDeclaredConstructor(parameterTypes);
        declaredConstructor.setAccessible(constructorAccessFlag != 0);
        return declaredConstructor;
    }

    public static <T> T invokeStatic(Method method, Object... args) throws IllegalAccessException, InvocationTargetException {
        // Delegates with a null receiver, which Method.invoke ignores for static methods.
        return (T) invoke(method, null, args);
    }

    @Nullable
    public static <T> Constructor<T> findConstructor(Class<?> cls, Class<?>... parameterTypes) {
        try {
            // Returns null when no constructor matches the exact parameter types.
            return getDeclaredConstructor(cls, parameterTypes);
        } catch (NoSuchMethodException | ClassCastException ignored) {
            return null;
        }
    }

    @Nullable
    public static <T> T invokeSafely(Method method, Object obj, Object... args) {
        // Unlike invokeQuietly this takes a receiver, so instance methods work; a null method also
        // yields null.
        if (method != null) {
            try {
                return (T) invoke(method, obj, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException ignored) {
            }
        }
        return null;
    }

    // Bootstrap that links a call site to the static method named "a" of this class
    private static Object createCallSite(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            // asType adapts the found handle to the requested type, and MutableCallSite allows its
            // target to be replaced later without relinking.
            return new MutableCallSite(lookup.findStatic(ReflectionHelper.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("",(byte) 61,68), ReflectionHelper.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // The failure message includes the requested name and type, so a failed link can be
            // traced back to the request.
            throw new RuntimeException(StringDecoder7.B("",(byte) 61,66) + str + StringDecoder7.F("",(byte) 61,70) + methodType.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            // The key is XORed with the same constant that method a mixes into its seed.
            long key = cipherKeyLong ^ 0x52755eddc3e704e0L;
            Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into 8 bytes, most significant first: 0x0102030405060708 becomes 01,
            // 02, up to 08, since shifting left by i*8 and then right by 56 isolates byte i.
            byte[] anchorLongB = new byte[8];
            anchorLongB[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                anchorLongB[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(anchorLongB);
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            instance.init(2, secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            // The loop runs over a one-element array holding zero, so the switch executes once
            // with step 0 and only case 0 applies, filling table slots 0 and 1.
            for (int step : new int[1]) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("",(byte) 21,70);
                        encodedStrings[1] = StringDecoder7.D("",(byte) 21,68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("",(byte) 21,68);
                        encodedStrings[1] = StringDecoder7.F("",(byte) 21,70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("",(byte) 21,65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("",(byte) 21,70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping or declaring it, through the
            // unchecked cast in rethrowUnchecked.
            throw rethrowUnchecked(thrown);
        }
    }

    private static <T extends  Throwable > RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so any throwable, checked or not, escapes unchanged; the
        // RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }

    // Decrypts and caches the string at the given index; looked up by name from createCallSite
    private static String a(int index, long seed ) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Because of the cache check below, the seed only matters on the first call for an index;
        // later calls return the stored text whatever seed they pass.
        long messageSeedKey = seed ^ 0x29L ^ 0x52755eddc3e704e0L;
        if (decodedStrings[index] == null) {
            Cipher instance;
            SecretKeyFactory secretKeyFactory;
            try {
                instance = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",(byte) 124,69));
            }
            byte[] anchorLongB = new byte[8];
            anchorLongB[0] = (byte) (messageSeedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                anchorLongB[i] = (byte) (messageSeedKey << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(anchorLongB);
            instance.init(2, secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it and stores the UTF-8 text so later
            // lookups skip the cipher; a null table entry makes decoding throw
            // NullPointerException.
            decodedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static String decryptViaSite(int index, long seed) {
        // Cell 0 holds either the linked call site or the LinkageError from the first attempt, so
        // a failed link is replayed on every later call rather than retried.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call type to be exactly (int, long) returning String; the
            // String cast and the int and long arguments produce that, and changing either makes
            // the call throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw unchanged, including checked exceptions from
            // decryption.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType bootstrapType() {
        // Shape of a bootstrap method, lookup, name and requested type in and Object out, the same
        // shape as createCallSite.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle or its failure and is shared by both decryptViaSite
        // methods.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ReflectionHelper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are converted to the matching LinkageError so that get can
                // replay them as errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decryptViaSiteAlt( int index, long seed) {
        // Uses its own cell 2, so this path links and caches independently of decryptViaSite while
        // sharing the bootstrap handle.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch ( Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Holds the outcome of one linking attempt, either a value or the error it raised; cells has
     * three slots, 0 and 2 for the call sites and 1 for the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int cell, Object obj, LinkageError linkageError) {
            // compareAndSet stores only the first result; a thread that loses the race gets the
            // winner's entry back, so all callers see one outcome.
            cells.compareAndSet(cell, null, new CallSiteLinkage(obj, linkageError));
            return cells.get(cell);
        }

        Object get() {
            LinkageError linkageError = this.error;
            if (linkageError != null) {
                // A stored error is thrown on every call, so a failed link fails the same way each
                // time.
                throw linkageError;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... args) {
            try {
                // The arguments are lookup, name and requested type; the returned call site is
                // accepted only if its target type equals the requested type in args[2].
                Object made = methodHandle.invokeWithArguments(args);
                if ((made instanceof CallSite)) {
                    if (((CallSite) made).getTarget().type().equals(args[2])) {
                        return made;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... args) {
            try {
                // Accepts only handles with at least two parameters whose first is a Lookup, and
                // converts the handle's result to the class in args[2] through an identity handle.
                if (methodHandle.type().parameterCount() >= 2 && methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(methodHandle.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as is; otherwise the exception type chooses the
            // error: IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
            // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, anything else
            // IncompatibleClassChangeError.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original exception's cause if it has one, else the exception
            // itself, so the underlying stack trace stays reachable.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked-cast rethrow as rethrowUnchecked, letting checked exceptions escape
            // undeclared.
            throw (T) thrown;
        }

    }
}
