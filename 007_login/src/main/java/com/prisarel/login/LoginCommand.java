/*
 * Runs a player command that checks a password argument and its repeat against session state,
 * per-address account limits and password settings, then hands the password to the plugin's
 * processor; console senders only get a usage message. Message text pieces are kept as Base64
 * cipher text and become strings on demand: each decryptSiteN method links, once, a call site
 * whose target is the static method a, and a decrypts and caches the string for its index. The
 * static block must size encryptedStrings and decryptedStrings and fill the encrypted slots before
 * any decryptSite call. Linkage.cells holds each link, or its failure, for reuse across calls and
 * threads.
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

public class LoginCommand extends BaseCommand2 {

    /**
     * The int and long fields below are set once at class load and then only read. The ints serve
     * as array sizes, argument indices, flags and string indices, and the longs other than
     * cipherKey are passed as keys to the decryptSite calls.
     */
    private static long maskN;
    private static String[] encryptedStrings;
    private static int keyA;
    private static long maskK;
    private static int indexCb;
    private static int keyR;
    private static int maskL;
    private static int sizeBi;
    private static int indexBy;
    private static long keyL;
    private static long maskE;
    private static long keyM;
    private static int keyH;
    private static int maskB;
    private static int keyC;
    private static int sizeBz;
    private static int keyQ;
    private static int keyE;
    private static int indexBj;
    /**
     * For an int, Java reduces the shift distance 55 to 23, so this is a rotation right by 23.
     * 8388608 is 2^23, so the result is 1, and the console usage message gets a one-slot argument
     * array.
     */
    private static int argCount = (8388608 >>> 55 | 8388608 << ~55 + 1) & ~0;
    private static int keyI;
    private static int sizeCa;
    private static long indexBr;
    private static int keyG;
    private static int maskF;
    private static int indexBn;
    private static int maskI = Integer.reverse(0);
    private static long keyF;
    private static int maskG = 0 >>> 30 | 0 << -30;
    private static int indexCc;
    private static int indexBx;
    private static int indexBs;
    private static int keyB;
    private static int maskC;
    private static long keyO;
    private static int maskH;
    private static int maskO;
    private static int indexCd;
    private static int keyP;
    private static int keyS;
    private static int maskD;
    private static long maskM;
    private static int sizeBw;
    /**
     * Set inside decryptStrings and XORed there with a fixed constant to form the 64-bit value
     * whose eight bytes become key material.
     */
    private static long cipherKey;
    /**
     * Cache of decrypted text, indexed like encryptedStrings. A slot stays null until a first
     * decrypts it, after which the same String is returned.
     */
    private static String[] decryptedStrings;

    public LoginCommand(AuthMode mode) {
        super(mode);
        initialize();
    }

    static {
        // Each shift pair in this block is a rotation, with the distance taken mod 32, and
        // Integer.reverse and Long.reverse flip bit order, so every field gets a fixed value. For
        // example, Integer.reverse(-2147483648) moves the sign bit to bit 0, giving indexBs and
        // indexCb the value 1.
        maskK = Long.reverse(2253704570097571453L);
        keyO = Long.reverse(-8214565720323784704L);
        maskH = (64 >>> 6 | 64 << ~6 + 1) & ~0;
        maskE = Long.reverse(2253704570097571453L);
        keyF = Long.reverse(-8214565720323784704L);
        maskO = Integer.reverse(1073741824);
        keyL = Long.reverse(2253704570097571453L);
        maskN = Long.reverse(-8214565720323784704L);
        keyE = Integer.reverse(-1073741824);
        keyC = (-1 >>> 205 | -1 << ~205 + 1) & ~0;
        maskM = Long.reverse(-7978473783288195459L);
        keyR = 0 >>> 148 | 0 << ~148 + 1;
        keyQ = Integer.reverse(0);
        sizeBi = Integer.reverse(0);
        indexBj = (0 >>> 102 | 0 << ~102 + 1) & ~0;
        maskF = Integer.reverse(0);
        maskL = 0 >>> 17 | 0 << -17;
        keyB = Integer.reverse(0);
        indexBn = Integer.reverse(0);
        maskD = (256 >>> 104 | 256 << ~104 + 1) & ~0;
        keyA = Integer.reverse(0);
        keyG = Integer.reverse(536870912);
        indexBr = Long.reverse(-7978473783288195459L);
        indexBs = Integer.reverse(-2147483648);
        maskC = 0 >>> 219 | 0 << -219;
        keyI = 0 >>> 240 | 0 << -240;
        keyS = (0 >>> 218 | 0 << ~218 + 1) & ~0;
        sizeBw = Integer.reverse(0);
        indexBx = 0 >>> 17 | 0 << ~17 + 1;
        indexBy = (16384 >>> 174 | 16384 << -174) & ~0;
        sizeBz = Integer.reverse(0);
        sizeCa = (0 >>> 31 | 0 << -31) & ~0;
        indexCb = Integer.reverse(-2147483648);
        indexCc = (67108864 >>> 218 | 67108864 << -218) & ~0;
        indexCd = Integer.reverse(-1610612736);
        keyH = (-1 >>> 247 | -1 << ~247 + 1) & ~0;
        keyM = Long.reverse(-7978473783288195459L);
        // 201326592 is 3·2^26, and rotating it right by 153 mod 32 = 25 gives 6. keyP works out
        // the same way to 6 (3·2^20 rotated right by 19), so both string arrays have six slots.
        maskB = 201326592 >>> 153 | 201326592 << -153;
        keyP = (3145728 >>> 211 | 3145728 << ~211 + 1) & ~0;
        decryptedStrings = new String[maskB];
        encryptedStrings = new String[keyP];
        // Must run after both arrays are created, since it writes into encryptedStrings.
        LoginCommand.decryptStrings();
    }

    /**
     * Fills encryptedStrings with Base64 cipher text produced by StringDecoder7 and builds a
     * cipher from cipherKey. Any failure, checked or not, leaves through rethrow unchanged, so
     * LoginCommand fails to initialize.
     */
    private static void decryptStrings() {
        try {
            cipherKey = -4726269880131427592L;
            long key = 0x102D52B2FABE13BDL ^ cipherKey;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] encoded = new byte[8];
            // Splits the key big-endian. Byte 0 takes bits 63..56; for n = 1, shifting left by 8
            // and then unsigned right by 56 leaves bits 55..48, so encoded[n] is the n-th byte
            // from the top.
            encoded[0] = (byte) (key >>> 56);
            int n = 1;
            while (n < 8) {
                encoded[n] = (byte) (key << n * 8 >>> 56);
                ++n;
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, and DESKeySpec reads the
            // first eight bytes of encoded.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(encoded)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // count is 1, so the loop runs once with index 0, and case 0 stores all six slots that
            // a later reads.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 6, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 6, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 6, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 6, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 6, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 6, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 6, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 6, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 6, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 6, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 6, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 6, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 6, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 6, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw LoginCommand.rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it; the bootstrap below finds this method by its name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with 113 and the same constant used in decryptStrings; the
        // resulting 64 bits are split into key bytes below exactly as there.
        key = 113L ^ key ^ 0x102D52B2FABE13BDL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new cipher and key factory are created on the first use of each index. A
                // lookup failure becomes an unchecked RuntimeException whose message comes from
                // StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 23, 69));
            }
            byte[] encoded = new byte[8];
            encoded[0] = (byte) (key >>> 56);
            int n = 1;
            while (n < 8) {
                encoded[n] = (byte) (key << n * 8 >>> 56);
                ++n;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(encoded)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted in one doFinal call and read as
            // UTF-8. If doFinal throws, the slot stays null, so the next call for that index tries
            // again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Links each call site to the static method named "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The target is looked up using the descriptor from StringDecoder7 under this class's
            // loader. asType then adapts it to the call site's type so the later invokeExact with
            // (int, long) returning String matches. Any lookup or adaptation failure becomes a
            // RuntimeException naming the site and its type.
            return new MutableCallSite(caller.findStatic(LoginCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 121, 66), LoginCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 121, 67) + name + StringDecoder7.A("", (byte) 121, 65) + type.toString(), e);
        }
    }

    /**
     * Checks run in a fixed order. The first that fails sends its message, mostly followed by
     * MessageResult.FAILURE, and returns. Only a player with a session who is not logged in, not
     * blocked, within account limits and giving a valid matching password reaches the processor.
     */
    @Override
    public void onCommand(CommandSender3 sender, String label, String[] args) {
        if (!(sender instanceof AuthPlayer)) {
            MessageKey2 messageKey2 = MessageKey2.consoleUsage;
            Object[] objectArray = new Object[argCount];
            // The console reply is a prefix from site 0, then site 1 or site 2 depending on
            // whether any arguments were given, then the arguments joined with the site 3
            // separator. maskI is 0, so the text fills the single slot sized by argCount.
            String string = LoginCommand.decryptSite0(maskG, maskK ^ keyO) + (args.length > 0 ? LoginCommand.decryptSite1(maskH, maskE ^ keyF) : LoginCommand.decryptSite2(maskO, keyL ^ maskN)) + String.join(LoginCommand.decryptSite3(keyE & keyC, maskM), args);
            objectArray[maskI] = string;
            MessageSender2.send(sender, messageKey2, objectArray);
            return;
        }
        AuthPlayer player = (AuthPlayer)sender;
        // The per-player manager supplies both the session record and the state flags checked
        // below.
        LocaleManager manager = this.plugin.getLocaleService().forPlayer(player);
        AccountRecord session = manager.getMessages();
        if (session == null) {
            // keyR and the other zero-valued fields used with new Object[...] in this method make
            // empty argument arrays, so these messages carry no placeholders.
            MessageSender2.send(player, MessageKey2.noSession, new Object[keyR]);
            MessageSender2.send(player, MessageResult.FAILURE);
            return;
        }
        if (session.isLogged()) {
            MessageSender2.send(player, MessageKey2.alreadyLoggedIn, new Object[keyQ]);
            MessageSender2.send(player, EmptyConstants.loginHint, new Object[sizeBi]);
            MessageSender2.send(player, MessageResult.FAILURE);
            return;
        }
        if (manager.getState().hasFlag(AuthState.blocked)) {
            MessageSender2.send(player, MessageKey2.cannotRegister, new Object[indexBj]);
            MessageSender2.send(player, EmptyConstants.registerHint, new Object[maskF]);
            MessageSender2.send(player, MessageResult.FAILURE);
            return;
        }
        if (args.length == 0) {
            Responder responder = manager.getResponder();
            // With no arguments, the player gets a prompt whose callback sends back the command
            // label followed by a suffix from site 4. Lower-casing with Locale.ENGLISH keeps the
            // result independent of the server's default locale.
            MessageSender2.send(player, MessageKey2.commandPrompt, target -> responder.sendCommand(target, label.toLowerCase(Locale.ENGLISH) + LoginCommand.decryptSite4(indexCd & keyH, keyM)), new Object[maskL]);
            return;
        }
        ChannelAction action = session.getAction();
        // The per-address account limit applies only when three things hold: the session's action
        // is neither NONE nor SKIP, the limit setting is on, and the player's host address is
        // absent from the bypass list.
        if (action != ChannelAction.NONE && action != ChannelAction.SKIP) {
            String account = player.getHostAddress2();
            if (PluginSettings.ACCOUNT_LIMIT_ENABLED.isEnabled() && !PluginSettings.ACCOUNT_LIMIT_BYPASS.getAll(new Object[keyB]).contains(account)) {
                LoginPolicy accountWrapperPolicy = this.plugin.getAccountManager().findAccount(account);
                // No policy found for the address is answered like a missing session.
                if (accountWrapperPolicy == null) {
                    MessageSender2.send(player, MessageKey2.noSession, new Object[indexBn]);
                    MessageSender2.send(player, MessageResult.FAILURE);
                    return;
                }
                // At or above the configured maximum, the names of accounts already tied to the
                // address are joined with the site 5 separator. The result goes into the one-slot
                // array sized by maskD, at index keyA (0).
                if (accountWrapperPolicy.hasAccountsAtLeast(PluginSettings.MAX_ACCOUNTS_PER_ADDRESS.getValue())) {
                    MessageKey2 messageKey2 = MessageKey2.accountList;
                    Object[] objectArray = new Object[maskD];
                    String string = accountWrapperPolicy.getAccounts().stream().map(RegisteredAccount::getName).collect(Collectors.joining(LoginCommand.decryptSite5(keyG, indexBr)));
                    objectArray[keyA] = string;
                    MessageSender2.send(player, messageKey2, objectArray);
                    MessageSender2.send(player, MessageResult.FAILURE);
                    return;
                }
            }
        }
        // indexBs is 1, so a lone argument, a password with no repeat, stops here. Zero arguments
        // returned earlier, so past this point at least two arguments exist, and args[keyI] (index
        // 0) and args[indexBy] (index 1) are both in range.
        if (args.length == indexBs) {
            MessageSender2.send(player, MessageKey2.tooManyArgs, new Object[maskC]);
            MessageSender2.send(player, MessageResult.FAILURE);
            return;
        }
        String p = args[keyI];
        int n6 = p.length();
        // Both length limits are inclusive: a password exactly at MIN_PASSWORD_LENGTH or
        // MAX_PASSWORD_LENGTH passes. For example, with a minimum of 5, a four-character password
        // is refused.
        if (n6 < PluginSettings.MIN_PASSWORD_LENGTH.getValue()) {
            MessageSender2.send(player, MessageKey2.passwordTooShort, new Object[keyS]);
            MessageSender2.send(player, MessageResult.FAILURE);
            return;
        }
        if (n6 > PluginSettings.MAX_PASSWORD_LENGTH.getValue()) {
            MessageSender2.send(player, MessageKey2.passwordTooLong, new Object[sizeBw]);
            MessageSender2.send(player, MessageResult.FAILURE);
            return;
        }
        // When its setting is on, the pattern must match the whole password, because matches is
        // used rather than find.
        if (PluginSettings.PASSWORD_PATTERN_ENABLED.isEnabled() && !AuthManager.getPasswordPattern().matcher(p).matches()) {
            MessageSender2.send(player, MessageKey2.invalidFormat, new Object[indexBx]);
            MessageSender2.send(player, MessageResult.FAILURE);
            return;
        }
        // The repeat must equal the password exactly, case included.
        if (!p.equals(args[indexBy])) {
            MessageSender2.send(player, MessageKey2.passwordMismatch, new Object[sizeBz]);
            MessageSender2.send(player, EmptyConstants.changeHint, new Object[sizeCa]);
            MessageSender2.send(player, MessageResult.FAILURE);
            return;
        }
        // indexCb and indexCc both compute to 1, so the processor receives true for both flags,
        // with null in the slot after the password.
        this.plugin.getProcessor().process(session, player, manager, p, null, indexCb != 0, indexCc != 0);
    }

    /**
     * The cast to T is erased, so the original throwable, checked or not, is thrown without
     * wrapping. The RuntimeException return type only lets callers write throw rethrow(...) so the
     * compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * Each decryptSiteN owns one cell of Linkage.cells; this one uses cell 0, and cell 1 holds the
     * bootstrap handle. On first use it asks the bootstrap handle for a call site of type
     * decryptType and caches either the site or the LinkageError. Later calls reuse the cached
     * site and invokeExact its target with (n, l), so the target's type must be exactly (int,
     * long) returning String.
     */
    private static String decryptSite0(int n, long l) {
        AtomicReferenceArray<Linkage> atomicReferenceArray = Linkage.cells;
        Linkage linkage = atomicReferenceArray.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(LoginCommand.lookupBootstrap(), MethodHandles.lookup(), "", LoginCommand.decryptType()), null);
            } catch (LinkageError linkageError) {
                // A failed link is stored too, so every later call rethrows the same error instead
                // of retrying.
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            // Exceptions from the target, checked ones included, pass through unchanged.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Resolves, once, a static method of this class with the (Lookup, String, MethodType)
     * returning Object shape from bootstrapType, and caches the handle in cell 1. Linkage.failure
     * converts reflective failures, so the cached error is a LinkageError in every case.
     */
    private static MethodHandle lookupBootstrap() {
        AtomicReferenceArray<Linkage> atomicReferenceArray = Linkage.cells;
        Linkage linkage = atomicReferenceArray.get(1);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Class<LoginCommand> clazz = LoginCommand.class;
                String string = "";
                MethodType methodType = LoginCommand.bootstrapType();
                linkage = Linkage.keep(1, lookup.findStatic(clazz, string, methodType), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        Class<?>[] classArray = new Class<?>[] {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same linking steps as decryptSite0, using cell 2; it supplies the console text used when
     * arguments are present.
     */
    private static String decryptSite1(int n, long l) {
        AtomicReferenceArray<Linkage> atomicReferenceArray = Linkage.cells;
        Linkage linkage = atomicReferenceArray.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(LoginCommand.lookupBootstrap(), MethodHandles.lookup(), "", LoginCommand.decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Same linking steps as decryptSite0, using cell 3; it supplies the console text used when no
     * arguments are given.
     */
    private static String decryptSite2(int n, long l) {
        AtomicReferenceArray<Linkage> atomicReferenceArray = Linkage.cells;
        Linkage linkage = atomicReferenceArray.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(LoginCommand.lookupBootstrap(), MethodHandles.lookup(), "", LoginCommand.decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Same linking steps as decryptSite0, using cell 4; it supplies the separator for joining
     * console arguments.
     */
    private static String decryptSite3(int n, long l) {
        AtomicReferenceArray<Linkage> atomicReferenceArray = Linkage.cells;
        Linkage linkage = atomicReferenceArray.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(LoginCommand.lookupBootstrap(), MethodHandles.lookup(), "", LoginCommand.decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Same linking steps as decryptSite0, using cell 5; it supplies the suffix sent after the
     * lower-cased label.
     */
    private static String decryptSite4(int n, long l) {
        AtomicReferenceArray<Linkage> atomicReferenceArray = Linkage.cells;
        Linkage linkage = atomicReferenceArray.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(LoginCommand.lookupBootstrap(), MethodHandles.lookup(), "", LoginCommand.decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Same linking steps as decryptSite0, using cell 6; it supplies the separator between listed
     * account names.
     */
    private static String decryptSite5(int n, long l) {
        AtomicReferenceArray<Linkage> atomicReferenceArray = Linkage.cells;
        Linkage linkage = atomicReferenceArray.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(LoginCommand.lookupBootstrap(), MethodHandles.lookup(), "", LoginCommand.decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Holds the outcome of one link attempt. The callers here always pass either a value with a
     * null error or a null value with an error. Instances never change, and the shared cells array
     * of seven slots gives each link site its own slot.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet installs only while the slot is still empty. If two threads link at
            // once, the first result wins, and both return what the cell holds, so every caller
            // uses the same call site.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * Replays a stored link failure on each access, so callers see the original LinkageError
         * rather than a null value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2], the expected type. Errors pass through; anything else becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            Object value;
            try {
                value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return value;
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup. It invokes the
         * bootstrap with args and passes the result through an identity handle of class args[2],
         * which casts it to that type. As in site, other throwables become BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError. A LinkageError cause is returned
         * as is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError, each keeping
         * the message.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Like rethrow: the erased cast throws the given throwable unchanged, checked or not.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
