/*
 * Handles a player's request to unregister by password. Senders that are not a RemoteSession get a
 * prefixed reply, and a call with no arguments gets a usage line. Otherwise the command checks the
 * login state and the password, fires an UNREGISTER event that can stop the flow, then re-checks
 * under the account's monitor and fires a password-update event. Its text pieces are kept as
 * Base64 DES ciphertext in static arrays, filled by the static initializer and decrypted on first
 * use. Each decryptSite method reaches the decryptor through a method handle that is linked once
 * and cached in CallSiteLinkage cells.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UnregisterSource;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command whose execute method drives the checks. Its static members hold the index and key
 * constants, the string tables and the lazy linking used to decrypt message text.
 */
public class UnregisterAccountCommand extends AbstractCommand2 {

    /**
     * Each int below is rotated right by its shift amount, and Java uses only the low five bits of
     * an int shift. For example, prefixArgCount is Integer.reverse(Integer.MIN_VALUE) = 1, and
     * prefixArgIndex rotates 0, so it is 0.
     */
    private static int prefixArgCount = Integer.reverse(Integer.MIN_VALUE);
    private static int prefixArgIndex = (0 >>> 238 | 0 << -238) & ~0;
    private static int prefixStringIndex = (0 >>> 154 | 0 << ~154 + 1) & ~0;
    private static long prefixKeyA = Long.reverse(5275729915540132072L);
    private static long prefixKeyB = Long.reverse(144115188075855872L);
    /**
     * 4194304 is 2^22, and 150 & 31 is 22, so the right shift gives 1. The left shift by -150 (10
     * mod 32) pushes the bit past bit 31 to 0, so argsStringIndex is 1.
     */
    private static int argsStringIndex = (4194304 >>> 150 | 4194304 << -150) & ~0;
    private static long argsKeyA = Long.reverse(5275729915540132072L);
    private static long argsKeyB = Long.reverse(144115188075855872L);
    /**
     * 162 & 31 is 2, so 8 >>> 2 is 2, and 8 << 30 overflows to 0, giving string id 2.
     */
    private static int emptyStringIndex = 8 >>> 162 | 8 << -162;
    private static long emptyKeyA = Long.reverse(5275729915540132072L);
    private static long emptyKeyB = Long.reverse(144115188075855872L);
    /**
     * 786432 is 3·2^18, and 114 & 31 is 18, so the id is 3. joinMask is reverse(-1) = -1, so the &
     * at the call site leaves that id unchanged.
     */
    private static int joinStringIndex = (786432 >>> 114 | 786432 << ~114 + 1) & ~0;
    private static int joinMask = Integer.reverse(-1);
    private static long joinKey = Long.reverse(5419845103615987944L);
    /**
     * 2^27 rotated right by 153 & 31 = 25 gives 4, the id of the usage format string.
     */
    private static int formatStringIndex = 134217728 >>> 153 | 134217728 << -153;
    private static long formatKeyA = Long.reverse(5275729915540132072L);
    private static long formatKeyB = Long.reverse(144115188075855872L);
    /**
     * reverse(2^30) = 2, one slot for the label and one for the built FORMAT message.
     * formatArgIndex1 works out to 1.
     */
    private static int formatArgCount = Integer.reverse(1073741824);
    private static int formatArgIndex0 = (0 >>> 182 | 0 << -182) & ~0;
    private static int formatArgIndex1 = 262144 >>> 114 | 262144 << ~114 + 1;
    private static int formatVarargCount = Integer.reverse(0);
    private static int usageArgCount = (1 >>> 32 | 1 << -32) & ~0;
    private static int usageArgIndex = 0 >>> 210 | 0 << -210;
    private static int notLoggedInArgCount = Integer.reverse(0);
    private static int passwordArgIndex = (0 >>> 56 | 0 << ~56 + 1) & ~0;
    private static int wrongPasswordArgCount = 0 >>> 206 | 0 << ~206 + 1;
    /**
     * 256 >>> (38 & 31 = 6) is 4. With the index fields below (0, reverse(MIN_VALUE) = 1, 2, and
     * reverse(0xC0000000) = 3), this fills a four-slot event array.
     */
    private static int unregisterArgCount = 256 >>> 38 | 256 << -38;
    private static int unregisterPlayerIndex = Integer.reverse(0);
    private static int unregisterUuidIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int unregisterNameIndex = 2 >>> 192 | 2 << ~192 + 1;
    private static int unregisterSourceIndex = Integer.reverse(-1073741824);
    private static int lockedNotLoggedInArgCount = Integer.reverse(0);
    private static int notRegisteredArgCount = 0 >>> 57 | 0 << ~57 + 1;
    /**
     * 10·2^24 rotated right by 25 gives id 5, and logSuffixIndex gives 96 >>> 4 = 6. Both masks
     * equal -1, so the & at the call sites does not change these ids.
     */
    private static int logPrefixIndex = (167772160 >>> 217 | 167772160 << ~217 + 1) & ~0;
    private static int logPrefixMask = Integer.reverse(-1);
    private static long logPrefixKey = Long.reverse(5419845103615987944L);
    private static int logSuffixIndex = 96 >>> 36 | 96 << -36;
    private static int logSuffixMask = -1 >>> 197 | -1 << ~197 + 1;
    private static long logSuffixKey = Long.reverse(5419845103615987944L);
    /**
     * 655360 is 10·2^16, and shifting it right by 17 gives 5 slots. The indices below come to 0,
     * 1, 2, 3 and 4, and slot 3 is set to null explicitly.
     */
    private static int passwordArgCount = 655360 >>> 241 | 655360 << ~241 + 1;
    private static int passwordPlayerIndex = Integer.reverse(0);
    private static int passwordUuidIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int passwordNameIndex = Integer.reverse(1073741824);
    private static int passwordNullIndex = 3 >>> 0 | 3 << ~0 + 1;
    private static int passwordSourceIndex = 8192 >>> 171 | 8192 << ~171 + 1;
    private static int successArgCount = (0 >>> 22 | 0 << -22) & ~0;
    private static int errorArgCount = 0 >>> 253 | 0 << ~253 + 1;
    /**
     * reverse(0xE0000000) = 7 for both counts, matching string ids 0 to 6 used by execute and set
     * by initStrings.
     */
    private static int decryptedCount = Integer.reverse(-536870912);
    private static int encryptedCount = Integer.reverse(-536870912);
    private static String[] decryptedStrings = new String[decryptedCount];
    private static String[] encryptedStrings = new String[encryptedCount];
    /**
     * Assigned only in initStrings.
     */
    private static long keySeed;

