/*
 * Reflection helpers that find constructors, methods and fields of a class by signature, name,
 * type or position, make them accessible, and invoke methods; the quiet variants return null
 * instead of throwing. Each lookup passes a static int flag to setAccessible, tested against zero,
 * and the static block assigns those flags before any helper runs. Error messages for bad
 * arguments come from encrypted strings: the static block fills encryptedStrings, and a decrypts
 * one on demand and caches it. The two message helpers reach a through call sites that bootstrap
 * builds, and CallSiteCache keeps them, or their link failure, per slot.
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
     * Each flag ending in AccessFlag is turned into the boolean for setAccessible by comparing it
     * with zero; the static block assigns all of them except declaredMethodAccessFlag, which is
     * set where it is declared.
     */
    private static int fieldAccessFlag;
    private static long errorKeyB;
    private static int fieldIndexAccessFlag;
    private static int methodAccessFlag;
    private static String[] decryptedCache;
    private static int errorMsgOffset;
    private static int fieldStart;
    private static long errorKeyA;
    private static String[] encryptedStrings;
    private static long cipherKey;
    private static int encryptedCount;
    private static int nameStart;
    private static int loopStart;
    private static int declaredMethodAccessFlag = (131072 >>> 241 | 131072 << -241) & ~0;
    private static long errorKeyC;
    private static int constructorAccessFlag;
    private static int fieldOffset;
    private static int errorKeyD;
    private static int decryptedCacheSize;

    // Reflection
    @Nullable
    public static <T> Constructor<T> findConstructor(Class<?> clazz, Class<?>... types) {
        // Only a missing constructor or a failed cast is swallowed into null; anything else thrown
        // by the lookup or by setAccessible still propagates.
        try {
            return findDeclaredConstructor(clazz, types);
        } catch (NoSuchMethodException | ClassCastException ignore) {
        }
        return null;
    }

    // Looked up by the name "a" from the call site bootstrap, so the name must stay.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to give the value whose eight bytes become
        // the cipher key.
        key = ((key ^ 0x41L) ^ 0x1de172a203eb246dL);
        // A null slot means this index has not been decrypted yet, so each string is decrypted at
        // most once and later calls read the cache; the index must be within both decryptedCache
        // and encryptedStrings.
        if (decryptedCache[index] == null) {
            Cipher des;
            SecretKeyFactory keyFactory;
            try {
                des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 72, 67));
            }
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (key >>> 56);
            // Byte i is taken from bit 56 - 8i downward, so the key is laid out big-endian:
            // 0x0102030405060708 gives bytes 01 02 03 04 05 06 07 08.
            for (int i = 1; i < 8; ++i) desKey[i] = (byte) (key << i * 8 >>> 56);
            // The IV is eight zero bytes, so the same key and ciphertext always give the same
            // text.
            des.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, so it is decoded to bytes before decryption and the
            // result is read as UTF-8.
            decryptedCache[index] = new String(des.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Nullable
    public static Method findMethod(Class<?> clazz, @Nullable String name, @Nullable Class<?> returnType, Class<?>... parameterTypes) {
        Method[] declaredMethods = clazz.getDeclaredMethods();
        int length = declaredMethods.length;

        // Scanning starts at loopStart and the first match in getDeclaredMethods order wins; that
        // order is not guaranteed, so callers that leave name or returnType null may get any of
        // several matches.
        for (int position = loopStart; position < length; ++position) {
            Method method = declaredMethods[position];
            // A null name or return type matches anything, but parameter types must match exactly
            // and in order, so a method taking Object does not match a query for String.
            if ((name == null || method.getName().equals(name)) && (returnType == null || method.getReturnType().equals(returnType)) && Arrays.equals(method.getParameterTypes(), parameterTypes)) {
                method.setAccessible(methodAccessFlag != 0);
                return method;
            }
        }

        return null;
    }

    public static <T> T invokeMethod(Method method, Object... args) throws IllegalAccessException, InvocationTargetException {
        // The receiver is null, so this suits static methods; for an instance method Method.invoke
        // throws NullPointerException.
        return invokeWithReceiver(method, null, args);
    }

    public static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        // getDeclaredField only sees fields declared on this class, not inherited ones, and throws
        // NoSuchFieldException if the name is absent.
        Field declaredField = clazz.getDeclaredField(name);
        declaredField.setAccessible(fieldAccessFlag != 0);
        return declaredField;
    }

    public static Method findDeclaredMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        Method method = clazz.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(declaredMethodAccessFlag != 0);
        return method;
    }

    @Nullable
    public static Field findFieldByType(Class<?> clazz, @Nullable Class<?> type, int index) {
        // A negative index is rejected before any scan, with a message built from the encrypted
        // strings plus the index.
        if (index < 0) {
            throw new IllegalArgumentException(indexErrorMessage(errorKeyD, errorKeyA ^ errorKeyC) + index);
        } else {
            Field[] declaredFields = clazz.getDeclaredFields();
            if (declaredFields.length > 0) {
                // The count of matching fields starts at fieldOffset and the scan at fieldStart,
                // both Integer.reverse(0), that is 0.
                int count = fieldOffset;
                Field[] fields = declaredFields;
                int length = fields.length;

                for (int position = fieldStart; position < length; ++position) {
                    Field field = fields[position];
                    if (type != null) {
                        Class<?> fieldType = field.getType();
                        // Object only matches fields declared exactly as Object
                        if (type == Object.class) {
                            if (fieldType != Object.class) {
                                continue;
                            }
                        } else if (fieldType == Object.class || !type.isAssignableFrom(fieldType)) {
                            continue;
                        }
                    }

                    // Only fields that passed the type filter are counted, so index is the
                    // position among matching fields, not among all declared fields; a null type
                    // counts every field.
                    if (count == index) {
                        field.setAccessible(fieldIndexAccessFlag != 0);
                        return field;
                    }

                    ++count;
                }
            }

            return null;
        }
    }

    private static void initStrings() {
        try {
            cipherKey = 832083965583276858L;
            // The key is derived the same way as in a, so the bytes built here follow the same
            // big-endian layout.
            long key = cipherKey ^ 0x1de172a203eb246dL;
            Cipher des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                desKey[i] = (byte) (key << i * 8 >>> 56);
            }

            des.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            int passes = 1;

            // Case 0 writes slots 0 and 1, so encryptedStrings must have at least two entries
            // before this method runs, which the static block ensures.
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 87, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 87, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 87, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 87, 67);
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is thrown unchanged; as this runs from the static
            // block, the class then fails to initialize.
            throw rethrow(thrown);
        }
    }

    @Nullable
    public static Field findFirstField(Class<?> clazz, String... names) {
        // An empty name list is an argument error, not a lookup that found nothing, so it throws
        // instead of returning null.
        if (names.length == 0) {
            throw new IllegalArgumentException(nameErrorMessage(errorMsgOffset, errorKeyB));
        } else {
            String[] candidates = names;
            int length = names.length;
            int position = nameStart;

            while (position < length) {
                String name = candidates[position];

                try {
                    // Names are tried in order and the first one that exists is returned, so
                    // earlier names take priority when several are present.
                    return findField(clazz, name);
                } catch (NoSuchFieldException ignored) {
                    ++position;
                }
            }

            return null;
        }
    }

    @Nullable
    public static Method findMethodOrNull(Class<?> clazz, String name, Class<?>... parameterTypes) {
        try {
            return findDeclaredMethod(clazz, name, parameterTypes);
        } catch (NoSuchMethodException ignored) {
        }
        return null;
    }

    public static <T> Constructor<T> findDeclaredConstructor(Class<?> clazz, Class<?>... types) throws NoSuchMethodException {
        // The unchecked cast to Constructor<T> cannot fail here; a wrong T only shows up where the
        // caller uses the result.
        Constructor<T> constructor = (Constructor<T>) clazz.getDeclaredConstructor(types);
        constructor.setAccessible(constructorAccessFlag != 0);
        return constructor;
    }

    @Nullable
    public static <T> T invokeQuietly(Method method, Object instance, Object... args) {
        // A null method yields null, as does a failed call; an IllegalArgumentException for wrong
        // arguments is not caught and still propagates.
        if (method != null) {
            try {
                return invokeWithReceiver(method, instance, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException ignore) {
            }
        }
        return null;
    }

    public static <T> T invokeStaticQuietly(Method method, Object... args) {
        if (method != null) {
            try {
                return invokeMethod(method, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException ignore) {
            }
        }
        return null;
    }

    public static <T> T invokeWithReceiver(Method method, Object instance, Object... args) throws IllegalAccessException, InvocationTargetException {
        // The cast to T is unchecked, so a wrong result type throws ClassCastException at the
        // caller's assignment, not here.
        return (T) method.invoke(instance, args);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String helperName, MethodType type) {
        try {
            // The call site targets the static method a, looked up by a descriptor held as an
            // encoded string, and asType adapts it to the type the caller asked for, which must be
            // compatible.
            return new MutableCallSite(lookup.findStatic(ReflectionHelper.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 91, 70), ReflectionHelper.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A failed link is wrapped with the requested name and type in the message, with the
            // original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 91, 69) + helperName + StringDecoder7.C("", (byte) 91, 67) + type.toString(), e);
        }
    }

    @Nullable
    public static Field findFieldAt(Class<?> clazz, int index) {
        // A null type means every declared field counts, so this returns the field at that
        // position in declaration-array order.
        return findFieldByType(clazz, null, index);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to a type parameter is erased, so the checked or unchecked throwable leaves
        // unchanged; the RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) t;
    }

    private static String indexErrorMessage(int index, long key) {
        // Slot 0 holds this helper's call site; it is built on first use and any LinkageError is
        // stored so that every later call fails the same way.
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) try {
            cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType()), null);
        } catch (LinkageError e) {
            cached = CallSiteCache.keep(0, null, e);
        }
        try {
            // invokeExact needs the argument and return types to match the (int, long) -> String
            // type exactly, which the cast and argument types here supply.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) try {
            // The handle is looked up by a fixed name with the bootstrap signature (Lookup,
            // String, MethodType) -> Object, the same shape as bootstrap.
            cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ReflectionHelper.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException e) {
            // A reflective failure is converted into the matching LinkageError so that it can be
            // cached and rethrown like any link error.
            cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
        } catch (LinkageError e) {
            cached = CallSiteCache.keep(1, null, e);
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        Class<?> returnType = Object.class;
        return MethodType.methodType(returnType, types);
    }

    private static MethodType methodType() {
        // Matches the (int, long) parameters and String result of a, so the call site built from
        // this type can forward to it.
        Class<?>[] types = new Class[]{Integer.TYPE, Long.TYPE};
        Class<?> returnType = String.class;
        return MethodType.methodType(returnType, types);
    }

    private static String nameErrorMessage(int index, long key) {
        // Same scheme as indexErrorMessage but with its own slot 2, so each message helper links
        // its call site independently.
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) try {
            cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType()), null);
        } catch (LinkageError e) {
            cached = CallSiteCache.keep(2, null, e);
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    static {
        // The static block assigns every counter and flag first, then sizes both string arrays,
        // and only then calls initStrings, which writes into encryptedStrings; reordering these
        // steps would make initStrings fail.
        loopStart = (0 >>> 90 | 0 << -90) & ~0;
        methodAccessFlag = (8388608 >>> 119 | 8388608 << ~119 + 1) & ~0;
        errorKeyD = Integer.reverse(0);
        errorKeyA = Long.reverse(6691724397769929168L);
        errorKeyC = Long.reverse(-9079256848778919936L);
        fieldOffset = Integer.reverse(0);
        fieldStart = Integer.reverse(0);
        fieldIndexAccessFlag = (8192 >>> 173 | 8192 << ~173 + 1) & ~0;
        errorMsgOffset = 4 >>> 226 | 4 << -226;
        errorKeyB = Long.reverse(-2387532451008990768L);
        nameStart = Integer.reverse(0);
        fieldAccessFlag = Integer.reverse(Integer.MIN_VALUE);
        constructorAccessFlag = (2097152 >>> 53 | 2097152 << -53) & ~0;
        decryptedCacheSize = 16777216 >>> 215 | 16777216 << -215;
        encryptedCount = Integer.reverse(1073741824);
        ReflectionHelper.decryptedCache = new String[decryptedCacheSize];
        ReflectionHelper.encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    /**
     * Holds one of three lazily linked values: slot 0 the index-message call site, slot 1 the
     * bootstrap handle, slot 2 the name-message call site. Each entry keeps either a value or the
     * LinkageError that linking raised.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }

        static CallSiteCache keep(int slot, Object v, LinkageError e) {
            // compareAndSet makes the first stored entry win if threads race, and the entry
            // actually in the slot is returned so every caller sees the same result.
            cells.compareAndSet(slot, null, new CallSiteCache(v, e));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                // A stored link failure is thrown again on every use, so a slot that failed once
                // never tries to link again.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType the caller asked for, so the bootstrap must return a
                // call site whose target has exactly that type.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Errors pass through as they are, while any other throwable from the bootstrap is
                // wrapped in BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // The handle must take at least a Lookup and one more argument, the Lookup coming
                // first, or it is rejected before being called.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle for the class in
                // args[2], so a result of the wrong class fails here.
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A cause that is already a LinkageError is returned as it is; otherwise the exception
            // is mapped to the error of the same kind.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // IncompatibleClassChangeError is the default, and each later instanceof check
            // replaces it for access, missing-method and missing-field failures.
            LinkageError out = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                out = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the exception's own cause if present, else the exception
            // itself, so the original failure stays in the chain.
            out.initCause(exception.getCause() == null ? exception : exception.getCause());
            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Like rethrow, this throws any throwable unchanged through an erased cast, so callers
            // can pass on checked exceptions from invokeExact.
            throw (T) t;
        }
    }
}
