/*
 * Handles a command that, when given the expected number of arguments, runs a formatted SQL update
 * against the configured table and address column for a target value and reports the result to the
 * sender. Every text it shows comes from one of the decodeStringN helpers. Each helper lazily
 * links a MutableCallSite through bootstrap to the static method a, which decrypts one entry of
 * encryptedStrings once and caches it in decryptedCache. The static initializer must size both
 * arrays before initStrings fills them. CallSiteLinkage keeps one atomic cell per link, so
 * concurrent first calls settle on a single result or a single cached error.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.Sounds;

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
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountResetCommand extends BukkitCommandBase {
    private static long usageSuffixKey;
    private static int delayArgsSize;
    private static int followUpId;
    private static long queryTemplateKey;
    private static int followUpArgsSize;
    private static long skipValueKey;
    private static int usagePrefixId;
    private static int skipValueId;
    private static int usageSuffixId;
    private static int secondaryFlag;
    private static int queryTemplateId;
    private static int resultMessageId;
    private static int resultMessageIdMask;
    private static int unchangedArgsSize;
    private static long followUpKey;
    private static int secondFormatIndex;
    private static int nameTextMask;
    private static int expectedArgCount;
    private static int encryptedCount;
    private static long delayPrefixKey;
    /**
     * This shift-and-or form is a rotation: Java masks int shift distances to their low five bits,
     * and ~n + 1 equals -n, so it matches Integer.rotateRight(x, n).
     */
    private static int nameTextId = (0 >>> 232 | 0 << ~232 + 1) & ~0;
    private static int firstFormatIndex;
    private static int delayAmount;
    private static int queryParamIndex;
    private static int formatArgsSize;
    private static long delaySuffixMask;
    /**
     * Holds plain texts produced by a, one slot per index of encryptedStrings. A null slot means
     * that index has not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static int delayPrefixId;
    private static int cacheSize;
    private static long detailTextKey;
    private static float effectSecondValue;
    private static int detailTextId;
    private static long usagePrefixKey;
    private static int primaryFlag;
    private static int thirdFormatIndex;
    private static int usageSuffixIdMask;
    private static long usagePrefixMask;
    private static long nameTextKey;
    private static int delayPrefixIdMask;
    private static int prefixArgsSize;
    private static long delaySuffixKey;
    private static int resultArgsSize;
    /**
     * Holds the Base64 ciphertexts that a decodes. initStrings fills it, and it has the same
     * length as decryptedCache because both sizes come from the same expression.
     */
    private static String[] encryptedStrings;
    private static int targetArgIndex;
    private static int extraNamesCount;
    private static int resultCountIndex;
    private static int resultNameIndex;
    private static int detailTextMask;
    private static int queryParamsSize;
    private static float effectFirstValue;
    private static int usageArgIndex;
    private static long resultMessageKey;
    private static long queryTemplateMask;
    private static int usageArgsSize;
    private static long initKey;
    private static int delaySuffixId;
    private static int skipValueIdMask;
    private static long followUpMask;
    private static int zeroCountArgsSize;

    /**
     * Casts to an inferred unchecked type so any Throwable, checked or not, propagates unchanged.
     * The RuntimeException return type lets callers write throw rethrow(t), so the compiler sees
     * the statement as terminating.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links each call site to the static method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Adapts the found handle with asType so the call site's type equals the requested type
        // exactly. CallSiteLinkage.link rejects the site otherwise, and invokeExact in the decode
        // helpers needs that match.
        try {
            return new MutableCallSite(lookup.findStatic(AccountResetCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 121, 70), AccountResetCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure is rethrown with the requested site name and type
            // in the message and the original exception as its cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 121, 69) + name + StringDecoder7.A("", (byte) 121, 65) + type.toString(), e);
        }
    }

    /**
     * The name and description come from decoded strings. The alias list is a fixed-size list of
     * extraNamesCount null entries, and the two flag fields become booleans by a nonzero test.
     * Static initialization has always finished before this runs, so these fields are set.
     */
    public AccountResetCommand(nLogin loginMode) {
        super(loginMode, decodeString8(nameTextId & nameTextMask, nameTextKey), decodeString9(detailTextId & detailTextMask, detailTextKey), Arrays.asList(new String[extraNamesCount]), primaryFlag != 0, secondaryFlag != 0);
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed in is XORed with two constants before its bytes are taken. A
        // decodeStringN caller therefore passes an id and a key pair that only give the right
        // plain text together.
        long mixedKey = key ^ 0x67L ^ 0x6516a80a22735f68L;
        // The cache check has no lock, so two threads may both decrypt the same index on first
        // use. Each computes the same text from the same inputs, so the stored value is the same
        // either way.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // If the Cipher or SecretKeyFactory lookup fails, the failure becomes a
                // RuntimeException with a decoded message, and the original exception is not
                // attached as its cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 124, 67));
            }

            // Splits the 64-bit key into eight big-endian bytes. For example, 0x0102030405060708
            // gives keyBytes 01 through 08: at position 1, shifting left 8 and then right 56
            // leaves 0x02.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (mixedKey >>> 56));

            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) ((int) (mixedKey << position * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so the same ciphertext
            // and key always give the same plain text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decodes the stored text from Base64, decrypts it and reads the bytes as UTF-8. The
            // slot is written only if doFinal succeeds, so a failed index stays null and is tried
            // again next time.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static void initStrings() {
        try {
            // Derives an eight-byte key with the same byte split that a uses, and initializes a
            // decrypting cipher before the table is filled.
            initKey = 7307181329239007462L;
            long mixedKey = initKey ^ 0x6516a80a22735f68L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (mixedKey >>> 56));

            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) ((int) (mixedKey << position * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int rounds = 1;
            // Each round's case writes fixed slots of encryptedStrings, and a later round
            // overwrites earlier ones. The indexes stay within the ten slots the static
            // initializer allocates.
            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 88, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 88, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 88, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 88, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 88, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 88, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 88, 66);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 88, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 88, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 88, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 88, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 88, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 88, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 88, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 88, 65);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            // Any failure here escapes the static initializer, so the class fails to initialize
            // and every later use of it fails.
            throw rethrow(thrown);
        }
    }

    @Override
    public void execute(Nameable sender, String[] args) {
        // Any argument count other than expectedArgCount produces only a usage message. No
        // database work happens on that path.
        if (args.length != expectedArgCount) {
            Object[] usageArgs = new Object[usageArgsSize];
            // Lowercases the command name with Locale.ENGLISH so the result does not depend on the
            // server's default locale, where Turkish rules, for example, change how "I"
            // lowercases.
            usageArgs[usageArgIndex] = decodeString0(usagePrefixId, usagePrefixKey ^ usagePrefixMask) + this.getName().toLowerCase(Locale.ENGLISH) + decodeString1(usageSuffixId & usageSuffixIdMask, usageSuffixKey);
            sender.add(MessageService.format(MessageKey.USAGE, usageArgs));
        } else {
            // The stopwatch starts before the query so the elapsed time reported at the end
            // includes the database round trip.
            Stopwatch callback = new Stopwatch();
            String target = args[targetArgIndex];
            // Calling equals on the decoded string rather than on the argument means a matching
            // target takes the not-found path without touching the database.
            if (decodeString2(skipValueId & skipValueIdMask, skipValueKey).equals(target)) {
                sender.add(MessageService.format(MessageKey.ACCOUNT_NOT_FOUND, new Object[unchangedArgsSize]));
            } else {
                DatabaseConnection connection = ActiveDatabase.getDatabase();
                String template = decodeString3(queryTemplateId, queryTemplateKey ^ queryTemplateMask);
                Object[] formatArgs = new Object[formatArgsSize];
                // The table name and the address column fill the format slots, with the column
                // used in two positions. Only configuration values are formatted into the SQL
                // text.
                formatArgs[firstFormatIndex] = ConfigSetting.TABLE_NAME.asString();
                formatArgs[secondFormatIndex] = ConfigSetting.ADDRESS_COLUMN.asString();
                formatArgs[thirdFormatIndex] = ConfigSetting.ADDRESS_COLUMN.asString();
                String query = String.format(template, formatArgs);
                Object[] queryParams = new Object[queryParamsSize];
                // The target itself travels in the bound parameter array passed to updateCount,
                // not in the formatted query string.
                queryParams[queryParamIndex] = target;
                int count;
                try {
                    count = connection.updateCount(query, queryParams);
                } catch (SQLException e) {
                    // On failure the exception is logged, the sender gets the generic error
                    // message, and the method returns before any sound or result message.
                    LoginLogger.logException(e.getMessage(), e);
                    sender.add(MessageService.format(MessageKey.ERROR, new Object[zeroCountArgsSize]));
                    return;
                }
                // A count of zero means the update matched no rows, and the sender sees the same
                // not-found message as the skip case above.
                if (count == 0) {
                    sender.add(MessageService.format(MessageKey.ACCOUNT_NOT_FOUND, new Object[zeroCountArgsSize]));
                } else {
                    CommandFeedback.playSound(sender, Sounds.LEVEL_UP, effectFirstValue, effectSecondValue);
                    String resultText = decodeString4(resultMessageId & resultMessageIdMask, resultMessageKey);
                    Object[] resultArgs = new Object[resultArgsSize];
                    // The result message gets the target at resultNameIndex and the affected row
                    // count at resultCountIndex. It is followed by a fixed follow-up line and an
                    // elapsed-time line.
                    resultArgs[resultNameIndex] = target;
                    resultArgs[resultCountIndex] = count;
                    CommandFeedback.send(sender, resultText, resultArgs);
                    CommandFeedback.send(sender, decodeString5(followUpId, followUpKey ^ followUpMask), new Object[followUpArgsSize]);
                    // The elapsed line puts formatElapsed, measured from the stopwatch start in
                    // seconds with delayAmount as its second argument, between two decoded texts.
                    CommandFeedback.send(sender, decodeString6(delayPrefixId & delayPrefixIdMask, delayPrefixKey) + callback.formatElapsed(TimeUnit.SECONDS, delayAmount) + decodeString7(delaySuffixId, delaySuffixKey ^ delaySuffixMask), new Object[delayArgsSize]);
                }
            }
        }
    }

    /**
     * Cell 0 caches the linked call site. On first use the shared bootstrap handle is called with
     * a fresh lookup and the (int, long) to String type. A LinkageError is stored too, so every
     * later call rethrows the same error instead of linking again.
     */
    private static String decodeString0(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(0, null, error);
            }
        }

        try {
            // invokeExact needs the call site type to be exactly (int, long) String. link checked
            // this, and the cast and argument types here keep it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to this class's bootstrap method, which every decode helper shares.
     * Reflective lookup failures are turned into the matching LinkageError before they are stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(AccountResetCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.store(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Same pattern as decodeString0, using cell 2. Cells 0 and 2 to 10 belong one each to the ten
     * decode helpers and cell 1 to the bootstrap handle, which together fill the eleven cells.
     */
    private static String decodeString1(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    /**
     * Same pattern using cell 3. This is the text that execute compares with the target argument.
     */
    private static String decodeString2(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    /**
     * Same pattern using cell 4. This text is the format template for the update query.
     */
    private static String decodeString3(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    /**
     * Same pattern using cell 5. This text is the result message.
     */
    private static String decodeString4(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    /**
     * Same pattern using cell 6. This text is the follow-up message.
     */
    private static String decodeString5(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    /**
     * Same pattern using cell 7. This text is the prefix of the elapsed-time line.
     */
    private static String decodeString6(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    /**
     * Same pattern using cell 8. This text is the suffix of the elapsed-time line.
     */
    private static String decodeString7(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    /**
     * Same pattern using cell 9. This text is the command name passed to the superclass
     * constructor.
     */
    private static String decodeString8(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    /**
     * Same pattern using cell 10. This text is the description passed to the superclass
     * constructor.
     */
    private static String decodeString9(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    /**
     * Matches the signature of bootstrap, (Lookup, String, MethodType) returning Object, so
     * findStatic can locate it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call site type shared by a and all ten decode helpers: an int index and a long key
     * returning String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily linked call sites, one cell per site
    private static final class CallSiteLinkage {
        /**
         * Eleven cells, one per call site or handle. A cell stays null until its first store, and
         * store never replaces it afterwards.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Checks that the handle takes a Lookup first and at least two parameters, calls it, and
         * passes the result through an identity handle of the class in arguments[2]. Errors
         * propagate unchanged, and other throwables become BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * Requires the bootstrap result to be a CallSite whose target type equals arguments[2],
         * the requested MethodType. Errors propagate unchanged, and checked failures are wrapped
         * in BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns the cause directly when it is already a LinkageError. Otherwise the default is
         * IncompatibleClassChangeError, replaced by the specific error for access, missing-method
         * or missing-field exceptions.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // The new error's cause is the underlying cause when there is one, and otherwise
                // the reflective exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static CallSiteLinkage store(int cell, Object value, LinkageError error) {
            // compareAndSet means the first store for a cell wins. Reading the cell back gives
            // racing threads the winning entry, not their own.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        Object get() {
            if (this.error != null) {
                // A stored linkage failure is thrown again on every access, so a cell that failed
                // once never retries.
                throw this.error;
            } else {
                return this.value;
            }
        }
    }

    static {
        // Constants are computed from reversals and rotations. Keys and masks are combined only at
        // the call sites, by XOR or AND.
        nameTextMask = Integer.reverse(-1);
        nameTextKey = Long.reverse(-9149602004236364122L);
        detailTextId = Integer.reverse(Integer.MIN_VALUE);
        detailTextMask = -1 >>> 8 | -1 << -8;
        detailTextKey = Long.reverse(-9149602004236364122L);
        primaryFlag = 33554432 >>> 249 | 33554432 << ~249 + 1;
        secondaryFlag = 0 >>> 137 | 0 << ~137 + 1;
        extraNamesCount = (0 >>> 215 | 0 << ~215 + 1) & ~0;
        expectedArgCount = Integer.reverse(1073741824);
        usageArgsSize = Integer.reverse(Integer.MIN_VALUE);
        usageArgIndex = Integer.reverse(0);
        usagePrefixId = (134217728 >>> 250 | 134217728 << -250) & ~0;
        usagePrefixKey = Long.reverse(7423644624487061158L);
        usagePrefixMask = Long.reverse(-1873497444986126336L);
        usageSuffixId = (6291456 >>> 117 | 6291456 << ~117 + 1) & ~0;
        usageSuffixIdMask = (-1 >>> 208 | -1 << ~208 + 1) & ~0;
        usageSuffixKey = Long.reverse(-9149602004236364122L);
        targetArgIndex = 4194304 >>> 86 | 4194304 << ~86 + 1;
        skipValueId = Integer.reverse(536870912);
        skipValueIdMask = Integer.reverse(-1);
        skipValueKey = Long.reverse(-9149602004236364122L);
        unchangedArgsSize = (0 >>> 219 | 0 << ~219 + 1) & ~0;
        queryTemplateId = Integer.reverse(-1610612736);
        queryTemplateKey = Long.reverse(7423644624487061158L);
        queryTemplateMask = Long.reverse(-1873497444986126336L);
        formatArgsSize = Integer.reverse(-1073741824);
        firstFormatIndex = Integer.reverse(0);
        prefixArgsSize = (0 >>> 191 | 0 << -191) & ~0;
        secondFormatIndex = (32 >>> 5 | 32 << ~5 + 1) & ~0;
        thirdFormatIndex = Integer.reverse(1073741824);
        queryParamsSize = Integer.reverse(Integer.MIN_VALUE);
        queryParamIndex = (0 >>> 195 | 0 << ~195 + 1) & ~0;
        zeroCountArgsSize = 0 >>> 184 | 0 << -184;
        effectFirstValue = Float.intBitsToFloat(16752 >>> 112 | 16752 << -112);
        effectSecondValue = Float.intBitsToFloat(16842752 >>> 186 | 16842752 << -186);
        resultMessageId = Integer.reverse(1610612736);
        resultMessageIdMask = -1 >>> 143 | -1 << -143;
        resultMessageKey = Long.reverse(-9149602004236364122L);
        resultArgsSize = Integer.reverse(1073741824);
        resultNameIndex = Integer.reverse(0);
        resultCountIndex = 65536 >>> 240 | 65536 << -240;
        followUpId = Integer.reverse(-536870912);
        followUpKey = Long.reverse(7423644624487061158L);
        followUpMask = Long.reverse(-1873497444986126336L);
        followUpArgsSize = 0 >>> 245 | 0 << -245;
        delayPrefixId = 16 >>> 65 | 16 << ~65 + 1;
        delayPrefixIdMask = Integer.reverse(-1);
        delayPrefixKey = Long.reverse(-9149602004236364122L);
        delayAmount = (33554432 >>> 88 | 33554432 << ~88 + 1) & ~0;
        delaySuffixId = Integer.reverse(-1879048192);
        delaySuffixKey = Long.reverse(7423644624487061158L);
        delaySuffixMask = Long.reverse(-1873497444986126336L);
        delayArgsSize = 0 >>> 132 | 0 << -132;
        cacheSize = Integer.reverse(1342177280);
        encryptedCount = Integer.reverse(1342177280);
        // Both arrays must exist before initStrings runs, since it writes into encryptedStrings.
        // This is why initStrings is the last statement of the initializer.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }
}
