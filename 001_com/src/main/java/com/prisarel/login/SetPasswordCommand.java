/*
 * An admin command that sets a new password for a named account. execute checks the argument
 * count, resolves the target account, checks the new password's length and that it differs from
 * the current one, and asks event listeners for approval. It then updates the password while
 * holding the account's lock. On success it logs the change, fires an update event and messages
 * both sides; on failure it sends failure messages. Most message text comes from decodeStringN
 * methods: each links lazily, once, to a method-handle call site cached in the nested Linkage
 * array, and that call site reads a per-index cache of strings that a fills by decrypting entries
 * of encryptedStrings.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends AbstractCommand. The constructor passes the command's strings, two flags and the
 * argument list to the superclass, and execute holds all of the command's own logic.
 */
public class SetPasswordCommand extends AbstractCommand {
/**
 * These static int and long fields are each assigned once in the static initializer. They are then
 * read as array sizes, array indices, and the (index, key) pairs passed to the decodeString
 * methods, so changing one changes which slot or string a call site gets.
 */
private static int cancelNoResultFlag;
private static int keyLongAe;
private static long keyLongW;
private static long keyLongAk;
private static int siteIndexAi;
private static int siteIndexBl;
private static int maskBe;
private static int siteIndexBb;
private static long scale;
private static long argDestStart;
private static int keyLongM;
private static long keyLongBn;
private static int uuidSlot;
private static long keyLongBi;
private static int maskJ;
/**
 * This is only read in the constructor, where it is combined with cancelNoResultFlag by a bitwise
 * AND to form the index argument.
 */
private static int cipherKey = 0 >>> 7 | 0 << ~7 + 1;
private static float floatAz;
private static long keyLongBc;
private static int siteIndexAb;
private static int keyLongAo;
private static int radix;
private static int encryptedCount;
private static int base;
private static int sourceSlot;
private static long cacheSize;
private static long keyLongAl;
private static int siteIndexAm;
private static long loopStart;
private static int siteIndexAg;
private static int keyLongK;
private static int commandNameIndex;
private static int encryptedCount3;
private static int decryptedCacheSize;
private static int siteIndexBp;
private static int cancelNonCommandFlag;
private static int siteIndexAj;
private static long keyLongBr;
private static int siteIndexBh;
private static int argCountAr;
private static long keyLongBj;
private static int siteIndexI;
private static int playerSlot;
private static long keyLongBq;
private static int maskZ;
private static int siteIndexV;
private static int passwordSlot;
private static int maskBd;
private static float floatBa;
private static long indexThreshold;
private static int argCountAy;
private static int argCountBs;
private static int cancelOutgoingFlag;
private static long keyLongBf;
/**
 * Holds the plaintext results of a, one slot per index. A null slot means that index has not been
 * decrypted yet.
 */
private static String[] decryptedCache;
private static int argStart;
private static long encryptedCount2;
private static long cipherSeed;
/**
 * Holds Base64 ciphertext, filled by initStrings and read by a.
 */
private static String[] encryptedStrings;
private static int argCountBg;
private static int argCountBk;
private static int keyLongAh;
private static int siteIndexAc;
private static long siteIndexAn;
private static int hashSlot;
private static int keyLongAa;
private static int argCountAs;
private static long keyLongBm;
private static int siteIndexAf;
private static int siteIndexY;
private static int flagF;
private static int decodedCount;
private static int keyLongAd;

static {
// The order in this block matters. decryptedCacheSize and encryptedCount3 must be assigned before
// the two arrays are allocated, and initStrings must run after encryptedStrings exists, or its
// stores would throw NullPointerException.
cancelNoResultFlag = Integer.reverse(-1);
// Long.reverse mirrors the 64 bits. The same three long literals recur below, so several key
// fields share values, and XOR pairs such as encryptedCount2 ^ cacheSize mix two of them.
indexThreshold = Long.reverse(-9220536512611723026L);
flagF = Integer.reverse(Integer.MIN_VALUE);
commandOffset = Long.reverse(-6482347939170461458L);
scale = Long.reverse(2738188573441261568L);
siteIndexI = Integer.reverse(Integer.MIN_VALUE);
maskJ = Integer.reverse(0);
// The expression (x >>> n) | (x << -n) rotates x right by n. Java uses only the low five bits of
// an int shift count, so 134 acts as 134 mod 32 = 6, and the trailing & ~0 leaves the value
// unchanged.
keyLongK = (((64) >>> (134)) | ((64) << (-134))) & ~0;
commandNameIndex = Integer.reverse(0);
keyLongM = Integer.reverse(1073741824);
argStart = (((-1) >>> (152)) | ((-1) << (-152))) & ~0;
argDestStart = Long.reverse(-9220536512611723026L);
encryptedCount = Integer.reverse(-1073741824);
cancelNonCommandFlag = ((2097152) >>> (53)) | ((2097152) << (-53));
radix = Integer.reverse(0);
cancelOutgoingFlag = Integer.reverse(-1073741824);
cacheSize = Long.reverse(-6482347939170461458L);
encryptedCount2 = Long.reverse(2738188573441261568L);
siteIndexV = Integer.reverse(536870912);
keyLongW = Long.reverse(-9220536512611723026L);
decodedCount = (((Integer.MIN_VALUE) >>> (159)) | ((Integer.MIN_VALUE) << (~(159)+1))) & ~0;
siteIndexY = (((0) >>> (231)) | ((0) << (-231))) & ~0;
maskZ = Integer.reverse(1073741824);
keyLongAa = (((0) >>> (235)) | ((0) << (~(235)+1))) & ~0;
siteIndexAb = (((0) >>> (168)) | ((0) << (~(168)+1))) & ~0;
siteIndexAc = (((0) >>> (107)) | ((0) << (~(107)+1))) & ~0;
keyLongAd = (((16) >>> (34)) | ((16) << (~(34)+1))) & ~0;
keyLongAe = Integer.reverse(0);
siteIndexAf = (((4194304) >>> (86)) | ((4194304) << (~(86)+1))) & ~0;
siteIndexAg = ((512) >>> (136)) | ((512) << (~(136)+1));
keyLongAh = Integer.reverse(-1073741824);
siteIndexAi = Integer.reverse(0);
siteIndexAj = Integer.reverse(-1610612736);
keyLongAk = Long.reverse(-6482347939170461458L);
keyLongAl = Long.reverse(2738188573441261568L);
siteIndexAm = (((12288) >>> (171)) | ((12288) << (-171))) & ~0;
siteIndexAn = Long.reverse(-9220536512611723026L);
keyLongAo = Integer.reverse(-536870912);
base = Integer.reverse(-1);
loopStart = Long.reverse(-9220536512611723026L);
argCountAr = Integer.reverse(0);
argCountAs = Integer.reverse(-1610612736);
playerSlot = Integer.reverse(0);
uuidSlot = ((((4096) >>> (172)) | ((4096) << (~(172)+1))) & ~0);
hashSlot = Integer.reverse(1073741824);
passwordSlot = (((1536) >>> (105)) | ((1536) << (-105))) & ~0;
sourceSlot = Integer.reverse(536870912);
argCountAy = Integer.reverse(0);
floatAz = Float.intBitsToFloat(((2094) >>> (77)) | ((2094) << (~(77)+1)));
floatBa = Float.intBitsToFloat((((257) >>> (106)) | ((257) << (~(106)+1))) & ~0);
siteIndexBb = (((4194304) >>> (19)) | ((4194304) << (~(19)+1))) & ~0;
keyLongBc = Long.reverse(-9220536512611723026L);
maskBd = Integer.reverse(-1879048192);
maskBe = Integer.reverse(-1);
keyLongBf = Long.reverse(-9220536512611723026L);
argCountBg = (((0) >>> (240)) | ((0) << (~(240)+1))) & ~0;
siteIndexBh = Integer.reverse(1342177280);
keyLongBi = Long.reverse(-6482347939170461458L);
keyLongBj = Long.reverse(2738188573441261568L);
argCountBk = Integer.reverse(0);
siteIndexBl = ((((-1342177280) >>> (156)) | ((-1342177280) << (~(156)+1))));
keyLongBm = Long.reverse(-6482347939170461458L);
keyLongBn = Long.reverse(2738188573441261568L);
formatPrecision = Integer.reverse(1073741824);
siteIndexBp = Integer.reverse(805306368);
keyLongBq = Long.reverse(-6482347939170461458L);
keyLongBr = Long.reverse(2738188573441261568L);
argCountBs = (((0) >>> (57)) | ((0) << (-57))) & ~0;
decryptedCacheSize = ((((436207616) >>> (121)) | ((436207616) << (-121)))) & ~0;
encryptedCount3 = ((52) >>> (162)) | ((52) << (-162));
// Both arrays are sized from values computed just above, so every index later passed to a must be
// below decryptedCacheSize and encryptedCount3.
decryptedCache = new String[decryptedCacheSize];
encryptedStrings = new String[encryptedCount3];
// Runs last, so the ciphertext table is filled before any decodeString call can reach a.
initStrings();
}

/**
 * Declared after the static block but assigned inside it, which Java allows for simple-name
 * assignment. Neither field has its own initializer, so the values set in the block are the ones
 * kept.
 */
private static int formatPrecision;
private static long commandOffset;

// Resolved by name through the bootstrap method.
private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is first XORed with two fixed constants, so callers pass a pre-mixed value
    // rather than the raw key.
    key ^= 0x64L ^ 0x8892fe7e57880b13L;
    if (decryptedCache[index] == null) {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        // A failure to create either the cipher or the key factory is turned into an unchecked
        // RuntimeException, so callers never see a NoSuchAlgorithmException.
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 36, 70));
        }
        // The long is split big-endian into eight bytes. For example, key 0x0102030405060708 gives
        // keyBytes[0] = 0x01 from >>> 56, and for k = 1, (key << 8) >>> 56 = 0x02, up to
        // keyBytes[7] = 0x08.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        for (int k = 1; k < 8; k++)
            keyBytes[k] = (byte) (key << k * 8 >>> 56);
        // The IV is eight zero bytes, which matches DES's 8-byte block size. Because it is fixed,
        // equal ciphertext always decrypts to equal text.
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // A bad Base64 entry throws IllegalArgumentException, and a padding or block-size problem
        // throws the checked cipher exceptions declared by this method. In either case nothing is
        // cached for that index.
        decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedCache[index];
}

