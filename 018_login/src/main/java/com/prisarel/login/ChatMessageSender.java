/*
 * Sends chat output to one player as Adventure components: formatted lines with optional hover and
 * click actions, and a row of clickable buttons framed by a header component and a trailing plain
 * message. The button row's fixed texts (header, command prefix and suffix, separator, trailer and
 * limit message) are not literals; each comes from an accessor that links a cached call site whose
 * target, a(), decrypts a Base64 entry of a six-slot table and memoizes the result. The static
 * initializer fills the encrypted table before it builds the separator, and each accessor links
 * its call site lazily on first use, caching either the site or the linkage error.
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

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;

public class ChatMessageSender implements ChannelMessenger {
    /**
     * The single player every send method of this instance writes to; set once in the constructor.
     */
    private final Player2 audience;

    @Override
    public Player2 getSender() {
        return audience;
    }

    @Override
    public void sendFormatted(String message, @Nullable String hover, @Nullable String suggest, @Nullable String run, @Nullable String url) {
        Component component = toComponent(message);
        if (hover != null) component = component.hoverEvent(HoverEvent.showText(toComponent(hover)));
        if (suggest != null) {
            component = component.clickEvent(ClickEvent.suggestCommand(StringCodec.stripAllFormatting(suggest)));
        } else if (run != null) {
            // Formatting codes are stripped so the click action carries plain text only.
            String command = StringCodec.stripAllFormatting(run);
            // An empty command after stripping attaches no click event, so the line is still shown
            // but does nothing when clicked.
            if (command.isEmpty()) {
                // show only (disable click event)
            } else {
                // Adds a leading slash when it is missing, so "spawn" is run as "/spawn" while
                // "/spawn" is left as is.
                if (command.charAt(0) != '/') command = '/' + command;
                component = component.clickEvent(ClickEvent.runCommand(command));
            }
        } else if (url != null) {
            component = component.clickEvent(ClickEvent.openUrl(StringCodec.stripAllFormatting(url)));
        }
        audience.sendComponent(component);
    }

    @Override
    public void sendAction(String message, String hover) {
        sendHighlighted(message, null, hover);
    }

    @Override
    public void sendRaw(int id, StringDecryptor4[] buttons) {
        // An empty array sends neither the component nor the trailer.
        if (buttons.length == 0) return; // nothing to send
        // The limit is 4 rotated right by 225 bits, an effective shift of one bit, so more than 2
        // buttons throw with the fetched message followed by the actual count.
        if (buttons.length > maxArguments) {
            throw new IllegalArgumentException(limitMessage(limitIndex, limitKey ^ limitKeyMask) + buttons.length);
        }

        TextComponent component = Component.text(headerText(headerIndex & headerMask, headerKey));

        // Shared prefix for every button: fetched start text, the id argument, then fetched end
        // text; each button appends its own cache id below.
        String firstPrefix = commandStart(commandStartIndex, commandStartKey ^ commandStartMask) + id
                + commandEnd(commandEndIndex & commandEndMask, commandEndKey);
        for (int i = 0; i < buttons.length; i++) {
            // Separators go only between buttons, never before the first one.
            if (i > 0) component = component.append(separator).append(separator).append(separator);

            StringDecryptor4 button = buttons[i];
            TextParserInfo info = button.getLoader();
            String command = firstPrefix + button.getCache().getId();

            // Every child runs its command when clicked; a hover is added only when the loader
            // supplies extra text.
            Component child = toComponent(info.getName()).clickEvent(ClickEvent.runCommand(command));
            String hover = info.getExtra();
            if (hover != null) {
                child = child.hoverEvent(HoverEvent.showText(toComponent(hover)));
            }
            component = component.append(child);
        }

        audience.sendComponent(component);
        // Sent after the component as a separate plain message.
        audience.sendPlainMessage(trailerMessage(trailerIndex, trailerKey));
    }

    /**
     * Written by initStringTables before use, then mixed with a fixed constant to form that
     * method's decryption key.
     */
    private static long cipherKey;
    private static final int maxArguments = (4 >>> 225 | 4 << ~225 + 1) & ~0;
    /**
     * The index arguments below are bit reversals or rotations that reduce to small slots: limit
     * 0, header 1, command start 2, command end 3, trailer 4 and separator 5, all within the
     * six-slot tables.
     */
    private static final int limitIndex = Integer.reverse(0);
    private static final long limitKey = Long.reverse(687462682893941137L);
    private static final long limitKeyMask = Long.reverse(4323455642275676160L);
    private static final int headerIndex = (2048 >>> 171 | 2048 << ~171 + 1) & ~0;
    /**
     * Masks evaluate to -1, so ANDing an index with them leaves it unchanged.
     */
    private static final int headerMask = (-1 >>> 213 | -1 << -213) & ~0;
    private static final long headerKey = Long.reverse(3857996820562770321L);
    private static final int commandStartIndex = Integer.reverse(1073741824);
    private static final long commandStartKey = Long.reverse(687462682893941137L);
    private static final long commandStartMask = Long.reverse(4323455642275676160L);
    private static final int commandEndIndex = Integer.reverse(-1073741824);
    private static final int commandEndMask = (-1 >>> 152 | -1 << ~152 + 1) & ~0;
    private static final long commandEndKey = Long.reverse(3857996820562770321L);
    private static final int trailerIndex = Integer.reverse(536870912);
    private static final long trailerKey = Long.reverse(3857996820562770321L);
    /**
     * Reverses to 1, so toComponent always passes true to the legacy parser.
     */
    private static final int hoverEnabledFlag = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Both table sizes reverse to 6, one slot for each index listed above.
     */
    private static final int decryptTableSize = Integer.reverse(1610612736);
    private static final int encryptTableSize = Integer.reverse(1610612736);
    private static final int separatorIndex = Integer.reverse(-1610612736);
    private static final int separatorMask = Integer.reverse(-1);
    private static final long separatorKey = Long.reverse(3857996820562770321L);
    /**
     * Lazily filled by a(); a null slot means that index has not been decrypted yet.
     */
    private static final String[] decryptedStrings;
    /**
     * Base64 ciphertexts indexed like decryptedStrings; filled once during class initialization.
     */
    private static final String[] encryptedStrings;
    /**
     * Built once and appended three times between each pair of buttons in sendRaw.
     */
    private static final TextComponent separator;

    static {
        decryptedStrings = new String[decryptTableSize];
        encryptedStrings = new String[encryptTableSize];
        // Must run before the separator is built, because separatorText decrypts from
        // encryptedStrings and would find an empty slot otherwise.
        initStringTables();
        separator = Component.text(separatorText(separatorIndex & separatorMask, separatorKey));
    }

    private static void initStringTables() {
        try {
            // Sets the shared cipherKey that the XOR on the next line turns into this method's
            // key.
            cipherKey = -8529997673403887216L;
            long key = cipherKey ^ 0x1124c7e0d20b4768L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into eight big-endian bytes: byte 0 is the top 8 bits and byte
            // i is bits shifted left by 8i then down by 56.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With a single pass only the case 0 assignments execute, filling slots 0 to 5.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 64, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 64, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 64, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 64, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked or not, so a failure aborts class
            // initialization.
            throw rethrow(thrown);
        }
    }

    ChatMessageSender(Player2 audience) {
        this.audience = audience;
    }

    /**
     * Resolves the static method a with a descriptor fetched at run time, adapts it to the
     * requested call type and wraps it in a MutableCallSite; any lookup failure becomes a
     * RuntimeException naming the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatMessageSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType
                    .fromMethodDescriptorString(StringDecoder7.D("", (byte) 17, 68), ChatMessageSender.class.getClassLoader()))
                    .asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 17, 69) + invokedName
                    + StringDecoder7.C("", (byte) 17, 67) + invokedType.toString(), e);
        }
    }

    private TextComponent toComponent(String input) {
        // Every message, hover and button label passes through here, so all of them are parsed as
        // legacy-formatted text.
        return LegacyComponents.parseLegacy(input, hoverEnabledFlag != 0);
    }

    // Looked up by name ("a") from the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each index gets its key from the seed XOR two constants; the result is cached per index,
        // so later calls skip the cipher entirely.
        long key = seed ^ 60L ^ 0x1124c7e0d20b4768L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 22, 69));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in initStringTables.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decodes the Base64 table entry, decrypts it with a zero IV and stores the UTF-8 text
            // so the next call for this index returns it directly.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Lets checked exceptions leave methods that do not declare them, because the unchecked cast
     * to T is erased at run time.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each text accessor owns one cells slot (0 here, then 2 to 6) and links it once; the linked
     * site's target is then invoked with the index and key, so the call site reaches a() and
     * returns the decrypted text.
     */
    private static String separatorText(int index, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteLinker.store(0, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                // A failed link is cached too, so every later call rethrows the same error instead
                // of retrying.
                cache = CallSiteLinker.store(0, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.site()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    /**
     * Slot 1 caches the handle of the bootstrap method that all six text accessors share.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cache = CallSiteLinker.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteLinker.store(1, MethodHandles.lookup()
                        .findStatic(ChatMessageSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached and rethrown like link failures.
                cache = CallSiteLinker.store(1, null, CallSiteLinker.convert(e));
            } catch (LinkageError e) {
                cache = CallSiteLinker.store(1, null, e);
            }
        }
        return (MethodHandle) cache.site();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap signature: lookup, name and requested type in, call site returned
        // as Object.
        final Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        // The call type every text accessor requests: an int index and a long key in, a String
        // out.
        final Class<?>[] types = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String limitMessage(int index, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteLinker.store(2, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteLinker.store(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.site()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static String headerText(int index, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteLinker.store(3, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteLinker.store(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.site()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static String commandStart(int index, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteLinker.store(4, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteLinker.store(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.site()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static String commandEnd(int index, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteLinker.store(5, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteLinker.store(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.site()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    private static String trailerMessage(int index, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteLinker.store(6, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteLinker.store(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.site()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinker.rethrow(thrown);
        }
    }

    /**
     * Per-slot holder for a linked call site or method handle, or for the LinkageError raised
     * while producing it, shared through the static cells array.
     */
    private static final class CallSiteLinker {
        /**
         * Seven slots: 1 for the bootstrap handle, 0 and 2 to 6 for the text accessors.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(7);
        final Object site;
        final LinkageError constructFault;

        CallSiteLinker(Object site, LinkageError constructFault) {
            this.site = site;
            this.constructFault = constructFault;
        }

        static CallSiteLinker store(int index, Object site, LinkageError ex) {
            // Only the first store into an empty slot wins; a racing thread gets the winner back,
            // so every caller of a slot sees the same holder.
            cells.compareAndSet(index, null, new CallSiteLinker(site, ex));
            return cells.get(index);
        }

        Object site() {
            if (constructFault != null) {
                // A cached failure is thrown on every access, not only the first.
                throw constructFault;
            }
            return site;
        }

        static Object link(MethodHandle handle, Object... staticArgList) {
            try {
                // Calls the bootstrap with lookup, name and type; staticArgList[2] is the
                // requested MethodType, which the returned site's target must match exactly.
                Object site = handle.invokeWithArguments(staticArgList);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite csSite = (CallSite) site;
                if (!csSite.getTarget().type().equals(staticArgList[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object ldc(MethodHandle mh, Object... staticArgList) {
            try {
                if ((mh.type().parameterCount() >= 2) && (mh.type().parameterType(0) == MethodHandles.Lookup.class)) {
                    return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) staticArgList[2])
                            .invoke(mh.invokeWithArguments(staticArgList));
                }
                throw new java.lang.BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static LinkageError convert(ReflectiveOperationException ex) {
            // A LinkageError cause is returned directly; otherwise the exception type picks the
            // error class, defaulting to IncompatibleClassChangeError.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the original cause when one exists, else the reflective
            // exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
