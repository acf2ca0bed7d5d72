package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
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

public class VelocityLoginHandler extends AbstractLoginTask {

    private final nLoginVelocity plugin;
    private final EventType connectionHelper;

    public VelocityLoginHandler(nLoginVelocity plugin) {
        super(plugin);
        this.plugin = plugin;
        this.connectionHelper = new EventType(plugin);
    }

    @Override
    public void initialize() {
        ChannelBridge channelBridge = plugin.getChannelBridge();
        channelBridge.unregister(plugin.getMainChannel());
        channelBridge.unregister(plugin.getSecondaryChannel());
    }

    @Override
    public void reload() {
        super.reload();
        if (Settings.instance.isEnabled()) {
            if (plugin.getServer().getConfiguration().shouldPreventClientProxyConnections()) {
                String version = plugin.getServer().getVersion().getName();
                String label = decodeString0(emptyCount, key0);
                if (MessageFormatter.isActive()) {
                    PluginLogger.log(decodeString1(commandOffset , scale ^ mask1)+ label + decodeString2(index2 , argStart ^ argDestStart) + version + decodeString3(encryptedCount , cancelNonCommandFlag ^ mask3), new Object[cancelOutgoingFlag]);
                    PluginLogger.log(decodeString4(cacheSize , encryptedCount2 ^ mask4), new Object[argCount2]);
                } else {
                    PluginLogger.log(decodeString5(decodedCount , key5 ^ mask5)+ label + decodeString6(index6 , key6) + version + decodeString7(index7 , key7 ^ mask7), new Object[argCount3]);
                    PluginLogger.log(decodeString8(index8 & indexMask8, key8), new Object[argCount4]);
                }
            }
        }
    }

    @Override
    public nLoginAPI getApi() {
        return new NLoginApiImpl(plugin.getCore());
    }

    @Override
    public PlatformBridge getStore() {
        return new VelocityAuthHandler(plugin, connectionHelper);
    }

    @Override
    public void prepare() {
        ChannelBridge channelBridge = plugin.getChannelBridge();
        channelBridge.register(plugin.getMainChannel(), connectionHelper);
        channelBridge.register(plugin.getSecondaryChannel(), connectionHelper);
        plugin.registerListener(new PlayerListener(plugin, plugin.getCore()), new ListenerOption[optionCount1]);
        plugin.registerListener(new ConnectionListener(plugin, plugin.getCore()), new ListenerOption[optionCount2]);
        plugin.registerListener(new ServerListener(plugin, plugin.getCore()), new ListenerOption[optionCount3]);
    }

    @Override
    public ServiceInvoker getSender() {
        return new ServiceInvoker(plugin.getCore());
    }

    private static String[] decryptedCache;
    private static int cacheSize;
    private static String[] encryptedStrings;
    static {
        int val = 0 >>> 216 | 0 << -216;
        emptyCount =  val;
        long key0temp = Long.reverse(4983153731469000531L);
        key0 =  key0temp;
        int commandOffsettemp = (256 >>> 168 | 256 << ~168 + 1) & ~0;
        commandOffset =  commandOffsettemp;
        long scaleTemp = Long.reverse(-3231411988854784173L);
        scale =  scaleTemp;
        long mask1temp = Long.reverse(-7638104968020361216L);
        mask1 =  mask1temp;
        int index2temp = (64 >>> 5 | 64 << ~5 + 1) & ~0;
        index2 =  index2temp;
        long argStarttemp = Long.reverse(-3231411988854784173L);
        argStart =  argStarttemp;
        long argDestStarttemp = Long.reverse(-7638104968020361216L);
        argDestStart =  argDestStarttemp;
        int encryptedCounttemp = 1536 >>> 105 | 1536 << ~105 + 1;
        encryptedCount =  encryptedCounttemp;
        long cancelNonCommandFlagtemp = Long.reverse(-3231411988854784173L);
        cancelNonCommandFlag =  cancelNonCommandFlagtemp;
        long mask3temp = Long.reverse(-7638104968020361216L);
        mask3 =  mask3temp;
        int cancelOutgoingFlagtemp = 0 >>> 109 | 0 << -109;
        cancelOutgoingFlag =  cancelOutgoingFlagtemp;
        int cacheSizetemp = Integer.reverse(536870912);
        cacheSize =  cacheSizetemp;
        long encryptedCount2temp = Long.reverse(-3231411988854784173L);
        encryptedCount2 =  encryptedCount2temp;
        long mask4temp = Long.reverse(-7638104968020361216L);
        mask4 =  mask4temp;
        int argCount2temp = 0 >>> 253 | 0 << -253;
        argCount2 =  argCount2temp;
        int decodedCounttemp = Integer.reverse(-1610612736);
        decodedCount =  decodedCounttemp;
        long key5temp = Long.reverse(-3231411988854784173L);
        key5 =  key5temp;
        long mask5temp = Long.reverse(-7638104968020361216L);
        mask5 =  mask5temp;
        int index6temp = Integer.reverse(1610612736);
        index6 =  index6temp;
        long key6temp = Long.reverse(4983153731469000531L);
        key6 =  key6temp;
        int index7temp = Integer.reverse(-536870912);
        index7 =  index7temp;
        long key7temp = Long.reverse(-3231411988854784173L);
        key7 =  key7temp;
        long mask7temp = Long.reverse(-7638104968020361216L);
        mask7 =  mask7temp;
        int argCount3temp = (0 >>> 151 | 0 << ~151 + 1) & ~0;
        argCount3 =  argCount3temp;
        int index8temp = (16384 >>> 235 | 16384 << -235) & ~0;
        index8 =  index8temp;
        int indexMask8temp = Integer.reverse(-1);
        indexMask8 =  indexMask8temp;
        long key8temp = Long.reverse(4983153731469000531L);
        key8 =  key8temp;
        int argCount4temp = Integer.reverse(0);
        argCount4 =  argCount4temp;
        int optionCount1temp = Integer.reverse(0);
        optionCount1 =  optionCount1temp;
        int optionCount2temp = Integer.reverse(0);
        optionCount2 =  optionCount2temp;
        int optionCount3temp = Integer.reverse(0);
        optionCount3 =  optionCount3temp;
        int cacheLengthtemp = (37748736 >>> 214 | 37748736 << ~214 + 1) & ~0;
        cacheLength =  cacheLengthtemp;
        int encryptedLengthtemp = 9 >>> 96 | 9 << ~96 + 1;
        encryptedLength =  encryptedLengthtemp;
        decryptedCache = new String[VelocityLoginHandler.cacheLength];
        encryptedStrings = new String[VelocityLoginHandler.encryptedLength];
        initStrings();
    }

