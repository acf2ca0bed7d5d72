package com.prisarel.login;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RequestEncoder {

    // Index and seed pairs handed to the call sites that resolve the encrypted strings
    private static int pairMismatchCode = Integer.reverse(0);
    private static long pairMismatchKey = Long.reverse(3244836935378302106L);
    private static int startIndex = Integer.reverse(0);
    private static long siteSeedA = Long.reverse(-8428493298766023526L);
    private static long siteSeedB = Long.reverse(-6485183463413514240L);
    private static int separatorKey = Integer.reverse(0 | Integer.MIN_VALUE);
    private static long separatorSeedA = Long.reverse(-8428493298766023526L);
    private static long separatorSeedB = Long.reverse(-6485183463413514240L);
    private static int nullKey = 0x20000000 >>> 60 | 0x20000000 << -60;
    private static long nullSeedA = Long.reverse(-8428493298766023526L);
    private static long nullSeedB = Long.reverse(-6485183463413514240L);
    private static int charsetKey = (0x06000000 >>> 153 | 0x06000000 << ~153 + 1) & ~0;
    private static long charsetSeedA = Long.reverse(-8428493298766023526L);
    private static long charsetSeedB = Long.reverse(-6485183463413514240L);
    private static int equalsKey = Integer.reverse(0x20000000);
    private static long equalsSeedA = Long.reverse(-8428493298766023526L);
    private static long equalsSeedB = Long.reverse(-6485183463413514240L);
    private static int nullValueKey = 0x140000 >>> 210 | 0x140000 << ~210 + 1;
    private static long nullValueSeed = Long.reverse(3244836935378302106L);
    private static int valueCharsetKey = Integer.reverse(0x60000000);
    private static long valueCharsetSeedA = Long.reverse(-8428493298766023526L);
    private static long valueCharsetSeedB = Long.reverse(-6485183463413514240L);
    private static int gzipKey = Integer.reverse(-536870912);
    private static long gzipSeedA = Long.reverse(-8428493298766023526L);
    private static long gzipSeedB = Long.reverse(-6485183463413514240L);
    private static int callSiteKey = (0x800 >>> 72 | 0x800 << ~72 + 1) & ~0;
    private static long callSiteSeedA = Long.reverse(-8428493298766023526L);
    private static long callSiteSeedB = Long.reverse(-6485183463413514240L);
    private static int ioErrorKey = Integer.reverse(~0x6FFFFFFF);
    private static long ioErrorSeedA = Long.reverse(-8428493298766023526L);
    private static long ioErrorSeedB = Long.reverse(-6485183463413514240L);

    private static int pairSize = (8192 >>> 108 | 8192 << ~108 + 1) & ~0;
    private static int cacheSize = (0x140000 >>> 49 | 0x140000 << -49) & ~0;
    private static int tableSize = 20 >>> 193 | 20 << -193;
    private static String[] decodedCache = new String[cacheSize];
    private static String[] encodedTable = new String[tableSize];
    private static long desKeySeed;

    static {
        initTables();
    }

    public static byte[] gzip(Downloader downloader, byte[] data) {
        downloader.setHeader(decryptSite0(gzipKey, gzipSeedA ^ gzipSeedB), decryptSite1(callSiteKey, callSiteSeedA ^ callSiteSeedB));
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(output)) {
                gzip.write(data);
            }
            return output.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(decryptSite2(ioErrorKey, ioErrorSeedA ^ ioErrorSeedB), e);
        }
    }

    // Looked up by name from bootstrapCallSite
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 101 ^ 0x4052BFCA590EB6A1L;
        if (decodedCache[index] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 31, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 8 * 7);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << i * 8 >>> 8 * 7);
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(RequestEncoder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 121, 69), RequestEncoder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 121, 65) + name + StringDecoder7.B("", (byte) 121, 66) + type.toString(), e);
        }
    }

    private static void initTables() {
        try {
            desKeySeed = 6426164891876319441L;
            long desKey = desKeySeed ^ 0x4052BFCA590EB6A1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 8 * 7);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (desKey << i * 8 >>> 8 * 7);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int _k = 0; _k < n; _k++) {
                switch (_k) {
                    case 0:
                        encodedTable[0]=StringDecoder7.F("",(byte)72,70);
                        encodedTable[1]=StringDecoder7.A("",(byte)72,65);
                        encodedTable[2]=StringDecoder7.B("",(byte)72,66);
                        encodedTable[3]=StringDecoder7.C("",(byte)72,67);
                        encodedTable[4]=StringDecoder7.E("",(byte)72,69);
                        encodedTable[5]=StringDecoder7.E("",(byte)72,69);
                        encodedTable[6]=StringDecoder7.F("",(byte)72,70);
                        encodedTable[7]=StringDecoder7.D("",(byte)72,68);
                        encodedTable[8]=StringDecoder7.A("",(byte)72,65);
                        encodedTable[9]=StringDecoder7.A("",(byte)72,65);
                        break;
                    case 1:
                        encodedTable[0]=StringDecoder7.F("",(byte)72,70);
                        encodedTable[1]=StringDecoder7.B("",(byte)72,66);
                        encodedTable[2]=StringDecoder7.F("",(byte)72,70);
                        encodedTable[3]=StringDecoder7.F("",(byte)72,70);
                        encodedTable[4]=StringDecoder7.A("",(byte)72,65);
                        encodedTable[5]=StringDecoder7.B("",(byte)72,66);
                        encodedTable[6]=StringDecoder7.C("",(byte)72,67);
                        encodedTable[7]=StringDecoder7.B("",(byte)72,66);
                        encodedTable[8]=StringDecoder7.F("",(byte)72,70);
                        encodedTable[9]=StringDecoder7.F("",(byte)72,70);
                        break;
                    case 2:
                        encodedTable[0]=StringDecoder7.B("",(byte)72,66);
                        break;
                    case 4:
                        encodedTable[0]=StringDecoder7.F("",(byte)72,70);
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow(undeclared$);
        }
    }

    public static byte[] encodeForm(Object... objects) {
        if (objects.length % pairSize != 0) {
            throw new IllegalArgumentException(decryptSite3(pairMismatchCode, pairMismatchKey));
        }
        StringBuilder builder = new StringBuilder();
        for (int index = startIndex; index < objects.length; index++) {
            if (builder.length() > 0) {
                builder.append(decryptSite4(separatorKey, separatorSeedA ^ separatorSeedB));
            }
            Object name = objects[index++];
            if (name != null) {
                Object value = objects[index];
                try {
                    builder.append(URLEncoder.encode(name.toString(), decryptSite9(charsetKey, charsetSeedA ^ charsetSeedB)))
                            .append(decryptSite8(RequestEncoder.equalsKey, equalsSeedA ^ equalsSeedB))
                            .append(URLEncoder.encode(value == null ? decryptSite6(nullValueKey, nullValueSeed) : value.toString(), decryptSite7(valueCharsetKey, valueCharsetSeedA ^ valueCharsetSeedB)));
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            } else {
                throw new IllegalArgumentException(decryptSite5(nullKey, nullSeedA ^ nullSeedB));
            }
        }
        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x; // rely on vacuous cast
    }

    // Each site links once through the bootstrap handle and then calls the cached string decryptor
    private static String decryptSite0(int callSiteId, long callSiteSeed) { CallSiteLinkage _link = CallSiteLinkage.cells.get(0); if (_link == null) { try { _link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError error) { _link = CallSiteLinkage.keep(0, null, error); } } try { return (String) ((CallSite) _link.get()).getTarget().invokeExact(callSiteId, callSiteSeed); } catch (Throwable _err) { throw CallSiteLinkage.pass(_err); }}

    private static MethodHandle bootstrapHandle() { CallSiteLinkage _link = CallSiteLinkage.cells.get(1); if (_link == null) { try { _link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(RequestEncoder.class, "", bootstrapType()), null); } catch (ReflectiveOperationException error) { _link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error)); } catch (LinkageError error) { _link = CallSiteLinkage.keep(1, null, error); } } return (MethodHandle) _link.get(); }

    private static MethodType bootstrapType() { Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class }; return MethodType.methodType(Object.class, parameterTypes); }

    private static MethodType decryptType() { Class<?>[] parameterTypes = { int.class, long.class }; return MethodType.methodType(String.class, parameterTypes); }

    private static String decryptSite1(int callSiteId, long callSiteSeed) { CallSiteLinkage _link = CallSiteLinkage.cells.get(2); if (_link == null) { try { _link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError error) { _link = CallSiteLinkage.keep(2, null, error); } } try { return (String) ((CallSite) _link.get()).getTarget().invokeExact(callSiteId, callSiteSeed); } catch (Throwable _err) { throw CallSiteLinkage.pass(_err); }}

    private static String decryptSite2(int callSiteId, long callSiteSeed) { CallSiteLinkage _link = CallSiteLinkage.cells.get(3); if (_link == null) { try { _link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError error) { _link = CallSiteLinkage.keep(3, null, error); } } try { return (String) ((CallSite) _link.get()).getTarget().invokeExact(callSiteId, callSiteSeed); } catch (Throwable _err) { throw CallSiteLinkage.pass(_err); }}

    private static String decryptSite3(int callSiteId, long callSiteSeed) { CallSiteLinkage _link = CallSiteLinkage.cells.get(4); if (_link == null) { try { _link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError error) { _link = CallSiteLinkage.keep(4, null, error); } } try { return (String) ((CallSite) _link.get()).getTarget().invokeExact(callSiteId, callSiteSeed); } catch (Throwable _err) { throw CallSiteLinkage.pass(_err); }}

    private static String decryptSite4(int callSiteId, long callSiteSeed) { CallSiteLinkage _link = CallSiteLinkage.cells.get(5); if (_link == null) { try { _link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError error) { _link = CallSiteLinkage.keep(5, null, error); } } try { return (String) ((CallSite) _link.get()).getTarget().invokeExact(callSiteId, callSiteSeed); } catch (Throwable _err) { throw CallSiteLinkage.pass(_err); }}

    private static String decryptSite5(int callSiteId, long callSiteSeed) { CallSiteLinkage _link = CallSiteLinkage.cells.get(6); if (_link == null) { try { _link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError error) { _link = CallSiteLinkage.keep(6, null, error); } } try { return (String) ((CallSite) _link.get()).getTarget().invokeExact(callSiteId, callSiteSeed); } catch (Throwable _err) { throw CallSiteLinkage.pass(_err); }}

    private static String decryptSite6(int callSiteId, long callSiteSeed) { CallSiteLinkage _link = CallSiteLinkage.cells.get(7); if (_link == null) { try { _link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError error) { _link = CallSiteLinkage.keep(7, null, error); } } try { return (String) ((CallSite) _link.get()).getTarget().invokeExact(callSiteId, callSiteSeed); } catch (Throwable _err) { throw CallSiteLinkage.pass(_err); }}

    private static String decryptSite7(int callSiteId, long callSiteSeed) { CallSiteLinkage _link = CallSiteLinkage.cells.get(8); if (_link == null) { try { _link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError error) { _link = CallSiteLinkage.keep(8, null, error); } } try { return (String) ((CallSite) _link.get()).getTarget().invokeExact(callSiteId, callSiteSeed); } catch (Throwable _err) { throw CallSiteLinkage.pass(_err); }}

    private static String decryptSite8(int callSiteId, long callSiteSeed) { CallSiteLinkage _link = CallSiteLinkage.cells.get(9); if (_link == null) { try { _link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError error) { _link = CallSiteLinkage.keep(9, null, error); } } try { return (String) ((CallSite) _link.get()).getTarget().invokeExact(callSiteId, callSiteSeed); } catch (Throwable _err) { throw CallSiteLinkage.pass(_err); }}

    private static String decryptSite9(int callSiteId, long callSiteSeed) { CallSiteLinkage _link = CallSiteLinkage.cells.get(10); if (_link == null) { try { _link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError error) { _link = CallSiteLinkage.keep(10, null, error); } } try { return (String) ((CallSite) _link.get()).getTarget().invokeExact(callSiteId, callSiteSeed); } catch (Throwable _err) { throw CallSiteLinkage.pass(_err); }}

    private static final class CallSiteLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object v, LinkageError e) { value = v; error = e; }

        static CallSiteLinkage keep(int id, Object v, LinkageError e) { cells.compareAndSet(id, null, new CallSiteLinkage(v, e)); return cells.get(id); }

        Object get() { if (error != null) throw error; return value; }

        static Object site(MethodHandle handle, Object... args) { try { Object callSite = handle.invokeWithArguments(args); if (!(callSite instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return callSite; } catch (Error e) { throw e; } catch (Throwable e) { throw new BootstrapMethodError(e); } }

        static Object constant(MethodHandle handle, Object... args) { try { if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args)); } catch (Error e) { throw e; } catch (Throwable e) { throw new BootstrapMethodError(e); } }

        static LinkageError failure(ReflectiveOperationException e) { if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause(); LinkageError error = new IncompatibleClassChangeError(e.getMessage()); if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage()); if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage()); if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage()); error.initCause(e.getCause() == null ? e : e.getCause()); return error; }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
