package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import lombok.Generated;

public class BungeeAuthHandler implements ConfigProvider {

    private final nLoginBungee plugin;

    private final ProxyMessageListener listener;
    private SessionChecker session;
    private EncryptedMessenger pendingLogin;

    @Override
    public void updateState() {
        ClientContext clientContext = plugin.getClientContext();

        if (plugin.getIntegrations().isEnabled(linkedString1(siteMaskA & siteMaskB, siteKeyB))) {
            session = new OnlineSession(clientContext);
        } else if (plugin.getIntegrations().isEnabled(linkedString2(siteIndexC, siteKeyC ^ siteKeyF))) {
            session = new BedrockLoginChecker();
        } else {
            session = null;
        }

        if (pendingLogin == null) {
            plugin.getChannelRegistry().register(linkedString3(siteIndexA, siteKeyD ^ siteKeyE), listener);
            pendingLogin = new EncryptedMessenger(clientContext);
        }
    }

    @Override
    public void refresh(ClientContext clientContext, boolean force) {
        updateState();
    }

    @Override
    public void clearSession() {
        if (pendingLogin != null) {
            plugin.getChannelRegistry().unregister(linkedString0(siteIndexB & siteIndexD, siteKeyA));
            pendingLogin = null;
        }

        session = null;
    }

    private static long siteKeyA;

    private static int siteIndexA;

    static {
        siteKeyB = Long.reverse(2133879348891467395L);
        siteIndexC = 1;
        siteKeyC = Long.reverse(4007376793877593731L);
        siteKeyF = Long.reverse(3026418949592973312L);
        siteIndexA = 2;
        siteKeyD = Long.reverse(4007376793877593731L);
        siteKeyE = Long.reverse(3026418949592973312L);
        siteIndexB = 3;
        siteIndexD = -1;
        siteKeyA = Long.reverse(2133879348891467395L);
        decryptedSize = 4;
        encryptedSize = 4;
        decryptedStrings = new String[BungeeAuthHandler.decryptedSize];
        encryptedStrings = new String[BungeeAuthHandler.encryptedSize];
        initStrings();
    }

    private static long siteKeyB;

    private static int siteIndexB;

    private static int siteMaskA = 0;

    private static int siteIndexC;

    private static long siteKeyC;

    private static long siteKeyF;

    private static int siteMaskB = -1;

    private static int siteIndexD;

    private static long siteKeyD;

    private static long siteKeyE;

    // Decrypts and caches the string at the given index; found by name from the call site bootstrap.
    private static String a(final int i, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long n = key ^ 84L ^ 0x84d9420e2aab8cf1L;
        if (BungeeAuthHandler.decryptedStrings[i] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte)5, 68));
            }
            final byte[] key2 = new byte[8];
            key2[0] = (byte)(n >>> 56);
            for (int j = 1; j < 8; ++j) {
                key2[j] = (byte)(n << j * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
            BungeeAuthHandler.decryptedStrings[i] = new String(instance.doFinal(Base64.getDecoder().decode(BungeeAuthHandler.encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return BungeeAuthHandler.decryptedStrings[i];
    }

    private static int decryptedSize;

    private static int encryptedSize;

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeeAuthHandler.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)16, 66), BungeeAuthHandler.class.getClassLoader())).asType(methodType));
        } catch (Exception ex2) {
            throw new RuntimeException(StringDecoder7.C("", (byte)16, 67) + s + StringDecoder7.F("", (byte)16, 70) + methodType.toString(), ex2);
        }
    }

    private static String[] decryptedStrings;

    @Override
    @Generated
    public SessionChecker getSession() {
        return this.session;
    }

    @Override
    @Generated
    public EncryptedMessenger getPendingLogin() {
        return this.pendingLogin;
    }

    @Generated
    public BungeeAuthHandler(final nLoginBungee plugin, final ProxyMessageListener listener) {
        this.plugin = plugin;
        this.listener = listener;
    }

    // Fills the encrypted string table.
    private static void initStrings() {
        try {
            BungeeAuthHandler.desKeySeed = -4504184488369014292L;
            long seedQ = BungeeAuthHandler.desKeySeed ^ 0x84d9420e2aab8cf1L;
            final Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] key = new byte[8];
            key[0] = (byte)(seedQ >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte)(seedQ << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            final int initSize = 1;
            for (int j = 0; j < initSize; ++j) {
                switch (j) {
                    case 0: {
                        BungeeAuthHandler.encryptedStrings[0] = StringDecoder7.A("", (byte)106, 65);
                        BungeeAuthHandler.encryptedStrings[1] = StringDecoder7.B("", (byte)106, 66);
                        BungeeAuthHandler.encryptedStrings[2] = StringDecoder7.A("", (byte)106, 65);
                        BungeeAuthHandler.encryptedStrings[3] = StringDecoder7.D("", (byte)106, 68);
                        break;
                    }
                    case 1: {
                        BungeeAuthHandler.encryptedStrings[0] = StringDecoder7.C("", (byte)106, 67);
                        BungeeAuthHandler.encryptedStrings[1] = StringDecoder7.C("", (byte)106, 67);
                        BungeeAuthHandler.encryptedStrings[2] = StringDecoder7.E("", (byte)106, 69);
                        BungeeAuthHandler.encryptedStrings[3] = StringDecoder7.B("", (byte)106, 66);
                        break;
                    }
                    case 2: {
                        BungeeAuthHandler.encryptedStrings[0] = StringDecoder7.C("", (byte)106, 67);
                        break;
                    }
                    case 4: {
                        BungeeAuthHandler.encryptedStrings[0] = StringDecoder7.F("", (byte)106, 70);
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static String[] encryptedStrings;

    private static long desKeySeed;

    private static String linkedString0(final int i1, final long l1) {
        CallSiteLinker callSiteLinker = (CallSiteLinker.cells.get(0));
        if (callSiteLinker == null) {
            try {
                callSiteLinker = (CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = (CallSiteLinker.keep(0, null, linkageError));
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i1, l1);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = (CallSiteLinker.cells.get(1));
        if (callSiteLinker == null) {
            try {
                callSiteLinker = (CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BungeeAuthHandler.class, "", bootstrapType()), null));
            }
            catch (ReflectiveOperationException ex) {
                callSiteLinker = (CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex)));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = (CallSiteLinker.keep(1, null, linkageError));
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(final int i2, final long l2) {
        CallSiteLinker callSiteLinker = (CallSiteLinker.cells.get(2));
        if (callSiteLinker == null) {
            try {
                callSiteLinker = (CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = (CallSiteLinker.keep(2, null, linkageError));
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i2, l2);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String linkedString2(final int i3, final long l3) {
        CallSiteLinker callSiteLinker = (CallSiteLinker.cells.get(3));
        if (callSiteLinker == null) {
            try {
                callSiteLinker = (CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = (CallSiteLinker.keep(3, null, linkageError));
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i3, l3);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String linkedString3(final int i4, final long l4) {
        CallSiteLinker callSiteLinker = (CallSiteLinker.cells.get(4));
        if (callSiteLinker == null) {
            try {
                callSiteLinker = (CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = (CallSiteLinker.keep(4, null, linkageError));
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i4, l4);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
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

        static CallSiteLinker keep(final int index, final Object value, final LinkageError error) {
            CallSiteLinker.cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return (CallSiteLinker)CallSiteLinker.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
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
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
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
            linkageError.initCause((Throwable)((ex.getCause() == null) ? ex : ex.getCause()));
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(5);
        }
    }
}
