/*
 * Filters a Velocity proxy's commands against names built from the plugin's lower-cased name and
 * the PluginPlatform values. The constructor builds commandNames and aliases once.
 * filterAvailableCommands prunes the command tree sent to players, filterTabCompletions prunes
 * suggestions, and onCommandExecute marks matching commands allowed. isBlockedCommand splits a
 * command with a regex fetched through decryptLinked, which on first use links a MutableCallSite
 * to method a through bootstrap and keeps it in CallSiteCache. Method a DES-decrypts a Base64
 * entry of encryptedStrings, which the static initializer fills, and memoizes the text in
 * decodedCache.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Only the three final fields are per instance, and they are set once in the constructor. The
 * ciphers, caches and call sites are static and shared by every instance.
 */
public class AuthCommandFilter implements VelocityListenerRegistrar {

    /**
     * These ints are computed once at class initialization from shifts, reversals and rotations of
     * literals. The handlers read them as characters, array indexes or flags.
     */
    private static int defaultLoopStart = (0 >>> 180) & ~0;
    private static int suffixChar = (3168 >>> 101) & ~0;
    private static int prefixSeparator = (116 >>> 1) & ~0;
    private static int charA = Integer.reverse(-973078528);
    private static int charB = Integer.reverse(1543503872);
    private static int charC = Integer.reverse(-973078528);
    private static int aliasSeparatorChar = Integer.reverse(-973078528);
    private static int checkIndex = Integer.reverse(0);
    private static int requiredChar = Integer.reverse(-201326592);
    private static int emptyAllowed = Integer.reverse(0);
    private static int charIndex = (0 >>> 85) & ~0;
    private static int expectedChar = Integer.rotateRight(-536870907, 61);
    private static int nonMatchingAllowed = Integer.reverse(0);
    private static int splitRegexSeed = (0 >>> 33) & ~0;
    /**
     * isBlockedCommand XORs these two longs together to form the key argument for decryptLinked.
     */
    private static long splitKeyA = Long.reverse(-5522893239547672980L);
    private static long splitKeyB = Long.reverse(-6341068275337658368L);
    private static int splitIndex = (0 >>> 204) & ~0;
    /**
     * The flag fields are read only through their low bit (flag & 0x01), so higher bits never
     * affect a filtering decision.
     */
    private static int allowFlag = Integer.reverse(-2147483648);
    private static int defaultAllowFlag = Integer.reverse(0);
    private static int separatorChar = (29696 >>> 137) & ~0;
    private static int removeFlag = Integer.rotateRight(4096, 204);
    private static int keepFlag = Integer.reverse(0);
    private static int suggestionPrefixChar = Integer.reverse(-201326592);
    private static int suggestionSeparatorChar = (29696 >>> 73) & ~0;
    private static int suggestionRemoveFlag = Integer.rotateRight(33554432, 185);
    private static int rejectFlag = Integer.reverse(0);
    private static int aliasPrefixChar = Integer.rotateRight(49283072, 84);
    private static int enumCount = Integer.reverse(-2147483648);
    private static int cacheSize = (268435456 >>> 60) & ~0;
    /**
     * A null slot means index not yet decrypted. Method a fills a slot on first use and returns it
     * unchanged afterwards.
     */
    private static String[] decodedCache = new String[enumCount];
    private static String[] encryptedStrings = new String[cacheSize];
    private final String prefix;
    private final Set<String> commandNames;
    private final Set<String> aliases;

    static {
        initCipherKey();
    }

    /**
     * This field has no initializer, so the value initCipherKey assigns while the static block
     * runs is not overwritten later in class initialization.
     */
    private static long cipherKey;

    // Derives the DES key and fills the encrypted string table.
    private static void initCipherKey() {
        try {
            cipherKey = 3919075246769789645L;
            // This XORs the key with the same constant that method a mixes into its own key.
            long key = cipherKey ^ 0xf9f9a23457dc5bbcL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // This unpacks the long big-endian: shifting left by i*8 and then unsigned right by 56
            // isolates byte i. For example, 0x0102030405060708 yields bytes 01, 02, …, 08.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, one DES block.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // With count set to 1 the loop runs once, so case 0 stores the decoded text into slot
            // 0 of encryptedStrings.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 54, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 54, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 54, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow throws t unchanged without declaring it, so any failure aborts class
            // initialization.
            throw rethrow(t);
        }
    }

    /**
     * The parameters match bootstrapType. The returned MutableCallSite targets method a, adapted
     * with asType to the requested type. A lookup failure becomes a RuntimeException that carries
     * the call-site name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // resolves the static method named "a" in this class
            return new MutableCallSite(lookup.findStatic(AuthCommandFilter.class, String.format("%c", 'a'), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 41, 66), AuthCommandFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 41, 67) + name + StringDecoder7.D("", (byte) 41, 68) + type.toString(), e);
        }
    }

    /**
     * PostOrder.LAST runs this after other listeners. Prepending expectedChar gives the raw
     * command the leading character that isBlockedCommand tests at charIndex.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onCommandExecute(CommandExecuteEvent event) {
        if (isBlockedCommand((char) expectedChar + event.getCommand())) {
            event.setResult(CommandExecuteEvent.CommandResult.allowed());
        }
    }

    /**
     * Empty input and input whose charAt(charIndex) differs from expectedChar are settled by the
     * flags alone. Otherwise, the token at splitIndex is lower-cased and looked up in aliases: a
     * hit returns the low bit of allowFlag, and a miss returns the low bit of defaultAllowFlag.
     */
    private boolean isBlockedCommand(String command) {
        if (command.isEmpty()) {
            return emptyAllowed != 0;
        } else if (command.charAt(charIndex) != expectedChar) {
            return nonMatchingAllowed != 0;
        }

        // The regex text is decrypted once and then served from decodedCache, so repeated checks
        // skip the DES work.
        String[] split = command.split(decryptLinked(splitRegexSeed, splitKeyA ^ splitKeyB));
        // String.split can return an empty array when the input holds only separators, so the
        // length check falls back to defaultAllowFlag.
        return split.length > 0 ? aliases.contains(split[splitIndex].toLowerCase(Locale.ENGLISH)) ? (allowFlag & 0x01) != 0
                : (defaultAllowFlag & 0x01) != 0 : (defaultAllowFlag & 0x01) != 0;
    }

