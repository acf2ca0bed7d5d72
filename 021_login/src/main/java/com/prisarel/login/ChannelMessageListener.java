package com.prisarel.login;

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

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class ChannelMessageListener implements PluginMessageListener {
    private static String[] decryptedCache;
    private static long channelKey;
    private static int channelIndex;
    private static int encodedLength;
    final ChannelHandler2 messageHandler;
    private static int decryptedLength;
    private static String[] encodedStrings;
    private static long desKeySeed;

    static {
        channelKey = Long.reverse(8191020298157535056L);
        channelIndex = 0 >>> 1 | 0 << -1;
        decryptedLength = 64 >>> 134 | 64 << ~134 + 1;
        encodedLength = 16384 >>> 110 | 16384 << ~110 + 1;
        decryptedCache = new String[decryptedLength];
        encodedStrings = new String[encodedLength];
        initTables();
    }

    // Bootstrap for the channel-name call site; the name "c" is looked up reflectively and it links to method "a".
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ChannelMessageListener.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u042b\u044d\u044f\u042f\u0453\u0472\u046a\u0480\u046c\u043b\u0479\u046f\u047d\u0477\u0440\u0465\u0487\u0486\u047e\u0484\u047e\u0453", (byte)26, 68), ChannelMessageListener.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("\u0466\u0473\u0472\u0435\u0475\u0471\u046c\u0475\u0480\u046f\u043c\u047a\u047e\u0477\u047a\u0480\u0442\u07d0\u07d8\u07c9\u07da\u07cd\u07d7\u07c0\u07d3\u07db\u07e5\u07e6\u0459", (byte)26, 67) + s + StringDecoder7.E("\u0510", (byte)26, 69) + methodType.toString(), ex);
        }
    }

    private static void initTables() {
        try {
            long desKeySeed;
            ChannelMessageListener.desKeySeed = (desKeySeed = 789693217147336148L);
            final long n = desKeySeed ^ 0xcf3329556a1d94baL;
            final Cipher instance = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            for (int n2 = 1, n3 = 0; n3 < n2; ++n3) {
                switch (n3) {
                    case 0: {
                        ChannelMessageListener.encodedStrings[0] = StringDecoder7.C("\u0459\u047b\u045b\u046f\u0469\u045e\u04a3\u046e\u0460\u0498\u0493\u0481\u0466\u0493\u04a0\u0477\u047d\u0499\u0479\u0469\u046a\u047a\u0477\u0478", (byte)37, 67);
                        continue;
                    }
                    case 1: {
                        ChannelMessageListener.encodedStrings[0] = StringDecoder7.C("\u0459\u047b\u045b\u046f\u0469\u045e\u04a3\u046e\u0460\u0498\u0491\u04a4\u0476\u047c\u04a9\u04a2\u04a3\u048b\u0499\u049f\u0480\u047a\u0477\u0478", (byte)37, 67);
                        continue;
                    }
                    case 2: {
                        ChannelMessageListener.encodedStrings[0] = StringDecoder7.A("\u013b\u010d\u0112\u0143\u0144\u0132\u0131\u0114\u0139\u0118\u011b\u0142\u014f\u0146\u0142\u0127\u0144\u0141\u011f\u0145\u0114\u0109\u014a\u0122\u0133\u0148\u0152\u012c\u014c\u0135\u0141\u0149", (byte)37, 65);
                        continue;
                    }
                    case 4: {
                        ChannelMessageListener.encodedStrings[0] = StringDecoder7.C("\u0486\u048d\u0479\u0457\u046c\u049c\u0460\u047c\u047b\u0498\u0480\u04a3\u049b\u04aa\u04aa\u0466\u047a\u04a7\u04aa\u046d\u049f\u04a0\u0477\u0478", (byte)37, 67);
                        continue;
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void onPluginMessageReceived(@NotNull final String channel, final Player player, final byte[] array) {
        if (channel.equals(callSite(channelIndex, channelKey))) {
            this.messageHandler.handleMessage(this.messageHandler.core.users().get(player), array);
        }
    }

    // Decrypts and caches the string at the given index; the name "a" is looked up by the bootstrap method.
    private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long n3 = n2 ^ 0x5aL ^ 0xcf3329556a1d94baL;
        if (decryptedCache[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("\u050b\u0518\u0517\u04da\u051a\u0516\u0511\u051a\u0525\u0514\u04e1\u051f\u0523\u051c\u051f\u0525\u04e7\u0875\u087d\u086e\u087f\u0872\u087c\u0865\u0878\u0880\u088a\u088b", (byte)81, 67));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(n3 >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n3 << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            decryptedCache[n] = new String(instance.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedCache[n];
    }

    @Generated
    public ChannelMessageListener(final ChannelHandler2 messageHandler) {
        this.messageHandler = messageHandler;
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static String callSite(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ChannelMessageListener.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        final Class[] array = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType callSiteType() {
        final Class[] array = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, array);
    }

    // Lazily linked call site or method handle, remembering a linkage failure if one occurred.
    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n);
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
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(2);
        }
    }
}
