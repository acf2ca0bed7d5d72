package com.prisarel.login;

import com.prisarel.login.api.types.Location;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

public class SimpleLocation implements Location {

    @Getter
    private final String worldName;
    private final double locX, locY, locZ;
    @Getter
    private final float yaw, pitch;

    public SimpleLocation(String worldName, double x, double y, double z, float yaw, float pitch) {
        this.worldName = worldName;
        this.locX = x;
        this.locY = y;
        this.locZ = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @Override
    public double getX() {
        return locX;
    }

    @Override
    public double getY() {
        return locY;
    }

    @Override
    public double getZ() {
        return locZ;
    }

    @Override
    public String toString() {
        return decodeSite0(worldNameIndex, worldNameKey ^ worldNameKeyMask) +
                this.getWorldName() +
                decodeSite1(xIndex, xKey) +
                this.getX() +
                decodeSite2(yIndex, yKey ^ yKeyMask) +
                this.getY() +
                decodeSite3(zIndex & zIndexMask, zKey) +
                this.getZ() +
                decodeSite4(yawIndex & yawIndexMask, yawKey) +
                this.getYaw() +
                decodeSite5(pitchIndex & pitchIndexMask, pitchKey) +
                this.getPitch() +
                decodeSite6(endIndex & endIndexMask, endKey);
    }

    // пробрасывает любое исключение, не объявляя его
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle decryptionMethod = lookup.findStatic(SimpleLocation.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 22, 67), SimpleLocation.class.getClassLoader()));
            return new MutableCallSite(decryptionMethod.asType(type));

        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 22, 65) +
                    name +
                    StringDecoder7.C("", (byte) 22, 67) +
                    type.toString(), e);
        }
    }

    // индекс и ключ каждой зашифрованной части toString: часть стоит перед полем с тем же именем, end - в конце
    private static int worldNameIndex = Integer.reverse(0);
    private static long worldNameKey = Long.reverse(-1086075269165022710L);
    private static long worldNameKeyMask;
    private static int xIndex, yIndex, zIndex, zIndexMask, yawIndex, yawIndexMask, pitchIndex, pitchIndexMask, endIndex, endIndexMask;
    private static long xKey, yKey, yKeyMask, zKey, yawKey, pitchKey, endKey, tableKey;
    private static int cacheSize, encryptedCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        worldNameKeyMask = Long.reverse(-576460752303423488L);
        xIndex = 268435456 >>> 92 | 268435456 << -92;
        xKey = Long.reverse(643306987745247754L);
        yIndex = (131072 >>> 48 | 131072 << -48) & ~0;
        yKey = Long.reverse(-1086075269165022710L);
        yKeyMask = Long.reverse(-576460752303423488L);
        zIndex = (24 >>> 131 | 24 << -131) & ~0;
        zIndexMask = Integer.reverse(-1);
        zKey = Long.reverse(643306987745247754L);
        yawIndex = (268435456 >>> 122 | 268435456 << -122) & ~0;
        yawIndexMask = Integer.reverse(-1);
        yawKey = Long.reverse(643306987745247754L);
        pitchIndex = (81920 >>> 238 | 81920 << -238) & ~0;
        pitchIndexMask = Integer.reverse(-1);
        pitchKey = Long.reverse(643306987745247754L);
        endIndex = (12 >>> 33 | 12 << ~33 + 1) & ~0;
        endIndexMask = -1 >>> 119 | -1 << ~119 + 1;
        endKey = Long.reverse(643306987745247754L);
        cacheSize = Integer.reverse(-536870912);
        encryptedCount = Integer.reverse(-536870912);

        // объявление данных массивов (decryptedStrings - массив для уже расшифрованных, encryptedStrings - зашифрованные строки)
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();

    }

    // имя "a" ищется через lookup в bootstrapCallSite
    private static String a(int index, long keyIn) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyIn ^ 0x1fL ^ 0xa9a6daf62eb4a06eL;

        // расшифровка если она еще не хранится в существующем кеше
        if (decryptedStrings[index] == null) {

            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 65, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < keyBytes.length; k++) {
                keyBytes[k] = (byte) (key << k * 8 >>> 56);
            }

            // инициализация шифровальщика
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // save
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        // уже существующую версию
        return decryptedStrings[index];
    }
    private static void initEncryptedStrings() {
        try {
            // Ключ таблицы строк
            tableKey = 5782807052657014543L;

            // Получение ключа
            long key = tableKey ^ 0xa9a6daf62eb4a06eL;

            // Генерация шифровальщика
            Cipher cipher = Cipher.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < keyBytes.length; k++) {
                keyBytes[k] = (byte) (key << k * 8 >>> 56);
            }

            // инициализация шифровальщика
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // default amount = 1
            int amount = 1;

            for (int index = 0; index < amount; index++) {
                switch (index) {
                    case (0):
                        encryptedStrings[0] = StringDecoder7.F("", (byte)52, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)52, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)52, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)52, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)52, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)52, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte)52, 66);
                        break;
                    case (1):
                        encryptedStrings[0] = StringDecoder7.F("", (byte)52, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)52, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)52, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)52, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)52, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte)52, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte)52, 68);
                        break;
                    case (2):
                        encryptedStrings[0] = StringDecoder7.C("", (byte)52, 67);
                        break;
                    case (4):
                        encryptedStrings[0] = StringDecoder7.B("", (byte)52, 66);
                        break;
                }

            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    // кеш связанных call site'ов и ошибок их связывания
    private static final class LinkageCache {

        static final java.util.concurrent.atomic.AtomicReferenceArray<LinkageCache> cells =
        new java.util.concurrent.atomic.AtomicReferenceArray<LinkageCache>(8);

        final Object value;

        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {

        this.value = value;
        this.error = error;
        }

        static LinkageCache keep(int index, Object value, LinkageError error) {

        cells.compareAndSet(index, null, new LinkageCache(value, error));
        return cells.get(index);
        }

        Object get() {

        if (error != null) {
            throw error;
        }
        return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {

        try {
            Object result = bootstrap.invokeWithArguments(arguments);
            if (!(result instanceof CallSite)) {
                throw new ClassCastException();
            }
            if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                throw new WrongMethodTypeException();
            }
            return result;
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {

        try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0)
            != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
        }

        static LinkageError failure(ReflectiveOperationException e) {

        if (e.getCause() instanceof LinkageError) {
            return (LinkageError) e.getCause();
        }
        LinkageError le = new IncompatibleClassChangeError(e.getMessage());
        if (e instanceof IllegalAccessException) {
            le = new IllegalAccessError(e.getMessage());
        }
        if (e instanceof NoSuchMethodException) {
            le = new NoSuchMethodError(e.getMessage());
        }
        if (e instanceof NoSuchFieldException) {
            le = new NoSuchFieldError(e.getMessage());
        }
        le.initCause(e.getCause() == null ? e : e.getCause());
        return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {

        throw (T) t;
        }
    }


    private static String decodeSite0(int index, long key) {
        CallSite site;
        LinkageCache cache = LinkageCache.cells.get(0);
        if (cache == null) {
            try {
                site = (CallSite) LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{ }, StandardCharsets.UTF_8), stringSiteType());
                cache = LinkageCache.keep(0, site, null);
            } catch (LinkageError e) {
                cache = LinkageCache.keep(0, null, e);
            }
        }
        try {
            site = (CallSite) cache.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache cache = LinkageCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(SimpleLocation.class, new String(new byte[]{ }, StandardCharsets.UTF_8), bootstrapType());
                cache = LinkageCache.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                cache = LinkageCache.keep(1, null, LinkageCache.failure(e));
            } catch (LinkageError e) {
                cache = LinkageCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[3];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = new Class[2];
        parameterTypes[0] = int.class;
        parameterTypes[1] = long.class;
        return MethodType.methodType(String.class, parameterTypes);
    }


    private static String decodeSite1(int index, long key) {
        CallSite site;
        LinkageCache cache = LinkageCache.cells.get(2);
        if (cache == null) {
            try {
                site = (CallSite) LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{ }, StandardCharsets.UTF_8), stringSiteType());
                cache = LinkageCache.keep(2, site, null);
            } catch (LinkageError e) {
                cache = LinkageCache.keep(2, null, e);
            }
        }
        try {
            site = (CallSite) cache.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String decodeSite2(int index, long key) {
        CallSite site;
        LinkageCache cache = LinkageCache.cells.get(3);
        if (cache == null) {
            try {
                site = (CallSite) LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{ }, StandardCharsets.UTF_8), stringSiteType());
                cache = LinkageCache.keep(3, site, null);
            } catch (LinkageError e) {
                cache = LinkageCache.keep(3, null, e);
            }
        }
        try {
            site = (CallSite) cache.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }
    private static String decodeSite3(int index, long key) {
        CallSite site;
        LinkageCache cache = LinkageCache.cells.get(4);
        if (cache == null) {
            try {
                site = (CallSite) LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{ }, StandardCharsets.UTF_8), stringSiteType());
                cache = LinkageCache.keep(4, site, null);
            } catch (LinkageError e) {
                cache = LinkageCache.keep(4, null, e);
            }
        }
        try {
            site = (CallSite) cache.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String decodeSite4(int index, long key) {
        CallSite site;
        LinkageCache cache = LinkageCache.cells.get(5);
        if (cache == null) {
            try {
                site = (CallSite) LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{ }, StandardCharsets.UTF_8), stringSiteType());
                cache = LinkageCache.keep(5, site, null);
            } catch (LinkageError e) {
                cache = LinkageCache.keep(5, null, e);
            }
        }
        try {
            site = (CallSite) cache.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }
    private static String decodeSite5(int index, long key) {
        CallSite site;
        LinkageCache cache = LinkageCache.cells.get(6);
        if (cache == null) {
            try {
                site = (CallSite) LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{ }, StandardCharsets.UTF_8), stringSiteType());
                cache = LinkageCache.keep(6, site, null);
            } catch (LinkageError e) {
                cache = LinkageCache.keep(6, null, e);
            }
        }
        try {
            site = (CallSite) cache.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }
    private static String decodeSite6(int index, long key) {
        CallSite site;
        LinkageCache cache = LinkageCache.cells.get(7);
        if (cache == null) {
            try {
                site = (CallSite) LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{ }, StandardCharsets.UTF_8), stringSiteType());
                cache = LinkageCache.keep(7, site, null);
            } catch (LinkageError e) {
                cache = LinkageCache.keep(7, null, e);
            }
        }
        try {
            site = (CallSite) cache.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }
}
