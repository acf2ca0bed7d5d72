/*
 * Filters asynchronous Bukkit chat by cancelling a message and replacing its text when the
 * plugin's ChatFilter reports it as blocked. The comparison string and the replacement string come
 * from linkedString and linkedSecond. These lazily build call sites through CallSiteLinker and
 * invoke each target with an int index and a long key. The static initializer must finish first:
 * it fills constants, sizes the two string caches and loads encrypted strings, which decryptString
 * turns into text with a cipher keyed by a DESKeySpec unpacked from a long. Linked call sites, the
 * shared bootstrap handle and any linking error are kept per slot, so the first result stored in a
 * slot is reused by every later call.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Receives events through the execute hook inherited from LoginListenerHook rather than through
 * annotated handler methods.
 */
public class BukkitChatFilterListener extends LoginListenerHook {

    /**
     * Index passed to linkedString to fetch the string that exempts a message from filtering.
     */
    static int chatIndex;
    static int replacementCode;
    static long reversedLongA;
    static long reversedLongB;
    static long reversedLongC;
    static long reversedLongD;
    /**
     * Holds 1 after static init, so a blocked message is cancelled.
     */
    static int cancelFlag;
    static int encryptedCount;
    static int decryptedCount;
    static String[] decryptedStrings;
    static String[] encryptedStrings;
    /**
     * Shared small integers read by the initializer, the key expansion and the array sizing; every
     * other static value depends on them being set first.
     */
    static int[] constants;
    /**
     * Seed from which the string-loading key is derived by XOR.
     */
    static long keySeed;
    static final String marker;
    /**
     * Plugin instance handed to ChatFilter when a message is checked.
     */
    final nLogin plugin;

