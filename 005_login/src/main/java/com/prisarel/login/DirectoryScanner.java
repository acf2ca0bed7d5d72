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
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class DirectoryScanner
extends AbstractDatabaseTask {
    private static int decodedLength;
    private static int encodedLength;
    private static long seedA;
    private static long seedC;
    private static int offsetD;
    private static long seedD;
    private static String[] encodedStrings;
    private static int offsetP;
    private static long seedB;
    private static String[] decodedStrings;
    private final String directoryName;
    private static int emptyLength;
    private static long seedE;
    private static int flagS;
    private static long seedF;
    private static int flagY;
    private static long desKeySeed;
    private static int maskQ;
    private static int noArgCount;
    private static int startIndex;

    static {
        DirectoryScanner.seedA = Long.reverse(2686500685956173046L);
        DirectoryScanner.seedB = Long.reverse(2738188573441261568L);
        DirectoryScanner.offsetD = Integer.reverse(0);
        DirectoryScanner.emptyLength = (0 >>> 25 | 0 << ~25 + 1) & ~0;
        DirectoryScanner.startIndex = Integer.reverse(0);
        DirectoryScanner.offsetP = (2048 >>> 139 | 2048 << -139) & ~0;
        DirectoryScanner.maskQ = (-1 >>> 155 | -1 << ~155 + 1) & ~0;
        DirectoryScanner.seedC = Long.reverse(236542488666623222L);
        DirectoryScanner.flagS = Integer.reverse(1073741824);
        DirectoryScanner.seedD = Long.reverse(2686500685956173046L);
        DirectoryScanner.seedE = Long.reverse(2738188573441261568L);
        DirectoryScanner.flagY = Integer.reverse(-1073741824);
        DirectoryScanner.seedF = Long.reverse(236542488666623222L);
        DirectoryScanner.noArgCount = Integer.reverse(0);
        DirectoryScanner.decodedLength = (262144 >>> 112 | 262144 << -112) & ~0;
        DirectoryScanner.encodedLength = Integer.reverse(536870912);
        DirectoryScanner.decodedStrings = new String[DirectoryScanner.decodedLength];
        DirectoryScanner.encodedStrings = new String[DirectoryScanner.encodedLength];
        DirectoryScanner.initStrings();
    }

    // Decrypts the encoded string at the given slot once and caches the result.
    private static String a(int index, final long keyMask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = keyMask ^ 0x64L ^ 0x509ba2667fa50101L;
        if (DirectoryScanner.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte)102, 67));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            final Key deskey = factory.generateSecret(new DESKeySpec(keyBytes));
            final AlgorithmParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, deskey, iv);
            DirectoryScanner.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(DirectoryScanner.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return DirectoryScanner.decodedStrings[index];
    }

    public DirectoryScanner(final BootstrapContext context, final LoaderConstants constants, final String directoryName, final boolean useThread) {
        super(context, constants, useThread);
        this.directoryName = directoryName;
    }

    @Override
    protected void scanDirectory(final CommandSender3 sender) {
        final File directory = new File(this.getBaseDirectory(), this.directoryName);
        if (!directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        if (files == null) {
            if (sender != null) {
                MessageSender.send(sender, decodeA(DirectoryScanner.offsetD, DirectoryScanner.seedA ^ DirectoryScanner.seedB), new Object[DirectoryScanner.emptyLength]);
            }
            return;
        }
        this.flagIndexA = files.length;
        for (File file : files) {
            try {
                this.processFile(file);
            }
            catch (Exception ex) {
                Logger2.error(decodeB(DirectoryScanner.offsetP & DirectoryScanner.maskQ, DirectoryScanner.seedC) + this.mode.getName() + decodeC(DirectoryScanner.flagS, DirectoryScanner.seedD ^ DirectoryScanner.seedE) + file.getName() + decodeD(DirectoryScanner.flagY, DirectoryScanner.seedF), ex, new Object[DirectoryScanner.noArgCount]);
            }
            finally {
                ++this.processedFiles;
            }
        }
        this.finish(sender);
    }

    protected abstract void processFile(final File p0);

    // Fills the encoded string table; only the first round of the switch runs.
    private static void initStrings() {
        try {
            DirectoryScanner.desKeySeed = 8012821587784503972L;
            final long key = DirectoryScanner.desKeySeed ^ 0x509ba2667fa50101L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            final Key deskey = factory.generateSecret(new DESKeySpec(keyBytes));
            final AlgorithmParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, deskey, iv);
            final int rounds = 1;
            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0: {
                        DirectoryScanner.encodedStrings[0] = StringDecoder7.F("", (byte)54, 70);
                        DirectoryScanner.encodedStrings[1] = StringDecoder7.F("", (byte)54, 70);
                        DirectoryScanner.encodedStrings[2] = StringDecoder7.A("", (byte)54, 65);
                        DirectoryScanner.encodedStrings[3] = StringDecoder7.D("", (byte)54, 68);
                        break;
                    }
                    case 1: {
                        DirectoryScanner.encodedStrings[0] = StringDecoder7.C("", (byte)54, 67);
                        DirectoryScanner.encodedStrings[1] = StringDecoder7.C("", (byte)54, 67);
                        DirectoryScanner.encodedStrings[2] = StringDecoder7.C("", (byte)54, 67);
                        DirectoryScanner.encodedStrings[3] = StringDecoder7.D("", (byte)54, 68);
                        break;
                    }
                    case 2: {
                        DirectoryScanner.encodedStrings[0] = StringDecoder7.B("", (byte)54, 66);
                        break;
                    }
                    case 4: {
                        DirectoryScanner.encodedStrings[0] = StringDecoder7.E("", (byte)54, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Bootstrap method linking the string call sites to the decrypting method.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        try {
            final MethodHandle methodHandle = lookup.findStatic(DirectoryScanner.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)65, 70), DirectoryScanner.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte)65, 70) + name + StringDecoder7.C("", (byte)65, 67) + methodType.toString(), ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    private static String decodeA(final int n, final long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DirectoryScanner.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error2) {
                linked = CallSiteLinkage.keep(1, null, error2);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String decodeB(final int n, final long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeC(final int n, final long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeD(final int n, final long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Lazily linked call sites, each cell holding either a value or the linkage error.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int index, final Object value, final LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>)args[2]).invoke(value);
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(5);
        }
    }
}
