/*
 * Implements a command that deletes a named player's account. It checks the argument count, looks
 * the account up in the plugin's account database, and then, under that account's lock, checks
 * that it is registered and removes it. It reports back through a sound, chat lines and a log
 * entry. Each text fragment it builds comes from decodeSite0 to decodeSite11, which each link once
 * through CallSiteCache and bootstrap to the private method a. That method decrypts one entry of
 * encryptedStrings and memoizes it in decodedStrings, so the static initializer must fill
 * encryptedStrings before any decode call.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The static state below is shared by all instances; instances only add the plugin handed to
 * BaseCommand.
 */
public class LoginCommand12
   extends BaseCommand {
    /**
     * Index and split key for the command name; nameKeyLeft and nameKeyRight are XORed together at
     * the call site to form the long key passed to decodeSite0.
     */
    private static int nameIndex = Integer.reverse(0);
    private static long nameKeyLeft = Long.reverse(-885917536104395860L);
    private static long nameKeyRight = Long.reverse(8214565720323784704L);
    /**
     * The description's index is stored as two parts that are ANDed together before use; shift
     * counts outside 0 to 31 wrap, since Java masks int shift distances to five bits.
     */
    private static int descriptionIndexBits = (8388608 >>> 119 | 8388608 << -119) & ~0;
    private static int descriptionIndexMask = (-1 >>> 92 | -1 << ~92 + 1) & ~0;
    private static long descriptionKey = Long.reverse(-9100483256428180564L);
    /**
     * Read as booleans: the constructor passes primaryFlag != 0 and secondaryFlag != 0 as
     * BaseCommand's two boolean arguments.
     */
    private static int primaryFlag = 4096 >>> 76 | 4096 << ~76 + 1;
    private static int secondaryFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int aliasCount = Integer.reverse(0);
    /**
     * execute rejects any call whose args length differs from this exact count, before touching
     * the database.
     */
    private static int expectedArgCount = Integer.reverse(1073741824);
    /**
     * Size of the argument array for the usage message; the usage text goes in the slot at
     * usageArgIndex, so usageArgIndex must stay below usageArgsLength.
     */
    private static int usageArgsLength = 536870912 >>> 125 | 536870912 << -125;
    private static int usageArgIndex = (0 >>> 98 | 0 << ~98 + 1) & ~0;
    private static int usagePrefixIndex = 256 >>> 39 | 256 << ~39 + 1;
    private static long usagePrefixKey = Long.reverse(-9100483256428180564L);
    private static int usageSuffixIndexBits = (384 >>> 7 | 384 << -7) & ~0;
    private static int usageSuffixIndexMask = (-1 >>> 211 | -1 << ~211 + 1) & ~0;
    private static long usageSuffixKey = Long.reverse(-9100483256428180564L);
    /**
     * Position of the player name in args; it must be below expectedArgCount, or the read in
     * execute throws ArrayIndexOutOfBoundsException.
     */
    private static int playerArgIndex = (1024 >>> 42 | 1024 << -42) & ~0;
    /**
     * Lengths of the argument arrays sent with the three failure messages; each array is freshly
     * allocated and holds only null entries.
     */
    private static int notFoundArgsLength = (0 >>> 139 | 0 << -139) & ~0;
    private static int notRegisteredArgsLength = Integer.reverse(0);
    private static int removeFailedArgsLength = Integer.reverse(0);
    /**
     * Volume and pitch of the success sound are stored as raw IEEE 754 bit patterns and rebuilt
     * with Float.intBitsToFloat.
     */
    private static float soundVolume = Float.intBitsToFloat((2144256 >>> 215 | 2144256 << -215) & ~0);
    private static float soundPitch = Float.intBitsToFloat((-2147483520 >>> 137 | -2147483520 << ~137 + 1) & ~0);
    private static int removedPrefixIndex = 8388608 >>> 85 | 8388608 << -85;
    private static long removedPrefixKeyLeft = Long.reverse(-885917536104395860L);
    private static long removedPrefixKeyRight = Long.reverse(8214565720323784704L);
    private static int removedSuffixIndexBits = Integer.reverse(-1610612736);
    private static int removedSuffixIndexMask = Integer.reverse(-1);
    private static long removedSuffixKey = Long.reverse(-9100483256428180564L);
    private static int detailLineIndex = 786432 >>> 49 | 786432 << ~49 + 1;
    private static long detailLineKeyLeft = Long.reverse(-885917536104395860L);
    private static long detailLineKeyRight = Long.reverse(8214565720323784704L);
    private static int elapsedPrefixIndexBits = Integer.reverse(-536870912);
    private static int elapsedPrefixIndexMask = -1 >>> 184 | -1 << -184;
    private static long elapsedPrefixKey = Long.reverse(-9100483256428180564L);
    /**
     * Precision handed to ElapsedTimer.formatElapsed together with TimeUnit.MILLISECONDS.
     */
    private static int elapsedPrecision = (4 >>> 33 | 4 << ~33 + 1) & ~0;
    private static int elapsedSuffixIndex = 2048 >>> 136 | 2048 << -136;
    private static long elapsedSuffixKey = Long.reverse(-9100483256428180564L);
    private static int logPrefixIndex = Integer.reverse(-1879048192);
    private static long logPrefixKeyLeft = Long.reverse(-885917536104395860L);
    private static long logPrefixKeyRight = Long.reverse(8214565720323784704L);
    private static int logMiddleIndex = Integer.reverse(1342177280);
    private static long logMiddleKeyLeft = Long.reverse(-885917536104395860L);
    private static long logMiddleKeyRight = Long.reverse(8214565720323784704L);
    private static int logSuffixIndex = Integer.reverse(-805306368);
    private static long logSuffixKeyLeft = Long.reverse(-885917536104395860L);
    private static long logSuffixKeyRight = Long.reverse(8214565720323784704L);
    /**
     * a reads decodedStrings and encryptedStrings with the same index, so every index passed to a
     * decode site must be below both decodedCacheSize and encryptedCount.
     */
    private static int decodedCacheSize = (96 >>> 99 | 96 << -99) & ~0;
    private static int encryptedCount = Integer.reverse(805306368);
    /**
     * Memo of decrypted texts; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decodedStrings = new String[decodedCacheSize];
    /**
     * Base64 ciphertexts written by loadEncryptedStrings; this initializer runs before the static
     * block at the end of the class, because static initializers run in text order.
     */
    private static String[] encryptedStrings = new String[encryptedCount];
    /**
     * Assigned in loadEncryptedStrings and XORed there with a fixed constant to form that method's
     * DES key seed.
     */
    private static long keySeed;

    public LoginCommand12(PluginContext plugin) {
        // Each decode call here links its call site on first use, so the first construction links
        // cells 0, 1 and 2. The alias array holds aliasCount null entries.
        super(plugin, LoginCommand12.decodeSite0(LoginCommand12.nameIndex, LoginCommand12.nameKeyLeft ^ LoginCommand12.nameKeyRight), LoginCommand12.decodeSite1(LoginCommand12.descriptionIndexBits & LoginCommand12.descriptionIndexMask, LoginCommand12.descriptionKey), LoginCommand12.primaryFlag != 0, LoginCommand12.secondaryFlag != 0, new String[LoginCommand12.aliasCount]);
    }

    @Override
    public void execute(Messenger3 sender, String[] args) {
        // Wrong argument count: reply with INVALID_USAGE and stop, with no sound and no database
        // access.
        if (args.length != LoginCommand12.expectedArgCount) {
            Messages msg = Messages.INVALID_USAGE;
            Object[] arrobject = new Object[LoginCommand12.usageArgsLength];
            // The usage text is rebuilt on each call from two decoded fragments around getName(),
            // and it is the only filled slot of the array.
            arrobject[LoginCommand12.usageArgIndex] = LoginCommand12.decodeSite2(LoginCommand12.usagePrefixIndex, LoginCommand12.usagePrefixKey) + this.getName() + LoginCommand12.decodeSite3(LoginCommand12.usageSuffixIndexBits & LoginCommand12.usageSuffixIndexMask, LoginCommand12.usageSuffixKey);
            MessageManager.broadcastMessage(sender, msg, arrobject);
            return;
        }
        // Started before the lookup, so the elapsed time reported later covers both the lookup and
        // the removal.
        ElapsedTimer timer = new ElapsedTimer();
        String playerName = args[LoginCommand12.playerArgIndex];
        AccountDatabase cs = this.plugin.getAccountDatabase();
        // A null result means no account has that name; the reply is then ACCOUNT_NOT_FOUND plus
        // the failure sound.
        Account account = cs.findAccount(playerName);
        if (account == null) {
            MessageManager.broadcastMessage(sender, Messages.ACCOUNT_NOT_FOUND, new Object[LoginCommand12.notFoundArgsLength]);
            MessageManager.sendMessage(sender, SoundType.FAILURE);
            return;
        }
        // Holding account.lock makes the registration check and the removal a single step for any
        // other code that synchronizes on the same lock. Without it, the account could change
        // between the check and removeAccount.
        synchronized (account.lock) {
            if (!account.isRegistered()) {
                MessageManager.broadcastMessage(sender, Messages.NOT_REGISTERED, new Object[LoginCommand12.notRegisteredArgsLength]);
                MessageManager.sendMessage(sender, SoundType.FAILURE);
                return;
            }
            // A false return from removeAccount gets the same ACCOUNT_NOT_FOUND reply and failure
            // sound as a missing account.
            if (!cs.removeAccount(account)) {
                MessageManager.broadcastMessage(sender, Messages.ACCOUNT_NOT_FOUND, new Object[LoginCommand12.removeFailedArgsLength]);
                MessageManager.sendMessage(sender, SoundType.FAILURE);
                return;
            }
            // Success path: the sound plays first, then three chat lines (the removed name, a
            // fixed detail line and the elapsed time), then a log entry naming both the account
            // and the sender.
            MessageManager.playSoundFor(sender, SoundType.SUCCESS, LoginCommand12.soundVolume, LoginCommand12.soundPitch);
            // The name is read from the account rather than from args, so the reply and the log
            // show the stored name.
            String registeredName = account.getName();
            sender.sendMessage(LoginCommand12.decodeSite4(LoginCommand12.removedPrefixIndex, LoginCommand12.removedPrefixKeyLeft ^ LoginCommand12.removedPrefixKeyRight) + registeredName + LoginCommand12.decodeSite5(LoginCommand12.removedSuffixIndexBits & LoginCommand12.removedSuffixIndexMask, LoginCommand12.removedSuffixKey));
            sender.sendMessage(LoginCommand12.decodeSite6(LoginCommand12.detailLineIndex, LoginCommand12.detailLineKeyLeft ^ LoginCommand12.detailLineKeyRight));
            // Elapsed milliseconds at elapsedPrecision, placed between a decoded prefix and a
            // decoded suffix.
            sender.sendMessage(LoginCommand12.decodeSite7(LoginCommand12.elapsedPrefixIndexBits & LoginCommand12.elapsedPrefixIndexMask, LoginCommand12.elapsedPrefixKey) + timer.formatElapsed(TimeUnit.MILLISECONDS, LoginCommand12.elapsedPrecision) + LoginCommand12.decodeSite8(LoginCommand12.elapsedSuffixIndex, LoginCommand12.elapsedSuffixKey));
            ErrorLogger.log(LoginCommand12.decodeSite9(LoginCommand12.logPrefixIndex, LoginCommand12.logPrefixKeyLeft ^ LoginCommand12.logPrefixKeyRight) + registeredName + LoginCommand12.decodeSite10(LoginCommand12.logMiddleIndex, LoginCommand12.logMiddleKeyLeft ^ LoginCommand12.logMiddleKeyRight) + sender.getName() + LoginCommand12.decodeSite11(LoginCommand12.logSuffixIndex, LoginCommand12.logSuffixKeyLeft ^ LoginCommand12.logSuffixKeyRight));
            return;
        }
    }

    /**
     * Called once from the static initializer. It sets keySeed, prepares a DES decryption cipher
     * and then fills encryptedStrings through the step loop.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = 3878351463455993295L;
            // Mixes the seed with the same constant that a XORs into its own key.
            long seed = keySeed ^ 0x38aa8ec45b5846f7L;
            // If the cipher or the key factory cannot be obtained, the catch below rethrows the
            // failure unchanged, which fails class initialization.
            Cipher cipher = Cipher.getInstance((String)new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance((String)new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit seed into eight big-endian bytes: byte 0 is bits 63 to 56, and
            // byte i is (seed << 8i) >>> 56. For example, seed 0x0102030405060708 yields 01 02 03
            // 04 05 06 07 08.
            keyBytes[0] = (byte)(seed >>> 56);
            int index = 1;
            while (index < 8) {
                keyBytes[index] = (byte)(seed << index * 8 >>> 56);
                ++index;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, which is DES's block
            // size.
            cipher.init((int)2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // stepCount bounds the loop and step picks the case that fills the array; with
            // stepCount 1, only step 0 runs.
            int stepCount = 1;
            int step = 0;
            while (step < stepCount) {
                switch (step) {
                    case 0: {
                        // Fills slots 0 to 11 with the texts that a later Base64-decodes and
                        // decrypts, one text per slot.
                        LoginCommand12.encryptedStrings[0] = StringDecoderA2.decodeEcho((String)"", (byte)33, (int)69);
                        LoginCommand12.encryptedStrings[1] = StringDecoderK2.decodeAlpha((String)"", (byte)33, (int)65);
                        LoginCommand12.encryptedStrings[2] = StringDecoderB.decodeAlpha((String)"", (byte)33, (int)65);
                        LoginCommand12.encryptedStrings[3] = StringDecoderB2.decodeCharlie((String)"", (byte)33, (int)67);
                        LoginCommand12.encryptedStrings[4] = StringDecoderB.decodeBravo((String)"", (byte)33, (int)66);
                        LoginCommand12.encryptedStrings[5] = StringDecoder02.decodeDelta((String)"", (byte)33, (int)68);
                        LoginCommand12.encryptedStrings[6] = StringDecoder17.decodeEcho((String)"", (byte)33, (int)69);
                        LoginCommand12.encryptedStrings[7] = StringDecoder20.decodeBravo((String)"", (byte)33, (int)66);
                        LoginCommand12.encryptedStrings[8] = StringDecoderB2.decodeAlpha((String)"", (byte)33, (int)65);
                        LoginCommand12.encryptedStrings[9] = DescriptorDecoder2.decodeBravo((String)"", (byte)33, (int)66);
                        LoginCommand12.encryptedStrings[10] = StringDecoder20.decodeCharlie((String)"", (byte)33, (int)67);
                        LoginCommand12.encryptedStrings[11] = StringDecoderG.decodeBravo((String)"", (byte)33, (int)66);
                        break;
                    }
                    case 1: {
                        LoginCommand12.encryptedStrings[0] = StringDecoderA.decodeDelta((String)"", (byte)33, (int)68);
                        LoginCommand12.encryptedStrings[1] = StringDecoderG2.decodeBravo((String)"", (byte)33, (int)66);
                        LoginCommand12.encryptedStrings[2] = StringDecoderB.decodeEcho((String)"", (byte)33, (int)69);
                        LoginCommand12.encryptedStrings[3] = StringDecoderG.decodeCharlie((String)"", (byte)33, (int)67);
                        LoginCommand12.encryptedStrings[4] = MessageCatalog.decodeDelta((String)"", (byte)33, (int)68);
                        LoginCommand12.encryptedStrings[5] = DescriptorDecoder2.decodeAlpha((String)"", (byte)33, (int)65);
                        LoginCommand12.encryptedStrings[6] = ErrorText.decodeDelta((String)"", (byte)33, (int)68);
                        LoginCommand12.encryptedStrings[7] = StringDecoderTwo.decodeCharlie((String)"", (byte)33, (int)67);
                        LoginCommand12.encryptedStrings[8] = StringDecoderE.decodeDelta((String)"", (byte)33, (int)68);
                        LoginCommand12.encryptedStrings[9] = StringDecoderF.decodeEcho((String)"", (byte)33, (int)69);
                        LoginCommand12.encryptedStrings[10] = DescriptorDecoder.decodeBravo((String)"", (byte)33, (int)66);
                        LoginCommand12.encryptedStrings[11] = MessageStrings.decodeAlpha((String)"", (byte)33, (int)65);
                        break;
                    }
                    case 2: {
                        LoginCommand12.encryptedStrings[0] = ConstantDecoderC.decodeEcho((String)"", (byte)33, (int)69);
                        break;
                    }
                    case 4: {
                        LoginCommand12.encryptedStrings[0] = StringDecoder02.decodeFoxtrot((String)"", (byte)33, (int)70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                ++step;
            }
            return;
        }
        catch (Throwable throwable) {
            // rethrow lets any Throwable leave unchanged. During class initialization, a non-Error
            // surfaces as ExceptionInInitializerError, while an Error propagates as is.
            throw rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is XORed with 0x4e and then with a fixed constant before the DES key bytes are
        // derived, so callers pass a pre-mixed key, not the seed itself.
        long seed = key;
        seed ^= 0x4eL;
        seed ^= 0x38aa8ec45b5846f7L;
        // Only a null slot triggers decryption. There is no lock, so two threads may decrypt the
        // same slot at once, and the later store overwrites the earlier one with a string built
        // from the same inputs.
        if (LoginCommand12.decodedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance((String)new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance((String)new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // A missing cipher or key factory becomes an unchecked exception with a decoded
                // message, which then leaves the decode site unchanged.
                throw new RuntimeException(MessageCatalog.decodeEcho((String)"", (byte)88, (int)69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            int position = 1;
            while (position < 8) {
                keyBytes[position] = (byte)(seed << position * 8 >>> 56);
                ++position;
            }
            // Decrypt mode with an all-zero eight-byte IV, set up the same way as in
            // loadEncryptedStrings.
            cipher.init((int)2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted in one doFinal call and read as UTF-8. A
            // wrong key or bad padding throws before the store, so the slot stays null and the
            // next call retries.
            LoginCommand12.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginCommand12.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginCommand12.decodedStrings[index];
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String site, MethodType type) {
        // Finds a static method of this class by a name and descriptor built at run time, adapts
        // it with asType to the requested site type and wraps it in a MutableCallSite. Any failure
        // becomes a RuntimeException whose message includes the site name and the type.
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand12.class, (String)new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString((String)StringDecoder20.decodeCharlie((String)"", (byte)17, (int)67), (ClassLoader)LoginCommand12.class.getClassLoader())).asType(type));
        }
        catch (Exception e2) {
            throw new RuntimeException(StringDecoderG2.decodeFoxtrot((String)"", (byte)17, (int)70) + site + StringDecoderA.decodeEcho((String)"", (byte)17, (int)69) + type.toString(), e2);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is rethrown as is and the compiler needs no
        // throws clause. The RuntimeException return type lets callers write throw rethrow(x).
        throw (T) thrown;
    }

    /**
     * Returns the text for index and key through cell 0: the first call links a call site via
     * bootstrapHandle and CallSiteCache.site, and later calls reuse it. decodeSite1 to
     * decodeSite11 repeat this pattern with cells 2 to 12.
     */
    private static String decodeSite0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep((int)0, CallSiteCache.site((MethodHandle)LoginCommand12.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginCommand12.stringSiteType()), null);
            }
            catch (LinkageError error) {
                // A LinkageError during linking is cached, so every later call on this site
                // rethrows that same error instead of retrying.
                linked = CallSiteCache.keep((int)0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String;
            // CallSiteCache.site checked this while linking.
            return (String)(((CallSite)linked.get()).getTarget()).invokeExact(index, key);
        }
        catch (Throwable thrown) {
            // Any throwable from the target passes through unchanged, including the checked
            // exceptions that a declares.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Stored in cell 1 and shared by every decode site; whichever lookup result is stored first is
     * reused by all later calls.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep((int)1, (Object)MethodHandles.lookup().findStatic(LoginCommand12.class, "", LoginCommand12.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflective) {
                // A reflective failure is converted to the matching LinkageError subclass, so the
                // cell can hold and rethrow it like any other linkage error.
                linked = CallSiteCache.keep((int)1, null, CallSiteCache.failure((ReflectiveOperationException)reflective));
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep((int)1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup, String, MethodType)Object, the shape of bootstrap.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        // (int, long)String, the shape every decode site invokes and CallSiteCache.site verifies.
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; supplies the command description to the constructor.
     */
    private static String decodeSite1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep((int)2, CallSiteCache.site((MethodHandle)LoginCommand12.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginCommand12.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep((int)2, null, error);
            }
        }
        try {
            return (String)(((CallSite)linked.get()).getTarget()).invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3; the text placed before the command name in the usage message.
     */
    private static String decodeSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep((int)3, CallSiteCache.site((MethodHandle)LoginCommand12.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginCommand12.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep((int)3, null, error);
            }
        }
        try {
            return (String)(((CallSite)linked.get()).getTarget()).invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4; the text placed after the command name in the usage message.
     */
    private static String decodeSite3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep((int)4, CallSiteCache.site((MethodHandle)LoginCommand12.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginCommand12.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep((int)4, null, error);
            }
        }
        try {
            return (String)(((CallSite)linked.get()).getTarget()).invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5; the start of the removal line, before the account name.
     */
    private static String decodeSite4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep((int)5, CallSiteCache.site((MethodHandle)LoginCommand12.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginCommand12.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep((int)5, null, error);
            }
        }
        try {
            return (String)(((CallSite)linked.get()).getTarget()).invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6; the rest of the removal line, after the account name.
     */
    private static String decodeSite5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep((int)6, CallSiteCache.site((MethodHandle)LoginCommand12.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginCommand12.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep((int)6, null, error);
            }
        }
        try {
            return (String)(((CallSite)linked.get()).getTarget()).invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7; the fixed detail line sent after the removal line.
     */
    private static String decodeSite6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep((int)7, CallSiteCache.site((MethodHandle)LoginCommand12.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginCommand12.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep((int)7, null, error);
            }
        }
        try {
            return (String)(((CallSite)linked.get()).getTarget()).invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8; the text before the elapsed time.
     */
    private static String decodeSite7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep((int)8, CallSiteCache.site((MethodHandle)LoginCommand12.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginCommand12.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep((int)8, null, error);
            }
        }
        try {
            return (String)(((CallSite)linked.get()).getTarget()).invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9; the text after the elapsed time.
     */
    private static String decodeSite8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep((int)9, CallSiteCache.site((MethodHandle)LoginCommand12.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginCommand12.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep((int)9, null, error);
            }
        }
        try {
            return (String)(((CallSite)linked.get()).getTarget()).invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10; the start of the log entry, before the account name.
     */
    private static String decodeSite9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep((int)10, CallSiteCache.site((MethodHandle)LoginCommand12.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginCommand12.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep((int)10, null, error);
            }
        }
        try {
            return (String)(((CallSite)linked.get()).getTarget()).invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 11; the log text between the account name and the sender's name.
     */
    private static String decodeSite10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep((int)11, CallSiteCache.site((MethodHandle)LoginCommand12.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginCommand12.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep((int)11, null, error);
            }
        }
        try {
            return (String)(((CallSite)linked.get()).getTarget()).invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12, the last of the thirteen cells; the log text after the sender's name.
     */
    private static String decodeSite11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep((int)12, CallSiteCache.site((MethodHandle)LoginCommand12.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginCommand12.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep((int)12, null, error);
            }
        }
        try {
            return (String)(((CallSite)linked.get()).getTarget()).invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    static {
        // Runs after every static field initializer above it, so encryptedStrings already exists
        // when loadEncryptedStrings writes into it.
        LoginCommand12.loadEncryptedStrings();
    }

    /**
     * Holds one linking result per cell, either a value or the LinkageError that stopped linking;
     * each cell is written once and then only read.
     */
    private static final class CallSiteCache {
        /**
         * Thirteen cells: 0 and 2 to 12 serve the decode sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // Only the first store into a cell wins. A thread that loses the race returns the
            // winner's entry, so all threads see one result per cell.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A cached failure is rethrown on every access, so a site that failed to link
                // never tries again.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Rejects a bootstrap result that is not a CallSite, or whose target type differs
                // from the requested type in arguments[2], which is the third of lookup, name and
                // type.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Requires a bootstrap with at least two parameters whose first is a Lookup. Its
                // result is then passed through an identity handle for the class in arguments[2],
                // which casts it to that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly. Otherwise the exception type selects
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
            // IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
            // The new error's cause is the exception's own cause when there is one, else the
            // exception itself, so the original stack trace is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Uses the same erased-cast rethrow as the outer class's rethrow, so throwables from
            // decode targets leave the decode sites unchanged.
            throw (T) thrown;
        }
    }
}
