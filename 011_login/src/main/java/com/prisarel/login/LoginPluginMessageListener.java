/*
 * Listens for client plugin-message packets, keeps only those whose channel name matches a string
 * held in encrypted form, cancels them, and passes their payload with the sender's user record to
 * the plugin's message handler. The channel name is decrypted the first time it is needed, by
 * calling `a` through a `MutableCallSite` that `bootstrap` builds. `CallSiteLinker` keeps the call
 * site and the bootstrap handle in two shared atomic slots. The static initializer must fill the
 * ciphertext array before any lookup, and each decoded string is then cached by its index.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientPluginMessage;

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

import org.bukkit.entity.Player;

public class LoginPluginMessageListener implements PacketReceiveHandler {

    /**
     * Works out to 1 in the static block: 33554432 is 2^25, the shift by 185 uses 185 mod 32 = 25,
     * giving 1, and the left shift by -185 uses 7, which pushes the bit out to 0; so matching
     * packets are cancelled.
     */
    private static int cancelEvents;

    /**
     * Works out to 1, since reversing the bits of `Integer.MIN_VALUE` moves the top bit to the
     * bottom, so both string arrays hold one entry.
     */
    private static int decodedCount;
    private static int encryptedCount;
    private static String[] decodedStrings;
    private static String[] encryptedStrings;

    /**
     * Reversing 0 gives 0, the only slot in the string arrays.
     */
    private static int channelIndex = Integer.reverse(0);
    private static long keySeed;
    private static long channelKeyHigh = Long.reverse(-6402504664567719246L);
    private static long channelKeyLow = Long.reverse(-5908722711110090752L);

    /**
     * Supplies the plugin through which the handler and the user lookup are reached in
     * `onPacketReceive`.
     */
    final ServiceHolder2 context;

    static {
        cancelEvents = (33554432 >>> 185 | 33554432 << ~185 + 1) & ~0;
        decodedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = 1 >>> 160 | 1 << ~160 + 1;
        // Array lengths come from the counts computed just above, so the counts must be set first.
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    public LoginPluginMessageListener(ServiceHolder2 context) {
        this.context = context;
    }

    // Decrypts and caches the string at the given index; the bootstrap method looks this method up by its name.
    private static String a(int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two constants before the bytes are taken, so callers pass a
        // pre-mixed key rather than the raw DES key.
        final long mixedKey = key ^ '\u0075' ^ 0xAB6D1E1C7B21823EL;
        if (LoginPluginMessageListener.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte)49, 66));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(mixedKey >>> 56);
            // Splits `mixedKey` into big-endian bytes: shifting left by 8·i and then right by 56
            // leaves byte i from the top, so `keyBytes[0]` is the highest byte and `keyBytes[7]`
            // the lowest.
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(mixedKey << i * 8 >>> 56);
            }
            // Mode 2 is `Cipher.DECRYPT_MODE`, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it, and caches the UTF-8 result, so
            // later calls with the same index skip the cipher.
            LoginPluginMessageListener.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginPluginMessageListener.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginPluginMessageListener.decodedStrings[index];
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        WrapperPlayClientPluginMessage message = new WrapperPlayClientPluginMessage(event);
        // Compares the channel with the decrypted string at slot 0, passing `channelKeyHigh ^
        // channelKeyLow` as the key; any other channel is ignored without cancelling.
        if (!message.getChannelName().equals(callDecrypt(channelIndex, channelKeyHigh ^ channelKeyLow))) {
            return;
        }

        Player player = (Player) event.getPlayer();
        // Packets with no associated player are dropped before cancelling, so they continue
        // through normal processing.
        if (player == null) return;

        // Cancels before handing off, so the packet is not processed further even if the handler
        // throws.
        event.setCancelled(cancelEvents != 0);
        this.context.plugin.getMessageHandler().handle(this.context.plugin.getUsers().getUser(player), message.getData());
    }

    // Bootstrap for the string decryption call site; invoked reflectively.
    @SuppressWarnings("unused")
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            // Wraps the decrypt method in a call site, adapting it with `asType` to the type the
            // caller requested.
            return new MutableCallSite(lookup.findStatic(LoginPluginMessageListener.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)112, 70), LoginPluginMessageListener.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            // Wraps any lookup failure together with the requested name and type so the failing
            // link can be identified.
            throw new RuntimeException(StringDecoder7.B("", (byte)112, 66) + s + StringDecoder7.D("", (byte)112, 68) + methodType.toString(), ex);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            // Sets the seed during class initialization, ahead of any decrypt call.
            LoginPluginMessageListener.keySeed = 5574072945688290533L;
            final long mixedKey = LoginPluginMessageListener.keySeed ^ 0xAB6D1E1C7B21823EL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(mixedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // With `count` set to 1, only case 0 runs, filling `encryptedStrings[0]`.
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 28, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 28, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 28, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 28, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Throws any throwable without declaring it: T is inferred as an unchecked type, and the
     * `RuntimeException` return type lets callers write `throw rethrow(...)` so the compiler sees
     * the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    private static String callDecrypt(int index, long key) {
        // Slot 0 caches the linked call site, so bootstrapping happens only once.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // instead of retrying.
                linked = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // `invokeExact` requires the static types `(int, long)String` to match the target
            // exactly, which `site` has already checked against `decryptType()`.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap method handle in the same way that slot 0 caches the call
        // site.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginPluginMessageListener.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // Converts reflective exceptions into the matching `LinkageError` so they can be
                // stored and rethrown like other link failures.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Builds `(Lookup, String, MethodType)Object`, the parameter list of `bootstrap`.
        Class<?>[] parameters = { null, null, MethodType.class, };
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // Builds `(int, long)String`, matching the signature of `a` and the `invokeExact` call in
        // `callDecrypt`.
        final Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either a linked value or the error from linking it, one per slot in `cells`.
     */
    private static final class CallSiteLinker
    {
        final LinkageError error;
        final Object value;
        static final AtomicReferenceArray<CallSiteLinker> cells;
        
        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinker keep(final int i, final Object o, final LinkageError linkageError) {
            // Only the first store into an empty slot succeeds. Reading the slot back gives racing
            // threads the same cell, even when theirs lost.
            CallSiteLinker.cells.compareAndSet(i, null, new CallSiteLinker(o, linkageError));
            return CallSiteLinker.cells.get(i);
        }
        
        Object get() {
            // A stored error is thrown each time the cell is read, never cleared.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object made = methodHandle.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // `args[2]` is the requested `MethodType`, so a call site whose target has a
                // different type is rejected here rather than failing later at `invokeExact`.
                if (!((CallSite)made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... args) {
            try {
                // Requires at least two parameters, the first being `Lookup`, before invoking the
                // handle.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passes the handle's result through an identity handle of type `args[2]`, so
                // `invoke` converts the value to that type.
                return MethodHandles.identity((Class<?>)args[2]).invoke(methodHandle.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            // A `LinkageError` cause is returned as is. Otherwise the exception type picks the
            // error: for example, a `NoSuchMethodException` without a cause becomes a
            // `NoSuchMethodError` with the same message and with the exception as its cause.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return error;
        }
        
        /**
         * Same unchecked rethrow as the outer `rethrow`, used so `callDecrypt` can surface any
         * throwable from `invokeExact`.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            // Two slots: index 0 for the call site and index 1 for the bootstrap handle.
            cells = new AtomicReferenceArray<CallSiteLinker>(2);
        }
    }
}
