/*
 * Removes a player's own account. The sender must be a player session that passed an argument, the
 * account record must be registered and either logged in or bypassed, and the argument must pass
 * the registry's password check. It then fires an unregister event and, under the record's lock,
 * unregisters the record, logs the action and fires a password-update event. Fixed text comes from
 * decryptPart0 to decryptPart6; each links a MutableCallSite on first use through the bootstrap
 * method c and caches it in MethodHandleCache.slots. The static blocks run in source order: the
 * first computes sizes and indexes and allocates the string arrays, and the second sets the key
 * longs and fills encodedStrings.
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

/**
 * Holds the command logic together with static decoding state that all instances share; class
 * initialization fills that state once, before any constructor runs.
 */
public class AccountCommand extends AbstractCommand {

    public AccountCommand(CommandHandler2 plugin) {
        super(plugin);
        initialize();
    }

    /**
     * Every rejection returns early. From the record check onward, each failure sends Messages
     * text plus ActionType.FAILED, except a false result from the unregister event, which stops
     * with nothing sent. Only the final locked branch changes account state.
     */
    @Override
    public void execute(CommandSender3 sender, String commandLabel, String[] args) {
        if (!(sender instanceof PlayerSession6)) {
            // A non-player sender gets back decryptPart0, then decryptPart1 if arguments exist or
            // decryptPart2 if none, then the arguments joined with decryptPart3 as the separator.
            // joinIndex & pairMask stays 3 because pairMask is -1.
            String commandPrefix = decryptPart0(keyIndex, keyA ^ keyK)
                    + (args.length > 0 ? decryptPart1(prefixKey, keyB ^ keyH) : decryptPart2(fallbackKey, keyD ^ keyI))
                    + String.join(decryptPart3(joinIndex & pairMask, joinKey), args);
            // argsSize resolves to 1 and firstSlot to 0, so the built text is the only argument of
            // Messages.commandFormat.
            Object[] messageArgs = new Object[argsSize];
            messageArgs[firstSlot] = commandPrefix;
            LocalizedMessages.sendMessage(sender, Messages.commandFormat, messageArgs);
            return;
        }

        PlayerSession6 player = (PlayerSession6) sender;
        if (args.length == 0) {
            // With no arguments, String.format fills the decrypted format at index 4.
            // passwordArgCount is 2, playerIndex 0 and resultSlot 1, so the command label comes
            // first and the localized player label second.
            String format = decryptPart4(prefixIndex, nameKey ^ keyE);
            Object[] formatArgs = new Object[passwordArgCount];
            formatArgs[playerIndex] = commandLabel;
            formatArgs[resultSlot] = LocalizedMessages.formatSingle(Messages.playerLabel, player, new Object[emptyArgCountTwo]);

            String message = String.format(format, formatArgs);
            Object[] messageArgs = new Object[messageArgCount];
            messageArgs[messageSlot] = message;
            LocalizedMessages.sendMessage(player, Messages.commandFormat, messageArgs);
            return;
        }

        AccountRecord2 record = plugin.getAccountManager().getAccount(player).getRecord();
        // && binds tighter than ||, so this rejects unregistered records, and records that are
        // not logged in and not bypassed.
        if (!record.isRegistered() || !record.isLoggedIn() && !record.isBypassed()) {
            LocalizedMessages.sendMessage(player, Messages.notRegistered, new Object[emptyArgCount]);
            LocalizedMessages.sendAction(player, ActionType.FAILED);
            return;
        }

        AccountRegistry registry = plugin.getAccountRegistry();
        // argIndex is 0, so only the first argument is checked as the password and any further
        // arguments are ignored.
        String password = args[argIndex];
        if (!registry.isAllowed(record, password)) {
            LocalizedMessages.sendMessage(player, Messages.wrongPassword, new Object[noArgCount]);
            LocalizedMessages.sendAction(player, ActionType.FAILED);
            return;
        }

        // Name and UUID are read once, so both events and the log line carry the same values.
        String username = player.getName();
        UUID uuid = player.getUniqueId();

        PluginContext pluginContext = plugin;
        // unregisterArgCount is 4 and the slots resolve to 0, 1, 2 and 3, so the event receives
        // player, UUID, name and source in that order.
        Object[] unregisterArgs = new Object[unregisterArgCount];
        unregisterArgs[senderSlot] = player;
        unregisterArgs[uuidSlot] = uuid;
        unregisterArgs[nameIndex] = username;
        unregisterArgs[sourceSlot] = UnregisterSource.BY_PLAYER;
        // If callEvent returns false, the command ends here with no message, no FAILED action and
        // the account untouched.
        if (!pluginContext.callEvent(EventEnum.UNREGISTER, unregisterArgs)) {
            return;
        }

        // The recheck and the unregister run under record.lock. isRegistered is tested again
        // because the record may have changed since the unlocked check above, and concurrent runs
        // of this command on one record cannot interleave the check and the change.
        synchronized (record.lock) {
            if (!record.isRegistered()) {
                LocalizedMessages.sendMessage(player, Messages.notRegistered, new Object[kickArgCount]);
                LocalizedMessages.sendAction(player, ActionType.FAILED);
                return;
            }

            // A false result from unregister is reported to the player as the account already
            // being unregistered.
            if (!registry.unregister(record)) {
                LocalizedMessages.sendMessage(player, Messages.alreadyUnregistered, new Object[warnArgCount]);
                LocalizedMessages.sendAction(player, ActionType.FAILED);
                return;
            }

            String addr = player.getHostAddress2();
            // The log line is decrypted index 5, the username, decrypted index 6 and the host
            // address, in that order.
            String message = decryptPart5(errorIndex, keyC) + username + decryptPart6(sepIndex, keyG ^ keyF) + addr;
            ErrorLogger.log(message, new Object[broadcastArgCount]);
            // Through finally, the player is sent the async message even if the password-update
            // event throws. The callEvent result here is not checked.
            try {
                // passwordArgCountTwo is 5, filled as player, UUID, name, null and source at slots
                // 0 to 4.
                Object[] updateArgs = new Object[passwordArgCountTwo];
                updateArgs[playerSlot] = player;
                updateArgs[uuidSlotTwo] = uuid;
                updateArgs[nameSlot] = username;
                updateArgs[nullSlot] = null;
                updateArgs[sourceSlotTwo] = UpdatePasswordSource.BY_PLAYER;
                pluginContext.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, updateArgs);
            } finally {
                player.sendAsync(LocalizedMessages.formatSingle(Messages.errorMessage, player, new Object[pwArgCount]));
            }
        }
    }

    /**
     * Array sizes and slot indexes used by execute; the static block below computes each one once,
     * from bit rotations or Integer.reverse.
     */
    private static int argsSize;
    private static int firstSlot;
    private static int keyIndex;
    private static int prefixKey;
    private static int fallbackKey;
    private static int joinIndex;
    private static int pairMask;
    private static int prefixIndex;
    private static int passwordArgCount;
    private static int playerIndex;
    private static int resultSlot;
    private static int emptyArgCountTwo;
    private static int messageArgCount;
    private static int messageSlot;
    private static int emptyArgCount;
    private static int argIndex;
    private static int noArgCount;
    private static int unregisterArgCount;
    private static int senderSlot;
    private static int uuidSlot;
    private static int nameIndex;
    private static int sourceSlot;
    private static int kickArgCount;
    private static int warnArgCount;
    private static int errorIndex;
    private static int sepIndex;
    private static int broadcastArgCount;
    private static int passwordArgCountTwo;
    private static int playerSlot;
    private static int uuidSlotTwo;
    private static int nameSlot;
    private static int nullSlot;
    private static int sourceSlotTwo;
    private static int pwArgCount;
    /**
     * Size of decodedStrings; it resolves to 7, covering the indexes 0 to 6 used by the
     * decryptPart calls.
     */
    private static int argsArraySize;
    /**
     * Decrypted text per index, filled lazily by a on first use and then reused.
     */
    private static String[] decodedStrings;
    /**
     * Encoded input per index, written by initStrings during class initialization.
     */
    private static String[] encodedStrings;
    private static int encodedCount;
    static {
        // Java masks int shift distances to their low five bits. 142 & 31 = 14 and -142 & 31 = 18,
        // so 16384 >>> 14 = 1 and 16384 << 18 overflows to 0, giving 1. The following ~0 & x
        // leaves the value unchanged.
        argsSize = 16384 >>> 142 | 16384 << -142;
        argsSize = ~0 & argsSize;
        // Integer.reverse moves bit k to bit 31 - k, so reverse(0) is 0 and reversing a high bit
        // gives a small value.
        firstSlot = Integer.reverse(0);
        keyIndex = 0 >>> 210 | 0 << ~210 + 1;
        keyIndex = ~0 & keyIndex;
        prefixKey = 536870912 >>> 189 | 536870912 << -189;
        prefixKey = ~0 & prefixKey;
        fallbackKey = Integer.reverse(1073741824);
        joinIndex = 768 >>> 40 | 768 << -40;
        joinIndex = ~0 & joinIndex;
        pairMask = -1 >>> 12 | -1 << -12;
        prefixIndex = 1073741824 >>> 124 | 1073741824 << -124;
        passwordArgCount = 1073741824 >>> 93 | 1073741824 << -93;
        playerIndex = Integer.reverse(0);
        resultSlot = 16 >>> 196 | 16 << ~196 + 1;
        resultSlot = ~0 & resultSlot;
        emptyArgCountTwo = 0 >>> 232 | 0 << ~232 + 1;
        emptyArgCountTwo = ~0 & emptyArgCountTwo;
        messageArgCount = Integer.reverse(Integer.MIN_VALUE);
        messageSlot = Integer.reverse(0);
        emptyArgCount = 0 >>> 187 | 0 << -187;
        emptyArgCount = ~0 & emptyArgCount;
        argIndex = Integer.reverse(0);
        noArgCount = 0 >>> 37 | 0 << -37;
        // 536870912 is 2^29; reverse moves bit 29 to bit 2, giving 4.
        unregisterArgCount = Integer.reverse(536870912);
        senderSlot = Integer.reverse(0);
        uuidSlot = Integer.reverse(Integer.MIN_VALUE);
        nameIndex = 524288 >>> 242 | 524288 << ~242 + 1;
        // -1073741824 has only bits 31 and 30 set; reversed, they become bits 0 and 1, giving 3.
        sourceSlot = Integer.reverse(-1073741824);
        kickArgCount = Integer.reverse(0);
        warnArgCount = 0 >>> 87 | 0 << ~87 + 1;
        errorIndex = Integer.reverse(-1610612736);
        sepIndex = Integer.reverse(1610612736);
        broadcastArgCount = 0 >>> 10 | 0 << -10;
        broadcastArgCount = ~0 & broadcastArgCount;
        // 163840 is 2^17 + 2^15. 175 & 31 = 15, so the right shift gives 4 + 1 = 5, and the left
        // shift by 17 pushes every bit past bit 31, leaving 0.
        passwordArgCountTwo = 163840 >>> 175 | 163840 << ~175 + 1;
        playerSlot = Integer.reverse(0);
        uuidSlotTwo = Integer.reverse(Integer.MIN_VALUE);
        nameSlot = Integer.reverse(1073741824);
        nullSlot = 12288 >>> 172 | 12288 << -172;
        sourceSlotTwo = 1073741824 >>> 28 | 1073741824 << -28;
        pwArgCount = 0 >>> 76 | 0 << ~76 + 1;
        pwArgCount = ~0 & pwArgCount;
        argsArraySize = 1792 >>> 200 | 1792 << -200;
        // -536870912 has bits 31, 30 and 29 set; reversed, they become bits 0 to 2, giving 7.
        encodedCount = Integer.reverse(-536870912);
        // Both arrays must exist before the next static block calls initStrings, which writes into
        // encodedStrings.
        decodedStrings = new String[argsArraySize];
        encodedStrings = new String[encodedCount];
    }
    /**
     * Seed parts for the decryptPart calls. keyA, keyB, keyD, nameKey and keyG are equal, and so
     * are keyK, keyH, keyI, keyE and keyF. Parts 0, 1, 2, 4 and 6 therefore get one XOR seed,
     * while parts 3 and 5 get joinKey and keyC, which are equal.
     */
    private static long keyA;
    private static long keyK;
    private static long keyB;
    private static long keyH;
    private static long keyD;
    private static long keyI;
    private static long joinKey;
    private static long nameKey;
    private static long keyE;
    private static long keyC;
    private static long keyG;
    private static long keyF;
    private static long context;

    static {
        keyA = Long.reverse(-5530138664118891801L);
        keyK = Long.reverse(-6196953087261802496L);
        keyB = Long.reverse(-5530138664118891801L);
        keyH = Long.reverse(-6196953087261802496L);
        keyD = Long.reverse(-5530138664118891801L);
        keyI = Long.reverse(-6196953087261802496L);
        joinKey = Long.reverse(1819735927749757671L);
        nameKey = Long.reverse(-5530138664118891801L);
        keyE = Long.reverse(-6196953087261802496L);
        keyC = Long.reverse(1819735927749757671L);
        keyG = Long.reverse(-5530138664118891801L);
        keyF = Long.reverse(-6196953087261802496L);
        // Called last, once the key fields are set and the arrays from the earlier block exist.
        initStrings();
    }

    /**
     * Eight slots hold one entry per linked item: slot 0 and slots 2 to 7 hold the call sites of
     * decryptPart0 to decryptPart6, and slot 1 the bootstrap handle. An entry keeps either its
     * result or the LinkageError from linking, so a failed link is rethrown on every later call
     * and never retried.
     */
    private static final class MethodHandleCache {
        static final AtomicReferenceArray<MethodHandleCache> slots = new AtomicReferenceArray<>(8);
        final Object handle;
        final LinkageError error;

        MethodHandleCache(Object handle, LinkageError error) {
            this.handle = handle;
            this.error = error;
        }

        static MethodHandleCache set(int idx, Object handle, LinkageError error) {
            // compareAndSet installs an entry only while the slot is null, and the slot is read
            // back afterwards, so threads that link at the same time all use the first entry
            // stored.
            slots.compareAndSet(idx, null, new MethodHandleCache(handle, error));
            return slots.get(idx);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.handle;
        }

        /**
         * Invokes the bootstrap handle and requires a CallSite whose target type equals args[2].
         * Failing casts and type mismatches are not Errors, so they reach the caller wrapped in
         * BootstrapMethodError, a LinkageError that the decryptPart methods then cache.
         */
        static Object getCallSite(MethodHandle bsm, Object... args) {
            try {
                Object o = bsm.invokeWithArguments(args);
                if (!(o instanceof CallSite)) { throw new ClassCastException(); }
                if (!((CallSite) o).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return (CallSite) o;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Rejects a bootstrap handle with fewer than two parameters or whose first parameter is
         * not a Lookup. Otherwise it invokes the handle and passes the result through an identity
         * handle for the class in args[2], which fails when the value does not fit that type.
         */
        static Object getConstant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Returns an existing LinkageError cause unchanged. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
         * anything else maps to IncompatibleClassChangeError; the cause attached is the original's
         * cause, or the exception itself if it has none.
         */
        static LinkageError misc(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            } else {
                LinkageError r = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) r = new IllegalAccessError(e.getMessage());
                if (e instanceof NoSuchMethodException) r = new NoSuchMethodError(e.getMessage());
                if (e instanceof NoSuchFieldException) r = new NoSuchFieldError(e.getMessage());
                return (LinkageError) r.initCause(e.getCause() == null ? e : e.getCause());
            }
        }

        /**
         * The cast to T is erased, so any throwable, checked ones included, leaves undeclared. The
         * RuntimeException return type lets callers write throw doThrow(t), so the compiler treats
         * that branch as ending.
         */
        static <T extends Throwable> RuntimeException doThrow(Throwable t) throws T {
            throw (T)t;
        }
    }

    /**
     * Derives a key from context XOR a fixed constant, initializes a cipher the same way a does,
     * then stores the encoded entries. Any failure is rethrown through doThrow, so the class fails
     * to initialize.
     */
    private static void initStrings() {
        try {
        context = -1778269383055867187L;
        long ctx = context ^ 0xfe81e7ca0ee4ec06L;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) 68 , (byte) 69 , (byte) 83 , (byte) 47 , (byte) 67 , (byte) 66 , (byte) 67 , (byte) 47 , (byte) 80 , (byte) 75 , (byte) 67 , (byte) 83 , (byte) 53 , (byte) 80 , (byte) 97 , (byte) 100 , (byte) 100 , (byte) 105 , (byte) 110 , (byte) 103 }, StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68 , (byte) 69 , (byte) 83 }, StandardCharsets.UTF_8));
        byte[] key = new byte[8];
        // Key bytes follow ctx in big-endian order: key[0] is the top byte, and for i = 1 the
        // shift up by 8 then down by 56 takes bits 55 to 48.
        key[0] = (byte)(ctx >>> 56);
        for (int i = 1; i < 8; i++) {
            key[i] = (byte)((ctx << (i * 8)) >>> 56);
        }
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
        // only the first group of encoded strings is loaded
        int count = 1;
        for (int j = 0; j < count; j++) {
            switch (j) {
                case 0:
                    // Indexes 0 to 6 are written, matching encodedCount and the indexes passed by
                    // decryptPart0 to decryptPart6.
                    encodedStrings[0] = StringDecoder7.B("\u01e1\u01f0\u01ad\u01ae\u01c6\u01f3\u01c5\u01e8\u01d5\u01f3\u01bc\u01bf\u01c0\u01ea\u01ce\u01d3\u01d5\u01d6\u01df\u01c6\u01c4\u01d5\u01dd\u0203\u01de\u01c4\u01db\u01cd\u0200\u020d\u020a\u01cb", (byte) 126, 66);
                    encodedStrings[1] = StringDecoder7.A("\u01df\u01e0\u01ca\u01b6\u01c7\u01c7\u01b1\u01b2\u01d1\u01c7\u01d2\u01c3", (byte) 126, 65);
                    encodedStrings[2] = StringDecoder7.A("\u01cb\u01d4\u01e1\u01c5\u01e7\u01d0\u01c9\u01d8\u01f5\u01cb\u01ec\u01c3", (byte) 126, 65);
                    encodedStrings[3] = StringDecoder7.A("\u01df\u01e0\u01ca\u01b6\u01c7\u01c7\u01b1\u01b2\u01d1\u01c7\u01d2\u01c3", (byte) 126, 65);
                    encodedStrings[4] = StringDecoder7.B("\u01d3\u01f1\u01bf\u01d7\u01e0\u01d7\u01d6\u01e8\u01c6\u01b7\u01f2\u01d0\u01dc\u01b7\u01cc\u01c2\u0205\u01bb\u01f9\u01d0\u01c7\u01e1\u01ce\u01cf", (byte) 126, 66);
                    encodedStrings[5] = StringDecoder7.F("\u057b\u05a8\u05a6\u05a5\u0577\u05a4\u059a\u05b5\u0599\u05a9\u058d\u0582", (byte) 126, 70);
                    encodedStrings[6] = StringDecoder7.B("\u01c8\u01be\u01e1\u01f2\u01c0\u01ec\u01d0\u01f6\u01f4\u01ed\u01d1\u01fb\u01f0\u01fc\u01bd\u01da\u01cf\u01c4\u01d6\u01f8\u0203\u01ea\u01d8\u01c5\u0205\u020d\u01fb\u0210\u01cb\u01c3\u020a\u020d\u01df\u01e8\u01f7\u01f2\u01e6\u01d9\u01eb\u0210\u01ec\u020f\u01ef\u01f1\u021d\u020f\u01fa\u0214\u0202\u0223\u0216\u021e\u01e6\u01e3\u0225\u01ea\u0205\u0203\u0205\u022a\u022b\u021d\u0223\u0229", (byte) 126, 66);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.A("\u01e1\u01f0\u01ad\u01ae\u01c6\u01f3\u01c5\u01e8\u01d5\u01f3\u01bc\u01bf\u01c0\u01ea\u01ce\u01d3\u01d5\u01d6\u01df\u01c6\u01c4\u01d9\u0208\u01c9\u0206\u01e1\u01fc\u01ea\u01e6\u01cc\u0212\u01e6", (byte) 126, 65);
                    encodedStrings[1] = StringDecoder7.E("\u057e\u058b\u056e\u05ac\u05a9\u0592\u05a4\u05a9\u05b7\u0595\u0589\u0582", (byte) 126, 69);
                    encodedStrings[2] = StringDecoder7.C("\u057d\u0585\u05a9\u05ab\u05ab\u059b\u05a9\u0590\u056e\u056f\u0571\u0577", (byte) 126, 67);
                    encodedStrings[3] = StringDecoder7.C("\u059a\u0580\u057e\u059b\u0574\u059c\u0596\u0569\u057b\u0588\u058e\u0577", (byte) 126, 67);
                    encodedStrings[4] = StringDecoder7.C("\u0587\u05a5\u0573\u058b\u0594\u058b\u058a\u059c\u057a\u056b\u05a4\u0590\u0588\u059d\u0596\u05ae\u05b6\u056b\u05b2\u05af\u05b4\u05bb\u0582\u0583", (byte) 126, 67);
                    encodedStrings[5] = StringDecoder7.F("\u0585\u05a3\u058f\u0568\u05b1\u05af\u0585\u0589\u05b4\u0589\u059c\u0576\u059c\u0591\u0578\u057a\u0579\u057a\u05bb\u0593\u05a0\u05a0\u058d\u058e", (byte) 126, 70);
                    encodedStrings[6] = StringDecoder7.A("\u01c8\u01be\u01e1\u01f2\u01c0\u01ec\u01d0\u01f6\u01f4\u01ed\u01d1\u01fb\u01f0\u01fc\u01bd\u01da\u01cf\u01c4\u01d6\u01f8\u0203\u01ea\u01d8\u01c5\u0205\u020d\u01fb\u0210\u01cb\u01c3\u020a\u020d\u01df\u01e8\u01f7\u01f2\u01e6\u01d9\u01eb\u0210\u01ec\u020f\u01ef\u01f1\u021d\u020f\u01fa\u0214\u0202\u0223\u0216\u021e\u01e6\u01e3\u0216\u0218\u01ff\u01ea\u0203\u022d\u0205\u01e7\u0222\u0223", (byte) 126, 65);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.C("\u0566\u0584\u05a1\u0593\u059e\u0564\u05a5\u0587\u057a\u05a1\u057d\u059b\u0584\u059e\u0582\u0595\u05a4\u05ab\u0598\u058e\u059a\u0590\u0598\u059a\u0593\u058b\u0597\u058b\u05a5\u05a0\u05af\u05c0", (byte) 126, 67);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.D("\u0592\u05a2\u05a8\u05a4\u058a\u059c\u05a0\u05a4\u056f\u0570\u05a0\u0577", (byte) 126, 68);
                    break;
                default:
                    break;
            }
        }

        } catch (Throwable t) {
            throw MethodHandleCache.doThrow(t);
        }
    }

    /**
     * Decrypts index i once and caches it in decodedStrings. The key comes from h ^ 0x55 ^ a fixed
     * constant, so a different seed gives a different key. The entry is Base64-decoded, decrypted
     * with a fixed IV and read as UTF-8. The null check is unsynchronized, so concurrent first
     * calls may each decrypt the same entry.
     */
    private static String a(int i, long h) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long ctx = h ^ 0x55L ^ 0xfe81e7ca0ee4ec06L;
        if (decodedStrings[i] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) 68 , (byte) 69 , (byte) 83 , (byte) 47 , (byte) 67 , (byte) 66 , (byte) 67 , (byte) 47 , (byte) 80 , (byte) 75 , (byte) 67 , (byte) 83 , (byte) 53 , (byte) 80 , (byte) 97 , (byte) 100 , (byte) 100 , (byte) 105 , (byte) 110 , (byte) 103 }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68 , (byte) 69 , (byte) 83 }, StandardCharsets.UTF_8));

            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u046c\u0479\u0478\u043b\u047b\u0477\u0472\u047b\u0486\u0475\u0442\u0480\u0484\u047d\u0480\u0486\u0448\u07d2\u07d4\u07db\u07e1\u07e5\u07df\u07e3\u07c7\u07cb", (byte) 28, 67));
            }
            byte[] key = new byte[8];

            key[0] = (byte)(ctx >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                key[i2] = (byte)((ctx << (i2 * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    /**
     * Bootstrap for the decryptPart call sites: it finds a static method of this class by an
     * encoded name and descriptor, adapts it with asType to t, and wraps it in a MutableCallSite.
     * The name n appears only in the failure message.
     */
    private static Object c(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            return new MutableCallSite(l.findStatic(AccountCommand.class, new String(new byte[]{(byte) 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04d3\u04f5\u04f7\u04d7\u04fb\u051a\u0512\u0528\u0514\u04e3\u0521\u0517\u0525\u051f\u04e8\u050d\u052f\u052e\u0526\u052c\u0526\u04fb", (byte) 82, 67), AccountCommand.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0186\u0193\u0192\u0155\u0195\u0191\u018c\u0195\u01a0\u018f\u015c\u019a\u019e\u0197\u019a\u01a0\u0162\u04ec\u04ee\u04f5\u04fb\u04ff\u04f9\u04fd\u04e1\u04e5\u0177", (byte) 82, 65) + n + StringDecoder7.F("\u0548", (byte) 82, 70) + t.toString(), e);
        }
    }

    private static String decryptPart0(int index, long seed) {
        // On first use it links through mh_getBootstrap and getCallSite and caches the site, or
        // the LinkageError, in slot 0. invokeExact then needs the exact static types int, long and
        // the String cast, and any throwable is rethrown unchanged through doThrow.
        MethodHandleCache site = MethodHandleCache.slots.get(0);
        if (site == null) {
            try {
                site = MethodHandleCache.set(0, MethodHandleCache.getCallSite(mh_getBootstrap(), MethodHandles.lookup(), "\u3e80", MethodHandle_getEncodedString()), null);
            } catch (LinkageError e) {
                site = MethodHandleCache.set(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable th) {
            throw MethodHandleCache.doThrow(th);
        }
    }

    private static MethodHandle mh_getBootstrap() {
        // Looks up c once and caches the handle in slot 1. misc converts reflective failures into
        // LinkageErrors, so they are stored and rethrown by get like other link failures.
        MethodHandleCache temp = MethodHandleCache.slots.get(1);
        if (temp == null) {
            try {
                temp = MethodHandleCache.set(1, MethodHandles.lookup().findStatic(AccountCommand.class, "c", MethodType.methodType(Object.class, new Class[] {
                    MethodHandles.Lookup.class, String.class, MethodType.class
                })), null);
            } catch (ReflectiveOperationException e) {
                temp = MethodHandleCache.set(1, null, MethodHandleCache.misc(e));
            } catch (LinkageError e) {
                temp = MethodHandleCache.set(1, null, e);
            }
        }
        return (MethodHandle) temp.get();
    }

    private static MethodType MethodHandle_getEncodedString() {
        // The exact call type of every decryptPart site; getCallSite compares each linked target's
        // type against it.
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    private static String decryptPart1(int index, long seed) {
        // Works like decryptPart0 but caches its call site in slot 2.
        MethodHandleCache site = MethodHandleCache.slots.get(2);
        if (site == null) {
            try {
                site = MethodHandleCache.set(2, MethodHandleCache.getCallSite(mh_getBootstrap(), MethodHandles.lookup(), "\u3e83", MethodHandle_getEncodedString()), null);
            } catch (LinkageError e) {
                site = MethodHandleCache.set(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable th) {
            throw MethodHandleCache.doThrow(th);
        }
    }

    private static String decryptPart2(int index, long seed) {
        // Works like decryptPart0 but caches its call site in slot 3.
        MethodHandleCache site = MethodHandleCache.slots.get(3);
        if (site == null) {
            try {
                site = MethodHandleCache.set(3, MethodHandleCache.getCallSite(mh_getBootstrap(), MethodHandles.lookup(), "\u3e86", MethodHandle_getEncodedString()), null);
            } catch (LinkageError e) {
                site = MethodHandleCache.set(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable th) {
            throw MethodHandleCache.doThrow(th);
        }
    }

    private static String decryptPart3(int index, long seed) {
        // Works like decryptPart0 but caches its call site in slot 4.
        MethodHandleCache site = MethodHandleCache.slots.get(4);
        if (site == null) {
            try {
                site = MethodHandleCache.set(4, MethodHandleCache.getCallSite(mh_getBootstrap(), MethodHandles.lookup(), "\u3e89", MethodHandle_getEncodedString()), null);
            } catch (LinkageError e) {
                site = MethodHandleCache.set(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable th) {
            throw MethodHandleCache.doThrow(th);
        }
    }

    private static String decryptPart4(int index, long seed) {
        // Works like decryptPart0 but caches its call site in slot 5.
        MethodHandleCache site = MethodHandleCache.slots.get(5);
        if (site == null) {
            try {
                site = MethodHandleCache.set(5, MethodHandleCache.getCallSite(mh_getBootstrap(), MethodHandles.lookup(), "\u3e8c", MethodHandle_getEncodedString()), null);
            } catch (LinkageError e) {
                site = MethodHandleCache.set(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable th) {
            throw MethodHandleCache.doThrow(th);
        }
    }

    private static String decryptPart5(int index, long seed) {
        // Works like decryptPart0 but caches its call site in slot 6.
        MethodHandleCache site = MethodHandleCache.slots.get(6);
        if (site == null) {
            try {
                site = MethodHandleCache.set(6, MethodHandleCache.getCallSite(mh_getBootstrap(), MethodHandles.lookup(), "\u3e8f", MethodHandle_getEncodedString()), null);
            } catch (LinkageError e) {
                site = MethodHandleCache.set(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable th) {
            throw MethodHandleCache.doThrow(th);
        }
    }

    private static String decryptPart6(int index, long seed) {
        // Works like decryptPart0 but caches its call site in slot 7, the last of the eight slots.
        MethodHandleCache site = MethodHandleCache.slots.get(7);
        if (site == null) {
            try {
                site = MethodHandleCache.set(7, MethodHandleCache.getCallSite(mh_getBootstrap(), MethodHandles.lookup(), "\u3e92", MethodHandle_getEncodedString()), null);
            } catch (LinkageError e) {
                site = MethodHandleCache.set(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable th) {
            throw MethodHandleCache.doThrow(th);
        }
    }
}
