/*
 * Adapts a ConcurrentHashMap of TimedValue entries, shared with a TimedCache owner, to the
 * StoreBackend operations get, set, contains, remove, flush and getAll. Expiry is checked lazily:
 * get and contains ask TimedCache.isExpired about the entry they find and delete it on the spot,
 * so expired entries stay in the map until one of them touches the key. Before a lookup, get, set
 * and contains each fetch a string through a once-linked call site and pass it, with the key, to
 * ArgumentChecker.checkNotNull. The static initializer builds the integer constant table first,
 * then derives the masks and array sizes from it, then fills the encrypted string table. Decrypted
 * strings are cached per index.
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Stores every value as a TimedValue; plain values are wrapped on the way in and unwrapped on the
 * way out.
 */
class CacheMapAdapter extends StoreBackend<TimedValue<?>> {
    static long keySeed;
    static long keyMaskA;
    static long keyMaskB;
    static int hashSeedA;
    static long hashSeedB;
    static int stringCount;
    static int stringIndexMask;
    static int maskA;
    static long maskB;
    static int emptyFlagMask;
    static int emptyResultFlag;
    static int lookupIndex;
    static int[] constants;
    static String[] decodedStrings;
    static String[] encodedStrings;
    /**
     * Backing map supplied by the constructor and used directly, so the owner and this adapter see
     * the same entries.
     */
    final ConcurrentHashMap entries;

    static {
        // Must run first: every following statement reads the constants array.
        initConstants();
        // Rotates constants[0] right by constants[1] bits (x >>> n | x << -n is a 32-bit
        // rotation), then masks the result with constants[2].
        lookupIndex = (constants[0] >>> constants[1] | constants[0] << -constants[1]) & constants[2];
        // Long.reverse mirrors the bit order, so the value stored differs from the literal written
        // here.
        keyMaskA = Long.reverse(-7718337269232185384L);
        // Integer.MIN_VALUE has only the top bit set, so reversing it gives 1.
        maskA = Integer.reverse(Integer.MIN_VALUE);
        keyMaskB = Long.reverse(5684375221822410712L);
        maskB = Long.reverse(-2738188573441261568L);
        emptyFlagMask = (constants[3] >>> constants[4]
                | constants[3] << (constants[4] ^ constants[2]) + constants[5])
                & constants[2];
        emptyResultFlag = Integer.reverse(constants[0]);
        hashSeedA = Integer.reverse(constants[6]);
        // Reverses the same literal as keyMaskA, so hashSeedB always equals keyMaskA.
        hashSeedB = Long.reverse(-7718337269232185384L);
        stringCount = (constants[7] >>> constants[8]
                | constants[7] << (constants[8] ^ constants[2]) + constants[5])
                & constants[2];
        stringIndexMask = constants[9] >>> constants[10]
                | constants[9] << (constants[10] ^ constants[2]) + constants[5];
        // stringCount sizes the decrypted-string cache and stringIndexMask sizes the encrypted
        // table; both arrays must exist before initEncodedStrings writes into them.
        decodedStrings = new String[stringCount];
        encodedStrings = new String[stringIndexMask];
        initEncodedStrings();
    }

    final TimedCache owner;

    /**
     * Keeps the given map reference rather than a copy, so entries put in by either side are
     * visible to both.
     */
    CacheMapAdapter(TimedCache timedCache, ConcurrentHashMap map) {
        this.owner = timedCache;
        this.entries = map;
    }

    @Override
    public Object get(String key) {
        // The string comes from call site cell 2 and is passed to the checker together with the
        // key before any map access.
        ArgumentChecker.checkNotNull(getSite(lookupIndex, keyMaskA), key);
        TimedValue timedValue = (TimedValue) entries.get(key);
        // An entry that the owner reports as expired is deleted and then treated as absent, so a
        // later get or contains sees a miss.
        if (timedValue != null && TimedCache.isExpired(owner, key, timedValue)) {
            remove(key);
            timedValue = null;
        }
        Object result;
        if (timedValue == null) {
            result = null;
            "".length();
            if (StringDecoder7.A("", (byte) 70, 65).length() == 0) {
                return null;
            }
        } else {
            // A key stored with a null value also reaches this branch and returns null, the same
            // result as a missing key.
            result = timedValue.value;
        }
        return result;
    }

