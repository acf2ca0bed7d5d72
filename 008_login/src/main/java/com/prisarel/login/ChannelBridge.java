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

public class ChannelBridge extends AbstractChannelHandler<VelocityBootstrap> {

    private static int keyOffsetB;
    private static long keyMaskB;
    private static int idArrayLength;
    private static long keyBaseD;
    private static long cipherSeed;
    private static int partsCount;
    private static int identifierIndex;
    private static int keyOffsetD;
    private static int siteIndex;
    private static int keyIndex;
    private static int legacyPartsCount;
    private static int decryptedStringsCount;
    private static long keyBaseA;
    private static String[] decryptedStrings;
    private static long keyBaseF;
    private static long keyBaseB;
    private static long keyMaskA;
    private static int sitePartA;
    private static String[] encryptedStrings;
    private static long keyMaskE;
    private static int namespaceIndex;
    private static int namespacePart;
    private static int idArrayIndex;
    private static int keyOffsetA;
    private static int unusedFlag = 0 >>> 162|0 << -162;

    static {

        keyBaseA = Long.reverse(-6120034207211291663L);
        keyOffsetA = Integer.reverse(-2147483648);
        keyMaskA = Long.reverse(-5255343078756156431L);
        keyMaskB = Long.reverse(2017612633061982208L);

        legacyPartsCount = (65536 >>> 143|65536 << ~143 + 1);
        namespacePart = Integer.reverse(0);
        keyPart = Integer.reverse(-2147483648);
        sitePartA = Integer.reverse(1073741824);
        siteLength = Long.reverse(-6120034207211291663L);
        sitePartB = Integer.reverse(-1073741824);
        keyBaseB = Long.reverse(-5255343078756156431L);
        keyMaskC = Long.reverse(2017612633061982208L);

        idArrayLength = (-2147483648 >>> 191|-2147483648 << -191);
        idArrayIndex = Integer.reverse(0);
        identifierIndex = Integer.reverse(0);
        siteIndex = Integer.reverse(536870912);
        keyBaseD = Long.reverse(-5255343078756156431L);
        keyMaskD = Long.reverse(2017612633061982208L);

        partsCount = (524288 >>> 18|524288 << ~18 + 1);
        namespaceIndex = 0 >>> 26|0 << ~26 + 1;
        keyIndex = Integer.reverse(-2147483648);
        keyOffsetB = 10 >>> 161|10 << -161;
        keyOffsetC = Integer.reverse(-1);
        keyBaseE = Long.reverse(-6120034207211291663L);
        keyOffsetD = Integer.reverse(1610612736);
        keyBaseF = Long.reverse(-5255343078756156431L);
        keyMaskE = Long.reverse(2017612633061982208L);

        idsCount = (2048 >>> 203|2048 << ~203 + 1);
        idsIndex = Integer.reverse(0);
        decryptedStringsCount = Integer.reverse(-536870912);
        encryptedStringsCount = (-1073741823 >>> 254|-1073741823 << ~254 + 1);

        decryptedStrings = new String[decryptedStringsCount];
        encryptedStrings = new String[ChannelBridge.encryptedStringsCount];
        {
            initStrings();
        }
    }

