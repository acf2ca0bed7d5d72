/*
 * Answers two login-flow questions for a player: whether authentication is required, and which
 * status line to send. The static initializer fills an integer table, derives indexes, sizes and
 * seeds from it, loads a table of Base64 text, then fetches two strings through lazily linked call
 * sites and keeps their characters for status messages. decryptPart turns one table entry into
 * text with DES, using a key built from a long seed, and caches the result per index.
 * CallSiteCache stores each linked call site, handle or linkage error once per cell, so later
 * calls reuse the value or rethrow the error.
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

import org.bukkit.entity.Player;

/**
 * All state except id is static, so every instance shares it; it is set once, in order, while the
 * class initializes.
 */
public class LoginMessageHandler3 implements SubTaskSource {

    /**
     * Filled by initConstants before anything else in the static block reads it; most derived
     * fields, the key-byte layout and the cipher mode come from its entries.
     */
    static int[] constants;
    static int startIndex;
    static int endIndex;
    /**
     * Indexed like encodedStrings and created with the same length, decryptedCount; a null entry
     * means that index has not been decrypted yet.
     */
    static String[] decryptedCache;
    static final char[] suffixChars;
    static long prefixSeedA;
    static long cipherKey;
    static long suffixSeed;
    static int suffixOffset;
    static long prefixSeedB;
    final int id;
    static int prefixOffset;
    static int messageSlot;
    static int objectCount;
    /**
     * Holds Base64 ciphertext; decryptPart decodes and decrypts an entry only when that index is
     * first asked for.
     */
    static String[] encodedStrings;
    static final char[] prefixChars;
    /**
     * Read by isAuthRequired as the fallback answer; any non-zero value means authentication is
     * required.
     */
    static int authFlag;
    static int suffixIndex;
    static int encodedCount;
    static int decryptedCount;

    static {
        initConstants();
        // x >>> n | x << -n rotates x right by n bits, because Java uses only the low five bits of
        // an int shift count, so -n acts as 32 - n.
        authFlag = LoginMessageHandler3.constants[0] >>> LoginMessageHandler3.constants[1] | LoginMessageHandler3.constants[0] << -LoginMessageHandler3.constants[1];
        startIndex = Integer.reverse(LoginMessageHandler3.constants[2]);
        endIndex = LoginMessageHandler3.constants[3] >>> LoginMessageHandler3.constants[4] | LoginMessageHandler3.constants[3] << -LoginMessageHandler3.constants[4];
        // Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0 and yields 1;
        // objectCount and suffixOffset are set the same way.
        suffixIndex = Integer.reverse(Integer.MIN_VALUE);
        objectCount = Integer.reverse(Integer.MIN_VALUE);
        // The final mask with constants[6] limits which argument slot the status text can land in.
        messageSlot = (LoginMessageHandler3.constants[0] >>> LoginMessageHandler3.constants[5] | LoginMessageHandler3.constants[0] << (LoginMessageHandler3.constants[5] ^ LoginMessageHandler3.constants[6]) + LoginMessageHandler3.constants[7]) & LoginMessageHandler3.constants[6];
        decryptedCount = Integer.reverse(LoginMessageHandler3.constants[8]);
        encodedCount = Integer.reverse(LoginMessageHandler3.constants[8]);
        prefixOffset = (LoginMessageHandler3.constants[0] >>> LoginMessageHandler3.constants[9] | LoginMessageHandler3.constants[0] << -LoginMessageHandler3.constants[9]) & LoginMessageHandler3.constants[6];
        prefixSeedA = Long.reverse(-6591540200421808740L);
        prefixSeedB = Long.reverse(8502796096475496448L);
        suffixOffset = Integer.reverse(Integer.MIN_VALUE);
        suffixSeed = Long.reverse(-3276890874677123684L);
        // Both arrays must exist before initEncodedStrings writes into encodedStrings and before
        // any decryptPart call reads the cache.
        decryptedCache = new String[decryptedCount];
        encodedStrings = new String[encodedCount];
        // Must run after initConstants and the array allocation above, and before the two
        // call-site lookups below.
        initEncodedStrings();
        // The call site receives an offset and a seed; here the seed is the XOR of the two prefix
        // seeds rather than either one alone.
        prefixChars = stringCallSiteA(prefixOffset, prefixSeedA ^ prefixSeedB).toCharArray();
        suffixChars = stringCallSiteB(suffixOffset, suffixSeed).toCharArray();
    }

