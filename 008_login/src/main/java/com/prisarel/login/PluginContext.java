package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Function;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

public class PluginContext implements AttributeStore {

    public final Object lock = new Object();

    private static long encodedLongD = Long.reverse(5832572967406270897L);
    private static long encodedLongE = Long.reverse(3746994889972252672L);
    private static int encodedIntF = 524288 >>> 211 | 524288 << ~211 + 1;
    private static int encodedIntG = (-1 >>> 241 | -1 << -241) & ~0;
    private static long encodedLongH = Long.reverse(7273724848164829617L);
    private static int encodedIntI = Integer.reverse(1073741824);
    private static long encodedLongJ = Long.reverse(5832572967406270897L);
    private static long encodedLongK = Long.reverse(3746994889972252672L);
    private static int encodedIntL = (3145728 >>> 20 | 3145728 << -20) & ~0;
    private static long encodedLongM = Long.reverse(5832572967406270897L);
    private static long encodedLongN = Long.reverse(3746994889972252672L);
    private static int encodedIntO = Integer.reverse(Integer.MIN_VALUE);
    private static int encodedIntP = Integer.reverse(0);
    private static int encodedIntQ = (-1 >>> 62 | -1 << -62) & ~0;
    private static int encodedIntR = 134217728 >>> 251 | 134217728 << -251;
    private static int encodedIntS = Integer.reverse(536870912);
    private static int encodedIntT = Integer.reverse(-1);
    private static long encodedLongU = Long.reverse(7273724848164829617L);
    private static int encodedIntV = Integer.reverse(-1610612736);
    private static long encodedLongW = Long.reverse(5832572967406270897L);
    private static long encodedLongX = Long.reverse(3746994889972252672L);
    private static int encodedIntY = (100663296 >>> 88 | 100663296 << -88) & ~0;
    private static long encodedLongZ = Long.reverse(7273724848164829617L);
    private static int encodedIntAa = Integer.reverse(-536870912);
    private static long encodedLongAb = Long.reverse(5832572967406270897L);
    private static long encodedLongAc = Long.reverse(3746994889972252672L);
    private static int encodedIntAd = Integer.reverse(268435456);
    private static long encodedLongAe = Long.reverse(5832572967406270897L);
    private static long encodedLongAf = Long.reverse(3746994889972252672L);
    private static int encodedIntAg = (72 >>> 35 | 72 << ~35 + 1) & ~0;
    private static int encodedIntAh = (-1 >>> 173 | -1 << ~173 + 1) & ~0;
    private static long encodedLongAi = Long.reverse(7273724848164829617L);
    private static int encodedIntAj = Integer.reverse(1342177280);
    private static long encodedLongAk = Long.reverse(7273724848164829617L);
    private static int encodedIntAl = Integer.reverse(-805306368);
    private static long encodedLongAm = Long.reverse(5832572967406270897L);
    private static long encodedLongAn = Long.reverse(3746994889972252672L);
    private static int encodedIntAo = Integer.reverse(805306368);
    private static int encodedIntAp = 96 >>> 35 | 96 << ~35 + 1;
    private static int encodedIntAq = 33554432 >>> 89 | 33554432 << ~89 + 1;
    private static int encodedIntAr = (0 >>> 234 | 0 << ~234 + 1) & ~0;
    private static int encodedIntAs = Integer.reverse(Integer.MAX_VALUE);
    private static int encodedIntAt = Integer.reverse(-1);
    private static int encodedIntA3 = Integer.reverse(0);
    private static int encodedIntB2 = (0 >>> 9 | 0 << -9) & ~0;
    private static long encodedLongC;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    static final int encodedConstAq;
    static final int encodedConstAr;
    static final int encodedConstAs;
    static final int encodedConstAt;
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();
    @Getter private final PlatformPlayer config;
    final AtomicInteger counter;

    static {
        decryptedStrings = new String[encodedIntAo];
        encryptedStrings = new String[encodedIntAp];
        initDecryptTable();
        encodedConstAq = encodedIntAq;
        encodedConstAr = encodedIntAr;
        encodedConstAs = encodedIntAs;
        encodedConstAt = encodedIntAt;
    }

