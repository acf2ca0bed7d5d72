/*
 * Supplies three decrypted string constants to the superclass constructor. Each one comes through
 * a lazily linked call site. A linkSite method gets a bootstrap handle from linkHandle0, builds a
 * call site with CallSiteLinker.site, and invokes its (int, long) to String target with a table
 * index and a long. The decrypting method a turns a long into an eight-byte DES key, decrypts one
 * Base64 entry of encryptedStrings5 and caches the plaintext in cachedStrings. The cells array is
 * shared state: each link result or link failure is stored there once and reused on every later
 * call.
 */
package com.prisarel.login;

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

public class RegistryStringTable extends DesEncryptedStrings {

    /**
     * Integer.reverse(0xC0000000) moves bits 31 and 30 to bits 0 and 1, giving 3. Both sizes must
     * be computed before the arrays below, which field order guarantees.
     */
    private static int cacheSize2 = Integer.reverse(-1073741824);
    private static int tableSize = Integer.reverse(-1073741824);
    private static String[] cachedStrings = new String[cacheSize2];
    private static String[] encryptedStrings5= new String[tableSize];
    /**
     * keyPartA and keyPartC share one literal, as do keyPartB and keyPartD, so the two XORed pairs
     * passed in the constructor are equal.
     */
    private static long keyPartA = Long.reverse(-4371414005685532646L);
    private static long keyPartB = Long.reverse(-6773413839565225984L);
    private static long seedB = Long.reverse(7013685852307081242L);
    private static long keyPartC = Long.reverse(-4371414005685532646L);
    private static long keyPartD = Long.reverse(-6773413839565225984L);
    private static long stringKey;
    private static int seedA = Integer.reverse(0);
    /**
     * The shift counts are taken mod 32. 64 >>> 37 is 64 >>> 5, which is 2. ~37 + 1 is -37, so 64
     * << -37 is 64 << 27, which overflows to 0. maskA is 2.
     */
    private static int maskA = (64 >>> 37 | 64 << ~37 + 1) & ~0;
    /**
     * 4096 << -12 is 4096 << 20, which overflows to 0. 4096 >>> 12 is 1, so tableSizeA is 1.
     */
    private static int tableSizeA = (4096 << -12 | 4096 >>> 12) & ~0;

    /**
     * Matches the linkType0 shape (Lookup, String, MethodType) to Object. asType adapts the found
     * handle to the requested type, which CallSiteLinker.site then checks for an exact match.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String dynamicName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(RegistryStringTable.class,
                    new String(new byte[]{
                            (byte) 97
                    }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                            (byte) 1, 66), RegistryStringTable.class.getClassLoader())).asType(methodType));
        } catch (Exception uninitializedCallSite) {
            // Lookup or descriptor failures become a RuntimeException naming the requested site
            // name and type.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 1, 69) + dynamicName + StringDecoder7.B("",
                    (byte) 1, 66) + methodType.toString(), uninitializedCallSite);
        }
    }

    /**
     * Runs once from the static block, after the field initializers above have created the arrays.
     * Case 0 fills table slots 0 to 2.
     */
    private static void initEncryptedStrings() {
        try {
            stringKey = 6346221716275571395L;
            long key = stringKey ^ 0xad2635c7e5ca421aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] info = new byte[8];
            info[0] = (byte)(key >>> 56);
            for (int i = 1; i < info.length; i++) {
                info[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(info)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                      encryptedStrings5[0] = StringDecoder7.C("",
                              (byte) 13, 67);
                      encryptedStrings5[1] = StringDecoder7.D("",
                              (byte) 13, 68);
                      encryptedStrings5[2] = StringDecoder7.D("",
                              (byte) 13, 68);
                      break;
                    case 1:
                      encryptedStrings5[0] = StringDecoder7.F("",
                              (byte) 13, 70);
                      encryptedStrings5[1] = StringDecoder7.E("",
                              (byte) 13, 69);
                      encryptedStrings5[2] = StringDecoder7.A("",
                              (byte) 13, 65);
                      break;
                    case 2:
                      encryptedStrings5[0] = StringDecoder7.C("",
                              (byte) 13, 67);
                      break;
                    case 3:
                    default:
                      break;
                    case 4:
                      encryptedStrings5[0] = StringDecoder7.D("",
                              (byte) 13, 68);
                      break;
                }
            }
        } catch (Throwable thrown) {
            // Checked crypto exceptions leave the static initializer undeclared, so a failure here
            // makes the class fail to initialize.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Returns a decrypted version of the specified string.
     *
     * @param stringId The encrypted string identifier in the table's array
     * @return The decrypted string
     */
    private static String a(int stringId, long encrypt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // The key is encrypt ^ 69 ^ 0xad2635c7e5ca421a. Only the first call for an index decrypts,
        // so later calls ignore encrypt. stringId must be 0 to 2, or the array access throws.
        long allowPlaintext = encrypt ^ (long) 69 ^ 0xad2635c7e5ca421aL;
        if (cachedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 4, 70));
            }

