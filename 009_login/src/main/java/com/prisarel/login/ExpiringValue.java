/*
 * Holds a key, a value and a timeout measured in a TimeUnit, with Lombok generating an
 * all-arguments constructor and chained setters that return this. Class initialisation first fills
 * the string tables in initStrings and then builds a shared template, so the lookup method a finds
 * its tables ready. The template's key and value come from stringSiteA and stringSiteB, which
 * lazily link MutableCallSites that point at a, and a decrypts and caches table entries with DES.
 * Callers take independent copies of the template through copyTemplate.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

@Setter
@Accessors(chain = true)
@AllArgsConstructor
public class ExpiringValue implements Cloneable {

    String key;

    String value;

    TimeUnit unit;

    int timeout;

    static ExpiringValue template;

    /**
     * Object.clone makes a shallow field copy, so each copy shares the template's strings and
     * TimeUnit, but setting a field on a copy leaves the template unchanged.
     */
    public static ExpiringValue copyTemplate() {
        try {
            return (ExpiringValue) template.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable in practice because the class implements Cloneable, which is the only
            // condition under which Object.clone throws this.
            throw new RuntimeException(e);
        }
    }

    // Bootstrap that binds call sites to the static string lookup method "a".
    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType type) {
        try {
            // Resolves the static method named by a one-byte string, adapts it with asType to the
            // type the call site asks for, and wraps it in a MutableCallSite so its target can
            // later be replaced.
            return new MutableCallSite(l.findStatic(ExpiringValue.class, new String(new byte[]{(byte) ('a')}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) ('a'), 69), ExpiringValue.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) ('a'), 67) + name + StringDecoder7.E("", (byte) ('a'), 69) + type.toString(), e);
        }
    }

    private static final long seedMaskA = Long.reverse(-979788500764640073L);
    private static final long seedMaskB = Long.reverse(-5476377146882523136L);
    private static long keySeed;
    /**
     * Shift counts are masked to five bits, so this is 16384 >>> 14 = 1 ORed with 16384 << 18 = 0
     * after overflow, giving 1.
     */
    private static final int intSeedA = 16384 >>> 14 | 16384 << ~14 + 1;
    /**
     * Cache indexed by string number; a null entry means that slot has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static final long seedMaskC = Long.reverse(-979788500764640073L);
    private static final long seedMaskD = Long.reverse(-5476377146882523136L);
    /**
     * 384 >>> 7 = 3 and 384 << 25 overflows to 0, so the timeout is 3 in the template's
     * millisecond unit.
     */
    private static final int defaultTimeout = (384 >>> 167 | 384 << -167) & -1;
    private static final int zeroSeed = Integer.reverse(0);
    /**
     * Reversing the bits of 2^30 moves its single bit to position 1, giving 2 slots.
     */
    private static final int decryptedCount = Integer.reverse(1073741824);
    /**
     * 2^30 >>> 29 = 2 and 2^30 << 3 overflows to 0, so this is also 2 slots.
     */
    private static final int encryptedCount = 1073741824 >>> 221 | 1073741824 << -221;

    static {
        initStrings();
        // Must follow initStrings, because both call-site calls end in a, which reads the arrays
        // allocated there.
        template = new ExpiringValue(stringSiteA(zeroSeed, seedMaskA ^ seedMaskB), stringSiteB(intSeedA, seedMaskC ^ seedMaskD), TimeUnit.MILLISECONDS, defaultTimeout);
    }

    // Fills the table of encrypted strings that are decrypted lazily later.
    private static void initStrings() {
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        try {
            keySeed = -1352039636470798769L;

            long keySeedLong = keySeed ^ 0x33be84e5418b5a5dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keySeedBytes = new byte[8];
            // Splits the long into 8 big-endian bytes, most significant first, to form the DES key
            // material.
            keySeedBytes[0] = (byte) (keySeedLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keySeedBytes[i] = (byte) (keySeedLong << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keySeedBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            // With count fixed at 1 only index 0 runs, so only case 0 fills the table and entries
            // 0 and 1 are set.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = (StringDecoder7.A("", (byte) ('o'), 65));
                        encryptedStrings[1] = (StringDecoder7.E("", (byte) ('o'), 69));
                        break;
                    case 1:
                        encryptedStrings[0] = (StringDecoder7.E("", (byte) 'o', 69));
                        encryptedStrings[1] = (StringDecoder7.A("", (byte) 'o', 65));
                        break;
                    case 2:
                        encryptedStrings[0] = (StringDecoder7.F("", (byte) 'o', 70));
                        break;
                    case 4:
                        encryptedStrings[0] = (StringDecoder7.C("", (byte) 'o', 67));
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$1) {
            // Rethrows the original throwable unchanged, checked or not, instead of wrapping it.
            throw rethrow(undeclared$1);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap.
    private static String a(int string, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the seed passed in, so the same index decrypts correctly only with
        // the seed its caller supplies.
        long keySeedLong = seed ^ 0x2dL ^ 0x33be84e5418b5a5dL;
        if (decryptedStrings[string] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) ' ', 67));
            }
            byte[] keySeedBytes = new byte[8];
            keySeedBytes[0] = (byte) (keySeedLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keySeedBytes[i] = (byte) (keySeedLong << (i * 8) >>> 56);
            }
            // A zero IV is used for every entry, matching the setup in initStrings.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keySeedBytes)), new IvParameterSpec(new byte[8]));
            // The result is stored before returning, so later calls for the same index skip
            // decryption.
            decryptedStrings[string] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[string])),
                    StandardCharsets.UTF_8
            );
        }
        return decryptedStrings[string];
    }

    // Links the first string call site on first use, then invokes it.
    private static String stringSiteA(int index, long seed) {
        // Slot 0 of the shared cell array holds this site's link result, whether a call site or
        // the error from linking it.
        CallSiteLink linked = CallSiteLink.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // without retrying.
                linked = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match the site type (int, long) returning
            // String exactly, which is why the cast and argument types are written out here.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to the bootstrap method, shared by both string sites.
        CallSiteLink linked = CallSiteLink.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(1,
                        MethodHandles.lookup().findStatic(ExpiringValue.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to LinkageErrors so they can be cached
                // and rethrown like other link errors.
                linked = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Links the second string call site on first use, then invokes it.
    private static String stringSiteB(int index, long seed) {
        // Slot 2 caches the second site; it links on its own, separate from stringSiteA, though
        // both use the same bootstrap handle.
        CallSiteLink linked = CallSiteLink.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * The unchecked cast to T lets checked exceptions escape undeclared, and the RuntimeException
     * return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLink {

        /**
         * Three slots: 0 for stringSiteA, 1 for the bootstrap handle, 2 for stringSiteB.
         */
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first result stored in a slot, so when threads race,
            // all of them return the same winner read back from the array.
            cells.compareAndSet(cell, null, new CallSiteLink(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // The stored error is thrown on every access, not just the first.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, so a site whose target type differs is
                // rejected instead of failing later in invokeExact.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Errors pass through unchanged, while any other throwable from the bootstrap is
                // wrapped as BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // args[2] is treated as the expected Class, and the identity handle casts the
                // bootstrap result to it.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned directly instead of being wrapped again.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the fallback, replaced by a more specific error when
            // the exception type matches one of the checks below.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