    static {
        // Must run before any decryption, because a() reads encryptedStrings, which initStrings
        // fills.
        initStrings();
    }

    /**
     * Bootstrap for the decrypt call sites. It finds a static method of this class, named by the
     * byte-array string, with the descriptor from StringDecoder7, and wraps it in a
     * MutableCallSite adapted to the requested type. CallSiteLinkage.site then checks that the
     * target type equals decryptType.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String nativeName, MethodType nativeType) {
        try {
            MethodHandle mh = lookup.findStatic(UnregisterAccountCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 103, 69), UnregisterAccountCommand.class.getClassLoader()));
            return new MutableCallSite(mh.asType(nativeType));
        } catch (Exception ex) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type, with the original exception as the cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 103, 68) + nativeName + StringDecoder7.E("", (byte) 103, 69) + (nativeType.toString()), ex);
        }
    }

    /**
     * Decrypts string stringId once and caches the plaintext in decryptedStrings, so later calls
     * return the cached string without touching the cipher. stringId must be within 0 to 6, or
     * array indexing throws.
     */
    private static String a(int stringId, long keyInfo) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key info is XORed with two constants, and the 64-bit result becomes the
        // eight-byte DES key material.
        long key = keyInfo ^ 0x40L ^ 0x1D273DEA0E12CB26L;

        if (decryptedStrings[stringId] == null) {
            Cipher desCipher;
            SecretKeyFactory factory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing provider for either algorithm surfaces as an unchecked exception, so
                // callers only need to handle the declared crypto exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 124, 69));
            }