    /**
     * Each entry is computed from literal arithmetic and from lengths of StringDecoder7 results;
     * the array has 13 slots, and every index read in this class falls within them.
     */
    static void initConstants() {
        constants = new int[13];
        constants[0] = (148 + 6 - -34 + 48 ^ 161 + 109 - 236 + 138) & (0xfa ^ 0xb1 ^ (0x26 ^ 0x2d) ^ -StringDecoder7.F("", (byte) 87, 70).length());
        constants[1] = 119 + 38 - 6 + 75;
        constants[2] = -(~0x26e & 0x6000026e);
        constants[3] = -(~0x4a0 & 0x76ac) & (~0x890 & 0x807a9b);
        constants[4] = 116 ^ 65;
        constants[5] = 121 + 156 - 258 + 165;
        constants[6] = -StringDecoder7.E("", (byte) 87, 69).length();
        constants[7] = StringDecoder7.D("", (byte) 87, 68).length();
        constants[8] = -(~25027 & 28139) & (~0x1048 & 0x40001c6f);
        constants[9] = 215 ^ 133 ^ 37 ^ 94;
        constants[10] = 161 ^ 169;
        constants[11] = 50 + 175 - 104 + 132 ^ 59 + 0 - -138 + 0;
        constants[12] = StringDecoder7.E("", (byte) 87, 69).length();
    }

    /**
     * Stores only the id that getId returns; it touches no static state.
     */
    public LoginMessageHandler3(int uid) {
        id = uid;
    }

    /**
     * Joins three mixed pieces (prefix characters, ChatColors.codes and suffix characters, each
     * passed to KeyMixer.mix with its static index) into one text. It sends the STATUS result,
     * then STATUS_LINE with that text as an argument.
     */
    @Override
    public void sendStatusMessage(nLogin plugin, AuthPlayer authPlayer, Player player,
                                  PlayerCache cache) {
        String suffix = String.valueOf(new StringBuilder()
                .append(KeyMixer.mix(prefixChars, startIndex))
                .append(KeyMixer.mix(ChatColors.codes, endIndex))
                .append(KeyMixer.mix(suffixChars, suffixIndex)));

        // Sent first, so the player sees the status result before the detail line.
        MessageFormatter2.send(player, AuthResult2.STATUS);
        // objectCount is 1, so the argument array has one slot; messageSlot must be 0 here or the
        // next line throws ArrayIndexOutOfBoundsException.
        Object[] args = new Object[objectCount];
        args[messageSlot] = suffix;
        MessageFormatter2.send(player, MessageKey.STATUS_LINE, args);
    }

