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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Forwards configuration-phase plugin messages on the listened channel to the message handler.
 */
public class ConfigMessagePacketListener implements PacketListener {

    final PluginContext owner;
    private static long keySeed;
    private static final int cancelEvent;
    private static final int decryptedCount;
    private static final int encodedCount;
    private static final long channelSeed;
    private static final String[] decryptedCache;
    private static final String[] encodedStrings;
    private static final int channelIndex;

    static {
        // Java masks int shift counts to five bits, so this is a rotate: 237 & 31 = 13, 8192 >>>
        // 13 = 1, and 8192 << 19 overflows to 0, giving 1.
        cancelEvent = (8192 >>> 237 | 8192 << -237) & ~0;
        // Same rotate: 249 & 31 = 25, so 2^25 >>> 25 = 1 and 2^25 << 7 wraps to 0, giving 1; the
        // cache therefore has one slot.
        decryptedCount = 33554432 >>> 249 | 33554432 << ~249 + 1;
        // 55 & 31 = 23, so 2^23 >>> 23 = 1 and 2^23 << 9 wraps to 0, giving 1; it must match the
        // slots filled by initStrings.
        encodedCount = (8388608 >>> 55 | 8388608 << ~55 + 1) & ~0;
        // Rotating 0 gives 0, the only valid index into the one-slot arrays.
        channelIndex = (0 >>> 45 | 0 << ~45 + 1) & ~0;
        channelSeed = Long.reverse(-7408156071481002078L);
        decryptedCache = new String[decryptedCount];
        encodedStrings = new String[encodedCount];
        // Must run after the arrays are allocated, since it writes into encodedStrings.
        initStrings();
    }
    public ConfigMessagePacketListener(PluginContext owner) {
        this.owner = owner;
    }
    // Looked up by name from the call site bootstrap, so the name stays "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        int i;
        SecretKeyFactory keyFactory;
        // The extra 0x36 mask means the key here differs from the one in initStrings even for the
        // same seed.
        long key = seed ^ 0x36L ^ 0xacbd10a4a9e316a1L;
        // Each index is decrypted at most once while its slot holds a result; later calls return
        // the cached string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            try {
              cipher = Cipher.getInstance(new String(new byte[] {(byte) (37 + 31), (byte) (40 + 29), (byte) (7 + 76),
                      (byte) (37 + 10), (byte) (27 + 40), (byte) (18 + 48), (byte) (22 + 45), (byte) (25 + 22),
                      (byte) (61 + 19), (byte) (38 + 37), 67, 83, (byte) (43 + 10), (byte) (42 + 38),
                      (byte) (62 + 35), (byte) (83 + 17), (byte) (5 + 95), (byte) (98 + 7), (byte) (81 + 29),
                      (byte) (38 + 65)}, StandardCharsets.UTF_8));
              keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (33 + 35), 69, (byte) (49 + 34)}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
              // Lookup failures become unchecked, but the checked exceptions from key and decrypt
              // steps below still reach the caller.
              throw new RuntimeException(StringDecoder7.B("\u013c\u0149\u0148\u010b\u014b\u0147\u0142\u014b\u0156\u0145\u0112\u0150\u0154\u014d\u0150\u0156\u0118\u04b2\u047e\u04ae\u04a8\u04ab\u0492\u0490\u04b1\u04a7\u04b2\u04bc\u04a8\u049f\u04ba\u04b8", (byte)45, 66));
            }
            byte[] keyBytes = new byte[8];
            // Key bytes are the long in big-endian order: byte i is bits (63 - 8i) down to (56 -
            // 8i), e.g. i = 1 takes bits 55..48.
            keyBytes[0] = (byte)(key >>> 56);
            for (i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }
    private static void initStrings() {
        long seed = 5038715897901943983L;
        // Kept in a static so the seed outlives this method.
        keySeed = seed;
        try {
          long key = seed ^ 0xacbd10a4a9e316a1L;
          Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (35 + 33), 69, (byte) (52 + 31),
                  (byte) (28 + 19), (byte) (35 + 32), (byte) (16 + 50), (byte) (45 + 22), (byte) (45 + 2),
                  (byte) (77 + 3), (byte) (3 + 72), (byte) (62 + 5), (byte) (3 + 80), (byte) (36 + 17), 80,
                  (byte) (56 + 41), (byte) (30 + 70), (byte) (47 + 53), (byte) (20 + 85), (byte) (109 + 1),
                  (byte) (100 + 3)}, StandardCharsets.UTF_8));
          SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (19 + 49), 69,
                  (byte) (10 + 73)}, StandardCharsets.UTF_8));
          byte[] keyBytes = new byte[8];
          keyBytes[0] = (byte)(key >>> 56);
          for (int i = 1; i < 8;) {
              keyBytes[i] = (byte)(key << i * 8 >>> 56);
              ++i;
          }
          cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
          // Only slots below count are filled; with count 1 just slot 0 runs.
          int count = 1;
          for (int slot = 0; slot < count;) {
              switch (slot) {
                  case 0: {
                      encodedStrings[0] = StringDecoder7.C("\u04b8\u0499\u047d\u047c\u04a4\u04bb\u0483\u0487\u04a2\u04ba\u0489\u04c6\u0496\u04cd\u04ab\u04bd\u04ba\u049a\u04af\u04c4\u04c9\u04d4\u049b\u049c", (byte)49, 67);
                      break;
                  }
                  case 1: {
                      encodedStrings[0] = StringDecoder7.F("\u055d\u053e\u0522\u0521\u0549\u0560\u0528\u052c\u0547\u055f\u052d\u053c\u0564\u0547\u0564\u0545\u0566\u0550\u056c\u0552\u0533\u0543\u0540\u0541", (byte)49, 70);
                      break;
                  }
                  case 2: {
                      encodedStrings[0] = StringDecoder7.D("\u04a1\u049e\u04a1\u04bb\u049c\u0481\u04af\u0491\u04a8\u0494\u04b3\u0483\u04cd\u048a\u04cf\u04d1\u04d2\u0491\u048c\u049f\u04c7\u04c4\u049b\u049c", (byte)49, 68);
                      break;
                  }
                  case 4: {
                      encodedStrings[0] = StringDecoder7.A("\u0124\u0130\u0117\u013e\u0146\u0131\u015c\u0152\u0141\u0121\u0150\u0121\u0130\u0120\u0154\u014a\u0149\u016a\u015d\u0147\u0149\u0146\u014e\u0167\u0163\u0163\u015d\u016e\u0149\u0167\u0164\u014a", (byte)49, 65);
                      break;
                  }
                  default: {
                      break;
                  }
              }
              ++slot;
          }
        }
        catch (Throwable thrown) {
            // Rethrows any failure unchanged, checked or not, which aborts class initialization.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        WrapperConfigClientPluginMessage message = new WrapperConfigClientPluginMessage(event);
        // Messages on other channels pass through untouched and are not cancelled.
        if (!message.getChannelName().equals(decryptLinked(channelIndex, channelSeed))) return;
        Player sender = (Player)event.getPlayer();
        // Without a bound player there is nobody to hand the data to, so the packet is left alone.
        if (sender == null) return;

        // cancelEvent is 1, so a matching packet is always consumed here before the handler sees
        // its data.
        event.setCancelled(cancelEvent != 0);
        owner.platform.getMessageHandler().handle(owner.platform.getPlayerManager().wrap(sender), message.getData());
    }
    // Call site bootstrap that links to the string decryptor; looked up by name, so the name stays "c".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found method to the type the caller asked for; a mismatch there
            // throws and is wrapped below.
            return new MutableCallSite(lookup.findStatic(ConfigMessagePacketListener.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0425\u0447\u0449\u0429\u044d\u046c\u0464\u047a\u0466\u0435\u0473\u0469\u0477\u0471\u043a\u045f\u0481\u0480\u0478\u047e\u0478\u044d", (byte)24, 68), ConfigMessagePacketListener.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0112\u011f\u011e\u00e1\u0121\u011d\u0118\u0121\u012c\u011b\u00e8\u0126\u012a\u0123\u0126\u012c\u00ee\u0488\u0454\u0484\u047e\u0481\u0468\u0466\u0487\u047d\u0488\u0492\u047e\u0475\u0490\u048e\u0109", (byte)24, 65) + name + StringDecoder7.D("\u0437", (byte)24, 68) + type.toString(), e);
        }
    }
    /**
     * Throws any Throwable without declaring it; the RuntimeException return type only lets
     * callers write "throw rethrow(x)", and it never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    /**
     * Links the call site on first use and caches it in cell 0, so later calls go straight to
     * invokeExact.
     */
    private static String decryptLinked(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError error) {
                // A link failure is cached too, so every later call rethrows the same error
                // instead of retrying.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String shape; the String cast and
            // primitive arguments must stay as they are.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }
    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to method c, resolved once.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ConfigMessagePacketListener.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached and rethrown like link errors.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }
    /**
     * One lazily filled cell per linked item: 0 for the call site, 1 for the bootstrap handle.
     * Each cell holds either a value or the error that replaces it.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // Only the first writer wins; racing callers all get back whatever value is stored.
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a call site with any other target type
                // is rejected.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least one more argument.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            // A LinkageError cause is returned as it is rather than wrapped again.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            error = new IncompatibleClassChangeError(thrown.getMessage());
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
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
