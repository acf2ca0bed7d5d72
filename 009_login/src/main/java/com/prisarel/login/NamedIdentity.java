/*
 * Holds a known name and renders it in toString between a prefix and a suffix that are decrypted
 * at run time. The text comes from Base64 DES ciphertexts in a static table and is decrypted by a
 * static method, which is reached through method-handle call sites. Each call site is linked on
 * first use and memoised in a three-slot atomic array. Static initialisation must size the arrays
 * and fill the table before any decode runs. Linking only happens when toString first calls
 * decodePrefix or decodeSuffix.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class NamedIdentity extends PlayerIdentity {

    /**
     * Assigned from sizeSeed only at the end of the static block, after initTable has succeeded.
     */
    public static final int size;
    /**
     * Base64 ciphertexts indexed by the int passed to the decoder, filled by initTable.
     */
    private static String[] values;
    /**
     * Decrypted plaintexts by index; a slot stays null until that index is first decoded, then is
     * reused.
     */
    private static String[] cache;
    private static int keyIntA = Integer.reverse(0x0);
    private static int keyIntD = (8 >>> 195) | (8 << ~195 + 1);
    private static int keyIntH = ((512 >>> 104) | (512 << -104)) & ~0;
    private static int sizeSeed = Integer.reverse(0x80000000);
    private static int cacheSize = (Integer.MIN_VALUE >>> 158) | (Integer.MIN_VALUE << ~158 + 1);
    private static long keyLongB = Long.reverse(-2964362694863288467L);
    /**
     * Left unset at declaration and assigned inside initTable, so its value exists only after the
     * static block runs.
     */
    private static long keyLongC;
    private static long keyLongE = Long.reverse(7700161222750046061L);
    private static long keyLongF = Long.reverse(-4899916394579099648L);


    private final String knownName;

    @Override
    public String toString() {
        // The suffix key is formed at call time as keyLongE XOR keyLongF; the prefix uses keyLongB
        // directly.
        return decodePrefix(keyIntA, keyLongB) + getKnownName() + decodeSuffix(keyIntD, keyLongE ^ keyLongF);
    }

    static {
        // Both arrays must exist before initTable, which writes into values; a failure in
        // initTable aborts class initialisation before size is set.
        cache = new String[cacheSize];
        values = new String[keyIntH];
        initTable();
        size = sizeSeed;
    }

    /**
     * Has the Lookup, String, MethodType to Object shape that bootstrapType describes, so
     * bootstrapHandle can find it and CallSiteCell.site can invoke it. It resolves a static method
     * of this class by name and descriptor and adapts it to the requested type with asType.
     * Adapting to that type is what makes the later invokeExact with int and long match. The name
     * and type of the failed request go into the RuntimeException message.
     */
    private static Object bootstrapStatic(final MethodHandles.Lookup lookup, final String nameQuery, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(NamedIdentity.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 41, 67), NamedIdentity.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 41, 68) + nameQuery + StringDecoder7.D("", (byte) 41, 68) + methodType.toString(), e);
        }
    }

    private static void initTable() {
        long key;
        Cipher cipher;
        String algorithm;
        SecretKeyFactory factory;
        byte[] keyBytes;

        try {
            // The key is built from keyLongC XOR a constant; the same constant is XORed in again
            // in the decoder.
            keyLongC = -5269067675439580330L;
            key = keyLongC;

            key ^= 0x4993e8704297e5ffL;
            algorithm = new String(new byte[]{}, StandardCharsets.UTF_8);

            // Both the cipher and the key factory take their algorithm names from byte arrays
            // decoded as UTF-8.
            cipher = Cipher.getInstance(algorithm);
            algorithm = new String(new byte[]{}, StandardCharsets.UTF_8);

            factory = SecretKeyFactory.getInstance(algorithm);
            keyBytes = new byte[8];
            // The long is split big-endian: byte n is (key << 8n) >>> 56, so 0x0102030405060708
            // gives bytes 01 through 08.
            keyBytes[0] = (byte) ((long) (key >>> 56));
            keyBytes[1] = (byte) ((long) (key << 8 >>> 56));
            keyBytes[2] = (byte) ((long) (key << 16 >>> 56));
            keyBytes[3] = (byte) ((long) (key << 24 >>> 56));
            keyBytes[4] = (byte) ((long) (key << 32 >>> 56));
            keyBytes[5] = (byte) ((long) (key << 40 >>> 56));
            keyBytes[6] = (byte) ((long) (key << 48 >>> 56));
            keyBytes[7] = (byte) ((long) (key << 56 >>> 56));
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes; any failure here is
            // rethrown unchanged through sneakyThrow.
            cipher.init(2, factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
        } catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }

        // Because count is 1, only index 0 runs, and case 0 fills values[0] and values[1]; the
        // other cases are never reached.
        int count = 1;
        for (int index = 0; index < count; ++index) {
            switch (index) {
                case 1: {
                    values[0] = StringDecoder7.F("", (byte) 58, 70);
                    values[1] = StringDecoder7.B("", (byte) 58, 66);
                    continue;
                }
                default: {
                    continue;
                }
                case 2: {
                    values[0] = StringDecoder7.B("", (byte) 58, 66);
                    continue;
                }
                case 4: {
                    values[0] = StringDecoder7.C("", (byte) 58, 67);
                    continue;
                }
                case 0: {
                    values[0] = StringDecoder7.B("", (byte) 58, 66);
                    values[1] = StringDecoder7.D("", (byte) 58, 68);
                    continue;
                }
            }
        }
    }

    // Decrypts and caches the string at the given index; linked by name from bootstrapStatic
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The effective key is the caller's key XOR 0x3d XOR the same constant initTable uses, so
        // each call site can pass its own key.
        long ckey = key ^ 0x3dL ^ 0x4993e8704297e5ffL;
        // Decryption runs only on the first request for an index; later calls return the cached
        // string, even if they pass a different key.
        if (cache[index] == null) {
            Cipher cipher1;
            SecretKeyFactory kf;
            try {
                cipher1 = Cipher.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
                kf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 83, 66));
            }
            final byte[] krtkeybtes = new byte[8];
            krtkeybtes[0] = (byte) (ckey >>> 56);
            krtkeybtes[1] = (byte) (ckey << 8 >>> 56);
            krtkeybtes[2] = (byte) (ckey << 16 >>> 56);
            krtkeybtes[3] = (byte) (ckey << 24 >>> 56);
            krtkeybtes[4] = (byte) (ckey << 32 >>> 56);
            krtkeybtes[5] = (byte) (ckey << 40 >>> 56);
            krtkeybtes[6] = (byte) (ckey << 48 >>> 56);
            krtkeybtes[7] = (byte) (ckey << 56 >>> 56);
            DESKeySpec keySpec = new DESKeySpec(krtkeybtes);
            cipher1.init(Cipher.DECRYPT_MODE, kf.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded first, then DES-decrypted, then read as UTF-8; a
            // null values entry at this index fails in the Base64 decoder.
            cache[index] = new String(cipher1.doFinal(Base64.getDecoder().decode(values[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    private static String decodePrefix(int i, long j) {
        // Slot 0 holds this call site. If linking throws LinkageError, the error is stored in the
        // slot instead, and every later call rethrows it from get.
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked =
                    CallSiteCell.keep(
                        0,
                        CallSiteCell.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            decodeSiteType()),
                        null);
            } catch (LinkageError bootstrap_error) {
                linked = CallSiteCell.keep(0, null, bootstrap_error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type; CallSiteCell.site has
            // already checked that the target has the decodeSiteType shape.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSuffix(int i, long j) {
        // Same linking scheme as decodePrefix, but the call site uses slot 2, so the prefix and
        // suffix link independently.
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked =
                    CallSiteCell.keep(
                        2,
                        CallSiteCell.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            decodeSiteType()),
                        null);
            } catch (LinkageError bootstrap_error) {
                linked = CallSiteCell.keep(2, null, bootstrap_error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle shared by both decode sites. A reflective failure is
        // first turned into a LinkageError by failure, so it can be stored and rethrown.
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked =
                    CallSiteCell.keep(
                        1,
                        MethodHandles.lookup()
                            .findStatic(NamedIdentity.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException bootstrap_error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(bootstrap_error));
            } catch (LinkageError bootstrap_error) {
                linked = CallSiteCell.keep(1, null, bootstrap_error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * This type is passed as the third bootstrap argument, which site compares against the call
     * site's target type.
     */
    private static MethodType decodeSiteType() {
        Class<?>[] arrayOfClass = {int.class, long.class};
        return MethodType.methodType(String.class, arrayOfClass);
    }

    private static MethodType bootstrapType() {
        Class<?>[] arrayOfClass = {
            MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, arrayOfClass);
    }

    /**
     * The unchecked generic cast lets a checked Throwable escape without a throws clause; the
     * method never returns, and its return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable paramThrowable) throws T {
        throw (T)paramThrowable;
    }

    /**
     * A write-once holder for a linked value or its linkage error, with one slot per lazily linked
     * handle.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells;

        static {
            cells = new AtomicReferenceArray<>(3);
        }

        final Object value;

        final LinkageError error;

        CallSiteCell(Object object, LinkageError linkageerror) {
            value = object;
            error = linkageerror;
        }

        static CallSiteCell keep(int i, Object object, LinkageError linkageerror) {
            // compareAndSet keeps only the first cell stored in a slot. A thread that loses a
            // linking race gets the winner's cell from the following get.
            cells.compareAndSet(i, null, new CallSiteCell(object, linkageerror));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Invokes the bootstrap handle with lookup, name and type. The result must be a CallSite
         * whose target type equals aobject[2], the requested type. Errors pass through unchanged,
         * and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodhandle, Object... aobject) {
            try {
                Object obj = methodhandle.invokeWithArguments(aobject);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    if (!((CallSite) obj).getTarget().type().equals(aobject[2])) {
                        throw new WrongMethodTypeException();
                    }
                }
                return obj;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        @SuppressWarnings("unused")
        static Object constant(MethodHandle methodhandle, Object... aobject) {
            try {
                if (methodhandle.type().parameterCount() < 2 || methodhandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) aobject[2]).invoke(methodhandle.invokeWithArguments(aobject));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned
         * directly. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveoperationexception) {
            if (reflectiveoperationexception.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveoperationexception.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(reflectiveoperationexception.getMessage());
            if (reflectiveoperationexception instanceof IllegalAccessException) {
                err = new IllegalAccessError(reflectiveoperationexception.getMessage());
            }
            if (reflectiveoperationexception instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(reflectiveoperationexception.getMessage());
            }
            if (reflectiveoperationexception instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(reflectiveoperationexception.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            err.initCause(
                reflectiveoperationexception.getCause() == null
                    ? reflectiveoperationexception
                    : reflectiveoperationexception.getCause());
            return err;
        }

        /**
         * Same unchecked rethrow trick as sneakyThrow, used to pass on whatever the invoked target
         * threw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
