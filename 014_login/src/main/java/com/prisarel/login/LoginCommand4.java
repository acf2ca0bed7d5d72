/*
 * Runs the register command for a player. It rejects, in order: senders that are not players,
 * restricted sessions, calls with no arguments (which get help text instead), missing account
 * data, accounts already registered, addresses over the account limit, a missing confirmation, and
 * bad password length, pattern or confirmation. If every check passes, it hands the password to
 * the registration service. Literal text for messages comes from DES-decrypted Base64 strings held
 * in two static six-slot arrays, fetched through lazily linked call sites. Each link result or
 * link error is kept once per slot in an atomic array, so later calls reuse it.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Everything the decode path touches is static, so the static initializer must fill the sizes and
 * arrays before the first execute.
 */
public class LoginCommand4 extends AbstractCommand {

    /**
     * The form x >>> n | x << ~n + 1 rotates x right by n, because ~n + 1 equals -n and int shifts
     * use only the low five bits of the distance; 512 (2^9) rotated right by 9 gives 1, so one
     * message argument slot.
     */
    private static int argCount = (512 >>> 9 | 512 << ~9 + 1) & ~0;
    /**
     * indexZero is the slot of that message argument; indexOne and argIndex pick the confirmation
     * and the password out of the command arguments.
     */
    private static int indexZero;
    private static int indexOne;
    private static int argIndex;

    /**
     * cache holds decrypted text and encoded holds Base64 ciphertext at the same index; a fills
     * cache lazily, one slot per index.
     */
    private static String[] cache;
    private static String[] encoded;
    /**
     * Set in initStrings and XORed with a constant to form the key used there.
     */
    private static long secret;

    /**
     * These are the (int, long) pairs handed to decodeSiteN; the int is the index into cache and
     * encoded, and the long feeds the key in a, sometimes as the XOR of two fields.
     */
    private static long seedA;
    private static long seedB;
    private static long seedC;
    private static long mixA;
    private static long mixB;
    private static long mixC;
    private static int shiftA;
    private static int maskA;
    private static long keyA;
    private static long keyB;
    private static int codeA;
    private static int codeB;
    private static int codeC;
    private static long modeB;
    private static int modeC;

    /**
     * Most of these are sizes of empty message argument arrays; maxArgs, flagBit, argsTCount and
     * the two array sizes get nonzero values in the static block.
     */
    private static int noArgs;
    private static int flagBit;
    private static int emptyArgs;
    private static int argsMissing;
    private static int argsNotReady;
    private static int argsSettings;
    private static int argsTCount;
    private static int zeroIndex;
    private static int maxArgs;
    private static int argsHCount;
    private static int cacheSize;
    private static int encodedSize;
    private static int argsJSCount;
    private static int argsGCount;
    private static int argsJCount;
    private static int argsKCount;
    private static int argsMismatch;

