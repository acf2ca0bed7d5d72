package com.prisarel.login;

import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelRegistrar;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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

public class ChannelBridge extends AbstractMessenger<VelocityBootstrap> {

    private static String[] decodedTexts;

    private static String[] encodedTexts;

    public ChannelBridge(VelocityBootstrap plugin) {
        super(plugin);
    }

    @Override
    public void register(Object channel) {
        registerChannel(channel, null);
    }

    private static Object bootstrap(MethodHandles.Lookup callerClass, String dynMethodName, MethodType dynMethodType) {
        try {
            return new MutableCallSite(callerClass.findStatic(ChannelBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 32, 67), ChannelBridge.class.getClassLoader())).asType(dynMethodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 32, 69) + dynMethodName + StringDecoder7.B("", (byte) 32, 66) + dynMethodType.toString(), e);
        }
    }

    @Override
    public void registerChannel(Object channel, Object filter) {
        if (filter == null || filter instanceof EventFilter) {
            ChannelIdentifier identifier;
            if (channel instanceof String) {
                String name = (String) channel;
                String[] parts = name.split(decodeText1(1, Long.reverse(1835327992214906018L) ^ Long.reverse(-8935141660703064064L)));
                if (parts.length == 2) {
                    identifier = MinecraftChannelIdentifier.create(parts[0], parts[1]);
                } else {
                    identifier = new LegacyChannelIdentifier(name);
                }
            } else if (channel instanceof ChannelIdentifier) {
                identifier = (ChannelIdentifier) channel;
            } else {
                throw new IllegalArgumentException(decodeText2(2, Long.reverse(-7099813668488158046L)) + channel + decodeText3(3, Long.reverse(1835327992214906018L) ^ Long.reverse(-8935141660703064064L)) + channel.getClass().getCanonicalName());
            }
            ChannelRegistrar registrar = PluginHolder.getProxy().getChannelRegistrar();
            registrar.register(new ChannelIdentifier[]{identifier});
            if (filter != null) {
                PluginHolder.register((CommandEntry) filter, new CommandEntry[0]);
            }
        } else {
            throw new IllegalArgumentException(decodeText0(0, Long.reverse(-7099813668488158046L)) + filter.getClass().getCanonicalName());
        }
    }

    @Override
    public void unregister(Object channel) {
        ChannelIdentifier identifier;
        if (channel instanceof String) {
            String name = (String) channel;
            String[] parts = name.split(decodeText4(4, Long.reverse(1835327992214906018L) ^ Long.reverse(-8935141660703064064L)));
            if (parts.length == 2) {
                identifier = MinecraftChannelIdentifier.create(parts[0], parts[1]);
            } else {
                identifier = new LegacyChannelIdentifier(name);
            }
        } else if (channel instanceof ChannelIdentifier) {
            identifier = (ChannelIdentifier) channel;
        } else {
            throw new IllegalArgumentException(decodeText5(5, Long.reverse(1835327992214906018L) ^ Long.reverse(-8935141660703064064L)) + channel + decodeText6(6, Long.reverse(-7099813668488158046L)) + channel.getClass().getCanonicalName());
        }
        ChannelRegistrar registrar = PluginHolder.getProxy().getChannelRegistrar();
        registrar.unregister(new ChannelIdentifier[]{identifier});
    }

    // Decrypts and caches the encoded text at the given index; the call-site bootstrap looks this method up by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x21L ^ 0x9682cc868eee294eL;
        if (decodedTexts[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 117, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int offset = 1; offset < keyBytes.length; ++offset) {
                keyBytes[offset] = (byte) ((int) (key << offset * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTexts[index])), StandardCharsets.UTF_8);
        }
        return decodedTexts[index];
    }

    static {
        decodedTexts = new String[7];
        encodedTexts = new String[7];
        try {
            long key = 4983007027990503064L ^ 0x9682cc868eee294eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int offset = 1; offset < 8; ++offset) {
                keyBytes[offset] = (byte) ((int) (key << offset * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;

            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0x0:
                        encodedTexts[0] = StringDecoder7.C("", (byte) 110, 67);
                        encodedTexts[1] = StringDecoder7.A("", (byte) 110, 65);
                        encodedTexts[2] = StringDecoder7.A("", (byte) 110, 65);
                        encodedTexts[3] = StringDecoder7.A("", (byte) 110, 65);
                        encodedTexts[4] = StringDecoder7.F("", (byte) 110, 70);
                        encodedTexts[5] = StringDecoder7.B("", (byte) 110, 66);
                        encodedTexts[6] = StringDecoder7.C("", (byte) 110, 67);
                        break;
                    case 0x1:
                        encodedTexts[0] = StringDecoder7.B("", (byte) 110, 66);
                        encodedTexts[1] = StringDecoder7.D("", (byte) 110, 68);
                        encodedTexts[2] = StringDecoder7.F("", (byte) 110, 70);
                        encodedTexts[3] = StringDecoder7.C("", (byte) 110, 67);
                        encodedTexts[4] = StringDecoder7.B("", (byte) 110, 66);
                        encodedTexts[5] = StringDecoder7.D("", (byte) 110, 68);
                        encodedTexts[6] = StringDecoder7.C("", (byte) 110, 67);
                        break;
                    case 0x2:
                        encodedTexts[0] = StringDecoder7.E("", (byte) 110, 69);
                        break;
                    case 0x4:
                        encodedTexts[0] = StringDecoder7.F("", (byte) 110, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each decodeText method resolves the text decoder through a lazily bootstrapped call site.
    private static String decodeText0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ChannelBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeText1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeText2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeText3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeText4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeText5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeText6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
}
