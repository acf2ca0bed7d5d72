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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class PlayerProfile2 extends PlayerIdentity {

    private static String[] encoded;
    private static String[] cache;

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void loadStrings() {
        try {
            PlayerProfile2.stringKeySeed = -6683568590983712461L;
            long derived = stringKeySeed ^ 0xc9db86f0958cd67dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (derived << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encoded[0] = StringDecoder7.D("", (byte) 51, 68);
                        encoded[1] = StringDecoder7.F("", (byte) 51, 70);
                        encoded[2] = StringDecoder7.A("", (byte) 51, 65);
                        encoded[3] = StringDecoder7.F("", (byte) 51, 70);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.C("", (byte) 51, 67);
                        encoded[1] = StringDecoder7.F("", (byte) 51, 70);
                        encoded[2] = StringDecoder7.A("", (byte) 51, 65);
                        encoded[3] = StringDecoder7.F("", (byte) 51, 70);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.B("", (byte) 51, 66);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.E("", (byte) 51, 69);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static {
        PlayerProfile2.leadingKeyA = Long.reverse(-3707396593355522875L);
        PlayerProfile2.leadingKeyB = Long.reverse(7926335344172072960L);
        PlayerProfile2.mojangTextIndex = (2 >>> 193 | 2 << ~193 + 1) & ~0;
        PlayerProfile2.mojangTextKey = Long.reverse(-6733815542948496187L);
        PlayerProfile2.bedrockTextIndex = Integer.reverse(1073741824);
        PlayerProfile2.bedrockTextKey = Long.reverse(-6733815542948496187L);
        PlayerProfile2.trailingIndex = Integer.reverse(-1073741824);
        PlayerProfile2.trailingKeyA = Long.reverse(-3707396593355522875L);
        PlayerProfile2.trailingKeyB = Long.reverse(7926335344172072960L);
        PlayerProfile2.cacheSize = (32768 >>> 141 | 32768 << ~141 + 1) & ~0;
        PlayerProfile2.encodedSize = Integer.reverse(536870912);
        PlayerProfile2.markerValue = Integer.reverse(0);
        PlayerProfile2.cache = new String[PlayerProfile2.cacheSize];
        PlayerProfile2.encoded = new String[PlayerProfile2.encodedSize];
        loadStrings();
        MARKER = PlayerProfile2.markerValue;
    }

    private final String name;

    @Nullable
    private final UUID mojangId;

    @Nullable
    private final UUID bedrockId;

    private static long leadingKeyB;
    private static int mojangTextIndex;
    private static int encodedSize;
    private static int trailingIndex;
    private static int bedrockTextIndex;
    private static int markerValue;
    private static long trailingKeyB;
    private static long stringKeySeed;
    private static long bedrockTextKey;
    private static long trailingKeyA;
    public static final int MARKER;
    private static int cacheSize;
    private static long leadingKeyA;
    private static long mojangTextKey;
    private static int leadingIndex = Integer.reverse(0);

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long derived = key ^ 0x76L ^ 0xc9db86f0958cd67dL;
        if (cache[index] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte)51, 65));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(derived >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(derived << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            cache[index] = new String(instance.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    @Generated
    public PlayerProfile2(final String name, @Nullable final UUID mojangId, @Nullable final UUID bedrockId) {
        this.name = name;
        this.mojangId = mojangId;
        this.bedrockId = bedrockId;
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerProfile2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)7, 70), PlayerProfile2.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte)7, 69) + s + StringDecoder7.E("", (byte)7, 69) + methodType.toString(), ex);
        }
    }

    @Generated
    public String getName() {
        return this.name;
    }

    @Nullable
    @Generated
    public UUID getBedrockId() {
        return this.bedrockId;
    }

    @Override
    @Generated
    public String toString() {
        return leadingText(leadingIndex, leadingKeyA ^ leadingKeyB) + this.getName()
                + textBeforeMojangId(mojangTextIndex, mojangTextKey) + this.getMojangId()
                + textBeforeBedrockId(bedrockTextIndex, bedrockTextKey) + this.getBedrockId()
                + trailingText(trailingIndex, trailingKeyA ^ trailingKeyB);
    }

    @Nullable
    @Generated
    public UUID getMojangId() {
        return this.mojangId;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String leadingText(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PlayerProfile2.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String textBeforeMojangId(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textBeforeBedrockId(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String trailingText(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker
    {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteLinker.cells.compareAndSet(n, null, new CallSiteLinker(o, linkageError));
            return CallSiteLinker.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static {
            cells = new AtomicReferenceArray<>(5);
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError cause = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                cause = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                cause = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                cause = new NoSuchFieldError(ex.getMessage());
            }
            cause.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return cause;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
