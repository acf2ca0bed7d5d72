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

public class InfoCommand extends BaseCommand {

    public InfoCommand(CallSiteTable sender) {
        super(sender, decode0(offset0, seed0a ^ seed0b), null, (playerOnlyFlag != 0), (consoleAllowedFlag != 0),
                new String[] { decode1(offset1, seed1a ^ seed1b) });
    }

    private void printInfo(MessageLogger sender) {
        int authType = owner.getAuthManager().getTypeId();
        int accounts = owner.getCore().getAccountCount();

        if (hasDefaultFlag()) {
            switch (authType) {
                case 1:
                    sender.log(decode2(offset2, seed2a ^ seed2b));
                    break;
                case 9:
                    sender.log(decode3(offset3, seed3a ^ seed3b));
                    break;
                default:
                    sender.log(decode4(offset4, seed4));
                    break;
            }


            sender.log(decode5(offset5, seed5a ^ seed5b)
                    + MessageFormatter.formatLong(accounts));
        } else {
            switch (authType) {
                case 1:
                    sender.log(decode6(offset6, seed6a ^ seed6b));
                    break;
                case 9:
                    sender.log(decode7(offset7 & offsetMask7, seed7));
                    break;
                default:
                    sender.log(decode8(offset8, seed8));
                    break;
            }

            sender.log(decode9(offset9, seed9a ^ seed9b)
                    + MessageFormatter.formatLong(accounts));
        }
    }

    @Override
    public void execute(MessageLogger sender, String[] args) {
        sender.log(decode10(offset10, seed10a ^ seed10b));
        sender.log(decode11(offset11, seed11) + owner.getName() + decode12(offset12, seed12a ^ seed12b) + owner.getVersion()
                + decode13(offset13, seed13a ^ seed13b) + owner.getAuthManager().getTypeName() + decode14(offset14, seed14a ^ seed14b));
        sender.log(decode15(offset15 & offsetMask15, seed15));
        sender.log(decode16(offset16, seed16));
        printInfo(sender);
        sender.log(decode17(offset17, seed17));
    }

