/*
 * Runs a command that expects a two-element argument array whose second element is a username. It
 * looks up that account and checks that it is valid. If a cache entry keyed by a prefix plus the
 * name exists, it removes two prefixed entries and reports success; otherwise it reports failure.
 * Every message text and cache-key prefix comes from a decryptTextN helper, each of which lazily
 * links its own CallSiteCache slot to a call site built by bootstrap and invokes it with an index
 * and a key. The static initializer has to fill encryptedStrings before any helper runs, and the
 * constructor already calls two helpers, so class initialization order matters.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command object whose texts are resolved through the static helpers below, so class
 * initialization has finished before any instance exists.
 */
public class LoginCommand extends AbstractLoginCommand {

    /**
     * Both string arguments to super are resolved here, at construction time, through decryptText2
     * and decryptText3, so the first construction also links CallSiteCache slots 3 and 4.
     */
    public LoginCommand(MessengerSettings messengerSettings) {
        // Each key argument is computed from a reversed long, optionally XORed with another
        // reversed long; the two false flags and the empty array are passed through unchanged.
        super(messengerSettings, decryptText2(0, Long.reverse(-1266272671938124304L)), decryptText3(1, Long.reverse(-8183801699579206160L) ^ Long.reverse(6917529027641081856L)), false,
                false
                , new String[0]);
    }

    @Override
    public void execute(LoginCommandSender sender, String[] args) {
        // Any count other than two, including an empty array, gets a usage message that embeds the
        // command name and then stops.
        if (args.length != 2) {
            // Lower-casing with Locale.ENGLISH keeps the name independent of the server's default
            // locale, whose case rules can map some letters differently.
            MessageFormatter.decryptedTexts(sender, MessageKey2.decodedCount, new Object[]{decryptText0(2, Long.reverse(-1266272671938124304L)) + getName().toLowerCase(Locale.ENGLISH) + decryptText1(3, Long.reverse(-8183801699579206160L) ^ Long.reverse(6917529027641081856L))});
            return;
        }

        String username = args[1];
        // findAccount receives the sender, serverMode, the full argument array and the username; a
        // null result ends the command here and this method sends no further message.
        AccountProfile account = LoginPlugin.getAccounts().findAccount(sender, serverMode, args, username);
        if (account == null) {
            return;
        }

        // The account's lock is held only while isValid is read; sendStatus runs after the lock is
        // released, so the account can change between the check and the cache removals.
        synchronized (account.lock) {
            if (!account.isValid()) {
                // An invalid account produces a keyed message followed by a FAILURE result, and
                // the cache is left untouched.
                MessageFormatter.decryptedTexts(sender, MessageKey2.cacheSize, new Object[0]);
                MessageFormatter.decryptedTexts(sender, CommandResult.FAILURE);
                return;
            }
        }

        sendStatus(sender, account);
    }

