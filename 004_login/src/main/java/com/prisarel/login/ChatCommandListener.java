package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientChatCommandUnsigned;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Intercepts unsigned chat-command packets from players who have an account record. It rewrites
 * the command text through the plugin's command resolver and passes matching commands to a handler
 * from the command table. serviceHolder is the only per-instance state; every other field is
 * static and set once in the static initializer.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ChatCommandListener implements PacketListener {
    /**
     * These ints configure onPacketReceive and are each assigned once in the static initializer;
     * the cancel flags act as booleans through a comparison with zero.
     */
    private static int commandPrefix;
    private static int cancelWhenNoPlayer = Integer.reverse(Integer.MIN_VALUE);
    private static int encryptedCount;
    private static long keySeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int cancelWhenUnmapped;
    private static int firstCharIndex;
    private static int dropLeadCount;
    private static long splitKey;
    private static int commandIndex;
    private static int decryptedCount;
    private static int labelIndex;
    private static int copySourceOffset;
    private static int splitKeyIndex;
    private static int minArgCount;
    private static int cancelWhenNotAuthorized = Integer.reverse(Integer.MIN_VALUE);
    private static int copyDestOffset;
    private static int reEncode;
    /**
     * The package-private constructor Lombok generates takes this final field; it gives
     * onPacketReceive the plugin's connection, record, command and command-table lookups.
     */
    final ServiceHolder2 serviceHolder;
    private static int expectedFirstChar;
    private static int substringStart;

    static {
        // The fields are computed from shifts and reversals here, so their order matters. The two
        // arrays need decryptedCount and encryptedCount set first, and loadEncryptedStrings must
        // run last because it fills encryptedStrings.
        commandPrefix = 98566144 >>> 213 | 98566144 << ~213 + 1;
        cancelWhenUnmapped = Integer.reverse(Integer.MIN_VALUE);
        firstCharIndex = (0 >>> 76 | 0 << -76) & ~0;
        expectedFirstChar = (98566144 >>> 213 | 98566144 << -213) & ~0;
        substringStart = Integer.reverse(Integer.MIN_VALUE);
        reEncode = 65536 >>> 144 | 65536 << -144;
        splitKeyIndex = 0 >>> 37 | 0 << -37;
        splitKey = Long.reverse(1151910262685316450L);
        minArgCount = (1 >>> 224 | 1 << -224) & ~0;
        commandIndex = Integer.reverse(0);
        dropLeadCount = 2097152 >>> 53 | 2097152 << -53;
        copySourceOffset = Integer.reverse(Integer.MIN_VALUE);
        copyDestOffset = 0 >>> 60 | 0 << -60;
        labelIndex = Integer.reverse(0);
        decryptedCount = Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << -255;
        encryptedCount = 128 >>> 167 | 128 << -167;
        // decryptedStrings is a cache parallel to encryptedStrings: an entry stays null until a()
        // decrypts it.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];

        loadEncryptedStrings();
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by name and
     * descriptor and adapted with asType to mt. Any lookup failure becomes a RuntimeException
     * whose message carries the call-site name and type.
     */
    @SuppressWarnings("ConstantConditions")
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatCommandListener.class, new String(new byte[] {
                97
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                (byte) 116, 68), ChatCommandListener.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                (byte) 116, 70) + name + StringDecoder7.F("", (byte) 116, 70) + mt.toString(), e);
        }
    }

    /**
     * Returns the plaintext of encryptedStrings[i], decrypting it on first use and caching it so
     * later calls with the same index skip the cipher. k is XORed with a fixed mask first, so
     * callers pass a masked seed and the unmasked value becomes the DES key.
     */
    private static String a(int i, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        k ^= 0x26L ^ 0x12d0a9db399adf02L;

        if (decryptedStrings[i] == null) {
            byte[] klen;
            Cipher cphr;
            SecretKeyFactory skf;

            try {
                // A new cipher and key factory are created on each cache miss; a failure in either
                // is reported as a RuntimeException without the original cause.
                cphr = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 10, 69));
            }

            // key bytes are taken from the seed, most significant byte first
            klen = new byte[8];
            klen[0] = (byte) (k >>> 56);
            // Shifting left by l*8 drops the l higher bytes, and the unsigned shift right by 56
            // brings the next byte down; for example, l = 1 keeps bits 55..48 of k.
            for (int l = 1; l < 8; l++)
                klen[l] = (byte) (k << l * 8 >>> 56);

            // The IV is a fixed eight-byte array, the same one loadEncryptedStrings uses. The
            // stored text is Base64-decoded before doFinal and the result is read as UTF-8.
            cphr.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(klen)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cphr.doFinal(Base64.getDecoder().decode(encryptedStrings[i])),
                StandardCharsets.UTF_8);
        }

        return decryptedStrings[i];
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        // When no player is attached, cancelWhenNoPlayer alone decides whether the packet is
        // cancelled, and handling stops.
        Object nativePlayer = event.getPlayer();
        if (nativePlayer == null) {
            event.setCancelled(cancelWhenNoPlayer != 0);
            return;
        }

        // The native player maps to its ActionHandler and that handler to its account record. A
        // missing record ends handling, with cancelWhenNotAuthorized choosing whether to cancel.
        ActionHandler handler = serviceHolder.plugin.getConnections().find(nativePlayer);
        AccountRecord3 account = serviceHolder.plugin.getRecords().find(handler);
        if (account == null) {
            event.setCancelled(cancelWhenNotAuthorized != 0);
            return;
        }

        WrapperPlayClientChatCommandUnsigned wrapper = new WrapperPlayClientChatCommandUnsigned(event);
        // The command is trimmed so that a whitespace-only command returns early and leaves the
        // packet untouched.
        String command = wrapper.getCommand().trim();
        if (command.isEmpty()) return;

        // The resolver receives the command with commandPrefix prepended as a char; a null result
        // means this handler has no mapping for the command.
        String resolved = serviceHolder.plugin.getCommands().resolve(handler, (char) commandPrefix + command);
        if (resolved == null) {
            event.setCancelled(cancelWhenUnmapped != 0);
            return;
        }

        // When the resolved text starts with expectedFirstChar, everything before substringStart
        // is stripped before the text is written back.
        if (resolved.charAt(firstCharIndex) == expectedFirstChar) {
            resolved = resolved.substring(substringStart);
        }

        wrapper.setCommand(resolved);
        // The new command text reaches the outgoing packet only because markForReEncode asks the
        // packet library to encode the wrapper again.
        event.markForReEncode(reEncode != 0);

        // The split uses the original trimmed command, not the resolved one, with a separator from
        // decryptSite. Fewer than minArgCount parts ends handling after the rewrite.
        String[] split = command.split(decryptSite(splitKeyIndex, splitKey));
        if (split.length < minArgCount) return;

        // The lookup key is the part at commandIndex, lower-cased with Locale.ENGLISH so the
        // default locale cannot change matching.
        CommandHandler3 table = serviceHolder.plugin.getCommandTable().find(split[commandIndex].toLowerCase(Locale.ENGLISH));
        if (table != null) {
            // args holds the parts left after dropping dropLeadCount leading ones; for example,
            // four parts with dropLeadCount 1 give three args. When args is empty, the copy is
            // skipped.
            String[] args = new String[split.length - dropLeadCount];
            if (args.length > 0) {
                System.arraycopy(split, copySourceOffset, args, copyDestOffset, args.length);
            }
            // The handler receives the player handle, the account record, the part at labelIndex
            // as the label, and the remaining args.
            table.execute(handler, account, split[labelIndex], args);
        }
    }

    /**
     * Derives a DES key from keySeed XOR the same mask used in a(), initializes a cipher with it,
     * and fills encryptedStrings from StringDecoder7. Any throwable escapes unchecked through
     * rethrow.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = 5092513619666943958L;
            long l = keySeed ^ 0x12d0a9db399adf02L;
            Cipher cphr = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {},
                StandardCharsets.UTF_8));
            byte[] klen = new byte[8];
            klen[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                klen[i] = (byte) (l << i * 8 >>> 56);
            }
            cphr.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(klen)), new IvParameterSpec(new byte[8]));
            // With count set to 1, the loop runs once, for index 0.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 40, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 40, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 40, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 40, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Throws t unchanged even when it is a checked exception, because the cast to T is erased; the
     * RuntimeException return type lets callers write it as a throw statement.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * On first use, links the call site in cell 0 by invoking the bootstrap handle with a lookup,
     * a name and the (int, long) to String type, then calls its target with index and seed. A
     * linkage failure is cached in the cell, so every later call rethrows it instead of retrying.
     */
    private static String decryptSite(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the int and long arguments and the String cast to match the target
            // type exactly, which Linkage.site has already checked against decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 the handle to the static bootstrap method of type (Lookup, String,
     * MethodType) to Object. Reflective failures become the matching LinkageError before they are
     * cached.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                    MethodHandles.lookup().findStatic(ChatCommandListener.class, "", bootstrapType()),
                    null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] har = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, har);
    }

    private static MethodType decryptType() {
        Class<?>[] har = {int.class, long.class};
        return MethodType.methodType(String.class, har);
    }

    // Holds the lazily linked call sites; the first stored result (value or error) wins.
    private static final class Linkage {
        /**
         * Index 0 holds decryptSite's call site and index 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so when threads race each one returns the
         * winning entry rather than its own.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap and requires a CallSite whose target type equals arguments[2], the
         * requested type. Errors pass through, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, then converts its
         * result to the class in arguments[2] through an identity handle.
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
         * A LinkageError cause is returned as is. Otherwise IllegalAccess, NoSuchMethod and
         * NoSuchField exceptions map to their matching errors and anything else to
         * IncompatibleClassChangeError, with the cause, or the exception itself, chained.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as rethrow, used by decryptSite to pass invocation failures
         * through unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