    // Decrypts and caches the encoded string at the given index using a DES key derived from the seed.
    private static String decryptPart(int cacheIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming seed is XORed with a fixed mask before use, so callers pass the seed in its
        // masked form.
        key ^= 0x6eL ^ 0xb0cd9911ac642d7fL;
        // Decryption runs only while the cache entry is null; later calls for the same index
        // return the stored string without touching the cipher.
        if (decryptedCache[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // Both names come from StringDecoder7; a failure to create either object is turned
                // into an unchecked RuntimeException.
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 77, 67));
                factory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 77, 67));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 77, 68));
            }
            "".length();
            if (((0xf ^ 0x63 ^ (0x6f ^ 0x38)) & (0x7d ^ 0x72 ^ (0xa5 ^ 0x91) ^ -StringDecoder7.E("", (byte) 77, 69).length())) < 0) {
                return null;
            }
            // Builds the DES key bytes from the long: the first byte takes the key shifted right
            // by constants[11], and each later byte first shifts the key left by a multiple of
            // constants[10].
            byte[] spec = new byte[constants[10]];
            spec[constants[0]] = (byte) (key >>> constants[11]);

            for (int i = constants[7]; i < constants[10]; i++) {
                spec[i] = (byte) ((key << i * constants[10]) >>> constants[11]);
                "".length();
                if (((0xf2 ^ 0xaa) & ~(0xe4 ^ 0xbc)) < -StringDecoder7.F("", (byte) 77, 70).length()) {
                    return null;
                }
            }

            // constants[12] is passed as the cipher mode, and the IV is all zero bytes with the
            // same length as the key array.
            cipher.init(constants[12], factory.generateSecret(new DESKeySpec(spec)), new IvParameterSpec(new byte[constants[10]]));
            // Decodes the Base64 entry, runs doFinal, reads the bytes as UTF-8 and stores the
            // text, so later calls hit the cache.
            decryptedCache[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[cacheIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache[cacheIndex];
    }

    /**
     * Has the standard bootstrap shape (Lookup, name, MethodType). It looks up a static method of
     * this class by name and descriptor, adapts it to the requested type with asType, and wraps it
     * in a MutableCallSite.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String slot, MethodType type) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(LoginMessageHandler3.class, StringDecoder7.B("", (byte) 5, 66), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 5, 66), LoginMessageHandler3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message includes the slot name and the requested type, so a linkage failure
            // shows which call site could not be built.
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.E("", (byte) 5, 69)).append(slot).append(StringDecoder7.B("", (byte) 5, 66)).append(type.toString())), e);
        }
    }

    // Fills the table of encoded strings that decryptPart decodes on demand.
    static void initEncodedStrings() {

        try {
            // The stored seed is XORed with a mask to form the working key; the key bytes are then
            // laid out the same way as in decryptPart.
            cipherKey = 4153837205634441509L;
            long key = cipherKey ^ 0xb0cd9911ac642d7fL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 101, 67));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 101, 68));
            byte[] spec = new byte[constants[10]];
            spec[constants[0]] = (byte) (key >>> constants[11]);

            for (int i = constants[7]; i < constants[10]; i++) {
                spec[i] = (byte) ((key << i * constants[10]) >>> constants[11]);
                "".length();
                if ((0x3e ^ 0x67 ^ (0x76 ^ 0x2b)) <= 0) {
                    return;
                }
            }

            cipher.init(constants[12], factory.generateSecret(new DESKeySpec(spec)), new IvParameterSpec(new byte[constants[10]]));

            // The loop bound and the slots being written both come from the constants table, so
            // changing those entries changes which table entries get filled.
            int totalSlots = constants[7];

            for (int slot = constants[0]; slot < totalSlots; slot++) {
                switch (slot) {
                    case 4:
                        encodedStrings[constants[0]] = StringDecoder7.F("", (byte) 101, 70);
                        break;
                    case 0:
                        encodedStrings[constants[0]] = StringDecoder7.E("", (byte) 101, 69);
                        encodedStrings[constants[7]] = StringDecoder7.D("", (byte) 101, 68);
                        "".length();
                        if ((110 + 21 - 12 + 31 ^ 126 + 80 - 82 + 23) <= 0) {
                            return;
                        }
                        break;
                    case 1:
                        encodedStrings[constants[0]] = StringDecoder7.F("", (byte) 101, 70);
                        encodedStrings[constants[7]] = StringDecoder7.A("", (byte) 101, 65);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    case 2:
                        encodedStrings[constants[0]] = StringDecoder7.F("", (byte) 101, 70);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    default:
                        break;
                }
                "".length();
                if (StringDecoder7.E("", (byte) 101, 69).length() == 0) {
                    return;
                }
            }

            "".length();

            if (-(0xb4 ^ 0xb1) >= 0) {
                return;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * When primaryOption is on and either LoginConstants2 is unavailable or secondaryOption is
     * off, a player with an account is checked by PermissionCheck against the stored AuthFlag
     * value. Every other case falls back to authFlag.
     */
    @Override
    public boolean isAuthRequired(nLogin plugin, AuthPlayer authPlayer, Player player,
                                  PlayerCache cache) {
        if (ConfigHolder2.primaryOption.isEnabled() && (!LoginConstants2.isAvailable() || !ConfigHolder2.secondaryOption.isEnabled())) {
            if (cache.getAccount() != null) {
                return PermissionCheck.test(cache.getString(AuthFlag.KEY));
            }
        }
        return authFlag != 0;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * The cast to T is erased at runtime, so a checked Throwable escapes without a throws clause;
     * the RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses cell 0: the call site is linked on first use, and a LinkageError is stored so that
     * every later call rethrows the same error instead of linking again. invokeExact requires the
     * target type to be exactly (int, long)String, which stringIntLongType supplies.
     */
    private static String stringCallSiteA(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 1 and resolves the bootstrap method once with the (Lookup, String,
     * MethodType)Object shape; reflective failures are stored as the matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginMessageHandler3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as stringCallSiteA but uses cell 2, so each of the two strings has its own linked call
     * site while both share one bootstrap handle.
     */
    private static String stringCallSiteB(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it, never replaced once
     * stored.
     */
    private static final class CallSiteCache {

        /**
         * There are three cells: 0 for stringCallSiteA, 1 for the bootstrap handle and 2 for
         * stringCallSiteB.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so when threads race the first entry wins;
         * returning cells.get makes the losers use the winner's entry.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link keeps failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2]. Errors pass through unchanged, and any
         * other Throwable is wrapped in BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * Rejects a bootstrap whose first parameter is not Lookup or that takes fewer than two
         * parameters, then passes its result through identity for the type in arguments[2], which
         * checks the result against that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError the JVM would raise: for example,
         * NoSuchMethodException becomes NoSuchMethodError with the same message. A cause that is
         * already a LinkageError is returned as is, and otherwise the new error's cause is the
         * original cause, or the exception itself when there is none.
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
         * Works like sneakyThrow: it rethrows t unchanged so that invokeExact's checked Throwable
         * can leave the callers above.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
