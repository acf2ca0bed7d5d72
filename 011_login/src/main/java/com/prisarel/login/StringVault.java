/*
 * Sends account messages to a sender, using text that is stored encrypted in the class and
 * decrypted on first use. Class loading runs initStrings, which fills encodedStrings with Base64
 * text from StringDecoder7. Method a turns a long into an 8-byte cipher key, decrypts one entry
 * and caches the result in decodedCache. The decryptSite methods do not call a directly: each
 * links a call site through bootstrap method c, and CallSiteLinker stores either the result or the
 * linkage error in one shared atomic array, so each slot is resolved at most once. The
 * sendAccountMessage overloads put the decrypted text into argument arrays and hand them to the
 * bridge's scheduler.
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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringVault extends BaseListener {

    /**
     * XORed with a fixed constant in initStrings to form that method's key; a builds its key from
     * its caller's argument instead.
     */
    private static final long keySeed = -857141610030302251L;
    /**
     * Filled once by the static initializer; a Base64-decodes these, so each entry must be valid
     * Base64, and an index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] encodedStrings = new String[3];
    /**
     * A null slot means the entry has not been decrypted yet; a fills it on first request and
     * returns the stored string afterwards.
     */
    private static final String[] decodedCache = new String[3];
    /**
     * Long.reverse flips the bit order and is evaluated once at class initialization; this key
     * goes to decryptSiteB.
     */
    private static final long firstSiteKey = Long.reverse(-3323665471478474705L);
    /**
     * Always combined with sharedSiteMask by XOR before use, for decryptSiteA and decryptSiteC.
     */
    private static final long sharedSiteKey = Long.reverse(-6061854044919736273L);
    private static final long sharedSiteMask = Long.reverse(8791026472627208192L);

    static {
        // Must finish before any call to a, because a reads encodedStrings.
        initStrings();
    }

    private static void initStrings() {
        try {
            long key = keySeed ^ 0x8df527874a9a1c8L;

            Cipher cipher = Cipher.getInstance(new String(
                    new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103},
                    StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Splits the key big-endian: byte 0 holds the top 8 bits.
            keyBytes[0] = (byte) (key >>> 56);
            // Shifting left by i*8 and then unsigned right by 56 isolates byte i; for key
            // 0x0102030405060708 this gives bytes 01 through 08 in order.
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << (i * 8) >>> 56);

            Key secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));

            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // Only the first block is ever reached
            for (int step = 0; step < 1; step++) {
                switch (step) {
                    case 0:
                    {
                        // The same three indexes are read later by a, so the order of these
                        // assignments fixes which message text each caller receives.
                        encodedStrings[0] = StringDecoder7.E("\u0568\u058c\u0544\u054a\u0556\u0589\u054e\u054f\u058b\u0583\u0586\u0559", (byte) 85, 69);
            encodedStrings[1] = StringDecoder7.E("\u0565\u0544\u057d\u055a\u058a\u057f\u057a\u0563\u055e\u0592\u055e\u0582\u0567\u0570\u0563\u056d\u058d\u0573\u054e\u0578\u0592\u0576\u0598\u0598\u058f\u057b\u0583\u0582\u0584\u0560\u05a3\u05a7", (byte) 85, 69);
            encodedStrings[2] = StringDecoder7.B("\u0180\u01a4\u015c\u0162\u016e\u01a1\u0166\u0167\u01a3\u019b\u019e\u0171", (byte) 85, 66);
                        break;
                    }
                    case 1:
                    {
                        encodedStrings[0] = StringDecoder7.E("\u0581\u054b\u0555\u0567\u0578\u0577\u0568\u0580\u056b\u0593\u0570\u0555\u057f\u0577\u0552\u0575\u0595\u058c\u0594\u057d\u0558\u0567\u0564\u0565", (byte) 85, 69);
            encodedStrings[1] = StringDecoder7.B("\u017d\u015c\u0195\u0172\u01a2\u0197\u0192\u017b\u0176\u01aa\u0176\u019a\u017f\u0188\u017b\u0185\u01a5\u018b\u0166\u0190\u01aa\u018c\u01a0\u0194\u0184\u01bb\u01bc\u018c\u017c\u01b9\u017b\u019b", (byte) 85, 66);
            encodedStrings[2] = StringDecoder7.D("\u0507\u04e5\u0521\u0503\u0504\u0509\u04f1\u04f3\u0502\u04f3\u0538\u0519\u0505\u0531\u053a\u0513\u0536\u0510\u051c\u053d\u0514\u0530\u0507\u0508", (byte) 85, 68);
                        break;
                    }
                    case 2:
                    {
                        encodedStrings[0] = StringDecoder7.C("\u0519\u0529\u0508\u0525\u051a\u0500\u0504\u050c\u04ef\u04f1\u04ff\u04fc", (byte) 85, 67);
                        break;
                    }
                    case 4:
                    {
                        encodedStrings[0] = StringDecoder7.B("\u0177\u0172\u01a4\u019a\u0184\u019f\u0197\u0160\u0199\u01ac\u01a6\u0189\u01ac\u01b0\u01af\u016e\u018d\u0193\u0191\u0186\u0181\u01b2\u018a\u0176\u0188\u01b3\u01a8\u0176\u018e\u017b\u0176\u0198", (byte) 85, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // A checked exception leaves the static initializer unwrapped here; the JVM then
            // reports any non-Error as ExceptionInInitializerError, and the class stays unusable.
            throw sneakyThrow(t);
        }
    }

    // Decrypts and caches the string at the given index; found by name from the bootstrap in c
    private static String a(int index, long providedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both the key passed by the caller and two fixed constants shape the result, so each
        // caller must pass exactly the key its entry was encrypted with.
        long key = providedKey ^ 0x5eL ^ 0x8df527874a9a1c8L;

        // Only the first request for an index pays for cipher setup and decryption.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(
                        new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures are turned into an unchecked exception with a decoded message,
                // so callers only see the declared key and padding exceptions.
                throw new RuntimeException(StringDecoder7.E("\u0561\u056e\u056d\u0530\u0570\u056c\u0567\u0570\u057b\u056a\u0537\u0575\u0579\u0572\u0575\u057b\u053d\u08b8\u08c8\u08a5\u08d8\u08da\u08c8\u08d6\u08d0\u08da\u08d3\u08ac", (byte) 66, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Same big-endian byte split as in initStrings.
            for (int j = 1; j < 8; j++) keyBytes[j] = (byte) (key << (j * 8) >>> 56);

            Key secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));

            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // Base64 decoding comes first, then decryption, then UTF-8 decoding; a wrong key
            // usually fails here with BadPaddingException.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Cast in the constructor, so a plugin whose bridge is not a ConnectionState2 fails at
     * construction with ClassCastException.
     */
    private final ConnectionState2 bridge;

    public StringVault(AuthPlugin plugin) {
        super(plugin);
        this.bridge = (ConnectionState2) plugin.getBridge();
    }

    @Override
    public void sendAccountMessage(Sender sender, AccountStore acc) {

        int methodId = 1, requiredArgs = 2;
        ActionRunner action = bridge.getScheduler();

        Object[] args = new Object[requiredArgs];
        // Entry 2 goes through site A with the shared key; the second argument is the fixed
        // integer 1.
        args[0] = decryptSiteA(2, sharedSiteKey ^ sharedSiteMask);
        args[1] = 1;

        action.sendMessage(sender, methodId, args);
    }

    @Override
    public void sendAccountMessage(Sender sender, AccountStore acc, boolean premium) {

        int methodId = 1, requiredArgs = 4;
        ActionRunner action = bridge.getScheduler();

        Object[] args = new Object[requiredArgs];
        // Entries 0 and 1 use different keys and different sites, so swapping firstSiteKey and the
        // shared key would break decryption of both.
        args[0] = decryptSiteB(0, firstSiteKey);
        args[1] = 0;
        args[2] = decryptSiteC(1, sharedSiteKey ^ sharedSiteMask);
        // The premium flag is passed through unchanged as the last argument.
        args[3] = premium;

        action.sendMessage(sender, methodId, args);
    }

    // Bootstrap for the decrypt call sites; found by name from bootstrapHandle
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method in this class from a name and descriptor, adapts it with
            // asType to the type the site asked for, and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(StringVault.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0503\u0525\u0527\u0507\u052b\u054a\u0542\u0558\u0544\u0513\u0551\u0547\u0555\u054f\u0518\u053d\u055f\u055e\u0556\u055c\u0556\u052b", (byte) 31, 69),
                    StringVault.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message includes the requested name and type, the only place c uses the name
            // argument.
            throw new RuntimeException(StringDecoder7.B("\u0120\u012d\u012c\u00ef\u012f\u012b\u0126\u012f\u013a\u0129\u00f6\u0134\u0138\u0131\u0134\u013a\u00fc\u0477\u0487\u0464\u0497\u0499\u0487\u0495\u048f\u0499\u0492\u046b\u0113", (byte) 31, 66)
                    + name + StringDecoder7.D("\u044c", (byte) 31, 68) + type.toString(), e);
        }
    }

    /**
     * Because of erasure the cast is unchecked, so a checked Throwable is rethrown without
     * wrapping; the return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSiteA(int index, long key) {
        // Slots 0, 2 and 3 hold the three decrypt sites and slot 1 holds the bootstrap handle; the
        // indexes must not collide.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // site checks that the linked target's type equals decryptType, which is passed as
                // the third bootstrap argument.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // The error is cached, so every later call rethrows the same LinkageError from
                // get.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs an exact match; the int and long arguments and the String cast
            // make the call type equal (int,long)String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            // Rethrows unchanged, so a checked exception from a reaches the caller as it was
            // thrown.
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String decryptSiteB(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String decryptSiteC(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                                .findStatic(StringVault.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Converts the reflective exception into the matching LinkageError before caching
                // it.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // Throws the stored error if the lookup failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static final class CallSiteLinker {

        /**
         * Four slots, one per linked item; a null slot means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // Only the first writer wins; a thread that loses the race discards its own value and
            // reads the winner's back, so every caller sees the same site.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored failure is thrown on every call rather than retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                Object produced = boot.invokeWithArguments(args);
                if (!(produced instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) produced;
                // args[2] is the requested MethodType; a site with any other target type is
                // rejected.
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // A LinkageError cause is returned directly rather than wrapped again.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // Falls back to IncompatibleClassChangeError; for example, a NoSuchMethodException
            // becomes NoSuchMethodError with the same message.
            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) result = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) result = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) result = new NoSuchFieldError(failure.getMessage());
            // The cause is the original exception's cause if it has one, otherwise the exception
            // itself.
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used so the site methods can rethrow any
         * Throwable without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
            throw (T) value;
        }
    }
}
