/*
 * Authenticator of the cipher type that, on dispatch, reads an action name and a value from a
 * client under a key prefix and passes the parsed action to authenticate. Every key string it
 * needs (the two constructor arguments, both lookup suffixes and the two algorithm names) is a
 * Base64 ciphertext that the static initializer loads and the method a decrypts on first use. Each
 * lookup goes through a link method that, once per slot, runs the bootstrap c to build a
 * MutableCallSite bound to a and keeps the site, or its error, in CallLinkage.cells. The static
 * block must fill encryptedStrings before the first link call, since every linked call ends in a
 * reading that array.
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
 * Holds only static decryption and linkage state and declares no instance fields; instances differ
 * from the base class in their constructor arguments and in dispatch.
 */
public class CipherAuthenticator extends AbstractAuthenticator {

    /**
     * The index fields are set in the static block with two bit tricks: Integer.reverse mirrors
     * the bit order, and (x >>> n | x << ~n + 1) rotates right by n mod 32, because ~n + 1 equals
     * -n. For example, actionIndexBits is reverse(1 << 30), which is 1 << 1, or 2.
     */
    private static int actionIndexBits;
    private static int actionIndexMask;
    private static int logIndexBits;
    private static long recordKeyLong;
    private static int logIndexMask;
    private static int encryptedCount;
    private static long keySeed;
    private static int ctorSecondIndex;
    private static long valueKey;
    private static int valueIndex;
    private static long ctorSecondKey;
    private static final String keyFactoryAlgorithm;
    private static long ctorFirstMask;
    /**
     * Plaintexts by index, filled lazily by a; a null entry marks a slot that has not been
     * decrypted yet. Every index passed to a must be below its length.
     */
    private static String[] decryptedCache;
    private static int bedrockFlagIndex;
    private static long sessionSaltLong;
    private static final String cipherAlgorithm;
    /**
     * Base64 ciphertexts filled by loadEncryptedStrings, indexed the same way as decryptedCache.
     */
    private static String[] encryptedStrings;
    private static long valueKeyMask;
    /**
     * Field initializers and the static block run in textual order, so these two fields are set
     * before the block below; reverse(0) is 0, the slot for the constructor's first string.
     */
    private static int ctorFirstIndex = Integer.reverse(0);
    private static long ctorFirstKey = Long.reverse(-2213783970300494599L);
    private static long actionKey;
    private static int cacheSize;

    static {
        ctorFirstMask = Long.reverse(-2738188573441261568L);
        // 4096 is 1 << 12 and 44 mod 32 is 12, so rotating right gives 1, the slot for the
        // constructor's second string.
        ctorSecondIndex = (4096 >>> 44 | 4096 << ~44 + 1) & ~0;
        ctorSecondKey = Long.reverse(4271399493113019641L);
        actionIndexBits = Integer.reverse(1073741824);
        // Rotating -1 gives -1, so this mask and the trailing & ~0 leave any index unchanged.
        actionIndexMask = (-1 >>> 27 | -1 << ~27 + 1) & ~0;
        // ctorSecondKey, actionKey, sessionSaltLong and recordKeyLong are all Long.reverse of the
        // same constant, so they hold one value; likewise valueKey ^ valueKeyMask equals
        // ctorFirstKey ^ ctorFirstMask.
        actionKey = Long.reverse(4271399493113019641L);
        // 67 mod 32 is 3: 24 >>> 3 is 3 and 24 << 29 shifts both set bits out, so the value suffix
        // comes from slot 3.
        valueIndex = 24 >>> 67 | 24 << ~67 + 1;
        valueKey = Long.reverse(-2213783970300494599L);
        valueKeyMask = Long.reverse(-2738188573441261568L);
        // 25165824 is 3 << 23 and 182 mod 32 is 22, so the rotation gives 3 << 1, which is 6;
        // encryptedCount below reverses bits 29 and 30 into bits 2 and 1, also 6.
        cacheSize = (25165824 >>> 182 | 25165824 << ~182 + 1) & ~0;
        encryptedCount = Integer.reverse(1610612736);
        // 32768 is 1 << 15 and 141 mod 32 is 13, so this gives 4; with the all-ones mask,
        // cipherAlgorithm comes from slot 4.
        logIndexBits = 32768 >>> 141 | 32768 << ~141 + 1;
        logIndexMask = (-1 >>> 150 | -1 << ~150 + 1) & ~0;
        sessionSaltLong = Long.reverse(4271399493113019641L);
        // 2560 has bits 11 and 9 set, and rotating right by 9 leaves bits 2 and 0, which gives 5;
        // with slots 0 to 3 used elsewhere, each of the six slots has one reader.
        bedrockFlagIndex = (2560 >>> 9 | 2560 << ~9 + 1) & ~0;
        recordKeyLong = Long.reverse(4271399493113019641L);
        // Both arrays must be allocated and loaded before the two link calls, because each link
        // call ends in a, which reads encryptedStrings and writes decryptedCache; calling them
        // earlier would hit null arrays.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        cipherAlgorithm = linkCipherAlgorithm(logIndexBits & logIndexMask, sessionSaltLong);
        keyFactoryAlgorithm = linkKeyFactoryAlgorithm(bedrockFlagIndex, recordKeyLong);
    }

