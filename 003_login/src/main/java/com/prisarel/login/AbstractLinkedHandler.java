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

public abstract class AbstractLinkedHandler<V extends HostContext<?>> implements ModuleState {
    protected final V host;


    static {
        decodedStrings = new String[24576 >>> 45 | 24576 << -45];  //3
        encodedStrings = new String[3145728 >>> 116 | 3145728 << 140];   //3

        initEncodedStrings();
    }

    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long desKeySeed;

    private static void initEncodedStrings() {
        byte b;
        try {
            desKeySeed = 3689397014075275713L;
            long encoded = desKeySeed ^ 0x9e49ebceac8410bbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (encoded >>> 56);
            for (b = 1; b < 8; b = (byte) (b + 1)) {
                byteKey[b] = (byte) (encoded << b * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(byteKey)), new IvParameterSpec(new byte[8]));
            for (b = 0; b < 1; b = (byte) (b + 1)) {
                switch (b) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 75, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 75, 65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 75, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 75, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 75, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 75, 67);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 75, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 75, 65);
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static final int nullObjectMsgIndex = Integer.reverse(0);    //0
    private static final long nullMsgKeyLow = Long.reverse(-8962186491808002868L);
    private static final long nullMsgKeyHigh = Long.reverse(3746994889972252672L);

    private static final int emptyStringMsgIndex = Integer.reverse(-2147483648);       //1
    private static final long emptyMsgKeyLow = Long.reverse(-8962186491808002868L);
    private static final long emptyMsgKeyHigh = Long.reverse(3746994889972252672L);

    private static final int nullBytesMsgIndex = 33554432 >>> 184 | 33554432 << -184;       //2
    private static final long nullBytesMsgKeyLow = Long.reverse(-8962186491808002868L);
    private static final long nullMsgKeyHighB = Long.reverse(3746994889972252672L);

    private static final int handledResult = Integer.reverse(-2147483648);      //handled dispatch
    private static final int fallbackResult = 268435456 >>> 220 | 268435456 << 36;      //fallback
    private static final int defaultResult = Integer.reverse(0);      //unexpected

    // Resolved by name ("a") from createCallSite, so the name must stay.
    private static String a(int index, long msgKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory factory;
        byte[] byteKey;
        byte b;
        long decoded = msgKey ^ 0x2cL ^ 0x9e49ebceac8410bbL;
        if (decodedStrings[index] != null) {
            return decodedStrings[index];
        }
        try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 110, 69));
        }
        byteKey = new byte[8];
        byteKey[0] = (byte) (decoded >>> 56);
        for (b = 1; b < 8; b = (byte) (b + 1)) {
            byteKey[b] = (byte) (decoded << b * 8 >>> 56);
        }
        cipher.init(2, factory.generateSecret(new DESKeySpec(byteKey)), new IvParameterSpec(new byte[8]));
        decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        return decodedStrings[index];
    }

    @Override
    public boolean dispatch(Player2 source, AuthMode mode, Object msg, byte[] data) {
        if (msg == null) {
            String string = nullObjectMessage(nullObjectMsgIndex, nullMsgKeyLow ^ nullMsgKeyHigh);
            throw new IllegalArgumentException(string);
        }
        if (msg instanceof String && ((String) msg).isEmpty()) {
            String string = emptyStringMessage(emptyStringMsgIndex, emptyMsgKeyLow ^ emptyMsgKeyHigh);
            throw new IllegalArgumentException(string);
        }
        if (data == null) {
            String string = nullBytesMessage(nullBytesMsgIndex, nullBytesMsgKeyLow ^ nullMsgKeyHighB);
            throw new IllegalArgumentException(string);
        }
        if (source != null) {
            source.dispatch(host, mode, msg, data);
            return handledResult != 0;
        }
        for (Player2 player : host.getPluginExtras().getPlayers()) {
            if (player.isActive()) {
                player.dispatch(host, mode, msg, data);
                return fallbackResult != 0;
            }
        }
        return defaultResult != 0;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            MethodHandle methodHandle = lookup.findStatic(AbstractLinkedHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 71, 69), AbstractLinkedHandler.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 71, 68) + string + StringDecoder7.E("", (byte) 71, 69) + methodType.toString(), e);
        }
    }

    @Generated
    @SuppressWarnings("all")
    public AbstractLinkedHandler(V host) {
        this.host = host;
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<>(4);
        }

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            AtomicReferenceArray<CallSiteCell> atomicReferenceArray = cells;
            atomicReferenceArray.compareAndSet(cell, null, new CallSiteCell(value, error));
            return atomicReferenceArray.get(cell);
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
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static String nullObjectMessage(int index, long msgKey) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(AbstractLinkedHandler.bootstrapHandle(), MethodHandles.lookup(), "", AbstractLinkedHandler.siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, msgKey);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(AbstractLinkedHandler.class, "", AbstractLinkedHandler.bootstrapType());
                linked = CallSiteCell.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType siteType() {
        Class<?>[] classArray = new Class[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, classArray);
    }

    private static String emptyStringMessage(int index, long msgKey) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(AbstractLinkedHandler.bootstrapHandle(), MethodHandles.lookup(), "", AbstractLinkedHandler.siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, msgKey);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String nullBytesMessage(int index, long msgKey) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(AbstractLinkedHandler.bootstrapHandle(), MethodHandles.lookup(), "", AbstractLinkedHandler.siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, msgKey);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }
}
