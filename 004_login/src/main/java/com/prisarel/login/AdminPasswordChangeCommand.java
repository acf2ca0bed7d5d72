/*
 * Implements an admin command that sets a new password on a named player's account. The command
 * checks the argument count, finds the account, checks that it is registered, checks the password
 * against the policy length bounds and against the current password, then fires a change event
 * whose false result aborts the command. Under the account's lock it then changes the password,
 * logs the change, fires an update event, tells the player if a connection is found, and reports
 * to the sender with the elapsed time. Message texts and constructor strings come from Base64
 * ciphertexts. These are decrypted on demand through lazily linked call sites that reach a static
 * decrypt method, which caches each result by index. The static initializer fills the ciphertext
 * table.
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
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Only run and the constructor hold command logic; every other member supports resolving strings
 * for them.
 */
public class AdminPasswordChangeCommand extends BaseCommand {

    public AdminPasswordChangeCommand(ConfigBase config) {
        // The name and second string passed to BaseCommand are resolved at construction time, so a
        // failure to link or decrypt surfaces here as a thrown error and the command object is not
        // built.
        super(config, resolveString10(indexC, seedD ^ seedE), resolveString11(flagF, seedG), flagH != 0, indexI != 0, constructorArgs());
    }

    private static String[] constructorArgs() {
        // The array length and slot index come from static fields set by the field initializers,
        // which run before any constructor.
        String[] ss = new String[sizeJ];
        ss[indexK] = resolveString12(indexL, seedM ^ seedN);
        return ss;
    }

