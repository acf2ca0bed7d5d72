/*
 * Runs an unregister command. A sender that is not a ClientSession only gets its arguments echoed
 * back. A client session must give its password; an unregister event is then fired, and its
 * boolean result decides whether removal goes ahead. Removal happens under the account lock,
 * followed by a log line, a password-update event and the unregistered message. Every literal text
 * comes from seven encrypted entries: each is read through its own lazily linked call site that
 * leads to a(int, long), which decrypts the entry once and caches it, and the Linkage cells keep
 * each link result, or its error, for reuse.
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

public class UnregisterCommandHandler extends AbstractCommand {
    // Decrypted strings, filled on first use by a(int, long)
    private static String[] decoded;
    // Encrypted strings, filled by loadStrings()
    private static String[] encoded;
    /**
     * Set and read only in loadStrings, where it is XORed with a constant to form the DES key
     * bytes.
     */
    private static long seed;

    static {
        // Both tables have seven slots, one for each index 0–6 the site methods pass; loadStrings
        // must fill encoded here, before any call to a(int, long) reads it.
        decoded = new String[7];
        encoded = new String[7];
        loadStrings();
    }

    @Override
    public void execute(MessageSender sender, String cmd, String[] args) {
        // Anything other than a ClientSession gets only a raw echo; no account is looked up or
        // changed on this path.
        if (!(sender instanceof ClientSession)) {
            MessageKey rawKey = MessageKey.RAW_MESSAGE;
            Object[] messageArgs = new Object[1];
            String prefix = consolePrefixSite(0, Long.reverse(8413396649194660735L) ^ Long.reverse(8502796096475496448L));
            // The reply is prefix + one of two texts + the arguments joined by the separator. For
            // args {"x","y"} that is prefix, the arguments-present text, "x", separator, "y"; with
            // no arguments the join of an empty array adds nothing after the arguments-absent
            // text.
            String argumentsPart = args.length > 0
                    ? argumentsPresentSite(1, Long.reverse(8413396649194660735L) ^ Long.reverse(8502796096475496448L))
                    : argumentsAbsentSite(2, Long.reverse(8413396649194660735L) ^ Long.reverse(8502796096475496448L));
            String separator = separatorSite(3, Long.reverse(8413396649194660735L) ^ Long.reverse(8502796096475496448L));
            messageArgs[0] = prefix + argumentsPart + String.join(separator, args);
            Messenger2.sendMessage(sender, rawKey, messageArgs);
        } else {
            ClientSession session = (ClientSession) sender;
            // Without a password argument, only a usage line is sent, formatted from the command
            // name and the localized argument hint as its two arguments.
            if (args.length == 0) {
                String usagePattern = usageFormatSite(4, Long.reverse(8413396649194660735L) ^ Long.reverse(8502796096475496448L));
                Object[] formatArgs = new Object[2];
                formatArgs[0] = cmd;
                formatArgs[1] = Messenger2.getMessage(MessageKey.USAGE_ARGUMENTS, session, new Object[0]);
                String usage = String.format(usagePattern, formatArgs);
                MessageKey rawKey = MessageKey.RAW_MESSAGE;
                Object[] messageArgs = new Object[1];
                messageArgs[0] = usage;
                Messenger2.sendMessage(session, rawKey, messageArgs);
            } else {
                Account account = this.host.getAccountStore().findAccount(session).getAccount();
                if (account.isRegistered()) {
                    // A blocked account that is not locked gets the not-registered reply before
                    // any password check is made.
                    if (account.isBlocked() && !account.isLocked()) {
                        Messenger2.sendMessage(session, MessageKey.NOT_REGISTERED, new Object[0]);
                        Messenger2.sendFeedback(session, MessageType.ERROR);
                    } else {
                        AccountRowMapper accountManager = this.host.getAccountManager();
                        // Only the first argument is used as the password; any further arguments
                        // are ignored.
                        String password = args[0];
                        if (!accountManager.verifyPassword(account, password)) {
                            Messenger2.sendMessage(session, MessageKey.WRONG_PASSWORD, new Object[0]);
                            Messenger2.sendFeedback(session, MessageType.ERROR);
                        } else {
                            String name = session.getName();
                            UUID uuid = session.getUniqueId();
                            PluginHost2 host = this.host;
                            EventEnum unregisterEvent = EventEnum.UNREGISTER;
                            // The event arguments are, in order, session, UUID, name and source; a
                            // false result from fireEvent ends the command with no reply at all.
                            Object[] eventArgs = new Object[4];
                            eventArgs[0] = session;
                            eventArgs[1] = uuid;
                            eventArgs[2] = name;
                            eventArgs[3] = UnregisterSource.BY_PLAYER;
                            if (host.fireEvent(unregisterEvent, eventArgs)) {
                                // Registration is checked again under the account lock, because
                                // another thread may have unregistered the account after the first
                                // check; without this, unregister could run twice on the same
                                // account.
                                synchronized (account.lock) {
                                    if (!account.isRegistered()) {
                                        Messenger2.sendMessage(session, MessageKey.NOT_REGISTERED, new Object[0]);
                                        Messenger2.sendFeedback(session, MessageType.ERROR);
                                        return;
                                    }

                                    if (accountManager.unregister(account)) {
                                        // The log line is prefix + player name + a second text +
                                        // the session's host address.
                                        Logger2.log(logPrefixSite(5, Long.reverse(8413396649194660735L) ^ Long.reverse(8502796096475496448L))
                                                + name
                                                + logAddressSite(6, Long.reverse(8413396649194660735L) ^ Long.reverse(8502796096475496448L))
                                                + session.getHostAddress2(), new Object[0]);
                                        PluginHost2 updateHost = this.host;
                                        EventEnum updateEvent = EventEnum.PASSWORD_UPDATE_EVENT;

                                        // The finally block sends the unregistered message even if
                                        // a password-update listener throws; the exception still
                                        // propagates afterwards.
                                        try {
                                            // The first three arguments match the unregister
                                            // event; slot 3 is passed as null.
                                            Object[] updateArgs = new Object[5];
                                            updateArgs[0] = session;
                                            updateArgs[1] = uuid;
                                            updateArgs[2] = name;
                                            updateArgs[3] = null;
                                            updateArgs[4] = UpdatePasswordSource.BY_PLAYER;
                                            updateHost.fireEvent(updateEvent, updateArgs);
                                        } finally {
                                            session.sendMessageAsync(Messenger2.getMessage(MessageKey.UNREGISTERED, session, new Object[0]));
                                        }
                                    } else {
                                        // The unregistered message is only sent when
                                        // accountManager.unregister reports success; a false
                                        // result gives the failure message and error feedback
                                        // instead.
                                        Messenger2.sendMessage(session, MessageKey.UNREGISTER_FAILED, new Object[0]);
                                        Messenger2.sendFeedback(session, MessageType.ERROR);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Messenger2.sendMessage(session, MessageKey.NOT_REGISTERED, new Object[0]);
                    Messenger2.sendFeedback(session, MessageType.ERROR);
                }
            }
        }
    }

    // Bootstrap for the string call sites; links them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // A static method of this class is found by the name built from the byte array and a
        // descriptor from StringDecoder7, adapted with asType to the type the caller asks for, and
        // wrapped in a MutableCallSite; any failure becomes a RuntimeException whose message
        // carries the name and type.
        try {
            return new MutableCallSite(lookup.findStatic(UnregisterCommandHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 1, 65), UnregisterCommandHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 1, 70) + name + StringDecoder7.F("", (byte) 1, 70)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Every site passes the same key expression, so all entries are decrypted with one DES
        // key, derived by XORing the passed key with two constants.
        long keyBits = key ^ 0x6eL ^ 0x70cacc2cf87bf2f5L;
        // The null check means each index is decrypted at most once per slot fill; later calls
        // return the cached text.
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 73, 68));
            }
            // The long is split big-endian into eight bytes: byte i is the long shifted left i*8
            // bits, then its top 8 bits. For example 0x0102030405060708 gives {1, 2, 3, 4, 5, 6,
            // 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, matching the eight-byte DES block size.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Each stored entry is Base64-decoded, decrypted, and read back as UTF-8.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    // Fills the table of encrypted strings
    private static void loadStrings() {
        try {
            seed = -88473694727945426L;
            long keyBits = seed ^ 0x70cacc2cf87bf2f5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop body runs once, with index 0, and that branch fills every
            // slot from 0 to 6.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encoded[0] = StringDecoder7.C("",
                                (byte) 113, 67);
                        encoded[1] = StringDecoder7.A("",
                                (byte) 113, 65);
                        encoded[2] = StringDecoder7.B("",
                                (byte) 113, 66);
                        encoded[3] = StringDecoder7.E("",
                                (byte) 113, 69);
                        encoded[4] = StringDecoder7.B("",
                                (byte) 113, 66);
                        encoded[5] = StringDecoder7.E("",
                                (byte) 113, 69);
                        encoded[6] = StringDecoder7.C("",
                                (byte) 113, 67);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.A("",
                                (byte) 113, 65);
                        encoded[1] = StringDecoder7.B("",
                                (byte) 113, 66);
                        encoded[2] = StringDecoder7.D("",
                                (byte) 113, 68);
                        encoded[3] = StringDecoder7.A("",
                                (byte) 113, 65);
                        encoded[4] = StringDecoder7.C("",
                                (byte) 113, 67);
                        encoded[5] = StringDecoder7.D("",
                                (byte) 113, 68);
                        encoded[6] = StringDecoder7.B("",
                                (byte) 113, 66);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.D("",
                                (byte) 113, 68);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.E("",
                                (byte) 113, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public UnregisterCommandHandler(Command2 command) {
        super(command);
        initialize();
    }

    /**
     * The unchecked cast to T is erased, so the original object is thrown as is and checked
     * exceptions escape without being declared; the RuntimeException return type only lets callers
     * write "throw rethrow(x)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each of the following resolves one encrypted string through its own call site
    private static String consolePrefixSite(int index, long key) {
        // Cell 0 belongs to this site. The first call links through the bootstrap handle and
        // stores either the call site or the LinkageError; later calls reuse the stored cell, or
        // rethrow the stored error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) String; siteType
            // supplies that type, and Linkage.site checks it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, including checked exceptions from decryption, is passed
            // on unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to bootstrap. Reflective lookup failures are turned into
        // LinkageErrors by Linkage.failure, so get() rethrows every failure the same way.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(UnregisterCommandHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The type must match bootstrap's signature, (Lookup, String, MethodType) returning
        // Object, or findStatic fails.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // This matches a(int, long) returning String, the type that every string site invokes
        // with.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as consolePrefixSite, using cell 2.
     */
    private static String argumentsPresentSite(int index, long key) {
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
     * Same pattern, using cell 3.
     */
    private static String argumentsAbsentSite(int index, long key) {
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
     * Same pattern, using cell 4.
     */
    private static String separatorSite(int index, long key) {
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
     * Same pattern, using cell 5.
     */
    private static String usageFormatSite(int index, long key) {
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
     * Same pattern, using cell 6.
     */
    private static String logPrefixSite(int index, long key) {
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
     * Same pattern, using cell 7.
     */
    private static String logAddressSite(int index, long key) {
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

    // Holds a linked call site or bootstrap handle, or the error from linking it
    private static final class Linkage {
        /**
         * Eight cells: 0 and 2 to 7 hold one string site each, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only replaces null, so when two threads link a cell at once, the first
            // stored Linkage wins and both return it; once set, a cell never changes.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call, so a failed link is never retried and fails each
         * later use.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type. Index 2 is the requested MethodType,
                // which the new site's target type must equal.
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
                // The bootstrap must take at least two parameters, with a Lookup first. Its result
                // is passed through an identity handle of the class given in arguments[2], which
                // casts it to that class.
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
            // A LinkageError cause is returned directly. Otherwise the exception kind picks the
            // error (IllegalAccessError, NoSuchMethodError or NoSuchFieldError), with
            // IncompatibleClassChangeError as the default; the cause is the original cause, or the
            // exception itself when it has none.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer class uses, so a site method can pass a target's
         * checked exceptions on as they are.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
