/*
 * Handles a login command: it checks the argument count, authenticates the sender through
 * LoginCore, and rejects blocked accounts and passwords outside the configured length bounds. It
 * then verifies the password under the account's lock and sends three replies and one log line.
 * The literal text spliced into the usage, reply and log messages and into the superclass
 * constructor comes from a string table. The static initializer fills that table, and a(int, long)
 * decrypts one entry on first use. Each of the thirteen text helpers reaches a(int, long) through
 * a lazily linked call site cached in CallSiteCache, so class initialization must finish before
 * run or the constructor asks for text.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each text fragment is fetched with a table index and a decryption key, both rebuilt from the
 * encoded static fields below, so these fields must be set before any fragment is requested.
 */
public class LoginCommand10 extends AbstractCommandHandler {

    // Encoded constants: string table indices, decryption keys, argument counts and array sizes.
    private static int usageArgCount;
    private static int superSecondIndex;
    private static int usageSuffixMask;
    private static long replyThreeKeyB;
    private static long usagePrefixKeyA;
    private static long superFirstKeyB;
    private static int replyThreeIndex;
    private static long logIpKeyB;
    private static int wrongPasswordArgCount;
    private static int logSenderIndex;
    private static long replyOneKey;
    private static int elapsedPrecision;
    private static int replyOneSuffixIndex;
    private static int usagePrefixIndex;
    private static int replyTwoIndex;
    private static long replyTwoKey;
    private static long logSuffixKeyB;
    private static int superFlagA;
    private static int replyThreeSuffixIndex;
    private static long replyOneSuffixKeyB;
    private static long logSuffixKeyA;
    private static int passwordArgIndex;
    private static long replyThreeKeyA;
    private static int blockedArgSlot;
    private static int superFlagB;
    private static long logPrefixKey;
    private static int encryptedCount;
    private static long superFirstKeyA;
    private static long logSenderKey;
    private static int logIpIndex;
    private static int superArrayLength;
    private static int superFirstIndex = (0 >>> 231 | 0 << -231) & ~0;
    private static int expectedArgCount;
    private static long usagePrefixKeyB;
    private static int tooShortArgCount;
    private static int targetArgIndex;
    private static int decryptedCount;
    private static long logIpKeyA;
    private static long usageSuffixKey;
    private static int replyThreeArgCount;
    private static int logPrefixIndex;
    private static int tooLongArgCount;
    private static int usageArgSlot;
    private static int blockedArgCount;
    private static int replyOneArgCount;
    private static long replyThreeSuffixKeyB;
    private static int replyTwoMask;
    private static int logArgCount;
    private static int superSecondMask;
    /**
     * Assigned inside loadStrings and XORed with a fixed constant there to form that method's
     * cipher key bytes.
     */
    private static long seed;
    private static int usageSuffixIndex;
    private static long superSecondKey;
    private static int replyOneIndex;
    private static int replyTwoArgCount;
    private static long replyOneSuffixKeyA;
    private static int authFlag;
    /**
     * Base64 cipher texts written by loadStrings; the index argument of every text helper selects
     * one slot here, so that index must be below encryptedCount.
     */
    private static String[] encrypted;
    /**
     * Per-index cache of decrypted text; a null slot means that entry has not been decrypted yet,
     * and a filled slot is returned as is on later calls.
     */
    private static String[] decrypted;
    private static int logSuffixIndex;
    private static long replyThreeSuffixKeyA;
    private static int replyOneMask;

