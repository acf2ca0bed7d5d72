/*
 * Handles the player command that changes an account password. A non-player sender gets back a raw
 * message. For a player, the two arguments are checked against the configured length and pattern
 * rules and against the stored old password. Then, under the account lock, the new password is
 * written, events are fired and the password is pushed to linked integrations. Message and log
 * text is stored as Base64 ciphertext, and a(int, long) decrypts it on first use. Each text is
 * reached through a call site that the nested CallLinkage class builds once and caches in an
 * atomic array.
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

public class ChangePasswordCommand extends LoginPluginBase {
    /**
     * super(owner) must run first, so register() always runs on a fully constructed base.
     */
    public ChangePasswordCommand(Plugin2 owner) {
        super(owner);
        register();
    }

    /**
     * s is formatted into the usage text ahead of the two argument names, and strings holds the
     * raw arguments in order.
     */
    @Override
    public void execute(CommandSender2 sender, String s, String[] strings) {
        if (!(sender instanceof Player2)) {
            // The reply is string 0, then string 1 if any arguments were given or string 2 if
            // none, then the arguments joined by string 3. With arguments {"x","y"} it reads
            // s0+s1+"x"+sep+"y". With no arguments the join adds nothing.
            LoginUtils.sendMessage(sender, DisplayMode.RAW_MESSAGE, new Object[]{decryptSite0(0, Long.reverse(7245548758946519399L)) + (strings.length > 0 ? withArgumentsSite(1, Long.reverse(-1401362525604832921L) ^ Long.reverse(-8646911284551352320L)) : noArgumentsSite(2, Long.reverse(7245548758946519399L))) + String.join(separatorSite(3, Long.reverse(-1401362525604832921L) ^ Long.reverse(-8646911284551352320L)), strings)});
            return;
        }

        Player2 player = (Player2) sender;
        PlayerSession3 session = this.plugin.getSessionManager().getSession(player);
        SessionCredential credential = (SessionCredential) session.getData(SessionDataKey.CREDENTIAL);
        FlagSet flags = session.getFlags();
        // && binds tighter than ||, so RESTRICTED always stops here. Otherwise the command stops
        // only when the session has no BYPASS flag, has a credential, and that credential did not
        // come from PASSWORD. A null credential with no RESTRICTED flag passes.
        if (flags.contains(FlagSet.RESTRICTED) || !flags.intersects(FlagSet.BYPASS) && credential != null && credential.getSource() != ChannelSource.PASSWORD) {
            return;
        }
        // Exactly two arguments, the old and the new password. One or three arguments both get the
        // usage line.
        if (strings.length != 2) {
            // Three values fill the usage format: the label typed, then the localized names of the
            // old and new password arguments.
            LoginUtils.sendMessage(player, DisplayMode.RAW_MESSAGE, new Object[]{String.format(usageSite(4, Long.reverse(-1401362525604832921L) ^ Long.reverse(-8646911284551352320L)), s, LoginUtils.getMessage(DisplayMode.OLD_PASSWORD_ARGUMENT, player, new Object[0]), LoginUtils.getMessage(DisplayMode.NEW_PASSWORD_ARGUMENT, player, new Object[0]))});
            return;
        }

        AuthSession authSession = session.getAccount();
        // Only a registered account has a stored password to check the old one against.
        if (!authSession.isRegistered()) {
            LoginUtils.sendMessage(player, DisplayMode.NOT_REGISTERED, new Object[0]);
            LoginUtils.playSoundTo(player, ResultCode.ERROR);
            return;
        }

        String oldPasswd = strings[0];
        String newPasswd = strings[1];
        // Only the new password's length is checked, and both bounds are inclusive. If the minimum
        // is 6, a six-character password passes and a five-character one is rejected.
        int length = newPasswd.length();
        if (length < ConfigSettings.PASSWORD_MIN_LENGTH.asInt()) {
            LoginUtils.sendMessage(player, DisplayMode.PASSWORD_TOO_SHORT, new Object[0]);
            LoginUtils.playSoundTo(player, ResultCode.ERROR);
            return;
        }
        if (length > ConfigSettings.PASSWORD_MAX_LENGTH.asInt()) {
            LoginUtils.sendMessage(player, DisplayMode.PASSWORD_TOO_LONG, new Object[0]);
            LoginUtils.playSoundTo(player, ResultCode.ERROR);
            return;
        }

        // The pattern is applied only when the setting is enabled, and it must match the whole new
        // password.
        if (ConfigSettings.PASSWORD_PATTERN_CHECK.asBoolean() && !AuthProviderHolder.getPattern().matcher(newPasswd).matches()) {
            LoginUtils.sendMessage(player, DisplayMode.PASSWORD_PATTERN_MISMATCH, new Object[0]);
            LoginUtils.playSoundTo(player, ResultCode.ERROR);
            return;
        }
        // This comparison is case-sensitive and comes before the store lookup. An identical pair
        // is rejected without the old password being verified.
        if (oldPasswd.equals(newPasswd)) {
            LoginUtils.sendMessage(player, DisplayMode.SAME_PASSWORD, new Object[0]);
            LoginUtils.playSoundTo(player, ResultCode.ERROR);
            return;
        }
        PlayerStore authContext = this.plugin.getPlayerStore();
        // If the old password is wrong, nothing changes.
        if (!authContext.checkPassword(authSession, oldPasswd)) {
            LoginUtils.sendMessage(player, DisplayMode.WRONG_PASSWORD, new Object[0]);
            LoginUtils.playSoundTo(player, ResultCode.ERROR);
            return;
        }

        UUID uuid = player.getUniqueId();
        String name = player.getName();
        // A false result from the event aborts silently, with no message or sound. The event fires
        // before the lock, so listeners run outside it.
        if (!this.plugin.callEvent(EventEnum.CHANGE_PASSWORD, new Object[]{player, uuid, name, ChangePasswordSource.BY_PLAYER})) {
            return;
        }
        // Holding the account lock serializes password changes on the same account.
        synchronized (authSession.lock) {
            // Registration is checked again because it can change between the first check and
            // taking the lock.
            if (!authSession.isRegistered()) {
                LoginUtils.sendMessage(player, DisplayMode.NOT_REGISTERED, new Object[0]);
                LoginUtils.playSoundTo(player, ResultCode.ERROR);
                return;
            }

            // The account is refreshed first when it is stale, so the change is applied to current
            // data.
            if (authSession.needsRefresh()) {
                authSession.refresh();
            }

            if (authContext.changePassword(authSession, newPasswd)) {
                AuthLogger.info(logPrefixSite(5, Long.reverse(7245548758946519399L)) + name + logAddressSite(6, Long.reverse(-1401362525604832921L) ^ Long.reverse(-8646911284551352320L)) + player.getAddress());
                // Only a credential that came from PASSWORD is told of the change. Sessions let
                // through by BYPASS with another source skip this step.
                if (credential != null && credential.getSource() == ChannelSource.PASSWORD) {
                    credential.getHandler().onPasswordChanged(this.plugin, player, session);
                }
                // Listeners of this event receive the new password itself, together with the
                // player, UUID and name.
                this.plugin.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, new Object[]{player, uuid, name, newPasswd, UpdatePasswordSource.BY_PLAYER});
                // sender is the same player here, since non-players returned earlier.
                LoginUtils.playSoundTo(sender, ResultCode.SUCCESS, 15.0f, 3.0f);
                LoginUtils.sendMessage(player, DisplayMode.PASSWORD_CHANGED, new Object[0]);
                LoginFileCache cache = this.plugin.getIntegrations();
                // The secondary integration is updated before the primary. Each update needs both
                // a configured integration and a non-null linked id on the account.
                if (cache.getSecondaryIntegration() != null && authSession.getLinks().getSecondaryId() != null) {
                    cache.getSecondaryIntegration().updatePassword(authSession, player, newPasswd);
                }
                if (cache.getPrimaryIntegration() != null && authSession.getLinks().getPrimaryId() != null) {
                    cache.getPrimaryIntegration().updatePassword(authSession, player, newPasswd);
                }
            } else {
                LoginUtils.sendMessage(player, DisplayMode.PASSWORD_CHANGE_FAILED, new Object[0]);
                LoginUtils.playSoundTo(player, ResultCode.ERROR);
            }
        }
    }

    /**
     * Decrypted text by index. Each slot is filled lazily by a(int, long) and then reused.
     */
    private static String[] decryptedCache;

    /**
     * Base64 ciphertext by index, filled once by initStrings.
     */
    private static String[] encryptedTable;

    /**
     * Set inside initStrings and combined with a fixed constant to form the key used there.
     */
    private static long keyLong;

    static {
        // Both arrays must exist before initStrings writes to them. Seven slots match indices 0 to
        // 6 passed to a(int, long).
        decryptedCache = new String[7];
        encryptedTable = new String[7];
        initStrings();
    }

    // Bootstrap for the string call sites; binds them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The static method found is adapted with asType to the type the call site asked for
            // and wrapped in a MutableCallSite, so invokeExact with that type matches.
            return new MutableCallSite(lookup.findStatic(ChangePasswordCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 120, 68), ChangePasswordCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The error text carries the requested name and type, and the original exception is
            // kept as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 120, 67) + name + StringDecoder7.C("", (byte) 120, 67) + type.toString(), e);
        }
    }

    /**
     * Derives a DES key from keyLong, initializes a cipher with it, then fills encryptedTable.
     */
    private static void initStrings() {
        try {
            keyLong = -1830181270987296457L;
            long decryptKey = keyLong ^ 0xadaf18eccaac719fL;
            Cipher decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Bytes are taken big-endian. Shifting left by 8·i and then unsigned-right by 56
            // isolates byte i, so 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptKey >>> 56);
            for (int i = 1; i < 8 ; i++) {
                keyBytes[i] = (byte)(decryptKey << i * 8 >>> 56);
            }

            decipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // length is 1, so the loop runs once with i equal to 0, and case 0 fills every slot 0
            // through 6.
            int length = 1;
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 4: {
                        encryptedTable[0] = StringDecoder7.D("", (byte) 121, 68);
                        break;
                    }
                    case 0: {
                        encryptedTable[0] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedTable[1] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedTable[2] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedTable[3] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedTable[4] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedTable[5] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedTable[6] = StringDecoder7.A("", (byte) 121, 65);
                        break;
                    }
                    case 2: {
                        encryptedTable[0] = StringDecoder7.C("", (byte) 121, 67);
                        break;
                    }
                    case 1: {
                        encryptedTable[0] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedTable[1] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedTable[2] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedTable[3] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedTable[4] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedTable[5] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedTable[6] = StringDecoder7.D("", (byte) 121, 68);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure is rethrown unchanged, so class initialization fails with the original
            // throwable.
            throw rethrow(t);
        }
    }

    // Looked up by name from the call site bootstrap.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is combined with two fixed constants before being split into DES key
        // bytes.
        key = key ^ 0x11L ^ 0xadaf18eccaac719fL;
        // Each index is decrypted once and then served from decryptedCache. There is no locking,
        // so two threads may both decrypt the same index.
        if (decryptedCache[idx] == null) {
            Cipher decipher;
            SecretKeyFactory skf;
            try {
                decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures become an unchecked exception. The key and padding errors from
                // the steps below propagate as declared.
                throw new RuntimeException(StringDecoder7.A("", (byte) 18, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8 ; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }

            // The IV is eight zero bytes, the same as in initStrings.
            decipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored string is Base64-decoded, decrypted, and read as UTF-8.
            String value = new String(decipher.doFinal(Base64.getDecoder().decode(encryptedTable[idx])), StandardCharsets.UTF_8);
            decryptedCache[idx] = value;
        }
        return decryptedCache[idx];
    }

    /**
     * The cast to T is erased, so t is thrown as-is, checked or not, without being declared. The
     * return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Every site method follows this pattern with its own cell. The first call builds the call
     * site through the bootstrap handle and keeps it, or keeps the LinkageError. invokeExact then
     * needs the exact (int, long) to String type.
     */
    private static String decryptSite0(int index, long bridgeArg) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(ChangePasswordCommand.linkHandle(), MethodHandles.lookup(), "", ChangePasswordCommand.stringType()), null);
            } catch (LinkageError e) {
                // Keeping the error makes every later call fail with the same LinkageError instead
                // of retrying the bootstrap.
                linkage = CallLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, bridgeArg);
        } catch (Throwable t) {
            throw CallLinkage.<RuntimeException>pass(t);
        }
    }

    /**
     * The bootstrap handle is looked up once and shared through cell 1 by all call sites.
     * Reflective failures become the matching LinkageError through failure.
     */
    private static MethodHandle linkHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(ChangePasswordCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e2) {
                linkage = CallLinkage.keep(1, null, e2);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Matches the signature of bootstrap: Lookup, name and type in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * The call site type. It must equal the target type checked in CallLinkage.site, and the type
     * used by invokeExact.
     */
    private static MethodType stringType() {
        Class<?>[] ptypes = {int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Same as decryptSite0 but with cell 2. It yields the text used when the console sender gave
     * arguments.
     */
    private static String withArgumentsSite(int index, long bridgeArg) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(ChangePasswordCommand.linkHandle(), MethodHandles.lookup(), "", ChangePasswordCommand.stringType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, bridgeArg);
        } catch (Throwable t) {
            throw CallLinkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Cell 3. It yields the text used when the console sender gave no arguments.
     */
    private static String noArgumentsSite(int index, long bridgeArg) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(ChangePasswordCommand.linkHandle(), MethodHandles.lookup(), "", ChangePasswordCommand.stringType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, bridgeArg);
        } catch (Throwable t) {
            throw CallLinkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Cell 4. It yields the separator placed between the console sender's arguments.
     */
    private static String separatorSite(int index, long bridgeArg) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(ChangePasswordCommand.linkHandle(), MethodHandles.lookup(), "", ChangePasswordCommand.stringType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, bridgeArg);
        } catch (Throwable t) {
            throw CallLinkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Cell 5. It yields the usage format filled in when the argument count is not two.
     */
    private static String usageSite(int index, long bridgeArg) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.site(ChangePasswordCommand.linkHandle(), MethodHandles.lookup(), "", ChangePasswordCommand.stringType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, bridgeArg);
        } catch (Throwable t) {
            throw CallLinkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Cell 6. It yields the log text placed before the player name.
     */
    private static String logPrefixSite(int index, long bridgeArg) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.site(ChangePasswordCommand.linkHandle(), MethodHandles.lookup(), "", ChangePasswordCommand.stringType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, bridgeArg);
        } catch (Throwable t) {
            throw CallLinkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Cell 7. It yields the log text placed between the name and the address.
     */
    private static String logAddressSite(int index, long bridgeArg) {
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(7, CallLinkage.site(ChangePasswordCommand.linkHandle(), MethodHandles.lookup(), "", ChangePasswordCommand.stringType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, bridgeArg);
        } catch (Throwable t) {
            throw CallLinkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Each instance holds either a linked value or the LinkageError raised while building it,
     * never replaced once stored.
     */
    private static final class CallLinkage {
        /**
         * Eight cells: 0 and 2 to 7 hold one call site each, and 1 holds the shared bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored linkage. Threads that race here all read
            // back the same winner and discard their own.
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A stored error is thrown on every get, so a failed link keeps failing the same
                // way.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the Lookup, the name and the MethodType, passed to the bootstrap in
                // that order.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // The returned site is rejected unless its target type equals the requested type
                // in args[2].
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first. Its result
                // is passed through identity on the class in args[2], so it is converted to that
                // type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> rtype = (Class<?>) args[2];
                return MethodHandles.identity(rtype).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned as-is. Otherwise the exception kind picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and anything else becomes
            // IncompatibleClassChangeError.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                e = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the exception's own cause when present, and the exception itself
            // otherwise.
            e.initCause(ex.getCause() == null ? ex : ex.getCause());
            return e;
        }

        /**
         * Like rethrow, this throws t unchanged, checked or not, and callers write throw pass(t)
         * so the compiler sees the method end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
