/*
 * Provides a login command whose message strings are stored as Base64 DES ciphertext and decrypted
 * lazily, the first time each one is asked for. The static initializer computes indices and seeds,
 * sizes the two string arrays and fills the ciphertext array. Each linkedDecryptN helper links a
 * call site through CallSiteCache whose target is the private method a, then invokes it with an
 * index and a seed. a derives an 8-byte DES key from the seed, decrypts the chosen entry and
 * memoizes it in decryptedStrings, so the static block must finish before the constructor or
 * handle run.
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

/**
 * Command subclass whose constructor arguments and replies come from decrypted strings rather than
 * literals.
 */
@SuppressWarnings("all")
public class DecryptingCommand extends Command2 {

    private static long siteKeyA, keyMask;
    /**
     * Plaintext cache filled by a; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext read by a, indexed by the same index as decryptedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1, so this selects entry 1 for the constructor's
     * second string.
     */
    private static int siteIndexA;
    private static int indexA;
    private static long keyBase;
    private static long siteKeyB;
    private static long siteKeyC;
    private static long desKeySeed;
    private static int arraySize;
    private static int arraySizeA;
    /**
     * Integer.reverse of 0xC0000000 is 3, the entry handle sends when checkFlag is false.
     */
    private static int fallbackIndex;
    private static long fallbackKey;
    private static int boolIndexA;
    private static int arraySizeB;
    private static int boolIndexB;
    private static int flagMask;
    /**
     * Both halves of this rotation shift zero, so the index is 0.
     */
    private static int flagIndex = 0 >>> 41 | 0 << -41;

    static {
        flagMask = (-1 >>> 167 | -1 << -167) & ~0;
        siteKeyA = Long.reverse(1270261609969440316L);
        siteIndexA = Integer.reverse(Integer.MIN_VALUE);
        siteKeyB = Long.reverse(5017256499941692988L);
        siteKeyC = Long.reverse(6052837899185946624L);
        boolIndexA = Integer.reverse(0);
        boolIndexB = 0 >>> 232 | 0 << -232;
        arraySize = Integer.reverse(0);
        // Shift distances are masked to five bits: 137 & 31 is 9, so 1024 >>> 9 is 2, while the
        // left shift by 23 pushes bit 10 out of the int and gives 0, so indexA is 2.
        indexA = (1024 >>> 137 | 1024 << ~137 + 1) & ~0;
        keyBase = Long.reverse(5017256499941692988L);
        keyMask = Long.reverse(6052837899185946624L);
        fallbackIndex = Integer.reverse(-1073741824);
        fallbackKey = Long.reverse(1270261609969440316L);
        // 232 & 31 is 8, so 1024 >>> 8 gives 4 and the left shift by 24 overflows to 0; both
        // arrays therefore hold four entries, matching indices 0 to 3.
        arraySizeA = 1024 >>> 232 | 1024 << -232;
        arraySizeB = 1024 >>> 232 | 1024 << ~232 + 1;
        // The arrays must exist before initStrings runs, because initStrings writes into
        // encryptedStrings and a reads both.
        decryptedStrings = new String[arraySizeA];
        encryptedStrings = new String[arraySizeB];
        initStrings();
    }

    private static void initStrings() {
        try {
            desKeySeed = 4353520972432082338L;
            // The XOR constant matches the one a applies, so both places build keys the same way.
            long key = desKeySeed ^ 0x143384150782407dL;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key big-endian into eight bytes: for key 0x0102030405060708 the
            // loop yields 01, 02, …, 08, because shifting left by i*8 and then right by 56
            // isolates byte i.
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }

            // Decryption uses an all-zero 8-byte IV, the same as in a.
            desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // This local hides the static field of the same name and bounds the loop.
            int arraySize = 1;

            for (int i = 0; i < arraySize; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 27, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 27, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 27, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 27, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows the original Throwable without wrapping it, so a failure here surfaces as
            // the cause of the class's initialization error.
            throw rethrow(t);
        }
    }

    public DecryptingCommand(AuthConfig config) {
        // Entries 0 and 1 are decrypted here with their own seeds; boolIndexA and boolIndexB are
        // both 0, so both flags passed are false, and arraySize is 0, giving an empty array.
        super(config, linkedDecrypt0(flagIndex & flagMask, siteKeyA), linkedDecrypt1(siteIndexA, siteKeyB ^ siteKeyC), boolIndexA != 0, boolIndexB != 0, new String[arraySize]);
    }

