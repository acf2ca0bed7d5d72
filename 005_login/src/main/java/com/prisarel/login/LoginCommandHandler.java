/*
 * Runs a login-related command in two modes. A sender that is not an AuthPlayer names an account,
 * and the command flips that account's premium flag, saves only the changed fields and reports the
 * result. A player either has a pending sequence step dispatched or, with a password argument,
 * gets the password checked and is kicked with a success message. Message texts come from a
 * 29-entry table of Base64 ciphertexts that the static initializer fills, and a(int, long)
 * decrypts them lazily. Calls to a are made through method-handle call sites that decryptString
 * links once per cell and caches in Linkage.cells.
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
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommandHandler extends BaseCommand {

    /**
     * The two long constants serve as keys for a(), and each decryptString call picks one of them
     * per message; they are fixed at class load by bit-reversing literal values.
     */
    private static final long STRING_KEY = Long.reverse(6917817165142197895L);
    private static final long ALTERNATE_STRING_KEY = Long.reverse(4323743779776792199L)
            ^ Long.reverse(6629298651489370112L);

    /**
     * Each index is null until a() decrypts encryptedStrings at the same index, and then holds the
     * plaintext for every later call.
     */
    private static String[] strings;
    private static String[] encryptedStrings;
    /**
     * Assigned only inside loadStrings, where it is the input to the key derivation for the cipher
     * set up during class initialization.
     */
    private static long seed;

    static {
        // Both arrays must exist before loadStrings runs, because it writes
        // encryptedStrings[0..28] and a() later indexes both arrays with the same index.
        strings = new String[29];
        encryptedStrings = new String[29];
        loadStrings();
    }

    public LoginCommandHandler(AuthMode authMode) {
        // The base class is initialized with the mode before register() runs, so registration sees
        // a fully constructed handler.
        super(authMode);
        register();
    }

    /**
     * Acts as a call-site factory. It looks up a static method of this class using a
     * descriptor-derived MethodType, adapts it with asType to the type the caller requests, and
     * wraps it in a MutableCallSite. Because of the asType step, invokeExact with (int,
     * long)String matches the call site's target.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommandHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 78, 65),
                            LoginCommandHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes an unchecked RuntimeException whose message
            // includes the requested name and type, so a bad linkage surfaces on the first string
            // lookup.
            throw new RuntimeException(StringDecoder7.D("", (byte) 78, 68) + name
                    + StringDecoder7.D("", (byte) 78, 68) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; the DES key is derived from the given long.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two constants are XORed into the caller's key, and only this derived value, not the raw
        // key, is turned into the DES key bytes.
        long derived = key ^ 0x3aL ^ 0x8c40e5b59b6998fL;
        // The key is used only on the first call for an index. Later calls return the cached
        // plaintext even if they pass a different key.
        if (strings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to obtain the cipher or key factory is reported as a RuntimeException
                // rather than one of the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 92, 69));
            }
            // The key bytes are the big-endian bytes of derived. For example, 0x0102030405060708L
            // gives {1,2,3,4,5,6,7,8}.
            byte[] data = new byte[8];
            data[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8*i and then unsigned-right by 56 isolates byte i counted from
                // the most significant end.
                data[i] = (byte) (derived << i * 8 >>> 56);
            }
            // A zero-filled 8-byte IV is used, so the same key and ciphertext always produce the
            // same plaintext.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(data)),
                    new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted, and the resulting bytes are read as
            // UTF-8 before being cached.
            strings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return strings[index];
    }

    private static void loadStrings() {
        try {
            // The key derivation matches a(), except that the extra 0x3a term is not applied here.
            seed = -2206369380762091460L;
            long derived = seed ^ 0x8c40e5b59b6998fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] data = new byte[8];
            data[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                data[i] = (byte) (derived << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(data)),
                    new IvParameterSpec(new byte[8]));
            // With stages fixed at 1, the loop body runs once with stage 0, which fills all 29
            // ciphertext slots.
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 35, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 35, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 35, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 35, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 35, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 35, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 35, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 35, 65);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 35, 66);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 35, 69);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 35, 65);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 35, 68);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 35, 69);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 35, 65);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 35, 68);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 35, 69);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 35, 68);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 35, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 35, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 35, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 35, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 35, 65);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 35, 68);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 35, 66);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 35, 69);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 35, 68);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 35, 68);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 35, 66);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 35, 66);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 35, 68);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 35, 69);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 35, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 35, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 35, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure is rethrown as-is without wrapping. Because this runs during static
            // initialization, a non-Error throwable reaches class loading as an
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    @Override
    protected void handleCommand(MessageSender4 sender, String label, String[] args) {
        // When the feature is switched off or locked, the command does nothing and sends no
        // message.
        if (!ConfigOption.FEATURE_ENABLED.getBoolean()) {
            return;
        }
        if (ConfigOption.FEATURE_LOCKED.getBoolean()) {
            return;
        }
        // Callers other than AuthPlayer must pass exactly one argument, the account name. Any
        // other count produces the usage message.
        if (!(sender instanceof AuthPlayer)) {
            if (args.length != 1) {
                MessageKey usage = MessageKey.USAGE;
                Object[] usageArgs = new Object[1];
                // The usage text wraps the lowercased command label. Locale.ENGLISH keeps that
                // lowercasing independent of the server's default locale.
                usageArgs[0] = decryptString(0, 0, STRING_KEY) + label.toLowerCase(Locale.ENGLISH)
                        + decryptString(2, 1, STRING_KEY);
                MessageSender.send(sender, usage, usageArgs);
                return;
            }
            StatusBuilder statusBuilder = new StatusBuilder();
            String name = args[0];
            // A null result ends the command without any further message from this method.
            AccountData2 account = plugin.getAccountManager().findAccount(sender, mode, args, name);
            if (account == null) {
                return;
            }
            if (!account.isRegistered()) {
                MessageSender.send(sender, MessageKey.NOT_REGISTERED, new Object[0]);
                return;
            }
            // Locked accounts are refused before their premium state is read or changed.
            if (account.getStatus() == AccountStatus.LOCKED) {
                MessageSender.send(sender, decryptString(3, 2, STRING_KEY), new Object[0]);
                return;
            }
            // For an account that is already premium, the branch switches premium off. A stored
            // account under the same name but with a different identifier is announced and then
            // deleted first.
            if (account.isPremium()) {
                AccountData2 stored = plugin.getAccountManager().loadAccount(name, null, null, false);
                // A null result from loadAccount means the lookup failed, which differs from an
                // account that does not exist (checked with exists()).
                if (stored == null) {
                    MessageSender.send(sender, MessageKey.OPERATION_FAILED, new Object[0]);
                    return;
                }
                if (stored.exists() && !Objects.equals(account.getIdentifier(), stored.getIdentifier())) {
                    if (MessageSender.isFlagSet()) {
                        MessageSender.send(sender,
                                decryptString(4, 3, STRING_KEY) + stored.getName() + decryptString(5, 4, STRING_KEY),
                                new Object[0]);
                    } else {
                        MessageSender.send(sender,
                                decryptString(6, 5, STRING_KEY) + stored.getName() + decryptString(7, 6, STRING_KEY),
                                new Object[0]);
                    }
                    MessageSender.send(sender, decryptString(8, 7, STRING_KEY), new Object[0]);
                    // If the conflicting stored account cannot be deleted, the command stops
                    // before the premium flag is touched.
                    if (!plugin.getAccountManager().delete(stored)) {
                        MessageSender.send(sender, MessageKey.OPERATION_FAILED, new Object[0]);
                        return;
                    }
                }
                // The Mojang id is read before it is cleared so that the comparison below can
                // still use it.
                UUID mojangId = account.getMojangId();
                account.setMojangId(null);
                account.disablePremium();
                AccountManager accountManager = plugin.getAccountManager();
                // Only the MOJANG_ID and PREMIUM fields are persisted. If saving fails, the
                // in-memory changes are not rolled back here.
                AuthOption[] fields = new AuthOption[2];
                fields[0] = AuthOption.MOJANG_ID;
                fields[1] = AuthOption.PREMIUM;
                if (!accountManager.save(account, fields)) {
                    MessageSender.send(sender, MessageKey.OPERATION_FAILED, new Object[0]);
                    return;
                }
                UUID uuid = account.getUniqueId();
                // The extra messages are sent only when the cleared Mojang id equals the account's
                // unique id. A null id skips them.
                if (mojangId != null && mojangId.equals(uuid)) {
                    // MessageSender.isFlagSet() chooses between two alternative sets of message
                    // texts. The flow is the same either way.
                    if (MessageSender.isFlagSet()) {
                        MessageSender.send(sender, decryptString(9, 8, STRING_KEY), new Object[0]);
                        MessageSender.send(sender, decryptString(10, 9, ALTERNATE_STRING_KEY), new Object[0]);
                        MessageSender.send(sender,
                                decryptString(11, 10, STRING_KEY) + uuid + decryptString(12, 11, ALTERNATE_STRING_KEY),
                                new Object[0]);
                    } else {
                        MessageSender.send(sender, decryptString(13, 12, ALTERNATE_STRING_KEY), new Object[0]);
                        MessageSender.send(sender, decryptString(14, 13, ALTERNATE_STRING_KEY), new Object[0]);
                        MessageSender.send(sender,
                                decryptString(15, 14, ALTERNATE_STRING_KEY) + uuid
                                        + decryptString(16, 15, ALTERNATE_STRING_KEY),
                                new Object[0]);
                    }
                    MessageSender.send(sender, decryptString(17, 16, STRING_KEY), new Object[0]);
                }
                MessageSender.send(sender, decryptString(18, 17, ALTERNATE_STRING_KEY), new Object[0]);
                MessageSender.send(sender, decryptString(19, 18, STRING_KEY), new Object[0]);
                // The last message puts StatusBuilder output, formatted with TimeUnit.SECONDS and
                // 2, between two decrypted texts.
                MessageSender.send(sender,
                        decryptString(20, 19, ALTERNATE_STRING_KEY) + statusBuilder.format(TimeUnit.SECONDS, 2)
                                + decryptString(21, 20, ALTERNATE_STRING_KEY),
                        new Object[0]);
                return;
            }
            // For an account that is not premium, the branch switches premium on and persists only
            // the PREMIUM field.
            account.enablePremium();
            AccountManager accountManager = plugin.getAccountManager();
            AuthOption[] fields = new AuthOption[1];
            fields[0] = AuthOption.PREMIUM;
            if (!accountManager.save(account, fields)) {
                MessageSender.send(sender, MessageKey.OPERATION_FAILED, new Object[0]);
                return;
            }
            MessageSender.send(sender, decryptString(22, 21, ALTERNATE_STRING_KEY), new Object[0]);
            MessageSender.send(sender, decryptString(23, 22, STRING_KEY), new Object[0]);
            MessageSender.send(sender,
                    decryptString(24, 23, ALTERNATE_STRING_KEY) + statusBuilder.format(TimeUnit.SECONDS, 2)
                            + decryptString(25, 24, STRING_KEY),
                    new Object[0]);
            return;
        }
        AuthPlayer player = (AuthPlayer) sender;
        SessionManager sessionManager = plugin.getSessionManager();
        // For a player who is not bypassed, this command performs no password login. It only
        // forwards a pending sequence step, if one exists, and then returns.
        if (!sessionManager.isBypassed(player)) {
            SessionHandle session = sessionManager.requireSession(player);
            SequenceCursor sequenceCursor = (SequenceCursor) session.getAttribute(SessionAttribute.SEQUENCE);
            // The dispatch happens only when the session has a sequence cursor whose current value
            // is PENDING. A missing cursor or any other value does nothing.
            if (sequenceCursor != null && sequenceCursor.currentValue() == AuthMode2.PENDING) {
                AuthMode sequenceMode = AuthMode.SEQUENCE;
                String command = decryptString(26, 25, STRING_KEY);
                String[] commandArgs = new String[4];
                commandArgs[0] = decryptString(27, 26, STRING_KEY);
                commandArgs[1] = decryptString(28, 27, STRING_KEY);
                // The last two arguments are the numeric ids of the PENDING state and the CONFIRM
                // action, sent as decimal strings.
                commandArgs[2] = Integer.toString(AuthMode2.PENDING.getId());
                commandArgs[3] = Integer.toString(SequenceAction.CONFIRM.getId());
                sequenceMode.dispatch(player, session, command, commandArgs);
            }
            return;
        }
        // With no password argument, the usage line is built with String.format. It receives the
        // command label and the localized usage-arguments text.
        if (args.length == 0) {
            String format = decryptString(29, 28, STRING_KEY);
            Object[] formatArgs = new Object[2];
            formatArgs[0] = label;
            formatArgs[1] = MessageSender.getMessage(MessageKey.USAGE_ARGUMENTS, player, new Object[0]);
            String usageText = String.format(format, formatArgs);
            MessageKey usage = MessageKey.USAGE;
            Object[] usageArgs = new Object[1];
            usageArgs[0] = usageText;
            MessageSender.send(sender, usage, usageArgs);
            return;
        }
        SessionHandle session = sessionManager.requireSession(player);
        AccountData2 account = session.getAccount();
        // The account's own lock is held across the registration, premium and password checks, so
        // threads that synchronize on the same lock cannot change the account in between.
        synchronized (account.lock) {
            if (!account.isRegistered()) {
                MessageSender.send(sender, MessageKey.NOT_REGISTERED, new Object[0]);
                // Each refusal sends both a chat message and a FAILURE feedback to the player.
                MessageSender.sendFeedback(player, Feedback.FAILURE);
                return;
            }
            if (account.isPremium()) {
                MessageSender.send(sender, MessageKey.ALREADY_PREMIUM, new Object[0]);
                MessageSender.sendFeedback(player, Feedback.FAILURE);
                return;
            }
            // Only the first argument is taken as the password, and any further arguments are
            // ignored.
            String password = args[0];
            if (!plugin.getAccountManager().checkPassword(account, password)) {
                MessageSender.send(player, MessageKey.WRONG_PASSWORD, new Object[0]);
                MessageSender.sendFeedback(player, Feedback.FAILURE);
                return;
            }
            // After the password matches, the value 3 is cached for the session name through
            // LoginBruteforceModule. The player is then kicked, with the success message as the
            // kick text.
            LoginBruteforceModule.setCachedValue(plugin, session.getName(), 3);
            player.kick(MessageSender.getMessage(MessageKey.SUCCESS, player, new Object[0]));
            return;
        }
    }

    /**
     * Rethrows any throwable unchanged, checked ones included, because the cast to T is erased at
     * runtime. The RuntimeException return type lets callers write "throw rethrow(x)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolves the string through a call site cached in the given cell, which is bound to a(int, long).
    private static String decryptString(int cell, int index, long key) {
        // Each cell is linked on first use. Cell 1 is reserved for bootstrapHandle, which is why
        // string calls use cells 0 and 2 to 29.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call for this cell rethrows
                // the same LinkageError instead of retrying.
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            // invokeExact needs the static types to be exactly (int, long)String, so the cast to
            // String and the primitive arguments must stay as written.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from decryption, including the checked crypto exceptions that a()
            // declares, propagate unchanged instead of being wrapped.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The bootstrap method handle is resolved once and shared by every string cell through
        // cell 1.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommandHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is first turned into the matching LinkageError
                // subtype, so callers only ever see errors from get().
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The parameters follow the standard (Lookup, String, MethodType) shape for call-site
        // bootstrap methods, and the return type is declared as Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // This must equal the type of a(int, long), because Linkage.site compares the call-site
        // target type with it.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * An immutable pair holding either a linked object or the LinkageError from linking it. One
     * instance is stored per cell.
     */
    private static final class Linkage {
        /**
         * It has 30 cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 29 hold one
         * call site per decryptString cell.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store a value. Racing threads all read back
            // that winner, so every caller of a cell shares one call site.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored failure is rethrown on every access, so a cell never changes from
                // failed to linked.
                throw error;
            }
            return value;
        }

        /**
         * Follows the usual invokedynamic linking rules: the result must be a CallSite whose
         * target type equals the requested type, which is argument index 2.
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
                // The bootstrap handle must take at least two parameters, the first being a
                // Lookup. The result is then passed through an identity handle of the requested
                // class (argument index 2), which casts it to that type.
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
            // A cause that is already a LinkageError is returned as it is, without building a new
            // error.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Each reflective exception type maps to the matching error type, with
            // IncompatibleClassChangeError as the default. For example, NoSuchMethodException
            // becomes NoSuchMethodError with the same message.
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
         * Works the same way as the outer rethrow and lets decryptString propagate checked
         * exceptions without declaring them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
