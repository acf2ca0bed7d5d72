/*
 * Handles a player's request to remove their own account registration. The sender must be a player
 * who gave at least one argument, whose account is registered and usable, and whose password
 * matches; then an unregister event is fired. If that event allows it, the account state is
 * checked again under the account lock, the action is logged, a password update event carrying a
 * null password is fired, and an asynchronous save runs with the unregistered message. Every
 * literal message text comes from a stringSiteN helper, which links a CallSite through bootstrap
 * to a(int, long); a decrypts one entry of encryptedStrings and caches it. The static initializer
 * fills encryptedStrings before any helper can run.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UnregisterCommand extends BaseCommand {

    /**
     * Uses cell 0 of CallSiteLinkage.cells, and only the first caller builds the site. Because
     * keep uses compareAndSet, racing callers all end up with the same stored result. A
     * LinkageError is stored in place of a site and rethrown by get on every later call, so a
     * failed link is never retried. invokeExact needs the exact (int, long) to String shape given
     * by stringSiteType, and site has already checked that the target has this type.
     */
    private static String stringSite0(int i, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            // Rethrows whatever a threw, including its checked crypto exceptions, without wrapping
            // it.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle that all seven string sites share. Reflective lookup
     * failures are turned into LinkageErrors by failure, so they are cached and rethrown the same
     * way as the sites' own errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(UnregisterCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match bootstrap's parameters (Lookup, String, MethodType) and its Object result, or
     * findStatic fails.
     */
    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class}); }

    /**
     * The cast and argument types in every invokeExact call must agree with this type. If either
     * side changes alone, the call fails with WrongMethodTypeException.
     */
    private static MethodType stringSiteType() { return MethodType.methodType(String.class, new Class[]{int.class, long.class}); }

    /**
     * Same as stringSite0 but uses cell 2. The helpers use cells 0 and 2 to 7, and cell 1 holds
     * the bootstrap handle, so all 8 slots are taken. A new helper needs a unique index and a
     * larger cells array.
     */
    private static String stringSite1(int i, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int i, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int i, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int i, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int i, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int i, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * These int fields evaluate to the index passed to each helper. Integer.reverse(-1) is -1, so
     * masking with it changes nothing. In the rotations the left shift pushes the set bits past
     * bit 31. For example, stringPartC is 64 >>> 5 | 64 << 27, which is 2 | 0 = 2. Worked the same
     * way, stringSite0 to stringSite6 receive 0 to 6 in order.
     */
    private static int keyOffsetA = Integer.reverse(0);

    private static long keyMaskA = Long.reverse(-750257814336199599L);

    private static long keyMaskB = Long.reverse(2594073385365405696L);

    private static int stringPartA = 256 >>> 136 | 256 << -136;

    private static int stringPartB = Integer.reverse(-1);

    private static long stringKeyA = Long.reverse(-3344331199701605295L);

    private static int stringPartC = (64 >>> 5 | 64 << -5) & ~0;

    private static long stringKeyB = Long.reverse(-3344331199701605295L);

    private static int stringPartD = (12582912 >>> 182 | 12582912 << ~182 + 1) & ~0;

    private static int stringPartE = Integer.reverse(-1);

    private static long stringKeyC = Long.reverse(-3344331199701605295L);

    private static int stringPartF = Integer.reverse(536870912);

    private static long stringKeyD = Long.reverse(-3344331199701605295L);

    /**
     * Every field named as an array length evaluates to 0, because reversing or rotating 0 gives
     * 0, so the Object arrays passed to Messenger2 and ConsoleLogger are empty.
     */
    private static int emptyArrayLen = Integer.reverse(0);

    private static int arrayLenB = 0 >>> 86 | 0 << -86;

    private static int argIndexSub = 0 >>> 85 | 0 << -85;

    private static int argArrayLenC = Integer.reverse(0);

    private static int argArrayLenE = 0 >>> 84 | 0 << ~84 + 1;

    private static int argArrayLenF = 0 >>> 193 | 0 << ~193 + 1;

    private static int stringPartG = 327680 >>> 144 | 327680 << ~144 + 1;

    private static int stringPartH = Integer.reverse(-1);

    private static long stringKeyE = Long.reverse(-3344331199701605295L);

    private static int stringPartI = 25165824 >>> 182 | 25165824 << -182;

    private static long stringKeyF = Long.reverse(-750257814336199599L);

    private static long stringKeyG = Long.reverse(2594073385365405696L);

    private static int arrayLenG = 0 >>> 67 | 0 << ~67 + 1;

    private static int argArrayLenJ = Integer.reverse(0);

    /**
     * Integer.reverse of 0xE0000000 is 7. encryptedCountSize rotates 0x80000003 right by 31,
     * giving 1 | 6 = 7. So both arrays have 7 slots, matching indices 0 to 6.
     */
    private static int decryptedCacheSize = Integer.reverse(-536870912);

    private static int encryptedCountSize = (-2147483645 >>> 63 | -2147483645 << -63) & ~0;

    /**
     * Assigned in initStrings and used only there to derive its key; a builds its key from its own
     * long argument.
     */
    private static long cipherKey;

    /**
     * A null slot means that index has not been decrypted yet. There is no lock, so two threads
     * may decrypt the same index, and both store the same result.
     */
    private static String[] decryptedCache;

    /**
     * Holds the Base64 ciphertexts written by initStrings and read by a through the same index n.
     */
    private static String[] encryptedStrings;

    static {
        // Both arrays must exist before initStrings writes into encryptedStrings, or the
        // initializer fails with a NullPointerException.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCountSize];
        initStrings();
    }

    public UnregisterCommand(final AuthMode3 authMode) {
        super(authMode);
        register();
    }

    @Override
    public void execute(LoginCommandSender sender, String label, String[] args) {
        // Senders that are not players get one message built from three decrypted pieces and the
        // joined arguments. Whether stringSite1 or stringSite2 supplies the middle piece depends
        // on whether any arguments were given.
        if (!(sender instanceof LoginUser)) {
            Messenger2.send(
                    sender,
                    MessageKey2.decodedCount,
                    new Object[]{stringSite0(keyOffsetA, keyMaskA ^ keyMaskB) + (args.length > 0 ? stringSite1(stringPartA & stringPartB, stringKeyA) : stringSite2(stringPartC, stringKeyB)) + String.join(stringSite3(stringPartD & stringPartE, stringKeyC), args)});
            return;
        }

        LoginUser player = (LoginUser) sender;
        // With no arguments, the usage text and the command label are put into a decrypted format
        // string and sent as one message.
        if (args.length == 0) {
            String message = String.format(stringSite4(stringPartF, stringKeyD), label, Messenger2.format(MessageKey2.USAGE, player, new Object[emptyArrayLen]));
            Messenger2.send(
                    player,
                    MessageKey2.decodedCount,
                    new Object[]{message});
            return;
        }

        // && binds tighter than ||, so the player is rejected when the account is unregistered, or
        // when it is premium and not yet authenticated.
        AccountRecord4 profile = unitScales.getAccounts().forPlayer(player).fetch();
        if (!profile.isRegistered() || profile.isPremium() && !profile.isAuthenticated()) {
            Messenger2.send(player, MessageKey2.NOT_REGISTERED, new Object[arrayLenB]);
            Messenger2.send(player, LogLevel.FAILURE);
            return;
        }

        AccountStorage passwordCheckerRef = unitScales.getAccountStorage();
        // argIndexSub is 0, so the first argument is the password and any others are ignored. The
        // earlier length check guarantees that this argument exists.
        if (!passwordCheckerRef.checkPassword(profile, args[argIndexSub])) {
            Messenger2.send(player, MessageKey2.WRONG_PASSWORD, new Object[argArrayLenC]);
            Messenger2.send(player, LogLevel.FAILURE);
            return;
        }

        String name = player.getName();
        UUID uuid = player.getUniqueId();

        // A false result from the event stops the command with no message sent to the player.
        boolean shouldContinue = unitScales.fireEvent(
                EventEnum.UNREGISTER, new Object[]{player, uuid, name, UnregisterSource.BY_PLAYER});

        if (shouldContinue) {
            // The earlier registration check ran outside the lock, so it is repeated while holding
            // profile.lock before anything changes.
            synchronized (profile.lock) {
                if (!profile.isRegistered()) {
                    Messenger2.send(player, MessageKey2.NOT_REGISTERED, new Object[argArrayLenE]);
                    Messenger2.send(player, LogLevel.FAILURE);
                    return;
                }

                if (!passwordCheckerRef.canUnregister(profile)) {
                    Messenger2.send(player, MessageKey2.UNREGISTER_FAILED, new Object[argArrayLenF]);
                    Messenger2.send(player, LogLevel.FAILURE);
                    return;
                }

                // Logs the player name and host address between two decrypted text pieces.
                ConsoleLogger.info(
                        stringSite5(stringPartG & stringPartH, stringKeyE) + name + stringSite6(stringPartI, stringKeyF ^ stringKeyG) + player.getHostAddress2(),
                        new Object[arrayLenG]
                );

                // Because of the finally block, the save with the unregistered message runs even
                // if the password update event throws, and that exception still propagates
                // afterwards. The fourth event argument, the new password, is null.
                try {
                    unitScales.fireEvent(
                            EventEnum.PASSWORD_UPDATE_EVENT, new Object[]{player, uuid, name, null, UpdatePasswordSource.BY_PLAYER});
                } finally {
                    player.saveAsync(
                            Messenger2.format(
                                    MessageKey2.UNREGISTERED,
                                    player,
                                    new Object[argArrayLenJ]));
                }
            }
        }
    }

    /**
     * Derives an 8-byte DES key from cipherKey and initialises a decrypting cipher with an
     * all-zero IV. Any failure, from the key spec or otherwise, is rethrown through sneakyThrow.
     * checkLimit is 1, so the loop runs once with i = 0, and the case 0 branch fills indices 0 to
     * 6.
     */
    private static void initStrings() {
        try {
            cipherKey = -8492133631887578705L;
            long keyCandidate1 = 0xf2b1aa1145043326L ^ cipherKey;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are big-endian. Byte i is taken by shifting bit group 56 - 8i to the
            // top and then down by 56.
            keyBytes[0] = (byte) (keyCandidate1 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keyCandidate1 << (8 * i)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int checkLimit = 1;
            for (int i = 0; i < checkLimit; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 49, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 49, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 49, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 49, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Inside static initialisation, a thrown exception that is not an Error reaches
            // callers as ExceptionInInitializerError, and the class becomes unusable.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it; linked through the call sites above.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // The key depends on the caller's long argument, XORed with two constants, so each call
        // site's long value decides which key decrypts its entry. The cache check skips all
        // cryptographic work after the first call for an index.
        long keyCandidate2;
        keyCandidate2 = 0x24L ^ 0xf2b1aa1145043326L ^ l;

        if (decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory is reported as an unchecked exception, whereas
                // key and decryption failures propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.B("", (byte) 106, 66));
            }
            byte[] keyBytes = new byte[8];
            // Uses the same big-endian byte layout as initStrings. The cipher uses a fresh zero IV
            // each time, decrypts the Base64-decoded bytes and reads the plaintext as UTF-8.
            keyBytes[0] = (byte) (keyCandidate2 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keyCandidate2 << (8 * i)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = factory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] encrypted = Base64.getDecoder().decode(encryptedStrings[n]);
            byte[] decrypted = cipher.doFinal(encrypted);
            decryptedCache[n] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedCache[n];
    }

    /**
     * The unchecked cast to T erases to Throwable, so checked exceptions pass through undeclared.
     * The RuntimeException return type lets callers write throw and keep the compiler's flow
     * analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking, never both in use. get
     * returns the value or throws the error.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) { this.value = object; this.error = linkageError; }

        /**
         * Only the first writer to a null slot succeeds. Reading the slot back afterwards gives
         * every racing thread the winner's object, not its own.
         */
        static CallSiteLinkage keep(int i, Object object, LinkageError linkageError) {
            cells.compareAndSet(i, null, new CallSiteLinkage(object, linkageError));
            return cells.get(i);
        }

        Object get() { if (this.error != null) { throw this.error; } return this.value; }

        /**
         * Calls the bootstrap handle with (lookup, name, type). The result is accepted only if it
         * is a CallSite whose target type equals object[2], the requested type. Errors pass
         * through unchanged, and other throwables become BootstrapMethodError, so every failure is
         * a LinkageError that keep can store.
         */
        static Object site(MethodHandle methodHandle, Object... object) {
            try {
                Object made = methodHandle.invokeWithArguments(object);
                if (!(made instanceof CallSite)) { throw new ClassCastException(); }
                if (!((CallSite) made).getTarget().type().equals(object[2])) { throw new WrongMethodTypeException(); }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... object) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); }
                return MethodHandles.identity((Class<?>) object[2]).invoke(methodHandle.invokeWithArguments(object));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception maps to the matching
         * error type: for example, NoSuchMethodException becomes NoSuchMethodError with the
         * exception as its cause. Any other type becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) { return (LinkageError) reflectiveOperationException.getCause(); }
            LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) { error = new IllegalAccessError(reflectiveOperationException.getMessage()); }
            if (reflectiveOperationException instanceof NoSuchMethodException) { error = new NoSuchMethodError(reflectiveOperationException.getMessage()); }
            if (reflectiveOperationException instanceof NoSuchFieldException) { error = new NoSuchFieldError(reflectiveOperationException.getMessage()); }
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as sneakyThrow, so the stringSite helpers can
         * propagate a's checked exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
    }

    // Bootstrap for the string call sites: binds them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        // asType adapts the found handle to the call site's requested type. Any lookup failure
        // becomes a RuntimeException naming the site and its type, which site then wraps in
        // BootstrapMethodError and the caller caches permanently.
        try {
            return new MutableCallSite(lookup.findStatic(UnregisterCommand.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 113, 68), UnregisterCommand.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 113, 67) + name + StringDecoder7.F("", (byte) 113, 70) + methodType.toString(), exception);
        }
    }
}
