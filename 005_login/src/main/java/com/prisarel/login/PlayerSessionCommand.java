/*
 * Runs a player command that, after a chain of checks, passes one argument to the authenticator.
 * Senders that are not an AuthPlayer get one reply built from stored text and their arguments. A
 * player must have session state that is not yet active, must lack one permission and must pass an
 * address-based team limit (which applies only in some states), an argument-count check, length
 * and pattern limits and an equality check against another argument. Literal text is kept as
 * encrypted Base64 in a static table filled during class initialisation and decrypted on first use
 * by a(int, long). That method is reached through call sites that the bootstrap c() links, and
 * CallSiteCache keeps them after the first call.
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
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Every member that holds state is static, so all instances of the command share the string
 * tables, the linked call sites and the index and mask constants that onCommand reads.
 */
public class PlayerSessionCommand extends BaseCommand {

    /**
     * Per-index cache of plaintext: an entry stays null until a() decrypts the matching
     * encryptedStrings slot. Both arrays are indexed with the same int.
     */
    private static final String[] decryptedStrings;
    /**
     * Holds Base64 of cipher output. initStrings writes it, and a() decodes it before decrypting.
     */
    private static final String[] encryptedStrings;

    /**
     * Static initialisers run in textual order, so keyCount and slotCount already hold their
     * values when the static block below uses them to size the arrays.
     */
    private static int keyCount = Integer.reverse(1610612736);
    private static int slotCount = 98304 >>> 238 | 98304 << ~238 + 1;
    /**
     * bufferSizeA is written in initStrings, and its value is the base from which that method's
     * 64-bit key source is XORed.
     */
    private static long bufferSizeA;

    static {
        decryptedStrings = new String[PlayerSessionCommand.keyCount];
        encryptedStrings = new String[PlayerSessionCommand.slotCount];
        // Fields declared after this block (keyMaskV onward) are still at their defaults while
        // initStrings runs, and it reads none of them. onCommand reads them only after class
        // initialisation has finished.
        initStrings();
    }

