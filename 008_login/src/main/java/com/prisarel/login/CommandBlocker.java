package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.command.PlayerAvailableCommandsEvent;
import com.velocitypowered.api.event.player.TabCompleteEvent;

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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Velocity listener that hides the command named by plugin.getCommandName() and its variants.
 * blockedCommands holds bare node names for the command tree, and protectedCommands holds the same
 * names with a leading prefix character, matched against typed input. Both are built once and
 * never change.
 */
public class CommandBlocker implements VelocityEventRegistrar {
    private static long keySeed;
    private final Set<String> blockedCommands;
    private final Set<String> protectedCommands;
    private static String[] decryptedStrings;
    private static long cipherSeed;
    private static String[] encryptedStrings;

    /**
     * LAST makes this listener run after the others, so its result is the one that stands for
     * input whose first token is in protectedCommands.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onCommandExecute(CommandExecuteEvent event) {
        if (isBlockedCommand(event.getCommand())) {
            event.setResult(CommandExecuteEvent.CommandResult.allowed());
        }
    }

    /**
     * Removing children from the root node before the tree is sent keeps these names out of the
     * client's command list. Both sides are lowercased, so the match ignores case.
     */
    @Subscribe(order = PostOrder.EARLY)
    public void onAvailableCommands(PlayerAvailableCommandsEvent event) {
        event.getRootNode().getChildren().removeIf(node -> {
            String name = node.getName().toLowerCase(Locale.ENGLISH);
            return blockedCommands.contains(name);
        });
    }

    /**
     * Locale.ENGLISH keeps lowercasing independent of the server locale, so a Turkish default
     * cannot turn "I" into a dotless "ı" and miss a match.
     */
    public CommandBlocker(VelocityBootstrap plugin) {
        String commandName = plugin.getCommandName().toLowerCase(Locale.ENGLISH);
        String commandSuffix = plugin.getPlatform().getSettings().getCommandSuffix().toLowerCase(Locale.ENGLISH);
        String first = commandName + (char) firstSuffix;
        String second = commandName + commandSuffix + (char) secondSuffix;
        String third = commandName + (char) firstSeparator + commandName + (char) thirdSuffix;
        String fourth = commandName + (char) secondSeparator + commandName + commandSuffix + (char) fourthSuffix;
        // The four index constants must be distinct and below blockedSize. Otherwise one entry
        // silently overwrites another, or the store throws ArrayIndexOutOfBoundsException.
        String[] blocked = new String[blockedSize];
        blocked[blockedFirst] = first;
        blocked[blockedSecond] = second;
        blocked[blockedThird] = third;
        blocked[blockedFourth] = fourth;
        this.blockedCommands = ImmutableSets.of(blocked);
        // The same commands as typed by a player, with the leading prefix character.
        String[] prefixed = new String[arraySize];
        // The right operand is a String, so the char is concatenated as a character. A char + char
        // expression would add the codes as ints instead.
        prefixed[prefixedFirst] = (char) firstPrefix + first;
        prefixed[prefixedSecond] = (char) secondPrefix + second;
        prefixed[prefixedThird] = (char) thirdPrefix + third;
        prefixed[prefixedFourth] = (char) fourthPrefix + fourth;
        this.protectedCommands = ImmutableSets.of(prefixed);
    }

    @Subscribe(order = PostOrder.EARLY)
    public void onTabComplete(TabCompleteEvent event) {
        // A blank suggestion is dropped only when blankSuggestionResult is non-zero. Any other
        // suggestion is dropped when its first token, lowercased, is a protected command.
        event.getSuggestions().removeIf(suggestion -> {
            if (suggestion.trim().isEmpty()) {
                return blankSuggestionResult != 0;
            } else {
                // String.split takes a regex. Input made only of separators yields a zero-length
                // array, because trailing empty strings are removed, and that case falls to
                // emptyTabResult.
                String[] arrayString = suggestion.split(decryptTabSite(tabSeparatorId, cipherSeed));
                if (arrayString.length > 0) {
                    String name = arrayString[splitIndex].toLowerCase(Locale.ENGLISH);
                    return protectedCommands.contains(name);
                } else {
                    return emptyTabResult != 0;
                }
            }
        });
    }

