/*
 * Handles a registration command: non-player senders get a usage message, and players pass a fixed
 * chain of checks before their password reaches the account service. The checks run in this order:
 * already authenticated, no arguments, account data not loaded, already registered, per-address
 * account limit, confirmation missing, password length, and the two entries matching. Every player
 * rejection sends a message and a FAILED auth state, and some also send a file kind. Message
 * fragments come from private helpers. Each helper lazily links a call site, caches it in a shared
 * seven-slot cell array, and invokes it with an index and a long key. The linked target decrypts
 * entries from a six-entry table that the static initializer fills, and caches the results.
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
 * Message text fragments are not literals: each is fetched at run time through a linked call site,
 * keyed by a small index.
 */
public class LoginCommandHandler extends AbstractCommand {
    
    /**
     * The plugin goes to the superclass first, because setup and later uses of the inherited
     * plugin field come after it.
     */
    public LoginCommandHandler(LoginPlugin2 plugin) {
        super(plugin);
        setup();
    }
    
    @Override
    public void onCommand(CommandSender4 sender, String label, String[] args) {
        // Only senders that are LoginPlugin4 instances are treated as players; any other sender
        // gets the usage text and nothing else happens.
        if (!(sender instanceof LoginPlugin4)) {
            MessageKeys usage = MessageKeys.CONSOLE_USAGE;
            Object[] usageArgs = new Object[usageArgCount];
            // usageArgCount evaluates to 1: 2^26 >>> (218 mod 32 = 26) is 1, and the left shift by
            // 6 overflows to 0. The single slot 0 gets fragment 0, then fragment 1 or 2 depending
            // on whether arguments exist, then the arguments joined with fragment 3.
            usageArgs[zeroSlot] = usagePrefix(usagePrefixIndex, keyLow1 ^ keyHigh1)
                    + (args.length > 0 ? argsSuffix(argsSuffixIndex & maskB, argsSuffixKey) : noArgsSuffix(noArgsSuffixIndex, keyLow2 ^ keyHigh2))
                    + String.join(argSeparator(argTemplateIndex, keyLow3 ^ keyHigh3), args);
            LoginMessages.sendMessage(sender, usage, usageArgs);
            return;
        }
        
        LoginPlugin4 player = (LoginPlugin4) sender;
        // The target holds this player's tokens and load callback, which the later checks read.
        MessageTarget target = plugin.getTargetManager().getTarget(player);

        // This check comes first, so a player who is already logged in never reaches any
        // registration logic or any account lookup.
        if (target.getTokens().has(Token.AUTHENTICATED)) {
            LoginMessages.sendMessage(player,
                    MessageKeys.ALREADY_AUTHENTICATED,
                    new Object[zeroArgCount]
            );
            LoginMessages.sendFileKind(player,
                    DataFileKind.ALREADY_AUTHENTICATED
            );
            LoginMessages.sendAuthState(player,
                    AuthState2.FAILED
            );
            return;
        }

        // With no arguments, the player is prompted with the lowercased label plus fragment 5.
        // Locale.ENGLISH keeps the lowercasing the same whatever the server's default locale is.
        if (args.length == 0) {
            MessageLogger messageLogger = MessageLogger.create(plugin, player);
            // The formatter closes over the label, so the prompt reflects the alias the player
            // actually typed.
            LoginMessages.sendFormatted(player,
                    MessageKeys.USAGE,
                    message -> messageLogger.format(message, label.toLowerCase(Locale.ENGLISH) + promptSuffix(promptSuffixIndex & maskC, promptKey)), new Object[singleSlot]
            );
            return;
        }

        // A null callback means the player's account data has not been loaded; every later step
        // needs it, so the command stops here.
        LoadCallback loadCallback = target.getCallback();
        if (loadCallback == null) {
            LoginMessages.sendMessage(player,
                    MessageKeys.ACCOUNT_NOT_LOADED,
                    new Object[nullArgCount]
            );
            LoginMessages.sendAuthState(player,
                    AuthState2.FAILED
            );
            return;
        }

        // Registering over an existing account is refused before any address or password checks
        // run.
        if (loadCallback.isRegistered()) {
            LoginMessages.sendMessage(player,
                    MessageKeys.ALREADY_REGISTERED,
                    new Object[registeredArgCount]
            );
            LoginMessages.sendFileKind(player,
                    DataFileKind.ALREADY_REGISTERED
            );
            LoginMessages.sendAuthState(player,
                    AuthState2.FAILED
            );
            return;
        }

        AuthState authState = loadCallback.getState();
        // The per-address limit applies only to states other than TRUSTED and VERIFIED. It also
        // needs the build flag to be on and the host address to be absent from the whitelist.
        if (authState != AuthState.TRUSTED && authState != AuthState.VERIFIED) {
            String hostAddress = player.getHostAddress2();
            if (BuildFlags.LIMIT_ACCOUNTS_PER_ADDRESS.asBoolean()
                    && !BuildFlags.ADDRESS_WHITELIST.asList(new Object[permissionArgCount]).contains(hostAddress)) {
                PlayerNameList playerNames = plugin.getAddressAccounts().find(hostAddress);
                // A missing address record is reported with the same not-loaded message as a
                // missing callback.
                if (playerNames == null) {
                    LoginMessages.sendMessage(player,
                            MessageKeys.ACCOUNT_NOT_LOADED,
                            new Object[missingArgCount]
                    );
                    LoginMessages.sendAuthState(player,
                            AuthState2.FAILED
                    );
                    return;
                }
                // When the limit is reached, countArgs (16 >>> 4 = 1) sizes the array, and slot 0
                // receives the existing names joined with fragment 4.
                if (playerNames.reachedLimit(BuildFlags.MAX_ACCOUNTS_PER_ADDRESS.asInt())) {
                    MessageKeys limit = MessageKeys.TOO_MANY_ACCOUNTS;
                    Object[] limitArgs = new Object[countArgs];
                    limitArgs[accountsArgIndex] = String.join(nameSeparator(nameSeparatorIndex, keyLow4 ^ keyHigh4), playerNames.getNames());
                    LoginMessages.sendMessage(player,
                            limit,
                            limitArgs
                    );
                    LoginMessages.sendAuthState(player,
                            AuthState2.FAILED
                    );
                    return;
                }
            }
        }

        // expectedArgCount is Integer.reverse(Integer.MIN_VALUE) = 1, so a lone password asks for
        // the repeat. Two or more arguments continue, and any past the second are ignored.
        if (args.length == expectedArgCount) {
            LoginMessages.sendMessage(player,
                    MessageKeys.CONFIRMATION_REQUIRED,
                    new Object[denyArgCount]
            );
            LoginMessages.sendAuthState(player,
                    AuthState2.FAILED
            );
            return;
        }

        // argIndexZero is 0, so the first argument is the candidate password.
        String logic = args[argIndexZero];
        int length = logic.length();
        // The bounds are inclusive: a length equal to MIN_PASSWORD_LENGTH or MAX_PASSWORD_LENGTH
        // passes both checks.
        if (length < BuildFlags.MIN_PASSWORD_LENGTH.asInt()) {
            LoginMessages.sendMessage(player,
                    MessageKeys.PASSWORD_TOO_SHORT,
                    new Object[shortNameArgCount]
            );
            LoginMessages.sendAuthState(player,
                    AuthState2.FAILED
            );
            return;
        }
        if (length > BuildFlags.MAX_PASSWORD_LENGTH.asInt()) {
            LoginMessages.sendMessage(player,
                    MessageKeys.PASSWORD_TOO_LONG,
                    new Object[longNameArgCount]
            );
            LoginMessages.sendAuthState(player,
                    AuthState2.FAILED
            );
            return;
        }
        // secondArgIndex is 1; the comparison is exact and case-sensitive, so a repeat that
        // differs only in case is rejected.
        if (!logic.equals(args[secondArgIndex])) {
            LoginMessages.sendMessage(player,
                    MessageKeys.PASSWORDS_DO_NOT_MATCH,
                    new Object[wrongArgCount]
            );
            LoginMessages.sendFileKind(player,
                    DataFileKind.PASSWORDS_DO_NOT_MATCH
            );
            LoginMessages.sendAuthState(player,
                    AuthState2.FAILED
            );
            return;
        }

        // flagTrue is 1, so the last argument is true. All checks have passed by this point and
        // the account service takes over.
        plugin.getAccountService().register(
                loadCallback, 
                player, 
                target, 
                logic,  
                flagTrue != 0
        );
    }
    
