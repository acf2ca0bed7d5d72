/*
 * Handles the login command: it checks the sender, login state and arguments, verifies the
 * password, and either hands off to the login service or counts a failed attempt with messages and
 * logging. Most message and log text is produced at run time. Fourteen Base64 entries are
 * decrypted with a DES key derived from a long, and each result is cached per index. The
 * decryptLink methods reach that decryption through method-handle call sites that are linked
 * lazily and stored in CallSiteLinkage cells. The static initializer must size both string arrays
 * and run initStrings before any decryptLink call can succeed.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * A command executor. The plugin field used throughout is not declared here, so it comes from
 * AbstractCommandExecutor, and the constructor registers the handler immediately.
 */
public class LoginCommandHandler2 extends AbstractCommandExecutor {

    /**
     * Integer.reverse of 0x80000000 moves the sign bit to bit 0, giving 1. onCommand uses this as
     * the size of its one-slot usage-argument array.
     */
    private static int argCountA6 = Integer.reverse(-2147483648);
    /**
     * Evaluates to 0. Both operands are zero, subtraction binds before the shift, and & binds
     * before |. This is the only slot written in usageArgs.
     */
    private static int usageArgIndex = 0b0 >>> 20 | 0b0 << 256 - 20 & -1;
    private static int indexAu = Integer.reverse(0);
    /**
     * The seed longs are always used in pairs or alone as the long argument of a decryptLink call.
     * Paired seeds are XORed at the call, so only their combined value reaches the call site.
     */
    private static long seedAv = Long.reverse(-3657405932694811782L);
    private static long seedAw = Long.reverse(-1152921504606846976L);
    /**
     * Int shifts use only the low five bits of the distance. So 65536 >>> 176 shifts by 16 and
     * gives 1, while 65536 << 177 shifts by 17 and overflows to 0, which gives 1. maskAy is
     * Integer.reverse(-1), which is -1, so maskAx & maskAy stays 1.
     */
    private static int maskAx = 65536 >>> 176 | 65536 << 176 + 1;
    private static int maskAy = Integer.reverse(-1);
    private static long seedLongAz = Long.reverse(4413044599553117050L);
    private static int offsetBa = 0b1 >>> 191 | 0b1 << 256 - 191 & -1;
    private static long seedBb = Long.reverse(-3657405932694811782L);
    private static long seedBc = Long.reverse(-1152921504606846976L);
    /**
     * 0x30000000 >>> 124 shifts by 28 and gives 3. The right-hand term is ANDed with 0x0, so it
     * adds nothing and the value is 3.
     */
    private static int maskBd = 805306368 >>> 124 | 805306368 << 256 - 124 & 0x0;
    private static long seedBe = Long.reverse(-3657405932694811782L);
    private static long seedBf = Long.reverse(-1152921504606846976L);
    private static int countBg = 0b0 >>> 183 | 0b0 << 256 - 183 & -1;
    private static int countBh = 0b0 >>> 6 | 0b0 << 256 - 6 & -1;
    private static int countBi = Integer.reverse(0);
    private static int countBj = Integer.reverse(0);
    private static int indexBk = 0b0 >>> 163 | 0b0 << 256 - 163 & -1;
    /**
     * The literal has only bit 21 set. Shifting it right by 53 (effectively 21) gives 1, and the &
     * 0x0 term is 0. onCommand therefore passes flagBl != 0 as true.
     */
    private static int flagBl = 0b00000000001000000000000000000000 >>> 53 | 0b00000000001000000000000000000000 << 117 & 0x0;
    /**
     * 4 >>> 226 shifts by 2 and gives 1. 4 << 30 is 2^32, which overflows an int to 0. The value
     * is 1, so the second login flag is also true.
     */
    private static int flagBm = 0b00000000000000000000000000000100 >>> 226 | 0b00000000000000000000000000000100 << 256 - 226 & -1;
    /**
     * Evaluates to 1, the length of the event argument array in handleLoginAttempt; indexBo (0) is
     * its only slot.
     */
    private static int countBn = Integer.reverse(-2147483648);
    private static int indexBo = Integer.reverse(0);
    /**
     * Evaluates to 1. handleLoginAttempt adds it to the stored attempt count, making it the
     * per-failure increment.
     */
    private static int offsetBp = Integer.reverse(-2147483648);
    /**
     * countBq, countBr and the other count fields that evaluate to 0 size empty argument arrays
     * for messages and log calls.
     */
    private static int countBq = 0b0 >>> 99 | 0b0 << 256 - 99 & 0x0;
    private static int countBr = Integer.reverse(0);
    /**
     * 2 >>> 255 shifts by 31 and gives 0, and 2 << 1 gives 4, so the value is 4.
     */
    private static int countBs = 0b00000000000000000000000000000010 >>> 255 | 0b00000000000000000000000000000010 << 256 - 255 & -1;
    private static long seedBt = Long.reverse(-3657405932694811782L);
    private static long seedBu = Long.reverse(-1152921504606846976L);
    private static int maskBv = Integer.reverse(-1610612736);
    private static int flagIntBw = Integer.reverse(-1);
    private static long seedBx = Long.reverse(4413044599553117050L);
    private static int maskBy = Integer.reverse(1610612736);
    private static long seedBz = Long.reverse(-3657405932694811782L);
    private static long seedCa = Long.reverse(-1152921504606846976L);
    private static int countCb = 0b0 >>> 182 | 0b0 << 256 - 182 & 0x0;
    private static int countCc = 0b00000000000100000000000000000000 >>> 52 | 0b00000000000100000000000000000000 << 256 - 52 & -1;
    private static int indexCd = 0b0 >>> 190 | 0b0 << 256 - 190 & -1;
    private static int countCe = 0b0 >>> 106 | 0b0 << 256 - 106 & -1;
    private static int maskCf = Integer.reverse(-536870912);
    private static long seedCg = Long.reverse(4413044599553117050L);
    private static int maskCh = Integer.reverse(268435456);
    private static int maskCi = 0b11111111111111111111111111111111 >>> 218 | 0b11111111111111111111111111111111 << 256 - 218 & -1;
    private static long seedCj = Long.reverse(4413044599553117050L);
    private static int maskCk = Integer.reverse(-1879048192);
    private static long seedCl = Long.reverse(-3657405932694811782L);
    private static long seedCm = Long.reverse(-1152921504606846976L);
    private static int countCn = 0b0 >>> 112 | 0b0 << 256 - 112 & -1;
    private static int sizeCo = 0b10100000 >>> 196 | 0b10100000 << 256 - 196 & -1;
    private static int maskCp = 0b11111111111111111111111111111111 >>> 195 | 0b11111111111111111111111111111111 << 256 - 195 & -1;
    private static long seedCq = Long.reverse(4413044599553117050L);
    private static int maskCr = 0b00000000000000000000000000010110 >>> 225 | 0b00000000000000000000000000010110 << 256 - 225 & 0x0;
    private static int maskCs = 0b11111111111111111111111111111111 >>> 185 | 0b11111111111111111111111111111111 << 256 - 185 & -1;
    private static long seedCt = Long.reverse(4413044599553117050L);
    private static int maskCu = 0b1100000000000000 >>> 44 | 0b1100000000000000 << 256 - 44 & -1;
    private static long seedCv = Long.reverse(-3657405932694811782L);
    private static long seedCw = Long.reverse(-1152921504606846976L);
    private static int countCx = 0b0 >>> 65 | 0b0 << 256 - 65 & -1;
    private static int maskCy = Integer.reverse(-1342177280);
    private static long seedCz = Long.reverse(4413044599553117050L);
    /**
     * 0b11100000 (224) >>> 164 shifts by 4 and gives 14, and the masked right-hand term is 0. Both
     * caches therefore hold 14 entries.
     */
    private static int cacheSizeDa = 0b11100000 >>> 164 | 0b11100000 << 256 - 164 & 0x0;
    /**
     * 0xE0000 >>> 240 shifts by 16 and gives 14, and 0xE0000 << 16 pushes every set bit past bit
     * 31, giving 0. The value matches cacheSizeDa, so the two arrays line up index for index.
     */
    private static int cacheSizeDb = 0b11100000000000000000 >>> 240 | 0b11100000000000000000 << 256 - 240 & -1;
    /**
     * Plaintext cache filled lazily by a(). A null slot means that index has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext for each index, written once by initStrings and read only by a().
     */
    private static String[] encryptedStrings;
    /**
     * Set at the start of initStrings and XORed with a fixed constant to form the 64-bit key
     * material.
     */
    private static long cryptKey;
    static {
        decryptedStrings = new String[cacheSizeDa];
        encryptedStrings = new String[cacheSizeDb];
        initStrings();
    }