    /**
     * A root child is removed when its lower-cased name starts with prefix plus separatorChar or
     * equals an entry of commandNames. Locale.ENGLISH keeps lower-casing independent of the
     * default locale.
     */
    @Subscribe(order = PostOrder.EARLY)
    public void filterAvailableCommands(PlayerAvailableCommandsEvent event) {
        event.getRootNode().getChildren().removeIf(node -> {
            String name = node.getName().toLowerCase(Locale.ENGLISH);
            return name.startsWith(prefix + (char) separatorChar) ? (removeFlag & 0x01) != 0 : commandNames.contains(name) ? (removeFlag & 0x01) != 0 : (keepFlag & 0x01) != 0;
        });
    }

    // Name is looked up reflectively by bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // This mixes the caller's key with 21 and the constant shared with initCipherKey.
        long derivedKey = key ^ 21 ^ 0xf9f9a23457dc5bbcL;

        // The cached text is returned before any cipher is created.
        String decodedString = decodedCache[index];
        if (decodedString != null) {
            return decodedString;
        } else {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 63, 69));
            }
            // Despite its name, this array receives the eight DES key bytes, unpacked big-endian
            // as in initCipherKey. The real IV is a fresh zero array.
            byte[] iv = new byte[8];

            long keyBits = derivedKey;
            iv[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                iv[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(iv)), new IvParameterSpec(new byte[8]));

            // This Base64-decodes the stored text, decrypts it, reads the result as UTF-8 and
            // memoizes it for this index.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);

            return decodedCache[index];
        }
    }

    /**
     * Empty suggestion lists are left alone. A trimmed partial message that is empty still
     * proceeds, because only a non-empty one is checked against requiredChar. Suggestions are
     * dropped when they start with suggestionPrefixChar, prefix and suggestionSeparatorChar, or
     * when isBlockedCommand accepts them.
     */
    @Subscribe(order = PostOrder.EARLY)
    public void filterTabCompletions(TabCompleteEvent event) {
        List<String> suggestions = event.getSuggestions();
        if (suggestions.isEmpty()) {
            return;
        }

        String message = event.getPartialMessage().trim();
        if (!message.isEmpty() && message.charAt(checkIndex) != requiredChar) {
            return;
        }

        suggestions.removeIf(s -> s.startsWith((char) suggestionPrefixChar + prefix + (char) suggestionSeparatorChar)
                ? (suggestionRemoveFlag & 0x01) != 0 : isBlockedCommand(s) ? (suggestionRemoveFlag & 0x01) != 0
                : (rejectFlag & 0x01) != 0);
    }

    /**
     * Two fixed names are built from prefix, then two more for each platform from the loop start
     * onward. One is prefix, the platform name and suffixChar. The other is prefix,
     * prefixSeparator, prefix, the platform name and aliasSeparatorChar. The local set shadows the
     * field. aliases prepends aliasPrefixChar to each name in the local set.
     */
    public AuthCommandFilter(nLoginVelocity plugin) {
        prefix = plugin.getName().toLowerCase(Locale.ENGLISH);

        Set<String> commandNames = new HashSet<>();
        commandNames.add(prefix + (char) charA);
        commandNames.add(prefix + (char) charB + prefix + (char) charC);

        PluginPlatform[] platforms = PluginPlatform.values();
        for (int i = defaultLoopStart; i < platforms.length; i++) {
            String platformName = platforms[i].getName().toLowerCase(Locale.ENGLISH);
            commandNames.add(prefix + platformName + (char) suffixChar);
            commandNames.add(prefix + (char) prefixSeparator + prefix + platformName + (char) aliasSeparatorChar);
        }
        this.commandNames = EmptyValues.of(commandNames);
        this.aliases = EmptyValues.of(commandNames.stream().map(command -> (char) aliasPrefixChar + command).collect(Collectors.toSet()));
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked exceptions need no
     * declaration. The erased cast rethrows the original object, and the return type lets callers
     * write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds the linked CallSite or the LinkageError raised while linking, and each later
     * call reuses it. invokeExact needs exactly (int, long)String, which the argument types and
     * the String cast supply.
     */
    private static String decryptLinked(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Cell 1 caches the handle or its failure. A ReflectiveOperationException is converted by
     * failure into a LinkageError, so every call rethrows the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(AuthCommandFilter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * Each of the two cells holds either a value or a LinkageError. keep uses compareAndSet, so
     * the first writer wins and racing threads all receive the stored cell.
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
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args is (lookup, name, type). The result must be a CallSite whose target type equals
         * args[2]. Errors pass through as they are, and other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle mh, Object... args) {
            try {
                Object result = mh.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite cs = (CallSite) result;
                if (!cs.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * This requires a handle whose first parameter is Lookup and which takes at least two
         * parameters. It passes the result through identity of the class in args[2], which checks
         * it against that type.
         */
        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the default
         * IncompatibleClassChangeError is replaced by a matching subtype. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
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

        static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }
}