    /**
     * The method looks up a static method of this class, using a name and descriptor from
     * StringDecoder7. It adapts that method to the requested type with asType and wraps it in a
     * MutableCallSite. Any failure becomes a RuntimeException that names the requested name and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommandHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 9, 68), LoginCommandHandler.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 9, 69) + name + StringDecoder7.B("", (byte) 9, 66) + type.toString(), ex);
        }
    }

    /**
     * The unchecked cast to T lets any throwable, checked or not, leave without a throws clause;
     * the static initializer relies on this.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each helper links its own call site through the bootstrap once and reuses it afterwards.
    private static String usagePrefix(int index, long key) {
        // Slot 0 belongs to this helper. If linking throws a LinkageError, the error itself is
        // cached, so later calls rethrow it instead of relinking.
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match (int, long)String exactly. site already checked
            // the target has that type, and the cast keeps the return type exact.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Checked exceptions from the target, such as cipher errors, are rethrown unchanged
            // rather than wrapped.
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle. Reflective failures are turned into the matching LinkageError so
     * that every later get rethrows the same failure.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommandHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The parameters are Lookup, String and MethodType, returning Object, which is the signature
     * of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every helper requests this (int, long)String type, and site rejects a call site whose target
     * type differs from it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as usagePrefix, but cached in slot 2.
     */
    private static String argsSuffix(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 3; called only when the non-player sender gave no arguments.
     */
    private static String noArgsSuffix(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 4; its result separates the arguments echoed in the console usage text.
     */
    private static String argSeparator(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 5; its index argument is promptSuffixIndex & maskC, which is 5.
     */
    private static String promptSuffix(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 6; separates the account names listed in the too-many-accounts message.
     */
    private static String nameSeparator(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Each cell holds either a linked value or the LinkageError raised while linking, never both.
     */
    private static final class LinkageCell {

        /**
         * The seven slots are shared: 0 and 2–6 belong to the string helpers, and 1 belongs to the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(7);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new cell only if the slot is still null, and the slot is then
         * re-read. Threads racing to link therefore all use whichever cell landed first, even if
         * their own result was discarded.
         */
        static LinkageCell keep(int cell, Object constant, LinkageError error) {
            LinkageCell next = new LinkageCell(constant, error);
            cells.compareAndSet(cell, null, next);
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call, so a failed link keeps failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are lookup, name and type, so arguments[2] is the requested MethodType. A
         * non-CallSite result or a type mismatch is rejected. Errors pass through and other
         * throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Reject a call site whose target type differs from the requested one.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * The bootstrap must take at least two parameters with Lookup first. arguments[2] is
         * treated as a Class, and the identity handle casts the bootstrap result to it; a mismatch
         * surfaces as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                MethodType target = bootstrap.type();
                // Accept only the constant bootstrap shape and identity-cast its result.
                if (target.parameterCount() < 2 || target.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * An existing LinkageError cause is reused as is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                failure = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the exception's own cause when present. For example, a
            // NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
            // exception.
            failure.initCause(exception.getCause() == null ? exception : exception.getCause());
            return failure;
        }

        /**
         * Same unchecked-rethrow cast as sneakyThrow, kept inside the nested class for the
         * helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Each numbered low/high pair is XORed at its call site to form the key passed with an index;
     * the values are set in the static block.
     */
    private static long keyLow1;
    private static long keyHigh1;
    private static long keyLow2;
    private static long keyHigh2;
    private static long keyLow3;
    private static long keyHigh3;
    private static long keyLow4;
    private static long keyHigh4;
    private static long argsSuffixKey;
    private static long promptKey;
    private static long cipherKeySeed;
    /**
     * Field initializers and static blocks run in textual order, so this value exists before the
     * static block below runs.
     */
    private static int usageArgCount = 67108864 >>> 218 | 67108864 << ~218 + 1;
    private static int zeroSlot;
    private static int usagePrefixIndex;
    private static int argsSuffixIndex;
    private static int maskB;
    private static int noArgsSuffixIndex;
    private static int argTemplateIndex;
    private static int zeroArgCount;
    private static int singleSlot;
    private static int nullArgCount;
    private static int registeredArgCount;
    private static int permissionArgCount;
    private static int missingArgCount;
    private static int countArgs;
    private static int accountsArgIndex;
    private static int nameSeparatorIndex;
    private static int expectedArgCount;
    private static int denyArgCount;
    private static int argIndexZero;
    private static int shortNameArgCount;
    private static int longNameArgCount;
    private static int secondArgIndex;
    private static int wrongArgCount;
    private static int flagTrue;
    private static int promptSuffixIndex;
    private static int maskC;
    private static int cacheSize;
    private static int encryptedSize;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    static {
        zeroSlot = (0 >>> 100 | 0 << -100) & ~0;
        usagePrefixIndex = 0 >>> 27 | 0 << -27;
        keyLow1 = Long.reverse(1227124326116840033L);
        keyHigh1 = Long.reverse(-8214565720323784704L);
        // Integer.reverse moves bit 31 to bit 0, so this is 1; noArgsSuffixIndex likewise becomes
        // 2, from bit 30 to bit 1.
        argsSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        // Rotating all ones still gives all ones, so maskB and maskC are -1 and masking leaves an
        // index unchanged.
        maskB = -1 >>> 203 | -1 << -203;
        argsSuffixKey = Long.reverse(-6987441394206944671L);
        noArgsSuffixIndex = Integer.reverse(1073741824);
        keyLow2 = Long.reverse(1227124326116840033L);
        keyHigh2 = Long.reverse(-8214565720323784704L);
        // 48 >>> (36 mod 32 = 4) gives 3, and 48 << 28 overflows to 0, so the separator index is
        // 3.
        argTemplateIndex = (48 >>> 36 | 48 << ~36 + 1) & ~0;
        keyLow3 = Long.reverse(1227124326116840033L);
        keyHigh3 = Long.reverse(-8214565720323784704L);
        zeroArgCount = (0 >>> 207 | 0 << ~207 + 1) & ~0;
        singleSlot = Integer.reverse(0);
        nullArgCount = Integer.reverse(0);
        registeredArgCount = Integer.reverse(0);
        permissionArgCount = Integer.reverse(0);
        missingArgCount = Integer.reverse(0);
        countArgs = (16 >>> 68 | 16 << ~68 + 1) & ~0;
        accountsArgIndex = Integer.reverse(0);
        // 8 >>> 1 gives 4, and 8 << 31 overflows to 0, so the name separator uses index 4.
        nameSeparatorIndex = (8 >>> 161 | 8 << -161) & ~0;
        keyLow4 = Long.reverse(1227124326116840033L);
        keyHigh4 = Long.reverse(-8214565720323784704L);
        expectedArgCount = Integer.reverse(Integer.MIN_VALUE);
        denyArgCount = (0 >>> 45 | 0 << ~45 + 1) & ~0;
        argIndexZero = 0 >>> 44 | 0 << ~44 + 1;
        shortNameArgCount = Integer.reverse(0);
        longNameArgCount = (0 >>> 234 | 0 << -234) & ~0;
        secondArgIndex = Integer.reverse(Integer.MIN_VALUE);
        wrongArgCount = 0 >>> 121 | 0 << -121;
        flagTrue = Integer.reverse(Integer.MIN_VALUE);
        // 163840 is 5·2^15; shifting right by 111 mod 32 = 15 gives 5, and the left shift by 17
        // overflows to 0.
        promptSuffixIndex = 163840 >>> 111 | 163840 << -111;
        maskC = (-1 >>> 243 | -1 << -243) & ~0;
        promptKey = Long.reverse(-6987441394206944671L);
        // 0xC0000000 >>> 29 is 6 and the left shift by 3 overflows, so cacheSize is 6;
        // encryptedSize is likewise 3072 >>> 9 = 6. Indices 0–5 are therefore valid.
        cacheSize = -1073741824 >>> 61 | -1073741824 << ~61 + 1;
        encryptedSize = 3072 >>> 137 | 3072 << ~137 + 1;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherKeySeed = -8769926237675462520L;
            // The cipher key comes from the seed XORed with the same constant that a applies.
            long l = cipherKeySeed ^ 0x9939aae226d3522eL;
            Cipher cc = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory kf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] la = new byte[8];
            // The long is split into 8 bytes, most significant first: byte i is (l << 8i) >>> 56.
            // For 0x0102030405060708 this gives bytes 01 through 08.
            la[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                la[i] = (byte) (l << i * 8 >>> 56);
            }
            SecretKey key = kf.generateSecret(new DESKeySpec(la));
            cc.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));

            // cs is 1, so the loop runs once with cp 0, which fills all six slots of
            // encryptedStrings.
            int cs = 1;
            for (int cp = 0; cp < cs; cp++) {
                switch (cp) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 24, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 24, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 24, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 24, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The method decrypts entry key of encryptedStrings on first use and caches the result in
     * decryptedStrings; later calls return the cached string without touching the cipher.
     */
    private static String a(int key, long val) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The helpers' long key is XORed with 0x71 and the shared constant to give the 8-byte DES
        // key material.
        long seed = val ^ 0x71L ^ 0x9939aae226d3522eL;
        if (decryptedStrings[key] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory becomes a RuntimeException. The
                // declared checked exceptions come from key generation, init and doFinal.
                throw new RuntimeException(StringDecoder7.B("", (byte) 55, 66));
            }
            byte[] array = new byte[8];
            // This uses the same most-significant-first byte split as initEncryptedStrings.
            array[0] = (byte) (seed >>> 56);
            for (int j = 1; j < 8; j++) {
                array[j] = (byte) (seed << j * 8 >>> 56);
            }
            SecretKey key2 = factory.generateSecret(new DESKeySpec(array));
            cipher.init(Cipher.DECRYPT_MODE, key2, new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, then decrypted with an all-zero IV, and the plaintext
            // bytes are read as UTF-8.
            byte[] encPw = Base64.getDecoder().decode(encryptedStrings[key]);
            byte[] pw = cipher.doFinal(encPw);
            decryptedStrings[key] = new String(pw, StandardCharsets.UTF_8);
        }
        return decryptedStrings[key];
    }

}
