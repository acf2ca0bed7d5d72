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

public class StringDecryptor5 extends CipherTextResolver {

    private static long callSiteSeedA;
    private static String[] decryptedCache4;
    private static int encryptedCount3;
    /**
     * Starts at zero, because reversing the bits of 0 gives 0; it is ANDed with indexMask in the
     * constructor to pick slot 0.
     */
    private static int siteFlags = Integer.reverse(0);
    /**
     * A 32-bit rotate of -1 by 20 is still -1, so the mask keeps every bit and siteFlags &
     * indexMask stays 0.
     */
    private static int indexMask = -1 >>> 20 | -1 << -20;
    /**
     * The three int arguments choose which slot a() reads: Integer.reverse(MIN_VALUE) is 1,
     * reverse(1 << 30) is 2, and reverse(-1) is -1, so callSiteArgB & callSiteArgC is 2.
     */
    private static int callSiteArgA;
    private static int callSiteArgC;
    private static int callSiteArgB;
    private static String[] encryptedStrings8;
    private static long callSiteSeedB;
    private static long desKeySeed;
    private static long callSiteSeedC;
    /**
     * Length of decryptedCache4; it must cover every index passed to a(), here 0 through 2.
     */
    private static int cacheSize;

    static {
        // The static block must fill these fields before any constructor runs, because the
        // constructor reads them as call arguments.
        callSiteSeedA = Long.reverse(3762795488633576661L);
        callSiteArgA = Integer.reverse(Integer.MIN_VALUE);
        callSiteSeedB = Long.reverse(3762795488633576661L);
        callSiteArgB = Integer.reverse(1073741824);
        callSiteArgC = Integer.reverse(-1);
        callSiteSeedC = Long.reverse(3762795488633576661L);
        // Shift counts are taken mod 32, so ~0 + 1 is 0 and both halves are 3, which gives a size
        // of 3.
        cacheSize = (3 >>> 0 | 3 << ~0 + 1) & ~0;
        // 150 & 31 is 22 and -150 & 31 is 10, and 12582912 is 3 << 22, so the right shift gives 3
        // and the left shift overflows to 0; the count is 3.
        encryptedCount3 = (12582912 >>> 150 | 12582912 << -150) & ~0;
        // Both arrays are allocated before initEncryptedStrings runs; it writes slots 0 to 2, and
        // those writes would fail on a null array.
        decryptedCache4 = new String[cacheSize];
        encryptedStrings8 = new String[encryptedCount3];
        initEncryptedStrings();
    }

    public StringDecryptor5(CallSiteStrings callSiteStrings) {
        // Each of the three strings comes from a separate lazily linked call site (cells 0, 2 and
        // 3) with slot indexes 0, 1 and 2, so building an instance triggers linking on first use.
        super(callSiteStrings,
                Strings.usePlaintextOutputStrings,
                linkDecryptA(siteFlags & indexMask, callSiteSeedA),
                linkDecryptB(callSiteArgA, callSiteSeedB),
                linkDecryptC(callSiteArgB & callSiteArgC, callSiteSeedC),
                null);
    }

