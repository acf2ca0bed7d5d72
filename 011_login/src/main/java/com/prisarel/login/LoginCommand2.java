/*
 * Implements a two-argument command that looks up an account by name and checks the account's
 * session cache for an entry keyed by a prefix plus that name. If the entry is there, it removes
 * two related entries and reports the account's info back to the sender. Every message text, and
 * the command's own name and description, comes from fifteen encrypted strings. The static
 * initializer fills encodedStrings, and each decodeStringN lazily links, through Linkage and
 * bootstrap, a call site whose target is the caching decryptor a. A wrong argument count, an
 * unresolved account, an inactive account or a missing cache entry each stops the command early.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command whose constructor hands a decoded name and description to AbstractCommand. Most static
 * int and long fields below pair up as an index into the string tables and a key passed to one
 * decodeString method.
 */
public class LoginCommand2 extends AbstractCommand {
    private static long missingKey;
    private static int plainSuffixIndexMask;
    private static float soundVolume;
    private static int resultArgCount;
    private static int descriptionIndex;
    private static int flaggedMissingIndex;
    private static int plainSuffixIndex;
    /**
     * Base64 ciphertexts, one per text index 0 to 14. Only initEncodedStrings writes them and only
     * a reads them.
     */
    private static String[] encodedStrings;
    private static float soundPitch;
    private static long flaggedSuffixKeyMask;
    private static long usagePrefixKey;
    private static int plainPrefixIndex;
    private static int flaggedSuffixIndex;
    private static int flaggedMiddleIndex;
    private static long flaggedMiddleKey;
    private static int missingIndex;
    private static int aliasCount;
    /**
     * Initialized at declaration, so it is set before the static block runs. Integer.reverse(0) is
     * 0, making the command name the text at index 0.
     */
    private static int nameIndex = Integer.reverse(0);
    private static int primaryFlag;
    private static long secondRemovalKeyMask;
    private static long descriptionKey;
    private static int cachePrefixIndex;
    private static long usageSuffixKey;
    private static int secondaryFlag;
    private static long flaggedMissingKey;
    private static long flaggedPrefixKeyMask;
    /**
     * Assigned only inside initEncodedStrings, where it is XORed with the same constant that a
     * also folds into every per-string key.
     */
    private static long keySeed;
    private static long plainMiddleKey;
    private static int missingArgCount;
    private static int encodedCount;
    /**
     * Memo of decrypted text per index. a fills a slot the first time that index is requested and
     * returns the stored text on every later call.
     */
    private static String[] decodedCache;
    private static int secondRemovalIndex;
    private static long flaggedSuffixKey;
    /**
     * XORed with nameKeyMask in the constructor before it reaches a, so neither value alone is the
     * key a receives.
     */
    private static long nameKey = Long.reverse(5761337375579464811L);
    private static int firstRemovalIndex;
    private static long secondRemovalKey;
    private static int usageArgIndex;
    private static int usageArgCount;
    private static long firstRemovalKey;
    private static int plainMiddleIndex;
    private static int firstRemovalIndexMask;
    private static long cachePrefixKey;
    private static int flaggedPrefixIndex;
    private static long plainPrefixKey;
    private static int usageSuffixIndex;
    private static long descriptionKeyMask;
    private static int unavailableArgCount;
    private static long nameKeyMask = Long.reverse(-1441151880758558720L);
    private static int expectedArgCount;
    private static int nameArgIndex;
    private static long plainSuffixKey;
    private static int usagePrefixIndex;
    private static long flaggedPrefixKey;
    private static long missingKeyMask;
    private static int cacheSize;

