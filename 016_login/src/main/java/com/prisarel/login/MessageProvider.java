package com.prisarel.login;

import java.io.File;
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MessageProvider implements EventCallback {

    private static int keyLongD;
    private static int loadedFlagA;
    private static int existsFlagA;
    private static int keyMaskB;
    private static int maskY;
    private static long keyCodeA;
    private static long containsFlagB;
    private static int decryptedCache = (9) >>> (64) | (9) << ~(64) + 1;
    private static long containsFlagC;
    private static int deleteResultB;
    private static int keyCodeE;
    private static long keyMaskA;
    private static int deleteCodeB;
    private static long loadedFlagB;
    private static long file;
    private DiscordBot backend;
    private static int keyLongG;
    private static int fileDefaultFlag = Integer.reverse((0));
    private static long keyLongB;
    private static int keyLongF;
    @Nullable
    private ConfigSection fileDefaultTrue;
    private static int reloadFlag;
    private static String[] encodedStrings;
    private static long reloadResult;
    private static int keyCodeB;
    private static long keyLongC;
    private static int keyCodeC;
    private static long deleteResultC;
    private static String[] PluginProvider;
    private static long ensureFlagA;
    private static int keyLongI;
    private static int ensureDefault;
    private static long maskG;
    private static int saveResultA;
    private static int keyLongA;
    private EmailSender emailSender;
    private static int containsFlagA;
    private static int keyCodeD;
    private static int maskZ;
    private static int seedLong = ((-1) >>> (216) | (-1) << ~(216) + 1) & ~0;
    private static long createdResult;
    private static long keyLongH;
    private static int keyLowA;
    private static long fileLoadFlag = Long.reverse(812412493158405766L);
    private static int keyLongE;
    private static long keyMaskC;
    private static long reloadResultB;
    private static int deleteResultA;
    @Nullable
    private ConfigSection configSection;
    private static int deleteCodeA;
    private static int value;

    public EmailSender getEmailSender() {
        return emailSender;
    }

    public DiscordBot getBackend() {
        return backend;
    }

    @Nullable
    public ConfigSection getConfigSection() {
        return configSection;
    }

    static {
        keyLongA = Integer.reverse((0x80000000));
        ensureFlagA = Long.reverse(91836552779126406L);
        keyLongB = Long.reverse(720575940379279360L);
        value = ((0x10000000) >>> (155) | (0x10000000) << ~(155) + 1);
        reloadResult = Long.reverse(812412493158405766L);
        saveResultA = Integer.reverse((0xc000_0000));
        keyCodeA = Long.reverse(91836552779126406L);
        keyMaskA = Long.reverse(720575940379279360L);
        keyMaskB = (((0x40000) >>> (176) | ((0x40000) << -(176))) & (0x55555555) ^ (0 & 0x50));
        keyCodeB = ((-1) >>> (88) | (-1) << ~(88) + 1) & ~0;
        keyMaskC = Long.reverse(812412493158405766L);
        keyLowA = Integer.reverse((0x80000000));
        existsFlagA = Integer.reverse((0));
        reloadFlag = (((40) >>> (227) | (40) << -(227)) & (0x55555555) ^ (0x000050F8 & 0 & 0x50));
        ensureDefault = ((-1) >>> (123) | (-1) << -(123)) & ~0;
        createdResult = Long.reverse(812412493158405766L);
        containsFlagA = ((0xc0000000) >>> (189) | ((0xc0000000) << -(189))) & ~0;
        reloadResultB = Long.reverse(812412493158405766L);
        keyCodeC = Integer.reverse((0xd000_0000));
        keyLongD = ((0x6000000) >>> (185) | (0x6000000) << ~(185) + 1);
        maskY = Integer.reverse((0));
        maskZ = Integer.reverse((0x80000000));
        keyLongE = ((0x200) >>> (168) | ((0x200) << -(168))) & ~0;
        deleteCodeB = Integer.reverse((0xc000_0000));
        deleteResultA = Integer.reverse((0));
        deleteCodeA = Integer.reverse((0x80000000));
        keyLongF = Integer.reverse((0x4000_0000));
        keyLongG = Integer.reverse((0xe000_0000));
        maskG = Long.reverse(91836552779126406L);
        keyLongC = Long.reverse(720575940379279360L);
        deleteResultB = Integer.reverse((0x10000000));
        deleteResultC = Long.reverse(91836552779126406L);
        loadedFlagB = Long.reverse(720575940379279360L);
        loadedFlagA = (36) >>> (34) | (36) << -(34);
        containsFlagB = Long.reverse(91836552779126406L);
        containsFlagC = Long.reverse(720575940379279360L);
        keyCodeD = Integer.reverse((0x5000_0000));
        keyLongH = Long.reverse(812412493158405766L);
        keyLongI = (-1073741822) >>> (30) | (-1073741822) << -(30);
        keyCodeE = ((0x5800) >>> (171) | ((0x5800) << -(171))) & ~0;
        PluginProvider = new String[keyLongI];
        encodedStrings = new String[keyCodeE];
        initStrings();
    }

    private static void initStrings() {
        try {
            MessageProvider.file = 7019937050407363200L;
            long l = MessageProvider.file ^ 0x5b4b2972d6c0773fL;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory s = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            b[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                b[i] = (byte) ((l << (i * 8)) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, s.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            for (int rounds = 1, round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0:
                        MessageProvider.encodedStrings[0] = StringDecoder7.B("", (byte) 26, 66);
                        MessageProvider.encodedStrings[1] = StringDecoder7.F("", (byte) 26, 70);
                        MessageProvider.encodedStrings[2] = StringDecoder7.B("", (byte) 26, 66);
                        MessageProvider.encodedStrings[3] = StringDecoder7.B("", (byte) 26, 66);
                        MessageProvider.encodedStrings[4] = StringDecoder7.C("", (byte) 26, 67);
                        MessageProvider.encodedStrings[5] = StringDecoder7.C("", (byte) 26, 67);
                        MessageProvider.encodedStrings[6] = StringDecoder7.A("", (byte) 26, 65);
                        MessageProvider.encodedStrings[7] = StringDecoder7.A("", (byte) 26, 65);
                        MessageProvider.encodedStrings[8] = StringDecoder7.C("", (byte) 26, 67);
                        MessageProvider.encodedStrings[9] = StringDecoder7.F("", (byte) 26, 70);
                        MessageProvider.encodedStrings[10] = StringDecoder7.E("", (byte) 26, 69);
                        break;
                    case 1:
                        MessageProvider.encodedStrings[0] = StringDecoder7.A("", (byte) 26, 65);
                        MessageProvider.encodedStrings[1] = StringDecoder7.D("", (byte) 26, 68);
                        MessageProvider.encodedStrings[2] = StringDecoder7.C("", (byte) 26, 67);
                        MessageProvider.encodedStrings[3] = StringDecoder7.E("", (byte) 26, 69);
                        MessageProvider.encodedStrings[4] = StringDecoder7.E("", (byte) 26, 69);
                        MessageProvider.encodedStrings[5] = StringDecoder7.C("", (byte) 26, 67);
                        MessageProvider.encodedStrings[6] = StringDecoder7.D("", (byte) 26, 68);
                        MessageProvider.encodedStrings[7] = StringDecoder7.B("", (byte) 26, 66);
                        MessageProvider.encodedStrings[8] = StringDecoder7.C("", (byte) 26, 67);
                        MessageProvider.encodedStrings[9] = StringDecoder7.C("", (byte) 26, 67);
                        MessageProvider.encodedStrings[10] = StringDecoder7.A("", (byte) 26, 65);
                        break;
                    case 2:
                        MessageProvider.encodedStrings[0] = StringDecoder7.D("", (byte) 26, 68);
                        break;
                    case 4:
                        MessageProvider.encodedStrings[0] = StringDecoder7.E("", (byte) 26, 69);
                        break;
                }
            }
        } catch (Throwable exc){
            throw rethrow(exc);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageProvider.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 98, 65), MessageProvider.class.getClassLoader())).asType(methodType));
        } catch (Exception exc){
            throw new RuntimeException(StringDecoder7.C("", (byte) 98, 67) + methodName + StringDecoder7.B("", (byte) 98, 66) + methodType.toString(), exc);
        }
    }

    public void reset(IndyTextLinks platformConfig) {
        try {
            if (backend != null) {
                backend.isAsync();
                backend = null;
            }
        } catch (Exception exception) {
            Logger2.log(linkedString0(loadedFlagA, (containsFlagB ^ containsFlagC)), exception);
        }
        try {
            if (emailSender != null) {
                emailSender.isAsync();
                emailSender = null;
            }
        } catch (Exception exception) {
            Logger2.log(linkedString1(keyCodeD, keyLongH), exception);
        }
        configSection = null;
        fileDefaultTrue = null;
    }

    @Nullable
    public ConfigSection getDefaultConfig() {
        return fileDefaultTrue;
    }

    private static String a(int id, long timeLimit) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = timeLimit ^ 0x50L ^ 0x5b4b2972d6c0773fL;
        if (PluginProvider[id] == null) {
            Cipher c = null;
            SecretKeyFactory s = null;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                s = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception){
                throw new RuntimeException(StringDecoder7.A("", (byte) 0, 65));
            }
            byte[] b = new byte[8];
            b[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                b[i] = (byte) ((l << (i * 8)) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, s.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            PluginProvider[id] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return PluginProvider[id];
    }

    @Override
    public void handle(IndyTextLinks context) {
        reset(context);
        if (!(context.getSession().getIndex() == decryptedCache)) {
            return;
        }
        File dataFolder = new File(context.getCacheFolder(), linkedString2((fileDefaultFlag & seedLong), fileLoadFlag));
        dataFolder.mkdirs();
        Messenger2.setValue(context, this.configSection = new ConfigSection(linkedString3(keyLongA, (ensureFlagA ^ keyLongB)), dataFolder), linkedString4(value, reloadResult));
        Messenger2.setValue(context, this.fileDefaultTrue = new ConfigSection(linkedString5(saveResultA, (keyCodeA ^ keyMaskA)), dataFolder), linkedString6((keyMaskB & keyCodeB), keyMaskC));

        PlatformInfo.prepare(context);
        ClassLoaderFactory loader = context.messageSender();
        boolean debug = Messenger2.isEnabled();

        try {
            if (PlatformInfo.decryptedCache.isAvailable()) {
                DataFolderProvider[] providers = new DataFolderProvider[keyLowA];
                providers[existsFlagA] = EventGroup.keyCodeA;
                if (loader.validate(providers)) {
                    this.backend = new DiscordBot(context, this);
                    this.backend.close();
                }
            }
        } catch (Throwable t) {
            Logger2.log(debug ? linkedString7((reloadFlag & ensureDefault), createdResult) : linkedString8(containsFlagA, reloadResultB), t);
        }

        try {
            if (PlatformInfo.keyLongB.isAvailable()) {
                int version = StringCipherBridge.parseVersionNumber();
                if (version >= keyCodeC) {
                    // from this version on, the first group of entries is required as well
                    DataFolderProvider[] required = new DataFolderProvider[keyLongD];
                    required[maskY] = EventGroup.keyLongA;
                    required[maskZ] = EventGroup.ensureFlagA;
                    required[keyLongE] = EventGroup.keyLongB;
                    if (!loader.validate(required)) {
                        return;
                    }
                }
                DataFolderProvider[] providers = new DataFolderProvider[deleteCodeB];
                providers[deleteResultA] = EventGroup.value;
                providers[deleteCodeA] = EventGroup.saveResultA;
                providers[keyLongF] = EventGroup.reloadResult;
                if (loader.validate(providers)) {
                    this.emailSender = new EmailSender(context, this);
                    this.emailSender.close();
                }
            }
        } catch (Throwable t) {
            Logger2.log(debug ? linkedString9(keyLongG, (maskG ^ keyLongC)) : linkedString10(deleteResultB, (deleteResultC ^ loadedFlagB)), t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable exc) throws T {
        throw (T) exc;
    }

    private static String linkedString0(int id, long key)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), (""), linkedStringType()), null);
            }
            catch (LinkageError exception) {
                cached = CallSiteLinkage.keep(0, null, exception);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable exception) {
            throw CallSiteLinkage.pass(exception);
        }
    }

    private static MethodHandle linkedHandle()
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(MessageProvider.class, (""), linkedHandleType()), null);
            }
            catch (ReflectiveOperationException exception) {
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            }
            catch (LinkageError exception) {
                cached = CallSiteLinkage.keep(1, null, exception);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType linkedHandleType()
    {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType linkedStringType()
    {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int id, long key)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), (""), linkedStringType()), null);
            }
            catch (LinkageError exception) {
                cached = CallSiteLinkage.keep(2, null, exception);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable exception) {
            throw CallSiteLinkage.pass(exception);
        }
    }

    private static String linkedString2(int id, long key)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), (""), linkedStringType()), null);
            }
            catch (LinkageError exception) {
                cached = CallSiteLinkage.keep(3, null, exception);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable exception) {
            throw CallSiteLinkage.pass(exception);
        }
    }

    private static String linkedString3(int id, long key)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), (""), linkedStringType()), null);
            }
            catch (LinkageError exception) {
                cached = CallSiteLinkage.keep(4, null, exception);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable exception) {
            throw CallSiteLinkage.pass(exception);
        }
    }

    private static String linkedString4(int id, long key)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), (""), linkedStringType()), null);
            }
            catch (LinkageError exception) {
                cached = CallSiteLinkage.keep(5, null, exception);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable exception) {
            throw CallSiteLinkage.pass(exception);
        }
    }

    private static String linkedString5(int id, long key)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), (""), linkedStringType()), null);
            }
            catch (LinkageError exception) {
                cached = CallSiteLinkage.keep(6, null, exception);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable exception) {
            throw CallSiteLinkage.pass(exception);
        }
    }

    private static String linkedString6(int id, long key)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), (""), linkedStringType()), null);
            }
            catch (LinkageError exception) {
                cached = CallSiteLinkage.keep(7, null, exception);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable exception) {
            throw CallSiteLinkage.pass(exception);
        }
    }

    private static String linkedString7(int id, long key)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), (""), linkedStringType()), null);
            }
            catch (LinkageError exception) {
                cached = CallSiteLinkage.keep(8, null, exception);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable exception) {
            throw CallSiteLinkage.pass(exception);
        }
    }

    private static String linkedString8(int id, long key)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(9, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), (""), linkedStringType()), null);
            }
            catch (LinkageError exception) {
                cached = CallSiteLinkage.keep(9, null, exception);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable exception) {
            throw CallSiteLinkage.pass(exception);
        }
    }

    private static String linkedString9(int id, long key)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(10, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), (""), linkedStringType()), null);
            }
            catch (LinkageError exception) {
                cached = CallSiteLinkage.keep(10, null, exception);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable exception) {
            throw CallSiteLinkage.pass(exception);
        }
    }

    private static String linkedString10(int id, long key)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(11, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), (""), linkedStringType()), null);
            }
            catch (LinkageError exception) {
                cached = CallSiteLinkage.keep(11, null, exception);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable exception) {
            throw CallSiteLinkage.pass(exception);
        }
    }

    // Lazily linked call sites and handles, cached once per slot
    private static final class CallSiteLinkage
    {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage>  cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(12);

        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error)
        {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get()
        {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(final MethodHandle bootstrapHandle, final Object... arguments) {
            try {
                final Object callSiteObject = bootstrapHandle.invokeWithArguments(arguments);
                if (!(callSiteObject instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSiteObject).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSiteObject;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable error2) {
                throw new BootstrapMethodError(error2);
            }
        }

        static Object constant(final MethodHandle bootstrapHandle, final Object... arguments) {
            try {
                if (bootstrapHandle.type().parameterCount() < 2
                        || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrapHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable error2) {
                throw new BootstrapMethodError(error2);
            }
        }

        static LinkageError failure(final ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }

}
