package com.prisarel.login;

import com.prisarel.login.api.types.Location;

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

public class WorldLocation implements Location {

    private final String worldName;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;

    // Index and key arguments for the encrypted parts of toString
    private static int worldPrefixIndex = 0 >>> 38 | 0 << -38;
    private static int worldPrefixMask = Integer.reverse(-1);
    private static long worldPrefixKey = Long.reverse(6110286669106447140L);
    private static int xPrefixIndex = (8388608 >>> 151 | 8388608 << -151) & ~0;
    private static int xPrefixMask;
    private static long xPrefixKey;
    private static int yPrefixIndex;
    private static int yPrefixMask;
    private static long yPrefixKey;
    private static int zPrefixIndex;
    private static long zPrefixKey;
    private static int yawPrefixIndex;
    private static long yawPrefixKey;
    private static long yawPrefixKeyMask;
    private static int pitchPrefixIndex;
    private static long pitchPrefixKey;
    private static long pitchPrefixKeyMask;
    private static int suffixIndex;
    private static int suffixMask;
    private static long suffixKey;
    private static int decryptedCount;
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long keySeed;

    // Decrypts and caches the string at the given index; the bootstrap c binds to this method by name
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x62L ^ 0x84b50672fd994429L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (60 + 8), (byte) (14 + 55), (byte) (72 + 11),
                        47, (byte) (38 + 29), (byte) (20 + 46), (byte) (40 + 27), (byte) (19 + 28), (byte) (17 + 63),
                        (byte) (2 + 73), (byte) (7 + 60), (byte) (54 + 29), (byte) (20 + 33), (byte) (78 + 2),
                        (byte) (72 + 25), (byte) (49 + 51), (byte) (48 + 52), (byte) (14 + 91), (byte) (93 + 17),
                        (byte) (15 + 88)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (65 + 4), (byte) (24 + 59)}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("\u017e\u018b\u018a\u014d\u018d\u0189\u0184\u018d\u0198\u0187\u0154\u0192\u0196\u018f\u0192\u0198\u015a\u04df\u04e1\u04e2\u04ca\u04e6\u04d9\u04f8\u04e7\u04d4\u04d0", (byte) 78, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyBytes[keyIndex] = (byte) (int) (derivedKey << keyIndex * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static String linkedPart0(int index, long key) {
        CallSiteCache callSite = CallSiteCache.cells.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedPart1(int index, long key) {
        CallSiteCache callSite = CallSiteCache.cells.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedPart2(int index, long key) {
        CallSiteCache callSite = CallSiteCache.cells.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedPart3(int index, long key) {
        CallSiteCache callSite = CallSiteCache.cells.get(4);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedPart4(int index, long key) {
        CallSiteCache callSite = CallSiteCache.cells.get(5);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedPart5(int index, long key) {
        CallSiteCache callSite = CallSiteCache.cells.get(6);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedPart6(int index, long key) {
        CallSiteCache callSite = CallSiteCache.cells.get(7);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSite = CallSiteCache.cells.get(1);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(WorldLocation.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSite = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSite = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSite.get();
    }

    private static MethodType stringType() {
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    @Override
    @Generated
    public String getWorldName() {
        return this.worldName;
    }

    @Override
    @Generated
    public double getX() {
        return this.x;
    }

    @Override
    @Generated
    public double getY() {
        return this.y;
    }

    @Override
    @Generated
    public double getZ() {
        return this.z;
    }

    @Override
    @Generated
    public float getYaw() {
        return this.yaw;
    }

    @Override
    @Generated
    public float getPitch() {
        return this.pitch;
    }

    @Override
    @Generated
    public String toString() {
        WorldLocation worldLocation = this;
        return linkedPart0(worldPrefixIndex & worldPrefixMask, worldPrefixKey) + worldLocation.getWorldName() + linkedPart1(xPrefixIndex & xPrefixMask, xPrefixKey) + worldLocation.getX() + linkedPart2(yPrefixIndex & yPrefixMask, yPrefixKey) + worldLocation.getY() + linkedPart3(zPrefixIndex, zPrefixKey) + worldLocation.getZ() + linkedPart4(yawPrefixIndex, yawPrefixKey ^ yawPrefixKeyMask) + worldLocation.getYaw() + linkedPart5(pitchPrefixIndex, pitchPrefixKey ^ pitchPrefixKeyMask) + worldLocation.getPitch() + linkedPart6(suffixIndex & suffixMask, suffixKey);
    }

    @Generated
    public WorldLocation(String worldName, double x, double y, double z, float yaw, float pitch) {
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    // Bootstrap for the linked parts; binds the call site to a by name
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType targetType) {
        try {
            return new MutableCallSite(lookup.findStatic(WorldLocation.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04d6\u04f8\u04fa\u04da\u04fe\u051d\u0515\u052b\u0517\u04e6\u0524\u051a\u0528\u0522\u04eb\u0510\u0532\u0531\u0529\u052f\u0529\u04fe", (byte) 83, 68), WorldLocation.class.getClassLoader())).asType(targetType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("\u0511\u051e\u051d\u04e0\u0520\u051c\u0517\u0520\u052b\u051a\u04e7\u0525\u0529\u0522\u0525\u052b\u04ed\u0872\u0874\u0875\u085d\u0879\u086c\u088b\u087a\u0867\u0863\u0503", (byte) 83, 68) + methodName + StringDecoder7.C("\u04e8", (byte) 83, 67) + targetType.toString(), exception);
        }
    }

    static {
        xPrefixMask = (-1 >>> 247 | -1 << -247) & ~0;
        xPrefixKey = Long.reverse(6110286669106447140L);
        yPrefixIndex = (16777216 >>> 215 | 16777216 << ~215 + 1) & ~0;
        yPrefixMask = -1 >>> 201 | -1 << ~201 + 1;
        yPrefixKey = Long.reverse(6110286669106447140L);
        zPrefixIndex = 6 >>> 1 | 6 << ~1 + 1;
        zPrefixKey = Long.reverse(6110286669106447140L);
        yawPrefixIndex = Integer.reverse(536870912);
        yawPrefixKey = Long.reverse(1354485462603203364L);
        yawPrefixKeyMask = Long.reverse(5044031582654955520L);
        pitchPrefixIndex = Integer.reverse(-1610612736);
        pitchPrefixKey = Long.reverse(1354485462603203364L);
        pitchPrefixKeyMask = Long.reverse(5044031582654955520L);
        suffixIndex = Integer.reverse(1610612736);
        suffixMask = (-1 >>> 197 | -1 << -197) & ~0;
        suffixKey = Long.reverse(6110286669106447140L);
        decryptedCount = 117440512 >>> 216 | 117440512 << -216;
        encryptedCount = (57344 >>> 237 | 57344 << ~237 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    // Fills the table of encrypted strings; only the first stage is run
    private static void loadEncryptedStrings() {
        try {
            keySeed = 2648301059849073480L;
            long derivedKey = keySeed ^ 0x84b50672fd994429L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (29 + 40), (byte) (14 + 69),
                    (byte) (29 + 18), (byte) (44 + 23), (byte) (62 + 4), (byte) (49 + 18), (byte) (16 + 31),
                    (byte) (38 + 42), (byte) (24 + 51), (byte) (13 + 54), (byte) (16 + 67), (byte) (48 + 5),
                    (byte) (44 + 36), (byte) (39 + 58), (byte) (89 + 11), (byte) (99 + 1), (byte) (97 + 8),
                    (byte) (43 + 67), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (54 + 15), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u0538\u0543\u0547\u056a\u0549\u0523\u055f\u0521\u054b\u0571\u053b\u055d\u052d\u0546\u0564\u0567\u054a\u0572\u0568\u0548\u056f\u054a\u0547\u0573\u055f\u053a\u0578\u0560\u055a\u0562\u0578\u0575",
                                (byte) 51, 70);
                        encryptedStrings[1] = StringDecoder7.A("\u0138\u011c\u015b\u011e\u012b\u012c\u013e\u0150\u0167\u0144\u011f\u012d",
                                (byte) 51, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u012b\u0133\u0154\u0156\u0155\u0137\u012f\u0159\u0161\u0125\u0144\u012d",
                                (byte) 51, 65);
                        encryptedStrings[3] = StringDecoder7.E("\u0550\u0533\u0547\u0557\u0540\u053a\u0526\u054d\u052b\u052d\u0529\u0537",
                                (byte) 51, 69);
                        encryptedStrings[4] = StringDecoder7.C("\u04a5\u0497\u047b\u04a1\u04b6\u0485\u04c4\u0496\u048a\u048f\u0499\u0496",
                                (byte) 51, 67);
                        encryptedStrings[5] = StringDecoder7.B("\u011c\u0139\u0118\u0155\u0161\u0115\u0122\u0117\u013c\u0157\u0163\u0168\u0139\u016a\u016d\u0158\u016a\u012e\u015c\u016f\u0152\u013b\u0138\u0139",
                                (byte) 51, 66);
                        encryptedStrings[6] = StringDecoder7.F("\u0547\u055f\u054a\u055b\u0555\u0564\u0526\u0544\u053f\u0560\u0560\u0537",
                                (byte) 51, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u012e\u0139\u013d\u0160\u013f\u0119\u0155\u0117\u0141\u0167\u0131\u0153\u0123\u013c\u015a\u015d\u0140\u0168\u015e\u013e\u0165\u0144\u016d\u0154\u014c\u0129\u0162\u0159\u0175\u016c\u0136\u0170\u017f\u015d\u0173\u013c\u015b\u013b\u014f\u014e\u0144\u0173\u0143\u014d",
                                (byte) 51, 66);
                        encryptedStrings[1] = StringDecoder7.D("\u04af\u0494\u0485\u04c4\u04bc\u04c0\u048d\u04af\u04ac\u049e\u0488\u0496",
                                (byte) 51, 68);
                        encryptedStrings[2] = StringDecoder7.B("\u0127\u0111\u0149\u0133\u012f\u015b\u0157\u011e\u013d\u015c\u0140\u012d",
                                (byte) 51, 66);
                        encryptedStrings[3] = StringDecoder7.C("\u0491\u0485\u04b6\u04b4\u04cc\u048c\u0499\u049a\u049e\u04bf\u04bf\u0496",
                                (byte) 51, 67);
                        encryptedStrings[4] = StringDecoder7.D("\u04a8\u0496\u04a1\u049a\u048a\u04b6\u04c1\u0484\u04ba\u04a2\u04c6\u048d\u04a4\u04c6\u04a7\u04cf\u04d2\u04aa\u04b6\u04c2\u04d4\u04ca\u04a1\u04a2",
                                (byte) 51, 68);
                        encryptedStrings[5] = StringDecoder7.A("\u011c\u0139\u0118\u0155\u0161\u0115\u0122\u0117\u013c\u0157\u0165\u0161\u0137\u012a\u0167\u0163\u014b\u013a\u0168\u015e\u0164\u0171\u0138\u0139",
                                (byte) 51, 65);
                        encryptedStrings[6] = StringDecoder7.D("\u04c5\u04c5\u047b\u04b4\u0481\u0485\u04ca\u04b6\u04cd\u04a1\u04cb\u0496",
                                (byte) 51, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0498\u0495\u0498\u04a1\u04cc\u0485\u04a3\u04aa\u04a0\u04a3\u04af\u049c\u048f\u04c3\u04b3\u04be\u04d7\u04d2\u04cd\u04d5\u04cc\u04a7\u04d3\u04ce\u04cd\u04cb\u04aa\u04de\u04af\u04c4\u04dd\u04d9",
                                (byte) 51, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u04b1\u04b1\u04bc\u049f\u0486\u04a1\u04b7\u04b6\u048b\u04bb\u04ad\u0496",
                                (byte) 51, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Throws the given throwable unchecked
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(8);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object object = bootstrap.invokeWithArguments(args);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            LinkageError linkageError;
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            linkageError.initCause(exception.getCause() == null ? (Throwable)exception : exception.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
