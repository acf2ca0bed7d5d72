/*
 * Handles a three-argument command that sets a new password for a named account. run checks the
 * argument count, whether the account exists and has a Bedrock name, and the password length
 * against Settings. It then changes the password while holding the account's monitor and reports
 * the result to the sender and the log. Text used in run and the constructor comes from the
 * decodeSiteN helpers. On first use each helper links a call site to the static decryptor a
 * through bootstrapHandle and bootstrap, and caches it in a Linkage cell; a decrypts the Base64
 * slots that initEncryptedStrings fills during class initialization and caches the plaintext per
 * index.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends BaseCommand, whose constructor receives two strings decoded from slots 0 and 1; plugin
 * is read in run as an inherited field.
 */
public class LoginCommand extends BaseCommand {

    /**
     * Long.reverse mirrors the bit order of its argument, so these values are computed during
     * class initialization rather than being compile-time constants; each message slot is decoded
     * with either A XOR B or C as its seed.
     */
    private static final long seedLongA = Long.reverse(3743610828435571551L);
    private static final long seedLongB = Long.reverse(7205759403792793600L);
    private static final long seedLongC = Long.reverse(6337684213800977247L);
    /**
     * Read only by initEncryptedStrings, where it is XORed with a fixed mask to give that method's
     * key seed.
     */
    private static final long encryptedSeedA = -377549875725742132L;
    /**
     * Parallel arrays of 13 slots: encryptedStrings holds the Base64 text set by the static
     * initializer, and decryptedStrings caches the plaintext that a produces for the same index.
     */
    private static String[] decryptedStrings, encryptedStrings;

    @Override
    public void run(CommandSender2 sender, String[] args) {
        // length check
        if (args.length != 3) {
            // Exactly three arguments are required: args[1] names the account and args[2] is the
            // new password. With any other count the sender gets a usage message built from
            // decoded text around the lower-cased command name. Locale.ENGLISH keeps that case
            // mapping independent of the server's default locale.
            CommandRunner.send(
                    sender,
                    ErrorMessage.USAGE,
                    new Object[]{decodeSite0(2, seedLongA ^ seedLongB) + this.getName().toLowerCase(Locale.ENGLISH) + decodeSite1(3, seedLongC)}
            );
            return;
        }

        // Used only in the success message near the end of run.
        DurationFormatter formatter = new DurationFormatter();

        // account check
        Account2 account = plugin.getLoginCore().getAccount(args[1]);
        // A null from getAccount for args[1] ends the command with a generic error followed by a
        // FAILURE notice, the same pair the other rejections send.
        if (account == null) {
            CommandRunner.send(sender, ErrorMessage.GENERIC, new Object[0]);
            CommandRunner.send(sender, LogLevel.FAILURE);
            return;
        }

        // Accounts with a Bedrock name are refused, and the error message receives the account's
        // stored name.
        if (account.hasBedrockName()) {
            CommandRunner.send(sender, ErrorMessage.ALREADY_SET, new Object[]{account.getName()});
            CommandRunner.send(sender, LogLevel.FAILURE);
            return;
        }

        String newPassword = args[2];
        // Both bounds are inclusive. With a minimum of 6 and a maximum of 32, a 5-character
        // password is TOO_SHORT, 6 and 32 pass, and 33 is TOO_LONG. length() counts UTF-16 chars,
        // so a character outside the Basic Multilingual Plane counts as two.
        if (newPassword.length() < Settings.minPasswordLength.get()) {
            CommandRunner.send(sender, ErrorMessage.TOO_SHORT, new Object[0]);
            CommandRunner.send(sender, LogLevel.FAILURE);
            return;
        }
        if (newPassword.length() > Settings.maxPasswordLength.get()) {
            CommandRunner.send(sender, ErrorMessage.TOO_LONG, new Object[0]);
            CommandRunner.send(sender, LogLevel.FAILURE);
            return;
        }

        // The session is looked up by the account's stored name, not by the raw args[1]. When no
        // session exists, playerIP stays null and is passed to changePassword as null.
        CommandSender3 player = plugin.getSessionRegistry().getSession(account.getName());
        String accountName = account.getName();
        String playerIP = null;
        if (player != null) {
            playerIP = player.getHostIp();
        }

        // Holding account.monitor serializes the password change and the messages that follow with
        // any other code that synchronizes on the same object, so two changes to one account
        // cannot interleave here.
        synchronized (account.monitor) {
            boolean success = plugin.getLoginCore().changePassword(
                    account,
                    accountName,
                    newPassword,
                    playerIP
            );
            // When changePassword returns false, only a generic error is sent and the method
            // returns while still inside the lock; no success text or log line is written.
            if (!success) {
                CommandRunner.send(sender, ErrorMessage.GENERIC, new Object[0]);
                return;
            }
            // The three sender lines and the log line join decoded slots 4 through 12 with the
            // account name, the formatter output, the account status and the sender's name. Each
            // decodeSite call passes a slot index and a seed, and that seed becomes the key a
            // uses, so changing either one changes which text and key are combined.
            sender.sendMessage(decodeSite2(4, seedLongC) + accountName + decodeSite3(5, seedLongA ^ seedLongB));
            sender.sendMessage(decodeSite4(6, seedLongA ^ seedLongB));
            sender.sendMessage(decodeSite5(7, seedLongA ^ seedLongB) + formatter.format(TimeUnit.MILLISECONDS, 2) + decodeSite6(8, seedLongC));
            Logger2.info(decodeSite7(9, seedLongA ^ seedLongB) + accountName + decodeSite8(10, seedLongA ^ seedLongB) + account.getStatus() + decodeSite9(11, seedLongC) + sender.getName() + decodeSite10(12, seedLongC));
        }
    }

