/*
 * Builds Adventure text components and sends them to one LoginPlayer: plain messages, one
 * component with optional hover and click actions, and a row of clickable entries between a header
 * and a footer message. The static initializer sets numeric fields, sizes the two string arrays,
 * fills the encrypted table and then decrypts the separator, so those steps must stay in that
 * order. Method a decrypts one table slot on demand and caches the result. The decryptSite methods
 * reach it through call sites that are linked on first use and kept, success or failure, in
 * CallSiteLinkage's shared cell array.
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

public class ChatMessenger2 implements PlayerSessions {
    /**
     * The character sendTitleParts compares against the first character of a run command;
     * prefixChar is the one it prepends when they differ.
     */
    private static int firstChar;
    private static long prefixKey;
    private static long commandKey;

    /**
     * Built once in the static block from a decrypted string; sendEntries appends it three times
     * between neighbouring entries.
     */
    private static final TextComponent separator;
    private static int maskValue;
    /**
     * Upper bound on the entry count that sendEntries accepts before throwing.
     */
    private static int maxEntries;
    private static int titleMask;
    private static int footerMask;
    private static int commandIndex;
    private static long keyLow;
    private static long titleKey;
    private static long titleText;
    private static int stringCount;
    private static int zeroIndex;
    private static int keyIndex;
    private static long footerKey;
    /**
     * Filled by initEncryptedStrings and read by a with the same index as decryptedStrings, which
     * a fills lazily.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static long keyHigh;
    /**
     * Any nonzero value is passed as true to deserialize2 in toComponent.
     */
    private static int colorEnabled;
    private static long desKeyBits;
    private static int encryptedCount;
    private static int prefixChar;
    private static int prefixMask;
    private static long commandMask;
    private static int prefixIndex;
    private static int startIndex;
    /**
     * The only receiver of everything this class sends; builder returns it.
     */
    private final LoginPlayer audience;
    private static int titleIndex;
    private static int footerIndex;

    static {
        // Each value here comes from Integer.reverse, Long.reverse or a pair of opposite shifts
        // forming a rotation; the index values must stay within the array sizes set from
        // stringCount and encryptedCount, since a indexes both arrays with them.
        zeroIndex = Integer.reverse(0);
        firstChar = Integer.reverse(-201326592);
        prefixChar = Integer.reverse(-201326592);
        maxEntries = Integer.reverse(1073741824);
        // Java uses only the low five bits of an int shift distance, so 94 acts as 30 and -94 as
        // 2; rotating zero by any amount gives zero.
        prefixIndex = 0 >>> 94 | 0 << -94;
        prefixKey = Long.reverse(-4540266835501209980L);
        prefixMask = (32 >>> 133 | 32 << -133) & ~0;
        maskValue = Integer.reverse(-1);
        titleText = Long.reverse(-4540266835501209980L);
        titleIndex = Integer.reverse(1073741824);
        titleMask = Integer.reverse(-1);
        titleKey = Long.reverse(-4540266835501209980L);
        commandIndex = Integer.reverse(-1073741824);
        commandKey = Long.reverse(1944916627912304260L);
        commandMask = Long.reverse(-2738188573441261568L);
        startIndex = (0 >>> 163 | 0 << -163) & ~0;
        // 512 >>> 7 is 4 and 512 << 25 loses its only set bit, so footerIndex becomes 4.
        footerIndex = 512 >>> 7 | 512 << -7;
        footerMask = (-1 >>> 73 | -1 << -73) & ~0;
        footerKey = Long.reverse(-4540266835501209980L);
        colorEnabled = 2097152 >>> 213 | 2097152 << ~213 + 1;
        stringCount = Integer.reverse(1610612736);
        encryptedCount = Integer.reverse(1610612736);
        // ~64 + 1 is -64, and both 64 and -64 reduce to a distance of 0, so the expression is 5 |
        // 5 and keyIndex is 5.
        keyIndex = (5 >>> 64 | 5 << ~64 + 1) & ~0;
        keyLow = Long.reverse(1944916627912304260L);
        keyHigh = Long.reverse(-2738188573441261568L);
        // Both arrays must exist before initEncryptedStrings writes slots 0 to 5 and before
        // decryptSite0 reads slot keyIndex on the next lines.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        separator = Component.text(decryptSite0(keyIndex, keyLow ^ keyHigh));
    }

    // Decrypts and caches the string at the given index; resolved by its name "a" in bootstrap.
    private static String a(int idx, long key64) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed in is mixed with two constants; callers hand in an already mixed value,
        // such as keyLow ^ keyHigh for the separator.
        long keyBits = key64 ^ 0x5bL ^ 0xe3962fffb352e6feL;
        // Decryption runs once per slot; later calls with the same index return the stored string
        // and ignore the key.
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory key;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                key = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is rethrown unchecked with a
                // decoded message.
                throw new RuntimeException(StringDecoder7.B("", (byte) 61, 66));
            }
            // Splits keyBits into eight big-endian bytes; for 0x0102030405060708L, i2 = 1 shifts
            // left 8 then right 56, giving 0x02, and the array ends 0x01 through 0x08.
            byte[] key8 = new byte[8];
            key8[0] = (byte) (keyBits >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                key8[i2] = (byte) (keyBits << (i2 * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key comes from a DESKeySpec over key8 and the IV
            // is a new eight-byte array.
            cipher.init(2, key.generateSecret(new DESKeySpec(key8)), new IvParameterSpec(new byte[8]));
            // The slot text is Base64-decoded, decrypted, and read back as UTF-8 before caching.
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    /**
     * Package-private, so instances are created only from within this package.
     */
    ChatMessenger2(LoginPlayer audience) {
        this.audience = audience;
    }

    @Override
    public void sendMessage(String text, String args) {
        // Forwards to sendFooter with the text, a null middle argument, and args unchanged.
        this.sendFooter(text, null, args);
    }

    private static void initEncryptedStrings() {
        try {
            desKeyBits = 2406450704628432728L;
            long keyBits = desKeyBits ^ 0xe3962fffb352e6feL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory key = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] key8 = new byte[8];
            key8[0] = (byte) (keyBits >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                key8[i2] = (byte) (keyBits << (i2 * 8) >>> 56);
            }
            // Prepares a cipher the same way as a, from the fixed desKeyBits value.
            cipher.init(2, key.generateSecret(new DESKeySpec(key8)), new IvParameterSpec(new byte[8]));
            // With length 1 the loop runs only for index 0, which fills slots 0 through 5 for
            // later reads by a.
            int length = 1;
            for (int index = 0; index < length; index++) {
                switch (index) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 106, 67);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 106, 70);
                    }
                    case 2 -> encryptedStrings[0] = StringDecoder7.B("", (byte) 106, 66);
                    case 4 -> encryptedStrings[0] = StringDecoder7.A("", (byte) 106, 65);
                    default -> {
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any failure here leaves the static initializer through rethrow, unchecked, so class
            // initialization fails with the original throwable.
            throw rethrow(thrown);
        }
    }

    private TextComponent toComponent(String text) {
        // Every string sent by this class passes through here, so colorEnabled applies to all of
        // them.
        return LegacyTextUtils.deserialize2(text, colorEnabled != 0);
    }

    @Override
    public void sendTitleParts(String text, @Nullable String hoverText, @Nullable String suggestCommand, @Nullable String runCommand, @Nullable String url) {
        Component component = this.toComponent(text);
        // Hover text is independent of the click action and is attached whenever it is given.
        if (hoverText != null) {
            component = component.hoverEvent(HoverEvent.showText(this.toComponent(hoverText)));
        }
        // Only one click action is set, with suggestCommand first, then runCommand, then url;
        // later arguments are ignored once an earlier one is non-null.
        if (suggestCommand != null) {
            component = component.clickEvent(ClickEvent.suggestCommand(ValueMapper.decryptD(suggestCommand)));
        } else if (runCommand != null) {
            String string = ValueMapper.decryptD(runCommand);
            // A command that decodes to empty gets no click event, although the component is still
            // sent.
            if (!string.isEmpty()) {
                // Prepends prefixChar when the first character is not firstChar, so a command
                // decoded without its leading character still runs.
                if (string.charAt(zeroIndex) != firstChar) {
                    string = (char) prefixChar + string;
                }
                component = component.clickEvent(ClickEvent.runCommand(string));
            }
        } else if (url != null) {
            component = component.clickEvent(ClickEvent.openUrl(ValueMapper.decryptD(url)));
        }
        this.audience.sendPayload(component);
    }

    /**
     * Finds the static decrypt method by the name in the byte array and the decoded descriptor,
     * adapts it with asType to the requested type t, and wraps it in a MutableCallSite; failures
     * become a RuntimeException naming the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType t) {
        try {
            return new MutableCallSite(l.findStatic(ChatMessenger2.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 119, 66), ChatMessenger2.class.getClassLoader()))
                    .asType(t));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 119, 66) + name
                    + StringDecoder7.D("", (byte) 119, 68) + t.toString(), exception);
        }
    }

    @Override
    public LoginPlayer builder() {
        return this.audience;
    }

    @Override
    public void sendEntries(int type, SoundAction[] entries) {
        // With no entries nothing is sent, including the footer message.
        if (entries.length == 0) {
            return;
        }
        // Rejects oversized arrays before any component is built, appending the actual length to
        // the message.
        if (entries.length > maxEntries) {
            throw new IllegalArgumentException(decryptSite1(prefixIndex, prefixKey) + entries.length);
        }
        TextComponent component = Component.text(decryptSite2(prefixMask & maskValue, titleText));
        // The run-command prefix shared by every entry, with type embedded; each entry appends its
        // context id to it.
        String format = decryptSite3(titleIndex & titleMask, titleKey) + type + decryptSite4(commandIndex, commandKey ^ commandMask);

        for (int i = startIndex; i < entries.length; ++i) {
            // Separators go only between entries, so three entries receive six separator appends.
            if (i > 0) {
                component = (TextComponent) ((TextComponent) ((TextComponent) component.append(separator)).append(separator)).append(separator);
            }

            SoundAction entry = entries[i];
            SoundHandle handle = entry.getSession();
            // The visible text is the handle's prefix, and clicking it runs format followed by the
            // entry's context id.
            Component c = this.toComponent(handle.getPrefix()).clickEvent(ClickEvent.runCommand(format + entry.getContext().getId()));
            // A null suffix means the entry gets no hover text.
            String hover = handle.getSuffix();
            if (hover != null) {
                c = c.hoverEvent(HoverEvent.showText(this.toComponent(hover)));
            }

            component = (TextComponent) component.append(c);
        }

        // The assembled row goes out as one payload, followed by a separate footer message.
        this.audience.sendPayload(component);
        this.audience.sendMessage(decryptSite5(footerIndex & footerMask, footerKey));
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 holds this site; on first use it is linked through resolveHandle, and a LinkageError
     * is stored instead, so every later call rethrows that same error without relinking.
     */
    private static String decryptSite0(int a, long b) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(0, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the target type to be exactly (int, long) to String, which
            // CallSiteLinkage.site checks before the site is stored.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle used to link all six decrypt sites; a ReflectiveOperationException
     * is converted to the matching LinkageError before being stored.
     */
    private static MethodHandle resolveHandle() {
        CallSiteLinkage site = CallSiteLinkage.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ChatMessenger2.class, "", lookupType()), null);
            } catch (ReflectiveOperationException error) {
                site = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) site.get();
    }

    /**
     * Matches the (Lookup, String, MethodType) to Object signature of bootstrap.
     */
    private static MethodType lookupType() {
        Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * The type every decrypt site must have; site compares it against the linked target.
     */
    private static MethodType decryptType() {
        Class<?>[] args = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Same linking and caching as decryptSite0, using cell 2.
     */
    private static String decryptSite1(int a, long b) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(2, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as decryptSite0, using cell 3.
     */
    private static String decryptSite2(int a, long b) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(3, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as decryptSite0, using cell 4.
     */
    private static String decryptSite3(int a, long b) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(4, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as decryptSite0, using cell 5.
     */
    private static String decryptSite4(int a, long b) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(5, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as decryptSite0, using cell 6.
     */
    private static String decryptSite5(int a, long b) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(6, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * An immutable record of one linking outcome: a value on success, or the LinkageError to
     * rethrow on every access.
     */
    private static final class CallSiteLinkage {
        /**
         * Seven cells: 0 and 2 to 6 for the decrypt sites, 1 for the shared bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first store into an empty cell wins; a thread that lost the race gets the
            // winner's record from the following get, so all callers see one outcome.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type), then requires a CallSite whose target
         * type equals args[2]; Errors pass through unchanged and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    if (!((CallSite) result).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return result;
                    }
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a handle with at least two parameters whose first is Lookup, and passes its
         * result through an identity handle of type args[2], which converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their matching errors, anything
         * else to IncompatibleClassChangeError, with the cause set to the exception's own cause
         * when present.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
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
        }

        // Throws any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