    /**
     * Works on the account's ExpiringCache: the presence of one prefixed key decides success, and
     * success then clears two prefixed keys for the same name.
     */
    private void sendStatus(LoginCommandSender sender, AccountProfile account) {
        String name = account.getName();
        ExpiringCache cache = account.getCache();
        // A null from get is treated as "no entry", so an entry stored with a null value behaves
        // as if it were missing.
        if (cache.get(decryptText4(4, Long.reverse(-1266272671938124304L)) + name) == null) {
            // isFlagged() picks between two alternative failure texts, decryptText5 or
            // decryptText6.
            MessageFormatter.decryptedTexts(sender, isFlagged() ? decryptText5(5, Long.reverse(-1266272671938124304L)) : decryptText6(6, Long.reverse(-8183801699579206160L) ^ Long.reverse(6917529027641081856L)), new Object[0]);
            MessageFormatter.decryptedTexts(sender, CommandResult.FAILURE);
            return;
        }

        // Keys are formed as prefix + account name, so two accounts whose names differ only in
        // case produce different keys.
        String sessionKey = decryptText7(7, Long.reverse(-1266272671938124304L)) + name;
        // The two removals are independent; if the second key is already absent, the first removal
        // still takes effect.
        cache.removeFromCategory(sessionKey);
        cache.removeFromCategory(decryptText8(8, Long.reverse(-1266272671938124304L)) + name);

        // The success result carries the two float arguments 15.0f and 3.0f, which are passed
        // through as given.
        MessageFormatter.decryptedTexts(sender, CommandResult.SUCCESS, 15.0f, 3.0f);
        // The success text is assembled from the name and account.getPrefix() with decrypted
        // pieces between them; isFlagged() selects pieces 9 to 11 or pieces 12 to 14.
        MessageFormatter.decryptedTexts(sender, isFlagged() ? decryptText9(9, Long.reverse(-8183801699579206160L) ^ Long.reverse(6917529027641081856L)) + name + decryptText10(10, Long.reverse(-8183801699579206160L) ^ Long.reverse(6917529027641081856L)) + account.getPrefix() + decryptText11(11, Long.reverse(-1266272671938124304L)) : decryptText12(12, Long.reverse(-8183801699579206160L) ^ Long.reverse(6917529027641081856L)) + name + decryptText13(13, Long.reverse(-1266272671938124304L)) + account.getPrefix() + decryptText14(14, Long.reverse(-8183801699579206160L) ^ Long.reverse(6917529027641081856L)), new Object[0]);
    }

    /**
     * Memo table indexed like encryptedStrings; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings = new String[15];
    /**
     * Filled by initEncryptedStrings during class initialization; each slot holds Base64 text that
     * a() decodes before decrypting.
     */
    private static String[] encryptedStrings = new String[15];
    /**
     * Set at the start of initEncryptedStrings and used there to derive a DES key.
     */
    private static long cipherKey;

