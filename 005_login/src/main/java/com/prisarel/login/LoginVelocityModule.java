package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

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

public class LoginVelocityModule extends AbstractLoginTask {
    private static long cipherKeyA;
    private static long cipherKeyB;
    private static int encodedLength;
    private static long cipherKeyC;
    private static int decodeFlagA;
    private static long cipherKeyD;
    private static int decodeArgCount;
    private static long cipherKeyE;
    private static long cipherSeed;
    private static int decodeFlagB;
    private static int decodeFlagC;
    private static String[] encryptedStrings8;
    private static int stringMask;
    private static int indexA;
    private static int decodeFlagD;
    private static int stringSeed;
    private static String[] decryptedStrings5;
    private static int cacheSizeKey;
    private static long cipherKeyF;
    private static int indexB;
    private static long cipherKeyG;
    private static int decodeFlagE;
    private static long cipherKeyH;
    private static int decodedLength;
    private static int stringMaskB;
    private final nLoginVelocity velocityPlugin;
    private final PluginMessageRelay proxyHelper;
    private static int decodeFlagF;
    private static long cipherKeyI;
    private static int handlerIndexA;
    private static int handlerIndexB;
    private static long cipherKeyJ;
    private static long cipherKeyK;
    private static long cipherKeyL;
    private static int decodeFlagG;
    private static int handlerIndexC;
    
    @Override
    public void onStop() {
        ChannelRegistrationHandler channelHandler = this.velocityPlugin.getChannelHandler();
        channelHandler.notifyClose(this.velocityPlugin.getPrimaryChannel());
        channelHandler.notifyClose(this.velocityPlugin.getSecondaryChannel());
    }
    
    public LoginVelocityModule(final nLoginVelocity velocityPlugin) {
        super(velocityPlugin);
        this.velocityPlugin = velocityPlugin;
        this.proxyHelper = new PluginMessageRelay(velocityPlugin);
    }
    
    @Override
    public void onInit() {
        final ChannelRegistrationHandler channelHandler = this.velocityPlugin.getChannelHandler();
        channelHandler.send(this.velocityPlugin.getPrimaryChannel(), this.proxyHelper);
        channelHandler.send(this.velocityPlugin.getSecondaryChannel(), this.proxyHelper);
        this.velocityPlugin.registerListener(new PreLoginListener(this.velocityPlugin, this.velocityPlugin.getCore()), new ListenerExecutor[handlerIndexA]);
        this.velocityPlugin.registerListener(new PostLoginListener(this.velocityPlugin, this.velocityPlugin.getCore()), new ListenerExecutor[handlerIndexB]);
        this.velocityPlugin.registerListener(new DisconnectListener(this.velocityPlugin, this.velocityPlugin.getCore()), new ListenerExecutor[handlerIndexC]);
    }
    
    @Override
    public SessionHandler getConfig2() {
        return new SessionHandler(this.velocityPlugin.getCore());
    }
    
    @Override
    public nLoginAPI getApi() {
        return new LoginApiImpl(this.velocityPlugin.getCore());
    }
    
    @Override
    public void shutdown() {
        super.shutdown();
        if (LogCategory.instance.shouldNag()
                && ((LoginPlugin)this.velocityPlugin).getMessages().getConfiguration().shouldPreventClientProxyConnections()) {
            final String name = ((LoginPlugin)this.velocityPlugin).getMessages().getVersion().getName();
            final String string0 = siteString0(LoginVelocityModule.stringSeed, LoginVelocityModule.cipherKeyI);
            if (MessageSender.isFlagSet()) {
                Logger2.log(siteString1(LoginVelocityModule.cacheSizeKey, LoginVelocityModule.cipherKeyK ^ LoginVelocityModule.cipherKeyD) + string0 + siteString2(LoginVelocityModule.decodeFlagF, LoginVelocityModule.cipherKeyL) + name + siteString3(LoginVelocityModule.decodeFlagE, LoginVelocityModule.cipherKeyG), new Object[LoginVelocityModule.decodeArgCount]);
                Logger2.log(siteString4(LoginVelocityModule.stringMaskB & LoginVelocityModule.stringMask, LoginVelocityModule.cipherKeyB), new Object[LoginVelocityModule.decodeFlagC]);
            }
            else {
                Logger2.log(siteString5(LoginVelocityModule.decodeFlagD, LoginVelocityModule.cipherKeyC) + string0 + siteString6(LoginVelocityModule.decodeFlagB, LoginVelocityModule.cipherKeyH ^ LoginVelocityModule.cipherKeyF) + name + siteString7(LoginVelocityModule.indexB, LoginVelocityModule.cipherKeyE), new Object[LoginVelocityModule.decodeFlagA]);
                Logger2.log(siteString8(LoginVelocityModule.decodeFlagG, LoginVelocityModule.cipherKeyJ ^ LoginVelocityModule.cipherKeyA), new Object[LoginVelocityModule.indexA]);
            }
        }
    }
    
