/*
 * Builds a login command by handing AuthCommand5's constructor two texts, a list of entries and
 * two flags, where each text is fetched through a lazily linked call site instead of a literal.
 * Each text accessor keeps either its linked CallSite or the LinkageError raised while linking it
 * in its own slot of CallLinkage.cells, and bootstrapHandle shares slot 1 with all of them.
 * decryptString turns Base64 entries of LoginCommand26.encodedStrings into cached plain text
 * through a cipher keyed by a DESKeySpec built from a long. Its array sizes and shift amounts come
 * from LoginCommand26.constants, which initConstants must fill before any decryption runs.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand7 extends AuthCommand5 {
    private static int listFirstSlot;
    private static long firstReservedKey;
    private static int listFirstIndex;
    private static int firstReservedIndex;
    private static int secondReservedIndex;
    private static int thirdReservedIndex;
    private static int listFirstIndexMask;
    private static long secondReservedKey;
    private static long thirdReservedKey;
    private static int fourthReservedIndex;
    private static long fourthReservedKey;
    private static int fifthReservedIndex;
    private static int sixthReservedIndex;
    private static int seventhReservedIndex;
    private static int eighthReservedIndex;
    private static int ninthReservedIndex;
    private static long fifthReservedKey;
    private static int listSecondSlot;
    private static long sixthReservedKey;
    private static int tenthReservedIndex;
    private static long seventhReservedKey;
    private static String[] decodedStrings;
    private static long eighthReservedKey;
    private static int eleventhReservedIndex;
    private static int listSecondIndex;
    private static int twelfthReservedIndex;
    private static int thirteenthReservedIndex;
    private static long ninthReservedKey;
    private static int primaryIndex;
    private static long listFirstKey;
    private static long tenthReservedKey;
    private static long eleventhReservedKey;
    private static long twelfthReservedKey;
    private static long listSecondKeyMask;
    private static int fourteenthReservedIndex;
    private static int fifteenthReservedIndex;
    private static int sixteenthReservedIndex;
    private static long thirteenthReservedKey;
    private static long listSecondKey;
    private static long fourteenthReservedKey;
    private static int listLength;
    private static long fifteenthReservedKey;
    private static long primaryKey;
    private static long sixteenthReservedKey;
    private static int seventeenthReservedIndex;
    private static long seventeenthReservedKey;
    private static int eighteenthReservedIndex;
    private static int nineteenthReservedIndex;
    private static int[] constants;
    private static int twentiethReservedIndex;
    private static int secondFlag;
    private static long eighteenthReservedKey;
    private static int twentyFirstReservedIndex;
    private static int twentySecondReservedIndex;
    private static int twentyThirdReservedIndex;
    private static long secondaryKeyMask;
    private static int firstFlag;
    private static long secondaryKey;
    private static String[] encodedStrings;

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method on LoginCommand26 whose name and descriptor are produced at
            // run time by StringDecoder7, then adapts it with asType to the type the caller asked
            // for. Wrapping it in a MutableCallSite lets the target be swapped later without
            // relinking callers.
            return new MutableCallSite(lookup.findStatic(LoginCommand26.class, StringDecoder7.C("", (byte) 47, 67), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 47, 67), LoginCommand26.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type, with the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 47, 69) + name + StringDecoder7.B("", (byte) 47, 66) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String decryptString(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with two fixed values by XOR, so callers pass a seed rather than the
        // key itself; the same seed always yields the same key.
        long key = keySeed ^ 0x2cL ^ 0xbb128d1a89ea1346L;
        // The cache check makes decryption happen once per index; later calls return the stored
        // string without touching the cipher.
        if (LoginCommand26.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Both the cipher and the key factory take their algorithm name from the same
                // decoder call, so they always agree on the algorithm.
                cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 19, 65));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 19, 65));
            } catch (Exception e) {
                // The failure is rethrown without the original exception attached, so the cause is
                // lost here.
                throw new RuntimeException(StringDecoder7.B("", (byte) 19, 66));
            }
            "".length();
            // Always false.
            if (((0x51 ^ 0x4d) & ~(0x96 ^ 0x8a)) != 0) {
                return null;
            }
            // The key array length also serves as the IV length and as the per-byte shift step
            // below, so these three sizes are tied to one table entry.
            byte[] keyBytes = new byte[LoginCommand26.constants[38]];
            // Byte 0 is the key shifted right by constants[39], which takes the key's highest
            // bits.
            keyBytes[LoginCommand26.constants[0]] = (byte) (key >>> LoginCommand26.constants[39]);
            for (int i = LoginCommand26.constants[7]; i < LoginCommand26.constants[38]; i++) {
                // Each later byte first shifts the key left by i times constants[38], discarding
                // the bytes already used, then right by constants[39], so successive bytes walk
                // down the long from its high end.
                keyBytes[i] = (byte) ((key << (i * LoginCommand26.constants[38])) >>> LoginCommand26.constants[39]);
                "".length();
                // Always false.
                if (StringDecoder7.D("", (byte) 19, 68).length() < 0) {
                    return null;
                }
            }
            // The mode comes from constants[40], the key from the factory, and the IV is a fresh
            // array of the key's length.
            cipher.init(LoginCommand26.constants[40], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[LoginCommand26.constants[38]]));
            // The stored text is Base64-decoded, run through doFinal and read as UTF-8; a padding
            // or block-size failure propagates as a checked exception and leaves the cache slot
            // null.
            LoginCommand26.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginCommand26.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginCommand26.decodedStrings[index];
    }

    /**
     * The superclass receives the login object, two texts resolved through call sites, the list
     * from listEntries, and two flags that become true whenever the stored int is nonzero. All of
     * these are evaluated before the superclass constructor runs.
     */
    public LoginCommand7(nLogin login) {
        super(login, primaryText(LoginCommand26.primaryIndex, LoginCommand26.primaryKey), secondaryText(LoginCommand26.secondaryIndex, LoginCommand26.secondaryKey ^ LoginCommand26.secondaryKeyMask), Arrays.asList(listEntries()), LoginCommand26.firstFlag != 0, LoginCommand26.secondFlag != 0);
    }

    /**
     * Only the two configured slots are filled, so any other positions in an array longer than two
     * stay null; if both slot numbers are equal, the second text overwrites the first.
     */
    private static String[] listEntries() {
        String[] entries = new String[LoginCommand26.listLength];
        // The index is masked before use and the second entry's key is XORed with a mask, so
        // neither stored value is passed on as it stands.
        entries[LoginCommand26.listFirstSlot] = firstListText(LoginCommand26.listFirstIndex & LoginCommand26.listFirstIndexMask, LoginCommand26.listFirstKey);
        entries[LoginCommand26.listSecondSlot] = secondListText(LoginCommand26.listSecondIndex, LoginCommand26.listSecondKey ^ LoginCommand26.listSecondKeyMask);
        return entries;
    }

    /**
     * Fills the table with values built from XOR, masking and addition chains, and from the
     * lengths of strings returned by StringDecoder7. Those entries therefore depend on that
     * decoder's output as well as on the literals.
     */
    private static void initConstants() {
        LoginCommand26.constants = new int[53];
        // Entry 0 is the starting index for the first key byte in decryptString, so changing it
        // shifts where the key array is written.
        LoginCommand26.constants[0] = (0x32 ^ 0x3e ^ (2 ^ 0x27)) & (64 + 45 - 26 + 53 ^ 34 + 78 - 89 + 138 ^ -StringDecoder7.C("", (byte) 101, 67).length());
        LoginCommand26.constants[1] = -(~4 & 0xacf) & (~0x5034 & 0x205afe);
        LoginCommand26.constants[2] = 0x68 ^ 9 ^ (0x31 ^ 0x25);
        LoginCommand26.constants[3] = -StringDecoder7.E("", (byte) 101, 69).length();
        LoginCommand26.constants[4] = -(~0x4500 & 0x6f3f) & (~0x5541 & 0x40007f7f);
        LoginCommand26.constants[5] = 0x67 ^ 0x74;
        LoginCommand26.constants[6] = 149 + 215 - 348 + 229;
        LoginCommand26.constants[7] = StringDecoder7.A("", (byte) 101, 65).length();
        LoginCommand26.constants[8] = 0x69 ^ 0x17;
        LoginCommand26.constants[9] = 0x4f ^ 0x7f;
        LoginCommand26.constants[10] = (0xc2 ^ 0x84) ^ StringDecoder7.E("", (byte) 101, 69).length();
        LoginCommand26.constants[11] = ~0x924 & 0x2000924;
        LoginCommand26.constants[12] = 0x39 ^ 0x40;
        LoginCommand26.constants[13] = ~0x329b & 0x2000329b;
        LoginCommand26.constants[14] = -(~0x32ac & 0x600032ac);
        LoginCommand26.constants[15] = 0x58 ^ 0x51 ^ (0x33 ^ 0x36);
        LoginCommand26.constants[16] = 0xe5 ^ 0xb7 ^ (0xe9 ^ 0x93);
        LoginCommand26.constants[17] = 45 + 137 - 173 + 129 + (87 + 80 - 39 + 3) - (125 + 27 - -11 + 54) + (26 + 85 - 107 + 146);
        LoginCommand26.constants[18] = 76 + 105 - 129 + 110 ^ 90 + 96 - 78 + 27;
        LoginCommand26.constants[19] = -(~0x2828 & 0x7b7b) & (~0x2428 & 0x3f77a);
        LoginCommand26.constants[20] = (0x45 ^ 0x54) + (0x7b ^ 0x71) - -(0x2f ^ 0x5c) + (0x55 ^ 0x14);
        LoginCommand26.constants[21] = ~0x652e & 0x1000652e;
        LoginCommand26.constants[22] = -(-(~0x5021 & 0x7d6f) & (~0x30 & 0x70002d7d));
        LoginCommand26.constants[23] = ~0x6596 & 0x50006596;
        LoginCommand26.constants[24] = 0xcb ^ 0xbb;
        LoginCommand26.constants[25] = -(~0x22e0 & 0x3ffd) & (~0xe2 & 0x17dfe);
        LoginCommand26.constants[26] = 0xae ^ 0x83;
        LoginCommand26.constants[27] = ~0x7ac & 0x300007ac;
        LoginCommand26.constants[28] = -(-(~0x4010 & 0x7a1c) & (~0x144 & 0x50003b4f));
        LoginCommand26.constants[29] = 15 + 84 - 44 + 79;
        LoginCommand26.constants[30] = -(~0x2ac6 & 0x6bef) & (~0x2282 & 0x700063aa);
        LoginCommand26.constants[31] = 88 + 95 - 125 + 129 ^ 124 + 149 - 249 + 141;
        LoginCommand26.constants[32] = 174 + 135 - 154 + 38;
        LoginCommand26.constants[33] = ~0x2f5d & 0x82f5d;
        LoginCommand26.constants[34] = 115 + 103 - 77 + 2;
        LoginCommand26.constants[35] = -(~0x2d03 & 0x78002d03);
        LoginCommand26.constants[36] = ~0x32e & 0x2200032e;
        LoginCommand26.constants[37] = 200 + 54 - 38 + 33;
        // Entry 38 is both the key length and the per-byte shift multiplier in decryptString.
        LoginCommand26.constants[38] = 0xa1 ^ 0xa9;
        LoginCommand26.constants[39] = 0xa0 ^ 0x87 ^ (0xb3 ^ 0xac);
        // Entry 40 is the mode passed to Cipher.init, taken from a decoded string's length.
        LoginCommand26.constants[40] = StringDecoder7.F("", (byte) 101, 70).length();
        LoginCommand26.constants[41] = StringDecoder7.E("", (byte) 101, 69).length();
        LoginCommand26.constants[42] = 0x41 ^ 0x2d ^ (0xc6 ^ 0xae);
        LoginCommand26.constants[43] = 0x7a ^ 0x50 ^ (0xbc ^ 0x93);
        LoginCommand26.constants[44] = 0x83 ^ 0x9d ^ (0x60 ^ 0x78);
        LoginCommand26.constants[45] = 0x74 ^ 0x27 ^ (0x4a ^ 0x1e);
        LoginCommand26.constants[46] = 0x2b ^ 0x37 ^ (0x59 ^ 0x4c);
        LoginCommand26.constants[47] = 0x40 ^ 0x4a;
        LoginCommand26.constants[48] = 0x76 ^ 0x7d;
        LoginCommand26.constants[49] = 0xe ^ 3;
        LoginCommand26.constants[50] = 0xd6 ^ 0x95 ^ (0xf3 ^ 0xbe);
        LoginCommand26.constants[51] = 0x57 ^ 0x30 ^ (0xfc ^ 0x94);
        LoginCommand26.constants[52] = 26 + 9 - -44 + 80 ^ 59 + 59 - 0 + 25;
    }

    protected void execute(Nameable sender, String[] args) {
        // Any call to this override throws AbstractMethodError, so no command work happens in this
        // method.
        throw new AbstractMethodError();
    }

    private static String primaryText(int index, long key) {
        // Slot 0 belongs to this accessor alone, so its call site is linked on first use and
        // reused afterwards.
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives this class's lookup, an empty name and the (int, long) to
                // String type; site checks that the target has exactly that type.
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                // A linking failure is stored rather than thrown, so every later call rethrows the
                // same LinkageError through get instead of retrying.
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact works only because the argument and cast types match textSiteType
            // exactly; a mismatch would raise WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws reaches the caller unchanged, checked exceptions
            // included, because pass rethrows it without wrapping.
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                // The handle names a static method on LoginCommand26 whose parameters match
                // bootstrapType, the shape a call-site bootstrap takes.
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand26.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are converted by failure into the matching LinkageError
                // before being stored, so get can rethrow them unchecked.
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, String and MethodType are the arguments that CallLinkage.site later passes, in
        // that order.
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textSiteType() {
        // Every text accessor links against this one type, so the index and key order must stay
        // int then long.
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String secondaryText(int index, long key) {
        // Slot 2 is kept for this accessor; it otherwise follows the same link-once-then-invoke
        // pattern as primaryText.
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String firstListText(int index, long key) {
        // Slot 3 is kept for this accessor, with the same caching of the site or error as the
        // other text accessors.
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String secondListText(int index, long key) {
        // Slot 4 is kept for this accessor, the last of the five cells.
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Holds a linked call site or method handle per cell, or the error raised while linking it.
    private static final class CallLinkage {
        /**
         * Slot 1 holds the bootstrap handle and slots 0, 2, 3 and 4 hold call sites, one per text
         * accessor.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores a value only into an empty cell, so when two threads link at
            // once the first stored result wins.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            // The cell is reread so that a caller that lost the race gets the stored value, not
            // the one it just built.
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A stored error is rethrown on every access, keeping a failed link failed.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments[2] must be the requested MethodType, since the type check below
                // compares the target's type against it.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A bootstrap must take at least two parameters with a Lookup first; anything else
                // is rejected before it is invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap result through an identity handle for the class in
                // arguments[2] casts it to that class, so a result of the wrong class fails here.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveError) {
            Throwable cause;
            // A LinkageError cause is returned as is instead of being wrapped a second time.
            if (reflectiveError.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveError.getCause();
            }
            // IncompatibleClassChangeError is the default, replaced below by the error that
            // matches an access, method or field failure.
            LinkageError error = new IncompatibleClassChangeError(reflectiveError.getMessage());
            if (reflectiveError instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveError.getMessage());
            }
            if (reflectiveError instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveError.getMessage());
            }
            if (reflectiveError instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveError.getMessage());
            }
            // The new error's cause is the reflective exception's own cause when it has one,
            // otherwise the reflective exception itself.
            if (reflectiveError.getCause() == null) {
                cause = reflectiveError;
            } else {
                cause = reflectiveError.getCause();
            }
            error.initCause(cause);
            return error;
        }

        /**
         * Because T is erased, the cast does nothing at run time and the original throwable is
         * thrown as is; the RuntimeException return type only lets callers write throw pass(...)
         * so the compiler sees the method end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