    /**
     * Builds a cipher and a DES key, then fills the encryptedStrings slots through StringDecoder7
     * calls. Any failure is rethrown unchanged, and because this runs inside the static
     * initialiser, a non-Error failure surfaces as ExceptionInInitializerError and leaves the
     * class unusable.
     */
    private static void initStrings() {
        try {
            bufferSizeA = -7180971514098162329L;
            // flagIndexE is the 64-bit value whose eight bytes become the key, taken most
            // significant first.
            long flagIndexE = bufferSizeA ^ 0x79A46A42A82E593AL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (48 + 20), (byte) (19 + 50),
                    (byte) (26 + 57), (byte) (28 + 19), (byte) (38 + 29), (byte) (32 + 34), (byte) (34 + 33),
                    (byte) (37 + 10), (byte) (79 + 1), (byte) (44 + 31), (byte) (56 + 11), (byte) (33 + 50),
                    (byte) (46 + 7), (byte) (47 + 33), (byte) (86 + 11), (byte) (19 + 81), 100, (byte) (25 + 80), 110,
                    (byte) (19 + 84)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (35 + 33), 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[DESKeySpec.DES_KEY_LEN];
            // Byte 0 is the top eight bits of flagIndexE.
            keyBytes[0] = (byte) (flagIndexE >>> 56);
            for (int i = 1;; i++) {
                if (i >= DESKeySpec.DES_KEY_LEN) {
                    break;
                } else {
                    // Shifting left by i*8 drops the i higher bytes, and >>> 56 then brings the
                    // next byte down to the low eight bits. For 0x0102030405060708 the key bytes
                    // come out as 01, 02, … 08.
                    keyBytes[i] = (byte) (flagIndexE << i * Byte.SIZE >>> 56);
                }
            }
            // The IV is an all-zero array of DES_KEY_LEN bytes, so it is the same for every
            // string, and decryption depends only on the key.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[DESKeySpec.DES_KEY_LEN]));
            int caseCount = 1;
            // The switch picks which set of assignments fills the table, indexed by caseIndex.
            // With caseCount at 1, only caseIndex 0 is visited.
            for (int caseIndex = 0; caseIndex < caseCount; caseIndex ++) {
                switch (caseIndex) {
                    case 0 -> {
                        // Each slot is produced by a StringDecoder7 variant that gets the encoded
                        // text, a shared byte argument and a selector. Slots 1 and 5 get identical
                        // inputs, so they hold the same text.
                        encryptedStrings[0] = StringDecoder7.E("\u0552\u0569\u055d\u0579\u057b\u0580\u0588\u0565\u0585\u0590\u055c\u0590\u0588\u0573\u056b\u0593\u0574\u0553\u056e\u056c\u0583\u0552\u0595\u0554\u059c\u0556\u0575\u055b\u0599\u055d\u0573\u057a", (byte) 82, 69);
                        encryptedStrings[1] = StringDecoder7.A("\u0159\u0173\u0196\u0151\u015b\u01a2\u0158\u0162\u0190\u01a3\u01a0\u016b", (byte) 82, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u014e\u016f\u0188\u0195\u018c\u0159\u0162\u019c\u015a\u016e\u016e\u016b", (byte) 82, 65);
                        encryptedStrings[3] = StringDecoder7.D("\u04e1\u04fb\u051e\u04d9\u04e3\u052a\u04e0\u04ea\u0518\u052b\u0528\u04f3", (byte) 82, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u04fb\u0523\u0506\u04fc\u0527\u04f9\u050a\u0514\u0525\u04e3\u04e9\u04f3", (byte) 82, 67);
                        encryptedStrings[5] = StringDecoder7.A("\u0159\u0173\u0196\u0151\u015b\u01a2\u0158\u0162\u0190\u01a3\u01a0\u016b", (byte) 82, 65);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.B("\u0167\u017e\u0172\u018e\u0190\u0195\u019d\u017a\u019a\u01a5\u0171\u01a5\u019d\u0188\u0180\u01a8\u0189\u0168\u0183\u0181\u0198\u01af\u017b\u0193\u0184\u018a\u0196\u0180\u01b7\u0196\u018c\u01bb", (byte) 82, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u0186\u018a\u0171\u016d\u0156\u0197\u0190\u0178\u016f\u017a\u0172\u016b", (byte) 82, 65);
                        encryptedStrings[2] = StringDecoder7.D("\u04f4\u04dd\u04e4\u04ef\u04da\u04f2\u051b\u04f6\u04f8\u04ec\u0506\u04f3", (byte) 82, 68);
                        encryptedStrings[3] = StringDecoder7.E("\u0547\u055e\u0549\u0544\u055c\u0584\u056d\u0566\u0584\u056c\u0561\u0556", (byte) 82, 69);
                        encryptedStrings[4] = StringDecoder7.C("\u04dd\u04d7\u0515\u04fc\u0519\u0502\u04dc\u04e8\u050b\u051e\u0528\u04f3", (byte) 82, 67);
                        encryptedStrings[5] = StringDecoder7.F("\u057d\u057c\u0558\u057a\u0580\u0567\u0545\u058d\u0582\u058a\u058b\u0556", (byte) 82, 70);
                    }
                    case 2 -> {
                        encryptedStrings[0] = StringDecoder7.D("\u04f6\u04f3\u0512\u04df\u0507\u04e8\u0501\u0521\u0503\u051a\u050b\u0503\u0518\u04ed\u051d\u0534\u050f\u050a\u052b\u0516\u0533\u0511\u04fe\u04ff", (byte) 82, 68);
                    }
                    case 4 -> encryptedStrings[0] = StringDecoder7.E("\u0580\u0540\u0582\u0556\u0573\u056c\u0555\u0562\u0586\u054a\u0571\u055f\u0574\u058e\u0596\u0575\u056c\u0599\u0585\u0553\u0564\u0593\u058b\u058e\u059f\u058a\u0589\u0561\u057b\u0571\u0575\u0579", (byte) 82, 69);
                }
            }
        } catch (Throwable throwable) {
            // rethrow lets a checked exception leave without being wrapped. The throw keyword
            // satisfies the compiler, because rethrow itself never returns.
            throw rethrow(throwable);
        }
    }

    // Bootstrap method, found by name from bootstrapHandle(); links call sites to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name, with a type parsed from a descriptor
            // string that this class's loader resolves. asType adapts it to the type the caller
            // asked for, and the handle is wrapped in a MutableCallSite. The name argument itself
            // is used only in the error message.
            return new MutableCallSite(lookup.findStatic(PlayerSessionCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04b5\u04d7\u04d9\u04b9\u04dd\u04fc\u04f4\u050a\u04f6\u04c5\u0503\u04f9\u0507\u0501\u04ca\u04ef\u0511\u0510\u0508\u050e\u0508\u04dd", (byte) 72, 68), PlayerSessionCommand.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.D("\u04f0\u04fd\u04fc\u04bf\u04ff\u04fb\u04f6\u04ff\u050a\u04f9\u04c6\u0504\u0508\u0501\u0504\u050a\u04cc\u0841\u085b\u0862\u0841\u0836\u0868\u0867\u085d\u04e0", (byte) 72, 68) + name + StringDecoder7.D("\u04c7", (byte) 72, 68) + type.toString(), ex);
        }
    }

    /**
     * The AuthMode goes to BaseCommand, and init() runs only after the superclass constructor has
     * finished.
     */
    public PlayerSessionCommand(AuthMode authMode) {
        super(authMode);
        init();
    }

    /**
     * The static fields from here on supply array sizes, array indices, masks and flags that
     * onCommand passes to decryptX calls and MessageSender. Their values come from fixed bit
     * operations at class initialisation.
     */
    private static int keyMaskV = Integer.reverse(0);
    private static int argCountM = (0 >>> 161 | 0 << ~161 + 1) & ~0;
    private static long argIndexI = Long.reverse(-1826385630116439495L);
    private static int copyCount = 0 >>> 151 | 0 << -151;
    private static long argCountI = Long.reverse(-5620492334958379008L);
    private static int argCount = Integer.reverse(0);

    // Decrypts and caches the string table entry; looked up by name from c().
    private static String a(int index, long maskLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is built from maskLong XORed with two constants. Callers pass XORs of static
        // longs, so each call site always derives the same key.
        long maskLongComplemented = maskLong ^ 0x4DL ^ 0x79A46A42A82E593AL;
        // Decryption runs only while the slot is null. Later calls with the same index return the
        // cached string without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (66 + 2), (byte) (29 + 40), (byte) (81 + 2),
                        (byte) (30 + 17), (byte) (46 + 21), (byte) (61 + 5), 67, (byte) (30 + 17), (byte) (14 + 66),
                        (byte) (10 + 65), (byte) (14 + 53), (byte) (74 + 9), (byte) (46 + 7), (byte) (25 + 55),
                        (byte) (50 + 47), (byte) (96 + 4), 100, (byte) (89 + 16), (byte) (96 + 14), (byte) (50 + 53)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (31 + 52)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain the cipher or key factory is turned into a RuntimeException
                // instead of one of the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.B("\u0116\u0123\u0122\u00e5\u0125\u0121\u011c\u0125\u0130\u011f\u00ec\u012a\u012e\u0127\u012a\u0130\u00f2\u0467\u0481\u0488\u0467\u045c\u048e\u048d\u0483", (byte) 26, 66));
            }
            byte[] keyBytes = new byte[DESKeySpec.DES_KEY_LEN];
            keyBytes[0] = (byte) (maskLongComplemented >>> 56);
            for (int i = 1;; i++) {
                if (i >= DESKeySpec.DES_KEY_LEN) {
                    break;
                } else {
                    // Same big-endian byte extraction as in initStrings, here applied to the
                    // derived key value.
                    keyBytes[i] = (byte) (maskLongComplemented << i * Byte.SIZE >>> 56);
                }
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[DESKeySpec.DES_KEY_LEN]));
            // Base64 decoding comes first, then doFinal. A key that does not match the stored text
            // fails with BadPaddingException, which travels back through invokeExact in the
            // decryptX wrappers.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The cast to the type parameter T is unchecked and erased, so any Throwable, including a
     * checked one, leaves without being declared. The RuntimeException return type exists only so
     * callers can write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) (throwable);
    }

