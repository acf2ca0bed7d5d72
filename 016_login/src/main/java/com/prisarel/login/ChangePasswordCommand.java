/*
 * Runs the change-password command for a logged-in player and keeps its message and log texts as
 * encrypted strings that are decrypted on first use. execute rejects non-player senders, then
 * checks the argument count, the login state, the configured length bounds, that the two passwords
 * differ and that the old one verifies. It then asks the backend bridge about the change, and
 * under the account lock it rechecks the login, stores the new password, fires an update event and
 * logs the name and IP. Each text goes through a decryptStringN helper that links its own cached
 * call site to the decrypting method. The static initializer must fill the ids, keys and
 * ciphertext table before any of these helpers runs.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.ChangePasswordSource;
import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;
import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSounds;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Uses the backend field inherited from AbstractCommandExecutor for sessions, authentication and
 * event bridging.
 */
public class ChangePasswordCommand extends AbstractCommandExecutor {

    // Ids and keys handed to the linked string decryption call sites
    private static int prefixStringId;
    private static long prefixStringKey;
    private static long prefixStringMask;
    private static int withArgsStringId;
    private static long withArgsStringKey;
    private static int noArgsStringId;
    private static long noArgsStringKey;
    private static long noArgsStringMask;
    private static int delimiterStringId;
    private static long delimiterStringKey;
    private static long delimiterStringMask;
    /**
     * Compared with args.length in execute; Integer.reverse of the literal moves the single set
     * bit from position 30 to position 1, giving 2, one slot for the old and one for the new
     * password.
     */
    private static int expectedArgCount;
    private static int usageStringId;
    private static long usageStringKey;
    private static long usageStringMask;
    private static int oldPasswordIndex;
    private static int newPasswordIndex;
    private static int logPrefixStringId;
    /**
     * Integer.reverse(-1) is still -1, so ANDing it with logPrefixStringId leaves the id
     * unchanged.
     */
    private static int logPrefixIdMask;
    private static long logPrefixStringKey;
    private static int logSeparatorStringId;
    private static long logSeparatorStringKey;
    private static long logSeparatorStringMask;
    /**
     * Both array sizes come from the same literal, so the decrypted cache and the ciphertext table
     * always have equal length and share indices.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Cache of plain strings indexed by string id; a null slot means method a has not yet
     * decrypted that id.
     */
    private static String[] file;
    /**
     * Base64 ciphertext per string id, written by loadEncryptedStrings and read by method a.
     */
    private static String[] fileLoadFlag;
    private static long stringKeySeed;

    static {
        // Java takes int shift counts mod 32, so each "x >>> k | x << -k" pair is a rotation; zero
        // rotated in any direction stays zero. The form "~k + 1" equals -k.
        prefixStringId = 0 >>> 241 | 0 << -241;
        prefixStringKey = Long.reverse(4096523599197292192L);
        prefixStringMask = Long.reverse(4899916394579099648L);
        withArgsStringId = 0x80000 >>> 211 | 0x80000 << ~211 + 1;
        withArgsStringKey = Long.reverse(8996439993776391840L);
        noArgsStringId = (0x40000000 >>> 189 | 0x40000000 << -189) & -1;
        noArgsStringKey = Long.reverse(4096523599197292192L);
        noArgsStringMask = Long.reverse(4899916394579099648L);
        delimiterStringId = Integer.reverse(-1073741824);
        delimiterStringKey = Long.reverse(4096523599197292192L);
        delimiterStringMask = Long.reverse(4899916394579099648L);
        expectedArgCount = Integer.reverse(1073741824);
        usageStringId = 0x40000000 >>> 28 | 0x40000000 << ~28 + 1;
        usageStringKey = Long.reverse(4096523599197292192L);
        usageStringMask = Long.reverse(4899916394579099648L);
        oldPasswordIndex = Integer.reverse(0);
        // Trace: 105 mod 32 = 9, so 0x200 >>> 9 = 1, while -105 mod 32 = 23 and 0x200 << 23 = 2^32
        // overflows to 0, giving index 1.
        newPasswordIndex = 0x200 >>> 105 | 0x200 << -105;
        logPrefixStringId = 0x2800000 >>> 55 | 0x2800000 << ~55 + 1;
        logPrefixIdMask = Integer.reverse(-1);
        logPrefixStringKey = Long.reverse(8996439993776391840L);
        logSeparatorStringId = (0xc000 >>> 13 | 0xc000 << ~13 + 1) & -1;
        logSeparatorStringKey = Long.reverse(4096523599197292192L);
        logSeparatorStringMask = Long.reverse(4899916394579099648L);
        decryptedCount = Integer.reverse(-536870912);
        encryptedCount = Integer.reverse(-536870912);
        // The arrays must exist before loadEncryptedStrings writes into fileLoadFlag, so this
        // order is required.
        file = new String[decryptedCount];
        fileLoadFlag = new String[encryptedCount];
        // Any throwable from loading is rethrown unchecked, so it surfaces as a failure of this
        // class's static initialization.
        loadEncryptedStrings();
    }