    /**
     * Constructing the command decodes slots 0 and 1, so the first instance also links the call
     * sites in cells 12 and 13 before run is ever called.
     */
    public LoginCommand(AuthPlugin plugin) {
        super(plugin, decodeSite11(0, seedLongA ^ seedLongB), decodeSite12(1, seedLongA ^ seedLongB), false, false, new String[0]);
    }

    static {
        // Both arrays must exist before initEncryptedStrings writes into encryptedStrings; a later
        // fills decryptedStrings lazily.
        decryptedStrings = new String[13];
        encryptedStrings = new String[13];
        initEncryptedStrings();
    }

    // Looked up by name from the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed from a call site is XORed with two fixed values to form the key material.
        // Because XOR is reversible, each distinct call-site seed yields a distinct key.
        long resolvedSeed = seed ^ 0x26L ^ 0x3cac36bee60ce7feL;
        // Decryption runs only on the first request for an index, and later calls return the
        // cached string. Two threads arriving together may both decrypt, and each stores the
        // result computed from the same inputs.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skFactory;
            try {
                // Each call creates its own Cipher and SecretKeyFactory, because Cipher instances
                // hold state and are not shared safely between threads. A lookup failure becomes
                // an unchecked RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 64, 65));
            }

            // The key is the big-endian byte form of resolvedSeed. Byte 0 is the top 8 bits. For i
            // of 1 or more, shifting left by i*8 drops the higher bytes, and >>> 56 keeps the next
            // one. For 0x0102030405060708 this gives {1,2,3,4,5,6,7,8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (resolvedSeed >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (resolvedSeed << i * 8 >>> 56);

            // DESKeySpec takes the first eight bytes of the array as the key. The IV is a freshly
            // allocated 8-byte array, so the result depends only on the key and the stored text.
            SecretKey key = skFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted and read as UTF-8, and the result is cached.
            // Failures such as BadPaddingException propagate to the caller, because a declares
            // them rather than catching them.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            // Derives this method's seed from encryptedSeedA using the same XOR mask that a
            // applies, then builds the key bytes in the same big-endian layout.
            long seed = encryptedSeedA ^ 0x3cac36bee60ce7feL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);

            SecretKey key = skFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));

            // With length fixed at 1, the loop runs once with i equal to 0, so the case 0 block is
            // the one that fills all thirteen slots.
            for (int i = 0, length = 1; i < length; i++) {
                switch (i) {
                    case 0: {
                        // The slot numbers here are the indices that the decode sites pass to a.
                        // Reordering these assignments would pair each call site with different
                        // text under its seed.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 104, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 104, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 104, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 104, 68);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves unchanged. Because this runs from the static
            // initializer, the JVM reports a non-Error as ExceptionInInitializerError, and later
            // uses of the class then fail.
            throw rethrow(thrown);
        }
    }

    /**
     * Bootstrap method for the decode call sites. It resolves a static method of this class by a
     * name built from bytes and a descriptor from StringDecoder7, adapts it to the requested type
     * with asType, and wraps it in a MutableCallSite. Any failure becomes a RuntimeException whose
     * message includes the requested name and type.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 7, 70), LoginCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 7, 69) + name + StringDecoder7.D("", (byte) 7, 68) + type.toString(), e);
        }
    }

    /**
     * Throws thrown unchanged. The cast to T is unchecked and erased, so checked exceptions escape
     * without a throws clause. The RuntimeException return type lets callers write throw
     * rethrow(x), so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds this site. The first call links it through the bootstrap handle with the type
     * (int, long) returning String. A LinkageError is cached in the cell instead, so every later
     * call rethrows that same error.
     */
    private static String decodeSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types of the call to match the target exactly, which
            // the String cast and the int and long arguments provide. Linkage.pass rethrows
            // whatever the target throws, including a's checked exceptions, without wrapping.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to the bootstrap method, and all thirteen sites share it. A
     * reflective failure is converted by Linkage.failure into the matching LinkageError and cached
     * like any other.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match bootstrap's parameters and return type for findStatic to resolve it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a's signature of int and long returning String; Linkage.site compares the produced
     * target's type with this one.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same flow as decodeSite0 but backed by cell 2. Each decodeSite method owns one cell, from 2
     * up to 13, so each site links independently of the others.
     */
    private static String decodeSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cells 12 and 13 back the two strings handed to the BaseCommand constructor.
     */
    private static String decodeSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches the lazily linked call sites of the string decoder, or the error that linking raised.
    private static final class Linkage {
        /**
         * Fourteen cells: index 1 holds the bootstrap handle, and indices 0 and 2 to 13 hold the
         * call sites. Each cell is written at most once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        /**
         * Callers pass either a value with a null error, or a null value with an error.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores the new Linkage only if the cell is still empty. When threads race,
         * the first stored Linkage wins, and every caller gets that one back from the following
         * get, even if its own result was discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access, so a site that failed to link is never
         * retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are the lookup, name and type, in that order. The result must be a CallSite
         * whose target type equals arguments[2]. Errors pass through unchanged, while other
         * throwables, including the exceptions from those two checks, are wrapped in
         * BootstrapMethodError.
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
         * Converts a reflective failure into the LinkageError the JVM would raise. A cause that is
         * already a LinkageError is returned as is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            // The new error's cause is the exception's own cause when it has one, otherwise the
            // exception itself, so the underlying stack trace stays reachable.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked-cast rethrow as the outer rethrow, used by the decode sites so that
         * exceptions from the target reach the caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
