/*
 * Handles two login actions by writing one configuration entry, saving it and switching the
 * display mode; it also decides whether login is allowed and prompts the user with both actions.
 * Every literal string it needs comes from decryptSite0 to decryptSite3. Each of these links a
 * call site on first use through the bootstrap method c to the static decryptor a, and keeps the
 * result in CallSiteLinkage.cells. a decrypts one Base64 entry of encryptedStrings and memoizes it
 * in decryptedCache. The static initializer must finish first: it sets the index and key
 * constants, sizes both arrays to four and fills encryptedStrings.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking the single final field context.
 */
@RequiredArgsConstructor
public class LoginSecurityHandler implements AccessPolicy, AccessRule2 {

    @Getter(onMethod_ = @Override)
    private final LoginPlugin context;

    /**
     * The context parameter shadows the field of the same name, so the body works on the
     * AuthContext passed in, not on the LoginPlugin.
     */
    @Override
    public void handleEvent(
            AuthContext context,
            AuthPlayer user,
            AuthSession session,
            MessageSender2 authMessages,
            ActionType actionType) {
        // Only FIRST and SECOND do any work; every other action type falls through to default and
        // is ignored without delegating to the interface.
        switch (actionType) {
            case FIRST: {
                // The key comes from table index 2 and the value from index 3, because masking
                // with -1 keeps the index unchanged (2 & -1 = 2). The configuration is saved
                // before the display mode changes and before the default interface handler runs.
                context.getConfigManager().getConfig().set(decryptSite1(configKeyIndex & configKeyIndexMask, configKeySeed), decryptSite2(configValueIndex & configValueIndexMask, configValueSeed)).save();
                context.getDisplayManager().setMode(DisplayMode.PRIMARY);
                AccessPolicy.super.handleEvent(context, user, session, authMessages, actionType);
                break;
            }
            case SECOND: {
                // Writes the same entry as FIRST; the two cases differ only in the display mode
                // they set.
                context.getConfigManager().getConfig().set(decryptSite1(configKeyIndex & configKeyIndexMask, configKeySeed), decryptSite2(configValueIndex & configValueIndexMask, configValueSeed)).save();
                context.getDisplayManager().setMode(DisplayMode.SECONDARY);
                AccessPolicy.super.handleEvent(context, user, session, authMessages, actionType);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean canLogin(AuthContext context, AuthPlayer user, AuthSession session) {
        // Login is refused only when the server is not active and the configuration boolean keyed
        // by table entry 0 is true. That branch yields disabledFlag & 1 = 0, which is false. Any
        // other case yields enabledFlag & 1 = 1, which is true.
        return !context.getServerStatus().isActive() && context.getConfigManager().getConfig().getBoolean(decryptSite3(zeroOffset, conditionKeySeed ^ conditionKeyMask))
                ? (disabledFlag & 1) != 0
                : (enabledFlag & 1) != 0;
    }

    @Override
    public MessageSender3[] promptActions(AuthContext context, AuthPlayer user, AuthSession session, MessageSender2 messenger) {
        MessageKey promptKey = MessageKey.ACTION_PROMPT;
        // argumentCount is 1, so the prompt gets exactly one argument: the decrypted table entry
        // 1, placed at argumentIndex 0.
        Object[] args = new Object[argumentCount];
        // promptKeySeed and promptKeyMask hold the same values as conditionKeySeed and
        // conditionKeyMask, so this call passes the same key as canLogin but reads a different
        // table index.
        args[argumentIndex] = decryptSite0(promptKeyIndex, promptKeySeed ^ promptKeyMask);
        Messages.send(user, promptKey, args);
        // Two slots: FIRST at index 0 and SECOND at index 1. These are the actions that
        // handleEvent reacts to.
        ActionType[] actionTypes = new ActionType[actionCount];
        actionTypes[firstActionIndex] = ActionType.FIRST;
        actionTypes[secondActionIndex] = ActionType.SECOND;
        return MessageSender3.of(user, actionTypes);
    }

    /**
     * Table index used by canLogin for its configuration key.
     */
    private static final int zeroOffset = 0;
    /**
     * Initialized inline, so its value is set before the static block runs. Long.reverse mirrors
     * the bit order of the literal.
     */
    private static final long conditionKeySeed = Long.reverse(-2898772993182017767L);
    private static final long conditionKeyMask;
    private static final int enabledFlag;
    private static final int disabledFlag;
    private static final int argumentCount;
    private static final int argumentIndex;
    private static final int promptKeyIndex;
    private static final long promptKeySeed;
    private static final long promptKeyMask;
    private static final int actionCount;
    private static final int firstActionIndex;
    private static final int secondActionIndex;
    private static final int configKeyIndex;
    private static final int configKeyIndexMask;
    private static final long configKeySeed;
    private static final int configValueIndex;
    private static final int configValueIndexMask;
    private static final long configValueSeed;
    /**
     * Not final, because initEncryptedStrings assigns it rather than the static block itself.
     */
    private static long stringKeySeed;

    // decrypted strings, filled lazily from the encrypted table
    private static final String[] decryptedCache;
    private static final String[] encryptedStrings;
    private static final int cacheSize;
    private static final int encryptedCount;

    static {
        conditionKeyMask = Long.reverse(-8502796096475496448L);
        enabledFlag = 1;
        disabledFlag = 0;
        argumentCount = 1;
        argumentIndex = 0;
        promptKeyIndex = 1;
        promptKeySeed = Long.reverse(-2898772993182017767L);
        promptKeyMask = Long.reverse(-8502796096475496448L);
        actionCount = 2;
        firstActionIndex = 0;
        secondActionIndex = 1;
        configKeyIndex = 2;
        // A mask of -1 leaves the index unchanged under &, so configKeyIndex stays 2.
        configKeyIndexMask = -1;
        configKeySeed = Long.reverse(6756944607900325657L);
        configValueIndex = 3;
        configValueIndexMask = -1;
        configValueSeed = Long.reverse(6756944607900325657L);
        // cacheSize equals encryptedCount, so every encrypted index 0 to 3 has a matching cache
        // slot.
        cacheSize = 4;
        encryptedCount = 4;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The two XORs turn the caller's long into the actual key bits. Callers pass a
        // pre-combined value such as conditionKeySeed ^ conditionKeyMask.
        key ^= 0x51L;
        key ^= 0xcb6488ff69d621cdL;

        // Decryption happens at most once per index after a successful call. The check is not
        // synchronized, so two threads arriving together may both decrypt the same entry before
        // either stores it.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                        (byte) (57 + 11),
                        (byte) (63 + 6),
                        83,
                        (byte) (24 + 23),
                        (byte) (36 + 31),
                        (byte) (21 + 45),
                        (byte) (34 + 33),
                        47,
                        (byte) (61 + 19),
                        (byte) (16 + 59),
                        (byte) (29 + 38),
                        (byte) (56 + 27),
                        (byte) (44 + 9),
                        (byte) (25 + 55),
                        (byte) (20 + 77),
                        (byte) (17 + 83),
                        (byte) (52 + 48),
                        (byte) (72 + 33),
                        (byte) (24 + 86),
                        (byte) (44 + 59)
                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                        68,
                        69,
                        (byte) (8 + 75)
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is wrapped in a
                // RuntimeException, so the checked lookup exceptions never reach callers.
                throw new RuntimeException(StringDecoder7.C("\u04db\u04e8\u04e7\u04aa\u04ea\u04e6\u04e1\u04ea\u04f5\u04e4\u04b1\u04ef\u04f3\u04ec\u04ef\u04f5\u04b7\u0841\u083f\u0834\u0850\u0849\u0842\u0838\u0859\u0844\u0832\u084c\u0849\u0829\u0858\u0854",
                        (byte) 65, 67));
            }

            // The key is split big-endian: shifting left by j*8 and then right by 56 isolates the
            // j-th most significant byte. For example, 0x0102030405060708L yields bytes 01, 02, …,
            // 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << (j * 8) >>> 56);
            }
            SecretKey sks = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // Mode constant 2 is Cipher.DECRYPT_MODE. The IV is a fresh eight-byte array.
            cipher.init(2, sks, new IvParameterSpec(new byte[8]));
            // If Base64 decoding or doFinal throws, the slot stays null, so a later call retries
            // the whole decryption.
            decryptedCache[index] = new String(
                    cipher.doFinal(
                            Base64.getDecoder().decode(encryptedStrings[index])
                    ),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Fills encryptedStrings once during class initialization. The entries are later decrypted one
     * at a time by a.
     */
    private static void initEncryptedStrings() {
        try {
            stringKeySeed = -7427624304809958421L;
            // Derives the key the same way a does, by XOR with the same constant, but starting
            // from the fixed stringKeySeed.
            long key = stringKeySeed ^ 0xcb6488ff69d621cdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte) (64 + 4),
                    (byte) (22 + 47),
                    (byte) (3 + 80),
                    (byte) (3 + 44),
                    (byte) (62 + 5),
                    (byte) (45 + 21),
                    (byte) (40 + 27),
                    (byte) (41 + 6),
                    (byte) (2 + 78),
                    (byte) (70 + 5),
                    (byte) (49 + 18),
                    (byte) (64 + 19),
                    (byte) (27 + 26),
                    80,
                    (byte) (67 + 30),
                    (byte) (12 + 88),
                    (byte) (79 + 21),
                    (byte) (60 + 45),
                    110,
                    (byte) (48 + 55)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                    68,
                    (byte) (29 + 40),
                    83
            }, StandardCharsets.UTF_8));
            // Same big-endian byte split as in a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            SecretKey sks = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, sks, new IvParameterSpec(new byte[8]));
            // With count fixed at 1, the loop runs only step 0, which fills all four entries of
            // encryptedStrings.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u046e\u0498\u048c\u0459\u0464\u0481\u0470\u0493\u049e\u0492\u047d\u0496\u0462\u04a9\u0489\u0484\u047f\u046f\u047c\u0492\u04a9\u047d\u047a\u047b",
                                (byte) 38, 68);
                        encryptedStrings[1] = StringDecoder7.F("\u053a\u0526\u0537\u052d\u0549\u055d\u0550\u0562\u0519\u0554\u055f\u053d\u055b\u0548\u0554\u0524\u0554\u0539\u0559\u0541\u0567\u056e\u0535\u0536",
                                (byte) 38, 70);
                        encryptedStrings[2] = StringDecoder7.C("\u046e\u0498\u048c\u0459\u0464\u0481\u0470\u0493\u049e\u0492\u047d\u0496\u0462\u04a9\u0489\u0484\u047f\u046f\u047c\u0492\u04a9\u047d\u047a\u047b",
                                (byte) 38, 67);
                        encryptedStrings[3] = StringDecoder7.F("\u052b\u0533\u055e\u0547\u054e\u051f\u0542\u055a\u055f\u0533\u052d\u052a",
                                (byte) 38, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0529\u0553\u0547\u0514\u051f\u053c\u052b\u054e\u0559\u054d\u0537\u0563\u0542\u0566\u0544\u053d\u055c\u053c\u056b\u0543\u0566\u0548\u0535\u0536",
                                (byte) 38, 70);
                        encryptedStrings[1] = StringDecoder7.B("\u0123\u010f\u0120\u0116\u0132\u0146\u0139\u014b\u0102\u013d\u0148\u014f\u0141\u0148\u011b\u010c\u0110\u014d\u0129\u0110\u0120\u0154\u0114\u010d\u0150\u0128\u011e\u0160\u015d\u014a\u013a\u0120",
                                (byte) 38, 66);
                        encryptedStrings[2] = StringDecoder7.A("\u0112\u013c\u0130\u00fd\u0108\u0125\u0114\u0137\u0142\u0136\u0121\u0117\u014a\u0128\u012b\u0153\u0146\u0127\u0113\u0112\u0114\u0131\u011e\u011f",
                                (byte) 38, 65);
                        encryptedStrings[3] = StringDecoder7.C("\u0491\u0460\u047b\u0473\u048d\u0491\u049b\u0477\u0473\u04a2\u04a0\u046f",
                                (byte) 38, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u0134\u011b\u0100\u0100\u011f\u0117\u0132\u0142\u0125\u0136\u0105\u0113",
                                (byte) 38, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0142\u00fb\u0124\u012f\u0128\u0106\u0141\u0103\u0136\u0145\u0121\u013c\u0121\u012b\u0147\u0134\u0155\u0150\u0145\u0129\u0159\u0157\u011e\u011f",
                                (byte) 38, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the caught Throwable unchanged, checked exceptions included. The
            // failure therefore surfaces from class initialization and leaves the class unusable.
            throw rethrow(thrown);
        }
    }

    // bootstrap for the string call sites; links them to the decryptor method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up the static target with a descriptor produced at run time, then adapts it to the
        // requested call type with asType. asType fails if the signatures cannot be converted.
        try {
            MutableCallSite site = new MutableCallSite(
                    lookup.findStatic(
                            LoginSecurityHandler.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0531\u0553\u0555\u0535\u0559\u0578\u0570\u0586\u0572\u0541\u057f\u0575\u0583\u057d\u0546\u056b\u058d\u058c\u0584\u058a\u0584\u0559", (byte) 77, 70),
                                    LoginSecurityHandler.class.getClassLoader()
                            )
                    ).asType(type)
            );
            return site;
        } catch (Exception e) {
            // In the shown code, the name argument is used only in this error message, together
            // with the requested type.
            throw new RuntimeException(StringDecoder7.E("\u056c\u0579\u0578\u053b\u057b\u0577\u0572\u057b\u0586\u0575\u0542\u0580\u0584\u057d\u0580\u0586\u0548\u08d2\u08d0\u08c5\u08e1\u08da\u08d3\u08c9\u08ea\u08d5\u08c3\u08dd\u08da\u08ba\u08e9\u08e5\u0563", (byte) 77, 69) + name
                    + StringDecoder7.D("\u04d6", (byte) 77, 68) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to an erased type variable lets any Throwable, checked or not, be thrown
     * without being declared. Returning RuntimeException lets callers write throw rethrow(x) to
     * satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    // resolved call sites and bootstrap handle, each kept once per cell
    private static final class CallSiteLinkage {

        /**
         * Five slots: 0, 2, 3 and 4 belong to decryptSite0 to decryptSite3, and slot 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        /**
         * Only one of value and error is meaningful. Storing the error makes every later lookup
         * fail the same way instead of retrying.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the entry only if the slot is still empty. Reading the slot back
         * means racing threads all use whichever entry was stored first, even if their own entry
         * differed.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage entry = new CallSiteLinkage(value, error);
            cells.compareAndSet(index, null, entry);
            return cells.get(index);
        }

        /**
         * Rethrows the stored LinkageError on every call rather than returning null.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Expects args to be lookup, name and type. The result must be a CallSite whose target
         * type equals args[2] exactly. Non-Error failures, including the ClassCastException and
         * WrongMethodTypeException thrown here, are wrapped in BootstrapMethodError so callers can
         * catch them as LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object resolved = bootstrap.invokeWithArguments(args);
                if (!(resolved instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) resolved;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return resolved;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters. args[2] must be a Class; the identity handle casts the bootstrap result to
         * that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps reflective failures to the matching LinkageError subtype. If the cause is already a
         * LinkageError, that cause is returned as is. Otherwise the later checks override the
         * IncompatibleClassChangeError default: for example, NoSuchMethodException becomes
         * NoSuchMethodError, with the original cause, or the exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException throwable) {
            if (throwable.getCause() instanceof LinkageError) {
                return (LinkageError) throwable.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(throwable.getMessage());
            if (throwable instanceof IllegalAccessException) {
                error = new IllegalAccessError(throwable.getMessage());
            }
            if (throwable instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(throwable.getMessage());
            }
            if (throwable instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(throwable.getMessage());
            }
            error.initCause(throwable.getCause() == null ? throwable : throwable.getCause());
            return error;
        }

        /**
         * Same unchecked-rethrow device as rethrow, used by the site methods so that exceptions
         * from invokeExact pass through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * On first use, links slot 0 through the bootstrap and keeps either the call site or the
     * LinkageError. Later calls reuse that entry without linking again.
     */
    private static String decryptSite0(int index, long decryptKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands an exact call type. The (String) cast and the int and long
            // arguments match siteType, so the call reaches a with index and key as given.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, decryptKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Resolves the handle for c once and keeps it in slot 1. A reflective failure is converted by
     * failure so that later calls rethrow a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginSecurityHandler.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's signature (Lookup, String, MethodType) returning Object exactly, because
     * findStatic matches on the full method type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String shape shared by a and all four decryptSite call sites.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern on slot 2. handleEvent uses it for the configuration key.
     */
    private static String decryptSite1(int decryptIdx, long decryptMask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptIdx, decryptMask);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 3, used by handleEvent for the configuration value. Its name argument differs from the
     * other sites, but in the shown code c uses that name only in its error message.
     */
    private static String decryptSite2(int idx, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 4, used by canLogin to read the key of the boolean that controls whether login is
     * allowed.
     */
    private static String decryptSite3(int decryptIdx, long decryptKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptIdx, decryptKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
