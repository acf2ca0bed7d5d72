package com.prisarel.login.bukkit;

import com.prisarel.login.loader.MemClassLoader;
import com.prisarel.login.loader.platform.BukkitLoader;
import com.prisarel.login.PlatformContext;
import com.prisarel.login.MessageDecoderK;
import com.prisarel.login.PlatformModule;
import com.prisarel.login.StringDecoderC;
import com.prisarel.login.PlatformBridge;
import com.prisarel.login.StringDecoderB;
import com.prisarel.login.ServerChecks;
import com.prisarel.login.StringDecoderC2;
import com.prisarel.login.StringDecoderE;
import com.prisarel.login.BukkitPluginState;
import com.prisarel.login.LoginPluginInitializer;
import com.prisarel.login.ServerEnvironment;
import com.prisarel.login.StringDecoderA;
import com.prisarel.login.StringDecoder102;
import com.prisarel.login.StringDecoderA2;
import com.prisarel.login.PlatformDetails;
import com.prisarel.login.StringDecoderF2;
import com.prisarel.login.PluginState;
import com.prisarel.login.StringDecoderH;
import com.prisarel.login.StringDecoderD2;
import com.prisarel.login.ProxyHub;
import com.prisarel.login.ErrorMessages;
import com.prisarel.login.StringDecoderB2;
import com.prisarel.login.DescriptorDecoder2;
import com.prisarel.login.BukkitModule;
import com.prisarel.login.StringDecoder14;
import com.prisarel.login.StringDecoder32;
import com.prisarel.login.AbstractLoginPlugin;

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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class nLoginBukkit extends AbstractLoginPlugin implements PlatformBridge {

    private static int seedR;
    private static long seedZ;
    private static int seedW;
    private static long seedD;
    private static long seedX;
    private static long seedV;
    private static int seedO;
    private static long seedT;
    private static int seedM;
    private static long seedL;
    private static int alternateLoadFlag;
    private static int seedJ;
    private static long seedF;
    private static long seedP;
    private static long keyBits;
    private static long seedS;
    private static String[] encodedStrings;
    private static int seedB2 = Integer.reverse(0);
    private static int seedE;
    private static long seedQ2;
    private static long seedK;
    private static int cancelledResultFlag;
    private static int encodedStringCount;
    private static int seedH;
    private static String[] decodedStrings;
    private static int alternateResultFlag;
    private static long seedN;
    private static int decodedStringCount;
    private static int seedY;
    private static int defaultResultFlag;
    private static int seedU;
    private static long seedG;
    private static long seedI;
    private static int eventResultFlag;

    static {
        seedD = Long.reverse(8971845626304110944L);
        seedE = (512 >>> 105 | 512 << ~105 + 1) & ~0;
        seedF = Long.reverse(3495468479421587808L);
        seedG = Long.reverse(5476377146882523136L);
        seedH = (2097152 >>> 244 | 2097152 << ~244 + 1) & ~0;
        seedI = Long.reverse(8971845626304110944L);
        seedJ = Integer.reverse(-1073741824);
        seedK = Long.reverse(3495468479421587808L);
        seedL = Long.reverse(5476377146882523136L);
        seedM = (1024 >>> 104 | 1024 << -104) & ~0;
        seedN = Long.reverse(8971845626304110944L);
        seedO = (20480 >>> 76 | 20480 << ~76 + 1) & ~0;
        seedP = Long.reverse(3495468479421587808L);
        seedQ2 = Long.reverse(5476377146882523136L);
        seedR = 384 >>> 38 | 384 << ~38 + 1;
        seedS = Long.reverse(3495468479421587808L);
        seedT = Long.reverse(5476377146882523136L);
        seedU = Integer.reverse(-536870912);
        seedV = Long.reverse(8971845626304110944L);
        seedW = (536870912 >>> 186 | 536870912 << ~186 + 1) & ~0;
        seedX = Long.reverse(8971845626304110944L);
        seedY = (36864 >>> 44 | 36864 << -44) & ~0;
        seedZ = Long.reverse(8971845626304110944L);
        alternateResultFlag = Integer.reverse(Integer.MIN_VALUE);
        defaultResultFlag = 0 >>> 153 | 0 << ~153 + 1;
        alternateLoadFlag = Integer.reverse(0);
        eventResultFlag = (8388608 >>> 23 | 8388608 << -23) & ~0;
        cancelledResultFlag = (0 >>> 136 | 0 << -136) & ~0;
        decodedStringCount = 83886080 >>> 55 | 83886080 << -55;
        encodedStringCount = (655360 >>> 112 | 655360 << -112) & ~0;
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
    }

    private ProxyHub manager;
    private boolean filterEnabled;

    public nLoginBukkit(BukkitLoader loader) {
        super(loader, StringDecoder33(seedB2, seedD), new PlatformDetails(StringDecoder29(seedE, seedF ^ seedG), StringDecoder25(seedH, seedI), StringDecoder21(seedJ, seedK ^ seedL), StringDecoder17(seedM, seedN), StringDecoder13(seedO, seedP ^ seedQ2), StringDecoder9(seedR, seedS ^ seedT), StringDecoder5(seedU, seedV)));
    }

    @Override
    protected PluginState[] getStateValues() {
        return BukkitPluginState.values();
    }

    @Override
    protected void configure() {
        try {
            MemClassLoader loader = this.getLoaderPlugin().getStorage();
            ClassLoader parentLoader = loader.getParentLoader();
            (parentLoader.getParent() != null ? parentLoader.getParent() : ClassLoader.getSystemClassLoader()).loadClass(StringDecoder20(seedW, seedX));
            loader.configureFilter(Collections.singleton(StringDecoder16(seedY, seedZ)));
        } catch (ClassNotFoundException ignored) {
        }

        this.filterEnabled = !ServerEnvironment.flagN && (ServerChecks.isFlagEnabled() || ServerChecks.isConfigFlagSet()) ? (alternateResultFlag & 1) != 0 : (defaultResultFlag & 1) != 0;
        if (this.filterEnabled) {
            this.loadAlternate(alternateLoadFlag);
        }

        super.configure();
    }

    @Override
    public boolean callEvent(Object event) {
        this.getServer2().getPluginManager().callEvent((Event)event);
        return event instanceof Cancellable && ((Cancellable)event).isCancelled() ? (cancelledResultFlag & 1) != 0 : (eventResultFlag & 1) != 0;
    }

    @Generated
    public ProxyHub getManager() {
        return this.manager;
    }

    @Override
    public Class<?> getPlayerClass() {
        return Player.class;
    }

    @Override
    protected void initialize() {
        if (this.filterEnabled) {
            this.manager = new ProxyHub(this);
        }

        PlatformModule plugin = this.filterEnabled ? new BukkitModule(this) : new LoginPluginInitializer(this);
        this.setContext(new PlatformContext(plugin, this, this.filterEnabled));
        super.initialize();
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 50L ^ 0x5243a519add62a1eL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
                factory = SecretKeyFactory.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)16, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(mixedKey >>> 56));

            for(int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte)((int)(mixedKey << position * 8 >>> 56));
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    public PlatformContext getSettings2() {
        return (PlatformContext)super.getSettings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initEncodedStrings() {
        try {
            keyBits = 470062076973695244L;
            long key = keyBits ^ 0x5243a519add62a1eL;
            Cipher cipher = Cipher.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
            SecretKeyFactory factory = SecretKeyFactory.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte)((int)(key >>> 56));

            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;

            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte)25, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte)25, 69);
                        encodedStrings[2] = StringDecoder7.F("", (byte)25, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte)25, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte)25, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte)25, 67);
                        encodedStrings[6] = StringDecoder7.F("", (byte)25, 70);
                        encodedStrings[7] = StringDecoder7.B("", (byte)25, 66);
                        encodedStrings[8] = StringDecoder7.A("", (byte)25, 65);
                        encodedStrings[9] = StringDecoder7.D("", (byte)25, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte)25, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte)25, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte)25, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte)25, 65);
                        encodedStrings[4] = StringDecoder7.C("", (byte)25, 67);
                        encodedStrings[5] = StringDecoder7.B("", (byte)25, 66);
                        encodedStrings[6] = StringDecoder7.B("", (byte)25, 66);
                        encodedStrings[7] = StringDecoder7.C("", (byte)25, 67);
                        encodedStrings[8] = StringDecoder7.C("", (byte)25, 67);
                        encodedStrings[9] = StringDecoder7.E("", (byte)25, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte)25, 66);
                    default:
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte)25, 65);
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Generated
    public boolean isFilterEnabled() {
        return this.filterEnabled;
    }

    // Bootstrap that links each string call site to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(nLoginBukkit.class, (new String(new byte[]{97}, StandardCharsets.UTF_8)), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)98, 70), nLoginBukkit.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)98, 65) + name + StringDecoder7.C("", (byte)98, 67) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String StringDecoder20(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = (CallSiteLinkage) CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                MethodType type = bootstrapType();
                MethodHandle handle = MethodHandles.lookup().findStatic(nLoginBukkit.class, "", type);
                cell = CallSiteLinkage.keep(1, handle, (LinkageError) null);
            } catch (ReflectiveOperationException reflectionError) {
                cell = CallSiteLinkage.keep(1, (Object) null, CallSiteLinkage.failure(reflectionError));
            } catch (LinkageError linkageError) {
                cell = CallSiteLinkage.keep(1, (Object) null, linkageError);
            }
        }

        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[] {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String StringDecoder16(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(2);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String StringDecoder33(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(3);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String StringDecoder29(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(4);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String StringDecoder25(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(5);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String StringDecoder21(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(6);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String StringDecoder17(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(7);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String StringDecoder13(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(8);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String StringDecoder9(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(9);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String StringDecoder5(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(10);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, each stored once per cell.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError err) {
            this.value = value;
            this.error = err;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(cell);
        }

        Object get() {
            if(this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if(!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if(thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if(thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if(thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if(thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError)error).initCause(thrown.getCause() == null?thrown:thrown.getCause());
                return (LinkageError)error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
