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

public class UuidFlags {

    private static final String EMPTY_STRING = "";
    private static long k;
    // flag words below are tested by their lowest bit
    private static int matchFlags = Integer.reverse(Integer.MIN_VALUE);
    private static int fallbackFlags;
    private static int altMatchFlags;
    private static int altFallbackFlags;
    private static int versionNumber;
    private static int versionMatchFlags;
    private static int versionMismatchFlags;
    private static int maskBits;
    private static int prefixMask;
    private static long prefixSeed;
    private static int suffixFlag;
    private static long suffixSeed;
    @Nullable
    private final UUID uuid;
    private static String[] cache;
    private static String[] encoded;
    private static int decodedCount;
    private static int encodedCount;
    static {
        fallbackFlags = Integer.reverse(0);
        altMatchFlags = 256 >>> 8 | 256 << -8;
        altFallbackFlags = Integer.reverse(0);
        versionNumber = (128 >>> 37 | 128 << ~37 + 1) & ~0;
        versionMatchFlags = Integer.reverse(Integer.MIN_VALUE);
        versionMismatchFlags = (0 >>> 254 | 0 << ~254 + 1) & ~0;
        maskBits = Integer.reverse(0);
        prefixMask = (-1 >>> 94 | -1 << ~94 + 1) & ~0;
        prefixSeed = Long.reverse(2922966112762172900L);
        suffixFlag = Integer.reverse(Integer.MIN_VALUE);
        suffixSeed = Long.reverse(2922966112762172900L);
        decodedCount = Integer.reverse(0x40000000);
        encodedCount = 0x10000000 >>> 155 | 0x10000000 << -155;
        cache = new String[decodedCount];
        encoded = new String[encodedCount];
        initTables();
    }

    private static void initTables() {
        try {
            k = 2857971116283922690L;
            long key = k ^ 0xe2f4cb2d3cb0b7edL;
            Cipher blobCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyMaterial[i] = (byte)(key << i * 8 >>> 56);
            }
            blobCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            int tableCount = 1;
            int j = 0;
            while (j < tableCount) {
                switch (j) {
                    case 0: {
                        encoded[0] = StringDecoderD.decode(EMPTY_STRING, (byte) 14, 69);
                        encoded[1] = StringDecoder5.decode(EMPTY_STRING, (byte) 14, 68);
                        break;
                    }
                    case 1: {
                        encoded[0] = ChannelDecoderG.decode(EMPTY_STRING, (byte) 14, 70);
                        encoded[1] = StringDecoderE.decode(EMPTY_STRING, (byte) 14, 66);
                        break;
                    }
                    case 2: {
                        encoded[0] = PermissionStrings.decode(EMPTY_STRING, (byte) 14, 67);
                        break;
                    }
                    case 4: {
                        encoded[0] = StringDecoderE.decodeSecondary(EMPTY_STRING, (byte) 14, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                ++j;
            }
        }
        catch (Throwable throwable) {
            throw UuidFlags.rethrowChecked(throwable);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle handle = caller.findStatic(UuidFlags.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(ChannelNameDecoder.decode(EMPTY_STRING, (byte) 35, 66), UuidFlags.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder10.decode(EMPTY_STRING, (byte) 35, 69) + name + DescriptorDecoder.decode(EMPTY_STRING, (byte) 35, 69) + type.toString(), ex);
        }
    }

    private static String decodeFirst(int mask, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(0, CallSiteCell.link(UuidFlags.bootstrapHandle(), MethodHandles.lookup(), EMPTY_STRING, UuidFlags.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCell.store(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(mask, seed);
        }
        catch (Throwable error) {
            throw CallSiteCell.rethrowUnchecked(error);
        }
    }

    // looked up by its name "a" in bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixed = seed ^ 0x16L ^ 0xe2f4cb2d3cb0b7edL;
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoderD3.decode(EMPTY_STRING, (byte) 63, 69));
            }
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte)(mixed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyMaterial[i] = (byte)(mixed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    public boolean resolveFlagsForPlayer(@Nullable PlayerProfile2 player) {
        if (this.uuid != null && ProfileLookup.matchesUuid(player, this.uuid)) {
            return (matchFlags & 1) != 0;
        }
        return (fallbackFlags & 1) != 0;
    }

    private static MethodType decodeType() {
        Class<?>[] parameterTypes = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    public boolean resolveFlagsForEntity(PluginAccessor<?> entity) {
        if (this.uuid != null && ProfileLookup.isLicensedByUuid(entity, this.uuid)) {
            return (altMatchFlags & 1) != 0;
        }
        return (altFallbackFlags & 1) != 0;
    }

    public boolean isVersionMatched() {
        if (this.uuid != null && this.uuid.version() == versionNumber) {
            return (versionMatchFlags & 1) != 0;
        }
        return (versionMismatchFlags & 1) != 0;
    }

    @Generated
    public UuidFlags(@Nullable UUID uuid) {
        this.uuid = uuid;
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    @Generated
    @Nullable
    public UUID getUuid() {
        return this.uuid;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(1, MethodHandles.lookup().findStatic(UuidFlags.class, EMPTY_STRING, UuidFlags.bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linked = CallSiteCell.store(1, null, CallSiteCell.failure(ex));
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCell.store(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static <T extends Throwable> RuntimeException rethrowChecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeSecond(int flag, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(2, CallSiteCell.link(UuidFlags.bootstrapHandle(), MethodHandles.lookup(), EMPTY_STRING, UuidFlags.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCell.store(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(flag, seed);
        }
        catch (Throwable error) {
            throw CallSiteCell.rethrowUnchecked(error);
        }
    }

    @Override
    @Generated
    public String toString() {
        return UuidFlags.decodeFirst(maskBits & prefixMask, prefixSeed) + this.getUuid() + UuidFlags.decodeSecond(suffixFlag, suffixSeed);
    }

    private static final class CallSiteCell {

        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell store(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCell(value, error));
            return cells.get(id);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object link(MethodHandle bootstrap, Object ... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
