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
 * Listens for configuration-phase plugin messages on one channel, cancels each match and passes
 * its payload to the message handler with the player's registry entry.
 */
public class ConfigChannelListener implements PacketListener {

    private static long SEED;
    private static long KEY1;
    /**
     * Evaluates to 0, since shifting 0 either way gives 0; it is the only slot index the one-entry
     * pools accept.
     */
    private static int INDEX = 0 >>> 200 | 0 << ~200 + 1;

    final BukkitModuleHolder context;

    private static int POOL_SIZE;
    private static String[] stringPool;
    private static int cancelPacket;
    private static String[] stringPool2;
    private static int POOL_SIZE2;

    static {
        // Sizes must be set before the arrays are built, and the arrays before loadStrings writes
        // slot 0.
        SEED = Long.reverse(3333815131743217410L);
        // 536870912 is 2^29. An int shift uses only the low five bits, so >>> 61 is >>> 29, giving
        // 1, and << -61 is << 3, which overflows to 0. The result is 1, so every matching packet
        // is cancelled.
        cancelPacket = (536870912 >>> 61 | 536870912 << -61) & ~0;
        // Reversing the bits of 0x80000000 gives 1. POOL_SIZE2 below also comes to 1 (8 >>> 3 is
        // 1, and 8 << 29 overflows to 0). Any index other than 0 therefore throws
        // ArrayIndexOutOfBoundsException.
        POOL_SIZE = Integer.reverse(Integer.MIN_VALUE);
        POOL_SIZE2 = (8 >>> 227 | 8 << -227) & ~0;
        stringPool2 = new String[POOL_SIZE];
        stringPool = new String[POOL_SIZE2];
        loadStrings();
    }

    public ConfigChannelListener(BukkitModuleHolder context) {
        this.context = context;
    }

