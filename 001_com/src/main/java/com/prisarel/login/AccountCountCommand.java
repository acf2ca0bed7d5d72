/*
 * Implements a login command that reads the second of exactly two arguments, runs a query keyed by
 * it through the plugin's query context, and reports the integer result as a count, followed by a
 * footer and the elapsed time. Every user-facing text and the query template come from a table of
 * ten Base64 ciphertexts that the static initializer fills. Each text is fetched through a
 * decodeSiteN method, which lazily links a call site whose target takes an index and a key and
 * returns a String. The Linkage cells record each linked site, or its failure, exactly once so
 * later calls reuse it. Class initialisation fills the tables before the constructor or execute
 * can ask for a string.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountCountCommand extends AbstractLoginCommand {

    /**
     * Plaintext cache, one slot per string index. A slot stays null until a decrypts that index,
     * and later requests return the same String.
     */
    private static final String[] decryptedCache;
    /**
     * Base64 ciphertexts for indices 0 to 9, written by initEncryptedStrings before any lookup can
     * happen.
     */
    private static final String[] encryptedStrings;
    /**
     * Assigned inside initEncryptedStrings and XORed with a fixed constant there to form the table
     * key.
     */
    private static long keySeed;
    private static final int labelIndex = 0;
    /**
     * Each key/mask pair is combined with XOR at its call site, so the decryptor only ever
     * receives labelKey ^ labelMask and never either half alone. Long.reverse flips the bit order
     * of the literal once, at class load.
     */
    private static final long labelKey = Long.reverse(-3276597141693442202L);
    private static final long labelMask = Long.reverse(-5044031582654955520L);
    private static final int infoIndex = 1;
    private static final long infoKey = Long.reverse(-3276597141693442202L);
    private static final long infoMask = Long.reverse(-5044031582654955520L);
    private static final int enabledFlagA = 1;
    private static final int enabledFlagB = 0;
    private static final int aliasCount = 0;
    private static final int expectedArgs = 2;
    private static final int usageArgCount = 1;
    private static final int usageArgIndex = 0;
    private static final int usagePrefixIndex = 2;
    private static final long usagePrefixKey = Long.reverse(-3276597141693442202L);
    private static final long usagePrefixMask = Long.reverse(-5044031582654955520L);
    private static final int usageSuffixIndex = 3;
    /**
     * A mask of -1 leaves the index unchanged under &, for example usageSuffixIndex &
     * usageSuffixMask is 3 & -1 = 3. Sites using such a mask pass their key without an XOR
     * partner.
     */
    private static final int usageSuffixMask = -1;
    private static final long usageSuffixKey = Long.reverse(7532041963995748198L);
    private static final int inputIndex = 1;
    private static final int reservedIndex = 4;
    private static final long reservedKey = Long.reverse(-3276597141693442202L);
    private static final long reservedMask = Long.reverse(-5044031582654955520L);
    private static final int noArgCount = 0;
    private static final int queryIndex = 5;
    private static final int queryMask = -1;
    private static final long queryKey = Long.reverse(7532041963995748198L);
    private static final int queryArgCount = 3;
    private static final int firstFormatIndex = 0;
    private static final int emptyArgsCount = 0;
    private static final int secondFormatIndex = 1;
    private static final int thirdFormatIndex = 2;
    private static final int singleArgCount = 1;
    private static final int singleIndex = 0;
    private static final int emptyResultArgCount = 0;
    private static final float floatA = 15.0f;
    private static final float floatB = 3.0f;
    private static final int resultIndex = 6;
    private static final long resultKey = Long.reverse(-3276597141693442202L);
    private static final long resultMask = Long.reverse(-5044031582654955520L);
    private static final int resultArgCount = 2;
    private static final int resultInputIndex = 0;
    private static final int resultCountIndex = 1;
    private static final int footerIndex = 7;
    private static final int footerMask = -1;
    private static final long footerKey = Long.reverse(7532041963995748198L);
    private static final int footerArgCount = 0;
    private static final int timePrefixIndex = 8;
    private static final long timePrefixKey = Long.reverse(-3276597141693442202L);
    private static final long timePrefixMask = Long.reverse(-5044031582654955520L);
    private static final int timePrecision = 2;
    private static final int timeSuffixIndex = 9;
    private static final long timeSuffixKey = Long.reverse(-3276597141693442202L);
    private static final long timeSuffixMask = Long.reverse(-5044031582654955520L);
    private static final int timeArgCount = 0;
    /**
     * Both tables hold ten entries, matching indices 0 (labelIndex) up to 9 (timeSuffixIndex) used
     * by the decodeSite calls.
     */
    private static final int cacheSize = 10;
    private static final int encryptedCount = 10;

    static {
        // The arrays are allocated before initEncryptedStrings runs, because that method writes
        // straight into encryptedStrings.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int stringId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants, and the 64-bit result becomes the
        // eight DES key bytes below. Changing either constant therefore changes the key derived
        // for every index.
        long mixedKey = key ^ 0x5dL ^ 0x3a85e64957c5ce39L;
        // Decryption happens only on the first request for an index. A missing entry is computed
        // and stored, and later calls go straight to the return. An index outside 0 to 9 throws
        // ArrayIndexOutOfBoundsException here before any crypto work.
        if (decryptedCache[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A failure to obtain the cipher or the key factory becomes an unchecked
                // RuntimeException with a decoded message. Failures later, in key generation or
                // doFinal, escape as the checked crypto exceptions declared on the method, and in
                // that case nothing is cached.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 98, 70));
            }
            // Splits mixedKey big-endian. Byte 0 is bits 63 to 56; for i from 1 to 7, the left
            // shift by 8i drops the higher bytes and >>> 56 takes the next one. For
            // 0x0102030405060708 this gives the bytes 01, 02, up to 08.
            byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                byteKey[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            SecretKey key2 = secretKeyFactory.generateSecret(new DESKeySpec(byteKey));
            // The IV is eight zero bytes for every index, so each ciphertext decrypts on its own
            // without depending on any other entry.
            cipher.init(Cipher.DECRYPT_MODE, key2, new IvParameterSpec(new byte[8]));
            // The stored ciphertext is Base64-decoded, decrypted, and read as UTF-8 before it is
            // cached under its index.
            decryptedCache[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return decryptedCache[stringId];
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup caller, String callName, MethodType callType) {
        // Finds a static method of this class whose name is built from a byte array and whose type
        // is parsed from a decoded descriptor using this class's loader. It adapts that method
        // with asType to the requested callType and wraps it in a MutableCallSite. Any lookup or
        // adaptation failure becomes a RuntimeException whose message includes callName and
        // callType.
        try {
            return new MutableCallSite(caller.findStatic(AccountCountCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 84, 69), AccountCountCommand.class.getClassLoader())).asType(callType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 84, 67) + callName + StringDecoder7.D("", (byte) 84, 68) + callType.toString(), ex);
        }
    }

    public AccountCountCommand(PluginHost plugin) {
        // Hands the decoded texts for indices 0 and 1 to the superclass. enabledFlagA != 0 yields
        // true, enabledFlagB != 0 yields false, and aliasCount 0 gives an empty alias array. The
        // decodeSite8 and decodeSite9 call sites are therefore linked when the first instance is
        // built.
        super(plugin, decodeSite8(labelIndex, labelKey ^ labelMask), decodeSite9(infoIndex, infoKey ^ infoMask), enabledFlagA != 0, enabledFlagB != 0, new String[aliasCount]);
    }

    @Override
    public void execute(LoginCommandSender sender, String[] args) {
        // Exactly two arguments are required; with any other count the sender gets the usage
        // message and nothing is queried. The usage text is the prefix at index 2, then the
        // command name lowercased with Locale.ENGLISH so the casing does not depend on the default
        // locale, then the suffix at index 3.
        if (args.length != expectedArgs) {
            Object[] usageArgs = new Object[usageArgCount];
            usageArgs[usageArgIndex] = decodeSite0(usagePrefixIndex, usagePrefixKey ^ usagePrefixMask) + this.getName3().toLowerCase(Locale.ENGLISH) + decodeSite1(usageSuffixIndex & usageSuffixMask, usageSuffixKey);
            MessageFormatter.sendMessage(sender, MessageKey2.USAGE, usageArgs);
            return;
        }
        // The timer starts before the reserved-input check and the query, so the reported time
        // covers everything up to the final message.
        ElapsedTimer timer = new ElapsedTimer();
        // Only the second argument is used as the search input; args[0] is not read in this
        // method.
        String input = args[inputIndex];
        // Input equal to the decoded string at index 4 is answered with NOT_FOUND without touching
        // the query context. Because the decoded constant is the receiver of equals, the
        // comparison cannot fail on the input side.
        if (decodeSite2(reservedIndex, reservedKey ^ reservedMask).equals(input)) {
            MessageFormatter.sendMessage(sender, MessageKey2.NOT_FOUND, new Object[noArgCount]);
            return;
        }
        // The context is taken from the plugin singleton at call time, not from the plugin passed
        // to the constructor.
        CipherContext context = LoginPlugin.getInstance().getContext();
        // The template at index 5 is filled by String.format with three values in order: the
        // threshold setting's formatted value, then the commandOffset flag name twice. The
        // template's format specifiers consume them in that order.
        String message = decodeSite3(queryIndex & queryMask, queryKey);
        Object[] formatArgs = new Object[queryArgCount];
        formatArgs[firstFormatIndex] = ConfigSettings.indexThreshold.formatValue(new Object[emptyArgsCount]);
        formatArgs[secondFormatIndex] = AccountFlag.commandOffset.getName();
        formatArgs[thirdFormatIndex] = AccountFlag.commandOffset.getName();
        String query = String.format(message, formatArgs);
        // The user input goes into a separate parameter array rather than into the formatted text.
        // Only the three configuration values shape the query string itself.
        Object[] params = new Object[singleArgCount];
        params[singleIndex] = input;
        // getValue() is cast to Integer and unboxed to int. A count of zero is treated as no match
        // and ends the command with NOT_FOUND.
        int count = (Integer) context.query(query, params).getValue();
        if (count == 0) {
            MessageFormatter.sendMessage(sender, MessageKey2.NOT_FOUND, new Object[emptyResultArgCount]);
            return;
        }
        // On a nonzero count the sender first gets the TITLE effect with 15.0f and 3.0f. Then
        // three text lines follow in order: the result line built from index 6 with {input,
        // count}, the footer at index 7, and the timing line.
        MessageFormatter.sendEffect(sender, CommandResult.TITLE, floatA, floatB);
        String resultMessage = decodeSite4(resultIndex, resultKey ^ resultMask);
        Object[] resultArgs = new Object[resultArgCount];
        resultArgs[resultInputIndex] = input;
        resultArgs[resultCountIndex] = count;
        MessageFormatter.sendText(sender, resultMessage, resultArgs);
        MessageFormatter.sendText(sender, decodeSite5(footerIndex & footerMask, footerKey), new Object[footerArgCount]);
        // Elapsed time is formatted in seconds with precision 2, placed between the decoded prefix
        // at index 8 and suffix at index 9.
        MessageFormatter.sendText(sender, decodeSite6(timePrefixIndex, timePrefixKey ^ timePrefixMask) + timer.format(TimeUnit.SECONDS, timePrecision) + decodeSite7(timeSuffixIndex, timeSuffixKey ^ timeSuffixMask), new Object[timeArgCount]);
    }

    private static void initEncryptedStrings() {
        // Derives a DES key from keySeed the same way a derives one from its caller's key, then
        // initialises a cipher with it. Any failure, checked or not, leaves through rethrow and
        // aborts class initialisation.
        keySeed = 7415936004647608651L;
        final long ks = keySeed ^ 0x3a85e64957c5ce39L;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (ks >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (ks << i * 8 >>> 56);
            }
            SecretKey key = skf.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // switchesTotal is 1, so the loop runs once with si = 0 and only the case 0 block
            // writes the table.
            byte switchesTotal = 1;
            for (byte si = 0; si < switchesTotal; si++) {
                switch (si) {
                    case 0:
                        {
                            // Each slot is filled from a StringDecoder7 call, and the slot numbers
                            // line up with the index constants above. Adding a string means
                            // growing both array sizes and writing the new slot here.
                            encryptedStrings[0] = StringDecoder7.D("", (byte) 70, 68);
                            encryptedStrings[1] = StringDecoder7.C("", (byte) 70, 67);
                            encryptedStrings[2] = StringDecoder7.B("", (byte) 70, 66);
                            encryptedStrings[3] = StringDecoder7.B("", (byte) 70, 66);
                            encryptedStrings[4] = StringDecoder7.D("", (byte) 70, 68);
                            encryptedStrings[5] = StringDecoder7.D("", (byte) 70, 68);
                            encryptedStrings[6] = StringDecoder7.C("", (byte) 70, 67);
                            encryptedStrings[7] = StringDecoder7.D("", (byte) 70, 68);
                            encryptedStrings[8] = StringDecoder7.F("", (byte) 70, 70);
                            encryptedStrings[9] = StringDecoder7.D("", (byte) 70, 68);
                            break;
                        }
                    case 1:
                        {
                            encryptedStrings[0] = StringDecoder7.A("", (byte) 70, 65);
                            encryptedStrings[1] = StringDecoder7.E("", (byte) 70, 69);
                            encryptedStrings[2] = StringDecoder7.B("", (byte) 70, 66);
                            encryptedStrings[3] = StringDecoder7.D("", (byte) 70, 68);
                            encryptedStrings[4] = StringDecoder7.A("", (byte) 70, 65);
                            encryptedStrings[5] = StringDecoder7.B("", (byte) 70, 66);
                            encryptedStrings[6] = StringDecoder7.D("", (byte) 70, 68);
                            encryptedStrings[7] = StringDecoder7.B("", (byte) 70, 66);
                            encryptedStrings[8] = StringDecoder7.D("", (byte) 70, 68);
                            encryptedStrings[9] = StringDecoder7.C("", (byte) 70, 67);
                            break;
                        }
                    case 2:
                        {
                            encryptedStrings[0] = StringDecoder7.B("", (byte) 70, 66);
                            break;
                        }
                    default:
                        {
                            break;
                        }
                    case 4:
                        {
                            encryptedStrings[0] = StringDecoder7.E("", (byte) 70, 69);
                            break;
                        }
                }
            }
        } catch (Throwable th) {
            // rethrow lets a checked Throwable leave this method, which declares none.
            throw rethrow(th);
        }
    }

    /**
     * The cast to T is erased, so the original Throwable is thrown unchanged even when it is
     * checked. The RuntimeException return type only lets callers write throw rethrow(th) and
     * satisfy definite-return checks.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Resolves the string through its lazily linked call site.
    private static String decodeSite0(int _idx, long _k) {
        // Cell 0 caches the call site for this method. On first use the site is created through
        // bootstrapHandle with this class's lookup and siteType; a LinkageError is stored instead,
        // so every later call rethrows the same error. Linkage.write keeps whichever entry was
        // stored first, so concurrent first calls all end up using one site.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.write(0, Linkage.created(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.write(0, null, error);
            }
        }
        try {
            // invokeExact needs the symbolic type to be exactly (int, long)String. The String cast
            // and the int and long arguments match siteType, which created already checked against
            // the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(_idx, _k);
        } catch (Throwable thrown) {
            // Whatever the target throws, checked or not, is rethrown unchanged.
            throw Linkage.rethrowChecked(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds a static handle of bootstrapType's shape, found in this class and shared by
        // all ten decodeSite methods. A ReflectiveOperationException is converted by
        // resolutionError and stored, so a failed lookup is not retried and every caller sees the
        // same error from get().
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.write(1, MethodHandles.lookup().findStatic(AccountCountCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.write(1, null, Linkage.resolutionError(error));
            } catch (LinkageError error) {
                linked = Linkage.write(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Shape of a bootstrap method: (Lookup, String, MethodType) returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Type every decodeSite target must have: an int index and a long key in, a String out.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int _idx, long _k) {
        // Same scheme as decodeSite0 but with cell 2. Because cell 1 holds the bootstrap handle,
        // decodeSiteN uses cell N + 1 for N of 1 or more, covering cells 0 to 10.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.write(2, Linkage.created(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.write(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(_idx, _k);
        } catch (Throwable thrown) {
            throw Linkage.rethrowChecked(thrown);
        }
    }

    private static String decodeSite2(int _idx, long _k) {
        // Cell 3; supplies the reserved input compared against args[1].
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.write(3, Linkage.created(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.write(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(_idx, _k);
        } catch (Throwable thrown) {
            throw Linkage.rethrowChecked(thrown);
        }
    }

    private static String decodeSite3(int _idx, long _k) {
        // Cell 4; supplies the query template.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.write(4, Linkage.created(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.write(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(_idx, _k);
        } catch (Throwable thrown) {
            throw Linkage.rethrowChecked(thrown);
        }
    }

    private static String decodeSite4(int _idx, long _k) {
        // Cell 5; supplies the result line.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.write(5, Linkage.created(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.write(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(_idx, _k);
        } catch (Throwable thrown) {
            throw Linkage.rethrowChecked(thrown);
        }
    }

    private static String decodeSite5(int _idx, long _k) {
        // Cell 6; supplies the footer line.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.write(6, Linkage.created(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.write(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(_idx, _k);
        } catch (Throwable thrown) {
            throw Linkage.rethrowChecked(thrown);
        }
    }

    private static String decodeSite6(int _idx, long _k) {
        // Cell 7; supplies the timing prefix.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.write(7, Linkage.created(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.write(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(_idx, _k);
        } catch (Throwable thrown) {
            throw Linkage.rethrowChecked(thrown);
        }
    }

    private static String decodeSite7(int _idx, long _k) {
        // Cell 8; supplies the timing suffix.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.write(8, Linkage.created(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.write(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(_idx, _k);
        } catch (Throwable thrown) {
            throw Linkage.rethrowChecked(thrown);
        }
    }

    private static String decodeSite8(int _idx, long _k) {
        // Cell 9; supplies index 0 to the constructor.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.write(9, Linkage.created(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.write(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(_idx, _k);
        } catch (Throwable thrown) {
            throw Linkage.rethrowChecked(thrown);
        }
    }

    private static String decodeSite9(int _idx, long _k) {
        // Cell 10, the last slot of the eleven-entry array; supplies index 1 to the constructor.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.write(10, Linkage.created(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.write(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(_idx, _k);
        } catch (Throwable thrown) {
            throw Linkage.rethrowChecked(thrown);
        }
    }

    // Holds linked call sites and bootstrap handles, remembering linkage failures.
    private static final class Linkage {
        /**
         * One slot per decodeSite method plus cell 1 for the bootstrap handle. Each slot goes from
         * null to a Linkage at most once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        /**
         * write stores either a linked object with a null error, or a null value with the failure.
         * get relies on this, since it checks error first.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage write(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only while the slot is null, so the first writer wins. The
            // re-read returns the winner's entry even when this caller's new Linkage was
            // discarded.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is thrown on every read, so a site that failed to link keeps
            // failing the same way instead of linking again.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object created(MethodHandle bootstrap, Object... arguments) {
            // Invokes the bootstrap with (lookup, name, type) and requires the result to be a
            // CallSite whose target type equals arguments[2]. Errors pass through as they are. The
            // ClassCastException and WrongMethodTypeException raised here are not Errors, so they,
            // like any other non-Error, arrive wrapped in BootstrapMethodError, which callers
            // catch as LinkageError.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            // For a bootstrap that yields a value rather than a call site. The handle must take at
            // least two parameters with Lookup first. The result is passed through an identity
            // handle of the class in arguments[2], which converts it to that class or fails.
            try {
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

        static LinkageError resolutionError(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is. Otherwise the default is
            // IncompatibleClassChangeError, replaced by IllegalAccessError, NoSuchMethodError or
            // NoSuchFieldError for the matching exception type. The new error's cause is the
            // original cause if there is one, else the exception itself.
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

        static <T extends Throwable> RuntimeException rethrowChecked(Throwable thrown) throws T {
            // Same erased-cast rethrow as the outer class uses, applied after invoking call-site
            // targets.
            throw (T) thrown;
        }
    }
}
