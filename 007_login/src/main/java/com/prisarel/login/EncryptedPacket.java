package com.prisarel.login;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class EncryptedPacket implements DatabaseSettings {
    public static final AttributeKey<EncryptedPacket> CODEC_KEY;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static int decryptKeyIndex;
    private static int mask = 0 >>> 150 | 0 << -150;
    private static int encryptedCount;
    private static int sign;
    private static int keyIndex;
    private static long keyMask;
    private static long keySeed;
    private static int cacheSize;
    private static int bitFlags;
    private static long cipherBlock;
    private static long seedA;
    private static long seedB;
    private static int extraFlags;
    private static int maskBits;
    @Nullable
    private DatabaseConfig2 extra;
    public final ChannelCodec codec;
    public final PlayerSession session;
    public final String cn;
    public final ActionType2 context;

    static {
        decryptKeyIndex = Integer.reverse(-1);
        seedB = Long.reverse(2779377006080748190L);
        sign = Integer.reverse(Integer.MIN_VALUE);
        maskBits = -1 >>> 10 | -1 << ~10 + 1;
        seedA = Long.reverse(2779377006080748190L);
        extraFlags = 512 >>> 41 | 512 << ~41 + 1;
        bitFlags = (0 >>> 79 | 0 << ~79 + 1) & ~0;
        cacheSize = 805306368 >>> 28 | 805306368 << -28;
        encryptedCount = (402653184 >>> 59 | 402653184 << -59) & ~0;
        keyIndex = Integer.reverse(1073741824);
        keySeed = Long.reverse(1626455501473901214L);
        keyMask = Long.reverse(3458764513820540928L);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initCipherKeys();
        CODEC_KEY = ChannelAttributes.newKey(attributeKeyName(keyIndex, keySeed ^ keyMask));
    }
    
    private static void initCipherKeys() {
        try {
            cipherBlock = 8743503460863461736L;
            long key = EncryptedPacket.cipherBlock ^ 0x95CC3173B3B3FF65L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (34 + 34), (byte) (57 + 12), (byte) (11 + 72), (byte) (17 + 30), (byte) (9 + 58), (byte) (40 + 26), (byte) (56 + 11), 47, (byte) (52 + 28), (byte) (50 + 25), (byte) (30 + 37), (byte) (16 + 67), (byte) (25 + 28), (byte) (23 + 57), 97, (byte) (56 + 44), (byte) (24 + 76), (byte) (67 + 38), (byte) (13 + 97), (byte) (85 + 18) }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (65 + 3), 69, 83 }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << 8 * i >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 5 - 4;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0: {
                        EncryptedPacket.encryptedStrings[0] = StringDecoder7.C("\u04a8\u04a0\u0487\u04c7\u04a3\u04ad\u04a6\u04c9\u04b2\u048f\u04a4\u04ca\u04b8\u04cd\u04cf\u049c\u049c\u04d2\u04c9\u04ae\u04dd\u04bf\u04b1\u04c3\u04a4\u04af\u04b2\u04be\u04d2\u04db\u04c6\u04a9", (byte)(84 - 31), 67);
                        EncryptedPacket.encryptedStrings[1] = StringDecoder7.B("\u0136\u0138\u0138\u0157\u0151\u0121\u0148\u0133\u0142\u0168\u0158\u0124\u013b\u016c\u015e\u0145\u0151\u0167\u0144\u014a\u014c\u014f\u0167\u0138\u0151\u0159\u0175\u0168\u0156\u015d\u0168\u0170\u017d\u0178\u013e\u0145\u0165\u0174\u0172\u017e\u0141\u0143\u014b\u0151", (byte)(84 - 31), 66);
                        EncryptedPacket.encryptedStrings[2] = StringDecoder7.B("\u014f\u012d\u0155\u0138\u0138\u0130\u0123\u0139\u011c\u0140\u0126\u013c\u016f\u0163\u0161\u016b\u015a\u012f\u012b\u0167\u012f\u016e\u012f\u0179\u0150\u0170\u0166\u013c\u014a\u0158\u017d\u017a", (byte)(84 - 31), 66);
                        continue;
                    }
                    case 1: {
                        EncryptedPacket.encryptedStrings[0] = StringDecoder7.F("\u0545\u053d\u0524\u0564\u0540\u054a\u0543\u0566\u054f\u052c\u0541\u0567\u0555\u056a\u056c\u0539\u0539\u056f\u0566\u054b\u057a\u0569\u055e\u056e\u055c\u057c\u055a\u0555\u055d\u0584\u055b\u0564\u0555\u0562\u057d\u0566\u058f\u058e\u0579\u057e\u054a\u058f\u058e\u0559", (byte)(84 - 31), 70);
                        EncryptedPacket.encryptedStrings[1] = StringDecoder7.B("\u0136\u0138\u0138\u0157\u0151\u0121\u0148\u0133\u0142\u0168\u0158\u0124\u013b\u016c\u015e\u0145\u0151\u0167\u0144\u014a\u014c\u014f\u0167\u0138\u0151\u0159\u0175\u0168\u0156\u015d\u0168\u0170\u0175\u013a\u0136\u0186\u017f\u0160\u0167\u017c\u0147\u0180\u0176\u0151", (byte)(84 - 31), 66);
                        EncryptedPacket.encryptedStrings[2] = StringDecoder7.B("\u014f\u012d\u0155\u0138\u0138\u0130\u0123\u0139\u011c\u0140\u0126\u013c\u016f\u0163\u0161\u016b\u015a\u012f\u012b\u0167\u012f\u0170\u0138\u015a\u0155\u0154\u0132\u0170\u0159\u017e\u0157\u016b\u0138\u014f\u0177\u0178\u0187\u0184\u0141\u0147\u016a\u015c\u018a\u0151", (byte)(84 - 31), 66);
                        continue;
                    }
                    case 2: {
                        EncryptedPacket.encryptedStrings[0] = StringDecoder7.B("\u013c\u011e\u0139\u0145\u012f\u0164\u013e\u0158\u016a\u0143\u0138\u014b\u012b\u012b\u0167\u012b\u0129\u014c\u0171\u0156\u016c\u0173\u0146\u0172\u0156\u017b\u0155\u017b\u015a\u0158\u0175\u0140", (byte)(84 - 31), 66);
                        continue;
                    }
                    case 4: {
                        EncryptedPacket.encryptedStrings[0] = StringDecoder7.C("\u04bd\u0497\u04c7\u048c\u04c7\u0484\u04c6\u04c2\u0493\u04a1\u04b6\u04cb\u04a2\u04d8\u049b\u04bd\u04cd\u04dd\u04e0\u04d1\u0497\u04ba\u04a7\u04a8", (byte)(84 - 31), 67);
                        continue;
                    }
                }
            }
            return;
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    @Override
    public void setValue(final String name, final String value) {
        this.extra = new DatabaseConfig2(name, value);
    }
    
    private static <E extends Throwable> RuntimeException rethrow(final Throwable thrown) throws E {
        throw (E) thrown;
    }
    
    // Decrypts the string at the given index once and caches it; linked by name from c().
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long derivedKey = key ^ 0xCL ^ 0x95CC3173B3B3FF65L;
        if (EncryptedPacket.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { 68, (byte) (58 + 11), (byte) (2 + 81), (byte) (36 + 11), (byte) (6 + 61), (byte) (34 + 32), (byte) (44 + 23), (byte) (2 + 45), (byte) (72 + 8), (byte) (59 + 16), (byte) (24 + 43), (byte) (77 + 6), (byte) (5 + 48), (byte) (5 + 75), (byte) (67 + 30), (byte) (13 + 87), (byte) (90 + 10), (byte) (86 + 19), (byte) (103 + 7), 103 }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (18 + 51), (byte) (42 + 41) }, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u017e\u018b\u018a\u014d\u018d\u0189\u0184\u018d\u0198\u0187\u0154\u0192\u0196\u018f\u0192\u0198\u015a\u04ef\u04e6\u04e0\u04e4\u04e8\u04eb\u04eb\u04f3\u04c7\u04f2\u04d9\u04cb\u04f7\u04fe\u04fb", (byte) 78, 66));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(derivedKey << 8 * i >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            EncryptedPacket.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(EncryptedPacket.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return EncryptedPacket.decryptedCache[index];
    }
    
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedPacket.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }
    
    private static MethodType stringType() {
        Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }
    
    private static String nameMessage(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String sessionMessage(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    @Generated
    private EncryptedPacket(final PlayerSession session, final String cn, final ChannelCodec codec, final ActionType2 context, @Nullable final DatabaseConfig2 extra) {
        this.session = session;
        this.cn = cn;
        this.codec = codec;
        this.context = context;
        this.extra = extra;
    }
    
    @Override
    public String getName() {
        return this.cn;
    }
    
    @Override
    public boolean isEnabled() {
        return (this.codec != null) ? ((EncryptedPacket.extraFlags & 0x1) != 0x0) : ((EncryptedPacket.bitFlags & 0x1) != 0x0);
    }
    
    @Override
    public PlayerSession getProvider() {
        return this.session;
    }
    
    @Generated
    public EncryptedPacket(final PlayerSession session, final String cn, final ChannelCodec codec, final ActionType2 context) {
        this.session = session;
        this.cn = cn;
        this.codec = codec;
        this.context = context;
    }
    
    public EncryptedPacket withSession(final PlayerSession playerSession, final String name) {
        if (playerSession == null) {
            throw new IllegalArgumentException(sessionMessage(EncryptedPacket.mask & EncryptedPacket.decryptKeyIndex, EncryptedPacket.seedB));
        }
        if (name == null) {
            throw new IllegalArgumentException(nameMessage(EncryptedPacket.sign & EncryptedPacket.maskBits, EncryptedPacket.seedA));
        }
        return new EncryptedPacket(playerSession, name, this.codec, this.context, this.extra);
    }
    
    // Bootstrap that links each call site to the string decryptor a(int, long).
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedPacket.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u03dd\u03ff\u0401\u03e1\u0405\u0424\u041c\u0432\u041e\u03ed\u042b\u0421\u042f\u0429\u03f2\u0417\u0439\u0438\u0430\u0436\u0430\u0405", (byte) 0, 67), EncryptedPacket.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u00e2\u00ef\u00ee\u00b1\u00f1\u00ed\u00e8\u00f1\u00fc\u00eb\u00b8\u00f6\u00fa\u00f3\u00f6\u00fc\u00be\u0453\u044a\u0444\u0448\u044c\u044f\u044f\u0457\u042b\u0456\u043d\u042f\u045b\u0462\u045f\u00d9", (byte) 0, 65) + name + StringDecoder7.A("\u00b9", (byte) 0, 65) + type.toString(), e);
        }
    }
    
    @Override
    @Nullable
    public DatabaseConfig2 getDatabaseConfig() {
        return this.extra;
    }
    
    private static String attributeKeyName(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    // Holds a linked call site or method handle per cell, or the error raised while linking it.
    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteCache>(4);
        }
    }
}
