/*
 * Runs a Velocity listener that can deny commands sent by players and can add suggestions to tab
 * completion. Both handlers delegate to inherited checks. The command handler prefixes each
 * command with a string from resolveCallSite. That method lazily links a MutableCallSite through a
 * bootstrap MethodHandle and caches the linked site or its linkage error in CallSiteCache. The
 * static initializer must run initConstants first, then size the string arrays, then call
 * initStrings, because later steps index and shift with the values in constants.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.command.CommandExecuteEvent.CommandResult;
import com.velocitypowered.api.event.player.TabCompleteEvent;
import com.velocitypowered.api.proxy.Player;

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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CommandFilter2 extends BaseCommandHandler implements VelocityListenerRegistrar {

    /**
     * Eight ints filled by initConstants and used throughout as array sizes, indexes, shift
     * amounts and the Cipher opmode, so they must be set before any other static code runs.
     */
    static int[] constants;
    static long desKeyBits;
    static int keyIndex;
    static long keyPartA;
    static long keyPartB;
    static int encryptedStringCount;
    static int decryptedStringCount;
    static String[] encryptedStrings;
    static String[] decryptedStrings;

    static {
        initConstants();
        keyIndex = Integer.reverse(constants[0]);
        keyPartA = Long.reverse(-3992616935067841835L);
        keyPartB = Long.reverse(-5044031582654955520L);
        // Reversing the bits of Integer.MIN_VALUE, which has only the top bit set, gives 1, so the
        // decrypted-string cache has a single slot.
        decryptedStringCount = Integer.reverse(Integer.MIN_VALUE);
        // Combines an unsigned right shift and a left shift of the same value, the usual
        // bit-rotate pattern, to get the size of the encrypted-string array.
        encryptedStringCount = constants[1] >>> constants[2] | constants[1] << (constants[2] ^ constants[3]) + constants[4];
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    public CommandFilter2(nLoginVelocity plugin) {
        super(plugin);
    }

    /**
     * Builds each entry from int arithmetic and the lengths of StringDecoder7 results, so the
     * values depend on StringDecoder7 and must stay consistent with every index and shift that
     * reads them.
     */
    static void initConstants() {
        constants = new int[8];
        constants[0] = (51 + 64 - -18 + 107 ^ 129 + 53 - 14 + 0) & (0xa7 ^ 0xb6 ^ (0x6c ^ 0x25)
                ^ -StringDecoder7.C("\u04ad", (byte) 72, 67).length());
        constants[1] = -(~0x608 & 0x7fea) & (~0x41e & 0x47dff);
        constants[2] = 42 + 45 - 12 + 167;
        constants[3] = -StringDecoder7.C("\u04ad", (byte) 72, 67).length();
        constants[4] = StringDecoder7.B("\u012f", (byte) 72, 66).length();
        constants[5] = 0x58 ^ 0x37 ^ (0x57 ^ 0x30);
        constants[6] = 114 + 140 - 227 + 151 ^ 77 + 67 - 98 + 92;
        constants[7] = StringDecoder7.A("\u012f\u0130", (byte) 72, 65).length();
    }

    /**
     * Executed when command-based logic is triggered.
     */
    @Subscribe
    public void onCommandExecute(CommandExecuteEvent event) {
        // Leaves events alone once another listener has denied them, so this filter never turns a
        // denied command back into an allowed one.
        if (!event.getResult().isAllowed()) return;
        CommandSource commandSource = event.getCommandSource();
        // Console and other non-player sources are never filtered.
        if (!(commandSource instanceof Player)) return;
        // The prefix is resolved through the linked call site and joined to the raw command text
        // to form the key that isBlocked receives.
        String actionKey = resolveCallSite(keyIndex, keyPartA ^ keyPartB) + event.getCommand();
        if (isBlocked(OnlinePlayers.toPlayer(commandSource), actionKey)) {
            event.setResult(CommandResult.denied());
        }
    }

    /**
     * Executed during TAB suggestions.
     */
    @Subscribe
    public void onTabComplete(TabCompleteEvent event) {
        String buffer = event.getPartialMessage();
        // Suggestions are only looked up when isCompletable accepts the partial text, and a null
        // result adds nothing.
        if (isCompletable(buffer)) {
            Set<String> liveCompletionSuggestions = getCompletions(OnlinePlayers.toPlayer(event.getPlayer()), buffer);
            if (liveCompletionSuggestions != null) {
                event.getSuggestions().addAll(liveCompletionSuggestions);
            }
        }
    }

    /**
     * Casting to the unchecked type parameter lets a checked Throwable leave a method that does
     * not declare it; the return type only lets callers write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 of CallSiteCache holds the linked site. If linking fails with a LinkageError, that
     * error is cached instead, so every later call rethrows the same error rather than retrying.
     * The target is invoked with exactly (int, long) returning String, as invokeExact requires.
     */
    private static String resolveCallSite(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(CommandFilter2.bootstrapHandle(), MethodHandles.lookup(), "1859094385", CommandFilter2.resolveType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to _1499373908. A ReflectiveOperationException from findStatic is
     * converted by failure into a LinkageError, so callers only ever see linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CommandFilter2.class, "_1499373908", CommandFilter2.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object shape that the bootstrap method must match for
     * findStatic to succeed.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String type that the linked call site's target must have.
     * CallSiteCache.site rejects any other type.
     */
    private static MethodType resolveType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Looks up a static method of this class whose name and descriptor come from StringDecoder7.
     * It wraps the method in a MutableCallSite after asType adapts it to the requested type, and
     * reports any failure with the requested name and type appended to the message.
     */
    static Object _1499373908(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandFilter2.class, StringDecoder7.F("\u053d\u0548\u0544\u054b\u054b\u0548\u0548\u0547\u054d\u0549", (byte) 84, 70), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0538\u055a\u055c\u053c\u0560\u057f\u0577\u058d\u0579\u0548\u0586\u057c\u058a\u0584\u054d\u0572\u0594\u0593\u058b\u0591\u058b\u0560", (byte) 84, 69), CommandFilter2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u018a\u0197\u0196\u0159\u0199\u0195\u0190\u0199\u01a4\u0193\u0160\u019e\u01a2\u019b\u019e\u01a4\u0166\u04d8\u04fc\u04f7\u04ef\u04ff\u04f7\u04fc\u04df\u04f8\u04f6\u04ea\u017d", (byte) 84, 66) + name + StringDecoder7.D("\u04eb", (byte) 84, 68) + type.toString(), e);
        }
    }

    private static String decryptString(int callSiteIndex, long keyBits) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with a fixed mask before the DES key bytes are taken from it.
        keyBits ^= 0x5d ^ 0x910de2ce82fe389L;
        // Each index is decrypted at most once; later calls return the cached plaintext.
        if (decryptedStrings[callSiteIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("\u015f\u0161\u0170\u014d\u0162\u0162\u0164\u0151\u0173\u016f\u0168\u0179\u015c\u0178\u018a\u018e\u018f\u0195\u019b\u0195", (byte) 78, 66));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u054e\u0550\u055f", (byte) 78, 69));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0502\u050f\u050e\u04d1\u0511\u050d\u0508\u0511\u051c\u050b\u04d8\u0516\u051a\u0513\u0516\u051c\u04de\u0850\u0874\u086f\u0867\u0877\u086f\u0874\u0857\u0870\u086e\u0862", (byte) 78, 67));
            }
            if (StringDecoder7.A("\u013b\u013c", (byte) 78, 65).length() == ((212 + 10 - 185 + 200 ^ 17 + 51 - -105 + 18) & (0x12 ^ 0x54 ^ (0x6f ^ 0x7b) ^ -StringDecoder7.D("\u04bf", (byte) 78, 68).length()))) {
                return null;
            }
            // DESKeySpec needs at least eight bytes, so constants[5] must be at least eight or
            // generateSecret fails.
            byte[] desKeyBytes = new byte[constants[5]];
            desKeyBytes[constants[0]] = (byte) (keyBits >>> constants[6]);
            int byteIndex = constants[4];
            while (byteIndex < constants[5]) {
                // Shifting left by byteIndex times constants[5] brings a lower chunk of keyBits to
                // the top, the unsigned right shift moves it down, and the byte cast keeps its low
                // eight bits.
                desKeyBytes[byteIndex] = (byte) (keyBits << byteIndex * constants[5] >>> constants[6]);
                ++byteIndex;
            }
            DESKeySpec desKeySpec = new DESKeySpec(desKeyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            // The IV has the same length as the key array.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[constants[5]]);
            cipher.init(constants[7], secretKey, ivParameterSpec);
            // The stored text is Base64-decoded, run through the cipher initialised with mode
            // constants[7], and read as UTF-8 before caching.
            decryptedStrings[callSiteIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[callSiteIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[callSiteIndex];
    }

    /**
     * Sets desKeyBits and builds a DES cipher the same way decryptString does, then fills
     * encryptedStrings through the switch loop. Any Throwable, checked or not, leaves through
     * rethrow; because this runs in the static initializer, the JVM raises a non-Error throwable
     * as ExceptionInInitializerError.
     */
    static void initStrings() {
        try {
            desKeyBits = -6102016147945232109L;
            long keyBits = desKeyBits ^ 0x910de2ce82fe389L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.C("\u04a7\u04a9\u04b8\u0495\u04aa\u04aa\u04ac\u0499\u04bb\u04b7\u04b0\u04c1\u04a4\u04c0\u04d2\u04d6\u04d7\u04dd\u04e3\u04dd", (byte) 58, 67));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u053a\u053c\u054b", (byte) 58, 69));
            byte[] desKeyBytes = new byte[constants[5]];
            desKeyBytes[constants[0]] = (byte) (keyBits >>> constants[6]);
            int byteIndex = constants[4];
            while (byteIndex < constants[5]) {
                desKeyBytes[byteIndex] = (byte) (keyBits << byteIndex * constants[5] >>> constants[6]);
                ++byteIndex;
                if (-StringDecoder7.F("\u0516\u0517\u0518", (byte) 58, 70).length() > 0) {
                    return;
                }
            }
            DESKeySpec desKeySpec = new DESKeySpec(desKeyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[constants[5]]);
            cipher.init(constants[7], secretKey, ivParameterSpec);
            int callSiteIndex = constants[4];
            int caseIndex = constants[0];
            // caseIndex runs from constants[0] up to constants[4]. Each case writes the same slot,
            // encryptedStrings[constants[0]], so the value left there comes from the last case the
            // loop reaches.
            while (caseIndex < callSiteIndex) {
                switch (caseIndex) {
                    case 0: {
                        encryptedStrings[constants[0]] = StringDecoder7.A("\u013e\u0140\u0141\u0168\u016c\u012d\u0171\u015f\u0175\u0168\u0135\u013b", (byte) 58, 65);
                        if (-StringDecoder7.B("\u0113", (byte) 58, 66).length() >= StringDecoder7.D("\u0483\u0484", (byte) 58, 68).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings[constants[0]] = StringDecoder7.D("\u04c8\u04a9\u04d8\u04ad\u04b2\u04d4\u04cf\u04e1\u04b6\u0497\u04dc\u04ab", (byte) 58, 68);
                        if (((82 ^ 50) & ~(215 ^ 183) ^ (239 ^ 173) & ~(44 ^ 110)) != 0) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        encryptedStrings[constants[0]] = StringDecoder7.C("\u04b7\u04b1\u049e\u04bf\u04a0\u04dd\u04bd\u04cd\u04e0\u04b9\u04dd\u04e4\u04e9\u04e1\u04a4\u04a9\u04d4\u04ec\u04c0\u04ce\u04dd\u04ef\u04b6\u04b7", (byte) 58, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[constants[0]] = StringDecoder7.A("\u0159\u0140\u0165\u0121\u015d\u0167\u0128\u016e\u0133\u0154\u0163\u0162\u0179\u0139\u0143\u016b\u0132\u013d\u015f\u0174\u0161\u0155\u0157\u015b\u017a\u014d\u0187\u0172\u0143\u0163\u0185\u015f", (byte) 58, 65);
                        if (null == null) break;
                        return;
                    }
                    default: {
                        break;
                    }
                }
                ++caseIndex;
                if (StringDecoder7.C("\u0483\u0484\u0485", (byte) 58, 67).length() < StringDecoder7.E("\u0516\u0517\u0518", (byte) 58, 69).length()) {
                    return;
                }
            }
            if ((0xa6 ^ 0xa2) < -StringDecoder7.D("\u0483", (byte) 58, 68).length()) {
                return;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, in one of two
     * shared cells: slot 0 for the call site and slot 1 for the bootstrap handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet against null means the first result stored wins when threads race, and
            // each caller gets back whatever the cell holds, not necessarily the instance it
            // built.
            cells.compareAndSet(index, (CallSiteCache) null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows a cached linkage failure on every access, so one failed link poisons its slot
         * for the life of the class.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and checks that it returned a CallSite
         * whose target type equals the requested type in args[2]. Errors pass through unchanged;
         * any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first, otherwise
                // linking fails at once.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // Passing the result through an identity handle for the class in args[2] converts
                // it to that type, or fails if it cannot be converted.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure onto the matching LinkageError. An existing LinkageError cause
         * is returned as is; otherwise, for example, a NoSuchMethodException becomes a
         * NoSuchMethodError with the same message. Unmatched kinds fall back to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                linkageError = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                linkageError = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                linkageError = new NoSuchFieldError(exception.getMessage());
            // The cause is the exception's own cause when present, else the exception itself, so
            // the original stack trace stays attached.
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }
}
