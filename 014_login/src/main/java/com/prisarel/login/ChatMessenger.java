/*
 * Builds Bungee chat components for a player session and hands them to the wrapped PlayerSession:
 * either a row of clickable choice entries, or a single message with optional hover text and one
 * click action. Fixed texts used in those messages are held as Base64 DES ciphertext. The static
 * initializer loads that ciphertext, and each text is decrypted lazily the first time it is used.
 * Each decryptStringN call goes through a method-handle call site produced by bootstrap and bound
 * to the static method a, which caches plaintext per index in decryptedCache. Resolved call sites
 * and the bootstrap handle are stored in CallSiteLinkage cells, so one stored result per site is
 * reused.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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

/**
 * Implements AccountManager by wrapping one PlayerSession; all sends and logs go to that delegate,
 * and the static state is shared by every instance.
 */
public class ChatMessenger implements AccountManager {
    private static long suffixSeed;
    private static int suffixKeyIndex;

    /**
     * Position in a run command that is compared against prefixChar before deciding whether
     * commandPrefixChar must be prepended.
     */
    private static int prefixIndex = 0 >>> 11 | 0 << ~11 + 1;

    private static long textSeed;

    private static long keyPartA;

    private static int cacheSize;
    private static int maskValue;

    private static int legacyFlag;
    private static int startIndex;
    private static int textMask;

    private static int encryptedCount;
    private static int timeoutValue;
    /**
     * Target of every sendObject and log call; getDelegate exposes the same object.
     */
    private final PlayerSession delegate;
    private static long desKeyBits;
    /**
     * Built once in the static block from decrypted text and added between entries by
     * sendSelection, so all instances share the same component.
     */
    private static final TextComponent separator;
    private static int keyIndex;
    /**
     * Plaintext cache indexed like encryptedStrings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;

    /**
     * Base64 ciphertext slots filled by decryptStrings and read by a; its length comes from
     * encryptedCount.
     */
    private static String[] encryptedStrings;
    private static long keyPartB;
    private static long textMaskSeed;

    private static int prefixChar = Integer.reverse(-201326592);

    private static int textIndex;
    private static int commandPrefixChar = Integer.reverse(-201326592);

    private static long timeoutSeed;

    private static long errorSeed;
    /**
     * Upper bound on the number of entries sendSelection accepts before it throws.
     */
    private static int maxArguments = 1048576 >>> 243 | 1048576 << -243;
    private static int errorMask = Integer.reverse(0);
    /**
     * Read once when the instance is created, so a later change to the setting does not alter an
     * existing messenger.
     */
    private final boolean enabled = LoginSettings.chatFlag.isEnabled();

    static {
        maskValue = -1 >>> 72 | -1 << -72;
        errorSeed = Long.reverse(-1807338222266930160L);

        textIndex = Integer.reverse(Integer.MIN_VALUE);
        textSeed = Long.reverse(-1807338222266930160L);

        textMask = (16777216 >>> 247 | 16777216 << -247) & ~0;
        textMaskSeed = Long.reverse(-1807338222266930160L);

        suffixKeyIndex = Integer.reverse(-1073741824);
        suffixSeed = Long.reverse(-1807338222266930160L);

        startIndex = Integer.reverse(0);
        timeoutValue = Integer.reverse(536870912);

        timeoutSeed = Long.reverse(-1807338222266930160L);
        legacyFlag = Integer.reverse(Integer.MIN_VALUE);

        cacheSize = Integer.reverse(1610612736);
        encryptedCount = 100663296 >>> 216 | 100663296 << ~216 + 1;
        keyIndex = Integer.reverse(-1610612736);
        keyPartA = Long.reverse(3092578172312169488L);

        keyPartB = Long.reverse(-3746994889972252672L);
        // Both arrays must exist before decryptStrings writes ciphertext and before separator's
        // text is decrypted into the cache; reordering these lines would cause a
        // NullPointerException during class loading.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        decryptStrings();
        // The seed is the XOR of two key parts; a XORs it again with fixed values to derive the
        // DES key.
        separator = new TextComponent(decryptString0(keyIndex, keyPartA ^ keyPartB));
    }