    static {
        // The expressions of the form x >>> n | x << -n (or << ~n + 1, which equals -n) rotate x
        // right by n mod 32, because Java uses only the low five bits of an int shift distance;
        // rotating 1 right by 1 gives Integer.MIN_VALUE. Integer.reverse and Long.reverse mirror
        // the bit order.
        superFirstKeyA = Long.reverse(1858319170926867046L);
        superFirstKeyB = Long.reverse(-3891110078048108544L);
        superSecondIndex = (Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << -31) & ~0;
        superSecondMask = Integer.reverse(-1);
        superSecondKey = Long.reverse(-3185712411728088474L);
        superFlagA = Integer.reverse(0);
        superFlagB = Integer.reverse(0);
        superArrayLength = Integer.reverse(0);
        expectedArgCount = Integer.reverse(-1073741824);
        usageArgCount = (1 >>> 192 | 1 << ~192 + 1) & ~0;
        usageArgSlot = Integer.reverse(0);
        usagePrefixIndex = 8388608 >>> 86 | 8388608 << ~86 + 1;
        usagePrefixKeyA = Long.reverse(1858319170926867046L);
        usagePrefixKeyB = Long.reverse(-3891110078048108544L);
        usageSuffixIndex = 12 >>> 226 | 12 << ~226 + 1;
        usageSuffixMask = Integer.reverse(-1);
        usageSuffixKey = Long.reverse(-3185712411728088474L);
        targetArgIndex = Integer.reverse(Integer.MIN_VALUE);
        authFlag = Integer.reverse(Integer.MIN_VALUE);
        blockedArgCount = Integer.reverse(Integer.MIN_VALUE);
        blockedArgSlot = Integer.reverse(0);
        passwordArgIndex = Integer.reverse(1073741824);
        tooShortArgCount = Integer.reverse(0);
        tooLongArgCount = Integer.reverse(0);
        wrongPasswordArgCount = 0 >>> 121 | 0 << ~121 + 1;
        replyOneIndex = Integer.reverse(536870912);
        replyOneMask = Integer.reverse(-1);
        replyOneKey = Long.reverse(-3185712411728088474L);
        replyOneSuffixIndex = Integer.reverse(-1610612736);
        replyOneSuffixKeyA = Long.reverse(1858319170926867046L);
        replyOneSuffixKeyB = Long.reverse(-3891110078048108544L);
        replyOneArgCount = Integer.reverse(0);
        replyTwoIndex = (3 >>> 63 | 3 << -63) & ~0;
        replyTwoMask = -1 >>> 90 | -1 << ~90 + 1;
        replyTwoKey = Long.reverse(-3185712411728088474L);
        replyTwoArgCount = (0 >>> 66 | 0 << -66) & ~0;
        replyThreeIndex = 458752 >>> 112 | 458752 << ~112 + 1;
        replyThreeKeyA = Long.reverse(1858319170926867046L);
        replyThreeKeyB = Long.reverse(-3891110078048108544L);
        elapsedPrecision = Integer.reverse(1073741824);
        replyThreeSuffixIndex = Integer.reverse(268435456);
        replyThreeSuffixKeyA = Long.reverse(1858319170926867046L);
        replyThreeSuffixKeyB = Long.reverse(-3891110078048108544L);
        replyThreeArgCount = 0 >>> 220 | 0 << -220;
        logPrefixIndex = Integer.reverse(-1879048192);
        logPrefixKey = Long.reverse(-3185712411728088474L);
        logIpIndex = 335544320 >>> 57 | 335544320 << -57;
        logIpKeyA = Long.reverse(1858319170926867046L);
        logIpKeyB = Long.reverse(-3891110078048108544L);
        logSenderIndex = Integer.reverse(-805306368);
        logSenderKey = Long.reverse(-3185712411728088474L);
        logSuffixIndex = Integer.reverse(805306368);
        logSuffixKeyA = Long.reverse(1858319170926867046L);
        logSuffixKeyB = Long.reverse(-3891110078048108544L);
        logArgCount = Integer.reverse(0);
        decryptedCount = Integer.reverse(-1342177280);
        encryptedCount = (1744830464 >>> 123 | 1744830464 << -123) & ~0;
        // Both arrays are sized from counts set just above and must exist before loadStrings
        // writes into encrypted; moving loadStrings earlier would fail on a null array.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadStrings();
    }

