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

public final class StringCipher2 {

    private static int modeFlag;
    private static long keyHigh;
    private static long keyLow;
    private static long cipherKey;
    private static String[] encodedStrings;
    private static String[] decryptedCache;
    private static int cacheSize;
    private static int encodedCount;
    private static int noArgCount;
    private static int levelSlotA;
    private static int levelSlotB;

    static {
        modeFlag = Integer.reverse(0);       // 0
        keyHigh = Long.reverse(-3044896737063390209L);
        keyLow = Long.reverse(-2738188573441261568L);
        noArgCount = 0 >>> 94 | 0 << ~94 + 1;  // 0
        levelSlotA = 0 >>> 38 | 0 << ~38 + 1; // 0
        levelSlotB = Integer.reverse(0);          // 0
        // Integer.reverse of the minimum int is 1, so both arrays hold one slot and only slot 0 is
        // valid.
        cacheSize = Integer.reverse(-2147483648);   // 1
        encodedCount = Integer.reverse(-2147483648); // 1
        decryptedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        // This must run after the arrays are allocated, because it writes encodedStrings[0].
        initKeys();
    }

    // Bootstrap for the call site used by callSite; resolved reflectively by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringCipher2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00fd\u011f\u0121\u0101\u0125\u0144\u013c\u0152\u013e\u010d\u014b\u0141\u014f\u0149\u0112\u0137\u0159\u0158\u0150\u0156\u0150\u0125",
                    (byte) 43, 66), StringCipher2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0138\u0145\u0144\u0107\u0147\u0143\u013e\u0147\u0152\u0141\u010e\u014c\u0150\u0149\u014c\u0152\u0114\u048f\u04a2\u04af\u048f\u0485\u04a9\u04a0\u04a9\u04a7\u04ab\u0498\u04a3\u04b7\u0493\u04ba\u012f",
                    (byte) 43, 66) + name + StringDecoder7.A("\u010f", (byte) 43, 65)
                    + type.toString(), e);
        }
    }

    public static void dispatch(DataFolderMode action, LoginSession2 session) {
        // The text comes from the lazily linked call site and is logged with an empty argument
        // array, since noArgCount is 0.
        Logger2.log(callSite(modeFlag, keyHigh ^ keyLow), new Object[noArgCount]);
        // An ordinal with no entry in the switch map maps to 0 and installs no filter. Cases 2 and
        // 3 both install a CommandFilter.
        switch (SwitchMapHolderThree.$SwitchMap$com$prisarel$login$DataFolderMode[action.ordinal()]) {
            case 1: {
                Logger2.addFilter(new LoginMessageFilter(session), new Level2[levelSlotA]);
                break;
            }
            case 2: {
                Logger2.addFilter(new CommandFilter(session), new Level2[levelSlotB]);
                break;
            }
            case 3: {
                Logger2.addFilter(new CommandFilter(session), new Level2[levelSlotB]);
                break;
            }
        }
    }

    // Looked up by name from the bootstrap method c.
    private static String a(int slot, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller passes keyHigh ^ keyLow, and this folds in two more constants. Changing any
        // one of them changes the key and breaks decryption of the stored text.
        long decryptKey = key ^ 0x5BL ^ 0x7DEBA069DAADA9CAL;
        // Each slot is decrypted at most once while it stays set, and later calls return the
        // cached string.
        if (decryptedCache[slot] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                        68, 69, 83, 47,
                        67, 66, 67, 47,
                        80, 75, 67, 83,
                        53, 80, 97, 100,
                        100, 105, 110, 103
                }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u0575\u0582\u0581\u0544\u0584\u0580\u057b\u0584\u058f\u057e\u054b\u0589\u058d\u0586\u0589\u058f\u0551\u08cc\u08df\u08ec\u08cc\u08c2\u08e6\u08dd\u08e6\u08e4\u08e8\u08d5\u08e0\u08f4\u08d0\u08f7",
                        (byte) 86, 70));
            }
            // The key bytes are laid out big-endian. For example, 0x0102030405060708 gives bytes
            // 01 through 08, because each shift moves byte i to the top before >>> 56 takes it.
            byte[] keyBytes = new byte[Long.BYTES];
            keyBytes[0] = (byte) (decryptKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decryptKey << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, and the key comes from a DESKeySpec. Both must match
            // whatever produced encodedStrings.
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[Long.BYTES])
            );
            decryptedCache[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[slot])), StandardCharsets.UTF_8);
        }
        return decryptedCache[slot];
    }

    private static void initKeys() {
        try {
            cipherKey = -14379846031737429L;
            long initKey = cipherKey ^ 0x7DEBA069DAADA9CAL;
            Cipher cipher;
            SecretKeyFactory factory;
            cipher = Cipher.getInstance(new String(new byte[]{
                    68, 69, 83, 47,
                    67, 66, 67, 47,
                    80, 75, 67, 83,
                    53, 80, 97, 100,
                    100, 105, 110, 103
            }, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[Long.BYTES];
            keyBytes[0] = (byte) (initKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (initKey << i * 8 >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[Long.BYTES])
            );
            // With max at 0, this loop makes a single pass, and case 0 fills encodedStrings[0].
            for (int i = 0, max = 0; i <= max; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("\u00d1\u00e6\u00f8\u00d3\u00f3\u00d9\u00eb\u00bf\u00fd\u00ea\u0102\u00ec\u00ef\u00db\u010f\u00f4\u00e6\u00cd\u00d5\u00f9\u00e4\u00eb\u00d2\u00dc\u00f1\u00fc\u00f4\u0109\u00ee\u00f5\u0102\u00f7\u0114\u011d\u0100\u00e4\u010a\u00e5\u012d\u011b\u0105\u00fd\u012e\u00f5",
                                (byte) 7, 65);
                        continue;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("\u00d1\u00e6\u00f8\u00d3\u00f3\u00d9\u00eb\u00bf\u00fd\u00ea\u0102\u00ec\u00ef\u00db\u010f\u00f4\u00e6\u00cd\u00d5\u00f9\u00e4\u00eb\u00d2\u00dc\u00f1\u00fc\u00f4\u0109\u00ee\u00f5\u0102\u00f7\u00f9\u0113\u011a\u0122\u011b\u00e2\u011b\u00eb\u0127\u011a\u0104\u00f5",
                                (byte) 7, 66);
                        continue;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("\u00df\u00f1\u00d4\u00fd\u00f6\u00db\u00fd\u00cd\u00ce\u010b\u00e8\u00d5",
                                (byte) 7, 65);
                        continue;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("\u040f\u03fa\u0400\u0430\u0422\u0419\u041d\u0412\u042c\u0407\u040d\u0404\u042b\u0444\u0425\u043d\u0431\u0426\u0451\u0448\u0458\u0423\u0425\u0447\u0450\u0444\u0430\u0450\u041d\u0436\u0450\u044d",
                                (byte) 7, 67);
                    }
                }
            }
        } catch (Throwable t) {
            // A failure here escapes the static initializer unwrapped, so the JVM reports it as an
            // ExceptionInInitializerError.
            throw rethrow$(t);
        }
    }

    /**
     * The unchecked cast to T is erased, so a checked Throwable is thrown without being declared.
     * The return type only lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        throw (T) t;
    }

    private static String callSite(int mode, long key) {
        // Slot 0 links the call site once. The cell is reused afterwards, including a cell that
        // holds a LinkageError.
        var linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type. site() already rejected any
            // target whose type differs from decryptType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mode, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to c. A reflective failure is stored as a LinkageError, so
        // every later call rethrows the same error.
        var linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringCipher2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] pt = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, pt);
    }

    private static MethodType decryptType() {
        Class<?>[] pt = {int.class, long.class};
        return MethodType.methodType(String.class, pt);
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            // Only the first writer stores a cell, and racing callers all read back that winner.
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A failed cell rethrows the same error instance on each access instead of retrying.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object candidate = bootstrap.invokeWithArguments(arguments);
                if (!(candidate instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. A mismatch is wrapped below into a
                // BootstrapMethodError.
                if (!((CallSite) candidate).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return candidate;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and have at least two parameters.
                // arguments[2] must be a Class, and it is used to check the result type.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the reflective exception type
            // picks the matching LinkageError, defaulting to IncompatibleClassChangeError.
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
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * This uses the same erased-cast rethrow, so anything thrown by the call site reaches the
         * caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
