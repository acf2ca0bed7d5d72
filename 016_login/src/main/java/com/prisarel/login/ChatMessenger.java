/*
 * Sends a player chat output, either as a single optional rich component or as a paged list of
 * clickable entries followed by a footer line. sendMessages joins each entry's prefix with
 * separator components. It gives each entry a run-command click built from a fixed prefix, the
 * page number, a fixed suffix and the entry's context name, and adds hover text when the entry has
 * a suffix. The fixed texts come from small helpers that link a method handle once per helper
 * through the Linkage cells and then call it with an index and key. The bootstrap target of that
 * handle decrypts entries of encodedStrings with a DES key spec and caches the results in
 * decodedStrings. The static initializer must fill encodedStrings before it builds separator,
 * because building separator already asks for decoded text.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

public class ChatMessenger implements TitleSender {

    private static int separatorMask;
    private static long commandSuffixMask;
    private static int separatorIndex;
    private static int fileDefaultFlag;
    private static long loadingKey;
    private static long stringSeed;
    private static final TextComponent separator;
    /**
     * Read once in the constructor, so a later change to the rich-messages setting does not affect
     * a messenger that already exists.
     */
    private final boolean richEnabled;
    private static int commandPrefixIndex;
    private static long footerKey;
    private static int limitIndex;
    private static long separatorKey;
    private static int footerMask;
    /**
     * Cache of decrypted texts, filled lazily by a() and indexed like encodedStrings; a null slot
     * means that entry has not been decoded yet.
     */
    private static String[] decodedStrings;
    private static long commandPrefixKey;
    private static int commandSuffixIndex;
    private static int fileDefaultTrue;
    private static int loadingIndex;
    /**
     * Base64 ciphertexts filled by initStrings; its length encodedCount must cover every index
     * passed to a().
     */
    private static String[] encodedStrings;
    private static long limitKey;
    private static int cacheSize;
    /**
     * The player that receives every payload and plain message this messenger sends, and the value
     * builder() returns.
     */
    private final AuthPlayer PluginProvider;
    private static int firstIndex;
    private static int reloadFlag;
    private static int maxMessages;
    private static int footerIndex;
    private static int firstCharIndex = Integer.reverse(0);
    private static long commandSuffixKey;
    private static int encodedCount;

    // the constants are stored in scrambled form and unpacked when the class loads
    static {
        fileDefaultFlag = Integer.reverse(-201326592);
        fileDefaultTrue = Integer.reverse(-201326592);
        maxMessages = Integer.reverse(1073741824);
        // The paired unsigned-right and left shifts here and below rotate a constant; with both
        // operands 0 the result is 0.
        limitIndex = (0 >>> 137 | 0 << -137) & ~0;
        limitKey = Long.reverse(544642836243605062L);
        loadingIndex = Integer.reverse(Integer.MIN_VALUE);
        loadingKey = Long.reverse(544642836243605062L);
        commandPrefixIndex = Integer.reverse(1073741824);
        commandPrefixKey = Long.reverse(544642836243605062L);
        commandSuffixIndex = (25165824 >>> 247 | 25165824 << -247) & ~0;
        commandSuffixKey = Long.reverse(6021019983126128198L);
        commandSuffixMask = Long.reverse(6052837899185946624L);
        firstIndex = Integer.reverse(0);
        footerIndex = Integer.reverse(536870912);
        footerMask = Integer.reverse(-1);
        footerKey = Long.reverse(544642836243605062L);
        reloadFlag = Integer.reverse(Integer.MIN_VALUE);
        // 216 and -216 are masked to 24 and 8 bit positions, so 0x06000000 rotates to 6, which
        // gives a decoded cache the same size as encodedCount.
        cacheSize = 100663296 >>> 216 | 100663296 << -216;
        // An int shift by 32 or -32 is masked to a shift of 0, so this is 6 | 6, which is 6 and
        // matches encoded slots 0 to 5.
        encodedCount = 6 >>> 32 | 6 << -32;
        separatorIndex = (1310720 >>> 146 | 1310720 << ~146 + 1) & ~0;
        separatorMask = -1 >>> 102 | -1 << ~102 + 1;
        separatorKey = Long.reverse(544642836243605062L);
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        // Must run before separator is built on the next line, since separatorText decrypts from
        // the table this fills.
        initStrings();
        separator = new TextComponent(separatorText(separatorIndex & separatorMask, separatorKey));
    }

    /**
     * Package-private, so instances are made from inside this package for one player each.
     */
    ChatMessenger(AuthPlayer PluginProvider) {
        this.richEnabled = PluginSettings.RICH_MESSAGES.asBoolean();
        this.PluginProvider = PluginProvider;
    }

    @Override
    public void sendMessages(int page, SoundAction[] messages) {
        // An empty list returns at once and sends nothing, not even the footer.
        if (messages.length == 0) {
            return;
        }
        // Going over the limit throws before any component is built, with the entry count appended
        // to the decoded limit message.
        if (messages.length > maxMessages) {
            throw new IllegalArgumentException(limitMessage(limitIndex, limitKey) + messages.length);
        }

        TextComponent textComponent = new TextComponent(loadingText(loadingIndex, loadingKey));
        // Built once per call; each entry's click appends only its context name, so all entries on
        // a page share the same page number.
        String cmd = commandPrefix(commandPrefixIndex, commandPrefixKey) + page
                + commandSuffix(commandSuffixIndex, commandSuffixKey ^ commandSuffixMask);
        // firstIndex is Integer.reverse(0), which is 0, so the loop starts at the first entry.
        for (int i = firstIndex; i < messages.length; i++) {
            // Three separator components go between entries and never before the first, so a list
            // of one entry has no separator.
            if (i > 0) {
                textComponent.addExtra(separator);
                textComponent.addExtra(separator);
                textComponent.addExtra(separator);
            }
            SoundAction pluginMessage = messages[i];
            EncryptedStrings2 messageSet = pluginMessage.getSession();
            TextComponent cText = new TextComponent(toComponents(messageSet.getPrefix()));
            cText.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, cmd + pluginMessage.getContext().getName()));
            String suffix = messageSet.getSuffix();
            // Entries with a null suffix get no hover event, only the click.
            if (suffix != null) {
                cText.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, toComponents(suffix)));
            }
            textComponent.addExtra(cText);
        }
        PluginProvider.sendPayload(textComponent);
        // Sent as a separate plain message after the list payload, so it arrives as its own chat
        // line.
        PluginProvider.sendMessage(footerText(footerIndex & footerMask, footerKey));
    }

    /**
     * Rewrites text through StringCipher4.rewriteGroups first and then parses legacy formatting
     * codes; reloadFlag is Integer.reverse(MIN_VALUE), which is 1, so the flag passed is true.
     */
    private static BaseComponent[] toComponents(String text) {
        return TextComponent.fromLegacyText(
                StringCipher4.rewriteGroups(text, reloadFlag != 0)
        );
    }

    @Override
    public void sendRich(String prefix, @Nullable String hover, @Nullable String suggest, @Nullable String execute, @Nullable String url) {
        // With rich messages off, the raw prefix is sent as plain text and hover, suggest, execute
        // and url are ignored.
        if (richEnabled) {
            TextComponent component = new TextComponent(toComponents(prefix));
            if (hover != null) {
                component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, toComponents(hover)));
            }

            // Only one click action is set, chosen in the order suggest, execute, url; later
            // non-null arguments are dropped.
            if (suggest != null) {
                component.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, StringCipher4.decryptD(suggest)));
            } else if (execute != null) {
                String command = StringCipher4.decryptD(execute);
                //noinspection ConstantConditions
                if (!command.isEmpty()) {
                    // firstCharIndex is 0 and fileDefaultFlag equals fileDefaultTrue, so a command
                    // that does not already start with that character gets it prepended, and one
                    // that does is left as it is.
                    if (command.charAt(firstCharIndex) != fileDefaultFlag) {
                        command = (char) fileDefaultTrue + command;
                    }
                    component.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
                }
            } else if (url != null) {
                component.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, StringCipher4.decryptD(url)));
            }
            PluginProvider.sendPayload(component);
        } else {
            PluginProvider.sendMessage(prefix);
        }
    }

    /**
     * Builds a MutableCallSite on a static method of this class, with the name built from bytes
     * and the descriptor decoded by StringDecoder7. asType adapts it to the requested type, and
     * any failure becomes a RuntimeException naming the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatMessenger.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 119, 66), ChatMessenger.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 119, 69) + name + StringDecoder7.A("", (byte) 119, 65) + type.toString(), e);
        }
    }

    @Override
    public void sendMessage(String message, String usage) {
        // Passes null as the middle argument of sendFooter.
        sendFooter(message, null, usage);
    }

    @Override
    public AuthPlayer builder() {
        return this.PluginProvider;
    }

    // decodes the string at the given index once and caches it; the key is derived from the caller's argument
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the caller's key with two constants into the 64-bit seed whose bytes form the DES
        // key.
        long seed = key ^ 0x2aL ^ 0x6d998749763bd7cdL;
        // Decrypts only on the first request for an index; later calls return the cached string
        // without touching the cipher.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 99, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            // Takes the seed's bytes from most to least significant: shifting left by 8*i and then
            // right by 56 isolates the i-th byte from the top, so seed 0x0102030405060708 gives
            // bytes 01 to 08.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Each entry is Base64-decoded, then decrypted, and the result is read as UTF-8 text.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initStrings() {
        try {
            // Stored in a static field, then folded with the same constant a() uses to build an
            // 8-byte key in the same big-endian order.
            stringSeed = 7090710872421528010L;
            long seed = stringSeed ^ 0x6d998749763bd7cdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Fills the slots that a() later decodes by index.
                        encodedStrings[0] = StringDecoder7.D("", (byte) 92, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 92, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 92, 66);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 92, 65);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 92, 70);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 92, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 92, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 92, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 92, 65);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 92, 66);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 92, 67);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 92, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 92, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 92, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any Throwable unchanged, so a failure here aborts class initialization and
            // shows up as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Relies on generic erasure to throw a checked Throwable without wrapping or declaring it; the
     * RuntimeException return type only lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String separatorText(int index, long key) {
        // Cell 0 holds this helper's linked call site; cells 2 to 6 serve the other text helpers
        // and cell 1 holds the bootstrap handle.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // The linkage error is stored, so every later call throws the same error again
                // instead of trying to link a second time.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type; Linkage.site has already
            // checked that the target matches siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Shared by all text helpers, so the bootstrap method is looked up at most once even when
        // several call sites link.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ChatMessenger.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup exceptions are converted into matching LinkageError
                // subclasses, so they are stored and rethrown the same way as direct linkage
                // errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the (Lookup, String, MethodType) signature that bootstrap declares, with an
        // Object return.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Every text helper is called as (int index, long key) and returns a String.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String limitMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loadingText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String commandPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String commandSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String footerText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // lazily links each call site once and remembers either the result or the linkage failure
    private static final class Linkage {
        /**
         * One slot for each helper, seven in all; a slot stays null until its first link attempt
         * stores either a value or an error.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        /**
         * Exactly one of value and error is meaningful: keep stores a null value together with an
         * error when linking fails.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps whichever result reached the slot first, and it returns what is
            // stored, so racing threads all end up with the same Linkage.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is thrown on every call, not only on the first one.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are (lookup, name, type), so arguments[2] in the check below is
                // the MethodType the call site must have.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is; otherwise the exception type picks the
            // error class, and IncompatibleClassChangeError is used when no specific case matches.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The new error's cause is the exception's own cause when there is one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow in the outer class, used to let failures from
         * invokeExact propagate as they are.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
