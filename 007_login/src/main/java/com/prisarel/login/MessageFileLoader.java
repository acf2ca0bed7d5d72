/*
 * Loads key/value pairs from a text file in the task's directory and registers each one. execute
 * reads the lines, splits each on a separator string, cleans up the value with unwrapValue, and
 * passes the pair to register through put. A failing line is logged and the loop goes on to the
 * next one; complete(sender) runs after the loop. Every literal string the class uses comes from
 * the decrypt* helpers. Each helper lazily links a method handle, through bootstrap, to the static
 * method a, and caches that link in CallSiteLinkage.cells. Method a decrypts entry index of
 * encryptedStrings and caches the text in decryptedCache.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MessageFileLoader extends ApplicationTask {
    /**
     * The pattern x >>> n | x << ~n + 1 is a rotate right by n, because ~n + 1 equals -n and int
     * shift counts are taken mod 32. The trailing & ~0 leaves the value unchanged, so a zero input
     * always yields zero.
     */
    private static int seedInt = (0 >>> 147 | 0 << ~147 + 1) & ~0;
    /**
     * Long.reverse reverses the bit order, so each long key is fixed when the class loads. keyLong
     * is XORed with keyLong2 to form the key for the default file name.
     */
    private static long keyLong = Long.reverse(-3585869937714638846L);
    private static long keyLong2;
    private static long keyLong3;
    private static long seed;
    /**
     * Resolved against getDirectory() on each execute call.
     */
    private final String fileName;
    /**
     * Parallel to encryptedStrings: slot i holds the plaintext of encryptedStrings[i] once a has
     * decrypted it.
     */
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long longSlot;
    private static long pieceLong;
    private static int startSub;
    private static int encryptedCount;
    private static int cacheSize;
    private static int minWrapLength;
    private static int minLength;
    private static int prefixChar;
    private static long prefixLong;
    private static long suffixLong;
    private static long suffixMask;
    private static int firstCharIndex;
    private static int lastCharOffset;
    private static int quoteChar;
    private static int quoteEnd;
    private static int altQuoteStart;
    private static int altQuoteEnd;
    private static int startIndex;
    private static int endTrim;
    private static long separatorKey;
    private static int separatorIndex;
    private static int minParts;
    private static int keyIndex;
    private static int valueIndex;
    private static int zero;
    private static int zeroIndex;
    private static int sourceFlag;
    private static int offsetInt;
    private static int maskInt;
    private static int commentFlag;
    private static int nullMarker;
    private static int maskInt3;
    private static int maskInt2;
    private static int intSlot;

    static {
        // Each int and long setting is computed with Integer.reverse, Long.reverse or a rotation,
        // so all of them are constants for the life of the class. The arrays must be sized before
        // initStrings runs, because initStrings writes into encryptedStrings.
        keyLong2 = Long.reverse(8646911284551352320L);
        sourceFlag = Integer.reverse(Integer.MIN_VALUE);
        separatorIndex = Integer.reverse(Integer.MIN_VALUE);
        separatorKey = Long.reverse(-5315252194624909310L);
        minParts = Integer.reverse(1073741824);
        keyIndex = Integer.reverse(0);
        valueIndex = (4096 >>> 44 | 4096 << ~44 + 1) & ~0;
        offsetInt = (268435456 >>> 251 | 268435456 << ~251 + 1) & ~0;
        maskInt = Integer.reverse(-1);
        prefixLong = Long.reverse(-5315252194624909310L);
        commentFlag = Integer.reverse(-1073741824);
        suffixMask = Long.reverse(-5315252194624909310L);
        nullMarker = Integer.reverse(536870912);
        longSlot = Long.reverse(-3585869937714638846L);
        pieceLong = Long.reverse(8646911284551352320L);
        maskInt3 = 41943040 >>> 247 | 41943040 << ~247 + 1;
        maskInt2 = (-1 >>> 215 | -1 << -215) & ~0;
        keyLong3 = Long.reverse(-5315252194624909310L);
        intSlot = 1572864 >>> 82 | 1572864 << -82;
        suffixLong = Long.reverse(-5315252194624909310L);
        zero = (0 >>> 139 | 0 << ~139 + 1) & ~0;
        minLength = Integer.reverse(1073741824);
        zeroIndex = (0 >>> 71 | 0 << ~71 + 1) & ~0;
        prefixChar = Integer.reverse(67108864);
        startSub = Integer.reverse(Integer.MIN_VALUE);
        firstCharIndex = Integer.reverse(0);
        lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
        minWrapLength = (12288 >>> 236 | 12288 << ~236 + 1) & ~0;
        quoteChar = 156 >>> 194 | 156 << -194;
        quoteEnd = (1248 >>> 165 | 1248 << -165) & ~0;
        altQuoteStart = Integer.reverse(1140850688);
        altQuoteEnd = 1140850688 >>> 217 | 1140850688 << ~217 + 1;
        startIndex = Integer.reverse(Integer.MIN_VALUE);
        endTrim = 1024 >>> 42 | 1024 << ~42 + 1;
        cacheSize = Integer.reverse(-536870912);
        encryptedCount = 896 >>> 199 | 896 << -199;
        // Both sizes come from the reversed or rotated constants, not from literals. a indexes
        // both arrays with the same index.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Any Throwable raised while filling the table propagates out of this static block and
        // fails class initialization.
        initStrings();
    }

    /**
     * The default file name is decrypted at construction time. Its key is keyLong ^ keyLong2, and
     * the index is seedInt, which is 0 because rotating 0 gives 0.
     */
    public MessageFileLoader(PluginContext2 plugin, ConfigHolder configHolder) {
        this(plugin, configHolder, decryptFileName(seedInt, keyLong ^ keyLong2));
    }

    /**
     * The debug flag comes from sourceFlag != 0, so it is a class-wide constant, not a
     * per-instance choice.
     */
    public MessageFileLoader(PluginContext2 plugin, ConfigHolder configHolder, String fileName) {
        this(plugin, configHolder, fileName, sourceFlag != 0);
    }

    /**
     * The name is stored as given; no check is made here that the file exists.
     */
    public MessageFileLoader(PluginContext2 plugin, ConfigHolder configHolder, String fileName, boolean debug) {
        super(plugin, configHolder, debug);
        this.fileName = fileName;
    }

    @Override
    protected void execute(CommandSender3 sender) {
        // The line count is recorded in siteKeyA before processing. siteSeedB is then incremented
        // once per line in the finally block, so it counts failed lines as well as successful
        // ones.
        List<String> list = LineFiles.readLines(new File(getDirectory(), fileName));
        siteKeyA = list.size();

        for(String line : list) {
            String key = null;

            try {
                // String.split treats the separator as a regular expression. A line with fewer
                // than minParts pieces is skipped without a log entry, and only split[keyIndex]
                // and split[valueIndex] are read, so any further pieces are ignored.
                String[] split = line.split(decryptSeparator(separatorIndex, separatorKey));
                if(split.length >= minParts) {
                    put(split[keyIndex], unwrapValue(split[valueIndex]));
                }
            } catch (Exception e) {
                // The message is built from decrypted fragments around decryptCache.getName() and
                // the key text. The exception goes to Logger2.error with an empty argument array,
                // so one bad line never stops the loop.
                Logger2.error(decryptPrefix(offsetInt & maskInt, prefixLong) + decryptCache.getName() + decryptInfix(commentFlag, suffixMask) + (key == null ? decryptNullText(nullMarker, longSlot ^ pieceLong) : key + decryptJoin(maskInt3 & maskInt2, keyLong3)) + decryptEnd(intSlot, suffixLong), e, new Object[zero]);
            } finally {
                ++siteSeedB;
            }
        }

        // Clearing the list releases the lines before complete is called.
        list.clear();
        complete(sender);
    }

    /**
     * Trims the value and, when it is at least minLength long and starts with prefixChar, drops
     * everything before startSub. It then removes one outer pair of delimiters when the first and
     * last characters match either quote pair. A value that is empty after trimming throws
     * StringIndexOutOfBoundsException at charAt, and execute logs that line as a failure.
     */
    private String unwrapValue(String value) {
        String unwrapped = value.trim();
        if (unwrapped.length() >= minLength && unwrapped.charAt(zeroIndex) == prefixChar) {
            unwrapped = unwrapped.substring(startSub);
        }

        char start = unwrapped.charAt(firstCharIndex);
        char end = unwrapped.charAt(unwrapped.length() - lastCharOffset);
        // Both ends must match the same pair, and the length check comes first. This means a value
        // too short to hold both delimiters is left as is.
        if (unwrapped.length() >= minWrapLength && (start == quoteChar && end == quoteEnd || start == altQuoteStart && end == altQuoteEnd)) {
            unwrapped = unwrapped.substring(startIndex, unwrapped.length() - endTrim);
        }

        return unwrapped;
    }

    /**
     * Protected so subclasses can change how a pair is stored. The two extra register arguments
     * are always null here.
     */
    protected void put(String key, String value) {
        register(key, value, null, null);
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches one string.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The effective key is the caller's key XORed with 0x1e and a fixed 64-bit mask. The same
        // mask is applied to seed in initStrings.
        long derived = key ^ 0x1eL ^ 0x8fb632f0fb5cd1beL;
        // The first call for an index decrypts and stores the result, and later calls return the
        // cached String without touching the cipher. No lock guards the cache, so two threads may
        // both decrypt the same index and store equal strings.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to create either crypto object becomes an unchecked RuntimeException
                // whose message comes from StringDecoder7.F.
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 77, 70));
            }
            // DESKeySpec reads the first eight bytes, so derived is written big-endian. For
            // example, byte 0 is derived >>> 56, and byte 1 is (derived << 8) >>> 56, the
            // second-highest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derived << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is an eight-byte array of zeros.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Each entry is Base64 text. The decrypted bytes are read as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Fills encryptedStrings with the Base64 ciphertexts that a later decrypts by index. A cipher
     * is also set up from seed, using the same key derivation as a.
     */
    private static void initStrings() {
        try {
            seed = 4614540257507294323L;
            long __seed = seed ^ 0x8fb632f0fb5cd1beL;
            Cipher __cipher = Cipher.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory __factory = SecretKeyFactory.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] __keyBytes = new byte[8];
            int __i = 0;
            __keyBytes[__i] = (byte) (__seed >>> 56);
            __i = 1;
            while (__i < 8) {
                __keyBytes[__i] = (byte) (__seed << 8 * __i >>> 56);
                ++__i;
            }
            __cipher.init(2, __factory.generateSecret(
                    new DESKeySpec(__keyBytes)), new IvParameterSpec(new byte[8]));
            int __j = 0;
            byte __k = 1;
            // __phase is fixed at 1 when the loop starts, so the pass with __j equal to 0 fills
            // slots 0 through 6 with the StringDecoder7 results.
            for (int __phase = __k; __j < __phase; ++__j) {
                switch (__j) {
                    case 0:
                        __k = 0;
                        encryptedStrings[__k] = StringDecoder7.C(
                                "", (byte) 73, 67);
                        encryptedStrings[__k = 1] =
                                StringDecoder7.C("", (byte) 73, 67);
                        encryptedStrings[__k = 2] = StringDecoder7.C(
                                "", (byte) 73, 67);
                        encryptedStrings[__k = 3] = StringDecoder7.D(
                                "", (byte) 73, 68);
                        encryptedStrings[__k = 4] = StringDecoder7.C(
                                "", (byte) 73, 67);
                        encryptedStrings[__k = 5] = StringDecoder7.D(
                                "", (byte) 73, 68);
                        encryptedStrings[__k = 6] = StringDecoder7.D(
                                "", (byte) 73, 68);
                        break;
                    case 1:
                        __k = 0;
                        encryptedStrings[__k] = StringDecoder7.C(
                                "", (byte) 73, 67);
                        encryptedStrings[__k = 1] =
                                StringDecoder7.C("", (byte) 73, 67);
                        encryptedStrings[__k = 2] = StringDecoder7.B(
                                "", (byte) 73, 66);
                        encryptedStrings[__k = 3] = StringDecoder7.F(
                                "", (byte) 73, 70);
                        encryptedStrings[__k = 4] = StringDecoder7.E(
                                "", (byte) 73, 69);
                        encryptedStrings[__k = 5] = StringDecoder7.D(
                                "", (byte) 73, 68);
                        encryptedStrings[__k = 6] = StringDecoder7.D(
                                "", (byte) 73, 68);
                        break;
                    case 2:
                        __k = 0;
                        encryptedStrings[__k] = StringDecoder7.C(
                                "", (byte) 73, 67);
                        break;
                    case 4:
                        __k = 0;
                        encryptedStrings[__k] =
                                StringDecoder7.B("", (byte) 73, 66);
                }
            }
        } catch (Throwable __throwable) {
            // sneakyThrow rethrows the original Throwable unchanged, including checked exceptions,
            // so it is not wrapped here.
            throw sneakyThrow(__throwable);
        }
    }
    /**
     * Finds a static method of this class by a name built from a byte array and a descriptor from
     * StringDecoder7.A. It adapts that method with asType to the requested type and wraps it in a
     * MutableCallSite. A lookup failure becomes a RuntimeException that includes the requested
     * name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup $lookup, String $name, MethodType $type) {try {
        return new MutableCallSite(
                $lookup.findStatic(MessageFileLoader.class, new String(new byte[]{97}, 
                        StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                        StringDecoder7.A(
                        "", (byte) 10, 65), 
                        MessageFileLoader.class.getClassLoader())).asType($type));
    } catch (Exception e) {
        throw new RuntimeException(
                StringDecoder7.E(
                "", (byte) 10, 69) + $name + StringDecoder7.B(
                "", (byte) 10, 66) + $type.toString(), e);
    }}

    /**
     * Generic erasure makes the cast to T unchecked, so any Throwable escapes without a throws
     * clause. The RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable $ex) throws T {throw (T) $ex;
    }
    /**
     * Slot 0 of CallSiteLinkage.cells holds this helper's call site. The first call builds it by
     * running the bootstrap handle with a Lookup, a name and decryptType. If linking fails, the
     * LinkageError is stored, so every later call rethrows the same error instead of retrying.
     */
    private static String decryptSeparator(int $index, long $key) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(0);
        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()),
                        null);
            } catch (LinkageError __error) {
                __linkage = CallSiteLinkage.keep(0, null, __error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String. bootstrap ensures
            // this with asType, and CallSiteLinkage.site checks it before the site is kept.
            return (String) ((CallSite) __linkage.get()).getTarget().invokeExact($index, $key);
        } catch (Throwable __throwable) {
            throw CallSiteLinkage.<RuntimeException>pass(__throwable);
        }
    }
    /**
     * Slot 1 caches the bootstrap method handle that all seven string helpers share. Reflective
     * lookup failures are turned into the matching LinkageError by failure, so they are cached and
     * rethrown the same way.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(1);
        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(
                        MessageFileLoader.class,
                        "",
                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException __error) {
                __linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(__error));
            } catch (LinkageError __error) {
                __linkage = CallSiteLinkage.keep(1, null, __error);
            }
        }
        return (java.lang.invoke.MethodHandle) __linkage.get();
    }
    /**
     * Matches bootstrap's signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] __parameterTypes ={MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, __parameterTypes);
    }
    /**
     * The type every decrypt helper links to; it matches the parameters of a.
     */
    private static MethodType decryptType() {
        Class<?>[] __parameterTypes ={int.class, long.class};
        return MethodType.methodType(String.class, __parameterTypes);
    }
    /**
     * Works like decryptSeparator but caches its call site in slot 2.
     */
    private static String decryptPrefix(int $index, long $key) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(2);
        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()),
                        null);
            } catch (LinkageError __error) {
                __linkage = CallSiteLinkage.keep(2, null, __error);
            }
        }
        try {
            return (String) ((CallSite) __linkage.get()).getTarget().invokeExact($index, $key);
        } catch (Throwable __throwable) {
            throw CallSiteLinkage.<RuntimeException>pass(__throwable);
        }
    }
    /**
     * Works like decryptSeparator, with its call site in slot 3.
     */
    private static String decryptInfix(int $index, long $key) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(3);
        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()),
                        null);
            } catch (LinkageError __error) {
                __linkage = CallSiteLinkage.keep(3, null, __error);
            }
        }
        try {
            return (String) ((CallSite) __linkage.get()).getTarget().invokeExact($index, $key);
        } catch (Throwable __throwable) {
            throw CallSiteLinkage.<RuntimeException>pass(__throwable);
        }
    }
    /**
     * Works like decryptSeparator, with its call site in slot 4. execute uses it when the key text
     * is null.
     */
    private static String decryptNullText(int $index, long $key) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(4);
        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()),
                        null);
            } catch (LinkageError __error) {
                __linkage = CallSiteLinkage.keep(4, null, __error);
            }
        }
        try {
            return (String) ((CallSite) __linkage.get()).getTarget().invokeExact($index, $key);
        } catch (Throwable __throwable) {
            throw CallSiteLinkage.<RuntimeException>pass(__throwable);
        }
    }
    /**
     * Works like decryptSeparator, with its call site in slot 5.
     */
    private static String decryptJoin(int $index, long $key) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(5);
        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()),
                        null);
            } catch (LinkageError __error) {
                __linkage = CallSiteLinkage.keep(5, null, __error);
            }
        }
        try {
            return (String) ((CallSite) __linkage.get()).getTarget().invokeExact($index, $key);
        } catch (Throwable __throwable) {
            throw CallSiteLinkage.<RuntimeException>pass(__throwable);
        }
    }
    /**
     * Works like decryptSeparator, with its call site in slot 6.
     */
    private static String decryptEnd(int $index, long $key) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(6);
        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()),
                        null);
            } catch (LinkageError __error) {
                __linkage = CallSiteLinkage.keep(6, null, __error);
            }
        }
        try {
            return (String) ((CallSite) __linkage.get()).getTarget().invokeExact($index, $key);
        } catch (Throwable __throwable) {
            throw CallSiteLinkage.<RuntimeException>pass(__throwable);
        }
    }
    /**
     * Works like decryptSeparator, with its call site in slot 7. It is called from the
     * two-argument constructor, so linking happens on the first construction that uses the default
     * name.
     */
    private static String decryptFileName(int $index, long $key) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(7);
        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()),
                        null);
            } catch (LinkageError __error) {
                __linkage = CallSiteLinkage.keep(7, null, __error);
            }
        }
        try {
            return (String) ((CallSite) __linkage.get()).getTarget().invokeExact($index, $key);
        } catch (Throwable __throwable) {
            throw CallSiteLinkage.<RuntimeException>pass(__throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it. get returns the value or
     * throws the error, so the first outcome is remembered for each slot.
     */
    private static final class CallSiteLinkage {
        /**
         * Eight slots: slot 1 holds the bootstrap handle, and each of the other slots holds one
         * decrypt helper's call site.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
            new java.util.concurrent.atomic.AtomicReferenceArray<
                CallSiteLinkage>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object $value, LinkageError $error) {
            this.value = $value;
            this.error = $error;
        }

        /**
         * compareAndSet stores only into an empty slot. The read that follows returns whichever
         * linkage won, so racing threads all use the first stored result, even if it is an error.
         */
        static CallSiteLinkage keep(int $index, Object $value, LinkageError $error) {
            cells.compareAndSet($index, null, new CallSiteLinkage($value, $error));
            return cells.get($index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The bootstrap arguments are (Lookup, name, MethodType), so $args[2] is the requested
         * type. The target is checked against it here so that invokeExact cannot fail later with a
         * type mismatch.
         */
        static Object site(
                java.lang.invoke.MethodHandle $bootstrap, Object... $args) {
            try {
                Object $result = $bootstrap.invokeWithArguments($args);
                if (!($result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) $result).getTarget().type()
                        .equals($args[2])) {
                    throw new WrongMethodTypeException();
                }
                return $result;
            } catch (Error $error) {
                throw $error;
            } catch (Throwable $error) {
                throw new BootstrapMethodError($error);
            }
        }

        static Object constant(
                java.lang.invoke.MethodHandle $bootstrap, Object... $args) {
            try {
                if ($bootstrap.type().parameterCount() < 2
                        || $bootstrap.type().parameterType(0)
                            != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity(
                        (Class<?>) $args[2])
                        .invoke($bootstrap.invokeWithArguments($args));
            } catch (Error $error) {
                throw $error;
            } catch (Throwable $error) {
                throw new BootstrapMethodError($error);
            }
        }

        /**
         * Returns the cause directly when it is already a LinkageError. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their Error
         * counterparts. Any other reflective exception falls back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException $error) {
            if ($error.getCause() instanceof LinkageError) {
                return (LinkageError) $error.getCause();
            }
            LinkageError $result = new IncompatibleClassChangeError(
                    $error.getMessage());
            if ($error instanceof IllegalAccessException) {
                $result = new IllegalAccessError($error.getMessage());
            }
            if ($error instanceof NoSuchMethodException) {
                $result = new NoSuchMethodError($error.getMessage());
            }
            if ($error instanceof NoSuchFieldException) {
                $result = new NoSuchFieldError($error.getMessage());
            }
            // The new error's cause is the original cause when there is one, and otherwise the
            // reflective exception itself.
            $result.initCause($error.getCause() == null ? $error : $error.getCause());
            return $result;
        }

        /**
         * Same unchecked-rethrow trick as sneakyThrow. Callers write throw pass(t) so the compiler
         * sees the statement end.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable $t) throws T {
            throw (T) $t;
        }
    }
}
