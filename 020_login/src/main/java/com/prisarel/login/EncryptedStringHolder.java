/*
 * Defines a command whose name, message text and two message arguments are stored as Base64 DES
 * ciphertext and decrypted on demand. The static initializer computes small indices, sizes two
 * four-slot arrays and fills the encoded array through StringDecoder7. Each lookup goes through a
 * decryptSite method, which links a MutableCallSite through the bootstrap method c to a static
 * decrypting method. That method caches plaintext in decodedStrings. Links, and any LinkageError
 * from linking, are cached per slot in CallSiteCache, so linking happens at most once per slot and
 * a failure is rethrown on every later call. run decrypts the text and arguments and hands them to
 * Messenger2.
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
 * Every string this command uses is produced by the decryption path below, so the class must
 * finish static initialization before the constructor can read its name.
 */
public class EncryptedStringHolder extends BaseCommand {
    private static long keyPartA;
    private static int arg0Index;
    private static long keyPartE;
    /**
     * Integer.reverse(0) is 0, the slot holding the command name passed to the superclass.
     */
    private static int siteIndex = Integer.reverse(0);
    private static int decodedCacheSize;
    private static int linkIndex;
    // Encrypted strings, Base64 encoded
    private static String[] encodedStrings;
    // Decrypted strings, filled on first use
    private static String[] decodedStrings;
    private static long keyPartG;
    private static long keyPartB;
    private static int generatedFlag;
    private static int arg1Index;
    private static int argCount;
    private static int intParamB;
    private static int emptyStringCount;
    private static int strictFlag;
    private static int intParamA;
    private static long keyPartD;
    private static long desKeySeed;
    private static int encodedCacheSize;
    private static long keyPartC;
    private static long keyPartF;