    /**
     * Links a call site at run time: it finds the static method named "a", adapts it with asType
     * to the requested type, and wraps it in a MutableCallSite. Any lookup failure becomes a
     * RuntimeException that carries the call name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatMessenger.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 120, 68), ChatMessenger.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 120, 70) + name + StringDecoder7.F("", (byte) 120, 70) + type.toString(), exception);
        }
    }

    /**
     * Passes the text through StringCipher.mapMatchesLower, with a flag taken from legacyFlag, and
     * then parses the result as legacy-formatted text into components.
     */
    private static BaseComponent[] toComponents(String text) {
        return TextComponent.fromLegacyText(StringCipher.mapMatchesLower(text, legacyFlag != 0));
    }

    /**
     * Prepares a DES decrypt cipher from a fixed 64-bit key and fills encryptedStrings; any
     * failure is rethrown unchecked, so it surfaces as an error during class initialization.
     */
    private static void decryptStrings() {
        try {
            desKeyBits = 591329544394299220L;
            // The key is the XOR of two constants; a derives its key with the same second
            // constant.
            long key = desKeyBits ^ 0x8f772d1b4b40a514L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long big-endian into 8 bytes; for example, 0x0102030405060708 gives bytes
            // 01 through 08. Shifting left by i*8 and then right by 56 isolates byte i.
            keyBytes[0] = (byte) (int) (key >>> 56);

            int i;
            for (i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            i = 1;
            // With the bound set to 1, only step 0 runs, and it fills slots 0 to 5.
            for (int step = 0; step < i; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 64, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 64, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 64, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 64, 66);
                }
            }
        } catch (Throwable thrown) {
            // Lets checked cipher exceptions escape a method that declares none.
            throw rethrow(thrown);
        }
    }

    ChatMessenger(PlayerSession delegate) {
        this.delegate = delegate;
    }

    // Named "a" because the bootstrap method looks it up by that name.
    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key from the seed with two XORs, first with 51 and then with the same
        // constant used in decryptStrings. Callers must pass the matching seed, or DES decryption
        // fails or yields other text.
        seed = seed ^ 51L;
        long key = seed ^ 0x8f772d1b4b40a514L;
        // Decryption runs only on a cache miss; later calls for the same index return the stored
        // string without touching the cipher.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 26, 66));
            }

            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in decryptStrings.
            keyBytes[0] = (byte) (int) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it, and reads the plaintext as UTF-8
            // before caching it.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    @Override
    public void sendSelection(int id, EncryptedStrings4[] entries) {
        // An empty array sends nothing and logs nothing.
        if (entries.length == 0) {
            return;
        }

        // Too many entries is rejected; the exception message ends with the actual count.
        if (entries.length > maxArguments) {
            throw new IllegalArgumentException(decryptString1(errorMask & maskValue, errorSeed) + entries.length);
        }

        TextComponent message = new TextComponent(decryptString2(textIndex, textSeed));
        // Every entry's click command shares this prefix, which embeds the selection id; each
        // entry appends its owner's UUID.
        String command = decryptString3(textMask, textMaskSeed) + id + decryptString4(suffixKeyIndex, suffixSeed);

        // Entries before startIndex are skipped.
        for (int i = startIndex; i < entries.length; ++i) {
            // The separator is added three times before every entry except index 0, so the joins
            // come between entries only.
            if (i > 0) {
                message.addExtra(separator);
                message.addExtra(separator);
                message.addExtra(separator);
            }

            EncryptedStrings4 entry = entries[i];
            SecureTextPair context = entry.getContext();

            TextComponent option = new TextComponent(toComponents(context.getText()));
            // Clicking runs the shared command followed by this entry owner's unique id, which
            // tells the entries apart.
            option.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command + entry.getOwner().getUniqueId()));
            String tag = context.getTag();
            // The hover text is optional; an entry without a tag gets only a click action.
            if (tag != null) {
                option.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, toComponents(tag)));
            }

            message.addExtra(option);
        }

        // The whole row is sent as one component, and then a fixed decrypted line is logged.
        this.delegate.sendObject(message);
        this.delegate.log(decryptString5(timeoutValue, timeoutSeed));
    }

    @Override
    public PlayerSession getDelegate() {
        return this.delegate;
    }

    @Override
    public void sendCommand(String text, String command) {
        sendWithCommand(text, null, command);
    }

    @Override
    public void sendInteractive(String text, @Nullable String hover, @Nullable String suggest, @Nullable String run, @Nullable String url) {
        // When the chat flag was off at construction, only the raw text is logged, and hover and
        // click arguments are ignored.
        if (!this.enabled) {
            this.delegate.log(text);
            return;
        }

        TextComponent message = new TextComponent(toComponents(text));

        if (hover != null) {
            message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, toComponents(hover)));
        }

        // A component holds one click event, so the precedence is suggest, then run, then url;
        // later arguments are ignored once an earlier one is non-null.
        if (suggest != null) {
            message.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, StringCipher.decodeAll(suggest)));
        } else if (run != null) {
            String command = StringCipher.decodeAll(run);
            // An empty decoded run command gets no click event at all, which also avoids charAt on
            // an empty string.
            if (!command.isEmpty()) {
                // A command whose character at prefixIndex is not prefixChar gets
                // commandPrefixChar prepended; a command that already matches is sent unchanged.
                if (command.charAt(prefixIndex) != prefixChar) {
                    command = (char)commandPrefixChar + command;
                }

                message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
            }
        } else if (url != null) {
            message.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, StringCipher.decodeAll(url)));
        }

        this.delegate.sendObject(message);
    }

    /**
     * Generic sneaky throw: the unchecked cast to T is erased, so any Throwable propagates
     * unchanged, and the RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptString0(final int index, final long seed) {
        // Cell 0 holds this method's call site; a failed linkage is stored too, so every later
        // call rethrows the same LinkageError.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the target type to be exactly (int,long)String, which site
            // checks against decryptType when linking.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by all six decrypt methods; reflective failures
     * are converted to LinkageError so they can be stored and rethrown like the other cells.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ChatMessenger.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * The type (Lookup, String, MethodType) returning Object, the shape of a call-site bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[3];
        types[0] = MethodHandles.Lookup.class;
        types[1] = String.class;
        types[2] = MethodType.class;
        return MethodType.methodType(Object.class, types);
    }

    /**
     * The type (int, long) returning String, matching a and every decryptStringN.
     */
    private static MethodType decryptType() {
        Class<?>[] types = new Class[2];
        types[0] = int.class;
        types[1] = long.class;
        return MethodType.methodType(String.class, types);
    }

    /**
     * Same linkage pattern as decryptString0, using cell 2.
     */
    private static String decryptString1(final int index, final long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 3.
     */
    private static String decryptString2(final int index, final long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 4.
     */
    private static String decryptString3(final int index, final long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 5.
     */
    private static String decryptString4(final int index, final long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 6, the last of the seven cells.
     */
    private static String decryptString5(final int index, final long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it, so a result or a
     * failure is computed once per cell and then replayed.
     */
    private static final class CallSiteLinkage {
        /**
         * Seven cells: 0 and 2 to 6 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first stored result; a thread that loses a race returns the
         * winner's entry, so all callers see one value per cell.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call instead of trying to resolve again.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals the requested type at args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        /**
         * Checks that the bootstrap takes a Lookup first and at least two parameters, then runs it
         * and converts the result to the class given at args[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subclass, reusing a
         * LinkageError cause directly; the default is IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) linkageError = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(error.getMessage());
            // Keeps the underlying cause when there is one, and otherwise chains the reflective
            // exception itself.
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        /**
         * Same sneaky-throw technique as the outer rethrow, used for failures from invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