    @Override
    public void set(String key, Object value) {
        ArgumentChecker.checkNotNull(setSite(hashSeedA, hashSeedB), key);
        // A TimedValue is stored as given, keeping its own expiry settings.
        if (value instanceof TimedValue) {
            entries.put(key, (TimedValue) value);
            "".length();
            "".length();
            if (-StringDecoder7.D("", (byte) 123, 68).length() > 0) {
                return;
            }
        } else {
            // Any other value, null included, is wrapped with ExpiryPolicy.DEFAULT, a duration of
            // 0 and TimeUnit.SECONDS before storing.
            entries.put(key, new TimedValue<>(value, ExpiryPolicy.DEFAULT, 0L, TimeUnit.SECONDS));
            "".length();
        }
    }

    @Override
    public boolean contains(String key) {
        // The second argument combines two reversed masks with XOR; the string is fetched through
        // call site cell 0.
        ArgumentChecker.checkNotNull(decryptSite(maskA, keyMaskB ^ maskB), key);
        TimedValue timedValue = (TimedValue) entries.get(key);
        if (timedValue != null && TimedCache.isExpired(owner, key, timedValue)) {
            remove(key);
            timedValue = null;
        }
        // The result is the lowest bit of one of two static flags, chosen by whether a live entry
        // was found.
        int flag;
        if (timedValue != null) {
            flag = emptyFlagMask;
            "".length();
            if (-StringDecoder7.A("", (byte) 115, 65).length() > 0) {
                return ((0x4d ^ 0x27 ^ (0x77 ^ 0x38)) & (0xac ^ 0x8b
                        ^ StringDecoder7.E("", (byte) 115, 69).length()
                        ^ -StringDecoder7.B("", (byte) 115, 66).length()) & 1) != 0;
            }
        } else {
            flag = emptyResultFlag;
        }
        return (flag & 1) != 0;
    }

    @Override
    public void remove(String key) {
        // Does not go through the checker. ConcurrentHashMap rejects a null key with a
        // NullPointerException, and removing a missing key does nothing.
        this.entries.remove(key);
        "".length();
    }

    @Override
    public void flush() {
        // Drops every entry at once, with no expiry checks.
        this.entries.clear();
    }

    @Override
    @Nonnull
    public Map<String, TimedValue<?>> getAll() {
        // Returns the live backing map through a raw cast, not a snapshot, so writes through it
        // change the cache directly and expired entries are not filtered out.
        return (Map) this.entries;
    }