    /**
     * An unchecked cast to T lets a checked throwable escape without a throws clause; it never
     * returns, and the RuntimeException return type only lets callers write "throw
     * sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public ChangePasswordCommand(BootstrapRegistry backend) {
        super(backend);
        // Runs after super(backend), so registration sees a fully set backend.
        register();
    }

    @Override
    public void execute(CommandSource2 source, String label, String[] args) {
        if (!(source instanceof LoginPlayer)) {
            // The message is the prefix text, then one of two texts chosen by whether any
            // arguments were given, then the arguments joined with the delimiter text; for args
            // {"a","b"} it ends in "a", delimiter, "b".
            MessageSender.send(source, MessageKey.PREFIX, new Object[]{decryptString0(prefixStringId, prefixStringKey ^ prefixStringMask) + (args.length > 0 ? decryptString1(withArgsStringId, withArgsStringKey) : decryptString2(noArgsStringId, noArgsStringKey ^ noArgsStringMask)) + String.join(decryptString3(delimiterStringId, delimiterStringKey ^ delimiterStringMask), args)});
            return;
        }
        LoginPlayer player = (LoginPlayer)source;
        if (args.length != expectedArgCount) {
            // The usage text is a format string filled with the command label and the player's
            // format prefix and suffix.
            MessageSender.send(player, MessageKey.PREFIX, new Object[]{String.format(decryptString4(usageStringId, usageStringKey ^ usageStringMask), new Object[]{label, MessageSender.format(MessageKey.FORMAT_PREFIX, player, new Object[0]), MessageSender.format(MessageKey.FORMAT_SUFFIX, player, new Object[0])})});
            return;
        }
        // Assumes the task manager holds a session for every LoginPlayer that reaches this point.
        Account account = this.backend.getTaskManager().getSession(player).getAccount();
        if (!account.isLoggedIn()) {
            MessageSender.send(player, MessageKey.NOT_LOGGED, new Object[0]);
            MessageSender.send(player, BukkitSounds.NOTE_BASS);
            return;
        }
        String oldPassword = args[oldPasswordIndex];
        String newPassword = args[newPasswordIndex];
        int length = newPassword.length();
        // Length counts UTF-16 chars, and both bounds are inclusive: a length equal to passwordMin
        // or passwordMax passes.
        if (length < ConfigFlags.passwordMin.get()) {
            MessageSender.send(player, MessageKey.TOO_SHORT, new Object[0]);
            MessageSender.send(player, BukkitSounds.NOTE_BASS);
            return;
        }
        if (length > ConfigFlags.passwordMax.get()) {
            MessageSender.send(player, MessageKey.TOO_LONG, new Object[0]);
            MessageSender.send(player, BukkitSounds.NOTE_BASS);
            return;
        }
        // Runs before the old password is verified, so a sender who repeats a wrong password gets
        // SAME_PASSWORD rather than WRONG_PASSWORD.
        if (oldPassword.equals(newPassword)) {
            MessageSender.send(player, MessageKey.SAME_PASSWORD, new Object[0]);
            MessageSender.send(player, BukkitSounds.NOTE_BASS);
            return;
        }
        Authenticator repository = this.backend.auth();
        if (!repository.checkPassword(account, oldPassword)) {
            MessageSender.send(player, MessageKey.WRONG_PASSWORD, new Object[0]);
            MessageSender.send(player, BukkitSounds.NOTE_BASS);
            return;
        }
        UUID uuid = player.getUniqueId();
        String name = player.getName();
        // When the bridge call returns false, the command stops with no message or sound to the
        // player.
        if (!this.backend.bridge(EventEnum.CHANGE_PASSWORD, new Object[]{player, uuid, name, ChangePasswordSource.BY_PLAYER})) {
            return;
        }
        // Re-reads the login state under the account lock, because the account could have been
        // logged out after the first check; the change and the recheck then happen as one step.
        synchronized (account.lock) {
            if (!account.isLoggedIn()) {
                MessageSender.send(player, MessageKey.NOT_LOGGED, new Object[0]);
                MessageSender.send(player, BukkitSounds.NOTE_BASS);
                return;
            }
            // Only on success are the update event fired, the CHANGED message sent and the log
            // line written; the event receives the new password.
            if (repository.changePassword(account, newPassword)) {
                this.backend.bridge(EventEnum.PASSWORD_UPDATE_EVENT, new Object[]{player, uuid, name, newPassword, UpdatePasswordSource.BY_PLAYER});
                MessageSender.send(player, MessageKey.CHANGED, new Object[0]);
                String ip = player.getIpAddress();
                // The log line is the prefix text, the player name, the separator text and the IP
                // address, in that order.
                LoginLogger.logMessage(decryptString5(logPrefixStringId & logPrefixIdMask, logPrefixStringKey) + name + decryptString6(logSeparatorStringId, logSeparatorStringKey ^ logSeparatorStringMask) + ip);
            } else {
                // A false result from changePassword gives the generic UNKNOWN message plus the
                // error sound.
                MessageSender.send(player, MessageKey.UNKNOWN, new Object[0]);
                MessageSender.send(player, BukkitSounds.NOTE_BASS);
            }
        }
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, looked up by name
     * and descriptor and adapted with asType to the requested type. Any lookup failure is wrapped
     * in a RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ChangePasswordCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)78, 65), ChangePasswordCommand.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte)78, 69) + name + StringDecoder7.C("", (byte)78, 67) + methodType.toString(), exception);
        }
    }

    // Decrypts and caches the string with the given id; linked by name from bootstrap
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The effective key is the caller's key XORed with two constants, so the same id decrypts
        // only with the key its call site passes.
        long l2 = l ^ 0x22L ^ 0x121471d1581330bfL;
        // Decryption happens only the first time an id is requested; later calls return the cached
        // string.
        if (file[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte)56, 69));
            }
            // Splits l2 big-endian: shifting left by 8*i and then unsigned right by 56 isolates
            // byte i, so i = 1 takes bits 48 to 55 and i = 7 takes the lowest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(l2 << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot's ciphertext, decrypts it and reads the bytes as UTF-8
            // before caching the result under the same id.
            ChangePasswordCommand.file[n] = new String(cipher.doFinal(Base64.getDecoder().decode(ChangePasswordCommand.fileLoadFlag[n])), StandardCharsets.UTF_8);
        }
        return file[n];
    }

    /**
     * Derives a key from stringKeySeed the same way method a does, then fills the ciphertext
     * table.
     */
    private static void loadEncryptedStrings() {
        try {
            stringKeySeed = 388176095882746652L;
            long l = stringKeySeed ^ 0x121471d1581330bfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        // Fills slots 0 through 6 with results of StringDecoder7 calls, each
                        // method letter paired with its own byte and int arguments.
                        ChangePasswordCommand.fileLoadFlag[0] = StringDecoder7.F("", (byte)59, 70);
                        ChangePasswordCommand.fileLoadFlag[1] = StringDecoder7.B("", (byte)59, 66);
                        ChangePasswordCommand.fileLoadFlag[2] = StringDecoder7.D("", (byte)59, 68);
                        ChangePasswordCommand.fileLoadFlag[3] = StringDecoder7.F("", (byte)59, 70);
                        ChangePasswordCommand.fileLoadFlag[4] = StringDecoder7.C("", (byte)59, 67);
                        ChangePasswordCommand.fileLoadFlag[5] = StringDecoder7.A("", (byte)59, 65);
                        ChangePasswordCommand.fileLoadFlag[6] = StringDecoder7.C("", (byte)59, 67);
                        continue;
                    }
                    case 1: {
                        ChangePasswordCommand.fileLoadFlag[0] = StringDecoder7.D("", (byte)59, 68);
                        ChangePasswordCommand.fileLoadFlag[1] = StringDecoder7.B("", (byte)59, 66);
                        ChangePasswordCommand.fileLoadFlag[2] = StringDecoder7.A("", (byte)59, 65);
                        ChangePasswordCommand.fileLoadFlag[3] = StringDecoder7.F("", (byte)59, 70);
                        ChangePasswordCommand.fileLoadFlag[4] = StringDecoder7.B("", (byte)59, 66);
                        ChangePasswordCommand.fileLoadFlag[5] = StringDecoder7.C("", (byte)59, 67);
                        ChangePasswordCommand.fileLoadFlag[6] = StringDecoder7.D("", (byte)59, 68);
                        continue;
                    }
                    case 2: {
                        ChangePasswordCommand.fileLoadFlag[0] = StringDecoder7.D("", (byte)59, 68);
                        continue;
                    }
                    case 4: {
                        ChangePasswordCommand.fileLoadFlag[0] = StringDecoder7.D("", (byte)59, 68);
                    }
                }
            }
        } catch (Throwable throwable) {
            // The initializer's only way out on failure, so the original throwable type is kept.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The first call links cell 0 through the bootstrap handle and caches either the call site or
     * the LinkageError, so a failed link throws the same error on every later call. invokeExact
     * needs the exact (int, long)String type, which CallSiteLinkage.site has already checked.
     */
    private static String decryptString0(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 caches the bootstrap method handle, or its failure converted to a LinkageError, so
     * the reflective lookup runs at most once per cell winner.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
                        ChangePasswordCommand.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches the (Lookup, String, MethodType) shape that bootstrap declares, returning
        // Object.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        // The (int, long)String type of every decrypt call site; site compares the linked target
        // against it.
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    /**
     * Holds one cached result per cell: either a linked object or the LinkageError raised while
     * linking it.
     */
    private static final class CallSiteLinkage {
        /**
         * Eight cells: 0 and 2 to 7 belong to the decryptString helpers, and 1 holds the bootstrap
         * handle.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);

        private final Object method;
        private final LinkageError failure;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.method = value;
            this.failure = error;
        }

        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet lets only the first writer store a value; keep then returns whatever
            // the cell holds, so racing threads all use the same entry even if their own result
            // was dropped.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is rethrown on every get, never retried.
            if (this.failure != null) {
                throw this.failure;
            }
            return this.method;
        }

        /**
         * Invokes the bootstrap method, then requires a CallSite whose target type equals
         * arguments[2]. Errors pass through unchanged, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, Object... arguments) {
            try {
                final Object object = bootstrap.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap method with at least two parameters and a Lookup first, then passes
         * its result through an identity handle typed by arguments[2], which casts it to that
         * class.
         */
        static Object constant(final MethodHandle bootstrap, Object... arguments) {
            try {
                if (!(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps reflective exceptions to the matching LinkageError. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError with the same message,
         * and its cause is the exception itself. A cause that is already a LinkageError is
         * returned as is.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(thrown.getMessage());
            }
            linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow trick as sneakyThrow, used by every decrypt helper to let
         * invokeExact's Throwable escape.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Same lazy linking as decryptString0, but cached in cell 2.
     */
    private static String decryptString1(final int id, final long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same lazy linking, cached in cell 3.
     */
    private static String decryptString2(final int id, final long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same lazy linking, cached in cell 4.
     */
    private static String decryptString3(final int id, final long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same lazy linking, cached in cell 5.
     */
    private static String decryptString4(final int id, final long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same lazy linking, cached in cell 6.
     */
    private static String decryptString5(final int id, final long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same lazy linking, cached in cell 7, the last of the eight cells.
     */
    private static String decryptString6(final int id, final long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
