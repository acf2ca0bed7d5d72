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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.SneakyThrows;

import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.netty.ChannelWrapper;

/**
 * Provides access to the Bungee channel.
 */
public class ChannelAccessor {

    private static long keyA = Long.reverse(2515615187176224977L);
    private static long keyB = 1L;
    private static long keyC;
    private static long keyD = Long.reverse(-6707756849678550831L);

    private static int seedA = 0; // index of the log message prefix
    private static int decryptedCount = 2; // size of the decrypted string cache
    private static int offsetA = 1;
    private static int offsetB = -1;

    private static int argCount = 0; // ErrorLogger.log arguments count

    private static int encryptedCount = 2;

    private static int wrapperFieldIndex = 0;
    private static int channelFieldIndex = 0;

    static {
        encryptedStrings = new String[encryptedCount];
        decryptedStrings = new String[decryptedCount];
        ChannelAccessor.initStrings();

        wrapperField = ReflectionHelper.findFieldOfType(InitialHandler.class, ChannelWrapper.class, wrapperFieldIndex);
        channelField = ReflectionHelper.findFieldOfType(ChannelWrapper.class, Channel.class, channelFieldIndex);
    }

    // fills the encrypted strings; they are decrypted on first use
    @SneakyThrows
    private static void initStrings() {
        keyC = -8422033750665029820L;
        long lseed = keyC ^ 0x1b2d33293d02f4a1L;

        Cipher dc = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8)); // decryption cipher
        SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

        byte[] seed = new byte[8];
        seed[0] = (byte)(lseed >>> 56);
        for (int i = 1; i < 8; ++i) {
            seed[i] = (byte)(lseed << i * 8 >>> 56);
        }

        SecretKey sk = skf.generateSecret(new DESKeySpec(seed));

        dc.init(Cipher.DECRYPT_MODE, sk, new IvParameterSpec(new byte[8]));

        int steps = 1;
        for (int i = 0; i < steps; i++) {
            switch (i) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 69, 65);
                    encryptedStrings[1] = StringDecoder7.A("", (byte) 69, 65);
                    break;

                case 1:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 69, 65);
                    encryptedStrings[1] = StringDecoder7.B("", (byte) 69, 66);
                    break;

                case 2:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 69, 65);
                    break;

                case 4:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 69, 70);
                    break;

                default:
                    break;
            }
        }
    }

    // decrypts and caches a string; looked up by its name from the bootstrap method
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long lseed = seed ^ 1L ^ 0x1b2d33293d02f4a1L;
        if (decryptedStrings[idx] == null) {
            Cipher dc;
            SecretKeyFactory skf;

            try {
                dc = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 109, 68));
            }

            byte[] rseed = new byte[8];
            rseed[0] = (byte)(lseed >>> 56);
            for (int i = 1; i < 8; ++i) {
                rseed[i] = (byte)(lseed << i * 8 >>> 56);
            }

            SecretKey sk = skf.generateSecret(new DESKeySpec(rseed));

            dc.init(Cipher.DECRYPT_MODE, sk, new IvParameterSpec(new byte[8]));

            decryptedStrings[idx] = new String(dc.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChannelAccessor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 52, 69), ChannelAccessor.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 52, 66) + name + StringDecoder7.E("", (byte) 52, 69) + type.toString(), e);
        }
    }

    @Nullable
    public static Channel getChannel(Object obj, PendingConnection connection) {
        try {
            InitialHandler handler = (InitialHandler) connection;
            ChannelWrapper wrapper = (ChannelWrapper) wrapperField.get(handler);
            return (Channel) channelField.get(wrapper);
        }
        catch (Exception e) {
            ErrorLogger.log(logPrefix(seedA, keyA ^ keyB) + obj.getClass().getCanonicalName() + logSuffix(offsetA & offsetB, keyD), e, new Object[argCount]);
            return null;
        }
    }

    private static String logPrefix(int idx, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ChannelAccessor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String logSuffix(int idx, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // caches the linked call sites and handles, or the error raised while linking them
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) { throw new ClassCastException(); }
                if (!((CallSite)site).getTarget().type().equals(arguments[2])) { throw new WrongMethodTypeException(); }
                return site;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError();  }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

    private static final Field wrapperField;

    private static final Field channelField;

    private static String[] encryptedStrings; // constants

    private static String[] decryptedStrings; // cache
}
