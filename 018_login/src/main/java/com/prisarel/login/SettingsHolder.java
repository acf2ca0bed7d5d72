package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

public class SettingsHolder
extends PlayerSpawnHandler {
    private static String[] decryptedStrings;
    private static int keyMask = 0 >>> 158 | 0 << ~158 + 1;
    private static long sitePairOneHigh;
    private static int allBitsInt = Integer.reverse(-1);
    private static long sitePairSixHigh;
    private static long sitePairTwoHigh;
    private static long sitePairThreeHigh;
    private static long sitePairFourHigh;
    private static int siteIdFive;
    private static long sitePairThreeLow;
    private static long sitePairOneLow;
    private static int siteIdOne;
    private static int siteIdTwo;
    private static int cacheSize;
    private static int siteIdFour;
    private static int siteIdSix;
    private static String[] encryptedStrings;
    private static long sitePairFiveHigh;
    private static long sitePairFourLow;
    private static int siteIdThree;
    private static long sitePairSeven = Long.reverse(3931414737959700153L);
    private static long cipherKeySeed;
    private static long sitePairTwoLow;
    private static int encodedSize;

    @Override
    public void sendUnsupported(Account account, RemoteSession remoteSession, EventPayload eventPayload) {
        throw new UnsupportedOperationException(SettingsHolder.decryptSite0(siteIdThree, sitePairTwoHigh ^ sitePairTwoLow));
    }

    @Override
    public void updateUnsupported(Account account, RemoteSession remoteSession, boolean flag, boolean otherFlag) {
        throw new UnsupportedOperationException(SettingsHolder.decryptSite1(siteIdTwo, sitePairSixHigh));
    }

    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Binds the call site to the static string decryptor named "a"
            return new MutableCallSite(lookup.findStatic(SettingsHolder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)72, 65), SettingsHolder.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte)72, 67) + name + StringDecoder7.E("", (byte)72, 69) + methodType.toString(), exception);
        }
    }

    @Override
    public void removeUnsupported(Account account, RemoteSession remoteSession, EventPayload eventPayload) {
        throw new UnsupportedOperationException(SettingsHolder.decryptSite2(siteIdFive, sitePairFiveHigh));
    }

    @Override
    public void addUnsupported(Account account, RemoteSession remoteSession, EventPayload eventPayload, String text, boolean flag) {
        throw new UnsupportedOperationException(SettingsHolder.decryptSite3(siteIdOne, sitePairOneHigh ^ sitePairOneLow));
    }

    static {
        siteIdSix = (4 >>> 98 | 4 << -98) & ~0;
        sitePairFourHigh = Long.reverse(-5436072486970931527L);
        sitePairFourLow = Long.reverse(-9079256848778919936L);
        siteIdOne = Integer.reverse(1073741824);
        sitePairOneHigh = Long.reverse(-5436072486970931527L);
        sitePairOneLow = Long.reverse(-9079256848778919936L);
        siteIdFour = (24 >>> 99 | 24 << ~99 + 1) & ~0;
        sitePairThreeHigh = Long.reverse(-5436072486970931527L);
        sitePairThreeLow = Long.reverse(-9079256848778919936L);
        siteIdThree = 4096 >>> 202 | 4096 << -202;
        sitePairTwoHigh = Long.reverse(-5436072486970931527L);
        sitePairTwoLow = Long.reverse(-9079256848778919936L);
        siteIdFive = Integer.reverse(-1610612736);
        sitePairFiveHigh = Long.reverse(3931414737959700153L);
        siteIdTwo = Integer.reverse(1610612736);
        sitePairSixHigh = Long.reverse(3931414737959700153L);
        cacheSize = (7340032 >>> 52 | 7340032 << ~52 + 1) & ~0;
        encodedSize = (917504 >>> 241 | 917504 << -241) & ~0;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encodedSize];
        initStrings();
    }

    private static void initStrings() {
        try {
            cipherKeySeed = -7105753220692250323L;
            long l = cipherKeySeed;
            l ^= 0x6315A7AADE0DE42BL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n = 1;
            block13: for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        SettingsHolder.encryptedStrings[0] = StringDecoder7.F("", (byte)45, 70);
                        SettingsHolder.encryptedStrings[1] = StringDecoder7.E("", (byte)45, 69);
                        SettingsHolder.encryptedStrings[2] = StringDecoder7.B("", (byte)45, 66);
                        SettingsHolder.encryptedStrings[3] = StringDecoder7.C("", (byte)45, 67);
                        SettingsHolder.encryptedStrings[4] = StringDecoder7.E("", (byte)45, 69);
                        SettingsHolder.encryptedStrings[5] = StringDecoder7.C("", (byte)45, 67);
                        SettingsHolder.encryptedStrings[6] = StringDecoder7.D("", (byte)45, 68);
                        continue block13;
                    }
                    case 1: {
                        SettingsHolder.encryptedStrings[0] = StringDecoder7.D("", (byte)45, 68);
                        SettingsHolder.encryptedStrings[1] = StringDecoder7.F("", (byte)45, 70);
                        SettingsHolder.encryptedStrings[2] = StringDecoder7.E("", (byte)45, 69);
                        SettingsHolder.encryptedStrings[3] = StringDecoder7.F("", (byte)45, 70);
                        SettingsHolder.encryptedStrings[4] = StringDecoder7.D("", (byte)45, 68);
                        SettingsHolder.encryptedStrings[5] = StringDecoder7.D("", (byte)45, 68);
                        SettingsHolder.encryptedStrings[6] = StringDecoder7.C("", (byte)45, 67);
                        continue block13;
                    }
                    case 2: {
                        SettingsHolder.encryptedStrings[0] = StringDecoder7.C("", (byte)45, 67);
                        continue block13;
                    }
                    case 4: {
                        SettingsHolder.encryptedStrings[0] = StringDecoder7.D("", (byte)45, 68);
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw SettingsHolder.rethrowUnchecked(throwable);
        }
    }

    public SettingsHolder(nLoginBukkit nLoginBukkit2) {
        super(nLoginBukkit2);
    }

    @Override
    public PasswordStore getPasswordStore() {
        throw new UnsupportedOperationException(SettingsHolder.decryptSite4(keyMask & allBitsInt, sitePairSeven));
    }

    // Resolved by name from bootstrapStatic; decrypts and caches one table entry
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = l;
        key ^= 0x41L;
        key ^= 0x6315A7AADE0DE42BL;
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte)110, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    @Override
    public void removeUnsupported(Account account, RemoteSession remoteSession, EventPayload eventPayload, String text, boolean flag) {
        throw new UnsupportedOperationException(SettingsHolder.decryptSite5(siteIdFour, sitePairThreeHigh ^ sitePairThreeLow));
    }

    @Override
    public SessionManager2 getSessionManager() {
        throw new UnsupportedOperationException(SettingsHolder.decryptSite6(siteIdSix, sitePairFourHigh ^ sitePairFourLow));
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSite0(int n, long l) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(SettingsHolder.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int n, long l) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(2);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite2(int n, long l) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(3);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite3(int n, long l) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(4);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite4(int n, long l) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(5);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite5(int n, long l) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(6);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite6(int n, long l) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(7);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCell keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteCell(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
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

        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