    @Override
    public void run(CommandSender2 sender, String[] args) {
        // Only an exact argument count goes on; any other count, including zero, gets the usage
        // message and stops.
        if (args.length != expectedArgCount) {
            Object[] params = new Object[usageArgCount];
            // The usage line is prefix, lower-cased command name and suffix; Locale.ENGLISH keeps
            // lower-casing independent of the server's default locale, where for example a Turkish
            // default maps 'I' to a dotless i.
            params[usageArgSlot] = usagePrefixText(usagePrefixIndex, usagePrefixKeyA ^ usagePrefixKeyB)
                    + getCommandName().toLowerCase(Locale.ENGLISH)
                    + usageSuffixText(usageSuffixIndex & usageSuffixMask, usageSuffixKey);
            Messages.sendMessage(sender, MessageKey.USAGE, params);
            return;
        }
        // Started before authentication, so the time reported in the third reply covers
        // authentication, the length checks and password verification.
        Stopwatch stopwatch = new Stopwatch();
        // Gets the sender, the phase from the superclass, all arguments, the target argument and a
        // flag. A null result ends the command here without any message from this method.
        AccountRecord2 record = LoginCore.instance()
                .authenticate(sender, super.phase, args, args[targetArgIndex], authFlag != 0);
        if (record == null) {
            return;
        }
        // A blocked account gets a message naming its nickname plus the error sound, and its
        // password is never checked.
        if (record.isBlocked()) {
            Object[] params = new Object[blockedArgCount];
            params[blockedArgSlot] = record.getNickname();
            Messages.sendMessage(sender, MessageKey.BLOCKED, params);
            Messages.playSoundDefault(sender, SoundType.ERROR);
            return;
        }
        String password = args[passwordArgIndex];
        // The bounds are inclusive: with a minimum of 6, a 5-character password is rejected and a
        // 6-character one passes on to the maximum check.
        if (password.length() < Clock.MIN_PASSWORD_LENGTH.intValue()) {
            Messages.sendMessage(sender, MessageKey.PASSWORD_TOO_SHORT, new Object[tooShortArgCount]);
            Messages.playSoundDefault(sender, SoundType.ERROR);
            return;
        }
        if (password.length() > Clock.MAX_PASSWORD_LENGTH.intValue()) {
            Messages.sendMessage(sender, MessageKey.PASSWORD_TOO_LONG, new Object[tooLongArgCount]);
            Messages.playSoundDefault(sender, SoundType.ERROR);
            return;
        }
        // The host address is passed to verification only when an AuthPlayer exists for the
        // nickname; otherwise hostName stays null.
        AuthPlayer player = LoginCore.getPlayers().getAuthPlayer(record.getNickname());
        String name = record.getNickname();
        String hostName = null;
        if (player != null) {
            hostName = player.getHostAddress2();
        }
        // Holding the record's lock serializes verification and the success replies for the same
        // account across threads.
        synchronized (record.lock) {
            // A failed check sends the wrong-password message without a sound and returns while
            // still inside the lock.
            if (!LoginCore.instance().verifyPassword(record, name, password, null, hostName)) {
                Messages.sendMessage(sender, MessageKey.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
                return;
            }
            // Each fragment key is either a masked index with one key field or a plain index with
            // two key fields XORed together; the helpers receive only the combined values.
            Messages.sendFormatted(sender, replyOneText(replyOneIndex & replyOneMask, replyOneKey) + name
                    + replyOneSuffixText(replyOneSuffixIndex, replyOneSuffixKeyA ^ replyOneSuffixKeyB),
                    new Object[replyOneArgCount]);
            Messages.sendFormatted(sender, replyTwoText(replyTwoIndex & replyTwoMask, replyTwoKey),
                    new Object[replyTwoArgCount]);
            // Elapsed time is formatted in milliseconds using elapsedPrecision, between two
            // decrypted fragments.
            Messages.sendFormatted(sender, replyThreeText(replyThreeIndex, replyThreeKeyA ^ replyThreeKeyB)
                    + stopwatch.formatElapsed(TimeUnit.MILLISECONDS, elapsedPrecision)
                    + replyThreeSuffixText(replyThreeSuffixIndex, replyThreeSuffixKeyA ^ replyThreeSuffixKeyB),
                    new Object[replyThreeArgCount]);
            // The log line joins fixed fragments with the account name, the record's last IP and
            // the sender's name.
            Logger2.log(logPrefixText(logPrefixIndex, logPrefixKey) + name + logIpText(logIpIndex, logIpKeyA ^ logIpKeyB)
                    + record.getLastIp() + logSenderText(logSenderIndex, logSenderKey)
                    + sender.getName() + logSuffixText(logSuffixIndex, logSuffixKeyA ^ logSuffixKeyB),
                    new Object[logArgCount]);
            return;
        }
    }

    // Bootstrap for the string call sites: binds each one to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The looked-up handle is adapted with asType to the requested call-site type, so the
            // helpers' invokeExact with (int, long)String matches the target exactly.
            return new MutableCallSite(lookup.findStatic(LoginCommand10.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 12, 69),
                            LoginCommand10.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or type failure is wrapped with the requested name and type appended to a
            // decoded prefix.
            throw new RuntimeException(StringDecoder7.E("", (byte) 12, 69) + name
                    + StringDecoder7.E("", (byte) 12, 69) + type.toString(), e);
        }
    }