            // The key is derived from the given long value
            byte[] info = new byte[8];
            // Bytes are taken most significant first. For i = 1, shifting left 8 and right 56
            // keeps bits 55 to 48.
            info[0] = (byte)(allowPlaintext >>> 56);
            for (int i = 1; i < info.length; i++) {
                info[i] = (byte)(allowPlaintext << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, the same as in initEncryptedStrings.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(info)), new IvParameterSpec(new byte[8]));

            // Decrypt the string as UTF-8 and cache it
            cachedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings5[stringId])), StandardCharsets.UTF_8);
        }
        return cachedStrings[stringId];
    }

    static {
        // Sits after every field initializer, so the arrays and sizes exist before the table is
        // filled.
        initEncryptedStrings();
    }

    /**
     * seedA is 0, tableSizeA is 1 and maskA is 2, so the three arguments are string indices 0, 1
     * and 2. Each is resolved before the superclass constructor runs, so a linkage failure aborts
     * construction.
     */
    public RegistryStringTable(AccountRegistry registry) {
        super(registry, ConfigSections.defaultSection, linkSite0(seedA, seedB),
                linkSite1(tableSizeA, keyPartA ^ keyPartB), linkSite2(maskA, keyPartC ^ keyPartD), null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable escape as if unchecked. The method never returns,
        // and the return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Help build dynamically-typed call-site linkers for invokedynamic in the decryptor class.
     */
    private static final class CallSiteLinker {

        /**
         * Exactly one of value and error is meaningful: a linked result, or the failure from
         * linking it.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object linked, LinkageError error) {
            this.value = linked;
            this.error = error;
        }

        /**
         * Slot 0 caches linkSite0, slot 1 the bootstrap handle, slot 2 linkSite1 and slot 3
         * linkSite2.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);

        static CallSiteLinker keep(int index, Object linked, LinkageError error) {
            // Only the first store wins. A thread that loses the race gets the stored holder, so
            // all callers share one result.
            cells.compareAndSet(index, null, new CallSiteLinker(linked, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A stored failure is rethrown on every access, and linking is never retried.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. A call site whose target differs from it is
                // rejected.
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                // Errors pass through unchanged. Any other throwable becomes a
                // BootstrapMethodError, which is a LinkageError the callers cache.
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        @SuppressWarnings("unused")
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                // The bootstrap handle must take a Lookup first and at least two parameters
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        // Return the JVM accepted version of the given reflective error
        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as is. Otherwise each later check overrides the
            // earlier one, with IncompatibleClassChangeError as the default when no subtype
            // matches.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the deepest known one, or the reflective exception itself when it has
            // no cause.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static java.lang.String linkSite0(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // BootstrapMethodError from site() is a LinkageError, so bootstrap failures are
                // cached here as well.
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types (int, long) to String to match the target
            // exactly. The String cast is part of that match.
            return (String) ((java.lang.invoke.CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static MethodHandle linkHandle0() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                // A ReflectiveOperationException is converted through failure() so that it can be
                // stored as a LinkageError.
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(RegistryStringTable.class, "", linkType0()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static java.lang.invoke.MethodType linkType0() {
        // Matches the parameter and return types of bootstrap.
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    private static java.lang.invoke.MethodType linkType1() {
        // Matches the parameter and return types of a.
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return java.lang.invoke.MethodType.methodType(String.class, parameters);
    }

    private static java.lang.String linkSite1(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                // Same linking and caching pattern as linkSite0, using cell 2.
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static java.lang.String linkSite2(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                // Same linking and caching pattern as linkSite0, using cell 3.
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }
}
