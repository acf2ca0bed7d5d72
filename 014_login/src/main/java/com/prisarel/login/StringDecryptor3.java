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

/**
 * Decrypts the three strings passed to the superclass. Each is fetched through a lazily linked
 * call site that ends in a() and is cached per index.
 */
public class StringDecryptor3 extends EncryptedStringLoader {

    private static int zeroOffset;
    private static long keyHigh = Long.reverse(8762745683308436048L);
    private static long keyLow = Long.reverse(3458764513820540928L);
    private static int maskA = Integer.reverse(Integer.MIN_VALUE);
    private static int maskB = Integer.reverse(-1);
    private static long saltA = Long.reverse(5303981169487895120L);

    private static int offsetB = Integer.reverse(1073741824);
    private static long saltB = Long.reverse(8762745683308436048L);
    private static long saltC = Long.reverse(3458764513820540928L);
    /**
     * Shift counts wrap modulo 32, so -93 becomes 3 and 93 becomes 29. The left shift overflows to
     * 0 and 1610612736 >>> 29 is 3, so this is 3, the same as encryptedCount.
     */
    private static int cacheSize6 = (1610612736 << ~93 + 1 | 1610612736 >>> 93) & ~0;
    private static long desKey;
    /**
     * Integer.reverse moves bits 31 and 30 to bits 0 and 1, giving 3: one slot for each index 0 to
     * 2.
     */
    private static int encryptedCount = Integer.reverse(-1073741824);

    private static String[] encryptedStrings7;
    private static String[] decryptedCache3;

    static {
        // Static initializers run in textual order, so cacheSize6 and encryptedCount are already
        // set here. Moving this block above them would size both arrays at 0.
        decryptedCache3 = new String[cacheSize6];
        encryptedStrings7 = new String[encryptedCount];
        // Must follow the allocation above, since it writes into encryptedStrings7.
        initEncryptedStrings();
    }

