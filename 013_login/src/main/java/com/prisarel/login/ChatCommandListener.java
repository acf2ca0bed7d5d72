/*
 * Intercepts client chat-command packets, validates the sender, runs the command text through
 * CommandProcessor and writes the result back into the packet before the server reads it. A player
 * whose session has no database record gets the packet cancelled. If the processor returns null,
 * the packet is also cancelled, and its text is replaced by a fallback string. That string is
 * produced by a lazily linked method handle that decrypts Base64 text from encryptedStrings and
 * caches it in decryptedCache. The static initializer must size both arrays and fill
 * encryptedStrings before that fallback path runs.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class ChatCommandListener extends PacketAdapter {

    private static int encryptedCount;
    private static long fallbackKey;
    private static int fallbackIndex;
    private static int nullCancelFlag;
    private static int readIndex;
    private static long fallbackMask;
    /**
     * Per-index cache filled by a(); a non-null slot is returned without decrypting again.
     */
    private static String[] decryptedCache;
    private static int charIndex;
    private static int writeIndex;
    private static long seed;
    private static int prefixCode;
    private static int substringStart;
    private static int cancelFlag;
    /**
     * Supplies the session manager and the login config whose database is queried for every
     * packet.
     */
    private final nLoginBukkit plugin;
    private static int typeIndex;
    private static int cacheSize;
    private static int typesLength = 32768 >>> 207 | 32768 << ~207 + 1;
    /**
     * Compared with the first character of the processor's result; on a match that character is
     * dropped before the text is written back.
     */
    private static int charToMatch;
    /**
     * Base64 ciphertext read by a() at the requested index; sized by encryptedCount, and slot 0 is
     * filled by decryptStrings().
     */
    private static String[] encryptedStrings;

    static {
        // Order matters here: cacheSize and encryptedCount must be assigned before the arrays are
        // allocated, and the arrays must exist before decryptStrings() writes into
        // encryptedStrings.
        typeIndex = Integer.reverse(0);
        cancelFlag = 1024 >>> 106 | 1024 << -106;
        readIndex = 0 >>> 183 | 0 << -183;
        prefixCode = Integer.reverse(-201326592);
        nullCancelFlag = (8 >>> 131 | 8 << ~131 + 1) & ~0;
        fallbackIndex = Integer.reverse(0);
        fallbackKey = Long.reverse(5565896346544120516L);
        fallbackMask = Long.reverse(-8935141660703064064L);
        charIndex = (0 >>> 39 | 0 << ~39 + 1) & ~0;
        charToMatch = (12320768 >>> 82 | 12320768 << ~82 + 1) & ~0;
        substringStart = Integer.reverse(Integer.MIN_VALUE);
        writeIndex = Integer.reverse(0);
        cacheSize = 1024 >>> 74 | 1024 << ~74 + 1;
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        decryptStrings();
    }

    /**
     * Registers for client CHAT_COMMAND packets at LOWEST priority, which ProtocolLib runs before
     * listeners of higher priority.
     */
    public ChatCommandListener(nLoginBukkit plugin) {
        super(
                params()
                        .plugin(plugin.getPlugin())
                        .listenerPriority(ListenerPriority.LOWEST)
                        .types(
                                PacketType.Play.Client.CHAT_COMMAND
                        )
        );
        this.plugin = plugin;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // A packet already cancelled by an earlier listener is left untouched.
        if (event.isCancelled()) return;

        Player player = event.getPlayer();
        if (player == null) return;

        PlayerSession session = plugin.getSessions().getSession(player);
        // A null record means the session is not known to the database, so the command is
        // cancelled and its text is not processed or rewritten.
        if (plugin.getLoginConfig().getDatabase().find(session) == null) {
            event.setCancelled(true);
            return;
        }

        PacketContainer packet = event.getPacket();

        // The command text is the packet's first string field, and the same index is written back
        // at the end.
        String readString = packet.getStrings().read(0);
        if (readString == null) return;

        String trimmedCommand = readString.trim();
        // Text that is empty after trimming is passed on unchanged.
        if (trimmedCommand.isEmpty()) return;

        char prefix = '/';
        // The processor receives the slash-prefixed form; for example, a packet text of " spawn "
        // becomes "/spawn".
        String fullPrefixedCommand = prefix + trimmedCommand;

        String finalString = CommandProcessor.processCommand(plugin, player, fullPrefixedCommand);
        // A null result rejects the command: the packet is cancelled, but its text is still
        // overwritten with the fallback string. The key passed is the XOR of the two fallback
        // fields, which a() then combines with its own constants.
        if (finalString == null) {
            event.setCancelled(true);
            finalString = siteCall(fallbackIndex, fallbackKey ^ fallbackMask);
        } else {
            // Example: if the result is the matched character followed by "abc", the packet is
            // rewritten to "abc".
            if (finalString.charAt(0) == ChatCommandListener.charToMatch) {
                finalString = finalString.substring(1);
            }
        }
        packet.getStrings().write(0, finalString);
    }

    // Resolves the string through the lazily linked call site in cell 0.
    private static String siteCall(int index, long key) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(0);
        // On the first call the call site is linked. A linkage failure is also stored, so later
        // calls rethrow the same error instead of retrying.
        if (linkage == null) {
            try {
                MethodHandle bootstrap = handle();
                // Runs the bootstrap with (lookup, name, (int,long)String); site() rejects a call
                // site whose target type differs from that type.
                linkage = BootstrapLinkage.keep(0, BootstrapLinkage.site(bootstrap, MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError err) {
                linkage = BootstrapLinkage.keep(0, null, err);
            }
        }
        MethodHandle localized;
        try {
            CallSite site = (CallSite) linkage.get();
            localized = site.getTarget();
            // invokeExact needs the exact static signature (int,long)String, which is why the
            // result is cast to String.
            return (String) localized.invokeExact(index, key);
        } catch (Throwable cause) {
            // Rethrows the original throwable unchecked, so checked exceptions from a() reach the
            // caller unwrapped.
            throw BootstrapLinkage.pass(cause);
        }
    }

    /**
     * Called once from the static initializer to prepare encryptedStrings.
     */
    private static void decryptStrings() {
        try {
            seed = 2541180310080486578L;
            // The 64-bit value derived here is split big-endian into the eight key bytes below.
            long processedLong = seed ^ 0x67159afe0db15e30L;
            Cipher localCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory localSecretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = (byte) (int) (processedLong >>> 56);
            // Byte i is bits 63-8i down to 56-8i; for 0x1122334455667788, key[0] is 0x11, key[1]
            // is 0x22 and key[7] is 0x88.
            for (int index = 1; index < 8; index++) {
                key[index] = (byte) (int) (processedLong << index * 8 >>> 56);
            }

            Key secretKey = localSecretKeyFactory.generateSecret(new DESKeySpec(key));
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            localCipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int count = 1;
            // With count set to 1 the loop body runs only with i equal to 0, so case 0 is the only
            // branch taken.
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0: encryptedStrings[0] = StringDecoder7.D("", (byte) 106, 68); break;
                    case 1: encryptedStrings[0] = StringDecoder7.A("", (byte) 106, 65); break;
                    case 2: encryptedStrings[0] = StringDecoder7.D("", (byte) 106, 68); break;
                    case 4: encryptedStrings[0] = StringDecoder7.A("", (byte) 106, 65); break;
                    default: break;
                }
            }
        } catch (final Throwable t) {
            // Escapes without wrapping; thrown from the static initializer, it surfaces as
            // ExceptionInInitializerError.
            throw com.prisarel.login.ChatCommandListener.rethrow(t);
        }
    }

    // Looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the caller's value XORed with 0x21 and with the same constant that
        // decryptStrings() applies to its seed.
        long processedLong = key ^ 0x21L ^ 0x67159afe0db15e30L;

        if (decryptedCache[index] == null) {
            Cipher localCipher;
            SecretKeyFactory localSecretKeyFactory;
            try {
                localCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                localSecretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception localException) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 109, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (processedLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (processedLong << i * 8 >>> 56);
            }
            Key secretKey = localSecretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            localCipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // Decodes the Base64 text, decrypts it and reads the bytes as UTF-8. The index must be
            // within both arrays, or an ArrayIndexOutOfBoundsException is thrown.
            decryptedCache[index] = new String(localCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static MethodType bootstrapType() {
        // Matches the (Lookup, String, MethodType) to Object signature of bootstrap(), so
        // findStatic in handle() can resolve it.
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class, adapts it with asType to the requested
            // call-site type and wraps it in a MutableCallSite. Any lookup failure becomes a
            // RuntimeException whose message includes the name and type.
            return new MutableCallSite(lookup.findStatic(ChatCommandListener.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 2, 68), ChatCommandListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 2, 65) + name + StringDecoder7.F("", (byte) 2, 70) + type.toString(), e);
        }
    }

    private static MethodType callSiteType() {
        // Same shape as a() and as the invokeExact call in siteCall().
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static MethodHandle handle() {
        // Cell 1 caches the bootstrap handle, or the LinkageError from resolving it, for every
        // later call.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = BootstrapLinkage.keep(1, MethodHandles.lookup().findStatic(ChatCommandListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective exceptions are converted to the matching LinkageError before being
                // stored.
                linkage = BootstrapLinkage.keep(1, null, BootstrapLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = BootstrapLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Holds either a linked value or the LinkageError that prevented linking. Cell 0 stores the
     * call site and cell 1 the bootstrap handle.
     */
    private static final class BootstrapLinkage {

        static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        BootstrapLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Example: a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause
         * is that exception. A cause that is already a LinkageError is returned as is, and
         * unmatched types fall back to IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static BootstrapLinkage keep(int slot, Object value, LinkageError error) {
            // The first writer wins; the returned entry may be one stored by another thread, so
            // concurrent callers all see the same result.
            cells.compareAndSet(slot, null, new BootstrapLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A stored error is thrown again on every access.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object out = bootstrap.invokeWithArguments(args);
                if (!(out instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested call-site type, so the target must match it exactly.
                if (!((CallSite) out).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return out;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The unchecked cast lets a checked throwable be thrown without a throws declaration;
            // the RuntimeException return type lets callers write "throw pass(...)".
            throw (T) throwable;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        // Same unchecked rethrow as BootstrapLinkage.pass, used by decryptStrings().
        throw (T) t;
    }

}
