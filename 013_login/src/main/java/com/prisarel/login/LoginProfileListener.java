package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class LoginProfileListener implements EventListener {

    public static final Method rawAddressGetter;
    private static final String lookupName;
    private static int keyA = 0 >>> 177 | 0 << ~177 + 1;
    private static int argCount = (0 >>> 220 | 0 << ~220 + 1) & ~0;
    private static int keyD = Integer.reverse(Integer.MIN_VALUE);
    private static long keyE = Long.reverse(8466055769809694189L);
    private static int keyF = (Integer.MIN_VALUE >>> 190 | Integer.MIN_VALUE << -190) & ~0;
    private static long keyG = Long.reverse(8610170957885550061L);
    private static long keyH = Long.reverse(144115188075855872L);
    private static int keyI = Integer.reverse(-1073741824);
    private static int keyJ = Integer.reverse(-1);
    private static long keyK = Long.reverse(8466055769809694189L);
    private static int keyN = Integer.reverse(536870912);
    private static int keyO = Integer.reverse(-1);
    private static long keyP = Long.reverse(8466055769809694189L);
    private static int keyQ = Integer.reverse(-1610612736);
    private static int keyR = -1 >>> 39 | -1 << ~39 + 1;
    private static long keyS = Long.reverse(8466055769809694189L);
    private static long keyB2 = Long.reverse(8466055769809694189L);
    private static int paramCount = 0 >>> 167 | 0 << -167;
    private static int decryptedSize = Integer.reverse(1610612736);
    private static int encryptedSize = Integer.reverse(1610612736);
    private static String[] decryptedStrings = new String[decryptedSize];
    private static String[] encryptedStrings = new String[encryptedSize];
    private static long keyC = -5209288075164860690L;
    static {
        initStrings();
        lookupName = decryptString0(keyN & keyO, keyP);
        rawAddressGetter = MethodFinder.findMethod(AsyncPlayerPreLoginEvent.class, decryptString1(keyQ & keyR, keyS), new Class[paramCount]);
    }

    // Resolved by name from bootstrap(); decrypts a pooled string once and caches it.
    private static String a(int index, long obfuscatedKey)
        throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {

        long nativeLong = obfuscatedKey ^ 0x40L ^ 0xe3941dfab4b619b8L;
        String value = decryptedStrings[index];
        if (value == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 115, 68));
            }

            // DES key bytes are the big-endian bytes of the derived long
            byte[] arr = new byte[8];
            arr[0] = (byte) (nativeLong >>> 56);
            for (int j = 1; j < 8; j++) {
                arr[j] = (byte) (nativeLong << j * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(arr)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = value = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return value;
    }

    private static void initStrings() {
        try {
            long nativeLong = keyC ^ 0xe3941dfab4b619b8L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] arr = new byte[8];
            arr[0] = (byte) (nativeLong >>> 56);
            for (int j = 1; j < 8; j++) {
                arr[j] = (byte) (nativeLong << j * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(arr)), new IvParameterSpec(new byte[8]));

            // Only the first case runs; the others are never reached
            for(int i = 0, m = 1; i < m; i++) {
                switch(i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 40, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 40, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 40, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 40, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 40, 66);
                        break;
                    }
                }
            }
        } catch(Throwable throwable) {
            throw superThrow(throwable);
        }
    }

    private final nLoginBukkit plugin;

    public LoginProfileListener(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        if(event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

        if (rawAddressGetter == null) {
            event.disallow(
                    AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
                    decryptString2(keyA, keyB2) + AsyncPlayerPreLoginEvent.class.getCanonicalName());
            return;
        }

        InetAddress address = event.getAddress();

        InetAddress rawAddress;
        try {
            rawAddress = event.getRawAddress();
        } catch (NoSuchMethodError noSuchMethodError) {
            rawAddress = null;
        }

        String name = event.getName();
        ChannelLoginTask task = (ChannelLoginTask) LoginCache.tasks.getIfPresent(name + address.getHostAddress());

        if (task == null && rawAddress != null) {
            task = (ChannelLoginTask) LoginCache.tasks.getIfPresent(name + rawAddress.getHostAddress());
        }

        if (task == null) {
            return;
        }

        UUID uuid = task.uuid;
        ProfileProperty2 options = task.options;
        if (uuid != null || options != null) {
            PlayerProfile profile;
            try {
                profile = (PlayerProfile) rawAddressGetter.invoke(event, new Object[argCount]);
            } catch (IllegalAccessException | InvocationTargetException exception) {
                PluginLogger.error(
                        decryptString3(keyD, keyE) + event.getClass().getSimpleName() + decryptString4(keyF, keyG ^ keyH), exception);
                return;
            }

            if (uuid != null) {
                profile.setId(uuid);
            }

            if (options != null) {
                profile.setProperty(new ProfileProperty(decryptString5(keyI & keyJ, keyK), options.value, options.signature));
            }
        }
    }

    // Bootstrap for the string call sites: binds them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup caller, String indyname, MethodType indytype) {
        try {
            return new MutableCallSite(caller.findStatic(LoginProfileListener.class,
                    new String(new byte[] { 97 }, java.nio.charset.StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 80, 65),
                            LoginProfileListener.class.getClassLoader())).asType(indytype));
        }
        catch (java.lang.Exception e) {
            throw new java.lang.RuntimeException(StringDecoder7.A("", (byte) 80, 65) + indyname + StringDecoder7.F("", (byte) 80, 70) + indytype.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException superThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptString0(int indexKey,long stringKey) {
        LoginProfileListener.CallSiteLinker callSiteLinker = LoginProfileListener.CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = LoginProfileListener.CallSiteLinker.keep(0, LoginProfileListener.CallSiteLinker.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);
            }
            catch (java.lang.LinkageError exception2) {
                callSiteLinker = LoginProfileListener.CallSiteLinker.keep(0, null, exception2);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) callSiteLinker.get()).getTarget().invokeExact(indexKey, stringKey);
        }
        catch (java.lang.Throwable exception1) {
            throw LoginProfileListener.CallSiteLinker.passThrough(exception1);
        }
    }
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        LoginProfileListener.CallSiteLinker callSiteLinker = LoginProfileListener.CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = LoginProfileListener.CallSiteLinker.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(LoginProfileListener.class, "", bootstrapType()), null);
            }
            catch (java.lang.ReflectiveOperationException exception1) {
                callSiteLinker = LoginProfileListener.CallSiteLinker.keep(1, null, LoginProfileListener.CallSiteLinker.failure(exception1));
            }
            catch (java.lang.LinkageError exception2) {
                callSiteLinker = LoginProfileListener.CallSiteLinker.keep(1, null, exception2);
            }
        }
        return (java.lang.invoke.MethodHandle) callSiteLinker.get();
    }
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] result1 = new Class<?>[] { java.lang.invoke.MethodHandles.Lookup.class,java.lang.String.class,java.lang.invoke.MethodType.class };
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, result1);
    }
    private static final class CallSiteLinker {
        static final java.util.concurrent.atomic.AtomicReferenceArray<LoginProfileListener.CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<LoginProfileListener.CallSiteLinker>(7);
        final java.lang.Object value;
        final java.lang.LinkageError error;
        CallSiteLinker(java.lang.Object value1,java.lang.LinkageError error1) {
            this.value = value1;
            this.error = error1;
        }
        static LoginProfileListener.CallSiteLinker keep(int index,java.lang.Object value,java.lang.LinkageError error) {
            cells.compareAndSet(index, null, new LoginProfileListener.CallSiteLinker(value, error));
            return cells.get(index);
        }
        java.lang.Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        static java.lang.Object createSite(java.lang.invoke.MethodHandle bootstrap,java.lang.Object... args) {
            try {
                java.lang.Object site = bootstrap.invokeWithArguments(args);
                if (site instanceof java.lang.invoke.CallSite == false) {
                    throw new java.lang.ClassCastException();
                }
                if (!(((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2]))) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return site;
            }
            catch (java.lang.Error error1) {
                throw error1;
            }
            catch (java.lang.Throwable exception1) {
                throw new java.lang.BootstrapMethodError(exception1);
            }
        }
        static java.lang.Object createConstant(java.lang.invoke.MethodHandle bootstrap,java.lang.Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType( 0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (java.lang.Error error1) {
                throw error1;
            }
            catch (java.lang.Throwable exception1) {
                throw new java.lang.BootstrapMethodError(exception1);
            }
        }
        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException exception) {
            if (exception.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) exception.getCause();
            }
            java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError( exception.getMessage());
            if (exception instanceof java.lang.IllegalAccessException) {
                error =new java.lang.IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof java.lang.NoSuchMethodException) {
                error =new java.lang.NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof java.lang.NoSuchFieldException) {
                error =new java.lang.NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> java.lang.RuntimeException passThrough(java.lang.Throwable exception) throws T {
            throw (T) exception;
        }
    }
    private static java.lang.invoke.MethodType stringType() {
        Class<?>[] result1 = new Class<?>[] { int.class,long.class };
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, result1);
    }
    private static String decryptString1(int indexKey,long stringKey) {
        LoginProfileListener.CallSiteLinker callSiteLinker = LoginProfileListener.CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = LoginProfileListener.CallSiteLinker.keep(2, LoginProfileListener.CallSiteLinker.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);
            }
            catch (java.lang.LinkageError exception2) {
                callSiteLinker = LoginProfileListener.CallSiteLinker.keep(2, null, exception2);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) callSiteLinker.get()).getTarget().invokeExact(indexKey, stringKey);
        }
        catch (java.lang.Throwable exception1) {
            throw LoginProfileListener.CallSiteLinker.passThrough(exception1);
        }
    }
    private static String decryptString2(int indexKey,long stringKey) {
        LoginProfileListener.CallSiteLinker callSiteLinker = LoginProfileListener.CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = LoginProfileListener.CallSiteLinker.keep(3, LoginProfileListener.CallSiteLinker.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);
            }
            catch (java.lang.LinkageError exception2) {
                callSiteLinker = LoginProfileListener.CallSiteLinker.keep(3, null, exception2);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) callSiteLinker.get()).getTarget().invokeExact(indexKey, stringKey);
        }
        catch (java.lang.Throwable exception1) {
            throw LoginProfileListener.CallSiteLinker.passThrough(exception1);
        }
    }
    private static String decryptString3(int indexKey,long stringKey) {
        LoginProfileListener.CallSiteLinker callSiteLinker = LoginProfileListener.CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = LoginProfileListener.CallSiteLinker.keep(4, LoginProfileListener.CallSiteLinker.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);
            }
            catch (java.lang.LinkageError exception2) {
                callSiteLinker = LoginProfileListener.CallSiteLinker.keep(4, null, exception2);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) callSiteLinker.get()).getTarget().invokeExact(indexKey, stringKey);
        }
        catch (java.lang.Throwable exception1) {
            throw LoginProfileListener.CallSiteLinker.passThrough(exception1);
        }
    }
    private static String decryptString4(int indexKey,long stringKey) {
        LoginProfileListener.CallSiteLinker callSiteLinker = LoginProfileListener.CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = LoginProfileListener.CallSiteLinker.keep(5, LoginProfileListener.CallSiteLinker.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);
            }
            catch (java.lang.LinkageError exception2) {
                callSiteLinker = LoginProfileListener.CallSiteLinker.keep(5, null, exception2);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) callSiteLinker.get()).getTarget().invokeExact(indexKey, stringKey);
        }
        catch (java.lang.Throwable exception1) {
            throw LoginProfileListener.CallSiteLinker.passThrough(exception1);
        }
    }
    private static String decryptString5(int indexKey,long stringKey) {
        LoginProfileListener.CallSiteLinker callSiteLinker = LoginProfileListener.CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = LoginProfileListener.CallSiteLinker.keep(6, LoginProfileListener.CallSiteLinker.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);
            }
            catch (java.lang.LinkageError exception2) {
                callSiteLinker = LoginProfileListener.CallSiteLinker.keep(6, null, exception2);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) callSiteLinker.get()).getTarget().invokeExact(indexKey, stringKey);
        }
        catch (java.lang.Throwable exception1) {
            throw LoginProfileListener.CallSiteLinker.passThrough(exception1);
        }
    }

}
