/*
 * Builds a group of sessions under a label and answers count and membership questions about it;
 * its text form joins the label and the sessions with three pieces of text that are decrypted when
 * first needed. The static initializer sizes two parallel string arrays and fills the encrypted
 * one. Then toString calls three call-site methods, each holding a cached CallSite from a shared
 * atomic cell table. Each CallSite targets a() through bootstrap, and a() decrypts one slot by
 * index and keeps the result in the decrypted array.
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
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Lombok generates getLabel and getSessions and a package-private constructor taking label then
 * sessions; static fields are excluded from both.
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class SessionGroup {

    /**
     * Parallel to encrypted: slot i holds the plain text of encrypted[i] once a() has decrypted
     * it, and stays null until then.
     */
    private static String[] decrypted;
    private static String[] encrypted;

    // Decrypts and caches the string at the given index; resolved by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants, so the call sites pass a value that is not
        // itself the cipher key.
        key = key ^ 43 ^ 0x86604317e0c27fd2L;
        // Decryption happens once per index; later calls return the cached string without touching
        // the cipher.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory desKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 104, 67));
            }

            // Unpacks the long big-endian into eight key bytes, for example 0x0102030405060708
            // becomes {1,2,3,4,5,6,7,8}: byte i is the long shifted left by 8*i, then its top byte
            // is taken.
            byte[] myKey = new byte[8];
            myKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                myKey[i] = (byte) (key << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(myKey);

            // A fixed eight-byte zero IV is used, so a given ciphertext and key always decrypt to
            // the same text.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, desKeyFactory.generateSecret(keySpec), ivSpec);
            // Slots are Base64 text, decoded to bytes and decrypted; the plaintext bytes are read
            // as UTF-8.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static long cipherKey;
    private static int siteMaskA;
    private static int siteMaskB;
    private static long seedE;
    private static int siteIdA;
    private static long seedA;
    private static long seedB;
    private static int siteIdB;
    private static long seedC;
    private static long seedD;
    /**
     * The flag fields below are only ever tested by their lowest bit, so each acts as a stored
     * true (1) or false (0); for instance, Integer.reverse(Integer.MIN_VALUE) is 1.
     */
    private static int flagCountMet = Integer.reverse(Integer.MIN_VALUE);
    private static int flagCountUnmet;
    private static int flagCountMetNoId;
    private static int flagCountUnmetNoId;
    private static int flagIdFound;
    private static int flagIdMissing;
    private static int flagMatchSome;
    private static int flagMatchNone;
    private static int cacheLength;
    private static int encryptedLengthOffset;

    static {
        // The shift pairs rely on Java masking int shift counts to five bits; for siteIdB, 173 &
        // 31 = 13 gives 8192 >>> 13 = 1, while -173 & 31 = 19 shifts 8192 past bit 31 to 0, so the
        // OR is 1.
        flagCountUnmet = (0 >>> 16 | 0 << -16) & ~0;
        flagCountMetNoId = (1 << 28 >>> 156 | 1 << 28 << ~156 + 1);
        flagCountUnmetNoId = Integer.reverse(0);
        flagIdFound = Integer.reverse(Integer.MIN_VALUE);
        flagIdMissing = (0 >>> 142 | 0 << -142);
        siteIdA = Integer.reverse(0);
        seedA = Long.reverse(6516895552933631449L);
        seedB = Long.reverse(-3170534137668829184L);
        siteIdB = 8192 >>> 173 | 8192 << ~173 + 1;
        seedC = Long.reverse(6516895552933631449L);
        seedD = Long.reverse(-3170534137668829184L);
        siteMaskA = 256 >>> 231 | 256 << ~231 + 1;
        siteMaskB = Integer.reverse(-1);
        seedE = Long.reverse(-8182853630803667495L);
        flagMatchSome = Integer.reverse(Integer.MIN_VALUE);
        flagMatchNone = (0 >>> 153 | 0 << -153) & ~0;
        // 0xC0000000 reversed is 3, and encryptedLengthOffset also works out to 3, so both arrays
        // have slots 0 to 2, the indices toString requests.
        cacheLength = Integer.reverse(-1073741824);
        encryptedLengthOffset = (6144 >>> 171 | 6144 << ~171 + 1) & ~0;
        decrypted = new String[cacheLength];
        encrypted = new String[encryptedLengthOffset];
        // Must run after both arrays exist, since it writes into encrypted.
        initStrings();
    }

    private static void initStrings() {
        try {
            cipherKey = -7230116419422843302L;
            // Derives the cipher key the same way as a(), from a stored constant instead of a
            // caller's value.
            long key = cipherKey ^ 0x86604317e0c27fd2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] myKey = new byte[8];
            myKey[0] = (byte) (key >>> 56);
            for (int i0 = 1; i0 < 8; i0++) {
                myKey[i0] = (byte) (key << (i0 * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(myKey);

            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, desKeyFactory.generateSecret(keySpec), ivSpec);

            // With i fixed at 1, the loop runs once with j = 0, so only case 0 fills the three
            // slots.
            int i = 1;
            for (int j = 0; j < i; j++) {
                switch (j) {
                    case 0: {
                        encrypted[0] = StringDecoder7.E("", (byte) 61, 69);
                        encrypted[1] = StringDecoder7.A("", (byte) 61, 65);
                        encrypted[2] = StringDecoder7.C("", (byte) 61, 67);
                        break;
                    }
                    case 1: {
                        encrypted[0] = StringDecoder7.C("", (byte) 61, 67);
                        encrypted[1] = StringDecoder7.F("", (byte) 61, 70);
                        encrypted[2] = StringDecoder7.B("", (byte) 61, 66);
                        break;
                    }
                    case 2: {
                        encrypted[0] = StringDecoder7.C("", (byte) 61, 67);
                        break;
                    }
                    case 4: {
                        encrypted[0] = StringDecoder7.F("", (byte) 61, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged, which fails class initialization.
            throw sneakyThrow(t);
        }
    }

    private final String label;

    private final Collection<Session> sessions;

    /**
     * True only when the group has at least minCount sessions and id is not among them; a null id
     * counts as absent, so only the size test matters.
     */
    public boolean matchesCount(@Nullable Long id, int minCount) {
        return sessions.size() >= minCount && !containsId(id) ? (flagCountMetNoId & 1) != 0
                : (flagCountUnmetNoId & 1) != 0;
    }

    /**
     * True exactly when the collection size is at least minCount; a minCount of zero or less is
     * always met.
     */
    public boolean countReached(int minCount) {
        return sessions.size() >= minCount ? (flagCountMet & 1) != 0 : (flagCountUnmet & 1) != 0;
    }

    /**
     * False for a null id or an empty group before any stream is opened; otherwise true if any
     * session's id compares equal.
     */
    public boolean containsId(@Nullable Long id) {
        return id != null && !isEmpty() && sessions.stream().anyMatch(s -> s.id == id ? (flagMatchSome & 1) != 0 : (flagMatchNone & 1) != 0) ? (flagIdFound & 1) != 0 : (flagIdMissing & 1) != 0;
    }

    public boolean isEmpty() {
        return sessions.isEmpty();
    }

    @Override
    public String toString() {
        // siteIdA is 0, siteIdB is 1 and siteMaskA & siteMaskB is 2 & -1 = 2, so the three pieces
        // come from slots 0, 1 and 2 in that order.
        return callSite0(siteIdA, seedA ^ seedB) + getLabel() + callSite1(siteIdB, seedC ^ seedD) + getSessions() + callSite2(siteMaskA & siteMaskB, seedE);
    }

    /**
     * Resolves a static method of this class with the descriptor from StringDecoder7, and adapts
     * it with asType to the type the call site asks for; a failure carries the name and type in
     * its message.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(SessionGroup.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 66, 69), SessionGroup.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 66, 68) + name + StringDecoder7.D("", (byte) 66, 68) + type.toString(), ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String callSite0(int index, long key) {
        // Cell 0 holds this site; if linking fails, the LinkageError is stored, so every later
        // call rethrows the same error.
        CallSiteLinkage site = CallSiteLinkage.cells.get(0);

        if (site == null) {
            try {
                site = CallSiteLinkage.keep(0, CallSiteLinkage.site(callSiteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                site = CallSiteLinkage.keep(0, null, ex);
            }
        }

        try {
            // invokeExact needs the static types to match (int, long)String exactly, which the
            // String cast and argument types supply.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by all three call sites; reflective failures are
     * turned into LinkageErrors so they can be stored the same way.
     */
    private static MethodHandle callSiteHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);

        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SessionGroup.class,
                        "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                link = CallSiteLinkage.keep(1, null, ex);
            }
        }

        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Matches a(int, long)'s parameters and return, and site() checks the built target against it.
     */
    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same as callSite0 but cached in cell 2.
     */
    private static String callSite1(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(2);

        if (site == null) {
            try {
                site = CallSiteLinkage.keep(2, CallSiteLinkage.site(callSiteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                site = CallSiteLinkage.keep(2, null, ex);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same as callSite0 but cached in cell 3.
     */
    private static String callSite2(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(3);

        if (site == null) {
            try {
                site = CallSiteLinkage.keep(3, CallSiteLinkage.site(callSiteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                site = CallSiteLinkage.keep(3, null, ex);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Lazily resolved call sites and method handles, cached once per cell.
    private static final class CallSiteLinkage {

        /**
         * Four cells: 0, 2 and 3 for call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        /**
         * compareAndSet lets only the first writer win; re-reading the cell makes racing threads
         * all use that first result, even if theirs differed.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, linkageError));
            return CallSiteLinkage.cells.get(cell);
        }

        /**
         * Holds either a value or an error; a stored error is thrown on every get.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and rejects a result that is not a
         * CallSite or whose target type differs from arguments[2]; Errors pass through, anything
         * else becomes BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup; the result is
         * passed through an identity handle for the Class in arguments[2], so a value of the wrong
         * type fails there.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Class<?> type = (Class<?>) arguments[2];
                    MethodHandle identity = MethodHandles.identity(type);
                    Object made = bootstrap.invokeWithArguments(arguments);

                    return identity.invoke(made);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the checks run in order and the last
         * match wins, defaulting to IncompatibleClassChangeError, with the cause, or the exception
         * itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());

            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow, used to pass invocation failures through
         * unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
