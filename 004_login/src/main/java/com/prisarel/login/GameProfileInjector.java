package com.prisarel.login;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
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

class GameProfileInjector {
    private static int uuidFieldIndex;
    private static Field holderField;
    private static Field profileField;
    private static boolean profileFieldsResolved;

    @Nullable
    public static Runnable injectProfile(final Object target, final String name, final UUID uuid, @Nullable final StringPair2 stringPair2) {
        try {
            final Field first = ReflectionHelper.findFieldByTypeAndIndex(target.getClass(), UUID.class, GameProfileInjector.uuidFieldIndex);
            if (first != null) {
                first.set(target, uuid);
            }
            if (!DebugFlags.oneIndex) {
                if (!resolveProfileField(target) && first == null) {
                    throw new RuntimeException(decodeSite0(GameProfileInjector.decryptSeed, GameProfileInjector.prefixKey ^ GameProfileInjector.prefixKeyMask) + uuid + decodeSite1(GameProfileInjector.middleIndex & GameProfileInjector.middleIndexMask, GameProfileInjector.middleKey) + name + decodeSite2(GameProfileInjector.suffixIndex & GameProfileInjector.mask2, GameProfileInjector.suffixKey));
                }
                if (GameProfileInjector.profileFieldsResolved && GameProfileInjector.holderField != null && GameProfileInjector.profileField != null) {
                    return () -> {
                        try {
                            final Object value = GameProfileInjector.holderField.get(target);
                            final GameProfile gameProfile = new GameProfile(uuid, name);
                            if (stringPair2 != null) {
                                gameProfile.getProperties().put(decodeSite3(GameProfileInjector.propertyMapIndex, GameProfileInjector.propertyMapKey), new Property(decodeSite4(GameProfileInjector.propertyNameIndex & GameProfileInjector.propertyNameMask, GameProfileInjector.propertyNameKey), stringPair2.first, stringPair2.second));
                            }
                            GameProfileInjector.profileField.set(value, gameProfile);
                        }
                        catch (IllegalAccessException ex) {
                            throw new RuntimeException(decodeSite5(GameProfileInjector.accessErrorIndex & GameProfileInjector.accessErrorMask, GameProfileInjector.accessErrorKey), ex);
                        }
                    };
                }
                return null;
            }
        }
        catch (Exception e) {
            ErrorLogger.error(decodeSite6(GameProfileInjector.logMessageIndex, GameProfileInjector.logMessageKey ^ GameProfileInjector.logMessageMask) + name, e, new Object[GameProfileInjector.errorArgCount]);
        }
        return null;
    }

    private static final int setAccessibleFlag = 8 >>> 3 | 8 << -3;
    private static final int profileFieldIndex = (0 >>> 248 | 0 << ~248 + 1) & ~0;
    private static final int foundResult = Integer.reverse(Integer.MIN_VALUE);
    private static final int notFoundResult = Integer.reverse(0);
    private static final int resolvedFlag = 65536 >>> 16 | 65536 << ~16 + 1;
    