    private static int argIndexE = Integer.reverse(Integer.MIN_VALUE);
    private static long argCountL = Long.reverse(-1826385630116439495L);
    private static long argCountG = Long.reverse(-5620492334958379008L);
    private static int argCountC = (1 >>> 255 | 1 << -255) & ~0;
    /**
     * Links cell 0 on its first call and reuses the stored holder after that. If linking failed,
     * the LinkageError is stored instead, and every later call rethrows that same error through
     * get().
     */
    private static String decryptFirst(int arg1, long arg2) {
        final CallSiteCache holder = CallSiteCache.cells.get(0);
        CallSiteCache result = holder;
        if (result == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                // The arguments after the bootstrap handle (lookup, name, type) follow the order
                // declared in bootstrapType. site() checks that the call site's target type equals
                // decryptType().
                result = CallSiteCache.keep(0, CallSiteCache.site(bootstrap, lookup, "\u3e80", decryptType()), null);
            } catch (LinkageError linkageError) {
                result = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type. The String cast and the int and
            // long arguments supply it, and any mismatch throws WrongMethodTypeException.
            return (String)((CallSite)result.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable throwable) {
            // pass rethrows whatever the target threw, including the checked exceptions from a(),
            // without wrapping.
            throw CallSiteCache.<RuntimeException>pass(throwable);
        }
    }

    private static int argCountS = Integer.reverse(-1);
    /**
     * Cell 1 holds the handle to c(), which every decryptX wrapper shares. With call sites in
     * cells 0 and 2 to 6, all seven cells of CallSiteCache.cells are in use.
     */
    private static MethodHandle bootstrapHandle() {
        final CallSiteCache holder = CallSiteCache.cells.get(1);
        CallSiteCache result = holder;
        if (result == null) {
            try {
                result = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PlayerSessionCommand.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is converted to the matching LinkageError and
                // stored, so later calls throw it again instead of retrying.
                result = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError linkageError) {
                result = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)result.get();
    }

    private static int argIndexH = (1536 >>> 41 | 1536 << -41) & ~0;
    private static int backupRetention = Integer.reverse(-1);
    private static long blobColumn = Long.reverse(6099949714055633465L);
    /**
     * This type must match c()'s parameter and return types exactly, or findStatic in
     * bootstrapHandle fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] types = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        final Class<?>[] types = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Same linking scheme as decryptFirst, using cell 2. Each wrapper keeps its own cell, so two
     * wrappers given the same name argument still link separately.
     */
    private static String decryptSecond(int arg1, long arg2) {
        final CallSiteCache holder = CallSiteCache.cells.get(2);
        CallSiteCache result = holder;
        if (result == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                result = CallSiteCache.keep(2, CallSiteCache.site(bootstrap, lookup, "\u3e83", decryptType()), null);
            } catch (LinkageError linkageError) {
                result = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)result.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable throwable) {
            throw CallSiteCache.<RuntimeException>pass(throwable);
        }
    }

    private static int argArraySize = Integer.reverse(Integer.MIN_VALUE);
    private static String decryptThird(int arg1, long arg2) {
        final CallSiteCache holder = CallSiteCache.cells.get(3);
        CallSiteCache result = holder;
        if (result == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                result = CallSiteCache.keep(3, CallSiteCache.site(bootstrap, lookup, "\u3e86", decryptType()), null);
            } catch (LinkageError linkageError) {
                result = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)result.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable throwable) {
            throw CallSiteCache.<RuntimeException>pass(throwable);
        }
    }