    // Bootstrap that links a call site to the string decryptor "a".
    private static Object linkDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(InfoCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 57, 68),
                            InfoCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 57, 70) + name
                    + StringDecoder7.D("", (byte) 57, 68) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x61L ^ 0xa78f30c62d453151L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 99, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static String decode0(int offset, long seed) {
        CallSiteLinkage key = CallSiteLinkage.cells.get(0);
        if (key == null) {
            try {
                key = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", null)), null);
            } catch (LinkageError error) {
                key = CallSiteLinkage.keep(0, null, error);
            }
        }
        try { return (String) ((CallSite) key.ref()).getTarget().invokeExact(offset, seed); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage key = CallSiteLinkage.cells.get(1);
        if (key == null) {
            try {
                key = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(InfoCommand.class, "", MethodType.fromMethodDescriptorString("(Ljava/lang/invoke/MethodHandles$Lookup;Ljava/lang/String;Ljava/lang/invoke/MethodType;)Ljava/lang/Object;", null)), null);
            } catch (ReflectiveOperationException error) {
                key = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                key = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) key.ref();
    }

    private static String decode1(int offset, long seed) {
        CallSiteLinkage key = CallSiteLinkage.cells.get(2);
        if (key == null) {
            try {
                key = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", null)), null);
            } catch (LinkageError error) {
                key = CallSiteLinkage.keep(2, null, error);
            }
        }
        try { return (String) ((CallSite) key.ref()).getTarget().invokeExact(offset, seed); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decode2(int offset, long seed) {
        CallSiteLinkage key = CallSiteLinkage.cells.get(3);
        if (key == null) {
            try {
                key = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", null)), null);
            } catch (LinkageError error) {
                key = CallSiteLinkage.keep(3, null, error);
            }
        }
        try { return (String) ((CallSite) key.ref()).getTarget().invokeExact(offset, seed); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decode3(int offset, long seed) {
        CallSiteLinkage key = CallSiteLinkage.cells.get(4);
        if (key == null) {
            try {
                key = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", null)), null);
            } catch (LinkageError error) {
                key = CallSiteLinkage.keep(4, null, error);
            }
        }
        try { return (String) ((CallSite) key.ref()).getTarget().invokeExact(offset, seed); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decode4(int offset, long seed) {
        CallSiteLinkage key = CallSiteLinkage.cells.get(5);
        if (key == null) {
            try {
                key = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", null)), null);
            } catch (LinkageError error) {
                key = CallSiteLinkage.keep(5, null, error);
            }
        }
        try { return (String) ((CallSite) key.ref()).getTarget().invokeExact(offset, seed); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decode5(int offset, long seed) {
        CallSiteLinkage key = CallSiteLinkage.cells.get(6);
        if (key == null) {
            try {
                key = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", null)), null);
            } catch (LinkageError error) {
                key = CallSiteLinkage.keep(6, null, error);
            }
        }
        try { return (String) ((CallSite) key.ref()).getTarget().invokeExact(offset, seed); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decode6(int offset, long seed) {
        CallSiteLinkage key = CallSiteLinkage.cells.get(7);
        if (key == null) {
            try {
                key = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", null)), null);
            } catch (LinkageError error) {
                key = CallSiteLinkage.keep(7, null, error);
            }
        }
        try { return (String) ((CallSite) key.ref()).getTarget().invokeExact(offset, seed); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decode7(int offset, long seed) {
        CallSiteLinkage key = CallSiteLinkage.cells.get(8);
        if (key == null) {
            try {
                key = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", null)), null);
            } catch (LinkageError error) {
                key = CallSiteLinkage.keep(8, null, error);
            }
        }
        try { return (String) ((CallSite) key.ref()).getTarget().invokeExact(offset, seed); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decode8(int offset, long seed) {
        CallSiteLinkage key = CallSiteLinkage.cells.get(9);
        if (key == null) {
            try {
                key = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", null)), null);
            } catch (LinkageError error) {
                key = CallSiteLinkage.keep(9, null, error);
            }
        }
        try { return (String) ((CallSite) key.ref()).getTarget().invokeExact(offset, seed); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decode9(int offset, long seed) {
        CallSiteLinkage key = CallSiteLinkage.cells.get(10);
        if (key == null) {
            try {
                key = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", null)), null);
            } catch (LinkageError error) {
                key = CallSiteLinkage.keep(10, null, error);
            }
        }
        try { return (String) ((CallSite) key.ref()).getTarget().invokeExact(offset, seed); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decode10(int offset, long seed) {
        CallSiteLinkage key = CallSiteLinkage.cells.get(11);
        if (key == null) {
            try {
                key = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", null)), null);
            } catch (LinkageError error) {
                key = CallSiteLinkage.keep(11, null, error);
            }
        }
        try { return (String) ((CallSite) key.ref()).getTarget().invokeExact(offset, seed); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decode11(int offset, long seed) {
        CallSiteLinkage key = CallSiteLinkage.cells.get(12);
        if (key == null) {
            try {
                key = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", null)), null);
            } catch (LinkageError error) {
                key = CallSiteLinkage.keep(12, null, error);
            }
        }
        try { return (String) ((CallSite) key.ref()).getTarget().invokeExact(offset, seed); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decode12(int offset, long seed) {
        CallSiteLinkage key = CallSiteLinkage.cells.get(13);
        if (key == null) {
            try {
                key = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", null)), null);
            } catch (LinkageError error) {
                key = CallSiteLinkage.keep(13, null, error);
            }
        }
        try { return (String) ((CallSite) key.ref()).getTarget().invokeExact(offset, seed); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decode13(int offset, long seed) {
        CallSiteLinkage key = CallSiteLinkage.cells.get(14);
        if (key == null) {
            try {
                key = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", null)), null);
            } catch (LinkageError error) {
                key = CallSiteLinkage.keep(14, null, error);
            }
        }
        try { return (String) ((CallSite) key.ref()).getTarget().invokeExact(offset, seed); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decode14(int offset, long seed) {
        CallSiteLinkage key = CallSiteLinkage.cells.get(15);
        if (key == null) {
            try {
                key = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", null)), null);
            } catch (LinkageError error) {
                key = CallSiteLinkage.keep(15, null, error);
            }
        }
        try { return (String) ((CallSite) key.ref()).getTarget().invokeExact(offset, seed); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decode15(int offset, long seed) {
        CallSiteLinkage key = CallSiteLinkage.cells.get(16);
        if (key == null) {
            try {
                key = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", null)), null);
            } catch (LinkageError error) {
                key = CallSiteLinkage.keep(16, null, error);
            }
        }
        try { return (String) ((CallSite) key.ref()).getTarget().invokeExact(offset, seed); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decode16(int offset, long seed) {
        CallSiteLinkage key = CallSiteLinkage.cells.get(17);
        if (key == null) {
            try {
                key = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", null)), null);
            } catch (LinkageError error) {
                key = CallSiteLinkage.keep(17, null, error);
            }
        }
        try { return (String) ((CallSite) key.ref()).getTarget().invokeExact(offset, seed); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decode17(int offset, long seed) {
        CallSiteLinkage key = CallSiteLinkage.cells.get(18);
        if (key == null) {
            try {
                key = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", null)), null);
            } catch (LinkageError error) {
                key = CallSiteLinkage.keep(18, null, error);
            }
        }
        try { return (String) ((CallSite) key.ref()).getTarget().invokeExact(offset, seed); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

    private static void initStrings() {
        try {
            cipherSeed = -7682949497414485710L;
            long gcSeed = cipherSeed ^ 0xa78f30c62d453151L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (gcSeed >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (gcSeed << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int iteration = 1;
            for (int k = 0; k < iteration; k++) {
                switch (k) {
                    case 0 :
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 123, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 123, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 123, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 123, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 123, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 123, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 123, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 123, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 123, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 123, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 123, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 123, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 123, 69);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 123, 70);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 123, 69);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 123, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 123, 68);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 123, 68);
                        break;
                    case 1 :
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 123, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 123, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 123, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 123, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 123, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 123, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 123, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 123, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 123, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 123, 69);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 123, 66);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 123, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 123, 67);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 123, 70);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 123, 70);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 123, 65);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 123, 69);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 123, 70);
                        break;
                    case 2 :
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 123, 70);
                        break;
                    case 4 :
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 123, 65);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            return cells.updateAndGet(cell, key -> key == null ? new CallSiteLinkage(value, error) : key);
        }

        Object ref() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) linkage = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) linkage = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) linkage = new NoSuchFieldError(error.getMessage());
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    private static int offset0;
    private static int offset1;
    private static int offset2;
    private static int offset3;
    private static int offset4;
    private static int offset5;
    private static int offset6;
    private static int offset7;
    private static int offsetMask7;
    private static int offset8;
    private static int offset9;
    private static int offset10;
    private static int offset11;
    private static int offset12;
    private static int offset13;
    private static int offset14;
    private static int offset15;
    private static int offsetMask15;
    private static int offset16;
    private static int offset17;
    private static long cipherSeed;
    private static long seed0a;
    private static long seed0b;
    private static long seed1a;
    private static long seed1b;
    private static long seed2a;
    private static long seed2b;
    private static long seed3a;
    private static long seed3b;
    private static long seed4;
    private static long seed5a;
    private static long seed5b;
    private static long seed6a;
    private static long seed6b;
    private static long seed7;
    private static long seed8;
    private static long seed9a;
    private static long seed9b;
    private static long seed10a;
    private static long seed10b;
    private static long seed11;
    private static long seed12a;
    private static long seed12b;
    private static long seed13a;
    private static long seed13b;
    private static long seed14a;
    private static long seed14b;
    private static long seed15;
    private static long seed16;
    private static long seed17;
    private static int decryptedCount;
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        offset0 = (0 >>> 117 | 0 << ~117+1) & ~0;
        offset1 = Integer.reverse(-2147483648);
        offset10 = (65536 >>> 79 | 65536 << ~79+1) & ~0;
        offset11 = Integer.reverse(-1073741824);
        offset12 = 8 >>> 129 | 8 << -129;
        offset13 = Integer.reverse(-1610612736);
        offset14 = Integer.reverse(1610612736);
        offset15 = Integer.reverse(-536870912);
        offsetMask15 = (-1 >>> 103 | -1 << ~103+1) & ~0;
        offset16 = Integer.reverse(268435456);
        offset17 = Integer.reverse(-1879048192);
        offset2 = -2147483643 >>> 255 | -2147483643 << -255;
        offset3 = (1280 >>> 199 | 1280 << ~199+1) & ~0;
        offset4 = (100663296 >>> 183 | 100663296 << -183) & ~0;
        offset5 = Integer.reverse(-1342177280);
        offset7 = Integer.reverse(1879048192);
        offsetMask7 = Integer.reverse(-1);
        offset6 = Integer.reverse(-268435456);
        offset8 = Integer.reverse(134217728);
        offset9 = (544 >>> 37 | 544 << -37) & ~0;
        seed1a = Long.reverse(5521389893499291305L);
        seed1b = Long.reverse(-8791026472627208192L);
        seed2a = Long.reverse(5521389893499291305L);
        seed2b = Long.reverse(-8791026472627208192L);
        seed3a = Long.reverse(5521389893499291305L);
        seed3b = Long.reverse(-8791026472627208192L);
        seed4 = Long.reverse(-3846097331431340375L);
        seed5a = Long.reverse(5521389893499291305L);
        seed5b = Long.reverse(-8791026472627208192L);
        seed6a = Long.reverse(5521389893499291305L);
        seed6b = Long.reverse(-8791026472627208192L);
        seed7 = Long.reverse(-3846097331431340375L);
        seed8 = Long.reverse(-3846097331431340375L);
        seed9a = Long.reverse(5521389893499291305L);
        seed9b = Long.reverse(-8791026472627208192L);
        seed10a = Long.reverse(5521389893499291305L);
        seed10b = Long.reverse(-8791026472627208192L);
        seed0a = Long.reverse(5521389893499291305L);
        seed0b = Long.reverse(-8791026472627208192L);
        seed11 = Long.reverse(-3846097331431340375L);
        seed12a = Long.reverse(5521389893499291305L);
        seed12b = Long.reverse(-8791026472627208192L);
        seed13a = Long.reverse(5521389893499291305L);
        seed13b = Long.reverse(-8791026472627208192L);
        seed14a = Long.reverse(5521389893499291305L);
        seed14b = Long.reverse(-8791026472627208192L);
        seed15 = Long.reverse(-3846097331431340375L);
        seed16 = Long.reverse(-3846097331431340375L);
        seed17 = Long.reverse(-3846097331431340375L);
        playerOnlyFlag = 0 >>> 24 | 0 << ~24+1;
        consoleAllowedFlag = 1048576 >>> 84 | 1048576 << -84;
        aliasCount = Integer.reverse(-2147483648);
        aliasIndex = 0 >>> 12 | 0 << -12;
        decryptedCount = Integer.reverse(1207959552);
        encryptedCount = (9437184 >>> 243 | 9437184 << ~243+1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }
    private static int playerOnlyFlag;
    private static int consoleAllowedFlag;
    private static int aliasCount;
    private static int aliasIndex;
}
