/*
 * Handles a player's request to replace their password. execute turns away senders that are not a
 * RemoteSession, then checks the auth status, the argument count, the login state, and the new
 * password's length, pattern and difference from the current one. It verifies the current password
 * through the PasswordPolicy, then fires a change event; if the event allows it, the password is
 * changed under the account's monitor and the result goes out to the log, the bridge handler, an
 * update event and the cache stores. Literal text comes from the helper a, which decrypts entries
 * of encryptedStrings on first use and caches them in decryptedStrings; each decryptSite method
 * links a call site to that helper once, through bootstrap, and keeps the link in a slot of
 * CallSiteLinkage.cells. The static initializer must finish first, because it sizes both string
 * arrays and fills encryptedStrings.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ChangePasswordCommand extends AbstractCommand2 {
private static int slotD;
private static int minIntValue;
private static int zeroCk;
private static int slotS;
private static int flagZ;
private static long keyF;
private static long keyE;
private static int slotCH;
private static int oneShift;
private static int flagB;
private static int arrayLenC;
private static int maskA;
private static long keyG;
private static int arrayLenA;
private static long keyCB;
private static int zeroValue;
private static int slotCF;
private static int slotQ;
private static long keyH;
private static int lenD;
private static int argIndex1;
private static int zeroIndex;
private static int slotCG;
/**
 * Base64 ciphertexts, indexed by the same index that is later passed to a; filled by initStrings
 * during class initialization.
 */
private static String[] encryptedStrings;
private static int slotCE;
private static int zeroCountH;
private static long keyA;
/**
 * Set in initStrings and XORed with a constant there to form the DES key bytes.
 */
private static long cipherKey;
private static int arrayLenD;
private static int lenG;
private static int zeroLen;
private static int lenA;
private static int maskW;
private static int lenB;
private static int cacheSize;
private static int maskAll;
private static int encryptedSize;
private static long keyD;
private static int arrayLenB;
private static int lenC;
private static long keyC;
private static int argIndex0;
private static int maskB;
private static int slotG;
private static int sixtyFourK;
private static int maskCA;
private static int slotCD;
private static int lenF;
private static int slotB;
/**
 * Per-index cache of decrypted text; a null slot means that index has not been decrypted yet.
 */
private static String[] decryptedStrings;
private static int emptyLen;
private static int slotT;
private static long keyB;
private static int argCount;
private static int maskX;
private static int zeroSlot;
/**
 * Passed as the third argument of the success playSound call in execute; floatPitch is passed as
 * the fourth.
 */
private static float floatVolume;
private static int lenE;
private static int slotR;
private static float floatPitch;

