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

public class PluginHost2
implements StateCallback {
    private static int providerCount;
    private static int nameMask;
    private static int indexTwo;
    private static long keyLow;
    private static long keyMid;
    private static long keyHigh;
    private static int arrayIndexA;
    private static int defaultSize;
    private static long errorKey;
    private static int indexA;
    private static int indexB;
    private static int nameSeed;
    private static int maskB;
    private static int indexC;
    private static int encodedSize;
    private static long valueHigh;
    private static long valueMid;
    private static int zeroA;
    private static int indexD;
    private static int zeroB;
    private static int maskC;
    private static long keyC;
    private static long errorKeyHigh;
    private static long keyG;
    private static long keyMidB;
    private static long keyI;
    @Nullable
    private ConfigFile configFile;
    private static int baseMask;
    private static long keyAA;
    private static long keyM;
    @Nullable
    private ConfigFile fallbackConfigFile;
    private static int arraySize;
    private MailSender mailSender;
    private static int flagO;
    private static int indexE;
    private static int maskV;
    private static int indexF;
    private static int zeroC;
    private static int expectedFlag = Integer.reverse(-1879048192);
    private static int secondaryMask;
    private DiscordBot discordBot;
    private static int versionThreshold;
    private static long nameKey;
    private static int errorIndex;
    private static long keyAO;
    private static int errorIndexB;
    private static int zeroD;
    private static int indexG;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static long keyW;
    private static int providerCountC;
    private static int maskR;
    private static int indexH;
    private static long keyX;
    private static long keyL;
    private static int shiftH;
    private static int maskQ;

    // Constants are computed at class load; the encrypted strings are decoded on first use.
    static {
        baseMask = 0 >>> 214 | 0 << -214;
        secondaryMask = (-1 >>> 173 | -1 << ~173 + 1) & ~0;
        nameKey = Long.reverse(-6956030360877842868L);
        nameSeed = (134217728 >>> 155 | 134217728 << ~155 + 1) & ~0;
        nameMask = (-1 >>> 66 | -1 << -66) & ~0;
        keyG = Long.reverse(-6956030360877842868L);
        shiftH = 16 >>> 3 | 16 << ~3 + 1;
        keyI = Long.reverse(-38501333236761012L);
        keyHigh = Long.reverse(6917529027641081856L);
        indexB = Integer.reverse(-1073741824);
        keyL = Long.reverse(-38501333236761012L);
        keyM = Long.reverse(6917529027641081856L);
        maskB = (4096 >>> 202 | 4096 << -202) & ~0;
        flagO = Integer.reverse(-1);
        keyLow = Long.reverse(-6956030360877842868L);
        maskQ = (20 >>> 194 | 20 << ~194 + 1) & ~0;
        maskR = Integer.reverse(-1);
        keyMid = Long.reverse(-6956030360877842868L);
        arraySize = 33554432 >>> 185 | 33554432 << -185;
        zeroB = 0 >>> 64 | 0 << -64;
        maskV = 805306368 >>> 91 | 805306368 << ~91 + 1;
        keyW = Long.reverse(-38501333236761012L);
        keyX = Long.reverse(6917529027641081856L);
        maskC = 458752 >>> 144 | 458752 << ~144 + 1;
        valueMid = Long.reverse(-38501333236761012L);
        keyAA = Long.reverse(6917529027641081856L);
        zeroA = Integer.reverse(0);
        versionThreshold = Integer.reverse(-805306368);
        providerCountC = Integer.reverse(-1073741824);
        indexH = (0 >>> 179 | 0 << -179) & ~0;
        indexG = Integer.reverse(Integer.MIN_VALUE);
        indexTwo = Integer.reverse(1073741824);
        providerCount = (100663296 >>> 153 | 100663296 << ~153 + 1) & ~0;
        indexA = Integer.reverse(0);
        indexE = Integer.reverse(Integer.MIN_VALUE);
        indexD = 2097152 >>> 84 | 2097152 << -84;
        indexF = Integer.reverse(268435456);
        keyMidB = Long.reverse(-6956030360877842868L);
        arrayIndexA = 4608 >>> 137 | 4608 << ~137 + 1;
        keyAO = Long.reverse(-38501333236761012L);
        valueHigh = Long.reverse(6917529027641081856L);
        indexC = Integer.reverse(0);
        errorIndexB = Integer.reverse(1342177280);
        errorKey = Long.reverse(-6956030360877842868L);
        zeroC = Integer.reverse(0);
        errorIndex = Integer.reverse(-805306368);
        errorKeyHigh = Long.reverse(-6956030360877842868L);
        zeroD = Integer.reverse(0);
        defaultSize = Integer.reverse(805306368);
        encodedSize = 201326592 >>> 56 | 201326592 << ~56 + 1;
        decodedStrings = new String[defaultSize];
        encodedStrings = new String[encodedSize];
        initStrings();
    }

    public void unload(PluginHost host) {
        try {
            if (this.discordBot != null) {
                this.discordBot.isEnabled();
                this.discordBot = null;
            }
        }
        catch (Exception e) {
            Logger2.error(PluginHost2.invokeLinked0(errorIndexB, errorKey), e, new Object[zeroC]);
        }
        try {
            if (this.mailSender != null) {
                this.mailSender.isEnabled();
                this.mailSender = null;
            }
        }
        catch (Exception e) {
            Logger2.error(PluginHost2.invokeLinked1(errorIndex, errorKeyHigh), e, new Object[zeroD]);
        }
        this.configFile = null;
        this.fallbackConfigFile = null;
    }

    @Override
    public void load(PluginHost host, boolean notify) {
        this.unload(host);
        if (host.getPlatform().getId() != expectedFlag) {
            return;
        }
        File file = new File(host.getDataPath() + File.separator + PluginHost2.invokeLinked2(baseMask & secondaryMask, nameKey), PluginHost2.invokeLinked3(nameSeed & nameMask, keyG));
        LoginAccountStore.load(host, this.configFile = new ConfigFile(PluginHost2.invokeLinked4(shiftH, keyI ^ keyHigh), file), PluginHost2.invokeLinked5(indexB, keyL ^ keyM), notify);
        LoginAccountStore.load(host, this.fallbackConfigFile = new ConfigFile(PluginHost2.invokeLinked6(maskB & flagO, keyLow), file), PluginHost2.invokeLinked7(maskQ & maskR, keyMid), notify);
        MessageFormatter.load(host);
        PluginContext2 context = host.getContext();
        boolean secondary = Messages.isSecondary();
        try {
            if (MessageFormatter.discordOption.asBoolean()) {
                FileNameProvider[] providers = new FileNameProvider[arraySize];
                providers[zeroB] = FileNameProviders.DISCORD;
                if (context.isAvailable(providers)) {
                    this.discordBot = new DiscordBot(host, this);
                    this.discordBot.reset();
                }
            }
        }
        catch (Throwable e) {
            Logger2.error(secondary ? PluginHost2.invokeLinked8(maskV, keyW ^ keyX) : PluginHost2.invokeLinked9(maskC, valueMid ^ keyAA), e, new Object[zeroA]);
        }
        try {
            if (MessageFormatter.mailOption.asBoolean()) {
                // Newer server versions need additional providers for the mail sender.
                if (ServerVersion.readVersionNumber() >= versionThreshold) {
                    FileNameProvider[] providers = new FileNameProvider[providerCountC];
                    providers[indexH] = FileNameProviders.MAIL_RUNTIME;
                    providers[indexG] = FileNameProviders.MAIL_RUNTIME_API;
                    providers[indexTwo] = FileNameProviders.MAIL_RUNTIME_EXTRA;
                    if (!context.isAvailable(providers)) {
                        return;
                    }
                }
                FileNameProvider[] providers = new FileNameProvider[providerCount];
                providers[indexA] = FileNameProviders.MAIL;
                providers[indexE] = FileNameProviders.MAIL_API;
                providers[indexD] = FileNameProviders.MAIL_EXTRA;
                if (context.isAvailable(providers)) {
                    this.mailSender = new MailSender(host, this);
                    this.mailSender.reset();
                }
            }
        }
        catch (Throwable e) {
            Logger2.error(secondary ? PluginHost2.invokeLinked10(indexF, keyMidB) : PluginHost2.invokeLinked11(arrayIndexA, keyAO ^ valueHigh), e, new Object[indexC]);
        }
    }

    @Generated
    public MailSender getMailSender() {
        return this.mailSender;
    }

    @Generated
    public DiscordBot getDiscordBot() {
        return this.discordBot;
    }

    // Decrypts the string at the given index with a DES key derived from the seed and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 6L ^ 0x5DC77794685BF2A4L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory sKF;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                sKF = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)70, 66));
            }
            byte[] array = new byte[8];
            array[0] = (byte)(key >>> 56);
            for (int position = 1; position < 8; ++position) {
                array[position] = (byte)(key << position * 8 >>> 56);
            }
            cipher.init(2, sKF.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            PluginHost2.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PluginHost2.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initStrings() {
        try {
            PluginHost2.keyC = 3638012069395885823L;
            long key = keyC ^ 0x5DC77794685BF2A4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory sKF = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            array[0] = (byte)(key >>> 56);
            for (int position = 1; position < 8; ++position) {
                array[position] = (byte)(key << position * 8 >>> 56);
            }
            cipher.init(2, sKF.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            for (int count = 1, step = 0; step < count; ++step) {
                switch (step) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("", (byte)60, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte)60, 67);
                        encodedStrings[2] = StringDecoder7.A("", (byte)60, 65);
                        encodedStrings[3] = StringDecoder7.A("", (byte)60, 65);
                        encodedStrings[4] = StringDecoder7.B("", (byte)60, 66);
                        encodedStrings[5] = StringDecoder7.F("", (byte)60, 70);
                        encodedStrings[6] = StringDecoder7.A("", (byte)60, 65);
                        encodedStrings[7] = StringDecoder7.D("", (byte)60, 68);
                        encodedStrings[8] = StringDecoder7.B("", (byte)60, 66);
                        encodedStrings[9] = StringDecoder7.B("", (byte)60, 66);
                        encodedStrings[10] = StringDecoder7.A("", (byte)60, 65);
                        encodedStrings[11] = StringDecoder7.D("", (byte)60, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.C("", (byte)60, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte)60, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte)60, 70);
                        encodedStrings[3] = StringDecoder7.F("", (byte)60, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte)60, 65);
                        encodedStrings[5] = StringDecoder7.A("", (byte)60, 65);
                        encodedStrings[6] = StringDecoder7.E("", (byte)60, 69);
                        encodedStrings[7] = StringDecoder7.E("", (byte)60, 69);
                        encodedStrings[8] = StringDecoder7.A("", (byte)60, 65);
                        encodedStrings[9] = StringDecoder7.A("", (byte)60, 65);
                        encodedStrings[10] = StringDecoder7.B("", (byte)60, 66);
                        encodedStrings[11] = StringDecoder7.D("", (byte)60, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("", (byte)60, 65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("", (byte)60, 66);
                        break;
                    }
                }
            }
        }
        catch (Throwable undeclaredThrowable) {
            throw rethrow(undeclaredThrowable);
        }
    }

    @Nullable
    @Generated
    public ConfigFile getConfigFile() {
        return this.configFile;
    }

    @Nullable
    @Generated
    public ConfigFile getFallbackConfigFile() {
        return this.fallbackConfigFile;
    }

    // Bootstrap that binds a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(PluginHost2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)103, 69), PluginHost2.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)103, 68) + name + StringDecoder7.C("", (byte)103, 67) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String invokeLinked0(int arg0, long arg1) {
        CallSiteLinkage lazy = CallSiteLinkage.cells.get(0);
        if (lazy == null) {
            try {
                lazy = CallSiteLinkage.keep(0, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError failure) {
                lazy = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            return (String)((CallSite)lazy.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle handle0() {
        CallSiteLinkage lazy = CallSiteLinkage.cells.get(1);
        if (lazy == null) {
            try {
                lazy = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PluginHost2.class, "", type0()), null);
            }
            catch (ReflectiveOperationException failure) {
                lazy = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            }
            catch (LinkageError failure) {
                lazy = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle)lazy.get();
    }

    private static MethodType type0() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type1() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String invokeLinked1(int arg0, long arg1) {
        CallSiteLinkage lazy = CallSiteLinkage.cells.get(2);
        if (lazy == null) {
            try {
                lazy = CallSiteLinkage.keep(2, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError failure) {
                lazy = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String)((CallSite)lazy.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String invokeLinked2(int arg0, long arg1) {
        CallSiteLinkage lazy = CallSiteLinkage.cells.get(3);
        if (lazy == null) {
            try {
                lazy = CallSiteLinkage.keep(3, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError failure) {
                lazy = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String)((CallSite)lazy.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String invokeLinked3(int arg0, long arg1) {
        CallSiteLinkage lazy = CallSiteLinkage.cells.get(4);
        if (lazy == null) {
            try {
                lazy = CallSiteLinkage.keep(4, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError failure) {
                lazy = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String)((CallSite)lazy.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String invokeLinked4(int arg0, long arg1) {
        CallSiteLinkage lazy = CallSiteLinkage.cells.get(5);
        if (lazy == null) {
            try {
                lazy = CallSiteLinkage.keep(5, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError failure) {
                lazy = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String)((CallSite)lazy.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String invokeLinked5(int arg0, long arg1) {
        CallSiteLinkage lazy = CallSiteLinkage.cells.get(6);
        if (lazy == null) {
            try {
                lazy = CallSiteLinkage.keep(6, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError failure) {
                lazy = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String)((CallSite)lazy.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String invokeLinked6(int arg0, long arg1) {
        CallSiteLinkage lazy = CallSiteLinkage.cells.get(7);
        if (lazy == null) {
            try {
                lazy = CallSiteLinkage.keep(7, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError failure) {
                lazy = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String)((CallSite)lazy.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String invokeLinked7(int arg0, long arg1) {
        CallSiteLinkage lazy = CallSiteLinkage.cells.get(8);
        if (lazy == null) {
            try {
                lazy = CallSiteLinkage.keep(8, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError failure) {
                lazy = CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            return (String)((CallSite)lazy.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String invokeLinked8(int arg0, long arg1) {
        CallSiteLinkage lazy = CallSiteLinkage.cells.get(9);
        if (lazy == null) {
            try {
                lazy = CallSiteLinkage.keep(9, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError failure) {
                lazy = CallSiteLinkage.keep(9, null, failure);
            }
        }
        try {
            return (String)((CallSite)lazy.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String invokeLinked9(int arg0, long arg1) {
        CallSiteLinkage lazy = CallSiteLinkage.cells.get(10);
        if (lazy == null) {
            try {
                lazy = CallSiteLinkage.keep(10, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError failure) {
                lazy = CallSiteLinkage.keep(10, null, failure);
            }
        }
        try {
            return (String)((CallSite)lazy.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String invokeLinked10(int arg0, long arg1) {
        CallSiteLinkage lazy = CallSiteLinkage.cells.get(11);
        if (lazy == null) {
            try {
                lazy = CallSiteLinkage.keep(11, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError failure) {
                lazy = CallSiteLinkage.keep(11, null, failure);
            }
        }
        try {
            return (String)((CallSite)lazy.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String invokeLinked11(int arg0, long arg1) {
        CallSiteLinkage lazy = CallSiteLinkage.cells.get(12);
        if (lazy == null) {
            try {
                lazy = CallSiteLinkage.keep(12, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError failure) {
                lazy = CallSiteLinkage.keep(12, null, failure);
            }
        }
        try {
            return (String)((CallSite)lazy.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Lazily linked call sites and handles, cached per slot together with any linkage failure.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
