/*
 * Decides whether a login step applies to a player and, when it runs, sends one configured message
 * and returns no packets. shouldHandle checks the settings object, the account held by the router,
 * and whether the login player already has an entry whose name is a looked-up prefix string
 * followed by the settings name. handle checks the account again before passing control to the
 * Checkable default. The prefix string comes from static state: the class initializer fills an
 * encrypted table, lookupString lazily links a MutableCallSite through the bootstrap c, and the
 * site's target a decrypts the entry once and caches it. Linkage cells keep each linked handle or
 * site, or the error that stopped linking, so linking is tried only once.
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
 * Lombok generates a package-private constructor taking handlerType, settings and messageKeys in
 * that order, and getters for the two annotated fields.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public abstract class AbstractLoginHandler implements Checkable, Lifecycle {

    @Getter
    private final AccountData2 handlerType;
    @Getter
    private final ActionType3 settings;
    private final MessageKeys messageKeys;

    @Override
    public boolean canAccess(Player2 player) {
        return false;
    }

    @Override
    public boolean isOnline() {
        return true;
    }

    @Override
    public boolean shouldHandle(Player2 player, LoginPlayer loginPlayer, ActionRouter actionRouter) {
        Account2 account = actionRouter.getAccount();
        // Conditions run left to right and stop at the first false one, so the string lookup only
        // runs once the first three pass. Because && binds tighter than ||, a pending or blocked
        // account passes only when the settings are forced.
        return settings.appliesTo(player)
                && settings.isActive()
                && (!account.isPending() && !account.isBlocked() || settings.isForced())
                && !loginPlayer.hasEntry(lookupString(stringIndex & stringIndexMask, stringKey) + settings.getName())
                && settings.resolve(account) != null;
    }

    @Override
    public void handle(Player2 player, LoginPlayer loginPlayer, ActionRouter actionRouter) {
        Account2 account = actionRouter.getAccount();
        // resolve is checked again here, so a null result returns before the default handle runs,
        // whatever shouldHandle returned earlier.
        if (settings.resolve(account) == null) {
            return;
        }

        Checkable.super.handle(player, loginPlayer, actionRouter);
    }

    @Override
    public ActionPacket[] newResultArray(Player2 player, LoginPlayer loginPlayer, ActionRouter actionRouter, LogSink logSink) {
        // The message is sent with an empty argument array, and the method always returns an empty
        // array, never null.
        MessageSender.send(loginPlayer, messageKeys, new Object[0]);
        return new ActionPacket[0];
    }

    /**
     * stringIndex is Integer.reverse(0) = 0 and the mask becomes Integer.reverse(-1) = -1, so
     * stringIndex & stringIndexMask in shouldHandle is 0 & -1 = 0, the only table slot.
     */
    private static int stringIndexMask;
    private static int stringIndex = Integer.reverse(0);
    private static int cacheSize;
    private static int encryptedCount;
    private static String[] strings;
    private static long stringKey;
    private static long initSeed;
    private static String[] encrypted;

    static {
        stringIndexMask = Integer.reverse(-1);
        stringKey = Long.reverse(-2274249220580729317L);
        // Int shift distances use only their low five bits, so 218 acts as 26 and -218 as 6. 2^26
        // >>> 26 = 1 and 2^26 << 6 = 2^32, which overflows to 0, so cacheSize is 1.
        cacheSize = 67108864 >>> 218 | 67108864 << -218;
        // Reversing Integer.MIN_VALUE moves its single set bit to bit 0, giving 1, which matches
        // the single entry initStrings writes.
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        strings = new String[cacheSize];
        encrypted = new String[encryptedCount];
        // This must come after both arrays exist, because initStrings writes encrypted[0].
        initStrings();
    }

    // Decrypts the Base64 entry at the given index with DES once and caches the result
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // shouldHandle passes stringKey as keySeed, and the real key is that seed XORed with 8 and
        // with the same constant initStrings uses.
        long key = keySeed ^ 8L ^ 0x48a9363798126a1bL;
        // The null check means each index is decrypted once; later calls return the cached string.
        if (strings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (24 + 44), (byte) (2 + 67), (byte) (60 + 23),
                        47, (byte) (8 + 59), (byte) (32 + 34), (byte) (2 + 65), (byte) (6 + 41), (byte) (48 + 32),
                        (byte) (23 + 52), (byte) (36 + 31), (byte) (69 + 14), (byte) (39 + 14), (byte) (61 + 19),
                        (byte) (84 + 13), 100, (byte) (97 + 3), (byte) (73 + 32), (byte) (80 + 30), (byte) (9 + 94)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (53 + 30)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.F("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08d7\u08d4\u08d8\u08e6\u08e6\u08d9\u08e2\u08e0\u08c7\u08df\u08ce\u08ed\u08d9\u08d2\u08eb",
                        (byte) 79, 70));
            }
            // Key bytes are the 64-bit key in big-endian order
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                // Shifting left by byteIndex*8 drops the higher bytes, then >>> 56 keeps the next
                // one. For example, byteIndex 1 yields bits 55 to 48.
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted, and read as UTF-8 before being
            // cached.
            strings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return strings[index];
    }

    // Bootstrap that binds the string call site to the static method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic resolves the target by the descriptor given, and asType adapts it to the
            // call-site type (int, long) -> String. A mismatch is caught below and rethrown with
            // the site's name and type in the message.
            return new MutableCallSite(lookup.findStatic(AbstractLoginHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00b1\u00d3\u00d5\u00b5\u00d9\u00f8\u00f0\u0106\u00f2\u00c1\u00ff\u00f5\u0103\u00fd\u00c6\u00eb\u010d\u010c\u0104\u010a\u0104\u00d9",
                    (byte) 5, 65), AbstractLoginHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u00ec\u00f9\u00f8\u00bb\u00fb\u00f7\u00f2\u00fb\u0106\u00f5\u00c2\u0100\u0104\u00fd\u0100\u0106\u00c8\u0455\u0452\u0456\u0464\u0464\u0457\u0460\u045e\u0445\u045d\u044c\u046b\u0457\u0450\u0469\u00e3",
                    (byte) 5, 65) + name + StringDecoder7.E("\u04fb", (byte) 5, 69)
                    + type.toString(), e);
        }
    }

    // Fills the encrypted string table; the cipher set up here is not used afterwards
    private static void initStrings() {
        try {
            initSeed = -2848024131696587249L;
            long key = initSeed ^ 0x48a9363798126a1bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (23 + 45), (byte) (24 + 45),
                    (byte) (23 + 60), (byte) (11 + 36), (byte) (46 + 21), (byte) (24 + 42), (byte) (66 + 1),
                    (byte) (21 + 26), (byte) (6 + 74), (byte) (11 + 64), (byte) (8 + 59), (byte) (75 + 8), 53,
                    (byte) (47 + 33), (byte) (70 + 27), (byte) (92 + 8), 100, (byte) (84 + 21), (byte) (2 + 108),
                    (byte) (46 + 57)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (16 + 67)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1, the loop body runs only for entry 0, which stores the Base64
            // entry that a reads at index 0.
            int count = 1;
            for (int entry = 0; entry < count; entry++) {
                switch (entry) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("\u056b\u0592\u0586\u0585\u056f\u0572\u055e\u0571\u0580\u057e\u0556\u057e\u057e\u0572\u0574\u059b\u0572\u0561\u0583\u058b\u056a\u0577\u0574\u0575",
                                (byte) 101, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("\u0193\u01ba\u01ae\u01ad\u0197\u019a\u0186\u0199\u01a8\u01a6\u0182\u0197\u01cf\u019d\u01c5\u01d2\u01a8\u01c9\u01af\u01b2\u01be\u01a1\u01cb\u01ad\u01a5\u01ae\u0192\u01a5\u01b1\u01d8\u01d1\u01d6",
                                (byte) 101, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("\u0530\u0549\u0534\u0535\u052f\u0543\u052c\u053f\u0564\u0554\u0557\u0551\u0544\u0542\u052b\u0537\u0541\u0525\u052c\u054e\u052c\u053a\u0537\u0538",
                                (byte) 101, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("\u0174\u0198\u0197\u0194\u017e\u0195\u01c7\u0196\u0197\u01c9\u01c5\u019e\u019c\u0199\u01a0\u01cb\u01aa\u01c3\u0186\u0187\u01ce\u019f\u019c\u019d",
                                (byte) 101, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked crypto exceptions leave unwrapped. Thrown from the static
            // initializer, any non-Error exception still surfaces as ExceptionInInitializerError
            // and leaves the class unusable.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast targets an erased type variable, so any Throwable, checked or not, is thrown
        // without being declared. The RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }

    // Resolves a string through a lazily linked call site
    private static String lookupString(int index, long key) {
        // Cell 0 holds the linked CallSite, or the error from linking it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives a lookup, a site name and the site type, and Linkage.site
                // checks that the result is a CallSite of exactly that type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                // Keeping the LinkageError means every later call rethrows it instead of trying to
                // link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact symbolic type (int, long) -> String, which the int and
            // long arguments and the String cast supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any throwable from the target, including checked crypto exceptions from a, is
            // rethrown unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds a MethodHandle to c, or the error from resolving it.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AbstractLoginHandler.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into a LinkageError so it can be cached like the
                // other errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Caches linked values or linkage errors; a cached error is rethrown on every use
    private static final class Linkage {
        /**
         * Two cells are used: 0 for the call site and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only stores into an empty cell, so the first value stored wins, and a
            // thread that loses the race returns the winner's entry.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, and the target must match it exactly.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through as they are, and any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A bootstrap needs at least two parameters with a Lookup first, otherwise it is
                // rejected.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap's result goes through an identity handle for the class in
                // arguments[2], so invoke converts it to that type or fails.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is. Otherwise the error type follows the
            // exception type: illegal access, missing method and missing field map to their
            // matching errors, and anything else becomes IncompatibleClassChangeError.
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
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Works like rethrow above: the erased cast lets lookupString throw whatever the call
            // site threw without declaring it.
            throw (T) thrown;
        }
    }

}