static {

    // Each int here is built either as x >>> n | x << -n (where ~n + 1 equals -n), which rotates x
    // right by n mod 32, or with Integer.reverse; a trailing & ~0 leaves the value unchanged. For
    // example, rotating 8 right by 35 shifts by 3 and yields 1. The results serve as array sizes,
    // array slots and decryption indices in execute, so changing one can put a value into the
    // wrong slot or out of bounds.
    argCount = 16 >>> 196 | 16 << -196;
    zeroIndex = (0 >>> 229 | 0 << ~229 + 1) & ~0;
    zeroValue = 0 >>> 155 | 0 << ~155 + 1;
    // The long keys are bit-reversed literals; execute combines several pairs with XOR before
    // handing them to a decryptSite method.
    keyA = Long.reverse(5855382583467571122L);
    minIntValue = Integer.reverse(Integer.MIN_VALUE);
    keyB = Long.reverse(-4088565393766484046L);
    keyC = Long.reverse(-7638104968020361216L);
    oneShift = Integer.reverse(1<<30);
    keyD = Long.reverse(-4088565393766484046L);
    keyE = Long.reverse(-7638104968020361216L);
    maskA = Integer.reverse(-1<<30);
    maskAll = (-1 >>> 132 | -1 << ~132 + 1) & ~0;
    keyF = Long.reverse(5855382583467571122L);
    sixtyFourK = 65536 >>> 207 | 65536 << ~207 + 1;
    flagB = Integer.reverse(1<<29);
    maskB = -1 >>> 6 | -1 << ~6 + 1;
    keyG = Long.reverse(5855382583467571122L);
    arrayLenA = Integer.reverse(-1<<30);
    zeroSlot = Integer.reverse(0);
    slotB = 256 >>> 40 | 256 << -40;
    zeroLen = Integer.reverse(0);
    slotD = (2048 >>> 42 | 2048 << ~42 + 1) & ~0;
    emptyLen = (0 >>> 217 | 0 << ~217 + 1) & ~0;
    arrayLenB = 32 >>> 37 | 32 << -37;
    slotG = Integer.reverse(0);
    zeroCountH = Integer.reverse(0);
    argIndex0 = Integer.reverse(0);
    argIndex1 = (1<<18 >>> 50 | 1<<18 << -50) & ~0;
    lenA = 0 >>> 161 | 0 << -161;
    lenB = 0 >>> 144 | 0 << -144;
    lenC = 0 >>> 167 | 0 << -167;
    lenD = 0 >>> 230 | 0 << -230;
    lenE = Integer.reverse(0);
    arrayLenC = Integer.reverse(1<<29);
    slotQ = Integer.reverse(0);
    slotR = (8 >>> 163 | 8 << -163) & ~0;
    slotS = 1<<26 >>> 89 | 1<<26 << ~89 + 1;
    slotT = (201326592 >>> 58 | 201326592 << -58) & ~0;
    lenF = Integer.reverse(0);
    lenG = 0 >>> 190 | 0 << -190;
    maskW = (-1610612736 >>> 29 | -1610612736 << -29) & ~0;
    maskX = Integer.reverse(-1);
    keyH = Long.reverse(5855382583467571122L);
    flagZ = Integer.reverse(3<<29);
    maskCA = Integer.reverse(-1);
    keyCB = Long.reverse(5855382583467571122L);
    arrayLenD = 20 >>> 162 | 20 << -162;
    slotCD = (0 >>> 39 | 0 << -39) & ~0;
    slotCE = (1<<30 >>> 30 | 1<<30 << -30) & ~0;
    slotCF = Integer.reverse(1<<30);
    slotCG = 50331648 >>> 56 | 50331648 << ~56 + 1;
    slotCH = 16 >>> 2 | 16 << ~2 + 1;
    // Float.intBitsToFloat reinterprets the derived int bits as a float rather than converting the
    // numeric value.
    floatVolume = Float.intBitsToFloat(96468993 >>> 226 | 96468993 << ~226 + 1);
    floatPitch = Float.intBitsToFloat(Integer.reverse(514));
    zeroCk = 0 >>> 170 | 0 << ~170 + 1;
    cacheSize = Integer.reverse(-1<<29);
    encryptedSize = 7168 >>> 106 | 7168 << -106;
    // Both arrays are allocated before initStrings runs, because initStrings writes into
    // encryptedStrings and a reads and writes decryptedStrings by index.
    decryptedStrings = new String[cacheSize];
    encryptedStrings = new String[encryptedSize];
    initStrings();

}
    /**
     * Sets cipherKey, prepares a DES cipher in decrypt mode from it and stores ciphertext entries
     * into encryptedStrings; any failure is rethrown unchanged, which aborts class initialization.
     */
    private static void initStrings() {
        try {

            cipherKey = 5615964537334153955L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The key is XORed with the same 64-bit constant that a also applies to its key.
            long key = cipherKey ^ 0xCC50719EB6308597L;
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into eight big-endian bytes, where byte i is (key << 8i) >>>
            // 56; for example, 0x0102030405060708 gives 01, 02, up to 08 in order.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i)
                keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            // DESKeySpec takes the first eight bytes of keyBytes as the DES key.
            SecretKey key3 = skf.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key3, new IvParameterSpec(new byte[8]));

            int rounds = 1;

            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x67, 0x45);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 0x67, 0x41);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 0x67, 0x43);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 0x67, 0x43);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 0x67, 0x43);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 0x67, 0x41);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 0x67, 0x43);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 0x67, 0x41);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 0x67, 0x41);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 0x67, 0x42);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 0x67, 0x43);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 0x67, 0x41);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 0x67, 0x45);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 0x67, 0x46);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 0x67, 0x41);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0x67, 0x42);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original Throwable without wrapping it; because this runs
            // inside the static initializer, the JVM reports it as a class initialization failure.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method.
    private static String a(int index, long key)
            throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {

        // The incoming key goes through two XORs before use, and the decryptSite callers pass keys
        // already built from the static long fields, so all of these steps together set the DES
        // key.
        key ^= 0x69;

        key ^= 0xCC50719EB6308597L;

        // Decryption happens only on the first request for an index; later calls return the cached
        // text and never read key, so a different key for the same index has no effect.
        if (decryptedStrings[index] == null) {

            Cipher cipher;
            SecretKeyFactory skf;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so the only checked exceptions callers see are the declared
                // ones from key generation, initialization and doFinal.
                throw new RuntimeException(StringDecoder7.F("", (byte) 0x26, 0x46));
            }

            // Same big-endian byte split as in initStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i)
                keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            SecretKey key3 = skf.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key3, new IvParameterSpec(new byte[8]));

            // The Base64 text is decoded to bytes, decrypted with doFinal and read as UTF-8; a
            // wrong key or a corrupt entry surfaces from doFinal as BadPaddingException or
            // IllegalBlockSizeException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }
    public ChangePasswordCommand(CommandContext context) {
        super(context);
        init();
    }
    /**
     * Finds a static method of this class by a name built from a byte array, with a method type
     * parsed from a descriptor string using this class's loader. It adapts the handle to the
     * requested type t with asType and wraps it in a MutableCallSite. Any lookup or adaptation
     * failure becomes a RuntimeException whose message includes the call-site name n and the type
     * t.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String n, MethodType t) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(ChangePasswordCommand.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 0x28, 0x44), ChangePasswordCommand.class.getClassLoader()))
                            .asType(t)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 0x28, 0x43) + n + StringDecoder7.B("", (byte) 0x28, 0x42) + t.toString(), e);
        }
    }

    @Override
    public void execute(MessageTarget sender, String commandLabel, String[] args) {
        // Only a RemoteSession can change a password. Any other sender gets a plain message built
        // from three decrypted pieces, with the middle one chosen by whether arguments were given,
        // followed by the arguments joined with a decrypted separator.
        if (!(sender instanceof RemoteSession)) {
            Object[] messageArgs = new Object[argCount];
            messageArgs[zeroIndex] = decryptSite0(((zeroValue)), keyA) +
                    (
                            args.length > 0
                                    ? decryptSite1(minIntValue, keyB ^ keyC)
                                    : decryptSite2(oneShift, keyD ^ keyE)
                    )
                    + String.join(decryptSite3(maskA & maskAll, keyF), args);
            MessageHelper.send(
                    sender,
                    Messages.PLAIN,
                    messageArgs
            );
            return;
        }

        RemoteSession player = (RemoteSession) sender;
        // The holder for this player comes from the session manager; bridgeAccount may be null,
        // and the checks below treat null as having no bridge.
        final AttributeHolder storedAccount = plugin.getSessionManager().getHolder(player);
        StringTable bridgeAccount = (StringTable) storedAccount.getAttribute(MessageKey.BRIDGE);
        AuthStatus2 currentStatus = storedAccount.getStatus();

        // Returns silently, with no message, when the status is DENIED, or when the status does
        // not include ALLOWED and a bridge account of a type other than REMOTE is attached. A null
        // bridge never blocks here.
        if (currentStatus.is(AuthStatus2.DENIED) ||
                (
                        !(currentStatus.includes(AuthStatus2.ALLOWED))
                                && (
                                        bridgeAccount != null &&
                                        bridgeAccount.getType() != AuthType.REMOTE
                                )
                )
        ) {
            return;
        }

        // Any other argument count prints a usage line: a decrypted format string filled with the
        // command label and the localized descriptions of the current and new password arguments,
        // sent as PLAIN.
        if (args.length != sixtyFourK) {
            String usageFormat = decryptSite4(flagB & maskB, keyG);
            Object[] usageArgs = new Object[arrayLenA];
            usageArgs[zeroSlot] = commandLabel;
            usageArgs[slotB] = MessageHelper.format(Messages.USAGE_CURRENT_PASSWORD, player, new Object[zeroLen]);
            usageArgs[slotD] = MessageHelper.format(Messages.USAGE_NEW_PASSWORD, player, new Object[emptyLen]);
            String usage = String.format(usageFormat, usageArgs);

            Object[] messageArgs = new Object[arrayLenB];
            messageArgs[slotG] = usage;
            MessageHelper.send(
                    player,
                    Messages.PLAIN,
                    messageArgs
            );

            return;
        }

        AccountRecord acc = storedAccount.getAccount();
        // Login is checked before any password is looked at, so a logged-out player never reaches
        // the policy check.
        if (!acc.isLoggedIn()) {
            MessageHelper.send(player, Messages.NOT_LOGGED_IN, new Object[zeroCountH]);
            MessageHelper.playSound(player, Feedback.ERROR);
            return;
        }

        String currentPassword = args[argIndex0];
        String newPassword = args[argIndex1];

        // Only the new password's length is checked; the current password is only compared and
        // verified.
        int len = newPassword.length();

        // Both limits are read from Argon2Params on each call and are inclusive: a length equal to
        // the minimum or the maximum passes.
        if (len < Argon2Params.MIN_PASSWORD_LENGTH.getInt()) {
            MessageHelper.send(player, Messages.PASSWORD_TOO_SHORT, new Object[lenA]);
            MessageHelper.playSound(player, Feedback.ERROR);
            return;
        }

        if (len > Argon2Params.MAX_PASSWORD_LENGTH.getInt()) {
            MessageHelper.send(player, Messages.PASSWORD_TOO_LONG, new Object[lenB]);
            MessageHelper.playSound(player, Feedback.ERROR);
            return;
        }

        // The pattern applies only when PASSWORD_PATTERN_ENABLED is true, and matches() requires
        // the whole new password to fit the pattern, not just a substring.
        if (Argon2Params.PASSWORD_PATTERN_ENABLED.getBoolean()
                && !AuthConfig.getPasswordPattern().matcher(newPassword).matches()) {
            MessageHelper.send(player, Messages.PASSWORD_INVALID_FORMAT, new Object[lenC]);
            MessageHelper.playSound(player, Feedback.ERROR);
            return;
        }

        // This runs before the current password is verified, so when both arguments are equal the
        // player sees SAME_PASSWORD even if that text is not the real current password.
        if (currentPassword.equals(newPassword)) {
            MessageHelper.send(player, Messages.SAME_PASSWORD, new Object[lenD]);
            MessageHelper.playSound(player, Feedback.ERROR);
            return;
        }

        PasswordPolicy passwordPolicy = plugin.getPasswordPolicy();
        // On a mismatch nothing is changed and no event fires.
        if (!passwordPolicy.checkPassword(acc, currentPassword)) {
            MessageHelper.send(player, Messages.WRONG_PASSWORD, new Object[lenE]);
            MessageHelper.playSound(player, Feedback.ERROR);
            return;
        }

        UUID playerUUID = player.getUniqueId();
        String playerName = player.getName();

        Object[] changeEventArgs = new Object[arrayLenC];
        changeEventArgs[slotQ] = player;
        changeEventArgs[slotR] = playerUUID;
        changeEventArgs[slotS] = playerName;
        changeEventArgs[slotT] = ChangePasswordSource.BY_PLAYER;
        // The change goes ahead only if callEvent returns true for CHANGE_PASSWORD; otherwise the
        // method ends without sending the player any message.
        if (plugin.callEvent(EventEnum.CHANGE_PASSWORD, changeEventArgs)) {
            // Holding acc.monitor makes the re-check, reload and change exclusive against any
            // other code that locks the same monitor.
            synchronized (acc.monitor) {
                // Login is checked again inside the lock because the account's state may have
                // changed since the first check, for example while the event was being handled.
                if (!acc.isLoggedIn()) {
                    MessageHelper.send(player, Messages.NOT_LOGGED_IN, new Object[lenF]);
                    MessageHelper.playSound(player, Feedback.ERROR);
                    return;
                }

                // Stale account data is reloaded before the change so that the new password is
                // applied to current state.
                if (acc.needsReload()) {
                    acc.reload();
                }

                // A false result stops here, before logging, the bridge handler, the update event
                // and the cache updates.
                if (!passwordPolicy.changePassword(acc, newPassword)) {
                    MessageHelper.send(player, Messages.CHANGE_PASSWORD_FAILED, new Object[lenG]);
                    MessageHelper.playSound(player, Feedback.ERROR);
                    return;
                }

                // Joins decrypted text with the player name and address; this runs only after a
                // successful change.
                Logger2.log(
                        decryptSite5(maskW & maskX, keyH) + playerName + decryptSite6(flagZ & maskCA, keyCB) + player.getAddress()
                );

                // Only a REMOTE bridge is told about the change; its handler receives the plugin,
                // the player and the holder.
                if (bridgeAccount != null && bridgeAccount.getType() == AuthType.REMOTE) {
                    bridgeAccount.getHandler().handlePasswordChange(plugin, player, storedAccount);
                }

                // The update event carries the new password itself, while the CHANGE_PASSWORD
                // event carried only the player, UUID, name and source.
                Object[] updateEventArgs = new Object[arrayLenD];
                updateEventArgs[slotCD] = player;
                updateEventArgs[slotCE] = playerUUID;
                updateEventArgs[slotCF] = playerName;
                updateEventArgs[slotCG] = newPassword;
                updateEventArgs[slotCH] = UpdatePasswordSource.BY_PLAYER;
                plugin.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, updateEventArgs);

                // sender and player are the same object here, because the earlier cast is reached
                // only for a RemoteSession.
                MessageHelper.playSound(sender, Feedback.SUCCESS, floatVolume, floatPitch);
                MessageHelper.send(player, Messages.PASSWORD_CHANGED, new Object[zeroCk]);
                LoginCacheManager loginCacheManager = plugin.getCacheManager();
                // Each cache store is updated only when that store exists and the account has the
                // matching link, so either store can be skipped on its own.
                if (loginCacheManager.getPrimaryStore() != null && acc.getLinks().getPrimaryLink() != null) {
                    loginCacheManager.getPrimaryStore().updatePassword(acc, player, newPassword);
                }
                if (loginCacheManager.getSecondaryStore() != null && acc.getLinks().getSecondaryLink() != null) {
                    loginCacheManager.getSecondaryStore().updatePassword(acc, player, newPassword);
                }
            }
        }
    }

    /**
     * Lets a checked Throwable escape without a throws clause by casting it to the unchecked type
     * variable T. The RuntimeException return type lets callers write throw sneakyThrow(x), so the
     * compiler treats that path as ended, although the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long key) {
        // Cell 0 holds this method's call site; cell 1 holds the bootstrap handle, and cells 2 to
        // 7 belong to decryptSite1 through decryptSite6.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // On first use, the bootstrap is invoked with a lookup, an empty name and the type
                // from decryptType. keep publishes the result, so threads that race here all end
                // up with whichever entry was stored first.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                // The LinkageError is stored instead of thrown, so this call and every later one
                // rethrow the same error from get().
                linked = CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            // invokeExact requires the target type to be exactly the decryptType signature, which
            // site already checked when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            // pass rethrows checked exceptions from a, such as BadPaddingException, unchanged even
            // though this method does not declare them.
            throw CallSiteLinkage.pass(ex);
        }
    }
    /**
     * Resolves a handle to a static method of this class with the bootstrap signature and caches
     * it in cell 1. A reflective failure is turned into a LinkageError by failure and stored, so
     * every decryptSite call after that rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(ChangePasswordCommand.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) linked.get();
    }
    /**
     * Must match bootstrap's parameters (Lookup, String, MethodType) and its Object return type,
     * or findStatic cannot resolve the method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] argTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        MethodType mt = MethodType.methodType(Object.class, argTypes);

        return mt;
    }
    /**
     * Matches the signature of a, taking an int and a long and returning a String; every
     * decryptSite call site is checked against this type.
     */
    private static MethodType decryptType() {
        Class<?>[] argTypes = new Class<?>[]{int.class, long.class};
        MethodType mt = MethodType.methodType(String.class, argTypes);

        return mt;
    }
    /**
     * Same linking pattern as decryptSite0, using cell 2.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(2, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Same linking pattern as decryptSite0, using cell 3.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(3, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Same linking pattern as decryptSite0, using cell 4.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(4, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Same linking pattern as decryptSite0, using cell 5.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(5, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Same linking pattern as decryptSite0, using cell 6.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(6, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Same linking pattern as decryptSite0, using cell 7.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(7, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }
    /**
     * Holds either one linked value or one LinkageError per slot of cells; once a slot is filled,
     * its stored result is fixed for all later callers.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(8);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object v, LinkageError e) { value = v; error = e; }
        static CallSiteLinkage keep(int i, Object v, LinkageError e) {
            // compareAndSet succeeds only on an empty slot; if another thread stored first, that
            // thread's entry is returned and the new one is dropped.
            cells.compareAndSet(i, null, new CallSiteLinkage(v, e));
            return cells.get(i);
        }
        /**
         * Rethrows the recorded error on every call, so a failed link keeps failing the same way.
         */
        Object get() { if (error != null) { throw error; } return value; }
        /**
         * Calls the bootstrap with ka, which holds the lookup, the name and the type, and accepts
         * the result only if it is a CallSite whose target type equals ka[2]. Errors pass through
         * unchanged; any other Throwable is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bs, Object... ka) {
            try {
                Object cs = bs.invokeWithArguments(ka);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) cs).getTarget().type().equals(ka[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error er) {
                throw er;
            } catch (Throwable tx) {
                throw new BootstrapMethodError(tx);
            }
        }

@SuppressWarnings("unused")
        static Object constant(MethodHandle bs, Object... ka) {
            try {
                if (bs.type().parameterCount() < 2 || bs.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) ka[2]).invoke(bs.invokeWithArguments(ka));
            } catch (Error er) {
                throw er;
            } catch (Throwable tx) {
                throw new BootstrapMethodError(tx);
            }
        }
        /**
         * Returns a cause that is already a LinkageError as it is. Otherwise
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException become the
         * matching Error types, and anything else becomes an IncompatibleClassChangeError. For
         * example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause
         * is that exception.
         */
        static LinkageError failure(ReflectiveOperationException roe) {

            if (roe.getCause() instanceof LinkageError) {
                return ((LinkageError) roe.getCause());
            }
            LinkageError le = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                le = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(roe.getMessage());
            }
            // initCause can be called only once per throwable; the errors created above have no
            // cause yet, so this is their first call.
            le.initCause(roe.getCause() == null ? roe : roe.getCause());
            return le;
        }
        /**
         * Same unchecked rethrow as sneakyThrow, used by the decryptSite methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {

            throw ((T) t);
        }
    }
}
