/*
 * Handles an administrator's request to set another player's password. The argument count is
 * checked, the target's session is resolved, the new password is tested against the configured
 * length bounds and the current password, and then a change event runs that can stop the
 * operation. Under the session's lock the password is stored, the change is logged, an update
 * event fires, and both parties are told, including the elapsed time. Literal message and log text
 * is kept as ciphertext; the static initializer must fill the index, key and table fields before
 * any text helper runs, because each helper links a call site once through CallSiteLinker and
 * calls the caching decrypt method with an index and key.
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

public class AdminChangePasswordCommand extends BaseCommand {
    /**
     * The long key and mask fields below are mostly used as XOR pairs at the call, such as
     * usagePrefixKey ^ usagePrefixMask, so neither field alone is the key passed to a text helper.
     */
    private static long logPrefixMask;
    private static long logMiddleKey;
    private static long changedPrefixKey;
    private static int logPrefixIndex;
    private static int failedArgCount;
    private static int logMiddleIndex;
    private static int noticeArgCount;
    private static int usageSuffixIndex;
    private static long usageSuffixKey;
    private static int noticeIndex;
    private static int passwordArgIndex;
    private static long changedPrefixMask;
    private static int logSuffixIndex;
    private static int updateEventNameSlot;
    private static int secondaryMask;
    private static int changedSuffixIndex;
    private static int changeEventNameSlot;
    /**
     * Cache of plaintexts, filled lazily by a at the same index it reads from encrypted; a null
     * entry means that string has not yet been decrypted.
     */
    private static String[] decrypted;
    private static long usagePrefixKey;
    private static int encryptedCount;
    private static int elapsedSuffixIndex;
    private static int noticeMask;
    private static int aliasIndex;
    private static int changeEventArgCount;
    /**
     * Base64 ciphertexts filled by loadEncryptedStrings; a reads encrypted[index] only when
     * decrypted[index] is still null.
     */
    private static String[] encrypted;
    private static int elapsedPrefixIndex;
    private static long changedSuffixMask;
    private static int updateEventUuidSlot;
    private static int aliasMask;
    private static int usagePrefixIndex;
    private static int usageArgCount;
    private static long aliasKey;
    private static int elapsedPrecision;
    private static long elapsedSuffixKey;
    private static int updateEventPasswordSlot;
    private static int updateEventSourceSlot;
    private static int aliasCount;
    private static int changeEventTargetSlot;
    private static int cacheSize;
    /**
     * Shifting zero any distance gives zero, so nameIndex is 0 whatever the shift counts.
     */
    private static int nameIndex = 0 >>> 202 | 0 << ~202 + 1;
    private static int changedPrefixIndex;
    private static int tooLongArgCount;
    private static int targetArgIndex;
    private static int changeEventUuidSlot;
    private static int secondaryIndex;
    private static int updateEventArgCount;
    private static int changedArgCount;
    private static int changeEventSourceSlot;
    private static long logPrefixKey;
    private static long elapsedPrefixMask;
    private static float soundVolume;
    private static int notRegisteredArgCount;
    private static long elapsedPrefixKey;
    private static float soundPitch;
    private static int usageSlot;
    private static long secondaryKey;
    private static long changedSuffixKey;
    private static long usagePrefixMask;
    private static int samePasswordArgCount;
    private static long noticeKey;
    private static long nameKey = Long.reverse(1982204060108266966L);
    private static int updateEventTargetSlot;
    private static int expectedArgs;
    private static int notifyArgCount;
    private static long logSuffixKey;
    private static int aliasSlot;
    private static long keySeed;
    private static int firstFlag;
    private static int secondFlag;
    private static int elapsedArgCount;
    private static int logArgCount;
    private static int tooShortArgCount;

    static {
        // Each value is computed at class load with Integer.reverse, Long.reverse, or a rotate
        // written as x >>> n | x << -n; ~n + 1 equals -n, Java uses only the low five bits of an
        // int shift distance, and the trailing & ~0 leaves the result unchanged.
        secondaryIndex = Integer.reverse(Integer.MIN_VALUE);
        secondaryMask = (-1 >>> 237 | -1 << -237) & ~0;
        secondaryKey = Long.reverse(1982204060108266966L);
        firstFlag = (4 >>> 130 | 4 << ~130 + 1) & ~0;
        secondFlag = (0 >>> 134 | 0 << -134) & ~0;
        aliasCount = (16384 >>> 14 | 16384 << ~14 + 1) & ~0;
        aliasSlot = (0 >>> 192 | 0 << ~192 + 1) & ~0;
        aliasIndex = 256 >>> 231 | 256 << -231;
        aliasMask = Integer.reverse(-1);
        aliasKey = Long.reverse(1982204060108266966L);
        expectedArgs = (786432 >>> 82 | 786432 << ~82 + 1) & ~0;
        usageArgCount = (524288 >>> 83 | 524288 << -83) & ~0;
        usageSlot = Integer.reverse(0);
        usagePrefixIndex = Integer.reverse(-1073741824);
        usagePrefixKey = Long.reverse(5152738197777096150L);
        usagePrefixMask = Long.reverse(6629298651489370112L);
        usageSuffixIndex = 8 >>> 161 | 8 << ~161 + 1;
        usageSuffixKey = Long.reverse(1982204060108266966L);
        targetArgIndex = (2097152 >>> 85 | 2097152 << -85) & ~0;
        notRegisteredArgCount = Integer.reverse(0);
        passwordArgIndex = Integer.reverse(1073741824);
        tooShortArgCount = 0 >>> 173 | 0 << ~173 + 1;
        tooLongArgCount = (0 >>> 37 | 0 << -37) & ~0;
        samePasswordArgCount = Integer.reverse(0);
        changeEventArgCount = (512 >>> 39 | 512 << ~39 + 1) & ~0;
        changeEventTargetSlot = Integer.reverse(0);
        changeEventUuidSlot = Integer.reverse(Integer.MIN_VALUE);
        changeEventNameSlot = Integer.reverse(1073741824);
        changeEventSourceSlot = 98304 >>> 15 | 98304 << ~15 + 1;
        failedArgCount = Integer.reverse(0);
        logPrefixIndex = (5120 >>> 138 | 5120 << -138) & ~0;
        logPrefixKey = Long.reverse(5152738197777096150L);
        logPrefixMask = Long.reverse(6629298651489370112L);
        logMiddleIndex = 6 >>> 224 | 6 << ~224 + 1;
        logMiddleKey = Long.reverse(1982204060108266966L);
        logSuffixIndex = Integer.reverse(-536870912);
        logSuffixKey = Long.reverse(1982204060108266966L);
        logArgCount = 0 >>> 159 | 0 << ~159 + 1;
        updateEventArgCount = (5120 >>> 106 | 5120 << -106) & ~0;
        updateEventTargetSlot = 0 >>> 40 | 0 << -40;
        updateEventUuidSlot = (524288 >>> 51 | 524288 << -51) & ~0;
        updateEventNameSlot = Integer.reverse(1073741824);
        updateEventPasswordSlot = Integer.reverse(-1073741824);
        updateEventSourceSlot = (2 >>> 31 | 2 << ~31 + 1) & ~0;
        notifyArgCount = Integer.reverse(0);
        // The float is made by reinterpreting a computed int bit pattern with Float.intBitsToFloat
        // rather than written as a literal.
        soundVolume = Float.intBitsToFloat((1072128 >>> 22 | 1072128 << -22) & ~0);
        soundPitch = Float.intBitsToFloat(Integer.reverse(514));
        changedPrefixIndex = 2 >>> 94 | 2 << -94;
        changedPrefixKey = Long.reverse(5152738197777096150L);
        changedPrefixMask = Long.reverse(6629298651489370112L);
        changedSuffixIndex = (301989888 >>> 57 | 301989888 << -57) & ~0;
        changedSuffixKey = Long.reverse(5152738197777096150L);
        changedSuffixMask = Long.reverse(6629298651489370112L);
        changedArgCount = Integer.reverse(0);
        noticeIndex = Integer.reverse(1342177280);
        noticeMask = Integer.reverse(-1);
        noticeKey = Long.reverse(1982204060108266966L);
        noticeArgCount = (0 >>> 223 | 0 << -223) & ~0;
        elapsedPrefixIndex = Integer.reverse(-805306368);
        elapsedPrefixKey = Long.reverse(5152738197777096150L);
        elapsedPrefixMask = Long.reverse(6629298651489370112L);
        elapsedPrecision = Integer.reverse(1073741824);
        elapsedSuffixIndex = -1073741824 >>> 28 | -1073741824 << ~28 + 1;
        elapsedSuffixKey = Long.reverse(1982204060108266966L);
        elapsedArgCount = (0 >>> 234 | 0 << -234) & ~0;
        cacheSize = Integer.reverse(-1342177280);
        encryptedCount = 1664 >>> 7 | 1664 << ~7 + 1;
        // Both arrays must exist before loadEncryptedStrings runs, because it writes straight into
        // encrypted and would otherwise fail with a NullPointerException.
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        loadEncryptedStrings();
    }

    /**
     * Calling the text helpers here links call-site cells 0, 2 and 3, and the shared bootstrap
     * cell 1, the first time any instance is built; the two flags become true only when their
     * fields are nonzero.
     */
    public AdminChangePasswordCommand(PluginContext2 plugin) {
        super(plugin, nameText(nameIndex, nameKey), secondaryText(secondaryIndex & secondaryMask, secondaryKey),
                firstFlag != 0, secondFlag != 0, aliases());
    }

    /**
     * Only the aliasSlot entry is assigned; any other entries of the aliasCount-sized array stay
     * null.
     */
    private static String[] aliases() {
        String[] aliases = new String[aliasCount];
        aliases[aliasSlot] = aliasText(aliasIndex & aliasMask, aliasKey);
        return aliases;
    }

    /**
     * Each early return below sends one message keyed by the failed check and changes nothing;
     * only a true result from updatePassword reaches the success path.
     */
    @Override
    public void execute(CommandSender3 sender, String[] args) {
        if (args.length != expectedArgs) {
            Object[] usageArgs = new Object[usageArgCount];
            usageArgs[usageSlot] = usagePrefix(usagePrefixIndex, usagePrefixKey ^ usagePrefixMask)
                    + this.getName2().toLowerCase(Locale.ENGLISH) + usageSuffix(usageSuffixIndex, usageSuffixKey);
            MessageSender2.send(sender, MessageKey2.USAGE, usageArgs);
            return;
        }
        // Started before the session lookup, so the reported time covers the lookup, the checks,
        // both events and the write.
        Stopwatch stopwatch = new Stopwatch();
        AccountRowMapper arm = this.plugin.getAccountRowMapper();
        // A null session ends the command here without any message from this method.
        PlayerSession session = arm.findSession(sender, this.defaultPermission, args, args[targetArgIndex]);
        if (session == null) return;
        if (!session.isRegistered()) {
            MessageSender2.send(sender, MessageKey2.NOT_REGISTERED, new Object[notRegisteredArgCount]);
            return;
        }
        // The count check above only fixes args.length, so targetArgIndex and passwordArgIndex
        // must both stay below expectedArgs.
        String password = args[passwordArgIndex];
        int length = password.length();
        // Both bounds are inclusive: with a minimum of 4 and a maximum of 16, lengths 3 and 17 are
        // rejected while 4 and 16 pass.
        if (length < PluginConfig.MIN_LENGTH.getValue()) {
            MessageSender2.send(sender, MessageKey2.PASSWORD_TOO_SHORT, new Object[tooShortArgCount]);
            return;
        }
        if (length > PluginConfig.MAX_LENGTH.getValue()) {
            MessageSender2.send(sender, MessageKey2.PASSWORD_TOO_LONG, new Object[tooLongArgCount]);
            return;
        }
        // Rejecting an unchanged password happens before any event fires, so listeners never see a
        // no-op change.
        if (arm.isSamePassword(session, password)) {
            MessageSender2.send(sender, MessageKey2.SAME_PASSWORD, new Object[samePasswordArgCount]);
            return;
        }

        String playerName = session.getPlayerName();
        // A null sender means the target is not reachable by name on the server connection; the
        // UUID then falls back to the one stored in the session.
        PlayerSender targetSender = this.plugin.getServerConnection().getPlayerSender(playerName);
        UUID targetUUID = targetSender != null ? targetSender.getUniqueId() : session.getUuid();

        // The event arguments are positional, so the four slot fields must match the order the
        // change event reads them in.
        Object[] changeArgs = new Object[changeEventArgCount];
        changeArgs[changeEventTargetSlot] = targetSender;
        changeArgs[changeEventUuidSlot] = targetUUID;
        changeArgs[changeEventNameSlot] = playerName;
        changeArgs[changeEventSourceSlot] = ChangePasswordSource.BY_ADMIN;
        // A false result aborts before any write, and the sender gets no message from this method.
        if (!this.plugin.callEvent(EventEnum.CHANGE_PASSWORD, changeArgs)) {
            return;
        }

        // The write, the log line, the update event and all notifications happen while holding
        // session.lock, so other code synchronizing on the same lock sees either the whole change
        // or none.
        synchronized (session.lock) {
            if (arm.updatePassword(session, password)) {
                // The log line is built as prefix, target name, middle, admin name, suffix, each
                // literal piece decrypted on demand.
                Logger2.log(logPrefix(logPrefixIndex, logPrefixKey ^ logPrefixMask) + playerName
                        + logMiddle(logMiddleIndex, logMiddleKey) + sender.getName()
                        + logSuffix(logSuffixIndex, logSuffixKey), new Object[logArgCount]);
                Object[] updateArgs = new Object[updateEventArgCount];
                updateArgs[updateEventTargetSlot] = targetSender;
                updateArgs[updateEventUuidSlot] = targetUUID;
                updateArgs[updateEventNameSlot] = playerName;
                // The update event receives the new password exactly as typed, alongside the same
                // target, UUID and name as the change event.
                updateArgs[updateEventPasswordSlot] = password;
                updateArgs[updateEventSourceSlot] = UpdatePasswordSource.BY_ADMIN;
                this.plugin.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, updateArgs);
                // Only an online target is told; an offline target's password still changes.
                if (targetSender != null) {
                    MessageSender2.send(targetSender, MessageKey2.PLAYER_PASSWORD_CHANGED, new Object[notifyArgCount]);
                }

                MessageSender2.send(sender, MessageTypes.SOUND, soundVolume, soundPitch);
                MessageSender2.send(sender, changedPrefix(changedPrefixIndex, changedPrefixKey ^ changedPrefixMask)
                        + playerName + changedSuffix(changedSuffixIndex, changedSuffixKey ^ changedSuffixMask),
                        new Object[changedArgCount]);
                MessageSender2.send(sender, changedNotice(noticeIndex & noticeMask, noticeKey), new Object[noticeArgCount]);
                // Elapsed time is formatted in milliseconds with elapsedPrecision, measured from
                // the stopwatch created at the start of execute.
                MessageSender2.send(sender, elapsedPrefix(elapsedPrefixIndex, elapsedPrefixKey ^ elapsedPrefixMask)
                        + stopwatch.formatElapsed(TimeUnit.MILLISECONDS, elapsedPrecision)
                        + elapsedSuffix(elapsedSuffixIndex, elapsedSuffixKey), new Object[elapsedArgCount]);
                // Returning here keeps the failure messages below from being sent after a
                // successful update.
                return;
            }

            // Reached only when updatePassword returns false; the stored password is then left as
            // updatePassword left it, and the admin gets CHANGE_FAILED.
            MessageSender2.send(sender, MessageKey2.CHANGE_FAILED, new Object[failedArgCount]);
            MessageSender2.send(targetSender, MessageTypes.RESET);
        }
    }

    // Bootstrap for the string call sites: binds them to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The method is found by the name built from the byte array and a descriptor string from
        // StringDecoder7, resolved with this class's loader, and asType adapts it to the requested
        // site type so CallSiteLinker.site's type check passes.
        try {
            return new MutableCallSite(lookup.findStatic(AdminChangePasswordCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 98, 66),
                            AdminChangePasswordCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that keeps the cause and
            // appends the site name and type to its message.
            throw new RuntimeException(StringDecoder7.C("", (byte) 98, 67) + name
                    + StringDecoder7.F("", (byte) 98, 70) + type.toString(), e);
        }
    }

    /**
     * An eight-byte key is derived from keySeed XOR a fixed constant, the cipher is set up in
     * decrypt mode with an all-zero IV, and the stage switch then stores the ciphertexts into
     * encrypted.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = 7762209958898975202L;
            long derivedKey = keySeed ^ 0xa15e6d61391c3b05L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are taken most significant first: byte i is (derivedKey << 8i) >>> 56, so
            // for 0x0102030405060708 the bytes come out as 01, 02, up to 08.
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With stageCount at 1 the loop body runs once, so case 0 supplies the entries,
            // writing indices 0 to 12, thirteen in all.
            int stageCount = 1;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("", (byte) 110, 67);
                        encrypted[1] = StringDecoder7.C("", (byte) 110, 67);
                        encrypted[2] = StringDecoder7.F("", (byte) 110, 70);
                        encrypted[3] = StringDecoder7.E("", (byte) 110, 69);
                        encrypted[4] = StringDecoder7.A("", (byte) 110, 65);
                        encrypted[5] = StringDecoder7.E("", (byte) 110, 69);
                        encrypted[6] = StringDecoder7.A("", (byte) 110, 65);
                        encrypted[7] = StringDecoder7.F("", (byte) 110, 70);
                        encrypted[8] = StringDecoder7.E("", (byte) 110, 69);
                        encrypted[9] = StringDecoder7.E("", (byte) 110, 69);
                        encrypted[10] = StringDecoder7.D("", (byte) 110, 68);
                        encrypted[11] = StringDecoder7.D("", (byte) 110, 68);
                        encrypted[12] = StringDecoder7.B("", (byte) 110, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("", (byte) 110, 68);
                        encrypted[1] = StringDecoder7.C("", (byte) 110, 67);
                        encrypted[2] = StringDecoder7.C("", (byte) 110, 67);
                        encrypted[3] = StringDecoder7.A("", (byte) 110, 65);
                        encrypted[4] = StringDecoder7.D("", (byte) 110, 68);
                        encrypted[5] = StringDecoder7.B("", (byte) 110, 66);
                        encrypted[6] = StringDecoder7.E("", (byte) 110, 69);
                        encrypted[7] = StringDecoder7.B("", (byte) 110, 66);
                        encrypted[8] = StringDecoder7.C("", (byte) 110, 67);
                        encrypted[9] = StringDecoder7.D("", (byte) 110, 68);
                        encrypted[10] = StringDecoder7.C("", (byte) 110, 67);
                        encrypted[11] = StringDecoder7.F("", (byte) 110, 70);
                        encrypted[12] = StringDecoder7.F("", (byte) 110, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("", (byte) 110, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("", (byte) 110, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Rethrows the original throwable unwrapped, checked or not; as this runs during class
            // initialization, the JVM reports it as an ExceptionInInitializerError to whoever
            // first touched the class.
            throw rethrow(undeclared);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's key with 58 and the same constant used in
        // loadEncryptedStrings; once an index is cached, the key is no longer used for it.
        long derivedKey = key ^ 58L ^ 0xa15e6d61391c3b05L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The cause is not attached, so a failure to obtain the cipher or key factory
                // surfaces only as this RuntimeException's message.
                throw new RuntimeException(StringDecoder7.B("", (byte) 43, 66));
            }

            // Same most-significant-first byte split as in loadEncryptedStrings, so equal derived
            // keys give equal key bytes.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted in one doFinal call, and read as UTF-8;
            // a bad key or corrupt entry throws from doFinal and leaves the cache entry null.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }

        return decrypted[index];
    }

    /**
     * The unchecked cast to T is erased, so any throwable, checked or not, leaves without a throws
     * clause; the RuntimeException return type lets callers write throw rethrow(x) so the compiler
     * sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds this helper's call site; the first call links it, and a LinkageError is stored
     * so every later call rethrows that same error instead of retrying.
     */
    private static String nameText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives a lookup for this class, an empty name and the (int,
                // long)String site type.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the String cast and the int and long argument types to match the
            // target exactly, or it throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows exactly what the target threw, including the checked exceptions of the
            // decrypt method.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by every text helper, so the reflective lookup
     * happens once per class load.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cl = CallSiteLinker.cells.get(1);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AdminChangePasswordCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A failed reflective lookup is turned into the matching LinkageError by failure
                // and cached like any other linkage error.
                cl = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                cl = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) cl.get();
    }

    /**
     * Matches the bootstrap's signature of Lookup, String and MethodType returning Object; the
     * lookup fails if the two ever differ.
     */
    private static MethodType bootstrapType() {
        Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * Matches the (int, long) parameters and String result of every text helper and of the decrypt
     * method the bootstrap targets.
     */
    private static MethodType siteType() {
        Class<?>[] ptypes = {int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Same linking pattern as nameText, using cell 2; the constructor passes the index already
     * masked with secondaryMask.
     */
    private static String secondaryText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 3; only the aliases array builder calls it, with aliasIndex masked by aliasMask.
     */
    private static String aliasText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 4; execute passes usagePrefixKey already XORed with usagePrefixMask.
     */
    private static String usagePrefix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 5; unlike the prefix, the suffix key is passed without a mask.
     */
    private static String usageSuffix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 6, for the start of the success log line.
     */
    private static String logPrefix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 7, placed between the target's and the admin's names in the log line.
     */
    private static String logMiddle(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 8, closing the log line.
     */
    private static String logSuffix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 9; precedes the target name in the admin's confirmation.
     */
    private static String changedPrefix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 10; follows the target name, with its key XORed with changedSuffixMask.
     */
    private static String changedSuffix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 11; execute passes noticeIndex masked by noticeMask.
     */
    private static String changedNotice(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 12; precedes the formatted elapsed time.
     */
    private static String elapsedPrefix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 13, the last cell, which is why cells is sized 14.
     */
    private static String elapsedSuffix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Holds each lazily linked call site or the linkage error it failed with.
    private static final class CallSiteLinker {
        /**
         * Slot 1 holds the bootstrap handle; slot 0 and slots 2 to 13 each hold one text helper's
         * call site.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a holder only into an empty cell, so when threads race on first
         * use every caller ends up with whichever holder, value or error, was stored first.
         */
        static CallSiteLinker keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinker(value, error));
            return cells.get(id);
        }

        Object get() {
            // A stored error is thrown again on every call, so one failed link disables that
            // helper for the life of the class.
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * args are the lookup, name and site type; the result must be a CallSite whose target type
         * equals that site type, else a ClassCastException or WrongMethodTypeException is raised
         * and wrapped.
         */
        static Object site(MethodHandle mh, Object... args) {
            try {
                Object made = mh.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    if (!((CallSite) made).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is Lookup; its result goes
         * through an identity handle for the class in args[2], which converts it to that type.
         */
        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception type picks the error, so
         * a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // The cause is the underlying cause when there is one, otherwise the reflective
                // exception itself, so the original stack trace is kept.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow, kept here so call-site failures leave with
         * their original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