    /**
     * Runs once from the static initializer; any failure inside is rethrown unchecked, which makes
     * class initialization fail.
     */
    private static void loadStrings() {
        try {
            seed = 7372153399229830040L;
            // The cipher key is the seed XORed with a constant; changing either value changes
            // every byte of the key.
            long key = seed ^ 0x6efb787dba95b9c2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the 64-bit key big-endian into eight bytes: key << i*8 >>> 56 isolates byte
            // i, so 0x0102030405060708L gives bytes 01 through 08.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            // Only the first pass runs; the other cases are never reached.
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Indices 0 to 12 are written, so encryptedCount must be at least 13; a
                        // smaller array throws ArrayIndexOutOfBoundsException, which is then
                        // rethrown from the initializer.
                        encrypted[0] = StringDecoder7.F("", (byte) 52, 70);
                        encrypted[1] = StringDecoder7.E("", (byte) 52, 69);
                        encrypted[2] = StringDecoder7.B("", (byte) 52, 66);
                        encrypted[3] = StringDecoder7.D("", (byte) 52, 68);
                        encrypted[4] = StringDecoder7.D("", (byte) 52, 68);
                        encrypted[5] = StringDecoder7.F("", (byte) 52, 70);
                        encrypted[6] = StringDecoder7.C("", (byte) 52, 67);
                        encrypted[7] = StringDecoder7.E("", (byte) 52, 69);
                        encrypted[8] = StringDecoder7.E("", (byte) 52, 69);
                        encrypted[9] = StringDecoder7.E("", (byte) 52, 69);
                        encrypted[10] = StringDecoder7.B("", (byte) 52, 66);
                        encrypted[11] = StringDecoder7.F("", (byte) 52, 70);
                        encrypted[12] = StringDecoder7.A("", (byte) 52, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("", (byte) 52, 65);
                        encrypted[1] = StringDecoder7.D("", (byte) 52, 68);
                        encrypted[2] = StringDecoder7.C("", (byte) 52, 67);
                        encrypted[3] = StringDecoder7.A("", (byte) 52, 65);
                        encrypted[4] = StringDecoder7.C("", (byte) 52, 67);
                        encrypted[5] = StringDecoder7.A("", (byte) 52, 65);
                        encrypted[6] = StringDecoder7.C("", (byte) 52, 67);
                        encrypted[7] = StringDecoder7.D("", (byte) 52, 68);
                        encrypted[8] = StringDecoder7.A("", (byte) 52, 65);
                        encrypted[9] = StringDecoder7.F("", (byte) 52, 70);
                        encrypted[10] = StringDecoder7.C("", (byte) 52, 67);
                        encrypted[11] = StringDecoder7.D("", (byte) 52, 68);
                        encrypted[12] = StringDecoder7.D("", (byte) 52, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("", (byte) 52, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("", (byte) 52, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked Throwable leave a method that declares none; the throw
            // keyword tells the compiler this path ends.
            throw rethrow(thrown);
        }
    }

    /**
     * Passes two decrypted strings, two flags derived from nonzero tests and a new String array of
     * superArrayLength null entries; class initialization has already filled the tables by the
     * time this runs.
     */
    public LoginCommand10(PluginHost plugin) {
        super(plugin, superFirstText(superFirstIndex, superFirstKeyA ^ superFirstKeyB),
                superSecondText(superSecondIndex & superSecondMask, superSecondKey), superFlagA != 0,
                superFlagB != 0, new String[superArrayLength]);
    }

    // Looked up by name from the bootstrap; decrypts and caches one string table entry.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The stored key is XORed with 0x53 and the same constant used in loadStrings to give the
        // per-entry cipher key.
        long derived = key ^ 0x53L ^ 0x6efb787dba95b9c2L;
        // Decryption happens only while the slot is empty; later calls with the same index skip
        // the cipher and return the cached string.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Cipher lookup failures become an unchecked exception with a decoded message.
                throw new RuntimeException(StringDecoder7.D("", (byte) 22, 68));
            }
            byte[] bytes = new byte[8];
            // Same big-endian byte split as in loadStrings, applied to the derived key.
            bytes[0] = (byte) (int) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (int) (derived << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted in one doFinal call and read as UTF-8;
            // a wrong key or corrupted entry surfaces as BadPaddingException or
            // IllegalBlockSizeException.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Generic sneaky throw: T is inferred as an unchecked type at the call site, so the cast
     * performs no check and the original Throwable propagates unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links lazily in slot 0: on first use it runs the bootstrap handle with a lookup, an empty
     * name and textType, then invokes the cached call site's current target.
     */
    private static String usagePrefixText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // A LinkageError is stored in the slot instead of a site, so every later call
                // rethrows that same error rather than retrying the link.
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types int, long and the String cast to match textType;
            // changing any of them throws WrongMethodTypeException.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Errors thrown by the decryptor, checked ones included, pass through unchanged.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle shared by all text helpers; it is looked up on first
     * request and reused afterwards.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand10.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError before caching, so
                // the slot's get() can rethrow them.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Matches the bootstrap signature (Lookup, String, MethodType)Object used by the handle
     * lookup.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type (int, long)String; CallSiteCache.site compares the site's target type
     * against this exact value.
     */
    private static MethodType textType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy-link pattern as usagePrefixText, cached in slot 2.
     */
    private static String usageSuffixText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern in slot 3; used for the first success reply's prefix.
     */
    private static String replyOneText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern in slot 4; supplies the text after the name in the first reply.
     */
    private static String replyOneSuffixText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern in slot 5; used for the second success reply.
     */
    private static String replyTwoText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern in slot 6; supplies the text before the elapsed time.
     */
    private static String replyThreeText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern in slot 7; supplies the text after the elapsed time.
     */
    private static String replyThreeSuffixText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern in slot 8; starts the log line before the name.
     */
    private static String logPrefixText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern in slot 9; precedes the last IP in the log line.
     */
    private static String logIpText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern in slot 10; precedes the sender's name in the log line.
     */
    private static String logSenderText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern in slot 11; ends the log line.
     */
    private static String logSuffixText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern in slot 12; supplies the first string passed to the superclass constructor.
     */
    private static String superFirstText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern in slot 13; supplies the second superclass constructor string.
     */
    private static String superSecondText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * One immutable cell per linked value: it holds either the linked object or the LinkageError
     * that linking produced.
     */
    private static final class CallSiteCache {
        /**
         * Fourteen slots: 0 and 2 to 13 for the text helpers, 1 for the shared bootstrap handle.
         */
        final static AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(14);
        final Object constant;
        final LinkageError failure;

        CallSiteCache(Object constant, LinkageError failure) {
            this.constant = constant;
            this.failure = failure;
        }

        static CallSiteCache keep(int index, Object constant, LinkageError failure) {
            // compareAndSet keeps the first value stored; a thread that loses a race returns the
            // winner's cell, so every caller sees the same site or the same error.
            cells.compareAndSet(index, null, new CallSiteCache(constant, failure));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown on every call, so a failed link stays failed for the
            // life of the class.
            if (failure != null) throw failure;
            return constant;
        }

        /**
         * Runs a bootstrap with (lookup, name, type) and checks the result before it is cached.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType; a site whose target type differs is
                // rejected before it can be cached.
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup. args[2] is read
         * as the result Class, and the identity handle casts the bootstrap result to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                Class<?> result = (Class<?>) args[2];
                return MethodHandles.identity(result).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the default is
         * IncompatibleClassChangeError, and the later checks replace it for access, missing-method
         * and missing-field exceptions.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            // The cause is the exception's own cause when present, else the exception itself, so
            // the original stack trace is kept.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the helpers for failures from
         * invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
