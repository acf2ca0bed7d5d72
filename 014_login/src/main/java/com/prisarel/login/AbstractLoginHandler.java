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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractLoginHandler
        implements TaskBase, HandleProvider {
    private static int keyMaskA;
    private static long keySeed;
    private static long keyMaskB;
    private static long keyMaskC;
    private static int keyMaskD;
    private static int sizeIndex;
    private static long keyMaskE;
    private static long keySeedB;
    private static long keyMaskF;
    private static int zeroIndex;
    private static int oneIndex;
    private static long keySeedC;
    private static int keyMaskG;
    private static String[] encodedStrings;
    private static int keyMaskH;
    private static int keyMaskI;
    private static int twoIndex;
    private static long keySeedD;
    private final ConfigHolder owner;
    private static long keySeedE;
    private static int keyMaskJ;
    private static int entryCount;
    private static long keySeedF;
    private static long keySeedG;
    private static int keyMaskK;
    private static long keySeedH;
    private static int keyMaskL;
    private static int paramCount;
    private static int enabledFlag;
    private static int keyMaskM;
    private static int initialIndex = Integer.reverse(0);
    private static long keySeedI;
    private static String[] decryptedStrings;
    private final String label;
    private static int keyMaskN;
    private static long keySeedJ;
    private static int keyMaskO;
    private static long keySeedK;
    private static int flagBit;
    private static int encodedCount;
    private static int decryptedCount;
    private static int keyMaskP;
    private static long keySeedL;
    private static int keyMaskQ;
    private static long keySeedM;




    static {
        keySeedF = Long.reverse(5070993322109390461L);
        keyMaskE = Long.reverse(-1152921504606846976L);
        keyMaskO = 256 >>> 232 | 256 << -232;
        keyMaskM = Integer.reverse(-1);
        keySeedI = Long.reverse(-5305300219352232323L);
        keyMaskI = (16 >>> 99 | 16 << -99) & ~0;
        keySeedM = Long.reverse(5070993322109390461L);
        keyMaskB = Long.reverse(-1152921504606846976L);
        keyMaskL = Integer.reverse(-1073741824);
        keySeedK = Long.reverse(5070993322109390461L);
        keySeedL = Long.reverse(-1152921504606846976L);
        flagBit = Integer.reverse(536870912);
        keySeedD = Long.reverse(-5305300219352232323L);
        keyMaskG = Integer.reverse(-1610612736);
        keySeedB = Long.reverse(5070993322109390461L);
        keyMaskF = Long.reverse(-1152921504606846976L);
        entryCount = Integer.reverse(1073741824);
        zeroIndex = Integer.reverse(0);
        sizeIndex = Integer.reverse(Integer.MIN_VALUE);
        paramCount = Integer.reverse(1073741824);
        oneIndex = Integer.reverse(0);
        keyMaskH = Integer.reverse(1610612736);
        keyMaskA = -1 >>> 70 | -1 << ~70 + 1;
        keyMaskC = Long.reverse(-5305300219352232323L);
        twoIndex = Integer.reverse(Integer.MIN_VALUE);
        keyMaskN = (114688 >>> 14 | 114688 << ~14 + 1) & ~0;
        keyMaskQ = Integer.reverse(-1);
        keySeedE = Long.reverse(-5305300219352232323L);
        keyMaskJ = (Integer.MIN_VALUE >>> 220 | Integer.MIN_VALUE << ~220 + 1) & ~0;
        keySeedG = Long.reverse(-5305300219352232323L);
        keyMaskK = (36 >>> 226 | 36 << ~226 + 1) & ~0;
        keySeedC = Long.reverse(5070993322109390461L);
        keySeedJ = Long.reverse(-1152921504606846976L);
        keyMaskP = Integer.reverse(1342177280);
        keyMaskD = (-1 >>> 218 | -1 << -218) & ~0;
        keySeedH = Long.reverse(-5305300219352232323L);
        enabledFlag = Integer.reverse(0);
        decryptedCount = 1441792 >>> 49 | 1441792 << -49;
        encodedCount = 23068672 >>> 117 | 23068672 << -117;
        decryptedStrings = new String[decryptedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    // Decrypts and caches the string at the given index; found by name through createCallSite.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0xfL ^ 0x5754c41de5acdddfL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 77, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public ChatAction[] buildHandles(PluginContext context, Player3 player, LoginSession session) {
        final String first;
        final String second;
        final String third;

        if (session.isReady()) {
            first = linkedString0(initialIndex, keySeedF ^ keyMaskE);
            second = linkedString1(keyMaskO & keyMaskM, keySeedI);
            third = linkedString2(keyMaskI, keySeedM ^ keyMaskB);
        } else {
            first = linkedString3(keyMaskL, keySeedK ^ keySeedL);
            second = linkedString4(flagBit, keySeedD);
            third = linkedString5(keyMaskG, keySeedB ^ keyMaskF);
        }

        process(context,
                player,
                session);
        ChatAction[] handles = new ChatAction[entryCount];
        handles[zeroIndex] = new ChatAction(HandlerPhaseKind.keyMaterial,
                new ActionText(first, third));
        handles[sizeIndex] = new ChatAction(HandlerPhaseKind.singleArgCompletions,
                new ActionText(second, null));
        return handles;
    }

    @Override
    public void runCommand(PluginContext context, Player3 player, LoginSession session, HandlerPhaseKind phase) {
        if (phase == HandlerPhaseKind.keyMaterial) {
            RemoteSession remote = (RemoteSession) PluginHost2.encryptedStrings.getSession();
            try {
                String name = remote.getName();
                String[] arguments = new String[paramCount];
                arguments[oneIndex] = linkedString6(keyMaskH & keyMaskA, keyMaskC);
                arguments[twoIndex] = label;
                remote.execute(player, name, arguments);
            } catch (Exception e) {
                player.log(linkedString7(keyMaskN & keyMaskQ, keySeedE));
                ErrorLogger.logError(linkedString8(keyMaskJ, keySeedG) + remote.getName().toLowerCase(Locale.ENGLISH) + linkedString9(keyMaskK, keySeedC ^ keySeedJ) + player.getName() + linkedString10(keyMaskP & keyMaskD, keySeedH), e);
            }
        }
        TaskBase.super.runCommand(context, player, session, phase);
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    public AbstractLoginHandler(ConfigHolder owner, String label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public ConfigHolder getOwner() {
        return owner;
    }

    public abstract void process(PluginContext context, Player3 player, LoginSession session);

    public String getLabel() {
        return label;
    }

    private static void initEncodedStrings() {
        try {
            keySeed = -4723522410096887198L;
            long seed = keySeed ^ 0x5754c41de5acdddfL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (seed << byteIndex * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            int index = 0;
            for (; index < count; index++) switch (index) {
                case 0:
                    encodedStrings[0] = StringDecoder7.C("", (byte) 63, 67);
                    encodedStrings[1] = StringDecoder7.E("", (byte) 63, 69);
                    encodedStrings[2] = StringDecoder7.E("", (byte) 63, 69);
                    encodedStrings[3] = StringDecoder7.F("", (byte) 63, 70);
                    encodedStrings[4] = StringDecoder7.B("", (byte) 63, 66);
                    encodedStrings[5] = StringDecoder7.D("", (byte) 63, 68);
                    encodedStrings[6] = StringDecoder7.D("", (byte) 63, 68);
                    encodedStrings[7] = StringDecoder7.C("", (byte) 63, 67);
                    encodedStrings[8] = StringDecoder7.A("", (byte) 63, 65);
                    encodedStrings[9] = StringDecoder7.B("", (byte) 63, 66);
                    encodedStrings[10] = StringDecoder7.D("", (byte) 63, 68);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 63, 68);
                    encodedStrings[1] = StringDecoder7.A("", (byte) 63, 65);
                    encodedStrings[2] = StringDecoder7.F("", (byte) 63, 70);
                    encodedStrings[3] = StringDecoder7.D("", (byte) 63, 68);
                    encodedStrings[4] = StringDecoder7.C("", (byte) 63, 67);
                    encodedStrings[5] = StringDecoder7.C("", (byte) 63, 67);
                    encodedStrings[6] = StringDecoder7.A("", (byte) 63, 65);
                    encodedStrings[7] = StringDecoder7.E("", (byte) 63, 69);
                    encodedStrings[8] = StringDecoder7.A("", (byte) 63, 65);
                    encodedStrings[9] = StringDecoder7.A("", (byte) 63, 65);
                    encodedStrings[10] = StringDecoder7.F("", (byte) 63, 70);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 63, 68);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.F("", (byte) 63, 70);
                    break;
                default:
                    break;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractLoginHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 57, 68), AbstractLoginHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 57, 67) + name + StringDecoder7.D("", (byte) 57, 68) + type.toString(), e);
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(12);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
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
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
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

        static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static String linkedString0(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractLoginHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType linkedType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }
    private static String linkedString2(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }
    private static String linkedString3(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }
    private static String linkedString4(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }
    private static String linkedString5(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }
    private static String linkedString6(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }
    private static String linkedString7(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }
    private static String linkedString8(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }
    private static String linkedString9(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }
    private static String linkedString10(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }
}
