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

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class PluginChannelManager extends AbstractEventDispatcher<LoginPlugin2> {

    private static int pluginMaskA;
    private static int pluginMaskB;
    private static long pluginKeyA;
    private static long encryptionKey;
    private static int pluginMaskC;
    private static long keyHighBits;
    private static int encodedLength;
    private static int zeroMask = Integer.reverse(0);
    private static int maskD;
    private static long keyLowBits;
    private static int maskE;
    private static int cacheLength;
    private static long keyMask;
    private static long keyMaskB;
    private static long keyTail;
    private static String[] encodedStrings3;
    private static String[] decodedStrings;

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells =
                new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    @Override
    public void onClose(Object channel) {
        if (!(channel instanceof String)) {
            throw new IllegalArgumentException(linkedString0(pluginMaskC & maskD, pluginKeyA));
        }

        String name = (String) channel;

        Plugin plugin = handler.getLoaderPlugin();
        Messenger messenger = plugin.getServer().getMessenger();

        messenger.unregisterIncomingPluginChannel(plugin, name);
        messenger.unregisterOutgoingPluginChannel(plugin, name);
    }

    // Binds a call site to the static string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                                    PluginChannelManager.class,
                                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.E(
                                                    "",
                                                    (byte) 94,
                                                    69),
                                            PluginChannelManager.class.getClassLoader()))
                            .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(
                    StringDecoder7.E(
                            "",
                            (byte) 94,
                            69)
                            + name
                            + StringDecoder7.B(
                            "",
                            (byte) 94,
                            66)
                            + type.toString(),
                    ex);
        }
    }

    @Override
    public void onOpen(Object channel) {
        throw new UnsupportedOperationException();
    }

    private static void initEncodedStrings() {
        try {
            encryptionKey = -5545367262178432031L;
            long targetLong = encryptionKey;
            targetLong = targetLong ^ 0x8831fe6a129f9682L;
            Cipher targetCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory targetFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] targetBytes = new byte[8];
            targetBytes[0] = (byte) (targetLong >>> 56);
            for (int i = 1; i < 8; i++) {
                targetBytes[i] = (byte) (targetLong << i * 8 >>> 56);
            }

            targetCipher.init(Cipher.DECRYPT_MODE, targetFactory.generateSecret(new DESKeySpec(targetBytes)), new IvParameterSpec(new byte[8]));

            int blockCount = 1;

            for (int block = 0; block < blockCount; block++) {
                switch (block) {
                    case 0:
                        encodedStrings3[0] =
                                StringDecoder7.A(
                                        "",
                                        (byte) 114,
                                        65);
                        encodedStrings3[1] =
                                StringDecoder7.D(
                                        "",
                                        (byte) 114,
                                        68);
                        encodedStrings3[2] =
                                StringDecoder7.C(
                                        "",
                                        (byte) 114,
                                        67);
                        encodedStrings3[3] =
                                StringDecoder7.E(
                                        "",
                                        (byte) 114,
                                        69);
                        break;
                    case 1:
                        encodedStrings3[0] =
                                StringDecoder7.A(
                                        "",
                                        (byte) 114,
                                        65);
                        encodedStrings3[1] =
                                StringDecoder7.A(
                                        "",
                                        (byte) 114,
                                        65);
                        encodedStrings3[2] =
                                StringDecoder7.C(
                                        "",
                                        (byte) 114,
                                        67);
                        encodedStrings3[3] =
                                StringDecoder7.D(
                                        "",
                                        (byte) 114,
                                        68);
                        break;
                    case 2:
                        encodedStrings3[0] =
                                StringDecoder7.C(
                                        "",
                                        (byte) 114,
                                        67);
                        break;
                    case 4:
                        encodedStrings3[0] =
                                StringDecoder7.D(
                                        "",
                                        (byte) 114,
                                        68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    @Override
    public void send(Object channel, Object listener) {
        if (listener == null) {
            throw new IllegalArgumentException(linkedString1(zeroMask, keyHighBits ^ keyMask));
        }

        if (!(listener instanceof PluginMessageListener)) {
            throw new IllegalArgumentException(linkedString2(pluginMaskB & maskE, keyLowBits) + listener.getClass().getCanonicalName());
        }

        if (!(channel instanceof String)) {
            throw new IllegalArgumentException(linkedString3(pluginMaskA, keyTail ^ keyMaskB));
        }

        String name = (String) channel;

        Plugin plugin = handler.getLoaderPlugin();
        Messenger messenger = plugin.getServer().getMessenger();

        if (!messenger.isOutgoingChannelRegistered(plugin, name)) {
            messenger.registerOutgoingPluginChannel(plugin, name);
        }

        if (!messenger.isIncomingChannelRegistered(plugin, name)) {
            messenger.registerIncomingPluginChannel(plugin, name, (PluginMessageListener) listener);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long targetKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long targetValue = targetKey;
        targetValue = targetValue ^ 0x2bL ^ 0x8831fe6a129f9682L;

        if (decodedStrings[index] == null) {
            Cipher stringCipher;
            SecretKeyFactory stringKeyFactory;
            try {
                stringCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                stringKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A(
                        "",
                        (byte) 55,
                        65));
            }

            byte[] stringBytes = new byte[8];
            stringBytes[0] = (byte) (targetValue >>> 56);

            for (int j = 1; j < 8; j++) {

                stringBytes[j] = (byte) (targetValue << j * 8 >>> 56);
            }
            stringCipher.init(
                    Cipher.DECRYPT_MODE,
                    stringKeyFactory.generateSecret(new DESKeySpec(stringBytes)),
                    new IvParameterSpec(new byte[8]));

            decodedStrings[index] =
                    new String(
                            stringCipher.doFinal(
                                    Base64.getDecoder().decode(encodedStrings3[index])),
                            StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    public PluginChannelManager(LoginPlugin2 loginPlugin) {
        super(loginPlugin);
    }

    static {
        keyHighBits = Long.reverse(-8659187122031865651L);
        keyMask = Long.reverse(-3170534137668829184L);
        pluginMaskB = 1024 >>> 202 | 1024 << ~202 + 1;
        maskE = (-1 >>> 229 | -1 << -229) & ~0;
        keyLowBits = Long.reverse(6040562061705433293L);
        pluginMaskA = Integer.reverse(0x40000000);
        keyTail = Long.reverse(-8659187122031865651L);
        keyMaskB = Long.reverse(-3170534137668829184L);
        pluginMaskC = Integer.reverse(0xC0000000);
        maskD = -1 >>> 75 | -1 << ~75 + 1;
        pluginKeyA = Long.reverse(6040562061705433293L);
        cacheLength = Integer.reverse(0x20000000);
        encodedLength = Integer.reverse(0x20000000);
        decodedStrings = new String[cacheLength];
        encodedStrings3 = new String[encodedLength];
        initEncodedStrings();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkedString0(int bootstrapIndex, long bootstrapDescriptor) {
        CallSiteCell linkedCell = CallSiteCell.cells.get(0);
        if (linkedCell == null) {
            try {
                linkedCell = CallSiteCell.keep(
                        0,
                        CallSiteCell.site(
                                linkedHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()),
                        null);
            } catch (LinkageError error) {
                linkedCell = CallSiteCell.keep(
                        0,
                        null,
                        error);
            }
        }
        try {
            return (String)
                    ((CallSite) linkedCell.get())
                            .getTarget()
                            .invokeExact(bootstrapIndex, bootstrapDescriptor);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle linkedHandle() {
        CallSiteCell linkedHandleCell = CallSiteCell.cells.get(1);
        if (linkedHandleCell == null) {
            try {
                linkedHandleCell = CallSiteCell.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(
                                        PluginChannelManager.class,
                                        "",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException checked) {
                linkedHandleCell = CallSiteCell.keep(
                        1,
                        null,
                        CallSiteCell.failure(checked));
            } catch (LinkageError error) {
                linkedHandleCell = CallSiteCell.keep(
                        1,
                        null,
                        error);
            }
        }
        return (MethodHandle) linkedHandleCell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[] {
                        MethodHandles.Lookup.class,
                        String.class,
                        MethodType.class
                });
    }

    private static MethodType stringCallType() {
        return MethodType.methodType(
                String.class,
                new Class<?>[] {
                        int.class,
                        long.class
                });
    }

    private static String linkedString1(int bootstrapIndex, long bootstrapDescriptor) {
        CallSiteCell linkedCell = CallSiteCell.cells.get(2);
        if (linkedCell == null) {
            try {
                linkedCell = CallSiteCell.keep(
                        2,
                        CallSiteCell.site(
                                linkedHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()),
                        null);
            } catch (LinkageError error) {
                linkedCell = CallSiteCell.keep(
                        2,
                        null,
                        error);
            }
        }
        try {
            return (String)
                    ((CallSite) linkedCell.get())
                            .getTarget()
                            .invokeExact(bootstrapIndex, bootstrapDescriptor);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedString2(int bootstrapIndex, long bootstrapDescriptor) {
        CallSiteCell linkedCell = CallSiteCell.cells.get(3);
        if (linkedCell == null) {
            try {
                linkedCell = CallSiteCell.keep(
                        3,
                        CallSiteCell.site(
                                linkedHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()),
                        null);
            } catch (LinkageError error) {
                linkedCell = CallSiteCell.keep(
                        3,
                        null,
                        error);
            }
        }
        try {
            return (String)
                    ((CallSite) linkedCell.get())
                            .getTarget()
                            .invokeExact(bootstrapIndex, bootstrapDescriptor);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedString3(int bootstrapIndex, long bootstrapDescriptor) {
        CallSiteCell linkedCell = CallSiteCell.cells.get(4);
        if (linkedCell == null) {
            try {
                linkedCell = CallSiteCell.keep(
                        4,
                        CallSiteCell.site(
                                linkedHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()),
                        null);
            } catch (LinkageError error) {
                linkedCell = CallSiteCell.keep(
                        4,
                        null,
                        error);
            }
        }
        try {
            return (String)
                    ((CallSite) linkedCell.get())
                            .getTarget()
                            .invokeExact(bootstrapIndex, bootstrapDescriptor);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }
}
