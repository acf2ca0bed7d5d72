/*
 * Handles a command that registers an account named in its arguments. doExecute checks that
 * exactly three arguments were given and looks up the account named by the second. It rejects a
 * missing or already registered account and a password outside the configured length bounds, then
 * calls register under the account's lock and reports the outcome to the sender and to Logger2.
 * Message texts come from thirteen Base64 strings that the static initializer stores, and a
 * decrypts and caches them by index. Each decryptSite method links a call site once, keeps it (or
 * the LinkageError linking raised) in one CallSiteCache slot, and then invokes its target with an
 * int and a long.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSounds;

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

public class LoginCommand2 extends AbstractCommand2 {

    /**
     * The long fields below are passed to the decryptSite methods, mostly XOR-ed in pairs
     * (keyMaskE ^ keyMaskF, keyMaskH ^ keyMaskI and so on), while keyMaskAe, keyMaskAn, maskAu and
     * keyMaskBa are passed alone.
     */
    private static long keyMaskE;
    private static long keyMaskF;
    /**
     * This initializer runs before the static block because it comes first in the text; reversing
     * the bits of 0 gives 0, the int passed to decryptSite0.
     */
    private static int reverseSeedD = Integer.reverse(0);
    private static int seedG;
    private static long keyMaskH;
    private static long keyMaskI;
    private static int boolFlagJ;
    private static int emptyCheckFlag;
    private static long keyMaskQ;
    private static long keyMaskR2;
    private static int seedS;
    private static long keyMaskT;
    private static long keyMaskU;
    /**
     * Assigned only inside initEncryptedStrings, not in the static block, so it holds its value
     * only after that method has started running.
     */
    private static long desKeyMaterial;
    private static long maskAu;
    /**
     * Lazy cache filled by a: a null slot means that index has not been decrypted yet. It is sized
     * like encryptedStrings, so both take the same index range.
     */
    private static String decryptedStrings[];
    /**
     * Base64 cipher texts written once by initEncryptedStrings during class initialization and
     * read by a whenever a slot of decryptedStrings is still null.
     */
    private static String encryptedStrings[];
    /**
     * This field and the index and count fields after it pick positions in args and sizes of the
     * Object arrays handed to Messenger2.send in doExecute.
     */
    private static int nameArgIndex;
    private static int senderArgCount;
    private static int senderArgIndex;
    private static int passwordArgIndex;
    private static int emptyArgCount;
    private static int longArgCount;
    private static int fullArgCount;
    private static long keyMaskBa;
    private static int maskAp;
    private static long keyMaskAq;
    private static long keyMaskAr;
    private static int maskAs;
    private static long keyMaskAn;
    private static int indexAv;
    private static long keyMaskAw;
    private static long keyMaskAx;
    private static int maskAy;
    private static int maskAz;
    private static int indexBb;
    private static long keyMaskBc;
    private static long keyMaskBd;
    private static int indexAi;
    private static long keyMaskAj;
    private static long keyMaskAk;
    private static int maskAl;
    private static int maskAm;
    private static long keyMaskAh;
    private static int indexAf;
    private static long keyMaskAg;
    /**
     * Number of arguments doExecute accepts; any other length gets the usage message.
     */
    private static int expectedArgCount;
    private static int errorArgCount;
    private static int zeroIndex;
    private static int minPasswordLength;
    private static int cacheTableSize;
    private static int decryptTableSize;
    private static int cacheSize;
    private static int timeoutAmount;
    private static int sendCount;
    private static int indexAd;
    private static long keyMaskAe;
    private static int maskAt;

    static {
        keyMaskE = Long.reverse(2519729725969018246L);
        keyMaskF = Long.reverse(288230376151711744L);
        // ~124 + 1 equals -124, so this rotates 2^28 right by 124 mod 32 = 28 bits. The right
        // shift leaves 1 and the left shift by 4 pushes the bit out of the int, so seedG is 1, the
        // int passed to decryptSite1.
        seedG = 268435456 >>> 124 | 268435456 << ~124 + 1;
        keyMaskH = Long.reverse(2519729725969018246L);
        keyMaskI = Long.reverse(288230376151711744L);
        boolFlagJ = Integer.reverse(0);
        // Rotating 0 by any distance leaves 0, so emptyCheckFlag is 0 and the constructor passes
        // false for it.
        emptyCheckFlag = (0 >>> 155 | 0 << ~155 + 1) & ~0;
        cacheSize = Integer.reverse(0);
        // A right rotation by 227 mod 32 = 3 bits: 24 >>> 3 is 3 and 24 << 29 drops both set bits,
        // so exactly three arguments are expected.
        expectedArgCount = (24 >>> 227 | 24 << -227) & ~0;
        // Rotation by 16 bits moves 65536 down to 1, so the usage message gets a one-element
        // argument array.
        errorArgCount = 65536 >>> 240 | 65536 << -240;
        zeroIndex = Integer.reverse(0);
        // Integer.reverse moves bit 30 to bit 1, giving 2; this value is used as the int passed to
        // decryptSite2, not as a length check.
        minPasswordLength = Integer.reverse(1073741824);
        keyMaskQ = Long.reverse(2519729725969018246L);
        keyMaskR2 = Long.reverse(288230376151711744L);
        seedS = 12 >>> 66 | 12 << ~66 + 1;
        keyMaskT = Long.reverse(2519729725969018246L);
        keyMaskU = Long.reverse(288230376151711744L);
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, so the account name is read from
        // args[1].
        nameArgIndex = Integer.reverse(Integer.MIN_VALUE);
        sendCount = 0 >>> 129 | 0 << -129;
        senderArgCount = 4 >>> 194 | 4 << -194;
        senderArgIndex = 0 >>> 163 | 0 << -163;
        // Bit 30 reversed lands on bit 1, so the password is read from args[2].
        passwordArgIndex = Integer.reverse(1073741824);
        emptyArgCount = (0 >>> 173 | 0 << -173) & ~0;
        longArgCount = Integer.reverse(0);
        fullArgCount = 0 >>> 202 | 0 << ~202 + 1;
        // Rotation by 100 mod 32 = 4 bits turns 64 into 4, the int passed to decryptSite4; indexAf
        // and indexAi below work the same way and give 5 and 6.
        indexAd = (64 >>> 100 | 64 << ~100 + 1) & ~0;
        keyMaskAe = Long.reverse(2807960102120729990L);
        indexAf = (1310720 >>> 210 | 1310720 << ~210 + 1) & ~0;
        keyMaskAg = Long.reverse(2519729725969018246L);
        keyMaskAh = Long.reverse(288230376151711744L);
        indexAi = 201326592 >>> 217 | 201326592 << -217;
        keyMaskAj = Long.reverse(2519729725969018246L);
        keyMaskAk = Long.reverse(288230376151711744L);
        // Reversing the top three bits gives 7, and maskAm is -1, so maskAl & maskAm passes 7 to
        // decryptSite7. The same pattern gives 9 for maskAs & maskAt and 11 for maskAy & maskAz.
        maskAl = Integer.reverse(-536870912);
        maskAm = -1 >>> 125 | -1 << ~125 + 1;
        keyMaskAn = Long.reverse(2807960102120729990L);
        timeoutAmount = Integer.reverse(1073741824);
        maskAp = (128 >>> 36 | 128 << ~36 + 1) & ~0;
        keyMaskAq = Long.reverse(2519729725969018246L);
        keyMaskAr = Long.reverse(288230376151711744L);
        maskAs = Integer.reverse(-1879048192);
        maskAt = (-1 >>> 245 | -1 << ~245 + 1) & ~0;
        maskAu = Long.reverse(2807960102120729990L);
        indexAv = Integer.reverse(1342177280);
        keyMaskAw = Long.reverse(2519729725969018246L);
        keyMaskAx = Long.reverse(288230376151711744L);
        maskAy = Integer.reverse(-805306368);
        maskAz = Integer.reverse(-1);
        keyMaskBa = Long.reverse(2807960102120729990L);
        indexBb = Integer.reverse(805306368);
        keyMaskBc = Long.reverse(2519729725969018246L);
        keyMaskBd = Long.reverse(288230376151711744L);
        // Reversing bits 31, 29 and 28 sets bits 0, 2 and 3, so both table sizes are 1 + 4 + 8 =
        // 13, matching slots 0 to 12 written by initEncryptedStrings.
        cacheTableSize = Integer.reverse(-1342177280);
        decryptTableSize = Integer.reverse(-1342177280);
        // Both arrays must exist before initEncryptedStrings runs, because it writes into
        // encryptedStrings directly. That is why the call comes last in this block.
        decryptedStrings = new String[cacheTableSize];
        encryptedStrings = new String[decryptTableSize];
        initEncryptedStrings();
    }

    public LoginCommand2(IndyTextLinks si) {
        // The two strings come from decryptSite0 and decryptSite1 with ints 0 and 1. boolFlagJ and
        // emptyCheckFlag are both 0, so both flags are false, and cacheSize is 0, so the last
        // argument is an empty array.
        super(si, decryptSite0(reverseSeedD, keyMaskE ^ keyMaskF), decryptSite1(seedG, keyMaskH ^ keyMaskI), boolFlagJ != 0, emptyCheckFlag != 0, new String[cacheSize]);
    }

    // Looked up by name ("a") from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long decryptionKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Builds the 64-bit key from the caller's long and two fixed constants; a different long
        // yields different key bytes for the same index.
        long k = decryptionKey ^ 0x20L ^ 0x86c1953c645d6c95L;
        // Decryption happens only on the first request for an index; later calls skip straight to
        // the cached string in decryptedStrings.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A failure to obtain either engine is rethrown as a RuntimeException, so callers
                // never see the checked lookup exceptions.
                throw new RuntimeException(StringDecoder7.B("", (byte) 16, 66));
            }
            byte[] keyBytes = new byte[8];
            // Splits k into eight bytes, most significant first. For k = 0x0102030405060708, byte
            // 0 is 0x01 from k >>> 56, and byte i is the top byte of k shifted left by 8*i bits,
            // giving 0x02 through 0x08.
            keyBytes[0] = (byte) (int) (k >>> 56);
            for (int keyIndex = 1; keyIndex < keyBytes.length; keyIndex++) {
                keyBytes[keyIndex] = (byte) (int) ((k << keyIndex * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the eight key bytes go through a DESKeySpec and the
            // key factory before the cipher is initialized.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8; an index whose
            // encryptedStrings slot is null would fail here rather than return null.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void doExecute(CommandSender2 commandSender, String[] args) {
        // Any length other than three sends the usage message, built from two decrypted parts
        // around the command name, and stops without playing a sound.
        if (args.length != expectedArgCount) {
            Message2 callback = Message2.reloadResultB;
            Object[] objects = new Object[errorArgCount];
            // Locale.ENGLISH keeps the lowercased command name free of locale-specific case rules
            // such as the Turkish dotless i.
            objects[zeroIndex] = decryptSite2(minPasswordLength, keyMaskQ ^ keyMaskR2) + this.getName().toLowerCase(Locale.ENGLISH) + decryptSite3(com.prisarel.login.LoginCommand2.seedS, keyMaskT ^ keyMaskU);
            Messenger2.send(commandSender, callback, objects);
            return;
        }
        // Started before the lookup so that the elapsed time reported on success covers lookup,
        // checks and registration.
        Stopwatch formatter = new Stopwatch();
        // args[0] is not read here; the account is looked up by args[1].
        AccessResult accountObject = this.plugin.auth().findAccount(args[nameArgIndex]);
        if (accountObject == null) {
            Messenger2.send(commandSender, Message2.containsFlagA, new Object[sendCount]);
            Messenger2.playSound(commandSender, BukkitSounds.NOTE_BASS);
            return;
        }
        // An account that already exists as registered is refused, and its stored nick is echoed
        // back in the message.
        if (accountObject.isRegistered()) {
            Message2 messages = Message2.alreadyRegistered;
            Object[] objects = new Object[senderArgCount];
            objects[senderArgIndex] = accountObject.getNick();
            Messenger2.send(commandSender, messages, objects);
            Messenger2.playSound(commandSender, BukkitSounds.NOTE_BASS);
            return;
        }
        String password = args[passwordArgIndex];
        // Both bounds are inclusive: with a minimum of 6 and a maximum of 16, lengths 6 and 16
        // pass while 5 and 17 are refused.
        if (password.length() < PluginSettings.minPasswordLength.asInt()) {
            Messenger2.send(commandSender, Message2.passwordTooShort, new Object[emptyArgCount]);
            Messenger2.playSound(commandSender, BukkitSounds.NOTE_BASS);
            return;
        }
        if (password.length() > PluginSettings.maxPasswordLength.asInt()) {
            Messenger2.send(commandSender, Message2.passwordTooLong, new Object[longArgCount]);
            Messenger2.playSound(commandSender, BukkitSounds.NOTE_BASS);
            return;
        }
        // The online player is looked up by the account's nick rather than by the raw argument, so
        // the IP comes from the player record under that nick. The IP stays null when no such
        // player is found.
        AuthPlayer authPlayer = this.plugin.players().get(accountObject.getNick());
        String assignedNick = accountObject.getNick();
        String ip = null;
        if (authPlayer != null) {
            ip = authPlayer.getIp();
        }
        Object consumer = accountObject.lock;
        // Registration runs while holding the account's lock object, so two register calls on the
        // same account cannot overlap inside this block.
        synchronized (consumer) {
            if (!this.plugin.auth().register(accountObject, assignedNick, password, ip)) {
                // A false result from register sends the same message as a missing account but,
                // unlike the earlier refusals, plays no sound.
                Messenger2.send(commandSender, Message2.containsFlagA, new Object[fullArgCount]);
                return;
            }
            // The decryptSite4 to decryptSite12 calls receive ints 4 to 12 from the fields set in
            // the static block, one per site.
            commandSender.sendMessage(decryptSite4(indexAd, keyMaskAe) + assignedNick + decryptSite5(indexAf, keyMaskAg ^ keyMaskAh));
            commandSender.sendMessage(decryptSite6(indexAi, keyMaskAj ^ keyMaskAk));
            // The elapsed time since the stopwatch started is inserted between two decrypted
            // texts; timeoutAmount, which is 2, is passed as the second argument of elapsed.
            commandSender.sendMessage(decryptSite7(maskAl & maskAm, keyMaskAn) + formatter.elapsed(TimeUnit.MILLISECONDS, timeoutAmount) + decryptSite8(maskAp, keyMaskAq ^ keyMaskAr));
            // Writes one log line joining the nick, the account identifier and the name of the
            // command sender, separated by decrypted texts.
            Logger2.log(decryptSite9(maskAs & maskAt, maskAu) + assignedNick + decryptSite10(indexAv, keyMaskAw ^ keyMaskAx) + accountObject.getIdentifier() + decryptSite11(maskAy & maskAz, keyMaskBa) + commandSender.getName() + decryptSite12(indexBb, keyMaskBc ^ keyMaskBd));
            return;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String callSiteKey, MethodType callSiteType) {
        try {
            // Finds a static method of this class by name and by a descriptor from
            // StringDecoder7.F, adapts it with asType to the requested call-site type, and wraps
            // it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(com.prisarel.login.LoginCommand2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 81, 70), com.prisarel.login.LoginCommand2.class.getClassLoader())).asType(callSiteType));
        } catch (Exception exception) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the call-site key and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 81, 69) + callSiteKey + StringDecoder7.C("", (byte) 81, 67) + callSiteType.toString(), exception);
        }
    }

    private static void initEncryptedStrings() {
        try {
            // The XOR with the same constant used in a turns this material into the 64-bit key,
            // which is split into bytes as in a.
            desKeyMaterial = 7040259228527226692L;
            long k = desKeyMaterial ^ 0x86c1953c645d6c95L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (k >>> 56);
            for (int keyIndex = 1; keyIndex < keyBytes.length; keyIndex++) {
                keyBytes[keyIndex] = (byte) (int) ((k << keyIndex * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1 the loop runs once, for i = 0, and that branch fills every
            // slot from 0 to 12 of encryptedStrings.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 28, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 28, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 28, 67);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 28, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 28, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 28, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 28, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 28, 67);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 28, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 28, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 28, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 28, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Checked exceptions from the cipher setup escape the static initializer unchanged
            // instead of being wrapped.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The unchecked cast to T lets any throwable, checked or not, leave a method that declares
        // none. Callers write throw rethrow(...) so that the compiler treats the call as ending
        // the method.
        throw (T) throwable;
    }

    private static String decryptSite0(int b, long c) {
        // Slot 0 holds this site; the first call links it, and every later call only reads the
        // slot.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // Links the site by invoking the bootstrap handle with a lookup, a name and the
                // (int, long) -> String type. A LinkageError from the handle lookup or from
                // linking is caught below and stored, so later calls rethrow it without retrying.
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(0, null, linkage);
            }
        }
        try {
            // invokeExact needs the static type (int, long) -> String exactly; the String cast and
            // the int and long arguments supply it, and site() checked the target's type when
            // linking.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(b, c);
        } catch (Throwable error) {
            // Passes errors from the target on unchanged, including checked exceptions thrown by
            // the decrypting method.
            throw CallSiteCache.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle shared by all the decryptSite methods; reflective
        // failures are turned into the matching LinkageError before being stored.
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(1, null, linkage);
            }
        }
        // Throws the stored LinkageError if the lookup failed, so a failed lookup fails the same
        // way on every call.
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int b, long c) {
        // Works like decryptSite0 but uses slot 2; each of the following decryptSite methods uses
        // the next slot, up to 13 for decryptSite12.
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(2, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(b, c);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite2(int b, long c) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(3, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(b, c);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite3(int b, long c) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(4, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(b, c);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite4(int b, long c) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(5, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(b, c);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite5(int b, long c) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(6, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(b, c);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite6(int b, long c) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(7, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(b, c);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite7(int b, long c) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(8, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(b, c);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite8(int b, long c) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(9, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(b, c);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite9(int b, long c) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(10, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(b, c);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite10(int b, long c) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(11, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(b, c);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite11(int b, long c) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(12, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(b, c);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite12(int b, long c) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(13, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(b, c);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static final class CallSiteCache {
        /**
         * Fourteen slots: 0 for decryptSite0, 1 for the bootstrap handle, and 2 to 13 for
         * decryptSite1 to decryptSite12.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        /**
         * Exactly one of value and error is meant to be set: value after successful linking, error
         * after a failed one.
         */
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // First write wins: if another thread stored a result already, compareAndSet leaves it
            // in place. Every caller then returns that stored result, so all callers of one slot
            // share the same site or error.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error takes priority and is thrown again on each call instead of returning
            // null.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args holds the lookup, the name and the requested MethodType in that order,
                // which is why the type check reads args[2].
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Refuses a call site whose target type differs from the requested one, so later
                // invokeExact calls cannot meet a mismatched type from linking.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects a bootstrap handle with fewer than two parameters or whose first
                // parameter is not a Lookup before invoking it.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invoking the identity handle for the class in args[2] with invoke converts the
                // bootstrap result to that class, or fails if it cannot.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // A LinkageError cause is returned as is; otherwise the exception type chooses the
            // error, for example NoSuchMethodException maps to NoSuchMethodError, and unlisted
            // types fall back to IncompatibleClassChangeError.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // The new error's cause is the original cause, or the reflective exception itself when
            // it has none.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as rethrow in the outer class, used by the decryptSite
            // methods so they need no throws clause.
            throw (T) thrown;
        }
    }
}
