package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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

import lombok.Generated;

class EncryptedMessage {

    private static final int cacheSize;
    private static final int encodedCount;
    private static final String[] decodedCache;
    private static final String[] encodedStrings;

    private static final long desKey;

    final Owner owner;
    private static long keyHighA = 5520329649464850750L; private static long keyHighB = 6629298651489370112L; final String suffix;

    final String body;
    private static final int zeroOffset = 0; final String footer;

    final int version;
    final String tail;
    private static long keyLowA = 5520329649464850750L; private static long keyLowB = 6629298651489370112L; final String prefix;
    @Generated
    public static PayloadFactory createPayloadFactory() { return new PayloadFactory(); }

    private static long keyMidA = 1196874007189174590L; private static long keyMidB = 1196874007189174590L; private static long keyMidC = 1196874007189174590L; private static long keyMidD = 1196874007189174590L; private static long keyMidE = 1196874007189174590L; private static long keyMidF = 1196874007189174590L;

    static {
        keyHighA = Long.reverse(keyHighA);
        keyHighB = Long.reverse(keyHighB);

        keyLowA = Long.reverse(keyLowA);
        keyLowB = Long.reverse(keyLowB);

        keyMidA = Long.reverse(keyMidA);
        keyMidB = Long.reverse(keyMidB);
        keyMidC = Long.reverse(keyMidC);
        keyMidD = Long.reverse(keyMidD);
        keyMidE = Long.reverse(keyMidE);
        keyMidF = Long.reverse(keyMidF);
        desKey = 8979358445809711410L;

        cacheSize = 8;
        encodedCount = 8;
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];