    // Fills the encrypted string pool; only the first slot is ever reached.
    private static void loadStrings() {
        try {
            KEY1 = 4676432200733303369L;
            long keyBits = KEY1 ^ 0xa81a4e96d016746aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (66 + 2), (byte) (52 + 17),
                    (byte) (15 + 68), (byte) (35 + 12), (byte) (46 + 21), (byte) (60 + 6), (byte) (48 + 19), 47,
                    (byte) (65 + 15), (byte) (64 + 11), (byte) (2 + 65), (byte) (54 + 29), (byte) (29 + 24),
                    (byte) (38 + 42), (byte) (25 + 72), 100, (byte) (72 + 28), (byte) (52 + 53), (byte) (80 + 30),
                    (byte) (39 + 64)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (40 + 43)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits keyBits into 8 big-endian bytes: byte i is bits 63-8i down to 56-8i. For
            // 0x0102030405060708 that gives 01 through 08.
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        stringPool[0] = StringDecoder7.C("\u0408\u0425\u040b\u043b\u0432\u03f3\u042a\u0409\u0409\u042b\u040b\u0439\u0417\u0438\u0421\u0402\u041b\u0404\u041d\u042a\u042a\u0424\u0411\u0412",
                                (byte) 3, 67);
                        break;
                    case 1:
                        stringPool[0] = StringDecoder7.E("\u0509\u0526\u050c\u053c\u0533\u04f4\u052b\u050a\u050a\u052c\u050b\u0544\u051c\u053b\u0514\u0521\u0515\u051e\u0528\u0533\u0536\u053b\u0512\u0513",
                                (byte) 3, 69);
                        break;
                    case 2:
                        stringPool[0] = StringDecoder7.E("\u0515\u0508\u04f0\u04f6\u0513\u0532\u0528\u051b\u0508\u0533\u04ff\u051e\u04fa\u04fd\u0501\u0512\u0535\u0544\u0541\u0514\u053c\u054b\u0512\u0513",
                                (byte) 3, 69);
                        break;
                    case 4:
                        stringPool[0] = StringDecoder7.A("\u00fe\u00fa\u00ee\u00d5\u00ef\u00b5\u00f2\u00de\u00db\u00fe\u00c7\u0109\u00c2\u00f8\u00be\u0108\u00d6\u00e3\u00ed\u0103\u010f\u00eb\u00d8\u00d9",
                                (byte) 3, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Lets a checked exception out of the static initializer without declaring it. The JVM
            // then reports it as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        WrapperConfigClientPluginMessage packet = new WrapperConfigClientPluginMessage(event);
        // Packets on any other channel are left untouched and not cancelled.
        if (!packet.getChannelName().equals(linkedString(INDEX, SEED))) {
            return;
        }

        Player player = event.getPlayer();
        // No player means nothing to route to, and the packet is not cancelled.
        if (player == null) {
            return;
        }
        // Cancelling before handling keeps the packet cancelled even if the handler throws.
        event.setCancelled(cancelPacket != 0);
        context.plugin.getMessageHandler().handleConfigMessage(context.plugin.getPlayerRegistry().lookup(player), packet.getData());
    }

    // Decrypts the pooled string at the given index and caches it; looked up by name from the bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Must rebuild the same 8 key bytes the pool was encrypted with, so the constants here and
        // in the caller's key must stay paired.
        long derivedKey = key ^ 0x3dL ^ 0xa81a4e96d016746aL;
        // Stores the decrypted text on first call. Later calls skip the cipher. There is no lock,
        // so concurrent first calls may each decrypt before one stores.
        if (stringPool2[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (43 + 26), 83, (byte) (22 + 25),
                        (byte) (4 + 63), (byte) (46 + 20), (byte) (47 + 20), (byte) (11 + 36), (byte) (37 + 43),
                        (byte) (62 + 13), (byte) (61 + 6), (byte) (73 + 10), (byte) (25 + 28), (byte) (72 + 8),
                        (byte) (7 + 90), (byte) (77 + 23), (byte) (82 + 18), (byte) (31 + 74), (byte) (52 + 58),
                        (byte) (16 + 87)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (58 + 25)},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u0184\u0191\u0190\u0153\u0193\u018f\u018a\u0193\u019e\u018d\u015a\u0198\u019c\u0195\u0198\u019e\u0160\u04fa\u04dc\u04e8\u04fe\u04ff\u04d7\u04cc\u04f6\u04da\u04f3\u04fc\u04f9\u04f4\u0504",
                        (byte) 81, 66));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // The pool entry must be Base64 text, or the decoder throws IllegalArgumentException.
            stringPool2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(stringPool[index])), StandardCharsets.UTF_8);
        }
        return stringPool2[index];
    }

    // Bootstrap method; looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType mt) {
        // asType adapts the found handle to the requested type. site() then rejects a target whose
        // type differs from mt.
        try {
            return new MutableCallSite(lookup.findStatic(ConfigChannelListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u047f\u04a1\u04a3\u0483\u04a7\u04c6\u04be\u04d4\u04c0\u048f\u04cd\u04c3\u04d1\u04cb\u0494\u04b9\u04db\u04da\u04d2\u04d8\u04d2\u04a7",
                    (byte) 54, 67), ConfigChannelListener.class.getClassLoader()))
                    .asType(mt));
        } catch (Exception ex) {
            // The name argument is used only in this error message.
            throw new RuntimeException(StringDecoder7.A("\u014e\u015b\u015a\u011d\u015d\u0159\u0154\u015d\u0168\u0157\u0124\u0162\u0166\u015f\u0162\u0168\u012a\u04c4\u04a6\u04b2\u04c8\u04c9\u04a1\u0496\u04c0\u04a4\u04bd\u04c6\u04c3\u04be\u04ce\u0144",
                    (byte) 54, 65) + name + StringDecoder7.C("\u0491", (byte) 54, 67)
                    + mt.toString(), ex);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so any Throwable escapes undeclared.
     * The return type exists only so callers can write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Links the string call site on first use and invokes it.
    private static String linkedString(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // Once cell 0 is stored, a LinkageError is cached and rethrown on every later call
                // rather than linking again.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs exactly (int, long)String, matching decoderType(). Changing the
            // argument types here fails with WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // A ReflectiveOperationException is turned into the matching LinkageError so it
                // can be cached and rethrown like any other linkage failure.
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ConfigChannelListener.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsArr = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArr);
    }

    private static MethodType decoderType() {
        Class<?>[] clsArr = {int.class, long.class};
        return MethodType.methodType(String.class, clsArr);
    }

    /**
     * Holds at most one outcome per cell: cell 0 is the call site and cell 1 is the bootstrap
     * handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored outcome. A racing thread drops its own result
            // and uses the stored one.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object created = bsm.invokeWithArguments(args);
                if (!(created instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) created).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return created;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as is. Otherwise the exception
            // type picks the Error subclass, defaulting to IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
