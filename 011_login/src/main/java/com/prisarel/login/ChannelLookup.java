package com.prisarel.login;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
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

import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.netty.ChannelWrapper;

/**
 * ChannelLookup is a utility class for the BungeeCord API to get the instance of {@link Channel}
 * of the player.
 *
 */
public class ChannelLookup {

    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long cipherKey;
    private static final Field channelField;
    private static final Field handlerWrapperField;

    private static long hashSeed = Long.reverse(694910733948371736L);
    private static int channelFieldIndex = Integer.reverse(0);
    private static int siteIndex = Integer.reverse(0);
    private static int handlerFieldIndex = (0 >>> 138 | 0 << -138) & ~0;
    private static long seedMask = Long.reverse(1152921504606846976L);
    private static int siteKey = Integer.reverse(Integer.MIN_VALUE);
    private static long linkKey = Long.reverse(1847832238555218712L);
    private static int stringCount = 262144 >>> 241 | 262144 << -241;
    private static int decodedCount = Integer.reverse(1073741824);
    private static int emptyArgCount = Integer.reverse(0);

    static {
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[stringCount];
        initEncodedStrings();
        handlerWrapperField = ReflectionHelper.findFieldByType(InitialHandler.class, ChannelWrapper.class, handlerFieldIndex);
        channelField = ReflectionHelper.findFieldByType(ChannelWrapper.class, Channel.class, channelFieldIndex);
    }

    // Decrypts and caches the string at the given index; linked by name through bootstrapStatic.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedSeed = seed ^ 8L ^ 0xff1aef59170c12ccL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 13, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedSeed >>> 56 & 255L);
            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte) (mixedSeed << pos * 8 >>> 56 & 255L);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Get the instance of the {@link Channel} for the pending connection, {@code null} will be returned if
     * the instance couldn't retrieved.
     *
     * @param channelWrapper an instance of {@link Object}
     * @param con          an instance of {@link PendingConnection}
     * @return the instance of {@link Channel} or {@code null}
     */
    @Nullable
    public static Channel getChannel(Object channelWrapper, PendingConnection con) {
        try {
            InitialHandler handler = (InitialHandler) con;
            ChannelWrapper wrapper = (ChannelWrapper) handlerWrapperField.get(handler);
            return (Channel) channelField.get(wrapper);
        } catch (Exception e) {
            AuditLogger.error(decryptViaSite(siteIndex, hashSeed ^ seedMask) + channelWrapper.getClass().getCanonicalName() + decryptViaSiteSecond(ChannelLookup.siteKey, linkKey), e, new Object[emptyArgCount]);
        }
        return null;
    }

    // Bootstrap that links a call site to the string decryption method.
    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChannelLookup.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 124, 68), ChannelLookup.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 124, 66) + name + StringDecoder7.A("", (byte) 124, 65) + type.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            cipherKey = 1784157652113892752L;
            long keySeed = cipherKey ^ 0xff1aef59170c12ccL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keySeed >>> 56 & 0xFFL);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte)(keySeed << byteIndex * 8 >>> 56 & 0xFFL);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int idx = 0; idx < count; ++idx) {
                switch (idx) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 107, 67);
                        continue;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 107, 67);
                        continue;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 107, 65);
                        continue;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 107, 67);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }
  
    private static String decryptViaSite(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(ChannelLookup.bootstrapHandle(), MethodHandles.lookup(), "", ChannelLookup.decryptMethodType()), null);
            }
            catch (LinkageError te) {
                linked = CallSiteCache.keep(0, null, te);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChannelLookup.class, "", ChannelLookup.bootstrapMethodType()), null);
            }
            catch (ReflectiveOperationException roe) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(roe));
            }
            catch (LinkageError le) {
                linked = CallSiteCache.keep(1, null, le);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapMethodType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptMethodType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptViaSiteSecond(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(ChannelLookup.bootstrapHandle(), MethodHandles.lookup(), "", ChannelLookup.decryptMethodType()), null);
            }
            catch (LinkageError te) {
                linked = CallSiteCache.keep(2, null, te);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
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
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError)roe.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                le = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(roe.getMessage());
            }
            le.initCause(roe.getCause() == null ? roe : roe.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