    @Override
    public String toString() {
        return resolveText0(encodedIntAa, encodedLongAb ^ encodedLongAc) + this.attributes + resolveText1(encodedIntAd, encodedLongAe ^ encodedLongAf) + this.getConfig() + resolveText2(encodedIntAg & encodedIntAh, encodedLongAi) + this.lock + resolveText3(encodedIntAj, encodedLongAk) + this.counter + resolveText4(encodedIntAl, encodedLongAm ^ encodedLongAn);
    }

    public void incrementAttempts() {
        if (this.hasKey(ConfigKeys.keyPartD)) {
            this.setAttribute(ConfigKeys.keyPartD, this.getInt(ConfigKeys.keyPartD, encodedIntQ) + encodedIntR);
        }
    }

    public Account2 requireProvider() {
        Account2 provider = (Account2)this.find(ConfigKeys.ProxyAccess);
        if (provider != null) {
            return provider;
        }
        throw new IllegalStateException(resolveText5(encodedIntB2, encodedLongD ^ encodedLongE) + this.config.getName() + resolveText6(encodedIntF & encodedIntG, encodedLongH));
    }

    public LocaleResolver getStateFlag() {
        LocaleResolver language = DebugMode.getLanguage();
        if (Settings.debugFlags.isOn()) {
            return (LocaleResolver)this.getOrDefault(ConfigKeys.keyPartB, language);
        }
        return language;
    }

    public String getLabel() {
        String label = (String)this.find(ConfigKeys.label);
        if (label != null) {
            return label;
        }
        throw new IllegalStateException(resolveText7(encodedIntI, encodedLongJ ^ encodedLongK) + this.config.getName() + resolveText8(encodedIntL, encodedLongM ^ encodedLongN));
    }

    public void setAttribute(ConfigKeys key, Object object) {
        this.attributes.put(key.getKey(), object);
    }

    public boolean isEnabled() {
        LocaleResolver state = this.getStateFlag();
        if (state == LocaleResolver.NONE || state == LocaleResolver.DEFAULT) {
            return (encodedIntO & 1) != 0;
        }
        return (encodedIntP & 1) != 0;
    }

    public AuthStatus2 getCurrentSession() {
        return (AuthStatus2)this.getOrDefault(ConfigKeys.sessionKey, AuthStatus2.NONE);
    }

    @Override
    @Nullable
    public Object get(Object key) {
        return this.getValue((ConfigKeys)key);
    }

    @Override
    public boolean containsKey(Object key) {
        return this.hasKey((ConfigKeys)key);
    }

