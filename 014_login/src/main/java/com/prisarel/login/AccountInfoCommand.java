/*
 * Implements a command that takes one account name, checks that the account exists and is active,
 * and then removes a per-player entry from that account's expiring cache. It reports each outcome
 * through MessageHelper messages, sounds and logger lines. Every text it shows comes from
 * decrypting entries of encodedStrings, which are filled once when the class loads. Each
 * decodeSite method reaches that decryption through a CallSite built by the bootstrap method, and
 * links it at most once per slot of CallSiteLinkage.cells. A failure during loading or linking is
 * rethrown unchanged rather than wrapped in a checked exception.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountInfoCommand extends BaseCommand {
    /**
     * Most of these statics are set in the static block below, and keySeed is set in
     * initEncodedStrings. The int fields serve as string indexes for the decodeSite calls, array
     * lengths, argument positions and flags; the long fields are combined, often XORed in pairs,
     * into the key argument of those calls.
     */
    private static float soundVolume;
    private static int titleFlagA;
    private static int titleFlagB;
    private static int titleFlagC;
    private static int indexFlagA;
    private static int arrayLengthA;
    private static long keySeed;
    private static int messageFlagA;
    private static long keyPartA;
    private static long keyPartB;
    private static int sizeFlagA;
    private static long keyPartC;
    private static long keyPartD;
    private static long keyPartE;
    private static float soundPitch;
    private static String[] decodedCache;
    private static int consoleFlag;
    private static int messageArgCount;
    private static int argIndex;
    private static int labelIndex;
    private static int defaultIndex;
    private static long nameKeyMask;
    private static long hintKeyB;
    private static long keyMaskA;
    private static int descIndex;
    private static int prefixIndex;
    private static int suffixIndex;
    private static long prefixKeyA;
    private static long keyMaterial;
    private static int hintIndex;
    private static long labelKeyA;
    private static long labelKeyB;
    private static int tagIndex;
    private static int expectedArgCount;
    /**
     * This field is set in its own declaration, which runs before the static block because static
     * initializers run in textual order. The constructor passes it as the index for its first
     * decoded string.
     */
    private static int superFlag = 0 >>> 110 | 0 << ~110 + 1;
    private static long keyPartF;
    private static int modeFlagB;
    private static int argLengthA;
    private static long keyPartG;
    private static int encodedStringsSize;
    private static int modeFlagA;
    private static long keyMaskEb;
    private static int playerOnlyFlag;
    private static long keyMaskD;
    private static String[] encodedStrings;
    private static long tagKeyA;
    private static int decodedCacheSize;
    private static long keyMaskE;
    private static long defaultKeyMask;
    private static long hintKeyA;
    private static long suffixKeyMask;
    private static int nameIndex;
    private static int allBitsMask;
    private static long prefixKeyB;

    static {
        // Each value comes from Long.reverse, Integer.reverse or shift expressions on constants.
        // Many long fields are reversed from the same three constants, so the key pairs XORed at
        // the call sites combine the same few values.
        keyPartA = Long.reverse(-3422720260925091882L);
        keyMaskA = Long.reverse(-6485183463413514240L);
        descIndex = (32 >>> 165 | 32 << ~165 + 1) & ~0;
        keyPartG = Long.reverse(-3422720260925091882L);
        keyMaterial = Long.reverse(-6485183463413514240L);
        playerOnlyFlag = Integer.reverse(0);
        consoleFlag = (0 >>> 72 | 0 << -72) & ~0;
        argLengthA = 0 >>> 169 | 0 << -169;
        expectedArgCount = Integer.reverse(1073741824);
        arrayLengthA = Integer.reverse(Integer.MIN_VALUE);
        argIndex = Integer.reverse(0);
        sizeFlagA = 536870912 >>> 188 | 536870912 << ~188 + 1;
        keyPartF = Long.reverse(8538840349370945494L);
        titleFlagB = Integer.reverse(-1073741824);
        allBitsMask = Integer.reverse(-1);
        keyPartB = Long.reverse(8538840349370945494L);
        titleFlagC = Integer.reverse(Integer.MIN_VALUE);
        messageArgCount = Integer.reverse(0);
        indexFlagA = 0 >>> 121 | 0 << ~121 + 1;
        nameIndex = Integer.reverse(536870912);
        nameKeyMask = Long.reverse(8538840349370945494L);
        messageFlagA = Integer.reverse(-1610612736);
        keyMaskD = Long.reverse(-3422720260925091882L);
        keyPartD = Long.reverse(-6485183463413514240L);
        defaultIndex = (50331648 >>> 215 | 50331648 << -215) & ~0;
        defaultKeyMask = Long.reverse(8538840349370945494L);
        prefixIndex = (29360128 >>> 118 | 29360128 << -118) & ~0;
        prefixKeyA = Long.reverse(-3422720260925091882L);
        prefixKeyB = Long.reverse(-6485183463413514240L);
        soundVolume = Float.intBitsToFloat(33504 >>> 49 | 33504 << -49);
        soundPitch = Float.intBitsToFloat(263168 >>> 84 | 263168 << ~84 + 1);
        titleFlagA = Integer.reverse(268435456);
        keyMaskE = Long.reverse(-3422720260925091882L);
        keyMaskEb = Long.reverse(-6485183463413514240L);
        suffixIndex = Integer.reverse(-1879048192);
        suffixKeyMask = Long.reverse(8538840349370945494L);
        labelIndex = Integer.reverse(1342177280);
        labelKeyA = Long.reverse(-3422720260925091882L);
        labelKeyB = Long.reverse(-6485183463413514240L);
        hintIndex = (360448 >>> 79 | 360448 << -79) & ~0;
        hintKeyA = Long.reverse(-3422720260925091882L);
        hintKeyB = Long.reverse(-6485183463413514240L);
        tagIndex = Integer.reverse(805306368);
        tagKeyA = Long.reverse(-3422720260925091882L);
        keyPartE = Long.reverse(-6485183463413514240L);
        modeFlagA = Integer.reverse(-1342177280);
        modeFlagB = Integer.reverse(-1);
        keyPartC = Long.reverse(8538840349370945494L);
        decodedCacheSize = Integer.reverse(1879048192);
        encodedStringsSize = Integer.reverse(1879048192);
        // Both arrays must be allocated after their size fields are set and before
        // initEncodedStrings writes into encodedStrings. Otherwise the fill would hit a null
        // array, and the later cache lookups in the decryption method would fail.
        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[encodedStringsSize];
        initEncodedStrings();
    }

    /**
     * Fills encodedStrings during class loading. It also derives a key and initializes a Cipher in
     * decrypt mode. Any Throwable here escapes the static initializer, which leaves the class
     * unusable.
     */
    private static void initEncodedStrings() {
        try {
            keySeed = 7777963231211946251L;
            // The working key is keySeed XORed with a fixed mask. The decryption method applies
            // the same mask to its own key argument.
            long key = keySeed ^ 0x9a9bc78d65626817L;
            javax.crypto.Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Splits the 64-bit key into 8 big-endian bytes. For i = 1, shifting left by 8 drops
            // the top byte, and the unsigned shift right by 56 leaves the second-highest byte in
            // the low 8 bits. For i = 7, only the lowest byte remains.
            for(int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key material goes through a DESKeySpec, which
            // reads the first 8 bytes of keyBytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The loop runs only for i = 0, so the case 0 branch writes the 14 slots 0 to 13.
            // encodedStrings must therefore be at least 14 long, or the fill throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 20, 67);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 20, 68);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 20, 69);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 20, 68);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 20, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 20, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 20, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 20, 69);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 20, 68);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 20, 69);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 20, 69);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 20, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 20, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 20, 66);
                        break;
                }
            }
        } catch (Throwable e) {
            // rethrow throws e as it is, so checked exceptions from the crypto calls leave without
            // being declared.
            throw rethrow(e);
        }
    }

    /**
     * Hands BaseCommand two decoded strings and two booleans taken from flag fields. It also
     * passes a new String array of argLengthA elements, all null. Creating an instance triggers
     * class loading, which runs the static block first if it has not run yet.
     */
    public AccountInfoCommand(CommandSenderHolder owner) {
        super(owner, decodeSite0(superFlag, keyPartA ^ keyMaskA), decodeSite1(descIndex, keyPartG ^ keyMaterial), playerOnlyFlag != 0, consoleFlag != 0, new String[argLengthA]);
    }

    // Looked up by name from bootstrap; decrypts and caches the string at the given index
    private static String a(int idx, long key) throws
            InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // XORs two more constants into the caller's key, so the key passed at each call site is
        // not the key used by the cipher. The same 8-byte layout as in initEncodedStrings then
        // turns it into DESKeySpec input.
        long finalKey = key ^ 0x65L ^ 0x9a9bc78d65626817L;
        // Decryption happens at most once per index while the cache holds a value. There is no
        // lock, so two threads that arrive together may both decrypt the same index and each store
        // the result. An idx outside the array throws ArrayIndexOutOfBoundsException before any
        // decryption.
        if (decodedCache[idx] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch(Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 42, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (finalKey >>> 56);
            for(int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (finalKey << (i * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted with a zero IV, and read as UTF-8. A
            // null entry in encodedStrings at idx fails here, and a wrong key surfaces as
            // BadPaddingException.
            decodedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedCache[idx];
    }

    @Override
    public void run(MessageLogger logger, String[] arguments) {
        // Any argument count other than expectedArgCount shows the usage message and stops. The
        // single placeholder is a decoded prefix, then the command description lowercased with
        // Locale.ENGLISH so the result does not depend on the default locale, then a decoded
        // suffix.
        if (arguments.length != expectedArgCount) {
            Object[] placeholders = new Object[arrayLengthA];
            placeholders[argIndex] = decodeSite2(sizeFlagA, keyPartF) + getDescription().toLowerCase(Locale.ENGLISH) + decodeSite3(titleFlagB & allBitsMask, keyPartB);
            MessageHelper.sendMessage(logger, MessageKey.COMMAND_USAGE, placeholders);
            return;
        }

        // The account name is read at position titleFlagC of the arguments. findAccount returning
        // null is treated as an unknown account.
        String playerName = arguments[titleFlagC];
        AccountInfo account = owner.getConfig().findAccount(playerName);
        if (account == null) {
            MessageHelper.sendMessage(logger, MessageKey.ACCOUNT_NOT_FOUND, new Object[messageArgCount]);
            MessageHelper.playSound(logger, ResultCode.FAILURE);
            return;
        }

        // Only the isActive read is held under account.lock. sendAccountStatus runs after the lock
        // is released.
        synchronized (account.lock) {
            if (!account.isActive()) {
                MessageHelper.sendMessage(logger, MessageKey.ACCOUNT_INACTIVE, new Object[indexFlagA]);
                MessageHelper.playSound(logger, ResultCode.FAILURE);
                return;
            }
        }
        sendAccountStatus(logger, account);
    }

    /**
     * Reads the account's name and cache, then looks up the key made of a decoded prefix plus that
     * name. If the key is missing, it logs one of two decoded texts, chosen by hasDefaultFlag(),
     * and plays the failure sound.
     */
    private void sendAccountStatus(MessageLogger logger, AccountInfo account) {
        // The name comes from the account object, not from the typed argument, so it is the form
        // that findAccount returned.
        String playerName = account.getName();
        ExpiringJsonCache accounts = account.getCache();

        if (accounts.get(decodeSite4(nameIndex, nameKeyMask) + playerName) == null) {
            logger.log(hasDefaultFlag() ? decodeSite5(messageFlagA, keyMaskD ^ keyPartD)
                    : decodeSite6(defaultIndex, defaultKeyMask));
            MessageHelper.playSound(logger, ResultCode.FAILURE);
            return;
        }

        // The removal key is built from a different decode call (prefixIndex) than the lookup key
        // (nameIndex). The removal hits the checked entry only when both decode to the same
        // prefix.
        accounts.remove(decodeSite7(prefixIndex, prefixKeyA ^ prefixKeyB) + playerName);
        // The success sound uses soundVolume and soundPitch from the static block, while the
        // failure paths call playSound without them.
        MessageHelper.playSound(logger, ResultCode.SUCCESS, soundVolume, soundPitch);
        // The confirmation line interleaves decoded fragments with the player name and the display
        // name. hasDefaultFlag() picks one of two fragment sets, and each fragment comes from its
        // own decodeSite.
        logger.log(hasDefaultFlag() ? decodeSite8(titleFlagA, keyMaskE ^ keyMaskEb) + playerName + decodeSite9(suffixIndex, suffixKeyMask) + account.getDisplayName() + decodeSite10(labelIndex, labelKeyA ^ labelKeyB)
                : decodeSite11(hintIndex, hintKeyA ^ hintKeyB) + playerName + decodeSite12(tagIndex, tagKeyA ^ keyPartE) + account.getDisplayName() + decodeSite13(modeFlagA & modeFlagB, keyPartC));
    }

    // Links each decoding call site to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String callerName, MethodType targetType) {
        try {
            // Resolves a static method of this class by name, using a type parsed from a decoded
            // method descriptor. It adapts that method with asType to the requested type and wraps
            // it in a MutableCallSite. Any lookup failure becomes a RuntimeException whose message
            // includes callerName and targetType.
            return new MutableCallSite(lookup.findStatic(AccountInfoCommand.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 87, 69), AccountInfoCommand.class.getClassLoader())).asType(targetType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 87, 70) + callerName + StringDecoder7.D("", (byte) 87, 68) + targetType.toString(), e);
        }
    }

    /**
     * The unchecked cast to T is erased at runtime, so any Throwable is thrown unchanged,
     * including checked ones. The RuntimeException return type only lets callers write throw
     * rethrow(e); the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Links slot 0 on first use by running the bootstrap handle with this class's lookup and the
     * (int, long) String type. It caches either the CallSite or the LinkageError, then invokes the
     * site's target. invokeExact needs the exact (int, long) String type, which bootstrap's asType
     * and the check in CallSiteLinkage.site ensure.
     */
    private static String decodeSite0(int arg1, long arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError err) {
                // A linking error is stored, so every later call rethrows the same error from
                // get() instead of linking again.
                linked = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch(Throwable thrown) {
            // pass rethrows whatever the target threw, such as the crypto exceptions of the
            // decryption method, without wrapping it.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the handle for the static bootstrap method of this class, resolved with
     * bootstrapType. A ReflectiveOperationException is turned into a matching LinkageError by
     * failure and cached, so get() throws it on this call and on every later one.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountInfoCommand.class, "", bootstrapType()), null);
            } catch(ReflectiveOperationException ex) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch(LinkageError err) {
                linked = CallSiteLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object shape matches the parameters of bootstrap.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * Every decodeSite call site is linked to this (int, long) String type, which is also the type
     * compared in CallSiteLinkage.site.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    /**
     * Same linking and invocation as decodeSite0, stored in slot 2. Slot 1 is taken by
     * bootstrapHandle, so from here each decodeSite n uses slot n + 1.
     */
    private static String decodeSite1(int arg1, long arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError err) {
                linked = CallSiteLinkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 3. The usage text's prefix in run comes from here.
     */
    private static String decodeSite2(int arg1, long arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError err) {
                linked = CallSiteLinkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 4, which supplies the usage text's suffix.
     */
    private static String decodeSite3(int arg1, long arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError err) {
                linked = CallSiteLinkage.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 5, which supplies the prefix of the cache key that sendAccountStatus checks.
     */
    private static String decodeSite4(int arg1, long arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError err) {
                linked = CallSiteLinkage.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 6, used for one of the two not-found log texts.
     */
    private static String decodeSite5(int arg1, long arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError err) {
                linked = CallSiteLinkage.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite6(int arg1, long arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError err) {
                linked = CallSiteLinkage.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 8, which supplies the prefix of the cache key that is removed.
     */
    private static String decodeSite7(int arg1, long arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError err) {
                linked = CallSiteLinkage.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slots 9 to 11 hold the three fragments of the first confirmation variant.
     */
    private static String decodeSite8(int arg1, long arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError err) {
                linked = CallSiteLinkage.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite9(int arg1, long arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError err) {
                linked = CallSiteLinkage.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite10(int arg1, long arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError err) {
                linked = CallSiteLinkage.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slots 12 to 14 hold the three fragments of the second confirmation variant. Slot 14 is the
     * last index of the 15-slot cells array.
     */
    private static String decodeSite11(int arg1, long arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError err) {
                linked = CallSiteLinkage.keep(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite12(int arg1, long arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError err) {
                linked = CallSiteLinkage.keep(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite13(int arg1, long arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError err) {
                linked = CallSiteLinkage.keep(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds one linking outcome per slot: either a value (a CallSite or the bootstrap
     * MethodHandle) or the LinkageError raised while producing it.
     */
    private static final class CallSiteLinkage {
        /**
         * There are 15 slots: 14 for the decodeSite methods and 1 for the bootstrap handle. Any
         * index outside 0 to 14 throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, so when threads race the first stored
         * outcome wins. Each caller gets back that stored outcome, which may be another thread's
         * value or error instead of its own.
         */
        static CallSiteLinkage keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteLinkage(value, error));
            return cells.get(idx);
        }

        /**
         * Throws the stored error on every call, so a failed link keeps failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap handle with the lookup, name and type, and accepts the result only if
         * it is a CallSite whose target type equals the requested type in fixedArguments[2]. A
         * mismatch throws WrongMethodTypeException before the site is cached.
         */
        static Object site(MethodHandle target, Object... fixedArguments) {
            try {
                Object relinked = target.invokeWithArguments(fixedArguments);
                if (!(relinked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) relinked).getTarget().type().equals(fixedArguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return relinked;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle target, Object... fixedArguments) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) fixedArguments[2]).invoke(target.invokeWithArguments(fixedArguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns the cause directly when it is already a LinkageError. Otherwise it picks an
         * error by exception type: IllegalAccessError, NoSuchMethodError or NoSuchFieldError. Any
         * other reflective exception becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            // The new error keeps the original cause if there is one, and otherwise the reflective
            // exception itself, so the stack trace still shows where the lookup failed.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * Works like rethrow in the outer class: erasure lets any Throwable be thrown unchanged,
         * and the method never returns.
         */
        static <X extends Throwable> RuntimeException pass(Throwable t) throws X {
            throw (X) t;
        }
    }

}
