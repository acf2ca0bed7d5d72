/*
 * Decrypts string constants held as Base64 DES ciphertext and hands them out through a call site
 * that is linked on first use. Class initialization fills encryptedStrings first. The
 * decodedConstant initializer then calls linkCallSite, which builds a MutableCallSite through a
 * bootstrap method handle and invokes its target with an index and a long seed. The target derives
 * an 8-byte DES key from the seed, decrypts the entry at that index, and memoizes the text in
 * decryptedCache. CallSiteLinkage caches the call site and the bootstrap handle, or the
 * LinkageError from building them, in two atomic slots.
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

@SuppressWarnings({"deprecation", "FieldCanBeLocal", "unused"})
public class StringVault {

    private static final int cipherSeedInt = Integer.reverse(0); // 0
    private static final int encryptedCount = Integer.reverse(0x80000000); // 1
    private static final int cacheSize = Integer.reverse(0x80000000); // 1

    // This is Integer.rotateRight(1 << 27, 26), since shift distances use only their low five
    // bits: bit 27 lands on bit 1, the other half shifts out, and the value is 2.
    private static final int levelMask = ((1 << 27) >>> 154 | (1 << 27) << ~154 + 1) & ~0;
    // Reversing 0x60000000 moves bits 29 and 30 to bits 2 and 1, giving 6.
    private static final int flagMask = Integer.reverse(0x60000000);

    // Assigned only inside initEncryptedStrings and zero until then.
    private static long desKeySeed;
    private static long cipherSeedA = Long.reverse(-6694482734188612272L);
    private static long cipherSeedB = Long.reverse(2738188573441261568L);

    @SuppressWarnings("WeakerAccess")
    public static final int FLAG_MASK = flagMask;
    @SuppressWarnings("WeakerAccess")
    public static final int LEVEL_MASK = levelMask;

    // Both arrays have one entry, so 0 is the only index a accepts; any other index throws
    // ArrayIndexOutOfBoundsException.
    private static final String[] decryptedCache = new String[cacheSize];
    private static final String[] encryptedStrings = new String[encryptedCount];

    static {
        // Must stay above the decodedConstant initializer, because static initializers run in text
        // order and a reads encryptedStrings, whose entry would still be null.
        initEncryptedStrings();
    }

    @SuppressWarnings("unused")
    public static final String decodedConstant = linkCallSite(cipherSeedInt, cipherSeedA ^ cipherSeedB);
    public static final long startTime = System.currentTimeMillis();

    // Resolved by name ("a") from the bootstrap method, so the name must stay.
    private static String a(int n, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // A different j gives a different key, so callers must pass the seed that matches the
        // stored ciphertext.
        long j3 = j ^ 0x64L ^ 0xd8ebfcd1cd4494b4L;
        // Decryption happens once per index; later calls return the cached String.
        if (decryptedCache[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to look up either algorithm becomes an unchecked RuntimeException.
                throw new RuntimeException(StringDecoder7.E("", (byte) 42, 69));
            }
            // Packs j3 big-endian into the key: shifting left by 8*i and then right by 56 isolates
            // byte i from the top, so 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
            byte[] bArr = new byte[8];
            bArr[0] = (byte) (j3 >>> 56);
            for (int i = 1; i < 8; i++) {
                bArr[i] = (byte) (j3 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, one DES block.
            instance.init(2, instance2.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));
            decryptedCache[n] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedCache[n];
    }

    // Any failure, checked or not, is rethrown unchanged through sneakyThrow and so surfaces from
    // class initialization.
    private static void initEncryptedStrings() {
        try {

            desKeySeed = 769497096269469893L;

            // Derives the key the same way a does, with the same XOR constant.
            long desKeyFinal = desKeySeed ^ 0xd8ebfcd1cd4494b4L;

            Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bArr = new byte[8];
            bArr[0] = (byte) (desKeyFinal >>> 56);
            for (int i = 1; i < 8; i++) {
                bArr[i] = (byte) (desKeyFinal << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));

            // With n fixed at 1, the loop body runs for index 0 only, so case 0 is the branch that
            // sets the entry.
            int n = 1;
            for (int index = 0; index < n; index++) switch (index) {
                case 0: encryptedStrings[0] = StringDecoder7.A("", (byte) 125, 65); break;
                case 1: encryptedStrings[0] = StringDecoder7.D("", (byte) 125, 68); break;
                case 2: encryptedStrings[0] = StringDecoder7.C("", (byte) 125, 67); break;
                case 4: encryptedStrings[0] = StringDecoder7.E("", (byte) 125, 69); break;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            // asType adapts the found handle to the requested methodType, so the parsed descriptor
            // must convert to the (int,long)String type that linkCallSite asks for.
            return new MutableCallSite(lookup.findStatic(StringVault.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 58, 66), StringVault.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 58, 65) + str + StringDecoder7.A("", (byte) 58, 65) + methodType.toString(), e);
        }
    }

    // The cast to T is erased, so any Throwable is thrown as is; the RuntimeException return type
    // only lets callers write throw sneakyThrow(t).
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable p) throws T { throw (T)p; }

    // Slot 0 holds the call site after the first call. A LinkageError while creating it is stored
    // as well, so each later call rethrows that same error instead of retrying.
    private static String linkCallSite(int i, long j) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.create(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringIntLongType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type, which is why the result is cast
            // to String and the arguments stay unboxed.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable ex) {
            throw CallSiteLinkage.rethrowUnchecked(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle; a reflective failure is turned into the matching
        // LinkageError and cached just like a success.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(StringVault.class, "",
                                bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.toLinkageError(ex));
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType stringIntLongType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    // Holds either a resolved value or the LinkageError from resolving it.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry stored in a slot; a racing thread's entry
            // is dropped and every caller reads back the winner.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on every get, not only the first.
                throw error;
            }
            return value;
        }

        /**
         * Calls bootstrap with args as lookup, name and type, then checks that the result is a
         * CallSite whose target type equals args[2]. Errors pass through, and any other failure,
         * including these two checks, is wrapped in BootstrapMethodError.
         */
        static Object create(MethodHandle bootstrap, Object... args) {
            Object callSite;
            try {
                callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
            return callSite;
        }

        /**
         * Requires at least two bootstrap parameters with a Lookup first, then passes the result
         * through an identity handle for the class in args[2], so invoke converts or rejects a
         * value of the wrong type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is; otherwise
         * IncompatibleClassChangeError is the default. For example, a NoSuchMethodException
         * without a cause becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError toLinkageError(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as sneakyThrow.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
            throw (T) th;
        }
    }
}
