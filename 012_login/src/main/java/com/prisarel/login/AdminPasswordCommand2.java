/*
 * Runs an admin command that sets another account's password. It checks the argument count, the
 * account's registration and the password length, and refuses a password equal to the current one.
 * It then proceeds only when the change-password event call returns true, and changes the password
 * while holding the account's lock. Every fixed text comes from a table of encrypted strings. Each
 * decodeStringN links its own call site once through CallSiteLinkage to the bootstrap, whose
 * target decrypts by index and caches the result. The static initializer must set every numeric
 * constant and run initStrings before any decodeStringN call, including the ones the constructor
 * makes.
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
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command whose name, second text, aliases, usage pieces, log line and success messages are all
 * produced by decodeStringN calls, so none of them can be read from this source.
 */
public class AdminPasswordCommand2 extends AbstractCommand {

    /**
     * Runs after the class's static initializer, so the constants and the string table passed to
     * the decoders are already filled.
     */
    public AdminPasswordCommand2(PluginContext3 plugin) {
        // Each decoder gets an index and a long, some built by XOR of two constants; the two
        // booleans come only from testing whether a constant is nonzero, so any nonzero value
        // means true.
        super(plugin, decodeString10(constantIntC, constantLongD), decodeString11(constantIntE, constantLongF ^ constantLongG), constantIntH != 0, constantIntI != 0, new String[]{
                decodeString12(constantIntL, constantLongM ^ constantLongN)
        });
    }