    static {
        // Must run before anything else here, because each later expression reads the constants
        // array.
        initConstants();
        marker = StringDecoder7.E("", (byte) 70, 69);
        // Rotates constants[0] by an amount taken from constants[1], then masks the result with
        // constants[2].
        chatIndex = (constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3]) & constants[2];
        reversedLongA = Long.reverse(-6398914955985003282L);
        reversedLongC = Long.reverse(4035225266123964416L);
        // MIN_VALUE has only bit 31 set, and reversing moves it to bit 0, giving 1.
        // replacementCode gets the same value.
        cancelFlag = Integer.reverse(Integer.MIN_VALUE);
        replacementCode = Integer.reverse(Integer.MIN_VALUE);
        // reversedLongD equals reversedLongA and reversedLongB equals reversedLongC, so both call
        // sites in execute receive the same XOR key.
        reversedLongD = Long.reverse(-6398914955985003282L);
        reversedLongB = Long.reverse(4035225266123964416L);
        // constants[4] works out to 0x40000000, which has only bit 30 set; reversed, that is bit
        // 1, so the cache holds 2 strings.
        decryptedCount = Integer.reverse(constants[4]);
        // Rotates 8 right by 194, which is 2 modulo 32: 8 >>> 2 is 2 and 8 << 30 overflows to 0,
        // so 2 encrypted slots.
        encryptedCount = constants[5] >>> constants[6] | constants[5] << -constants[6];
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must follow the array allocation above, since it writes into encryptedStrings.
        initEncryptedStrings();
    }

    /**
     * Prepares a cipher and then stores the encrypted text for each slot; any checked failure
     * escapes unchecked through rethrow.
     */
    static void initEncryptedStrings() {
        try {
            keySeed = 8591224559711964389L;
            // XOR with the same constant that decryptString applies to its own seed.
            long key = keySeed ^ 0x6050e88b7f30c94dL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 68, 69));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 68, 67));
            // constants[5] is 8, the byte length a DESKeySpec needs.
            byte[] keyData = new byte[constants[5]];
            // constants[7] is 56, so shifting right by 56 keeps the top byte of the key.
            keyData[constants[0]] = (byte) ((int) (key >>> constants[7]));

            for (int i = constants[3]; i < constants[5]; ++i) {
                // Byte i is taken big-endian; for i = 1 the key moves left 8 bits and then right
                // 56, leaving its second-highest byte.
                keyData[i] = (byte) ((int) (key << i * constants[5] >>> constants[7]));
                "".length();
                if (StringDecoder7.A("", (byte) 68, 65).length() == -StringDecoder7.E("", (byte) 68, 69).length()) {
                    return;
                }
            }

            // The mode comes from constants[8], and the IV is a new array of constants[5] bytes.
            cipher.init(constants[8], factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[constants[5]]));
            int count = constants[3];

            // Runs constants[3] times, and each case overwrites slot 0 and/or slot constants[3],
            // so the last case reached decides their content.
            for (int j = constants[0]; j < count; ++j) {
                switch (j) {
                    case 0:
                        encryptedStrings[constants[0]] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[constants[3]] = StringDecoder7.F("", (byte) 68, 70);
                        "".length();
                        if (((124 + 24 - 109 + 138 ^ 27 + 8 - -71 + 24) & (7 + 60 - 15 + 101 ^ 67 + 31 - -11 + 61
                                ^ -StringDecoder7.A("", (byte) 68, 65).length()))
                                >= (0xa1 ^ 0xb5 ^ (0x45 ^ 0x55))) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[constants[3]] = StringDecoder7.D("", (byte) 68, 68);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    case 2:
                        encryptedStrings[constants[0]] = StringDecoder7.E("", (byte) 68, 69);
                        "".length();
                        if (StringDecoder7.B("", (byte) 68, 66).length() <= ((0x81 ^ 0x8c ^ (0x22 ^ 0x7c))
                                & (StringDecoder7.A("", (byte) 68, 65).length() ^ (0xc5 ^ 0x97)
                                ^ -StringDecoder7.C("", (byte) 68, 67).length()))) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.E("", (byte) 68, 69);
                        break;
                    default:
                        break;
                }
                "".length();
                if (StringDecoder7.D("", (byte) 68, 68).length() < StringDecoder7.D("", (byte) 68, 68).length()) {
                    return;
                }
            }

            "".length();
            if (null != null) {
                return;
            }
        } catch (Throwable thrown) {
            // Lets cipher and lookup exceptions leave a static initializer path that declares
            // none.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is rethrown as is.
        throw (T) thrown;
    }

    public BukkitChatFilterListener(nLogin plugin) {
        this.plugin = plugin;
    }

    /**
     * Ignores every event that is not an AsyncPlayerChatEvent.
     */
    public void execute(@NotNull Listener listener, @NotNull Event event) {
        if (event instanceof AsyncPlayerChatEvent) {
            AsyncPlayerChatEvent chatEvent = (AsyncPlayerChatEvent) event;
            String message = chatEvent.getMessage();
            // Skips null messages and one exempt string; the filter sees the trimmed message, but
            // a message with extra spaces is not treated as the exempt string.
            if (message != null && !message.equals(linkedString(chatIndex, reversedLongA ^ reversedLongC)) && ChatFilter.isBlockedMessage(this.plugin, chatEvent.getPlayer(), message.trim())) {
                // cancelFlag is 1, so this passes true.
                chatEvent.setCancelled(cancelFlag != 0);
                // Replaces the text as well as cancelling the event, so other listeners see the
                // replacement.
                chatEvent.setMessage(linkedSecond(replacementCode, reversedLongD ^ reversedLongB));
            }
        }

    }

    /**
     * Fills the nine slots; several depend on decoded string lengths, so StringDecoder7 must be
     * usable before this runs.
     */
    static void initConstants() {
        constants = new int[9];
        constants[0] = StringDecoder7.A("", (byte) 93, 65).length() & ~StringDecoder7.C("", (byte) 93, 67).length();
        constants[1] = 0xc ^ 0x2f;
        constants[2] = -StringDecoder7.C("", (byte) 93, 67).length();
        constants[3] = StringDecoder7.C("", (byte) 93, 67).length();
        constants[4] = -(~0x4841 & 0x6f67) & (~0x4810 & 0x40006f35);
        // Because & binds tighter than ^, this is 0x08 ^ (0x59 & ~0x59), which is 8 ^ 0, so 8.
        constants[5] = 0x58 ^ 0x50 ^ (0xfe ^ 0xa7) & ~(0xe9 ^ 0xb0);
        // 194, used only as a rotate distance.
        constants[6] = 7 + 94 - 68 + 161;
        // 0x29 ^ 0x11 is 0x38, that is 56.
        constants[7] = 0x29 ^ 0x11;
        constants[8] = StringDecoder7.B("", (byte) 93, 66).length();
    }

    // Decrypts the string at the given index once and caches it.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Removes the 0x1c mixed into callers' keys along with the class constant before expanding
        // the key.
        long key = seed ^ 0x1cL ^ 0x6050e88b7f30c94dL;
        // Decrypts an index only on its first request; later requests return the cached text.
        if (null == decryptedStrings[index]) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 61, 69));
                factory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 61, 65));
            } catch (Exception e) {
                // Turns a missing algorithm into an unchecked failure for the caller.
                throw new RuntimeException(StringDecoder7.A("", (byte) 61, 65));
            }

            "".length();
            if (((0x94 ^ 0x9b) & ~(0x74 ^ 0x7b)) > StringDecoder7.B("", (byte) 61, 66).length()) {
                return null;
            }

            // Expands the long into 8 big-endian bytes exactly as initEncryptedStrings does, so
            // both use the same layout.
            byte[] keyData = new byte[constants[5]];
            keyData[constants[0]] = (byte) ((int) (key >>> constants[7]));

            for (int i = constants[3]; i < constants[5]; ++i) {
                keyData[i] = (byte) ((int) (key << i * constants[5] >>> constants[7]));
                "".length();
                if (((0xb1 ^ 0xb7 ^ (0xc4 ^ 0x9e)) & (0xd6 ^ 0xae ^ (0xa9 ^ 0x8d)
                        ^ -StringDecoder7.D("", (byte) 61, 68).length()))
                        == -StringDecoder7.A("", (byte) 61, 65).length()) {
                    return null;
                }
            }

            cipher.init(constants[8], factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[constants[5]]));
            // Base64-decodes the stored text, decrypts it and reads the plaintext as UTF-8 before
            // caching it.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Bootstrap that binds a MutableCallSite to a static method of this class, adapting it to the
     * requested type; lookup failures are reported with the site's name and type.
     */
    static Object bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BukkitChatFilterListener.class, StringDecoder7.D("", (byte) 32, 68), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 32, 69), BukkitChatFilterListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 32, 67) + name + StringDecoder7.B("", (byte) 32, 66) + type.toString(), e);
        }
    }

    /**
     * Links cell 0 on first use through the shared bootstrap handle, then invokes the site's
     * current target with the index and key.
     */
    private static String linkedString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(handle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // Caches the linkage error so later calls rethrow it instead of retrying.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap once and caches it in cell 1, which linkedString and linkedSecond
     * share.
     */
    private static MethodHandle handle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BukkitChatFilterListener.class, "", handTy()), null);
            } catch (ReflectiveOperationException error) {
                // Converts reflective lookup failures into the matching LinkageError before
                // caching them.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap signature: a Lookup, a name and a MethodType, returning Object.
     */
    private static MethodType handTy() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Signature each linked call site must expose: (int, long) returning String.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as linkedString but uses cell 2, so the two call sites are linked and cached
     * independently.
     */
    private static String linkedSecond(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(handle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Caches linked call sites and method handles, or the error raised while linking them.
    private static final class CallSiteLinker {
        /**
         * Slot 0 holds the first call site, slot 1 the bootstrap handle and slot 2 the second call
         * site.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet means only the first store to an empty slot wins; a racing thread gets
            // the winner back from the read below.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A failed link stays failed: every call rethrows the same cached error.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, and a target with any other type is
                // rejected.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged; other throwables are wrapped, as the JVM does for
                // failing bootstraps.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with a Lookup first before invoking the
                // bootstrap.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Sends the bootstrap result through an identity handle typed by arguments[2], so
                // an incompatible value fails here.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as is instead of being wrapped again.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // Chains the underlying cause when there is one; otherwise it chains the
                // reflective exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
