/*
 * Keeps a configured set of command strings out of chat handling and tab completion, and on plugin
 * registration may hand the same commands to a CommandRemover. The constructor derives two sets
 * from the bootstrap label and a display name from the strategy settings: bare variants and
 * blocked forms carrying a leading character. The chat and tab handlers split text on separators
 * and test the lowercased first token against the blocked set. Separators and a class name are
 * decrypted lazily with DES, cached per index, and reached through call sites that CallLinkage
 * stores once in shared atomic cells.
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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.event.EventHandler;

public class ChatFilter implements PluginRegistrarListener {

    /**
     * Character codes joined with the label and display name in the constructor; each is cast to
     * char at its point of use.
     */
    private static final int prefixAChar = Integer.rotateRight('\u3180', 7);

    private static final int prefixBChar = Integer.reverse(-973078528);

    private static final int prefixCMark = Integer.reverse(1543503872);

    private static final int prefixD = Integer.reverse(-973078528);

    private static final int prefixE = Integer.rotateRight(486539264, 23);

    private static final int prefixF = Integer.rotateRight(-1073741800, 30);

    /**
     * Bare command forms, each without a leading prefix character; passed to CommandRemover in
     * accept.
     */
    private final Set<String> commandVariants;

    /**
     * Prefixed command forms that the chat and tab filters look up, after lowercasing the first
     * token.
     */
    private final Set<String> blockedCommands;

    /**
     * Java masks an int shift distance to its low five bits, so -222 becomes 2 and the array
     * length is 4, one slot per variant.
     */
    private static final int setCapacity = 1 << -222;

    private static final int indexZero = Integer.reverse(0);

    /**
     * Indices 1, 2 and 3 of the variants array: reverse(MIN_VALUE) is 1, 1 << -159 shifts by 1,
     * and rotating 3 << 21 right by 21 gives 3.
     */
    private static final int variantIndexOne = Integer.reverse(Integer.MIN_VALUE);

    private static final int variantIndexTwo = 1 << -159;

    private static final int variantIndexThree = Integer.rotateRight(6291456, 21);

    /**
     * Rotating 1 << 24 right by 22 gives 4, so the blocked array also holds four entries, at
     * indices 0 to 3.
     */
    private static final int listSize = Integer.rotateRight(16777216, 22);

    private static final int indexM = Integer.reverse(0);

    private static final int prefixN = Integer.rotateRight(24064, 9);

    private static final int indexOne = Integer.rotateRight(2, 1);

    private static final int prefixP = Integer.reverse(-201326592);

    private static final int indexQ = Integer.rotateRight(2048, 10);

    private static final int prefixR = Integer.rotateRight(394264576, 23);

    private static final int lastIndex = Integer.rotateRight(50331648, 24);

    private static final int charTag = Integer.rotateRight(788529152, 24);

    private static final int classNameIndex = Integer.reverse(0);

    /**
     * XORed with keyLow to form the decryption key for the class-name string at cache index 0.
     */
    private static final long keyHigh = Long.reverse(-8772679927620053889L);

    private static final long keyLow = Long.reverse(-4467570830351532032L);

    private static final int checkArgsLength = Integer.reverse(0);

    private static final int consumerCount = Integer.reverse(0);

    private static final int cancelFlag = Integer.reverse(0);

    private static final int charIndex = Integer.reverse(0);

    private static final int charCode = Integer.reverse(-201326592);

    private static final int splitIndexConst = Integer.reverse(Integer.MIN_VALUE);

    private static final int splitShift = Integer.reverse(-1);

    /**
     * Key for the chat separator; it is resolved at index -1 & 1, which is 1.
     */
    private static final long splitSeed = Long.reverse(4918262939586253951L);

    private static final int commandIndex = Integer.reverse(0);

    private static final int blockedResult = Integer.reverse(0);

    private static final int tabSplitShift = Integer.rotateRight(128, 6);

    private static final long tabSplitKeyHigh = Long.reverse(-8772679927620053889L);

    private static final long tabSplitKeyLow = Long.reverse(-4467570830351532032L);

    private static final int tabCommandIndex = ~Integer.reverse(-1);

    private static final int tabBlockedResult = Integer.reverse(0);

    /**
     * reverse(0xC0000000) and rotating 3 << 10 right by 10 both give 3, so the plain-text cache
     * and the encrypted table each hold three entries.
     */
    private static final int decryptedCount = Integer.reverse(-1073741824);

    private static final int encodedCount = Integer.rotateRight(3072, 10);

    /**
     * Base seed for initStrings; it is XORed with the same mask that a() also applies to its keys.
     */
    private static final long cipherSeed = -131870718820056479L;

    /**
     * Lazily filled by a(); a null slot means that string has not yet been decrypted.
     */
    private static final String[] decryptedCache = new String[decryptedCount];

    /**
     * Base64 cipher texts indexed like decryptedCache; they must be filled before a() is called
     * for that index.
     */
    private static final String[] encryptedStrings = new String[encodedCount];

    static {
        // Runs at class load, so the encrypted table is filled before any handler can call a().
        initStrings();
    }

    /**
     * Returns the chat split pattern by calling a() through the call site kept in cell 0, linking
     * it on first use.
     */
    private static String resolveSeparator(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                // On a linkage failure the error itself is stored, so every later call rethrows it
                // rather than linking again.
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the (int, long)String type exactly; CallLinkage.site checked it
            // against decryptType when it linked.
            return (String) (((CallSite) linked.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Returns the handle of the static bootstrap method, kept in cell 1 and shared by all three
     * resolvers.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                // Reflective failures become matching LinkageErrors via failure(), so they are
                // cached the same way as direct linkage errors.
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(ChatFilter.class, new String(new byte[]{}, StandardCharsets.UTF_8), bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Builds a MutableCallSite that targets the decryptor, adapted with asType to the requested
     * type; any lookup or descriptor failure is wrapped in a RuntimeException that names the
     * requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // links to the static string decryptor, which is looked up by its name "a"
            return new MutableCallSite(caller.findStatic(ChatFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 124, 67), ChatFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 124, 68) + name + StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 124, 70) + type.toString(), e);
        }
    }

    /**
     * Same linking scheme as resolveSeparator, but uses cell 2 and is used for the tab-completion
     * split pattern.
     */
    private static String resolveTabSeparator(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) (((CallSite) linked.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme again on cell 3; it yields the class name that accept checks for availability.
     */
    private static String resolveClassName(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) (((CallSite) linked.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * The four variants are a login and a register form, each with and without the display name;
     * every blocked entry is the variant at the same index with one constant character placed in
     * front.
     */
    public ChatFilter(NickLoginBungeeBootstrap bootstrap) {
        // Lowercasing with Locale.ENGLISH keeps the result independent of the server's default
        // locale, so set lookups match the lowercased tokens from the filters.
        String label = bootstrap.getLabel().toLowerCase(Locale.ENGLISH);
        String authmeDisplayName = bootstrap.getStrategy().getSettings().getDisplayName().toLowerCase(Locale.ENGLISH);
        String loginCommand = label + (char) ChatFilter.prefixAChar;
        String authmeLoginCommand = label + authmeDisplayName + (char) ChatFilter.prefixBChar;
        String registerCommand = label + (char) ChatFilter.prefixCMark + label + (char) ChatFilter.prefixD;
        String authmeRegisterCommand = label + (char) ChatFilter.prefixE + label + authmeDisplayName + (char) ChatFilter.prefixF;
        String[] variants = new String[ChatFilter.setCapacity];
        variants[ChatFilter.indexZero] = loginCommand;
        variants[ChatFilter.variantIndexOne] = authmeLoginCommand;
        variants[ChatFilter.variantIndexTwo] = registerCommand;
        variants[ChatFilter.variantIndexThree] = authmeRegisterCommand;
        // Both sets come from PlayerCollector.toSet; the filters only call contains on them.
        this.commandVariants = PlayerCollector.toSet(variants);
        String[] blocked = new String[ChatFilter.listSize];
        blocked[ChatFilter.indexM] = (char) ChatFilter.prefixN + loginCommand;
        blocked[ChatFilter.indexOne] = (char) ChatFilter.prefixP + authmeLoginCommand;
        blocked[ChatFilter.indexQ] = (char) ChatFilter.prefixR + registerCommand;
        blocked[ChatFilter.lastIndex] = (char) ChatFilter.charTag + authmeRegisterCommand;
        this.blockedCommands = PlayerCollector.toSet(blocked);
    }

    @EventHandler(
        priority = 127
    )
    public void onChat(ChatEvent event) {
        String message = event.getMessage();
        if (this.isBlocked(message)) {
            event.setCancelled(ChatFilter.cancelFlag <= -1);
        }
    }

    @EventHandler(
        priority = -32
    )
    public void onTabComplete(TabCompleteEvent event) {
        // Already-cancelled completions are left as they are.
        if (event.isCancelled()) {
            return;
        }
        // Each suggestion is split and its first token, index ~reverse(-1), which is 0, is tested
        // against the blocked set; matching suggestions are removed from the list.
        event.getSuggestions().removeIf((String suggestion) -> {
            String[] split = suggestion.split(ChatFilter.resolveTabSeparator(ChatFilter.tabSplitShift, ChatFilter.tabSplitKeyHigh ^ ChatFilter.tabSplitKeyLow));
            if (split.length > 0) {
                String command = split[ChatFilter.tabCommandIndex].toLowerCase(Locale.ENGLISH);
                return this.blockedCommands.contains(command);
            }
            // 0 <= -1 is false, so a suggestion that splits into no tokens is kept.
            return ChatFilter.tabBlockedResult <= -1;
        });
    }

    @Override
    public void accept(Object plugin) {
        PluginRegistrarListener.super.accept(plugin);
        // The plugin argument is cast to NickLoginBungeeBootstrap here, so this path needs that
        // type. The bare variants go to CommandRemover with an empty consumer array.
        if (ReflectionChecks.isClassAvailable(ChatFilter.resolveClassName(ChatFilter.classNameIndex, ChatFilter.keyHigh ^ ChatFilter.keyLow), new String[ChatFilter.checkArgsLength])) {
            ((NickLoginBungeeBootstrap) plugin).dispatch(new CommandRemover(this.commandVariants), new ResultConsumer[ChatFilter.consumerCount]);
        }
    }

    /**
     * Returns true only when the message starts with the required character and its first token,
     * lowercased, is one of the blocked forms.
     */
    private boolean isBlocked(String message) {
        // The empty check must come before charAt, which would throw on an empty message.
        if (message.isEmpty()) {
            return false;
        }
        // charIndex is 0, so only the first character is compared, and messages without the marker
        // are never split.
        if (message.charAt(ChatFilter.charIndex) != ChatFilter.charCode) {
            return false;
        }
        String[] split = message.split(ChatFilter.resolveSeparator(ChatFilter.splitShift & ChatFilter.splitIndexConst, ChatFilter.splitSeed));
        // split drops trailing empty strings, so a message made only of separators gives an empty
        // array and is not blocked, since 0 <= -1 is false.
        if (split.length > 0) {
            String command = split[ChatFilter.commandIndex].toLowerCase(Locale.ENGLISH);
            return this.blockedCommands.contains(command);
        }
        return ChatFilter.blockedResult <= -1;
    }

    /**
     * Fills the encrypted table at class load. Any Throwable, checked ones included, is rethrown
     * unchanged through rethrow, and during static init that fails class initialization.
     */
    private static void initStrings() {
        // Applies the same mask that a() uses when it derives its keys.
        long seed = ChatFilter.cipherSeed ^ 0xC9B37E6CD47EE843L;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            // Spreads the seed over eight key bytes, most significant first; for
            // 0x0102030405060708 the bytes are 01 through 08.
            keyData[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) ((seed << i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyData);
            SecretKey secretKey = factory.generateSecret(desKeySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKey, ivSpec);
            // With one iteration, the switch runs only for iteration 0 and fills slots 0, 1 and 2.
            int iterations = 1;
            for (int iteration = 0; iteration < iterations; iteration++) {
                switch(iteration) {
                    case 0:
                        {
                            ChatFilter.encryptedStrings[0] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 125, 67);
                            ChatFilter.encryptedStrings[1] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 125, 67);
                            ChatFilter.encryptedStrings[2] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 125, 66);
                            break;
                        }
                    case 1:
                        {
                            ChatFilter.encryptedStrings[0] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 125, 65);
                            ChatFilter.encryptedStrings[1] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 125, 70);
                            ChatFilter.encryptedStrings[2] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 125, 67);
                            break;
                        }
                    case 2:
                        ChatFilter.encryptedStrings[0] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 125, 67);
                        break;
                    case 4:
                        ChatFilter.encryptedStrings[0] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 125, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // string decryptor; resolved through the call site bootstrap by its name "a"
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte[] keyData = new byte[8];
        // The key passed in is unmasked with 67 and the shared constant, so callers pass the
        // masked value.
        long actualKey = key ^ 67L ^ 0xC9B37E6CD47EE843L;
        // Decrypts each index at most once when calls are sequential; after that the cached String
        // is returned as is.
        if (ChatFilter.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 0, 65));
            }
            // Same big-endian byte split as initStrings: byte i is bits 63-8i down to 56-8i.
            keyData[0] = (byte) (actualKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) ((actualKey << i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyData);
            SecretKey secretKey = factory.generateSecret(desKeySpec);
            byte[] ivData = new byte[8];
            IvParameterSpec ivSpec = new IvParameterSpec(ivData);
            cipher.init(2, secretKey, ivSpec);
            // Throws if the slot does not hold valid Base64. A bad key or bad padding surfaces
            // from doFinal as one of the declared checked exceptions.
            byte[] encrypted = Base64.getDecoder().decode(ChatFilter.encryptedStrings[index]);
            ChatFilter.decryptedCache[index] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        }
        return ChatFilter.decryptedCache[index];
    }

    /**
     * Generic sneaky throw: T is inferred as RuntimeException at the call site, so a checked
     * exception passes without being declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * A cell holding either a linked value or the LinkageError from linking it; the stored result
     * is reused by every later caller.
     */
    private static final class CallLinkage {

        /**
         * Cell 0 is the chat separator site, 1 the bootstrap handle, 2 the tab separator site and
         * 3 the class-name site.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(4);

        final Object value;

        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first value stored, so racing threads all return the
            // same CallLinkage even if more than one linked it.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the cached error every time, so a failed link stays failed for the life of the
         * class.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2], the type that was requested.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Calls a bootstrap that must take a Lookup first and at least two parameters, then passes
         * the result through an identity handle of the type in arguments[2], which casts it to
         * that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * Maps a reflective exception to the matching LinkageError. If its cause is already a
         * LinkageError, that cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Starts from IncompatibleClassChangeError; the checks below replace it for access,
            // missing-method and missing-field cases.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same sneaky throw as rethrow, used so Throwables from invokeExact leave the resolvers
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
