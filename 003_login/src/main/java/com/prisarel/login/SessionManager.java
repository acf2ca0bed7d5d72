/*
 * Walks a shared ordered list of sessions held by PluginContext2 and hands out the next one that
 * passes a set of filters for a command owner, player and connection. A cursor, position, starts
 * before the first entry. next() advances it, while currentSession() and getContext() read the
 * entry it points at, so they need a prior successful next(). The filter settings are fixed at
 * construction, and copy() makes an independent cursor at the same spot. The static members build
 * encrypted strings: error text comes from decodeLinked, which reaches the decrypting method a
 * through a cached call site.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

/**
 * The generated constructor takes the four final fields in declaration order (source, filtered,
 * expectMatch, skipFlag), and copy() passes its arguments in that order.
 */
@RequiredArgsConstructor
public class SessionManager {

    /**
     * initialIndex is set to -1 by a static block, and instance initializers run after class
     * initialization, so the value is ready. The first next() therefore reads entry 0, and
     * currentSession() called before any next() matches endIndex, which is also -1.
     */
    private int position = initialIndex;

    private final CommandOwner source;
    /**
     * filtered keeps only ProxyHooks entries, expectMatch picks which AccessRule group passes, and
     * skipFlag lets EventHandler2 entries through.
     */
    private final boolean filtered;
    private final boolean expectMatch;
    private final boolean skipFlag;

    @Nullable
    public synchronized Session next(AuthPlayer player, ServerSession connection) {
        // Each pass adds step (1) to position before reading, so rejected entries are consumed.
        // The bound check uses increment (also 1): with size 3 and position 2, 3 >= 3 returns null
        // before reading past the end.
        while (true) {
            if (position + increment >= PluginContext2.size()) {
                return null;
            }

            // The lookup takes the owner's current tick along with the index.
            Session current = PluginContext2.entryAt(position += step, source.getSettings().getTick()).session();
            if (current instanceof EventHandler2 && !skipFlag) {
                // Skipped entries recurse instead of continuing the loop. Because position has
                // already moved, the recursive call resumes at the following entry, and its result
                // is returned unchanged.
                return next(player, connection);
            }

            if (filtered && !(current instanceof ProxyHooks)) {
                return next(player, connection);
            }

            // expectScope is TRUE_FLAG (1) only for an AccessRule that allows source, otherwise
            // FALSE_FLAG (0).
            int expectScope = current instanceof AccessRule && ((AccessRule) current).allows(source) ? TRUE_FLAG : FALSE_FLAG;
            // With expectMatch true a 0 is skipped, and with it false a 1 is skipped, so each
            // instance accepts exactly one of the two groups.
            if (expectMatch && expectScope == 0 || !expectMatch && (expectScope != 0)) {
                return next(player, connection);
            }

            // An entry that passes the filters but is refused here is passed over by the loop
            // itself, which then advances to the next index.
            if (current.isAllowed(source, player, connection)) {
                return current;
            }
        }
    }

    public synchronized PluginContext2 getContext() {
        // Throws the same IllegalStateException as currentSession when no entry has been selected
        // yet.
        return currentSession().getTaskKey();
    }

    public synchronized Session currentSession() {
        String scope;
        // endIndex equals the starting -1, so this branch means next() has never advanced. The
        // message comes from decodeLinked with errorCode, which is 0, and seed.
        if (position == endIndex) {
            scope = decodeLinked(errorCode, seed);
            throw new IllegalStateException(scope);
        }
        // Reads the entry again on each call rather than keeping the one next() returned.
        Session current = PluginContext2.entryAt(position, source.getSettings().getTick()).session();
        return current;
    }

    private static int TRUE_FLAG;

    private static int FALSE_FLAG;

    /**
     * cacheSize rotates 262144 (2^18) right by 18 and comes out as 1, and encodedCount is also 1,
     * so decodedCache and encodedStrings each get one slot.
     */
    private static int cacheSize;

    private static int encodedCount;

    private static String[] decodedCache;

    private static String[] encodedStrings;

    private static long cipherKey;