            // Splits key into big-endian bytes. (key << 8i) >>> 56 isolates byte i from the top,
            // so 0x0102030405060708 yields {1,2,3,4,5,6,7,8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            // Uses an eight-byte all-zero IV, so decryption depends only on the key and the
            // ciphertext.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            desCipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The stored text is Base64-decoded before decryption, and the plaintext bytes are
            // read as UTF-8.
            decryptedStrings[stringId] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringId];
    }

    public UnregisterAccountCommand(CommandContext context) {
        super(context);
        // Called after the superclass constructor has returned.
        setup();
    }

    @Override
    public void execute(MessageTarget sender, String label, String[] args) {
        // The reply text is built from decrypted pieces: a fixed prefix, one of two strings chosen
        // by whether any args were given, then the args joined with a decrypted separator. With no
        // args, String.join returns an empty string.
        if (!(sender instanceof RemoteSession)) {//If it's not a player
            Object[] messageArgs = new Object[prefixArgCount];
            messageArgs[prefixArgIndex] = decryptSite0(prefixStringIndex, prefixKeyA ^ prefixKeyB) + (args.length > 0 ? decryptSite1(argsStringIndex, argsKeyA ^ argsKeyB) : decryptSite2(emptyStringIndex, emptyKeyA ^ emptyKeyB)) + String.join(decryptSite3(joinStringIndex & joinMask, joinKey), args);
            MessageHelper.sendMessage(sender, Messages.PREFIXED, messageArgs);
            return;
        }

        RemoteSession remoteSession = (RemoteSession) sender;
        if (args.length == 0) {
            // Builds the usage line with String.format from format string 4, using the command
            // label and the FORMAT message rendered for this session.
            String format = decryptSite4(formatStringIndex, formatKeyA ^ formatKeyB);
            Object[] formatArgs = new Object[formatArgCount];
            formatArgs[formatArgIndex0] = label;
            formatArgs[formatArgIndex1] = MessageHelper.buildMessage(Messages.FORMAT, remoteSession, new Object[formatVarargCount]);
            String usage = String.format(format, formatArgs);
            Object[] usageArgs = new Object[usageArgCount];
            usageArgs[usageArgIndex] = usage;
            MessageHelper.sendMessage(remoteSession, Messages.PREFIXED, usageArgs);
            return;
        }

        // Loads this session's account record, which supplies both the state checks and the
        // monitor used below.
        AccountRecord2 accountRecord = this.plugin.getAccounts().forPlayer(remoteSession).load();
        // && binds tighter than ||, so the session is refused when it is not logged in, or when it
        // is pending under Bedrock without a Bedrock name.
        if (!accountRecord.isLoggedIn() || accountRecord.isBedrockPending() && !accountRecord.hasBedrockName()) {
            MessageHelper.sendMessage(remoteSession, Messages.NOT_LOGGED_IN, new Object[notLoggedInArgCount]);
            MessageHelper.notifyPlayer(remoteSession, Feedback.FAILURE);
            return;
        }

        PasswordPolicy passwordPolicy = this.plugin.getPasswordPolicy();
        // args[0] is the password; args.length is already known to be at least 1 here.
        if (!passwordPolicy.verify(accountRecord, args[passwordArgIndex])) {
            MessageHelper.sendMessage(remoteSession, Messages.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
            MessageHelper.notifyPlayer(remoteSession, Feedback.FAILURE);
            return;
        }

        String name = remoteSession.getName();
        UUID uuid = remoteSession.getUuid();
        Object[] unregisterArgs = new Object[unregisterArgCount];
        unregisterArgs[unregisterPlayerIndex] = remoteSession;
        unregisterArgs[unregisterUuidIndex] = uuid;
        unregisterArgs[unregisterNameIndex] = name;
        unregisterArgs[unregisterSourceIndex] = UnregisterSource.BY_PLAYER;
        // Listeners can veto the unregister. A false result ends the command without any message
        // to the player.
        if (!this.plugin.callEvent(EventEnum.UNREGISTER, unregisterArgs)) {
            return;
        }

        // Holding the record's monitor keeps the state seen by the re-check stable while the rest
        // runs. The login state may have changed between the first check and taking the lock,
        // which is why it is checked again.
        synchronized (accountRecord.monitor) {
            if (!accountRecord.isLoggedIn()) {
                MessageHelper.sendMessage(remoteSession, Messages.NOT_LOGGED_IN, new Object[lockedNotLoggedInArgCount]);
                MessageHelper.notifyPlayer(remoteSession, Feedback.FAILURE);
                return;
            }

            // Only the one-argument verify on the record decides between the success path and
            // NOT_REGISTERED.
            if (passwordPolicy.verify(accountRecord)) {
                // Logs the player's name between two decrypted pieces, followed by the session
                // address.
                ConsoleLog.info(decryptSite5(logPrefixIndex & logPrefixMask, logPrefixKey) + name + decryptSite6(logSuffixIndex & logSuffixMask, logSuffixKey) + remoteSession.getAddress());
                try {
                    Object[] passwordArgs = new Object[passwordArgCount];
                    passwordArgs[passwordPlayerIndex] = remoteSession;
                    passwordArgs[passwordUuidIndex] = uuid;
                    passwordArgs[passwordNameIndex] = name;
                    passwordArgs[passwordNullIndex] = null;
                    passwordArgs[passwordSourceIndex] = UpdatePasswordSource.BY_PLAYER;
                    this.plugin.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, passwordArgs);
                } catch (Throwable e) {
                    remoteSession.sendRaw(MessageHelper.buildMessage(Messages.ERROR, remoteSession, new Object[errorArgCount]));
                    throw e;
                }
                remoteSession.sendRaw(MessageHelper.buildMessage(Messages.ERROR, remoteSession, new Object[successArgCount]));
            } else {
                MessageHelper.sendMessage(remoteSession, Messages.NOT_REGISTERED, new Object[notRegisteredArgCount]);
                MessageHelper.notifyPlayer(remoteSession, Feedback.FAILURE);
            }
        }
    }

    /**
     * Fills encryptedStrings slots 0 to 6 from StringDecoder7. It also builds a DES cipher from
     * keySeed, the same way a() builds its key.
     */
    private static void initStrings() {
        try {
            // Set here rather than at the declaration, because initStrings runs from the static
            // block.
            keySeed = 1660655495474900114L;
            long staticKey = keySeed ^ 0x1D273DEA0E12CB26L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (staticKey >>> 56);
            for (int keyByte = 1; keyByte < 8; keyByte++) {
                keyBytes[keyByte] = (byte) (staticKey << (keyByte * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first table is loaded; the remaining cases are never reached
            int tableCount = 1;
            for (int table = 0; table < tableCount; table++) {
                switch (table) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 57, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 57, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 57, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 57, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is erased, so a checked exception
     * passes through as is. The RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * Decrypt entry bound to cell 0. On first use it links a call site through the bootstrap
     * handle and caches either the site or the LinkageError, then invokes the target with
     * (stringId, keyInfo).
     */
    private static String decryptSite0(int stringId, long keyInfo) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                // The bootstrap receives a lookup, a name and decryptType. invokeExact needs the
                // target to be exactly (int,long)String, which site() checks.
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError bootstrapException) {
                // A linking failure is cached too, so every later call rethrows the same error
                // without trying to link again.
                callSiteLinkage = CallSiteLinkage.keep(0, null, bootstrapException);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(stringId, keyInfo);
        } catch (Throwable throwable) {
            // Rethrows the target's throwable unchanged, including checked ones, without wrapping.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Returns the bootstrap method handle, looked up once and cached in cell 1. The decrypt sites
     * use the other cells, 0 and 2 to 7.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSiteLinkage = CallSiteLinkage.keep(1, lookup.findStatic(UnregisterAccountCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectionException) {
                // Reflection exceptions are turned into the matching LinkageError, so get() can
                // throw them as errors.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectionException));
            } catch (LinkageError bootstrapException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, bootstrapException);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    /**
     * Builds the (Lookup, String, MethodType)Object type used to find the bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class<?>[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Builds the (int, long)String type that each cached call site's target must match exactly.
     */
    private static MethodType decryptType() {
        Class<?>[] classArray = new Class<?>[2];
        classArray[0] = int.class;
        classArray[1] = long.class;
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same scheme as decryptSite0, using cell 2 for the argument-dependent piece of the console
     * reply.
     */
    private static String decryptSite1(int stringId, long keyInfo) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError bootstrapException) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, bootstrapException);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(stringId, keyInfo);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme as decryptSite0, using cell 3 for the piece used when no args were given.
     */
    private static String decryptSite2(int stringId, long keyInfo) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError bootstrapException) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, bootstrapException);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(stringId, keyInfo);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme as decryptSite0, using cell 4 for the separator passed to String.join.
     */
    private static String decryptSite3(int stringId, long keyInfo) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError bootstrapException) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, bootstrapException);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(stringId, keyInfo);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme as decryptSite0, using cell 5 for the usage format string.
     */
    private static String decryptSite4(int stringId, long keyInfo) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError bootstrapException) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, bootstrapException);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(stringId, keyInfo);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme as decryptSite0, using cell 6 for the text before the player name in the log
     * line.
     */
    private static String decryptSite5(int stringId, long keyInfo) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError bootstrapException) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, bootstrapException);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(stringId, keyInfo);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme as decryptSite0, using cell 7 for the text between the name and the address in
     * the log line.
     */
    private static String decryptSite6(int stringId, long keyInfo) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError bootstrapException) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, bootstrapException);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(stringId, keyInfo);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * One cached linking result: either a value (a CallSite or MethodHandle) or the LinkageError
     * raised while producing it.
     */
    private static final class CallSiteLinkage {

        /**
         * Eight slots: 0 and 2 to 7 for the decrypt sites, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer for an index win. A thread that loses the race
         * returns the stored result, so all callers share one site per index.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the cached error on every call if linking failed. Otherwise it returns the value,
         * which the caller casts.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals arguments[2], or this throws. Errors pass through unchanged, and
         * other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable bootstrapException) {
                throw new BootstrapMethodError(bootstrapException);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, invokes it,
         * then passes the result through an identity handle for the class in arguments[2]. That
         * identity call fails when the result does not fit that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable bootstrapException) {
                throw new BootstrapMethodError(bootstrapException);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the checks run in order, so the last
         * matching type wins; for example, NoSuchMethodException becomes NoSuchMethodError, and
         * anything unmatched becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectionException) {
            if (reflectionException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectionException.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflectionException.getMessage());
            if (reflectionException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectionException.getMessage());
            }
            if (reflectionException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectionException.getMessage());
            }
            if (reflectionException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectionException.getMessage());
            }
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflection exception itself.
            error.initCause(reflectionException.getCause() == null ? reflectionException : reflectionException.getCause());
            return error;
        }

        /**
         * Throws the given throwable unchecked, the same way as rethrow, so decrypt sites can pass
         * on what invokeExact declares.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