    // Array sizes, indexes and the selector/key pairs passed to the encrypted string call sites.
    static {
        // Integer.reverse mirrors all 32 bits, so reverse(0) stays 0 and
        // reverse(Integer.MIN_VALUE), with only the top bit set, becomes 1.
        indexZero = Integer.reverse(0);
        codeA = (0 >>> 123 | 0 << ~123 + 1) & ~0;
        seedA = Long.reverse(2947099544953981020L);
        codeB = Integer.reverse(Integer.MIN_VALUE);
        seedC = Long.reverse(2947099544953981020L);
        shiftA = 8 >>> 2 | 8 << -2;
        mixA = Long.reverse(-8582115501114488740L);
        mixB = Long.reverse(-6917529027641081856L);
        // -1073741824 is 0xC0000000, bits 31 and 30; reversed they become bits 0 and 1, so codeC
        // is 3, the index read by decodeSite3.
        codeC = Integer.reverse(-1073741824);
        seedB = Long.reverse(2947099544953981020L);
        noArgs = Integer.reverse(0);
        emptyArgs = Integer.reverse(0);
        argsMissing = 0 >>> 239 | 0 << ~239 + 1;
        argsNotReady = (0 >>> 244 | 0 << ~244 + 1) & ~0;
        argsSettings = 0 >>> 237 | 0 << ~237 + 1;
        argsKCount = 0 >>> 152 | 0 << ~152 + 1;
        argsTCount = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex = Integer.reverse(0);
        // 16777216 is 2^24; rotating right by 22 gives 4, the index used for the account-name
        // separator.
        maskA = 16777216 >>> 22 | 16777216 << ~22 + 1;
        keyA = Long.reverse(-8582115501114488740L);
        keyB = Long.reverse(-6917529027641081856L);
        // A distance of 66 acts as 2, so 4 >>> 2 is 1 and 4 << -66 (that is, << 30) overflows to
        // 0; maxArgs is 1, so a lone argument means the confirmation is missing.
        maxArgs = 4 >>> 66 | 4 << -66;
        argsHCount = Integer.reverse(0);
        argIndex = (0 >>> 5 | 0 << -5) & ~0;
        argsJSCount = Integer.reverse(0);
        argsGCount = Integer.reverse(0);
        argsJCount = Integer.reverse(0);
        // 237 & 31 is 13, so 8192 (2^13) rotated right by 13 is 1, the position of the
        // confirmation argument.
        indexOne = (8192 >>> 237 | 8192 << -237) & ~0;
        argsMismatch = 0 >>> 90 | 0 << -90;
        // 236 & 31 is 12, so 4096 rotated right by 12 is 1, and register later receives true.
        flagBit = 4096 >>> 236 | 4096 << -236;
        // 0xA0000000 reversed sets bits 0 and 2, so modeC is 5, the index of the help suffix.
        modeC = Integer.reverse(-1610612736);
        modeB = Long.reverse(-8582115501114488740L);
        mixC = Long.reverse(-6917529027641081856L);
        // 1610612736 is 0x60000000, bits 30 and 29; reversed they become bits 1 and 2, giving 6,
        // which matches encoded indexes 0 to 5.
        cacheSize = Integer.reverse(1610612736);
        encodedSize = Integer.reverse(1610612736);
        // Both arrays must exist before initStrings writes encoded and before any a call reads
        // cache.
        cache = new String[cacheSize];
        encoded = new String[encodedSize];
        initStrings();
    }

    /**
     * Any failure here is rethrown unchecked through rethrow, which makes the static initializer
     * and so the class load fail.
     */
    private static void initStrings() {
        try {
            secret = 4184210671544330001L;
            // The initializer's key is secret XOR a constant, while a derives its key from each
            // caller's long.
            long decodeKey = secret ^ 0xae87f1a1130ebc20L;
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyByteArray = new byte[8];
            long keyLong = decodeKey;
            // The eight key bytes are the long in big-endian order; byte i comes from shifting
            // left by 8*i and then unsigned right by 56, so byte 0 is bits 63 to 56.
            keyByteArray[0] = (byte) (keyLong >>> 56);
            for (int i_1 = 1; i_1 < 8; i_1++) {
                keyLong = decodeKey;
                keyByteArray[i_1] = (byte) ((keyLong << (8 * i_1)) >>> 56);
            }
            SecretKey decryptKey = keyFactory.generateSecret(new DESKeySpec(keyByteArray));
            // The IV is eight zero bytes, the same as in a, so a ciphertext decrypts the same way
            // wherever it is handled.
            decryptCipher.init(Cipher.DECRYPT_MODE, decryptKey, new IvParameterSpec(new byte[8]));
            int loop_2 = 1;
            for (int i_1 = 0; i_1 < loop_2; i_1++) {
                switch (i_1) {
                    case 0 : {
                            // The loop runs once with i_1 = 0, so this branch fills all six
                            // encoded slots.
                            encoded[0] = StringDecoder7.B("", (byte) 9, 66);
                            encoded[1] = StringDecoder7.F("", (byte) 9, 70);
                            encoded[2] = StringDecoder7.F("", (byte) 9, 70);
                            encoded[3] = StringDecoder7.C("", (byte) 9, 67);
                            encoded[4] = StringDecoder7.B("", (byte) 9, 66);
                            encoded[5] = StringDecoder7.E("", (byte) 9, 69);
                            break;
                        }
                    case 1 : {
                            encoded[0] = StringDecoder7.A("", (byte) 9, 65);
                            encoded[1] = StringDecoder7.E("", (byte) 9, 69);
                            encoded[2] = StringDecoder7.D("", (byte) 9, 68);
                            encoded[3] = StringDecoder7.A("", (byte) 9, 65);
                            encoded[4] = StringDecoder7.E("", (byte) 9, 69);
                            encoded[5] = StringDecoder7.B("", (byte) 9, 66);
                            break;
                        }
                    case 2 : {
                            encoded[0] = StringDecoder7.D("", (byte) 9, 68);
                            break;
                        }
                    case 4 : {
                            encoded[0] = StringDecoder7.A("", (byte) 9, 65);
                            break;
                        }
                }
            }
        } catch (Throwable throwable) {
            // rethrow throws the original Throwable itself and never returns; the throw keyword
            // only satisfies the compiler.
            throw rethrow(throwable);
        }
    }