    // Resolved by name ("a") from the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with 0x2a and the shared constant; a wrong seed yields a wrong key,
        // and doFinal then fails with BadPaddingException or returns garbage.
        long key = seed ^ 0x2aL ^ 0x143384150782407dL;
        // Only the first call for an index does crypto work; later calls return the cached string.
        if (decryptedStrings[index] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures become unchecked, while key and decryption failures propagate as
                // the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.C("", (byte) 92, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding happens before DES decryption, and the plaintext is read as UTF-8.
            decryptedStrings[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void handle(AuthRequest request, String[] args) {
        if (StringDecrypter.isFlagEnabled()) {
            // Picks entry 2 or entry 3 depending on checkFlag, each decrypted with its own index
            // and seed pair.
            request.send2(checkFlag() ? linkedDecrypt2(indexA, keyBase ^ keyMask) : linkedDecrypt3(fallbackIndex, fallbackKey));
        } else {
            // When the flag is off, the reply is left to StringDecrypter.execute, which receives
            // the owner, the request and the checkFlag result.
            StringDecrypter.execute(owner, request, checkFlag());
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String indyName, MethodType indyType) {
        try {
            // The found method is adapted with asType to the requested call-site type, so callers
            // can invoke it exactly as (int, long) to String.
            return new MutableCallSite(caller.findStatic(DecryptingCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 14, 68),
                            DecryptingCommand.class.getClassLoader())).asType(indyType));
        } catch (Exception e) {
            // The message includes the requested name and type, so a linkage failure shows which
            // site failed.
            throw new RuntimeException(StringDecoder7.F("", (byte) 14, 70) + indyName
                    + StringDecoder7.B("", (byte) 14, 66) + indyType.toString(), e);
        }
    }

    /**
     * T is inferred as an unchecked type, so checked exceptions escape without being declared; the
     * return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
    private static String linkedDecrypt0(int myIndex, long myArg) {
        // Slot 0 holds this helper's call site, and the first successful or failed link attempt is
        // kept for all later calls.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(0, null, th);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which is why the arguments
            // stay int and long and the result is cast to String.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(myIndex, myArg);
		    } catch (Throwable th) {
		        throw CallSiteCache.pass(th);
		    }
		}

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle shared by all four helpers, so the lookup runs at
        // most once when it succeeds.
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DecryptingCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
		        // Reflective failures are turned into LinkageError so they can be cached and
		        // rethrown on each later get.
		        cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
		    } catch (LinkageError th) {
		        cache = CallSiteCache.keep(1, null, th);
		    }

		}
		return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's parameters: lookup, name and requested type, returning Object.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType linkType() {
        // Matches the signature of a, which every call site's target must have.
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String linkedDecrypt1(int myIndex, long myArg) {
        // Slot 2 caches the call site for the constructor's second string.
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(2, null, th);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(myIndex, myArg);
		    } catch (Throwable th) {
		        throw CallSiteCache.pass(th);
		    }
		}

    private static String linkedDecrypt2(int myIndex, long myArg) {
        // Slot 3 caches the call site for the reply used when checkFlag is true.
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(3, null, th);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(myIndex, myArg);
		    } catch (Throwable th) {
		        throw CallSiteCache.pass(th);
		    }
		}

    private static String linkedDecrypt3(int myIndex, long myArg) {
        // Slot 4 caches the call site for the fallback reply.
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(4, null, th);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(myIndex, myArg);
		    } catch (Throwable th) {
		        throw CallSiteCache.pass(th);
		    }
		}

    private final static class CallSiteCache {
        /**
         * Five slots: 0, 2, 3 and 4 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);

        static CallSiteCache keep(int i, Object site, LinkageError th) {
		        // compareAndSet keeps the first entry stored, so when threads race, every one of
		        // them gets the same cached value back.
		        cells.compareAndSet(i, null, new CallSiteCache(site, th));
		        return cells.get(i);
		    }

        static Object site(MethodHandle handle, Object... args) {
		        try {
		            Object site = handle.invokeWithArguments(args);
		            CallSite callSite;
		            if (!(site instanceof CallSite)) {
		                throw new ClassCastException();
		            }
		            callSite = (CallSite) site;
		            // args[2] is the requested MethodType; a target of any other type is rejected
		            // before it is cached.
		            if (!callSite.getTarget().type().equals(args[2])) {
		                throw new WrongMethodTypeException();
		            }
		            return site;
		        } catch (Error th) {
		            throw th;
		        } catch (Throwable th) {
		            // Errors pass through unchanged, and any other throwable is wrapped as a
		            // BootstrapMethodError, which is a LinkageError and can be cached.
		            throw new BootstrapMethodError(th);
		        }
		    }

        static Object constant(MethodHandle handle, Object... args) {
		        try {
		            Object value;
		            Class<?> type;
		            // Accepts only handles with at least two parameters whose first is a Lookup;
		            // args[2] is then taken as the result Class, and identity converts the value
		            // to it.
		            if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
		                type = (Class) args[2];
		                value = handle.invokeWithArguments(args);
		                return MethodHandles.identity(type).invoke(value);
		            }
		            throw new BootstrapMethodError();
		        } catch (Error th) {
		            throw th;
		        } catch (Throwable th) {
		            throw new BootstrapMethodError(th);
		        }
		    }

        static LinkageError failure(ReflectiveOperationException e) {
		        Throwable cause = e.getCause();
		        if (cause instanceof LinkageError) {
		            return (LinkageError) cause;
		        }
		        LinkageError le = new IncompatibleClassChangeError(e.getMessage());
		        // Later checks override earlier ones, so the most specific error type wins, with
		        // IncompatibleClassChangeError as the default.
		        if (e instanceof IllegalAccessException) {
		            le = new IllegalAccessError(e.getMessage());
		        }
		        if (e instanceof NoSuchMethodException) {
		            le = new NoSuchMethodError(e.getMessage());
		        }
		        if (e instanceof NoSuchFieldException) {
		            le = new NoSuchFieldError(e.getMessage());
		        }
		        // With no underlying cause, the reflective exception itself becomes the cause.
		        if (e.getCause() == null) {
		            cause = e;
		        }
		        le.initCause(cause);
		        return le;
		    }

        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
		        throw (T) th;
		    }

        final Object value;
		    final LinkageError error;

        CallSiteCache(Object site, LinkageError th) {
		        this.value = site;
		        this.error = th;
		    }

        Object get() {
		        // A stored failure is thrown again on every access instead of retrying the link.
		        if (this.error != null) {
		            throw this.error;
		        }
		        return this.value;
		    }
	    }
}
