package com.prisarel.login;

import com.comphenix.protocol.events.PacketContainer;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedPacket {

    private static long keyHigh = Long.reverse(-8955980251608457410L);
    private static long keyLow = Long.reverse(8070450532247928832L);

    private static long keySeed;

    // Arrays
    private static String[] encryptedStrings;
    private static String[] decryptedCache;

    // Indices
    private static int cacheSlot;
    private static int stringCount;
    private static int cacheSize;

    // Bootstrap attribute key
    public static final AttributeKey<EncryptedPacket> ATTRIBUTE_KEY;

    private final String playerName;
    private final String host;
    private final PacketContainer packet;
    @Nullable private final Account player;
    @Nullable private final ProfileKeyVerifier context;
    @Nullable private final byte[] data;
    private StringPair2 listener;

    @Nullable
    public ProfileKeyVerifier getContext() {
        return this.context;
    }

    public EncryptedPacket(@Nullable Account player, String playerName, String host, PacketContainer packet, @Nullable ProfileKeyVerifier context, @Nullable byte[] data) {
        this.player = player;
        this.playerName = playerName;
        this.host = host;
        this.packet = packet;
        this.context = context;
        this.data = data;
    }

    public String getPlayerName() {
        return this.playerName;
    }

    public void setListener(StringPair2 listener) {
        this.listener = listener;
    }

    public PacketContainer getPacket() {
        return this.packet;
    }

    @Nullable
    public Account getPlayer() {
        return this.player;
    }

    @Nullable
    public byte[] getData() {
        return this.data;
    }

    public String getHost() {
        return this.host;
    }

    public StringPair2 getListener() {
        return this.listener;
    }

    static {

        stringCount = 1073741824 >>> 158 | 1073741824 << -158;
        cacheSlot = Integer.reverse(0);
        cacheSize = Integer.reverse(-2147483648);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initStrings();
        ATTRIBUTE_KEY = StringCipherHolder.attributeKeyOf(
                decryptStringSite(cacheSlot /* 0 reversed */, keyHigh ^ keyLow));
    }

    private static void initStrings() {
        try {
            keySeed = 9005913850871000513L;

            long desKey = keySeed ^ 0xc149e72f61485083L;
            String algo = new String(new byte[] {}, StandardCharsets.UTF_8);
            String skFactory = new String(new byte[] {}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(algo);
            SecretKeyFactory skf = SecretKeyFactory.getInstance(skFactory);
            int len = 1;

            // Key bytes are taken from the long, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            int i = 1;
            while (i < 8) {
                int shiftedIndex = i * 8;
                long shifted = desKey << shiftedIndex;
                shifted >>>= 56;

                keyBytes[i] = (byte) shifted;
                i++;
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int idx = 0;
            while (idx < len) {
                switch (idx) {
                    case 0 ->
                            EncryptedPacket.encryptedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                    case 1 ->
                            EncryptedPacket.encryptedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                    case 2 ->
                            EncryptedPacket.encryptedStrings[0] =
                                    StringDecoder7.E("", (byte) 36, 69);
                    case 4 ->
                    {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                    }
                    default -> {}
                }
                ++idx;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Looked up by name from the bootstrap method
    private static String a(int cacheIndex, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
                    BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 14L ^ 0xc149e72f61485083L;
        if (EncryptedPacket.decryptedCache[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            String algo = new String(new byte[] {}, StandardCharsets.UTF_8);
            String skFactory = new String(new byte[] {}, StandardCharsets.UTF_8);
            try {
                cipher = Cipher.getInstance(algo);
                skf = SecretKeyFactory.getInstance(skFactory);
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 91, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            int i = 1;
            while (i < 8) {
                int shiftedIndex = i * 8;
                long shifted = desKey << shiftedIndex;
                shifted >>>= 56;
                keyBytes[i] = (byte) shifted;
                ++i;
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[cacheIndex]));
            String result = new String(decrypted, StandardCharsets.UTF_8);
            EncryptedPacket.decryptedCache[cacheIndex] = result;
        }
        return EncryptedPacket.decryptedCache[cacheIndex];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String callerClass,
                                    MethodType dynMethodType) {
        try {
            String methodName = new String(new byte[] {97}, StandardCharsets.UTF_8);
            Class<?> factory = EncryptedPacket.class;
            ClassLoader loader = factory.getClassLoader();
            String mtDesc = StringDecoder7.C("", (byte) 91, 67);
            MethodType mt = MethodType.fromMethodDescriptorString(mtDesc, loader);
            MethodHandle mh = lookup.findStatic(factory, methodName, mt);
            MethodHandle finalMh = mh.asType(dynMethodType);
            return new MutableCallSite(finalMh);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 91, 68)
                    + callerClass + StringDecoder7.C("", (byte) 91, 67) + dynMethodType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptStringSite(int slotIndex, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(0);
        if (link == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                link = CallSiteLinker.keep(0, CallSiteLinker.site(EncryptedPacket.bootstrapHandle(), lookup, "", EncryptedPacket.decryptStringType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(slotIndex, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(1);
        if (link == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                link = CallSiteLinker.keep(1, lookup.findStatic(
                        EncryptedPacket.class, "", EncryptedPacket.bootstrapType()), null);
            } catch (ReflectiveOperationException | LinkageError e) {
                link = CallSiteLinker.keep(1, null,
                        e instanceof ReflectiveOperationException
                                ? CallSiteLinker.failure((ReflectiveOperationException) e) : (LinkageError) e);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] argTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, argTypes);
    }

    private static MethodType decryptStringType() {
        Class<?>[] argTypes = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, argTypes);
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object val, LinkageError err) {
            value = val;
            error = err;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            Object site;
            try {
                site = bsm.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals((MethodType) args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return site;
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object rawValue = bsm.invokeWithArguments(args);
                Class<?> targetType = (Class<?>) args[2];
                return MethodHandles.identity(targetType).invoke(rawValue);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            Throwable cause = exception.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            IncompatibleClassChangeError mappedError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                mappedError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                mappedError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                mappedError = new NoSuchFieldError(exception.getMessage());
            }
            Throwable c = exception.getCause();
            mappedError.initCause(c == null ? exception : c);
            return mappedError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