/**
 * Acts as an invokedynamic-style bootstrap. It finds a static method of this class whose name
 * comes from the one-byte array, using a descriptor string from StringDecoder7, and adapts the
 * handle to the requested type with asType. It returns the handle wrapped in a MutableCallSite.
 */
private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
        return new MutableCallSite(lookup.findStatic(SetPasswordCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 33, 66), SetPasswordCommand.class.getClassLoader())).asType(type));
    } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.B("", (byte) 33, 66) + name + StringDecoder7.D("", (byte) 33, 68) + type.toString(), e);
    }
}

/**
 * Sets cipherSeed and builds a DES cipher with the same key derivation as a. It then fills
 * encryptedStrings through a switch over k, where each case stores StringDecoder7 output into the
 * leading slots.
 */
private static void initStrings() {
    try {
        cipherSeed = 8582245669191307365L;
        // The seed is XORed with the same constant that a also uses, so both methods derive keys
        // through one shared mixing step.
        long key = cipherSeed ^ 0x8892fe7e57880b13L;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        for (int index = 1; index < 8; index++)
            keyBytes[index] = (byte) (key << index * 8 >>> 56);
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        int count = 1;
        for (int k = 0; k < count; k++)
            switch (k) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 40, 68);
                    encryptedStrings[1] = StringDecoder7.B("", (byte) 40, 66);
                    encryptedStrings[2] = StringDecoder7.E("", (byte) 40, 69);
                    encryptedStrings[3] = StringDecoder7.B("", (byte) 40, 66);
                    encryptedStrings[4] = StringDecoder7.E("", (byte) 40, 69);
                    encryptedStrings[5] = StringDecoder7.D("", (byte) 40, 68);
                    encryptedStrings[6] = StringDecoder7.A("", (byte) 40, 65);
                    encryptedStrings[7] = StringDecoder7.F("", (byte) 40, 70);
                    encryptedStrings[8] = StringDecoder7.A("", (byte) 40, 65);
                    encryptedStrings[9] = StringDecoder7.E("", (byte) 40, 69);
                    encryptedStrings[10] = StringDecoder7.F("", (byte) 40, 70);
                    encryptedStrings[11] = StringDecoder7.D("", (byte) 40, 68);
                    encryptedStrings[12] = StringDecoder7.E("", (byte) 40, 69);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 40, 70);
                    encryptedStrings[1] = StringDecoder7.E("", (byte) 40, 69);
                    encryptedStrings[2] = StringDecoder7.D("", (byte) 40, 68);
                    encryptedStrings[3] = StringDecoder7.B("", (byte) 40, 66);
                    encryptedStrings[4] = StringDecoder7.C("", (byte) 40, 67);
                    encryptedStrings[5] = StringDecoder7.E("", (byte) 40, 69);
                    encryptedStrings[6] = StringDecoder7.C("", (byte) 40, 67);
                    encryptedStrings[7] = StringDecoder7.E("", (byte) 40, 69);
                    encryptedStrings[8] = StringDecoder7.D("", (byte) 40, 68);
                    encryptedStrings[9] = StringDecoder7.D("", (byte) 40, 68);
                    encryptedStrings[10] = StringDecoder7.D("", (byte) 40, 68);
                    encryptedStrings[11] = StringDecoder7.F("", (byte) 40, 70);
                    encryptedStrings[12] = StringDecoder7.D("", (byte) 40, 68);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 40, 66);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 40, 65);
                    break;
            }
    } catch (Throwable thrown) {
        // Rethrows any Throwable, checked or not, unchanged and without wrapping. The throw
        // keyword only satisfies the compiler, because rethrow never returns.
        throw rethrow(thrown);
    }
}

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Any other number of arguments gets the usage template. Its single argument is the
        // lowercased command name placed between two decoded strings.
        if (args.length != encryptedCount) {
            DefaultTemplate template = DefaultTemplate.usage;
            Object[] messageArgs = new Object[cancelNonCommandFlag];
            // Locale.ENGLISH keeps lowercasing fixed whatever the server's default locale. Under a
            // Turkish default, for example, "I" would become a dotless i.
            messageArgs[radix] = decodeString0(cancelOutgoingFlag, encryptedCount2 ^ cacheSize)
                    + getName3().toLowerCase(Locale.ENGLISH) + decodeString1(siteIndexV, keyLongW);
            Messenger2.send(sender, template, messageArgs);
            return;
        }

        // Created up front but used only in the success branch, to format a duration for the last
        // message.
        DurationFormatter formatter = new DurationFormatter();
        AccountManager accountManager = this.plugin.getAccountManager();
        // The sender, the server mode, the full argument array and one selected argument go to the
        // account manager. A null result ends the command with no further message here.
        Account account = accountManager.resolveAccount(sender, super.serverMode, args, args[decodedCount]);
        if (account == null) return;
        if (!account.isRegistered()) {
            Messenger2.send(sender, DefaultTemplate.notRegistered, new Object[siteIndexY]);
            return;
        }

        // Taken from the argument array at index maskZ, separate from the argument used to find
        // the account.
        String newPassword = args[maskZ];

        int length = newPassword.length();

        // Both limits come from configuration and are inclusive. A password whose length equals
        // minLength or maxLength is accepted.
        if (length < Config.minLength.getValue()) {
            Messenger2.send(sender, DefaultTemplate.tooShort, new Object[keyLongAa]);
            return;
        }

        if (length > Config.maxLength.getValue()) {
            Messenger2.send(sender, DefaultTemplate.tooLong, new Object[siteIndexAb]);
            return;
        }

        // Rejects a new password that already matches the stored one, so an unchanged password
        // never reaches the update or the events.
        if (accountManager.matchesPassword(account, newPassword)) {
            Messenger2.send(sender, DefaultTemplate.samePassword, new Object[siteIndexAc]);
            return;
        }

        String name = account.getName();
        Player player = this.plugin.getPlayerManager().getPlayer(name);
        // Prefers the online player's UUID and falls back to the one stored on the account when
        // the target is offline, so player may be null from here on.
        UUID uuid = player != null ? player.getUniqueId() : account.getUuid();
        // A false return from the change-password event stops the command before the lock is taken
        // or anything is written. No message is sent from this method in that case.
        if (!this.plugin.fireEvent(EventEnum.CHANGE_PASSWORD, new Object[]{player, uuid, name, ChangePasswordSource.BY_ADMIN})) {
            return;
        }

        // Synchronizing on the account's lock serializes this update with other code that locks
        // the same object, so two password writes to one account cannot interleave.
        synchronized (account.lock) {
            if (accountManager.updatePassword(account, newPassword)) {
                // The log line names both the target account and the sender who changed it.
                ErrorLogger.log(decodeString2(siteIndexAj, keyLongAk ^ keyLongAl) + name + decodeString3(siteIndexAm, siteIndexAn) + sender.getName() + decodeString4(keyLongAo & base, loopStart), new Object[argCountAr]);

                // Fired only after a successful update. Listeners receive the player (possibly
                // null), the UUID, the name, the new password itself and the BY_ADMIN source.
                this.plugin.fireEvent(EventEnum.PASSWORD_UPDATE_EVENT, new Object[]{player, uuid, name, newPassword, UpdatePasswordSource.BY_ADMIN});
                // The target is told only when online, while the sender always gets the
                // confirmation messages that follow.
                if (player != null) Messenger2.send(player, DefaultTemplate.passwordChanged, new Object[argCountAy]);
                Messenger2.send(sender, LogLevel.SUCCESS, floatAz, floatBa);
                Messenger2.send(sender, decodeString5(siteIndexBb, keyLongBc) + name + decodeString6(maskBd & maskBe, keyLongBf), new Object[argCountBg]);
                Messenger2.send(sender, decodeString7(siteIndexBh,keyLongBi ^ keyLongBj), new Object[argCountBk]);
                // The formatter output is placed between two decoded fragments in this final
                // message to the sender.
                Messenger2.send(sender, decodeString8(siteIndexBl, keyLongBm ^ keyLongBn) + formatter.format(TimeUnit.MILLISECONDS, formatPrecision) + decodeString9(siteIndexBp, keyLongBq ^ keyLongBr), new Object[argCountBs]);

            } else {
                // Reached when updatePassword returns false. The sender gets the failed template,
                // and the call below passes player, which is null when the target is offline.
                Messenger2.send(sender, DefaultTemplate.failed, new Object[siteIndexAi]);
                Messenger2.send(player, LogLevel.FAILURE);
            }
        }
    }


    /**
     * Creates a new set password command.
     */
    public SetPasswordCommand(EventSource plugin) {
        // The first two strings come from decodeString10 and decodeString11, and the two booleans
        // are true when siteIndexI or maskJ is nonzero. Calling these static helpers inside
        // super(...) is allowed because none of them touches the instance.
        super(plugin, decodeString10(cipherKey & cancelNoResultFlag, indexThreshold), decodeString11(flagF,commandOffset ^ scale), siteIndexI != 0, maskJ != 0, createArgs());
    }

    /**
     * Builds the argument list handed to the superclass. Its length is keyLongK, and only the slot
     * at commandNameIndex is filled, with one decoded string.
     */
    private static String[] createArgs() {
        String[] args = new String[keyLongK];
        args[commandNameIndex] = decodeString12(keyLongM & argStart, argDestStart);
        return args;
    }
    /**
     * Same sneaky-throw trick as Linkage.pass. The unchecked generic cast lets checked exceptions
     * escape without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
    /**
     * Links cell 0 on first use. It builds a call site through the bootstrap handle, with a fresh
     * Lookup, an empty name and the (int, long) to String type, then calls the site's current
     * target with this method's arguments.
     */
    private static String decodeString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        // Two threads may both reach this branch. keep stores only the first result with
        // compareAndSet and returns whichever is stored, so both end up using the same call site.
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too. Every later call then rethrows the same
                // LinkageError from get() instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target exactly. The int and
            // long arguments and the String cast match siteType, and a mismatch would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Anything the target throws, including the checked cipher exceptions from a, is
            // passed through unwrapped.
            throw Linkage.pass(throwable);
        }
    }
    /**
     * Lazily resolves the bootstrap method handle into cell 1 and shares it among all decodeString
     * methods. Reflective lookup errors are turned into the matching LinkageError by
     * Linkage.failure before caching.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(SetPasswordCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    /**
     * The bootstrap signature (Lookup, String, MethodType) returning Object, which matches the
     * declared signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }
    /**
     * The call-site type (int, long) returning String. It is used both to request the site and,
     * inside Linkage.site, to check the target's type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }
    /**
     * Same lazy-link pattern as decodeString0 but in cell 2, because cell 1 holds the bootstrap
     * handle. Each of the thirteen decodeString methods owns one cell.
     */
    private static String decodeString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static String decodeString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static String decodeString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static String decodeString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static String decodeString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static String decodeString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static String decodeString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static String decodeString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static String decodeString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static String decodeString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static String decodeString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * Uses cell 13, the last of the fourteen slots. A new decodeString method would need the array
     * in Linkage to grow.
     */
    private static String decodeString12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * A write-once record of either a linked value or the LinkageError from trying to link it. The
     * static array holds one record per cell.
     */
    private static final class Linkage {
        /**
         * Fourteen cells: 0 and 2 through 13 for decodeString0 to decodeString12, and 1 for the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(14);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * The first record stored wins, and later calls for the same cell return that record and
         * discard their own. This keeps every caller using a single result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }
        /**
         * Returns the stored value, or throws the stored error, on every call.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }
        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals arguments[2], the requested MethodType, or the call throws
         * ClassCastException or WrongMethodTypeException. Errors pass through as they are, and any
         * other throwable is wrapped in BootstrapMethodError, as the JVM does for invokedynamic.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first. It passes the
         * bootstrap's result through an identity handle for the class in arguments[2], which
         * converts the result to that type, and it wraps failures as site does.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        /**
         * Maps a reflective exception to the LinkageError the JVM would raise. For example,
         * NoSuchMethodException becomes NoSuchMethodError with the same message. An existing
         * LinkageError cause is returned as it is, and otherwise the cause, or the exception
         * itself when there is none, is attached.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError linked = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) linked = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) linked = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) linked = new NoSuchFieldError(error.getMessage());
            linked.initCause(error.getCause() == null ? error : error.getCause());
            return linked;
        }
        /**
         * Lets callers write throw Linkage.pass(t) so that any throwable, checked or not,
         * propagates without being declared or wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
