/*
 * Provides a string-keyed message store whose reads, writes and removals go straight to the
 * backend the subclass supplies, along with the static machinery that builds its toString text.
 * Class initialization fills a constants table first, derives flags, masks and array sizes from
 * it, and then fills a table of encrypted strings. sendMessage and storeForced both write through
 * storeValue, which overwrites an existing key only when its override argument is true. toString
 * wraps the store name in a prefix and suffix produced by two lazily linked call sites, and
 * CallSiteLinker caches each link result or error once per slot.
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
 * Message store keyed by string and backed by the StoreBackend the subclass returns. Every read and
 * write calls getBackend() again, so it is fetched on each access.
 */
public abstract class AbstractMessages extends EncryptedConfig {

    /**
     * The name is fixed at construction and is the only per-instance state; all other fields are
     * static and shared by every subclass instance.
     */
    public AbstractMessages(String name) {
        this.name = name;
    }

    /**
     * Subclasses must return a non-null backend, because containsKey, removeKey, lookupValue and
     * storeValue all dereference the result without checking it.
     */
    public abstract StoreBackend<?> getBackend();

    @Override
    public boolean containsKey(String key) {
        return getBackend().contains(key);
    }

    public void removeKey(String key) {
        getBackend().remove(key);
    }

    @Override
    protected Object lookupValue(String key) {
        return getBackend().get(key);
    }

