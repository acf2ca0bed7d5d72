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

@Generated
public class MessageBuilder {
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int retryFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long desSeed;
    private static long initEncodedStrings = Long.reverse(1481576104948867833L);
    private static long seedD = Long.reverse(1481576104948867833L);
    private static int seedE = Integer.reverse(1073741824);
    private static long keyF = Long.reverse(6525607687603823353L);
    private static long keyG = Long.reverse(5620492334958379008L);
    private static int maskH = 100663296 >>> 89 | 100663296 << ~89 + 1;
    private static long seedI = Long.reverse(1481576104948867833L);
    private static int maskJ = 524288 >>> 81 | 524288 << ~81 + 1;
    private static long keyK = Long.reverse(6525607687603823353L);
    private static long keyL = Long.reverse(5620492334958379008L);
    private static int maskM = Integer.reverse(-1610612736);
    private static long keyN = Long.reverse(6525607687603823353L);
    private static long keyO = Long.reverse(5620492334958379008L);
    private static int maskP = (12288 >>> 235 | 12288 << -235) & ~0;
    private static long keyQ = Long.reverse(6525607687603823353L);
    private static long keyR = Long.reverse(5620492334958379008L);
    private static int maskS = (917504 >>> 145 | 917504 << -145) & ~0;
    private static long seedT = Long.reverse(1481576104948867833L);
    private static int prefixSeed = Integer.reverse(0);
    private static int cacheSize = Integer.reverse(268435456);
    private static int tableSize = Integer.reverse(268435456);

    @Generated
    private MessageColor color;
    @Generated
    private String prefix;
    @Generated
    private String suffix;
    @Generated
    private String separator;
    @Generated
    private String title;
    @Generated
    private int level;
    @Generated
    private String footer;

    static {
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[tableSize];
        loadEncodedStrings();
    }

    @Generated
    MessageBuilder() {}

    private static void loadEncodedStrings() {
        try {
            desSeed = -6970177198569688742L;
            long keyBits = desSeed ^ 0x8307b12cd078c307L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (keyBits >>> 56);
            for (int index = 1; index < 8; index++) {
                rawKey[index] = (byte) (keyBits << index * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 72, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 72, 67);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 72, 70);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 72, 70);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 72, 70);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 72, 66);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 72, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 72, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 72, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 72, 70);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 72, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 72, 70);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 72, 65);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 72, 66);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 72, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 72, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    @Generated
    public String toString() {
        return stringSite0(prefixSeed, initEncodedStrings) +
                color +
                stringSite1(retryFlag, seedD) +
                prefix +
                stringSite2(seedE, keyF ^ keyG) +
                suffix +
                stringSite3(maskH, seedI) +
                separator +
                stringSite4(maskJ, keyK ^ keyL) +
                title +
                stringSite5(maskM, keyN ^ keyO) +
                level +
                stringSite6(maskP, keyQ ^ keyR) +
                footer +
                stringSite7(maskS, seedT);
    }

    @Generated
    public MessageBuilder prefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    @Generated
    public MessageBuilder color(MessageColor color) {
        this.color = color;
        return this;
    }

    @Generated
    public MessageBuilder separator(String separator) {
        this.separator = separator;
        return this;
    }

    @Generated
    public MessageBuilder title(String title) {
        this.title = title;
        return this;
    }

    @Generated
    public MessageBuilder suffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    @Generated
    public Message build() {
        return new Message(color, prefix, suffix, separator, title, level, footer);
    }

    @Generated
    public MessageBuilder level(int level) {
        this.level = level;
        return this;
    }

    @Generated
    public MessageBuilder footer(String footer) {
        this.footer = footer;
        return this;
    }

    // Decrypts and caches one entry of encodedStrings; looked up by name from bootstrap
    private static String a(int i, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long deferred = seed ^ 0x72L ^ 0x8307b12cd078c307L;
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 15, 67));
            }
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (deferred >>> 56);
            for (int j2 = 1; j2 < 8; j2++) {
                rawKey[j2] = (byte) (deferred << j2 * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    // Links each string call site to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageBuilder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 25, 65), MessageBuilder.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(StringDecoder7.F("", (byte) 25, 70))
                    .append(str)
                    .append(StringDecoder7.D("", (byte) 25, 68))
                    .append(methodType.toString()).toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int index, long key) {
        CallSiteCell callSite = CallSiteCell.cells.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(0, CallSiteCell.site(MessageBuilder.bootstrapHandle(), MethodHandles.lookup(), "", MessageBuilder.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(MessageBuilder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) (cell.get());
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long key) {
        CallSiteCell callSite = CallSiteCell.cells.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(2, CallSiteCell.site(MessageBuilder.bootstrapHandle(), MethodHandles.lookup(), "", MessageBuilder.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteCell callSite = CallSiteCell.cells.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(3, CallSiteCell.site(MessageBuilder.bootstrapHandle(), MethodHandles.lookup(), "", MessageBuilder.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteCell callSite = CallSiteCell.cells.get(4);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(4, CallSiteCell.site(MessageBuilder.bootstrapHandle(), MethodHandles.lookup(), "", MessageBuilder.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteCell.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteCell callSite = CallSiteCell.cells.get(5);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(5, CallSiteCell.site(MessageBuilder.bootstrapHandle(), MethodHandles.lookup(), "", MessageBuilder.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteCell.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteCell callSite = CallSiteCell.cells.get(6);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(6, CallSiteCell.site(MessageBuilder.bootstrapHandle(), MethodHandles.lookup(), "", MessageBuilder.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteCell.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        CallSiteCell callSite = CallSiteCell.cells.get(7);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(7, CallSiteCell.site(MessageBuilder.bootstrapHandle(), MethodHandles.lookup(), "", MessageBuilder.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteCell.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite7(int index, long key) {
        CallSiteCell callSite = CallSiteCell.cells.get(8);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(8, CallSiteCell.site(MessageBuilder.bootstrapHandle(), MethodHandles.lookup(), "", MessageBuilder.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteCell.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError linkageError;

        CallSiteCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.linkageError = linkageError;
        }

        static CallSiteCell keep(int i, Object object, LinkageError linkageError) {
            cells.compareAndSet(i, null, new CallSiteCell(object, linkageError));
            return cells.get(i);
        }

        Object get() {
            if (linkageError != null) {
                throw linkageError;
            }
            return value;
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object made = bootstrapMethod.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
