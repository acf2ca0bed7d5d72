/*
 * Builds Adventure text components for login messages and writes them to a LoginSession, adding
 * hover text and click actions. send makes one component with at most one click action. dispatch
 * makes a clickable row of up to two options whose commands share a prefix built from the record
 * type, then writes a footer line. Fixed texts such as the header, separator and footer are kept
 * Base64-encoded in a static table, decrypted on first use and cached. Each text accessor reaches
 * the decryptor through a CallSite that is linked once and kept in a shared slot array, so the
 * static initializer must fill the key fields and the table before the separator component is
 * built.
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

public class ComponentMessenger implements MessageSender {

    /**
     * dispatch rejects any option array longer than this, so a row never holds more than two
     * clickable options.
     */
    private static final int MAX_DYNAMIC_ARGS = 2;

    /**
     * Base64 ciphertexts, one per index; a decodes the entry at the same index as the one it
     * caches.
     */
    private static String[] encryptedStrings;
    /**
     * Parallel cache for encryptedStrings: a null slot means that index has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Seed used only by loadEncryptedStrings, mixed with a fixed constant to form its 8-byte key.
     */
    private static long tableKey;

    /**
     * Each text accessor gets its index and key from a group of these fields, combined as index &
     * mask or key ^ mask at the call, so each group is read only together.
     */
    private static int limitErrorIndex;
    private static long limitErrorKey;
    private static long limitErrorMask;
    private static int headerIndex;
    private static long headerKey;
    private static long headerMask;
    private static int commandPrefixIndex;
    private static long commandPrefixKey;
    private static long commandPrefixMask;
    private static int commandInfixIndex;
    private static int commandInfixIndexMask;
    private static long commandInfixKey;
    private static int footerIndex;
    private static long footerKey;
    private static int separatorIndex;
    private static int separatorIndexMask;
    private static long separatorKey;
    private static int legacyHexColors;

    /**
     * Built once in the static block and appended three times between options by dispatch.
     */
    private static final TextComponent SEPARATOR_COMPONENT;

    /**
     * Every component built here is written to this session, which getContext also returns.
     */
    private final LoginSession session;

    static {
        limitErrorIndex = Integer.reverse(0);
        limitErrorKey = Long.reverse(1789406149692810369L);
        limitErrorMask = Long.reverse(8214565720323784704L);
        headerIndex = (16384 >>> 174 | 16384 << ~174 + 1) & ~0;
        headerKey = Long.reverse(1789406149692810369L);
        headerMask = Long.reverse(8214565720323784704L);
        commandPrefixIndex = 268435456 >>> 91 | 268435456 << -91;
        commandPrefixKey = Long.reverse(1789406149692810369L);
        commandPrefixMask = Long.reverse(8214565720323784704L);
        commandInfixIndex = Integer.reverse(-1073741824);
        commandInfixIndexMask = -1 >>> 76 | -1 << ~76 + 1;
        commandInfixKey = Long.reverse(7698128860802901121L);
        footerIndex = Integer.reverse(536870912);
        footerKey = Long.reverse(7698128860802901121L);
        legacyHexColors = (256 >>> 104 | 256 << ~104 + 1) & ~0;
        decryptedCount = 6 >>> 64 | 6 << ~64 + 1;
        encryptedCount = 50331648 >>> 55 | 50331648 << ~55 + 1;
        separatorIndex = 671088640 >>> 187 | 671088640 << -187;
        separatorIndexMask = Integer.reverse(-1);
        separatorKey = Long.reverse(7698128860802901121L);
        // Both arrays must be sized before loadEncryptedStrings stores entries and before any
        // accessor runs, because a indexes them directly.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        // Must come after loadEncryptedStrings: building this text goes through the call site to
        // a, which reads the filled table.
        SEPARATOR_COMPONENT = Component.text(separatorText(separatorIndex & separatorIndexMask, separatorKey));
    }

    ComponentMessenger(LoginSession session) {
        this.session = session;
    }

    /**
     * Runs once from the static initializer, filling the ciphertext table that a later decodes on
     * demand.
     */
    private static void loadEncryptedStrings() {
        try {
            tableKey = -9140219367232066792L;
            // The long is split into 8 key bytes, most significant first, by the loop below.
            long keySeed = tableKey ^ 0xf896e93c75c66f0eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (keySeed >>> 56);
            for (int j = 1; j < 8; j++) {
                // Shifting left by j*8 and then right by 56 keeps byte j from the top; for a seed
                // 0x0102030405060708 the array becomes 1,2,3,4,5,6,7,8.
                byArray[j] = (byte) (keySeed << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            int partCount = 1;
            // With partCount set to 1, only the case 0 pass runs, storing indices 0 to 5.
            for (int part = 0; part < partCount; part++) {
                switch (part) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 114, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 114, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 114, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 114, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, escapes unchanged to class initialization, where the
            // JVM wraps non-Error throwables in ExceptionInInitializerError and the class stays
            // unusable.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed constants, so the same index decodes correctly
        // only with the key the accessor supplies.
        long keySeed = key ^ 0x4eL ^ 0xf896e93c75c66f0eL;
        // The decryption is done once per index; later calls return the cached string without
        // touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures become an unchecked RuntimeException, so callers only see the
                // crypto exceptions declared for init and doFinal.
                throw new RuntimeException(StringDecoder7.A("", (byte) 51, 65));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (keySeed >>> 56);
            for (int j = 1; j < 8; j++) {
                byArray[j] = (byte) (keySeed << j * 8 >>> 56);
            }
            // Same byte layout, mode and zero IV as loadEncryptedStrings, so the key bytes depend
            // only on keySeed.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded to bytes, decrypted, and the plaintext read as UTF-8 before
            // it is cached.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public LoginSession getContext() {
        return session;
    }

    private TextComponent toComponent(String message) {
        // The second argument is true exactly when legacyHexColors was set nonzero in the static
        // block.
        return LegacyComponents.deserializeLegacy(message, legacyHexColors != 0);
    }

    @Override
    public void send(String symbols, @Nullable String hoverText, @Nullable String suggestCmd, @Nullable String clickCmd, @Nullable String openUrl) {
        // Hover and click are added to the same base component, and each call returns a new
        // component that replaces the local.
        Component component = toComponent(symbols);
        if (hoverText != null) {
            component = component.hoverEvent(HoverEvent.showText(toComponent(hoverText)));
        }
        // Click actions take precedence in order: suggest, then run, then open URL, so only the
        // first non-null one is attached.
        if (suggestCmd != null) {
            component = component.clickEvent(ClickEvent.suggestCommand(StringDecryptor.process(suggestCmd)));
        } else if (clickCmd != null) {
            String command = StringDecryptor.process(clickCmd);
            // An empty processed command gets no click event at all, leaving the component with
            // only text and hover.
            if (!command.isEmpty()) {
                if (command.charAt(0) != '/') {
                    // A command without a leading slash is made runnable, so "help" becomes
                    // "/help".
                    command = '/' + command;
                }
                component = component.clickEvent(ClickEvent.runCommand(command));
            }
        } else if (openUrl != null) {
            component = component.clickEvent(ClickEvent.openUrl(StringDecryptor.process(openUrl)));
        }
        session.write(component);
    }

    @Override
    public void sendRaw(String color, String symbols) {
        sendFooter(color, null, symbols);
    }

    @Override
    public void dispatch(int recordType, StringCrypt[] args) {
        // No options means nothing is written, not even the header or footer.
        if (args.length == 0) {
            return;
        } else if (args.length > MAX_DYNAMIC_ARGS) {
            // The message is the decoded limit text followed by the count, for example the text
            // then "3" for three options.
            throw new IllegalArgumentException(limitErrorText(limitErrorIndex, limitErrorKey ^ limitErrorMask)
                    + args.length);
        }

        TextComponent methodComponent = Component.text(headerText(headerIndex, headerKey ^ headerMask));
        // All options share this prefix, built from the decoded prefix, the record type and the
        // decoded infix; each option only adds its owner's suffix.
        String commandPrefix = commandPrefixText(commandPrefixIndex, commandPrefixKey ^ commandPrefixMask) + recordType
                + commandInfixText(commandInfixIndex & commandInfixIndexMask, commandInfixKey);

        final int argsLength = args.length;
        for (int i = 0; i < argsLength; i++) {
            // Separators go only between options: with two options the row is header, option 0,
            // three separators, option 1.
            if (i > 0) {
                methodComponent = methodComponent.append(SEPARATOR_COMPONENT).append(SEPARATOR_COMPONENT).append(SEPARATOR_COMPONENT);
            }
            StringCrypt arg = args[i];
            PageAction pageAction = arg.getConfig();
            Component view = toComponent(pageAction.getText())
                    .clickEvent(ClickEvent.runCommand(commandPrefix + arg.getOwner().getSuffix()));
            String hover = pageAction.getHoverText();
            if (hover != null) {
                view = view.hoverEvent(HoverEvent.showText(toComponent(hover)));
            }
            methodComponent = methodComponent.append(view);
        }
        // The row is written before the footer; both go to the same session in that order.
        session.write(methodComponent);
        session.sendRaw(footerText(footerIndex, footerKey));
    }

    // Links the string call sites to the decrypting method a(int, long).
    private static Object bootstrapCall(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ComponentMessenger.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 90, 68),
                            ComponentMessenger.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 90, 70) + name
                    + StringDecoder7.C("", (byte) 90, 67) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T is erased, so a checked Throwable is thrown without being declared
     * or wrapped; the return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String separatorText(int index, long key) {
        // Slot 0 of the shared cache holds this accessor's linked call site, so linking happens
        // once and failures are remembered.
        CallSiteLinker linked = CallSiteLinker.cache.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.publish(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A link failure is stored too, so every later call rethrows the same error
                // instead of trying to link again.
                linked = CallSiteLinker.publish(0, null, error);
            }
        }
        try {
            // invokeExact needs the call exactly as (int, long) returning String, which
            // decryptType fixes and site checks.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Looks up a static method of this class with the bootstrapType shape and caches the handle in
     * slot 1, shared by all text accessors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cache.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.publish(1,
                        MethodHandles.lookup().findStatic(ComponentMessenger.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into matching LinkageErrors so they can be
                // stored and rethrown like link failures.
                linked = CallSiteLinker.publish(1, null, CallSiteLinker.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.publish(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The shape expected of a call-site bootstrap: lookup, name and method type in, call site
        // out as Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // Every text accessor calls its target with an index and key and gets a String.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String limitErrorText(int index, long key) {
        // Same pattern as separatorText, using slot 2.
        CallSiteLinker linked = CallSiteLinker.cache.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.publish(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.publish(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String headerText(int index, long key) {
        // Same pattern, using slot 3.
        CallSiteLinker linked = CallSiteLinker.cache.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.publish(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.publish(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String commandPrefixText(int index, long key) {
        // Same pattern, using slot 4.
        CallSiteLinker linked = CallSiteLinker.cache.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.publish(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.publish(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String commandInfixText(int index, long key) {
        // Same pattern, using slot 5.
        CallSiteLinker linked = CallSiteLinker.cache.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.publish(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.publish(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String footerText(int index, long key) {
        // Same pattern, using slot 6, the last of the seven cache slots.
        CallSiteLinker linked = CallSiteLinker.cache.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.publish(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.publish(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * A write-once cell holding either a linked result or the LinkageError from linking it.
     */
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cache;
        final Object result;
        final LinkageError failure;

        CallSiteLinker(Object result, LinkageError failure) {
            this.result = result;
            this.failure = failure;
        }

        /**
         * compareAndSet lets only the first cell for a slot win; a thread that loses the race
         * returns the winner's cell, so all callers agree on one result.
         */
        static CallSiteLinker publish(int index, Object result, LinkageError failure) {
            CallSiteLinker cell = new CallSiteLinker(result, failure);
            cache.compareAndSet(index, null, cell);
            return cache.get(index);
        }

        Object get() {
            if (failure != null) {
                // A stored failure is rethrown on every use, so a slot that failed to link keeps
                // failing the same way.
                throw failure;
            }
            return result;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Calls the bootstrap with lookup, name and type, then checks that it returned a
                // CallSite whose target has exactly the requested type.
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType passed by the caller; a mismatch would make
                // invokeExact fail later, so it is rejected here.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Errors pass through as they are; any other Throwable from bootstrapping is
                // wrapped in BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(
                                bootstrap.invokeWithArguments(arguments)
                        );
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is; otherwise the error type follows the
            // exception type, for example NoSuchMethodException becomes NoSuchMethodError.
            Throwable cause = e.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError) cause;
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
            // The new error keeps the original cause, or the exception itself when there is none,
            // so the stack trace is not lost.
            error.initCause(cause == null ? e : cause);
            return error;
        }

        static {
            // Seven slots, numbered 0 to 6, one for each accessor and one for the shared bootstrap
            // handle.
            cache = new AtomicReferenceArray<>(7);
        }

        /**
         * Same erased-cast rethrow as rethrow: any Throwable from invokeExact leaves the accessor
         * unchanged and unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) (t);
        }
    }
}
