package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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

import lombok.Generated;
import lombok.Getter;

@Getter
public class Credentials3 {

    private static long bootstrap;

    private static int cacheLength = 16384 >>> 78 | 16384 << ~78 + 1,
            patternLength = Integer.reverse(Integer.MIN_VALUE);

    private static String[] getFilterPattern = new String[patternLength];

    private static String[] enableCache = new String[cacheLength];

    private static void initStrings() {
        try {
            bootstrap = 5335705288057463159L;
            final long keyMaskJ = (bootstrap ^ 0x94476e06e6bc829cL);
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (46 + 22), (byte) (51 + 18),
                    (byte) (23 + 60), (byte) (18 + 29), (byte) (10 + 57), (byte) (40 + 26), (byte) (17 + 50),
                    (byte) (41 + 6), (byte) (53 + 27), (byte) (12 + 63), (byte) (46 + 21), (byte) (62 + 21),
                    (byte) (2 + 51), (byte) (36 + 44), (byte) (41 + 56), (byte) (2 + 98), (byte) (8 + 92),
                    (byte) (79 + 26), 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactoryDes = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMaskJ >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) ((keyMaskJ << (8 * i)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactoryDes.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0, keyBaseG = 1; i < keyBaseG; i++) {
                switch (i) {
                    case 0: {
                        getFilterPattern[0] = StringDecoder7.D("\u0589\u059D\u056F\u057E\u0594\u055A\u0596\u0587\u0563\u055F\u0575\u0586\u0583\u058C\u0569\u05A7\u0577\u05B0\u0592\u0572\u05AE\u058C\u0579\u057A", (byte) 123, 68);
                    }
                    break;
                    case 1: {
                        getFilterPattern[0] = StringDecoder7.E("\u059A\u05AE\u0580\u058F\u05A5\u056B\u05A7\u0598\u0574\u0570\u0588\u05B8\u05B1\u05AE\u059C\u0594\u05AA\u05C1\u05AA\u058E\u05A0\u058D\u058A\u058B", (byte) 123, 69);
                    }
                    break;
                    case 2: {
                        getFilterPattern[0] = StringDecoder7.D("\u056E\u0591\u05A2\u0573\u059C\u057A\u0599\u0579\u059B\u0562\u0584\u0561\u059B\u0578\u0580\u0569\u05AD\u057F\u0592\u059B\u05A2\u058C\u0579\u057A", (byte) 123, 68);
                    }
                    break;
                    case 4: {
                        getFilterPattern[0] = StringDecoder7.A("\u01D7\u01E5\u01E6\u01CC\u01ED\u01DD\u01F5\u01D2\u01D2\u01D4\u01D3\u01C2\u01B3\u01E5\u01FB\u01B5\u01D1\u01DC\u01E0\u01E9\u01F4\u01E4\u01C2\u01B7\u01D7\u01BF\u0201\u01C8\u01FF\u01FA\u01CA\u01F7", (byte) 123, 65);
                    }
                    break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private final String serverMillis;

    private final String serverLimit;

    public boolean verify(JSONObject json, String limit, byte[] KEY_ID) {
        String expected = json.getString(decryptSite(flagIndexD, bufferClassModes ^ delayCount));
        byte[] prefixedBytes = ((char) cellToken + limit.substring(commitCycle)).getBytes(StandardCharsets.UTF_8);
        byte[] millisBytes = serverMillis.getBytes(StandardCharsets.UTF_8);
        byte[] limitBytes = serverLimit.getBytes(StandardCharsets.UTF_8);
        byte[] output = new byte[millisBytes.length + KEY_ID.length + prefixedBytes.length + limitBytes.length];

        System.arraycopy(millisBytes, LOG, output, incrementBacklog, millisBytes.length);
        System.arraycopy(KEY_ID, flagIndexE, output, millisBytes.length, KEY_ID.length);
        System.arraycopy(prefixedBytes, flagIndexB, output, millisBytes.length + KEY_ID.length, prefixedBytes.length);
        System.arraycopy(limitBytes, fitWithMode, output, millisBytes.length + KEY_ID.length + prefixedBytes.length, limitBytes.length);

        FileVerifier verifier = FileVerifier.delayCount;
        String actual = verifier.flagIndexD(output);
        return actual.equals(expected);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    // Resolved by name from c(); decrypts and caches the string at the given index.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyMaskJ = l ^ 0x1FL ^ 0x94476e06e6bc829cL;
        if (enableCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactoryDes;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (45 + 24), 83,
                        (byte) (12 + 35), (byte) (8 + 59), (byte) (11 + 55), (byte) (18 + 49), (byte) (27 + 20),
                        (byte) (42 + 38), (byte) (12 + 63), (byte) (39 + 28), 83, (byte) (10 + 43), (byte) (56 + 24),
                        (byte) (86 + 11), (byte) (3 + 97), (byte) (49 + 51), (byte) (59 + 46), (byte) (95 + 15),
                        (byte) (49 + 54)}, StandardCharsets.UTF_8));
                keyFactoryDes = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u01AA\u01B7\u01B6\u0179\u01B9\u01B5\u01B0\u01B9\u01C4\u01B3\u0180\u01BE\u01C2\u01BB\u01BE\u01C4\u0186\u0521\u051B\u050E\u0524\u0517\u0518\u051B\u0513\u0514", (byte) 100, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMaskJ >>> 56);
            for (int j = 1; j < keyBytes.length; j++) {
                keyBytes[j] = (byte) ((keyMaskJ << (8 * j)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactoryDes.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            enableCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(getFilterPattern[i])), StandardCharsets.UTF_8);
        }
        return enableCache[i];
    }

    private static long bufferClassModes = Long.reverse(-1259482834148773806L),
            delayCount = Long.reverse(-576460752303423488L);

    private static int commitCycle = (5 >>> 28 | 5 << -28) & ~0,
            LOG = Integer.reverse(0),
            flagIndexD = 0 >>> 23 | 0 << ~23 + 1,
            flagIndexB = Integer.reverse(0),
            fitWithMode = Integer.reverse(0),
            flagIndexE = 0 >>> 10 | 0 << ~10 + 1,
            incrementBacklog = Integer.reverse(0),
            cellToken = -671088637 >>> 91 | -671088637 << ~91 + 1;

    static {
        initStrings();
    }

    @Generated
    public Credentials3(String serverMillis, String serverLimit) {
        this.serverMillis = serverMillis;
        this.serverLimit = serverLimit;
    }

    // Bootstrap for the call site used by decryptSite; resolved by name from bootstrapHandle().
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(Credentials3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0543\u0565\u0567\u0547\u056B\u058A\u0582\u0598\u0584\u0553\u0591\u0587\u0595\u058F\u0558\u057D\u059F\u059E\u0596\u059C\u0596\u056B", (byte) 95, 70), Credentials3.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u01A0\u01AD\u01AC\u016F\u01AF\u01AB\u01A6\u01AF\u01BA\u01A9\u0176\u01B4\u01B8\u01B1\u01B4\u01BA\u017C\u0517\u0511\u0504\u051A\u050D\u050E\u0511\u0509\u050A\u0191", (byte) 95, 66) + name + StringDecoder7.D("\u050C", (byte) 95, 68) + type.toString(), e);
        }
    }

    private static final class LinkCell {
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkCell store(int idx, Object v, LinkageError err) {
            cells.compareAndSet(idx, null, new LinkCell(v, err));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object bootstrapSite(MethodHandle bootstrap, Object... args) {
            try {
                Object r = bootstrap.invokeWithArguments(args);
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) r).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return r;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object bootstrapConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }


                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static String decryptSite(int i, long l) {
        LinkCell newSite = LinkCell.cells.get(0);
        if (newSite == null) {
            try {
                newSite = LinkCell.store(0, LinkCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3E80", decryptType()), null);
            } catch (LinkageError err) {
                newSite = LinkCell.store(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) newSite.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw LinkCell.rethrowUnchecked(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkCell newSite = LinkCell.cells.get(1);
        if (newSite == null) {
            try {
                newSite = LinkCell.store(1, MethodHandles.lookup().findStatic(Credentials3.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                newSite = LinkCell.store(1, null, LinkCell.toLinkageError(err));
            } catch (LinkageError err) {
                newSite = LinkCell.store(1, null, err);
            }
        }
        return (MethodHandle) newSite.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }
}