    private static long maskLongD = Long.reverse(-5620492334958379008L);
    private static long maskLongC = Long.reverse(6099949714055633465L);
    private static String decryptFourth(int arg1, long arg2) {
        final CallSiteCache holder = CallSiteCache.cells.get(4);
        CallSiteCache result = holder;
        if (result == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                result = CallSiteCache.keep(4, CallSiteCache.site(bootstrap, lookup, "\u3e89", decryptType()), null);
            } catch (LinkageError linkageError) {
                result = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)result.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable throwable) {
            throw CallSiteCache.<RuntimeException>pass(throwable);
        }
    }

    private static String decryptFifth(int arg1, long arg2) {
        final CallSiteCache holder = CallSiteCache.cells.get(5);
        CallSiteCache result = holder;
        if (result == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                // The name passed here is the same as in decryptFirst, but it only appears in
                // error text. The separate cell 5 means this call site is linked on its own.
                result = CallSiteCache.keep(5, CallSiteCache.site(bootstrap, lookup, "\u3e80", decryptType()), null);
            } catch (LinkageError linkageError) {
                result = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)result.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable throwable) {
            throw CallSiteCache.<RuntimeException>pass(throwable);
        }
    }

    private static String decryptSixth(int arg1, long arg2) {
        final CallSiteCache holder = CallSiteCache.cells.get(6);
        CallSiteCache result = holder;
        if (result == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                result = CallSiteCache.keep(6, CallSiteCache.site(bootstrap, lookup, "\u3e8c", decryptType()), null);
            } catch (LinkageError linkageError) {
                result = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)result.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable throwable) {
            throw CallSiteCache.<RuntimeException>pass(throwable);
        }
    }

    private static int warnBudget = 0 >>> 28 | 0 << -28;
    private static int dispatchMillis = (0 >>> 33 | 0 << -33) & ~0;
    private static int pongMillis = Integer.reverse(0);
    private static int batchCount = (0 >>> 56 | 0 << -56) & ~0;
    private static int serverMillis = Integer.reverse(0);
    private static int serverLimit = Integer.reverse(0);
    private static int rateMillis = Integer.reverse(Integer.MIN_VALUE);
    private static int syncMillis = Integer.reverse(0);
    private static int passwordMinLength = Integer.reverse(536870912);
    private static long passwordMaxLength = Long.reverse(-1826385630116439495L);
    private static int saltBytes = Integer.reverse(Integer.MIN_VALUE);
    private static int tabCount = 0 >>> 47 | 0 << ~47 + 1;
    private static int sessionTimeout = Integer.reverse(0);
    private static int historyMillis = Integer.reverse(0);
    private static int historyLimit = (0 >>> 78 | 0 << ~78 + 1) & ~0;
    private static int bitCount = 0 >>> 152 | 0 << ~152 + 1;
    private static int beatMillis = Integer.reverse(Integer.MIN_VALUE);
    private static int aliasCount = (0 >>> 2 | 0 << ~2 + 1) & ~0;
    private static int tickMillis = Integer.reverse(0);
    private static int burstMillis = Integer.reverse(Integer.MIN_VALUE);
    private static int lineCount = Integer.reverse(Integer.MIN_VALUE);
    private static int tockMillis = 81920 >>> 142 | 81920 << -142;
    private static long waitLarge = Long.reverse(-1826385630116439495L);
    private static long maskLongB = Long.reverse(-5620492334958379008L);

    @Override
    public void onCommand(CommandSenderType cmdSender, String label, String[] args) {
        // Senders that are not an AuthPlayer get one message. Its text is a decrypted prefix, then
        // one of two decrypted pieces chosen by whether any arguments were given, then all the
        // arguments joined with a decrypted separator. The text is stored at index keyMaskV of the
        // argument array.
        if (!(cmdSender instanceof AuthPlayer)) {
            ConfigHolder keyMaskJ = ConfigHolder.keyMaskJ;
            Object[] otherSlots = new Object[PlayerSessionCommand.argArraySize];
            otherSlots[PlayerSessionCommand.keyMaskV] = decryptFirst(PlayerSessionCommand.argCountM, PlayerSessionCommand.argIndexI ^ PlayerSessionCommand.argCountI) + (args.length > 0 ?
                    decryptSecond(PlayerSessionCommand.argIndexE, PlayerSessionCommand.argCountL ^ PlayerSessionCommand.argCountG) : decryptThird(PlayerSessionCommand.argCountC & PlayerSessionCommand.argCountS, PlayerSessionCommand.maskLongC)) + String.join(decryptFourth(PlayerSessionCommand.argIndexH & PlayerSessionCommand.backupRetention, PlayerSessionCommand.blobColumn), args);
            MessageSender.send(cmdSender, keyMaskJ, otherSlots);
            return;
        }
        AuthPlayer authPlayer = (AuthPlayer) cmdSender;
        // A session exists for every player passed to sessionFor here. Missing root state (a null
        // getRootState) is reported as notFound, followed by the general error.
        SessionHandle session = Linkage.sessionManager().sessionFor(authPlayer);
        CommandSender2 sessionData = session.getRootState();
        if (sessionData == null) {
            MessageSender.send(authPlayer, ConfigHolder.notFound, new Object[PlayerSessionCommand.copyCount]);
            MessageSender.send(authPlayer, ExportEvent.generalError);
            return;
        }
        // A session that is already active stops here with alreadyLoggedIn, a hint and the general
        // error.
        if (sessionData.isActive()) {
            MessageSender.send(authPlayer, ConfigHolder.alreadyLoggedIn, new Object[PlayerSessionCommand.argCount]);
            MessageSender.send(authPlayer, MessageKeys.sessionHint, new Object[PlayerSessionCommand.warnBudget]);
            MessageSender.send(authPlayer, ExportEvent.generalError);
            return;
        }
        // Holding this permission on the session owner stops the command with alreadyUsed and a
        // usage hint.
        if (session.getSessionOwner().hasPermission(ChatPermissions.bufferSizeA)) {
            MessageSender.send(authPlayer, ConfigHolder.alreadyUsed, new Object[PlayerSessionCommand.dispatchMillis]);
            MessageSender.send(authPlayer, MessageKeys.usage, new Object[PlayerSessionCommand.pongMillis]);
            MessageSender.send(authPlayer, ExportEvent.generalError);
            return;
        }
        if (args.length == 0) {
            MessageSender3 messageSender3 = session.getLazyHolder();
            // With no arguments, the reply is sent through a callback that adds the lowercased
            // label plus a decrypted suffix. Locale.ENGLISH keeps the lowercasing the same
            // whatever the server's default locale is.
            MessageSender.send(authPlayer, ConfigHolder.bufferSizeA, (it) -> messageSender3.sendWithPathOnly(it, label.toLowerCase(Locale.ENGLISH) + decryptFifth(PlayerSessionCommand.tockMillis, PlayerSessionCommand.waitLarge ^ PlayerSessionCommand.maskLongB)), new Object[PlayerSessionCommand.batchCount]);
            return;
        }
        SwitchEnum state = sessionData.getState();
        // The address-based team limit is checked only when the state is neither pendingState nor
        // doneState, only while blacklistOn is on, and only for addresses absent from the
        // blacklistRule entries.
        if (state != SwitchEnum.pendingState && state != SwitchEnum.doneState) {
            String ip = authPlayer.getIpAddress();
            if (Argon2Settings.blacklistOn.isOn()) {
                if (!Argon2Settings.blacklistRule.entries(new Object[PlayerSessionCommand.serverMillis]).contains(ip)) {
                    Team team = Linkage.teamRegistry().find(ip);
                    // If no team is registered for the address, the reply is notFound and the
                    // command stops.
                    if (team == null) {
                        MessageSender.send(authPlayer, ConfigHolder.notFound, new Object[PlayerSessionCommand.serverLimit]);
                        MessageSender.send(authPlayer, ExportEvent.generalError);
                        return;
                    }
                    // When the team reaches the configured minimum, the message lists every member
                    // name joined by a decrypted separator. The command then stops, and
                    // authentication is not attempted.
                    if (team.hasAtLeast(Argon2Settings.teamMinimum.limit())) {
                        ConfigHolder flagIndexC = ConfigHolder.flagIndexC;
                        Object[] otherSlots = new Object[PlayerSessionCommand.rateMillis];
                        otherSlots[PlayerSessionCommand.syncMillis] = team.getMembers().stream().map(TeamMember::getName).collect(Collectors.joining(decryptSixth(PlayerSessionCommand.passwordMinLength, PlayerSessionCommand.passwordMaxLength ^ PlayerSessionCommand.maskLongD)));
                        MessageSender.send(authPlayer, flagIndexC, otherSlots);
                        MessageSender.send(authPlayer, ExportEvent.generalError);
                        return;
                    }
                }
            }
        }
        // An argument count equal to saltBytes is rejected with tooManyArgs before any argument is
        // read.
        if (args.length == PlayerSessionCommand.saltBytes) {
            MessageSender.send(authPlayer, ConfigHolder.tooManyArgs, new Object[PlayerSessionCommand.tabCount]);
            MessageSender.send(authPlayer, ExportEvent.generalError);
            return;
        }
        // The password is the argument at index sessionTimeout, and its length is checked against
        // the nameMin and nameMax limits.
        String password = args[PlayerSessionCommand.sessionTimeout];
        int passwordLength = password.length();
        // Both bounds are inclusive. With limits 3 and 16, lengths 3 to 16 pass.
        if (passwordLength < Argon2Settings.nameMin.limit()) {
            MessageSender.send(authPlayer, ConfigHolder.tooShort, new Object[PlayerSessionCommand.historyMillis]);
            MessageSender.send(authPlayer, ExportEvent.generalError);
            return;
        }
        if (passwordLength > Argon2Settings.nameMax.limit()) {
            MessageSender.send(authPlayer, ConfigHolder.tooLong, new Object[PlayerSessionCommand.historyLimit]);
            MessageSender.send(authPlayer, ExportEvent.generalError);
            return;
        }
        // This runs only when patternOn is set. matches() requires the whole password to fit the
        // pattern, so a matching substring alone is not enough.
        if (Argon2Settings.patternOn.isOn() && !AuthSettings.getPasswordPattern().matcher(password).matches()) {
            MessageSender.send(authPlayer, ConfigHolder.invalidName, new Object[PlayerSessionCommand.bitCount]);
            MessageSender.send(authPlayer, ExportEvent.generalError);
            return;
        }
        // The comparison is exact and case-sensitive against the argument at index beatMillis. A
        // difference sends notAllowed and a mismatch hint.
        if (!password.equals(args[PlayerSessionCommand.beatMillis])) {
            MessageSender.send(authPlayer, ConfigHolder.notAllowed, new Object[PlayerSessionCommand.aliasCount]);
            MessageSender.send(authPlayer, MessageKeys.mismatchHint, new Object[PlayerSessionCommand.tickMillis]);
            MessageSender.send(authPlayer, ExportEvent.generalError);
            return;
        }
        // Only a password that passed every earlier check reaches the authenticator. The two
        // boolean flags are true when burstMillis and lineCount are non-zero, and the fifth
        // argument is null.
        Linkage.authenticator().authenticate(sessionData, authPlayer, session, password, null, PlayerSessionCommand.burstMillis != 0, PlayerSessionCommand.lineCount != 0);
    }

    /**
     * Each holder stores either a linked value or the LinkageError from linking it, and the first
     * holder stored in a cell is the one kept.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet replaces only a null cell, so when two threads link at the same time,
            // both return the holder that won.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }
        Object get() {
            // A stored error is thrown again on every access, so a failed link fails the same way
            // each time.
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap result must be a CallSite whose target type equals the requested
                // type in arguments[2]. Errors propagate unchanged, and any other Throwable is
                // wrapped in BootstrapMethodError.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) { throw error;
            } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); }
        }
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // This path accepts only a bootstrap with at least two parameters whose first is a
                // Lookup. Its result goes through an identity handle typed by the class in
                // arguments[2], so invoke casts or unboxes it to that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) { throw error;
            } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); }
        }
        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned as it is. Otherwise the reflective exception maps
            // to its counterpart: IllegalAccessException to IllegalAccessError,
            // NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
            // NoSuchFieldError, and anything else to IncompatibleClassChangeError.
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }
        /**
         * Works like rethrow: the erased cast lets checked throwables from invokeExact leave the
         * wrappers without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
    }
}