    /**
     * Builds a MutableCallSite aimed at the static method a, whose type comes from a descriptor
     * string parsed with this class's loader; asType adapts it to the requested call type, and any
     * lookup failure is wrapped with the site name and type.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    LoginCommand4.class, new String(new byte[] {'a'}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 11, 65), LoginCommand4.class.getClassLoader())
            ).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 11, 70) + name + StringDecoder7.C("", (byte) 11, 67) + type.toString(), ex);
        }
    }

    /**
     * super(plugin) runs first, so plugin is available to initialize and to execute.
     */
    public LoginCommand4(PluginHost2 plugin) {
        super(plugin);
        initialize();
    }

    // Resolved by its name "a" from bootstrap(), so the name must stay.
    private static String a(int physicalIndex, long upperPosition) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each caller's long, XORed with 5 and a constant, becomes this entry's DES key, so a
        // wrong long for an index yields a padding failure or garbage text.
        long decodeKey = upperPosition ^ 5 ^ 0xae87f1a1130ebc20L;
        // The cipher work runs only on the first request for an index; later calls return the
        // cached String.
        if (cache[physicalIndex] == null) {
            final Cipher decryptCipher;
            SecretKeyFactory keyFactory;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exp) {
                // Only a fixed decoded message is kept here; the underlying exception is not
                // attached.
                throw new RuntimeException(StringDecoder7.A("", (byte) 104, 65));
            }
            // The long is split into eight big-endian bytes, exactly as in initStrings.
            byte[] keyByteArray = new byte[8];
            long keyLong = decodeKey;
            keyByteArray[0] = (byte) (keyLong >>> 56);
            for (int i_1 = 1; i_1 < 8; i_1++) {
                keyLong = decodeKey;
                keyByteArray[i_1] = (byte) ((keyLong << (8 * i_1)) >>> 56);
            }
            SecretKey decryptKey = keyFactory.generateSecret(new DESKeySpec(keyByteArray));
            decryptCipher.init(Cipher.DECRYPT_MODE, decryptKey, new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted and read as UTF-8 before it is stored, so the
            // cache never holds partial results.
            cache[physicalIndex] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encoded[physicalIndex])), StandardCharsets.UTF_8);
        }
        return cache[physicalIndex];
    }

    /**
     * Each rejection sends a message, and mostly also a FAILURE response; the checks run in a
     * fixed order, so a restricted player sees only the restriction even with bad arguments.
     */
    @Override
    public void execute(CommandContext sender, String label, String[] strings) {
        // Non-players get NOT_A_PLAYER with one argument made of decoded text, a middle piece
        // chosen by whether any arguments were given, and the arguments joined.
        if (!(sender instanceof Player3)) {
            {
                Message2 message = Message2.NOT_A_PLAYER;
                Object[] arguments = new Object[argCount];
                // The ids codeA, codeB, shiftA and codeC are 0, 1, 2 and 3, so these calls read
                // cache slots 0 to 3, and slot 3 is the join separator.
                arguments[indexZero] = decodeSite0(codeA, seedA) + (strings.length > 0 ? decodeSite1(codeB, seedC) : decodeSite2(shiftA, mixA ^ mixB)) + String.join(decodeSite3(codeC, seedB), strings);
                MessageSender.sendMessage(sender, message, arguments);
            }
        } else {
            Player3 player = (Player3) sender;
            PlayerStateHolder state = plugin.getPlayerStates().get(player);
            // The restriction check comes before any argument is read, so restricted players get a
            // message, an action and a failure.
            if (state.getStatus().has(SessionFlag.RESTRICTED)) {
                {
                    MessageSender.sendMessage(player, Message2.RESTRICTED, new Object[noArgs]);
                    MessageSender.sendAction(player, AuthAction.RESTRICTED);
                    MessageSender.sendResponse(player, ResponseType.FAILURE);
                }
            } else if (strings.length == 0) {
                {
                    // help
                    final AccountManager registry = AccountManager.of(plugin, player);
                    // Locale.ENGLISH keeps the lowercased label the same on every default locale
                    // (for example, Turkish rules would change I); the decoded suffix comes from
                    // slot 5.
                    MessageSender.sendFormatted(player, Message2.HELP, text -> registry.formatHelp(text, label.toLowerCase(Locale.ENGLISH) + decodeSite4(modeC, modeB ^ mixC)), new Object[emptyArgs]);
                }
            } else {
                AccountInfo info = state.getAccount();
                // Account data may not be loaded yet; without it no registration decision is made.
                if (info == null) {
                    {
                        MessageSender.sendMessage(player, Message2.DATA_UNAVAILABLE, new Object[argsMissing]);
                        MessageSender.sendResponse(player, ResponseType.FAILURE);
                    }
                } else if (info.isRegistered()) {
                    {
                        MessageSender.sendMessage(player, Message2.ALREADY_REGISTERED, new Object[argsNotReady]);
                        MessageSender.sendAction(player, AuthAction.ALREADY_REGISTERED);
                        MessageSender.sendResponse(player, ResponseType.FAILURE);
                    }
                } else {
                    // per-address account limit
                    AuthResult result = info.getAuthResult();
                    // TRUSTED and EXEMPT results skip the whole address check and go straight to
                    // the argument checks.
                    if (result == AuthResult.TRUSTED || result == AuthResult.EXEMPT) {
                        // skip early
                    } else {
                        String ip = player.getAddress();
                        // ip limit
                        if (FeatureFlags.IP_LIMIT.asBoolean()) {
                            // Addresses on the allowed list bypass the limit; the list is read
                            // with an empty argument array.
                            if (!FeatureFlags.ALLOWED_ADDRESSES.asList(new Object[argsSettings]).contains(ip)) {
                                AccountData2 savedAcc = plugin.getAddressAccounts().find(ip);
                                // An address with no stored record counts as unavailable data and
                                // ends the command here.
                                if (savedAcc == null) {
                                    {
                                        MessageSender.sendMessage(player, Message2.DATA_UNAVAILABLE, new Object[argsKCount]);
                                        MessageSender.sendResponse(player, ResponseType.FAILURE);
                                    }
                                    return;
                                }
                                // too many accounts already use this address
                                if (savedAcc.reachesLimit(FeatureFlags.MAX_ACCOUNTS_PER_IP.asInt())) {
                                    {
                                        Message2 message = Message2.ACCOUNT_LIMIT;
                                        Object[] arguments = new Object[argsTCount];
                                        // The names already on this address are joined with the
                                        // slot-4 separator into the single message argument
                                        // (argsTCount is 1, zeroIndex is 0).
                                        arguments[zeroIndex] = String.join(decodeSite5(maskA, keyA ^ keyB), savedAcc.getNames());
                                        MessageSender.sendMessage(player, message, arguments);
                                        MessageSender.sendResponse(player, ResponseType.FAILURE);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                    // confirmation missing?
                    if (strings.length == maxArgs) {
                        {
                            MessageSender.sendMessage(player, Message2.MISSING_CONFIRMATION, new Object[argsHCount]);
                            MessageSender.sendResponse(player, ResponseType.FAILURE);
                        }
                    } else {
                        String password = strings[argIndex];
                        int passwordLength = password.length();
                        // Both bounds are inclusive: a length equal to the minimum or the maximum
                        // passes.
                        if (passwordLength < FeatureFlags.MIN_PASSWORD_LENGTH.asInt()) {
                            {
                                MessageSender.sendMessage(player, Message2.PASSWORD_TOO_SHORT, new Object[argsJSCount]);
                                MessageSender.sendResponse(player, ResponseType.FAILURE);
                            }
                        } else if (passwordLength > FeatureFlags.MAX_PASSWORD_LENGTH.asInt()) {
                            {
                                MessageSender.sendMessage(player, Message2.PASSWORD_TOO_LONG, new Object[argsGCount]);
                                MessageSender.sendResponse(player, ResponseType.FAILURE);
                            }
                        } else if (FeatureFlags.PASSWORD_PATTERN_CHECK.asBoolean() && !UsernameRules.getPasswordPattern().matcher(password).matches()) {
                            {
                                MessageSender.sendMessage(player, Message2.PASSWORD_INVALID, new Object[argsJCount]);
                                MessageSender.sendResponse(player, ResponseType.FAILURE);
                            }
                            return;
                        } else if (password.equals(strings[indexOne])) {
                            // The confirmation must match exactly, case included; this method
                            // sends no response of its own on this path.
                            plugin.getRegistration().register(info, player, state, password, flagBit != 0);
                        } else {
                            // confirmation does not match the password
                            {
                                // A mismatch sends the message, the action and a failure, so the
                                // player can retry.
                                MessageSender.sendMessage(player, Message2.PASSWORD_MISMATCH, new Object[argsMismatch]);
                                MessageSender.sendAction(player, AuthAction.PASSWORD_MISMATCH);
                                MessageSender.sendResponse(player, ResponseType.FAILURE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so checked exceptions pass out without
     * being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) (thrown);
    }

    /**
     * Holds the outcome of one linkage, a value or an error; cells 0 and 2 to 6 belong to
     * decodeSite0 to decodeSite5, and cell 1 holds the bootstrap handle.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(7);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a record only into an empty cell, so when threads race the first
         * record wins and every caller gets that same one back.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a failed link fails the same way each time
         * rather than being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type), then requires a CallSite whose target
         * type equals the requested type in arguments[2]; Errors pass unchanged and anything else
         * is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < (1 << 1)) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType((2 >>> 89) & (1 >> 90)) != MethodHandles.Lookup.class) {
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
         * Maps reflective failures to the LinkageError kinds the JVM itself would throw; a
         * LinkageError cause is returned as is, and later checks replace the
         * IncompatibleClassChangeError default.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The cause is the inner cause if present, else the reflective exception itself.
            error.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the decode sites to pass on the target's
         * checked exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * The handle lookup runs once; a reflective failure is stored as a LinkageError, so later
     * calls rethrow it instead of looking up again.
     */
    private static MethodHandle bootstrapHandle() {
        Object feature = CallSiteLinkage.cells.get(1);
        if (feature == null) {
            try {
                feature = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand4.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                feature = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(cause));
            } catch (LinkageError error) {
                feature = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) ((CallSiteLinkage) feature).get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the same shape as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the shape of a; site rejects any call site whose target
     * differs from this.
     */
    private static MethodType decodeType() {
        final Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Links cell 0 on first use, then calls the target with invokeExact; the String cast and the
     * (int, long) arguments must match decodeType exactly, or a WrongMethodTypeException follows.
     */
    private static String decodeSite0(int id, long seed) {
        Object linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linkage).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same steps as decodeSite0 but on cell 2, so each site links and fails on its own.
     */
    private static String decodeSite1(int id, long seed) {
        Object linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linkage).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * Same steps, cell 3.
     */
    private static String decodeSite2(int id, long seed) {
        Object linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linkage).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * Same steps, cell 4.
     */
    private static String decodeSite3(int id, long seed) {
        Object linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linkage).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * Same steps, cell 5.
     */
    private static String decodeSite4(int id, long seed) {
        Object linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linkage).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * Same steps, cell 6, the last cell of the seven.
     */
    private static String decodeSite5(int id, long seed) {
        Object linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linkage).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

}