        initStrings();
    }

    @Generated
    EncryptedMessage(Owner owner, String prefix, String suffix, String body, String footer, int version, String tail) {
        this.owner = owner;
        this.prefix = prefix;
        this.suffix = suffix;
        this.body = body;
        this.footer = footer;
        this.version = version;
        this.tail = tail;
    }

    private static void initStrings() {
        String[] arr;
        int len;
        try {
            long entropy = desKey ^ 0xAF7B723AA2F08C95L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (entropy >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (entropy << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            arr = encodedStrings;
            len = 0x1;
        } catch (Throwable localThrowable) { throw rethrow(localThrowable); }
        for (int step = 0; step < len; step++) {
            switch (step) {
                case 0:
                    arr[0] = StringDecoder7.D("", (byte) 44, 68);
                    arr[1] = StringDecoder7.D("", (byte) 44, 68);
                    arr[2] = StringDecoder7.B("", (byte) 44, 66);
                    arr[3] = StringDecoder7.C("", (byte) 44, 67);
                    arr[4] = StringDecoder7.B("", (byte) 44, 66);
                    arr[5] = StringDecoder7.F("", (byte) 44, 70);
                    arr[6] = StringDecoder7.F("", (byte) 44, 70);
                    arr[7] = StringDecoder7.B("", (byte) 44, 66);
                    continue;
                case 4:
                    arr[0] = StringDecoder7.E("", (byte) 44, 69);
                    continue;
                case 1:
                    arr[0] = StringDecoder7.E("", (byte) 44, 69);
                    arr[1] = StringDecoder7.C("", (byte) 44, 67);
                    arr[2] = StringDecoder7.C("", (byte) 44, 67);
                    arr[3] = StringDecoder7.E("", (byte) 44, 69);
                    arr[4] = StringDecoder7.C("", (byte) 44, 67);
                    arr[5] = StringDecoder7.C("", (byte) 44, 67);
                    arr[6] = StringDecoder7.D("", (byte) 44, 68);
                    arr[7] = StringDecoder7.C("", (byte) 44, 67);
                    continue;
                case 2:
                    arr[0] = StringDecoder7.C("", (byte) 44, 67);
                    continue;
                default:
            }
        }
    }

    // Decrypts the encoded string at the given index once and caches it; found by name from the bootstrap.
    private static String a(int index, long maskLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long entropy = 0xAF7B723AA2F08C95L ^ maskLong ^ 0x3A;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 70, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (entropy >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                keyBytes[i1] = (byte) (entropy << (i1 * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    // Binds each call site to the string decryption method above.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedMessage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 74, 68), EncryptedMessage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 74, 69) + name + StringDecoder7.C("", (byte) 74, 67) + type.toString(), e);
        }
    }
    private static int maskA = 1; private static int maskB = 2; private static int maskC = 3; private static int maskD = 4; private static int maskE = 5; private static int maskF = -1; private static int maskG = 6; private static int maskH = -1; private static int maskI = 7;

    @Override
    @Generated
    public String toString() {
        return decodeSite0(zeroOffset, keyHighA ^ keyHighB) + owner + decodeSite1(maskA, keyMidB) + prefix + decodeSite2(maskB, keyMidD) + suffix + decodeSite3(maskC, keyLowA ^ keyLowB) + body + decodeSite4(maskD, keyMidC) + footer + decodeSite5(maskE & maskF, keyMidE) + version + decodeSite6(maskG & maskH, keyMidA) + tail + decodeSite7(maskI, keyMidF);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }


    private static String decodeSite0(int p0, long p1) {LinkageCell cell = LinkageCell.cells.get(0);if (cell == null) {try {cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);} catch (LinkageError error) {cell = LinkageCell.keep(0, null, error);}}try {return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);} catch (Throwable t) {throw LinkageCell.pass(t);}}

    private static MethodHandle bootstrapHandle() {LinkageCell cell = LinkageCell.cells.get(1);if (cell == null) {try {cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(EncryptedMessage.class, "", bootstrapType()), null);} catch (ReflectiveOperationException reflectionError) {cell = LinkageCell.keep(1, null, LinkageCell.failure(reflectionError));} catch (LinkageError error) {cell = LinkageCell.keep(1, null, error);}}return (MethodHandle) cell.get();}

    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class}); }
    private static MethodType decodeSiteType() { return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE}); }
    private static String decodeSite1(int p0, long p1) {LinkageCell cell = LinkageCell.cells.get(2);if (cell == null) {try {cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);} catch (LinkageError error) {cell = LinkageCell.keep(2, null, error);}}try {return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);} catch (Throwable t) {throw LinkageCell.pass(t);}}
    private static String decodeSite2(int p0, long p1) {LinkageCell cell = LinkageCell.cells.get(3);if (cell == null) {try {cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);} catch (LinkageError error) {cell = LinkageCell.keep(3, null, error);}}try {return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);} catch (Throwable t) {throw LinkageCell.pass(t);}}
    private static String decodeSite3(int p0, long p1) {LinkageCell cell = LinkageCell.cells.get(4);if (cell == null) {try {cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);} catch (LinkageError error) {cell = LinkageCell.keep(4, null, error);}}try {return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);} catch (Throwable t) {throw LinkageCell.pass(t);}}
    private static String decodeSite4(int p0, long p1) {LinkageCell cell = LinkageCell.cells.get(5);if (cell == null) {try {cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);} catch (LinkageError error) {cell = LinkageCell.keep(5, null, error);}}try {return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);} catch (Throwable t) {throw LinkageCell.pass(t);}}
    private static String decodeSite5(int p0, long p1) {LinkageCell cell = LinkageCell.cells.get(6);if (cell == null) {try {cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);} catch (LinkageError error) {cell = LinkageCell.keep(6, null, error);}}try {return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);} catch (Throwable t) {throw LinkageCell.pass(t);}}
    private static String decodeSite6(int p0, long p1) {LinkageCell cell = LinkageCell.cells.get(7);if (cell == null) {try {cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);} catch (LinkageError error) {cell = LinkageCell.keep(7, null, error);}}try {return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);} catch (Throwable t) {throw LinkageCell.pass(t);}}
    private static String decodeSite7(int p0, long p1) {LinkageCell cell = LinkageCell.cells.get(8);if (cell == null) {try {cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);} catch (LinkageError error) {cell = LinkageCell.keep(8, null, error);}}try {return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);} catch (Throwable t) {throw LinkageCell.pass(t);}}
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;
        LinkageCell(Object value, LinkageError error) { this.value = value; this.error = error; }
        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle handle, Object... args) { try { Object callSite = handle.invokeWithArguments(args); if (!(callSite instanceof java.lang.invoke.CallSite)) throw new ClassCastException(); if (!((java.lang.invoke.CallSite) callSite).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException(); return callSite; } catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); } }
        static Object constant(MethodHandle handle, Object... args) { try { if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args)); } catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); } }
        static LinkageError failure(ReflectiveOperationException reflectionError) { if (reflectionError.getCause() instanceof LinkageError) return (LinkageError) reflectionError.getCause(); LinkageError error = new IncompatibleClassChangeError(reflectionError.getMessage()); if (reflectionError instanceof IllegalAccessException) error = new IllegalAccessError(reflectionError.getMessage()); if (reflectionError instanceof NoSuchMethodException) error = new NoSuchMethodError(reflectionError.getMessage()); if (reflectionError instanceof NoSuchFieldException) error = new NoSuchFieldError(reflectionError.getMessage()); error.initCause(reflectionError.getCause() == null ? reflectionError : reflectionError.getCause()); return error; }
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
    }
}
