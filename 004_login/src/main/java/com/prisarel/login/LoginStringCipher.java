/*
 * Resolves a login handler for a player connection and account, and keeps an encrypted string
 * table behind a lazily linked call site. resolveSession first gets a string through decryptSite,
 * which links a call site through the bootstrap c to a(int, long); a decrypts the table entry with
 * a key built from the seed, then caches it. It passes that string to connection.check, resolves a
 * handler with an EncryptedTextCursor, and stores the cursor, and sometimes the handler, on the
 * account. LinkageCell holds the bootstrap handle and the linked call site once, shared by all
 * callers. The static block must fill the table before a is first called.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginStringCipher {

    /**
     * Parallel arrays indexed the same way, encrypted Base64 text and its lazily filled plain
     * text, each sized from encodedSize and cacheSize, so index 0 is the only valid slot.
     */
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static long stringKey;

    /**
     * These flag and count fields feed resolveSession and the public entry points; ints stand for
     * booleans by comparison with zero, so trueBits, retryFlag, notifyFlag, deferFlag and
     * forceFlag read as true.
     */
    private static int trueBits = 1;
    private static int falseBits = 0;
    private static int plainFlag = 0;
    private static int siteMaskA = 0;
    /**
     * decryptSite gets siteMaskA & siteMaskB, which is 0 & -1 = 0, so it always asks for index 0.
     */
    private static int siteMaskB = -1;
    private static long siteSeed = Long.reverse(2072657371479286010L);
    private static int retryFlag = 1;
    private static int notifyFlag = 1;
    private static int attemptCount = 0;
    private static int deferFlag = 1;
    private static long delay = 20L;
    private static long period = 20L;
    private static int argumentCount = 0;
    private static int cacheSize = 1;
    private static int forceFlag = 1;
    private static int encodedSize = 1;

    // Bootstrap for the string call site; it is looked up by the name "c" and links to the static a(int, long).
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // asType adapts the handle for a to the type the call site requests, so a mismatch
            // fails here and surfaces as the wrapped RuntimeException below.
            return new MutableCallSite(lookup.findStatic(LoginStringCipher.class, new String(new byte[]{(byte) ('a')}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder9.decode("\u0175\u0197\u0199\u0179\u019d\u01bc\u01b4\u01ca\u01b6\u0185\u01c3\u01b9\u01c7\u01c1\u018a\u01af\u01d1\u01d0\u01c8\u01ce\u01c8\u019d", (byte) ('\u0067'), 65), LoginStringCipher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type to tell which link failed.
            throw new RuntimeException(StringDecoderB.decode("\u01b0\u01bd\u01bc\u017f\u01bf\u01bb\u01b6\u01bf\u01ca\u01b9\u0186\u01c4\u01c8\u01c1\u01c4\u01ca\u018c\u04f2\u051e\u04f3\u051b\u052b\u0503\u0515\u0520\u0524\u052d\u0521\u0512\u0522\u01a5", (byte) ('\u0067'), 65) + name + MessageStrings.decode("\u055d", (byte) ('\u0067'), 69) + type.toString(), e);
        }
    }

    private final AuthContext sessionHandler;

    // Decrypts and caches an entry of the string table; the name "a" is looked up by the bootstrap method.
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with 85 and a fixed constant; a seed that differs by even one bit
        // gives a different DES key.
        long keyBits = (seed ^ 85L) ^ 0xd229e858946a1748L;
        // Decryption runs only on the first request for an index; later calls return the cached
        // string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (62 + 6), (byte) (52 + 17), (byte) (62 + 21), (byte) (12 + 35), (byte) (14 + 53), (byte) (12 + 54), (byte) (55 + 12), (byte) (35 + 12), (byte) (35 + 45), (byte) (27 + 48), (byte) (44 + 23), (byte) (64 + 19), (byte) (14 + 39), (byte) (69 + 11), 97, (byte) (21 + 79), (byte) (77 + 23), (byte) (48 + 57), (byte) (33 + 77), 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance((new String(new byte[]{68, (byte) (30 + 39), (byte) (80 + 3)}, StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new RuntimeException(DecoderFour.decode("\u0148\u0155\u0154\u0117\u0157\u0153\u014e\u0157\u0162\u0151\u011e\u015c\u0160\u0159\u015c\u0162\u0124\u048a\u04b6\u048b\u04b3\u04c3\u049b\u04ad\u04b8\u04bc\u04c5\u04b9\u04aa\u04ba", (byte) ('\u0033'), 65));
            }
            // The 64-bit value is split big-endian: byte i takes bits 63-8i down to 56-8i, so
            // shifting left by 8 for i = 1 and then right by 56 leaves the second-highest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyBits << (i * 8) >>> 56);
            }
            // The IV is eight zero bytes, so the decrypted text depends only on the key and the
            // Base64 input.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, read as UTF-8 and stored before it is
            // returned.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    static {
        // The arrays must exist before initStrings writes into them; the static fields above are
        // assigned first because they come earlier in the text.
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        initStrings();
    }

    private static void initStrings() {
        try {
            // stringKey is fixed here on each class initialisation.
            LoginStringCipher.stringKey = 6846729307779351405L;
            long keyBits = stringKey ^ 0xd229e858946a1748L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (37 + 31), (byte) (13 + 56), (byte) (65 + 18), (byte) (26 + 21), (byte) (55 + 12), 66, (byte) (47 + 20), (byte) (29 + 18), (byte) (44 + 36), (byte) (32 + 43), (byte) (16 + 51), (byte) (21 + 62), (byte) (3 + 50), (byte) (13 + 67), (byte) (77 + 20), (byte) (65 + 35), (byte) (45 + 55), 105, (byte) (39 + 71), (byte) (72 + 31)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance((new String(new byte[]{68, 69, (byte) (30 + 53)}, StandardCharsets.UTF_8)));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyBits << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only index 0 is reached; the other cases never run.
            for (int index = 0, size = 1; index < size; index++) {
                switch (index) {
                    case 0 -> encodedStrings[0] = DesStringDecoderC.decodeAlternate("\u0563\u0526\u055b\u051f\u053b\u0557\u0559\u0540\u0556\u053c\u056c\u054c\u054c\u0571\u0553\u0526\u0562\u0561\u054f\u0546\u0568\u0542\u053f\u0540", (byte) ('\u0030'), 70);
                    case 1 -> encodedStrings[0] = DesStringDecoderC.decode("\u0156\u0119\u014e\u0112\u012e\u014a\u014c\u0133\u0149\u012f\u015f\u0137\u013c\u0161\u0124\u0130\u0138\u0135\u0155\u0141\u0169\u0145\u0132\u0133", (byte) ('\u0030'), 65);
                    case 2 -> encodedStrings[0] = ErrorStrings.decode("\u0543\u054e\u053f\u0544\u0562\u0547\u0568\u053a\u0524\u0538\u0563\u054f\u053f\u0563\u0573\u052c\u054e\u0546\u056e\u054a\u0575\u0542\u053f\u0540", (byte) ('\u0030'), 70);
                    case 4 -> encodedStrings[0] = StringDecoder18.decode("\u012d\u0127\u0156\u0125\u0115\u013b\u0159\u013b\u014a\u013f\u011b\u0150\u015e\u0160\u0165\u0138\u0148\u0128\u0160\u0154\u0141\u016b\u0132\u0133", (byte) ('\u0030'), 65);
                    default -> {
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked ones included, is thrown unchanged and so aborts class
            // initialisation.
            throw rethrowUnchecked(thrown);
        }
    }

    public LoginStringCipher(final AuthContext sessionHandler) {
        this.sessionHandler = sessionHandler;
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler demands no throws
     * clause; the cast is erased and the original throwable goes out as it is.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns null when the cursor resolves no handler; the account's previous cursor has then
     * already been removed and nothing new is stored.
     */
    private LoginHandler resolveSession(final PlayerConnection connection, final AccountRecord3 account, final boolean force) {
        boolean permitted = connection.check(decryptSite(siteMaskA & siteMaskB, siteSeed));
        // The old cursor is cleared before resolving so a failed resolve leaves none behind.
        account.remove(ChatChannel.CURSOR);
        boolean state = account.has(ChatChannel.STATE);
        EncryptedTextCursor cursor = new EncryptedTextCursor(this.sessionHandler, state, force, permitted);
        LoginHandler handler = cursor.resolve(connection, account);
        if (handler == null) {
            return null;
        } else {
            account.set(ChatChannel.CURSOR, cursor);
            // Handlers are started right away when forced or checkable; otherwise they are parked
            // under HANDLER for later.
            if (force || handler instanceof Checkable) {
                handler.start(this.sessionHandler, connection, account, retryFlag != 0);
                if (handler instanceof Checkable checkable) {
                    // NOTIFY is set only on the unforced path, so hasSession, which forces, never
                    // touches it.
                    if (!force) {
                        account.set(ChatChannel.NOTIFY, notifyFlag != 0);
                    }

                    if (checkable.resetsAttempts()) {
                        account.set(ChatChannel.ATTEMPTS, attemptCount);
                    }

                    if (checkable.isRepeating()) {
                        // Repeats the message while the check is still pending, otherwise cancels itself.
                        this.sessionHandler.scheduler(deferFlag != 0).repeat(task -> {
                            // The task cancels itself once the connection is no longer
                            // authenticated or the check is no longer pending for this account.
                            if (connection.isAuthenticated()) {
                                if (checkable.isPending(account)) {
                                    // REMINDER is sent with an empty argument array, since
                                    // argumentCount is 0.
                                    Messages.send(connection, EmptyStrings.REMINDER, new Object[argumentCount]);
                                    return;
                                }
                            }
                            task.cancel();
                        }, delay, period, TimeUnit.SECONDS);
                    }
                }
            } else {
                account.set(ChatChannel.HANDLER, handler);
            }

            return handler;
        }
    }

    private static String decryptSite(int key, long seed) {
        // Slot 0 caches the linked call site; on a race, keep returns whichever cell was stored
        // first.
        LinkageCell cell = (LinkageCell) LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                // The bootstrap uses the name only in its error message.
                String name = "\u3e80";
                MethodType decryptType = decryptType();
                Object site = LinkageCell.site(bootstrap, lookup, name, decryptType);
                cell = LinkageCell.keep(0, site, null);
            } catch (LinkageError error) {
                // A failed link is stored too, so every later call rethrows the same error instead
                // of linking again.
                cell = LinkageCell.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the target to be exactly (int, long)String; site has already
            // checked that against decryptType.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap method handle in the same first-writer-wins way.
        LinkageCell cell = (LinkageCell) LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "c";
                MethodType bootstrapType = bootstrapType();
                Object handle = lookup.findStatic(LoginStringCipher.class, name, bootstrapType);
                cell = LinkageCell.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become LinkageErrors so a cell only ever holds errors of
                // that type.
                cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }

        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    public boolean hasSession(final PlayerConnection connection, final AccountRecord3 account) {
        // resolveSession runs in forced mode here, and the bit masks reduce to true for a non-null
        // handler and false for null.
        return this.resolveSession(connection, account, forceFlag != 0) != null ? (trueBits & 1) != 0 : (falseBits & 1) != 0;
    }

    public LoginHandler openSession(final PlayerConnection connection, final AccountRecord3 account) {
        // With plainFlag 0 the session is resolved unforced, so non-checkable handlers are stored
        // rather than started.
        return this.resolveSession(connection, account, plainFlag != 0);
    }

    private final static class LinkageCell {

        /**
         * Two slots: index 0 for the call site, index 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int position, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, and reading the slot back gives all racing
            // threads the same winning cell.
            cells.compareAndSet(position, null, new LinkageCell(value, error));
            return cells.get(position);
        }

        /**
         * A stored error is thrown again on each access.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args follows bootstrap order, lookup, name and type, so args[2] is the expected
         * MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);

                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // A usable bootstrap needs at least two parameters, and its first must be a
                // Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // The bootstrap result is passed through an identity handle for the class in
                // args[2], which converts it to that type or fails.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // An existing LinkageError cause is returned as it is; otherwise the exception type
            // picks the error, for example NoSuchMethodException gives NoSuchMethodError with the
            // same message.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }

            // The cause becomes the original cause if there is one, else the reflective exception
            // itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