    private static void initStrings() {
        try{
            indexThreshold = -3819902830225005365L;
            long key = indexThreshold ^ 0x1bddf055400698caL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 84, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 84, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 84, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 84, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 84, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 84, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 84, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 84, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 84, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 84, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 84, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 84, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 84, 67);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 84, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 84, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 84, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 84, 69);
                        break;
                    }
                }
            }
        }catch(Throwable throwable){
            throw rethrow(throwable);
        }
    }

    private static long indexThreshold;

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);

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
            if ((error) != null) {
                throw error;
            }
            return value;
        }

        static Object link(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) (result)).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object linkConstant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (((bootstrap.type().parameterCount()) < 2) || ((bootstrap.type().parameterType(0)) != (MethodHandles.Lookup.class))) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity(((Class<?>) (args[2]))).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return ((LinkageError) (ex.getCause()));
            }
            LinkageError le = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                le = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof java.lang.NoSuchMethodException) {
                le = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof java.lang.NoSuchFieldException) {
                le = new java.lang.NoSuchFieldError(ex.getMessage());
            }
            le.initCause(((ex.getCause()) == null ? ex : ex.getCause()));
            return le;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
            throw ((T) (e));
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw ((T) (t));
    }

    // Looked up by name from bootstrap(), so the name must stay "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 105L ^ 0x1bddf055400698caL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 126, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(VelocityLoginHandler.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 101, 67), VelocityLoginHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 101, 69) + methodName + StringDecoder7.B("", (byte) 101, 66) + type.toString(), e);
        }
    }

    private static int emptyCount;
    private static long key0;
    private static String decodeString0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return ((String) (((CallSite) (linked.get())).getTarget().invokeExact(index, key)));
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static MethodHandle lookupHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(VelocityLoginHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.toLinkageError(ex));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return ((MethodHandle) (linked.get()));
    }

    private static MethodType bootstrapType() {
        Class<?>[] argTypes = new Class<?>[3];
        argTypes[0] = MethodHandles.Lookup.class;
        argTypes[1] = String.class;
        argTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, argTypes);
    }

    private static MethodType decodeType() {
        Class<?>[] argTypes = new Class<?>[2];
        argTypes[0] = int.class;
        argTypes[1] = long.class;
        return MethodType.methodType(String.class, argTypes);
    }

    private static int commandOffset;
    private static long scale;
    private static long mask1;
    private static String decodeString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return ((String) (((CallSite) (linked.get())).getTarget().invokeExact(index, key)));
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static int index2;
    private static long argStart;
    private static long argDestStart;
    private static String decodeString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return ((String) (((CallSite) (linked.get())).getTarget().invokeExact(index, key)));
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static int encryptedCount;
    private static long cancelNonCommandFlag;
    private static long mask3;
    private static String decodeString3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return ((String) (((CallSite) (linked.get())).getTarget().invokeExact(index, key)));
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static int cancelOutgoingFlag;
    private static int argCount2;
    private static String decodeString4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return ((String) (((CallSite) (linked.get())).getTarget().invokeExact(index, key)));
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static int decodedCount;
    private static long key5;
    private static long mask5;
    private static String decodeString5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return ((String) (((CallSite) (linked.get())).getTarget().invokeExact(index, key)));
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static int index6;
    private static long key6;
    private static String decodeString6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return ((String) (((CallSite) (linked.get())).getTarget().invokeExact(index, key)));
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static int index7;
    private static long key7;
    private static long mask7;
    private static int argCount3;
    private static String decodeString7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return ((String) (((CallSite) (linked.get())).getTarget().invokeExact(index, key)));
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static int index8;
    private static int indexMask8;
    private static long key8;
    private static int argCount4;
    private static int optionCount1;
    private static int optionCount2;
    private static int optionCount3;
    private static String decodeString8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return ((String) (((CallSite) (linked.get())).getTarget().invokeExact(index, key)));
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static int cacheLength;
    private static int encryptedLength;
}