    /**
     * Each early return sends a message keyed by MessageKey and leaves the account untouched,
     * except when findAccount returns null, where this method sends nothing itself.
     */
    @Override
    public void run(CommandSender2 sender, String[] args) {
        if (args.length != argCountO) {
            Object[] usageArgs = new Object[sizeP];
            // Lowercasing with Locale.ENGLISH keeps the command name in the usage text the same
            // whatever the server's default locale is, for example under a Turkish locale where
            // lowercasing "I" would otherwise give a dotless i.
            usageArgs[indexQ] = resolveString0(indexR, seedS ^ seedT) + getName3().toLowerCase(Locale.ENGLISH) + resolveString1(indexU & sizeV, seedW);
            Messenger2.send(sender, MessageKey.oneIndex, usageArgs);
            return;
        }

        // The timer starts before the lookup, so the time reported at the end covers lookup,
        // checks, events and the change itself.
        ElapsedTimer timer = new ElapsedTimer();
        PasswordChecker checker = this.owner.getPasswordChecker();

        // The whole args array and one chosen argument are handed over, so the checker decides how
        // the target account is found.
        PlayerAccount account = checker.findAccount(sender, behaviour, args, args[indexX]);
        if (account == null) {
            return;
        }

        if (!account.isRegistered()) {
            Messenger2.send(sender, MessageKey.descriptorSize, new Object[flagY]);
            return;
        }

        // The new password is read from a different argument index than the one used to find the
        // account.
        String passwordInPlainText = args[indexZ];

        int passwordLength = passwordInPlainText.length();
        // Both bounds are exclusive rejections, so a length equal to the minimum or the maximum is
        // accepted.
        if (passwordLength < PasswordPolicy.minLength.value()) {
            Messenger2.send(sender, MessageKey.passwordTooShort, new Object[countAa]);
            return;
        }
        if (passwordLength > PasswordPolicy.maxLength.value()) {
            Messenger2.send(sender, MessageKey.passwordTooLong, new Object[countAb]);
            return;
        }

        // Setting the password the account already has is refused before any event fires, so
        // listeners never see a no-op change.
        if (checker.isSamePassword(account, passwordInPlainText)) {
            Messenger2.send(sender, MessageKey.samePassword, new Object[countAc]);
            return;
        }

        String playerName = account.getPlayerName();

        // A live connection is looked up by the account's player name, and it may be null when the
        // player is offline.
        PlayerConnection connection = this.owner.getConnections().findConnection(playerName);
        // When the player is online the UUID comes from the connection, otherwise from the stored
        // account, so the events always carry a UUID taken from one of these two sources.
        UUID uuid = connection != null ? connection.getUniqueId() : account.getUuid();

        Object[] changeArgs = new Object[sizeAd];
        changeArgs[indexAe] = connection;
        changeArgs[indexAf] = uuid;
        changeArgs[indexAg] = playerName;
        changeArgs[maskAh] = ChangePasswordSource.BY_ADMIN;
        // A false result from fireEvent stops the command before the lock is taken, so a cancelled
        // change leaves no log line and fires no update event.
        if (!this.owner.fireEvent(EventEnum.CHANGE_PASSWORD, changeArgs)) {
            return;
        }

        // Holding account.lock keeps the change, the log line, the update event and the messages
        // together as one step against any other code that synchronizes on the same lock.
        synchronized (account.lock) {
            // change password
            if (!checker.changePassword(account, passwordInPlainText)) {
                // When changePassword fails, the sender gets a message and a failure effect is
                // sent toward the connection, and the method returns without logging or firing the
                // update event.
                Messenger2.send(sender, MessageKey.keyMaskB, new Object[indexAi]);
                Messenger2.playTo(connection, ExecutionMode.failure);
                return;
            }
            // The log line is written only after changePassword reports success, and it names both
            // the target player and the sender.
            ErrorLogger.info(resolveString2(sizeAj, seedAk ^ seedAl) + playerName + resolveString3(maskAm & maskAn, messageSeedAo) + sender.getName() + resolveString4(maskAp, seedAq ^ seedAr), new Object[countAs]);

            // The update event is built in the same way as the change event, but with the
            // plain-text password and the UpdatePasswordSource value in place of
            // ChangePasswordSource.
            Object[] updateArgs = new Object[sizeAt];
            updateArgs[indexAu] = connection;
            updateArgs[indexAv] = uuid;
            updateArgs[indexAw] = playerName;
            updateArgs[indexAx] = passwordInPlainText;
            updateArgs[indexAy] = UpdatePasswordSource.BY_ADMIN;
            // Unlike the change event, the result of this fireEvent call is ignored, because the
            // password has already been changed.
            this.owner.fireEvent(EventEnum.PASSWORD_UPDATE_EVENT, updateArgs);

            // The player is only told about the change when a connection was found in the earlier
            // lookup.
            if (connection != null) {
                Messenger2.send(connection, MessageKey.passwordChangedByAdmin, new Object[indexAz]);
            }

            // success
            Messenger2.play(sender, ExecutionMode.success, pitchBa, volumeBb);
            // These three lines report the player name, a second text and the elapsed time. They
            // are sent only on the success path, after the sound effect.
            Messenger2.sendText(sender, resolveString5(flagBc & maskBd, seedBe) + playerName + resolveString6(limitBf, seedBg), new Object[countBh]);
            Messenger2.sendText(sender, resolveString7(maskBi & maskBj, seedBk), new Object[indexBl]);
            // formatElapsed is asked for milliseconds, with a static field as its second argument.
            Messenger2.sendText(sender, resolveString8(maskBm, seedBn) + timer.formatElapsed(TimeUnit.MILLISECONDS, timeoutBo) + resolveString9(maskBp, seedBq), new Object[countBr]);
        }
    }

