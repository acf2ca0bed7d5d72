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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class DirectoryScanTask extends AbstractFileTask {
    private static int cacheSize;
    private static long siteKeyG;
    private static int siteMaskA;
    private static int startIndex;
    private static long siteKeyC;
    private static long siteKeyB;
    private static String[] encodedStrings;
    private static int siteMaskB;
    private static long siteKeyE;
    private static long siteKeyA;
    private static long siteKeyF;
    private static String[] decryptedStrings;
    private static int siteIndexB;
    private final String directoryName;
    private static int siteIndexA;
    private static long desKeySeed;
    private static long siteKeyD;
    private static int encodedSize;
    private static int zeroIndex;
    
    @Override
    protected void scanFiles(final CommandSender3 commandSender3) {
        final File directory;
        if (!(directory = new File(this.getBaseDirectory(), this.directoryName)).isDirectory()) {
            return;
        }
        final File[] listFiles = directory.listFiles();
        if (listFiles == null) {
            if (commandSender3 != null) {
                commandSender3.sendMessage(decryptSite0(DirectoryScanTask.zeroIndex, DirectoryScanTask.siteKeyA ^ DirectoryScanTask.siteKeyB));
            }
            return;
        }
        this.totalFiles = listFiles.length;
        final int length = listFiles.length;
        for (int i = DirectoryScanTask.startIndex; i < length; i++) {
            final File file = listFiles[i];
            try {
                this.processFile(file);
            }
            catch (Exception e) {
                Logger2.error(decryptSite1(DirectoryScanTask.siteIndexA, DirectoryScanTask.siteKeyC ^ DirectoryScanTask.siteKeyD) + this.sessionStore.getName() + decryptSite2(DirectoryScanTask.siteIndexB, DirectoryScanTask.siteKeyE ^ DirectoryScanTask.siteKeyF) + file.getName() + decryptSite3(DirectoryScanTask.siteMaskA & DirectoryScanTask.siteMaskB, DirectoryScanTask.siteKeyG), e);
            }
            finally {
                ++this.processedFiles;
            }
        }
        this.finish(commandSender3);
    }
    
    protected abstract void processFile(final File p0);
    
    public DirectoryScanTask(final PluginContext pluginContext, final TableType tableType, final String directoryName, final boolean b) {
        super(pluginContext, tableType, b);
        this.directoryName = directoryName;
    }
    
    static {
        DirectoryScanTask.siteKeyA = Long.reverse(8050494981727954315L);
        DirectoryScanTask.siteKeyB = Long.reverse(1441151880758558720L);
        DirectoryScanTask.siteKeyC = Long.reverse(8050494981727954315L);
        DirectoryScanTask.siteKeyD = Long.reverse(1441151880758558720L);
        DirectoryScanTask.siteKeyE = Long.reverse(8050494981727954315L);
        DirectoryScanTask.siteKeyF = Long.reverse(1441151880758558720L);
        DirectoryScanTask.siteKeyG = Long.reverse(8915186110183089547L);
        DirectoryScanTask.startIndex = (0 >>> -5 | 0 << 5) & ~0;
        DirectoryScanTask.siteIndexA = 4 >>> 194 | 4 << -194;
        DirectoryScanTask.siteIndexB = (16384 >>> 173 | 16384 << -173) & ~0;
        DirectoryScanTask.siteMaskA = Integer.reverse(-1073741824);
        DirectoryScanTask.siteMaskB = (-1 >>> -29 | -1 << 29) & ~0;
        DirectoryScanTask.zeroIndex = Integer.reverse(0);
        DirectoryScanTask.cacheSize = (1 >>> -34 | 1 << 34) & ~0;
        DirectoryScanTask.encodedSize = (512 >>> 71 | 512 << ~71 + 1) & ~0;
        DirectoryScanTask.decryptedStrings = new String[DirectoryScanTask.cacheSize];
        DirectoryScanTask.encodedStrings = new String[DirectoryScanTask.encodedSize];
        initEncodedStrings();
    }
    
    private static void initEncodedStrings() {
        try {
            DirectoryScanTask.desKeySeed = -3340070266216079882L;
            final long desKey = DirectoryScanTask.desKeySeed ^ 0x79AF595B321A36C0L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] key;
            (key = new byte[8])[0] = (byte)(desKey >>> 56);
            int i = 1;
            while (i < 8) {
                key[i] = (byte)(desKey << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, instance.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            final int length = 1;
            int j = (0 >>> 66 | 0 << -66) & ~0;
            while (j < length) {
                switch (j) {
                    case 0x0: {
                        DirectoryScanTask.encodedStrings[0] = StringDecoder7.A("", (byte) 45, 65);
                        DirectoryScanTask.encodedStrings[1] = StringDecoder7.C("", (byte) 45, 67);
                        DirectoryScanTask.encodedStrings[2] = StringDecoder7.A("", (byte) 45, 65);
                        DirectoryScanTask.encodedStrings[3] = StringDecoder7.E("", (byte) 45, 69);
                        break;
                    }
                    case 0x1: {
                        DirectoryScanTask.encodedStrings[0] = StringDecoder7.E("", (byte) 45, 69);
                        DirectoryScanTask.encodedStrings[1] = StringDecoder7.C("", (byte) 45, 67);
                        DirectoryScanTask.encodedStrings[2] = StringDecoder7.F("", (byte) 45, 70);
                        DirectoryScanTask.encodedStrings[3] = StringDecoder7.C("", (byte) 45, 67);
                        break;
                    }
                    case 0x2: {
                        DirectoryScanTask.encodedStrings[0] = StringDecoder7.D("", (byte) 45, 68);
                        break;
                    }
                    case 0x4: {
                        DirectoryScanTask.encodedStrings[0] = StringDecoder7.F("", (byte) 45, 70);
                        break;
                    }
                }
                ++j;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
    
    // Resolved by name from the bootstrap method; decrypts and caches one string.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long desKey = key ^ 0x28L ^ 0x79AF595B321A36C0L;
        if (DirectoryScanTask.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory instance;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 15, 68));
            }
            final byte[] keyBytes;
            (keyBytes = new byte[8])[0] = (byte)(desKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(desKey << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, instance.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            DirectoryScanTask.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(DirectoryScanTask.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return DirectoryScanTask.decryptedStrings[index];
    }
    
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(DirectoryScanTask.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 109, 69), DirectoryScanTask.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 109, 66) + s + StringDecoder7.E("", (byte) 109, 69) + methodType.toString(), ex);
        }
    }
    
    private static String decryptSite0(final int index, final long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    // Lazily resolves the bootstrap method shared by all call sites.
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DirectoryScanTask.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }
    
    private static MethodType siteType() {
        final Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }
    
    private static String decryptSite1(final int index, final long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    private static String decryptSite2(final int index, final long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    private static String decryptSite3(final int index, final long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    private static final class Linkage
    {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> cells;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static Linkage keep(final int n, final Object o, final LinkageError linkageError) {
            Linkage.cells.compareAndSet(n, null, new Linkage(o, linkageError));
            return Linkage.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            cells = new AtomicReferenceArray<Linkage>(5);
        }
    }
}
