/*
 * Answers login-time questions about players connected through Floodgate: whether a UUID belongs
 * to one, what the configured name prefix is, and which connected player matches a username and an
 * address. Each lookup calls FloodgateApi.getInstance() inside a catch of every Throwable, logs
 * the failure (a warning when its cause is a ClassNotFoundException, an error otherwise) and falls
 * back to null, false or a default prefix. Log texts, the attribute key name and the reflective
 * class and field names all come from site$ methods, which link a call site once and keep it in a
 * shared Linkage$ cell. The static block allocates and fills the string tables before any of those
 * calls, then locates the class and the address field that getVerifiedPlayer later reads from each
 * player.
 */
package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class FloodgateAuthHelper implements LoginPlayer {

    /**
     * Every int expression of the form (x >>> n | x << -n) rotates x right by n mod 32, and ~n + 1
     * equals -n, so the forms written with ~n + 1 rotate too; the trailing & ~0 keeps every bit
     * and changes nothing. keyMaskB is Integer.reverse(-1), all 32 bits set, so keyMaskA &
     * keyMaskB is keyMaskA itself.
     */
    private static int keyMaskA = (0 >>> 217 | 0 << -217) & ~0;
    private static int keyMaskB = Integer.reverse(-1);
    private static long seedD = Long.reverse(-1395142567026868814L);

    /**
     * Each group below feeds one site$ call with an index and a key, plus the length of the
     * argument array handed to Logger2; where a long mask exists it is XORed with its key at the
     * call site, and every int index mask is Integer.reverse(-1), which leaves its index unchanged
     * under AND.
     */
    private static int sessionWarnIndex = (268435456 >>> 156 | 268435456 << -156) & ~0;
    private static long sessionWarnKey = Long.reverse(-3700985576240562766L);
    private static long sessionWarnMask = Long.reverse(2305843009213693952L);
    private static int sessionWarnArgCount = (0 >>> 23 | 0 << -23) & ~0;
    private static int sessionHintIndex = 8192 >>> 76 | 8192 << ~76 + 1;
    private static long sessionHintKey = Long.reverse(-3700985576240562766L);
    private static long sessionHintMask = Long.reverse(2305843009213693952L);

    private static int sessionHintArgCount = (0 >>> 63 | 0 << -63) & ~0;
    private static int emptyPrefixLegacyIndex = Integer.reverse(-1073741824);
    private static long emptyPrefixLegacyKey = Long.reverse(-3700985576240562766L);
    private static long emptyPrefixLegacyMask = Long.reverse(2305843009213693952L);

    private static int emptyPrefixLegacyArgCount = Integer.reverse(0);
    private static int emptyPrefixLegacyHintIndex = Integer.reverse(536870912);
    private static long emptyPrefixLegacyHintKey = Long.reverse(-3700985576240562766L);
    private static long emptyPrefixLegacyHintMask = Long.reverse(2305843009213693952L);

    private static int emptyPrefixLegacyHintArgCount = (0 >>> 174 | 0 << -174) & ~0;
    private static int emptyPrefixIndex = Integer.reverse(-1610612736);
    private static long emptyPrefixKey = Long.reverse(-3700985576240562766L);
    private static long emptyPrefixMask = Long.reverse(2305843009213693952L);

    private static int emptyPrefixArgCount = (0 >>> 134 | 0 << -134) & ~0;
    private static int emptyPrefixHintIndex = (12582912 >>> 21 | 12582912 << -21) & ~0;
    private static int emptyPrefixHintIndexMask = Integer.reverse(-1);
    private static long emptyPrefixHintKey = Long.reverse(-1395142567026868814L);

    private static int emptyPrefixHintArgCount = 0 >>> 209 | 0 << -209;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0, giving 1, while reverse(0)
     * stays 0; hasAccount tests only bit 0, so these two yield true and false.
     */
    private static int accountTrueFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int accountFalseFlag = Integer.reverse(0);
    private static int accountMissingIndex = 56 >>> 99 | 56 << -99;
    private static int accountMissingIndexMask = Integer.reverse(-1);
    private static long accountMissingKey = Long.reverse(-1395142567026868814L);

    private static int accountMissingArgCount = 536870912 >>> 61 | 536870912 << -61;
    private static int accountMissingArgSlot = 0 >>> 76 | 0 << ~76 + 1;
    private static int accountErrorIndex = Integer.reverse(268435456);
    private static int accountErrorIndexMask = Integer.reverse(-1);
    private static long accountErrorKey = Long.reverse(-1395142567026868814L);

    private static int accountErrorArgCount = Integer.reverse(0);
    /**
     * Zero, so hasAccount answers false whenever the Floodgate call throws.
     */
    private static int accountFallback = Integer.reverse(0);
    /**
     * Rotating 2 right by 225 mod 32 = 1 gives 1, so hasPrefix yields true for a non-empty prefix;
     * prefixFalseFlag is 0 and yields false.
     */
    private static int prefixTrueFlag = (2 >>> 225 | 2 << -225) & ~0;
    private static int prefixFalseFlag = Integer.reverse(0);

    private static int prefixMissingIndex = Integer.reverse(-1879048192);
    private static long prefixMissingKey = Long.reverse(-3700985576240562766L);
    private static long prefixMissingMask = Long.reverse(2305843009213693952L);

    private static int prefixMissingArgCount = 4194304 >>> 54 | 4194304 << -54;
    private static int prefixMissingArgSlot = (0 >>> 46 | 0 << -46) & ~0;
    private static int prefixErrorIndex = 5 >>> 191 | 5 << -191;
    private static long prefixErrorKey = Long.reverse(-3700985576240562766L);

    private static long prefixErrorMask = Long.reverse(2305843009213693952L);
    private static int prefixErrorArgCount = Integer.reverse(0);
    private static int defaultPrefixIndex = 352 >>> 133 | 352 << -133;
    private static long defaultPrefixKey = Long.reverse(-1395142567026868814L);

    /**
     * Character codes used by getVerifiedPlayer: every replacedChar in a player's username is
     * swapped for replacementChar before comparing it with the requested name.
     */
    private static int replacedChar = Integer.reverse(67108864);
    private static int replacementChar = (760 >>> 3 | 760 << -3) & ~0;
    private static int unknownHostIndex = (98304 >>> 237 | 98304 << -237) & ~0;
    private static long unknownHostKey = Long.reverse(-1395142567026868814L);

    private static int unknownHostSuffixIndex = Integer.reverse(-1342177280);
    private static long unknownHostSuffixKey = Long.reverse(-3700985576240562766L);
    private static long unknownHostSuffixMask = Long.reverse(2305843009213693952L);

    private static int unknownHostArgCount = Integer.reverse(536870912);
    private static int unknownHostNameSlot = Integer.reverse(0);
    /**
     * The four slot fields fix where each value sits in the argument array passed to
     * String.format, so they must match the order of placeholders in the assembled message.
     */
    private static int unknownHostCorrectNameSlot = (1073741824 >>> 62 | 1073741824 << ~62 + 1) & ~0;

    private static int unknownHostAddressSlot = Integer.reverse(1073741824);
    private static int unknownHostStoredSlot = Integer.reverse(-1073741824);
    private static int unknownHostLogArgCount = 0 >>> 37 | 0 << -37;
    private static int remoteAddressIndex = 896 >>> 166 | 896 << -166;

    private static long remoteAddressKey = Long.reverse(-1395142567026868814L);
    private static int remoteAddressArgCount = (512 >>> 71 | 512 << -71) & ~0;
    private static int remoteAddressNameSlot = Integer.reverse(0);
    private static int remoteAddressCorrectNameSlot = Integer.reverse(Integer.MIN_VALUE);

    /**
     * The stored and connecting addresses occupy their slots in the opposite order from the
     * unknown-host group above, so the two messages list them differently.
     */
    private static int remoteAddressStoredSlot = (2048 >>> 234 | 2048 << ~234 + 1) & ~0;
    private static int remoteAddressAddressSlot = 48 >>> 228 | 48 << -228;
    private static int remoteAddressLogArgCount = (0 >>> 88 | 0 << -88) & ~0;
    private static int lookupErrorIndex = 960 >>> 38 | 960 << -38;

    private static int lookupErrorIndexMask = Integer.reverse(-1);
    private static long lookupErrorKey = Long.reverse(-1395142567026868814L);
    private static int lookupErrorArgCount = 0 >>> 135 | 0 << -135;
    /**
     * Rotating 32 right by 5 gives 1 and publicAddressFlag is 0, so isPrivateAddress returns true
     * only when one of its local checks matched.
     */
    private static int privateAddressFlag = (32 >>> 5 | 32 << ~5 + 1) & ~0;

    private static int publicAddressFlag = (0 >>> 138 | 0 << -138) & ~0;
    private static int playerMissingIndex = 1048576 >>> 80 | 1048576 << ~80 + 1;
    private static long playerMissingKey = Long.reverse(-1395142567026868814L);
    private static int playerMissingArgCount = 4 >>> 66 | 4 << -66;

    private static int playerMissingArgSlot = Integer.reverse(0);
    private static int playerErrorIndex = Integer.reverse(-2013265920);
    private static long playerErrorKey = Long.reverse(-3700985576240562766L);
    private static long playerErrorMask = Long.reverse(2305843009213693952L);

    private static int playerErrorArgCount = 0 >>> 240 | 0 << -240;
    /**
     * 92274688 is 22 times 2^22, so rotating it right by 22 (or by 246 mod 32 = 22) gives 22 for
     * both tables, matching the entries 0 through 21 that initStrings writes.
     */
    private static int decryptedCount = 92274688 >>> 22 | 92274688 << ~22 + 1;
    private static int encryptedCount = (92274688 >>> 246 | 92274688 << -246) & ~0;
    private static int classNameIndex = 72 >>> 194 | 72 << -194;

    private static long classNameKey = Long.reverse(-3700985576240562766L);
    private static long classNameMask = Long.reverse(2305843009213693952L);
    private static int classNameFallbackCount = Integer.reverse(0);
    private static int classMissingIndex = (76 >>> 66 | 76 << -66) & ~0;

    private static long classMissingKey = Long.reverse(-3700985576240562766L);
    private static long classMissingMask = Long.reverse(2305843009213693952L);
    /**
     * Rotating 4 right by 194 mod 32 = 2 gives 1, so the static block builds a one-slot name array
     * and fieldNameSlot, 0, is its only index.
     */
    private static int fieldNameCount = (4 >>> 194 | 4 << ~194 + 1) & ~0;
    private static int fieldNameSlot = (0 >>> 254 | 0 << ~254 + 1) & ~0;

    private static int fieldNameIndex = Integer.reverse(671088640);
    private static long fieldNameKey = Long.reverse(-1395142567026868814L);
    private static int fieldMissingIndex = (1376256 >>> 208 | 1376256 << ~208 + 1) & ~0;
    private static long fieldMissingKey = Long.reverse(-3700985576240562766L);

    private static long fieldMissingMask = Long.reverse(2305843009213693952L);

    // Decrypted strings, filled on first use
    private static String[] decryptedStrings;
    // Encoded strings, filled by initStrings()
    private static String[] encryptedStrings;
    /**
     * Set by initStrings and XORed with a fixed constant there to form the eight key bytes of the
     * cipher it initialises.
     */
    private static long stringKeySeed;

    /**
     * Resolved once during class initialisation; a null result aborts the initialisation.
     */
    private static final Class<?> floodgateApiClass;
    /**
     * Read reflectively from each FloodgatePlayer in getVerifiedPlayer and cast to String, so it
     * must be a String field of those player objects.
     */
    private static final Field addressField;

    static {
        // Both tables must exist before initStrings writes into encryptedStrings and before any
        // site$ call could reach the decrypt method a, which reads both.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        // classNameFallbackCount is Integer.reverse(0), so the fallback list passed to findClass
        // is an empty array.
        floodgateApiClass = ReflectionChecks.findClass(site$0(classNameIndex, classNameKey ^ classNameMask),
                new String[classNameFallbackCount]);
        if (floodgateApiClass == null) {
            // An exception thrown from a static initialiser fails class initialisation with
            // ExceptionInInitializerError, and every later use of the class then gets
            // NoClassDefFoundError.
            throw new IllegalArgumentException(site$1(classMissingIndex, classMissingKey ^ classMissingMask));
        }
        // Only slot fieldNameSlot is set, so findFirstField receives exactly one candidate name.
        String[] fieldNames = new String[fieldNameCount];
        fieldNames[fieldNameSlot] = site$2(fieldNameIndex, fieldNameKey);
        addressField = ReflectionHelper.findFirstField(floodgateApiClass, fieldNames);
        // Without the field getVerifiedPlayer could not compare addresses, so a missing field
        // aborts class initialisation like a missing class does.
        if (addressField == null) {
            throw new IllegalArgumentException(site$3(fieldMissingIndex, fieldMissingKey ^ fieldMissingMask));
        }
    }

    /**
     * Null when the constructor's platform check fails; Lombok generates getSession(), so callers
     * must handle a null session.
     */
    @Nullable @Getter private final PlayerSession session;
    /**
     * Instance field initialisers run before the constructor body, so this key is already set when
     * PlayerSession receives this; AttributeKey.valueOf returns the same key for the same name, so
     * every instance shares one key.
     */
    @Getter private final AttributeKey<FloodgatePlayer> sessionKey = AttributeKey.valueOf(site$4(keyMaskA & keyMaskB, seedD));

    /**
     * Decides once whether a PlayerSession is created, then warns if Floodgate reports an empty
     * prefix; both steps run against the live platform and Floodgate at construction time.
     */
    public FloodgateAuthHelper(CommandOwner owner) {
        // Only the second platform type without the StringTable2 flag skips the session; each
        // warning is logged with an empty argument array of the configured length.
        if (owner.getPlatform().getType() == PlatformType.second && !StringTable2.hasPropertyFlagTwo) {
            Logger2.warn(site$14(sessionWarnIndex, sessionWarnKey ^ sessionWarnMask), new Object[sessionWarnArgCount]);
            Logger2.warn(site$15(sessionHintIndex, sessionHintKey ^ sessionHintMask), new Object[sessionHintArgCount]);
            this.session = null;
        } else {
            // PlayerSession receives this before the constructor finishes, so it must not rely on
            // anything set after this line.
            session = new PlayerSession(owner, this);
        }

        // hasPrefix goes through getPrefix, so a failing Floodgate call is logged there and the
        // default prefix decides whether these warnings appear.
        if (!hasPrefix()) {
            // Messages.isLegacyMode() selects which pair of warning texts is logged; both pairs
            // are emitted as two separate lines.
            if (Messages.isLegacyMode()) {
                Logger2.warn(site$16(emptyPrefixLegacyIndex, emptyPrefixLegacyKey ^ emptyPrefixLegacyMask),
                        new Object[emptyPrefixLegacyArgCount]);
                Logger2.warn(site$17(emptyPrefixLegacyHintIndex, emptyPrefixLegacyHintKey ^ emptyPrefixLegacyHintMask),
                        new Object[emptyPrefixLegacyHintArgCount]);
            } else {
                Logger2.warn(site$18(emptyPrefixIndex, emptyPrefixKey ^ emptyPrefixMask), new Object[emptyPrefixArgCount]);
                Logger2.warn(site$19(emptyPrefixHintIndex & emptyPrefixHintIndexMask, emptyPrefixHintKey),
                        new Object[emptyPrefixHintArgCount]);
            }
        }
    }

    // True for loopback, wildcard and addresses in the matched local ranges
    private boolean isPrivateAddress(InetAddress address) {
        // The chain short-circuits at the first local match; loopback and wildcard addresses are
        // tested before the three IpAddressMatcher instances, and only bit 0 of the chosen flag
        // becomes the result.
        return !address.isLoopbackAddress()
                && !address.isAnyLocalAddress()
                && !IpAddressMatcher.firstMatcher.matches(address)
                && !IpAddressMatcher.secondMatcher.matches(address)
                && !IpAddressMatcher.thirdMatcher.matches(address)
                ? (publicAddressFlag & 1) != 0
                : (privateAddressFlag & 1) != 0;
    }

    /**
     * Delegates to Floodgate's configured player prefix; any Throwable is logged and replaced by a
     * default string, so callers never see the exception.
     */
    public String getPrefix() {
        try {
            return FloodgateApi.getInstance().getPlayerPrefix();
        } catch (Throwable e) {
            // Only the cause is inspected, so a ClassNotFoundException thrown directly, with no
            // cause of its own, is logged through the error branch instead.
            if (e.getCause() instanceof ClassNotFoundException) {
                String msg = site$5(prefixMissingIndex, prefixMissingKey ^ prefixMissingMask);
                Object[] args = new Object[prefixMissingArgCount];
                args[prefixMissingArgSlot] = e.getMessage();
                Logger2.warn(msg, args);
            } else {
                Logger2.error(site$6(prefixErrorIndex, prefixErrorKey ^ prefixErrorMask), e, new Object[prefixErrorArgCount]);
            }
            // The default prefix is decrypted on first use and cached by a, so repeated failures
            // reuse one string.
            return site$7(defaultPrefixIndex, defaultPrefixKey);
        }
    }

    /**
     * Relies on getPrefix returning non-null; a null from Floodgate would throw
     * NullPointerException here, outside any catch.
     */
    public int getPrefixLength() {
        return getPrefix().length();
    }

    @Override
    public boolean hasPrefix() {
        // Worked case: a prefix of length 1 picks prefixTrueFlag, whose bit 0 is 1, giving true;
        // an empty prefix picks prefixFalseFlag, 0, giving false.
        return getPrefixLength() != 0 ? (prefixTrueFlag & 1) != 0 : (prefixFalseFlag & 1) != 0;
    }

    @Override
    public boolean hasAccount(UUID id) {
        try {
            // A null id short-circuits to the false flag without calling Floodgate, so null never
            // reaches isFloodgatePlayer.
            return id != null && FloodgateApi.getInstance().isFloodgatePlayer(id)
                    ? (accountTrueFlag & 1) != 0
                    : (accountFalseFlag & 1) != 0;
        } catch (Throwable e) {
            if (e.getCause() instanceof ClassNotFoundException) {
                String msg = site$12(accountMissingIndex & accountMissingIndexMask, accountMissingKey);
                Object[] args = new Object[accountMissingArgCount];
                args[accountMissingArgSlot] = e.getMessage();
                Logger2.warn(msg, args);
            } else {
                Logger2.error(site$13(accountErrorIndex & accountErrorIndexMask, accountErrorKey), e,
                        new Object[accountErrorArgCount]);
            }
            // Failure reports no account, so an API outage makes every UUID look like a regular
            // player rather than a Floodgate one.
            return accountFallback != 0;
        }
    }

    @Nullable
    public FloodgatePlayer getPlayer2(UUID id) {
        try {
            // A null id returns null directly; otherwise whatever Floodgate returns for the UUID,
            // possibly null, is passed through.
            return id != null ? FloodgateApi.getInstance().getPlayer(id) : null;
        } catch (Throwable e) {
            if (e.getCause() instanceof ClassNotFoundException) {
                String msg = site$20(playerMissingIndex, playerMissingKey);
                Object[] args = new Object[playerMissingArgCount];
                args[playerMissingArgSlot] = e.getMessage();
                Logger2.warn(msg, args);
            } else {
                Logger2.error(site$21(playerErrorIndex, playerErrorKey ^ playerErrorMask), e, new Object[playerErrorArgCount]);
            }
            // Both failure branches end here, so callers cannot tell a lookup failure from an
            // unknown player.
            return null;
        }
    }

    @Nullable
    public FloodgatePlayer getVerifiedPlayer(String username, String crackedAddress) {
        try {
            FloodgateApi floodgateApi = FloodgateApi.getInstance();
            // The first player whose name matches decides the outcome; later players are never
            // examined, even when the first is rejected for its address.
            for (FloodgatePlayer player : floodgateApi.getPlayers()) {
                // A username matches either after the character swap or by exact equality with
                // getCorrectUsername(); both comparisons are case-sensitive.
                String un = player.getUsername().replace((char) replacedChar, (char) replacementChar);
                String correctUsername = player.getCorrectUsername();
                if (un.equals(username)
                        || correctUsername.equals(username)) {
                    String address;
                    try {
                        // A null stored address makes the following equals call throw
                        // NullPointerException, which the outer catch turns into a logged warning
                        // and a null result.
                        address = (String) addressField.get(player);
                    } catch (IllegalAccessException e) {
                        // Wrapped unchecked so the outer Throwable handler logs it like any other
                        // lookup failure.
                        throw new RuntimeException(e);
                    }

                    // The comparison is textual, so the same address written differently (for
                    // example an IPv6 literal in another notation) takes the resolution path.
                    if (!address.equals(crackedAddress)) {
                        InetAddress ipAddress;
                        try {
                            // A literal IP address is parsed directly, while a host name triggers
                            // a name lookup that can block.
                            ipAddress = InetAddress.getByName(crackedAddress);
                        } catch (UnknownHostException e) {
                            // The message is assembled around the exception text and then
                            // formatted with the four player and address values before logging.
                            String msg = site$8(unknownHostIndex, unknownHostKey) + e.getMessage()
                                    + site$9(unknownHostSuffixIndex, unknownHostSuffixKey ^ unknownHostSuffixMask);
                            Object[] args = new Object[unknownHostArgCount];
                            args[unknownHostNameSlot] = player.getUsername();
                            args[unknownHostCorrectNameSlot] = player.getCorrectUsername();
                            args[unknownHostAddressSlot] = crackedAddress;
                            args[unknownHostStoredSlot] = address;
                            // Formatting happens here, so Logger2 receives a finished string and
                            // an argument array of length unknownHostLogArgCount.
                            Logger2.warn(String.format(msg, args), new Object[unknownHostLogArgCount]);
                            return null;
                        }

                        // A differing address is only accepted from a local or proxy connection
                        if (!isPrivateAddress(ipAddress)) {
                            // Reached only when crackedAddress resolved but matched none of the
                            // local checks; the connection is refused by returning null.
                            String msg = site$10(remoteAddressIndex, remoteAddressKey);
                            Object[] args = new Object[remoteAddressArgCount];
                            args[remoteAddressNameSlot] = player.getUsername();
                            args[remoteAddressCorrectNameSlot] = player.getCorrectUsername();
                            args[remoteAddressStoredSlot] = address;
                            args[remoteAddressAddressSlot] = crackedAddress;
                            Logger2.warn(String.format(msg, args), new Object[remoteAddressLogArgCount]);
                            return null;
                        }
                    }
                    // Returned when the stored address matched exactly or the differing address
                    // passed the local check.
                    return player;
                }
            }
        } catch (Throwable e) {
            // Catches everything thrown inside the loop, including the wrapped
            // IllegalAccessException and a null stored address, logs it with the Throwable, and
            // falls through to null.
            Logger2.warn(site$11(lookupErrorIndex & lookupErrorIndexMask, lookupErrorKey), e,
                    new Object[lookupErrorArgCount]);
        }
        return null;
    }

    // Decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key derived here goes into eight DES key bytes; the index picks both the cache slot
        // and the encoded entry, and must lie within the 22 table slots.
        long keyValue = key ^ 4L ^ 0xf9d2fa27c888b195L;
        // Without synchronisation two threads can both miss the cache, decrypt the same entry and
        // store equal strings; the later write simply replaces the earlier one.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is turned into an unchecked
                // exception, so callers see it as a RuntimeException rather than a checked one.
                throw new RuntimeException(u3a6u3c2u3b7u3a6u3bcu3bcu3c1u3c5u3b6u3b2u393u3c6u3bcu39b.B("",
                        (byte) 54, 66));
            }
            // Byte n is bits 63 - 8n down to 56 - 8n of keyValue, big-endian; for keyValue
            // 0x0102030405060708 the bytes are 01, 02, 03, 04, 05, 06, 07, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) ((keyValue << (n * 8)) >>> 56);
            }
            // The initialisation vector is eight zero bytes, so every entry is decrypted with the
            // same vector and only the key varies between calls.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The encoded entry is Base64-decoded, decrypted in one doFinal call and read as
            // UTF-8; a null entry or a wrong key makes this throw instead of caching anything.
            decryptedStrings[index] = new String(cipher.doFinal(
                    Base64.getDecoder().decode(encryptedStrings[index])
            ), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        // Looks up a static method of this class by a name and a descriptor string, then adapts it
        // with asType to the requested call-site type, so the site's target has exactly that type.
        try {
            return new MutableCallSite(lookup.findStatic(FloodgateAuthHelper.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(u3c2u3c5u3bbu3c6u3b1u3c5u3bdu3b1u3bcu3b8u3c7u39bu3b6u3beu394.A("",
                    (byte) 71, 65), FloodgateAuthHelper.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            // The error message names the requested call-site name and type, and the original
            // exception is kept as the cause.
            throw new RuntimeException(u393u3c5u3c5u3c3u3beu3c7u3a0u393u3bbu3c6u394u3c8.F("",
                    (byte) 71, 70) + name + u3c1u394u3b4u3b4u3bdu3c4u39bu3c9u3bfu3b7u3c6u3bfu3c2.F("", (byte) 71, 70)
                    + methodType.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            // Called once from the static block, after both tables exist; it derives a key from a
            // fixed seed and initialises a cipher, then fills the encoded table.
            stringKeySeed = 5601469153265239347L;
            long keyValue = stringKeySeed ^ 0xf9d2fa27c888b195L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) ((keyValue << (n * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The loop body runs once per pass, and each case label names the pass whose entries
            // it writes.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each entry comes from a static method of another class, taking an empty
                        // string, a byte and an int.
                        encryptedStrings[0] = u3b7u3a8u3c2u3beu3b8u3b5u3c5u394u3c9u394u3b8.B("",
                                (byte) 57, 66);
                        encryptedStrings[1] = u3bbu3c7u3c5u394u3b6u3b3u3a6u3c6u394u3b9u3c0u3b5.C("",
                                (byte) 57, 67);
                        encryptedStrings[2] = u3bau3bcu3a3u3b3u3a8u3c8u3c6u3b5u3b1.D("",
                                (byte) 57, 68);
                        encryptedStrings[3] = u3c1u3c6u3bfu3b5u3b5u3bfu3c9u3b2u3b7.A("",
                                (byte) 57, 65);
                        encryptedStrings[4] = u3c1u394u3b4u3b4u3bdu3c4u39bu3c9u3bfu3b7u3c6u3bfu3c2.D("",
                                (byte) 57, 68);
                        encryptedStrings[5] = u3bbu3c7u3c5u394u3b6u3b3u3a6u3c6u394u3b9u3c0u3b5.A("",
                                (byte) 57, 65);
                        encryptedStrings[6] = u3bau3bcu3a3u3b3u3a8u3c8u3c6u3b5u3b1.E("",
                                (byte) 57, 69);
                        encryptedStrings[7] = u3beu3a8u3bbu3c5u3c4u3c5u3a3u3a9u3b3.A("",
                                (byte) 57, 65);
                        encryptedStrings[8] = u3b4u3b6u3a6u3bau3b3u3b3u3c4u3bcu3bb.F("",
                                (byte) 57, 70);
                        encryptedStrings[9] = u3beu3bcu394u393u3c0u3b2u3c4u3a9u3b5u3a9.F("",
                                (byte) 57, 70);
                        encryptedStrings[10] = u394u3c0u3b5u3a8u3c3u3a9u3a3u3c7u3a0u3c2u3a0u3bb.B("",
                                (byte) 57, 66);
                        encryptedStrings[11] = u3bbu3c7u3c5u394u3b6u3b3u3a6u3c6u394u3b9u3c0u3b5.A("",
                                (byte) 57, 65);
                        encryptedStrings[12] = u3a6u3c2u3b7u3a6u3bcu3bcu3c1u3c5u3b6u3b2u393u3c6u3bcu39b.B("",
                                (byte) 57, 66);
                        encryptedStrings[13] = u3b2u3a6u3b1u3c4u3bdu3c6u3b2u393u3c4u3b1u3bdu3a9u3b6u3b5u3b7.E("",
                                (byte) 57, 69);
                        encryptedStrings[14] = u3beu3a0u3bau3b3u3b6u3c9u3c8u3c0u3c7u3b4u3c8.C("",
                                (byte) 57, 67);
                        encryptedStrings[15] = u3b7u3a8u3c2u3beu3b8u3b5u3c5u394u3c9u394u3b8.D("",
                                (byte) 57, 68);
                        encryptedStrings[16] = u3c9u3b2u3c2u3b6u3a9u3a0u3bfu3b1u3b6u3a8u3c1u3c3u3b8.D("",
                                (byte) 57, 68);
                        encryptedStrings[17] = u393u3c5u3c5u3c3u3beu3c7u3a0u393u3bbu3c6u394u3c8.A("",
                                (byte) 57, 65);
                        encryptedStrings[18] = u3c2u3c5u3bbu3c6u3b1u3c5u3bdu3b1u3bcu3b8u3c7u39bu3b6u3beu394.E("",
                                (byte) 57, 69);
                        encryptedStrings[19] = u3bau3c4u3c0u3b4u3b9u3b3u3a6u3b1u3a6u3beu3b9.B("",
                                (byte) 57, 66);
                        encryptedStrings[20] = u3c1u394u3b4u3b4u3bdu3c4u39bu3c9u3bfu3b7u3c6u3bfu3c2.D("",
                                (byte) 57, 68);
                        encryptedStrings[21] = u3c1u394u3b4u3b4u3bdu3c4u39bu3c9u3bfu3b7u3c6u3bfu3c2.C("",
                                (byte) 57, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = u3b1u3b7u39bu3a0u3b1u3c0u3bdu3bau3b5u3b5u3bbu3a9u3b2.C("",
                                (byte) 57, 67);
                        encryptedStrings[1] = u394u3c0u3b5u3a8u3c3u3a9u3a3u3c7u3a0u3c2u3a0u3bb.B("",
                                (byte) 57, 66);
                        encryptedStrings[2] = u3b4u3b6u3a6u3bau3b3u3b3u3c4u3bcu3bb.C("",
                                (byte) 57, 67);
                        encryptedStrings[3] = u394u3c0u3b5u3a8u3c3u3a9u3a3u3c7u3a0u3c2u3a0u3bb.F("",
                                (byte) 57, 70);
                        encryptedStrings[4] = u3c0u3c7u39bu3b4u3bcu3bcu394u3b7u3c4u39bu39b.D("",
                                (byte) 57, 68);
                        encryptedStrings[5] = u3c2u3c5u3bbu3c6u3b1u3c5u3bdu3b1u3bcu3b8u3c7u39bu3b6u3beu394.B("",
                                (byte) 57, 66);
                        encryptedStrings[6] = u3c0u3c4u3b4u3bcu3a3u3a6u3b8u3b3u393u3b3u3a3u3c1u3b7u3b1u3c3.B("",
                                (byte) 57, 66);
                        encryptedStrings[7] = u3c3u3b6u3c0u3bcu3c8u3c3u3a0u393u3c4.C("",
                                (byte) 57, 67);
                        encryptedStrings[8] = u3b1u3b7u39bu3a0u3b1u3c0u3bdu3bau3b5u3b5u3bbu3a9u3b2.D("",
                                (byte) 57, 68);
                        encryptedStrings[9] = u3c2u3c5u3bbu3c6u3b1u3c5u3bdu3b1u3bcu3b8u3c7u39bu3b6u3beu394.D("",
                                (byte) 57, 68);
                        encryptedStrings[10] = u3c2u3c5u3bbu3c6u3b1u3c5u3bdu3b1u3bcu3b8u3c7u39bu3b6u3beu394.F("",
                                (byte) 57, 70);
                        encryptedStrings[11] = u3c1u3c0u3bau3c0u3c5u3b3u3b8u3bfu3beu3a8u3c5u3c5u3bc.F("",
                                (byte) 57, 70);
                        encryptedStrings[12] = u3c2u3c5u3bbu3c6u3b1u3c5u3bdu3b1u3bcu3b8u3c7u39bu3b6u3beu394.D("",
                                (byte) 57, 68);
                        encryptedStrings[13] = u3a6u3c6u3bbu3a3u393u393u3b6u3c3u3c2u3c5u3c1u3b9u3b2.A("",
                                (byte) 57, 65);
                        encryptedStrings[14] = u3bbu3c7u3c5u394u3b6u3b3u3a6u3c6u394u3b9u3c0u3b5.F("",
                                (byte) 57, 70);
                        encryptedStrings[15] = u3c9u3b2u3c2u3b6u3a9u3a0u3bfu3b1u3b6u3a8u3c1u3c3u3b8.F("",
                                (byte) 57, 70);
                        encryptedStrings[16] = u3c1u394u3b4u3b4u3bdu3c4u39bu3c9u3bfu3b7u3c6u3bfu3c2.A("",
                                (byte) 57, 65);
                        encryptedStrings[17] = u3c2u3c5u3bbu3c6u3b1u3c5u3bdu3b1u3bcu3b8u3c7u39bu3b6u3beu394.E("",
                                (byte) 57, 69);
                        encryptedStrings[18] = u3b9u3c3u3b5u3c4u3beu3bcu3a9u394u3a6u3c6u393u3a0.E("",
                                (byte) 57, 69);
                        encryptedStrings[19] = u3c1u3c0u3bau3c0u3c5u3b3u3b8u3bfu3beu3a8u3c5u3c5u3bc.F("",
                                (byte) 57, 70);
                        encryptedStrings[20] = u3c1u3c0u3bau3c0u3c5u3b3u3b8u3bfu3beu3a8u3c5u3c5u3bc.F("",
                                (byte) 57, 70);
                        encryptedStrings[21] = u3c1u394u3b4u3b4u3bdu3c4u39bu3c9u3bfu3b7u3c6u3bfu3c2.C("",
                                (byte) 57, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = u3a6u3c6u3bbu3a3u393u393u3b6u3c3u3c2u3c5u3c1u3b9u3b2.C("",
                                (byte) 57, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = u3c0u3c7u39bu3b4u3bcu3bcu394u3b7u3c4u39bu39b.E("",
                                (byte) 57, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            // Any failure, checked or not, leaves initStrings unchanged through rethrow$, so class
            // initialisation fails with the original exception.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * T is inferred as an unchecked type at the call, so a checked Throwable escapes without a
     * throws clause; the RuntimeException return type only lets callers write throw rethrow$(x),
     * since the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links on first use: cell 0 caches either the call site built by the bootstrap from handle$0
     * or the LinkageError that linking raised, and every later call reuses that outcome.
     */
    private static String site$0(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                // Linkage$.site receives the lookup, a name and type$1(), so arguments[2] is the
                // (int, long) String type that the site's target is checked against.
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call to this method rethrows the
                // same error from linked.get() without retrying.
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands the exact (int, long) String type, which Linkage$.site already
            // verified; any Throwable from the target leaves through Linkage$.pass unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap handle once into cell 1, shared by every site$ method; reflective
     * failures are converted to LinkageError so they cache and rethrow like link errors.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(FloodgateAuthHelper.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                // Linkage$.failure maps the reflective exception to the matching LinkageError
                // subtype before it is cached.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed, so each site$ method's own LinkageError
        // catch records it in its own cell.
        return (MethodHandle) linked.get();
    }

    /**
     * The same parameter list and return type as the bootstrap c: a Lookup, a name and a
     * MethodType, returning Object.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shape of every site$ method and of each linked target: an int index and a long key returning
     * a String.
     */
    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Identical to site$0 but uses cell 2; each site$k with k at least 1 uses cell k + 1, because
     * cell 1 holds the bootstrap handle.
     */
    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 3; its result is the single field name the static block passes to
     * ReflectionHelper.findFirstField.
     */
    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 5; called from the sessionKey initialiser, so it links during the first constructor
     * call.
     */
    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the default prefix getPrefix returns after a failure.
     */
    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$9(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$10(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 12; supplies the warning getVerifiedPlayer logs when its lookup loop throws.
     */
    private static String site$11(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$12(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$13(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$14(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$15(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$16(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$17(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$18(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$19(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$20(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 22, the last of the 23 cells: site$0 plus handle$0 plus site$1 through site$21.
     */
    private static String site$21(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage$.keep(22, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Immutable holder for one resolved linkage outcome: a value, or the LinkageError that
     * replaced it.
     */
    private static final class Linkage$ {
        /**
         * Indices 0 to 22: cell 0 for site$0, cell 1 for the bootstrap handle, cell k + 1 for
         * site$k.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet publishes only the first outcome for a cell; a thread that loses the race
         * returns the winner's holder, so all callers agree on one call site or one error.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call rather than returning null, so a failed link
         * keeps failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and enforces two rules before returning: the result must be a
         * CallSite, and its target type must equal the requested type in arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Without this check the later invokeExact could fail with a less specific error;
                // here a mismatch becomes WrongMethodTypeException, wrapped in
                // BootstrapMethodError below.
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
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters, then passes its result through an identity handle for the class in
         * arguments[2], which checks or converts the value to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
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

        /**
         * Returns an existing LinkageError cause unchanged; otherwise defaults to
         * IncompatibleClassChangeError, and the checks below replace it for the more specific
         * reflective exception types.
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
            // The new error's cause is the underlying cause if there is one, else the reflective
            // exception itself, so the original trace survives.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow$, used by every site$ method so checked exceptions
         * from a target propagate without being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