    static {
        // Each expression of the form x >>> n | x << -n (or ~n + 1, which is the same negation)
        // takes its shift counts mod 32, so it rotates x right by n % 32. For example, 8 rotated
        // right by 195 % 32 = 3 gives descriptionIndex 1, and & ~0 leaves the result unchanged.
        descriptionIndex = (8 >>> 195 | 8 << ~195 + 1) & ~0;
        descriptionKey = Long.reverse(5761337375579464811L);
        descriptionKeyMask = Long.reverse(-1441151880758558720L);
        primaryFlag = Integer.reverse(0);
        secondaryFlag = Integer.reverse(0);
        aliasCount = (0 >>> 253 | 0 << -253) & ~0;
        // 536870912 is 2 to the 29th, and rotating it right by 156 % 32 = 28 leaves 2, so run
        // demands exactly two arguments. nameArgIndex below is 524288 (2 to the 19th) rotated
        // right by 51 % 32 = 19, which is 1, the second argument.
        expectedArgCount = (536870912 >>> 156 | 536870912 << -156) & ~0;
        // Integer.reverse moves bit 31 to bit 0, so usageArgCount is 1 and usageArgIndex is 0: the
        // usage message carries a single argument.
        usageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageArgIndex = Integer.reverse(0);
        usagePrefixIndex = 2097152 >>> 180 | 2097152 << -180;
        usagePrefixKey = Long.reverse(-6632568798944140181L);
        usageSuffixIndex = 768 >>> 168 | 768 << ~168 + 1;
        usageSuffixKey = Long.reverse(-6632568798944140181L);
        nameArgIndex = 524288 >>> 51 | 524288 << ~51 + 1;
        unavailableArgCount = (0 >>> 20 | 0 << ~20 + 1) & ~0;
        // Traced the same way, the indices come out distinct: name 0, description 1, usage prefix
        // 2, usage suffix 3, cache prefix 4 (bit 29 reversed to bit 2), flagged missing 5, missing
        // 6, first removal 7, second removal 8, flagged prefix 9, middle 10, suffix 11, plain
        // prefix 12, middle 13, suffix 14. Each of the fifteen slots is used by exactly one decode
        // call.
        cachePrefixIndex = Integer.reverse(536870912);
        cachePrefixKey = Long.reverse(-6632568798944140181L);
        flaggedMissingIndex = (1280 >>> 200 | 1280 << ~200 + 1) & ~0;
        flaggedMissingKey = Long.reverse(-6632568798944140181L);
        missingIndex = Integer.reverse(1610612736);
        missingKey = Long.reverse(5761337375579464811L);
        missingKeyMask = Long.reverse(-1441151880758558720L);
        missingArgCount = (0 >>> 0 | 0 << ~0 + 1) & ~0;
        firstRemovalIndex = Integer.reverse(-536870912);
        // Reversing all-ones bits gives -1 again, so the & in handleAccount leaves
        // firstRemovalIndex at 7. plainSuffixIndexMask below works the same way and keeps 14.
        firstRemovalIndexMask = Integer.reverse(-1);
        firstRemovalKey = Long.reverse(-6632568798944140181L);
        secondRemovalIndex = 32768 >>> 44 | 32768 << ~44 + 1;
        secondRemovalKey = Long.reverse(5761337375579464811L);
        secondRemovalKeyMask = Long.reverse(-1441151880758558720L);
        // soundVolume and soundPitch are floats built from raw bit patterns with
        // Float.intBitsToFloat. They go unchanged to playSoundAdjusted on success.
        soundVolume = Float.intBitsToFloat(192937986 >>> 227 | 192937986 << -227);
        soundPitch = Float.intBitsToFloat(538968064 >>> 63 | 538968064 << ~63 + 1);
        flaggedPrefixIndex = (73728 >>> 141 | 73728 << ~141 + 1) & ~0;
        flaggedPrefixKey = Long.reverse(5761337375579464811L);
        flaggedPrefixKeyMask = Long.reverse(-1441151880758558720L);
        flaggedMiddleIndex = Integer.reverse(1342177280);
        flaggedMiddleKey = Long.reverse(-6632568798944140181L);
        flaggedSuffixIndex = (1610612737 >>> 61 | 1610612737 << -61) & ~0;
        flaggedSuffixKey = Long.reverse(5761337375579464811L);
        flaggedSuffixKeyMask = Long.reverse(-1441151880758558720L);
        plainPrefixIndex = Integer.reverse(805306368);
        plainPrefixKey = Long.reverse(-6632568798944140181L);
        plainMiddleIndex = -2147483642 >>> 223 | -2147483642 << ~223 + 1;
        plainMiddleKey = Long.reverse(-6632568798944140181L);
        plainSuffixIndex = Integer.reverse(1879048192);
        plainSuffixIndexMask = Integer.reverse(-1);
        plainSuffixKey = Long.reverse(-6632568798944140181L);
        resultArgCount = 0 >>> 5 | 0 << -5;
        // -268435456 is 0xF0000000, and reversing its bits gives 0xF, so cacheSize is 15.
        // encodedCount, 0x0F000000 rotated right by 88 % 32 = 24, is also 15, matching the indices
        // 0 to 14.
        cacheSize = Integer.reverse(-268435456);
        encodedCount = (251658240 >>> 88 | 251658240 << -88) & ~0;
        // Both arrays must exist before initEncodedStrings writes into them and before any decode
        // reads them, so this allocation precedes the call.
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    @Override
    public void run(CommandSource2 commandSourcex, String[] args) {
        // Any count other than two, including zero, sends the usage message and stops before args
        // is indexed.
        if (args.length != expectedArgCount) {
            LoginMessages2 message = LoginMessages2.WRONG_USAGE;
            Object[] messageArgs = new Object[usageArgCount];
            // The single usage argument is two decoded fragments around the command name. The name
            // is lowercased with Locale.ENGLISH so the result does not depend on the default
            // locale's case rules.
            messageArgs[usageArgIndex] = decodeString0(usagePrefixIndex, usagePrefixKey)
                    + getName3().toLowerCase(Locale.ENGLISH) + decodeString1(usageSuffixIndex, usageSuffixKey);
            MessageBundle.send(commandSourcex, message, messageArgs);
            return;
        }

        // nameArgIndex is 1, so the second argument is the name. The resolver also receives the
        // full args array and the inherited status.
        String name = args[nameArgIndex];
        Account accountx = provider.getAccountResolver().resolve(commandSourcex, super.status, args, name);

        // A null account ends the command without this method sending anything.
        if (accountx == null) {
            return;
        }

        // Only the isActive check runs under the account's lock. The lock is released before
        // handleAccount runs.
        synchronized (accountx.lock) {
            if (!accountx.isActive()) {
                // The message gets an argument array of length zero, since unavailableArgCount is
                // 0, and a FAILURE sound follows.
                MessageBundle.send(commandSourcex, LoginMessages2.ACCOUNT_UNAVAILABLE, new Object[unavailableArgCount]);
                MessageBundle.playSound(commandSourcex, FeedbackSound.FAILURE);
                return;
            }
        }

        handleAccount(commandSourcex, accountx);
    }

    /**
     * Fills encodedStrings for a. Any Throwable, checked or not, leaves through rethrow, so a
     * failure here ends the static initializer with an error.
     */
    private static void initEncodedStrings() {
        try {
            keySeed = -3015694937900044302L;
            // The seed is XORed with the same constant that a applies, so both places derive their
            // key bytes alike.
            long key = keySeed ^ 0x6a3658b4b9318228L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into big-endian bytes: shifting left by 8·i and then
            // unsigned-right by 56 isolates the i-th byte from the top. For key
            // 0x0102030405060708, the array becomes 01 through 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1, only case 0 of the switch executes, and that case assigns all
            // fifteen slots.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 97, 69);
                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 97, 66);
                        encodedStrings[2] = StringDecoder7.D("",
                                (byte) 97, 68);
                        encodedStrings[3] = StringDecoder7.F("",
                                (byte) 97, 70);
                        encodedStrings[4] = StringDecoder7.E("",
                                (byte) 97, 69);
                        encodedStrings[5] = StringDecoder7.C("",
                                (byte) 97, 67);
                        encodedStrings[6] = StringDecoder7.B("",
                                (byte) 97, 66);
                        encodedStrings[7] = StringDecoder7.E("",
                                (byte) 97, 69);
                        encodedStrings[8] = StringDecoder7.C("",
                                (byte) 97, 67);
                        encodedStrings[9] = StringDecoder7.E("",
                                (byte) 97, 69);
                        encodedStrings[10] = StringDecoder7.C("",
                                (byte) 97, 67);
                        encodedStrings[11] = StringDecoder7.F("",
                                (byte) 97, 70);
                        encodedStrings[12] = StringDecoder7.A("",
                                (byte) 97, 65);
                        encodedStrings[13] = StringDecoder7.F("",
                                (byte) 97, 70);
                        encodedStrings[14] = StringDecoder7.E("",
                                (byte) 97, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 97, 67);
                        encodedStrings[1] = StringDecoder7.C("",
                                (byte) 97, 67);
                        encodedStrings[2] = StringDecoder7.C("",
                                (byte) 97, 67);
                        encodedStrings[3] = StringDecoder7.E("",
                                (byte) 97, 69);
                        encodedStrings[4] = StringDecoder7.E("",
                                (byte) 97, 69);
                        encodedStrings[5] = StringDecoder7.F("",
                                (byte) 97, 70);
                        encodedStrings[6] = StringDecoder7.C("",
                                (byte) 97, 67);
                        encodedStrings[7] = StringDecoder7.F("",
                                (byte) 97, 70);
                        encodedStrings[8] = StringDecoder7.F("",
                                (byte) 97, 70);
                        encodedStrings[9] = StringDecoder7.A("",
                                (byte) 97, 65);
                        encodedStrings[10] = StringDecoder7.F("",
                                (byte) 97, 70);
                        encodedStrings[11] = StringDecoder7.F("",
                                (byte) 97, 70);
                        encodedStrings[12] = StringDecoder7.E("",
                                (byte) 97, 69);
                        encodedStrings[13] = StringDecoder7.F("",
                                (byte) 97, 70);
                        encodedStrings[14] = StringDecoder7.D("",
                                (byte) 97, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 97, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 97, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the original throwable itself, so no wrapper hides its type.
            throw rethrow(thrown);
        }
    }

    // Liga a chamada dinâmica ao decifrador estático "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // The located static method is adapted with asType to exactly the type the caller
            // asked for and wrapped in a MutableCallSite. Linkage.site then verifies that this
            // target type matches.
            return new MutableCallSite(lookup.findStatic(LoginCommand2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 66, 65), LoginCommand2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message joins
            // two decoded fragments with the requested name and type, keeping the original
            // exception as cause.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 66, 69) + s + StringDecoder7.C("", (byte) 66, 67) + type.toString(),
                    e);
        }
    }

    /**
     * Runs only for an active account. Every cache key is built from the account's own name, not
     * from the typed argument.
     */
    private void handleAccount(CommandSource2 commandSourcex, Account accountx) {
        String name = accountx.getName();
        SessionCache cachex = accountx.getCache();

        // A missing prefix-plus-name entry is the failure case. The text depends on the inherited
        // hasFlag(), the argument array is empty (missingArgCount is 0), and a FAILURE sound
        // follows.
        if (cachex.get(decodeString2(cachePrefixIndex, cachePrefixKey) + name) == null) {
            MessageBundle.sendText(commandSourcex,
                    hasFlag() ? decodeString3(flaggedMissingIndex, flaggedMissingKey)
                            : decodeString4(missingIndex, missingKey ^ missingKeyMask),
                    new Object[missingArgCount]);
            MessageBundle.playSound(commandSourcex, FeedbackSound.FAILURE);
            return;
        }

        // Both entries are removed before any success feedback is given, each keyed by a different
        // decoded prefix plus the name.
        cachex.remove(decodeString5(firstRemovalIndex & firstRemovalIndexMask, firstRemovalKey) + name);
        cachex.remove(decodeString6(secondRemovalIndex, secondRemovalKey ^ secondRemovalKeyMask) + name);

        // The success sound uses the volume and pitch fixed in the static block rather than
        // defaults.
        MessageBundle.playSoundAdjusted(commandSourcex, FeedbackSound.SUCCESS, soundVolume, soundPitch);
        // The reply is three decoded fragments around the name and getInfo(). hasFlag() picks
        // between the flagged set (indices 9 to 11) and the plain set (12 to 14).
        MessageBundle.sendText(commandSourcex,
                hasFlag()
                ? decodeString7(flaggedPrefixIndex, flaggedPrefixKey ^ flaggedPrefixKeyMask) + name
                        + decodeString8(flaggedMiddleIndex, flaggedMiddleKey) + accountx.getInfo()
                        + decodeString9(flaggedSuffixIndex, flaggedSuffixKey ^ flaggedSuffixKeyMask)
                : decodeString10(plainPrefixIndex, plainPrefixKey) + name
                        + decodeString11(plainMiddleIndex, plainMiddleKey) + accountx.getInfo()
                        + decodeString12(plainSuffixIndex & plainSuffixIndexMask, plainSuffixKey),
                new Object[resultArgCount]);
    }

    public LoginCommand2(LoginPluginx authPluginHost) {
        // Decodes index 0 as the name and index 1 as the description. primaryFlag and
        // secondaryFlag are 0, so both booleans are false, and the alias array has length 0.
        // Building the command therefore links decoder cells 14 and 15 and the bootstrap cell.
        super(authPluginHost, decodeString13(nameIndex, nameKey ^ nameKeyMask),
                decodeString14(descriptionIndex, descriptionKey ^ descriptionKeyMask),
                primaryFlag != 0, secondaryFlag != 0, new String[aliasCount]);
    }

    // Decifra e guarda em cache a string do índice dado.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds 0x37 and the shared constant into the caller's key, so callers never pass the
        // final key itself.
        long derivedKey = key ^ 0x37L ^ 0x6a3658b4b9318228L;
        // Only an empty slot triggers decryption. Once a slot is filled, later calls with that
        // index return the stored text whatever key they pass.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException with a message from StringDecoder7.D.
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 93, 68));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in initEncodedStrings, applied here to the per-string
            // key.
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted in one doFinal call and read as
            // UTF-8. Decryption errors such as BadPaddingException are declared and propagate to
            // the caller.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because T is erased, the cast is unchecked and the throwable is thrown as it is, checked
        // or not. The RuntimeException return type only lets callers write throw rethrow(...);
        // nothing is ever returned.
        throw (T) thrown;
    }

    /**
     * Returns the usage prefix text. The first call links cell 0 through bootstrapHandle and
     * Linkage.site, and every later call reuses that site.
     */
    private static String decodeString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives this class's lookup, a name and the (int,long)String
                // type, so site() accepts only a target of exactly that type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored in place of a site, so every later call rethrows the
                // same error from get() without retrying the link.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target exactly. The int and
            // long parameters plus the String cast give (int,long)String, the type site()
            // verified.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Failures from a, including its checked exceptions, pass up unchanged through
            // Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the one bootstrap handle that all fifteen decoders share, so it is looked up at
     * most once.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginCommand2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned by Linkage.failure into a matching LinkageError,
                // so they are cached like any other link error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap parameter list, so the lookup finds a static Object method taking
        // (Lookup, String, MethodType).
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        // The exact type every decoder site must have: int index and long key in, String out.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern on cell 2; its only caller passes the usage suffix at index 3.
     */
    private static String decodeString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 3; used for the cache key prefix at index 4.
     */
    private static String decodeString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 4; used for the flagged missing-entry text at index 5.
     */
    private static String decodeString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 5; used for the plain missing-entry text at index 6.
     */
    private static String decodeString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 6; used for the first removal prefix at index 7.
     */
    private static String decodeString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 7; used for the second removal prefix at index 8.
     */
    private static String decodeString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 8; used for the flagged reply prefix at index 9.
     */
    private static String decodeString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 9; used for the flagged reply middle at index 10.
     */
    private static String decodeString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 10; used for the flagged reply suffix at index 11.
     */
    private static String decodeString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 11; used for the plain reply prefix at index 12.
     */
    private static String decodeString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 12; used for the plain reply middle at index 13.
     */
    private static String decodeString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 13; used for the plain reply suffix at index 14.
     */
    private static String decodeString12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 14; used by the constructor for the command name at index 0.
     */
    private static String decodeString13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 15; used by the constructor for the description at index 1.
     */
    private static String decodeString14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Records one linkage outcome per cell: either the produced value or the LinkageError raised
     * while producing it.
     */
    private static final class Linkage {
        /**
         * Sixteen cells: cell 0 and cells 2 to 15 hold decoder call sites, and cell 1 holds the
         * bootstrap method handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs a result only while the cell is still empty, and the method
            // returns whatever the cell holds afterwards. When threads race, every one of them
            // uses the first stored outcome, even if its own attempt turned out differently.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every call, so a failed link never retries.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name and type in that order, so arguments[2] is the expected
         * type. Errors pass as they are; any other throwable is wrapped in BootstrapMethodError, a
         * LinkageError, which the callers then cache.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Rejects a bootstrap result that is not a CallSite, or one whose target type
                // differs from the requested type.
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
                // Requires a bootstrap with at least two parameters whose first is a Lookup. Its
                // result goes through identity of the class in arguments[2], which casts it to
                // that type, so a value of the wrong type fails there and is wrapped.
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
            // A LinkageError cause is returned directly rather than wrapped again.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError, then narrows by exception type. For
            // example, a NoSuchMethodException becomes a NoSuchMethodError with the same message.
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
            // The new error's cause is the original cause if there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased-generic throw as rethrow, used by the decoders so checked throwables
            // from invokeExact escape without being declared.
            throw (T) thrown;
        }
    }
}
