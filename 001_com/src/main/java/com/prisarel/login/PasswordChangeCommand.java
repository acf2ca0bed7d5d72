/*
 * Handles the command a logged-in user runs to replace their password, given the old and the new
 * one as arguments. execute turns away senders that are not LoginUser, stops silently for blocked
 * sessions or users held at another login step, then checks the argument count, registration,
 * new-password length and pattern, that the two passwords differ, and the old password against
 * storage. Only when the CHANGE_PASSWORD event call returns true does it lock the account, store
 * the new password, log, finish a pending password step, fire the update event and tell linked
 * services. Some message text comes from site methods, which link a call site once into shared
 * Linkage cells and then call the decrypting lookup a, which caches its results.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.ChangePasswordSource;
import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command class built on BaseCommand; its only public entry point is execute, and the constructor
 * runs initialize after the base setup.
 */
public class PasswordChangeCommand extends BaseCommand {
    /**
     * Each static int and long field below is computed once at class load by shifts or bit
     * reversal, and execute uses them as array sizes, slot indexes and site arguments, so changing
     * one moves a value into a different slot or key.
     */
    private static int argumentCountA6 = Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << -31;
    private static int slotIndexAv = 0 >>> 64 | 0 << -64;
    private static int siteArgAw = Integer.reverse(0);
    private static long siteKeyAx = Long.reverse(-813281047495840799L);
    private static long siteKeyAy = Long.reverse(-5476377146882523136L);
    private static int siteArgAz = Integer.reverse(Integer.MIN_VALUE);
    private static long siteKeyBa = Long.reverse(4663096099386682337L);
    private static int slotCountBb = 8 >>> 98 | 8 << -98;
    private static long siteKeyBc = Long.reverse(-813281047495840799L);
    private static long siteKeyBd = Long.reverse(-5476377146882523136L);
    private static int siteArgBe = 49152 >>> 206 | 49152 << ~206 + 1;
    private static long siteKeyBf = Long.reverse(-813281047495840799L);
    private static long siteKeyBg = Long.reverse(-5476377146882523136L);
    private static int expectedArgCount = 1073741824 >>> 253 | 1073741824 << ~253 + 1;
    private static int slotCountBi = 262144 >>> 144 | 262144 << ~144 + 1;
    private static long siteKeyBj = Long.reverse(4663096099386682337L);
    private static int slotCountBk = 48 >>> 100 | 48 << ~100 + 1;
    private static int slotIndexBl = 0 >>> 78 | 0 << ~((1 << -78) - 1) << 2;
    private static int slotIndexBm = 524288 >>> 51 | 524288 << ~51 + 1;
    private static int slotCountBn = Integer.reverse(0);
    private static int slotIndexBo = Integer.reverse(1073741824);
    private static int slotCountBp = Integer.reverse(0);
    private static int slotCountBq = 16777216 >>> 24 | 16777216 << ~24 + 1;
    private static int slotIndexBr = 0 >>> 253 | 0 << -253;
    private static int slotCountBs = 0 >>> 131 | 0 << ~((1 << -131) - 1) << 2;
    private static int oldPasswordArgIndex = Integer.reverse(0);
    private static int newPasswordArgIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int slotCountBv = Integer.reverse(0);
    private static int slotCountBw = Integer.reverse(0);
    private static int slotCountBx = Integer.reverse(0);
    private static int slotCountBy = 0 >>> 43 | 0 << -43;
    private static int slotCountBz = Integer.reverse(0);
    private static int slotCountCa = Integer.reverse(536870912);
    private static int passwordChangeSlotCb = Integer.reverse(0);
    private static int uuidSlotCc = 67108864 >>> 154 | 67108864 << -154;
    private static int nameSlotCd = Integer.reverse(1073741824);
    private static int sourceSlotCe = 12 >>> 98 | 12 << -98;
    private static int slotCountCf = 0 >>> 146 | 0 << -146;
    private static int slotCountCg = Integer.reverse(0);
    private static int sitePrefixCh = Integer.reverse(-1610612736);
    private static long siteKeyCi = Long.reverse(-813281047495840799L);
    private static long siteKeyCj = Long.reverse(-5476377146882523136L);
    private static int sitePrefixCk = 6 >>> 224 | 6 << ~((1 << -224) - 1) << 2;
    private static long siteKeyCl = Long.reverse(-813281047495840799L);
    private static long siteKeyCm = Long.reverse(-5476377146882523136L);
    private static int argCountCn = 0 >>> 52 | 0 << ~((1 << -52) - 1) << 2;
    private static int slotCountCo = Integer.reverse(-1610612736);
    private static int updateSlotCp = Integer.reverse(0);
    private static int updateUuidSlotCq = 536870912 >>> 221 | 536870912 << -221;
    private static int updateNameSlotCr = Integer.reverse(1073741824);
    private static int slotCountCs = 12582912 >>> 22 | 12582912 << ~22 + 1;
    private static int updateSourceSlot = 268435456 >>> 58 | 268435456 << -58;
    /**
     * The float is built from raw int bits and passed with progressEndFloat to playSoundWithPitch
     * on success.
     */
    private static float progressStartFloat = Float.intBitsToFloat(-536870782 >>> 201 | -536870782 << ~201 + 1);
    private static float progressEndFloat = Float.intBitsToFloat(-2139095040 >>> 225 | -2139095040 << ~225 + 1);
    private static int slotCountCw = 0 >>> 99 | 0 << ~((1 << -99) - 1) << 2;
    private static int decryptedCacheSize = 234881024 >>> 89 | 234881024 << -89;
    private static int encryptedCacheSize = Integer.reverse(-536870912);
    /**
     * Cache of decoded strings indexed like encryptedStrings; a null entry means index n has not
     * been requested yet, and a fills it on first request.
     */
    private static String[] decryptedStrings = new String[decryptedCacheSize];
    private static long keyMaterial;
    /**
     * Base64 cipher text filled by initStrings and read by a, so initStrings must run before any
     * lookup.
     */
    private static String[] encryptedStrings = new String[encryptedCacheSize];