    /**
     * Passes AuthenticatorType.CIPHER and the plaintexts of slots 0 and 1 to the base constructor.
     * The first key is XORed with its mask at the call, and the second is passed as stored.
     */
    public CipherAuthenticator(LoaderContext context) {
        super(context, AuthenticatorType.CIPHER, linkCacheSlot(ctorFirstIndex, ctorFirstKey ^ ctorFirstMask),
                linkConstructorSeed(ctorSecondIndex, ctorSecondKey));
    }

    // Decrypts the encrypted string at the given index once and caches the result.
    private static String a(int field, long offset) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on offset, not on field; it folds in 0x5b as well as the constant
        // that loadEncryptedStrings uses.
        long key = offset ^ 0x5bL ^ 0x1ca49c182e14f645L;
        // Only a null slot is decrypted. If decryption throws, the slot stays null and the next
        // call tries again.
        if (decryptedCache[field] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The transformation and factory names are built from byte arrays at run time. A
                // lookup failure here becomes a RuntimeException, while failures in init or
                // doFinal leave as the declared checked exceptions.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (52 + 16), (byte) (63 + 6), 83,
                        (byte) (2 + 45), (byte) (56 + 11), (byte) (61 + 5), (byte) (62 + 5), (byte) (6 + 41),
                        (byte) (68 + 12), (byte) (51 + 24), (byte) (26 + 41), (byte) (51 + 32), (byte) (18 + 35),
                        (byte) (40 + 40), (byte) (67 + 30), (byte) (51 + 49), (byte) (94 + 6), 105, (byte) (81 + 29),
                        (byte) (38 + 65)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (66 + 2), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u01a8\u01b5\u01b4\u0177\u01b7\u01b3\u01ae\u01b7\u01c2\u01b1\u017e\u01bc\u01c0\u01b9\u01bc\u01c2\u0184\u051c\u0520\u0500\u04f9\u0523\u0510\u0522\u0520\u0517",
                        (byte) 99, 65));
            }

            // Splits the long into eight bytes, most significant first: byte i is (key << 8i) >>>
            // 56, so a key of 0x0102030405060708 yields 01, 02, and so on up to 08. DESKeySpec
            // takes these eight bytes as the key.
            byte[] buffer = new byte[8];
            buffer[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                buffer[i] = (byte) ((key << (i * 8)) >>> 56);
            }

            // The IV is a new zero-filled eight-byte array, so the output depends only on the key
            // and the ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));
            // The stored string is Base64-decoded before decryption, and the plaintext bytes are
            // read as UTF-8.
            decryptedCache[field] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[field])), StandardCharsets.UTF_8);
        }
        return decryptedCache[field];
    }

    /**
     * Any Throwable escapes unchanged through rethrow. Because this runs from the static block, a
     * failure here fails class initialization.
     */
    private static void loadEncryptedStrings() {
        try {
            // keySeed gets its value here rather than at its declaration, and is folded with the
            // same constant as in a, without the 0x5b term.
            keySeed = -6971832727214431609L;
            long key = keySeed ^ 0x1ca49c182e14f645L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (59 + 10), (byte) (60 + 23),
                    (byte) (15 + 32), (byte) (11 + 56), (byte) (60 + 6), (byte) (36 + 31), 47, (byte) (27 + 53),
                    (byte) (46 + 29), (byte) (24 + 43), (byte) (59 + 24), (byte) (44 + 9), (byte) (30 + 50),
                    (byte) (23 + 74), (byte) (79 + 21), (byte) (90 + 10), (byte) (29 + 76), (byte) (27 + 83),
                    (byte) (67 + 36)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (38 + 30), 69,
                    (byte) (19 + 64)}, StandardCharsets.UTF_8));
            byte[] buffer = new byte[8];
            buffer[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                buffer[i] = (byte) ((key << (i * 8)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));
            // With stageCount 1, the loop runs once with stage 0, whose case fills slots 0 to 5,
            // the six indices the static block derives.
            int stageCount = 1;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("\u0562\u0551\u0548\u0552\u0545\u053f\u0546\u0538\u0559\u0570\u0568\u054e\u056d\u0535\u0571\u053f\u0572\u057b\u0581\u057c\u0571\u054f\u054c\u054d",
                                (byte) 108, 68);
                        encryptedStrings[1] = StringDecoder7.F("\u0591\u0580\u0577\u0581\u0574\u056e\u0575\u0567\u0588\u059f\u0595\u059f\u058e\u056b\u05af\u0590\u0567\u0564\u058d\u05a0\u05a3\u05b4\u057b\u057c",
                                (byte) 108, 70);
                        encryptedStrings[2] = StringDecoder7.C("\u0568\u0530\u056a\u0554\u052e\u0566\u0531\u056e\u0575\u057a\u056e\u0541",
                                (byte) 108, 67);
                        encryptedStrings[3] = StringDecoder7.B("\u01bc\u01c4\u018c\u0185\u0186\u01a7\u01b4\u01a2\u01ad\u01ce\u01c8\u019f",
                                (byte) 108, 66);
                        encryptedStrings[4] = StringDecoder7.F("\u058d\u0595\u055d\u0556\u0557\u0578\u0585\u0573\u057e\u059f\u0599\u0570",
                                (byte) 108, 70);
                        encryptedStrings[5] = StringDecoder7.A("\u01c6\u018e\u01c8\u01b2\u018c\u01c4\u018f\u01cc\u01d3\u01d8\u01cc\u019f",
                                (byte) 108, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("\u0562\u0551\u0548\u0552\u0545\u053f\u0546\u0538\u0559\u0570\u0566\u052f\u0550\u054d\u054c\u053d\u053c\u0580\u056d\u057f\u053c\u0552\u055c\u0557\u0569\u056a\u0565\u055d\u0588\u054e\u0588\u0571",
                                (byte) 108, 68);
                        encryptedStrings[1] = StringDecoder7.F("\u0591\u0580\u0577\u0581\u0574\u056e\u0575\u0567\u0588\u059f\u0597\u057b\u05ac\u0587\u056a\u05a1\u059a\u058d\u058d\u058e\u059f\u057e\u057b\u057c",
                                (byte) 108, 70);
                        encryptedStrings[2] = StringDecoder7.F("\u056e\u059e\u059a\u057e\u055b\u0580\u057f\u0590\u0567\u05a1\u0596\u05a3\u05aa\u05a0\u0590\u057b\u0580\u05a0\u0593\u05a6\u0584\u05b4\u057b\u057c",
                                (byte) 108, 70);
                        encryptedStrings[3] = StringDecoder7.D("\u0562\u0570\u0546\u055e\u0571\u0570\u0547\u0577\u0543\u0546\u054d\u056c\u0579\u055c\u0540\u054e\u054d\u0539\u0573\u055e\u0577\u054f\u054c\u054d",
                                (byte) 108, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u0543\u055c\u0546\u0552\u0556\u0530\u0551\u0531\u0550\u0533\u0558\u0541",
                                (byte) 108, 67);
                        encryptedStrings[5] = StringDecoder7.B("\u01cc\u01b1\u01a4\u0191\u0194\u01cb\u01d2\u01ab\u01a4\u01a9\u01a2\u019f",
                                (byte) 108, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("\u053e\u0551\u0526\u053d\u0573\u0558\u0579\u0556\u054c\u054f\u057a\u0566\u056d\u0578\u0570\u057f\u0580\u0573\u053c\u0565\u0563\u0583\u0574\u055a\u055a\u054a\u058b\u055d\u055a\u058f\u058e\u055d",
                                (byte) 108, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("\u0591\u055a\u058c\u0571\u0596\u05a7\u057a\u059b\u0588\u0569\u0568\u0585\u0567\u058b\u05a6\u058f\u0570\u059b\u0569\u0584\u0590\u057e\u057b\u057c",
                                (byte) 108, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable error) {
            // rethrow lets checked Throwables leave without wrapping; the throw keyword tells the
            // compiler this branch ends.
            throw rethrow(error);
        }
    }

    /**
     * Reads the action under prefix plus the slot 2 suffix and does nothing when it is absent.
     * Otherwise it reads the value under prefix plus the slot 3 suffix and calls authenticate with
     * two null trailing arguments.
     */
    @Override
    protected void dispatch(Client client, String playerName, String prefix) {
        String action = client.getString(prefix + linkSuffixA(actionIndexBits & actionIndexMask, actionKey));
        if (action != null) {
            String value = client.getString(prefix + linkSuffixB(valueIndex, valueKey ^ valueKeyMask));
            // Locale.ENGLISH keeps the upper-casing independent of the default locale, so a name
            // containing i still matches its constant. valueOf throws IllegalArgumentException for
            // a name with no constant. The value may be null and is passed to parseValue
            // unchanged.
            AuthAction type = AuthAction.valueOf(action.toUpperCase(Locale.ENGLISH));
            authenticate(playerName, type.parseValue(value), null, null);
        }
    }

    // Bootstrap for the linked call sites; binds each site to the static method "a".
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        // name is used only in the error message. The handle for a is adapted with asType to the
        // requested type, which every caller sets to (int, long)String, and a MutableCallSite
        // wraps it.
        try {
            return new MutableCallSite(caller.findStatic(CipherAuthenticator.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u03f8\u041a\u041c\u03fc\u0420\u043f\u0437\u044d\u0439\u0408\u0446\u043c\u044a\u0444\u040d\u0432\u0454\u0453\u044b\u0451\u044b\u0420",
                    (byte) 9, 68), CipherAuthenticator.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0433\u0440\u043f\u0402\u0442\u043e\u0439\u0442\u044d\u043c\u0409\u0447\u044b\u0444\u0447\u044d\u040f\u07a7\u07ab\u078b\u0784\u07ae\u079b\u07ad\u07ab\u07a2\u0424",
                    (byte) 9, 68) + name + StringDecoder7.D("\u040a", (byte) 9, 68) + type.toString(),
                    e);
        }
    }

    /**
     * One cell per linked call, holding either the linked object or the LinkageError from linking.
     * Cell 1 is the bootstrap handle, and cells 0 and 2 to 6 belong to the six link methods.
     */
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets the first stored result win. A thread that loses the race
         * reads back the winner's entry, so all callers of an index see one result, error or not.
         */
        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is rethrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and requires a CallSite whose target type
         * equals arguments[2]. Errors pass through, and any other Throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. Its result goes
         * through an identity handle of the class in arguments[2], whose invoke converts the
         * result to that type or throws.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the exception
         * type picks IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError for any other. The cause is set to the original's cause, or
         * to the original when it has none.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * The unchecked cast to T lets any Throwable, checked or not, leave unwrapped. The
         * RuntimeException return type lets callers write throw, so the compiler sees the branch
         * end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * Finds c once and stores it in cell 1, shared by all six link methods. A reflective failure
     * is stored as the LinkageError from failure, so later calls rethrow it.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(CipherAuthenticator.class, "c", bootstrapType());
                linkage = CallLinkage.keep(1, target, null);
            } catch (ReflectiveOperationException error) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * The first call links a site and stores it in cell 0, and later calls reuse it. invokeExact
     * needs the exact (int, long)String shape, hence the primitive arguments and the String cast.
     * The static block passes 4, so a decrypts slot 4.
     */
    private static final String linkCipherAlgorithm(int initialSalt, long decryptionKey) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(initialSalt, decryptionKey);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    /**
     * Same pattern in cell 2; the static block passes bedrockFlagIndex, which is 5, so this
     * returns slot 5's plaintext.
     */
    private static final String linkKeyFactoryAlgorithm(int initialSalt, long decryptionKey) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(initialSalt, decryptionKey);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    /**
     * Same pattern in cell 3; the constructor passes index 0.
     */
    private static final String linkCacheSlot(int initialSalt, long decryptionKey) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(initialSalt, decryptionKey);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    /**
     * Same pattern in cell 4; the constructor passes ctorSecondIndex, which is 1.
     */
    private static final String linkConstructorSeed(int initialSalt, long decryptionKey) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(initialSalt, decryptionKey);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    /**
     * Same pattern in cell 5; dispatch passes 2 for the action suffix.
     */
    private static final String linkSuffixA(int initialSalt, long decryptionKey) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(initialSalt, decryptionKey);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    /**
     * Same pattern in cell 6; dispatch passes valueIndex, which is 3, for the value suffix.
     */
    private static final String linkSuffixB(int initialSalt, long decryptionKey) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(initialSalt, decryptionKey);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    /**
     * Same unchecked-cast throw as CallLinkage.pass, used by loadEncryptedStrings.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
