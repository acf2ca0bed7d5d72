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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class SpanTimer {
    
    private final LoginSettings format;
    private final TimingRecord[] entries;
    private Long spanStart;
    private int entryCount;
    
    private static final int alreadyStartedId = Integer.reverse(0);
    private static final long alreadyStartedKeyA = Long.reverse(8046358659164567348L);
    private static final long alreadyStartedKeyB = Long.reverse(-7205759403792793600L);
    private static final int notStartedId = Integer.reverse(-2147483648);
    private static final long notStartedKeyA = Long.reverse(8046358659164567348L);
    private static final long notStartedKeyB = Long.reverse(-7205759403792793600L);
    private static final int cursorStep = 16384 >>> 78 | 16384 << ~78 + 1;
    private static final int divisorB = Integer.reverse(1073741824);
    private static final long emptyTextKey = Long.reverse(-888783001538496716L);
    private static final int loopStart = (0 >>> 153 | 0 << -153) & ~0;
    private static final int separatorIdA = Integer.reverse(-1073741824);
    private static final int separatorIdB = (-1 >>> 244 | -1 << -244) & ~0;
    private static final long separatorKey = Long.reverse(-888783001538496716L);
    private static final int indexTokenId = Integer.reverse(536870912);
    private static final long indexTokenKey = Long.reverse(-888783001538496716L);
    private static final int sectionTokenId = Integer.reverse(-1610612736);
    private static final long sectionTokenKey = Long.reverse(-888783001538496716L);
    private static final int nameTokenIdA = (12 >>> 1 | 12 << -1) & ~0;
    private static final int nameTokenIdB = Integer.reverse(-1);
    private static final long nameTokenKey = Long.reverse(-888783001538496716L);
    private static final int valueTokenId = Integer.reverse(-536870912);
    private static final long valueTokenKey = Long.reverse(-888783001538496716L);
    private static final int indexC = Integer.reverse(268435456);
    private static final int maskC = Integer.reverse(-1);
    private static final long suffixKey = Long.reverse(-888783001538496716L);
    private static final int headerId = (36864 >>> 108 | 36864 << -108) & ~0;
    private static final long headerKey = Long.reverse(8046358659164567348L);
    private static final long headerKeySalt = Long.reverse(-7205759403792793600L);
    private static final int argSlotCount = 32768 >>> 143 | 32768 << -143;
    private static final int argSlotIndex = Integer.reverse(0);
    private static final int decodedCacheSize = Integer.reverse(1342177280);
    private static final int encodedTableSize = 335544320 >>> 153 | 335544320 << ~153 + 1;
    private static int firstIndex = (0 >>> 36 | 0 << ~36 + 1) & ~0;
    private static final String[] decodedCache = new String[decodedCacheSize];
    private static final String[] encodedTable = new String[encodedTableSize];
    private static long cipherKey;

    static {
        initTables();
    }
    
    private long createdAt;
    
    public SpanTimer(int max, long createdAt) {
        this(max, createdAt, LoginSettings.defaultSettings);
    }
    
    public SpanTimer(int max, long createdAt, LoginSettings format) {
        this.createdAt = createdAt;
        this.entries = new TimingRecord[max];
        this.format = format;
    }
    
    public SpanTimer(int maxSize) {
        this(maxSize, System.nanoTime());
    }
    
    public void startSpan() {
        if (this.spanStart != null) {
            throw new IllegalArgumentException(decodeSite0(alreadyStartedId, alreadyStartedKeyA ^ alreadyStartedKeyB));
        } else {
            this.spanStart = System.nanoTime();
        }
    }
    
    public void endSpan(String encoded) {
        if (this.spanStart == null) {
            throw new IllegalArgumentException(decodeSite1(notStartedId, notStartedKeyA ^ notStartedKeyB));
        } else {
            this.entries[(this.entryCount += cursorStep) - cursorStep] = new TimingRecord(encoded, this.spanStart, System.nanoTime());
            this.spanStart = null;
        }
    }
    
    /**
     * Starts the span, runs the given runnable, and ends the span.
     *
     * @param encoded the span name
     * @param runnable the code to time
     */
    public void timeRun(String encoded, Runnable runnable) {
        try {
            this.startSpan();
            runnable.run();
        } finally {
            this.endSpan(encoded);
        }
    }
    
    /**
     * Starts the span, calls the given function, and ends the span.
     * Exceptions thrown by the function are wrapped in a RuntimeException.
     *
     * @param encoded the span name
     * @param callable the callable function
     * @param <T> the result type
     * @return the result of the callable function
     */
    public <T> T timeCall(String encoded, Callable<T> callable) {
        try {
            this.startSpan();
            try {
                return callable.call();
            } catch (Exception exception) {
                throw new RuntimeException(exception);
            }
        } finally {
            this.endSpan(encoded);
        }
    }
    
    /**
     * Ends the last span, and starts a new span.
     *
     * @param encoded the last span name
     */
    public void lap(String encoded) {
        this.endSpan(encoded);
        this.spanStart = System.nanoTime();
    }
    
    @Override
    public String toString() {
        if (this.entries.length == 0) {
            return decodeSite2(divisorB, emptyTextKey);
        } else {
            StringBuilder builder = new StringBuilder();
            DurationFormatter elapsedFormatter = DurationFormatter.startingAt(this.createdAt);
            
            for (int i = loopStart; i < this.entries.length; ++i) {
                TimingRecord material = this.entries[i];
                if (material == null) {
                    break;
                }
                
                if (builder.length() > 0) {
                    builder.append(decodeSite3(separatorIdA & separatorIdB, separatorKey));
                }
                
                builder.append((format.host).replace(decodeSite8(indexTokenId, indexTokenKey), Integer.toString(i))
                        .replace(decodeSite7(sectionTokenId, sectionTokenKey), material.encoded)
                        .replace(decodeSite6(nameTokenIdA & nameTokenIdB, nameTokenKey), elapsedFormatter.formatElapsedSince(this.format.timeUnit, material.seedHigh, this.format.timeout))
                        .replace(decodeSite5(valueTokenId, valueTokenKey), elapsedFormatter.formatElapsedSince(this.format.timeUnit, material.seedLow, this.format.timeout))
                        .replace(decodeSite4(indexC & maskC, suffixKey), DurationFormatter.startingAt(material.seedHigh).formatElapsedSince(this.format.timeUnit, material.seedLow, this.format.timeout))
                );
            }
            
            if (format.token != null) {
                builder.append(decodeSite9(headerId, headerKey ^ headerKeySalt));
                Object[] args = new Object[argSlotCount];
                args[argSlotIndex] = elapsedFormatter.formatElapsed(this.format.timeUnit, this.format.timeout);
                builder.append(String.format(format.token, args));
            }
            
            return builder.toString();
        }
    }
    
    /**
     * Resets the clock and the span cursor.
     */
    public void reset() {
        this.createdAt = System.nanoTime();
        this.entryCount = firstIndex;
        Arrays.fill(this.entries, null);
        this.spanStart = null;
    }
    
    @Generated
    public TimingRecord[] getEntries() {
        return this.entries;
    }
    
    /**
     * Binds a call site to the static string decoder of this class.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SpanTimer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 88, 66),
                            SpanTimer.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 88, 70) + name
                    + StringDecoder7.D("", (byte) 88, 68) + type.toString(), e);
        }
    }
    
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);
        
        static CallSiteLinker keep(int slot, Object location, LinkageError problem) {
            cells.compareAndSet(slot, null, new CallSiteLinker(location, problem));
            return cells.get(slot);
        }
        
        final Object value;
        final LinkageError error;
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object produced = bootstrap.invokeWithArguments(args);
                if (!(produced instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) produced).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return produced;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                out = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(reflective.getMessage());
            }
            out.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return out;
        }
        
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cache = CallSiteLinker.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SpanTimer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }
    
    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }
    
    private static MethodType decodeSiteType() {
        Class<?>[] args = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, args);
    }
    
    private static String decodeSite0(int id, long keyHint) {
        CallSiteLinker cache = CallSiteLinker.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, keyHint);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    
    private static String decodeSite1(int id, long keyHint) {
        CallSiteLinker cache = CallSiteLinker.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, keyHint);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    
    private static String decodeSite2(int id, long keyHint) {
        CallSiteLinker cache = CallSiteLinker.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, keyHint);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    
    private static String decodeSite3(int id, long keyHint) {
        CallSiteLinker cache = CallSiteLinker.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, keyHint);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    
    private static String decodeSite4(int id, long keyHint) {
        CallSiteLinker cache = CallSiteLinker.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, keyHint);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    
    private static String decodeSite5(int id, long keyHint) {
        CallSiteLinker cache = CallSiteLinker.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, keyHint);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    
    private static String decodeSite6(int id, long keyHint) {
        CallSiteLinker cache = CallSiteLinker.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, keyHint);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    
    private static String decodeSite7(int id, long keyHint) {
        CallSiteLinker cache = CallSiteLinker.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, keyHint);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    
    private static String decodeSite8(int id, long keyHint) {
        CallSiteLinker cache = CallSiteLinker.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, keyHint);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    
    private static String decodeSite9(int id, long keyHint) {
        CallSiteLinker cache = CallSiteLinker.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, keyHint);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    
    private static void initTables() {
        try {
            cipherKey = 3237568567890564598L;
            long derivedKey = cipherKey ^ 0x4495c146cad3efd6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keySeed = new byte[8];
            keySeed[0] = (byte)(derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keySeed[i] = (byte)(derivedKey << i * 8 >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(keySeed);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            
            for (int index = 0, limit = 1; index < limit; ++index) {
                switch (index) {
                case 0:
                    encodedTable[0] = StringDecoder7.A("", (byte)59, 65);
                    encodedTable[1] = StringDecoder7.B("", (byte)59, 66);
                    encodedTable[2] = StringDecoder7.F("", (byte)59, 70);
                    encodedTable[3] = StringDecoder7.C("", (byte)59, 67);
                    encodedTable[4] = StringDecoder7.C("", (byte)59, 67);
                    encodedTable[5] = StringDecoder7.D("", (byte)59, 68);
                    encodedTable[6] = StringDecoder7.A("", (byte)59, 65);
                    encodedTable[7] = StringDecoder7.E("", (byte)59, 69);
                    encodedTable[8] = StringDecoder7.A("", (byte)59, 65);
                    encodedTable[9] = StringDecoder7.B("", (byte)59, 66);
                    break;

                case 1:
                    encodedTable[0] = StringDecoder7.E("", (byte)59, 69);
                    encodedTable[1] = StringDecoder7.D("", (byte)59, 68);
                    encodedTable[2] = StringDecoder7.B("", (byte)59, 66);
                    encodedTable[3] = StringDecoder7.B("", (byte)59, 66);
                    encodedTable[4] = StringDecoder7.C("", (byte)59, 67);
                    encodedTable[5] = StringDecoder7.D("", (byte)59, 68);
                    encodedTable[6] = StringDecoder7.B("", (byte)59, 66);
                    encodedTable[7] = StringDecoder7.B("", (byte)59, 66);
                    encodedTable[8] = StringDecoder7.E("", (byte)59, 69);
                    encodedTable[9] = StringDecoder7.E("", (byte)59, 69);
                    break;

                case 2:
                    encodedTable[0] = StringDecoder7.B("", (byte)59, 66);
                    break;

                case 4:
                    encodedTable[0] = StringDecoder7.A("", (byte)59, 65);
                    break;

                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    private static String a(int index, long saltInput) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long materialKey = (saltInput ^ 57L) ^ 0x4495c146cad3efd6L;
        if (decodedCache[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte)109, 69));
            }
            byte[] keySeed = new byte[8];
            keySeed[0] = (byte)(materialKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keySeed[i] = (byte)(materialKey << i * 8 >>> 56);
            }
            final javax.crypto.spec.DESKeySpec keySpec = new javax.crypto.spec.DESKeySpec(keySeed);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }
    
}
