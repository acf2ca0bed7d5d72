package com.prisarel.login;

import com.velocitypowered.api.proxy.InboundConnection;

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

public class ConnectionChannelLookup {

    private static final long KEY_MASK_LEFT = Long.reverse(6473030819342014609L);
    private static final long KEY_MASK_RIGHT = Long.reverse(-432345564227567616L);
    private static final long DIRECT_KEY = Long.reverse(-6641451295560869743L);

    private static final Field connectionHolderField;
    private static final Field channelField;

    private static Field descriptorMask;

    private static long keySeed;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    static {
        decryptedStrings = new String[13];
        encryptedStrings = new String[13];
        loadEncryptedStrings();
        preloadString(2, KEY_MASK_LEFT ^ KEY_MASK_RIGHT);
        Class<?> wrapperClass = ReflectionChecks.findClass(wrapperClassName(3, KEY_MASK_LEFT ^ KEY_MASK_RIGHT), new String[0]);

        Class<?> className = ReflectionChecks.findClass(holderClassName(4, DIRECT_KEY), new String[0]);
        skippedString(5, KEY_MASK_LEFT ^ KEY_MASK_RIGHT);
        if (wrapperClass == null) throw new IllegalArgumentException(missingWrapperMessage(6, DIRECT_KEY));
        if (className == null) throw new IllegalArgumentException(missingHolderMessage(7, DIRECT_KEY));
        connectionHolderField = ReflectionHelper.findFieldByTypeAndIndex(wrapperClass, className, 0);

        if (connectionHolderField == null) {
            throw new IllegalArgumentException(missingFieldMessage(8, DIRECT_KEY) + className + missingFieldSeparator(9, DIRECT_KEY) + wrapperClass);
        }

        Class<?> wrapperHolderClass = ReflectionChecks.findClass(wrapperHolderClassName(10, KEY_MASK_LEFT ^ KEY_MASK_RIGHT), new String[0]);
        if (wrapperHolderClass != null) {
            String[] fieldNames = new String[1];
            fieldNames[0] = descriptorMaskFieldName(11, DIRECT_KEY);
            descriptorMask = ReflectionHelper.findFieldByNames(wrapperHolderClass, fieldNames);

            if (descriptorMask == null) {
                throw new NullPointerException(missingDescriptorMaskMessage(12, KEY_MASK_LEFT ^ KEY_MASK_RIGHT));
            }
        } else {
            descriptorMask = null;
        }
        channelField = ReflectionHelper.findFieldByTypeAndIndex(className, Channel.class, 0);
    }

    // Bootstrap for the call sites below: links each of them to the static method a.
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle mh = lookup.findStatic(ConnectionChannelLookup.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 48, 68), ConnectionChannelLookup.class.getClassLoader()));
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 48, 67) + name + StringDecoder7.D("", (byte) 48, 68) + type.toString(), e);
        }
    }

    // Fills the table of encoded strings; only the first pass of the loop runs.
    private static void loadEncryptedStrings() {
        try {
            keySeed = -8567375979632448614L;
            long derived = keySeed ^ 0xc6fc62a00b7c5bebL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derived << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 44, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 44, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 44, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 44, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Nullable
    public static Channel getConnectionChannel(Object plugin, InboundConnection connection) {
        try {
            if (descriptorMask != null) {
                connection = (InboundConnection) descriptorMask.get(connection);
            }
            Object connectionHolder = connectionHolderField.get(connection);
            return (Channel) channelField.get(connectionHolder);
        } catch (Exception e) {
            ErrorLogger.log(channelErrorPrefix(0, KEY_MASK_LEFT ^ KEY_MASK_RIGHT) + plugin.getClass().getCanonicalName()
                    + channelErrorSuffix(1, DIRECT_KEY), e, new Object[0]);
            return null;
        }
    }

    // Decrypts entry index of the string table once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derived = key ^ 0x5fL ^ 0xc6fc62a00b7c5bebL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 112, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derived << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... objects) {
            try {
                Object call = bootstrap.invokeWithArguments(objects);
                if (!(call instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) call).getTarget().type().equals(objects[2])) {
                    throw new WrongMethodTypeException();
                }
                return call;
            } catch (Error e1) {
                throw e1;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... objects) {
            try {
                if (!((bootstrap.type().parameterCount() >= 2) && (bootstrap.type().parameterType(0) == MethodHandles.Lookup.class))) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objects[2]).invoke(bootstrap.invokeWithArguments(objects));
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }

    private static MethodType decryptSiteType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodHandle bootstrapHandle() {
        Linkage link = Linkage.cells.get(1);
        if (link == null) {
            try {
                link = Linkage.keep(1, MethodHandles.lookup()
                        .findStatic(ConnectionChannelLookup.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                link = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                link = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) link.get();
    }

    // Each method below caches its own call site, linked through bootstrapHandle().
    private static String preloadString(int arg1, long arg0) {
        Linkage link = Linkage.cells.get(0);
        if (link == null) {
            try {
                link = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String wrapperClassName(int arg1, long arg0) {
        Linkage link = Linkage.cells.get(2);
        if (link == null) {
            try {
                link = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String holderClassName(int arg1, long arg0) {
        Linkage link = Linkage.cells.get(3);
        if (link == null) {
            try {
                link = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String skippedString(int arg1, long arg0) {
        Linkage link = Linkage.cells.get(4);
        if (link == null) {
            try {
                link = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String missingWrapperMessage(int arg1, long arg0) {
        Linkage link = Linkage.cells.get(5);
        if (link == null) {
            try {
                link = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String missingHolderMessage(int arg1, long arg0) {
        Linkage link = Linkage.cells.get(6);
        if (link == null) {
            try {
                link = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String missingFieldMessage(int arg1, long arg0) {
        Linkage link = Linkage.cells.get(7);
        if (link == null) {
            try {
                link = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String missingFieldSeparator(int arg1, long arg0) {
        Linkage link = Linkage.cells.get(8);
        if (link == null) {
            try {
                link = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String wrapperHolderClassName(int arg1, long arg0) {
        Linkage link = Linkage.cells.get(9);
        if (link == null) {
            try {
                link = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String descriptorMaskFieldName(int arg1, long arg0) {
        Linkage link = Linkage.cells.get(10);
        if (link == null) {
            try {
                link = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String missingDescriptorMaskMessage(int arg1, long arg0) {
        Linkage link = Linkage.cells.get(11);
        if (link == null) {
            try {
                link = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String channelErrorPrefix(int arg1, long arg0) {
        Linkage link = Linkage.cells.get(12);
        if (link == null) {
            try {
                link = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String channelErrorSuffix(int arg1, long arg0) {
        Linkage link = Linkage.cells.get(13);
        if (link == null) {
            try {
                link = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg0);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
}