    public String getName() {
        return name;
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String _1733482848(int idx, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The caller's key is mixed with a fixed long before any cache check, so the same index
        // with a different key still returns the cached text once an entry is filled.
        long k2 = key ^ 7L ^ 0xE7275BBA678AF306L;
        // A null slot means not yet decrypted. The slot is filled without locking, so two threads
        // can both decrypt the same entry before either write lands.
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(
                        StringDecoder7.E("\u0518\u051A\u0529\u0506\u051B\u051B\u051D\u050A\u052C\u0528\u0521\u0532\u0515\u0531\u0543\u0547\u0548\u054E\u0554\u054E", (byte) 24, 69));
                secretKeyFactory = SecretKeyFactory
                        .getInstance(StringDecoder7.B("\u00F3\u00F5\u0104", (byte) 24, 66));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A(
                        "\u0112\u011F\u011E\u00E1\u0121\u011D\u0118\u0121\u012C\u011B\u00E8\u0126\u012A\u0123\u0126\u012C\u00EE\u0474\u0472\u0479\u0485\u047F\u0476\u0461\u045A\u0486\u0485\u0482",
                        (byte) 24, 65));
            }
            "".length();
            if (-(0x55 ^ 0x53 ^ StringDecoder7.D("\u041D\u041E", (byte) 24, 68).length()) >= 0) {
                return null;
            }
            byte[] arrayOfByte = new byte[constants[8]];
            // The first key byte comes from the top of k2. The loop then fills the remaining bytes
            // by shifting k2 left by a growing multiple of constants[8] and back down by
            // constants[9], which slices successive bytes of the long.
            arrayOfByte[constants[6]] = (byte) (k2 >>> constants[9]);
            for (int i = constants[3]; i < constants[8]; i++) {
                arrayOfByte[i] = (byte) (k2 << i * constants[8] >>> constants[9]);
                "".length();
                if ((0x58 ^ 0x5D) <= 0) {
                    return null;
                }
            }
            // The IV is an all-zero array of the same length as the key bytes. The mode value
            // comes from constants[10], the same value used in decryptKeys.
            cipher.init(constants[10],
                    secretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)),
                    new IvParameterSpec(new byte[constants[8]]));
            // Each stored entry is Base64 text. It is decoded to bytes, decrypted, and read as
            // UTF-8 before being cached at the same index it came from.
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    /**
     * Set once in the constructor and returned unchanged by getName and toString.
     */
    protected final String name;

    /**
     * Sizes decryptedStrings. It is computed in the static block from constants[7], the same
     * source as encryptedCount2, so both tables always have equal length.
     */
    static int decryptedCount;

    static int encryptedCount2;

    /**
     * Cache of decrypted text, parallel to encryptedStrings by index. A null entry means the value
     * has not been decrypted yet.
     */
    static String[] decryptedStrings;

    /**
     * Built by initConstants before any other static field is derived, so every static computation
     * below depends on it being filled first.
     */
    static int[] constants;

    static String[] encryptedStrings;

    static long seedKey;

    // Fills the table of encrypted strings that _1733482848 decrypts on demand.
    static void decryptKeys() {
        try {
            // The seed is fixed and is XORed with the same long that _1733482848 mixes into its
            // key.
            seedKey = -3035430594622331173L;
            long k = seedKey ^ 0xE7275BBA678AF306L;
            Cipher cipher = Cipher.getInstance(
                    StringDecoder7.E("\u0513\u0515\u0524\u0501\u0516\u0516\u0518\u0505\u0527\u0523\u051C\u052D\u0510\u052C\u053E\u0542\u0543\u0549\u054F\u0549",
                            (byte) 19, 69));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory
                    .getInstance(StringDecoder7.F("\u0513\u0515\u0524", (byte) 19, 70));
            // The key bytes are built exactly as in _1733482848, but from k rather than a
            // caller-supplied key.
            byte[] arrayOfByte = new byte[constants[8]];
            arrayOfByte[constants[6]] = (byte) (k >>> constants[9]);
            for (int j = constants[3]; j < constants[8]; j++) {
                arrayOfByte[j] = (byte) (k << j * constants[8] >>> constants[9]);
                "".length();
                if (-StringDecoder7.C("\u040E", (byte) 19, 67).length() > 0) {
                    return;
                }
            }
            cipher.init(constants[10],
                    secretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)),
                    new IvParameterSpec(new byte[constants[8]]));
            // The loop runs from constants[6] up to constants[3]. The switch writes
            // encryptedStrings only for the case labels it lists, and any other index falls to
            // default and writes nothing.
            int count = constants[3];
            for (int i = constants[6]; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[constants[6]] = StringDecoder7.D(
                                "\u0422\u0448\u0456\u0439\u0464\u044B\u044B\u046E\u0464\u0427\u0448\u044C\u0468\u046D\u043D\u0448\u044C\u0462\u046A\u0458\u044F\u045C\u0458\u044D\u047C\u044A\u0441\u0472\u0471\u045C\u046D\u0458\u045A\u0444\u0455\u0478\u0457\u0466\u045B\u0479\u046D\u0465\u0465\u0456",
                                (byte) 19, 68);
                        // Each case writes at indices constants[6] and constants[3], so a later
                        // case overwrites what an earlier one stored at the same index.
                        encryptedStrings[constants[3]] = StringDecoder7.E(
                                "\u04FA\u0526\u0532\u0525\u0537\u0521\u0525\u0542\u054D\u050D\u0548\u0517", (byte) 19, 69);
                        "".length();
                        if (StringDecoder7.C("\u040E\u040F\u0410", (byte) 19, 67).length() == 0)
                            return;
                        break;
                    case 1:
                        encryptedStrings[constants[6]] = StringDecoder7.C(
                                "\u0422\u0448\u0456\u0439\u0464\u044B\u044B\u046E\u0464\u0427\u0448\u044C\u0468\u046D\u043D\u0448\u044C\u0462\u046A\u0458\u044F\u045C\u0458\u044D\u047C\u044A\u0441\u0472\u0471\u045C\u046D\u0458\u0446\u0480\u0484\u047A\u0476\u0474\u045F\u047E\u0457\u0450\u048B\u0456",
                                (byte) 19, 67);
                        encryptedStrings[constants[3]] = StringDecoder7.A(
                                "\u00EF\u00DA\u011E\u0113\u0120\u011C\u0110\u00F8\u00F1\u00E3\u0108\u00ED", (byte) 19, 65);
                        "".length();
                        if (StringDecoder7.E("\u04EF", (byte) 19, 69).length() == -StringDecoder7
                                .E("\u04EF", (byte) 19, 69).length())
                            return;
                        break;
                    case 2:
                        encryptedStrings[constants[6]] = StringDecoder7.F(
                                "\u04FE\u0533\u0549\u052A\u0541\u053E\u052F\u050A\u053C\u0542\u052A\u053B\u0521\u050B\u0526\u0528\u054F\u0556\u0515\u0534\u0524\u0525\u0522\u0523",
                                (byte) 19, 70);
                        "".length();
                        if (-StringDecoder7.B("\u00C5", (byte) 19, 66).length() >= 0)
                            return;
                        break;
                    case 4:
                        encryptedStrings[constants[6]] = StringDecoder7.D(
                                "\u0464\u0459\u0449\u0456\u0437\u0463\u042C\u0461\u046B\u044F\u042B\u043D\u0425\u0446\u0462\u0465\u0452\u0442\u0443\u0451\u0445\u046A\u0441\u0442",
                                (byte) 19, 68);
                        break;
                    default:
                        break;
                }
                "".length();
                if (null != null)
                    return;
            }
            "".length();
            if (StringDecoder7.A("\u00C5", (byte) 19, 65).length() >= StringDecoder7
                    .A("\u00C5\u00C6\u00C7", (byte) 19, 65).length())
                return;
        } catch (Throwable t) {
            // Any failure, checked or unchecked, leaves unchanged through rethrow. Because this
            // runs from the static block, the failure aborts class initialization.
            throw rethrow(t);
        }
    }

    static {
        // initConstants must run first: every flag, mask and array size below reads the constants
        // table, and decryptKeys needs both string arrays allocated.
        initConstants();
        // enabledFlag is a rotation of constants[0] by an amount built from constants[1],
        // constants[2] and constants[3]. sendMessage only tests whether the result is nonzero.
        enabledFlag = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
        // forceFlag rotates constants[4] by constants[5] and masks it with constants[2].
        // storeForced treats any nonzero result as permission to overwrite.
        forceFlag = (constants[4] >>> constants[5] | constants[4] << -constants[5]) & constants[2];
        reversedSix = Integer.reverse(constants[6]);
        // maskA and maskC come from the same literal, as do maskB and maskD, so toString passes
        // equal XOR results to its prefix and suffix calls.
        maskA = Long.reverse(-2637010657951614037L);
        maskB = Long.reverse(-2305843009213693952L);
        reversedMin = Integer.reverse(-2147483648);
        maskC = Long.reverse(-2637010657951614037L);
        maskD = Long.reverse(-2305843009213693952L);
        decryptedCount = Integer.reverse(constants[7]);
        encryptedCount2 = Integer.reverse(constants[7]);
        // The decrypted cache starts all null, which is how _1733482848 tells which entries still
        // need decrypting.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount2];
        // decryptKeys runs last, once both string arrays exist for it to write into.
        decryptKeys();
    }

    /**
     * Example: if the key already exists and override is false, nothing is written. If the key is
     * absent, the value is stored whatever override is.
     */
    public void storeValue(String key, Object value, boolean override) {
        if (!containsKey(key) || override)
            getBackend().set(key, value);
    }

    public void sendMessage(String key) {
        // The value written is always null. An existing key is replaced only when enabledFlag is
        // nonzero.
        storeValue(key, null, enabledFlag != 0);
    }

    static int forceFlag;

    /**
     * Same path as sendMessage, but with a caller-supplied value and forceFlag deciding whether an
     * existing key is overwritten.
     */
    public void storeForced(String key, Object value) {
        storeValue(key, value, forceFlag != 0);
    }

    static void initConstants() {
        // Eleven slots, indexed 0 to 10 by the static block, decryptKeys and _1733482848.
        constants = new int[11];
        constants[0] = -(~0x2468 & 0x7EFB) & (~0x2544 & 0x407FD6);
        constants[1] = 88 + 3 - 23 + 146;
        constants[2] = -StringDecoder7.E("\u0543", (byte) 103, 69).length();
        constants[3] = StringDecoder7.D("\u050A", (byte) 103, 68).length();
        constants[4] = ~0x7749 & 0x207749;
        constants[5] = (0x3C ^ 0x4A) + (40 + 150 - 166 + 187) - (125 + 130 - 173 + 144) + (0xA9 ^ 0xC7);
        constants[6] = (0xC ^ 0x6D) & ~(0xFE ^ 0x9F);
        constants[7] = ~0x58A2 & 0x400058A2;
        constants[8] = 0xB8 ^ 0xB0;
        constants[9] = 0xEF ^ 0xBF ^ (0xC4 ^ 0xAC);
        constants[10] = StringDecoder7.A("\u016D\u016E", (byte) 103, 65).length();
    }

    @Override
    public String toString() {
        // The name sits between a prefix and a suffix from formatPrefix and formatSuffix. Each
        // call links its call site on first use, so the first toString can throw a linkage error.
        return "" + formatPrefix(reversedSix, maskA ^ maskB) + getName() + formatSuffix(reversedMin, maskC ^ maskD);
    }

    static long maskB;

    static int reversedSix;

    static long maskA;

    static int enabledFlag;

    static int reversedMin;

    static long maskC;

    static long maskD;

    /**
     * Caches one link result or link error per slot of cells, so each call site and the bootstrap
     * handle are resolved at most once per slot.
     */
    private static final class CallSiteLinker {

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet only succeeds on an empty slot, so when threads race the first stored
            // result wins. Every caller then reads back that same cached object, not the one it
            // created.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A cached link error is rethrown on every access, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] must be the requested MethodType. The bootstrap result must be a CallSite
         * whose target type equals it exactly, or linking fails.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The bootstrap must take at least two parameters with a Lookup first. Its result is
         * passed through identity of the class in arguments[2], which casts it to that type or
         * fails.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            Object result;
            try {
                if (bootstrap
                        .type()
                        .parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                result = MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap
                        .invokeWithArguments(arguments));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
            return result;
        }

        /**
         * Maps a reflective failure to the matching linkage error. A cause that is already a
         * LinkageError is reused as is, and otherwise the later instanceof checks override the
         * IncompatibleClassChangeError default.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError result;
            if (thrown.getCause() instanceof LinkageError) {
                result = (LinkageError) thrown.getCause();
            } else {
                LinkageError wrapped = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    wrapped = new IllegalAccessError(thrown.getMessage());
                }
                if (thrown instanceof NoSuchMethodException) {
                    wrapped = new NoSuchMethodError(thrown.getMessage());
                }
                if (thrown instanceof NoSuchFieldException) {
                    wrapped = new NoSuchFieldError(thrown.getMessage());
                }
                // The new error's cause is the original cause when there is one, and otherwise the
                // reflective exception itself.
                wrapped.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
                result = wrapped;
            }
            return result;
        }

        /**
         * Throws the given Throwable unchanged, even a checked one, by casting it to the inferred
         * type parameter. The RuntimeException return type only lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Slot 0 holds the suffix call site, slot 1 the bootstrap handle, and slot 2 the prefix
         * call site.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final LinkageError error;

        final Object value;
    }

    // Links the dynamic call sites used by toString to the string decryptor.
    static Object _954753204(MethodHandles.Lookup lookup, String siteName, MethodType type) {
        try {
            // Looks up a static method of this class by encoded name and descriptor, adapts it to
            // the requested type with asType, and wraps it in a MutableCallSite whose target type
            // then matches what CallSiteLinker.site checks.
            return new MutableCallSite(lookup.findStatic(
                    AbstractMessages.class,
                    StringDecoder7.E("\u0509\u050E\u0515\u0512\u0513\u0515\u051A\u0515\u051C\u0519\u051E", (byte) 32,
                            69),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u043D\u045F\u0461\u0441\u0465\u0484\u047C\u0492\u047E\u044D\u048B\u0481\u048F\u0489\u0452\u0477\u0499\u0498\u0490\u0496\u0490\u0465",
                            (byte) 32, 68), AbstractMessages.class.getClassLoader()))
                    .asType(type));
        } catch (Exception err) {
            // On failure the message includes the site name and requested type, and the original
            // exception is kept as the cause.
            throw new RuntimeException(new StringBuilder()
                    .append(StringDecoder7.D(
                            "\u0478\u0485\u0484\u0447\u0487\u0483\u047E\u0487\u0492\u0481\u044E\u048C\u0490\u0489\u048C\u0492\u0454\u07DA\u07D8\u07DF\u07EB\u07E5\u07DC\u07C7\u07C0\u07EC\u07EB\u07E8\u046B",
                            (byte) 32, 68))
                    .append(siteName).append(StringDecoder7.F("\u0516", (byte) 32, 70)).append(type.toString())
                    .toString(), err);
        }
    }

    /**
     * Same unchecked rethrow as CallSiteLinker.pass, used by decryptKeys so its catch block can
     * rethrow without declaring checked exceptions.
     */
    private static final <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String formatSuffix(int index, long key) {
        // The first call links slot 0 through the bootstrap handle with a fixed site name and an
        // (int, long) to String type. A LinkageError from linking is stored too, so later calls
        // rethrow it.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        0,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "433211648",
                                stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String signature. The int and long
            // parameters and the String cast match stringIntLongType, the type the call site was
            // linked with.
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Resolves the bootstrap method by name with the Lookup, String, MethodType signature.
        // Reflective failures are converted by failure and cached in slot 1 like any other link
        // error.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        1,
                        MethodHandles.lookup().findStatic(AbstractMessages.class, "_954753204", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class);
    }

    private static MethodType stringIntLongType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String formatPrefix(int index, long key) {
        // Mirrors formatSuffix but uses slot 2 and a different site name, so the prefix and suffix
        // link and fail independently.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        2,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "514726705",
                                stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
}