    // Links the string call sites of this class to their decryption target.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by a decoded name and descriptor, then adapts
            // it with asType to the type the caller asked for; a MutableCallSite lets the target
            // be swapped later.
            return new MutableCallSite(lookup.findStatic(CacheMapAdapter.class,
                    StringDecoder7.B("", (byte) 20, 66),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 20, 66),
                            CacheMapAdapter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            // Any lookup or adaptation failure is wrapped with the requested name and type in the
            // message, keeping the original exception as the cause.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.A("", (byte) 20, 65)).append(name)
                    .append(StringDecoder7.A("", (byte) 20, 65))
                    .append(type.toString())), exception);
        }
    }

    /**
     * Fills the fixed 14-slot table that every other static computation indexes into.
     */
    static void initConstants() {
        constants = new int[14];
        constants[0] = (0xe7 ^ 0x8c ^ (0x11 ^ 0x5c)) & (0x5c ^ 0x68 ^ (0x40 ^ 0x52)
                ^ -StringDecoder7.E("", (byte) 108, 69).length());
        constants[1] = 110 + 176 - 262 + 162 + (182 + 50 - 164 + 116) - (33 + 130 - 148 + 183) + (0x9c ^ 0xb9);
        constants[2] = -StringDecoder7.C("", (byte) 108, 67).length();
        constants[3] = StringDecoder7.C("", (byte) 108, 67).length() ^ (0xa2 ^ 0xa5);
        constants[4] = (0x26 ^ 0x69) + (1 ^ 0x26) - (0x4c ^ 0x74) + (0x69 ^ 0xd);
        constants[5] = StringDecoder7.E("", (byte) 108, 69).length();
        constants[6] = -(~0x4993 & 0x4dff) & (~0x3094 & 0x400034ff);
        constants[7] = -(~0x2c & 0x1bff) & (~0x42d & 0x7fff);
        constants[8] = 124 + 113 - 96 + 0;
        constants[9] = 209 + 207 - 295 + 96 ^ 63 + 148 - 154 + 136;
        constants[10] = 72 + 208 - 185 + 132;
        constants[11] = 0x28 ^ 0x56 ^ (0x69 ^ 0x1f);
        constants[12] = 0x55 ^ 0x22 ^ (0x24 ^ 0x6b);
        constants[13] = StringDecoder7.F("", (byte) 108, 70).length();
    }

    // Fills the table of encrypted strings.
    static void initEncodedStrings() {
        try {
            // The working key is keySeed XORed with a fixed 64-bit value; decryptString repeats
            // the same XOR on its own seed.
            keySeed = 2014097862223153010L;
            long key = keySeed ^ 0x76d3ce65fe6b4037L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 3, 67));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 3, 69));
            // The key array length and the shift amounts both come from the constant table; each
            // byte is cut out of the long by shifting left by a multiple of its position and then
            // right by a fixed amount.
            byte[] keyBytes = new byte[constants[11]];
            keyBytes[constants[0]] = (byte) (key >>> constants[12]);
            int index = constants[5];
            while (index < constants[11]) {
                keyBytes[index] = (byte) (key << index * constants[11] >>> constants[12]);
                index++;
                "".length();
                if (StringDecoder7.F("", (byte) 3, 70).length()
                        > StringDecoder7.A("", (byte) 3, 65).length()) {
                    return;
                }
            }
            // constants[13] is passed as the cipher mode and constants[11] as the IV length.
            cipher.init(constants[13], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[11]]));
            // Steps from constants[0] up to constants[5]; each case overwrites fixed slots of
            // encodedStrings, and steps with no case do nothing.
            int count = constants[5];
            int step = constants[0];
            while (step < count) {
                switch (step) {
                    case 0:
                        {
                            encodedStrings[constants[0]] = StringDecoder7.C("", (byte) 3, 67);
                            encodedStrings[constants[5]] = StringDecoder7.A("", (byte) 3, 65);
                            encodedStrings[constants[13]] = StringDecoder7.E("", (byte) 3, 69);
                            "".length();
                            if (((0xef ^ 0x8f) & ~(0xc4 ^ 0xa4)) < 0) {
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            encodedStrings[constants[0]] = StringDecoder7.E("", (byte) 3, 69);
                            encodedStrings[constants[5]] = StringDecoder7.D("", (byte) 3, 68);
                            encodedStrings[constants[13]] = StringDecoder7.B("", (byte) 3, 66);
                            "".length();
                            if (((137 + 37 - 154 + 163 ^ 11 + 92 - 46 + 111)
                                    & (StringDecoder7.C("", (byte) 3, 67).length() ^ (0x7e ^ 0x63)
                                    ^ -StringDecoder7.E("", (byte) 3, 69).length()))
                                    > StringDecoder7.E("", (byte) 3, 69).length()) {
                                return;
                            }
                            break;
                        }
                    case 2:
                        {
                            encodedStrings[constants[0]] = StringDecoder7.C("", (byte) 3, 67);
                            "".length();
                            if (-StringDecoder7.A("", (byte) 3, 65).length()
                                    == StringDecoder7.D("", (byte) 3, 68).length()) {
                                return;
                            }
                            break;
                        }
                    case 4:
                        encodedStrings[constants[0]] = StringDecoder7.D("", (byte) 3, 68);
                        break;
                    default:
                        break;
                }
                step++;
                "".length();
                if ((0x1c ^ 0x18) <= StringDecoder7.C("", (byte) 3, 67).length()) {
                    return;
                }
            }
            "".length();
            if (((0xa ^ 5) & ~(0x48 ^ 0x47)) < 0) {
                return;
            }
        } catch (Throwable thrown) {
            // Checked exceptions from the cipher setup leave unchanged; because this runs in the
            // static initializer, the JVM surfaces them as ExceptionInInitializerError and the
            // class cannot be used afterwards.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two fixed values to form the key, so callers pass seeds, not
        // finished keys.
        long key = seed ^ 0x5bL ^ 0x76d3ce65fe6b4037L;
        // Decrypts only on the first request for an index; later calls return the cached string
        // without touching the cipher.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // Failure to obtain the cipher or key factory becomes an unchecked RuntimeException;
            // other crypto failures propagate as the declared checked exceptions.
            try {
                cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 10, 70));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 10, 70));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 10, 69));
            }
            "".length();
            if ((StringDecoder7.A("", (byte) 10, 65).length() ^ (0x40 ^ 0x45)) <= ((0x59
                    ^ 0x15 ^ (0xd4 ^ 0xae)) & (0x2a ^ 0x67 ^ (0x4c ^ 0x37)
                    ^ -StringDecoder7.F("", (byte) 10, 70).length()))) {
                return null;
            }
            // Derives the key bytes the same way initEncodedStrings does, so both sides produce
            // the same key for the same long.
            byte[] keyBytes = new byte[constants[11]];
            keyBytes[constants[0]] = (byte) (key >>> constants[12]);
            int position = constants[5];
            while (position < constants[11]) {
                keyBytes[position] = (byte) (key << position * constants[11] >>> constants[12]);
                position++;
                "".length();
                if (((0x64 ^ 0x62 ^ (0xdf ^ 0x81)) & (0xba ^ 0xb1 ^ (0xf6 ^ 0xa5)
                        ^ -StringDecoder7.C("", (byte) 10, 67).length()))
                        >= (0x87 ^ 0x9d ^ (0x89 ^ 0x97))) {
                    return null;
                }
            }
            cipher.init(constants[13], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[11]]));
            // The table entry is Base64 text; it is decoded to bytes, run through the cipher, and
            // read as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, leaves unchanged; the
     * RuntimeException return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the outcome of one linking attempt, either the linked object or the LinkageError it
     * produced.
     */
    private static final class CallSiteLinker {
        /**
         * Four cells, one per lazily linked target: 0 for decryptSite, 1 for the bootstrap handle,
         * 2 for getSite, 3 for setSite.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(4);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first thread's result land; every caller then reads back the
         * same stored holder, so racing threads agree on a single outcome.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is rethrown on every call, so linking is never retried after it fails
         * once.
         */
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * Errors propagate as they are; any other throwable from the bootstrap becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // arguments[2] is the requested MethodType; a CallSite whose target has a
                // different type is rejected with WrongMethodTypeException.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, then passes its
         * result through an identity handle for the class in arguments[2], which acts as a checked
         * cast.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // invoke here adapts the Object result to the identity handle's parameter type, so
                // a value of the wrong class fails at this call.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: an existing LinkageError cause
         * is returned as is, and otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException get their own error types, with IncompatibleClassChangeError for
         * the rest.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                linkageError = new IllegalAccessError(thrown.getMessage());

            if (thrown instanceof NoSuchMethodException)
                linkageError = new NoSuchMethodError(thrown.getMessage());

            if (thrown instanceof NoSuchFieldException)
                linkageError = new NoSuchFieldError(thrown.getMessage());

            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself.
            linkageError.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return linkageError;
        }

        /**
         * Same unchecked-rethrow trick as rethrow, used for failures from the linked targets.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Links once per class through cell 0, then calls the target with exactly (int, long)
     * returning String.
     */
    private static String decryptSite(int index, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()}), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call to match decryptType precisely; changing the argument
            // types or the String cast throws WrongMethodTypeException.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Finds the static bootstrap method once and caches either the handle or the mapped
     * LinkageError in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CacheMapAdapter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(exception));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Matches the standard bootstrap signature: a Lookup, a name and a MethodType in, an Object
     * out.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The (int, long) to String shape that every site check in this class expects.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Same linking scheme as decryptSite but in cell 2, so each caller keeps its own independently
     * linked call site.
     */
    private static String getSite(int index, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()}), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same linking scheme in cell 3, used by set.
     */
    private static String setSite(int index, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()}), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }
}