    private static int firstSuffix;
    private static int secondSuffix;
    private static int firstSeparator;
    private static int thirdSuffix;
    private static int secondSeparator;
    private static int fourthSuffix;
    private static int blockedSize;
    private static int blockedFirst;
    private static int blockedSecond;
    private static int blockedThird;
    private static int blockedFourth;
    private static int arraySize;
    private static int prefixedFirst;
    private static int firstPrefix;
    private static int prefixedSecond;
    private static int secondPrefix;
    private static int prefixedThird;
    private static int thirdPrefix;
    private static int prefixedFourth;
    private static int fourthPrefix;
    private static int commandSeparatorId;
    private static long commandCipherSeed;
    private static int commandIndex;
    private static int emptyCommandResult;
    private static int blankSuggestionResult;
    private static int tabSeparatorId;
    private static int splitIndex;
    private static int emptyTabResult;
    private static int decryptedCacheSize;
    private static int encryptedCacheSize;

    // The constants are kept in an encoded form and computed here.
    static {
        firstSuffix = Integer.reverse(-973078528);
        secondSuffix = Integer.reverse(-973078528);
        firstSeparator = (-1610612733 >>> 92 | -1610612733 << ~92 + 1) & ~0;
        thirdSuffix = Integer.reverse(-973078528);
        secondSeparator = (1073741831 >>> 221 | 1073741831 << ~221 + 1) & ~0;
        fourthSuffix = Integer.reverse(-973078528);
        blockedSize = 64 >>> 164 | 64 << -164;
        blockedFirst = Integer.reverse(0);
        blockedSecond = Integer.reverse(Integer.MIN_VALUE);
        blockedThird = Integer.reverse(1073741824);
        blockedFourth = 3 >>> 0 | 3 << -0;
        arraySize = 16384 >>> 172 | 16384 << -172;
        prefixedFirst = Integer.reverse(0);
        firstPrefix = 1577058304 >>> 185 | 1577058304 << -185;
        prefixedSecond = 524288 >>> 147 | 524288 << ~147 + 1;
        secondPrefix = 394264576 >>> 183 | 394264576 << -183;
        prefixedThird = Integer.reverse(1073741824);
        thirdPrefix = Integer.reverse(-201326592);
        prefixedFourth = Integer.reverse(-1073741824);
        fourthPrefix = Integer.reverse(-201326592);
        commandSeparatorId = 0 >>> 248 | 0 << ~248 + 1;
        commandCipherSeed = Long.reverse(-2032631488211481398L);
        commandIndex = Integer.reverse(0);
        emptyCommandResult = 0 >>> 102 | 0 << ~102 + 1;
        blankSuggestionResult = 0 >>> 135 | 0 << -135;
        tabSeparatorId = 268435456 >>> 124 | 268435456 << -124;
        cipherSeed = Long.reverse(-2032631488211481398L);
        splitIndex = (0 >>> 121 | 0 << -121) & ~0;
        emptyTabResult = 0 >>> 179 | 0 << -179;
        decryptedCacheSize = Integer.reverse(1073741824);
        encryptedCacheSize = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        initEncryptedStrings();
    }

