/*
 * Builds a stored password string and checks passwords against one, pulling two fixed text pieces
 * through lazily linked call sites that decrypt Base64 strings with a key derived from numeric
 * constants. The static initializer sets up the encrypted strings first, so `a` can decrypt them
 * later. `decrypt` places those pieces around the salt and the `hashPassword` result.
 * `CallSiteLinkage` keeps three shared cells: 0 and 2 for the two call sites and 1 for the
 * bootstrap handle. Each cell is filled at most once, and a failure stored in a cell is rethrown
 * on every later use.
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

public class StringDecryptor3 extends PasswordHasher {

    /**
     * `Integer.reverse(1073741824)` moves bit 30 to bit 1, giving 2, so both string arrays hold
     * indexes 0 and 1.
     */
    private static int decryptedCount = Integer.reverse(1073741824);
    private static int encryptedCount = Integer.reverse(1073741824);
    private static long keySeed;
    private static String[] decryptedCache3 = new String[decryptedCount];
    /**
     * Every term is built from 0, so this evaluates to 0 and `decrypt` passes an empty argument
     * array.
     */
    private static int noArgs = (0 >>> 191 | 0 << ~191 + 1) & ~0;
    private static String[] encryptedStrings7 = new String[encryptedCount];
    private static int firstSiteIndex = Integer.reverse(0);
    private static long keyHigh = Long.reverse(6753711990102398086L);
    private static long maskHigh = Long.reverse(5764607523034234880L);
    /**
     * Java masks int shift counts to 5 bits: `>>> 183` shifts by 23, turning 2^23 into 1, while
     * `<< -183` shifts by 9 and overflows to 0, so the value is 1.
     */
    private static int secondSiteIndex = (8388608 >>> 183 | 8388608 << -183);
    private static long keyLow = Long.reverse(6753711990102398086L);
    private static long maskLow = Long.reverse(5764607523034234880L);

    static {
        initEncryptedStrings();
    }

    /**
     * `T` is inferred as an unchecked type at the call site, so a checked exception escapes
     * without a throws clause. Writing `throw rethrow(e)` tells the compiler that the path ends
     * there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    /**
     * Its parameters match `bootstrapType`. It returns a `MutableCallSite` whose target is a
     * static method of this class, adapted with `asType` to the requested type. Any lookup failure
     * is wrapped with the name and type in the message.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                lookup.findStatic(
                        StringDecryptor3.class,
                        new String(new byte[] {97}, StandardCharsets.UTF_8),
                        MethodType.fromMethodDescriptorString(
                                StringDecoder7.E("", (byte) 106, 69),
                                StringDecryptor3.class.getClassLoader()
                        )
                )
                .asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 106, 68) + name + StringDecoder7.A("", (byte) 106, 65) + type.toString(), e);
        }
    }
    private static void initEncryptedStrings() {
        try {
            keySeed = 7001297166270487994L;
            // The key bytes below come from this derived value, not from `keySeed` directly.
            long key = keySeed ^ 0x9ba13226ff1559f9L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are taken big-endian: slot i holds byte i counted from the top.
            // Shifting left by i*8 and then unsigned-right by 56 isolates that byte.
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << (i * 8) >>> 56);
            }
            // An all-zero 8-byte IV is used here and again in `a`, so both decrypt under the same
            // parameters.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            final int strCount = 1;
            // `strCount` is 1, so the loop runs only with i = 0, and that case fills both array
            // slots.
            for (int i = 0; i < strCount; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings7[0] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedStrings7[1] = StringDecoder7.C("", (byte) 41, 67);
                        break;
                    case 1:
                        encryptedStrings7[0] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedStrings7[1] = StringDecoder7.E("", (byte) 41, 69);
                        break;
                    case 2:
                        encryptedStrings7[0] = StringDecoder7.C("", (byte) 41, 67);
                        break;
                    case 4:
                        encryptedStrings7[0] = StringDecoder7.C("", (byte) 41, 67);
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }
    // Looked up by name from createCallSite
    private static String a(int index, long key) 
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is combined with two constants, so the same argument always yields the
        // same DES key.
        key = key ^ 0xaL ^ 0x9ba13226ff1559f9L;
        // Each index is decrypted once. Later calls return the cached string, and the cipher is
        // built only on a cache miss. An index outside 0..1 throws
        // `ArrayIndexOutOfBoundsException`.
        if (decryptedCache3[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 33, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8. Bad padding or a
            // wrong key surfaces as the declared checked exceptions.
            decryptedCache3[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings7[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache3[index];
    }
    public static boolean matches(String password, String stored) {
        // Delegates entirely to the inherited `verifyPassword`.
        return verifyPassword(password, stored);
    }
    public static String decrypt(String input) {
        // Despite the name, nothing is decrypted from `input`. The result joins the first site's
        // text, the salt, the second site's text, and `hashPassword(salt, cost, input)`, in that
        // order.
        String salt = ConfigKey.SALT.resolve(new Object[noArgs]);
        int cost = ConfigKey.COST.count();
        // The index and key pairs passed here select which cached string each site returns.
        return (String)firstSite(firstSiteIndex, keyHigh ^ maskHigh) + salt + (String)secondSite(secondSiteIndex, keyLow ^ maskLow) + hashPassword(salt, cost, input);
    }

    private static String firstSite(int index, long key) {
        // Cell 0 is linked on first use. If two threads race, `keep` retains whichever value was
        // stored first, so both threads invoke the same call site.
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(0);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(0, CallSiteLinkage.callSite(bootstrapHandle()
                        , MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                // A linkage failure is cached too, so every later call rethrows it instead of
                // retrying.
                callsite = CallSiteLinkage.keep(0, null, (LinkageError)throwable);
            }
        }
        try {
            // `invokeExact` requires the exact (int, long)String type. `callSite` has already
            // checked that the target has the `siteType` type.
            return (String)((CallSite)((Object)callsite.get())).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String secondSite(int index, long key) {
        // Same as `firstSite`, but it uses cell 2, so the two sites are linked independently.
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(2);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(2, CallSiteLinkage.callSite(bootstrapHandle()
                        , MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError throwable) {
                callsite = CallSiteLinkage.keep(2, null, (LinkageError)throwable);
            }
        }
        try {
            return (String)((CallSite)((Object)callsite.get())).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by both sites, looked up with the
        // `bootstrapType` signature.
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(1);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are converted to a `LinkageError` so they can be cached like
                // the other linkage errors.
                callsite = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError throwable) {
                callsite = CallSiteLinkage.keep(1, null, throwable);
            }
        }
        return (MethodHandle)callsite.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType siteType() {
        Class<?>[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static final class CallSiteLinkage {
        /**
         * Three cells: 0 and 2 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static <T extends Throwable> RuntimeException pass( Throwable throwable) throws T {
            throw (T) throwable;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // `compareAndSet` against null keeps the first value ever stored. The method re-reads
            // the cell, so callers always see the kept entry, even when their own value was
            // discarded.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(cell);
        }

        /**
         * An entry holds either a value or an error. A stored error is thrown on every `get`.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static LinkageError failure(ReflectiveOperationException e) {
            LinkageError linkageError;
            // An existing `LinkageError` cause is reused as is. Otherwise the error type is chosen
            // from the exception class, with `IncompatibleClassChangeError` as the default.
            if ( e.getCause() instanceof LinkageError) {
                linkageError = (LinkageError) e.getCause();
            } else {
                LinkageError lerror = new IncompatibleClassChangeError(e.getMessage());
                if ( e instanceof IllegalAccessException) {
                    lerror = new IllegalAccessError(e.getMessage());
                }
                if ( e instanceof NoSuchMethodException) {
                    lerror = new NoSuchMethodError(e.getMessage());
                }
                if ( e instanceof NoSuchFieldException) {
                    lerror = new NoSuchFieldError(e.getMessage());
                }
                // The cause is the original cause if there is one, otherwise the reflective
                // exception itself.
                lerror.initCause(e.getCause() == null ? e : e.getCause());
                linkageError = lerror;
            }
            return linkageError;
        }

        static Object callSite(MethodHandle bsm, Object ... args) {
            try {
                Object made = bsm.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite cs = (CallSite) made;
                // `args[2]` is the requested `MethodType`, so a call site whose target has any
                // other type is rejected.
                if ( cs.getTarget().type().equals(args[2])) {
                    return cs;
                }
                throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant( MethodHandle bsm,  Object ... args) {
            try {
                // The bootstrap handle must take at least two parameters, with a `Lookup` first.
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // `identity` on the class in `args[2]` makes `invoke` cast the bootstrap result,
                // so a value of the wrong type fails here.
                return MethodHandles.identity((Class)args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
    }
}
