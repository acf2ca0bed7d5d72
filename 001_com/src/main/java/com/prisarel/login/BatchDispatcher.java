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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class BatchDispatcher extends Bootstrap {

    private static int cacheSize;
    private static int emptyArgCount;
    private static int flagMask;
    private static String[] encodedStrings;
    private static int baseIndex = Integer.reverse(0);
    private static long desKeySeed;
    private static int mask;
    private static long keyMaskB;
    private static int keyMaskT;
    private static String[] decodedStrings;
    private static long keyMaskC;
    private static int shiftA;
    private static int shiftB;
    private static int stringTableSize;
    private static int shiftC;
    private static long keyMaskH;
    private static int shiftD;
    private static long keyMaskB1;
    private static long keyMaskC1;
    private static long keyMaskD;
    private static long keyMaskD1;
    private static long keyMaskE;
    private static long keyMaskF;
    private static long keyMaskG;
    private static long keyMaskA;
    private final String channel;
    private final String prefix;
    static {
        keyMaskB1 = Long.reverse(1691726786583461216L);
        keyMaskE = Long.reverse(-9079256848778919936L);
        keyMaskT = Integer.reverse(Integer.MIN_VALUE);
        keyMaskF = Long.reverse(1691726786583461216L);
        keyMaskD = Long.reverse(-9079256848778919936L);
        shiftA = 32 >>> 228 | 32 << ~228 + 1;
        mask = (-1 >>> 68 | -1 << -68) & ~0;
        keyMaskC = Long.reverse(-7675760438347170464L);
        shiftB = (402653184 >>> 91 | 402653184 << ~91 + 1) & ~0;
        keyMaskC1 = Long.reverse(-7675760438347170464L);
        shiftD = 2 >>> 255 | 2 << ~255 + 1;
        keyMaskH = Long.reverse(1691726786583461216L);
        keyMaskB = Long.reverse(-9079256848778919936L);
        shiftC = 20 >>> 194 | 20 << ~194 + 1;
        keyMaskD1 = Long.reverse(-7675760438347170464L);
        flagMask = Integer.reverse(1610612736);
        keyMaskG = Long.reverse(1691726786583461216L);
        keyMaskA = Long.reverse(-9079256848778919936L);
        emptyArgCount = Integer.reverse(0);
        cacheSize = (14680064 >>> 21 | 14680064 << ~21 + 1) & ~0;
        stringTableSize = 234881024 >>> 185 | 234881024 << -185;
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[stringTableSize];
        loadEncodedStrings();
    }
    public BatchDispatcher(AuthContext bridge, ConfigSource config, String channel, String prefix) {
        super(bridge, config);
        this.channel = channel;
        this.prefix = prefix;
    }
    @Override protected void flushPending(LoginCommandSender callback) {
        ConfigFile config = new ConfigFile(channel, configBase());
        Set<String> pendingLogins0 = config.getKeys(prefix);
        maskJ = pendingLogins0.size();

        for (String name : pendingLogins0) {
            try {
                deliver(config, name, prefix + messageHead(baseIndex, keyMaskB1 ^ keyMaskE) + name + messageTail(keyMaskT, keyMaskF ^ keyMaskD));
            } catch (Exception ex) {
                PluginLogger.log(
                        failureHead(shiftA & mask, keyMaskC) + owner.getName() + failureMiddle(shiftB, keyMaskC1) + (name == null ? nullNameText(shiftD, keyMaskH ^ keyMaskB) : name + nameTail(shiftC, keyMaskD1)) + failureTail(flagMask, keyMaskG ^ keyMaskA),
                        ex, new Object[emptyArgCount]);
            } finally {
                commandNameIndex++;
            }
        }
        pendingLogins0.clear();
        finish(callback);
    }
    protected abstract void deliver(YamlSettings config, String to, String message);

    private static Object bootstrapSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BatchDispatcher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                    StringDecoder7.A("", (byte) 126, 65), BatchDispatcher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 126, 68) + name + StringDecoder7.D("", (byte) 126, 68) + type.toString(), e);
        }
    }
    private static void loadEncodedStrings() {
        try {
            desKeySeed = 486259950215782120L;

            long __stringDecodeKey = desKeySeed ^ 0xca4a850907a97669L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] decodeKey = new byte[8];
            decodeKey[0] = (byte) (__stringDecodeKey >>> 56);

            for (int i = 1; i < 8; i++) {
                decodeKey[i] = (byte) (__stringDecodeKey << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(decodeKey)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("",(byte) 51, 70);
                        encodedStrings[1] = StringDecoder7.D("",(byte) 51, 68);
                        encodedStrings[2] = StringDecoder7.B("",(byte) 51, 66);
                        encodedStrings[3] = StringDecoder7.C("",(byte) 51, 67);
                        encodedStrings[4] = StringDecoder7.D("",(byte) 51, 68);
                        encodedStrings[5] = StringDecoder7.C("",(byte) 51, 67);
                        encodedStrings[6] = StringDecoder7.A("",(byte) 51, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("",(byte) 51, 66);
                        encodedStrings[1] = StringDecoder7.A("",(byte) 51, 65);
                        encodedStrings[2] = StringDecoder7.D("",(byte) 51, 68);
                        encodedStrings[3] = StringDecoder7.D("",(byte) 51, 68);
                        encodedStrings[4] = StringDecoder7.F("",(byte) 51, 70);
                        encodedStrings[5] = StringDecoder7.A("",(byte) 51, 65);
                        encodedStrings[6] = StringDecoder7.A("",(byte) 51, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("",(byte) 51, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("",(byte) 51, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String messageHead(final int n, final long b) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrap(), MethodHandles.lookup(), "", decode()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, b);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static final class Linkage
    {
        final Object value;
        
        final LinkageError error;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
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
            catch (final java.lang.Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (final java.lang.Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        static Linkage keep(final int n, final Object o, final LinkageError linkageError) {
            Linkage.cells.compareAndSet(n, null, new Linkage(o, linkageError));
            return Linkage.cells.get(n);
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return error;
        }
        
        static <T extends Throwable> RuntimeException pass(final java.lang.Throwable t) throws T {
            throw (T)t;
        }
        
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(8);
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
    }
    private static MethodHandle bootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BatchDispatcher.class, "", bootstrapType()), null);
            }
            catch (final ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (final LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    private static String messageTail(final int n, final long b) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrap(), MethodHandles.lookup(), "", decode()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, b);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String failureHead(final int n, final long b) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrap(), MethodHandles.lookup(), "", decode()), null);
            }
            catch (final LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, b);
        }
        catch (final java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String failureMiddle(final int n, final long b) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrap(), MethodHandles.lookup(), "", decode()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, b);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String nullNameText(final int n, final long b) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrap(), MethodHandles.lookup(), "", decode()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, b);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String nameTail(final int n, final long b) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrap(), MethodHandles.lookup(), "", decode()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, b);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String failureTail(final int n, final long b) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrap(), MethodHandles.lookup(), "", decode()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, b);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    // Decrypts the string at the given index once and caches it; looked up by name from bootstrapSite.
    private static String a(final int i, final long l2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long __stringDecodeKey = l2 ^ 0xca4a850907a97669L ^ 65L;
        if (decodedStrings[i] == null) {
            Cipher cipher = null;
            SecretKeyFactory secretKeyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 88, 70));
            }
            byte[] decodeKey = new byte[8];
            decodeKey[0] = (byte)(__stringDecodeKey >>> 56);

            for (int j = 1; j < 8; j++) {
                decodeKey[j] = (byte)(__stringDecodeKey << j * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(decodeKey)), new IvParameterSpec(new byte[8]));
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }

        return decodedStrings[i];
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decode() {
        final Class<?>[] parameterTypes = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameterTypes);
    }
}