    /**
     * Any exception here is rethrown unchanged and aborts class initialisation, so the class
     * cannot be used afterwards.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = 5994721642123973564L;
            long key = keySeed ^ 0x18b7432b8b180f81L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // This takes byte i of the key in big-endian order. For key 0x0102030405060708,
                // bytes becomes {01, 02, ..., 08}.
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(bytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u0544\u057a\u0568\u054e\u057a\u0579\u054e\u0538\u0552\u054f\u056e\u0549", (byte) 69, 69);
                        encryptedStrings[1] = StringDecoder7.B("\u014c\u0182\u0170\u0156\u0182\u0181\u0156\u0140\u015a\u0157\u0176\u0151", (byte) 69, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u016b\u0142\u015f\u013b\u0143\u0176\u0185\u0189\u015f\u0158\u0176\u0151", (byte) 69, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u0569\u0534\u054d\u0571\u0577\u0548\u0548\u0559\u0553\u0579\u0543\u0549", (byte) 69, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u056a\u0539\u055b\u0555\u0577\u0572\u054d\u0549\u057c\u0558\u057a\u055c\u053d\u053f\u0585\u0563\u0561\u0588\u0586\u0581\u0577\u0557\u0554\u0555", (byte) 69, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u056a\u0538\u0579\u0565\u053e\u057b\u0551\u0573\u054c\u056b\u057f\u0542\u054f\u0545\u057d\u0564\u0543\u0579\u056d\u0561\u055b\u057d\u0554\u0555", (byte) 69, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Bootstrap for the split separator call sites; links them to the string decryptor a(int, long).
    private static Object c(MethodHandles.Lookup methodHandle_lookup, String name, MethodType type) {
        try {
            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.C("\u040a\u042c\u042e\u040e\u0432\u0451\u0449\u045f\u044b\u041a\u0458\u044e\u045c\u0456\u041f\u0444\u0466\u0465\u045d\u0463\u045d\u0432", (byte) 15, 67), CommandBlocker.class.getClassLoader());
            return new MutableCallSite(methodHandle_lookup.findStatic(CommandBlocker.class, new String(new byte[] {(byte)97}, StandardCharsets.UTF_8), methodType).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0100\u010d\u010c\u00cf\u010f\u010b\u0106\u010f\u011a\u0109\u00d6\u0114\u0118\u0111\u0114\u011a\u00dc\u046e\u0471\u046f\u044c\u046d\u0471\u046f\u0448\u0474\u00f1", (byte) 15, 65) + name + StringDecoder7.D("\u041c", (byte) 15, 68) + type.toString(), e);
        }
    }

    /**
     * The long is XORed twice before it becomes the DESKeySpec bytes, so callers pass the seed,
     * not the key. Each slot is decrypted once and then served from decryptedStrings. number must
     * be below both cache sizes and point at a filled encryptedStrings slot.
     */
    private static String a(int number, long i) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        i ^= 123L;
        i ^= 0x18b7432b8b180f81L;
        if (decryptedStrings[number] == null) {
            SecretKeyFactory secretKeyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u01b6\u01c3\u01c2\u0185\u01c5\u01c1\u01bc\u01c5\u01d0\u01bf\u018c\u01ca\u01ce\u01c7\u01ca\u01d0\u0192\u0524\u0527\u0525\u0502\u0523\u0527\u0525\u04fe\u052a", (byte) 106, 65));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (i >>> 56);
            for (int index = 1; index < 8; index++) {
                bytes[index] = (byte) (i << index * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(bytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            decryptedStrings[number] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[number])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[number];
    }

    /**
     * Blank input, or input made only of separators, returns the emptyCommandResult flag.
     * Otherwise only the token at commandIndex is compared, lowercased, with protectedCommands.
     */
    private boolean isBlockedCommand(String string) {
        if (string.trim().isEmpty()) {
            return emptyCommandResult != 0;
        } else {
            String[] split = string.split(decryptCommandSite(commandSeparatorId, commandCipherSeed));
            if (split.length > 0) {
                String command = split[commandIndex].toLowerCase(Locale.ENGLISH);
                return protectedCommands.contains(command);
            } else {
                return emptyCommandResult != 0;
            }
        }
    }

    /**
     * The unchecked cast is erased, so a checked throwable propagates without being wrapped. The
     * RuntimeException return type lets callers write "throw rethrow(e)", so the compiler sees
     * that the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        //noinspection unchecked
        throw (T) ex;
    }

    /**
     * One memo per lazily linked value: slot 0 for the tab site, slot 1 for the bootstrap handle
     * and slot 2 for the command site. Failures are stored as well, so later calls rethrow the
     * same LinkageError instead of retrying.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the reflective
         * exception type picks the matching error, with IncompatibleClassChangeError as the
         * fallback.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * compareAndSet from null means the first writer wins. Racing threads then all read back
         * that same entry, even if their own value was discarded.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args[2] must be the expected MethodType. Errors pass through unchanged, and anything
         * else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object siteObject = bootstrap.invokeWithArguments(args);
                if (!(siteObject instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) siteObject).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return siteObject;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Invoking identity(requested) casts the bootstrap result to the Class in args[2]. A
         * mismatch becomes a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> requested = (Class<?>) args[2];
                return MethodHandles.identity(requested).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            //noinspection unchecked
            throw (T) throwable;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage memo = CallSiteLinkage.cells.get(1);
        if (memo == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle handle = lookup.findStatic(CommandBlocker.class, "c", bootstrapType());
                memo = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                memo = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                memo = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) memo.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    /**
     * invokeExact needs the exact (int, long)String shape from decryptType, including the String
     * cast. Any difference throws WrongMethodTypeException.
     */
    private static String decryptTabSite(int index, long seed) {
        CallSiteLinkage memo = CallSiteLinkage.cells.get(0);
        if (memo == null) {
            try {
                // Linking happens on the first call only; later calls reuse the site stored in
                // slot 0.
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType());
                memo = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError e) {
                memo = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) memo.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptCommandSite(int index, long seed) {
        CallSiteLinkage memo = CallSiteLinkage.cells.get(2);
        if (memo == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType());
                memo = CallSiteLinkage.keep(2, site, null);
            } catch (LinkageError e) {
                memo = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) memo.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }
}