    // Resolved by name ("a") from the bootstrap method
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = mask ^ 0x2cL ^ 0xd9fa97899e9de007L;
        if (decryptedStrings[index] != null) {
            return decryptedStrings[index];
        }
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)48, 65));
        }
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte)(key >>> 56);
        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
        }
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        return decryptedStrings[index];
    }

    @Nullable
    public LocaleResolver getOwner() {
        return (LocaleResolver)this.find(ConfigKeys.keyPartB);
    }

    public void bindSession(AuthStatus2 status, @Nullable AuthStatus2 expected) {
        synchronized (this.lock) {
            if (expected != null) {
                AuthStatus2 current = this.getCurrentSession();
                if (expected != current) {
                    throw new IllegalStateException(resolveText9(encodedIntS & encodedIntT, encodedLongU) + this.config.getName() + resolveText10(encodedIntV, encodedLongW ^ encodedLongX) + current + resolveText11(encodedIntY, encodedLongZ) + expected);
                }
            }
            this.setAttribute(ConfigKeys.sessionKey, status);
        }
    }

    public <T> T computeAttribute(ConfigKeys key, Function<String, T> remappingFunction) {
        return (T)this.attributes.computeIfAbsent(key.getKey(), remappingFunction);
    }

    @Nullable
    public <T> T removeAttribute(ConfigKeys key) {
        return (T)this.attributes.remove(key.getKey());
    }

    public PluginContext(PlatformPlayer config, InetAddress remoteAddress) {
        this.counter = new AtomicInteger(encodedIntA3);
        this.config = config;
        this.setAttribute(ConfigKeys.address, remoteAddress.getAddress());
    }

    private static void initDecryptTable() {
        try {
            encodedLongC = -8241636708392726774L;
            long key = encodedLongC ^ 0xd9fa97899e9de007L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte)(key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)39, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)39, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)39, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)39, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)39, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)39, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)39, 67);
                        encryptedStrings[7] = StringDecoder7.C("", (byte)39, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte)39, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte)39, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte)39, 69);
                        encryptedStrings[11] = StringDecoder7.D("", (byte)39, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)39, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)39, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)39, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)39, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)39, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte)39, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte)39, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte)39, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte)39, 67);
                        encryptedStrings[9] = StringDecoder7.F("", (byte)39, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte)39, 66);
                        encryptedStrings[11] = StringDecoder7.C("", (byte)39, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)39, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)39, 69);
                        break;
                    }
                }
            }
        }
        catch (Throwable th) {
            throw PluginContext.rethrow(th);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(PluginContext.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)71, 67), PluginContext.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)71, 67) + name + StringDecoder7.C("", (byte)71, 67) + type.toString(), e);
        }
    }

    @Nullable
    public Integer computeRemaining() {
        Integer boxed = (Integer)this.find(ConfigKeys.keyPartD);
        if (boxed != null) {
            return this.getInt(ConfigKeys.nameArgIndex, Settings.defaults.getFunction()) - boxed.intValue();
        }
        return null;
    }

    @Nullable
    public Object getValue(ConfigKeys key) {
        return this.attributes.get(key.getKey());
    }

    public boolean hasKey(ConfigKeys key) {
        return this.attributes.containsKey(key.getKey());
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    private static String resolveText0(int value, long mask) {
        CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(PluginContext.resolveHandle(), MethodHandles.lookup(), "", PluginContext.textType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(value, mask);
        }
        catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodHandle resolveHandle() {
        CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PluginContext.class, "", PluginContext.lookupType()), null);
            }
            catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveText1(int value, long mask) {
        CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(PluginContext.resolveHandle(), MethodHandles.lookup(), "", PluginContext.textType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(value, mask);
        }
        catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String resolveText2(int value, long mask) {
        CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(PluginContext.resolveHandle(), MethodHandles.lookup(), "", PluginContext.textType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(value, mask);
        }
        catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String resolveText3(int value, long mask) {
        CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(PluginContext.resolveHandle(), MethodHandles.lookup(), "", PluginContext.textType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(value, mask);
        }
        catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String resolveText4(int value, long mask) {
        CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(PluginContext.resolveHandle(), MethodHandles.lookup(), "", PluginContext.textType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(value, mask);
        }
        catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String resolveText5(int value, long mask) {
        CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(PluginContext.resolveHandle(), MethodHandles.lookup(), "", PluginContext.textType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(value, mask);
        }
        catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String resolveText6(int value, long mask) {
        CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(PluginContext.resolveHandle(), MethodHandles.lookup(), "", PluginContext.textType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(value, mask);
        }
        catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String resolveText7(int value, long mask) {
        CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(PluginContext.resolveHandle(), MethodHandles.lookup(), "", PluginContext.textType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(value, mask);
        }
        catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String resolveText8(int value, long mask) {
        CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(PluginContext.resolveHandle(), MethodHandles.lookup(), "", PluginContext.textType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(value, mask);
        }
        catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String resolveText9(int value, long mask) {
        CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(PluginContext.resolveHandle(), MethodHandles.lookup(), "", PluginContext.textType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(value, mask);
        }
        catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String resolveText10(int value, long mask) {
        CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(PluginContext.resolveHandle(), MethodHandles.lookup(), "", PluginContext.textType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(value, mask);
        }
        catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String resolveText11(int value, long mask) {
        CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(PluginContext.resolveHandle(), MethodHandles.lookup(), "", PluginContext.textType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(value, mask);
        }
        catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(13);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable bad) {
                throw new BootstrapMethodError(bad);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable bad) {
                throw new BootstrapMethodError(bad);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                failure = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(error.getMessage());
            }
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
