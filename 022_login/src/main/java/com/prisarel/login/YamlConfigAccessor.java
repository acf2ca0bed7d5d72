package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.OpenOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

class YamlConfigAccessor
implements SchedulerAccess {
    private static int zeroIndex;
    private static int cacheSize;
    private static int streamIndex;
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static int zeroIndexStream;
    private boolean legacyLoader;
    private static int readerIndex;
    private static long callSiteSeed;
    private static int noOpenOptions;
    private static int legacyFlag;
    private static int deepKeys;
    private static int callSiteIndex;
    final PluginVerifier context;
    private static String[] decryptedCache;
    private static long cipherKeySeed;
    static {
        zeroIndex = 0 >>> 172 | 0 << ~ 172 + 1;
        streamIndex = Integer.reverse(0);
        readerIndex = Integer.reverse(0);
        zeroIndexStream = 0 >>> 245 | 0 << -245;
        legacyFlag = Integer.reverse(Integer.MIN_VALUE);
        callSiteIndex = 0 >>> 218 | 0 << ~ 218 + 1;
        callSiteSeed = Long.reverse(5018261230054021285L);
        deepKeys = 0 >>> 174 | 0 << ~ 174 + 1;
        cacheSize = (131072 >>> 177 | 131072 << ~ 177 + 1) & ~0;
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        noOpenOptions = Integer.reverse(0);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        YamlConfigAccessor.initEncryptedStrings();
    }

    @Override
    public boolean hasEntry(Object obj, String string2) {
        FileConfiguration fileConfiguration = this.openHandle(obj);
        return fileConfiguration.isSet(string2);
    }

    // Bootstrap for the linked call site; binds it to the static method "a" below.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(YamlConfigAccessor.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)12, 70),
                            YamlConfigAccessor.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte)12, 67) + name
                    + StringDecoder7.B("", (byte)12, 66) + type.toString(), exception);
        }
    }

    @Override
    public void setEntry(Object obj, String string2, Object object) {
        FileConfiguration fileConfiguration = this.openHandle(obj);
        fileConfiguration.set(string2, object);
    }

    YamlConfigAccessor(PluginVerifier context) {
        this.context = context;
    }

    @Override
    public List<?> filterValues(Object obj, String string2, List<?> list) {
        if (!this.hasEntry(obj, string2)) {
            return list;
        }
        FileConfiguration fileConfiguration = this.openHandle(obj);
        return fileConfiguration.getList(string2, list);
    }

    private static void initEncryptedStrings() {
        try { YamlConfigAccessor.cipherKeySeed = -6550416474672060973L;
            long l2 = YamlConfigAccessor.cipherKeySeed ^ 0xF8ECDE5C6A74052CL;
            Cipher cipher2 = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[0x8];
            byArray[0] = (byte)(l2 >>> 56);
            int n = 1;
            while (n < 8) {
                byArray[n] = (byte)(l2 << n * 8 >>> 56);
                ++n;
            }
            cipher2.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            int n2 = 1;
            for (int index = 0; index < n2; index++) {
                switch (index) {
                    case 0: {
                        YamlConfigAccessor.encryptedStrings[0] = StringDecoder7.C("", (byte)15, 67);
                        break;
                    }
                    case 1: {
                        YamlConfigAccessor.encryptedStrings[0] = StringDecoder7.A("", (byte)15, 65);
                        break;
                    }
                    case 2: {
                        YamlConfigAccessor.encryptedStrings[0] = StringDecoder7.B("", (byte)15, 66);
                        break;
                    }
                    case 4: {
                        YamlConfigAccessor.encryptedStrings[0] = StringDecoder7.F("", (byte)15, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            return;
        } catch (Throwable throwable) {
            throw YamlConfigAccessor.rethrowUnchecked(throwable);
        }
    }

    @Override
    public void notifyChange(Object obj, String string2) {
        FileConfiguration fileConfiguration = this.openHandle(obj);
        fileConfiguration.options().header(string2);
    }

    @Override
    public FileConfiguration openHandle(Object obj) {
        return (FileConfiguration)obj;
    }

    @Override
    public List<String> appendValues(Object obj, String string2, List<String> list) {
        if (!this.hasEntry(obj, string2)) {
            return list;
        }
        FileConfiguration fileConfiguration = this.openHandle(obj);
        return fileConfiguration.getStringList(string2);
    }

    @Override
    public File getDataFolder() {
        return this.context.host.getDataFolder();
    }

    @Override
    public void saveFile(Object obj, File file) {
        FileConfiguration fileConfiguration = this.openHandle(obj);
        fileConfiguration.save(file);
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = l ^ 0x71L ^ 0xF8ECDE5C6A74052CL;
        if (YamlConfigAccessor.decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte)18, 70));
            }
            byte[] byArray = new byte[0x8];
            byArray[0] = (byte)(l2 >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                byArray[n2] = (byte)(l2 << n2 * 8 >>> 56);
                ++n2;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            YamlConfigAccessor.decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(YamlConfigAccessor.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return YamlConfigAccessor.decryptedCache[n];
    }

    @Override
    public Object getEntry(Object obj, String string2) {
        FileConfiguration fileConfiguration = this.openHandle(obj);
        return fileConfiguration.get(string2);
    }

    @Override
    public Set<String> getKeys2(Object obj, String string2) {
        FileConfiguration fileConfiguration = this.openHandle(obj);
        ConfigurationSection configurationSection = fileConfiguration.getConfigurationSection(string2);
        if (configurationSection != null) {
            return configurationSection.getKeys(deepKeys != 0);
        }
        return new HashSet<String>();
    }

    @Override
    public Object loadFile(File file) {
        try {
            YamlConfiguration yamlConfiguration = new YamlConfiguration();
            if (this.legacyLoader) {
                yamlConfiguration.load(file);
                return yamlConfiguration;
            }
            try {
                BufferedInputStream bufferedInputStream = FileWalker.openInput(file, new OpenOption[noOpenOptions]);
                YamlConfiguration yamlConfiguration2;
                try {
                    InputStreamReader inputStreamReader = new InputStreamReader(bufferedInputStream, StandardCharsets.UTF_8);
                    try {
                        yamlConfiguration.load(inputStreamReader);
                        yamlConfiguration2 = yamlConfiguration;
                    }
                    catch (Throwable throwable) {
                        if (Collections.singletonList(inputStreamReader).get(readerIndex) != null) {
                            inputStreamReader.close();
                        }
                        throw throwable;
                    }
                    if (Collections.singletonList(inputStreamReader).get(zeroIndex) != null) {
                        inputStreamReader.close();
                    }
                }
                catch (Throwable throwable) {
                    if (Collections.singletonList(bufferedInputStream).get(zeroIndexStream) != null) {
                        bufferedInputStream.close();
                    }
                    throw throwable;
                }
                if (Collections.singletonList(bufferedInputStream).get(streamIndex) != null) {
                    bufferedInputStream.close();
                }
                return yamlConfiguration2;
            }
            catch (NoSuchMethodError noSuchMethodError) {
                // Reader-based loading is unavailable; switch to loading the file directly.
                this.legacyLoader = legacyFlag != 0;
                PluginLogger.log(YamlConfigAccessor.linkCallSite(callSiteIndex, callSiteSeed));
                return this.loadFile(file);
            }
        } catch (Throwable throwable) {
            throw YamlConfigAccessor.rethrowUnchecked(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkCallSite(int n, long l) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(0, CallSiteCell.site(YamlConfigAccessor.bootstrapHandle(), MethodHandles.lookup(), "", YamlConfigAccessor.callSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(YamlConfigAccessor.class, "", YamlConfigAccessor.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType callSiteType() {
        Class<?>[] classArray = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCell keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteCell(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (object instanceof CallSite) {
                    CallSite callSite = (CallSite)object;
                    if (!callSite.getTarget().type().equals(objectArray[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return object;
                }
                throw new ClassCastException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
