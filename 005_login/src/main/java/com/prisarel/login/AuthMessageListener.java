/*
 * Handles the login command for players. Non-player senders get a player-only notice, blocked or
 * argument-less players get a message, and unregistered players are refused. Otherwise the
 * supplied password is either accepted and passed to the authentication service or counted as a
 * failed attempt. handleMessage drives the flow and hands failures to handleWrongPassword, which
 * raises a per-session attempt counter and, at the configured limit, reports a lockout. Notice and
 * log texts come from an encrypted string table built in the static initializer and read through
 * lazily linked call sites (the decodeText accessors and LinkageCell) whose bootstrap resolves a
 * static decoder of this class, so the static initializer must finish before any accessor runs.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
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
 * Extends BaseCommand, whose plugin field supplies the event bus, session, user and authentication
 * services used below; every field declared here is static and shared by all instances.
 */
public class AuthMessageListener extends BaseCommand {
    /**
     * Most of the static int and long fields below are set once in the static initializer: ints
     * are sizes or positions for message argument arrays and string-table indices, and longs are
     * key parts XORed together to form the decryption key for a table entry.
     */
    private static int attemptMessageArgCount;
    private static int errorLogSuffixIndex;
    private static int stringCacheSize;
    private static long attemptLogKey;
    private static int usageNoArgsIndex;
    private static long attemptLogSuffixKey;
    private static int errorLogIndex;
    private static int unregisteredArgCount;
    private static int attemptLogIpIndex;
    private static int attemptLogIndexMask;
    private static long commandSuffixKey;
    private static int errorLogArgCount;
    private static int separatorIndexMask;
    private static int separatorIndex;
    private static int limitLogIpIndex;
    private static int usagePrefixIndex;
    private static long errorLogKey;
    private static long usagePrefixKey;
    private static int limitMessageArgCount;
    private static int usageWithArgsIndex;
    private static long usageWithArgsKey;
    private static long errorLogIpKey;
    private static int attemptLogSuffixIndexMask;
    private static int passwordArgIndex;
    private static int lockoutArgCount;
    private static int eventArgCount;
    private static int emptyArgsArgCount;
    private static int pluginFlagB;
    private static int limitLogArgCount;
    private static long usagePrefixMask;
    private static int attemptTitleArgCount;
    private static long limitLogSuffixKey;
    private static int eventPlayerIndex;
    private static long limitLogIpMask;
    private static int attemptLogSuffixIndex;
    private static int attemptLogArgCount;
    private static int blockedMessageArgCount;
    private static long usageNoArgsMask;
    /**
     * Integer.reverse mirrors the bit order, so the only set bit of Integer.MIN_VALUE, bit 31,
     * moves to bit 0 and the value is 1: the non-player notice gets a one-element argument array.
     */
    private static int usageArgCount = Integer.reverse(Integer.MIN_VALUE);
    private static int limitLogIndex;
    private static long usageNoArgsKey;
    private static long limitLogIpKey;
    private static int attemptLogIndex;
    private static long errorLogMask;
    private static int pluginFlagA;
    private static int attemptIncrement;
    /**
     * Reversing zero gives zero, so the built notice text goes in slot 0 of that one-element
     * array.
     */
    private static int usageArgIndex = Integer.reverse(0);
    private static int stringTableSize;
    private static int errorLogIpIndex;
    private static int blockedTitleArgCount;
    private static long attemptLogIpMask;
    private static long limitLogKey;
    private static long errorLogSuffixKey;
    private static int commandSuffixIndex;
    /**
     * Seed for the key built in initEncryptedStrings; it is assigned inside that method rather
     * than here.
     */
    private static long keySeedLong;
    /**
     * Base64 ciphertext for each table slot, filled by initEncryptedStrings; the static
     * initializer sizes both this array and decryptedStrings to 14, matching slots 0 to 13.
     */
    private static String[] encryptedStrings;
    private static long commandSuffixMask;
    private static int limitLogIndexMask;
    private static long errorLogIpMask;
    private static int lockoutTimeIndex;
    private static long attemptLogIpKey;
    /**
     * Per-slot cache of decrypted text; a null slot means that entry has not been decrypted yet,
     * and a filled slot is returned as is on every later call.
     */
    private static String[] decryptedStrings;
    private static long separatorKey;
    private static int limitLogSuffixIndex;

