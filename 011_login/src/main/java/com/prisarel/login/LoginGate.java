/*
 * Holds a name and a collection of account entries and answers questions about them: whether the
 * collection is empty, whether it reaches a count, and whether it contains an entry with a given
 * id. Each boolean answer is read from the low bit of a static int flag set in the static
 * initializer, so those flags must be assigned before any query runs. toString builds its text
 * from three call sites that are linked once through bootstrap and invoked with an int index and a
 * long. a(int, long) has that shape and decrypts entries of the encrypted string table by index,
 * caching each result.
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
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a package-private constructor taking name then entries, and the getName and
 * getEntries getters that toString uses.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
@Getter
public class LoginGate {

    /**
     * Each flag is used only through its low bit; the static initializer leaves flagAllowedA,
     * flagAllowedB, flagNullMatch and flagThresholdMet at 1 and every other flag at 0.
     */
    private static int flagNegativeB;
    private static int flagNegativeA;
    private static long sitePayloadKeyA;
    private static long siteSaltA;
    private static int flagAllowedDefault;
    private static int flagBelowCount = Integer.reverse(0);
    private static int linkSiteTagA;
    private static int decryptMaskA;
    /**
     * encryptedStrings holds Base64 text filled by initStrings, while decryptedStrings at the same
     * index caches the plaintext and stays null until it is first requested.
     */
    private static String[] encryptedStrings;
    private static long siteSaltC;
    private static long sitePayloadKeyB;
    private static long decryptSeed;
    private static int flagAllowedA;
    private static int flagThresholdMet = Integer.reverse(Integer.MIN_VALUE);
    private static int flagAllowedB;
    private static long siteSaltB;
    private static int encryptedCount;
    private static int linkSiteTagB;
    private static int stringCount;
    private static String[] decryptedStrings;
    private static int flagNullMatch;

    private final String name;
    private final Collection<AccountEntry> entries;

    public boolean hasNoEntries() {
        return entries.isEmpty();
    }

    /**
     * With flagAllowedA at 1 and flagAllowedDefault at 0, this is true only when there are at
     * least threshold entries and none has referenceId; three entries, threshold 2 and a null id
     * give true, while the same call with a matching id gives false.
     */
    public boolean checkThreshold(@Nullable Long referenceId, int threshold) {
        return entries.size() >= threshold && !hasEntryWithId(referenceId) ? (flagAllowedA & 1) != 0 : (flagAllowedDefault & 1) != 0;
    }

    /**
     * A null id or an empty collection short-circuits to flagNegativeA, which is 0, so the answer
     * is false; otherwise the stream stops at the first entry whose id is == referenceId, and a
     * hit yields flagNullMatch, which is 1.
     */
    public boolean hasEntryWithId(@Nullable Long referenceId) {
        return referenceId != null && !hasNoEntries() && entries.stream().anyMatch(entry -> entry.id == referenceId ? (flagAllowedB & 1) != 0 : (flagNegativeB & 1) != 0) ? (flagNullMatch & 1) != 0 : (flagNegativeA & 1) != 0;
    }

    /**
     * True exactly when the size reaches thresholdMinimum; a minimum of zero or less is met even
     * by an empty collection.
     */
    public boolean meetsCount(int thresholdMinimum) {
        return entries.size() >= thresholdMinimum ? (flagThresholdMet & 1) != 0 : (flagBelowCount & 1) != 0;
    }

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try
        {
            decryptSeed = -6058222997973107690L;
            long keyLong = decryptSeed ^ 0xdd8e32341bf498c4L;
            Cipher decryptor = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(keyLong >>> 56);
            for(int i = 1; i < 8; i++)
            {
                // The 64-bit key is spread big-endian over eight bytes: for i = 1 the left shift
                // by 8 drops the top byte, so >>> 56 yields the second byte, and so on up to i =
                // 7.
                keyBytes[i] = (byte)(int)(keyLong << i * 8 >>> 56);
            }
            decryptor.init(
                Cipher.DECRYPT_MODE,
                factory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));
            // The bound of 1 makes the switch run once with x = 0, and case 0 fills all three
            // slots of the table.
            int index = 1;
            for(int x = 0; x < index; x++)
            {
                switch(x)
                {
                 case 0:
                 encryptedStrings[0] = StringDecoder7.C("", (byte)43, 67);
                 encryptedStrings[1] = StringDecoder7.B("", (byte)43, 66);
                 encryptedStrings[2] = StringDecoder7.A("", (byte)43, 65);
                 break;
                 case 1:
                 encryptedStrings[0] = StringDecoder7.C("", (byte)43, 67);
                 encryptedStrings[1] = StringDecoder7.B("", (byte)43, 66);
                 encryptedStrings[2] = StringDecoder7.D("", (byte)43, 68);
                 break;
                 case 2:
                 encryptedStrings[0] = StringDecoder7.C("", (byte)43, 67);
                 break;
                 case 4:
                 encryptedStrings[0] = StringDecoder7.A("", (byte)43, 65);
                 break;
                 default:
                 break;
                }
            }
        }
        catch(Throwable thrown)
        {
            // rethrow lets any failure from cipher setup leave this method unchanged, without
            // being wrapped or declared.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long seed)
    throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
    BadPaddingException, IllegalBlockSizeException
    {
        // The DES key comes from the caller's seed XORed with 116 and with the same mask that
        // initStrings applies to decryptSeed.
        long keyLong = seed ^ 116L ^ 0xdd8e32341bf498c4L;
        // Only the first request for an index decrypts; later calls return the cached string, and
        // any seed passed then has no effect.
        if(decryptedStrings[index] == null)
        {
            Cipher decryptor;
            SecretKeyFactory factory;
            try
            {
                decryptor = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch(Exception e)
            {
                // Failure to obtain the cipher or key factory becomes an unchecked exception whose
                // message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.C("", (byte)0, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(keyLong >>> 56);
            for(int i = 1; i < 8; i++)
            {
                keyBytes[i] = (byte)(int)(keyLong << i * 8 >>> 56);
            }
            decryptor.init(
                Cipher.DECRYPT_MODE,
                factory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted with an all-zero IV and read as UTF-8;
            // an index of 3 or more throws, since both tables have three slots.
            decryptedStrings[index] = new String(
                decryptor.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Serves as the bootstrap: it looks up a static method of this class by name, with a type
     * parsed from a descriptor through this class's loader, adapts it with asType to the site's
     * type and wraps it in a MutableCallSite. Any failure becomes a RuntimeException whose message
     * includes the site name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(LoginGate.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte)34, 67), LoginGate.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
            (byte)34, 65) + name + StringDecoder7.B("",
            (byte)34, 66) + type.toString(), e);
        }
    }

    static {
        // 1073741824 is 2^30, and rotating it right by 30 leaves 1; Integer.reverse moves the only
        // set bit of Integer.MIN_VALUE from bit 31 to bit 0, also giving 1.
        flagAllowedA = (1073741824 >>> 30 | 1073741824 << -30) & ~0;
        flagAllowedDefault = Integer.reverse(0);
        flagNullMatch = Integer.reverse(Integer.MIN_VALUE);
        flagNegativeA = Integer.reverse(0);
        linkSiteTagB = 0 >>> 97 | 0 << -97;
        siteSaltC = Long.reverse(7511913880566314965L);
        siteSaltB = Long.reverse(3314649325744685056L);
        linkSiteTagA = (268435456 >>> 124 | 268435456 << -124) & ~0;
        sitePayloadKeyA = Long.reverse(5061955683276765141L);
        decryptMaskA = Integer.reverse(1073741824);
        siteSaltA = Long.reverse(7511913880566314965L);
        sitePayloadKeyB = Long.reverse(3314649325744685056L);
        // Int shift distances use only their low five bits, so 186 acts as 26 and -186 as 6: 2^26
        // >>> 26 is 1 and 2^26 << 6 overflows to 0, leaving 1.
        flagAllowedB = 67108864 >>> 186 | 67108864 << -186;
        flagNegativeB = 0 >>> 41 | 0 << -41;
        // -1073741824 has only bits 31 and 30 set, so reversing it gives 3; 384 rotated right by
        // 135, an effective 7, is also 3, so both string tables get three slots.
        stringCount = Integer.reverse(-1073741824);
        encryptedCount = (384 >>> 135 | 384 << ~135 + 1) & ~0;
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];

        // initStrings must run after both arrays exist, because it writes into encryptedStrings.
        initStrings();
    }

    @Override
    public String toString() {
        // The ints passed to the three sites work out to 0, 1 and 2, one per table slot, so the
        // text interleaves three resolved strings with the name and the entries.
        return invokeSite0(linkSiteTagB, siteSaltC ^ siteSaltB) + this.getName() + invokeSite1(linkSiteTagA, sitePayloadKeyA) + this.getEntries() + invokeSite2(decryptMaskA, siteSaltA ^ sitePayloadKeyB);
    }

    /**
     * Casting to the unchecked type parameter lets any Throwable be thrown without a throws
     * clause; the declared return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The first call links cell 0 and caches either the site or the LinkageError, so a failed link
     * fails the same way on every later call. invokeExact requires the int and long argument types
     * to match siteType exactly.
     */
    private static String invokeSite0(int siteTag, long value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteTag, value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap handle once into cell 1; failure converts reflective errors into
     * matching LinkageErrors, so they can be cached and rethrown like direct linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(LoginGate.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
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

    /**
     * Links and invokes the same way as invokeSite0, but caches in cell 2.
     */
    private static String invokeSite1(int siteTag, long value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteTag, value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Links and invokes the same way as invokeSite0, but caches in cell 3.
     */
    private static String invokeSite2(int siteTag, long value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteTag, value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Holds each linked call site (or the error from linking it) once per cell.
    private static final class CallSiteLinker {
        /**
         * Cells 0, 2 and 3 hold the call sites and cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result stored in a cell, and a thread that lost the
         * race gets the winner back from the re-read, so all callers share one site.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Rejects a bootstrap result that is not a CallSite, or whose target type differs from the
         * requested type in callerInfo[2]; Errors pass through unchanged and other throwables are
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bsm, Object... callerInfo) {
            try {
                Object made = bsm.invokeWithArguments(callerInfo);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(callerInfo[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires at least two bootstrap parameters with a Lookup first, then passes the
         * bootstrap result through an identity handle for the class in callerInfo[2], which
         * converts it to that type.
         */
        static Object constant(MethodHandle bsm, Object... callerInfo) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) callerInfo[2]).invoke(bsm.invokeWithArguments(callerInfo));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise the default
         * IncompatibleClassChangeError is replaced by the error matching the exception kind, and
         * its cause is set to the original cause, or to the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException linkage) {
            if (linkage.getCause() instanceof LinkageError) {
                return (LinkageError) linkage.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(linkage.getMessage());
            if (linkage instanceof IllegalAccessException) {
                error = new IllegalAccessError(linkage.getMessage());
            }
            if (linkage instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(linkage.getMessage());
            }
            if (linkage instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(linkage.getMessage());
            }
            error.initCause(linkage.getCause() == null ? linkage : linkage.getCause());
            return error;
        }

        /**
         * Uses the same unchecked throw as rethrow, so invocation failures reach the caller
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
