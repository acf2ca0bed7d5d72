package com.prisarel.login;

import java.io.File;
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

import lombok.Generated;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerSession2 {
    private static int cacheSize;
    private static int labelIndex;
    private static long nonceSeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int mask;
    private static int encryptedSize;
    private static long cipherKeyBits;
    private static int keyMask;
    private static int initFlags = Integer.reverse(Integer.MIN_VALUE);
    private static long hashSalt;
    private static long xorKey;

    @Override
    @Generated
    public String toString() {
        return invokeToString(labelIndex, xorKey ^ nonceSeed) + this.stage + invokeDecrypt(mask & keyMask, hashSalt);
    }

    final Player player;
    final File dataFile;
    volatile SessionStage stage = SessionStage.PENDING;
    @Nullable Location lastLocation;
    Location spawnLocation;
    GameMode gameMode;
    float walkSpeed;
    float jumpPower;
    boolean movementBlocked;
    boolean hasJoined;
    boolean registered;
    boolean authenticated;
    boolean frozen;
    int loginAttempts;
    int ticks;
    double distanceMoved;
    boolean needsRefresh;

    public PlayerSession2(Player player, File dataFile) {
        this.player = player;
        this.dataFile = dataFile;
    }

    public void updateRefreshFlag() {
        this.needsRefresh = initFlags != 0;
    }

    @Generated
    public void setLastLocation(@Nullable Location location) {
        this.lastLocation = location;
    }

    @Generated
    public void setSpawnLocation(Location spawnLocation) {
        this.spawnLocation = spawnLocation;
    }

    static {
        labelIndex = Integer.reverse(0);
        xorKey = Long.reverse(-2465080997773474011L);
        nonceSeed = Long.reverse(2305843009213693952L);
        mask = 8192 >>> 109 | 8192 << -109;
        keyMask = (-1 >>> 224 | -1 << -224) & ~0;
        hashSalt = Long.reverse(-159237988559780059L);
        cacheSize = 1048576 >>> 243 | 1048576 << -243;
        encryptedSize = 1048576 >>> 19 | 1048576 << ~19 + 1;
        encryptedSize &= ~0;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        decryptAllStrings();
    }

    private static void decryptAllStrings() {
        try {
            int i = 1;
            cipherKeyBits = -6565785889926917189L;
            long l = cipherKeyBits ^ 0xB28D15D9F179243FL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            for (int i1 = 1; i1 < 8; ++i1) {
                byArray[i1] = (byte)(l << i1 * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            for (int i2 = 0; i2 < i; ++i2) {
                switch (i2) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)105, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)105, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)105, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)105, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)105, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)105, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Decrypts and caches the string at the given index; resolved by its name "a" from the call-site bootstrap.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = l ^ 4L;
        Cipher cipher = null;
        SecretKeyFactory secretKeyFactory = null;
        byte[] byArray = null;
        l2 = l2 ^ 0xB28D15D9F179243FL;
        if (decryptedStrings[n] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte)54, 69));
            }
            byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l2 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            MethodHandle methodHandle = lookup.findStatic(PlayerSession2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)80, 68), PlayerSession2.class.getClassLoader()));
            MutableCallSite mutableCallSite = new MutableCallSite(methodHandle.asType(methodType));
            return mutableCallSite;
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte)80, 66) + string + StringDecoder7.B("", (byte)80, 66) + methodType.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String invokeToString(int n, long l) {
        Linkage linkage = Linkage.cells.get(0);
        Linkage linkage2 = linkage;
        if (linkage2 == null) {
            try {
                linkage2 = Linkage.keep(0, Linkage.site(PlayerSession2.bootstrapHandle(), MethodHandles.lookup(), "", PlayerSession2.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage2 = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        Linkage linkage2 = linkage;
        if (linkage2 == null) {
            try {
                linkage2 = Linkage.keep(1, MethodHandles.lookup().findStatic(PlayerSession2.class, "", PlayerSession2.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkage2 = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage2 = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage2.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        int n = 2;
        classArray[n] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static String invokeDecrypt(int n, long l) {
        Linkage linkage = Linkage.cells.get(2);
        Linkage linkage2 = linkage;
        if (linkage2 == null) {
            try {
                linkage2 = Linkage.keep(2, Linkage.site(PlayerSession2.bootstrapHandle(), MethodHandles.lookup(), "", PlayerSession2.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage2 = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Linkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            Throwable throwable = reflectiveOperationException.getCause();
            if (throwable instanceof LinkageError) {
                return (LinkageError)throwable;
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

    }
}
