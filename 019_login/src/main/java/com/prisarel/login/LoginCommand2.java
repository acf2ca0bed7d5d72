/*
 * Handles a command whose arguments are a password and its confirmation. Senders that are not
 * TargetServer are rejected. For players, a fixed chain of checks runs in order: state present,
 * not yet authenticated, no bypass permission, arguments given, per-address account limit,
 * confirmation present, length bounds, optional pattern, and both entries equal. Only then is the
 * password handed to the manager's authentication flow. Text pieces are stored as Base64 DES
 * ciphertext in encrypted, and a decrypts them on demand into decrypted. The decryptSite methods
 * reach a through lazily built MutableCallSites, whose link results or link errors are kept once
 * in CallSiteLinkage.cells.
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
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand2 extends AbstractCommand {

    private static long keyC1;
    private static long keyD;
    private static long keyF2;
    private static int mismatchArgs;
    private static long keyB2;
    private static int lengthA;
    private static int loggedNoticeArgs;
    private static int index2;
    private static int accountsSlot;
    private static int missingStateArgs;
    private static int mismatchNoticeArgs;
    private static String[] decrypted;
    private static long keyA;
    private static long keyE1;
    private static int bypassNoticeArgs;
    private static int whitelistArgs;
    private static int limitA;
    private static String[] encrypted;
    private static long keyC2;
    private static int cacheSize;
    private static long keyE2;
    private static int flagD;
    /**
     * Reversing the bits of Integer.MIN_VALUE moves its only set bit to bit 0, so oneSize is 1. It
     * sizes the one-element parameter array for the player-only message.
     */
    private static int oneSize = Integer.reverse(-2147483648);
    private static int loggedArgs;
    private static int flagEnabled;
    private static int bypassArgs;
    private static int missingAccountArgs;
    private static int shortArgs;
    private static int index1;
    private static long keyF1;
    private static int joinFlag;
    private static long keyB1;
    private static int mask;
    private static int flagC;
    private static int confirmArgs;
    private static int storeSize;
    private static int zeroSlot = Integer.reverse(0);
    /**
     * Both shifts of zero give zero, so maskA is 0. In onCommand, maskA & mask stays 0 and becomes
     * the string index passed by decryptSite0.
     */
    private static int maskA = 0 >>> 181 | 0 << ~181 + 1;
    private static int oneCount;
    private static long cipherKey;
    private static int flagDisabled;
    private static int accountsSize;
    private static int longArgs;
    private static int usageArgs;
    private static int patternArgs;

    static {
        // Java keeps only the low five bits of an int shift distance, so each x >>> n | x << -n
        // form is a rotation. For mask, -1 >>> 30 is 3 and -1 << 2 ends in binary 00, so the OR is
        // -1.
        mask = -1 >>> 126 | -1 << ~126 + 1;
        keyA = Long.reverse(-860838516884086696L);
        lengthA = (1024 >>> 106 | 1024 << -106) & ~0;
        keyB1 = Long.reverse(-4896063783008051112L);
        keyB2 = Long.reverse(5188146770730811392L);
        flagC = 32768 >>> 142 | 32768 << -142;
        keyC1 = Long.reverse(-4896063783008051112L);
        keyC2 = Long.reverse(5188146770730811392L);
        flagD = Integer.reverse(-1073741824);
        keyD = Long.reverse(-860838516884086696L);
        missingStateArgs = Integer.reverse(0);
        loggedArgs = 0 >>> 198 | 0 << ~198 + 1;
        loggedNoticeArgs = Integer.reverse(0);
        bypassArgs = Integer.reverse(0);
        bypassNoticeArgs = 0 >>> 235 | 0 << ~235 + 1;
        usageArgs = 0 >>> 22 | 0 << -22;
        whitelistArgs = (0 >>> 125 | 0 << ~125 + 1) & ~0;
        missingAccountArgs = 0 >>> 137 | 0 << -137;
        accountsSize = Integer.reverse(-2147483648);
        accountsSlot = Integer.reverse(0);
        joinFlag = Integer.reverse(536870912);
        keyE1 = Long.reverse(-4896063783008051112L);
        keyE2 = Long.reverse(5188146770730811392L);
        // 32 >>> 5 is 1 and 32 << 27 overflows to 0, so oneCount is 1. onCommand compares
        // args.length with it to catch a password given without its confirmation.
        oneCount = 32 >>> 101 | 32 << ~101 + 1;
        confirmArgs = Integer.reverse(0);
        // index1 is 0 and index2 (the reverse of MIN_VALUE) is 1, so the password is args[0] and
        // its confirmation is args[1].
        index1 = Integer.reverse(0);
        shortArgs = Integer.reverse(0);
        longArgs = 0 >>> 255 | 0 << ~255 + 1;
        patternArgs = Integer.reverse(0);
        index2 = Integer.reverse(-2147483648);
        mismatchArgs = 0 >>> 184 | 0 << ~184 + 1;
        mismatchNoticeArgs = Integer.reverse(0);
        // 256 >>> 8 is 1 and 256 << 24 overflows to 0, giving 1. flagDisabled likewise gives 1
        // (2^26 >>> 26), so both booleans passed to process are true.
        flagEnabled = (256 >>> 8 | 256 << ~8 + 1) & ~0;
        flagDisabled = 67108864 >>> 58 | 67108864 << -58;
        limitA = 10240 >>> 203 | 10240 << -203;
        keyF1 = Long.reverse(-4896063783008051112L);
        keyF2 = Long.reverse(5188146770730811392L);
        // 0x80000001 >>> 30 is 2 and 0x80000001 << 2 keeps only 4, so cacheSize is 6. storeSize
        // gives 192 >>> 5 = 6 as well, so both arrays hold slots 0 to 5, one per string index the
        // call sites use.
        cacheSize = (-2147483647 >>> 190 | -2147483647 << ~190 + 1) & ~0;
        storeSize = 192 >>> 101 | 192 << -101;
        // The arrays must exist before initKeys runs, because it writes into encrypted. decrypted
        // starts with every slot null, which a treats as not yet decrypted.
        decrypted = new String[cacheSize];
        encrypted = new String[storeSize];

        initKeys();
    }

    // bootstrap for the string call sites; links each of them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType(type) adapts the found handle to the requested type. site() compares the
            // target's type with the MethodType it passed, so this keeps that check passing. The
            // name argument is used only in the error message below.
            return new MutableCallSite(lookup.findStatic(LoginCommand2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0449\u046b\u046d\u044d\u0471\u0490\u0488\u049e\u048a\u0459\u0497\u048d\u049b\u0495\u045e\u0483\u04a5\u04a4\u049c\u04a2\u049c\u0471", (byte) 36, 67), LoginCommand2.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Lookup and descriptor failures become a RuntimeException naming the requested name
            // and type. Because it is not an Error, site() wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.C("\u0484\u0491\u0490\u0453\u0493\u048f\u048a\u0493\u049e\u048d\u045a\u0498\u049c\u0495\u0498\u049e\u0460\u07db\u07ec\u07ed\u07fb\u07ca\u07e9\u07ff\u07fe\u0474", (byte) 36, 67) + name + StringDecoder7.F("\u051a", (byte) 36, 70) + type.toString(), ex);
        }
    }

    public LoginCommand2(CommandHandler handler) {
        super(handler);
        // setup() runs after the superclass constructor has finished, so it can rely on whatever
        // that constructor prepared.
        setup();
    }

    @Override
    public void onCommand(CommandIssuer sender, String label, String[] args) {
        if (!(sender instanceof TargetServer)) {
            Object[] params = new Object[oneSize];
            // The single parameter joins three parts: the string at index 0; then index 1 when
            // arguments were given, or index 2 when none were (lengthA is 1, flagC is 2); then the
            // arguments joined with the string at index 3 (flagD is 3). With no arguments,
            // String.join yields an empty string.
            params[zeroSlot] = decryptSite0(maskA & mask, keyA) + (args.length > 0 ? decryptSite1(lengthA, keyB1 ^ keyB2) : decryptSite2(flagC, keyC1 ^ keyC2)) + String.join(decryptSite3(flagD, keyD), args);
            MessageService.sendMessage(sender, Messages.PLAYER_ONLY, params);
            return;
        }

        // resolve the player's context
        TargetServer target = (TargetServer) sender;
        // Everything below works on this per-player context: state, permissions, logger and host
        // all come from it or from target.
        ActionContext context = manager.getContextManager().contextFor(target);

        PlayerAccount state = context.getState();
        // A missing state stops the command before any other check, because the later checks all
        // read it.
        if (state == null) {
            MessageService.sendMessage(target, Messages.DATA_UNAVAILABLE, new Object[missingStateArgs]);
            MessageService.sendKey(target, MessageKey.FAILED);
            return;
        }

        // check if player is already logged
        if (state.isAuthenticated()) {
            MessageService.sendMessage(target, Messages.ALREADY_LOGGED_IN, new Object[loggedArgs]);
            MessageService.sendMessage(target, Notice.ALREADY_LOGGED_IN, new Object[loggedNoticeArgs]);
            MessageService.sendKey(target, MessageKey.FAILED);
            return;
        }

        // check if player has bypass permission
        if (context.getPermissions().allows(BypassPermission.LOGIN_BYPASS)) {
            MessageService.sendMessage(target, Messages.HAS_BYPASS, new Object[bypassArgs]);
            MessageService.sendMessage(target, Notice.HAS_BYPASS, new Object[bypassNoticeArgs]);
            MessageService.sendKey(target, MessageKey.FAILED);
            return;
        }

        // check for command arguments count
        if (args.length == 0) {
            PlayerConnectionLog logger = context.getLogger();
            // USAGE goes through sendMessageTo with a callback. Each produced text is logged
            // together with the lower-cased label plus the string at index 5 (limitA is 5).
            // Locale.ENGLISH keeps the lowercasing independent of the server's default locale.
            MessageService.sendMessageTo(target, Messages.USAGE, text -> logger.logPair(text, label.toLowerCase(Locale.ENGLISH) + decryptSite4(limitA, keyF1 ^ keyF2)), new Object[usageArgs]);
            return;
        }
        LevelKind kind = state.getLevel();
        // Only players whose level is neither PRIMARY nor SECONDARY go through the per-address
        // account limit; the other two levels skip it entirely.
        if (kind != LevelKind.PRIMARY && kind != LevelKind.SECONDARY) {
            String host = target.getHostAddress2();

            // limit the number of accounts per address
            if (ConfigOption.LIMIT_ACCOUNTS.isEnabled() && !ConfigOption.LIMIT_WHITELIST.getValues(new Object[whitelistArgs]).contains(host)) {
                AccountRecord record = manager.getAccountStore().findAccount(host);
                // No record for the address is reported as unavailable data and ends the command
                // rather than skipping the limit.
                if (record == null) {
                    MessageService.sendMessage(target, Messages.DATA_UNAVAILABLE, new Object[missingAccountArgs]);
                    MessageService.sendKey(target, MessageKey.FAILED);
                    return;
                }

                if (record.matches(ConfigOption.MAX_ACCOUNTS.getValue())) {
                    Object[] params = new Object[accountsSize];
                    // params has one slot (accountsSize reverses MIN_VALUE to 1; accountsSlot is
                    // 0). It receives the names of the record's sessions, joined by the string at
                    // index 4 (joinFlag reverses bit 29 to bit 2, which is 4).
                    params[accountsSlot] = record.getSessions().stream().map(Session::getName).collect(Collectors.joining(decryptSite5(joinFlag, keyE1 ^ keyE2)));
                    MessageService.sendMessage(target, Messages.TOO_MANY_ACCOUNTS, params);
                    MessageService.sendKey(target, MessageKey.FAILED);
                    return;
                }
            }
        }
        // Here args is known to be non-empty. Exactly one argument means the confirmation is
        // missing, so from the next check on args has at least two entries and args[1] is in
        // range. Entries past the second are never read.
        if (args.length == oneCount) {
            MessageService.sendMessage(target, Messages.MISSING_CONFIRMATION, new Object[confirmArgs]);
            MessageService.sendKey(target, MessageKey.FAILED);
            return;
        }
        String arg = args[index1];
        int length = arg.length();
        // password minimum length
        if (length < ConfigOption.MIN_PASSWORD_LENGTH.getValue()) {
            MessageService.sendMessage(target, Messages.PASSWORD_TOO_SHORT, new Object[shortArgs]);
            MessageService.sendKey(target, MessageKey.FAILED);
            return;
        }
        // password maximum length
        if (length > ConfigOption.MAX_PASSWORD_LENGTH.getValue()) {
            MessageService.sendMessage(target, Messages.PASSWORD_TOO_LONG, new Object[longArgs]);
            MessageService.sendKey(target, MessageKey.FAILED);
            return;
        }

        // password pattern
        if (ConfigOption.CHECK_PASSWORD_PATTERN.isEnabled() && !LoginConfig.getPattern().matcher(arg).matches()) {
            MessageService.sendMessage(target, Messages.PASSWORD_INVALID, new Object[patternArgs]);
            MessageService.sendKey(target, MessageKey.FAILED);
            return;
        }

        // check for password confirm
        if (!arg.equals(args[index2])) {
            MessageService.sendMessage(target, Messages.PASSWORDS_DONT_MATCH, new Object[mismatchArgs]);
            MessageService.sendMessage(target, Notice.PASSWORDS_DONT_MATCH, new Object[mismatchNoticeArgs]);
            MessageService.sendKey(target, MessageKey.FAILED);

            return;
        }

        // hand the password over to the authentication flow
        manager.getAuthFlow().process(state, target, context, arg, null, flagEnabled != 0, flagDisabled != 0);
    }


    /**
     * Derives a DES key from cipherKey and builds a cipher with a zero IV. It then fills encrypted
     * through StringDecoder7 calls. Exceptions of any kind leave through rethrow$ unchanged; since
     * this runs from the static initializer, a failure stops the class from initializing.
     */
    private static void initKeys() {
        try {
            cipherKey = 1875296316741234749L;
            long key = cipherKey ^ 0x8983c1a7fd31b935L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (42 + 26), (byte) (20 + 49),
                    (byte) (56 + 27), (byte) (15 + 32), (byte) (41 + 26), (byte) (32 + 34), 67, (byte) (35 + 12),
                    (byte) (56 + 24), (byte) (37 + 38), (byte) (20 + 47), (byte) (28 + 55), (byte) (8 + 45),
                    (byte) (43 + 37), (byte) (11 + 86), 100, (byte) (85 + 15), (byte) (41 + 64), (byte) (101 + 9),
                    (byte) (97 + 6)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                // Each step shifts byte i to the top and back down, giving big-endian order. For
                // key 0x0102030405060708, keyBytes becomes 01, 02, 03, 04, 05, 06, 07, 08.
                keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0, l = 1; i < l; ++i) switch (i) {
                    case 0 -> {
                        // Slots 0 to 5 set here are the indexes a later decrypts: 0 to 3 come from
                        // decryptSite0 to decryptSite3, 5 from decryptSite4 and 4 from
                        // decryptSite5.
                        encrypted[0] = StringDecoder7.F("\u0549\u052d\u0520\u0561\u053e\u052f\u0537\u0561\u053b\u0541\u0536\u0532\u055d\u0560\u0539\u0523\u0546\u0525\u0565\u053c\u0529\u052e\u0532\u0533\u0536\u0546\u0567\u0574\u054e\u0567\u056b\u053d", (byte) 41, 70);
                        encrypted[1] = StringDecoder7.C("\u049e\u0473\u0479\u048b\u04a2\u049c\u04a8\u047c\u046c\u04a2\u04a5\u0478", (byte) 41, 67);
                        encrypted[2] = StringDecoder7.C("\u0480\u0462\u0478\u04a0\u048c\u047e\u0480\u048b\u04ae\u0487\u04a9\u0478", (byte) 41, 67);
                        encrypted[3] = StringDecoder7.B("\u013f\u0114\u011a\u012c\u0143\u013d\u0149\u011d\u010d\u0143\u0146\u0119", (byte) 41, 66);
                        encrypted[4] = StringDecoder7.C("\u049c\u0499\u0499\u047e\u0497\u0469\u04a4\u046e\u0492\u0493\u047f\u0478", (byte) 41, 67);
                        encrypted[5] = StringDecoder7.E("\u0553\u0528\u052e\u0540\u0557\u0551\u055d\u0531\u0521\u0557\u055a\u052d", (byte) 41, 69);
                    }
                    case 1 -> {
                        encrypted[0] = StringDecoder7.E("\u0549\u052d\u0520\u0561\u053e\u052f\u0537\u0561\u053b\u0541\u0536\u0532\u055d\u0560\u0539\u0523\u0546\u0525\u0565\u053c\u0529\u0532\u0555\u0527\u0541\u0549\u056a\u0561\u052c\u054b\u0572\u0557", (byte) 41, 69);
                        encrypted[1] = StringDecoder7.A("\u0136\u0116\u011e\u010d\u0136\u0119\u0150\u014b\u0144\u011c\u012c\u0119", (byte) 41, 65);
                        encrypted[2] = StringDecoder7.D("\u0491\u047e\u048b\u04a4\u04ae\u0497\u0486\u048e\u0480\u04a8\u047b\u0478", (byte) 41, 68);
                        encrypted[3] = StringDecoder7.E("\u053f\u0518\u054b\u055f\u053d\u0531\u054d\u0546\u0542\u0542\u0548\u052d", (byte) 41, 69);
                        encrypted[4] = StringDecoder7.E("\u0532\u0529\u051d\u052d\u0562\u054e\u0521\u053a\u051d\u0531\u053c\u052d", (byte) 41, 69);
                        encrypted[5] = StringDecoder7.F("\u0559\u0560\u0557\u0517\u0559\u0541\u0521\u0563\u053f\u0565\u055e\u052d", (byte) 41, 70);
                    }
                    case 2 -> encrypted[0] = StringDecoder7.D("\u04a0\u0481\u0473\u0481\u047b\u04ab\u0485\u049d\u0488\u049f\u0490\u04ac\u04a9\u048c\u046e\u04b0\u04a5\u04a8\u0486\u0497\u0478\u0486\u0483\u0484", (byte) 41, 68);
                    case 4 -> encrypted[0] = StringDecoder7.F("\u054a\u0527\u0536\u055e\u052d\u0550\u054e\u0525\u0524\u0565\u0525\u0539\u052a\u0527\u053d\u0540\u0537\u0557\u0542\u056b\u054d\u0571\u0538\u0539", (byte) 41, 70);
                    default -> {
                    }
                }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // resolved by name through the bootstrap method c; decrypts and caches the string at the given index
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is recomputed from the caller's seed on each call, but it is only used when the
        // slot has not been filled yet.
        long key = seed ^ 0x12L ^ 0x8983c1a7fd31b935L;
        // Once a slot holds text, later calls return it without creating a cipher. A failed
        // decryption leaves the slot null, so the next call tries again.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (7 + 61), (byte) (54 + 15), 83,
                        (byte) (45 + 2), (byte) (36 + 31), (byte) (58 + 8), (byte) (16 + 51), (byte) (40 + 7),
                        (byte) (60 + 20), (byte) (17 + 58), (byte) (15 + 52), (byte) (22 + 61), (byte) (20 + 33),
                        (byte) (73 + 7), (byte) (77 + 20), (byte) (27 + 73), 100, (byte) (42 + 63), (byte) (28 + 82),
                        (byte) (92 + 11)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (7 + 62), 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u0116\u0123\u0122\u00e5\u0125\u0121\u011c\u0125\u0130\u011f\u00ec\u012a\u012e\u0127\u012a\u0130\u00f2\u046d\u047e\u047f\u048d\u045c\u047b\u0491\u0490", (byte) 26, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                // Same big-endian byte split as in initKeys, giving DESKeySpec its eight key
                // bytes.
                keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted with a zero IV and read as UTF-8. A bad
            // key or padding surfaces as one of the declared exceptions.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * The cast to T is unchecked because T is erased, so the original throwable, checked or not,
     * is thrown as it is. The RuntimeException return type only lets callers write throw
     * rethrow$(...); the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int key, long key2) {
        // Cell 0 belongs to this site. A null cell means no link attempt has been stored yet.
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(0);
        if (callsite == null) {
            try {
                // The first call builds the site through the bootstrap handle. A LinkageError is
                // stored instead of a site, so later calls fail with the same error without
                // relinking.
                callsite = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // get() rethrows a stored error. invokeExact needs exactly (int, long)String, which
            // site() has already checked against decryptType.
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(key, key2);
        } catch (Throwable thrown) {
            // Anything the target throws, including the checked exceptions declared by a, is
            // rethrown unchanged by pass.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c that every decryptSite method shares. A reflective failure
        // is first mapped to a LinkageError by failure.
        CallSiteLinkage data = CallSiteLinkage.cells.get(1);
        if (data == null) {
            try {
                data = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                data = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError err) {
                data = CallSiteLinkage.keep(1, null, err);
            }
        }

        return (MethodHandle) data.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches c's signature (Lookup, String, MethodType) returning Object, which findStatic
        // requires exactly.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        // (int, long)String matches a's parameters. It is both the type c adapts to and the type
        // site() checks.
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int key, long key2) {
        // Same steps as decryptSite0, using cell 2. Each cell index belongs to exactly one method,
        // so reusing one would return another site's target.
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(2);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(key, key2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int key, long key2) {
        // Same steps as decryptSite0, using cell 3.
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(3);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(key, key2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int key, long key2) {
        // Same steps as decryptSite0, using cell 4.
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(4);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(key, key2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(int key, long key2) {
        // Same steps as decryptSite0, using cell 5.
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(5);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(key, key2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(int key, long key2) {
        // Same steps as decryptSite0, using cell 6, the last slot of cells.
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(6);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(key, key2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it. cells has seven
     * slots: 0 and 2 to 6 for the six call sites, and 1 for the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet from null lets only the first stored result win. A thread that loses
            // the race reads the winner's entry back, so every caller of a slot sees the same site
            // or the same error.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // Rethrowing the kept error makes a failed link fail identically on every later use.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args holds the lookup, the name and the MethodType, in the order the decryptSite
                // methods pass them, so args[2] is the expected type.
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite) made).getTarget().type().equals(args[2])) {
                    return made;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error err) {
                // Errors pass through as they are. Any other throwable, including the
                // RuntimeException from c, becomes a BootstrapMethodError.
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap is accepted only when it takes at least two parameters and the
                // first is a Lookup. Its result is passed through an identity handle for the class
                // in args[2], which casts it to that class.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned directly. Otherwise the error type follows the
            // exception: IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
            // IncompatibleClassChangeError for any other kind.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                LinkageError result = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    result = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    result = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    result = new NoSuchFieldError(error.getMessage());
                }

                // The new error's cause is the exception's own cause when there is one, and the
                // exception itself otherwise.
                result.initCause(error.getCause() == null ? error : error.getCause());
                return result;
            }
        }

        /**
         * Same unchecked rethrow as rethrow$, used by the decryptSite methods to pass target
         * exceptions through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
            throw (T) err;
        }
    }
}
