/*
 * Decides whether a chat message names a command held in a LoginSessionState, and returns true
 * only in that case. filter finds a marker string, skips ahead by the length of a second string,
 * splits the rest on a separator, lowercases the first part and compares it with the store's
 * command names. Those three strings and the banner are fetched through mutable call sites that
 * CallSiteLinker links once per slot. Bootstrap method c links each of them to a, which decrypts
 * one Base64 entry of encodedStrings and caches it in decodedStrings. The static initializer must
 * fill encodedStrings before banner is computed, since that computation already calls a.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances hold only the store; every decoding array, index and key is static and shared by all
 * instances.
 */
public final class ChatCommandFilter implements MessageFilter {

    private static final String banner;
    private static long markerKey;
    private static int separatorIndex;
    private static int markerIndex = Integer.reverse(0);
    private static int markerLengthIndex;
    private static long bannerMask;
    private static int partIndex;
    /**
     * Supplies the command names in filter; getCommandNames is read on every call, so later
     * changes to the store are seen by later calls.
     */
    private final LoginSessionState store;
    private static int encodedCount;
    private static int cacheSize;
    private static String[] encodedStrings;
    private static int bannerIndex;
    private static long separatorKey;
    private static long markerLengthKey;
    private static long bannerKey;
    private static int minimumRemaining;
    private static long keySeed;
    private static long separatorMask;
    private static int fallbackResult;
    private static int notFound;
    private static long markerMask;
    private static String[] decodedStrings;