    static {
        // keyPartA, keyPartC and keyPartE reverse the same constant, and keyPartB, keyPartD and
        // keyPartF reverse another. So the XOR pairs used by the constructor and run all give one
        // key, while keyPartG is passed on its own.
        keyPartA = Long.reverse(1749467007086106404L);
        keyPartB = Long.reverse(8502796096475496448L);
        // Each rotate expression shifts by the distance mod 32. Here 0 rotated stays 0, so false
        // reaches the superclass.
        generatedFlag = (0 >>> 116 | 0 << -116) & ~0;
        // 162 mod 32 is 2, so 4 >>> 2 gives 1, and 4 << 30 overflows to 0. The result is 1, so the
        // superclass receives true.
        strictFlag = (4 >>> 162 | 4 << ~162 + 1) & ~0;
        emptyStringCount = Integer.reverse(0);
        // 33554432 is 2^25, and 185 mod 32 is 25, so the rotation gives 1: the slot of the message
        // text.
        linkIndex = (33554432 >>> 185 | 33554432 << -185) & ~0;
        keyPartC = Long.reverse(1749467007086106404L);
        keyPartD = Long.reverse(8502796096475496448L);
        // 2^27 rotated right by 58 mod 32 = 26 gives 2, the number of message arguments.
        argCount = (134217728 >>> 58 | 134217728 << ~58 + 1) & ~0;
        arg0Index = 0 >>> 142 | 0 << -142;
        // 1 >>> 31 is 0 and 1 << 1 is 2, so the first argument comes from slot 2.
        intParamA = 1 >>> 223 | 1 << ~223 + 1;
        keyPartG = Long.reverse(7946420094347908900L);
        // Reversing Integer.MIN_VALUE (only the top bit set) gives 1, the second argument
        // position.
        arg1Index = Integer.reverse(Integer.MIN_VALUE);
        // 201326592 is 3 * 2^26, so rotating right by 26 gives slot 3.
        intParamB = 201326592 >>> 26 | 201326592 << ~26 + 1;
        keyPartE = Long.reverse(1749467007086106404L);
        keyPartF = Long.reverse(8502796096475496448L);
        // 2^13 rotated right by 235 mod 32 = 11 gives 4. Reversing 2^29 below gives 2^2 = 4 as
        // well, so indices 0 to 3 are in range for both arrays.
        decodedCacheSize = (8192 >>> 235 | 8192 << ~235 + 1) & ~0;
        encodedCacheSize = Integer.reverse(536870912);
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCacheSize];
        // Must run after both arrays exist, because it writes into encodedStrings.
        loadEncodedStrings();
    }

    // Bootstrap method: binds a call site to a static method of this class that is looked up by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Only the method name and descriptor are decoded here. The found handle is adapted
            // with asType to the type the call site asks for, and CallSiteCache.site then checks
            // that this type matches.
            return new MutableCallSite(lookup.findStatic(EncryptedStringHolder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u052b\u054d\u054f\u052f\u0553\u0572\u056a\u0580\u056c\u053b\u0579\u056f\u057d\u0577\u0540\u0565\u0587\u0586\u057e\u0584\u057e\u0553",
                    (byte) 71, 69), EncryptedStringHolder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes an unchecked exception whose message
            // carries the requested name and type, and whose cause is kept.
            throw new RuntimeException(StringDecoder7.F("\u0566\u0573\u0572\u0535\u0575\u0571\u056c\u0575\u0580\u056f\u053c\u057a\u057e\u0577\u057a\u0580\u0542\u08cd\u08c9\u08d7\u08d8\u08de\u08e0\u08d0\u08e1\u08d8\u0557",
                    (byte) 71, 70) + name + StringDecoder7.A("\u0147", (byte) 71, 65)
                    + type.toString(), e);
        }
    }

    /**
     * Needs the static initializer to have filled encodedStrings. Otherwise slot 0 cannot be
     * decrypted and construction fails.
     */
    public EncryptedStringHolder(LoginPlugin plugin) {
        // The second argument is decrypted from the encoded strings
        super(
                plugin,
                decryptSite3(siteIndex, keyPartA ^ keyPartB),
                null,
                (generatedFlag != 0),
                (strictFlag != 0),
                new String[emptyStringCount]
        );
    }

    @Override
    public void run(CommandSource3 source, String[] args) {
        // Sends a decrypted message with two decrypted arguments
        String message = decryptSite0(linkIndex, keyPartC ^ keyPartD);
        // argCount is 2, so arg0Index 0 and arg1Index 1 fill the whole array.
        Object[] arguments = new Object[argCount];
        arguments[arg0Index] = decryptSite1(intParamA, keyPartG);
        arguments[arg1Index] = decryptSite2(intParamB, keyPartE ^ keyPartF);
        Messenger2.sendMessage(source, message, arguments);
    }

    // Decrypts the encoded string at the given index with a key derived from the given value and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two fixed values to give the 64-bit DES key material.
        // Every index uses the same derivation.
        long desKey = key ^ 0x6eL ^ 0xcf729b4dd69f4f70L;
        // Plaintext is cached per slot, so the cipher is built and run only the first time a slot
        // is read.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The transformation and factory names are rebuilt from byte arrays. If either
                // lookup fails, a RuntimeException is thrown and nothing is cached.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (7 + 61), (byte) (54 + 15), (byte) (35 + 48),
                        (byte) (20 + 27), (byte) (61 + 6), (byte) (43 + 23), (byte) (58 + 9), (byte) (40 + 7),
                        (byte) (68 + 12), (byte) (11 + 64), (byte) (61 + 6), (byte) (45 + 38), (byte) (34 + 19),
                        (byte) (74 + 6), (byte) (44 + 53), 100, (byte) (29 + 71), (byte) (32 + 73), (byte) (2 + 108),
                        103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (25 + 43), 69, (byte) (28 + 55)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u011c\u0129\u0128\u00eb\u012b\u0127\u0122\u012b\u0136\u0125\u00f2\u0130\u0134\u012d\u0130\u0136\u00f8\u0483\u047f\u048d\u048e\u0494\u0496\u0486\u0497\u048e",
                        (byte) 29, 66));
            }
            byte[] keyBytes = new byte[8];
            // Splits desKey into eight bytes, most significant first. For example,
            // 0x0102030405060708 becomes {1, 2, 3, 4, 5, 6, 7, 8}.
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i * 8 moves byte i to the top, and >>> 56 brings it down to the
                // low eight bits.
                keyBytes[i] = (byte) (desKey << (i * 8) >>> 56);
            }
            // The IV is eight zero bytes, so only the key varies between slots.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 is decoded first, then decrypted, then read as UTF-8. A wrong key usually
            // surfaces as BadPaddingException, which propagates to the caller.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void loadEncodedStrings() {
        try {
            // The stored seed is XORed with the same constant used in a, then split into key bytes
            // the same way.
            desKeySeed = 2659452488320213528L;
            long key = desKeySeed ^ 0xcf729b4dd69f4f70L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), (byte) (51 + 18),
                    (byte) (45 + 38), (byte) (9 + 38), (byte) (39 + 28), 66, (byte) (19 + 48), (byte) (40 + 7),
                    (byte) (35 + 45), (byte) (35 + 40), (byte) (8 + 59), (byte) (56 + 27), (byte) (45 + 8),
                    (byte) (52 + 28), (byte) (77 + 20), 100, (byte) (76 + 24), (byte) (37 + 68), (byte) (83 + 27),
                    (byte) (100 + 3)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (51 + 17), 69,
                    (byte) (53 + 30)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With loopCount 1 the body runs once, for i = 0, so case 0 writes all four slots.
            int loopCount = 1;
            for (int i = 0; i < loopCount; i++) {
                switch (i) {
                    case 0:
                        // Each slot receives the output of a StringDecoder7 overload. The first
                        // argument is the encoded text and the last two select the decoding
                        // parameters.
                        encodedStrings[0] = StringDecoder7.C("\u051b\u051b\u0534\u0528\u0541\u0539\u0540\u0524\u0520\u0528\u050a\u0514",
                                (byte) 93, 67);
                        encodedStrings[1] = StringDecoder7.C("\u0526\u0512\u051b\u0541\u0504\u0547\u0534\u053a\u054d\u050b\u0506\u0502\u050f\u0509\u0529\u0540\u0526\u0522\u052e\u050e\u0543\u0549\u0531\u0538\u0526\u053a\u0528\u054c\u0558\u0562\u0531\u0552\u0544\u0524\u051f\u0551\u054a\u0533\u054c\u0537\u053b\u0568\u056d\u0542\u053f\u053d\u0574\u0562\u054a\u056b\u054d\u0558\u0559\u0553\u057b\u0544\u0536\u0547\u0567\u0569\u054b\u056d\u0543\u0542",
                                (byte) 93, 67);
                        encodedStrings[2] = StringDecoder7.A("\u019e\u018e\u018d\u017f\u016c\u01a1\u0189\u01b0\u0198\u018d\u01b9\u0185\u01b9\u018a\u01b2\u0178\u0198\u01ae\u01ba\u0191\u017d\u019f\u018c\u018d",
                                (byte) 93, 65);
                        encodedStrings[3] = StringDecoder7.F("\u058a\u0567\u054f\u057d\u0554\u054e\u0574\u0581\u059a\u0552\u0557\u059d\u055e\u0596\u058d\u056c\u057f\u0597\u0599\u0595\u0573\u0595\u056c\u056d",
                                (byte) 93, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u0515\u0540\u0519\u0514\u053f\u0524\u052a\u0538\u053f\u054b\u052f\u0514",
                                (byte) 93, 68);
                        encodedStrings[1] = StringDecoder7.E("\u0573\u055f\u0568\u058e\u0551\u0594\u0581\u0587\u059a\u0558\u0553\u054f\u055c\u0556\u0576\u058d\u0573\u056f\u057b\u055b\u0590\u0596\u057e\u0585\u0573\u0587\u0575\u0599\u05a5\u05af\u057e\u059f\u0591\u0571\u056c\u059e\u0597\u0580\u0599\u0584\u0588\u05b5\u05ba\u058f\u058c\u058a\u05c1\u05af\u0597\u05b8\u059a\u05a5\u05a6\u05a5\u059a\u05c5\u0599\u05c0\u05cc\u05a9\u05a8\u05a1\u05c8\u05a9",
                                (byte) 93, 69);
                        encodedStrings[2] = StringDecoder7.F("\u057e\u056e\u056d\u055f\u054c\u0581\u0569\u0590\u0578\u056d\u0596\u057e\u0596\u055b\u055a\u0575\u0583\u0555\u055f\u0580\u0579\u0595\u056c\u056d",
                                (byte) 93, 70);
                        encodedStrings[3] = StringDecoder7.E("\u058a\u0567\u054f\u057d\u0554\u054e\u0574\u0581\u059a\u0552\u0559\u0573\u055c\u0597\u0569\u055b\u055d\u0592\u0572\u055f\u055c\u057f\u056c\u056d",
                                (byte) 93, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u0569\u0574\u055f\u0571\u0584\u0580\u0586\u058e\u058f\u0551\u0573\u0568\u055c\u0587\u058a\u058e\u0580\u0580\u058e\u0582\u055d\u057f\u056c\u056d",
                                (byte) 93, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u0168\u0181\u016e\u01b4\u01b5\u01aa\u01ac\u0192\u018a\u0191\u0194\u01b1\u018a\u01bd\u01b2\u01bc\u019b\u0196\u017a\u01c3\u01a7\u01a3\u01c4\u01b5\u0188\u01a8\u01c7\u019f\u01c6\u01be\u019e\u01a5",
                                (byte) 93, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, escapes the initializer unchanged through rethrow
            // instead of being wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T is erased at runtime. So a checked exception can be thrown from a
     * method that does not declare it, and the declared RuntimeException return is never produced.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 0 of CallSiteCache caches this site's link. Slots and keys are chosen by the caller,
     * here run's message lookup.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // The call passes the bootstrap handle, this class's lookup, a name and the (int,
                // long) String type. The bootstrap's result must be a CallSite of exactly that
                // type.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                // A failed link is stored too, so every later call rethrows the same error instead
                // of retrying.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the arguments to be exactly int and long and the result cast to
            // String. This matches the type verified during linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from decryption, such as BadPaddingException, are passed through without
            // wrapping.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c, shared by all four decrypt sites.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedStringHolder.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached and rethrown like any other link failure.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's signature, which a lookup with findStatic requires exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The only call-site type used here: two primitive parameters and a String result.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as decryptSite0, but cached in cell 2. run uses it for the first argument.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cached in cell 3. run uses it for the second argument.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cached in cell 4. The constructor uses it for the command name, so it is the first site
     * linked when an instance is built.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * An immutable cell holding either a linked value or the LinkageError that linking produced.
     */
    private static final class CallSiteCache {
        /**
         * Five slots: four decrypt sites and the bootstrap handle in slot 1.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store a cell. When two threads link at
            // once, both get back whichever cell won.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Calling get on a failed cell rethrows the stored error.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * parameters[2] must be the MethodType the caller expects. A result that is not a
         * CallSite, or one whose target has another type, is rejected.
         */
        static Object site(MethodHandle bootstrap, Object... parameters) {
            try {
                Object site = bootstrap.invokeWithArguments(parameters);
                if (site instanceof CallSite) {
                    CallSite callSite = CallSite.class.cast(site);
                    MethodHandle target = callSite.getTarget();
                    if (!target.type().equals(parameters[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return site;
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable handleThrowable) {
                throw new BootstrapMethodError(handleThrowable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... parameters) {
            try {
                // The bootstrap must take at least two parameters, the first being a Lookup, or
                // linking fails at once.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle of the class in
                // parameters[2], so a value of the wrong class fails with ClassCastException.
                MethodHandle identity = MethodHandles.identity((Class<?>) parameters[2]);
                return identity.invoke(bootstrap.invokeWithArguments(parameters));
            } catch (Error error) {
                throw error;
            } catch (Throwable handleThrowable) {
                throw new BootstrapMethodError(handleThrowable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the error class follows the exception
         * type, and IncompatibleClassChangeError is used when no case matches.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError incompatibleClassChangeError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the original exception's cause when present, otherwise the exception
            // itself, so the reflective failure stays visible in the trace.
            incompatibleClassChangeError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Works like rethrow: the erased generic cast lets any Throwable leave a caller that
         * declares none.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
