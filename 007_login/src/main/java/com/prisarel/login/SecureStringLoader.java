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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SecureStringLoader extends DirectoryScanner {

    private static long nameMaskB;
    private static long cipherSeed;
    private static int nameIndex = 0 >>> 207 | 0 << ~207+1;
    // Base64 ciphertexts, decrypted lazily by a(int, long)
    private static String[] encryptedStrings;
    private static int thirdKeyIndexMask;
    private static int decryptedCount;
    private static int thirdKeyIndex;
    private static long pathKeyMaskA;
    private static long secondKeyMaskA;
    private static int dataKeyIndex;
    private static long secondKeyMaskB;
    private static long sectionMaskB;
    private static long dataKeyMaskB;
    private static int sectionIndex;
    private static int firstKeyIndex;
    private static long thirdKeyMask;
    private static long sectionMaskA;
    private static long nameMaskA = Long.reverse( 8952285104315622886L );
    private static long firstKeyMaskA;
    private static int secondKeyIndex;
    private static long firstKeyMaskB;
    private static int encryptedCount;
    private static long prefixMask;
    private static int prefixIndex;
    private static int constructorFlag;
    private static long dataKeyMaskA;
    private static int pathKeyIndex;
    // Cache of already decrypted strings
    private static String[] decryptedStrings;
    private static long pathKeyMaskB;

    static {
        nameMaskB = Long.reverse( 1873497444986126336L );
        constructorFlag = 1 >>> 0 | 1 << -0; // true
        firstKeyIndex = Integer.reverse( Integer.MIN_VALUE );
        firstKeyMaskA = Long.reverse( 8952285104315622886L );
        firstKeyMaskB = Long.reverse( 1873497444986126336L );
        secondKeyIndex = Integer.reverse( 1073741824 );
        secondKeyMaskA = Long.reverse( 8952285104315622886L );
        secondKeyMaskB = Long.reverse( 1873497444986126336L );
        thirdKeyIndex = Integer.reverse( -1073741824 );
        thirdKeyIndexMask = Integer.reverse( -1 );
        thirdKeyMask = Long.reverse( 7367018035481208294L );
        sectionIndex = (262144 >>> 48 | 262144 << ~48+1);
        sectionMaskA = Long.reverse( 8952285104315622886L );
        sectionMaskB = Long.reverse( 1873497444986126336L );
        pathKeyIndex = Integer.reverse( -1610612736 );
        pathKeyMaskA = Long.reverse( 8952285104315622886L );
        pathKeyMaskB = Long.reverse( 1873497444986126336L );
        dataKeyIndex = Integer.reverse( 1610612736 );
        dataKeyMaskA = Long.reverse( 8952285104315622886L );
        dataKeyMaskB = Long.reverse( 1873497444986126336L );
        prefixIndex = (224 >>> 101 | 224 << ~101+1);
        prefixMask = Long.reverse( 7367018035481208294L );
        decryptedCount =
                 (1048576 >>> 17 | 1048576 << ~17+1)
                 & ~0;
        encryptedCount = Integer.reverse( 268435456 );
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    public SecureStringLoader(AuthContext context) {
        super(context, HandlerCategory.FILE, SecureStringLoader.nameString( nameIndex, nameMaskA ^ nameMaskB ), constructorFlag != 0);
    }

    // Bootstrap for the string call sites; links them to a(int, long)
    private static Object bootstrap( MethodHandles.Lookup lookup, String methodName, MethodType type ) {
        try {
            return new MutableCallSite(lookup.findStatic(SecureStringLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",(byte)118,68), SecureStringLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",(byte)118,68)+methodName+StringDecoder7.B("",(byte)118,66)+type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherSeed = 7468942084656282686L;
            long keyBits = cipherSeed ^ 0xae9a2192dfdc9cbeL;
            Cipher cipher = Cipher.getInstance(new String (new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyBits >>> 56);
            for(int i=1; i<8; ++i) keyBytes[i] = (byte)(keyBits << (i * 8) >>> 56);
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            int count = 1;
            for (int j = 0; j < count; j++) {
                switch(j) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("",(byte)29,69);
                        encryptedStrings[1] = StringDecoder7.F("",(byte)29,70);
                        encryptedStrings[2] = StringDecoder7.C("",(byte)29,67);
                        encryptedStrings[3] = StringDecoder7.E("",(byte)29,69);
                        encryptedStrings[4] = StringDecoder7.E("",(byte)29,69);
                        encryptedStrings[5] = StringDecoder7.D("",(byte)29,68);
                        encryptedStrings[6] = StringDecoder7.C("",(byte)29,67);
                        encryptedStrings[7] = StringDecoder7.B("",(byte)29,66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",(byte)29,65);
                        encryptedStrings[1] = StringDecoder7.D("",(byte)29,68);
                        encryptedStrings[2] = StringDecoder7.B("",(byte)29,66);
                        encryptedStrings[3] = StringDecoder7.C("",(byte)29,67);
                        encryptedStrings[4] = StringDecoder7.D("",(byte)29,68);
                        encryptedStrings[5] = StringDecoder7.C("",(byte)29,67);
                        encryptedStrings[6] = StringDecoder7.F("",(byte)29,70);
                        encryptedStrings[7] = StringDecoder7.E("",(byte)29,69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",(byte)29,69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",(byte)29,70);
                        break;
                    default:
                        break;
                }
            }
        } catch(Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long masked = key ^ 0x58L;
        long keyBits = masked ^ 0xae9a2192dfdc9cbeL;
        if(decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String (new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String (new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",(byte)35,69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for(int i=1; i<8; ++i) keyBytes[i] = (byte)(keyBits << (i * 8) >>> 56);
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    protected void importFile(File file) {
        ConfigReader r = new ConfigReader(file);
        if(r.contains(SecureStringLoader.firstKey( firstKeyIndex, firstKeyMaskA ^ firstKeyMaskB )) &&
                r.contains(SecureStringLoader.secondKey( secondKeyIndex, secondKeyMaskA ^ secondKeyMaskB )) &&
                r.contains(SecureStringLoader.thirdKey( thirdKeyIndex & thirdKeyIndexMask, thirdKeyMask )) &&
                r.isSection(SecureStringLoader.sectionKey( sectionIndex, sectionMaskA ^ sectionMaskB ))) {
            String path = r.getString(SecureStringLoader.pathKey( pathKeyIndex, pathKeyMaskA ^ pathKeyMaskB ));
            String data = r.getString(SecureStringLoader.dataKey( dataKeyIndex, dataKeyMaskA ^ dataKeyMaskB ));
            importEntry(path, SecureStringLoader.prefix( prefixIndex, prefixMask ) + data, null, null);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T { throw (T) x; }
    private static String nameString(final int i, final long l) { LinkageCell cell = LinkageCell.cells.get(0); if (cell == null) try { cell = LinkageCell.storeCell(0, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cell = LinkageCell.storeCell(0, null, error); } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, l); } catch (Throwable throwable) { throw LinkageCell.passThrough(throwable); } }
    private static MethodHandle bootstrapHandle() { LinkageCell cell = LinkageCell.cells.get(1); if (cell == null) try { cell = LinkageCell.storeCell(1, MethodHandles.lookup().findStatic(SecureStringLoader.class, "", bootstrapType()), null); } catch (ReflectiveOperationException x) { cell = LinkageCell.storeCell(1, null, LinkageCell.toLinkageError(x)); } catch (LinkageError error) { cell = LinkageCell.storeCell(1, null, error); } return (MethodHandle) cell.get(); }
    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, (new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class })); }
    private static MethodType stringSiteType() { return MethodType.methodType(String.class, (new Class<?>[] { int.class, long.class })); }
    private static String firstKey(final int i, final long l) { LinkageCell cell = LinkageCell.cells.get(2); if (cell == null) try { cell = LinkageCell.storeCell(2, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cell = LinkageCell.storeCell(2, null, error); } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, l); } catch (Throwable throwable) { throw LinkageCell.passThrough(throwable); } }
    private static String secondKey(final int i, final long l) { LinkageCell cell = LinkageCell.cells.get(3); if (cell == null) try { cell = LinkageCell.storeCell(3, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cell = LinkageCell.storeCell(3, null, error); } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, l); } catch (Throwable throwable) { throw LinkageCell.passThrough(throwable); } }
    private static String thirdKey(final int i, final long l) { LinkageCell cell = LinkageCell.cells.get(4); if (cell == null) try { cell = LinkageCell.storeCell(4, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cell = LinkageCell.storeCell(4, null, error); } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, l); } catch (Throwable throwable) { throw LinkageCell.passThrough(throwable); } }
    private static String sectionKey(final int i, final long l) { LinkageCell cell = LinkageCell.cells.get(5); if (cell == null) try { cell = LinkageCell.storeCell(5, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cell = LinkageCell.storeCell(5, null, error); } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, l); } catch (Throwable throwable) { throw LinkageCell.passThrough(throwable); } }
    private static String pathKey(final int i, final long l) { LinkageCell cell = LinkageCell.cells.get(6); if (cell == null) try { cell = LinkageCell.storeCell(6, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cell = LinkageCell.storeCell(6, null, error); } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, l); } catch (Throwable throwable) { throw LinkageCell.passThrough(throwable); } }
    private static String dataKey(final int i, final long l) { LinkageCell cell = LinkageCell.cells.get(7); if (cell == null) try { cell = LinkageCell.storeCell(7, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cell = LinkageCell.storeCell(7, null, error); } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, l); } catch (Throwable throwable) { throw LinkageCell.passThrough(throwable); } }
    private static String prefix(final int i, final long l) { LinkageCell cell = LinkageCell.cells.get(8); if (cell == null) try { cell = LinkageCell.storeCell(8, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cell = LinkageCell.storeCell(8, null, error); } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, l); } catch (Throwable throwable) { throw LinkageCell.passThrough(throwable); } }
    private static final class LinkageCell { static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(9); final Object value; final LinkageError error; LinkageCell(final Object value, final LinkageError error) { this.value = value; this.error = error; } static LinkageCell storeCell(final int n, final Object value, final LinkageError error) { cells.compareAndSet(n, null, new LinkageCell(value, error)); return cells.get(n); } Object get() { if (error != null) throw error; return value; } static Object createSite(final MethodHandle methodHandle, final Object... array) { try { final Object invokeWithArguments = methodHandle.invokeWithArguments(array); if (!(invokeWithArguments instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) throw new WrongMethodTypeException(); return invokeWithArguments; } catch (Error x) { throw x; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); } } static Object createConstant(final MethodHandle methodHandle, final Object... array) { try { if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array)); } catch (Error x) { throw x; } catch (Throwable x) { throw new BootstrapMethodError(x); } } static LinkageError toLinkageError(final ReflectiveOperationException x) { if (x.getCause() instanceof LinkageError) return (LinkageError) x.getCause(); LinkageError error = new IncompatibleClassChangeError(x.getMessage()); if (x instanceof IllegalAccessException) error = new IllegalAccessError(x.getMessage()); if (x instanceof NoSuchMethodException) error = new NoSuchMethodError(x.getMessage()); if (x instanceof NoSuchFieldException) error = new NoSuchFieldError(x.getMessage()); error.initCause((x.getCause() == null) ? x : x.getCause()); return error; }  static <T extends Throwable> RuntimeException passThrough(final Throwable t) throws T { throw (T) t; } }
}