    static {
        // The shifts below are rotations, so their values follow from the bit patterns:
        // markerIndex is 0, markerLengthIndex 1, separatorIndex 2, bannerIndex 3, partIndex 0,
        // minimumRemaining 1, notFound -1, fallbackResult 0, and both cacheSize and encodedCount
        // are 4.
        markerKey = Long.reverse(-8811906481839685561L);
        markerMask = Long.reverse(-4467570830351532032L);
        notFound = Integer.reverse(-1);
        // MIN_VALUE is 1 followed by 31 zeros; the unsigned shift by 159 mod 32 = 31 gives 1, and
        // the left shift by 1 drops that bit, giving 0, so the result is 1.
        markerLengthIndex = Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159;
        markerLengthKey = Long.reverse(5167266761518334023L);
        minimumRemaining = Integer.reverse(Integer.MIN_VALUE);
        separatorIndex = (2048 >>> 74 | 2048 << ~74 + 1) & ~0;
        separatorKey = Long.reverse(-8811906481839685561L);
        separatorMask = Long.reverse(-4467570830351532032L);
        partIndex = (0 >>> 13 | 0 << ~13 + 1) & ~0;
        fallbackResult = Integer.reverse(0);
        // 65536 is 2 to the 16th; the shift right by 174 mod 32 = 14 gives 4, and the shift left
        // by 18 overflows to 0, so both arrays get four slots.
        cacheSize = 65536 >>> 174 | 65536 << ~174 + 1;
        encodedCount = Integer.reverse(536870912);
        bannerIndex = 1536 >>> 201 | 1536 << ~201 + 1;
        bannerKey = Long.reverse(-8811906481839685561L);
        bannerMask = Long.reverse(-4467570830351532032L);
        // Both arrays must exist before loadEncodedStrings writes into them and before a reads
        // them; an index of 4 or more would throw ArrayIndexOutOfBoundsException.
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
        // Computed last because it links call-site slot 0 and decrypts entry 3, which needs
        // encodedStrings already filled.
        banner = bannerSite(bannerIndex, bannerKey ^ bannerMask);
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long a) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is mixed with two constants, and the resulting 64-bit value b is cut
        // into the 8-byte key below.
        long b = a ^ 0x43L ^ 0x5c8b537af084b5daL;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string, so each entry is decrypted at most once, unless two threads race on the same
        // index.
        if (decodedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                // The transformation name is assembled from a byte table and decoded as UTF-8.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (37 + 31), (byte) (32 + 37), (byte) (74 + 9),
                        (byte) (31 + 16), (byte) (18 + 49), (byte) (63 + 3), (byte) (64 + 3), 47, (byte) (9 + 71),
                        (byte) (48 + 27), (byte) (32 + 35), (byte) (4 + 79), (byte) (3 + 50), (byte) (50 + 30),
                        (byte) (70 + 27), (byte) (65 + 35), (byte) (6 + 94), (byte) (23 + 82), 110, (byte) (93 + 10)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (54 + 15), 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Any lookup failure for the cipher or key factory becomes an unchecked exception,
                // so callers see no NoSuchAlgorithmException.
                throw new RuntimeException(StringDecoder7.C("\u044e\u045b\u045a\u041d\u045d\u0459\u0454\u045d\u0468\u0457\u0424\u0462\u0466\u045f\u0462\u0468\u042a\u07ba\u07c4\u07c0\u07b9\u07a8\u07c2\u07b5\u07c3\u079f\u0798\u07c2\u07ba\u07be", (byte) 18, 67));
            }
            byte[] key = new byte[8];
            // The key bytes are b in big-endian order: key[i] is (b << 8*i) >>> 56, so b =
            // 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
            key[0] = (byte) (b >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (b << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, read as UTF-8 and then cached; a wrong key
            // or corrupt entry throws BadPaddingException or IllegalBlockSizeException, and
            // nothing is stored.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static String bannerSite(int seed, long key) {
        // Slot 0 holds this method's call site; once linked, or once failed, the stored result is
        // reused and bootstrapHandle is not called again.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", MethodType.methodType(String.class, Integer.TYPE, Long.TYPE)), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(0, null, cause);
            }
        }
        try {
            // invokeExact needs the static types (int, long) to String to match the call-site type
            // exactly, so the String cast is part of the call signature.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable ex) {
            // pass rethrows the throwable as it is, checked or not, without wrapping it.
            throw CallSiteLinker.pass(ex);
        }
    }

    // Looks up the bootstrap method c, which links the call sites to a.
    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle shared by all four site methods, so c is looked up by
        // reflection at most once.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                                .findStatic(ChatCommandFilter.class, "c", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class)), null);
            } catch (ReflectiveOperationException cause) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached and rethrown like linkage errors.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(cause));
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(1, null, cause);
            }
        }
        // If the lookup failed, get rethrows the same cached error on this call and every later
        // one.
        return (MethodHandle) linked.get();
    }

    private static String markerSite(int seed, long key) {
        // Same pattern as bannerSite, using slot 2; filter uses the returned string as the marker
        // it searches for.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", MethodType.methodType(String.class, Integer.TYPE, Long.TYPE)), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(2, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String markerLengthSite(int seed, long key) {
        // Slot 3; filter uses only the length of this string, to skip past the marker.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", MethodType.methodType(String.class, Integer.TYPE, Long.TYPE)), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(3, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String separatorSite(int seed, long key) {
        // Slot 4; filter passes the returned string to split, so it is read as a regular
        // expression.
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", MethodType.methodType(String.class, Integer.TYPE, Long.TYPE)), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(4, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static void loadEncodedStrings() {
        try {
            keySeed = -2160637378374685279L;
            // The key is derived from keySeed the same way a derives its key from its argument,
            // and then split into bytes in the same big-endian order.
            long key = keySeed ^ 0x5c8b537af084b5daL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (36 + 33), (byte) (29 + 54),
                    (byte) (26 + 21), (byte) (30 + 37), (byte) (43 + 23), (byte) (40 + 27), (byte) (21 + 26),
                    (byte) (27 + 53), (byte) (64 + 11), (byte) (23 + 44), (byte) (3 + 80), (byte) (3 + 50), 80,
                    (byte) (90 + 7), (byte) (52 + 48), (byte) (73 + 27), (byte) (36 + 69), (byte) (5 + 105),
                    (byte) (67 + 36)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (52 + 16), 69, 83}, StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // With dst set to 1 the loop runs once, with i equal to 0.
            int dst = 1;
            for (int i = 0; i < dst; i++) {
                switch (i) {
                    case 0: {
                        // Fills all four slots that a later reads: 0 is the marker, 1 the string
                        // whose length is skipped, 2 the separator and 3 the banner.
                        encodedStrings[0] = StringDecoder7.F("\u054f\u057e\u056f\u0557\u0551\u056e\u0566\u0566\u0557\u058b\u058d\u0598\u055a\u0598\u057c\u0580\u05a2\u0597\u05a7\u05a7\u0564\u0584\u05a8\u0567\u0579\u05a2\u0584\u0590\u058d\u059c\u058d\u059b", (byte)0x5f, 0x46);
                        encodedStrings[1] = StringDecoder7.C("\u0506\u0535\u0526\u050e\u0508\u0525\u051d\u051d\u050e\u0542\u0544\u054f\u0511\u054f\u0533\u0537\u0559\u054e\u055e\u055e\u051b\u053b\u055f\u051e\u0530\u0559\u053b\u0547\u0544\u0553\u0544\u0552", (byte)0x5f, 0x43);
                        encodedStrings[2] = StringDecoder7.F("\u057e\u055d\u0575\u058e\u0578\u058d\u0578\u0559\u0575\u0575\u058c\u0563", (byte)0x5f, 0x46);
                        encodedStrings[3] = StringDecoder7.D("\u0506\u0535\u0526\u050e\u0508\u0525\u051d\u051d\u050e\u0542\u0544\u054f\u0511\u054f\u0533\u0537\u0559\u054e\u055e\u055e\u051b\u053b\u055f\u051e\u0530\u0559\u053b\u0547\u0544\u0553\u0544\u0552", (byte)0x5f, 0x44);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("\u054f\u057e\u056f\u0557\u0551\u056e\u0566\u0566\u0557\u058b\u058d\u0598\u055a\u0598\u057c\u0580\u05a2\u0597\u05a7\u05a7\u0564\u0595\u0580\u057c\u0582\u05a2\u05ae\u05aa\u058d\u0584\u058a\u057e\u05a1\u0575\u05a6\u058e\u0570\u058e\u058e\u0591\u0594\u0592\u059e\u0583", (byte)0x5f, 0x45);
                        encodedStrings[1] = StringDecoder7.A("\u0171\u01a0\u0191\u0179\u0173\u0190\u0188\u0188\u0179\u01ad\u01af\u01ba\u017c\u01ba\u019e\u01a2\u01c4\u01b9\u01c9\u01c9\u0186\u01b7\u0183\u01aa\u01c8\u0185\u01c2\u01c7\u01cf\u018a\u01ca\u01a4\u01a2\u01d7\u01d8\u01aa\u01c4\u01d6\u01a7\u0193\u019d\u01d6\u01ce\u01a5",
                                (byte)0x5f, 0x41);
                        encodedStrings[2] = StringDecoder7.D("\u0525\u0520\u052d\u051c\u0526\u0528\u0531\u050a\u051c\u0555\u0535\u051a", (byte)0x5f, 0x44);
                        encodedStrings[3] = StringDecoder7.A("\u0171\u01a0\u0191\u0179\u0173\u0190\u0188\u0188\u0179\u01ad\u01af\u01ba\u017c\u01ba\u019e\u01a2\u01c4\u01b9\u01c9\u01c9\u0186\u01ac\u01aa\u019b\u01aa\u0181\u018a\u018d\u0191\u0193\u01ab\u01d4\u01c8\u0197\u01a2\u01d2\u01d0\u0199\u01b9\u01de\u01df\u0197\u01da\u01a5",
                                (byte)0x5f, 0x41);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("\u055e\u0572\u057f\u0550\u0556\u0584\u0562\u056f\u0586\u0571\u057e\u0595\u0593\u057e\u055b\u0563\u0593\u0563\u0595\u059c\u055f\u0571\u056e\u056f", (byte)0x5f, 0x45);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("\u0525\u0506\u050d\u0527\u0541\u0528\u0548\u0526\u0542\u054e\u0532\u0527\u051f\u054e\u0526\u0547\u055b\u051c\u0528\u052e\u051a\u0531\u0557\u051c\u0557\u055c\u051d\u054f\u055e\u0552\u0526\u0536", (byte)0x5f, 0x44);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // rethrow lets checked exceptions leave unwrapped; because this runs during class
            // initialization, the JVM turns any non-Error throwable into
            // ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    /**
     * The cast to T is erased, so any throwable, including a checked one, is thrown unchanged; the
     * RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    ChatCommandFilter(LoginSessionState store) {
        this.store = store;
    }

    @Override
    public boolean filter(String source, String message, Object... params) {
        // A null message throws NullPointerException here; params is not read.
        int indexOfInvocation = message.indexOf(markerSite(markerIndex, markerKey ^ markerMask));
        // notFound is -1, so this test means the marker occurs somewhere, including at position 0.
        if (indexOfInvocation > notFound) {
            // Example: a marker found at index 3 and a skipped string of length 1 give
            // startPosition 4; the length of the marker itself is not used here.
            int startPosition = indexOfInvocation + markerLengthSite(markerLengthIndex, markerLengthKey).length();
            // minimumRemaining is 1, so at least two characters must follow startPosition; if
            // startPosition passes the end of the message, the difference is negative and this
            // check fails.
            if (message.length() - startPosition > minimumRemaining) {
                // Limit -1 keeps trailing empty strings, and partIndex 0 takes the text before the
                // first separator match; a remainder that starts with the separator yields an
                // empty command.
                String command = message.substring(startPosition)
                        .split(separatorSite(ChatCommandFilter.separatorIndex, separatorKey ^ separatorMask), -1)[partIndex]
                        .toLowerCase(Locale.ENGLISH);
                Stream<String> stream = store.getCommandNames().stream();
                Predicate<String> matchesCommand = command::equals;
                return stream.anyMatch(matchesCommand);
            }
        }
        // fallbackResult is 0, so a message without the marker, or with too little text after it,
        // yields false.
        return fallbackResult != 0;
    }

    // Bootstrap method: links each call site to the string decryption method a.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target found by name is adapted with asType to the call-site type; the name
            // argument appears only in the failure message.
            return new MutableCallSite(lookup
                    .findStatic(ChatCommandFilter.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0149\u016b\u016d\u014d\u0171\u0190\u0188\u019e\u018a\u0159\u0197\u018d\u019b\u0195\u015e\u0183\u01a5\u01a4\u019c\u01a2\u019c\u0171"
                                    , (byte)0x51, 0x42),
                                    ChatCommandFilter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception cause) {
            // Any lookup or adaptation failure is wrapped with the requested name and type
            // appended to the message.
            throw new RuntimeException(new StringBuilder(StringDecoder7.B("\u0184\u0191\u0190\u0153\u0193\u018f\u018a\u0193\u019e\u018d\u015a\u0198\u019c\u0195\u0198\u019e\u0160\u04f0\u04fa\u04f6\u04ef\u04de\u04f8\u04eb\u04f9\u04d5\u04ce\u04f8\u04f0\u04f4\u0179", (byte)0x51,
                    0x42)).append(name).append(StringDecoder7.D("\u04e2", (byte)0x51, 0x44)).append(type.toString()).toString(), cause);
        }
    }

    private static final class CallSiteLinker {
        /**
         * Five slots: 0 banner, 1 bootstrap handle, 2 marker, 3 marker length, 4 separator.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(5);
        final Object value;
        /**
         * Exactly one of value and error is set in the calls shown; a failure is stored so that
         * every later get reports the same error.
         */
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet stores only the first result for a slot, and the re-read returns it,
            // so threads that race to link get the same value or error.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                // Rejects a bootstrap result that is not a CallSite, or whose target type differs
                // from the requested MethodType in args[2].
                if (site instanceof CallSite == false) {
                    throw new ClassCastException();
                }
                if (((CallSite) site).getTarget().type().equals(args[2]) == false) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error err) {
                throw err;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle unboxer = MethodHandles.identity((Class<?>) args[2]);
                return unboxer.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already present as the cause is returned as it is.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // The default is IncompatibleClassChangeError, replaced by the matching subtype:
            // IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
            // NoSuchMethodError, and NoSuchFieldException NoSuchFieldError.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error keeps the deepest available cause: the wrapped cause if there is one,
            // otherwise the reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            // Works like rethrow: the erased cast throws the original throwable unwrapped.
            throw (T) cause;
        }
    }
}
