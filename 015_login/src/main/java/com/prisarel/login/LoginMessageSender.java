/*
 * Builds the text of a login message and sends it to a player, with every fixed piece held as
 * Base64 ciphertext that is decrypted during class initialisation. The static initialiser first
 * fills an integer table, and every later step reads that table. From it come the array sizes,
 * indexes and seeds. It then fills the ciphertext table and decrypts two entries, through call
 * sites linked at runtime, into prefix and suffix character arrays. sendLoginMessage joins these
 * with a colour code and sends two messages. The nested linker keeps the linked handles and any
 * linkage failure in three atomic cells, so each is linked once.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Subtask source whose only shown behaviour is sendLoginMessage, which reads only static state
 * fixed once the class has loaded.
 */
public class LoginMessageSender
     implements SubTaskSource
{
    /**
     * Set in initEncodedStrings and XORed there with a fixed mask. The result is the 64-bit value
     * whose bytes become a DES key.
     */
    private static long cipherKey;
    /**
     * Base64 ciphertexts, filled by initEncodedStrings. decryptString reads them with the same
     * index it uses for decryptedCache.
     */
    private static String[] encodedStrings;
    /**
     * A null slot means its entry has not been decrypted yet. A filled slot is returned as is from
     * then on.
     */
    private static String[] decryptedCache;
    /**
     * Filled by initConstants. Every other initialiser reads it, so initConstants has to run
     * first.
     */
    private static int[] constants;
    /**
     * startIndex, endIndex and suffixIndex are the second arguments to KeyMixer.mix for the
     * prefix, the colour code and the suffix.
     */
    private static int startIndex;
    private static int endIndex;
    /**
     * decryptedCount and encodedCount come from the same expression, so the cache and the
     * ciphertext table always have equal length.
     */
    private static int decryptedCount;
    private static int encodedCount;
    private static int prefixOffset;
    /**
     * The two seeds are XORed together only at their one use, the prefix decryption.
     */
    private static long prefixSeedA;
    private static long prefixSeedB;
    private static char[] prefixChars;
    private static int suffixOffset;
    private static long suffixSeed;
    private static final char[] suffixChars;
    private static int suffixIndex;
    private int id;
    private static int authFlag;
    /**
     * Length of the argument array sent with the default message key.
     */
    private static int objectCount;
    /**
     * Slot in that argument array that receives the built string. It must be below objectCount, or
     * the store throws.
     */
    private static int messageSlot;
    
    static {
        // Must come before everything else, because each expression below reads constants.
        initConstants();
        // The pattern x >>> n | x << -n is a right rotation by n. Java masks int shift counts to
        // their low five bits, so << -n acts as << (32 - n). For example, n = 8 gives x >>> 8 | x
        // << 24.
        authFlag = (LoginMessageSender.constants[0] >>> LoginMessageSender.constants[1] | LoginMessageSender.constants[0] << -LoginMessageSender.constants[1]);
        startIndex = Integer.reverse(LoginMessageSender.constants[2]);
        endIndex = (LoginMessageSender.constants[3] >>> LoginMessageSender.constants[4] | LoginMessageSender.constants[3] << -LoginMessageSender.constants[4]);
        // Integer.MIN_VALUE has only bit 31 set, and reversing it leaves only bit 0. So
        // suffixIndex, objectCount and suffixOffset are all 1.
        suffixIndex = Integer.reverse(Integer.MIN_VALUE);
        objectCount = Integer.reverse(Integer.MIN_VALUE);
        messageSlot = ((LoginMessageSender.constants[0] >>> LoginMessageSender.constants[5] | LoginMessageSender.constants[0] << (LoginMessageSender.constants[5] ^ LoginMessageSender.constants[6]) + LoginMessageSender.constants[7]) & LoginMessageSender.constants[6]);
        decryptedCount = Integer.reverse(LoginMessageSender.constants[8]);
        encodedCount = Integer.reverse(LoginMessageSender.constants[8]);
        prefixOffset = ((LoginMessageSender.constants[0] >>> LoginMessageSender.constants[9] | LoginMessageSender.constants[0] << -LoginMessageSender.constants[9]) & LoginMessageSender.constants[6]);
        // Long.reverse mirrors all 64 bits, so the literal is not itself the seed value.
        prefixSeedA = Long.reverse(-6591540200421808740L);
        prefixSeedB = Long.reverse(8502796096475496448L);
        suffixOffset = Integer.reverse(Integer.MIN_VALUE);
        suffixSeed = Long.reverse(-3276890874677123684L);
        // Both arrays have to exist before initEncodedStrings writes to them and before the linked
        // decryptions read them.
        decryptedCache = new String[LoginMessageSender.decryptedCount];
        encodedStrings = new String[LoginMessageSender.encodedCount];
        try {
            initEncodedStrings();
        }
        catch (GeneralSecurityException ex) {
            // Turns a crypto setup failure into a failed class load. Any later use of the class
            // then fails with NoClassDefFoundError.
            throw new ExceptionInInitializerError(ex);
        }
        // Decrypted through the call site in cell 0. Because the prefix is cached, later calls do
        // not decrypt again.
        prefixChars = decryptStringLinked(LoginMessageSender.prefixOffset, LoginMessageSender.prefixSeedA ^ LoginMessageSender.prefixSeedB).toCharArray();
        // suffixChars is final, so it can be assigned only here. The decryption goes through the
        // call site in cell 2.
        suffixChars = decryptPartLinked(LoginMessageSender.suffixOffset, LoginMessageSender.suffixSeed).toCharArray();
    }
    
    /**
     * Derives a DES key and cipher in the same way as decryptString, then runs a switch loop that
     * places ciphertexts into encodedStrings.
     */
    private static void initEncodedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        Cipher cipher;
        LoginMessageSender.cipherKey = 4153837205634441509L;
        final long key = LoginMessageSender.cipherKey ^ 0xb0cd9911ac642d7fL;
        cipher = Cipher.getInstance(StringDecoder7.F("\u0548\u054a\u0559\u0536\u054b\u054b\u054d\u053a\u055c\u0558\u0551\u0562\u0545\u0561\u0573\u0577\u0578\u057e\u0584\u057e", (byte)72, 70));
        final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u0548\u054a\u0559", (byte)72, 69));
        final byte[] array = new byte[LoginMessageSender.constants[10]];
        array[LoginMessageSender.constants[0]] = (byte)(key >>> LoginMessageSender.constants[11]);
        for (int i = LoginMessageSender.constants[7]; i < LoginMessageSender.constants[10]; ++i) {
            array[i] = (byte)(key << i * LoginMessageSender.constants[10] >>> LoginMessageSender.constants[11]);
            "".length();
            if ((0x3e ^ 0x67 ^ (0x76 ^ 0x2b)) <= 0) {
                return;
            }
        }
        cipher.init(LoginMessageSender.constants[12], secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[LoginMessageSender.constants[10]]));
        // The loop runs k from constants[0] up to, but not including, constants[7]. Each case
        // writes slot constants[0], and cases 0 and 1 also write slot constants[7]. A later
        // iteration overwrites what an earlier one stored in the same slot.
        for (int j = LoginMessageSender.constants[7], k = LoginMessageSender.constants[0]; k < j; ++k) {
            switch (k) {
                case 0: {
                    LoginMessageSender.encodedStrings[LoginMessageSender.constants[0]] = StringDecoder7.E("\u0576\u056c\u0548\u0577\u0551\u0572\u056d\u057a\u057e\u0564\u053f\u0576\u0565\u057e\u0567\u058a\u0575\u056d\u0569\u056b\u0547\u054f\u054f\u056a\u055f\u0591\u0562\u0581\u056a\u0556\u0557\u055c\u0554\u0576\u057e\u055e\u0590\u0582\u0575\u0593\u058f\u0573\u055e\u059a\u0567\u059b\u059a\u057a\u056d\u05a5\u0585\u0578\u057f\u05a8\u0593\u0570\u05af\u05b5\u058b\u0584\u05ae\u05aa\u05aa\u0588\u057b\u0576\u05b2\u05b5\u058d\u05b6\u0590\u0594\u059c\u0597\u059f\u058c", (byte)72, 69);
                    LoginMessageSender.encodedStrings[LoginMessageSender.constants[7]] = StringDecoder7.C("\u04d4\u04e5\u04d2\u04dc\u04de\u04f9\u050c\u04eb\u04c5\u04f9\u04e4\u04d5", (byte)72, 67);
                    "".length();
                    if ((110 + 21 - 12 + 31 ^ 126 + 80 - 82 + 23) <= 0) {
                        return;
                    }
                    break;
                }
                case 1: {
                    LoginMessageSender.encodedStrings[LoginMessageSender.constants[0]] = StringDecoder7.B("\u0181\u0177\u0153\u0182\u015c\u017d\u0178\u0185\u0189\u016f\u014a\u0181\u0170\u0189\u0172\u0195\u0180\u0178\u0174\u0176\u0152\u015a\u015a\u0175\u016a\u019c\u016d\u018c\u0175\u0161\u0162\u0167\u015f\u0181\u0189\u0169\u019b\u018d\u0180\u019e\u019a\u017e\u0169\u01a5\u0172\u01a6\u01a5\u0185\u0178\u01b0\u0190\u0183\u018a\u01b3\u019e\u017b\u01ba\u01c0\u0196\u018f\u01b9\u01b5\u01b5\u0193\u019f\u0184\u01a9\u0193\u01cb\u0196\u018d\u0189\u01a3\u01be\u01c8\u0197", (byte)72, 66);
                    LoginMessageSender.encodedStrings[LoginMessageSender.constants[7]] = StringDecoder7.F("\u0539\u0575\u0550\u053c\u0539\u057f\u053c\u0572\u0576\u057d\u0563\u0555\u0586\u0578\u057b\u0559\u0548\u0578\u057d\u058d\u0581\u0590\u0557\u0558", (byte)72, 70);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                }
                case 2: {
                    LoginMessageSender.encodedStrings[LoginMessageSender.constants[0]] = StringDecoder7.C("\u04e5\u04da\u04de\u04e9\u04de\u04d5\u04cc\u04c5\u050b\u04ed\u04e9\u04fd\u04ee\u04e1\u04e4\u04e9\u0516\u0514\u050b\u04e3\u04fa\u04e3\u04e0\u04e1", (byte)72, 67);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                }
                case 4: {
                    LoginMessageSender.encodedStrings[LoginMessageSender.constants[0]] = StringDecoder7.F("\u055b\u056a\u0536\u0581\u054d\u056d\u0550\u0540\u054d\u053f\u0582\u0566\u0546\u0543\u0563\u0584\u0588\u057c\u057a\u0549\u0582\u055f\u055e\u0572\u054c\u0567\u0555\u058b\u0554\u056b\u0589\u058b", (byte)72, 70);
                    break;
                }
            }
            "".length();
            if (StringDecoder7.D("\u04ad\u04ae", (byte)72, 68).length() != 0) {
                continue;
            }
            return;
        }
        "".length();
        if (-(0xb4 ^ 0xb1) >= 0) {
            return;
        }
    }
    
    /**
     * Sends AuthResult2.message first, then the default message key, so the player always sees
     * them in that order.
     */
    @Override
    public void sendLoginMessage(final nLogin nLogin, final AuthPlayer authPlayer, final Player player, final PlayerCache playerCache) {
        // The prefix, colour code and suffix are each passed through KeyMixer.mix with their own
        // index before being joined.
        final String string = String.valueOf(new StringBuilder().append(KeyMixer.mix(LoginMessageSender.prefixChars, LoginMessageSender.startIndex)).append(KeyMixer.mix(ChatColors.colorCode, LoginMessageSender.endIndex)).append(KeyMixer.mix(LoginMessageSender.suffixChars, LoginMessageSender.suffixIndex)));
        MessageFormatter2.send(player, AuthResult2.message);
        final MessageKey defaultKey = MessageKey.defaultKey;
        // With objectCount at 1, the array holds a single argument, so messageSlot must evaluate
        // to 0.
        final Object[] array = new Object[LoginMessageSender.objectCount];
        array[LoginMessageSender.messageSlot] = string;
        MessageFormatter2.send(player, defaultKey, array);
    }
    
    // Decrypts the encoded string at the given index once and caches the result.
    private static String decryptString(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = seed ^ 0x6eL ^ 0xb0cd9911ac642d7fL;
        if (LoginMessageSender.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory instance;
            try {
                cipher = Cipher.getInstance(StringDecoder7.F("\u0522\u0524\u0533\u0510\u0525\u0525\u0527\u0514\u0536\u0532\u052b\u053c\u051f\u053b\u054d\u0551\u0552\u0558\u055e\u0558", (byte)34, 70));
                instance = SecretKeyFactory.getInstance(StringDecoder7.A("\u0107\u0109\u0118", (byte)34, 65));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u0126\u0133\u0132\u00f5\u0135\u0131\u012c\u0135\u0140\u012f\u00fc\u013a\u013e\u0137\u013a\u0140\u0102\u049b\u0469\u049f\u049c\u0499\u0482\u047a\u0484\u04a1\u049f", (byte)34, 65));
            }
            "".length();
            if (((0xf ^ 0x63 ^ (0x6f ^ 0x38)) & (0x7d ^ 0x72 ^ (0xa5 ^ 0x91) ^ -StringDecoder7.A("\u00e3", (byte)34, 65).length())) < 0) {
                return null;
            }
            // Byte 0 takes key >>> constants[11], and byte i takes (key << i * constants[10]) >>>
            // constants[11]. The same shift pair picks successive slices of key. DESKeySpec reads
            // the first eight bytes of this array.
            final byte[] array = new byte[LoginMessageSender.constants[10]];
            array[LoginMessageSender.constants[0]] = (byte)(key >>> LoginMessageSender.constants[11]);
            for (int i = LoginMessageSender.constants[7]; i < LoginMessageSender.constants[10]; ++i) {
                array[i] = (byte)(key << i * LoginMessageSender.constants[10] >>> LoginMessageSender.constants[11]);
                "".length();
                if (((0xf2 ^ 0xaa) & ~(0xe4 ^ 0xbc)) < -StringDecoder7.B("\u00e3", (byte)34, 66).length()) {
                    return null;
                }
            }
            cipher.init(LoginMessageSender.constants[12], instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[LoginMessageSender.constants[10]]));
            // Decodes Base64, decrypts, and reads the result as UTF-8. Malformed Base64 throws
            // IllegalArgumentException, and a bad block throws BadPaddingException or
            // IllegalBlockSizeException. The cache is written only on success.
            LoginMessageSender.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginMessageSender.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginMessageSender.decryptedCache[index];
    }
    
    // Fills the table of integer constants used by the other initialisers.
    private static void initConstants() {
        (LoginMessageSender.constants = new int[13])[0] = (148 + 6 - -34 + 48 ^ 161 + 109 - 236 + 138) & (0xfa ^ 0xb1 ^ (0x26 ^ 0x2d) ^ -StringDecoder7.C("\u04c5", (byte)80, 67).length());
        LoginMessageSender.constants[1] = 119 + 38 - 6 + 75;
        LoginMessageSender.constants[2] = -(~0x26e & 0x6000026e);
        LoginMessageSender.constants[3] = -(~0x4a0 & 0x76ac) & (~0x890 & 0x807a9b);
        LoginMessageSender.constants[4] = 0x74 ^ 0x41;
        LoginMessageSender.constants[5] = 121 + 156 - 258 + 165;
        LoginMessageSender.constants[6] = -StringDecoder7.E("\u052c", (byte)80, 69).length();
        LoginMessageSender.constants[7] = StringDecoder7.D("\u04c5", (byte)80, 68).length();
        LoginMessageSender.constants[8] = -(~0x61c3 & 0x6deb) & (~0x1048 & 0x40001c6f);
        LoginMessageSender.constants[9] = 0xd7 ^ 0x85 ^ (0x25 ^ 0x5e);
        LoginMessageSender.constants[10] = 0xa1 ^ 0xa9;
        LoginMessageSender.constants[11] = 50 + 175 - 104 + 132 ^ 59 + 0 - -138 + 0;
        LoginMessageSender.constants[12] = StringDecoder7.F("\u052c\u052d", (byte)80, 70).length();
    }

    /**
     * On first use it links a call site through the bootstrap handle, using the name "428539770"
     * and the (int,long)String type. A LinkageError is stored, so every later call rethrows it
     * without trying to link again.
     */
    private static String decryptStringLinked(final int index, final long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(LoginMessageSender.bootstrapHandle(), MethodHandles.lookup(), "428539770", LoginMessageSender.decryptType()), null);
            }
            catch (LinkageError referenceError) {
                callSiteLinker = CallSiteLinker.keep(0, null, referenceError);
            }
        }
        try {
            // invokeExact needs the argument and return types to match decryptType exactly. site
            // has already checked the target against that type.
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            // pass rethrows the original throwable unchanged, including checked exceptions, rather
            // than wrapping it.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Looks up the static method "_1132775297" on this class with the bootstrap type. The handle,
     * or the mapped linkage failure, is cached in cell 1 and shared by both string lookups.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginMessageSender.class, "_1132775297", LoginMessageSender.bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            }
            catch (LinkageError referenceError) {
                callSiteLinker = CallSiteLinker.keep(1, null, referenceError);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }
    
    /**
     * The shape a call-site bootstrap takes: lookup, name and type, returning an object. site
     * passes the type third, as array[2].
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameterArray = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterArray);
    }
    
    /**
     * Must match the (int, long) arguments and the String cast used at both invokeExact calls.
     */
    private static MethodType decryptType() {
        final Class<?>[] parameterArray = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameterArray);
    }

    /**
     * Same protocol as decryptStringLinked, but it uses cell 2 and its own name, so each name is
     * linked once and cached on its own.
     */
    private static String decryptPartLinked(final int index, final long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(LoginMessageSender.bootstrapHandle(), MethodHandles.lookup(), "-310290548", LoginMessageSender.decryptType()), null);
            }
            catch (LinkageError referenceError) {
                callSiteLinker = CallSiteLinker.keep(2, null, referenceError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    // Lazily links and caches the call sites and handles used by the string lookups.
    private static final class CallSiteLinker {
        /**
         * Cells 0 and 2 hold call sites and cell 1 holds the bootstrap handle. A null cell means
         * not yet linked.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;
        /**
         * Exactly one of value and error carries meaning. get checks error first.
         */
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(3);
        }

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, and the method returns whatever the cell
         * then holds. If two threads race, both end up using the first stored entry.
         */
        static CallSiteLinker keep(final int cell, final Object value, final LinkageError error) {
            CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return CallSiteLinker.cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link stays failed for as long as
         * the class is loaded.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals array[2]. Errors pass through, and any other throwable becomes a
         * BootstrapMethodError, the same way the JVM handles a bootstrap for invokedynamic.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite)invokeWithArguments).getTarget().type().equals(array[2]))) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable wrapped) {
                throw new BootstrapMethodError(wrapped);
            }
        }

        /**
         * Accepts only targets whose first parameter of at least two is a Lookup. It invokes the
         * target and passes the result through an identity handle for the class in args[2].
         */
        static Object constant(final MethodHandle target, final Object... args) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(target.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable wrapped) {
                throw new BootstrapMethodError(wrapped);
            }
        }

        /**
         * If the cause is already a LinkageError, it is returned. Otherwise the exception maps to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by kind, and to
         * IncompatibleClassChangeError for anything else. The original cause, or the exception
         * itself, becomes the cause.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        /**
         * At the call sites T is inferred as RuntimeException, and the cast is erased, so t is
         * thrown as is, even if checked. The return type only lets callers write throw pass(t).
         * The method never returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