    static {
        // Runs when the class is initialized, before any site method can reach a; a failure here
        // surfaces as a class initialization error.
        initStrings();
    }

    /**
     * The unchecked cast lets any Throwable, checked ones included, leave without a throws clause;
     * returning RuntimeException lets callers write throw rethrow(x) so the compiler treats the
     * path as ended.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static void initStrings() {
        try {
            keyMaterial = -8658224450461405905L;
            // The seed is XOR-masked with the same constant that a applies to its own key input.
            long decryptKey = keyMaterial ^ 0xca9395b09972fb2eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are laid out big-endian: byte 0 is the top 8 bits, and byte i is (key <<
            // 8i) >>> 56; for i = 1 the left shift by 8 drops the top byte and the right shift by
            // 56 keeps bits 48 to 55.
            keyBytes[0] = (byte)(decryptKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(decryptKey << (i << 3) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        // With count fixed at 1 only i = 0 runs, so this case is what fills slots
                        // 0 through 6.
                        encryptedStrings[0] = StringDecoder7.A("", (byte)17, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)17, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)17, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)17, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)17, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)17, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte)17, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)17, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)17, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)17, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte)17, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)17, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)17, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)17, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)17, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)17, 70);
                    }
                }
            }
            return;
        }
        catch (Throwable reason) {
            // Any failure during setup, checked or not, is passed on unchanged through rethrow.
            throw PasswordChangeCommand.rethrow(reason);
        }
    }

    /**
     * Looks up a static method of this class by a name built from bytes and a descriptor from
     * StringDecoder7, then adapts it with asType to the type the caller asked for, so an
     * invokeExact on the site's target matches that type; any failure is wrapped with the
     * requested name and type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PasswordChangeCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)93, 67), PasswordChangeCommand.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte)93, 70) + name + StringDecoder7.C("", (byte)93, 67) + type.toString(), ex);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int n, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two XORs in a row act as one mask, so the order of the 45L and constant steps does not
        // change the key.
        long decryptKey = keySeed;
        decryptKey ^= 45L;
        decryptKey ^= 0xca9395b09972fb2eL;
        // Only a miss builds a cipher; later calls for the same n return the cached string without
        // any crypto work.
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                // The cause is not attached, so only this message reports a missing algorithm or
                // key factory.
                throw new RuntimeException(StringDecoder7.F("", (byte)124, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(decryptKey << (i << 3) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decodes Base64 first, then decrypts, and reads the plain bytes as UTF-8.
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    @Override
    public void execute(CommandSender2 sender, String alias, String[] args) {
        // Reused: in the wrong-argument branch it holds the format pattern, later it holds the
        // player name.
        String stringValue;
        if (!(sender instanceof LoginUser)) {
            MessageKey2 msgKey = MessageKey2.decodedCount;
            Object[] objArray = new Object[PasswordChangeCommand.argumentCountA6];
            // The site1 or site2 text is chosen by whether any arguments were given, and the
            // arguments follow joined by the site3 separator; with no arguments the join adds
            // nothing.
            objArray[PasswordChangeCommand.slotIndexAv] = PasswordChangeCommand.site0(siteArgAw, siteKeyAx ^ siteKeyAy) + (args.length > 0 ? PasswordChangeCommand.site1(siteArgAz, siteKeyBa) : PasswordChangeCommand.site2(slotCountBb, siteKeyBc ^ siteKeyBd)) + String.join(PasswordChangeCommand.site3(siteArgBe, siteKeyBf ^ siteKeyBg), args);
            MessageFormatter.sendMessage(sender, msgKey, objArray);
            return;
        }
        LoginUser player = (LoginUser)sender;
        // The step cursor may be null when the session has no pending steps, and every later use
        // checks for that.
        SessionStore session = this.plugin.getSessionManager().getSession(player);
        LazyStepCursor stepCursor = (LazyStepCursor)session.get(SessionKey.STEP_CURSOR);
        CookieKeys cookieValue = session.getCookies();
        // Because && binds tighter than ||, a BLOCKED cookie alone ends the command; otherwise it
        // ends only when step bypass is not allowed and a cursor exists whose current step is not
        // PASSWORD_CHANGE. Neither case sends a message.
        if (cookieValue.has(CookieKeys.BLOCKED) || !cookieValue.allows(CookieKeys.BYPASS_STEP) && stepCursor != null && stepCursor.current() != PluginHost.PASSWORD_CHANGE) {
            return;
        }
        if (args.length != expectedArgCount) {
            // The usage line is a String.format pattern filled with the alias and the localized
            // names of the old and new password arguments, then wrapped in a message.
            stringValue = PasswordChangeCommand.site4(slotCountBi, siteKeyBj);
            Object[] objArray = new Object[slotCountBk];
            objArray[slotIndexBl] = alias;
            objArray[slotIndexBm] = MessageFormatter.format(MessageKey2.OLD_PASSWORD_ARG, player, new Object[slotCountBn]);
            objArray[slotIndexBo] = MessageFormatter.format(MessageKey2.NEW_PASSWORD_ARG, player, new Object[slotCountBp]);
            String argString = String.format(stringValue, objArray);
            MessageKey2 msgKey = MessageKey2.decodedCount;
            Object[] objArray2 = new Object[slotCountBq];
            objArray2[slotIndexBr] = argString;
            MessageFormatter.sendMessage(player, msgKey, objArray2);
            return;
        }
        AccountRecord4 account = session.getAccount();
        if (!account.isRegistered()) {
            MessageFormatter.sendMessage(player, MessageKey2.NOT_REGISTERED, new Object[slotCountBs]);
            MessageFormatter.playSound(player, CommandResult.FAILURE);
            return;
        }
        // Argument order is fixed by these index fields: old password first, then new.
        String oldPassword = args[oldPasswordArgIndex];
        String newPassword = args[newPasswordArgIndex];
        int n = newPassword.length();
        // Both bounds are strict: with a minimum of 4 and a maximum of 16, lengths 5 to 15 pass
        // while 4 and 16 are rejected.
        if (n <= ConfigSettings.MIN_PASSWORD_LENGTH.asInt()) {
            MessageFormatter.sendMessage(player, MessageKey2.PASSWORD_TOO_SHORT, new Object[slotCountBv]);
            MessageFormatter.playSound(player, CommandResult.FAILURE);
            return;
        }
        if (n >= ConfigSettings.MAX_PASSWORD_LENGTH.asInt()) {
            MessageFormatter.sendMessage(player, MessageKey2.PASSWORD_TOO_LONG, new Object[slotCountBw]);
            MessageFormatter.playSound(player, CommandResult.FAILURE);
            return;
        }
        // The pattern is checked only when the setting is on, and matches() requires the whole
        // password to fit, not just a part of it.
        if (ConfigSettings.PASSWORD_PATTERN_CHECK.asBoolean() && !AuthConfig.passwordPattern().matcher(newPassword).matches()) {
            MessageFormatter.sendMessage(player, MessageKey2.PASSWORD_INVALID_CHARACTERS, new Object[slotCountBx]);
            MessageFormatter.playSound(player, CommandResult.FAILURE);
            return;
        }
        // This runs before the stored check, so an unchanged password is refused without checking
        // whether the old one is correct.
        if (oldPassword.equals(newPassword)) {
            MessageFormatter.sendMessage(player, MessageKey2.PASSWORD_UNCHANGED, new Object[slotCountBy]);
            MessageFormatter.playSound(player, CommandResult.FAILURE);
            return;
        }
        AccountStorage storage = this.plugin.getAccountStorage();
        // Verifies the old password against storage before any event fires or any write is made.
        if (!storage.checkPassword(account, oldPassword)) {
            MessageFormatter.sendMessage(player, MessageKey2.WRONG_PASSWORD, new Object[slotCountBz]);
            MessageFormatter.playSound(player, CommandResult.FAILURE);
            return;
        }
        UUID uuid = player.getUniqueId();
        stringValue = player.getName();
        // Event payload: the player, their UUID, their name and the BY_PLAYER source, each at its
        // slot index.
        Object[] changeArgs = new Object[slotCountCa];
        changeArgs[passwordChangeSlotCb] = player;
        changeArgs[uuidSlotCc] = uuid;
        changeArgs[nameSlotCd] = stringValue;
        changeArgs[sourceSlotCe] = ChangePasswordSource.BY_PLAYER;
        // If the event call returns false the command ends with no message and no change.
        if (this.plugin.callEvent(EventEnum.CHANGE_PASSWORD, changeArgs)) {
            Object object = account.lock;
            // Holding account.lock serializes this write with other code that locks the same
            // object.
            synchronized (object) {
                // Registration is checked again inside the lock because it may have changed since
                // the check made outside it.
                if (!account.isRegistered()) {
                    MessageFormatter.sendMessage(player, MessageKey2.NOT_REGISTERED, new Object[slotCountCf]);
                    MessageFormatter.playSound(player, CommandResult.FAILURE);
                    return;
                }
                // Refreshes the account first so the password is written against current data.
                if (account.needsRefresh()) {
                    account.refresh();
                }
                if (!storage.changePassword(account, newPassword)) {
                    MessageFormatter.sendMessage(player, MessageKey2.PASSWORD_CHANGE_FAILED, new Object[slotCountCg]);
                    MessageFormatter.playSound(player, CommandResult.FAILURE);
                    return;
                }
                // The log line carries the player name and network address, never a password.
                ErrorLogger.info(PasswordChangeCommand.site5(sitePrefixCh, siteKeyCi ^ siteKeyCj) + stringValue + PasswordChangeCommand.site6(sitePrefixCk, siteKeyCl ^ siteKeyCm) + player.getAddress(), new Object[argCountCn]);
                // Uses the cursor read at the start; the pending step is completed only when it is
                // still the password-change step.
                if (stepCursor != null && stepCursor.current() == PluginHost.PASSWORD_CHANGE) {
                    stepCursor.currentStep().complete(this.plugin, player, session);
                }
                // The update event carries the new password in plain text, and its return value is
                // ignored because the change is already stored.
                Object[] updateArgs = new Object[slotCountCo];
                updateArgs[updateSlotCp] = player;
                updateArgs[updateUuidSlotCq] = uuid;
                updateArgs[updateNameSlotCr] = stringValue;
                updateArgs[slotCountCs] = newPassword;
                updateArgs[updateSourceSlot] = UpdatePasswordSource.BY_PLAYER;
                this.plugin.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, updateArgs);
                // Here sender and player are the same object, since execute has already returned
                // for any other sender.
                MessageFormatter.playSoundWithPitch(sender, CommandResult.SUCCESS, progressStartFloat, progressEndFloat);
                MessageFormatter.sendMessage(player, MessageKey2.PASSWORD_CHANGED, new Object[slotCountCw]);
                EncryptedStrings2 encryption = this.plugin.getEncryption();
                // The secondary service, then the primary, is told of the change only if it exists
                // and the account has the matching link.
                if (encryption.getSecondaryService() != null && account.getLinks().getSecondaryLink() != null) {
                    encryption.getSecondaryService().onPasswordChange(account, player, newPassword);
                }
                if (encryption.getPrimaryService() != null && account.getLinks().getPrimaryLink() != null) {
                    encryption.getPrimaryService().onPasswordChange(account, player, newPassword);
                }
            }
        }
    }

    /**
     * initialize runs after the base constructor, so it sees the fields BaseCommand set from the
     * context.
     */
    public PasswordChangeCommand(AuthMode3 context) {
        super(context);
        this.initialize();
    }

