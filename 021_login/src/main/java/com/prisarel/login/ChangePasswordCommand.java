/*
 * Handles a player's request to change their account password. execute turns away senders that are
 * not sessions, checks the login phase and argument count, and checks the new password against
 * length limits, an optional pattern and the current password. It then fires a change event and,
 * if that call returns true, replaces the password while holding a lock on the account, and
 * notifies listeners and the session file tasks. Message and log text comes from Base64
 * ciphertexts in seedD, which a decrypts on first use and caches in limitC. The decodeString
 * methods reach a through call sites that are linked once and kept in Linkage cells. loadStrings
 * runs from the static initializer, so seedD is filled before any decodeString call.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command object whose shared static state (the string tables and the Linkage cells) is set up
 * once per class load, while each instance only carries the config passed to AbstractCommand.
 */
public class ChangePasswordCommand extends AbstractCommand {

    /**
     * Key seeds passed to the decoders: KEY directly, and KEY_PART_A ^ KEY_PART_B as a second
     * seed, each later mixed again inside a.
     */
    private static final long KEY = Long.reverse(-6632920581478814120L);
    private static final long KEY_PART_A = Long.reverse(-724197870368723368L);
    private static final long KEY_PART_B = Long.reverse(6196953087261802496L);

    /**
     * Decrypted strings cached by index; a null slot means that index has not been decrypted yet.
     */
    private static String[] limitC = new String[7];
    /**
     * Base64 ciphertexts, one per index 0 to 6, filled by loadStrings and read by a.
     */
    private static String[] seedD = new String[7];
    /**
     * Seed stored by loadStrings and mixed with the same constant that a uses.
     */
    private static long flagE;

    static {
        // Must run before any decodeString call, because a reads seedD without checking whether it
        // was filled.
        loadStrings();
    }

    /**
     * Passes the config up first, then calls init, so init sees a fully built superclass.
     */
    public ChangePasswordCommand(ConfigSource2 configSource) {
        super(configSource);
        init();
    }