    static {
        // Each expression of the form x >>> n | x << -n (and ~n + 1 equals -n in two's complement)
        // rotates x right by n, with shift distances taken modulo 32, and a trailing & ~0 ANDs
        // with all ones and changes nothing; rotating 0 always yields 0, so this index is 0.
        usagePrefixIndex = 0 >>> 215 | 0 << ~215 + 1;
        usagePrefixKey = Long.reverse(-1718624943845030946L);
        usagePrefixMask = Long.reverse(5908722711110090752L);
        usageWithArgsIndex = 8192 >>> 141 | 8192 << -141;
        usageWithArgsKey = Long.reverse(-5033274269589716002L);
        usageNoArgsIndex = Integer.reverse(1073741824);
        usageNoArgsKey = Long.reverse(-1718624943845030946L);
        usageNoArgsMask = Long.reverse(5908722711110090752L);
        separatorIndex = Integer.reverse(-1073741824);
        // Rotating -1 by any distance leaves all bits set, so this mask is -1 and separatorIndex &
        // separatorIndexMask in handleMessage is just separatorIndex.
        separatorIndexMask = (-1 >>> 100 | -1 << ~100 + 1) & ~0;
        separatorKey = Long.reverse(-5033274269589716002L);
        blockedMessageArgCount = (0 >>> 152 | 0 << -152) & ~0;
        blockedTitleArgCount = (0 >>> 13 | 0 << ~13 + 1) & ~0;
        emptyArgsArgCount = (0 >>> 146 | 0 << ~146 + 1) & ~0;
        unregisteredArgCount = Integer.reverse(0);
        passwordArgIndex = Integer.reverse(0);
        // Worked value: 64 >>> 6 is 1, while 64 << -6 shifts by 26 and pushes the bit past bit 31,
        // giving 0; the OR is 1, so pluginFlagA != 0 is true when authenticate is called.
        pluginFlagA = 64 >>> 6 | 64 << -6;
        pluginFlagB = Integer.reverse(Integer.MIN_VALUE);
        eventArgCount = Integer.reverse(Integer.MIN_VALUE);
        eventPlayerIndex = (0 >>> 137 | 0 << ~137 + 1) & ~0;
        // Reverses to 1, so each wrong password raises the session's attempt count by one.
        attemptIncrement = Integer.reverse(Integer.MIN_VALUE);
        attemptMessageArgCount = Integer.reverse(0);
        attemptTitleArgCount = (0 >>> 26 | 0 << -26) & ~0;
        attemptLogIndex = (262144 >>> 112 | 262144 << ~112 + 1) & ~0;
        attemptLogIndexMask = (-1 >>> 210 | -1 << -210) & ~0;
        attemptLogKey = Long.reverse(-5033274269589716002L);
        attemptLogIpIndex = Integer.reverse(-1610612736);
        attemptLogIpKey = Long.reverse(-1718624943845030946L);
        attemptLogIpMask = Long.reverse(5908722711110090752L);
        attemptLogSuffixIndex = (12 >>> 1 | 12 << ~1 + 1) & ~0;
        // Integer.reverse(-1) is -1, so the masks applied to the attempt and limit log indices
        // leave those indices unchanged.
        attemptLogSuffixIndexMask = Integer.reverse(-1);
        attemptLogSuffixKey = Long.reverse(-5033274269589716002L);
        attemptLogArgCount = Integer.reverse(0);
        lockoutArgCount = (64 >>> 198 | 64 << -198) & ~0;
        lockoutTimeIndex = Integer.reverse(0);
        limitMessageArgCount = Integer.reverse(0);
        limitLogIndex = Integer.reverse(-536870912);
        limitLogIndexMask = Integer.reverse(-1);
        limitLogKey = Long.reverse(-5033274269589716002L);
        limitLogIpIndex = Integer.reverse(268435456);
        limitLogIpKey = Long.reverse(-1718624943845030946L);
        limitLogIpMask = Long.reverse(5908722711110090752L);
        limitLogSuffixIndex = Integer.reverse(-1879048192);
        limitLogSuffixKey = Long.reverse(-5033274269589716002L);
        limitLogArgCount = (0 >>> 3 | 0 << ~3 + 1) & ~0;
        errorLogIndex = (5120 >>> 73 | 5120 << ~73 + 1) & ~0;
        errorLogKey = Long.reverse(-1718624943845030946L);
        errorLogMask = Long.reverse(5908722711110090752L);
        errorLogIpIndex = Integer.reverse(-805306368);
        errorLogIpKey = Long.reverse(-1718624943845030946L);
        errorLogIpMask = Long.reverse(5908722711110090752L);
        errorLogSuffixIndex = 196608 >>> 78 | 196608 << -78;
        errorLogSuffixKey = Long.reverse(-5033274269589716002L);
        errorLogArgCount = Integer.reverse(0);
        commandSuffixIndex = Integer.reverse(-1342177280);
        commandSuffixKey = Long.reverse(-1718624943845030946L);
        commandSuffixMask = Long.reverse(5908722711110090752L);
        // Worked value: 1835008 is 7 × 2^18; shifting right by 241 mod 32 = 17 gives 14, and the
        // left shift by 15 moves every set bit past bit 31, giving 0, so the cache holds 14 slots.
        stringCacheSize = 1835008 >>> 241 | 1835008 << -241;
        // Likewise 28 >>> 1 is 14 and 28 << 31 is 0, so the ciphertext table also holds 14 slots.
        stringTableSize = (28 >>> 129 | 28 << -129) & ~0;
        // Both arrays must exist before initEncryptedStrings runs, because it writes straight into
        // encryptedStrings; moving the call above these lines would make class initialisation
        // fail.
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[stringTableSize];
        initEncryptedStrings();
    }