    // Resolved by name from c(); decrypts and caches one entry
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // This is the mask initEncryptedStrings uses, plus an extra 0xc. A caller key k therefore
        // yields the DES key built there only when k ^ 0xc equals desKey.
        key = key ^ 0x0000_0000_0000_000cL ^ 0xbda9_8876_7a86_cba9L;
        // Null means not yet decrypted. A failed decryption leaves the slot null, so the next call
        // tries again. index must be 0 to 2 or the array access throws.
        if (decryptedCache3[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 'B', 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{'D', 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only lookup failures are wrapped here. Errors from init or doFinal below
                // propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.C("\u0502\u050f\u050e\u04d1\u0511\u050d\u0508\u0511\u051c\u050b\u04d8\u0516\u051a\u0513\u0516\u051c\u04de\u086b\u0857\u086d\u0859\u085c\u0850\u0876\u0860\u0853\u0862", (byte) 78, 67));
            }

            // Big-endian split: 0x0102030405060708 gives the bytes 01, 02, ..., 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 0x38L);
            for (int i = 1; i < 0x8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 0x38L);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, and an invalid entry makes the decoder throw
            // IllegalArgumentException.
            decryptedCache3[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings7[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache3[index];
    }

    public StringDecryptor3(CommandSenderHolder commandSenderHolder) {
        // The three strings come from entries 0, 1 and 2: zeroOffset is 0, 1 & -1 is 1, and
        // offsetB reverses to 2. The first and third keys are equal because both xor the same two
        // constants.
        super(commandSenderHolder, RequestOptions.STRING_DECRYPTOR, callSite0(StringDecryptor3.zeroOffset, StringDecryptor3.keyHigh ^ StringDecryptor3.keyLow), callSite1(StringDecryptor3.maskA & StringDecryptor3.maskB, StringDecryptor3.saltA), callSite2(StringDecryptor3.offsetB, StringDecryptor3.saltB ^ StringDecryptor3.saltC), null);
    }

    private static void initEncryptedStrings() {
        try {
            desKey = 746460066040895902L;
            long key = desKey ^ 0xbda9_8876_7a86_cba9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{'D', 69, 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 0x38L);
            for (int i = 1; i < 0x8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 0x38L);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings7[0] = StringDecoder7.E("\u0519\u0549\u053c\u0533\u0506\u052c\u0545\u0513\u0514\u0535\u0554\u0553\u0539\u0516\u0538\u051c\u0531\u0530\u053d\u051a\u0539\u053d\u052a\u052b", (byte) 27, 69);
                        encryptedStrings7[1] = StringDecoder7.F("\u0519\u0509\u0529\u0509\u0554\u0511\u0535\u0558\u0536\u0539\u054c\u051f", (byte) 27, 70);
                        encryptedStrings7[2] = StringDecoder7.F("\u052f\u0510\u050d\u052e\u0531\u0530\u0534\u0514\u050e\u0556\u0532\u0530\u0554\u0536\u0555\u0519\u0548\u051e\u051f\u0564\u0561\u0563\u052a\u052b", (byte) 27, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings7[0] = StringDecoder7.F("\u0519\u0549\u053c\u0533\u0506\u052c\u0545\u0513\u0514\u0535\u0557\u0544\u0547\u0547\u053e\u054e\u0519\u051c\u051f\u0521\u0560\u053d\u052a\u052b", (byte) 27, 70);
                        encryptedStrings7[1] = StringDecoder7.E("\u051e\u0511\u053e\u0543\u0520\u051e\u0554\u054a\u0511\u0553\u0512\u0518\u055c\u0536\u0527\u0535\u053f\u055c\u0538\u051b\u0537\u053d\u052a\u052b", (byte) 27, 69);
                        encryptedStrings7[2] = StringDecoder7.E("\u052f\u0510\u050d\u052e\u0531\u0530\u0534\u0514\u050e\u0556\u0534\u0514\u054a\u0518\u053c\u0548\u0534\u0560\u0521\u0555\u055c\u053d\u052a\u052b", (byte) 27, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings7[0] = StringDecoder7.F("\u051a\u0508\u0508\u051b\u052c\u0543\u0557\u0522\u0527\u0522\u0538\u052d\u0549\u0538\u0528\u055f\u055f\u0537\u0560\u053e\u0531\u0563\u052a\u052b", (byte) 27, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings7[0] = StringDecoder7.E("\u0551\u051f\u054b\u0551\u0513\u0550\u054f\u050d\u0536\u054f\u051a\u054d\u0513\u0527\u0537\u055b\u054b\u055c\u053c\u051f\u053c\u0563\u052a\u052b", (byte) 27, 69);
                    }
                }
            }
        } catch (Throwable e) {
            // Throws the original throwable unchanged. The outer throw only satisfies the
            // compiler, since rethrow never returns.
            throw (rethrow(e));
        }
    }

    // Bootstrap for the call sites below, resolved by name
    private static Object c(
            MethodHandles.Lookup caller,
            String invokedName,
            MethodType invokedType
    ) {
        // invokedName is used only in the error message. Every call site binds to a(), adapted to
        // invokedType by asType.
        try {
            // Found by the literal name "a", so renaming a() breaks every call site at link time.
            return new MutableCallSite(caller.findStatic(
                    StringDecryptor3.class,
                    new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.F("\u0540\u0562\u0564\u0544\u0568\u0587\u057f\u0595\u0581\u0550\u058e\u0584\u0592\u058c\u0555\u057a\u059c\u059b\u0593\u0599\u0593\u0568", (byte) 92, 70),
                            StringDecryptor3.class.getClassLoader()
                    )
            ).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u019a\u01a7\u01a6\u0169\u01a9\u01a5\u01a0\u01a9\u01b4\u01a3\u0170\u01ae\u01b2\u01ab\u01ae\u01b4\u0176\u0503\u04ef\u0505\u04f1\u04f4\u04e8\u050e\u04f8\u04eb\u04fa\u018c", (byte) 92, 65) + invokedName + StringDecoder7.B("\u0171", (byte) 92, 66) + invokedType.toString(), e);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site and the cast is erased, so any checked
     * throwable escapes without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String callSite0(int n, long xorKey) {
        // Cell 0 caches this site's linkage, including failure. Once a LinkageError is stored,
        // every later call rethrows it without retrying.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError k) {
                linkage = CallSiteLinkage.keep(0, null, k);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which site() already checked
            // against decodeType().
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, xorKey);
        } catch (Throwable thr) {
            throw CallSiteLinkage.pass(thr);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by all three call sites.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // Looked up by the literal name "c", so renaming c() breaks linking.
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor3.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException x) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(x));
            } catch (LinkageError k) {
                linkage = CallSiteLinkage.keep(1, null, k);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decodeType() {
        Class<?>[] params = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, params);
    }

    private static String callSite1(int n, long xorKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError k) {
                linkage = CallSiteLinkage.keep(2, null, k);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, xorKey);
        } catch (Throwable thr) {
            throw CallSiteLinkage.pass(thr);
        }
    }

    private static String callSite2(int n, long xorKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError k) {
                linkage = CallSiteLinkage.keep(3, null, k);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, xorKey);
        } catch (Throwable thr) {
            throw CallSiteLinkage.pass(thr);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Slots: 0 for callSite0, 1 for the bootstrap handle, 2 for callSite1, 3 for callSite2.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            // The first writer wins. A racing thread's result is discarded, and every caller
            // returns the stored one.
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object s = bsm.invokeWithArguments(args);
                if (!(s instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args is (lookup, name, type), so args[2] is the requested MethodType.
                if (!((CallSite)s).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return s;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps reflective failures to the matching LinkageError. Later checks override earlier
         * ones, and IncompatibleClassChangeError is the fallback.
         */
        static LinkageError failure(ReflectiveOperationException x) {
            if (x.getCause() instanceof LinkageError) {
                return (LinkageError) x.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException) {
                err = new IllegalAccessError(x.getMessage());
            }
            if (x instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(x.getMessage());
            }
            if (x instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(x.getMessage());
            }
            // The original exception is kept as the cause unless it has a cause of its own.
            err.initCause((x.getCause() == null) ? x : x.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
