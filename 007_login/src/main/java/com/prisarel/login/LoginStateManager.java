package com.prisarel.login;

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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginStateManager implements SessionManager {
    @Getter
    private SecureMessenger data;
    @Getter
    private SessionChecker state;
    private final nLoginVelocity plugin;
    private static String[] encodedStrings,
            decodedStrings;
    private static int keyMask,
            stringCount,
            keyA,
            keyB,
            cacheSize,
            maskB;
    private static long seedC, seedA, seedB;
    private final PluginMessageHandler4 listener;

    // Resolved by name ("a") from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x2fL ^ 0x500bc70a0cb0bddaL;
        if (decodedStrings[index] == null) {
            byte[] keyBytes;
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String());
                keyFactory = SecretKeyFactory.getInstance(new String());
            } catch (Exception e) {throw new RuntimeException(StringDecoder7.C("",(byte) 103,67));}
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte)(key << i * 8 >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }
    static {seedA = Long.reverse(824505255811679484L);
        keyA = Integer.reverse(-1);
        keyB = Integer.reverse(Integer.MIN_VALUE);
        keyMask = ((0 >>> 240) | (0 << (~240 + 1))) & (~0);
        maskB = ((-1 >>> 33) | (-1 << (~33 + 1))) & (~0);
        seedB = Long.reverse(824505255811679484L);
        cacheSize = ((16777216 >>> 151) | (16777216 << (~151 + 1)));
        stringCount = Integer.reverse(1073741824);
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[stringCount];
        b();
    }

    @Override
    public void onUpdate(AuthContext context, boolean connected) {
        refresh();
    }

    @Override
    public void refresh() {
        AuthContext context = plugin.getAuthContext();
        if (plugin.getEnvironment().isAvailable(decodeFirst(keyMask & keyA, seedA))) state = new FloodgateAuthHandler(context);
        else if (plugin.getEnvironment().isAvailable(decodeSecond(keyB & maskB, seedB))) state = new GeyserPlayerDetector();
        else state = null;

        if (data == null) {
            PluginChannelRegistry registry = plugin.getChannelRegistry();
            registry.register(PluginMessageHandler4.PRIMARY_CHANNEL, listener);
            registry.register(PluginMessageHandler4.SECONDARY_CHANNEL, listener);
            data = new SecureMessenger(context);
        }
    }

    @Override
    public void invalidate() {
        if (data != null) {
            PluginChannelRegistry registry = plugin.getChannelRegistry();
            registry.unregister(PluginMessageHandler4.PRIMARY_CHANNEL);
            registry.unregister(PluginMessageHandler4.SECONDARY_CHANNEL);
            data = null;
        }
        state = null;
    }

    private static void b() {
        byte[] keyBytes;
        int count = 1, index = 0;
        Cipher cipher;
        seedC = 4548802846398385919L;
        long _key = seedC ^ 0x500bc70a0cb0bddaL;
        try {
            cipher = Cipher.getInstance(new String());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String());
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (_key >>> 56);
            for (int i = 1; i < 8; ++i)
                keyBytes[i] = (byte) (_key << i * 8 >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        } catch (Throwable t) {throw sneakyThrow(t);}
        for (; index < count; ++index)
        {
            switch (index)
            {
                case 0:
                    encodedStrings[0] = StringDecoder7.E("",(byte)13,69);
                    encodedStrings[1] = StringDecoder7.C("",(byte)13,67);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.C("",(byte)13,67);
                    encodedStrings[1] = StringDecoder7.B("",(byte)13,66);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.B("",(byte)13,66);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.B("",(byte)13,66);
                    break;
            }
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {return new MutableCallSite(lookup.findStatic(LoginStateManager.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("",(byte)99,69), LoginStateManager.class.getClassLoader()))
                .asType(type));
        } catch (Exception e) {throw new RuntimeException(StringDecoder7.B("",(byte)99,66) + name + StringDecoder7.A("",(byte)99,65) + type.toString(), e);}
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }

    private static String decodeFirst(int arg0, long arg1) {
        LinkageCell cell;
        cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrap, lookup, "", decodeType()), null);
            } catch (LinkageError e) {cell = LinkageCell.keep(0, (Object)null, e);}
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {throw LinkageCell.pass(t);}
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell;
        MethodHandle handle;
        cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = bootstrapType();
                handle = lookup.findStatic(LoginStateManager.class, "", type);
                cell = LinkageCell.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {cell = LinkageCell.keep(1, null, LinkageCell.failure(e));}
            catch (LinkageError e) {cell = LinkageCell.keep(1, null, e);}
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decodeType() {
        Class<?>[] types = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String decodeSecond(int arg0, long arg1) {
        LinkageCell cell;
        cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrap, lookup, "", decodeType()), null);
            } catch (LinkageError e) {cell = LinkageCell.keep(2, (Object)null, e);}
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {throw LinkageCell.pass(t);}
    }

    private static final class LinkageCell
    {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error)
        {
            LinkageCell.cells.compareAndSet(index, null, new LinkageCell(value, error));
            return LinkageCell.cells.get(index);
        }

        Object get()
        {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args)
        {
            Object callSite;
            try
            {
                callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error error)
            {
                throw error;
            }
            catch (Throwable error)
            {
                throw new BootstrapMethodError(error);
            }
            return callSite;
        }

        static Object constant(MethodHandle bootstrap, Object... args)
        {
            Object constant;
            try
            {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                constant = MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error)
            {
                throw error;
            }
            catch (Throwable error)
            {
                throw new BootstrapMethodError(error);
            }
            return constant;
        }

        static LinkageError failure(ReflectiveOperationException error)
        {
            LinkageError result;
            if ((error.getCause() instanceof LinkageError)) {
                return (LinkageError)error.getCause();
            }
            result = new IncompatibleClassChangeError(error.getMessage());
            if ((error instanceof IllegalAccessException)) {
                result = new IllegalAccessError(error.getMessage());
            }
            if ((error instanceof NoSuchMethodException)) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if ((error instanceof NoSuchFieldException)) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() != null ? error.getCause() : error);
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T)failure;
        }
    }
}