    /**
     * Bootstrap reached from the decodeText accessors through LinkageCell.site. It finds a static
     * method of this class by a name built from bytes and a descriptor read through
     * StringDecoder7, adapts it to the requested (int, long) -> String type with asType, and wraps
     * it in a MutableCallSite. Any lookup failure is rethrown as a RuntimeException carrying the
     * requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthMessageListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 47, 68), AuthMessageListener.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 47, 70) + name + StringDecoder7.E("", (byte) 47, 69) + type.toString(), exception);
        }
    }

    // Looked up by name from the bootstrap method; decrypts a table entry once and caches it.
    private static String a(int index, long keyLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to form the 64-bit DES key; it only matters
        // on the first call for an index, because a cached entry is returned without using the
        // key.
        long keyLongValue = keyLong ^ 0x4aL ^ 0x2c8a130a996542d9L;
        // Decrypts only on a cache miss; concurrent first calls can both decrypt and write the
        // slot, and the last write stays.
        if (decryptedStrings[index] == null) {
            Cipher instDes;
            SecretKeyFactory instDesSk;
            try {
                instDes = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instDesSk = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to obtain either engine surfaces as a RuntimeException with a message
                // from StringDecoder7, instead of the checked exceptions declared for the later
                // steps.
                throw new RuntimeException(StringDecoder7.D("", (byte) 27, 68));
            }
            byte[] keyBytes = new byte[8];
            // Splits the long into eight big-endian bytes: for i = 1, shifting left by 8 discards
            // the top byte and >>> 56 then keeps what were bits 55 to 48, and so on down to the
            // lowest byte at i = 7.
            keyBytes[0] = (byte) (keyLongValue >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyLongValue << i * 8 >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(keyBytes);
            // A fixed 8-byte IV of zeros is used for every entry; mode 2 passed to init is
            // Cipher.DECRYPT_MODE.
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(new byte[8]);
            instDes.init(2, instDesSk.generateSecret(keySpec), paramSpec);
            // The table entry is Base64 text; decoding it, decrypting, and reading the plain bytes
            // as UTF-8 yields the string cached for this index.
            decryptedStrings[index] = new String(instDes.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Records a failed login for one player. It fires the wrong-password event, raises the
     * session's attempt counter, and either reports a remaining-attempts failure or, once the
     * counter reaches the configured limit, a lockout or limit notice. Each path logs a line with
     * the player name and IP.
     */
    private void handleWrongPassword(AccountData2 user, AuthPlayer player, AuthenticatedSession session, String password) {
        Object[] eventArgs = new Object[eventArgCount];
        eventArgs[eventPlayerIndex] = player;
        // The event gets a one-element array holding the player; when fire returns false, nothing
        // is counted, messaged or logged.
        if (!this.plugin.fire(EventEnum.WRONG_PASSWORD_EVENT, eventArgs)) {
            return;
        }
        String playerName = player.getName();
        String hostName2 = player.getIpAddress();
        // The increment and store happen before the limit check, so the attempt being handled
        // counts toward the limit; the counter lives on the session under LOGIN_ATTEMPTS.
        int retry = session.getAttributeValue(MessageKey.LOGIN_ATTEMPTS)
                + attemptIncrement;
        session.setAttribute(MessageKey.LOGIN_ATTEMPTS, retry);
        // Leaving this block early means attempts remain; falling through means the limit was reached.
        attemptsLeft: {
            try {
                // Worked example with a limit of 3: after one earlier failure retry is 2, and 2 <
                // 3, so the player gets the wrong-password message, title and FAILURE event and
                // the block is left; after two earlier failures retry is 3 and the lockout branch
                // runs.
                if (retry < Argon2Settings.instance.getLimit()) {
                    MessageSender.send(player, ConfigHolder.WRONG_PASSWORD, new Object[attemptMessageArgCount]);
                    MessageSender.sendKeyed(player, MessageKeys.WRONG_PASSWORD, new Object[attemptTitleArgCount]);
                    MessageSender.sendEvent(player, ExportEvent.FAILURE);
                    break attemptsLeft;
                }
                // At the limit, the user manager is queried with the account, name and IP; a
                // non-null result is formatted with TimeSpanFormatter.formatElapsed into the timed
                // lockout message, and null selects the plain too-many-attempts message.
                Long unlock = this.plugin.getUserManager().lookup(user, playerName, hostName2);
                if (unlock != null) {
                    Object[] lockoutArgs = new Object[lockoutArgCount];
                    lockoutArgs[lockoutTimeIndex] = TimeSpanFormatter.formatElapsed(unlock);
                    player.sendMessage2(MessageSender.format(ConfigHolder.TOO_MANY_ATTEMPTS_TIMED, player,
                            lockoutArgs));
                } else {
                    player.sendMessage2(
                            MessageSender.format(ConfigHolder.TOO_MANY_ATTEMPTS, player, new Object[limitMessageArgCount]));
                }
            } catch (Throwable ex) {
                // If sending any of these messages throws, a line with the player name and IP is
                // logged and the same throwable is rethrown unchanged, so neither the limit line
                // nor the attempt line below is written for that call.
                Logger2.log(decodeText0(
                        errorLogIndex, errorLogKey ^ errorLogMask)
                        + playerName
                        + decodeText1(errorLogIpIndex, errorLogIpKey ^ errorLogIpMask)
                        + hostName2
                        + decodeText2(errorLogSuffixIndex, errorLogSuffixKey),
                        new Object[errorLogArgCount]);
                throw ex;
            }
            // Reached only on the limit path after its message was sent; the return keeps the
            // attempt log line below from also being written.
            Logger2.log(decodeText3(
                    limitLogIndex & limitLogIndexMask, limitLogKey)
                    + playerName
                    + decodeText4(limitLogIpIndex, limitLogIpKey ^ limitLogIpMask)
                    + hostName2
                    + decodeText5(
                            limitLogSuffixIndex, limitLogSuffixKey),
                    new Object[limitLogArgCount]);
            return;
        }
        // Reached only through break attemptsLeft, after the remaining-attempts messages were
        // sent.
        Logger2.log(decodeText6(
                attemptLogIndex & attemptLogIndexMask, attemptLogKey)
                + playerName
                + decodeText7(attemptLogIpIndex, attemptLogIpKey ^ attemptLogIpMask)
                + hostName2
                + decodeText8(
                        attemptLogSuffixIndex & attemptLogSuffixIndexMask, attemptLogSuffixKey),
                new Object[attemptLogArgCount]);
    }