    // Bootstrap of the string call sites: links them to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mt) {
        // The found handle is adapted with asType to the requested type mt, so the
        // (int,long)String calls made through invokeExact match exactly; any failure becomes a
        // RuntimeException whose message carries the site name and type.
        try {
            return new MutableCallSite(lookup.findStatic(ChangePasswordCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.E("", (byte) 38, 69),
                            ChangePasswordCommand.class.getClassLoader()))
                    .asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.D("", (byte) 38, 68)
                            + name
                            + StringDecoder7.E("", (byte) 38, 69)
                            + mt.toString(), e);
        }
    }

    // Looked up by name from the bootstrap; decrypts the string at the index once and caches it.
    private static String a(int index, long keySeed)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The final key differs from keySeed by a fixed mask, so the two seed values used by
        // callers give two distinct keys.
        long mixedKey = keySeed ^ 0x6aL ^ 0xdbe3ceff36392309L;

        // The decryption runs only on the first request for an index, and later calls return the
        // cached String.
        if (limitC[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                        StringDecoder7.F("", (byte) 92, 70));
            }

            // Splits the 64-bit key into 8 big-endian bytes; for example, 0x0102030405060708 gives
            // {01,02,03,04,05,06,07,08}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);

            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 drops the higher bytes, and >>>56 then keeps only byte i
                // counted from the top.
                keyBytes[i] = (byte) (mixedKey << (i * 8) >>> 56);
            }

            // The key comes from DESKeySpec over those 8 bytes, with an IV of eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64-decodes the ciphertext, decrypts it, and reads the plaintext as UTF-8 before
            // caching it.
            limitC[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(seedD[index])),
                    StandardCharsets.UTF_8);
        }
        return limitC[index];
    }

    @Override
    public void execute(CommandSender2 sender, String label, String[] args) {
        // Only ClientSession senders can change a password; any other sender gets a single message
        // and the method ends.
        if (!(sender instanceof ClientSession)) {
            MessageKey limitX = MessageKey.limitX;
            Object[] os = new Object[1];
            // The middle piece depends on whether arguments were given (index 1 if there are any,
            // index 2 if there are none), and the arguments are then appended, joined by piece 3.
            String limitV = decodeString0(0, KEY)
                    + (args.length > 0 ? decodeString1(1, KEY_PART_A ^ KEY_PART_B)
                    : decodeString2(2, KEY_PART_A ^ KEY_PART_B));
            os[0] = limitV + String.join(decodeString3(3, KEY), args);
            Messenger2.send(sender, limitX, os);
            return;
        }

        // The per-player core holds the auth phase, the account and an optional message cursor,
        // and all of the checks below use these.
        ClientSession player = (ClientSession) sender;
        PluginCore loginPlayer = decodedStrings.getFactory().getCore(player);
        MessageCursor messageCursor = (MessageCursor) loginPlayer.getCursor(SessionKey.keyL);
        AuthPhase authPhase = loginPlayer.getPhase();

        // Because && binds tighter than ||, this returns if CHECK_FLAG is set, or if the phase is
        // not active while a cursor exists and is not READY.
        if (authPhase.hasFlag(AuthPhase.CHECK_FLAG) || !authPhase.isActive(AuthPhase.ACTIVE_FLAG)
                && messageCursor != null && messageCursor.current() != AuthConfig.STATE_READY) {
            return;
        }

        // Exactly two arguments are needed: the current password and then the new one.
        if (args.length != 2) {
            String limitV = decodeString4(4, KEY_PART_A ^ KEY_PART_B);
            Object[] objArray = new Object[3];
            objArray[0] = label;
            objArray[1] = Messenger2.getMessage(MessageKey.USAGE, player, new Object[0]);
            objArray[2] = Messenger2.getMessage(MessageKey.USAGE_HINT, player, new Object[0]);
            // Decoded piece 4 is a format string that takes three values: the label, the usage
            // text and the usage hint.
            String string = String.format(limitV, objArray);
            MessageKey messageKey = MessageKey.limitX;
            Object[] objArray2 = new Object[1];
            objArray2[0] = string;
            Messenger2.send(player, messageKey, objArray2);
            return;
        }

        Account accountManager = loginPlayer.getAccount();
        // An unregistered account has no password to change.
        if (!accountManager.isRegistered()) {
            Messenger2.send(player, MessageKey.INVALID_ARGS, new Object[0]);
            Messenger2.play(player, MessageType.NOT_SENT);
            return;
        }

        String currentPass = args[0];
        String newPass = args[1];
        int passLength = newPass.length();

        // Uses <=, so a length equal to the minimum fails; with a minimum of 4, a 4-character
        // password is rejected and a 5-character one passes.
        if (passLength <= PluginSettings.P.getMin()) {
            Messenger2.send(player, MessageKey.PASSWORD_TOO_SHORT, new Object[0]);
            Messenger2.play(player, MessageType.NOT_SENT);
            return;
        }

        // Uses >=, so a length equal to this value fails; with 32, the longest accepted password
        // has 31 characters.
        int maxLen = PluginSettings.Q.getMin();
        if (passLength >= maxLen) {
            Messenger2.send(player, MessageKey.PASSWORD_TOO_LONG, new Object[0]);
            Messenger2.play(player, MessageType.NOT_SENT);
            return;
        }

        // The character pattern is applied only when the setting enables it, and the whole new
        // password must match.
        if (PluginSettings.R.isPatternEnabled()) {
            if (!CallSiteStrings3.getPattern().matcher(newPass).matches()) {
                Messenger2.send(player, MessageKey.PASSWORD_INVALID_CHARS, new Object[0]);
                Messenger2.play(player, MessageType.NOT_SENT);
                return;
            }
        }

        // Comparing against the typed current password, not the stored one, is enough here because
        // the next step checks that the typed password is correct.
        if (currentPass.equals(newPass)) {
            Messenger2.send(player, MessageKey.PASSWORD_SAME, new Object[0]);
            Messenger2.play(player, MessageType.NOT_SENT);
            return;
        }

        PasswordVerifier passwordVerifier = decodedStrings.getAccountManager();
        // The current password is checked only after the cheap local checks, so a wrong password
        // is reported only for an otherwise valid request.
        if (!passwordVerifier.verify(accountManager, currentPass)) {
            Messenger2.send(player, MessageKey.WRONG_PASSWORD, new Object[0]);
            Messenger2.play(player, MessageType.NOT_SENT);
            return;
        }

        UUID uniqueId = player.getUniqueId();
        String playerName = player.getName();

        Object[] eventArgs1 = new Object[4];
        eventArgs1[0] = player;
        eventArgs1[1] = uniqueId;
        eventArgs1[2] = playerName;
        eventArgs1[3] = ChangePasswordSource.BY_PLAYER;

        // A false return from callEvent ends the command with no message to the player.
        if (decodedStrings.callEvent(EventEnum.CHANGE_PASSWORD, eventArgs1)) {
            // Locks on the account's expectedOwnerId, so other code that locks the same object
            // cannot interleave with this change.
            synchronized (accountManager.expectedOwnerId) {
                // Registration is checked again inside the lock because it may have changed since
                // the first check.
                if (!accountManager.isRegistered()) {
                    Messenger2.send(player, MessageKey.INVALID_ARGS, new Object[0]);
                    Messenger2.play(player, MessageType.NOT_SENT);
                    return;
                }

                // A locked account is unlocked before the new password is written.
                if (accountManager.isLocked()) {
                    accountManager.unlock();
                }

                // A false result from change sends CHANGE_FAILED and leaves the events, sound and
                // session files untouched.
                if (passwordVerifier.change(accountManager, newPass)) {
                    Logger2.info(
                            decodeString5(5, KEY_PART_A ^ KEY_PART_B)
                                    + playerName
                                    + decodeString6(6, KEY)
                                    + player.getHostAddress2(),
                            new Object[0]);

                    // A cursor that is READY has its next entry applied after the change.
                    if (messageCursor != null && messageCursor.current() == AuthConfig.STATE_READY) {
                        messageCursor.peek().apply(decodedStrings, player, loginPlayer);
                    }

                    // The update event carries the new plaintext password, unlike the earlier
                    // change event.
                    Object[] eventArgs2 = new Object[5];
                    eventArgs2[0] = player;
                    eventArgs2[1] = uniqueId;
                    eventArgs2[2] = playerName;
                    eventArgs2[3] = newPass;
                    eventArgs2[4] = UpdatePasswordSource.BY_PLAYER;
                    decodedStrings.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, eventArgs2);

                    Messenger2.playSound(sender, MessageType.CHANGED, 15.0f, 3.0f);
                    Messenger2.send(player, MessageKey.PASSWORD_CHANGE_INFO, new Object[0]);

                    SessionFileHandler sessionFileHandler = decodedStrings.getSessionFileHandler();
                    // The writer task is told only when it exists and the account session has an
                    // IP.
                    if (sessionFileHandler.getWriterTask() != null && accountManager.getSession().getIp() != null) {
                        sessionFileHandler.getWriterTask().onFileChanged(accountManager, player, newPass);
                    }

                    // The reader task is told only when it exists and the session has a secret.
                    if (sessionFileHandler.getReaderTask() != null && accountManager.getSession().getSecret() != null) {
                        sessionFileHandler.getReaderTask().onFileChanged(accountManager, player, newPass);
                    }
                } else {
                    Messenger2.send(player, MessageKey.CHANGE_FAILED, new Object[0]);
                    Messenger2.play(player, MessageType.NOT_SENT);
                }
            }
        }
    }

    private static void loadStrings() {
        try {
            flagE = 1907214716301004719L;
            // Builds a key the same way as a, mixing flagE with the same constant.
            long mixedKey = flagE ^ 0xdbe3ceff36392309L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            int length = 1;
            // Fills seedD with the ciphertext for each index 0 to 6.
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        seedD[0] = StringDecoder7.C("", (byte) 77, 67);
                        seedD[1] = StringDecoder7.E("", (byte) 77, 69);
                        seedD[2] = StringDecoder7.E("", (byte) 77, 69);
                        seedD[3] = StringDecoder7.B("", (byte) 77, 66);
                        seedD[4] = StringDecoder7.B("", (byte) 77, 66);
                        seedD[5] = StringDecoder7.F("", (byte) 77, 70);
                        seedD[6] = StringDecoder7.C("", (byte) 77, 67);
                        break;
                    case 1:
                        seedD[0] = StringDecoder7.B("", (byte) 77, 66);
                        seedD[1] = StringDecoder7.C("", (byte) 77, 67);
                        seedD[2] = StringDecoder7.B("", (byte) 77, 66);
                        seedD[3] = StringDecoder7.E("", (byte) 77, 69);
                        seedD[4] = StringDecoder7.D("", (byte) 77, 68);
                        seedD[5] = StringDecoder7.E("", (byte) 77, 69);
                        seedD[6] = StringDecoder7.A("", (byte) 77, 65);
                        break;
                    case 2:
                        seedD[0] = StringDecoder7.A("", (byte) 77, 65);
                        break;
                    case 4:
                        seedD[0] = StringDecoder7.C("", (byte) 77, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Any failure here escapes the static initializer unwrapped, so loading the class
            // fails.
            throw rethrow(e);
        }
    }

    /**
     * Throws its argument as is, even when it is checked, with no wrapping; the RuntimeException
     * return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each decodeStringN owns one Linkage cell; here cell 0 is linked on first use and then called
     * with (index, key) to get the plaintext.
     */
    private static String decodeString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored in the cell, so every later call throws the same error
                // without trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int,long)String, which Linkage.site
            // checks before storing the site.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle that every call-site cell shares, so it is looked up at
     * most once.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(ChangePasswordCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError, so that both
                // paths store the same kind of error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap signature (Lookup, String, MethodType)Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type that every decoder call site must have: (int,long)String.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decodeString0, but using cell 2; decodeString2 to decodeString6 use cells 3
     * to 7.
     */
    private static String decodeString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    // Links each call site once and remembers either the result or the linkage error.
    private static final class Linkage {
        /**
         * Eight cells: cell 1 for the bootstrap handle, and cells 0 and 2 to 7 for the seven
         * decoder call sites.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first store into an empty cell wins; a racing caller gets the stored winner
            // back, so all threads share one site or one error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error on every call, and returns the value only when linking
         * succeeded.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are (lookup, name, type), so arguments[2] is the requested MethodType that the
         * site's target must equal.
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

        /**
         * Turns a reflective exception into a LinkageError, reusing its cause directly when that
         * cause is already a LinkageError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default is IncompatibleClassChangeError, which is replaced by a more specific
            // error for access, method or field failures.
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
            // The new error's cause is the original cause, or the exception itself when it had
            // none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unwrapped rethrow as the outer rethrow, used after invoking a call site.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