    @Override
    public AuthBridge getSessionManager() {
        return new VelocityLoginHandler(this.velocityPlugin, this.proxyHelper);
    }
    
    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long derivedKey = key ^ 0x38L ^ 0xD1CD94E5B11840B6L;
        if (LoginVelocityModule.decryptedStrings5[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte)3, 70));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            LoginVelocityModule.decryptedStrings5[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginVelocityModule.encryptedStrings8[index])), StandardCharsets.UTF_8);
        }
        return LoginVelocityModule.decryptedStrings5[index];
    }
    
    // Fills the table of encrypted strings read by a(int, long)
    private static void decryptStrings() {
        try {
            LoginVelocityModule.cipherSeed = -4654618335940493571L;
            final long key = LoginVelocityModule.cipherSeed ^ 0xD1CD94E5B11840B6L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int count = 1, i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        LoginVelocityModule.encryptedStrings8[0] = StringDecoder7.D("", (byte)50, 68);
                        LoginVelocityModule.encryptedStrings8[1] = StringDecoder7.D("", (byte)50, 68);
                        LoginVelocityModule.encryptedStrings8[2] = StringDecoder7.B("", (byte)50, 66);
                        LoginVelocityModule.encryptedStrings8[3] = StringDecoder7.E("", (byte)50, 69);
                        LoginVelocityModule.encryptedStrings8[4] = StringDecoder7.D("", (byte)50, 68);
                        LoginVelocityModule.encryptedStrings8[5] = StringDecoder7.D("", (byte)50, 68);
                        LoginVelocityModule.encryptedStrings8[6] = StringDecoder7.C("", (byte)50, 67);
                        LoginVelocityModule.encryptedStrings8[7] = StringDecoder7.F("", (byte)50, 70);
                        LoginVelocityModule.encryptedStrings8[8] = StringDecoder7.F("", (byte)50, 70);
                        break;
                    }
                    case 1: {
                        LoginVelocityModule.encryptedStrings8[0] = StringDecoder7.A("", (byte)50, 65);
                        LoginVelocityModule.encryptedStrings8[1] = StringDecoder7.B("", (byte)50, 66);
                        LoginVelocityModule.encryptedStrings8[2] = StringDecoder7.F("", (byte)50, 70);
                        LoginVelocityModule.encryptedStrings8[3] = StringDecoder7.B("", (byte)50, 66);
                        LoginVelocityModule.encryptedStrings8[4] = StringDecoder7.E("", (byte)50, 69);
                        LoginVelocityModule.encryptedStrings8[5] = StringDecoder7.C("", (byte)50, 67);
                        LoginVelocityModule.encryptedStrings8[6] = StringDecoder7.E("", (byte)50, 69);
                        LoginVelocityModule.encryptedStrings8[7] = StringDecoder7.E("", (byte)50, 69);
                        LoginVelocityModule.encryptedStrings8[8] = StringDecoder7.C("", (byte)50, 67);
                        break;
                    }
                    case 2: {
                        LoginVelocityModule.encryptedStrings8[0] = StringDecoder7.B("", (byte)50, 66);
                        break;
                    }
                    case 4: {
                        LoginVelocityModule.encryptedStrings8[0] = StringDecoder7.C("", (byte)50, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }
    
    // Bootstrap for the string call sites, bound to a(int, long)
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginVelocityModule.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)66, 65), LoginVelocityModule.class.getClassLoader())).asType(methodType));
        }
        catch (Exception cause) {
            throw new RuntimeException(StringDecoder7.A("", (byte)66, 65) + s + StringDecoder7.C("", (byte)66, 67) + methodType.toString(), cause);
        }
    }
    
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        throw (T)t;
    }
    
    private static String siteString0(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginVelocityModule.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException throwable) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(throwable));
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }
    
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }
    
    private static MethodType stringSiteType() {
        Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }
    
    private static String siteString1(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static String siteString2(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static String siteString3(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static String siteString4(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static String siteString5(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static String siteString6(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static String siteString7(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static String siteString8(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    static {
        LoginVelocityModule.stringSeed = (0 >>> 220 | 0 << ~220 + 1);
        LoginVelocityModule.cipherKeyI = Long.reverse(-6666175691351988483L);
        LoginVelocityModule.cacheSizeKey = (65536 >>> 16 | 65536 << ~16 + 1) & ~0;
        LoginVelocityModule.cipherKeyK = Long.reverse(-4648563058290006275L);
        LoginVelocityModule.cipherKeyD = Long.reverse(2017612633061982208L);
        LoginVelocityModule.decodeFlagF = (2048 >>> 138 | 2048 << -138);
        LoginVelocityModule.cipherKeyL = Long.reverse(-6666175691351988483L);
        LoginVelocityModule.decodeFlagE = (24 >>> 67 | 24 << ~67 + 1);
        LoginVelocityModule.cipherKeyG = Long.reverse(-6666175691351988483L);
        LoginVelocityModule.decodeArgCount = (0 >>> 242 | 0 << -242);
        LoginVelocityModule.stringMaskB = (134217728 >>> 57 | 134217728 << -57) & ~0;
        LoginVelocityModule.stringMask = Integer.reverse(-1);
        LoginVelocityModule.cipherKeyB = Long.reverse(-6666175691351988483L);
        LoginVelocityModule.decodeFlagC = (0 >>> 204 | 0 << -204) & ~0;
        LoginVelocityModule.decodeFlagD = Integer.reverse(-1610612736);
        LoginVelocityModule.cipherKeyC = Long.reverse(-6666175691351988483L);
        LoginVelocityModule.decodeFlagB = (201326592 >>> 185 | 201326592 << ~185 + 1);
        LoginVelocityModule.cipherKeyH = Long.reverse(-4648563058290006275L);
        LoginVelocityModule.cipherKeyF = Long.reverse(2017612633061982208L);
        LoginVelocityModule.indexB = Integer.reverse(-536870912);
        LoginVelocityModule.cipherKeyE = Long.reverse(-6666175691351988483L);
        LoginVelocityModule.decodeFlagA = (0 >>> 128 | 0 << ~128 + 1);
        LoginVelocityModule.decodeFlagG = Integer.reverse(268435456);
        LoginVelocityModule.cipherKeyJ = Long.reverse(-4648563058290006275L);
        LoginVelocityModule.cipherKeyA = Long.reverse(2017612633061982208L);
        LoginVelocityModule.indexA = Integer.reverse(0);
        LoginVelocityModule.handlerIndexA = Integer.reverse(0);
        LoginVelocityModule.handlerIndexB = Integer.reverse(0);
        LoginVelocityModule.handlerIndexC = Integer.reverse(0);
        LoginVelocityModule.decodedLength = 294912 >>> 15 | 294912 << -15;
        LoginVelocityModule.encodedLength = 288 >>> 165 | 288 << -165;
        LoginVelocityModule.decryptedStrings5 = new String[LoginVelocityModule.decodedLength];
        LoginVelocityModule.encryptedStrings8 = new String[LoginVelocityModule.encodedLength];
        decryptStrings();
    }
    
    // Lazily linked call sites and handles, one cell each
    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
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
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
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
        
        static {
            cells = new AtomicReferenceArray<CallSiteCache>(10);
        }
    }
}