    // Decrypts the string at the given index once and caches it; resolved by name from c.
    private static String a(int fqcn, long start) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the caller's long XOR 0x0F XOR the same 64-bit constant that
        // initEncodedStrings uses.
        long decode = start ^ 0x0FL ^ 0xc904779c671efc3bL;
        // Decryption runs only on the first request for an index. If it throws, the slot stays
        // null and the next call tries again.
        if (decodedCache[(int) fqcn] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                byte[] fqcnBytes;
                fqcnBytes = new byte[]{
                        48 + 20,
                        20 + 49,
                        11 + 72,
                        26 + 21,
                        16 + 51,
                        62 + 4,
                        44 + 23,
                        7 + 40,
                        80,
                        36 + 39,
                        15 + 52,
                        18 + 65,
                        45 + 8,
                        13 + 67,
                        4 + 93,
                        100,
                        27 + 73,
                        33 + 72,
                        25 + 85,
                        43 + 60
                };
                String fqcnName = new String(fqcnBytes, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(fqcnName);
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 20 + 49, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08d6\u08cb\u08cf\u08dc\u08e0\u08d4\u08e0\u08db\u08d5\u08ea"
                        , (byte) 76
                        , 70));
            }
            // Splits the 64-bit key into eight bytes, most significant first. Byte i is the value
            // shifted left by i*8 and then right by 56, so 0x0102030405060708 gives 1, 2, … 8.
            byte[] keyBytes = new byte[64 / Byte.SIZE];
            keyBytes[0] = (byte) (decode >>> 64 - Byte.SIZE);
            for (int i = 1; i < 64 / Byte.SIZE; ++i)
                keyBytes[i] = (byte) (decode << i * Byte.SIZE >>> 64 - Byte.SIZE);
            // DESKeySpec reads the first eight bytes, and new byte[Byte.SIZE] supplies an
            // eight-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[Byte.SIZE]));
            // The Base64 text at the same index is decrypted and read as UTF-8. Because both
            // arrays hold one slot, the index must be 0.
            decodedCache[(int) fqcn] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[(int) fqcn])), StandardCharsets.UTF_8);
        }
        return decodedCache[(int) fqcn];
    }

    /**
     * Sets cipherKey and fills encodedStrings from StringDecoder7. It writes into the array, so it
     * must run after that array is allocated.
     */
    private static void initEncodedStrings() {
        try {
            cipherKey = -4065936026983606958L;
            long key = cipherKey ^ 0xc904779c671efc3bL;
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            byte[] messageStringBytes;
            messageStringBytes = new byte[]{
                    36 + 32,
                    14 + 55,
                    8 + 75,
                    17 + 30,
                    63 + 4,
                    44 + 22,
                    39 + 28,
                    5 + 42,
                    78 + 2,
                    40 + 35,
                    67,
                    68 + 15,
                    4 + 49,
                    18 + 62,
                    82 + 15,
                    47 + 53,
                    14 + 86,
                    59 + 46,
                    110,
                    25 + 78
            };
            String messageStringName = new String(messageStringBytes, StandardCharsets.UTF_8);
            cipher = Cipher.getInstance(messageStringName);
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 65 + 18}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[64 / Byte.SIZE];
            keyBytes[0] = (byte) (key >>> 64 - Byte.SIZE);
            for (int i = 1; i < 64 / Byte.SIZE; ++i)
                keyBytes[i] = (byte) (key << i * Byte.SIZE >>> 64 - Byte.SIZE);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[Byte.SIZE]));
            // With count 1 the loop runs once, with i = 0, and stores the first case's result in
            // encodedStrings[0].
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("\u056a\u056c\u0555\u056c\u0558\u053e\u054b\u0576\u0550\u053f\u0574\u057d\u056f\u0565\u0553\u0588\u0586\u058a\u0581\u0585\u054b\u0557\u0564\u0572\u0572\u056a\u056b\u054d\u0563\u054e\u0563\u056f"
                                , (byte) 69
                                , 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u056a\u056c\u0555\u056c\u0558\u053e\u054b\u0576\u0550\u053f\u0574\u057d\u056f\u0565\u0553\u0588\u0586\u058a\u0581\u0585\u054b\u055f\u058f\u0582\u0571\u056e\u0569\u054f\u0586\u0551\u054e\u0559"
                                , (byte) 69
                                , 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u0574\u0539\u0565\u0579\u0578\u0570\u0568\u0551\u0553\u0572\u054c\u0559\u0544\u055b\u055a\u0556\u054a\u055d\u055c\u0583\u057a\u057a\u054f\u058f\u0588\u0588\u0570\u0564\u0561\u0576\u0572\u054b"
                                , (byte) 69
                                , 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u017c\u015e\u0158\u0143\u0170\u0159\u0180\u0167\u0145\u0153\u018c\u0161\u0169\u0145\u018c\u016b\u017a\u014f\u017f\u0186\u0155\u0163\u0161\u0185\u0172\u019b\u018f\u0193\u015d\u0179\u015e\u019e"
                                , (byte) 69
                                , 66);
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets any Throwable, checked ones included, leave unchanged. Raised from
            // class initialization, a non-Error becomes an ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    static {
        // Reversing 1 << 31 moves the bit to position 0, giving 1, and reversing 0 gives 0. The
        // arrays are allocated before initEncodedStrings fills one.
        TRUE_FLAG = Integer.reverse(1 << Integer.SIZE - 1);
        FALSE_FLAG = Integer.reverse(0);
        cacheSize = (262144 >>> 146 | 262144 << ~146 + 1) & ~0;
        encodedCount = Integer.reverse(1 << Integer.SIZE - 1);
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    private static long seed;

    private static int initialIndex;

    private static int increment = Integer.reverse(1 << Integer.SIZE - 1);

    private static int step;

    private static int extraFlag;

    private static int endIndex;

    private static int errorCode;

    static {
        // 0x10 >>> 196 shifts by 196 mod 32 = 4, giving 1, while << -196 shifts by 28 and drops
        // the bit, so step is 1.
        step = (0x10 >>> 196 | 0x10 << -196) & ~0;
        extraFlag = Integer.reverse(1 << Integer.SIZE - 1);
        // Uses increment, whose initializer runs earlier in textual order. Whatever the shift
        // amount, rotating all ones gives -1. Likewise errorCode rotates zero to 0, and
        // initialIndex rotates all ones to -1.
        endIndex = (0xffffffff >>> (SessionManager.increment - (73 + 18 - (77 - 40 >>> 5 - 5 / 3 * (51 >>> 28 * (4 * 2) + 6 * (8 * 0xC))) & 0xFF) * (5 / 5 - (5 + 23) % 18)) | 0xffffffff << ~(SessionManager.increment - (73 + 18 - (77 - 40 >>> 5 - 5 / 3 * (51 >>> 28 * (4 * 2) + 6 * (8 * 0xC))) & 0xFF) * (5 / 5 - (5 + 23) % 18)) + 1) & ~0;
        errorCode = (0x0 >>> (118 + 35 | 0x1D) * (10 - 2 << (9 - 4) * (119 / (67 - 1 - 18 * 2 + 2))) | 0x0 << -((118 + 35 | 0x1D) * (10 - 2 << (9 - 4) * (119 / (67 - 1 - 18 * 2 + 2)))) + 1) & ~0;
        seed = Long.reverse(-4995701365303457309L);
        initialIndex = (0xffffffff >>> 56 | 0xffffffff << ~56 + 1) & ~0;
    }

    /**
     * skipFlag comes from extraFlag, which is 1, so the copy gets skipFlag true whatever this
     * instance had. Position is copied, so both cursors then move independently.
     */
    public SessionManager copy() {
        SessionManager copy = new SessionManager(source, filtered, expectMatch, extraFlag != 0);
        copy.position = position;
        return copy;
    }

    // Bootstrap that binds the string call sites to a.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class whose name and descriptor come from encoded data,
        // adapts it to the requested type with asType, and wraps it in a MutableCallSite. A
        // failure reports the requested name and type.
        try {
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(SessionManager.class, new String(new byte[]{100 - 3}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0425\u0447\u0449\u0429\u044d\u046c\u0464\u047a\u0466\u0435\u0473\u0469\u0477\u0471\u043a\u045f\u0481\u0480\u0478\u047e\u0478\u044d"
                    , (byte) 24
                    , 68), SessionManager.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0112\u011f\u011e\u00e1\u0121\u011d\u0118\u0121\u012c\u011b\u00e8\u0126\u012a\u0123\u0126\u012c\u00ee\u047d\u0472\u0476\u0483\u0487\u047b\u0487\u0482\u047c\u0491\u0104"
                    , (byte) 24
                    , 66) + name + StringDecoder7.E("\u050e"
                    , (byte) 24
                    , 69) + type.toString(), e);
        }
    }

    /**
     * T is erased, so the cast checks nothing and callers infer an unchecked type, which lets
     * checked exceptions escape without a throws clause. The return type lets callers write throw
     * rethrow(t) so the compiler sees control end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Resolves the string through a lazily linked call site.
    private static String decodeLinked(final int p0, final long p1) {
        // Slot 0 holds the linked call site. The first caller builds it through site, and keep
        // lets only the first stored result win when callers race. A LinkageError is stored as
        // well and rethrown by get() on every later call, so linking is not retried.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which site already compared
            // against decodeType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (final Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to the bootstrap c. Reflective failures are turned into a
        // LinkageError by failure before they are stored.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SessionManager.class, "c", bootstrapType()), null);
            } catch (final ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Holds either a linked value or the LinkageError from linking it. cells has exactly two
     * slots, 0 for the call site and 1 for the bootstrap handle.
     */
    private static final class CallSiteLinker {

        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int n, final Object o, final LinkageError linkageError) {
            // Stores only if the slot is still null, then returns whatever the slot now holds,
            // whether this call's object or an earlier one.
            CallSiteLinker.cells.compareAndSet(n, null, new CallSiteLinker(o, linkageError));
            return CallSiteLinker.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the expected MethodType, passed third after the lookup and the name.
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                // Errors propagate as they are; any other Throwable is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // Requires a bootstrap with at least two parameters and a Lookup first. Its result
                // is passed through identity for the class in array[2], which casts it to that
                // class.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            // Reuses the cause when it is already a LinkageError. Otherwise it maps
            // IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their
            // Error counterparts, defaults to IncompatibleClassChangeError, and attaches the
            // cause, or the exception itself when there is none.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError t = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                t = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                t = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                t = new NoSuchFieldError(ex.getMessage());
            }
            t.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return t;
        }

        /**
         * Works the same way as rethrow, passing the invocation's Throwable on unchanged.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
