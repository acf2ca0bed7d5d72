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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class StringCipher3 extends StringCipherBase {

    private static int separatorKey = 0 >>> 225 | 0 << -225;
    private static final String separatorText;

    private static long seedE;
    private static long seedF = Long.reverse(-5204253169302551774L);
    private static long seedI = Long.reverse(8502796096475496448L);
    private static int segmentCountN = Integer.reverse(-1073741824);
    private static int segmentCountO = (128 >>> 197 | 128 << ~197 + 1) & ~0;
    private static int mismatchResult = (0 >>> 54 | 0 << -54) & ~0;
    private static int userIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int maskR = (1073741824 >>> 254 | 1073741824 << -254) & ~0;
    private static int nameIndex = Integer.reverse(-1);
    private static long seedT = Long.reverse(-4483677228923272414L);
    private static int zeroResult = Integer.reverse(0);
    private static int maskV = Integer.reverse(1073741824);
    private static int maskW = -1 >>> 27 | -1 << -27;
    private static long seedX = Long.reverse(-4483677228923272414L);
    private static int fieldIndexY = Integer.reverse(1073741824);
    private static int indexZ = 805306368 >>> 124 | 805306368 << ~124 + 1;
    private static long seedAa = Long.reverse(-5204253169302551774L);
    private static long seedAb = Long.reverse(8502796096475496448L);
    private static int segmentCountAc = (128 >>> 230 | 128 << -230) & ~0;
    private static int indexAd = 1073741824 >>> 190 | 1073741824 << -190;
    private static int maskAe = (128 >>> 229 | 128 << -229) & ~0;
    private static int maskAf = Integer.reverse(-1);
    private static long seedAg = Long.reverse(-4483677228923272414L);
    private static int maskAh = Integer.reverse(-1610612736);
    private static int maskAi = Integer.reverse(-1);
    private static long seedAj = Long.reverse(-4483677228923272414L);
    private static int indexAk = Integer.reverse(0);
    private static int indexAl = Integer.reverse(1610612736);
    private static long seedAm = Long.reverse(-5204253169302551774L);
    private static long seedAn = Long.reverse(8502796096475496448L);
    private static int lengthAo = 57344 >>> 205 | 57344 << -205;
    private static long seedAp = Long.reverse(-5204253169302551774L);
    private static long seedAq = Long.reverse(8502796096475496448L);
    private static int indexAr = Integer.reverse(-1073741824);
    private static int indexAs = Integer.reverse(268435456);
    private static long seedAt = Long.reverse(-5204253169302551774L);
    private static long seedAu = Long.reverse(8502796096475496448L);
    private static int indexAv = Integer.reverse(-1879048192);
    private static long seedAw = Long.reverse(-5204253169302551774L);
    private static long seedAx = Long.reverse(8502796096475496448L);
    private static int indexAy = Integer.reverse(402653184);
    private static int separatorIndexAz = Integer.reverse(1342177280);
    private static long seedBa = Long.reverse(-5204253169302551774L);
    private static long seedBb = Long.reverse(8502796096475496448L);
    private static int indexBc = 704 >>> 230 | 704 << -230;
    private static long seedBd = Long.reverse(-4483677228923272414L);
    private static int maskBe = Integer.reverse(805306368);
    private static int maskBf = Integer.reverse(-1);
    private static long seedBg = Long.reverse(-4483677228923272414L);
    private static int indexBh = Integer.reverse(-1342177280);
    private static long seedBi = Long.reverse(-5204253169302551774L);
    private static long seedBj = Long.reverse(8502796096475496448L);
    private static int indexBk = Integer.reverse(1879048192);
    private static long seedBl = Long.reverse(-5204253169302551774L);
    private static long seedBm = Long.reverse(8502796096475496448L);
    private static int decodedCacheSize = 65536 >>> 140 | 65536 << -140;
    private static int encryptedTableSize = (Integer.MIN_VALUE >>> 251 | Integer.MIN_VALUE << ~251 + 1) & ~0;
    private static int maskBp = Integer.reverse(-268435456);
    private static int bootstrapSlotB = Integer.reverse(-1);
    private static long seedBr = Long.reverse(-4483677228923272414L);

    private static String[] decodedCache2;

    private static String[] encryptedTable;

    private static Object bootstrap(MethodHandles.Lookup caller, String callSiteName, MethodType callSiteType) {
        try {
            MethodHandle imp = caller.findStatic(
                    StringCipher3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 4, 66), StringCipher3.class.getClassLoader()));
            return new MutableCallSite(imp.asType(callSiteType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 4, 68) + callSiteName + StringDecoder7.B("", (byte) 4, 66) + callSiteType.toString(), e);
        }
    }

    public static boolean verifyToken(String uuid, String rawToken) {
        String[] tokenParts = rawToken.split(decodeSite1(separatorKey, seedF ^ seedI));
        if (tokenParts.length != segmentCountN && tokenParts.length != segmentCountO) {
            return mismatchResult != 0;
        }
        String name = tokenParts[userIndex];
        if (!name.equalsIgnoreCase(decodeSite2(maskR & nameIndex, seedT))) {
            return zeroResult != 0;
        }
        String tokenHash = hash(decodeSite3(maskV & maskW, seedX), uuid);
        String tokenHashed = tokenParts[fieldIndexY];
        switch (tokenParts.length) {
            case 3 -> {
                String[] saltParts = rawToken.split(decodeSite4(indexZ, seedAa ^ seedAb));
                if (saltParts.length == segmentCountAc) {
                    String saltRaw = saltParts[indexAd];
                    return tokenHashed.equals(hash(decodeSite5(maskAe & maskAf, seedAg), tokenHash + saltRaw) + decodeSite6(maskAh & maskAi, seedAj) + saltRaw);
                } else if (saltParts.length > 0) {
                    return saltParts[indexAk].equals(decodeSite7(indexAl, seedAm ^ seedAn) + name + decodeSite8(lengthAo, seedAp ^ seedAq) + tokenHash);
                } else {
                    return tokenHashed.equals(tokenHash);
                }
            }
            case 4 -> {
                String saltRaw = tokenParts[indexAr];
                return tokenHashed.equals(hash(decodeSite9(indexAs, seedAt ^ seedAu), tokenHash + saltRaw));
            }
            default -> throw new IllegalArgumentException(decodeSite10(indexAv, seedAw ^ seedAx) + tokenParts.length);
        }
    }

    public static String wrapToken(String rawToken, String token) {
        return decodeSite11(separatorIndexAz, seedBa ^ seedBb) + hash(decodeSite12(indexBc, seedBd), hash(decodeSite13(maskBe & maskBf, seedBg), rawToken) + token) + decodeSite14(indexBh, seedBi ^ seedBj) + token;
    }

    public static String decorateText(String uuid) {
        return wrapToken(uuid, SaltTextCodec.randomStringOf(KeyTextTable.characters, indexAy));
    }

    // Looked up by name from the bootstrap method; decrypts and caches table entry idx.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = key ^ 0x6eL ^ 0x2b734921975f1e99L;
        if (decodedCache2[idx] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 66, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int k1 = 1; k1 < 8; k1++) {
                keyBytes[k1] = (byte) (k << k1 * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache2[idx] = new String(c.doFinal(Base64.getDecoder().decode(encryptedTable[idx])), StandardCharsets.UTF_8);
        }
        return decodedCache2[idx];
    }

    static {
        decodedCache2 = new String[decodedCacheSize];
        encryptedTable = new String[encryptedTableSize];
        initEncodedStrings();
        separatorText = decodeSite0(maskBp & bootstrapSlotB, seedBr);
    }

    private static void initEncodedStrings() {
        try {
            seedE = 4954699952457737197L;
            long key = seedE ^ 0x2b734921975f1e99L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; ++k) {
                keyBytes[k] = (byte) (key << k * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int j = 0; j < count; ++j) {
                switch (j) {
                    case 0 -> {
                        encryptedTable[0] = StringDecoder7.D("",(byte)116, 68);
                        encryptedTable[1] = StringDecoder7.C("",(byte)116, 67);
                        encryptedTable[2] = StringDecoder7.E("",(byte)116, 69);
                        encryptedTable[3] = StringDecoder7.B("",(byte)116, 66);
                        encryptedTable[4] = StringDecoder7.E("",(byte)116, 69);
                        encryptedTable[5] = StringDecoder7.C("",(byte)116, 67);
                        encryptedTable[6] = StringDecoder7.D("",(byte)116, 68);
                        encryptedTable[7] = StringDecoder7.B("",(byte)116, 66);
                        encryptedTable[8] = StringDecoder7.C("",(byte)116, 67);
                        encryptedTable[9] = StringDecoder7.B("",(byte)116, 66);
                        encryptedTable[10] = StringDecoder7.C("",(byte)116, 67);
                        encryptedTable[11] = StringDecoder7.B("",(byte)116, 66);
                        encryptedTable[12] = StringDecoder7.C("",(byte)116, 67);
                        encryptedTable[13] = StringDecoder7.A("",(byte)116, 65);
                        encryptedTable[14] = StringDecoder7.C("",(byte)116, 67);
                        encryptedTable[15] = StringDecoder7.B("",(byte)116, 66);
                    }
                    case 4 -> encryptedTable[0] = StringDecoder7.D("",(byte)116, 68);
                    case 1 -> {
                        encryptedTable[0] = StringDecoder7.C("", (byte) 116, 67);

                        encryptedTable[1] = StringDecoder7.D("", (byte) 116, 68);

                        encryptedTable[2] = StringDecoder7.F("", (byte) 116, 70);

                        encryptedTable[3] = StringDecoder7.C("", (byte) 116, 67);

                        encryptedTable[4] = StringDecoder7.A("", (byte) 116, 65);

                        encryptedTable[5] = StringDecoder7.A("", (byte) 116, 65);

                        encryptedTable[6] = StringDecoder7.C("", (byte) 116, 67);

                        encryptedTable[7] = StringDecoder7.A("", (byte) 116, 65);

                        encryptedTable[8] = StringDecoder7.B("", (byte) 116, 66);

                        encryptedTable[9] = StringDecoder7.E("", (byte) 116, 69);

                        encryptedTable[10] = StringDecoder7.B("", (byte) 116, 66);

                        encryptedTable[11] = StringDecoder7.F("", (byte) 116, 70);

                        encryptedTable[12] = StringDecoder7.B("", (byte) 116, 66);

                        encryptedTable[13] = StringDecoder7.A("", (byte) 116, 65);

                        encryptedTable[14] = StringDecoder7.E("", (byte) 116, 69);

                        encryptedTable[15] = StringDecoder7.B("", (byte) 116, 66);
                    }
                    case 2 -> encryptedTable[0] = StringDecoder7.E("",(byte)116, 69);
                    default -> {
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String unmaskText(String raw) {
        return hash(decodeSite15(indexBk, seedBl ^ seedBm), raw);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite0(int p0, long p1) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cached = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringCipher3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError err) {
                cached = CallSiteLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] p = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType stringSiteType() {
        Class<?>[] p = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, p);
    }

    private static String decodeSite1(int p0, long p1) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cached = CallSiteLinkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite2(int p0, long p1) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cached = CallSiteLinkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite3(int p0, long p1) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cached = CallSiteLinkage.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite4(int p0, long p1) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cached = CallSiteLinkage.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite5(int p0, long p1) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cached = CallSiteLinkage.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite6(int p0, long p1) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cached = CallSiteLinkage.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite7(int p0, long p1) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cached = CallSiteLinkage.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite8(int p0, long p1) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cached = CallSiteLinkage.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite9(int p0, long p1) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cached = CallSiteLinkage.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite10(int p0, long p1) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cached = CallSiteLinkage.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite11(int p0, long p1) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cached = CallSiteLinkage.keep(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite12(int p0, long p1) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cached = CallSiteLinkage.keep(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite13(int p0, long p1) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(14);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cached = CallSiteLinkage.keep(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite14(int p0, long p1) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(15);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cached = CallSiteLinkage.keep(15, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite15(int p0, long p1) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(16);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cached = CallSiteLinkage.keep(16, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error err) {
                throw err;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle cast = MethodHandles.identity((Class<?>) args[2]);
                return cast.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError created = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                created = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                created = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                created = new NoSuchFieldError(ex.getMessage());
            }
            created.initCause(ex.getCause() == null ? ex : ex.getCause());
            return created;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