    @Override
    public void perform(CommandSender2 sender, String[] args) {
        // The expected count is a constant; any other count, including zero arguments, only prints
        // usage and stops.
        if (args.length != constantIntO) {
            // Lowercasing with Locale.ENGLISH keeps the command name in the usage text the same
            // whatever the default locale is, for example under a Turkish locale where 'I' would
            // otherwise lower to a dotless i.
            Messenger2.sendKey(sender, MessageKeys.COMMAND_USAGE, decodeString0(constantIntR, constantLongS ^ constantLongT) + getName().toLowerCase(Locale.ENGLISH) + decodeString1(constantIntU, constantLongV ^ constantLongW));
            return;
        }

        // Used only on the success path, to format a fixed millisecond amount in the last message.
        final DurationFormatter durationFormatter = new DurationFormatter();
        AccountManager accountManager = plugin.getAccountManager();
        // The lookup gets the sender, this command's category, all arguments and the target-name
        // argument; a null result ends the command here with no further message from this method.
        Account2 account = accountManager.findAccount(sender, super.category, args, args[constantIntX]);
        if (account == null) return;

        // An account that exists but is not registered has no password to replace, so the command
        // stops before any password checks.
        if (!account.isRegistered()) {
            Messenger2.sendKey(sender, MessageKeys.NOT_REGISTERED, new Object[constantIntY]);
            return;
        }

        // Read only after the count check above, so the index is within the array.
        String password = args[constantIntZ];
        int passwordLength = password.length();
        // Both bounds are inclusive: with a minimum of 6, a 6-character password passes and a
        // 5-character one is refused; the maximum works the same way at the upper end.
        if (passwordLength < Settings.PASSWORD_MIN_LENGTH.getInt()) {
            Messenger2.sendKey(sender, MessageKeys.PASSWORD_TOO_SHORT, new Object[constantIntAa]);
            return;
        }

        if (passwordLength > Settings.PASSWORD_MAX_LENGTH.getInt()) {
            Messenger2.sendKey(sender, MessageKeys.PASSWORD_TOO_LONG, new Object[constantIntAb]);
            return;
        }
        // Checked before any event is fired, so setting the same password again sends a message
        // and fires no event.
        if (accountManager.isCurrentPassword(account, password)) {
            Messenger2.sendKey(sender, MessageKeys.SAME_PASSWORD, new Object[constantIntAc]);
        } else {
            String name = account.getUsername();
            // The player is looked up by the account's username and is null when that user is not
            // online.
            LoginPlayer player = plugin.getPlayerManager().getPlayer(name);
            // Prefers the online player's id and falls back to the stored account id, so the
            // events get an id even when the user is offline.
            UUID uuid = player != null ? player.getUniqueId() : account.getUniqueId();

            // Nothing changes unless this call returns true; a false result ends the command with
            // no message from this method.
            if (plugin.callEvent(EventEnum.CHANGE_PASSWORD, player, uuid, name, ChangePasswordSource.BY_ADMIN)) {
                // The change, the log line, the update event and the messages all happen while the
                // account's lock is held, so another holder of the same lock cannot interleave
                // between them.
                synchronized (account.lock) {
                    // The result decides between the success reporting and the failure message
                    // below.
                    boolean success = accountManager.changePassword(account, password);
                    if (success) {
                        // The log line joins decrypted text with the target's username and the
                        // sender's name.
                        Logger2.info(decodeString2(constantIntAj, constantLongAk ^ constantLongAl) + name + decodeString3(constantIntAm, constantLongAn) + sender.getName() + decodeString4(constantIntAo, constantLongAp ^ constantLongAq), new Object[constantIntAr]);

                        // Fired only after a successful change, and it passes the new password in
                        // plain text with the admin source.
                        plugin.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, player, uuid, name, password, UpdatePasswordSource.BY_ADMIN);
                        // Only an online target is told directly; an offline one gets no message.
                        if (player != null) {
                            Messenger2.sendKey(player, MessageKeys.PASSWORD_CHANGED_BY_ADMIN, new Object[constantIntAy]);
                        }
                        // The two float arguments are built from raw bits in the static
                        // initializer.
                        Messenger2.playSound(sender, MessageLevel.SUCCESS, constantFloatAz, constantFloatBa);
                        Messenger2.sendMessage(sender, decodeString5(constantIntBb & constantIntBc, constantLongBd) + name + decodeString6(constantIntBe & constantIntBf, constantLongBg), new Object[constantIntBh]);
                        Messenger2.sendMessage(sender, decodeString7(constantIntBi & constantIntBj, constantLongBk), new Object[constantIntBl]);
                        // The formatter turns a constant millisecond amount into text placed
                        // between two decrypted pieces.
                        Messenger2.sendMessage(sender, decodeString8(constantIntBm, constantLongBn) + durationFormatter.format(TimeUnit.MILLISECONDS, constantIntBo) + decodeString9(constantIntBp, constantLongBq), new Object[constantIntBr]);
                        // Returning here means the error effect below runs only on the failure
                        // path.
                        return;
                    } else {
                        // Reached when changePassword returns false; the method then falls through
                        // to the error effect.
                        Messenger2.sendKey(sender, MessageKeys.PASSWORD_CHANGE_FAILED, new Object[constantIntAi]);
                    }
                    // Reached only after a failed change, because the success branch has already
                    // returned.
                    Messenger2.playEffect(player, MessageLevel.ERROR);
                }
            }
        }
    }

    /**
     * All of these constants except constantIntC are set in the static initializer. They serve as
     * decoder arguments, argument indices, array sizes and sound values, so changing one changes
     * which text or argument the code picks.
     */
    private static int constantIntAw;
    private static long constantLongBk;
    private static long constantLongAk;
    private static long constantLongT;
    private static int constantIntAr;
    private static int constantIntBm;
    private static int constantIntBj;
    private static int constantIntBc;
    private static int constantIntAi;
    private static float constantFloatAz;
    private static long constantLongV;
    private static int constantIntQ;
    private static int constantIntAm;
    private static int constantIntAd;
    private static long constantLongF;
    private static int constantIntX;
    private static int constantIntAt;
    private static int constantIntZ;
    private static long constantLongBd;
    private static int constantIntI;
    private static int constantIntAf;
    private static long constantLongAl;
    private static long constantLongD;
    private static int constantIntAo;
    private static int constantIntBl;
    private static int constantIntAa;
    private static int constantIntAe;
    /**
     * The shift pair is a right rotation: ~83 + 1 equals -83, and Java masks an int shift count to
     * its low five bits. The trailing & ~0 leaves the value unchanged.
     */
    private static int constantIntC = (0 >>> 83 | 0 << (~83 + 1)) & ~0;
    private static int constantIntAh;
    private static int constantIntAg;
    private static int constantIntBe;
    private static int constantIntBp;
    private static int constantIntAu;
    private static long constantLongN;
    private static float constantFloatBa;
    /**
     * Holds each string once `a` has decrypted it, indexed the same way as encryptedStrings; a
     * null slot means not yet decrypted.
     */
    private static String[] decryptedCache;
    private static int constantIntAc;
    private static int constantIntL;
    private static int constantIntJ;
    private static int constantIntBo;
    private static int constantIntH;
    private static int constantIntBr;
    private static int constantIntBs;
    private static long constantLongAp;
    private static int constantIntP;
    private static long constantLongBn;
    private static int constantIntY;
    private static int constantIntAv;
    private static int constantIntAs;
    private static int constantIntE;
    private static int constantIntAy;
    private static long constantLongS;
    private static long constantLongAn;
    private static int constantIntR;
    /**
     * Set in initStrings and XORed with a fixed long there to form a key.
     */
    private static long cipherKeySeed;
    private static int constantIntO;
    private static long constantLongG;
    private static int constantIntBf;
    private static int constantIntAj;
    private static int constantIntK;
    private static long constantLongW;
    private static int constantIntBi;
    private static int constantIntBh;
    private static int constantIntAx;
    private static int constantIntU;
    private static int constantIntAb;
    private static long constantLongBq;
    private static long constantLongAq;
    /**
     * Base64 ciphertexts filled by initStrings; `a` reads the slot whose index the caller passes.
     */
    private static String[] encryptedStrings;
    private static long constantLongM;
    private static long constantLongBg;
    private static int constantIntBb;
    private static int constantIntBt;

    /**
     * Because T is erased, the cast does nothing at run time, so any Throwable, checked or not, is
     * thrown as is while callers can write `throw rethrow(t)` without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        // Long.reverse and Integer.reverse flip the bit order, so a source literal and the stored
        // value differ: Integer.reverse(1) would give Integer.MIN_VALUE and the reverse.
        constantLongD = Long.reverse(2272399439439630612L);
        constantIntE = Integer.reverse(Integer.MIN_VALUE);
        constantLongF = Long.reverse(-8536239666249559788L);
        constantLongG = Long.reverse(-7638104968020361216L);
        // Same right rotation as constantIntC: rotating 0x10 right by 36 masks the count to 4 and
        // gives 0x1, and a negative literal count like -52 acts as a left rotation by 52 masked to
        // 20.
        constantIntH = (1048576 >>> 52 | 1048576 << (~52 + 1)) & ~0;
        constantIntI = 0 >>> 38 | 0 << -38;
        constantIntJ = Integer.reverse(Integer.MIN_VALUE);
        constantIntK = (0 >>> 9 | 0 << -9) & ~0;
        constantIntL = Integer.reverse(1073741824);
        constantLongM = Long.reverse(-8536239666249559788L);
        constantLongN = Long.reverse(-7638104968020361216L);
        constantIntO = Integer.reverse(-1073741824);
        constantIntP = 1048576 >>> 52 | 1048576 << (~52 + 1);
        constantIntQ = Integer.reverse(0);
        constantIntR = (1610612736 >>> 125 | 1610612736 << (~125 + 1)) & ~0;
        constantLongS = Long.reverse(-8536239666249559788L);
        constantLongT = Long.reverse(-7638104968020361216L);
        constantIntU = (1024 >>> 72 | 1024 << -72) & ~0;
        constantLongV = Long.reverse(-8536239666249559788L);
        constantLongW = Long.reverse(-7638104968020361216L);
        constantIntX = Integer.reverse(Integer.MIN_VALUE);
        constantIntY = (0 >>> 136 | 0 << (~136 + 1)) & ~0;
        constantIntZ = Integer.reverse(1073741824);
        constantIntAa = 0 >>> 216 | 0 << (~216 + 1);
        constantIntAb = Integer.reverse(0);
        constantIntAc = Integer.reverse(0);
        constantIntAd = Integer.reverse(536870912);
        constantIntAe = Integer.reverse(0);
        constantIntAf = Integer.reverse(Integer.MIN_VALUE);
        constantIntAg = 4096 >>> 139 | 4096 << (~139 + 1);
        constantIntAh = -1073741824 >>> 190 | -1073741824 << (~190 + 1);
        constantIntAi = (0 >>> 147 | 0 << (~147 + 1)) & ~0;
        constantIntAj = (160 >>> 69 | 160 << (~69 + 1)) & ~0;
        constantLongAk = Long.reverse(-8536239666249559788L);
        constantLongAl = Long.reverse(-7638104968020361216L);
        constantIntAm = Integer.reverse(1610612736);
        constantLongAn = Long.reverse(2272399439439630612L);
        constantIntAo = Integer.reverse(-536870912);
        constantLongAp = Long.reverse(-8536239666249559788L);
        constantLongAq = Long.reverse(-7638104968020361216L);
        constantIntAr = (0 >>> 166 | 0 << (~166 + 1)) & ~0;
        constantIntAs = 1342177280 >>> 188 | 1342177280 << (~188 + 1);
        constantIntAt = Integer.reverse(0);
        constantIntAu = (268435456 >>> 252 | 268435456 << -252) & ~0;
        constantIntAv = Integer.reverse(1073741824);
        constantIntAw = Integer.reverse(-1073741824);
        constantIntAx = (128 >>> 69 | 128 << (~69 + 1)) & ~0;
        constantIntAy = (0 >>> 251 | 0 << -251) & ~0;
        // The rotated int is read as the bit pattern of an IEEE 754 float, not converted
        // numerically.
        constantFloatAz = Float.intBitsToFloat(536064 >>> 53 | 536064 << (~53 + 1));
        constantFloatBa = Float.intBitsToFloat(263168 >>> 52 | 263168 << -52);
        constantIntBb = Integer.reverse(268435456);
        constantIntBc = Integer.reverse(-1);
        constantLongBd = Long.reverse(2272399439439630612L);
        constantIntBe = Integer.reverse(-1879048192);
        constantIntBf = Integer.reverse(-1);
        constantLongBg = Long.reverse(2272399439439630612L);
        constantIntBh = (0 >>> 88 | 0 << (~88 + 1)) & ~0;
        constantIntBi = Integer.reverse(1342177280);
        constantIntBj = Integer.reverse(-1);
        constantLongBk = Long.reverse(2272399439439630612L);
        constantIntBl = 0 >>> 255 | 0 << (~255 + 1);
        constantIntBm = Integer.reverse(-805306368);
        constantLongBn = Long.reverse(2272399439439630612L);
        constantIntBo = 16777216 >>> 215 | 16777216 << -215;
        constantIntBp = (24576 >>> 43 | 24576 << -43) & ~0;
        constantLongBq = Long.reverse(2272399439439630612L);
        constantIntBr = Integer.reverse(0);
        constantIntBs = 3328 >>> 168 | 3328 << (~168 + 1);
        constantIntBt = 27262976 >>> 21 | 27262976 << (~21 + 1);
        // The cache and the table get their sizes from constants; encryptedStrings must have room
        // for every slot initStrings writes, or that method fails.
        decryptedCache = new String[constantIntBs];
        encryptedStrings = new String[constantIntBt];
        // Runs last because it depends on the arrays allocated just above.
        initStrings();
    }

    // Bootstrap for the string call sites: binds them to the static method "a" below.
    private static Object bootstrap(MethodHandles.Lookup lookup, String callSiteName, MethodType callSiteType) {
        // Any failure while resolving the method or its descriptor is reported with the call-site
        // name and type for context.
        try {
            // The descriptor string is resolved against this class's loader, so any types it names
            // load the same way as this class.
            MethodHandle handle = lookup.findStatic((AdminPasswordCommand2.class), new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(DescriptorDecoder.resolve("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)41, 69), (AdminPasswordCommand2.class).getClassLoader()));
            // asType adapts the found handle to exactly the (int, long) -> String type that
            // CallSiteLinkage.link checks for equality.
            return new MutableCallSite(handle.asType(callSiteType));
        } catch (Exception exception) {
            // Wraps the cause in an unchecked exception that link then passes through as a
            // BootstrapMethodError.
            throw new RuntimeException(StringDecoder5.decode("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)41, 68) + callSiteName + StringDecoderC4.resolve("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)41, 69) + callSiteType.toString(), exception);
        }
    }

    // Fills the table of encrypted strings that "a" decrypts on demand.
    private static void initStrings() {
        // Any failure here escapes the static initializer, and the class then fails to initialize.
        try {
            cipherKeySeed = 2920894386318643601L;
            // The same fixed long is XORed into the key seed inside `a`.
            long keySeed = cipherKeySeed ^ 0x78213ED3D2CD045BL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Packs the 64-bit seed into eight bytes, most significant first, the same way as in
            // `a`.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int byteIdx = 1; byteIdx < 8; ++byteIdx) {
                keyBytes[byteIdx] = (byte) (keySeed << byteIdx * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stringCount = 1;
            // Case 0 writes slots 0 through 12, which are the indices `a` reads through the
            // decodeStringN calls.
            for (int strIdx = 0; strIdx < stringCount; ++strIdx) {
                switch (strIdx) {
                    case 0: {
                        // Each helper receives the same arguments except the final number, so the
                        // helper and that number pick the text.
                        encryptedStrings[0] = ErrorText.resolve("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 69);
                        encryptedStrings[1] = StringDecoderB.lookup("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 65);
                        encryptedStrings[2] = StringDecoderB.decode("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 68);
                        encryptedStrings[3] = DescriptorDecoder.unpack("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 66);
                        encryptedStrings[4] = StringDecoderB.resolve("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 69);
                        encryptedStrings[5] = StringDecoderA3.resolve("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 69);
                        encryptedStrings[6] = StringDecoderC5.unpack("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 66);
                        encryptedStrings[7] = StringDecoder16.unpack("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 66);
                        encryptedStrings[8] = StringDecoderC4.expand("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 70);
                        encryptedStrings[9] = StringDecoderC2.decode("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 68);
                        encryptedStrings[10] = StringDecoderI.expand("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 70);
                        encryptedStrings[11] = StringDecoderF3.resolve("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 69);
                        encryptedStrings[12] = StringDecoder5.decrypt("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoderC2.decode("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 68);
                        encryptedStrings[1] = StringDecoderA.resolve("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 69);
                        encryptedStrings[2] = StringDecoderB.decrypt("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 67);
                        encryptedStrings[3] = StringDecoderFour.lookup("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 65);
                        encryptedStrings[4] = StringDecoderC.lookup("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 65);
                        encryptedStrings[5] = StringDecoderC2.decode("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 68);
                        encryptedStrings[6] = ErrorTextDecoder.resolve("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 69);
                        encryptedStrings[7] = StringDecoderB3.lookup("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 65);
                        encryptedStrings[8] = MessageTable21.decrypt("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 67);
                        encryptedStrings[9] = StringDecoder5.expand("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 70);
                        encryptedStrings[10] = StringDecoderD.lookup("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 65);
                        encryptedStrings[11] = StringDecoderC3.resolve("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 69);
                        encryptedStrings[12] = StringDecoderA3.lookup("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoderA2.decode("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoderFour.decrypt("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)34, 67);
                        break;
                    }
                }
            }
        } catch (Throwable throwable_) {
            // rethrow lets a checked exception leave this method undeclared; a non-Error thrown
            // out of static initialization reaches callers wrapped in ExceptionInInitializerError.
            throw AdminPasswordCommand2.rethrow(throwable_);
        }
    }

    private static String decodeString0(int n, long l) {
        // Cell 0 belongs to this decoder; each decodeStringN owns a different cell, and cell 1 is
        // held by bootstrapHandle.
        CallSiteLinkage dCL = CallSiteLinkage.cells.get(0);
        if (dCL == null) {
            try {
                // Linking runs the bootstrap with this class's lookup, a name and the (int, long)
                // -> String type that decodeType builds.
                Object object = CallSiteLinkage.link(AdminPasswordCommand2.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand2.decodeType());
                // keep stores only when the cell is still empty, so when two threads link at once
                // both go on with the first stored result.
                dCL = CallSiteLinkage.keep(0, object, null);
            } catch (LinkageError linkageError) {
                // Caching the error makes each later call rethrow it from get() instead of linking
                // again; an Error that is not a LinkageError is not caught and leaves the cell
                // empty.
                dCL = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String shape; the cast and the primitive
            // arguments supply it, and link has already checked the target type.
            return (String)((CallSite)dCL.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            // Passes any failure through unchanged, checked exceptions included.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap method handle once and shares it through cell 1 for all the decoders.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                MethodHandle methodHandle = MethodHandles.lookup().findStatic((AdminPasswordCommand2.class), "", AdminPasswordCommand2.bootstrapType());
                callSiteLinkage = CallSiteLinkage.keep(1, methodHandle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // failure turns the reflective exception into a LinkageError so it can be cached
                // like the other link errors.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        // Throws the cached error if resolving failed.
        return (MethodHandle)callSiteLinkage.get();
    }

    /**
     * Lookup, String and MethodType returning Object, the shape the bootstrap method declares.
     */
    private static MethodType bootstrapType() {
        Class[] methodParams = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, methodParams);
    }

    /**
     * The shape shared by every decodeStringN and by `a`.
     */
    private static MethodType decodeType() {
        Class[] methodParams = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, methodParams);
    }

    private static String decodeString1(int n, long l) {
        // Same steps as decodeString0, in cell 2.
        CallSiteLinkage dCL = CallSiteLinkage.cells.get(2);
        if (dCL == null) {
            try {
                Object object = CallSiteLinkage.link(AdminPasswordCommand2.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand2.decodeType());
                dCL = CallSiteLinkage.keep(2, object, null);
            } catch (LinkageError linkageError) {
                dCL = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)dCL.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString2(int n, long l) {
        // Same steps, in cell 3.
        CallSiteLinkage dCL = CallSiteLinkage.cells.get(3);
        if (dCL == null) {
            try {
                Object object = CallSiteLinkage.link(AdminPasswordCommand2.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand2.decodeType());
                dCL = CallSiteLinkage.keep(3, object, null);
            } catch (LinkageError linkageError) {
                dCL = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)dCL.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString3(int n, long l) {
        // Same steps, in cell 4.
        CallSiteLinkage dCL = CallSiteLinkage.cells.get(4);
        if (dCL == null) {
            try {
                Object object = CallSiteLinkage.link(AdminPasswordCommand2.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand2.decodeType());
                dCL = CallSiteLinkage.keep(4, object, null);
            } catch (LinkageError linkageError) {
                dCL = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)dCL.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString4(int n, long l) {
        // Same steps, in cell 5.
        CallSiteLinkage dCL = CallSiteLinkage.cells.get(5);
        if (dCL == null) {
            try {
                Object object = CallSiteLinkage.link(AdminPasswordCommand2.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand2.decodeType());
                dCL = CallSiteLinkage.keep(5, object, null);
            } catch (LinkageError linkageError) {
                dCL = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)dCL.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString5(int n, long l) {
        // Same steps, in cell 6.
        CallSiteLinkage dCL = CallSiteLinkage.cells.get(6);
        if (dCL == null) {
            try {
                Object object = CallSiteLinkage.link(AdminPasswordCommand2.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand2.decodeType());
                dCL = CallSiteLinkage.keep(6, object, null);
            } catch (LinkageError linkageError) {
                dCL = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)dCL.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString6(int n, long l) {
        // Same steps, in cell 7.
        CallSiteLinkage dCL = CallSiteLinkage.cells.get(7);
        if (dCL == null) {
            try {
                Object object = CallSiteLinkage.link(AdminPasswordCommand2.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand2.decodeType());
                dCL = CallSiteLinkage.keep(7, object, null);
            } catch (LinkageError linkageError) {
                dCL = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)dCL.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString7(int n, long l) {
        // Same steps, in cell 8.
        CallSiteLinkage dCL = CallSiteLinkage.cells.get(8);
        if (dCL == null) {
            try {
                Object object = CallSiteLinkage.link(AdminPasswordCommand2.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand2.decodeType());
                dCL = CallSiteLinkage.keep(8, object, null);
            } catch (LinkageError linkageError) {
                dCL = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)dCL.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString8(int n, long l) {
        // Same steps, in cell 9.
        CallSiteLinkage dCL = CallSiteLinkage.cells.get(9);
        if (dCL == null) {
            try {
                Object object = CallSiteLinkage.link(AdminPasswordCommand2.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand2.decodeType());
                dCL = CallSiteLinkage.keep(9, object, null);
            } catch (LinkageError linkageError) {
                dCL = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)dCL.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString9(int n, long l) {
        // Same steps, in cell 10.
        CallSiteLinkage dCL = CallSiteLinkage.cells.get(10);
        if (dCL == null) {
            try {
                Object object = CallSiteLinkage.link(AdminPasswordCommand2.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand2.decodeType());
                dCL = CallSiteLinkage.keep(10, object, null);
            } catch (LinkageError linkageError) {
                dCL = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)dCL.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString10(int n, long l) {
        // Same steps, in cell 11; the constructor reaches this decoder first.
        CallSiteLinkage dCL = CallSiteLinkage.cells.get(11);
        if (dCL == null) {
            try {
                Object object = CallSiteLinkage.link(AdminPasswordCommand2.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand2.decodeType());
                dCL = CallSiteLinkage.keep(11, object, null);
            } catch (LinkageError linkageError) {
                dCL = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)dCL.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString11(int n, long l) {
        // Same steps, in cell 12.
        CallSiteLinkage dCL = CallSiteLinkage.cells.get(12);
        if (dCL == null) {
            try {
                Object object = CallSiteLinkage.link(AdminPasswordCommand2.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand2.decodeType());
                dCL = CallSiteLinkage.keep(12, object, null);
            } catch (LinkageError linkageError) {
                dCL = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)dCL.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString12(int n, long l) {
        // Same steps, in cell 13, the last of the 14 cells.
        CallSiteLinkage dCL = CallSiteLinkage.cells.get(13);
        if (dCL == null) {
            try {
                Object object = CallSiteLinkage.link(AdminPasswordCommand2.bootstrapHandle(), MethodHandles.lookup(), "", AdminPasswordCommand2.decodeType());
                dCL = CallSiteLinkage.keep(13, object, null);
            } catch (LinkageError linkageError) {
                dCL = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)dCL.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it; found by name from the bootstrap.
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR is its own inverse, so the caller's long must already carry both masks for the key
        // to come out right.
        keySeed ^= 0x69L;
        keySeed ^= 0x78213ED3D2CD045BL;
        // Only a null slot leads to decryption; after that the cached string is returned without
        // touching the cipher.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Failing to obtain the cipher or key factory becomes an unchecked exception.
                throw new RuntimeException(CipherErrorDecoder.decrypt("".substring((-1 + 1 * 1) * 0, -1 + 1 + 0 + 0), (byte)120, 67));
            }
            byte[] keyBytes = new byte[8];
            // Byte i is the seed's i-th byte from the top: (seed << 8*i) >>> 56 isolates it, so
            // 0x0102030405060708L gives bytes 01 through 08.
            keyBytes[0] = (byte)(keySeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(keySeed << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // Decrypt mode with a fixed eight-byte IV, matching the setup in initStrings.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // The stored slot is Base64-decoded, decrypted and read as UTF-8; a bad key or
            // ciphertext throws BadPaddingException or IllegalBlockSizeException out through the
            // call site.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Lazily linked call-site cells; a failed link is remembered and rethrown on every use.
    private static final class CallSiteLinkage {
        /**
         * 14 slots: one per decodeStringN plus one for the bootstrap handle; each slot is written
         * once and then only read.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(14);
        final Object value;
        /**
         * When set, this cell stands for a failed link and value is ignored.
         */
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet keeps the first stored cell, and reading the slot back returns
            // whichever cell won.
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are the lookup, the name and the expected MethodType, in that order; index
         * 2 is compared with the returned call site's target type.
         */
        static Object link(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (object instanceof CallSite) {
                    CallSite callSite = (CallSite)object;
                    if (callSite.getTarget().type().equals(objectArray[2])) return object;
                    // A call site of the wrong shape is refused here, so the invokeExact in the
                    // decoders cannot see an unexpected type.
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error error) {
                // Errors keep their own type, so a LinkageError reaches the caching catch in the
                // decoders; anything else becomes a BootstrapMethodError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Requires a handle taking at least two parameters with a Lookup first, matching
                // the bootstrap convention.
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                Class<?> clazz = (Class<?>)objectArray[2];
                // Passing the bootstrap result through identity of the class at index 2 casts it
                // to that type and fails if it does not fit.
                return MethodHandles.identity(clazz).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError already inside the exception is reused directly.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // The default is IncompatibleClassChangeError; the three checks below replace it for
            // the matching reflective exception types.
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
            // The cause is the wrapped cause when there is one, otherwise the reflective exception
            // itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static RuntimeException pass(Throwable throwable) {
            // Delegates to rethrow so the throwable leaves unchanged; the return type only lets
            // callers write `throw`.
            return AdminPasswordCommand2.rethrow(throwable);
        }
    }
}
