/*
 * Runs the unregister command for the login plugin. A console sender gets one message that echoes
 * its arguments, a player with no arguments gets a usage line, and a player who supplies a
 * password has it checked before the account is deleted. Between those steps execute fires an
 * UNREGISTER event, takes the player's lock, deletes the account, writes an audit line, fires a
 * password update event and sends the UNREGISTERED message asynchronously. Message texts come from
 * small helpers that lazily link a method handle through CallSiteCache and call a(int, long),
 * which decrypts a slot of the encrypted table and caches it. The static initializer must size
 * both tables and run loadStrings before any helper is called.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UnregisterCommand extends BaseCommand {
    /**
     * These statics are set by the static initializer, or inline for consoleArgCount, and act as
     * argument array sizes, array slots, string ids, and key and mask halves for execute. Changing
     * one changes which slot a message argument lands in, or which key reaches a(int, long).
     */
    private static int kickArgCount;
    private static int notRegisteredArgCount;
    private static int deleteFailedArgCount;
    private static int passwordEventSourceIndex;
    private static int lateNotRegisteredArgCount;
    private static long consoleMessageKey;
    private static int usageArgCount;
    private static int wrongPasswordArgCount;
    private static String[] encrypted;
    private static int consoleMessageIndex;
    private static int usageMessageIndex;
    private static long consoleMessageMask;
    private static int passwordEventNameIndex;
    private static int passwordEventUuidIndex;
    private static int logSeparatorId;
    private static int usageMessageArgCount;
    private static int unregisterEventNameIndex;
    private static int failedKickArgCount;
    private static int decryptedCount;
    private static int logPrefixId;
    private static int passwordEventArgCount;
    private static int argsPresentId;
    private static int unregisterEventPlayerIndex;
    private static int usageFormatMask;
    private static String[] decrypted;
    private static int encryptedCount;
    private static long logPrefixKey;
    private static int logArgCount;
    private static int usageLabelIndex;
    private static int usageArgumentsIndex;
    private static int passwordIndex;
    private static int usageFormatId;
    private static long separatorMask;
    private static int usageArgumentsArgCount;
    private static long usageFormatKey;
    private static int consoleMessageId;
    private static long logSeparatorMask;
    private static long argsAbsentKey;
    private static long logSeparatorKey;
    private static int unregisterEventArgCount;
    private static int unregisterEventSourceIndex;
    private static long argsAbsentMask;
    private static long separatorKey;
    private static int separatorId;
    private static long argsPresentKey;
    private static int passwordEventPasswordIndex;
    private static int consoleArgCount = (2 >>> 97 | 2 << ~97 + 1) & ~0;
    private static int passwordEventPlayerIndex;
    private static int unregisterEventUuidIndex;
    private static int argsAbsentId;
    /**
     * Set inside loadStrings and combined there with a constant to form the table key.
     */
    private static long seed;

    static {
        // The key fields are passed on as key XOR mask, so a key and its mask must be changed
        // together.
        consoleMessageIndex = Integer.reverse(0);
        consoleMessageId = (0 >>> 205 | 0 << -205) & ~0;
        consoleMessageKey = Long.reverse(6661806170339577099L);
        consoleMessageMask = Long.reverse(-7349874591868649472L);
        argsPresentId = Integer.reverse(Integer.MIN_VALUE);
        argsPresentKey = Long.reverse(-4146832935349613301L);
        argsAbsentId = Integer.reverse(1073741824);
        argsAbsentKey = Long.reverse(6661806170339577099L);
        argsAbsentMask = Long.reverse(-7349874591868649472L);
        separatorId = Integer.reverse(-1073741824);
        separatorKey = Long.reverse(6661806170339577099L);
        separatorMask = Long.reverse(-7349874591868649472L);
        usageFormatId = Integer.reverse(536870912);
        usageFormatMask = Integer.reverse(-1);
        usageFormatKey = Long.reverse(-4146832935349613301L);
        usageArgCount = (524288 >>> 242 | 524288 << -242) & ~0;
        usageLabelIndex = Integer.reverse(0);
        usageArgumentsIndex = Integer.reverse(Integer.MIN_VALUE);
        usageArgumentsArgCount = Integer.reverse(0);
        usageMessageArgCount = 536870912 >>> 61 | 536870912 << -61;
        usageMessageIndex = (0 >>> 87 | 0 << ~87 + 1) & ~0;
        notRegisteredArgCount = (0 >>> 182 | 0 << ~182 + 1) & ~0;
        passwordIndex = (0 >>> 131 | 0 << ~131 + 1) & ~0;
        wrongPasswordArgCount = (0 >>> 245 | 0 << ~245 + 1) & ~0;
        unregisterEventArgCount = Integer.reverse(536870912);
        unregisterEventPlayerIndex = Integer.reverse(0);
        unregisterEventUuidIndex = Integer.reverse(Integer.MIN_VALUE);
        unregisterEventNameIndex = 1024 >>> 201 | 1024 << ~201 + 1;
        unregisterEventSourceIndex = 48 >>> 68 | 48 << ~68 + 1;
        lateNotRegisteredArgCount = 0 >>> 168 | 0 << ~168 + 1;
        deleteFailedArgCount = Integer.reverse(0);
        logPrefixId = 320 >>> 230 | 320 << -230;
        logPrefixKey = Long.reverse(-4146832935349613301L);
        logSeparatorId = Integer.reverse(1610612736);
        logSeparatorKey = Long.reverse(6661806170339577099L);
        logSeparatorMask = Long.reverse(-7349874591868649472L);
        logArgCount = (0 >>> 23 | 0 << -23) & ~0;
        passwordEventArgCount = Integer.reverse(-1610612736);
        passwordEventPlayerIndex = Integer.reverse(0);
        passwordEventUuidIndex = (524288 >>> 115 | 524288 << -115) & ~0;
        passwordEventNameIndex = Integer.reverse(1073741824);
        passwordEventPasswordIndex = Integer.reverse(-1073741824);
        passwordEventSourceIndex = 524288 >>> 81 | 524288 << ~81 + 1;
        kickArgCount = 0 >>> 87 | 0 << ~87 + 1;
        failedKickArgCount = 0 >>> 58 | 0 << -58;
        // The two counts must be set before the arrays they size are created.
        decryptedCount = 28672 >>> 108 | 28672 << ~108 + 1;
        encryptedCount = Integer.reverse(-536870912);
        // The decrypted slots start as null, and a(int, long) treats null as not yet decrypted.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // Runs last because it writes into encrypted, which must already exist.
        loadStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void loadStrings() {
        // Any failure here, checked or not, is rethrown unchanged through sneakyThrow and stops
        // class initialization.
        try {
            seed = -3408915330926457286L;
            // The table key is the seed XOR a fixed constant, the same constant that a(int, long)
            // mixes into its per-call key.
            long key = seed ^ 0xa4b6e795307421d8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The long is split big-endian into eight DES key bytes: slot 0 takes bits 63 to 56,
            // and for i = 1 the shift left by 8 drops the top byte, so the shift right by 56
            // leaves bits 55 to 48.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight bytes to match DES's block size.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // The loop bound rounds decides which case of the switch fills the table.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Slots 0 to 6 of encrypted are filled here from StringDecoder7, and
                        // a(int, long) later decodes one of them by index on demand.
                        encrypted[0] = StringDecoder7.B("", (byte) 57, 66);
                        encrypted[1] = StringDecoder7.A("", (byte) 57, 65);
                        encrypted[2] = StringDecoder7.D("", (byte) 57, 68);
                        encrypted[3] = StringDecoder7.D("", (byte) 57, 68);
                        encrypted[4] = StringDecoder7.C("", (byte) 57, 67);
                        encrypted[5] = StringDecoder7.C("", (byte) 57, 67);
                        encrypted[6] = StringDecoder7.B("", (byte) 57, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("", (byte) 57, 67);
                        encrypted[1] = StringDecoder7.A("", (byte) 57, 65);
                        encrypted[2] = StringDecoder7.D("", (byte) 57, 68);
                        encrypted[3] = StringDecoder7.A("", (byte) 57, 65);
                        encrypted[4] = StringDecoder7.A("", (byte) 57, 65);
                        encrypted[5] = StringDecoder7.C("", (byte) 57, 67);
                        encrypted[6] = StringDecoder7.D("", (byte) 57, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("", (byte) 57, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("", (byte) 57, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The call never returns, and the throw keyword only tells the compiler that this path
            // ends.
            throw sneakyThrow(thrown);
        }
    }

    public UnregisterCommand(CommandHandler commandHandler) {
        super(commandHandler);
        // Called after the superclass constructor so the base state already exists.
        initialize();
    }

    @Override
    public void execute(CommandSender2 sender, String label, String[] args) {
        // Anything that is not a PlayerConnection, such as the console, is answered and returned
        // before any account logic runs.
        if (!(sender instanceof PlayerConnection)) {
            MessageKey key = MessageKey.argIndexB;
            Object[] arguments = new Object[consoleArgCount];
            // The text is the console prefix, then one of two fragments depending on whether
            // arguments were given, then all arguments joined by the separator. With no arguments
            // the join adds nothing.
            arguments[consoleMessageIndex] = consoleText(consoleMessageId, consoleMessageKey ^ consoleMessageMask)
                    + (args.length > 0 ? argsPresentText(argsPresentId, argsPresentKey) : argsAbsentText(argsAbsentId, argsAbsentKey ^ argsAbsentMask))
                    + String.join(separatorText(separatorId, separatorKey ^ separatorMask), args);
            MessageSender.send(sender, key, arguments);
            return;
        }
        // From here the sender is a player, and the cast is guarded by the instanceof check above.
        PlayerConnection playerConnection = (PlayerConnection) sender;
        // An empty argument array gets the usage line, so args[passwordIndex] below is read only
        // when at least one argument exists.
        if (args.length == 0) {
            // The id is masked before the lookup, while the key is passed without a mask here.
            String usageFormat = usageFormatText(usageFormatId & usageFormatMask, usageFormatKey);
            Object[] usageArguments = new Object[usageArgCount];
            usageArguments[usageLabelIndex] = label;
            // The argument hint is localized for this player by MessageSender.format and then
            // placed into the usage format next to the command label.
            usageArguments[usageArgumentsIndex] = MessageSender.format(MessageKey.USAGE_ARGUMENTS, playerConnection, new Object[usageArgumentsArgCount]);
            // The format string must have as many specifiers as usageArgCount provides, or
            // String.format fails or leaves blanks.
            String usage = String.format(usageFormat, usageArguments);
            MessageKey key = MessageKey.argIndexB;
            Object[] messageArguments = new Object[usageMessageArgCount];
            messageArguments[usageMessageIndex] = usage;
            MessageSender.send(playerConnection, key, messageArguments);
            return;
        }
        // Looks up the player's wrapper in the plugin's player map; a player missing from that map
        // is not handled here.
        AuthPlayer authPlayer = this.plugin.getPlayers().get(playerConnection).getAuthPlayer();
        // A premium account without a password has nothing to check against, so it is treated the
        // same as an unregistered one.
        if (!authPlayer.isRegistered() || (authPlayer.isPremium() && !authPlayer.hasPassword())) {
            MessageSender.send(playerConnection, MessageKey.NOT_REGISTERED, new Object[notRegisteredArgCount]);
            MessageSender.send(playerConnection, CommandResult.FAILURE);
            return;
        }
        AccountRepository accountRepository = this.plugin.getAccountRepository();
        // Compares the first argument with the stored password before anything is changed; extra
        // arguments are ignored.
        if (!accountRepository.checkPassword(authPlayer, args[passwordIndex])) {
            MessageSender.send(playerConnection, MessageKey.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
            MessageSender.send(playerConnection, CommandResult.FAILURE);
            return;
        }
        String playerName = playerConnection.getName();
        UUID uuid = playerConnection.getUniqueId();
        AuthPlugin authPlugin = this.plugin;
        EventEnum eventEnum = EventEnum.UNREGISTER;
        // The event receives the connection, UUID, name and source in the slots named by the
        // unregisterEvent index fields.
        Object[] eventArguments = new Object[unregisterEventArgCount];
        eventArguments[unregisterEventPlayerIndex] = playerConnection;
        eventArguments[unregisterEventUuidIndex] = uuid;
        eventArguments[unregisterEventNameIndex] = playerName;
        eventArguments[unregisterEventSourceIndex] = UnregisterSource.BY_PLAYER;
        // When callEvent returns false the command stops with no message to the player and no
        // deletion.
        if (!authPlugin.callEvent(eventEnum, eventArguments)) {
            return;
        }
        // The earlier registration check ran outside the lock, so it is repeated here because
        // another thread may have removed the account in between.
        synchronized (authPlayer.lock) {
            if (!authPlayer.isRegistered()) {
                MessageSender.send(playerConnection, MessageKey.NOT_REGISTERED, new Object[lateNotRegisteredArgCount]);
                MessageSender.send(playerConnection, CommandResult.FAILURE);
                return;
            }
            // delete returning false means the account stays, and the player gets
            // UNREGISTER_FAILED and a failure result.
            if (accountRepository.delete(authPlayer)) {
                // The audit line holds the player name and the connection address, joined by
                // decrypted prefix and separator texts.
                AuditLogger.info(logPrefixText(logPrefixId, logPrefixKey) + playerName + logSeparatorText(logSeparatorId, logSeparatorKey ^ logSeparatorMask)
                        + playerConnection.getAddress(), new Object[logArgCount]);
                try {
                    AuthPlugin eventPlugin = this.plugin;
                    EventEnum passwordEvent = EventEnum.PASSWORD_UPDATE_EVENT;
                    Object[] passwordEventArguments = new Object[passwordEventArgCount];
                    passwordEventArguments[passwordEventPlayerIndex] = playerConnection;
                    passwordEventArguments[passwordEventUuidIndex] = uuid;
                    passwordEventArguments[passwordEventNameIndex] = playerName;
                    // The new password slot is null because the account no longer has one.
                    passwordEventArguments[passwordEventPasswordIndex] = null;
                    passwordEventArguments[passwordEventSourceIndex] = UpdatePasswordSource.BY_PLAYER;
                    eventPlugin.callEvent(passwordEvent, passwordEventArguments);
                } catch (Throwable throwable) {
                    playerConnection.sendAsync(MessageSender.format(MessageKey.UNREGISTERED, playerConnection, new Object[failedKickArgCount]));
                    throw throwable;
                }
                // Sent asynchronously while the lock is still held; the message key is the same
                // one used on the failure path.
                playerConnection.sendAsync(MessageSender.format(MessageKey.UNREGISTERED, playerConnection, new Object[kickArgCount]));
                return;
            }
            MessageSender.send(playerConnection, MessageKey.UNREGISTER_FAILED, new Object[deleteFailedArgCount]);
            MessageSender.send(playerConnection, CommandResult.FAILURE);
        }
    }

    // Bootstrap for the string call sites: binds them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(UnregisterCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 1, 69),
                            UnregisterCommand.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 1, 67) + name
                    + StringDecoder7.D("", (byte) 1, 68) + methodType.toString(), exception);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x59L ^ 0xa4b6e795307421d8L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A missing cipher or key factory is reported as a RuntimeException with no cause
                // attached.
                throw new RuntimeException(StringDecoder7.C("", (byte) 31, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Throws any throwable without declaring it, since the generic cast is erased at run time. The
     * RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Uses cell 0 of CallSiteCache. The first call links a call site through bootstrapHandle with
     * the (int, long)String type, and a LinkageError is stored instead so every later call
     * rethrows the same error.
     */
    private static String consoleText(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which CallSiteCache.link has
            // checked against the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Any failure from the target, checked or not, leaves unwrapped through
            // CallSiteCache.pass.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 1 to hold the bootstrap MethodHandle, shared by every text helper. A reflective
     * lookup failure is turned into the matching LinkageError by failure and cached, so later
     * calls throw it from get().
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(UnregisterCommand.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap methods take a Lookup, a name and a MethodType and return the call site as an
     * Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The signature of a(int, long), which is also the type every linked call site target must
     * have.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as consoleText, but uses cell 2.
     */
    private static String argsPresentText(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern as consoleText, but uses cell 3.
     */
    private static String argsAbsentText(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern as consoleText, using cell 4; its result is the separator put between joined
     * arguments.
     */
    private static String separatorText(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern as consoleText, using cell 5; its result is the usage format string.
     */
    private static String usageFormatText(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern as consoleText, using cell 6; its result begins the audit line.
     */
    private static String logPrefixText(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern as consoleText, using cell 7, which is the last of the eight cells.
     */
    private static String logSeparatorText(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Each cell holds either a linked value or the LinkageError raised while linking it, and a
     * filled cell is never replaced. The eight cells match the eight callers, numbered 0 through
     * 7.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet from null lets the first result stored win; re-reading the cell makes a
         * thread that lost the race use the winner's value rather than its own.
         */
        static CallSiteCache keep(int cell, Object object, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallSiteCache(object, linkageError));
            return cells.get(cell);
        }

        /**
         * A cached linkage failure is thrown again on every access instead of retrying the link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with the lookup, name and type, and accepts the result only
         * if it is a CallSite whose target type equals the requested type in objectArray[2].
         * Errors pass through unchanged, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object link(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object result = methodHandle.invokeWithArguments(objectArray);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Checks that the handle takes at least two parameters with a Lookup first, calls it, and
         * passes the result through an identity handle of the class in objectArray[2], which casts
         * it to that class.
         */
        static Object constant(MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2
                        || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Converts a reflective exception into a LinkageError. A cause that is already a
         * LinkageError is returned as is; otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original's cause when one exists, or the original
            // exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Works like sneakyThrow, letting the text helpers rethrow whatever the call site target
         * raised.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
