/*
 * Handles an admin command that changes another account's password and reports the outcome to the
 * sender. `run` checks the argument count, resolves and validates the target through the
 * provider's policy, and checks length limits and policy rejection. It then fires a cancellable
 * change event and, while holding the account's lock, changes the password, logs, fires an update
 * event and sends feedback. Message texts are Base64 ciphertexts in `encryptedStrings`, decrypted
 * on demand through `decodeCached` and cached in `decryptedStrings`. The static initializer must
 * fill every index, key and array field before the constructor or `run` decodes any text.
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

public class AdminChangePasswordCommand extends AbstractCommand {

    @Override
    public void run(Sender sender, String[] args) {
        // A wrong argument count only sends the usage message, built from a decoded prefix, the
        // lower-cased command name and a decoded suffix. `Locale.ENGLISH` keeps the lower-casing
        // the same whatever the server's default locale is.
        if (args.length != expectedArgCount) {
            Messages usage = Messages.USAGE;
            Object[] usageArgs = new Object[usageArgCount];
            usageArgs[usageArgIndex] = decodeCached(0, usagePrefixIndex, usagePrefixKey ^ usagePrefixMask)
                    + getCommandName().toLowerCase(Locale.ENGLISH)
                    + decodeCached(2, usageSuffixIndex, usageSuffixKey ^ usageSuffixMask);
            MessageBundle.send(sender, usage, usageArgs);
            return;
        }

        // The stopwatch starts before target resolution, so the elapsed time reported at the end
        // covers the whole handling.
        Stopwatch stopwatch = new Stopwatch();
        PermissionPolicy permissionPolicy = this.provider.getPolicy();

        String targetIdentifier = args[targetArgIndex];
        // A null target ends the command here, and this method sends no message of its own.
        Account target = permissionPolicy.resolveTarget(sender, status, args, targetIdentifier);
        if (target == null) {
            return;
        }

        if (!target.isValid()) {
            MessageBundle.send(sender, Messages.INVALID_TARGET, new Object[notRegisteredArgCount]);
            return;
        }

        String newPassword = args[passwordArgIndex];
        int length = newPassword.length();
        // Both bounds are inclusive, because the checks are strict `<` and `>`. If the minimum is
        // 6, a 6-character password passes and a 5-character one is refused.
        if (length < PluginSettings.MIN_PASSWORD_LENGTH.getValue()) {
            MessageBundle.send(sender, Messages.PASSWORD_TOO_SHORT, new Object[tooShortArgCount]);
            return;
        }

        if (length > PluginSettings.MAX_PASSWORD_LENGTH.getValue()) {
            MessageBundle.send(sender, Messages.PASSWORD_TOO_LONG, new Object[tooLongArgCount]);
            return;
        }

        // The policy rejection check runs only after the length limits have passed.
        if (permissionPolicy.isPasswordRejected(target, newPassword)) {
            MessageBundle.send(sender, Messages.PASSWORD_REJECTED, new Object[rejectedArgCount]);
            return;
        }

        String targetName = target.getName();
        PlayerHandle player = this.provider.getAccounts().getPlayer(targetName);
        // The UUID of the online player is preferred, and the account's stored UUID is used when
        // the player is not online.
        UUID uuid = player != null ? player.getUniqueId() : target.getUniqueId();

        Object[] changePasswordContext = new Object[changeEventArgCount];
        changePasswordContext[changePlayerIndex] = player;
        changePasswordContext[changeUuidIndex] = uuid;
        changePasswordContext[changeNameIndex] = targetName;
        changePasswordContext[changeSourceIndex] = ChangePasswordSource.BY_ADMIN;
        // A false result from the event aborts the command before anything is changed, so
        // listeners can veto the change.
        if (!(this.provider.fire(EventEnum.CHANGE_PASSWORD, changePasswordContext))) {
            return;
        }

        // Locking on the account's lock object makes concurrent changes to the same account run
        // one at a time. The change, the log line and the update event then happen together.
        synchronized (target.lock) {
            boolean result = permissionPolicy.changePassword(target, newPassword);
            if (result) {
                // The log line joins decoded text, the target name and the sender's name. Two of
                // the indices are ANDed with masks before the decode.
                PluginLogger.log(decodeCached(3, logPrefixIndex, logPrefixKey)
                        + targetName
                        + decodeCached(4, logMiddleIndex & logMiddleMask, logMiddleKey) + sender.getName()
                        + decodeCached(5, logSuffixIndex & logSuffixMask, logSuffixKey), new Object[logArgCount]);

                // This event carries the new password and is fired only after a successful change.
                // Its result is ignored, so listeners cannot undo the change.
                Object[] context2 = new Object[updateEventArgCount];
                context2[updatePlayerIndex] = player;
                context2[updateUuidIndex] = uuid;
                context2[updateNameIndex] = targetName;
                context2[updatePasswordIndex] = newPassword;
                context2[updateSourceIndex] = UpdatePasswordSource.BY_ADMIN;
                this.provider.fire(EventEnum.PASSWORD_UPDATE_EVENT, context2);

                // Only an online player is told about the change.
                if (player != null) {
                    MessageBundle.send(player, Messages.PASSWORD_CHANGED, new Object[notifyArgCount]);
                }

                // feedback
                MessageBundle.send(sender, FeedbackSound.SUCCESS, soundVolume, soundPitch);
                // The confirmation text wraps the target name in two decoded fragments.
                MessageBundle.send(sender, decodeCached(6, changedPrefixIndex, changedPrefixKey ^ changedPrefixMask)
                        + targetName
                        + decodeCached(7, changedSuffixIndex, changedSuffixKey ^ changedSuffixMask),
                        new Object[changedArgCount]);
                MessageBundle.send(sender, decodeCached(8, infoIndex, infoKey ^ infoMask), new Object[infoArgCount]);
                // The elapsed time is formatted in milliseconds with `elapsedPrecision`, between
                // two decoded fragments.
                String stopwatchDetails = decodeCached(9, elapsedPrefixIndex & elapsedPrefixMask, elapsedPrefixKey)
                        + stopwatch.formatElapsed(TimeUnit.MILLISECONDS, elapsedPrecision)
                        + decodeCached(10, elapsedSuffixIndex, elapsedSuffixKey);
                MessageBundle.send(sender, stopwatchDetails, new Object[elapsedArgCount]);
            } else {
                // When `changePassword` returns false, the sender gets the failure message and a
                // failure sound is sent to `player`.
                MessageBundle.send(sender, Messages.PASSWORD_CHANGE_FAILED, new Object[failedArgCount]);
                MessageBundle.send(player, FeedbackSound.FAILURE);
            }
        }
    }

    public AdminChangePasswordCommand(AuthPluginHost provider) {
        // The name and detail are decoded here, so the static initializer must already have run.
        // Each int flag becomes true when non-zero.
        super(provider, decodeCached(11, commandNameIndex, commandNameKey ^ commandNameMask),
                decodeCached(12, commandDetailIndex, commandDetailKey),
                firstFlagValue != 0, secondFlagValue != 0, aliases());
    }

    // Built in a helper so it can be passed to the super constructor
    private static String[] aliases() {
        // The array has `aliasCount` slots, and only the one at `aliasIndex` is filled, so any
        // other slots stay null.
        String[] aliases = new String[aliasCount];
        aliases[aliasIndex] = decodeCached(13, aliasNameIndex, aliasNameKey ^ aliasNameMask);
        return aliases;
    }

    /**
     * All static fields below are set once in the static initializer. Index fields choose slots in
     * the string arrays or in event argument arrays, and key and mask fields form the `long`
     * passed to each decode.
     */
    private static int updateEventArgCount;
    private static int changedArgCount;
    private static int changedSuffixIndex;
    private static int commandDetailIndex;
    private static long logPrefixKey;
    private static int logMiddleMask;
    private static long aliasNameMask;
    private static int infoIndex;
    private static long commandNameMask;
    private static long usageSuffixMask;
    private static int changeUuidIndex;
    private static int updateNameIndex;
    private static int changeSourceIndex;
    /**
     * Sets the size of `decryptedStrings`, which caches the decrypted texts.
     */
    private static int decryptedCount;
    private static long infoKey;
    private static int usageSuffixIndex;
    private static int elapsedPrefixMask;
    private static int changeEventArgCount;
    private static int notRegisteredArgCount;
    private static int logPrefixIndex;
    private static int elapsedPrefixIndex;
    private static long changedPrefixMask;
    private static int usagePrefixIndex;
    private static int updateUuidIndex;
    private static long elapsedPrefixKey;
    private static long commandDetailKey;
    private static float soundPitch;
    private static int infoArgCount;
    private static int logSuffixMask;
    private static int usageArgCount;
    private static int secondFlagValue;
    private static long commandNameKey;
    private static long changedPrefixKey;
    /**
     * Set in `initStrings`, and the source of that method's derived DES key.
     */
    private static long stringSeed;
    private static int logSuffixIndex;
    private static int changePlayerIndex;
    private static int tooLongArgCount;
    private static int changedPrefixIndex;
    /**
     * Holds the Base64 ciphertexts that `a` decrypts, filled in by `initStrings`.
     */
    private static String[] encryptedStrings;
    private static int aliasNameIndex;
    private static int changeNameIndex;
    private static long infoMask;
    private static int failedArgCount;
    private static long changedSuffixKey;
    private static int aliasCount;
    private static int updateSourceIndex;
    private static long aliasNameKey;
    private static long elapsedSuffixKey;
    private static long changedSuffixMask;
    private static int expectedArgCount;
    private static int logArgCount;
    private static int passwordArgIndex;
    private static long logMiddleKey;
    private static int rejectedArgCount;
    private static int updatePlayerIndex;
    private static int notifyArgCount;
    private static long logSuffixKey;
    private static int elapsedSuffixIndex;
    private static int encryptedCount;
    private static long usageSuffixKey;
    private static int usageArgIndex;
    private static int firstFlagValue;
    private static int commandNameIndex = (0 >>> 234 | 0 << -234) & ~0;
    /**
     * A null slot means that text has not been decrypted yet, and `a` fills each slot on first
     * use.
     */
    private static String[] decryptedStrings;
    private static int elapsedArgCount;
    private static float soundVolume;
    private static int logMiddleIndex;
    private static int elapsedPrecision;
    private static int updatePasswordIndex;
    private static long usagePrefixMask;
    private static int tooShortArgCount;
    private static int targetArgIndex;
    private static int aliasIndex;
    private static long usagePrefixKey;

    static {
        // The values come from bit reversal and rotation. `x >>> n | x << -n` rotates right by n
        // mod 32, so `8 >>> 33 | 8 << -33` rotates by 1 and gives 4. `~n + 1` equals `-n`, and `&
        // ~0` leaves the value unchanged.
        commandNameKey = Long.reverse(6266237945462138979L);
        commandNameMask = Long.reverse(-8646911284551352320L);
        commandDetailIndex = (2 >>> 225 | 2 << -225) & ~0;
        commandDetailKey = Long.reverse(-2380673339089213341L);
        firstFlagValue = Integer.reverse(Integer.MIN_VALUE);
        secondFlagValue = 0 >>> 29 | 0 << -29;
        aliasCount = 16 >>> 36 | 16 << -36;
        aliasIndex = 0 >>> 66 | 0 << -66;
        aliasNameIndex = Integer.reverse(1073741824);
        aliasNameKey = Long.reverse(6266237945462138979L);
        aliasNameMask = Long.reverse(-8646911284551352320L);
        expectedArgCount = (-2147483647 >>> 223 | -2147483647 << ~223 + 1) & ~0;
        usageArgCount = 33554432 >>> 153 | 33554432 << -153;
        usageArgIndex = Integer.reverse(0);
        usagePrefixIndex = (98304 >>> 207 | 98304 << -207) & ~0;
        usagePrefixKey = Long.reverse(6266237945462138979L);
        usagePrefixMask = Long.reverse(-8646911284551352320L);
        usageSuffixIndex = Integer.reverse(536870912);
        usageSuffixKey = Long.reverse(6266237945462138979L);
        usageSuffixMask = Long.reverse(-8646911284551352320L);
        targetArgIndex = Integer.reverse(Integer.MIN_VALUE);
        notRegisteredArgCount = 0 >>> 122 | 0 << -122;
        passwordArgIndex = Integer.reverse(1073741824);
        tooShortArgCount = 0 >>> 176 | 0 << ~176 + 1;
        tooLongArgCount = Integer.reverse(0);
        rejectedArgCount = (0 >>> 50 | 0 << -50) & ~0;
        changeEventArgCount = Integer.reverse(536870912);
        changePlayerIndex = (0 >>> 123 | 0 << ~123 + 1) & ~0;
        changeUuidIndex = Integer.reverse(Integer.MIN_VALUE);
        changeNameIndex = 268435456 >>> 59 | 268435456 << ~59 + 1;
        changeSourceIndex = Integer.reverse(-1073741824);
        failedArgCount = 0 >>> 14 | 0 << ~14 + 1;
        logPrefixIndex = Integer.reverse(-1610612736);
        logPrefixKey = Long.reverse(-2380673339089213341L);
        logMiddleIndex = 96 >>> 132 | 96 << -132;
        logMiddleMask = Integer.reverse(-1);
        logMiddleKey = Long.reverse(-2380673339089213341L);
        logSuffixIndex = Integer.reverse(-536870912);
        logSuffixMask = Integer.reverse(-1);
        logSuffixKey = Long.reverse(-2380673339089213341L);
        logArgCount = (0 >>> 28 | 0 << ~28 + 1) & ~0;
        updateEventArgCount = 1073741825 >>> 222 | 1073741825 << -222;
        updatePlayerIndex = Integer.reverse(0);
        updateUuidIndex = (4194304 >>> 86 | 4194304 << -86) & ~0;
        updateNameIndex = (8192 >>> 44 | 8192 << ~44 + 1) & ~0;
        updatePasswordIndex = -2147483647 >>> 95 | -2147483647 << -95;
        updateSourceIndex = Integer.reverse(536870912);
        notifyArgCount = Integer.reverse(0);
        soundVolume = Float.intBitsToFloat(68616192 >>> 60 | 68616192 << ~60 + 1);
        soundPitch = Float.intBitsToFloat(Integer.reverse(514));
        changedPrefixIndex = 16384 >>> 11 | 16384 << ~11 + 1;
        changedPrefixKey = Long.reverse(6266237945462138979L);
        changedPrefixMask = Long.reverse(-8646911284551352320L);
        changedSuffixIndex = Integer.reverse(-1879048192);
        changedSuffixKey = Long.reverse(6266237945462138979L);
        changedSuffixMask = Long.reverse(-8646911284551352320L);
        changedArgCount = Integer.reverse(0);
        infoIndex = 83886080 >>> 215 | 83886080 << ~215 + 1;
        infoKey = Long.reverse(6266237945462138979L);
        infoMask = Long.reverse(-8646911284551352320L);
        infoArgCount = (0 >>> 113 | 0 << -113) & ~0;
        elapsedPrefixIndex = Integer.reverse(-805306368);
        elapsedPrefixMask = -1 >>> 98 | -1 << -98;
        elapsedPrefixKey = Long.reverse(-2380673339089213341L);
        elapsedPrecision = (134217728 >>> 218 | 134217728 << ~218 + 1) & ~0;
        elapsedSuffixIndex = Integer.reverse(805306368);
        elapsedSuffixKey = Long.reverse(-2380673339089213341L);
        elapsedArgCount = Integer.reverse(0);
        decryptedCount = Integer.reverse(-1342177280);
        encryptedCount = 6815744 >>> 51 | 6815744 << -51;
        // Both arrays must exist before `initStrings` writes into `encryptedStrings`.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // This runs last because it depends on `encryptedCount` having sized the array.
        initStrings();
    }

    private static void initStrings() {
        try {
            // The cipher key is the seed XORed with the same constant that `a` also applies.
            stringSeed = -4173681798609080470L;
            long decoderKey = stringSeed;
            decoderKey ^= 0xbe546617a0819c30L;

            // The cipher is created and initialized with a DES key and an IV before any ciphertext
            // is stored. A failure here lands in the catch below.
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = (byte) (decoderKey >>> 56);
            // Splits the 64-bit key into bytes, most significant first. For 0x1122334455667788, i
            // = 1 shifts the value left by 8 to 0x2233445566778800, and `>>> 56` leaves 0x22.
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (decoderKey << 8 * i >>> 56);
            }

            SecretKey keySpec = skf.generateSecret(new DESKeySpec(key));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            // With `seed` set to 1, the loop body runs once for i = 0, so the case 0 assignments
            // are the ones that take effect.
            int seed = 1;
            for (int i = 0; i < seed; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 13, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 13, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 13, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 13, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 13, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 13, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 13, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 13, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 13, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 13, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 13, 70);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 13, 68);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 13, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 13, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 13, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 13, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 13, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 13, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 13, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 13, 65);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 13, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 13, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 13, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 13, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 13, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 13, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 13, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 13, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any throwable is rethrown as it is. A throwable that is not an `Error` then surfaces
            // as an `ExceptionInInitializerError` when the class initializes.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Looks up a static method of this class whose name is built from bytes and whose descriptor
     * is decoded by `StringDecoder7`. It adapts that method to the requested type with `asType`
     * and wraps it in a `MutableCallSite`.
     */
    @SuppressWarnings("unused")
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AdminChangePasswordCommand.class, new String(new byte[] { (byte) 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 58, 68), AdminChangePasswordCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message includes the requested name and type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 58, 69) + name + StringDecoder7.A("", (byte) 58, 65) + type.toString(), e);
        }
    }

    /**
     * Decrypts the text in slot `index` on first request and caches it, so later calls return the
     * cached string. The key is `key` XORed with two constants and split into 8 bytes for a DES
     * key spec.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decoderKey = key ^ 0x11L ^ 0xbe546617a0819c30L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 77, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decoderKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decoderKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted in one `doFinal` call and read as
            // UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The type parameter is inferred as an unchecked type at the call site, so a checked exception
     * passes through undeclared. The return type lets callers write `throw rethrowUnchecked(...)`,
     * so the compiler sees no fall-through.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the call site kept in the given cell on first use, then decodes the string through it
    private static String decodeCached(int cell, int index, long key) {
        // Slot 1 holds the bootstrap handle, which is why decode calls use cells 0 and 2 through
        // 13 only.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                // A link failure is cached in the cell as well, so every later decode through that
                // cell rethrows the same error.
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(cell, null, linkageError);
            }
        }
        try {
            // `invokeExact` needs the `(int, long)String` signature to match exactly, and the
            // `(String)` cast is part of that signature.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Holds one link result per cell, either a value or the `LinkageError` that linking raised.
     */
    private static final class Linkage {
        /**
         * Has 14 slots, matching cells 0 to 13.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            // `compareAndSet` from null means the first stored result wins. The method returns
            // whatever the slot holds, which may be another thread's result.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        /**
         * Throws the cached error instead of returning, so a failed link keeps failing the same
         * way.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                // `args[2]` is the requested `MethodType`, the third bootstrap argument after the
                // lookup and the name. The call site's target must have exactly that type.
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires at least two parameters with a `Lookup` first. The bootstrap result is
                // then passed through an identity handle of the class in `args[2]`, which checks
                // its type.
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(
                        bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching `LinkageError` subtype, returning an
         * existing `LinkageError` cause directly. Each later `if` overrides the
         * `IncompatibleClassChangeError` default, and the cause becomes the original cause or, if
         * there is none, the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError)
                return (LinkageError) roe.getCause();
            LinkageError result = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException)
                result = new IllegalAccessError(roe.getMessage());
            if (roe instanceof NoSuchMethodException)
                result = new NoSuchMethodError(roe.getMessage());
            if (roe instanceof NoSuchFieldException)
                result = new NoSuchFieldError(roe.getMessage());
            result.initCause(roe.getCause() == null ? roe : roe.getCause());
            return result;
        }

        /**
         * Rethrows the cause unchecked, as `rethrowUnchecked` does.
         */
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The bootstrap method handle is looked up once and cached in cell 1. A lookup failure is
        // converted to a `LinkageError` and cached there too.
        Linkage cachedResult = Linkage.cells.get(1);
        if (cachedResult == null) {
            try {
                cachedResult = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(AdminChangePasswordCommand.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cachedResult = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                cachedResult = Linkage.keep(1, null, e);
            }
        }

        return (MethodHandle) cachedResult.get();
    }

    private static MethodType bootstrapType() {
        // The parameter types `(Lookup, String, MethodType)` and the `Object` return type are the
        // same as `bootstrap`'s signature.
        Class<?>[] bootstrapTypes = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, bootstrapTypes);
    }

    private static MethodType decodeType() {
        // This is the `(int, long)String` signature that every decode call site must have.
        Class<?>[] cipherTypes = new Class[] { int.class, long.class };
        return MethodType.methodType(String.class, cipherTypes);
    }

}
