/*
 * Handles the account-deletion command: execute checks the argument count, looks up the named
 * account, and either reports a usage, not-found or not-registered message with a low sound, or
 * deletes the record and sends confirmation lines plus a log entry. Every fixed text piece is
 * fetched through one of the decodeSite methods, which link a call site once via bootstrapHandle
 * and bootstrap and then call a, which decrypts a Base64 entry of encryptedStrings and caches the
 * result in decryptedStrings. The static initializer must fill encryptedStrings before any
 * decodeSite call. Linkage results, including failures, are stored once per slot in
 * CallSiteLinkage.cells and shared by all threads.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.Sounds;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DeleteAccountCommand extends BukkitCommandBase {

    /**
     * Each text piece is requested by an index plus a key; where two key fields exist, the key
     * passed is their XOR, and a mask field, where present, is ANDed with the index before use.
     */
    private static int nameIndex = 0 >>> 177 | 0 << ~177 + 1;
    private static long nameKeyA = Long.reverse(2317432073469755281L);
    private static long nameKeyB = Long.reverse(6341068275337658368L);

    private static int descIndex = (1024 >>> 106 | 1024 << -106) & ~0;
    private static long descKeyA = Long.reverse(2317432073469755281L);
    private static long descKeyB = Long.reverse(6341068275337658368L);

    /**
     * Both flags are compared with zero in the constructor, and aliasCount sizes the alias list.
     */
    private static int playerOnlyFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int hiddenFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int aliasCount = Integer.reverse(0);

    /**
     * The argument count execute demands, the size of the usage argument array and the slot the
     * usage text goes into.
     */
    private static int requiredArgs = 8388608 >>> 246 | 8388608 << ~246 + 1;
    private static int usageArgCount = (131072 >>> 145 | 131072 << -145) & ~0;
    private static int usageIndex = Integer.reverse(0);
    private static int prefixIndex = (4 >>> 161 | 4 << ~161 + 1) & ~0;
    private static int prefixMask = Integer.reverse(-1);
    private static long prefixKey = Long.reverse(8658500348807413649L);
    private static int suffixIndex = Integer.reverse(-1073741824);
    private static long suffixKey = Long.reverse(8658500348807413649L);
    private static int accountArgIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int emptyArgCount = Integer.reverse(0);
    private static int notRegisteredArgCount = Integer.reverse(0);
    private static int badPasswordArgCount = (0 >>> 87 | 0 << ~87 + 1) & ~0;

    /**
     * Volume and pitch are built from raw int bit patterns through Float.intBitsToFloat and are
     * used only for the success sound.
     */
    private static float soundVolume = Float.intBitsToFloat(68616192 >>> 124 | 68616192 << ~124 + 1);
    private static float soundPitch = Float.intBitsToFloat(Integer.reverse(514));
    private static int msg1Index = 16 >>> 130 | 16 << ~130 + 1;
    private static long msg1KeyA = Long.reverse(2317432073469755281L);
    private static long msg1KeyB = Long.reverse(6341068275337658368L);
    private static int msg1TailIndex = 2621440 >>> 115 | 2621440 << ~115 + 1;
    private static long msg1TailKey = Long.reverse(8658500348807413649L);
    private static int msg2Index = 25165824 >>> 246 | 25165824 << -246;
    private static long msg2KeyA = Long.reverse(2317432073469755281L);
    private static long msg2KeyB = Long.reverse(6341068275337658368L);
    private static int msg3Index = 14680064 >>> 53 | 14680064 << -53;
    private static long msg3KeyA = Long.reverse(2317432073469755281L);
    private static long msg3KeyB = Long.reverse(6341068275337658368L);
    private static int elapsedPrecision = Integer.reverse(1073741824);
    private static int msg3TailIndex = (4 >>> 95 | 4 << ~95 + 1) & ~0;
    private static long msg3TailKey = Long.reverse(8658500348807413649L);
    private static int logHeadIndex = (18874368 >>> 245 | 18874368 << -245) & ~0;
    private static long logHeadKey = Long.reverse(8658500348807413649L);
    private static int logMidIndex = Integer.reverse(1342177280);
    private static long logMidKeyA = Long.reverse(2317432073469755281L);
    private static long logMidKeyB = Long.reverse(6341068275337658368L);
    private static int logTailIndex = Integer.reverse(-805306368);
    private static int logTailMask = -1 >>> 80 | -1 << -80;
    private static long logTailKey = Long.reverse(8658500348807413649L);

    /**
     * The two arrays are indexed in parallel: decryptedStrings caches the decoded text for the
     * same slot of encryptedStrings, and a null entry means that slot has not been decoded yet.
     */
    private static int decryptedCount = Integer.reverse(805306368);
    private static int encryptedCount = Integer.reverse(805306368);
    private static String[] decryptedStrings = new String[decryptedCount];

    /**
     * Set by initEncryptedStrings and then XORed with the same constant a uses, giving the 64 key
     * bits.
     */
    private static long cipherKey;
    private static String[] encryptedStrings = new String[encryptedCount];

    static {
        // Java runs static initializers in source order, so both arrays declared above already
        // exist when this block fills encryptedStrings.
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = -8503004649145199612L;
            long keyBits = cipherKey ^ 0x8034b35221589996L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The eight key bytes are the 64 key bits in big-endian order: for bits
            // 0x0102030405060708 the loop yields bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                // Shifting left by 8 times byteIndex moves the wanted byte to the top, and the
                // unsigned shift by 56 brings it down to the low eight bits.
                keyBytes[byteIndex] = (byte) (keyBits << byteIndex * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With caseCount at 1 the loop runs once, so only the case 0 assignments take effect.
            int caseCount = 1;
            for (int caseIndex = 0; caseIndex < caseCount; caseIndex++) {
                switch (caseIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 17, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 17, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 17, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 17, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 17, 68);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 17, 65);
                        continue;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 17, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 17, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 17, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 17, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 17, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 17, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 17, 66);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 17, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 17, 67);
                        continue;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 17, 65);
                        continue;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 17, 67);
                        continue;
                    default:
                        break;
                }
            }

        } catch (Throwable throwable) {
            // Passes the failure on unchanged without wrapping; out of a static initializer the
            // JVM turns a non-Error into ExceptionInInitializerError, and the class then fails to
            // load.
            throw rethrow(throwable);
        }
    }

    /**
     * Arrays.asList over a fresh array gives a fixed-size list of aliasCount null entries, and the
     * two flags become booleans by comparing with zero.
     */
    public DeleteAccountCommand(nLogin plugin) {
        super(plugin, decodeSite10(nameIndex, nameKeyA ^ nameKeyB), decodeSite11(descIndex, descKeyA ^ descKeyB), Arrays.asList(new String[aliasCount]), playerOnlyFlag != 0, hiddenFlag != 0);
    }

    @Override
    public void execute(Nameable sender, String[] args) {
        // Any other argument count only sends the usage message, built from a decoded prefix, this
        // command's name and a decoded suffix.
        if (args.length != requiredArgs) {
            Object[] usageArgs = new Object[usageArgCount];
            usageArgs[usageIndex] = decodeSite0(prefixIndex & prefixMask, prefixKey) + getName() + decodeSite1(suffixIndex, suffixKey);
            sender.add(MessageService.format(MessageKey.USAGE, usageArgs));
        } else {
            // Started before the lookup, so the time shown on success covers both the lookup and
            // the deletion.
            Stopwatch elapsed = new Stopwatch();

            String inputName = args[accountArgIndex];

            // getSession is called without a null check, so only a null account is handled below.
            AccountRecord account = AccountManager.getSession(inputName).getAccount();

            if (account == null) {
                sender.add(MessageService.format(MessageKey.ACCOUNT_NOT_FOUND, new Object[emptyArgCount]));
                CommandFeedback.playSound(sender, Sounds.NOTE_BASS);
            } else {
                // Locking the record means that the registration check and the deletion happen
                // with no other thread that locks the same record acting in between.
                synchronized (account) {
                    if (!account.isRegistered()) {
                        sender.add(MessageService.format(MessageKey.NOT_REGISTERED, new Object[notRegisteredArgCount]));
                        CommandFeedback.playSound(sender, Sounds.NOTE_BASS);
                    } else if (!account.deleteAccount()) {
                        sender.add(MessageService.format(MessageKey.ACCOUNT_NOT_FOUND, new Object[badPasswordArgCount]));
                        CommandFeedback.playSound(sender, Sounds.NOTE_BASS);
                    } else {
                        // On success the sender gets the sound, three lines (name, a fixed text,
                        // elapsed milliseconds at elapsedPrecision), and a log line names both the
                        // account and the sender.
                        CommandFeedback.playSound(sender, Sounds.LEVEL_UP, soundVolume, soundPitch);
                        String accountName = account.getName();
                        sender.add(decodeSite2(msg1Index, msg1KeyA ^ msg1KeyB) + accountName + decodeSite3(msg1TailIndex, msg1TailKey));
                        sender.add(decodeSite4(msg2Index, msg2KeyA ^ msg2KeyB));
                        sender.add(decodeSite5(msg3Index, msg3KeyA ^ msg3KeyB) + elapsed.formatElapsed(TimeUnit.MILLISECONDS, elapsedPrecision) + decodeSite6(msg3TailIndex, msg3TailKey));
                        LoginLogger.logMessage(decodeSite7(logHeadIndex, logHeadKey) + accountName + decodeSite8(logMidIndex, logMidKeyA ^ logMidKeyB) + sender.getName() + decodeSite9(logTailIndex & logTailMask, logTailKey));
                    }
                }
            }
        }
    }

    // Looked up by name from bootstrap, so the name must stay "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORing the incoming key with 26 and then with the fixed constant gives the 64 key bits;
        // the bytes are laid out as in initEncryptedStrings.
        long keyBits = (key ^ 26) ^ 0x8034b35221589996L;
        // Decryption runs only on the first request for an index; later calls return the cached
        // string. Two threads racing here both decrypt the same ciphertext and store equal
        // results.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 94, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (keyBits << byteIndex * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; it is decoded to bytes, decrypted with a zero IV,
            // and the plaintext bytes are read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Builds a MutableCallSite whose target is the static method a, adapted with asType to the
     * type the caller asked for; any lookup failure becomes a RuntimeException naming the
     * requested method name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(DeleteAccountCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 59, 65), DeleteAccountCommand.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 59, 70) + methodName + StringDecoder7.D("", (byte) 59, 68) + methodType.toString(), exception);
        }
    }

    /**
     * The cast to T is erased at runtime, so this throws any Throwable, checked ones included,
     * without declaring or wrapping it; callers write throw rethrow(...) only to satisfy the
     * compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeSite0(int index, long key) {
        // Slot 0 of cells holds this method's call site; a null entry means linking has not been
        // tried yet.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap handle is invoked with a lookup, a name and the (int, long) to
                // String type; keep stores the first result for the slot, so concurrent callers
                // end up sharing one call site.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                // A link failure is stored too, so every later call rethrows the same error
                // instead of trying to link again.
                linked = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which site already checked
            // against the target type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever a throws, checked crypto exceptions included, leaves this method unwrapped.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to the static bootstrap method for every decodeSite method;
     * reflective lookup failures are turned into matching LinkageErrors before being stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DeleteAccountCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The shape (Lookup, String, MethodType) to Object must match bootstrap's signature, or
     * findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shape every decodeSite call site must have, and the type passed to bootstrap for asType.
     */
    private static MethodType decodeSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as decodeSite0, using slot 2.
     */
    private static String decodeSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, slot 3; its result starts the first success line.
     */
    private static String decodeSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, slot 4; it ends the first success line.
     */
    private static String decodeSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, slot 5; it gives the second success line.
     */
    private static String decodeSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, slot 6; it starts the elapsed-time line.
     */
    private static String decodeSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, slot 7; it ends the elapsed-time line.
     */
    private static String decodeSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, slot 8; it starts the log entry.
     */
    private static String decodeSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, slot 9; it sits between the account name and the sender name in the
     * log entry.
     */
    private static String decodeSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, slot 10; it ends the log entry.
     */
    private static String decodeSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, slot 11; it supplies the command name passed to the superclass.
     */
    private static String decodeSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, slot 12, the last of the 13 cells; it supplies the description.
     */
    private static String decodeSite11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds the outcome of one linking attempt: either the value, a call site or a method handle,
     * or the LinkageError it raised.
     */
    private static final class CallSiteLinkage {
        /**
         * Thirteen slots: slot 1 for the bootstrap handle, slots 0 and 2 to 12 for the twelve
         * decodeSite methods.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer for a slot win; reading the slot back returns
         * that winner, so a losing thread uses the stored result rather than its own.
         */
        static CallSiteLinkage keep(int part, Object value, LinkageError error) {
            cells.compareAndSet(part, null, new CallSiteLinkage(value, error));
            return cells.get(part);
        }

        /**
         * Throws the stored error on every call, so a failed slot keeps failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are passed to the handle as lookup, name and type, so args[2] is the requested
         * MethodType.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object callSite = handle.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested type exactly, because callers use
                // invokeExact and a mismatch would otherwise only show at call time.
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // Requires at least two parameters with a Lookup first, as a bootstrap method has.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Here args[2] is a Class, and passing the bootstrap result through identity for
                // that class casts it, so a result of the wrong type fails with
                // ClassCastException, which is then wrapped.
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // A LinkageError already carried as the cause is returned as it is.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // The default is IncompatibleClassChangeError; the three checks below replace it for
            // access, missing-method and missing-field failures, which never overlap.
            LinkageError converted = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                converted = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(failure.getMessage());
            }
            // The new error's cause is the original cause where one exists, otherwise the
            // reflective exception itself.
            converted.initCause(failure.getCause() == null ? failure : failure.getCause());
            return converted;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, used by every decodeSite method to pass
         * on what the call site's target threw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
