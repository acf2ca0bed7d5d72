/*
 * Intercepts client chat-command packets at the lowest listener priority, then either cancels them
 * or rewrites their command text. onPacketReceiving cancels commands from players whose names
 * AccountManager has not cached. Other commands get a prefix character added, pass through
 * ChatFilter.filterCommand, and the result is written back into the packet. When the filter
 * returns null, the event's cancel state is set and the replacement text comes from decryptSite,
 * which lazily links a MutableCallSite through bootstrap and keeps it in CallSiteLinkage cells.
 * The static initializer sets the index and flag fields and allocates both string arrays before
 * initStrings runs, so the arrays exist before anything writes to them.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class ChatCommandListener extends PacketAdapter {

    /**
     * Base64 ciphertext read by a(), indexed the same way as decryptedCache.
     */
    private static String[] encryptedStrings;
    /**
     * Results of a() by index; a null slot means not yet computed, and a filled slot is returned
     * without touching the cipher again.
     */
    private static String[] decryptedCache;
    private static long seedA;
    private static long seedB;
    private static long keyMix;
    private static int typeIndex;
    private static int fallbackIndex;
    private static int charIndex;
    private static int encryptedCount;
    private static int prefixChar;
    private static int cancelOnNull;
    private static int prefixLength;
    private static int cancelFlag;
    private static int prefixCode;
    private static int writeIndex;
    private static int cacheSize;

    /**
     * Passed to ChatFilter on every command, and its getPlugin() registers this listener.
     */
    private final nLogin plugin;

    /**
     * Listens only for the client-side CHAT_COMMAND play packet, at LOWEST priority, so
     * ProtocolLib calls it before listeners with higher priorities.
     */
    public ChatCommandListener(nLogin plugin) {
        super(PacketAdapter.params()
                .plugin(plugin.getPlugin())
                .listenerPriority(ListenerPriority.LOWEST)
                .types(PacketType.Play.Client.CHAT_COMMAND));
        this.plugin = plugin;
    }

    @Override
    public void onPacketReceiving(PacketEvent packetEvent) {
        // A packet already cancelled by an earlier listener is left exactly as it is.
        if (packetEvent.isCancelled()) {
            return;
        }

        Player player = packetEvent.getPlayer();
        if (player == null) {
            return;
        }

        // Unknown names get the cancel state taken from cancelFlag, and their command is neither
        // filtered nor rewritten.
        if (!AccountManager.isCached(player.getName())) {
            packetEvent.setCancelled(cancelFlag != 0);
            return;
        }

        PacketContainer packet = packetEvent.getPacket();
        // The command text sits in the packet string field at typeIndex; null or blank text leaves
        // the packet unchanged.
        String message = packet.getStrings().read(typeIndex);
        if (message == null) {
            return;
        }

        // Trimming first means a command of only spaces counts as empty and is skipped.
        message = message.trim();
        if (message.isEmpty()) {
            return;
        }

        // The command is resolved with its leading prefix character restored
        message = (char) prefixCode + message;

        // The filter returns either the command text to send on or null.
        String transformed = ChatFilter.filterCommand(plugin, player, message);
        if (transformed == null) {
            // On null the cancel state comes from cancelOnNull, and the text returned by
            // decryptSite for fallbackIndex replaces the command.
            packetEvent.setCancelled(cancelOnNull != 0);

            transformed = decryptSite(fallbackIndex, keyMix ^ seedB);
        } else if (transformed.charAt(charIndex) == prefixChar) {
            // The packet carries the command without its prefix character
            transformed = transformed.substring(prefixLength);
        }

        // The rewritten text goes into the string field at writeIndex, whether or not the event
        // ended up cancelled.
        packet.getStrings().write(writeIndex, transformed);
    }

    /**
     * Throws any Throwable, checked ones included, without wrapping it; the RuntimeException
     * return type lets callers write throw rethrow(x) so the compiler treats the path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Acts as a bootstrap method: it finds a static method of this class by name and descriptor,
     * adapts it with asType to the requested call type and wraps it in a MutableCallSite; any
     * failure becomes a RuntimeException whose message includes the call-site name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                                    ChatCommandListener.class,
                                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.A("", (byte) 98, 65), ChatCommandListener.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.E("", (byte) 98, 69) + name + StringDecoder7.D("", (byte) 98, 68) + type.toString(), e);
        }
    }

    /**
     * Builds an 8-byte DES key from seedA XOR a fixed constant, sets up a decrypt-mode cipher with
     * a zero IV and stores entries into encryptedStrings; any failure is rethrown unchanged
     * through rethrow.
     */
    private static void initStrings() {
        try {
            seedA = -4914692358121463282L;
            long key = seedA ^ 0xdd052479ff61941eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            // Key bytes are taken big-endian: shifting left by i*8 and then right by 56 isolates
            // byte i, so a key of 0x0102030405060708 yields bytes 01 through 08.
            keyBytes[0] = (byte) (int) (key >>> 56L);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56L);
            }

            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));

            for (int idx = 0; idx < 1; ++idx) {
                switch (idx) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 41, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 41, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 41, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 41, 65);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the string at index, computing it on the first request: salt XOR 17, then XOR the
     * same constant used in initStrings, gives the 64-bit DES key; the Base64 text at
     * encryptedStrings[index] is then decoded, deciphered and cached as UTF-8.
     */
    private static String a(int index, long salt)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
                    IllegalBlockSizeException {
        long n = salt ^ 17L;
        long key = n ^ 0xdd052479ff61941eL;
        // Once a slot is filled the salt is ignored, so a later call with a different salt still
        // returns the first result.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed cipher or key-factory lookup becomes an unchecked exception that
                // carries no cause.
                throw new RuntimeException(StringDecoder7.B("", (byte) 98, 66));
            }

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (int) (key >>> 56L);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56L);
            }

            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));

            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));

            // Padding and block-size failures from doFinal reach the caller through the declared
            // checked exceptions.
            decryptedCache[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    // Links the call site once and then invokes its current target
    private static String decryptSite(int index, long key) {
        // Slot 0 holds either the linked call site or the error from linking it; keep's
        // compareAndSet makes concurrent first callers all use whichever entry was stored first.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                // site invokes the bootstrap handle with an empty name and the (int,long)String
                // type, and rejects a result that is not a CallSite of exactly that type.
                Object site = CallSiteLinkage.site(bootstrapHandle(), lookup, "", decryptType());

                linkage = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError error) {
                // The stored LinkageError makes every later call rethrow the same error from get()
                // instead of trying to link again.
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int,long)String signature, which is why the result is
            // cast to String right at the call.
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable linked) {
            // Whatever the target throws is passed on unchanged.
            throw CallSiteLinkage.pass(linked);
        }
    }

    /**
     * Caches the bootstrap method handle in slot 1; reflective lookup failures are turned into the
     * matching LinkageError by failure() and stored, so the same error comes back on each call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle handle =
                        MethodHandles.lookup().findStatic(ChatCommandListener.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linkage.get();
    }

    /**
     * Lookup, String and MethodType in, Object out: the signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(
                Object.class,
                parameterTypes);
    }

    /**
     * int and long in, String out: the signature of a(), used as the call-site type.
     */
    private static MethodType decryptType() {
        Class[] parameterTypes = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    static {
        cancelFlag = Integer.reverse(Integer.MIN_VALUE);
        typeIndex = 0 >>> 8 | 0 << -8;
        prefixCode = (48128 >>> 202 | 48128 << ~202 + 1) & ~0;
        cancelOnNull = 16 >>> 132 | 16 << ~132 + 1;
        fallbackIndex = (0 >>> 188 | 0 << -188) & ~0;
        keyMix = Long.reverse(8090694359873344477L);
        seedB = Long.reverse(-8646911284551352320L);
        charIndex = 0 >>> 45 | 0 << -45;
        prefixChar = Integer.reverse(-201326592);
        prefixLength = (1048576 >>> 212 | 1048576 << ~212 + 1) & ~0;
        writeIndex = Integer.reverse(0);
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = (2097152 >>> 53 | 2097152 << -53) & ~0;
        // Both arrays must exist before initStrings, because it stores into encryptedStrings.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    /**
     * Lazily filled holder for a value or a LinkageError; cells slot 0 is the call site and slot 1
     * the bootstrap handle.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(2);

        final Object value;
        final LinkageError error;

        /**
         * Stores a new entry only while the slot is empty and returns whatever the slot holds, so
         * a thread that loses the race gets the winning entry and its own is dropped.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * A stored error is thrown on every call, so a failed link stays failed.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type); args[2] must be the expected
         * MethodType. Errors pass through unchanged and other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle constructor, Object... args) {
            try {
                Object site = constructor.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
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
         * The getter must take at least two parameters, the first a Lookup; its result goes
         * through an identity handle for the class in args[2], which casts it to that class.
         */
        static Object constant(MethodHandle getter, Object... args) {
            try {
                if (getter.type().parameterCount() < 2 || getter.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(getter.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError and anything else to IncompatibleClassChangeError, with the cause set
         * to the inner cause if there is one, else to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Throws any Throwable unchecked, in the same way as the outer rethrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