    // Named "a" because the bootstrap method looks it up by that name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming seed is mixed with two fixed constants before it is used. A result is only
        // computed on the first request for an index and then served from decryptedCache, so later
        // seeds for that index are ignored.
        seed = seed ^ 0x2dL ^ 0xacd9cbbc01e54a19L;
        // The null check is not synchronized, so two threads can both decrypt the same index, and
        // the last one to write stores its result.
        if (decryptedCache[index] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so callers never handle the lookup's checked exceptions.
                throw new RuntimeException((StringDecoder7.C("", (byte) 125, 67)));
            }
            // The key bytes are the eight bytes of the mixed seed, most significant first:
            // shifting left by i*8 and then right by 56 isolates byte i.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((seed << i * 8) >>> 56);
            }
            // The cipher is set up for decryption with a fresh key built from those bytes through
            // DESKeySpec, and with an eight-byte IvParameterSpec.
            desCipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted in one doFinal call and read as UTF-8.
            // A bad key or damaged text throws BadPaddingException or IllegalBlockSizeException
            // out of this method.
            decryptedCache[index] = new String(
                    desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Acts as a bootstrap: it finds a static method of this class by name and descriptor, and
     * asType adapts that handle to the type the call site asked for.
     */
    private static Object bootstrap(MethodHandles.Lookup callerClass, String callSiteDescriptor, MethodType methodType) {
        try {
            // A MutableCallSite wraps the target, so the target could be swapped later without
            // relinking the callers that hold this site.
            return new MutableCallSite(callerClass.findStatic(
                    AdminPasswordChangeCommand.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 43, 67), AdminPasswordChangeCommand.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Lookup or adaptation failures are rethrown with the descriptor and requested type in
            // the message, and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 43, 69) + callSiteDescriptor +
                    StringDecoder7.C("", (byte) 43, 67) +
                    methodType.toString(), e);
        }
    }

    /**
     * The unchecked cast to T is erased at runtime, so any Throwable, checked ones included, is
     * thrown unchanged while the signature lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Each resolveStringN owns one slot of CallSiteLinkage.cells. Slot 1 is shared for the
     * bootstrap handle, so resolveString0 uses slot 0 and the others use slots 2 to 13.
     */
    private static String resolveString0(int p0, long p1) {
        // Linking happens once per slot: the first call builds the call site through the bootstrap
        // handle, and later calls reuse whatever keep stored.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError e) {
                // A LinkageError is stored in place of a site, so every later call for this slot
                // throws that same error again instead of retrying the link.
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact requires the target type to be exactly (int, long) returning String.
            // That is what decryptStringType supplies, and it is also what site checks before
            // storing the site.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            // pass rethrows the Throwable unchanged, so checked decrypt exceptions reach the
            // caller without being wrapped.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Resolves the bootstrap method handle once and caches it in slot 1, where every
     * resolveStringN link step shares it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AdminPasswordChangeCommand.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException e) {
                // A reflective lookup failure is turned into the matching LinkageError before it
                // is stored, so later calls throw an Error rather than a checked exception.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e2) {
                linked = CallSiteLinkage.keep(1, null, e2);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap signature of a Lookup, a name and a MethodType returning Object, which
     * is the shape of the bootstrap method above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] callSiteTypes = {MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
        return MethodType.methodType(java.lang.Object.class, callSiteTypes);
    }

    /**
     * This type is both the type requested for each call site and the exact type used by
     * invokeExact in every resolveStringN.
     */
    private static MethodType decryptStringType() {
        Class<?>[] callSiteTypes = {int.class, long.class};
        return MethodType.methodType(java.lang.String.class, callSiteTypes);
    }

    /**
     * Same linking and invoking steps as resolveString0, using slot 2.
     */
    private static String resolveString1(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString2(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString3(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString4(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString5(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString6(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString7(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString8(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString9(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString10(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString11(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString12(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Holds the outcome of linking one slot, either a value or a LinkageError, so that a slot's
     * outcome is fixed after its first attempt.
     */
    private static final class CallSiteLinkage {

        /**
         * The array has fourteen slots: slot 1 holds the bootstrap handle and the others hold one
         * call site for each resolveStringN.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);

        /**
         * Exactly one of value and error is meant to carry the outcome, and get checks error
         * first.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs a new entry into an empty slot. When threads race, every one
         * of them returns the first stored entry, including threads whose own attempt was
         * discarded.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The args are the lookup, the name and the requested type in that order, which is why
         * args[2] is compared with the target's type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A site whose target type differs from the requested type is rejected here, so
                // the invokeExact calls can rely on the type matching.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Errors pass through as they are, while any other throwable from the bootstrap is
                // wrapped in BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise the exception type picks the error
         * class: IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                out = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original exception's cause when it has one, and
            // otherwise the exception itself.
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        /**
         * This is the same unchecked-cast rethrow as the outer rethrow method, placed here for the
         * resolveStringN catch blocks.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * This value is set in the static initializer and turned into the key that
     * initEncryptedStrings uses.
     */
    private static long DESMagic;
    /**
     * Filled lazily by the decrypt method: a null entry means that index has not been decrypted
     * yet.
     */
    private static String[] decryptedCache;
    /**
     * Holds the Base64 ciphertexts indexed the same way as decryptedCache, and is filled by
     * initEncryptedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Each of these values is produced by a bit reversal or a pair of shifts. Java uses only the
     * low five bits of an int shift distance and the low six bits of a long one, so for example a
     * shift by 128 on an int acts as a shift by 0.
     */
    private static long seedE = Long.reverse(-5476377146882523136L);
    private static int flagF = (0x40 >>> 198) | (0x40 << -198);
    private static long seedG = Long.reverse(-5779166368328775540L);
    private static long seedD = Long.reverse(2003053787767441548L);
    private static int flagH = Integer.reverse(0x80000000);
    private static int indexI = Integer.reverse(0);
    private static int sizeJ = Integer.reverse(Integer.MIN_VALUE);
    private static int indexK = (0 >>> 73) | (0 << -73);
    private static int indexL = Integer.reverse(1073741824);
    private static long seedM = Long.reverse(2003053787767441548L);
    private static long seedN = Long.reverse(-5476377146882523136L);
    private static int indexC = (0 << 137) | (0 >>> -137);
    private static int argCountO = (3 << 128) | (3 >>> -128);
    private static int sizeP = (0x40000000 >>> 254) | (0x40000000 << -254);
    private static int indexQ = (0 << 145) | (0 >>> 145);
    private static int indexR = Integer.reverse(-1073741824);
    private static long seedS = Long.reverse(2003053787767441548L);
    private static long seedT = Long.reverse(-5476377146882523136L);
    private static int indexU = (0x200000 >>> 147) | (0x200000 << -147);
    private static int sizeV = (-1 << 173) | (-1 >>> 173);
    private static long seedW = Long.reverse(-5779166368328775540L);
    private static int indexX = (0x2000 >>> 205) | (0x2000 << -205);
    private static int flagY = Integer.reverse(0);
    private static int indexZ = (0x1000 >>> 139) | (0x1000 << -139);
    private static int countAa = (0 << 134) | (0 >>> 134);
    private static int countAb = Integer.reverse(0);
    private static int countAc = Integer.reverse(0);
    private static int sizeAd = (0x200000 >>> 147) | (0x200000 << -147);
    private static int indexAe = (0 << 76) | (0 >>> 76);
    private static int indexAf = Integer.reverse(-2147483648);
    private static int indexAg = Integer.reverse(1073741824);
    private static int maskAh = (3 << 64) | (3 >>> 64);
    private static int indexAi = Integer.reverse(0);
    private static int sizeAj = (0xa00000 >>> 181) | (0xa00000 << -181);
    private static long seedAk = Long.reverse(2003053787767441548L);
    private static long seedAl = Long.reverse(-5476377146882523136L);
    private static int maskAm = Integer.reverse(1610612736);
    private static int maskAn = (-1 >>> 65) | (-1 << -65);
    private static long messageSeedAo = Long.reverse(-5779166368328775540L);
    private static int maskAp = (0x1c0000 >>> 114) | (0x1c0000 << -114);
    private static long seedAq = Long.reverse(2003053787767441548L);
    private static long seedAr = Long.reverse(-5476377146882523136L);
    private static int countAs = (0 << 162) | (0 >>> -162);
    private static int sizeAt = (0x14000 >>> 238) | (0x14000 << -238);
    private static int indexAu = Integer.reverse(0);
    private static int indexAv = (0x400000 >>> 86) | (0x400000 << -86);
    private static int indexAw = Integer.reverse(1073741824);
    private static int indexAx = (0xc >>> 2) | (0xc << -2);
    private static int indexAy = Integer.reverse(536870912);
    private static int indexAz = Integer.reverse(0);
    private static float pitchBa = Float.intBitsToFloat(Integer.reverse(3714));
    private static float volumeBb = Float.intBitsToFloat(Integer.reverse(514));
    private static int flagBc = Integer.reverse(0x10000000);
    private static int maskBd = (-1 << 92) | (-1 >> -92);
    private static long seedBe = Long.reverse(-5779166368328775540L);
    private static int limitBf = (0x24000 >>> 78) | (0x24000 << -78);
    private static long seedBg = Long.reverse(-5779166368328775540L);
    private static int countBh = Integer.reverse(0);
    private static int maskBi = (0x50000000 >>> 59) | (0x50000000 << -59);
    private static int maskBj = (-1 << 79) | (-1 >>> -79);
    private static long seedBk = Long.reverse(-5779166368328775540L);
    private static int indexBl = Integer.reverse(0);
    private static int maskBm = Integer.reverse(-805306368);
    private static long seedBn = Long.reverse(-5779166368328775540L);
    private static int timeoutBo = (0x100000 >>> 51) | (0x100000 << -51);
    private static int maskBp = Integer.reverse(805306368);
    private static long seedBq = Long.reverse(-5779166368328775540L);
    private static int countBr = Integer.reverse(0);
    private static int cacheSizeBs = Integer.reverse(-1342177280);
    private static int bufferSizeBt = Integer.reverse(-1342177280);

    static {
        // The static block follows all field declarations, so every field initializer above has
        // already run and the two array sizes are set before the arrays are created.
        DESMagic = 3535474920880485336L;
        encryptedStrings = new String[bufferSizeBt];
        decryptedCache = new String[cacheSizeBs];
        // The table is filled last, after DESMagic and both arrays exist, because
        // initEncryptedStrings reads all three.
        initEncryptedStrings();
    }

    /**
     * Builds a cipher keyed from DESMagic in the same way that the decrypt method builds its key
     * from a seed, then stores ciphertexts from the decoder classes into encryptedStrings.
     */
    private static void initEncryptedStrings() {
        try {
            long key = DESMagic ^ 0xacd9cbbc01e54a19L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The key bytes come out most significant first, using the same shift pattern as in
            // the decrypt method.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With len set to 1 the loop body runs once, for i equal to 0, which fills slots 0
            // through 12.
            int len = 1;
            for (int i = 0; i < len; ++i) {
                switch (i) {
                case 0:
                    encryptedStrings[0] = DecoderSix.piece("", (byte)(120), 68);
                    encryptedStrings[1] = StringDecoder3.chunk("", (byte)(120), 67);
                    encryptedStrings[2] = MessageDecoder.piece("", (byte)(120), 68);
                    encryptedStrings[3] = MethodDescriptorDecoder.fragment("", (byte)(120), 69);
                    encryptedStrings[4] = StringDecoder1.text("", (byte)(120), 65);
                    encryptedStrings[5] = StringDecoderB2.text("", (byte)(120), 65);
                    encryptedStrings[6] = StringDecoder92.fragment("", (byte)(120), 69);
                    encryptedStrings[7] = ConfigStrings.fragment("", (byte)(120), 69);
                    encryptedStrings[8] = StringDecoder13.fragment("", (byte)(120), 69);
                    encryptedStrings[9] = MethodDescriptorDecoder.text("", (byte)(120), 65);
                    encryptedStrings[10] = MessageCatalog24.segment("", (byte)(120), 66);
                    encryptedStrings[11] = StringDecoder10.chunk("", (byte)(120), 67);
                    encryptedStrings[12] = MessageCatalog24.text("", (byte)(120), 65);
                    break;

                case 1:
                    encryptedStrings[0] = StringDecoder4.chunk("", (byte)(120), 67);
                    encryptedStrings[1] = DecoderThree.segment("", (byte)(120), 66);
                    encryptedStrings[2] = StringDecoder10.chunk("", (byte)(120), 67);
                    encryptedStrings[3] = ConfigStrings.chunk("", (byte)(120), 67);
                    encryptedStrings[4] = StringDecoderA3.part("", (byte)(120), 70);
                    encryptedStrings[5] = StringDecoder13.chunk("", (byte)(120), 67);
                    encryptedStrings[6] = ConfigStrings.chunk("", (byte)(120), 67);
                    encryptedStrings[7] = StringDecoder1.segment("", (byte)(120), 66);
                    encryptedStrings[8] = DecoderSix.fragment("", (byte)(120), 69);
                    encryptedStrings[9] = ErrorStrings.piece("", (byte)(120), 68);
                    encryptedStrings[10] = ErrorMessages.fragment("", (byte)(120), 69);
                    encryptedStrings[11] = StringTableA.text("", (byte)(120), 65);
                    encryptedStrings[12] = StringDecoder1.piece("", (byte)(120), 68);
                    break;

                case 2:
                    encryptedStrings[0] = DecoderSix.fragment("", (byte)(120), 69);
                    break;

                case 4:
                    encryptedStrings[0] = StringDecoder3.text("", (byte)(120), 65);
                    break;

                default:
                }
            }
        } catch (java.lang.Throwable cause) {
            // Any Throwable is passed out unchanged. When it is unchecked it escapes the static
            // initializer, the class fails to initialize, and later uses of the class fail.
            throw rethrow(cause);
        }
    }

}