    /**
     * Serves as the bootstrap method found by bootstrapHandle; it binds a MutableCallSite to a
     * one-letter static method of this class and adapts it to the caller's requested type with
     * asType.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup methodHandles, String s, MethodType methodType) {
        try {
            return new MutableCallSite(
                    methodHandles.findStatic(StringDecryptor5.class, "" + (char) 97,
                            MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 109, 69),
                                    StringDecryptor5.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception exception) {
            // Any lookup or descriptor failure is wrapped with the requested name and type, and
            // the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 109, 69) + s
                    + StringDecoder7.A("", (byte) 109, 65) + methodType.toString(), exception);
        }
    }

    private static void initEncryptedStrings() {
        // Fills encryptedStrings8 with the Base64 ciphertexts that a() later decodes; the key is
        // derived here the same way a() derives it.
        desKeySeed = -6108483693288612791L;

        try {
            long seed = desKeySeed ^ 0x17780bef182d318eL;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            // The DES key is the seed's eight bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i * 8 and then unsigned right by 56 isolates byte i. For
                // example, i = 1 yields bits 55 to 48.
                keyBytes[i] = (byte) ((seed << i * 8) >>> 56);
            }
            // A zero IV is used, matching the IV that a() uses, so both paths set up the cipher
            // identically.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The loop runs only for i = 0, so only the case 0 assignments fill the three slots.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings8[0] = StringDecoder7.E("", (byte) 40, 69);
                        encryptedStrings8[1] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings8[2] = StringDecoder7.F("", (byte) 40, 70);
                        break;
                    case 1:
                        encryptedStrings8[0] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings8[1] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings8[2] = StringDecoder7.F("", (byte) 40, 70);
                        break;
                    case 2:
                        encryptedStrings8[0] = StringDecoder7.B("", (byte) 40, 66);
                        break;
                    case 4:
                        encryptedStrings8[0] = StringDecoder7.F("", (byte) 40, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // The checked crypto exceptions escape the static initializer unwrapped, through the
            // generic rethrow.
            throw rethrow(t);
        }
    }

    /**
     * Decodes and caches the string at slot n, with l1 supplying the key seed. The cache is keyed
     * by n alone, so once a slot is filled, later calls return it whatever l1 they pass.
     */
    private static String a(int n, long l1) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key seed is l1 XORed with two fixed constants; callers must pass the matching l1, or
        // the padding check in doFinal fails.
        long desSeed = l1 ^ 0x65L ^ 0x17780bef182d318eL;
        // Only the first request for a slot builds a cipher; later requests skip the JCA calls
        // completely.
        if (decryptedCache4[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance("");
                secretKeyFactory = SecretKeyFactory.getInstance("");
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 68, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((desSeed << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted, and read as UTF-8 before it is stored
            // in the slot.
            decryptedCache4[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings8[n])), StandardCharsets.UTF_8);
        }
        return decryptedCache4[n];
    }

    /**
     * The type parameter T is erased, so the cast is unchecked and any Throwable, checked or not,
     * leaves unchanged; the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkDecryptA(int n, long l1) {
        // Cell 0 holds this site once it is linked; later calls reuse it and skip the bootstrap.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored instead of a site, so each later call rethrows the same
                // error through get().
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static argument types (int, long) and the String return to
            // match decryptType exactly, or it throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap method once, with the (Lookup, String, MethodType) shape given by
     * bootstrapType, and keeps the handle in cell 1, where all three link methods share it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(StringDecryptor5.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // A reflective failure is turned into the matching LinkageError, so a failed
                // lookup is stored and reported like a linkage failure.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (int, long) to String type is used both to request call sites and to check their targets
     * in CallSiteLinkage.site.
     */
    private static MethodType decryptType() {
        Class[] clsParray1 = new Class[2];
        clsParray1[0] = int.class;
        clsParray1[1] = long.class;
        MethodType methodType = MethodType.methodType(String.class, clsParray1);
        return methodType;
    }

    private static String linkDecryptB(int n, long l1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDecryptC(int n, long l1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Keeps one link result per cell; each result is either a value or the LinkageError raised
     * while producing it.
     */
    private static final class CallSiteLinkage {

        /**
         * Cells: 0, 2 and 3 hold the call sites for linkDecryptA, B and C, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet makes the first stored result win; a thread that loses a race gets
            // back the winner's entry, not its own.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are passed to the bootstrap in order as (lookup, name, type), so args[2] is the
         * requested MethodType that the target type is checked against.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }

                CallSite callSite = (CallSite) site;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned directly. Otherwise the checks run in order and a
            // later match replaces the earlier default, IncompatibleClassChangeError.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the original cause when one exists, or else the reflective exception
            // itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodType bootstrapType() {
        Class[] clsParray1 = new Class[3];
        clsParray1[0] = MethodHandles.Lookup.class;
        clsParray1[1] = String.class;
        clsParray1[2] = MethodType.class;
        MethodType methodType = MethodType.methodType(Object.class, clsParray1);
        return methodType;
    }
}