    /**
     * Passes the mode to BaseCommand and then runs the inherited init step as the last action of
     * construction.
     */
    public AuthMessageListener(AuthMode authMode) {
        super(authMode);
        this.init();
    }

    /**
     * Fills slots 0 to 13 of the ciphertext table from StringDecoder7 during class initialisation.
     */
    private static void initEncryptedStrings() {
        try {
            keySeedLong = 8918182759498540055L;
            // The seed is XORed with a constant and split into eight big-endian bytes for a DES
            // key, the same way a derives its key for each entry.
            long keyLongValue = keySeedLong ^ 0x2c8a130a996542d9L;
            Cipher instDes = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory instDesSk = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLongValue >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyLongValue << i * 8 >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(keyBytes);
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(new byte[8]);
            instDes.init(2, instDesSk.generateSecret(keySpec), paramSpec);
            byte stringsLen = 1;
            for (int i = 0; i < stringsLen; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 109, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 109, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 109, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 109, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 109, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 109, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 109, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 109, 70);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 109, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 109, 66);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 109, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 109, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 109, 67);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 109, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 109, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 109, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 109, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 109, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 109, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 109, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 109, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 109, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 109, 66);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 109, 67);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 109, 70);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 109, 69);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 109, 69);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 109, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 109, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 109, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure, including checked crypto exceptions, leaves through rethrow unchanged,
            // so class initialisation fails and the class cannot be used.
            throw AuthMessageListener.rethrow(throwable);
        }
    }

    /**
     * Entry point for the login command. Checks run in a fixed order: non-player sender, blocked
     * account, missing arguments, unregistered account, premium account, then password. The first
     * check that matches sends its response and returns, so a blocked player gets the blocked
     * message even when no arguments were given.
     */
    @Override
    public void handleMessage(MessageSender4 sender, String command, String[] args) {
        // Senders other than AuthPlayer receive the player-only notice; its single argument joins
        // a prefix, one of two texts chosen by whether any arguments were given, and the arguments
        // joined with a separator, all read through the decodeText accessors.
        if (!(sender instanceof AuthPlayer)) {
            Object[] usageArgs = new Object[usageArgCount];
            usageArgs[usageArgIndex] = decodeText9(usagePrefixIndex, usagePrefixKey ^ usagePrefixMask)
                    + (args.length > 0 ? decodeText10(usageWithArgsIndex, usageWithArgsKey) : decodeText11(
                            usageNoArgsIndex, usageNoArgsKey ^ usageNoArgsMask))
                    + String.join(decodeText12(separatorIndex & separatorIndexMask, separatorKey), args);
            MessageSender.send(sender, ConfigHolder.PLAYER_ONLY, usageArgs);
            return;
        }
        AuthPlayer player = (AuthPlayer) sender;
        AuthenticatedSession session = this.plugin.getSessionManager().getSession(player);
        // A session owner holding ChatPermissions.flag gets the blocked message, title and a
        // FAILURE event, and the password is never looked at.
        if (session.getSessionOwner().has(ChatPermissions.flag)) {
            MessageSender.send(player, ConfigHolder.LOGIN_BLOCKED, new Object[blockedMessageArgCount]);
            MessageSender.sendKeyed(player, MessageKeys.LOGIN_BLOCKED, new Object[blockedTitleArgCount]);
            MessageSender.sendEvent(player, ExportEvent.FAILURE);
            return;
        }
        // With no arguments, the usage message is sent through sendMapped, whose mapper hands each
        // text and the lower-cased command plus a suffix to the session's LazyConfig;
        // Locale.ENGLISH keeps the lower-casing independent of the default locale.
        if (args.length == 0) {
            LazyConfig lazyHolder = session.getLazyHolder();
            MessageSender.sendMapped(player, ConfigHolder.LOGIN_USAGE,
                    s -> lazyHolder.sendWithPathOnly(s, command.toLowerCase(Locale.ENGLISH) + decodeText13(commandSuffixIndex, commandSuffixKey ^ commandSuffixMask)),
                    new Object[emptyArgsArgCount]);
            return;
        }
        UserManager userManager = this.plugin.getUserManager();
        AccountData2 user = session.getRootState();
        // Unregistered accounts are refused before any password check, so they never touch the
        // attempt counter.
        if (!user.isRegistered()) {
            MessageSender.send(player, ConfigHolder.NOT_REGISTERED, new Object[unregisteredArgCount]);
            MessageSender.sendEvent(player, ExportEvent.FAILURE);
            return;
        }
        // A premium account returns silently only when the premium log category is enabled;
        // otherwise it continues to the password check like any other account.
        if (user.isPremium() && LogCategory.premium.isEnabled()) {
            return;
        }
        // Only the first argument is used as the password; any further arguments are ignored.
        String password = args[passwordArgIndex];
        // A password that isKnown rejects goes to handleWrongPassword; an accepted one goes to the
        // authentication service with both flags true, since pluginFlagA and pluginFlagB are both
        // 1.
        if (!userManager.isKnown(user, password)) {
            this.handleWrongPassword(user, player, session, password);
            return;
        }
        this.plugin.getAuthService().authenticate(user, player, session, password, pluginFlagA != 0, pluginFlagB != 0);
    }

    /**
     * Throws any throwable, checked or not, without declaring it: the unchecked cast to T is
     * erased, and the RuntimeException return type lets callers write throw rethrow(x) so the
     * compiler treats the call as ending the path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    // Each text accessor links its own call site once through the bootstrap method and caches it.
    private static String decodeText0(int p0, long p1) {
        // Slot 0 of LinkageCell.cells belongs to this accessor; slot 1 holds the bootstrap handle,
        // so the later accessors use slots 2 to 14.
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                // First use links the site; a LinkageError is stored in the slot instead, so every
                // later call rethrows that same error without retrying.
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match (int, long) -> String exactly; LinkageCell.site
            // has already checked the target's type against decodeTextType, and anything the
            // target throws is passed on unchanged by LinkageCell.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method handle once and caches it in slot 1, shared by all fourteen
     * accessors; a reflective lookup failure is mapped to the matching LinkageError and cached, so
     * it is rethrown on each later call.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AuthMessageListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Mirrors the (Lookup, String, MethodType) parameters and Object return of bootstrap
        // above.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeTextType() {
        // The (int, long) -> String type each accessor's call site must have; it matches the index
        // and key parameters of a.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern using slot 2; supplies the text placed between player name and IP in the error
     * log line.
     */
    private static String decodeText1(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 3; supplies the closing text of the error log line.
     */
    private static String decodeText2(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 4; supplies the opening text of the limit log line, called with an index masked by -1.
     */
    private static String decodeText3(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 5; supplies the text between name and IP in the limit log line.
     */
    private static String decodeText4(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 6; supplies the closing text of the limit log line.
     */
    private static String decodeText5(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 7; supplies the opening text of the attempt log line.
     */
    private static String decodeText6(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 8; supplies the text between name and IP in the attempt log line.
     */
    private static String decodeText7(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 9; supplies the closing text of the attempt log line.
     */
    private static String decodeText8(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 10; supplies the prefix of the non-player notice.
     */
    private static String decodeText9(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 11; supplies the text used when the non-player sender gave arguments.
     */
    private static String decodeText10(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 12; supplies the text used when the non-player sender gave none.
     */
    private static String decodeText11(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 13; supplies the separator placed between joined arguments.
     */
    private static String decodeText12(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 14, the last of the fifteen cells; supplies the suffix appended to the lower-cased
     * command in the usage message.
     */
    private static String decodeText13(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Write-once holder for one linked result per slot: either a value (a CallSite or the
     * bootstrap MethodHandle) or the LinkageError raised while producing it. The static cells
     * array has 15 slots, one per decodeText accessor plus slot 1 for the bootstrap handle.
     */
    private static final class LinkageCell {
        private static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(15);
        private final Object value;
        private final LinkageError error;

        private LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static LinkageCell keep(int index, Object value, LinkageError error) {
            // compareAndSet from null means the first stored cell wins when threads race; reading
            // the slot back returns that winner, so all callers use the same site or see the same
            // error even if their own attempt differed.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        private Object get() {
            // A stored error is thrown on every call, so a slot that failed to link never retries.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type in args[2]; Errors pass through as
         * they are, and any other throwable is wrapped in BootstrapMethodError.
         */
        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                // Without this check, a site of the wrong type would only fail later inside
                // invokeExact; here the WrongMethodTypeException is wrapped in
                // BootstrapMethodError, which the accessor catches as a LinkageError and caches.
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup, invokes it, and
         * converts the result to the class in args[2] through an identity handle, so a result of
         * another type raises ClassCastException, which is then wrapped in BootstrapMethodError.
         */
        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(args);
                MethodHandle cast = MethodHandles.identity((Class<?>) args[2]);
                return cast.invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A cause that is already a
         * LinkageError is returned as is. Otherwise IllegalAccessException, NoSuchMethodException
         * and NoSuchFieldException become their Error counterparts, any other kind becomes
         * IncompatibleClassChangeError, and the original cause, or the exception itself when it
         * has none, is attached.
         */
        private static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow: the throwable reaches the accessor's caller
         * unchanged, whether checked or not.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