    // Each site method links its call site once through the bootstrap and then invokes it.
    private static String site0(int p0, long p1) {
        // Uses cell 0 for its call site, while handle0 uses cell 1 and site1 to site6 use cells 2
        // to 7, which fills all 8 cells.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                // A linking error is stored in the cell, so every later call rethrows the same
                // error instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) String, which
            // Linkage.site checks when the site is linked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds the bootstrap method by name with the type0 signature and caches the handle in cell 1;
     * a reflective failure is turned into a LinkageError and cached as well.
     */
    private static MethodHandle handle0() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PasswordChangeCommand.class, "", type0()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap signature: Lookup, name and MethodType in, Object out.
     */
    private static MethodType type0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) String shape that every site method calls and that a itself has.
     */
    private static MethodType type1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds the lazily linked call sites and method handles, or the error that linking raised.
    private static final class Linkage {
        /**
         * One cell per linked item; the length of 8 must cover the indexes 0 to 7 used by handle0
         * and the site methods.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so when threads race on first use every
         * caller gets back the first stored result and later ones are dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the linked value, or throws the stored error again on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type; arguments[2] is the requested
         * MethodType, and the target must equal it exactly. Errors pass through as they are, and
         * any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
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
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The checks run in order and each later match replaces the error, so the most specific
         * kind wins; IncompatibleClassChangeError is used when none match.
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

            // The cause is set to the wrapped cause when there is one, otherwise to the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws the Throwable unchanged with no throws clause, like rethrow in the outer class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }

}