    /**
     * Fills encryptedStrings and prepares a DES cipher from cryptKey. Any failure is rethrown
     * unchanged, so class initialization fails and the handler cannot load.
     */
    private static void initStrings() {
        try {
            cryptKey = 6832957245191519411L;
            // The same constant is XORed in a(), so both places derive key bytes the same way from
            // their inputs.
            long key = cryptKey ^ 0xCA5E4984F5492B6CL;
            // Algorithm names are built from UTF-8 byte arrays. An unknown name makes getInstance
            // throw, and the catch below rethrows that.
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first. For i = 1, the value << 8
            // drops the top byte, and >>> 56 then isolates what were bits 48 to 55.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((key << 8 * i) >>> 56);
            }
            // DESKeySpec reads the first eight bytes as the key, and the cipher is set to decrypt
            // with a fresh eight-byte IV array.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // entries bounds the step loop. At 1, the switch runs once with step 0, and that case
            // assigns all 14 slots from 0 to 13.
            int entries = 1;
            for (int step = 0; step < entries; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 116, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 116, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 116, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 116, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 116, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 116, 69);
                        break;
                }
            }
        } catch (Throwable t) {
            // sneakyThrow lets the checked exceptions from the crypto API leave this method
            // without a throws clause.
            throw sneakyThrow(t);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches one entry of encryptedStrings.
    private static String a(int index, long xorKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is folded with 0xF and the constant shared with initStrings; only this
        // result feeds the key bytes below.
        long key = xorKey ^ 0xFL ^ 0xCA5E4984F5492B6CL;
        // The first call for an index decrypts and stores the text, and later calls return the
        // cached string. There is no lock, so concurrent first calls may each decrypt the same
        // input and store the result. An index outside 0 to 13 throws
        // ArrayIndexOutOfBoundsException.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing algorithm is turned into an unchecked RuntimeException, so callers
                // only ever see the crypto exceptions declared in throws.
                throw new RuntimeException(StringDecoder7.C("", (byte) 5, 67));
            }
            byte[] keyBytes = new byte[8];
            // Same most-significant-first byte split as in initStrings.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((key << 8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8. Wrong key
            // material or padding surfaces as BadPaddingException or IllegalBlockSizeException,
            // and an unfilled null entry makes the decode call throw.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Has the invokedynamic bootstrap shape (Lookup, String, MethodType) returning Object, which
     * matches the type bootstrapHandle builds with bootstrapType.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class whose name comes from a byte array and whose
            // type is parsed from a descriptor string with this class's loader. asType adapts the
            // handle to the requested type. A MutableCallSite allows the target to be replaced
            // later.
            return new MutableCallSite(lookup.findStatic(LoginCommandHandler2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 59, 69), LoginCommandHandler2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original kept as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 59, 67) + name +
                    StringDecoder7.E("", (byte) 59, 69) + type.toString(), e);
        }
    }

    /**
     * Handles a wrong password. It fires the wrong-password event, bumps the per-connection
     * attempt counter, and either warns the player or records the failure and removes them, then
     * logs the outcome.
     */
    private void handleLoginAttempt(Account account, AuthPlayer player, ServerConnection2 connection, String password) {
        Object[] eventArgs = new Object[countBn];
        eventArgs[indexBo] = player;
        // If callEvent returns false, the method stops here, before the counter is touched, so a
        // vetoed event costs the player no attempt.
        if (!this.plugin.callEvent(EventEnum.WRONG_PASSWORD_EVENT, eventArgs)) {
            return;
        }

        String nick = player.getName();
        String hostAddress = player.getHostAddress2();

        // removeAttribute yields the previous count, and offsetBp (1) is added. For example, a
        // stored 2 becomes 3, which is written back for the next failure.
        int invalidAttempts = connection.removeAttribute(AttributeKey2.LOGIN_ATTEMPTS) + offsetBp;
        connection.setAttribute(AttributeKey2.LOGIN_ATTEMPTS, invalidAttempts);

        boolean attemptsLeft;
        try {
            // The comparison is strict. With a limit of 3, counts 1 and 2 warn the player and a
            // count of 3 takes the failure branch.
            attemptsLeft = invalidAttempts < Clock.MAX_LOGIN_ATTEMPTS.getInt();
            if (attemptsLeft) {
                Messages.sendMessage(player, MessageKey2.WRONG_PASSWORD, new Object[countBq]);
                Messages.sendFormatted(player, ChatFormat.WRONG_PASSWORD, new Object[countBr]);
                Messages.playSoundDefault(player, NoticeType.ERROR);
            } else {
                // A non-null result is a timestamp formatted into the blocked message. Null
                // selects the plain too-many-attempts message.
                Long lastSeen = this.plugin.getAccountManager().registerLoginFailure(account, nick, hostAddress);
                if (lastSeen != null) {
                    Object[] kickArgs = new Object[countCc];
                    kickArgs[indexCd] = TimeFormatter.format(lastSeen);
                    // The translated message is passed to player.teleport with a one-slot argument
                    // array holding the formatted time.
                    player.teleport(Messages.translateFor(MessageKey2.TOO_MANY_ATTEMPTS_BLOCKED, player, kickArgs));
                } else {
                    player.teleport(Messages.translateFor(MessageKey2.TOO_MANY_ATTEMPTS, player, new Object[countCe]));
                }
            }
        } catch (Throwable e) {
            Logger2.log(decryptLink0(sizeCo & maskCp, seedCq) + nick + decryptLink1(maskCr & maskCs, seedCt) + hostAddress
                    + decryptLink2(maskCu, seedCv ^ seedCw), new Object[countCx]);
            throw e;
        }

        // The two log lines differ only in their text fragments: one for a counted warning, the
        // other for the limit being reached.
        if (attemptsLeft) {
            Logger2.log(decryptLink6(countBs, seedBt ^ seedBu) + nick + decryptLink7(maskBv & flagIntBw, seedBx) + hostAddress + decryptLink8(maskBy, seedBz ^ seedCa), new Object[countCb]);
            return;
        }
        Logger2.log(decryptLink3(maskCf, seedCg) +
                nick + decryptLink4(maskCh & maskCi, seedCj) + hostAddress + decryptLink5(maskCk, seedCl ^ seedCm), new Object[countCn]);
    }

    /**
     * register() runs after the superclass constructor, so the handler is registered as soon as it
     * is built.
     */
    public LoginCommandHandler2(CommandHandler2 commandHandler) {
        super(commandHandler);
        this.register();
    }

    @Override
    public void onCommand(Player2 commandSender, String command, String[] args) {
        // Only AuthPlayer senders can log in. Anyone else gets PLAYERS_ONLY with one argument
        // assembled from the command and its arguments.
        if (!(commandSender instanceof AuthPlayer)) {
            Object[] usageArgs = new Object[argCountA6];
            // The middle fragment depends on whether any arguments were given. The arguments
            // themselves are joined with a decrypted separator, and an empty args array joins to
            // an empty string.
            usageArgs[usageArgIndex] = decryptLink9(indexAu, seedAv ^ seedAw) + (args.length > 0 ? decryptLink10(maskAx & maskAy, seedLongAz) : decryptLink11(offsetBa, seedBb ^ seedBc)) + String.join(decryptLink12(maskBd, seedBe ^ seedBf), args);
            Messages.sendMessage(commandSender, MessageKey2.PLAYERS_ONLY, usageArgs);
            return;
        }
        AuthPlayer player = (AuthPlayer) commandSender;
        ServerConnection2 connection = this.plugin.getConnectionManager().getConnection(player);
        // A connection whose handler already contains LOGGED_IN gets an error message and sound,
        // and its password is never checked.
        if (connection.getCurrentHandler().contains(ActionKey.LOGGED_IN)) {
            Messages.sendMessage(player, MessageKey2.ALREADY_LOGGED_IN, new Object[countBg]);
            Messages.sendFormatted(player, ChatFormat.ALREADY_LOGGED_IN, new Object[countBh]);
            Messages.playSoundDefault(player, NoticeType.ERROR);
            return;
        }
        // With no arguments, a usage line is sent instead. Each line is formatted through the
        // session with the lowercased command name.
        if (args.length == 0) {
            CommandRunner session = connection.getSession();
            // Locale.ENGLISH keeps lowercasing the same on every server locale; for example, a
            // Turkish default would map "I" to a dotless i.
            Messages.sendMessageTo(player, MessageKey2.LOGIN_USAGE, line -> session.formatUsage(line, command.toLowerCase(Locale.ENGLISH) + decryptLink13(maskCy, seedCz)), new Object[countBi]);
            return;
        }
        AccountManager2 manager = this.plugin.getAccountManager();
        Account account = connection.getScheduler();
        // Unregistered accounts get NOT_REGISTERED before any password check, so no attempt is
        // counted for them.
        if (!account.isRegistered()) {
            Messages.sendMessage(player, MessageKey2.NOT_REGISTERED, new Object[countBj]);
            Messages.playSoundDefault(player, NoticeType.ERROR);
            return;
        }
        // A silent return happens only when the account is locked and IGNORE_LOCKED is on. A
        // locked account with the setting off continues to the password check.
        if (account.isLocked() && Settings.IGNORE_LOCKED.getBoolean()) {
            return;
        }
        // indexBk is 0, so the first argument is the password and any further arguments are
        // ignored.
        String password = args[indexBk];
        if (manager.checkPassword(account, password)) {
            // flagBl and flagBm both evaluate to 1, so both boolean arguments to login are true.
            this.plugin.getLoginService().login(account, player, connection, password, flagBl != 0, flagBm != 0);
            return;
        }
        // Any password that fails checkPassword goes through the counted failure path.
        this.handleLoginAttempt(account, player, connection, password);
    }

    /**
     * Erasure makes the cast to T unchecked. T is inferred as an unchecked type at the call, so
     * the original throwable is thrown unchanged. The return type only lets callers write throw
     * sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        @SuppressWarnings("unchecked")
        T exception = (T) t;
        throw exception;
    }
    /**
     * Returns a string through a call site linked on first use and stored in cell 0. Later calls
     * reuse the stored site, or rethrow the stored LinkageError if linking failed.
     */
    private static java.lang.String decryptLink0(int siteIndex, long linkKey) {
            try {    CallSiteLinkage cs = CallSiteLinkage.cells.get(0);
                    if (cs == null) {
                        try {
                            // Links by invoking the bootstrap handle with a lookup, a name and
                            // decryptType. site() rejects any result whose target type differs
                            // from decryptType.
                            cs = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
                        } catch (LinkageError e) {
                            cs = CallSiteLinkage.keep(0, null, e);
                        }
                    }
                    // invokeExact needs the call's symbolic type to be exactly (int, long)String.
                    // The casts on the arguments and the result are what produce that type.
                    return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact((int) siteIndex, (long) linkKey);
            } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
        }
    /**
     * Caches in cell 1 a handle to a static bootstrap method of this class with bootstrapType.
     * Every decryptLink method shares this cell.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
            try {    CallSiteLinkage cs = CallSiteLinkage.cells.get(1);
                    if (cs == null) {
                        try {
                            cs = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(LoginCommandHandler2.class, "", bootstrapType()), null);
                        } catch (ReflectiveOperationException e) {
                            // Reflective failures are mapped to the matching LinkageError so they
                            // can be stored and rethrown like linking errors.
                            cs = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
                        } catch (LinkageError e) {
                            cs = CallSiteLinkage.keep(1, null, e);
                        }
                    }
                    return (java.lang.invoke.MethodHandle) cs.get();
            } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
        }
    /**
     * (Lookup, String, MethodType)Object, the same shape as bootstrap.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
            try {    return java.lang.invoke.MethodType.methodType(java.lang.Object.class, new java.lang.Class<?>[] { java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class });
            } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
        }
    /**
     * (int, long)String: the type every decryptLink call site must have, matching their parameters
     * and the signature of a.
     */
    private static java.lang.invoke.MethodType decryptType() {
            try {    return java.lang.invoke.MethodType.methodType(java.lang.String.class, new java.lang.Class<?>[] { int.class, long.class });
            } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
        }
    /**
     * Same lazy linking as decryptLink0, with its own site in cell 2.
     */
    private static java.lang.String decryptLink1(int siteIndex, long linkKey) {
            try {    CallSiteLinkage cs = CallSiteLinkage.cells.get(2);
                    if (cs == null) {
                        try {
                            cs = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
                        } catch (LinkageError e) {
                            cs = CallSiteLinkage.keep(2, null, e);
                        }
                    }
                    return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact((int) siteIndex, (long) linkKey);
            } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
        }
    /**
     * Same pattern, cell 3.
     */
    private static java.lang.String decryptLink2(int siteIndex, long linkKey) {
            try {    CallSiteLinkage cs = CallSiteLinkage.cells.get(3);
                    if (cs == null) {
                        try {
                            cs = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
                        } catch (LinkageError e) {
                            cs = CallSiteLinkage.keep(3, null, e);
                        }
                    }
                    return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact((int) siteIndex, (long) linkKey);
            } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
        }
    /**
     * Same pattern, cell 4.
     */
    private static java.lang.String decryptLink3(int siteIndex, long linkKey) {
            try {    CallSiteLinkage cs = CallSiteLinkage.cells.get(4);
                    if (cs == null) {
                        try {
                            cs = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
                        } catch (LinkageError e) {
                            cs = CallSiteLinkage.keep(4, null, e);
                        }
                    }
                    return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact((int) siteIndex, (long) linkKey);
            } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
        }
    /**
     * Same pattern, cell 5.
     */
    private static java.lang.String decryptLink4(int siteIndex, long linkKey) {
            try {    CallSiteLinkage cs = CallSiteLinkage.cells.get(5);
                    if (cs == null) {
                        try {
                            cs = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
                        } catch (LinkageError e) {
                            cs = CallSiteLinkage.keep(5, null, e);
                        }
                    }
                    return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact((int) siteIndex, (long) linkKey);
            } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
        }
    /**
     * Same pattern, cell 6.
     */
    private static java.lang.String decryptLink5(int siteIndex, long linkKey) {
            try {    CallSiteLinkage cs = CallSiteLinkage.cells.get(6);
                    if (cs == null) {
                        try {
                            cs = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
                        } catch (LinkageError e) {
                            cs = CallSiteLinkage.keep(6, null, e);
                        }
                    }
                    return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact((int) siteIndex, (long) linkKey);
            } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
        }
    /**
     * Same pattern, cell 7.
     */
    private static java.lang.String decryptLink6(int siteIndex, long linkKey) {
            try {    CallSiteLinkage cs = CallSiteLinkage.cells.get(7);
                    if (cs == null) {
                        try {
                            cs = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
                        } catch (LinkageError e) {
                            cs = CallSiteLinkage.keep(7, null, e);
                        }
                    }
                    return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact((int) siteIndex, (long) linkKey);
            } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
        }
    /**
     * Same pattern, cell 8.
     */
    private static java.lang.String decryptLink7(int siteIndex, long linkKey) {
            try {    CallSiteLinkage cs = CallSiteLinkage.cells.get(8);
                    if (cs == null) {
                        try {
                            cs = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
                        } catch (LinkageError e) {
                            cs = CallSiteLinkage.keep(8, null, e);
                        }
                    }
                    return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact((int) siteIndex, (long) linkKey);
            } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
        }
    /**
     * Same pattern, cell 9.
     */
    private static java.lang.String decryptLink8(int siteIndex, long linkKey) {
            try {    CallSiteLinkage cs = CallSiteLinkage.cells.get(9);
                    if (cs == null) {
                        try {
                            cs = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
                        } catch (LinkageError e) {
                            cs = CallSiteLinkage.keep(9, null, e);
                        }
                    }
                    return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact((int) siteIndex, (long) linkKey);
            } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
        }
    /**
     * Same pattern, cell 10.
     */
    private static java.lang.String decryptLink9(int siteIndex, long linkKey) {
            try {    CallSiteLinkage cs = CallSiteLinkage.cells.get(10);
                    if (cs == null) {
                        try {
                            cs = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
                        } catch (LinkageError e) {
                            cs = CallSiteLinkage.keep(10, null, e);
                        }
                    }
                    return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact((int) siteIndex, (long) linkKey);
            } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
        }
    /**
     * Same pattern, cell 11.
     */
    private static java.lang.String decryptLink10(int siteIndex, long linkKey) {
            try {    CallSiteLinkage cs = CallSiteLinkage.cells.get(11);
                    if (cs == null) {
                        try {
                            cs = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
                        } catch (LinkageError e) {
                            cs = CallSiteLinkage.keep(11, null, e);
                        }
                    }
                    return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact((int) siteIndex, (long) linkKey);
            } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
        }
    /**
     * Same pattern, cell 12.
     */
    private static java.lang.String decryptLink11(int siteIndex, long linkKey) {
            try {    CallSiteLinkage cs = CallSiteLinkage.cells.get(12);
                    if (cs == null) {
                        try {
                            cs = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
                        } catch (LinkageError e) {
                            cs = CallSiteLinkage.keep(12, null, e);
                        }
                    }
                    return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact((int) siteIndex, (long) linkKey);
            } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
        }
    /**
     * Same pattern, cell 13.
     */
    private static java.lang.String decryptLink12(int siteIndex, long linkKey) {
            try {    CallSiteLinkage cs = CallSiteLinkage.cells.get(13);
                    if (cs == null) {
                        try {
                            cs = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
                        } catch (LinkageError e) {
                            cs = CallSiteLinkage.keep(13, null, e);
                        }
                    }
                    return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact((int) siteIndex, (long) linkKey);
            } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
        }
    /**
     * Same pattern, cell 14, the last cell.
     */
    private static java.lang.String decryptLink13(int siteIndex, long linkKey) {
            try {    CallSiteLinkage cs = CallSiteLinkage.cells.get(14);
                    if (cs == null) {
                        try {
                            cs = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
                        } catch (LinkageError e) {
                            cs = CallSiteLinkage.keep(14, null, e);
                        }
                    }
                    return (java.lang.String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact((int) siteIndex, (long) linkKey);
            } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
        }
    /**
     * An immutable holder of one linking outcome: a value or a LinkageError, never replaced once
     * stored in its cell.
     */
    private static final class CallSiteLinkage {
            /**
             * Fifteen cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 14 hold one
             * call site for each of the fourteen decryptLink methods.
             */
            static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
                    new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage>(15);
            final java.lang.Object value;
            final java.lang.LinkageError error;

            CallSiteLinkage(java.lang.Object value, java.lang.LinkageError error) {
                this.value = value;
                this.error = error;
            }

            /**
             * compareAndSet keeps only the first outcome stored. Reading back after it means
             * threads racing to link the same cell all use the winner's result.
             */
            static CallSiteLinkage keep(int index, java.lang.Object value, java.lang.LinkageError error) {
                cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
                return cells.get(index);
            }

            /**
             * A stored error is thrown again on every call, so a failed link fails the same way
             * each time rather than being retried.
             */
            java.lang.Object get() {
                if (error != null) {
                    throw error;
                }
                return value;
            }

            /**
             * Invokes the bootstrap with the given arguments and returns the resulting CallSite.
             * args[2] must be the requested MethodType.
             */
            static java.lang.Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
                try {
                    java.lang.Object callSite = bootstrap.invokeWithArguments(args);
                    if (!(callSite instanceof java.lang.invoke.CallSite)) {
                        throw new java.lang.ClassCastException();
                    }
                    java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) callSite;
                    // The target must have exactly the requested type, or the later invokeExact
                    // calls would fail.
                    if (!site.getTarget().type().equals(args[2])) {
                        throw new java.lang.invoke.WrongMethodTypeException();
                    }
                    return site;
                } catch (java.lang.Error e) {
                    throw e;
                } catch (java.lang.Throwable t) {
                    throw new java.lang.BootstrapMethodError(t);
                }
            }

            static java.lang.Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
                try {
                    if (bootstrap.type().parameterCount() < 2 ||
                            bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                        throw new java.lang.BootstrapMethodError();
                    }
                    return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } catch (java.lang.Error e) {
                    throw e;
                } catch (java.lang.Throwable t) {
                    throw new java.lang.BootstrapMethodError(t);
                }
            }

            /**
             * Turns a reflective exception into a LinkageError. An existing LinkageError cause is
             * returned as is. Otherwise the error type follows the exception type, with
             * IncompatibleClassChangeError as the fallback.
             */
            static java.lang.LinkageError failure(java.lang.ReflectiveOperationException e) {
                if (e.getCause() instanceof java.lang.LinkageError) {
                    return (java.lang.LinkageError) e.getCause();
                }
                java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(e.getMessage());
                if (e instanceof java.lang.IllegalAccessException) {
                    error = new java.lang.IllegalAccessError(e.getMessage());
                }
                if (e instanceof java.lang.NoSuchMethodException) {
                    error = new java.lang.NoSuchMethodError(e.getMessage());
                }
                if (e instanceof java.lang.NoSuchFieldException) {
                    error = new java.lang.NoSuchFieldError(e.getMessage());
                }
                // The cause is the original's cause when present, otherwise the exception itself,
                // so the stack trace is kept.
                error.initCause(e.getCause() == null ? e : e.getCause());
                return error;
            }

            /**
             * Same unchecked rethrow as sneakyThrow, used by every generated method to rethrow
             * whatever invokeExact or linking raised.
             */
            static <T extends java.lang.Throwable> java.lang.RuntimeException pass(java.lang.Throwable t) throws T {
                @SuppressWarnings("unchecked")
                T t2 = (T) t;
                throw t2;
            }
        }
}
