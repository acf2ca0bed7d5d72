/*
 * Stops server packets from reaching players who have not authenticated, and can push one shared
 * inventory packet of empty slots to a connection. The static initializer prepares the encrypted
 * message table and builds that packet once for all instances. The log text used when a send fails
 * comes from a lazily linked method-handle call site whose target decrypts a table entry on first
 * use and caches it. The plugin context supplies the user and auth lookups behind the cancel
 * decision.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.protocol.item.ItemStack;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerWindowItems;

import io.netty.channel.Channel;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

/**
 * Lombok generates a constructor taking only context, because the two listener fields already have
 * initializers.
 */
@RequiredArgsConstructor
public class PacketEncoder {

    /**
     * Per-index cache of decrypted text; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * Assigned in initStrings and XORed with a constant there to form the key bytes.
     */
    private static long keySeed;
    /**
     * Session key passed with slot 0 when the failure message is fetched in sendEmptyInventory.
     */
    private static long messageKey;
    /**
     * One immutable-looking packet shared by every instance and every send, so it is built only
     * once in the static block.
     */
    private static final WrapperPlayServerWindowItems emptyInventoryPacket;
    private final LoginPlugin2 context;
    /**
     * Field initializers run before the constructor body assigns context, so these listeners must
     * not read context while they are being constructed.
     */
    public final ContainerPacketListener listenerHelper = new ContainerPacketListener(this);

    public final ServerVersionPacketListener sendHandler = new ServerVersionPacketListener(this);

    static {
        messageKey = Long.reverse(-9084732141028616294L);
        // Both arrays must exist before initStrings writes slot 0 and before anything is
        // decrypted.
        decryptedStrings = new String[1];
        encryptedStrings = new String[1];
        initStrings();
        // All 45 slots are filled with ItemStack.EMPTY; the packet uses window 0, state 0 and no
        // carried item.
        ItemStack[] items = new ItemStack[45];
        Arrays.fill(items, ItemStack.EMPTY);
        emptyInventoryPacket = new WrapperPlayServerWindowItems(0, 0, Arrays.asList(items), null);
    }

    /**
     * Finds a static method of this class, adapts it to the requested type with asType and wraps
     * it in a MutableCallSite; any failure becomes a RuntimeException carrying the name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(PacketEncoder.class,
                    new String(new byte[]{97},
                            StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 86, 70), PacketEncoder.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 86, 66) + name +
                    StringDecoder7.E("",
                            (byte) 86, 69) + type.toString(), e);
        }
    }

    public void sendEmptyInventory(Channel channel) {
        try {
            // A silent send keeps this packet out of the send listeners, whose cancel check would
            // otherwise drop it for an unauthenticated player.
            PacketEvents.getAPI().getProtocolManager().sendPacketSilently(channel, (PacketWrapper) emptyInventoryPacket);
        } catch (Exception e) {
            // Failures are logged, not propagated; the message is table slot 0, resolved through
            // decryptSite.
            Logger2.error(decryptSite(0, messageKey), e, new Object[0]);
        }
    }

    private void onPacketSend(PacketSendEvent event, int network) {
        // Only network value 0 is filtered; any other value lets the packet through untouched.
        if (network != 0) return;
        Player player = (Player) event.getPlayer();
        // The short-circuit keeps getUser from ever being called with a null player, and a null
        // player also cancels the packet.
        if (player == null || !context.getAuthManager().isAuthenticated(context.getUserManager().getUser(player))) {
            event.setCancelled(true);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle. Lookup failures are turned into a LinkageError and
     * cached as well, so later calls rethrow the same error instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                cell = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PacketEncoder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException linkageFailure) {
                cell = Linkage.keep(1, null, Linkage.failure(linkageFailure));
            } catch (LinkageError bootstrapLinkage) {
                cell = Linkage.keep(1, null, bootstrapLinkage);
            }
        }
        return (MethodHandle) cell.get();
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int idx, long sessionKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The session key is mixed with two constants; the same second constant appears in
        // initStrings.
        long k = sessionKey ^ 0x28L ^ 0xcae091cd048318c3L;
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 27, 66));
            }
            byte[] bytes = new byte[8];
            // Splits k into big-endian bytes: for k = 0x0102030405060708 the loop yields 01 02 03
            // 04 05 06 07 08, because shifting left by 8i and then unsigned-right by 56 isolates
            // byte i.
            bytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (k << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first 8 bytes as the key.
            cipher.init(2, skf.generateSecret(
                    new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64 and is decoded before decryption; the plaintext bytes are
            // read as UTF-8.
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(
                    encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    private static void initStrings() {
        try {
            // Builds a cipher the same way as a(); any Throwable is rethrown unchanged, so the
            // class fails to initialize.
            keySeed = 6479086070178854825L;
            long k = keySeed ^ 0xcae091cd048318c3L;
            Cipher cipher = Cipher.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8)
            );
            SecretKeyFactory skf = SecretKeyFactory.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (k << i * 8 >>> 56);
            }
            cipher.init(2,
                    skf.generateSecret(
                            new DESKeySpec(bytes)), new IvParameterSpec(
                            new byte[8]));
            // count is 1, so the loop runs only i = 0 and only case 0 assigns the table entry.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 56, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 56, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 56, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 56, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Matches bootstrap's shape (Lookup, String, MethodType) returning Object, the standard
     * invokedynamic bootstrap signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The unchecked cast is erased, so a checked Throwable escapes without being declared; the
     * return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    final boolean hasFlag() {
        // True when ArgumentHelper.current reports that it is disabled.
        return !ArgumentHelper.current.isEnabled();
    }

    private static MethodType decryptType() {
        // (int, long) returning String, the same signature as a(); Linkage.site requires the
        // call-site target to equal this exactly.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    // Links the decryption call site lazily and invokes it.
    private static String decryptSite(int site, long sessionKey) {
        // Slot 0 caches the CallSite. BootstrapMethodError is a LinkageError, so a failed link is
        // cached and rethrown on every later call.
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError bootstrapLinkage) {
                cell = Linkage.keep(0, null, bootstrapLinkage);
            }
        }
        try {
            // invokeExact needs the exact types int, long and String, which the target-type check
            // in Linkage.site guarantees.
            return (String) ((CallSite) cell.get()).getTarget()
                    .invokeExact(site, sessionKey);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Holds either a linked value or the error from linking it; cells slot 0 holds the decryption
     * call site and slot 1 the bootstrap handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet lets only the first writer win; racing callers all get that stored
            // cell back.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Requires a bootstrap whose first parameter is Lookup and that has at least two
         * parameters, then casts its result to the class in args[2]. Errors pass through and other
         * throwables become BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error cause) {
                throw cause;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(
                        cause);
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                // ClassCastException and WrongMethodTypeException are not Errors, so the catch
                // below wraps them in BootstrapMethodError.
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, and the target's type must equal it
                // exactly.
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // An existing LinkageError cause is returned as is. Otherwise the subclass follows the
            // exception type, defaulting to IncompatibleClassChangeError; for example, a
            // NoSuchMethodException with no cause becomes a NoSuchMethodError caused by that
            // exception.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error =
                    new IncompatibleClassChangeError(
                            cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(
                        cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, which lets decryptSite surface any
         * Throwable unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