    private static boolean resolveProfileField(final Object obj) throws IllegalAccessException {
        if (GameProfileInjector.profileFieldsResolved) {
            return GameProfileInjector.holderField != null && GameProfileInjector.profileField != null;
        }
        try {
            for (final Field field : obj.getClass().getDeclaredFields()) {
                final Class<?> type = field.getType();
                if (!type.isPrimitive() && type.getPackage() != null) {
                    if (type.getPackage().getName().startsWith(decodeSite7(GameProfileInjector.packageFilterIndex, GameProfileInjector.packageFilterKey))) {
                        continue;
                    }
                    try {
                        field.setAccessible(GameProfileInjector.setAccessibleFlag != 0);
                    }
                    catch (Throwable t) {
                        continue;
                    }
                    final Object value = field.get(obj);
                    if (value == null) {
                        continue;
                    }
                    final Field first = ReflectionHelper.findFieldByTypeAndIndex(value.getClass(), SpigotReflectionUtil.GAME_PROFILE_CLASS, GameProfileInjector.profileFieldIndex);
                    if (first != null) {
                        GameProfileInjector.holderField = field;
                        GameProfileInjector.profileField = first;
                        return GameProfileInjector.foundResult != 0;
                    }
                }
            }
            return GameProfileInjector.notFoundResult != 0;
        }
        finally {
            GameProfileInjector.profileFieldsResolved = (GameProfileInjector.resolvedFlag != 0);
        }
    }
    
    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(GameProfileInjector.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 99, 68), GameProfileInjector.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 99, 70) + name + StringDecoder7.A("", (byte) 99, 65) + type.toString(), ex);
        }
    }
    
    private GameProfileInjector() {
    }

    private static final int errorArgCount = (0 >>> 100 | 0 << ~100 + 1) & ~0;
    private static final int decryptSeed = (0 >>> 107 | 0 << -107) & ~0;
    private static final long prefixKey = Long.reverse(-7524389685120398529L);
    private static final long prefixKeyMask = Long.reverse(-6196953087261802496L);

    private static String decodeSite0(int argCount, long encodedLiteral) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(argCount, encodedLiteral);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(GameProfileInjector.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }
    
    private static MethodType bootstrapType() {
        final Class<?>[] argumentTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, argumentTypes);
    }
    
    private static MethodType decodeSiteType() {
        final Class<?>[] argumentTypes = {int.class, long.class};
        return MethodType.methodType(String.class, argumentTypes);
    }

    private static String decodeSite1(int count, long extraData) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(count, extraData);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final int middleIndex = Integer.reverse(Integer.MIN_VALUE);
    private static final int middleIndexMask = Integer.reverse(-1);
    private static final long middleKey = Long.reverse(4437170925175638847L);

    private static String decodeSite2(int offset, long type) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(offset, type);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final int suffixIndex = Integer.reverse(1073741824);
    private static final int mask2 = -1 >>> 125 | -1 << -125;
    private static final long suffixKey = Long.reverse(4437170925175638847L);

    private static String decodeSite3(int delta, long baseType) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(delta, baseType);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final int logMessageIndex = (402653184 >>> 27 | 402653184 << -27) & ~0;
    private static final int propertyMapIndex = Integer.reverse(-1610612736);
    private static final long propertyMapKey = Long.reverse(4437170925175638847L);

    private static String decodeSite4(int base, long variant) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(base, variant);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final int packageFilterIndex = (1048576 >>> 18 | 1048576 << -18) & ~0;
    private static final long packageFilterKey = Long.reverse(4437170925175638847L);
    private static final int propertyNameIndex = 402653184 >>> 58 | 402653184 << -58;
    private static final int propertyNameMask = (-1 >>> 250 | -1 << ~250 + 1) & ~0;
    private static final long propertyNameKey = Long.reverse(4437170925175638847L);
    private static final int accessErrorIndex = Integer.reverse(-536870912);
    private static final int accessErrorMask = (-1 >>> 254 | -1 << ~254 + 1) & ~0;
    private static final long accessErrorKey = Long.reverse(4437170925175638847L);

    private static String decodeSite5(int i, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(i, seed);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        
        static {
            cells = new AtomicReferenceArray<CallSiteCache>(9);
        }
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCache keep(final int index, final Object value, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(index);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... arguments) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(arguments);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(arguments[2])) {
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
        
        static Object constant(final MethodHandle methodHandle, final Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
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
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
    
    static {
        GameProfileInjector.uuidFieldIndex = 0 >>> 155 | 0 << ~155 + 1;
        GameProfileInjector.profileFieldsResolved = false;
    }

    private static long desKeySeed;
    private static final long logMessageKey = Long.reverse(-7524389685120398529L);
    private static final long logMessageMask = Long.reverse(-6196953087261802496L);
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static final int stringCacheSize = Integer.reverse(268435456);
    private static final int stringTableSize = Integer.reverse(268435456);

    static {
        decodedStrings = new String[stringCacheSize];
        encodedStrings = new String[stringTableSize];
        initEncodedStrings();
    }

    // Resolved by name through bootstrapCallSite.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long actualKey = key ^ 0x55L ^ 0x9792e2945ff1e5dcL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 74, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (actualKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (actualKey << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            desKeySeed = -229521672288351767L;
            long actualKey = desKeySeed ^ 0x9792e2945ff1e5dcL;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (actualKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (actualKey << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int chunk = 0; chunk < 1; chunk++) {
                switch (chunk) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 118, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 118, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 118, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 118, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        throw (T) error;
    }

}
