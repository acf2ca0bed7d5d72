/*
 * Routes every packet that is not already cancelled to the handler registered for its packet type
 * in the CallSiteResolver maps: client-bound listeners for received packets and server-bound ones
 * for sent packets. If a handler throws, the event is cancelled, the channel is closed and the
 * failure is logged with a message prefix. Those prefixes are stored as Base64 DES ciphertext and
 * decrypted on first use by a(), which caches the results in decryptedStrings. a() is reached
 * through MutableCallSites that decryptLinked0 and decryptLinked1 link lazily and keep in
 * CallSiteCache, so a failed link is remembered and rethrown.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketListenerAbstract;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.netty.channel.ChannelHelper;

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

public class PacketCipherListener extends PacketListenerAbstract {
    /**
     * Shared registry read on every packet; its clientPacketListeners and serverPacketListeners
     * maps are keyed by packet type.
     */
    final CallSiteResolver handlerRegistry;
    private static long sendSiteSalt = Long.reverse(6131314188828987684L);
    private static int sendFallbackSize = Integer.reverse(0);
    private static String[] decryptedStrings;
    private static int cipherTableSize;
    /**
     * Java masks int shift distances to five bits, so >>>180 shifts by 20 and << -180 shifts by
     * 12; 2^20>>>20 is 1 and 2^20<<12 overflows to 0, giving 1, the string index passed to
     * decryptLinked1.
     */
    private static int sendSiteArg = (1048576 >>> 180 | 1048576 << ~180 + 1) & ~0;
    /**
     * 234 masks to 10 and -234 to 22, so 1024>>>10 is 1 and 1024<<22 wraps to 0, giving 1; being
     * nonzero, it makes send failures cancel the event.
     */
    private static int cancelOnSendError = 1024 >>> 234 | 1024 << -234;
    private static long packetTypeSalt = Long.reverse(-1729382256910270464L);
    private static long desKeyBits;
    private static int receiveSiteArg = Integer.reverse(0);
    /**
     * Reversing Integer.MIN_VALUE moves its single top bit to bit 0, giving 1, so receive failures
     * also cancel the event.
     */
    private static int cancelOnReceiveError = Integer.reverse(Integer.MIN_VALUE);
    private static long packetTypeKey = Long.reverse(-4821440104936058588L);
    /**
     * Integer.reverse(1<<30) is 2, the size of decryptedStrings, so a() can cache indexes 0 and 1.
     */
    private static int stringTableSize = Integer.reverse(1073741824);
    private static int receiveFallbackSize = Integer.reverse(0);
    private static String[] encryptedStrings;

    static {
        // 1>>>127 shifts by 31 and gives 0, while 1<<-127 shifts by 1 and gives 2, so
        // encryptedStrings also has two slots.
        cipherTableSize = 1 >>> 127 | 1 << ~127 + 1;
        decryptedStrings = new String[stringTableSize];
        encryptedStrings = new String[cipherTableSize];
        // Must run after both arrays exist, because it writes encryptedStrings[0] and [1].
        initStrings();
    }

    public PacketCipherListener(final CallSiteResolver handlerRegistry) {
        super();
        this.handlerRegistry = handlerRegistry;
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by a name
     * built from a byte array and a descriptor from StringDecoder7. asType adapts it to the
     * requested type t. Any lookup failure becomes a RuntimeException whose message carries n and
     * t.
     */
    private static Object bootstrap(final MethodHandles.Lookup l, final String n, final MethodType t) {
        try {
            return new MutableCallSite(l.findStatic(PacketCipherListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)23, 66), PacketCipherListener.class.getClassLoader())).asType(t));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)23, 66) + n + StringDecoder7.C("", (byte)23, 67) + t.toString(), e);
        }
    }

    public void onPacketReceive(final PacketReceiveEvent event) {
        if (event.isCancelled()) {
            return;
        }
        try {
            // No handler for this packet type means the packet passes untouched.
            final PacketListener r = this.handlerRegistry.clientPacketListeners.get(event.getPacketType());
            if (r != null) {
                r.handle(event);
            }
        }
        catch (Throwable t) {
            // The event is cancelled before the channel is closed. The log text is the string at
            // index receiveSiteArg (0), decrypted with key packetTypeKey ^ packetTypeSalt,
            // followed by the packet type. The extra-arguments array has size receiveFallbackSize,
            // which is 0.
            event.setCancelled(PacketCipherListener.cancelOnReceiveError != 0);
            ChannelHelper.close(event.getChannel());
            ErrorLogger.error(decryptLinked0(PacketCipherListener.receiveSiteArg, PacketCipherListener.packetTypeKey ^ PacketCipherListener.packetTypeSalt) + event.getPacketType(), t, new Object[PacketCipherListener.receiveFallbackSize]);
        }
    }

    private static void initStrings() {
        PacketCipherListener.desKeyBits = 2633320318226360509L;
        // The DES key material is desKeyBits XOR a fixed mask, read as eight big-endian bytes.
        final long sb = PacketCipherListener.desKeyBits ^ 0xc325bdd16adbeed2L;
        try {
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(sb >>> 56);
            for (int j = 1; j < 8; ++j) {
                // For j = 3, shifting left by 24 drops the top three bytes, and >>>56 then keeps
                // the fourth, so array holds sb from its most significant byte down.
                array[j] = (byte)(sb << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the all-zero IV is 8 bytes, matching the DES block
            // size.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The loop runs once with k = 0, so case 0 fills both ciphertext slots.
            for (int k = 0; k < 1; ++k) {
                switch (k) {
                    case 0: {
                        PacketCipherListener.encryptedStrings[0] = StringDecoder7.B("", (byte)123, 66);
                        PacketCipherListener.encryptedStrings[1] = StringDecoder7.C("", (byte)123, 67);
                        break;
                    }
                    case 1: {
                        PacketCipherListener.encryptedStrings[0] = StringDecoder7.F("", (byte)123, 70);
                        PacketCipherListener.encryptedStrings[1] = StringDecoder7.A("", (byte)123, 65);
                        break;
                    }
                    case 2: {
                        PacketCipherListener.encryptedStrings[0] = StringDecoder7.F("", (byte)123, 70);
                        break;
                    }
                    case 4: {
                        PacketCipherListener.encryptedStrings[0] = StringDecoder7.D("", (byte)123, 68);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            // rethrow passes the original throwable out unchanged despite its checked type; thrown
            // from the static initializer, it surfaces as ExceptionInInitializerError and the
            // class fails to initialize.
            throw rethrow(t);
        }
    }

    public void onPacketSend(final PacketSendEvent event) {
        if (event.isCancelled()) {
            return;
        }
        try {
            // Mirrors onPacketReceive for outbound packets, using serverPacketListeners,
            // decryptLinked1 and sendSiteArg (1) with key sendSiteSalt.
            final PacketListener2 r = this.handlerRegistry.serverPacketListeners.get(event.getPacketType());
            if (r != null) {
                r.handle(event);
            }
        }
        catch (Throwable t) {
            event.setCancelled(PacketCipherListener.cancelOnSendError != 0);
            ChannelHelper.close(event.getChannel());
            ErrorLogger.error(decryptLinked1(PacketCipherListener.sendSiteArg, PacketCipherListener.sendSiteSalt) + event.getPacketType(), t, new Object[PacketCipherListener.sendFallbackSize]);
        }
    }

    // Looked up by name in bootstrap(), so the name must stay "a".
    private static String a(final int index, final long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's k, XORed with two fixed masks, gives the DES key, so each call site passes
        // the key that matches its string.
        final long sm = k ^ 0x17L ^ 0xc325bdd16adbeed2L;
        // A slot is decrypted only once; later calls return the cached String without building a
        // cipher.
        if (PacketCipherListener.decryptedStrings[index] == null) {
            Cipher r;
            SecretKeyFactory fact;
            try {
                r = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                fact = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)112, 69));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(sm >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(sm << i * 8 >>> 56);
            }
            r.init(2, fact.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, DES-decrypts it with the derived key and zero
            // IV, then reads the plaintext as UTF-8. A wrong key typically shows up as
            // BadPaddingException.
            PacketCipherListener.decryptedStrings[index] = new String(r.doFinal(Base64.getDecoder().decode(PacketCipherListener.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return PacketCipherListener.decryptedStrings[index];
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown as is; the
     * RuntimeException return type lets callers write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptLinked0(final int index, final long k) {
        // Cell 0 holds the receive-path call site; it is linked on the first call only.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(resolveBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                // A LinkageError is stored, so every later call rethrows the same error instead of
                // linking again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int,long)String; site() has already checked that
            // the target type equals decryptType().
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, k);
        }
        catch (Throwable i) {
            throw CallSiteCache.pass(i);
        }
    }

    private static MethodHandle resolveBootstrapHandle() {
        // Cell 1 holds the single bootstrap handle shared by both decryptLinked methods.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PacketCipherListener.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // Reflection failures are converted by failure() so that the cell can store them
                // as a LinkageError.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String decryptLinked1(final int index, final long k) {
        // Cell 2 holds the send-path call site, linked like cell 0.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(resolveBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, k);
        }
        catch (Throwable i) {
            throw CallSiteCache.pass(i);
        }
    }

    /**
     * Immutable cell holding either a linked value or the LinkageError raised while linking it.
     */
    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet lets only the first writer store a cell; a thread that loses the race
            // discards its own cell and returns the winner's.
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(index);
        }

        Object get() {
            // A stored error is thrown again on every get().
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are (lookup, name, type); the bootstrap result must be a CallSite whose target type
         * equals args[2], or linking fails.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error error) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError, as the JVM does for invokedynamic.
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                // Requires a bootstrap with at least two parameters, the first being
                // MethodHandles.Lookup; the result is then passed through identity on the class in
                // args[2], which converts it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(final ReflectiveOperationException source) {
            // A cause that is already a LinkageError is returned as is; otherwise the error kind
            // follows the exception type, defaulting to IncompatibleClassChangeError.
            if (source.getCause() instanceof LinkageError) {
                return (LinkageError)source.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof IllegalAccessException) {
                error = new IllegalAccessError(source.getMessage());
            }
            if (source instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(source.getMessage());
            }
            if (source instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(source.getMessage());
            }
            error.initCause(source.getCause() == null ? source : source.getCause());
            return error;
        }

        /**
         * Same erased-cast throw as rethrow, used for throwables from invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable value) throws T {
            throw (T) value;
        }

        static {
            // Three cells: 0 for the receive site, 1 for the bootstrap handle, 2 for the send
            // site.
            cells = new AtomicReferenceArray<CallSiteCache>(3);
        }
    }
}
