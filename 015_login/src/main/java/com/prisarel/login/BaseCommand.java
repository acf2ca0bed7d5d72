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
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BaseCommand extends AbstractPluginTask {

    final String fileName;

    public BaseCommand(nLogin plugin, ImportSource settings) {
        this(plugin, settings, linkedString11(intKey09 & intKey17, longKey09));
    }

    public BaseCommand(nLogin plugin, ImportSource settings, String fileName) {
        super(plugin, settings);
        this.fileName = fileName;
    }

    /** For the subclasses that declare no constructor: no source, the default file name. */
    public BaseCommand() {
        this.fileName = linkedString11(intKey09 & intKey17, longKey09);
    }

    @Override
    protected void execute(Nameable sender) {
        java.io.File commandFile = new java.io.File(getSourceFolder(), fileName);
        List<String> rawLines = TextFiles.readLines(commandFile);

        count = rawLines.size();
        for (String rawLine : rawLines) {
            String name = null;
            // tells which exit check runs after the line has been counted
            boolean failed = false;
            try {
                try {
                    if (rawLine.contains(linkedString0(intKey20, longKey04 ^ longKey11))) {
                        String[] parts = rawLine.split(linkedString1(intKey19, longKey15 ^ longKey08));
                        if (parts.length >= intKey01) {
                            name = parts[intKey15].toLowerCase();
                            handleEntry(name, parts[intKey05].replace(linkedString4(intKey10, longKey06 ^ longKey14), linkedString5(intKey14 & intKey18, longKey18)).replace(linkedString2(intKey08 & intKey03, longKey07), linkedString3(intKey21 & intKey13, longKey05)), null);
                        }
                    }
                } catch (Exception e) {
                    if (LoginLogger.isDebugMode()) {
                        e.printStackTrace();
                    }
                    StringBuilder message = new StringBuilder().append(linkedString7(intKey11, longKey19 ^ longKey13)).append(source.getName()).append(linkedString6(intKey02, longKey10 ^ longKey01));
                    String entry;
                    if (name == null) {
                        entry = linkedString8(intKey16, longKey03 ^ longKey02);
                        "".length();
                        if (StringDecoder7.B("", (byte) 35, 66).length() <= 0) {
                            return;
                        }
                    } else {
                        entry = name + linkedString9(intKey07, longKey17);
                    }
                    LoginLogger.logWarning(message.append(entry).append(linkedString10(intKey12, longKey16)).toString());
                    failed = true;
                }
            } catch (Throwable t) {
                ++handled;
                throw t;
            }
            ++handled;
            "".length();
            if (failed) {
                if (StringDecoder7.F("", (byte) 35, 70).length() == 0) {
                    return;
                }
            } else if (StringDecoder7.C("", (byte) 35, 67).length() > StringDecoder7.B("", (byte) 35, 66).length()) {
                return;
            }
            "".length();
            if (((47 + 84 - 13 + 62 ^ 65 + 12 - 63 + 150) & (0x1d ^ 0x32 ^ (0x74 ^ 0x4b)
                    ^ -StringDecoder7.B("", (byte) 35, 66).length()))
                    == StringDecoder7.F("", (byte) 35, 70).length()) {
                return;
            }
        }
        rawLines.clear();
        dispatchTask(plugin, sender);
    }

    static long longKey02;

    static int[] constants;

    static int intKey06;

    static int intKey04;

    static {
        BaseCommand.initConstants();
        intKey09 = Integer.reverse(constants[0]);
        intKey17 = ((constants[1] >>> constants[2]) | (constants[1] << -constants[2])) & constants[1];
        longKey09 = Long.reverse(4891613985352730178L);
        intKey20 = ((constants[3] >>> constants[4]) | (constants[3] << (constants[4] ^ constants[1]) + constants[5])) & constants[1];
        longKey04 = Long.reverse(-6493485872639883710L);
        longKey11 = Long.reverse(-1873497444986126336L);
        intKey19 = Integer.reverse(constants[6]);
        longKey15 = Long.reverse(-6493485872639883710L);
        longKey08 = Long.reverse(-1873497444986126336L);
        intKey01 = (constants[7] >>> constants[8]) | (constants[7] << (constants[8] ^ constants[1]) + constants[5]);
        intKey15 = Integer.reverse(constants[0]);
        intKey05 = Integer.reverse(Integer.MIN_VALUE);
        intKey10 = (constants[9] >>> constants[10]) | (constants[9] << (constants[10] ^ constants[1]) + constants[5]);
        longKey06 = Long.reverse(-6493485872639883710L);
        longKey14 = Long.reverse(-1873497444986126336L);
        intKey18 = (constants[11] >>> constants[12]) | (constants[11] << (constants[12] ^ constants[1]) + constants[5]);
        intKey14 = Integer.reverse(constants[1]);
        longKey18 = Long.reverse(4891613985352730178L);
        intKey03 = (constants[13] >>> constants[14]) | (constants[13] << (constants[14] ^ constants[1]) + constants[5]);
        intKey08 = Integer.reverse(constants[1]);
        longKey07 = Long.reverse(4891613985352730178L);
        intKey13 = (constants[15] >>> constants[16]) | (constants[15] << -constants[16]);
        intKey21 = Integer.reverse(constants[1]);
        longKey05 = Long.reverse(4891613985352730178L);
        intKey11 = Integer.reverse(constants[17]);
        longKey19 = Long.reverse(-6493485872639883710L);
        longKey13 = Long.reverse(-1873497444986126336L);
        intKey02 = Integer.reverse(constants[18]);
        longKey10 = Long.reverse(-6493485872639883710L);
        longKey01 = Long.reverse(-1873497444986126336L);
        intKey16 = Integer.reverse(constants[19]);
        longKey03 = Long.reverse(-6493485872639883710L);
        longKey02 = Long.reverse(-1873497444986126336L);
        intKey07 = ((constants[20] >>> constants[21]) | (constants[20] << -constants[21])) & constants[1];
        longKey17 = Long.reverse(4891613985352730178L);
        intKey12 = Integer.reverse(constants[22]);
        longKey16 = Long.reverse(4891613985352730178L);
        intKey06 = ((constants[23] >>> constants[24]) | (constants[23] << (constants[24] ^ constants[1]) + constants[5])) & constants[1];
        intKey04 = (constants[25] >>> constants[26]) | (constants[25] << -constants[26]);
        decryptedStrings = new String[intKey06];
        encryptedStrings = new String[intKey04];
        initEncryptedStrings();
    }

    static int intKey09;

    static int intKey17;

    static long longKey09;

    static int intKey20;

    static long longKey04;

    static long longKey11;

    static int intKey19;

    static long longKey15;

    static long longKey08;

    static int intKey01;

    static int intKey15;

    static int intKey05;

    static int intKey10;

    static long longKey06;

    static long longKey14;

    static int intKey18;

    static int intKey14;

    static long longKey18;

    static int intKey03;

    static int intKey08;

    static long longKey07;

    static int intKey13;

    static int intKey21;

    static long longKey05;

    static int intKey11;

    static long longKey19;

    static long longKey13;

    static int intKey02;

    static long longKey10;

    static long longKey01;

    static int intKey16;

    static long longKey03;

    static int intKey07;

    static long longKey17;

    static int intKey12;

    static long longKey16;

    static long longKey12;

    static String[] decryptedStrings;

    static String[] encryptedStrings;

    static void initConstants() {
        constants = new int[38];
        constants[0] = (0x22 ^ 0x63) & ~(0xd8 ^ 0x99);
        constants[1] = -StringDecoder7.F("", (byte) 62, 70).length();
        constants[2] = 64 + 3 - 16 + 98;
        constants[3] = -(~0x1903 & 0x5d5f) & (~0x38a4 & 0x107cff);
        constants[4] = 0x58 ^ 0x6c;
        constants[5] = StringDecoder7.F("", (byte) 62, 70).length();
        constants[6] = -(~0x1b0a & 0x7bff) & (~0x1708 & 0x400077fc);
        constants[7] = ~0x7c2c & 0x8007c2c;
        constants[8] = 0x4f ^ 0x33 ^ (0x42 ^ 0x44);
        constants[9] = ~0x4115 & 0x304115;
        constants[10] = 131 + 2 - -24 + 95 ^ 12 + 14 - -96 + 46;
        constants[11] = ~0x65a & 0xe5a;
        constants[12] = 44 + 65 - -43 + 17;
        constants[13] = ~0x1abd & 0x1bfd;
        constants[14] = 0xfe ^ 0xa7 ^ (0x79 ^ 0x66);
        constants[15] = -(~0x2a & 0x297f) & (~0x4221 & 0x30006b75);
        constants[16] = 0x72 ^ 0x39 ^ (0x6d ^ 0x7d);
        constants[17] = -(~0x13b9 & 0x200013b9);
        constants[18] = -(~0x1600 & 0x5fdb) & (~0x1000 & 0x100059da);
        constants[19] = -(~0x5d27 & 0x70005d27);
        constants[20] = ~0x3110 & 0x503110;
        constants[21] = 0x18 ^ 0x56 ^ (0x29 ^ 0x34);
        constants[22] = -(-(~0x8d7 & 0x3bf7) & (~0x48c0 & 0x30007bdf));
        constants[23] = ~0x3358 & 0x3f58;
        constants[24] = 2 ^ 0x2a;
        constants[25] = -(-(~0x580 & 0x6dbb) & (~0x15c0 & 0x40007dfa));
        constants[26] = (0x8e ^ 0x9e) + (0x4e ^ 0x7f) - -(0x1f ^ 0x63) + (0xb7 ^ 0x88);
        constants[27] = 18 + 104 - 61 + 79 ^ 122 + 13 - 13 + 10;
        constants[28] = 0x6d ^ 0x61 ^ (0xa1 ^ 0x95);
        constants[29] = StringDecoder7.F("", (byte) 62, 70).length();
        constants[30] = StringDecoder7.A("", (byte) 62, 65).length();
        constants[31] = 0x41 ^ 0x45;
        constants[32] = 0xeb ^ 0x9d ^ (3 ^ 0x70);
        constants[33] = 0x8e ^ 0x88;
        constants[34] = 0x7c ^ 0x7b;
        constants[35] = 0x72 ^ 0x36 ^ (0x6d ^ 0x20);
        constants[36] = 0xde ^ 0xb1 ^ (0x6f ^ 0xa);
        constants[37] = 0x2d ^ 0x26;
    }

    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 103L;
        key ^= 0xf28a594a628ece2fL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 52, 68));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 52, 69));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 52, 69));
            }
            "".length();
            if (-StringDecoder7.D("", (byte) 52, 68).length() >= 0) {
                return null;
            }
            byte[] keyBytes = new byte[constants[27]];
            keyBytes[constants[0]] = (byte) (key >>> constants[28]);
            for (int i = constants[5]; i < constants[27]; ++i) {
                keyBytes[i] = (byte) ((key << (i * constants[27])) >>> constants[28]);
                "".length();
                if ((0x85 ^ 0x81) < 0) {
                    return null;
                }
            }
            cipher.init(constants[29], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[27]]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    static void initEncryptedStrings() {
        try {
            longKey12 = 4783406563345909669L;
            long key = longKey12;
            key ^= 0xf28a594a628ece2fL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 70, 68));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 70, 67));
            byte[] keyBytes = new byte[constants[27]];
            keyBytes[constants[0]] = (byte) (key >>> constants[28]);
            for (int i = constants[5]; i < constants[27]; ++i) {
                keyBytes[i] = (byte) ((key << (i * constants[27])) >>> constants[28]);
                "".length();
                if (null != null) {
                    return;
                }
            }
            cipher.init(constants[29], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[27]]));
            int tableCount = constants[5];
            int table = constants[0];
            while (table < tableCount) {
                switch (table) {
                    case 0: {
                        encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[constants[5]] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[constants[29]] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[constants[30]] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[constants[31]] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[constants[32]] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[constants[33]] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[constants[34]] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[constants[27]] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[constants[35]] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[constants[36]] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[constants[37]] = StringDecoder7.D("", (byte) 70, 68);
                        "".length();
                        if ((0x45 ^ 0x4f ^ (0x92 ^ 0x9c)) < ((44 + 72 - 3 + 72 ^ 148 + 165 - 184 + 46) & (0x84
                                ^ 0x83 ^ (0x4c ^ 0x5d)
                                ^ -StringDecoder7.A("", (byte) 70, 65).length()))) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings[constants[0]] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[constants[5]] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[constants[29]] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[constants[30]] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[constants[31]] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[constants[32]] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[constants[33]] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[constants[34]] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[constants[27]] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[constants[35]] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[constants[36]] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[constants[37]] = StringDecoder7.E("", (byte) 70, 69);
                        "".length();
                        if ((84 + 126 - 183 + 104 ^ 13 + 0 - -78 + 43) <= 0) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encryptedStrings[constants[0]] = StringDecoder7.E("", (byte) 70, 69);
                        "".length();
                        if (StringDecoder7.B("", (byte) 70, 66).length()
                                <= -StringDecoder7.D("", (byte) 70, 68).length()) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 70, 65);
                        break;
                    default:
                        break;
                }
                table++;
                "".length();
                if (((75 + 87 - 73 + 67 ^ 109 + 133 - 170 + 91) & (67 + 84 - 147 + 130 ^ 78 + 61 - 110 + 156
                        ^ -StringDecoder7.D("", (byte) 70, 68).length())) != 0) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.C("", (byte) 70, 67).length()
                    == ((0xbc ^ 0x99) & ~(0xba ^ 0x9f))) {
                return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage {

        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage>(13);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int position, Object value, LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(position, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(position);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            Object obj;
            try {
                obj = bootstrapMethod.invokeWithArguments(args);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                boolean mismatch = !((CallSite) obj).getTarget().type().equals(args[2]);
                if (mismatch) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return obj;
        }

        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrapMethod.invokeWithArguments(args);
                return MethodHandles.identity((Class) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                failure = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(e.getMessage());
            }
            failure.initCause(e.getCause() == null ? e : e.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static String linkedString0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linkage = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        CallSite hiddenString = (CallSite) linkage.get();
        try {
            return (String) hiddenString.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                Object target = MethodHandles.lookup().findStatic(BaseCommand.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, target, null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(1, null, le);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(BaseCommand.class, StringDecoder7.D("", (byte) 4, 68), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 4, 69), BaseCommand.class.getClassLoader()));
            MethodHandle adapted = handle.asType(type);
            return new MutableCallSite(adapted);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 4, 65) + name + StringDecoder7.D("", (byte) 4, 68) + type.toString(), e);
        }
    }

    private static String linkedString1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linkage = CallSiteLinkage.keep(2, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        CallSite hiddenString = (CallSite) linkage.get();
        try {
            return (String) hiddenString.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkedString2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linkage = CallSiteLinkage.keep(3, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        CallSite hiddenString = (CallSite) linkage.get();
        try {
            return (String) hiddenString.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkedString3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linkage = CallSiteLinkage.keep(4, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        CallSite hiddenString = (CallSite) linkage.get();
        try {
            return (String) hiddenString.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkedString4(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linkage = CallSiteLinkage.keep(5, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        CallSite hiddenString = (CallSite) linkage.get();
        try {
            return (String) hiddenString.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkedString5(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linkage = CallSiteLinkage.keep(6, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        CallSite hiddenString = (CallSite) linkage.get();
        try {
            return (String) hiddenString.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkedString6(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linkage = CallSiteLinkage.keep(7, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        CallSite hiddenString = (CallSite) linkage.get();
        try {
            return (String) hiddenString.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkedString7(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linkage = CallSiteLinkage.keep(8, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
            }
        }
        CallSite hiddenString = (CallSite) linkage.get();
        try {
            return (String) hiddenString.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkedString8(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linkage = CallSiteLinkage.keep(9, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(9, null, e);
            }
        }
        CallSite hiddenString = (CallSite) linkage.get();
        try {
            return (String) hiddenString.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkedString9(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linkage = CallSiteLinkage.keep(10, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(10, null, e);
            }
        }
        CallSite hiddenString = (CallSite) linkage.get();
        try {
            return (String) hiddenString.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkedString10(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linkage = CallSiteLinkage.keep(11, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(11, null, e);
            }
        }
        CallSite hiddenString = (CallSite) linkage.get();
        try {
            return (String) hiddenString.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkedString11(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linkage = CallSiteLinkage.keep(12, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(12, null, e);
            }
        }
        CallSite hiddenString = (CallSite) linkage.get();
        try {
            return (String) hiddenString.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
