/*
 * Handles the login command: it checks plugin configuration, the sender type and the account's
 * state, then answers by sending a usage line, a status change, a password check with migration,
 * or a keyed prompt. Message texts are read through eleven small accessors. Each accessor links a
 * call site on its first use and then calls the static method a, which Base64-decodes and decrypts
 * one entry of the encoded table and caches the result. The static initializer must size both
 * string tables and fill the encoded table before any accessor runs. The nested Linkage class
 * keeps the first linking result for each call site, whether a value or an error.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginPromptCommand extends AbstractCommandExecutor {
    /**
     * The static int and long fields are assigned only in the static initializer. They serve as
     * array lengths, array slots, string-table indices and key material, and their names say where
     * onCommand uses them.
     */
    private static int errorPartsLength;
    private static long usageFormatKey;
    private static int consolePrefixIndex;
    private static int successArgsLength;
    /**
     * encoded holds Base64 text indexed 0 to 10; cache holds the decrypted text for the same index
     * once a() has produced it.
     */
    private static String[] encoded;
    private static int separatorIndexMask;
    private static int promptThirdSlot;
    /**
     * Integer.reverse moves the sign bit to bit 0, giving 1, so the console message array has one
     * element.
     */
    private static int consoleArgsLength = Integer.reverse(Integer.MIN_VALUE);
    private static int migrationFailedArgsLength;
    private static int usageHintSlot;
    private static int consoleArgSlot = Integer.reverse(0);
    private static int noArgsIndex;
    private static int readyStatusIndex;
    private static String[] cache;
    private static long errorTailMask;
    private static long errorTailKey;
    private static long errorHeadKey;
    private static long pendingStatusMask;
    private static long noArgsKey;
    /**
     * Assigned inside loadEncoded rather than in the static block.
     */
    private static long cipherKey;
    private static long consolePrefixKey;
    private static int usageFormatIndex;
    private static int wrongPasswordArgsLength;
    private static int argsPrefixIndex;
    private static int usageMessageSlot;
    private static int cacheSize;
    private static int errorThirdSlot;
    private static int errorFirstSlot;
    private static int errorHeadIndex;
    private static int authFlagsLength;
    private static long separatorKey;
    private static int usageMessageLength;
    private static int notRegisteredArgsLength;
    private static int passwordArgIndex;
    private static int pendingStatusIndex;
    private static int errorSecondSlot;
    private static long pendingStatusKey;
    private static int promptFirstSlot;
    private static int promptFourthSlot;
    private static int errorTailIndex;
    private static int usageLabelSlot;
    private static long argsPrefixKey;
    private static int usageArgsLength;
    private static int separatorIndex;
    private static long consolePrefixMask;
    private static int errorFourthSlot;
    private static int promptSecondSlot;
    private static int encodedSize;
    private static int hintArgsLength;
    private static int promptHeadIndex;
    private static long promptTailKey;
    private static long argsPrefixMask;
    private static long readyStatusKey;
    private static int promptTailIndex;
    private static long promptHeadKey;
    private static int promptPartsLength;

    static {
        // Every value below is computed at class initialization and must be in place before
        // loadEncoded and before onCommand reads it; the two arrays are sized only after cacheSize
        // and encodedSize are set.
        consolePrefixIndex = Integer.reverse(0);
        consolePrefixKey = Long.reverse(4169072505329951795L);
        consolePrefixMask = Long.reverse(-5764607523034234880L);
        argsPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        argsPrefixKey = Long.reverse(4169072505329951795L);
        argsPrefixMask = Long.reverse(-5764607523034234880L);
        // The pattern x >>> n | x << -n rotates right by n mod 32, and & ~0 changes nothing; 172
        // mod 32 is 12, so 8192 (2^13) becomes 2.
        noArgsIndex = (8192 >>> 172 | 8192 << -172) & ~0;
        noArgsKey = Long.reverse(-8513064045345364941L);
        // 208 mod 32 is 16 and ~208 + 1 equals -208, so 196608 (3·2^16) rotates to 3.
        separatorIndex = 196608 >>> 208 | 196608 << ~208 + 1;
        // Rotating -1 keeps every bit set, so the mask is -1 and separatorIndex &
        // separatorIndexMask stays 3.
        separatorIndexMask = -1 >>> 71 | -1 << -71;
        separatorKey = Long.reverse(-8513064045345364941L);
        // 2^29 reversed lands on bit 2, giving 4 parts; the four slot values that follow work out
        // to 0, 1, 2 and 3.
        errorPartsLength = Integer.reverse(536870912);
        errorFirstSlot = Integer.reverse(0);
        errorHeadIndex = Integer.reverse(536870912);
        errorHeadKey = Long.reverse(-8513064045345364941L);
        errorSecondSlot = 524288 >>> 19 | 524288 << -19;
        // -1610612736 has bits 31 and 29 set; reversed, these become bits 0 and 2, giving index 5.
        errorTailIndex = Integer.reverse(-1610612736);
        errorTailKey = Long.reverse(4169072505329951795L);
        errorTailMask = Long.reverse(-5764607523034234880L);
        errorThirdSlot = (512 >>> 136 | 512 << ~136 + 1) & ~0;
        errorFourthSlot = 1536 >>> 9 | 1536 << -9;
        // 402653184 is 3·2^27; rotated right by 26 (122 mod 32) it becomes 6.
        usageFormatIndex = 402653184 >>> 122 | 402653184 << -122;
        usageFormatKey = Long.reverse(-8513064045345364941L);
        usageArgsLength = 32768 >>> 46 | 32768 << -46;
        usageLabelSlot = Integer.reverse(0);
        usageHintSlot = Integer.reverse(Integer.MIN_VALUE);
        hintArgsLength = (0 >>> 117 | 0 << -117) & ~0;
        usageMessageLength = Integer.reverse(Integer.MIN_VALUE);
        usageMessageSlot = (0 >>> 212 | 0 << -212) & ~0;
        notRegisteredArgsLength = Integer.reverse(0);
        // Bits 31, 30 and 29 reverse to 1 + 2 + 4 = 7; the pending index below, 2^28 reversed, is
        // 8.
        readyStatusIndex = Integer.reverse(-536870912);
        readyStatusKey = Long.reverse(-8513064045345364941L);
        pendingStatusIndex = Integer.reverse(268435456);
        pendingStatusKey = Long.reverse(4169072505329951795L);
        pendingStatusMask = Long.reverse(-5764607523034234880L);
        // 0, so only args[0] is read as the password and any further arguments are ignored.
        passwordArgIndex = Integer.reverse(0);
        wrongPasswordArgsLength = Integer.reverse(0);
        authFlagsLength = Integer.reverse(0);
        migrationFailedArgsLength = 0 >>> 113 | 0 << ~113 + 1;
        successArgsLength = Integer.reverse(0);
        promptPartsLength = Integer.reverse(536870912);
        promptFirstSlot = 0 >>> 188 | 0 << ~188 + 1;
        // Bits 31 and 28 reverse to 9; the tail index below, bits 30 and 28, reverses to 10.
        promptHeadIndex = Integer.reverse(-1879048192);
        promptHeadKey = Long.reverse(-8513064045345364941L);
        promptSecondSlot = Integer.reverse(Integer.MIN_VALUE);
        promptTailIndex = Integer.reverse(1342177280);
        promptTailKey = Long.reverse(-8513064045345364941L);
        promptThirdSlot = Integer.reverse(1073741824);
        promptFourthSlot = (6144 >>> 203 | 6144 << -203) & ~0;
        // 352 is 11·32, so rotating right by 5 gives 11; encodedSize reverses bits 31, 30 and 28
        // to 1 + 2 + 8 = 11, so both tables cover indices 0 to 10.
        cacheSize = (352 >>> 133 | 352 << ~133 + 1) & ~0;
        encodedSize = Integer.reverse(-805306368);
        cache = new String[cacheSize];
        encoded = new String[encodedSize];
        // Must run after the arrays are allocated, because loadEncoded writes straight into
        // encoded.
        loadEncoded();
    }

    @Override
    protected void onCommand(CommandSender2 sender, String label, String[] args) {
        // When ENABLED is false or DISABLED is true, the command ends silently.
        if (!ActionSourceConfig.ENABLED.asBoolean()) {
            return;
        }
        if (ActionSourceConfig.DISABLED.asBoolean()) {
            return;
        }

        // A sender that is not an AuthPlayer gets a single raw line and no account handling.
        if (!(sender instanceof AuthPlayer)) {
            Object[] consoleArgs = new Object[consoleArgsLength];
            // The line is the console prefix, then the name of the player from Messages.main, then
            // either the args prefix or the no-args text, then the arguments joined with the
            // separator; when args is empty the join adds an empty string.
            consoleArgs[consoleArgSlot] = consolePrefix(consolePrefixIndex, consolePrefixKey ^ consolePrefixMask)
                    + Messages.main.getPlayer().getName()
                    + (args.length > 0 ? argsPrefix(argsPrefixIndex, argsPrefixKey ^ argsPrefixMask)
                    : noArgsText(noArgsIndex, noArgsKey))
                    + String.join(argsSeparator(separatorIndex & separatorIndexMask, separatorKey), args);
            Messenger.sendMessage(sender, MessageKey.RAW, consoleArgs);
            return;
        }

        AuthPlayer player = (AuthPlayer) sender;
        AccountManager accountManager = plugin.getAccountManager();

        // When hasAccount is false, the code only reports a pending last response; a null response
        // or any other state ends the command without output.
        if (!accountManager.hasAccount(player)) {
            ActionSource actionSource = accountManager.getAccount(player);
            EventResult response = (EventResult) actionSource.getTyped(MessageKeys.LAST_RESPONSE);
            if (response != null && response.getState() == PluginContext3.PENDING) {
                // Four parts: two decrypted texts, then the ids of PENDING and Callback.DEFAULT as
                // decimal strings.
                String[] parts = new String[errorPartsLength];
                parts[errorFirstSlot] = errorHead(errorHeadIndex, errorHeadKey);
                parts[errorSecondSlot] = errorTail(errorTailIndex, errorTailKey ^ errorTailMask);
                parts[errorThirdSlot] = Integer.toString(PluginContext3.PENDING.getId());
                parts[errorFourthSlot] = Integer.toString(Callback.DEFAULT.getId());
                Messages.instance.sendKeyedMessage(player, actionSource, parts);
            }
            return;
        }

        // With no arguments there is no password to check, so only usage is shown.
        if (args.length == 0) {
            // String.format fills the format's specifiers in order from formatArgs: the command
            // label in slot 0, then the translated usage hint in slot 1.
            String format = usageFormat(usageFormatIndex, usageFormatKey);
            Object[] formatArgs = new Object[usageArgsLength];
            formatArgs[usageLabelSlot] = label;
            // hintArgsLength is 0, so the translation gets an empty argument array.
            formatArgs[usageHintSlot] = Messenger.translateFor(MessageKey.USAGE_ARGUMENTS, player,
                    new Object[hintArgsLength]);
            String usage = String.format(format, formatArgs);
            Object[] usageArgs = new Object[usageMessageLength];
            usageArgs[usageMessageSlot] = usage;
            Messenger.sendMessage(sender, MessageKey.RAW, usageArgs);
            return;
        }

        ActionSource actionSource = accountManager.getAccount(player);
        AccountRecord2 record = actionSource.getScheduler();

        // All reads and writes of the record happen under record.lock, so concurrent invocations
        // for the same record run one at a time; the final prompt is sent after the lock is
        // released.
        synchronized (record.lock) {
            if (!record.isRegistered()) {
                Messenger.sendMessage(sender, MessageKey.NOT_REGISTERED, new Object[notRegisteredArgsLength]);
                Messenger.playSoundDefault(player, NoticeType.ALERT);
                return;
            }

            // Kept so the id can be restored if migration fails.
            UUID previous = record.getMojangId();
            if (previous != null) {
                // When the current id matches the stored one, the session status is set and a
                // sound plays, with no password check.
                if (previous.equals(record.getStoredId())) {
                    // isReady selects which decrypted status text becomes the session status.
                    actionSource.getSession().setStatus(actionSource.isReady()
                            ? readyStatus(readyStatusIndex, readyStatusKey)
                            : pendingStatus(pendingStatusIndex, pendingStatusKey ^ pendingStatusMask));
                    Messenger.playSoundDefault(sender, NoticeType.ALERT);
                    return;
                }
                // Without a password the block is skipped and control falls through to the prompt
                // after the lock.
                if (record.hasPassword()) {
                    if (!plugin.getAuthManager().verify(record, args[passwordArgIndex])) {
                        Messenger.sendMessage(player, MessageKey.WRONG_PASSWORD, new Object[wrongPasswordArgsLength]);
                        Messenger.playSoundDefault(player, NoticeType.ALERT);
                        return;
                    }

                    // The id is cleared before authenticate runs, so authentication sees a record
                    // without it.
                    record.setMojangId(null);
                    if (!plugin.getAuthManager().authenticate(record, new AuthFlag[authFlagsLength])) {
                        // Restores the saved id so a failed migration leaves the record as it was.
                        record.setMojangId(previous); // revert changes

                        Messenger.sendMessage(player, MessageKey.MIGRATION_FAILED,
                                new Object[migrationFailedArgsLength]);
                        Messenger.playSoundDefault(player, NoticeType.ALERT);
                        return;
                    }

                    // Success is sent through player.sendMessage with a translated text rather
                    // than through Messenger.sendMessage.
                    player.sendMessage(Messenger.translateFor(MessageKey.LOGIN_SUCCESS, player,
                            new Object[successArgsLength]));
                    return;
                }
            }
        }

        // Reached when the record has no previous id, or when it has one that differs from the
        // stored id and there is no password.
        String[] parts = new String[promptPartsLength];
        parts[promptFirstSlot] = promptHead(promptHeadIndex, promptHeadKey);
        parts[promptSecondSlot] = promptTail(promptTailIndex, promptTailKey);
        parts[promptThirdSlot] = Integer.toString(PluginContext3.PENDING.getId());
        parts[promptFourthSlot] = Integer.toString(Callback.DEFAULT.getId());
        Messages.instance.sendKeyedMessage(player, actionSource, parts);
    }

    /**
     * Derives an 8-byte key from cipherKey, sets up a local cipher, and fills every encoded entry;
     * decryption of entries happens later, one index at a time, in a().
     */
    private static void loadEncoded() {
        try {
            cipherKey = -3736772887762052196L;
            long key = cipherKey ^ 0xe6195ef8787cdb3eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // The key bytes are the long in big-endian order: byte 0 is the top byte, and for each
            // i the value is shifted left by 8·i before the top 8 bits are taken, so i = 7 yields
            // the lowest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With rounds at 1, the loop runs once with round 0 and fills all eleven entries.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encoded[0] = StringDecoder7.D("", (byte) 64, 68);
                        encoded[1] = StringDecoder7.A("", (byte) 64, 65);
                        encoded[2] = StringDecoder7.C("", (byte) 64, 67);
                        encoded[3] = StringDecoder7.B("", (byte) 64, 66);
                        encoded[4] = StringDecoder7.E("", (byte) 64, 69);
                        encoded[5] = StringDecoder7.A("", (byte) 64, 65);
                        encoded[6] = StringDecoder7.A("", (byte) 64, 65);
                        encoded[7] = StringDecoder7.A("", (byte) 64, 65);
                        encoded[8] = StringDecoder7.F("", (byte) 64, 70);
                        encoded[9] = StringDecoder7.C("", (byte) 64, 67);
                        encoded[10] = StringDecoder7.F("", (byte) 64, 70);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.D("", (byte) 64, 68);
                        encoded[1] = StringDecoder7.A("", (byte) 64, 65);
                        encoded[2] = StringDecoder7.C("", (byte) 64, 67);
                        encoded[3] = StringDecoder7.A("", (byte) 64, 65);
                        encoded[4] = StringDecoder7.D("", (byte) 64, 68);
                        encoded[5] = StringDecoder7.D("", (byte) 64, 68);
                        encoded[6] = StringDecoder7.C("", (byte) 64, 67);
                        encoded[7] = StringDecoder7.B("", (byte) 64, 66);
                        encoded[8] = StringDecoder7.C("", (byte) 64, 67);
                        encoded[9] = StringDecoder7.F("", (byte) 64, 70);
                        encoded[10] = StringDecoder7.A("", (byte) 64, 65);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.C("", (byte) 64, 67);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.D("", (byte) 64, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked crypto exceptions included, is rethrown unchanged; the JVM
            // wraps a non-Error in ExceptionInInitializerError, and the class then cannot be used.
            throw sneakyThrow(thrown);
        }
    }

    // Links a call site to the static method named "a" with the decoded descriptor
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts the found handle to the type requested by the caller, and Linkage.site
        // then requires that type to equal (int,long)String; the MutableCallSite wraps the adapted
        // handle.
        try {
            return new MutableCallSite(lookup.findStatic(LoginPromptCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 108, 66),
                            LoginPromptCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message carries the requested name and type, with the original exception
            // as its cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 108, 70) + name
                    + StringDecoder7.B("", (byte) 108, 66) + type.toString(), e);
        }
    }

    public LoginPromptCommand(Messages plugin) {
        // Passes the plugin to the superclass; onCommand uses the inherited plugin field to reach
        // the account and auth managers.
        super(plugin);
    }

    // Decrypts the encoded string at the given index once and caches it
    private static String a(int index, long keyOffset) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass their key, sometimes already XORed with a mask as in consolePrefixKey ^
        // consolePrefixMask, and two further constants are XORed in here.
        long key = keyOffset ^ 0xdL ^ 0xe6195ef8787cdb3eL;
        // Decrypts lazily without a lock, so threads racing on the same index may each decrypt;
        // they decrypt the same input with the same key and write the same text.
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed cipher or key factory lookup becomes a RuntimeException without the
                // original cause.
                throw new RuntimeException(StringDecoder7.A("", (byte) 86, 65));
            }
            // Same big-endian byte layout as in loadEncoded.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted in one doFinal call, and read as UTF-8.
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])),
                    StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves unchanged; the
        // RuntimeException return type only lets callers write throw before the call.
        throw (T) thrown;
    }

    private static String consolePrefix(int index, long key) {
        // Cell 0 caches this accessor's call site; on first use the site is linked through
        // bootstrapHandle, and after that the target, which is method a, is invoked with (index,
        // key).
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site receives the lookup, the name and stringSiteType, which become the
                // bootstrap method's three parameters.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // The LinkageError is cached, so every later call rethrows the same error instead
                // of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match (int,long)String exactly; the int and long
            // arguments and the String cast supply that type, and site() has already checked the
            // target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, including the checked crypto exceptions from a, is
            // rethrown unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle of the bootstrap method, which every accessor uses the first
        // time it links.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginPromptCommand.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflection failures are turned into a matching LinkageError so that they can be
                // cached and rethrown like linking errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup,String,MethodType)Object matches the parameter list of the bootstrap method in
        // this class.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        // (int,long)String is the type of every string accessor and of method a after asType.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String argsPrefix(int index, long key) {
        // Same pattern as consolePrefix, using cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String noArgsText(int index, long key) {
        // Same pattern, using cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String argsSeparator(int index, long key) {
        // Same pattern, using cell 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorHead(int index, long key) {
        // Same pattern, using cell 5.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorTail(int index, long key) {
        // Same pattern, using cell 6.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String usageFormat(int index, long key) {
        // Same pattern, using cell 7.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String readyStatus(int index, long key) {
        // Same pattern, using cell 8.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pendingStatus(int index, long key) {
        // Same pattern, using cell 9.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String promptHead(int index, long key) {
        // Same pattern, using cell 10.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String promptTail(int index, long key) {
        // Same pattern, using cell 11, the last of the twelve cells.
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches the first linked value or linkage error of each call site
    private static final class Linkage {
        /**
         * Twelve cells: 0 and 2 to 11 for the eleven string accessors, and 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        /**
         * keep is called either with a value and a null error or with a null value and an error.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first stored result wins; a thread that loses the
            // race returns the winner's entry, even if that entry holds an error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached linking failure is rethrown on every get.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments spreads the array over the bootstrap method's parameters.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a site whose target type differs is
                // rejected.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged, and other throwables become BootstrapMethodError,
                // which is a LinkageError, so the accessors' catch blocks cache them.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap method that takes fewer than two parameters or whose first
                // parameter is not a Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Calls the bootstrap method, then passes the result through an identity handle
                // for the class in arguments[2]; invoke, unlike invokeExact, applies the cast or
                // unboxing needed to reach that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError, then narrows to IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError by exception type.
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
            // The new error has no cause yet, so initCause succeeds; it records the original
            // cause, or the exception itself when there is none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased-cast rethrow as sneakyThrow, used when an invoked call-site target
            // fails.
            throw (T) thrown;
        }
    }
}
