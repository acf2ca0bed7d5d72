/*
 * Handles the unregister command. Senders that are not an AuthPlayer get back one echo of the
 * command text. Players with no arguments get a usage message. Logged-in players who give their
 * password fire unregister and password-update events and are then kicked. Every literal text
 * built inside the class comes from a per-text helper: it links a call site once in the shared
 * Linkage cache, then calls a target that decrypts one Base64 entry of encrypted and caches it in
 * decrypted. The static block sizes both tables before it calls loadStrings, because the table
 * entries are written there and read later by index.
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

public class UnregisterCommand extends AbstractCommand2 {
    /**
     * All of these indices, array sizes, text ids and seed and mask pairs are assigned in the
     * static block, except consoleArgsSize, which is set inline.
     */
    private static int passwordEventNameIndex;
    private static long separatorMask;
    private static int decryptedSize;
    private static int passwordEventUuidIndex;
    private static int logSuffixId;
    private static long logSuffixSeed;
    /**
     * Assigned only inside loadStrings, where it is mixed with a constant to form the 64-bit key.
     */
    private static long keySeed;
    private static int logPrefixId;
    private static long argsPresentMask;
    private static int eventSourceIndex;
    private static int wrongPasswordArgsSize;
    private static int notLoggedInArgsSize;
    private static int usageResultIndex;
    private static int successArgsSize;
    private static int noArgsId;
    private static int unregisterEventArgsSize;
    private static int eventNameIndex;
    private static long logSuffixMask;
    private static int prefixId;
    private static int passwordIndex;
    private static int argsPresentId;
    private static int passwordEventArgsSize;
    private static long noArgsMask;
    /**
     * Base64 texts filled by loadStrings and indexed by the ids the text helpers pass in.
     */
    private static String[] encrypted;
    private static long noArgsSeed;
    private static int labelIndex;
    private static int encryptedSize;
    private static int usageArgsSize;
    private static long separatorSeed;
    private static int usageId;
    private static int passwordEventPlayerIndex;
    private static int errorKickArgsSize;
    private static int consoleTextIndex;
    private static int sessionLostArgsSize;
    private static int playerLabelArgsSize;
    private static int separatorId;
    private static long argsPresentSeed;
    private static long prefixMask;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, so the console result array has
     * exactly one slot.
     */
    private static int consoleArgsSize = Integer.reverse(Integer.MIN_VALUE);
    private static long prefixSeed;
    /**
     * Cache of decoded texts; a slot stays null until a(int, long) decodes the matching encrypted
     * entry.
     */
    private static String[] decrypted;
    private static int passwordEventSourceIndex;
    private static long logPrefixMask;
    private static int passwordEventPasswordIndex;
    private static long logPrefixSeed;
    private static int playerLabelIndex;
    private static long usageKey;
    private static int eventPlayerIndex;
    private static int unregisterFailedArgsSize;
    private static int logArgsSize;
    private static int usageResultArgsSize;
    private static int eventUuidIndex;

    static {
        // Each value below comes from a bit reversal or from a rotate written as two shifts. Java
        // masks int shift distances to five bits, so noArgsId takes 16384 >>> 13 (237 mod 32) to
        // get 2, while 16384 << 19 overflows to 0. Integer.reverse(536870912) moves bit 29 to bit
        // 2, which gives usageId 4.
        consoleTextIndex = Integer.reverse(0);
        prefixId = Integer.reverse(0);
        prefixSeed = Long.reverse(2591821632560554340L);
        prefixMask = Long.reverse(4899916394579099648L);
        argsPresentId = Integer.reverse(Integer.MIN_VALUE);
        argsPresentSeed = Long.reverse(2591821632560554340L);
        argsPresentMask = Long.reverse(4899916394579099648L);
        noArgsId = (16384 >>> 237 | 16384 << ~237 + 1) & ~0;
        noArgsSeed = Long.reverse(2591821632560554340L);
        noArgsMask = Long.reverse(4899916394579099648L);
        separatorId = (48 >>> 132 | 48 << -132) & ~0;
        separatorSeed = Long.reverse(2591821632560554340L);
        separatorMask = Long.reverse(4899916394579099648L);
        usageId = Integer.reverse(536870912);
        usageKey = Long.reverse(7491738027139653988L);
        // The usage format array has two slots, reversed from bit 30 to bit 1, which matches
        // labelIndex 0 and playerLabelIndex 1.
        usageArgsSize = Integer.reverse(1073741824);
        labelIndex = (0 >>> 31 | 0 << -31) & ~0;
        playerLabelIndex = Integer.reverse(Integer.MIN_VALUE);
        playerLabelArgsSize = Integer.reverse(0);
        usageResultArgsSize = Integer.reverse(Integer.MIN_VALUE);
        usageResultIndex = Integer.reverse(0);
        notLoggedInArgsSize = Integer.reverse(0);
        passwordIndex = (0 >>> 242 | 0 << -242) & ~0;
        wrongPasswordArgsSize = Integer.reverse(0);
        // The unregister event array has four slots: player at 0, uuid at 1, name at 2 (268435456
        // rotated right by 27) and source at 3 (reversing 0xC0000000 sets bits 0 and 1).
        unregisterEventArgsSize = Integer.reverse(536870912);
        eventPlayerIndex = (0 >>> 191 | 0 << -191) & ~0;
        eventUuidIndex = Integer.reverse(Integer.MIN_VALUE);
        eventNameIndex = 268435456 >>> 27 | 268435456 << -27;
        eventSourceIndex = Integer.reverse(-1073741824);
        sessionLostArgsSize = (0 >>> 19 | 0 << ~19 + 1) & ~0;
        unregisterFailedArgsSize = Integer.reverse(0);
        // 163840 has bits 17 and 15 set, so shifting right by 15 gives logPrefixId 5. logSuffixId
        // reverses bits 30 and 29 into bits 1 and 2, which gives 6.
        logPrefixId = 163840 >>> 47 | 163840 << -47;
        logPrefixSeed = Long.reverse(2591821632560554340L);
        logPrefixMask = Long.reverse(4899916394579099648L);
        logSuffixId = Integer.reverse(1610612736);
        logSuffixSeed = Long.reverse(2591821632560554340L);
        logSuffixMask = Long.reverse(4899916394579099648L);
        logArgsSize = 0 >>> 232 | 0 << -232;
        // The password event array has five slots (2560 >>> 9 = 5): player 0, uuid 1, name 2,
        // password 3 and source 4.
        passwordEventArgsSize = 2560 >>> 73 | 2560 << ~73 + 1;
        passwordEventPlayerIndex = Integer.reverse(0);
        passwordEventUuidIndex = Integer.reverse(Integer.MIN_VALUE);
        passwordEventNameIndex = (4194304 >>> 117 | 4194304 << -117) & ~0;
        passwordEventPasswordIndex = Integer.reverse(-1073741824);
        passwordEventSourceIndex = Integer.reverse(536870912);
        successArgsSize = Integer.reverse(0);
        errorKickArgsSize = 0 >>> 175 | 0 << -175;
        // Both tables hold seven entries. 57344 is bits 13 to 15, so shifting right by 13 gives 7,
        // and reversing 0xE0000000 also gives 7. Text ids 0 to 6 therefore stay in range.
        decryptedSize = 57344 >>> 205 | 57344 << -205;
        encryptedSize = Integer.reverse(-536870912);
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        // Must follow the array allocation, since loadStrings writes into encrypted.
        loadStrings();
    }

    /**
     * init() runs only after the superclass constructor has returned.
     */
    public UnregisterCommand(CommandHandler2 commandHandle) {
        super(commandHandle);
        init();
    }

    @Override
    public void onCommand(CommandSender3 sender, String label, String[] args) {
        // A non-player gets one COMMAND_RESULT made of three parts: the prefix text, then the
        // args-present or no-args text chosen by args.length, then the arguments joined by the
        // separator text. For args {"a","b"} the tail is a, separator, b; with no args String.join
        // yields an empty tail.
        if (!(sender instanceof AuthPlayer)) {
            Object[] resultArgs = new Object[consoleArgsSize];
            resultArgs[consoleTextIndex] = prefixText(prefixId, prefixSeed ^ prefixMask)
                    + (args.length > 0 ? argsPresentText(argsPresentId, argsPresentSeed ^ argsPresentMask)
                            : noArgsText(noArgsId, noArgsSeed ^ noArgsMask))
                    + String.join(separatorText(separatorId, separatorSeed ^ separatorMask), args);
            Messages.send(sender, MessageKey.COMMAND_RESULT, resultArgs);
            return;
        }
        AuthPlayer p = (AuthPlayer) sender;
        // With no arguments, String.format fills the decoded usage format with the label at slot 0
        // and the formatted player label at slot 1. The result is sent as the single argument of
        // COMMAND_RESULT.
        if (args.length == 0) {
            String msg = usageFormat(usageId, usageKey);
            Object[] msgArgs = new Object[usageArgsSize];
            msgArgs[labelIndex] = label;
            msgArgs[playerLabelIndex] = Messages.format(MessageKey.PLAYER_LABEL, p, new Object[playerLabelArgsSize]);
            msg = String.format(msg, msgArgs);
            Object[] resultArgs = new Object[usageResultArgsSize];
            resultArgs[usageResultIndex] = msg;
            Messages.send(p, MessageKey.COMMAND_RESULT, resultArgs);
            return;
        }
        // Only a session that is logged in and is either not temporary or blocked may go on. Every
        // other state falls through to the not-authenticated reply at the end.
        AccountRecord session = this.config.getAccounts().forPlayer(p).build();
        if (session.isLoggedIn() && (!session.isTemporary() || session.isBlocked())) {
            AccountTable accountAdapter = this.config.getValidator();
            // Only args[0] is checked as the password; any further arguments are ignored.
            if (!accountAdapter.verify(session, args[passwordIndex])) {
                Messages.send(p, MessageKey.WRONG_PASSWORD, new Object[wrongPasswordArgsSize]);
                Messages.send(p, MessageType.FAILURE);
                return;
            }
            String name = p.getName();
            UUID uuid = p.getUniqueId();
            Object[] eventArgs = new Object[unregisterEventArgsSize];
            eventArgs[eventPlayerIndex] = p;
            eventArgs[eventUuidIndex] = uuid;
            eventArgs[eventNameIndex] = name;
            eventArgs[eventSourceIndex] = UnregisterSource.BY_PLAYER;
            // When callEvent returns false, the method reaches the bare return below without
            // sending any message.
            if (this.config.callEvent(EventEnum.UNREGISTER, eventArgs)) {
                // The lock is taken only after the event has fired, so the logged-in state is
                // checked again inside it. A session that logged out in between gets
                // NOT_AUTHENTICATED instead.
                synchronized (session.lock) {
                    if (!session.isLoggedIn()) {
                        Messages.send(p, MessageKey.NOT_AUTHENTICATED, new Object[sessionLostArgsSize]);
                        Messages.send(p, MessageType.FAILURE);
                        return;
                    }
                    // The single-argument verify on the session decides the outcome. True logs the
                    // name and host address through ErrorLogger, fires the password-update event
                    // and kicks; false sends UNREGISTER_FAILED and FAILURE.
                    if (accountAdapter.verify(session)) {
                        ErrorLogger.logError(logPrefixText(logPrefixId, logPrefixSeed ^ logPrefixMask) + name
                                + logSuffixText(logSuffixId, logSuffixSeed ^ logSuffixMask) + p.getHostAddress2(),
                                new Object[logArgsSize]);
                        try {
                            Object[] passwordEventArgs = new Object[passwordEventArgsSize];
                            passwordEventArgs[passwordEventPlayerIndex] = p;
                            passwordEventArgs[passwordEventUuidIndex] = uuid;
                            passwordEventArgs[passwordEventNameIndex] = name;
                            // The password slot is left null while the source is BY_PLAYER.
                            passwordEventArgs[passwordEventPasswordIndex] = null;
                            passwordEventArgs[passwordEventSourceIndex] = UpdatePasswordSource.BY_PLAYER;
                            this.config.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, passwordEventArgs);
                        } catch (Throwable thrown) {
                            p.kick(Messages.format(MessageKey.UNREGISTER_SUCCESS, p, new Object[errorKickArgsSize]));
                            throw thrown;
                        }
                        p.kick(Messages.format(MessageKey.UNREGISTER_SUCCESS, p, new Object[successArgsSize]));
                        return;
                    }
                    Messages.send(p, MessageKey.UNREGISTER_FAILED, new Object[unregisterFailedArgsSize]);
                    Messages.send(p, MessageType.FAILURE);
                    return;
                }
            }
            return;
        }
        // Reached when the session is not logged in, or is temporary and not blocked.
        Messages.send(p, MessageKey.NOT_AUTHENTICATED, new Object[notLoggedInArgsSize]);
        Messages.send(p, MessageType.FAILURE);
    }

    // Sets up the string key and fills the table of encrypted strings.
    private static void loadStrings() {
        try {
            keySeed = 2776345540982480836L;
            long key = keySeed ^ 0x22f6a202fbf701bdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // The key is split big-endian: byte 0 is the top eight bits, and key << i*8 >>> 56
            // brings byte i to the bottom. For example 0x0102030405060708 gives bytes 01 through
            // 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an eight-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1, only case 0 runs, and it fills all seven entries of encrypted.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("", (byte) 38, 67);
                        encrypted[1] = StringDecoder7.A("", (byte) 38, 65);
                        encrypted[2] = StringDecoder7.B("", (byte) 38, 66);
                        encrypted[3] = StringDecoder7.A("", (byte) 38, 65);
                        encrypted[4] = StringDecoder7.F("", (byte) 38, 70);
                        encrypted[5] = StringDecoder7.A("", (byte) 38, 65);
                        encrypted[6] = StringDecoder7.A("", (byte) 38, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("", (byte) 38, 67);
                        encrypted[1] = StringDecoder7.E("", (byte) 38, 69);
                        encrypted[2] = StringDecoder7.E("", (byte) 38, 69);
                        encrypted[3] = StringDecoder7.F("", (byte) 38, 70);
                        encrypted[4] = StringDecoder7.B("", (byte) 38, 66);
                        encrypted[5] = StringDecoder7.D("", (byte) 38, 68);
                        encrypted[6] = StringDecoder7.E("", (byte) 38, 69);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("", (byte) 38, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("", (byte) 38, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves through sneakyThrow unwrapped, so it propagates
            // out of the static initializer.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found method to the call-site type, so the site's target has the
            // type that Linkage.site compares against siteType.
            return new MutableCallSite(lookup.findStatic(UnregisterCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 79, 65), UnregisterCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A reflective failure becomes a RuntimeException whose message includes the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 79, 65) + name + StringDecoder7.C("", (byte) 79, 67)
                    + type.toString(), e);
        }
    }

    // Decrypts the string table entry at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants before use, so callers pass the seed XOR
        // mask value and not the DES key itself.
        long desKey = key ^ 0x22L ^ 0x22f6a202fbf701bdL;
        // Decryption runs only while the cache slot is null. A racing second decryption simply
        // overwrites the slot. An index outside 0 to 6 throws ArrayIndexOutOfBoundsException here,
        // before anything else happens.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures are rethrown as a RuntimeException without the original cause.
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 50, 69));
            }
            // The key bytes are split from the long the same way as in loadStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, and read as UTF-8 text.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * T is erased, so the cast does nothing at run time and any throwable, checked ones included,
     * is rethrown as is. The RuntimeException return type only lets callers write throw
     * sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds the prefix text's site. The first call links it through bootstrapHandle and
     * Linkage.site. A LinkageError during linking is stored, so every later call rethrows it from
     * get().
     */
    private static String prefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String. The String cast and the int and
            // long arguments supply it, and Linkage.site has already checked it on the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Failures from the target leave unwrapped through Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The bootstrap handle is cached in cell 1 and shared by all seven text helpers.
     * Linkage.failure first maps a reflective lookup failure to a LinkageError, so it is cached
     * like any other linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(UnregisterCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The parameters are lookup, name and type, and the return type is Object, matching what
        // Linkage.site passes in.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Every text helper expects a target that takes an int index and a long key and returns
        // String.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as prefixText, using cell 2.
     */
    private static String argsPresentText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same scheme as prefixText, using cell 3.
     */
    private static String noArgsText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same scheme as prefixText, using cell 4; its result is the separator for String.join.
     */
    private static String separatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same scheme as prefixText, using cell 5; its result is a format string for String.format.
     */
    private static String usageFormat(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same scheme as prefixText, using cell 6.
     */
    private static String logPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same scheme as prefixText, using cell 7, the last of the eight cells.
     */
    private static String logSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Links each call site once and caches either the result or the linkage failure.
    private static final class Linkage {
        /**
         * Of the eight cells, 0 and 2 to 7 hold the text helpers' call sites and cell 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first Linkage into an empty cell. A losing racer drops
            // its own and returns the winner's, so all callers see one result per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is thrown again on every call and is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType. A result that is not a CallSite, or whose
         * target type differs, is rejected. Errors pass through unchanged; anything else is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // This path requires a bootstrap with at least two parameters and a Lookup first.
                // Its result goes through MethodHandles.identity for the class in arguments[2],
                // which converts it to that class or fails if it does not fit.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the default is
            // IncompatibleClassChangeError, replaced by IllegalAccessError, NoSuchMethodError or
            // NoSuchFieldError for the matching exception type.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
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
            // The new error's cause is the exception's own cause when it has one, and otherwise
            // the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as sneakyThrow, so the text helpers can throw any
         * failure unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
