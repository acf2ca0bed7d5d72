/*
 * Implements a player command that, after checking the account is registered and the password in
 * the first argument matches, fires an unregister event and removes the account. Console senders
 * only get a raw echo message, and players with no arguments get a usage line. Every literal text
 * piece comes from a(), which decrypts one of seven table entries on first use and caches it; the
 * CallN helpers reach a() through lazily linked call sites stored in CallSiteHolder. The static
 * block must fill the index and key fields and the string tables before any CallN runs.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UnregisterSource;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand2 extends AbstractCommand2 {

    /**
     * Rotates 2^20 right by 20 bits: the unsigned shift gives 1, and the left shift by ~20+1 = -20
     * (12 bits) pushes the bit past bit 31 to 0, so the value is 1. It sizes the console message
     * argument array.
     */
    private static int singleSize = (1048576 >>> 20 | 1048576 << ~20 + 1) & ~0;
    /**
     * This and the following int and long fields are set only in the static block; the index
     * fields choose table slots or array positions, and each key pair is XORed into the seed
     * handed to a().
     */
    private static int consoleMessageIndex;
    private static int prefixIndex;
    private static int prefixMask;
    private static long key0;
    private static int partMaskA;
    private static int partMaskB;
    private static long key1;
    private static int noArgsIndex;
    private static long key2;
    private static long key2Mask;
    private static int separatorIndex;
    private static long key3;
    private static long key3Mask;
    private static int usageIndex;
    private static long key4;
    private static long key4Mask;
    private static int usageArgCount;
    private static int labelIndex;
    private static int usageArgumentsIndex;
    private static int usageFormatArgCount;
    private static int messageArgCount;
    private static int messageIndex;
    private static int notRegisteredArgCount;
    private static int passwordIndex;
    private static int wrongPasswordArgCount;
    private static int eventArgCount;
    private static int playerIndex;
    private static int uniqueIdIndex;
    private static int nameIndex;
    private static int sourceIndex;
    private static int lostRegistrationArgCount;
    private static int unregisterFailedArgCount;
    private static int kickArgCount;
    private static int logPrefixIndex;
    private static int maskD;
    private static long key5;
    private static int logSeparatorIndex;
    private static long key6;
    private static long key6Mask;

    public LoginCommand2(CommandKind kind) {
        super(kind);
        // Runs after the superclass constructor, so anything set up there is already present.
        initialize();
    }

    @Override
    public void execute(MessageLogger sender, String label, String[] args) {
        // Any sender that is not a PlayerSession, such as the console, is only sent a raw message
        // and never reaches the account checks.
        if (!(sender instanceof PlayerSession)) {
            MessageKey key = MessageKey.RAW;
            Object[] arguments = new Object[singleSize];
            // Concatenates table string 0, then string 1 if arguments were given or string 2 if
            // none, then all arguments joined with string 3; on empty args the join adds nothing.
            arguments[consoleMessageIndex] = Call0(prefixIndex & prefixMask, key0)
                    + (args.length > 0 ? Call1(partMaskA & partMaskB, key1) : Call2(noArgsIndex, key2 ^ key2Mask))
                    + String.join(Call3(separatorIndex, key3 ^ key3Mask), args);
            MessageUtil.sendMessage(sender, key, arguments);
            return;
        }

        PlayerSession player = (PlayerSession) sender;
        // A player with no arguments gets usage text: the format from table string 4 is filled
        // with the label at position 0 and the formatted USAGE message at position 1, since
        // usageArgCount is 2.
        if (args.length == 0) {
            String format = Call4(usageIndex, key4 ^ key4Mask);
            Object[] formatArgs = new Object[usageArgCount];
            formatArgs[labelIndex] = label;
            formatArgs[usageArgumentsIndex] = MessageUtil.formatMessage(MessageKey.USAGE, player,
                    new Object[usageFormatArgCount]);
            String formattedMessage = String.format(format, formatArgs);
            MessageKey key = MessageKey.RAW;
            Object[] messageArgs = new Object[messageArgCount];
            messageArgs[messageIndex] = formattedMessage;
            MessageUtil.sendMessage(player, key, messageArgs);
            return;
        }

        AccountInfo info = this.plugin.getBridgeHelper().lookup(player).getInfo();
        // Fails when the account is unregistered, or locked while the session is not yet
        // authenticated; both send NOT_REGISTERED followed by a FAILURE result.
        if (!info.isRegistered() || (info.isLocked() && !info.isAuthenticated())) {
            MessageUtil.sendMessage(player, MessageKey.NOT_REGISTERED, new Object[notRegisteredArgCount]);
            MessageUtil.sendResult(player, ResultCode.FAILURE);
            return;
        }

        AccountRowMapper config = this.plugin.getConfig();
        // passwordIndex is 0, so the first argument is the password checked by config.matches;
        // extra arguments are ignored.
        if (!config.matches(info, args[passwordIndex])) {
            MessageUtil.sendMessage(player, MessageKey.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
            MessageUtil.sendResult(player, ResultCode.FAILURE);
            return;
        }

        LoginPlugin plugin = this.plugin;
        EventEnum event = EventEnum.UNREGISTER;
        // eventArgCount is 4, with the player, unique id, name and UnregisterSource.BY_PLAYER at
        // positions 0 through 3.
        Object[] eventArgs = new Object[eventArgCount];
        eventArgs[playerIndex] = player;
        eventArgs[uniqueIdIndex] = player.getUniqueId();
        eventArgs[nameIndex] = player.getName();
        eventArgs[sourceIndex] = UnregisterSource.BY_PLAYER;
        // The account is changed only when callEvent returns true; otherwise the method returns
        // without any message or result.
        if (plugin.callEvent(event, eventArgs)) {
            // Registration is checked again under info.lock, because its state may change between
            // the first check and the lock; the check and the unregister call happen without
            // another holder of the lock in between.
            synchronized (info.lock) {
                if (!info.isRegistered()) {
                    MessageUtil.sendMessage(player, MessageKey.NOT_REGISTERED, new Object[lostRegistrationArgCount]);
                    MessageUtil.sendResult(player, ResultCode.FAILURE);
                    return;
                }

                // When config.unregister returns false the account is left as it was and the
                // player gets UNREGISTER_FAILED plus a FAILURE result.
                if (!config.unregister(info)) {
                    MessageUtil.sendMessage(player, MessageKey.UNREGISTER_FAILED, new Object[unregisterFailedArgCount]);
                    MessageUtil.sendResult(player, ResultCode.FAILURE);
                    return;
                }

                // On success the UNREGISTERED message text is passed to connectTo and the console
                // log line joins table strings 5 and 6 with the player name and host address.
                String p = MessageUtil.formatMessage(MessageKey.UNREGISTERED, player, new Object[kickArgCount]);
                player.connectTo(p);
                ConsoleLogger.log(Call5(logPrefixIndex & maskD, key5) + player.getName()
                        + Call6(logSeparatorIndex, key6 ^ key6Mask) + player.getHostAddressString());
            }
        }
    }

    /**
     * Cache of plain texts, same length and indices as encryptedStrings; a null cell means that
     * entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    /**
     * Assigned in initStrings and XORed there with the same long constant that a() applies to its
     * seed.
     */
    private static long keySeed;

    /**
     * Both sizes are computed in the static block as 7, matching the seven table indices 0 to 6
     * used by Call0 to Call6.
     */
    private static int decryptedSize;
    private static int encryptedSize;

    // Looked up by name from the call site bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the seed only when the cell is empty; once an index is cached, later
        // seeds are ignored and the cached text is returned.
        long derived = seed ^ 0x76L ^ 0xc11133da19cb0728L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 91, 67));
            }
            // Splits the 64-bit derived value into eight key bytes, most significant first:
            // shifting left by i*8 drops the higher bytes, then >>> 56 keeps the next one, so i =
            // 1 yields the second-highest byte.
            byte[] key = new byte[8];
            key[0] = (byte) (int) (derived >>> 56);

            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (int) (derived << i * 8 >>> 56);
            }
            // Decrypts with an all-zero 8-byte IV; the entry is Base64-decoded first and the
            // plaintext is read as UTF-8, then stored before returning.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            return decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Builds a cipher keyed from keySeed in the same byte order as a(), then fills
     * encryptedStrings; it must run after both tables are allocated.
     */
    private static void initStrings() {
        try {
            keySeed = -8158541440288466756L;
            long key = keySeed ^ 0xc11133da19cb0728L;
            Cipher decodeCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory decodeKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            decodeCipher.init(Cipher.DECRYPT_MODE, decodeKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With keyStringCount set to 1 the loop runs only for j = 0, so case 0 supplies all
            // seven encrypted entries.
            int keyStringCount = 1;
            for (int j = 0; j < keyStringCount; j++) {
                switch (j) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 88, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 88, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 88, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 88, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 88, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 88, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 88, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 88, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 88, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 88, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 88, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 88, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 88, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows the original throwable without wrapping, even a checked one; thrown from
            // the static block, it stops the class from initialising.
            throw sneakyThrow(t);
        }
    }

    /**
     * Bootstrap for the call sites: finds a static method of this class by name and descriptor,
     * adapts it to the requested type with asType, and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 111, 70),
                            LoginCommand2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown as a RuntimeException whose message
            // includes the requested name and type, with the cause kept.
            throw new RuntimeException(StringDecoder7.C("", (byte) 111, 67) + name
                    + StringDecoder7.E("", (byte) 111, 69) + type.toString(), e);
        }
    }

    // Each CallN links its call site lazily and invokes the string lookup through it
    private static String Call0(int index, long key) {
        // Cell 0 holds Call0's site; a null cell means it is not yet linked, so the bootstrap
        // handle is invoked once and the result, or a LinkageError, is cached.
        CallSiteHolder callSiteHolder = CallSiteHolder.localValue.get(0);
        if (callSiteHolder == null) {
            try {
                callSiteHolder = CallSiteHolder.setError(0,
                        CallSiteHolder.create(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteHolder = CallSiteHolder.setError(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) returning String, which decodeType
            // supplies and create checks, so the String cast and argument types must not change.
            return (String) ((CallSite) callSiteHolder.get())
                    .getTarget()
                    .invokeExact(index, key);
        } catch (Throwable t) {
            // pass rethrows whatever the target threw, checked or not, without wrapping.
            throw CallSiteHolder.pass(t);
        }
    }

    /**
     * Cell 1 caches the handle for the bootstrap method, shared by all seven CallN helpers; a
     * failed lookup is cached as a LinkageError and rethrown on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteHolder callSiteHolder = CallSiteHolder.localValue.get(1);
        if (callSiteHolder == null) {
            try {
                callSiteHolder = CallSiteHolder.setError(1,
                        MethodHandles.lookup().findStatic(LoginCommand2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                callSiteHolder = CallSiteHolder.setError(1, null, CallSiteHolder.failure(e));
            } catch (LinkageError e) {
                callSiteHolder = CallSiteHolder.setError(1, null, e);
            }
        }
        return (MethodHandle) callSiteHolder.get();
    }

    /**
     * Matches the bootstrap signature: a Lookup, a name and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * The (int, long) to String type every call site target must have, used both when linking and
     * in the type check in create.
     */
    private static MethodType decodeType() {
        Class<?>[] decodeArgs = {int.class, long.class};
        return MethodType.methodType(String.class, decodeArgs);
    }

    /**
     * Same linking pattern as Call0, using cell 2 for table index 1.
     */
    private static String Call1(int index, long key) {
        CallSiteHolder callSiteHolder = CallSiteHolder.localValue.get(2);
        if (callSiteHolder == null) {
            try {
                callSiteHolder = CallSiteHolder.setError(2,
                        CallSiteHolder.create(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteHolder = CallSiteHolder.setError(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteHolder.get())
                    .getTarget()
                    .invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteHolder.pass(t);
        }
    }

    /**
     * Uses cell 3; called with noArgsIndex 2 when the console sender gave no arguments.
     */
    private static String Call2(int index, long key) {
        CallSiteHolder callSiteHolder = CallSiteHolder.localValue.get(3);
        if (callSiteHolder == null) {
            try {
                callSiteHolder = CallSiteHolder.setError(3,
                        CallSiteHolder.create(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteHolder = CallSiteHolder.setError(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteHolder.get())
                    .getTarget()
                    .invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteHolder.pass(t);
        }
    }

    /**
     * Uses cell 4; supplies the separator used by String.join on the console path.
     */
    private static String Call3(int index, long key) {
        CallSiteHolder callSiteHolder = CallSiteHolder.localValue.get(4);
        if (callSiteHolder == null) {
            try {
                callSiteHolder = CallSiteHolder.setError(4,
                        CallSiteHolder.create(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteHolder = CallSiteHolder.setError(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteHolder.get())
                    .getTarget()
                    .invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteHolder.pass(t);
        }
    }

    /**
     * Uses cell 5; supplies the usage format string at table index 4.
     */
    private static String Call4(int index, long key) {
        CallSiteHolder callSiteHolder = CallSiteHolder.localValue.get(5);
        if (callSiteHolder == null) {
            try {
                callSiteHolder = CallSiteHolder.setError(5,
                        CallSiteHolder.create(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteHolder = CallSiteHolder.setError(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteHolder.get())
                    .getTarget()
                    .invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteHolder.pass(t);
        }
    }

    /**
     * Uses cell 6; supplies the log prefix at table index 5.
     */
    private static String Call5(int index, long key) {
        CallSiteHolder callSiteHolder = CallSiteHolder.localValue.get(6);
        if (callSiteHolder == null) {
            try {
                callSiteHolder = CallSiteHolder.setError(6,
                        CallSiteHolder.create(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteHolder = CallSiteHolder.setError(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteHolder.get())
                    .getTarget()
                    .invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteHolder.pass(t);
        }
    }

    /**
     * Uses cell 7; supplies the text placed between the player name and host address in the log
     * line.
     */
    private static String Call6(int index, long key) {
        CallSiteHolder callSiteHolder = CallSiteHolder.localValue.get(7);
        if (callSiteHolder == null) {
            try {
                callSiteHolder = CallSiteHolder.setError(7,
                        CallSiteHolder.create(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                callSiteHolder = CallSiteHolder.setError(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteHolder.get())
                    .getTarget()
                    .invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteHolder.pass(t);
        }
    }

    /**
     * Write-once cache of either a linked value or the LinkageError from linking it, one cell per
     * call site.
     */
    private static final class CallSiteHolder {
        /**
         * Eight cells: 0 and 2 to 7 for the CallN sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteHolder> localValue = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteHolder(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // Store value in cell, retrieve stored value (may be winner of race)
        static CallSiteHolder setError(int index, Object value, LinkageError error) {
            // compareAndSet writes only into an empty cell, and reading back returns whichever
            // holder won, so concurrent first calls all use the same value or error.
            localValue.compareAndSet(index, null, new CallSiteHolder(value, error));
            return localValue.get(index);
        }

        Object get() {
            // A cached linking failure is rethrown on every access rather than retried.
            if (error != null) throw error;
            return value;
        }

        static Object create(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                // Rejects a bootstrap result that is not a CallSite, and one whose target type
                // differs from args[2], the requested type; Errors pass through and other
                // throwables become BootstrapMethodError.
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Accepts only a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters; it invokes it and converts the result through an identity handle of type
         * args[2], otherwise it throws BootstrapMethodError.
         */
        static Object type(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2])
                            .invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
            throw new BootstrapMethodError();
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError cause is returned as is; otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the fallback.
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());

            if (cause instanceof IllegalAccessException)
                error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // The unchecked cast to T is erased, so any throwable escapes unchanged; the declared
            // return type only lets callers write throw.
            throw (T) t;
        }
    }

    static {
        // Each expression is a bit rotation or Integer.reverse; for example
        // Integer.reverse(1073741824) moves bit 30 to bit 1 and gives 2, and the results give the
        // table indices 0 to 6 used by Call0 to Call6.
        consoleMessageIndex = (0 >>> 227 | 0 << ~227 + 1) & ~0;
        prefixIndex = Integer.reverse(0);
        prefixMask = (-1 >>> 1 | -1 << ~1 + 1) & ~0;
        key0 = Long.reverse(5988294868304192369L);
        // 64 >>> 6 gives 1 and 64 << -6 (26 bits) overflows to 0, so partMaskA is 1; ANDed with
        // partMaskB, which reverses -1 to -1, Call1 gets index 1.
        partMaskA = (64 >>> 6 | 64 << -6) & ~0;
        partMaskB = Integer.reverse(-1);
        key1 = Long.reverse(5988294868304192369L);
        noArgsIndex = Integer.reverse(1073741824);
        key2 = Long.reverse(4403027799469777777L);
        key2Mask = Long.reverse(7926335344172072960L);
        separatorIndex = (3 >>> 32 | 3 << -32) & ~0;
        key3 = Long.reverse(4403027799469777777L);
        key3Mask = Long.reverse(7926335344172072960L);
        usageIndex = Integer.reverse(536870912);
        key4 = Long.reverse(4403027799469777777L);
        key4Mask = Long.reverse(7926335344172072960L);
        // 536870912 is 2^29; >>> 92 shifts by 28 giving 2, and the left shift by 4 overflows to 0,
        // so the usage format takes two arguments.
        usageArgCount = 536870912 >>> 92 | 536870912 << ~92 + 1;
        labelIndex = Integer.reverse(0);
        usageArgumentsIndex = Integer.reverse(Integer.MIN_VALUE);
        usageFormatArgCount = Integer.reverse(0);
        messageArgCount = Integer.reverse(Integer.MIN_VALUE);
        messageIndex = (0 >>> 166 | 0 << -166) & ~0;
        notRegisteredArgCount = Integer.reverse(0);
        passwordIndex = (0 >>> 154 | 0 << -154) & ~0;
        wrongPasswordArgCount = Integer.reverse(0);
        // 2^27 shifted right by 153 mod 32 = 25 gives 4, the number of event arguments; the
        // left-shift half overflows to 0.
        eventArgCount = 134217728 >>> 153 | 134217728 << -153;
        playerIndex = Integer.reverse(0);
        uniqueIdIndex = 268435456 >>> 252 | 268435456 << -252;
        nameIndex = Integer.reverse(1073741824);
        sourceIndex = (192 >>> 70 | 192 << ~70 + 1) & ~0;
        lostRegistrationArgCount = Integer.reverse(0);
        unregisterFailedArgCount = Integer.reverse(0);
        kickArgCount = Integer.reverse(0);
        logPrefixIndex = Integer.reverse(-1610612736);
        maskD = -1 >>> 136 | -1 << -136;
        key5 = Long.reverse(5988294868304192369L);
        logSeparatorIndex = Integer.reverse(1610612736);
        key6 = Long.reverse(4403027799469777777L);
        key6Mask = Long.reverse(7926335344172072960L);
        // 896 is 7 * 128; >>> 231 shifts by 7 giving 7, and 14336 >>> 107 shifts by 11 giving 7,
        // so both tables hold seven entries.
        decryptedSize = 896 >>> 231 | 896 << -231;
        encryptedSize = 14336 >>> 107 | 14336 << -107;
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        // Runs last so that the arrays just allocated exist before initStrings writes into them.
        initStrings();
    }

    /**
     * Same unchecked rethrow as CallSiteHolder.pass, used by initStrings to let any failure out
     * without wrapping.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