    // Bootstrap for the string call sites: binds them to the static method named "a".
    @SuppressWarnings("unused")
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            ChannelBridge.class,
                            new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 54, 66),
                                    ChannelBridge.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 54, 68) + name +
                    StringDecoder7.F("", (byte) 54, 70) + type.toString(),
                    e);
        }
    }

    public ChannelBridge(VelocityBootstrap bootstrap) {
        super(bootstrap);
    }

    @Override
    public void register(Object channel) {
        register(channel, null);
    }

    private static void initStrings() {
        try {
            cipherSeed = -8079889177968998163L;
            long key = cipherSeed ^ 0xed3c53b9f6881697L;
            String name = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher cipher0 = Cipher.getInstance(name);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56L);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (key << b * 8 >>> 56L);
            }
            cipher0.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            for (int i = 1, j = 0; j < i; j++) {
                switch (j) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 48, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 48, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 48, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 48, 67);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decrypts the string at the given index once and caches it; reached through the call sites by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x38L ^ 0xed3c53b9f6881697L;
        if (decryptedStrings[index] == null) {
            Cipher cipher0;
            SecretKeyFactory secretKeyFactory;
            try {
                String name = new String(new byte[]{}, StandardCharsets.UTF_8);
                cipher0 = Cipher.getInstance(name);
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 48, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56L);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (key << b * 8 >>> 56L);
            }
            cipher0.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher0.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void unregister(Object channel) {
        ChannelIdentifier identifier;
        if (channel instanceof String) {
            String stringChannel = (String) channel;
            String[] parts = stringChannel.split(linkedString0(siteIndex, keyBaseD ^ keyMaskD));
            identifier = parts.length == partsCount
                    ? MinecraftChannelIdentifier.create(parts[namespaceIndex], parts[keyIndex])
                    : new LegacyChannelIdentifier(stringChannel);
        } else if (channel instanceof ChannelIdentifier) {
            identifier = (ChannelIdentifier) channel;
        } else {
            throw new IllegalArgumentException(linkedString1(keyOffsetB & keyOffsetC, keyBaseE) +
                    channel +
                    linkedString2(keyOffsetD, keyBaseF ^ keyMaskE) +
                    channel.getClass().getCanonicalName());
        }
        ChannelRegistrar channelRegistrar = ProxyAccess.getProxy().getChannelRegistrar();
        ChannelIdentifier[] identifiers = new ChannelIdentifier[idsCount];
        identifiers[idsIndex] = identifier;
        channelRegistrar.unregister(identifiers);
    }

    @Override
    public void register(Object channel, Object handler) {
        if (handler != null && !(handler instanceof VelocityEventRegistrar)) {
            throw new IllegalArgumentException(linkedString3(unusedFlag, keyBaseA) + handler.getClass().getCanonicalName());
        }
        ChannelIdentifier identifier;
        if (channel instanceof String) {
            String stringChannel = (String) channel;
            String[] parts = stringChannel.split(linkedString4(keyOffsetA, keyMaskA ^ keyMaskB));
            identifier = parts.length == legacyPartsCount
                    ? MinecraftChannelIdentifier.create(parts[namespacePart], parts[keyPart])
                    : new LegacyChannelIdentifier(stringChannel);
        } else if (channel instanceof ChannelIdentifier) {
            identifier = (ChannelIdentifier) channel;
        } else {
            throw new IllegalArgumentException(linkedString5(sitePartA, siteLength) +
                    channel +
                    linkedString6(sitePartB, keyBaseB ^ keyMaskC) +
                    channel.getClass().getCanonicalName());
        }
        ChannelRegistrar channelRegistrar = ProxyAccess.getProxy().getChannelRegistrar();
        ChannelIdentifier[] identifiers = new ChannelIdentifier[idArrayLength];
        identifiers[idArrayIndex] = identifier;
        channelRegistrar.register(identifiers);
        if (handler != null) {
            ProxyAccess.bind((ChannelListener) handler, new ChannelListener[identifierIndex]);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Holds a lazily linked call site or method handle, or the error raised while linking it.
    private final static class LinkageCell {

        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(8);

        @SuppressWarnings("unused")
        final Object value;
        @SuppressWarnings("unused")
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new LinkageCell(value, error));
            return LinkageCell.cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        @SuppressWarnings("unused")
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                final Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!(((CallSite)callSite).getTarget().type().equals(arguments[2]))) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        @SuppressWarnings("all")
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        @SuppressWarnings("all")
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError x = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                x = new IllegalAccessError((e.getMessage()));
            }
            if (e instanceof NoSuchMethodException) {
                x = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                x = new NoSuchFieldError(e.getMessage());
            }
            x.initCause(e.getCause() == null ? e : e.getCause());
            return x;
        }

        @SuppressWarnings("all")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static int sitePartB;

    private static int idsCount;

    private static int idsIndex;

    private static int keyOffsetC;

    private static String linkedString0(int index, long key) {
        AtomicReferenceArray<LinkageCell> cells = LinkageCell.cells;
        LinkageCell linked;
        if ((linked = cells.get(0)) == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), stringCallType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle linkedHandle() {
        AtomicReferenceArray<LinkageCell> cells = LinkageCell.cells;
        LinkageCell linked;
        if ((linked = cells.get(1)) == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ChannelBridge.class, new String(new byte[0], StandardCharsets.UTF_8), bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringCallType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int index, long key) {
        AtomicReferenceArray<LinkageCell> cells = LinkageCell.cells;
        LinkageCell linked;
        if ((linked = cells.get(2)) == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), stringCallType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString2(int index, long key) {
        AtomicReferenceArray<LinkageCell> cells = LinkageCell.cells;
        LinkageCell linked;
        if ((linked = cells.get(3)) == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), stringCallType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString3(int index, long key) {
        AtomicReferenceArray<LinkageCell> cells = LinkageCell.cells;
        LinkageCell linked;
        if ((linked = cells.get(4)) == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), stringCallType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static int keyPart;

    private static String linkedString4(int index, long key) {
        AtomicReferenceArray<LinkageCell> cells = LinkageCell.cells;
        LinkageCell linked;
        if ((linked = cells.get(5)) == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), stringCallType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static long keyBaseE;

    private static long siteLength;

    private static String linkedString5(int index, long key) {
        AtomicReferenceArray<LinkageCell> cells = LinkageCell.cells;
        LinkageCell linked;
        if ((linked = cells.get(6)) == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), stringCallType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString6(int index, long key) {
        AtomicReferenceArray<LinkageCell> cells = LinkageCell.cells;
        LinkageCell linked;
        if ((linked = cells.get(7)) == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), stringCallType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static int encryptedStringsCount;

    private static long keyMaskC;

    private static long keyMaskD;
}
