package com.prisarel.login;

import com.prisarel.login.lib.jedis.JedisCluster;
import com.prisarel.login.lib.jedis.JedisPooled;
import com.prisarel.login.lib.jedis.JedisPubSub;
import com.prisarel.login.lib.jedis.UnifiedJedis;

import java.io.Closeable;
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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

class ChannelSubscriber extends JedisPubSub implements Closeable, Runnable {

    private final RedisPubSubClient connectionHolder;
    private final String channel;
    private final Consumer<String> messageHandler;
    private volatile boolean closed;

    private static final long PRIMARY_KEY = Long.reverse(-136380963505920361L);
    private static final long SECONDARY_KEY = Long.reverse(-3451030289250605417L) ^ Long.reverse(3314649325744685056L);
    private static long keySeed;
    private static String[] decoded;
    private static String[] encoded;

    static {
        decoded = new String[7];
        encoded = new String[7];
        loadEncodedStrings();
    }

    @Override
    public void run() {
        boolean warned = false;
        while (!this.closed && !Thread.interrupted() && this.isSubscribable()) {
            try {
                if (!warned) {
                    warned = true;
                } else {
                    FormattingLogger.log(retryMessageStart(0, PRIMARY_KEY) + this.channel + retryMessageEnd(1, PRIMARY_KEY), new Object[0]);
                }
                this.connectionHolder.jedis.subscribe(this, channel);
            } catch (Exception e) {
                if (this.closed) {
                    return;
                }
                FormattingLogger.error(subscribeErrorStart(2, PRIMARY_KEY) + this.channel + subscribeErrorEnd(3, SECONDARY_KEY), e, new Object[0]);
                try {
                    this.unsubscribe();
                } catch (Exception ignored) {
                }
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ChannelSubscriber.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04bb\u04dd\u04df\u04bf\u04e3\u0502\u04fa\u0510\u04fc\u04cb\u0509\u04ff\u050d\u0507\u04d0\u04f5\u0517\u0516\u050e\u0514\u050e\u04e3", (byte) 74, 67), ChannelSubscriber.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04f6\u0503\u0502\u04c5\u0505\u0501\u04fc\u0505\u0510\u04ff\u04cc\u050a\u050e\u0507\u050a\u0510\u04d2\u0863\u085c\u083a\u084d\u0860\u0863\u0869\u086c\u04e6", (byte) 74, 68) + methodName + StringDecoder7.A("\u014d", (byte) 74, 65) + methodType.toString(), e);
        }
    }

    @Generated
    ChannelSubscriber(RedisPubSubClient connectionHolder, String channel, Consumer<String> messageHandler) {
        this.connectionHolder = connectionHolder;
        this.channel = channel;
        this.messageHandler = messageHandler;
    }

    public void handleMessage(String channel, String message) {
        if (!channel.equals(this.channel)) {
            return;
        }
        messageHandler.accept(message);
    }

    @Override
    public void close() {
        this.closed = true;
        try {
            this.unsubscribe();
        } catch (Exception e) {
            FormattingLogger.error(unsubscribeErrorStart(5, SECONDARY_KEY) + this.channel + unsubscribeErrorEnd(6, PRIMARY_KEY), e, new Object[0]);
        }
    }

    private boolean isSubscribable() {
        UnifiedJedis subscriptionRef = connectionHolder.jedis;
        if (subscriptionRef instanceof JedisPooled) {
            JedisPooled jedisPooled = (JedisPooled) subscriptionRef;
            return !jedisPooled.getPool().isClosed();
        }
        if (subscriptionRef instanceof JedisCluster) {
            JedisCluster jedisCluster = (JedisCluster) subscriptionRef;
            return !jedisCluster.getClusterNodes().isEmpty();
        }
        throw new RuntimeException(unsupportedClientMessage(4, SECONDARY_KEY) + subscriptionRef.getClass().getName());
    }

    private static void loadEncodedStrings() {
        try {
            keySeed = -1628798665900500981L;
            long key = keySeed ^ 0x3a1366d527009a55L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first table is loaded; the other cases are never reached.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encoded[0] = StringDecoder7.C("\u04e9\u0504\u0512\u04e8\u04e4\u04ea\u04fa\u051d\u04f9\u04eb\u0520\u04e7", (byte) 78, 67);
                        encoded[1] = StringDecoder7.B("\u018e\u0173\u016c\u0168\u0160\u0169\u0189\u0157\u017b\u016c\u018a\u017b\u015d\u018a\u015d\u016c\u0164\u0161\u017e\u01a8\u017a\u0183\u01ab\u0162\u0176\u0186\u0169\u0179\u018f\u0190\u0182\u01a1\u0194\u01a7\u01a6\u0181\u01ab\u01a7\u0186\u01ae\u0196\u017d\u018e\u0190\u0188\u01b6\u0198\u01a1\u01a0\u0180\u017d\u019a\u01bb\u01b7\u01bd\u01bb\u017e\u01cd\u01a2\u01b8\u01aa\u01ab\u01a1\u01ae", (byte) 78, 66);
                        encoded[2] = StringDecoder7.D("\u04e9\u0504\u0512\u04e8\u04e4\u04ea\u04fa\u051d\u04f9\u04eb\u0520\u04e7", (byte) 78, 68);
                        encoded[3] = StringDecoder7.D("\u0512\u04f7\u04f0\u04ec\u04e4\u04ed\u050d\u04db\u04ff\u04f0\u050e\u04ff\u04e1\u050e\u04e1\u04f0\u04e8\u04e5\u0502\u052c\u04fe\u0507\u052f\u04e6\u04fa\u050a\u04ed\u04fd\u0513\u0514\u0506\u0525\u0522\u0529\u04f2\u0519\u0524\u053c\u051f\u0512\u04fd\u051a\u0510\u0513\u053e\u0500\u04f8\u051f\u0538\u0540\u0534\u0501\u0507\u0536\u0546\u051a\u0547\u052b\u0524\u0545\u0549\u0522\u053f\u0525\u0543\u0524\u0524\u054f\u0559\u055d\u0516\u0518\u051e\u055a\u0553\u0551\u052d\u0554\u0535\u0526\u051f\u0533\u055f\u0559\u0557\u055b\u0529\u0548\u053b\u0550\u0524\u053f\u0574\u0527\u0531\u054f", (byte) 78, 68);
                        encoded[4] = StringDecoder7.E("\u0552\u0565\u0553\u057d\u0560\u0544\u0579\u0585\u0576\u0562\u0585\u0582\u0568\u0558\u058d\u0584\u0572\u056b\u054b\u0562\u0552\u0576\u0597\u0584\u0564\u0579\u0594\u057e\u0578\u0578\u056d\u0571", (byte) 78, 69);
                        encoded[5] = StringDecoder7.B("\u0165\u0180\u018e\u0164\u0160\u0166\u0176\u0199\u0175\u0167\u019c\u0163", (byte) 78, 66);
                        encoded[6] = StringDecoder7.A("\u018e\u0173\u016c\u0168\u0160\u0169\u0189\u0157\u017b\u016c\u018a\u0168\u017e\u017f\u0177\u0195\u015e\u019a\u0180\u0170\u017d\u017a\u01a8\u01a8\u0196\u01a3\u01ad\u0184\u0183\u019f\u0184\u018d\u01b5\u01a5\u018a\u01a5\u01a1\u0199\u01a2\u01ab\u01ae\u01b8\u018d\u0190\u0192\u0199\u0191\u01a0\u0176\u01c4\u0190\u01b1\u01b1\u0191\u018e\u018f", (byte) 78, 65);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.E("\u0579\u0576\u057b\u057b\u0556\u0560\u0556\u0559\u0544\u058b\u0544\u0552", (byte) 78, 69);
                        encoded[1] = StringDecoder7.F("\u057d\u0562\u055b\u0557\u054f\u0558\u0578\u0546\u056a\u055b\u0579\u056a\u054c\u0579\u054c\u055b\u0553\u0550\u056d\u0597\u0569\u0572\u059a\u0551\u0565\u0575\u0558\u0568\u057e\u057f\u0571\u0590\u0583\u0596\u0595\u0570\u059a\u0596\u0575\u059d\u0585\u056c\u057d\u057f\u0577\u05a5\u0587\u0590\u058f\u056f\u056c\u0589\u05aa\u05b5\u0592\u058a\u057a\u05af\u059b\u05a9\u057e\u0589\u0580\u058f", (byte) 78, 70);
                        encoded[2] = StringDecoder7.D("\u04d2\u04e7\u04f2\u04e8\u04f7\u04e6\u050f\u0517\u0521\u0516\u04fa\u04e7", (byte) 78, 68);
                        encoded[3] = StringDecoder7.C("\u0512\u04f7\u04f0\u04ec\u04e4\u04ed\u050d\u04db\u04ff\u04f0\u050e\u04ff\u04e1\u050e\u04e1\u04f0\u04e8\u04e5\u0502\u052c\u04fe\u0507\u052f\u04e6\u04fa\u050a\u04ed\u04fd\u0513\u0514\u0506\u0525\u0522\u0529\u04f2\u0519\u0524\u053c\u051f\u0512\u04fd\u051a\u0510\u0513\u053e\u0500\u04f8\u051f\u0538\u0540\u0534\u0501\u0507\u0536\u0546\u051a\u0547\u052b\u0524\u0545\u0549\u0522\u053f\u0525\u0543\u0524\u0524\u054f\u0559\u055d\u0516\u0518\u051e\u055a\u0553\u0551\u052d\u0554\u0535\u0526\u051f\u0533\u055f\u0559\u0557\u0568\u0559\u054e\u052d\u054d\u0547\u055b\u056d\u0533\u056d\u0565", (byte) 78, 67);
                        encoded[4] = StringDecoder7.C("\u04e7\u04fa\u04e8\u0512\u04f5\u04d9\u050e\u051a\u050b\u04f7\u051a\u0517\u04fd\u04ed\u0522\u0519\u0507\u0500\u04e0\u04f7\u04e7\u0508\u04e6\u04fa\u052b\u0529\u052a\u04ef\u0503\u0511\u04e8\u0532", (byte) 78, 67);
                        encoded[5] = StringDecoder7.B("\u0171\u0191\u0182\u0185\u0177\u014b\u0163\u0185\u018f\u0186\u017a\u0163", (byte) 78, 66);
                        encoded[6] = StringDecoder7.A("\u018e\u0173\u016c\u0168\u0160\u0169\u0189\u0157\u017b\u016c\u018a\u0168\u017e\u017f\u0177\u0195\u015e\u019a\u0180\u0170\u017d\u017a\u01a8\u01a8\u0196\u01a3\u01ad\u0184\u0183\u019f\u0184\u018d\u01b5\u01a5\u018a\u01a5\u01a1\u0199\u01a2\u01ab\u01ae\u01b8\u018d\u01bf\u01b9\u018d\u01c0\u01ac\u01b7\u01ba\u019f\u01b3\u01a6\u01c7\u018e\u018f", (byte) 78, 65);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.C("\u0517\u0514\u0517\u0504\u04e6\u0519\u04ec\u04d1\u04fa\u04f6\u04ea\u04e7", (byte) 78, 67);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.C("\u04f2\u04e1\u0514\u04f0\u04d5\u0514\u04ff\u0511\u04f2\u04d9\u04d9\u04e0\u04f7\u04e0\u0523\u04e5\u0526\u04f1\u04f2\u0513\u0528\u0505\u04f2\u04f3", (byte) 78, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onMessage(String channel, String message) {
        this.handleMessage(channel, message);
    }

    @Override
    public void onSubscribe(String channel, int subscribedChannels) {
        if (this.closed) {
            this.unsubscribe();
        }
    }

    private static String a(int encryptedIndex, long keyRotation) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyN = keyRotation ^ 0x74L ^ 0x3a1366d527009a55L;
        if (decoded[encryptedIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0148\u0155\u0154\u0117\u0157\u0153\u014e\u0157\u0162\u0151\u011e\u015c\u0160\u0159\u015c\u0162\u0124\u04b5\u04ae\u048c\u049f\u04b2\u04b5\u04bb\u04be", (byte) 51, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyN >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (keyN << j * 8 >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decoded[encryptedIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[encryptedIndex])), StandardCharsets.UTF_8);
        }
        return decoded[encryptedIndex];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each call site is bound through c to the decryption method a.
    private static String retryMessageStart(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ChannelSubscriber.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptorType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String retryMessageEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String subscribeErrorStart(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String subscribeErrorEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unsubscribeErrorStart(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unsubscribeErrorEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unsupportedClientMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
