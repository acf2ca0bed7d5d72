/*
 * Handles a login command: a sender that is not an AuthPlayer gets a usage message, while a player
 * passes a chain of checks on its session's account record, state, address group and the two
 * password arguments before the password goes to the plugin's auth flow. Six text fragments used
 * in those messages come from helper methods that each link a MutableCallSite once, keep it in a
 * CallSiteLinkage cell and invoke its target with a slot number and a key. The target has the
 * (int, long) to String shape of method a, which decodes a Base64 entry of encodedStrings,
 * decrypts it and caches the text in decryptedStrings. The static initializer must run before any
 * helper, since it sets the keys and fills encodedStrings.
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand2 extends AbstractCommandExecutor {

    /**
     * Keys passed with each slot number to the text helpers; each is the bit-reversed form of a
     * literal, and several literals repeat, so prefixKey, noArgsKey, joinKey and suffixKey hold
     * the same value, as do the two A keys and the two B keys.
     */
    private static long prefixKey;
    private static long argsKeyA;
    private static long argsKeyB;
    private static long noArgsKey;
    private static long joinKey;
    private static long suffixKey;
    private static long groupKeyA;
    private static long groupKeyB;
    /**
     * Per-index cache filled by a; an entry stays null until its first decryption.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 input for a, filled once by initEncodedStrings.
     */
    private static String[] encodedStrings;
    private static long decryptKey;

    static {
        prefixKey = Long.reverse(-1554841602670862262L);
        argsKeyA = Long.reverse(4065650732287516746L);
        argsKeyB = Long.reverse(-3314649325744685056L);
        noArgsKey = Long.reverse(-1554841602670862262L);
        joinKey = Long.reverse(-1554841602670862262L);
        groupKeyA = Long.reverse(4065650732287516746L);
        groupKeyB = Long.reverse(-3314649325744685056L);
        suffixKey = Long.reverse(-1554841602670862262L);
        // Six entries match the slot numbers 0 to 5 that the text helpers pass to the decrypting
        // target.
        decryptedStrings = new String[6];
        encodedStrings = new String[6];
        // Must come after both arrays exist, because it writes into encodedStrings.
        initEncodedStrings();
    }

    public LoginCommand2(CommandHandler2 handler) {
        super(handler);
        setup();
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrapCallSite.
    private static String a(final int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is folded with two constants before use; this happens on every call, even when
        // the cached entry is returned.
        key = key ^ 0x4bL ^ 0x7d4f1fba01be592bL;
        // Only the first call for an index decrypts; later calls return the cached text without
        // touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (final Exception ex) {
                // Failure to obtain the cipher or key factory is rethrown unchecked, so callers
                // see a RuntimeException rather than the declared checked types.
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 59, 67));
            }
            byte[] array;
            int i;
            // Packs the long big-endian: byte i is the i-th byte from the top, so a key of
            // 0x0102030405060708 yields bytes 01, 02, ..., 08.
            for (array = new byte[8], array[0] = (byte) (key >>> 56), i = 1; i < 8; ++i) {
                array[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().
                    decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void onCommand(CommandSource3 source, String label, String[] args) {
        if (!(source instanceof AuthPlayer)) {
            // Builds usage text as prefix, then one of two labels depending on whether any args
            // were given, then the args joined by the separator; with no args the join adds
            // nothing.
            MessageSender.sendMessage(source, MessageKey2.USAGE, new Object[]{usagePrefix(0, prefixKey)
                    + (args.length > 0 ? argsLabel(1, argsKeyA ^ argsKeyB) : noArgsLabel(2, noArgsKey))
                    + String.join(argSeparator(3, joinKey), args)});
            return;
        }

        AuthPlayer player = (AuthPlayer) source;
        // The session entry for this player supplies the account lookup, state holder and
        // messenger used below.
        ActionSource palm = plugin.getSessions().get(player);
        AccountRecord2 accountRecord = palm.findAccount();
        if (accountRecord == null) {
            MessageSender.sendMessage(player, MessageKey2.NOT_FOUND, new Object[0]);
            MessageSender.playSoundDefault(player, SoundKey.FAILURE);
            return;
        }

        // A locked record stops the command before any state or argument check.
        if (accountRecord.isLocked()) {
            MessageSender.sendMessage(player, MessageKey2.ALREADY_LOGGED_IN, new Object[0]);
            MessageSender.sendToSender(player, NoticeKey.INFO, new Object[0]);
            MessageSender.playSoundDefault(player, SoundKey.FAILURE);
            return;
        }

        // A session already in LOGGED_IN is refused here, before the argument count is looked at.
        if (palm.getStateHolder().is(AuthState.LOGGED_IN)) {
            MessageSender.sendMessage(player, MessageKey2.LOCKED, new Object[0]);
            MessageSender.sendToSender(player, NoticeKey.LOCK, new Object[0]);
            MessageSender.playSoundDefault(player, SoundKey.FAILURE);
            return;
        }

        // With no args the player gets a prompt whose text is produced by the messenger from the
        // label plus a suffix.
        if (args.length == 0) {
            Messenger2 messenger = palm.getMessenger();
            MessageSender.sendMessageTo(player, MessageKey2.PROMPT,
                    t -> messenger.send(t, label.toLowerCase(Locale.ENGLISH) + commandSuffix(5, suffixKey)),
                    new Object[0]);
            return;
        }

        LoginAction last = accountRecord.getLastAction();
        // The address and group checks apply only when the record's last action is neither LOGIN
        // nor REGISTER.
        if (last != LoginAction.LOGIN && last != LoginAction.REGISTER) {
            String address = player.getHostAddress2();
            // A whitelisted address skips the group checks entirely; when the whitelist setting is
            // off they are skipped as well.
            if (Settings.USE_WHITELIST.isEnabled() && !Settings.WHITELIST.getValues(new Object[0]).contains(address)) {
                AuthGroup group = plugin.getGroupManager().findGroup(address);
                if (group == null) {
                    MessageSender.sendMessage(player, MessageKey2.NOT_FOUND, new Object[0]);
                    MessageSender.playSoundDefault(player, SoundKey.FAILURE);
                    return;
                }

                // When the group's hasCapacity check against MAX_MEMBERS passes, the player is
                // shown the group's member names and the command ends.
                if (group.hasCapacity(Settings.MAX_MEMBERS.value())) {
                    MessageSender.sendMessage(player, MessageKey2.GROUP_LIST, new Object[]{
                            group.getMembers().stream()
                                    .map(AuthMember::getName)
                                    .collect(Collectors.joining(groupSeparator(4, groupKeyA ^ groupKeyB)))
                    });
                    MessageSender.playSoundDefault(player, SoundKey.FAILURE);
                    return;
                }
            }
        }

        // Runs after the group checks, so a player with one argument can still receive group
        // messages first.
        if (args.length == 1) {
            MessageSender.sendMessage(player, MessageKey2.TOO_MANY_ARGS, new Object[0]);
            MessageSender.playSoundDefault(player, SoundKey.FAILURE);
            return;
        }

        String password = args[0];
        int length = password.length();
        // Length bounds are inclusive: with a minimum of 4 and maximum of 16, "abc" (3) fails here
        // and a 16-character value passes both checks.
        if (length < Settings.MIN_NAME_LENGTH.value()) {
            MessageSender.sendMessage(player, MessageKey2.TOO_SHORT, new Object[0]);
            MessageSender.playSoundDefault(player, SoundKey.FAILURE);
            return;
        }

        if (length > Settings.MAX_NAME_LENGTH.value()) {
            MessageSender.sendMessage(player, MessageKey2.TOO_LONG, new Object[0]);
            MessageSender.playSoundDefault(player, SoundKey.FAILURE);
            return;
        }

        if (Settings.CHECK_PATTERN.isEnabled() && !CallSiteBootstrap.getPattern().matcher(password).matches()) {
            MessageSender.sendMessage(player, MessageKey2.INVALID_NAME, new Object[0]);
            MessageSender.playSoundDefault(player, SoundKey.FAILURE);
            return;
        }

        // Reaching here means args has at least two entries, so args[1] is in range; entries past
        // the second are ignored.
        if (!password.equals(args[1])) {
            MessageSender.sendMessage(player, MessageKey2.MISMATCH, new Object[0]);
            MessageSender.sendToSender(player, NoticeKey.HINT, new Object[0]);
            MessageSender.playSoundDefault(player, SoundKey.FAILURE);
            return;
        }

        // Only a password that passed every check above reaches the auth flow.
        plugin.getAuthFlow().authenticate(accountRecord, player, palm, password, null, true, true);
    }

    /**
     * Links a call site by looking up a static method of this class by a one-byte name and a
     * descriptor from StringDecoder7.F, then adapting it with asType to the requested call type so
     * invokeExact in the helpers matches; any failure becomes a RuntimeException carrying the name
     * and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 22, 70),
                            LoginCommand2.class.getClassLoader())).asType(type));
        } catch (final Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 22, 70) + name
                    + StringDecoder7.B("", (byte) 22, 66) + type.toString(), ex);
        }
    }

    /**
     * Fills encodedStrings from StringDecoder7 and prepares a decrypt cipher from decryptKey,
     * using the same byte packing as a.
     */
    private static void initEncodedStrings() {
        try {
            decryptKey = 5910890377680270876L;
            // The same constant that a folds into its key is applied here to decryptKey.
            long keyBits = decryptKey ^ 0x7d4f1fba01be592bL;
            Cipher decrypted = Cipher.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            SecretKeyFactory encoder = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            array[0] = (byte) (keyBits >>> 56);
            for (int j = 1; j < 8; j++) {
                array[j] = (byte) (keyBits << j * 8 >>> 56);
            }
            decrypted.init(2,
                    encoder.generateSecret(new DESKeySpec(array)),
                    new IvParameterSpec(new byte[8]));
            // With i = 1 the loop body runs only for j = 0, so case 0 assigns all six entries.
            int i = 1;
            for (int j = 0; j < i; j++) {
                switch (j) {
                    case 0:
                        LoginCommand2.encodedStrings[0] = StringDecoder7.A("", (byte) 123, 65);
                        LoginCommand2.encodedStrings[1] = StringDecoder7.E("", (byte) 123, 69);
                        LoginCommand2.encodedStrings[2] = StringDecoder7.E("", (byte) 123, 69);
                        LoginCommand2.encodedStrings[3] = StringDecoder7.D("", (byte) 123, 68);
                        LoginCommand2.encodedStrings[4] = StringDecoder7.B("", (byte) 123, 66);
                        LoginCommand2.encodedStrings[5] = StringDecoder7.A("", (byte) 123, 65);
                        break;
                    case 1:
                        LoginCommand2.encodedStrings[0] = StringDecoder7.D("", (byte) 123, 68);
                        LoginCommand2.encodedStrings[1] = StringDecoder7.D("", (byte) 123, 68);
                        LoginCommand2.encodedStrings[2] = StringDecoder7.A("", (byte) 123, 65);
                        LoginCommand2.encodedStrings[3] = StringDecoder7.F("", (byte) 123, 70);
                        LoginCommand2.encodedStrings[4] = StringDecoder7.A("", (byte) 123, 65);
                        LoginCommand2.encodedStrings[5] = StringDecoder7.F("", (byte) 123, 70);
                        break;
                    case 2:
                        LoginCommand2.encodedStrings[0] = StringDecoder7.D("", (byte) 123, 68);
                        break;
                    case 4:
                        LoginCommand2.encodedStrings[0] = StringDecoder7.F("", (byte) 123, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any failure, checked or not, leaves the static initializer unchecked via
            // rethrowUnchecked.
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked throwables pass through
     * without a throws clause; the return type only lets callers write throw, since the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses cell 0: on first call it links a call site through bootstrapHandle; a LinkageError is
     * stored instead, so every later call rethrows that same error from get.
     */
    private static String usagePrefix(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type to be exactly (int, long) returning String, which
            // stringCallType supplies at link time.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            // Errors from the target, including checked ones, leave unchanged through pass.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 1 to hold the bootstrap method handle once found; a reflective lookup failure is
     * turned into the matching LinkageError by failure and stored, so later calls throw it again.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand2.class,
                                "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The standard bootstrap shape: Lookup, name and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The call type every text helper links against and invokes with.
     */
    private static MethodType stringCallType() {
        return MethodType.methodType(String.class,
                new Class<?>[]{int.class, long.class});
    }

    /**
     * Same linking scheme as usagePrefix, kept in cell 2.
     */
    private static String argsLabel(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking scheme as usagePrefix, kept in cell 3.
     */
    private static String noArgsLabel(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking scheme as usagePrefix, kept in cell 4.
     */
    private static String argSeparator(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking scheme as usagePrefix, kept in cell 5.
     */
    private static String commandSuffix(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking scheme as usagePrefix, kept in cell 6.
     */
    private static String groupSeparator(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, so a failed link is
     * reported the same way on every later call.
     */
    private static final class CallSiteLinkage {
        /**
         * Seven cells: cell 1 holds the bootstrap handle and cells 0 and 2 to 6 hold the call
         * sites of the six text helpers.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored entry; a thread that loses a race gets the winner's
         * entry back, so all callers share one linkage per slot.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * Throws the stored error when linking failed, otherwise returns the linked object.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type), then requires a CallSite whose target
         * type equals args[2]; Errors pass through and anything else is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite linked = (CallSite) result;
                if (!linked.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is Lookup with at least two parameters, then
         * passes its result through an identity handle for the class in args[2], which checks the
         * result against that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is;
         * otherwise access, method and field failures get their matching error and anything else
         * becomes IncompatibleClassChangeError, with the cause set to the original cause or, if
         * none, the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked, for use by the helpers' invokeExact blocks.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
