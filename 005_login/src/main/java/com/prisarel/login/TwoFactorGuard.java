/*
 * Decides whether a player's login must pass a second factor and, when it must, starts that step
 * by dispatching a request event, setting a timer on the session and sending messages. The
 * constant strings it needs are held in encrypted form. A static initializer loads them, and
 * permissionPrefix and placeholder reach the decrypting method a through a call site that c
 * builds. LinkageCell stores each linked handle, call site or linking error in an atomic slot, so
 * later calls reuse the first result.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.TwoFactorType;
import com.prisarel.login.api.enums.event.EventEnum;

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

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Instances hold the plugin context, the account store and the settings passed to the
 * package-private constructor that Lombok generates; the getters expose the first two.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public abstract class TwoFactorGuard implements AuthFeature, AuthListener {

    /**
     * Per-index cache of decrypted text, filled lazily by a; a null entry means not decoded yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext per index, written once by initStrings and read by a with the same index.
     */
    private static String[] encryptedStrings;
    private static long keySeed;

    static {
        // Both tables must exist before initStrings runs, because it writes into encryptedStrings.
        decryptedStrings = new String[2];
        encryptedStrings = new String[2];
        initStrings();
    }

    @Getter
    private final PluginContext plugin;
    @Getter
    private final AccountStore3 core;
    /**
     * Passed to MessageSender.buildMessage when the two-factor prompt is built.
     */
    private final ConfigHolder settings;

    @Override
    public boolean isExempt(LoginPlugin2 bootstrapContext) {
        return false;
    }

    @Override
    public boolean isLoginEnabled() {
        return true;
    }

    @Override
    public boolean requiresTwoFactor(
            LoginPlugin2 bootstrapContext,
            AuthPlayer player,
            SessionHandle session
    ) {
        // Each check below answers false early, so a disabled core or a handler that is not ready
        // never asks for a second factor.
        if (!core.isEnabled(bootstrapContext)) {
            return false;
        }

        MessageHandler messageHandler = core.getMessageHandler(bootstrapContext);
        if (!messageHandler.isReady()) {
            return false;
        }

        CommandSender2 accountData = session.getRootState();

        // A player without the permission formed from the decrypted prefix plus the core name
        // skips 2FA when no IP is on record or the current IP matches it. Holders of the
        // permission skip this IP check and go on to the later checks.
        if (!player.isAllowed(permissionPrefix(0, Long.reverse(2014712991927977973L)) + core.getName())) {
            // check if the player is registered with this ip
            String registeredIp = accountData.getRegisteredIp();
            if (registeredIp == null || registeredIp.equals(player.getIpAddress())) {
                return false;
            }
        }

        // Boolean.TRUE.equals treats a null or false result the same, so only a stored TRUE skips
        // the step.
        if (Boolean.TRUE.equals(session.removeAttribute(SessionKey.SKIP_TWO_FACTOR))) {
            return false;
        }

        // check if the account is found
        if (core.getAccountData(accountData) == null) {
            // An account with no data never gets a second factor, whatever its registration state.
            return false;
        }

        // if the account is registered, return true. Otherwise, return false
        return core.isRegistered(accountData);
    }

    @Override
    public DesStringCipher[] handleTwoFactorRequest(
            LoginPlugin2 bootstrapContext,
            AuthPlayer player,
            SessionHandle session,
            MessageSender3 sender
    ) {
        CommandSender2 accountData = session.getRootState();
        MessageHandler messageHandler = core.getMessageHandler(bootstrapContext);
        String accountName = core.getAccountData(accountData);
        // Event payload is positional: slot 0 the two-factor type converted from the core, slot 1
        // the player, slot 2 the account name.
        EventEnum event = EventEnum.TWO_FACTOR_REQUEST;
        Object[] otherSlots = new Object[3];
        otherSlots[0] = TwoFactorType.convert(core);
        otherSlots[1] = player;
        otherSlots[2] = accountName;
        bootstrapContext.dispatch(event, otherSlots);
        // Stores the configured time multiplied by five, so a setting of 30 puts 150 on the
        // session.
        session.setAttribute(SessionKey.TWO_FACTOR_TIMER, Setting.TWO_FACTOR_TIME.asInt() * 5);
        messageHandler.sendError(accountData, player);
        // The prompt from the settings has its decrypted placeholder token replaced with the
        // player's current IP before being sent.
        sender.sendPlain(MessageSender.buildMessage(settings, player, new Object[0])
                .replace(placeholder(1, Long.reverse(2014712991927977973L)), player.getIpAddress()));
        // An empty array is returned; this method produces no cipher objects.
        return new DesStringCipher[0];
    }

    // Fills the encrypted string table that is later resolved by a(int, long).
    private static void initStrings() {
        try {
            // The stored seed is XORed with the same constant that a uses, giving the 64-bit value
            // the DES key bytes come from.
            keySeed = -5772809822545268810L;
            long key = keySeed ^ 0x75420c3e717dd822L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (50 + 18), (byte) (60 + 9),
                    (byte) (11 + 72), (byte) (3 + 44), (byte) (47 + 20), (byte) (27 + 39), (byte) (42 + 25),
                    (byte) (18 + 29), 80, (byte) (61 + 14), (byte) (42 + 25), (byte) (58 + 25), 53, (byte) (23 + 57),
                    (byte) (21 + 76), (byte) (54 + 46), (byte) (47 + 53), (byte) (84 + 21), (byte) (77 + 33),
                    (byte) (43 + 60)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (15 + 53), 69, 83},
                    StandardCharsets.UTF_8));
            // Splits the long into 8 bytes, most significant first; for 0x0102030405060708 the
            // loop yields 01 through 08, since shifting left by i*8 and then right by 56 isolates
            // byte i.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, the same one a uses when it decrypts.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u050f\u04df\u04f2\u04fe\u0521\u04fc\u0507\u0504\u052a\u050b\u0503\u0522\u0506\u050b\u04fe\u0501\u052c\u0506\u0523\u04ed\u050a\u050e\u04fb\u04fc",
                                (byte) 81, 68);
                        encryptedStrings[1] = StringDecoder7.B("\u018a\u0170\u014e\u019a\u0169\u0178\u0159\u0178\u0196\u0197\u0178\u017f\u015c\u0173\u0162\u0167\u0167\u01a7\u01aa\u0179\u016b\u0187\u0174\u0175",
                                (byte) 81, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u050f\u04df\u04f2\u04fe\u0521\u04fc\u0507\u0504\u052a\u050b\u0504\u04e3\u0521\u0505\u0518\u050d\u051f\u052c\u04ec\u0504\u04ff\u050e\u04fb\u04fc",
                                (byte) 81, 67);
                        encryptedStrings[1] = StringDecoder7.B("\u018a\u0170\u014e\u019a\u0169\u0178\u0159\u0178\u0196\u0197\u0178\u0170\u01a4\u01a4\u01a1\u0181\u01aa\u0161\u01a3\u018d\u0188\u01ad\u0174\u0175",
                                (byte) 81, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0515\u0519\u04df\u051d\u04df\u0514\u04e2\u051f\u04f4\u0525\u052a\u04f7\u0524\u04e5\u0505\u052f\u04e3\u04f2\u0504\u052a\u050a\u04fe\u04fb\u04fc",
                                (byte) 81, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u016c\u0169\u0169\u0155\u019c\u0173\u018c\u0190\u0172\u018f\u0170\u018e\u0198\u015e\u019e\u0160\u0187\u01a9\u01a2\u0187\u0176\u0177\u0174\u0175",
                                (byte) 81, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged and unchecked, so a bad cipher setup stops class
            // initialization with the original exception.
            throw smuggleException(thrown);
        }
    }

    /**
     * Decrypts entry index once and caches it; the key is seed XOR 0x6e XOR the shared constant,
     * so callers must pass the exact matching seed or decryption fails with the declared
     * exceptions.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x6eL ^ 0x75420c3e717dd822L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (40 + 29), (byte) (68 + 15),
                        (byte) (30 + 17), (byte) (33 + 34), (byte) (16 + 50), (byte) (3 + 64), (byte) (5 + 42), 80,
                        (byte) (10 + 65), (byte) (30 + 37), (byte) (38 + 45), (byte) (10 + 43), (byte) (19 + 61),
                        (byte) (42 + 55), (byte) (38 + 62), 100, (byte) (99 + 6), (byte) (73 + 37), (byte) (43 + 60)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (52 + 31)},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so callers only see the declared key and padding exceptions
                // from the later steps.
                throw new RuntimeException(StringDecoder7.C("\u0460\u046d\u046c\u042f\u046f\u046b\u0466\u046f\u047a\u0469\u0436\u0474\u0478\u0471\u0474\u047a\u043c\u07d6\u07a2\u07d6\u07d5\u07c6\u07cd\u07da\u07bd\u07d8\u07de\u07dc",
                        (byte) 24, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8 text; later calls with the
            // same index return the cached string without using the cipher.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    // Bootstrap that links a call site to the static string resolver of this class.
    private static Object c(MethodHandles.Lookup lookup, String id, MethodType type) {
        try {
            // Finds a static method of this class by a name built from bytes and a descriptor
            // string, adapts it with asType to the type the caller asked for, and wraps it in a
            // MutableCallSite. Lookup failures become a RuntimeException naming the id and type.
            return new MutableCallSite(lookup.findStatic(TwoFactorGuard.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0129\u014b\u014d\u012d\u0151\u0170\u0168\u017e\u016a\u0139\u0177\u016d\u017b\u0175\u013e\u0163\u0185\u0184\u017c\u0182\u017c\u0151",
                    (byte) 65, 66), TwoFactorGuard.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0164\u0171\u0170\u0133\u0173\u016f\u016a\u0173\u017e\u016d\u013a\u0178\u017c\u0175\u0178\u017e\u0140\u04da\u04a6\u04da\u04d9\u04ca\u04d1\u04de\u04c1\u04dc\u04e2\u04e0\u0157",
                    (byte) 65, 65) + id + StringDecoder7.B("\u013b", (byte) 65, 66)
                    + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased at runtime, so any Throwable, checked ones included, leaves the
     * method without being declared or wrapped; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException smuggleException(Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * Slot 0 holds the call site; after it is linked once, each call invokes its target with index
     * and seed and casts the result to String.
     */
    private static String permissionPrefix(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A linking error is stored as well, so every later call throws that same error
                // instead of retrying.
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to bootstrap method c; reflective failures are first converted to
     * the matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1,
                        MethodHandles.lookup()
                        .findStatic(TwoFactorGuard.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as permissionPrefix but in slot 2, giving this string its own call site.
     */
    private static String placeholder(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static final class LinkageCell {
        /**
         * Three slots: 0 and 2 are call sites for the two string lookups, 1 is the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(3);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so when two threads race both get back the
            // cell the first one stored.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cell holds either a value or an error; get rethrows the error so a failed link
            // fails the same way each time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Arguments are lookup, name and method type, so index 2 is the type the resulting target
         * must equal; a non-CallSite result or a type mismatch is reported as a linking error.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup, then passes its
         * result through an identity handle of the class in arguments[2], which checks it against
         * that type.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly; otherwise the exception type picks the
            // error, with later checks overriding the IncompatibleClassChangeError default.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
            // The cause is the exception's own cause if there is one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
