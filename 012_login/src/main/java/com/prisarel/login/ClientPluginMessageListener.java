/*
 * Listens for client plugin messages in the configuration phase and, when the channel name equals
 * a string decrypted at run time, cancels the packet and hands the sender's account and payload to
 * the plugin's message handler. The expected name comes from invokeDecrypt, which lazily links a
 * MutableCallSite by invoking the bootstrap method reflectively and keeps the result in a Linkage
 * cell. That call site targets the static method a, which DES-decrypts a Base64 entry of
 * encryptedStrings and memoizes it in decryptedStrings. The static initializer must size both
 * arrays and run loadEncryptedStrings before any lookup.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.client.WrapperConfigClientPluginMessage;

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

public class ClientPluginMessageListener implements PacketReceiveListener {

    /**
     * Rotating zero by any distance gives zero, so the channel name is read from slot 0.
     */
    private static int channelIndex = 0 >>> 45 | 0 << -45;
    private static int cacheSize;
    final PluginContext plugin;
    private static long channelKey;
    private static int encryptedCount;
    /**
     * Rotating -1 leaves every bit set, so masking an index with this value leaves the index
     * unchanged.
     */
    private static int indexMask = (-1 >>> 116 | -1 << -116) & ~0;
    /**
     * Base64 ciphertexts, indexed the same way as decryptedStrings; a null slot in
     * decryptedStrings means that entry has not been decrypted yet.
     */
    private static String[] encryptedStrings;
    private static long keySeed;
    private static int cancelFlag;
    private static String[] decryptedStrings;

    static {
        channelKey = Long.reverse(-1133957121691353130L);
        // Shift distances are taken mod 32. Here 64>>>6 is 1 and 64<<26 overflows to 0, so the
        // flag is 1 and matching packets are cancelled.
        cancelFlag = 64 >>> 38 | 64 << ~38 + 1;
        // 16384>>>14 is 1 and 16384<<18 overflows to 0, so the cache has exactly one slot.
        cacheSize = 16384 >>> 206 | 16384 << -206;
        // Reversing Integer.MIN_VALUE moves its single set bit to bit 0, which gives a count of 1.
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Runs only after both arrays exist, because it writes into encryptedStrings.
        loadEncryptedStrings();
    }

    public ClientPluginMessageListener(PluginContext plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent e) {
        WrapperConfigClientPluginMessage wrapper = new WrapperConfigClientPluginMessage(e);
        // After the first call the decrypted name is cached, so later packets only pay for a
        // method-handle call and an array read.
        if (wrapper.getChannelName().equals(invokeDecrypt(channelIndex & indexMask, channelKey))) {
            Player p = (Player) e.getPlayer();
            // Without a player there is no account to look up, so the packet is left alone.
            if (p == null) {
                return;
            }
            // Cancelling stops the message from being processed any further once it has been
            // consumed here.
            e.setCancelled(cancelFlag != 0);
            plugin.core.pluginMessageHandler().handle(plugin.core.accounts().get(p), wrapper.getData());
        }
    }

    // Decrypts and caches a string; looked up by its name "a" from the bootstrap method.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the 64-bit DES key material from the caller's key by XOR with fixed constants.
        long keyValue = l ^ 0x17L ^ 0x9715f460c851b8c2L;
        // Decrypts only on the first request for this index; later calls return the cached string.
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            byte[] keyAsBytes;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 75, 68));
            }
            keyAsBytes = new byte[8];
            // Packs the key big-endian, with byte k taking bits 63-8k down to 56-8k. For example,
            // 0x0102030405060708 gives the bytes 01 through 08.
            keyAsBytes[0] = (byte) (keyValue >>> 56);
            for (int k = 1; k < 8; k++) {
                keyAsBytes[k] = (byte) (keyValue << k * 8 >>> 56);
            }
            SecretKey key = secretKeyFactory.generateSecret(new DESKeySpec(keyAsBytes));
            byte[] iv = new byte[8];
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, key, new IvParameterSpec(iv));
            // The stored text is Base64-decoded, decrypted, and then read as UTF-8.
            decryptedStrings[i] =
                    new String(
                            cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])),
                            StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    // Bootstrap method that links call sites to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        MethodHandle method;
        try {
            // Looks up method a by name, using a descriptor decoded at run time; the class loader
            // resolves the types the descriptor names.
            method =
                    caller.findStatic(ClientPluginMessageListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 26, 68), ClientPluginMessageListener.class.getClassLoader()));
            // asType adapts the handle to the requested call-site type. A mismatch throws, and
            // that is reported with the invoked name and type.
            method = method.asType(invokedType);
            // A MutableCallSite lets the target be replaced later without relinking callers.
            return new MutableCallSite(method);
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.F("", (byte) 26, 70)
                            + invokedName
                            + StringDecoder7.A("", (byte) 26, 65)
                            + invokedType.toString(),
                    e);
        }
    }

    static void loadEncryptedStrings() {
        try {
            keySeed = 7782203519540838936L;
            // Uses the same key derivation and byte packing as method a.
            long keyValue = keySeed ^ 0x9715f460c851b8c2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyAsBytes = new byte[8];
            keyAsBytes[0] = (byte) (keyValue >>> 56);
            for (int k = 1; k < 8; k++) {
                keyAsBytes[k] = (byte) (keyValue << k * 8 >>> 56);
            }
            byte[] iv = new byte[8];
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(iv));
            int count = 1;
            // Each pass selects which StringDecoder7 call supplies the stored ciphertext, based on
            // the loop index.
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 80, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 80, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 80, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 80, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable $ex) {
            // Any failure leaves unchecked, so a bad cipher setup fails class initialization.
            throw rethrow$($ex);
        }
    }

    /**
     * Because T is erased, a checked exception is thrown without being declared. The
     * RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable $ex) throws T {
        throw (T) $ex;
    }

    private static String invokeDecrypt(int index, long key) {
        // Cell 0 holds the linked call site. The first caller links it, and a thread that loses
        // the race adopts the stored winner through keep.
        Linkage $L0 = Linkage.cells.get(0);

        if ($L0 == null) {
            try {
                MethodHandle bootstrapMethod = bootstrapHandle();
                $L0 =
                        Linkage.keep(0, Linkage.site(bootstrapMethod, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError $t) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // without retrying.
                $L0 = Linkage.keep(0, null, $t);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) String, which the argument types and
            // the cast supply.
            return (String) (((CallSite) $L0.get()).getTarget()).invokeExact(index, key);
        } catch (Throwable $t) {
            throw Linkage.pass($t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap method handle in the same write-once way.
        Linkage $L1 = Linkage.cells.get(1);
        if ($L1 == null) {
            try {
                $L1 =
                        Linkage.keep(
                                1,
                                MethodHandles.lookup().findStatic(ClientPluginMessageListener.class, "", bootstrapType()),
                                null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are mapped to the matching LinkageError before they are
                // stored.
                $L1 = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError $t) {
                $L1 = Linkage.keep(1, null, $t);
            }
        }
        return (MethodHandle) $L1.get();
    }

    private static MethodType bootstrapType() {
        // Builds (Lookup, String, MethodType) returning Object, which matches the bootstrap
        // signature.
        Class<?>[] types0 = new Class<?>[3];
        int idx = 0;
        types0[idx++] = MethodHandles.Lookup.class;
        types0[idx++] = String.class;
        types0[idx] = MethodType.class;
        return MethodType.methodType(Object.class, types0);
    }

    private static MethodType decryptType() {
        // Builds (int, long) returning String, the signature of method a.
        Class<?>[] types1 = new Class<?>[2];
        int idx = 0;
        types1[idx++] = int.class;
        types1[idx] = long.class;
        return MethodType.methodType(String.class, types1);
    }

    /**
     * Write-once holder for either a linked value or the error raised while linking it.
     */
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // Only the first writer stores its value; every caller then gets whatever the cell
            // holds.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is rethrown on each access instead of returning a value.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle mh, Object... args) {
            try {
                // Calls the bootstrap with (lookup, name, type); args[2] is the expected type and
                // is checked against the target of the returned site.
                Object site = mh.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle mh, Object... args) {
            try {
                // Requires a bootstrap whose first parameter is Lookup and that takes at least two
                // parameters.
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity of type args[2] converts it to that type.
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(mh.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is. Otherwise NoSuchMethodException becomes
            // NoSuchMethodError, and so on, with IncompatibleClassChangeError as the default.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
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
            // Keeps the deeper cause where there is one, so the stack trace points at the real
            // failure.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            // The same undeclared rethrow as rethrow$, used for failures from invokeExact.
            throw (T) e;
        }
    }
}