    // Decrypts the string at the given index once and caches it.
    private static String a(int off, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The derived key uses the fixed value 6 rather than off, so every index is decrypted with
        // the same key for a given key argument.
        long m = key ^ 6L ^ 0x2eedc00d965fb601L;
        // The null check and the later store are not synchronized, so two threads can both decrypt
        // the same slot; they write the same text, so the cached result ends up the same.
        if (decryptedStrings[off] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is reported as an unchecked
                // RuntimeException, so callers never see the checked lookup exceptions.
                throw new RuntimeException(
                        StringDecoder7.D("", (byte) 69, 68));
            }
            // Splits the 64-bit value into eight bytes, most significant first. For m =
            // 0x0102030405060708, i = 3 shifts left by 24 and then right by 56, giving 0x04, and
            // the array becomes {1,2,3,4,5,6,7,8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (m >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (m << (i * 8) >>> 56);
            }
            // The IV is eight zero bytes, so the result depends only on the key and the
            // ciphertext.
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // Decoding failures, bad padding or a wrong key surface as the checked exceptions
            // declared on this method.
            decryptedStrings[off] = new String(cipher.doFinal(
                    Base64.getDecoder().decode(
                            encryptedStrings[off])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[off];
    }

    static {
        // This block follows the field declarations in the source, so the arrays exist before they
        // are filled; placing it above them would let their initializers replace the filled arrays
        // with empty ones.
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = 1128127532127925873L;
            // Derives the 64-bit key from cipherKey with the same XOR constant used in a(), and
            // splits it into bytes in the same most-significant-first order.
            long key = cipherKey ^ 0x2eedc00d965fb601L;
            Cipher cipher = Cipher.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // With chunkCount at 1, the loop runs once with i = 0, and case 0 assigns all 15
            // slots, matching the lengths of both arrays.
            int chunkCount = 1;
            for (int i = 0; i < chunkCount; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 105, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 105, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 105, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 105, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 105, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 105, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 105, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 105, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow's type parameter is inferred as an unchecked type here, so any Throwable,
            // checked or not, escapes unwrapped; writing it as throw tells the compiler the block
            // always ends abruptly.
            throw rethrow(throwable);
        }
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType makes the target's type equal to the requested type, which CallSiteCache.link
            // then checks with equals before the call site is used.
            return new MutableCallSite(lookup.findStatic(LoginCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 105, 66),
                            LoginCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup or descriptor failures are wrapped with the call-site name and the requested
            // type in the message, and the cause is kept.
            throw new RuntimeException(StringDecoder7.B("", (byte) 105, 66) + name
                    + StringDecoder7.D("", (byte) 105, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Generic sneaky-throw helper: the unchecked cast to T is erased, so the original Throwable is
     * thrown as-is while the caller's signature declares nothing checked.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves the text for index 2 of the usage message. It uses CallSiteCache slot 0; slot 1 is
     * reserved for bootstrapHandle, and decryptTextN for n ≥ 1 uses slot n + 1, up to slot 15.
     */
    private static String decryptText0(int name, long md) {
        CallSiteCache cell  = CallSiteCache.cells.get(0);
        // First use links the slot; store keeps whichever thread's result reached the slot first,
        // so racing callers all go on to use the same call site.
        if (cell == null) {
            try {
                cell = CallSiteCache.store(
                        0,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null
                );
            } catch (LinkageError e) {
                // A LinkageError from linking is cached too, so every later call on this slot
                // rethrows the same error instead of retrying the link.
                cell = CallSiteCache.store(
                        0,
                        null,
                        e
                );
            }
        }
        MethodHandle target;
        try {
            // cell.get() throws the cached error if there is one; otherwise the call site's
            // current target is fetched on every call, because a MutableCallSite target can be
            // replaced.
            target = ((CallSite) cell.get())
                    .getTarget();
            // invokeExact requires the handle's type to be exactly (int, long)String; link has
            // already checked this, otherwise a WrongMethodTypeException would be thrown here.
            return (String) target
                    .invokeExact(
                            name, md
                    );
        } catch (Throwable e) {
            // Passes the target's checked exceptions through unchanged, without wrapping them.
            throw CallSiteCache.rethrow(e);
        }
    }

    /**
     * Caches a handle to bootstrap in slot 1 and shares it among all decryptTextN helpers, so the
     * reflective lookup happens at most once per successful store.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(
                        1,
                        MethodHandles.lookup()
                                .findStatic(
                                        LoginCommand.class,
                                        "",
                                        bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException e) {
                // Reflective failures are converted to a LinkageError, because a CallSiteCache
                // only stores errors of that type.
                cell = CallSiteCache.store(
                        1,
                        null,
                        CallSiteCache.toLinkageError(e)
                );
            } catch (LinkageError e) {
                cell = CallSiteCache.store(
                        1,
                        null,
                        e
                );
            }
        }
        // Returns the cached handle or throws the cached LinkageError.
        return (MethodHandle) cell.get();
    }

    /**
     * Builds (Lookup, String, MethodType) -> Object, the exact signature of bootstrap; a mismatch
     * would make findStatic fail.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(
                Object.class,
                parameters
        );
    }

    /**
     * Builds (int, long) -> String, the type every decryptTextN passes as the requested call-site
     * type and later invokes exactly.
     */
    private static MethodType decryptType() {
        Class<?>[] returnParameter = {
                int.class,
                long.class
        };
        return MethodType.methodType(
                String.class,
                returnParameter
        );
    }

    /**
     * Supplies the text after the command name in the usage message; uses slot 2.
     */
    private static String decryptText1(int name, long md) {
        CallSiteCache cell  = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(
                        2,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null
                );
            } catch (LinkageError e) {
                cell = CallSiteCache.store(
                        2,
                        null,
                        e
                );
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) cell.get())
                    .getTarget();
            return (String) target
                    .invokeExact(
                            name, md
                    );
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    /**
     * Supplies the first string passed to super in the constructor; uses slot 3.
     */
    private static String decryptText2(int name, long md) {
        CallSiteCache cell  = CallSiteCache.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(
                        3,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null
                );
            } catch (LinkageError e) {
                cell = CallSiteCache.store(
                        3,
                        null,
                        e
                );
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) cell.get())
                    .getTarget();
            return (String) target
                    .invokeExact(
                            name, md
                    );
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    /**
     * Supplies the second string passed to super in the constructor; uses slot 4.
     */
    private static String decryptText3(int name, long md) {
        CallSiteCache cell  = CallSiteCache.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(
                        4,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null
                );
            } catch (LinkageError e) {
                cell = CallSiteCache.store(
                        4,
                        null,
                        e
                );
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) cell.get())
                    .getTarget();
            return (String) target
                    .invokeExact(
                            name, md
                    );
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    /**
     * Supplies the prefix of the cache key whose presence decides success; uses slot 5.
     */
    private static String decryptText4(int name, long md) {
        CallSiteCache cell  = CallSiteCache.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(
                        5,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null
                );
            } catch (LinkageError e) {
                cell = CallSiteCache.store(
                        5,
                        null,
                        e
                );
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) cell.get())
                    .getTarget();
            return (String) target
                    .invokeExact(
                            name, md
                    );
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    /**
     * Supplies the failure text used when isFlagged() is true; uses slot 6.
     */
    private static String decryptText5(int name, long md) {
        CallSiteCache cell  = CallSiteCache.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(
                        6,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null
                );
            } catch (LinkageError e) {
                cell = CallSiteCache.store(
                        6,
                        null,
                        e
                );
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) cell.get())
                    .getTarget();
            return (String) target
                    .invokeExact(
                            name, md
                    );
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    /**
     * Supplies the failure text used when isFlagged() is false; uses slot 7.
     */
    private static String decryptText6(int name, long md) {
        CallSiteCache cell  = CallSiteCache.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(
                        7,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null
                );
            } catch (LinkageError e) {
                cell = CallSiteCache.store(
                        7,
                        null,
                        e
                );
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) cell.get())
                    .getTarget();
            return (String) target
                    .invokeExact(
                            name, md
                    );
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    /**
     * Supplies the prefix of the first cache key removed on success; uses slot 8.
     */
    private static String decryptText7(int name, long md) {
        CallSiteCache cell  = CallSiteCache.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(
                        8,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null
                );
            } catch (LinkageError e) {
                cell = CallSiteCache.store(
                        8,
                        null,
                        e
                );
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) cell.get())
                    .getTarget();
            return (String) target
                    .invokeExact(
                            name, md
                    );
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    /**
     * Supplies the prefix of the second cache key removed on success; uses slot 9.
     */
    private static String decryptText8(int name, long md) {
        CallSiteCache cell  = CallSiteCache.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(
                        9,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null
                );
            } catch (LinkageError e) {
                cell = CallSiteCache.store(
                        9,
                        null,
                        e
                );
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) cell.get())
                    .getTarget();
            return (String) target
                    .invokeExact(
                            name, md
                    );
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    /**
     * Supplies the opening piece of the flagged success text; uses slot 10.
     */
    private static String decryptText9(int name, long md) {
        CallSiteCache cell  = CallSiteCache.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(
                        10,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null
                );
            } catch (LinkageError e) {
                cell = CallSiteCache.store(
                        10,
                        null,
                        e
                );
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) cell.get())
                    .getTarget();
            return (String) target
                    .invokeExact(
                            name, md
                    );
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    /**
     * Supplies the piece between the name and the account prefix in the flagged success text; uses
     * slot 11.
     */
    private static String decryptText10(int name, long md) {
        CallSiteCache cell  = CallSiteCache.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(
                        11,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null
                );
            } catch (LinkageError e) {
                cell = CallSiteCache.store(
                        11,
                        null,
                        e
                );
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) cell.get())
                    .getTarget();
            return (String) target
                    .invokeExact(
                            name, md
                    );
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    /**
     * Supplies the closing piece of the flagged success text; uses slot 12.
     */
    private static String decryptText11(int name, long md) {
        CallSiteCache cell  = CallSiteCache.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(
                        12,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null
                );
            } catch (LinkageError e) {
                cell = CallSiteCache.store(
                        12,
                        null,
                        e
                );
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) cell.get())
                    .getTarget();
            return (String) target
                    .invokeExact(
                            name, md
                    );
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    /**
     * Supplies the opening piece of the unflagged success text; uses slot 13.
     */
    private static String decryptText12(int name, long md) {
        CallSiteCache cell  = CallSiteCache.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(
                        13,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null
                );
            } catch (LinkageError e) {
                cell = CallSiteCache.store(
                        13,
                        null,
                        e
                );
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) cell.get())
                    .getTarget();
            return (String) target
                    .invokeExact(
                            name, md
                    );
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    /**
     * Supplies the piece between the name and the account prefix in the unflagged success text;
     * uses slot 14.
     */
    private static String decryptText13(int name, long md) {
        CallSiteCache cell  = CallSiteCache.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(
                        14,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null
                );
            } catch (LinkageError e) {
                cell = CallSiteCache.store(
                        14,
                        null,
                        e
                );
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) cell.get())
                    .getTarget();
            return (String) target
                    .invokeExact(
                            name, md
                    );
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    /**
     * Supplies the closing piece of the unflagged success text; uses slot 15, the last of the 16
     * slots.
     */
    private static String decryptText14(int name, long md) {
        CallSiteCache cell  = CallSiteCache.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(
                        15,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null
                );
            } catch (LinkageError e) {
                cell = CallSiteCache.store(
                        15,
                        null,
                        e
                );
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) cell.get())
                    .getTarget();
            return (String) target
                    .invokeExact(
                            name, md
                    );
        } catch (Throwable e) {
            throw CallSiteCache.rethrow(e);
        }
    }

    // Holds each lazily linked call site or handle, or the error raised while linking it.
    private static final class CallSiteCache {

        /**
         * Sixteen slots: slot 0 and slots 2 to 15 hold call sites, and slot 1 holds the bootstrap
         * handle. A slot is written at most once, because store only replaces null.
         */
        private static final AtomicReferenceArray<CallSiteCache> cells
                = new AtomicReferenceArray<>(16);

        /**
         * Either value or error is meaningful; the callers always pass null for one of them.
         */
        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null makes the first stored result win; re-reading the slot
         * afterwards returns the winner, even when this thread's own attempt lost the race.
         */
        private static CallSiteCache store(
                int cell, Object value,
                LinkageError error) {
            cells
                    .compareAndSet(
                            cell,
                            null,
                            new CallSiteCache(
                                    value,
                                    error
                            ));
            return cells.get(cell);
        }

        private Object get() {
            // A cached error is thrown on every access, so a failed link stays failed for the life
            // of the class.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are (lookup, name, type); the result must be a CallSite whose target type
         * equals arguments[2], which follows the checks the JVM applies when linking an
         * invokedynamic call site.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);

                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }

                Object expectedType = arguments[2];

                if (!((CallSite) callSite).getTarget().type()
                        .equals(expectedType)) {
                    throw new WrongMethodTypeException();
                }

                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters; its result is passed through an identity handle of the Class given in
         * arguments[2], so a value of the wrong type fails on conversion.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) !=
                        MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                Class<?> expectedClass = (Class<?>) arguments[2];

                return MethodHandles.identity(expectedClass).invoke(
                        bootstrap.invokeWithArguments(arguments)
                );
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A LinkageError cause is returned directly; otherwise the exception type picks the error
         * type, falling back to IncompatibleClassChangeError. For example, a NoSuchMethodException
         * with no cause becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            // Keeps the deepest available cause, using the exception itself when it has no cause
            // of its own.
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        /**
         * Same sneaky-throw form as the outer rethrow; the decryptTextN helpers use it to pass the
         * target's exceptions through unchanged.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }
}
