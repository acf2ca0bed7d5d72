/*
 * Sends chat output to one player: formatted messages with optional hover text and click actions,
 * and rows of up to two clickable buttons that all run one numbered command. Fixed text pieces are
 * stored as Base64 strings, decrypted with a DES key derived from a long, and cached by index in
 * a(int, long). Each accessor such as batchHeader reaches a(int, long) through a call site built
 * by bootstrap(...). The resulting call site and the handle to bootstrap(...) are cached in the
 * shared Linkage cells. The static block must fill encodedStrings before any index is decrypted;
 * building loginMode there is the first such decryption.
 */
package com.prisarel.login;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;

/**
 * Lombok generates a package-private constructor that takes player, session and sender in
 * declaration order, so callers outside the package cannot create this class.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class CommandMessengerImpl implements CommandMessenger {

    private final AuthPlayer player;
    private final ServerSession session;
    private final ChatPacketSender sender;

    /**
     * Long.reverse flips the bit order of the literal; the result is the key argument passed to
     * every string accessor.
     */
    private static final long STRING_KEY = Long.reverse(-5431320039195594898L);

    // decrypted strings, filled lazily by a(int, long)
    private static String[] decodedStrings = new String[5];
    // Base64 encoded, DES encrypted strings
    private static String[] encodedStrings = new String[5];

    /**
     * Reused as a separator: sendBatch appends it three times between buttons.
     */
    private static final TextComponent loginMode;

    static {
        // Must run before the next line, because decrypting index 4 reads encodedStrings[4]. The
        // two arrays are declared above this block, so they already exist when it runs.
        loadEncodedStrings();
        loginMode = Component.text(loginModeString(4, STRING_KEY));
    }

    @Override
    public void sendTitle(String title, String subtitle) {
        sendWithCopy(title, null, subtitle);
    }

    @Override
    public void sendMessage(String text, @Nullable String hover, @Nullable String suggest, @Nullable String runCommand, @Nullable String openUrl) {
        // The main text is parsed with the system-message flag set to true; hover text and buttons
        // pass false.
        Component component = buildComponent(text, true);
        if (hover != null) {
            component = component.hoverEvent(HoverEvent.showText(buildComponent(hover, false)));
        }

        // Only one click action is attached, chosen in this order: suggest, then runCommand, then
        // openUrl. If suggest is given, the other two are ignored.
        if (suggest != null) {
            component = component.clickEvent(ClickEvent.suggestCommand(TextCodec.sanitize(suggest)));
        } else if (runCommand != null) {
            String command = TextCodec.sanitize(runCommand);
            // A command that is empty after sanitizing gets no click event, but the message is
            // still sent.
            if (!command.isEmpty()) {
                // A leading slash is added when missing, so a runCommand of "spawn" becomes
                // "/spawn", while "/spawn" stays unchanged.
                if (command.charAt(0) != '/') {
                    command = '/' + command;
                }
                component = component.clickEvent(ClickEvent.runCommand(command));
            }
        } else if (openUrl != null) {
            component = component.clickEvent(ClickEvent.openUrl(TextCodec.sanitize(openUrl)));
        }

        this.sender.sendChatMessage(this.player, component);
    }

    private TextComponent buildComponent(String content, boolean systemMessage) {
        return TextComponentUtil.deserializeLegacy(content, systemMessage);
    }

    @Override
    public AuthPlayer getPlayer() {
        return this.player;
    }

    @Override
    public void sendBatch(int count, ActionMessage[] buttons) {
        // An empty array sends nothing at all, not even the header.
        if (buttons.length == 0) {
            return;
        }
        // At most two buttons per row; three buttons throw, with the decrypted message followed by
        // 3.
        if (buttons.length > 2) {
            throw new IllegalArgumentException(buttonLimitMessage(0, STRING_KEY) + buttons.length);
        }

        TextComponent component = Component.text(batchHeader(1, STRING_KEY));
        // Every button shares this command, built as prefix plus count plus suffix. For count 5,
        // the command is the prefix, then "5", then the suffix; each button then appends its own
        // mode name.
        String clickCommand = commandPrefix(2, STRING_KEY) + count + commandSuffix(3, STRING_KEY);
        for (int i = 0; i < buttons.length; i++) {
            // The separator is placed only between buttons, so two buttons give header, first
            // button, three separators, second button, then the newline added when sending.
            if (i > 0) {
                component = component.append(loginMode).append(loginMode).append(loginMode);
            }

            ActionMessage button = buttons[i];
            EncryptedMessage data = button.getParent();
            TextComponent buttonComponent = buildComponent(data.getHead(), false);
            buttonComponent = buttonComponent.clickEvent(ClickEvent.runCommand(clickCommand + button.getMode().getName()));

            // A null tail leaves the button without hover text.
            String tail = data.getTail();
            if (tail != null) {
                buttonComponent = buttonComponent.hoverEvent(HoverEvent.showText(buildComponent(tail, false)));
            }
            component = component.append(buttonComponent);
        }
        this.sender.sendChatMessage(this.player, component.appendNewline());
    }

    // looked up by name from bootstrap(...): decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each index is decrypted at most once per successful fill; later calls return the cached
        // entry directly.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(
                        new byte[]{}, UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(
                        new byte[]{}, UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 4, 70));
            }

            final byte[] tmp = new byte[8];
            // The key is XORed with two constants, then split into eight bytes, most significant
            // first. Shifting left by i*8 and then right by 56 isolates byte i, so i = 1 yields
            // the second-highest byte.
            tmp[0] = (byte) (((key ^ 0x44L ^ 0x70b69c462d16c11fL) >>> 56) & 0xFFL);
            for (int i = 1; i < tmp.length; i++) {
                tmp[i] = (byte) ((((key ^ 0x44L ^ 0x70b69c462d16c11fL) << i * 8) >>> 56) & 0xFFL);
            }
            final KeySpec keySpec = new DESKeySpec(tmp);
            final SecretKey secretKey = keyFactory.generateSecret(keySpec);
            // The IV is eight zero bytes, so the result depends only on the derived key and the
            // stored data.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The stored text is Base64-decoded, decrypted, and read as UTF-8 before it is cached.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    UTF_8);
        }

        return decodedStrings[index];
    }

    private static void loadEncodedStrings() {
        try {
            long seed = 8571636823573923177L;
            Cipher cipher;
            SecretKeyFactory keyFactory;
            cipher = Cipher.getInstance(new String(
                    new byte[]{}, UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(
                    new byte[]{}, UTF_8));
            final byte[] tmp = new byte[8];
            // Uses the same byte split as a(int, long), but without the extra XOR with 0x44.
            tmp[0] = (byte) (((seed ^ 0x70b69c462d16c11fL) >>> 56) & 0xFFL);
            for (int i = 1; i < tmp.length; i++) {
                tmp[i] = (byte) ((((seed ^ 0x70b69c462d16c11fL) << i * 8) >>> 56) & 0xFFL);
            }
            final KeySpec keySpec = new DESKeySpec(tmp);
            final SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // With groups set to 1, the loop runs only group 0, which fills all five slots.
            int groups = 1;
            for (int group = 0; group < groups; group++) {
                switch (group) {
                    case 0 -> {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 43, 0X41);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 43, 0X42);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 43, 0X45);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 43, 0X43);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 43, 0X43);
                    }

                    case 1 -> {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 43, 0X44);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 43, 0X45);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 43, 0X46);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 43, 0X45);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 43, 0X44);
                    }

                    case 2 -> encodedStrings[0] = StringDecoder7.E("", (byte) 43, 0X45);

                    case 4 -> encodedStrings[0] = StringDecoder7.C("", (byte) 43, 67);

                    default -> {
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure, checked or not, unchanged; static initialization then fails.
            throw sneakyThrow(thrown);
        }

    }

    // bootstrap that links the string call sites to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Builds a MutableCallSite whose target is a static method of this class, adapted with
            // asType to the type the caller requested. Linkage.site later checks that adapted
            // type.
            return new MutableCallSite(lookup.findStatic(CommandMessengerImpl.class,
                    new String(new byte[]{97}, UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 100, 69), CommandMessengerImpl.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure is wrapped with the requested name and type in the message,
            // keeping the original exception as the cause.
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 100, 68) + name
                    + StringDecoder7.B("", (byte) 100, 66)
                    + type.toString(), e);
        }
    }

    /**
     * The unchecked cast lets a checked exception escape without a throws clause. The
     * RuntimeException return type lets callers write throw sneakyThrow(...), so the compiler sees
     * the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String loginModeString(int index, long key) {
        // Cell 0 holds this accessor's call site. Cells 2 to 5 serve the other four accessors, and
        // cell 1 holds the bootstrap handle.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type to be exactly (int, long) String. The String cast
            // and the int and long arguments form that type; without the cast the call fails with
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Anything thrown by the target, including checked exceptions from decryption, is
            // rethrown unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CommandMessengerImpl.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is turned into the matching LinkageError before it
                // is cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Returns the cached handle, or throws the cached error on every call.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // These types match bootstrap(...): lookup, name and requested type, returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // This is the type of a(int, long), and each accessor's invokeExact must match it.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String buttonLimitMessage(int index, long key) {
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

    private static String batchHeader(int index, long key) {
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

    // lazily linked call sites and handles, cached per cell
    private static final class Linkage {
        /**
         * Six cells: one per string accessor plus one for the bootstrap handle. Each cell is
         * written once and never cleared.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets the first writer win. A thread that loses a race gets the stored
            // winner back, so all callers share one call site.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error takes precedence; the value is then null.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, so arguments[2] is the requested
                // MethodType checked below.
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
            // If the reflective exception already wraps a LinkageError, that error is returned
            // directly.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default is IncompatibleClassChangeError. The later checks replace it for access,
            // missing-method and missing-field cases, for example NoSuchMethodException becomes
            // NoSuchMethodError.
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
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like sneakyThrow: it rethrows any throwable unchecked, for use as throw
         * Linkage.pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
