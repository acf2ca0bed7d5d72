/*
 * Implements a command that expects two arguments, resolves an auth session for the second one and
 * checks that the session is active. If a cache entry keyed by a prefix plus the session name
 * exists, it removes two related cache entries and reports success with a sound and a composed
 * message; otherwise it sends a usage, unavailable or missing-entry message. All message text and
 * cache key prefixes come from fifteen string slots, which a() Base64-decodes and decrypts on
 * first use and keeps in decryptedStrings. Callers reach a() through helper methods, each of which
 * lazily builds a MutableCallSite via a bootstrap handle and stores it in a fixed cell of
 * CallSiteCache.cells. The static initializer must finish first, since it sets every index and key
 * field, sizes both string arrays and fills encryptedStrings.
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

public class LoginCommand3 extends BaseCommand {

    /**
     * Fields ending in Index pick a slot in the fifteen-entry string arrays. Each Seed/Mask pair
     * is XORed, or a Key is passed as is, to form the long argument handed to a() with that index.
     * The int Mask fields are ANDed onto their index and all equal -1, so they leave it unchanged.
     */
    private static int firstFlagValue;
    private static int usagePrefixIndexMask;
    private static int firstRemoveIndexMask;
    private static long usagePrefixKey;
    private static long usageSuffixKey;
    /**
     * Base64 text for each string slot, filled once by loadEncryptedStrings and read by a().
     */
    private static String[] encryptedStrings;
    private static long flaggedMiddleSeed;
    private static float successVolume;
    private static int secondFlagValue;
    private static int usageSuffixIndex;
    private static long flaggedMissingKey;
    private static long checkKeyMask;
    private static int flaggedStartIndex;
    private static int flaggedMissingIndex;
    private static long flaggedEndKey;
    private static long secondRemoveSeed;
    private static long endSeed;
    private static int middleIndex;
    private static int checkKeyIndex;
    private static long checkKeySeed;
    private static long flaggedStartMask;
    /**
     * Per-slot cache of decrypted text; a null entry means that slot has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long missingMask;
    private static int unavailableArgCount;
    private static int resultArgCount;
    private static long flaggedMiddleMask;
    private static long flaggedStartSeed;
    private static long cipherSeed;
    private static int secondRemoveIndex;
    private static int missingIndex;
    private static int usageArgIndex;
    private static long startMask;
    private static long descriptionKey;
    private static long secondRemoveMask;
    private static int middleIndexMask;
    private static int usagePrefixIndex;
    private static long startSeed;
    private static int startIndex;
    private static int flaggedMiddleIndex;
    private static long firstRemoveKey;
    private static float successPitch;
    private static int encryptedCount;
    private static int flaggedEndIndexMask;
    /**
     * Rotating 0 by any distance gives 0, so the command name comes from slot 0.
     */
    private static int nameIndex = 0 >>> 101 | 0 << -101;
    private static long nameSeed = Long.reverse(5782559533547393807L);
    private static int missingArgCount;
    private static long endMask;
    private static int decryptedCount;
    private static long middleKey;
    private static int targetArgIndex;
    private static int firstRemoveIndex;
    private static long missingSeed;
    private static int expectedArgCount;
    private static int endIndex;
    private static int usageArgCount;
    private static int flaggedEndIndex;
    private static int aliasCount;
    private static long nameMask = Long.reverse(7349874591868649472L);
    /**
     * The right shift by 255 reduces to 31 and moves the sign bit of Integer.MIN_VALUE to bit 0,
     * while the left shift by 1 drops it, so this is 1 and the description comes from slot 1.
     */
    private static int descriptionIndex = (Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << -255) & ~0;

    static {
        // Only three long constants recur in this block: one is every standalone Key and the other
        // two are every Seed and every Mask, so every Seed ^ Mask pair gives the same long.
        descriptionKey = Long.reverse(3909062088561267471L);
        // Both flag values and aliasCount work out to 0, so the constructor passes false, false
        // and a zero-length alias array.
        firstFlagValue = Integer.reverse(0);
        secondFlagValue = 0 >>> 89 | 0 << ~89 + 1;
        aliasCount = 0 >>> 173 | 0 << ~173 + 1;
        // Integer.reverse(1 << 30) moves bit 30 to bit 1, so exactly 2 arguments are expected.
        expectedArgCount = Integer.reverse(1073741824);
        // Reversing Integer.MIN_VALUE gives 1, so the usage message gets a one-element argument
        // array, filled at index 0.
        usageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageArgIndex = 0 >>> 222 | 0 << ~222 + 1;
        usagePrefixIndex = Integer.reverse(1073741824);
        usagePrefixIndexMask = (-1 >>> 2 | -1 << -2) & ~0;
        usagePrefixKey = Long.reverse(3909062088561267471L);
        // 6144 is 3 << 11 and 107 mod 32 is 11, so the right shift gives 3, while the left shift
        // by 21 pushes every set bit out; usageSuffixIndex is 3.
        usageSuffixIndex = 6144 >>> 107 | 6144 << ~107 + 1;
        usageSuffixKey = Long.reverse(3909062088561267471L);
        // 95 mod 32 is 31, so MIN_VALUE >>> 31 gives 1 while MIN_VALUE << 1 overflows to 0; the
        // session name is therefore args[1].
        targetArgIndex = Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << -95;
        unavailableArgCount = 0 >>> 127 | 0 << -127;
        // Reversal maps bit 29 to bit 2, giving slot 4.
        checkKeyIndex = Integer.reverse(536870912);
        checkKeySeed = Long.reverse(5782559533547393807L);
        checkKeyMask = Long.reverse(7349874591868649472L);
        // This value has bits 31 and 29 set, which reverse to bits 0 and 2, giving slot 5.
        flaggedMissingIndex = Integer.reverse(-1610612736);
        flaggedMissingKey = Long.reverse(3909062088561267471L);
        // 3072 is 3 << 10; the right shift by 9 gives 6 and the left shift by 23 loses both bits,
        // so this is slot 6.
        missingIndex = (3072 >>> 201 | 3072 << -201) & ~0;
        missingSeed = Long.reverse(5782559533547393807L);
        missingMask = Long.reverse(7349874591868649472L);
        missingArgCount = Integer.reverse(0);
        // 7340032 is 7 << 20, so the right shift by 20 gives 7 and the left shift by 12 drops all
        // bits; slot 7.
        firstRemoveIndex = (7340032 >>> 20 | 7340032 << -20) & ~0;
        firstRemoveIndexMask = (-1 >>> 12 | -1 << ~12 + 1) & ~0;
        firstRemoveKey = Long.reverse(3909062088561267471L);
        // Shift distances of 32 and -32 both reduce to 0, so both halves are 8 and the index is 8.
        secondRemoveIndex = (8 >>> 32 | 8 << ~32 + 1) & ~0;
        secondRemoveSeed = Long.reverse(5782559533547393807L);
        secondRemoveMask = Long.reverse(7349874591868649472L);
        // Volume and pitch for the success sound are floats rebuilt from fixed int bit patterns.
        successVolume = Float.intBitsToFloat(Integer.reverse(3714));
        successPitch = Float.intBitsToFloat((514 >>> 75 | 514 << -75) & ~0);
        flaggedStartIndex = Integer.reverse(-1879048192);
        flaggedStartSeed = Long.reverse(5782559533547393807L);
        flaggedStartMask = Long.reverse(7349874591868649472L);
        flaggedMiddleIndex = Integer.reverse(1342177280);
        flaggedMiddleSeed = Long.reverse(5782559533547393807L);
        flaggedMiddleMask = Long.reverse(7349874591868649472L);
        flaggedEndIndex = (1408 >>> 135 | 1408 << ~135 + 1) & ~0;
        flaggedEndIndexMask = -1 >>> 240 | -1 << ~240 + 1;
        flaggedEndKey = Long.reverse(3909062088561267471L);
        // 50331648 is 3 << 24; the right shift by 22 gives 12 and the left shift by 10 drops all
        // bits, so slot 12.
        startIndex = 50331648 >>> 86 | 50331648 << ~86 + 1;
        startSeed = Long.reverse(5782559533547393807L);
        startMask = Long.reverse(7349874591868649472L);
        // Bits 31, 29 and 28 reverse to bits 0, 2 and 3, giving slot 13.
        middleIndex = Integer.reverse(-1342177280);
        middleIndexMask = (-1 >>> 241 | -1 << -241) & ~0;
        middleKey = Long.reverse(3909062088561267471L);
        endIndex = 3670016 >>> 82 | 3670016 << -82;
        endSeed = Long.reverse(5782559533547393807L);
        endMask = Long.reverse(7349874591868649472L);
        // resultArgCount is 0, so the final message is sent with an empty argument array.
        resultArgCount = Integer.reverse(0);
        // Bits 31 to 28 reverse to bits 0 to 3, so both counts are 15, matching slots 0 to 14;
        // each of these slots is selected by exactly one index field above.
        decryptedCount = Integer.reverse(-268435456);
        encryptedCount = Integer.reverse(-268435456);
        // Both arrays must exist before loadEncryptedStrings writes into them; a() does no bounds
        // check of its own, so an index outside 0 to 14 throws ArrayIndexOutOfBoundsException.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    /**
     * Runs once from the static initializer. Any throwable, checked or not, leaves this method
     * unwrapped through rethrow.
     */
    private static void loadEncryptedStrings() {
        try {
            cipherSeed = -1096585190557090806L;
            // XORs cipherSeed with the same constant that a() applies to its long argument.
            final long key = cipherSeed ^ 0xa96289d0b755f4L;
            final Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            // Spreads the key into big-endian bytes: 0x0102030405060708 becomes 01, 02, ..., 08,
            // since each left shift by 8j brings byte j to the top before >>> 56.
            array[0] = (byte)(key >>> 56);
            for (int j = 1; j < 8; ++j) {
                array[j] = (byte)(key << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and DESKeySpec takes the eight bytes built above as
            // key material.
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // With i fixed at 1 the loop body runs once, for k = 0, and that pass assigns all
            // fifteen slots.
            for (int i = 1, k = 0; k < i; ++k) {
                switch (k) {
                    case 0: {
                        // Each slot's text comes from a StringDecoder7 call; the slot numbers
                        // match the index fields set in the static block.
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 90, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 90, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 90, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 90, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 90, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 90, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 90, 70);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 90, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 90, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 90, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 90, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 90, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 90, 69);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 90, 65);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 90, 65);
                        continue;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 90, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 90, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 90, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 90, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 90, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 90, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 90, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 90, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 90, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 90, 70);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 90, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 90, 65);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 90, 70);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 90, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 90, 69);
                        continue;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 90, 67);
                        continue;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 90, 70);
                        continue;
                    }
                }
            }
        }
        catch (Throwable undeclared) {
            // rethrow never returns, so the throw keyword only satisfies the compiler while
            // checked exceptions leave without a throws clause.
            throw rethrow(undeclared);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name from the bootstrap method.
    private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Every call with the same long argument derives the same key, since the key is that
        // argument XORed with 0x66 and a fixed constant.
        final long i = n2 ^ 0x66L ^ 0xa96289d0b755f4L;
        // Decryption runs only on a slot's first request; later calls return the cached text
        // directly.
        if (decryptedStrings[n] == null) {
            final Cipher instance;
            final SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception x) {
                // Failure to get the cipher or the key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.E("", (byte) 53, 69));
            }
            final byte[] array = new byte[8];
            // Same big-endian byte expansion as in loadEncryptedStrings, with the most significant
            // byte first.
            array[0] = (byte)(i >>> 56);
            for (int j = 1; j < 8; ++j) {
                array[j] = (byte)(i << j * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded, decrypted in one doFinal call and read as UTF-8.
            // Padding or key errors leave as the declared checked exceptions.
            decryptedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }


    /**
     * Called by execute only after the session was found active. An entry keyed by slot 4's text
     * plus the name selects the success path; its absence selects the failure path.
     */
    private void sendSessionInfo(final CommandSender3 commandSender, final AuthSession authSession) {
        final String name = authSession.getName();
        final ExpiringDataCache cache = authSession.getCache();
        // A null lookup means there is no entry for this name, so nothing is removed and the
        // command reports failure.
        if (cache.get2(checkKeyPrefix(checkKeyIndex, checkKeySeed ^ checkKeyMask) + name) == null) {
            // The message text is slot 5 when isFlagged() is true and slot 6 otherwise. It is sent
            // with an empty argument array.
            Messenger2.send(commandSender, this.isFlagged() ? flaggedMissingMessage(flaggedMissingIndex, flaggedMissingKey) : missingMessage(missingIndex, missingSeed ^ missingMask), new Object[missingArgCount]);
            Messenger2.send(commandSender, MessageType.FAILURE);
            return;
        }
        // Removes the entries keyed by slot 7 and slot 8 text plus the same name that was checked
        // above.
        cache.removeFromCategory(firstRemoveKeyPrefix(firstRemoveIndex & firstRemoveIndexMask, firstRemoveKey) + name);
        cache.removeFromCategory(secondRemoveKeyPrefix(secondRemoveIndex, secondRemoveSeed ^ secondRemoveMask) + name);
        // The success sound is sent before the text message.
        Messenger2.send(commandSender, MessageType.SUCCESS, successVolume, successPitch);
        // The text is start + name + middle + session suffix + end, using slots 9, 10 and 11 when
        // flagged and slots 12, 13 and 14 otherwise.
        Messenger2.send(commandSender, this.isFlagged()
                ? (flaggedStartText(flaggedStartIndex, flaggedStartSeed ^ flaggedStartMask) + name + flaggedMiddleText(flaggedMiddleIndex, flaggedMiddleSeed ^ flaggedMiddleMask) + authSession.getSuffix() + flaggedEndText(flaggedEndIndex & flaggedEndIndexMask, flaggedEndKey))
                : (startText(startIndex, startSeed ^ startMask) + name + middleText(middleIndex & middleIndexMask, middleKey) + authSession.getSuffix() + endText(endIndex, endSeed ^ endMask)), new Object[resultArgCount]);
    }

    /**
     * Passes the name from slot 0, the description from slot 1, two false flags and a zero-length
     * alias array. Class initialization has already filled the string arrays by the time this
     * runs.
     */
    public LoginCommand3(final PluginHost2 pluginHost2) {
        super(pluginHost2, commandName(nameIndex, nameSeed ^ nameMask), commandDescription(descriptionIndex, descriptionKey), firstFlagValue != 0, secondFlagValue != 0, new String[aliasCount]);
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by a fixed
     * name and a descriptor from StringDecoder7, then adapted by asType to the requested type.
     * CallSiteCache.site later checks that the target type equals the request.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 27, 68), LoginCommand3.class.getClassLoader())).asType(type));
        } catch (Exception x) {
            // Lookup or adaptation failures become a RuntimeException carrying the requested name
            // and type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 27, 70) + name + StringDecoder7.F("", (byte) 27, 70) + type.toString(), x);
        }
    }

    @Override
    public void execute(final CommandSender3 commandSender, final String[] args) {
        // Any argument count other than 2, including zero, gets the usage message instead.
        if (args.length != expectedArgCount) {
            final MessageKey usage = MessageKey.USAGE;
            final Object[] usageArgs = new Object[usageArgCount];
            usageArgs[usageArgIndex] = usagePrefix(usagePrefixIndex & usagePrefixIndexMask, usagePrefixKey) + getName().toLowerCase(Locale.ENGLISH) + usageSuffix(usageSuffixIndex, usageSuffixKey);
            Messenger2.send(commandSender, usage, usageArgs);
            return;
        }
        // targetArgIndex is 1, so the second argument names the session.
        final String name = args[LoginCommand3.targetArgIndex];
        final AuthSession authSession = plugin.getSessionManager().resolveSession(commandSender, super.host, args, name);
        // A null session ends the command without sending any further message from here.
        if (authSession == null) {
            return;
        }
        // The lock covers only the activity check; sendSessionInfo runs after it is released.
        synchronized (authSession.lock) {
            if (!authSession.isActive()) {
                Messenger2.send(commandSender, MessageKey.UNAVAILABLE, new Object[unavailableArgCount]);
                Messenger2.send(commandSender, MessageType.FAILURE);
                return;
            }
        }
        sendSessionInfo(commandSender, authSession);
    }

    /**
     * Throws x unchanged. Because T is inferred as unchecked at the call site, checked exceptions
     * need no throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T)x;
    }

    // Each of the following helpers stands for one dynamic call site bound to the string decryptor.
    private static String checkKeyPrefix(int n, long n2) {
        // Cell 0 holds this helper's call site. Cell numbers are fixed per helper and differ from
        // the string slot number passed in n.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // The first caller builds the call site through the handle cached in cell 1,
                // passing a lookup, a name and the (int, long)String type.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            }
            catch (LinkageError exception) {
                // The LinkageError is stored, so every later call rethrows that same error instead
                // of retrying.
                callSiteCache = CallSiteCache.keep(0, null, exception);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String, which site() already checked;
            // the String cast is part of that call signature.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable exception3) {
            // pass rethrows any throwable from the target unchanged and unchecked.
            throw CallSiteCache.pass(exception3);
        }
    }

    /**
     * Looks up, once, a static method of this class with the bootstrap signature and caches its
     * handle in cell 1. Every helper builds its call site through this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand3.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // Reflective failures are turned into LinkageErrors so they can be cached and
                // rethrown like any other linkage failure.
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(1, null, exception);
            }
        }
        // get() rethrows a cached failure on every call rather than returning null.
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * The bootstrap signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * The (int, long)String type that every helper's call site target must match.
     */
    private static MethodType decryptorType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String flaggedMissingMessage(int n, long n2) {
        // Same pattern as checkKeyPrefix, using cell 2; used for the flagged missing-entry text.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(2, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable exception3) {
            throw CallSiteCache.pass(exception3);
        }
    }

    private static String missingMessage(int n, long n2) {
        // Same pattern, using cell 3, for the plain missing-entry text.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(3, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable exception3) {
            throw CallSiteCache.pass(exception3);
        }
    }

    private static String firstRemoveKeyPrefix(int n, long n2) {
        // Cell 4; gives the prefix of the first cache key removed on success.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(4, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable exception3) {
            throw CallSiteCache.pass(exception3);
        }
    }

    private static String secondRemoveKeyPrefix(int n, long n2) {
        // Cell 5; gives the prefix of the second cache key removed on success.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(5, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable exception3) {
            throw CallSiteCache.pass(exception3);
        }
    }

    private static String flaggedStartText(int n, long n2) {
        // Cell 6; gives the opening text of the flagged success message.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(6, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable exception3) {
            throw CallSiteCache.pass(exception3);
        }
    }

    private static String flaggedMiddleText(int n, long n2) {
        // Cell 7; gives the text between the name and the suffix in the flagged message.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(7, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable exception3) {
            throw CallSiteCache.pass(exception3);
        }
    }

    private static String flaggedEndText(int n, long n2) {
        // Cell 8; gives the closing text of the flagged message.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(8, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable exception3) {
            throw CallSiteCache.pass(exception3);
        }
    }

    private static String startText(int n, long n2) {
        // Cell 9; gives the opening text of the plain success message.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(9, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable exception3) {
            throw CallSiteCache.pass(exception3);
        }
    }

    private static String middleText(int n, long n2) {
        // Cell 10; gives the text between the name and the suffix in the plain message.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(10, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable exception3) {
            throw CallSiteCache.pass(exception3);
        }
    }

    private static String endText(int n, long n2) {
        // Cell 11; gives the closing text of the plain message.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(11, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable exception3) {
            throw CallSiteCache.pass(exception3);
        }
    }

    private static String commandName(int n, long n2) {
        // Cell 12; called from the constructor for the command name.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(12, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable exception3) {
            throw CallSiteCache.pass(exception3);
        }
    }

    private static String commandDescription(int n, long n2) {
        // Cell 13; called from the constructor for the description.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(13, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable exception3) {
            throw CallSiteCache.pass(exception3);
        }
    }

    private static String usagePrefix(int n, long n2) {
        // Cell 14; gives the text before the command name in the usage message.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(14, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable exception3) {
            throw CallSiteCache.pass(exception3);
        }
    }

    private static String usageSuffix(int n, long n2) {
        // Cell 15, the last of the sixteen cells; gives the text after the command name in the
        // usage message.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(15, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable exception3) {
            throw CallSiteCache.pass(exception3);
        }
    }

    /**
     * Holds either a built value or the LinkageError raised while building it. Once a cell is set,
     * keep never replaces it.
     */
    private static final class CallSiteCache
    {
        /**
         * Sixteen cells: cells 0 and 2 to 15 hold helper call sites, and cell 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet installs only into an empty cell. If two threads race, both get whichever
         * entry landed first, and the other one is dropped.
         */
        static CallSiteCache keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteCache.cells.compareAndSet(n, null, new CallSiteCache(o, linkageError));
            return CallSiteCache.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * The array holds (lookup, name, type). The result must be a CallSite whose target type
         * equals array[2], so a mismatched target is rejected here instead of at invokeExact.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        
        /**
         * Requires at least two parameters with a Lookup first. The handle's result then goes
         * through an identity handle for the class in array[2], so a result of the wrong class
         * fails the cast.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        
        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is;
         * otherwise the error type follows the exception type, with IncompatibleClassChangeError
         * as the default.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The cause becomes the original exception's cause when it has one, otherwise the
            // original exception itself.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * Throws t unchanged. The RuntimeException return type lets callers write throw pass(t) so
         * the compiler sees the branch end.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            // The size must cover the highest cell index any helper uses, which is 15.
            cells = new AtomicReferenceArray<CallSiteCache>(16);
        }
    }
}
