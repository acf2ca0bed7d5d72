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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class ServerEndpoint {
    private static String[] decryptedCache;

    private static String[] encryptedStrings;

    private static long keySeed;

    // index and key arguments of the encrypted string lookups
    private static int nameMessageIndex = 0 >>> 186 | 0 << ~186 + 1;

    private static long nameMessageKey;

    private static long nameMessageMask;

    private static int portRangeMessageIndex;

    private static int portRangeMessageMask;

    private static long portRangeMessageKey;

    private static int hostMessageIndex;

    private static long hostMessageKey;

    private static int usernameMessageIndex;

    private static int usernameMessageMask;

    private static long usernameMessageKey;

    private static int passwordMessageIndex;

    private static long passwordMessageKey;

    private static long passwordMessageMask;

    private static int separatorIndex;

    private static long separatorKey;

    private static int portFormatMessageIndex;

    private static long portFormatMessageKey;

    private static long portFormatMessageMask;

    private final String name;

    private final int port;

    private final String host;

    private final String username;

    private final String password;

    private final Properties properties;

    public static ServerEndpoint parse(String rawEndpoint, String host, String username, String password,
                                       Properties properties, int defaultPort) {
        String[] split = rawEndpoint.split(separatorText(separatorIndex, separatorKey));
        int port;
        try {
            port = (split.length > 1) ? Integer.parseInt(split[1]) : defaultPort;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(
                    portFormatMessage(portFormatMessageIndex, portFormatMessageKey ^ portFormatMessageMask) + split[1]);
        }
        return create(
                (split.length > 0) ? split[0] : rawEndpoint,
                port,
                host,
                username,
                password,
                properties);
    }

    private ServerEndpoint(String name, int port, String host, String username, String password, Properties properties) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException(
                    nameMessage(nameMessageIndex, nameMessageKey ^ nameMessageMask));
        }
        if (port <= 0 || port > 65535) {
            throw new IllegalArgumentException(
                    portRangeMessage(portRangeMessageIndex & portRangeMessageMask, portRangeMessageKey) + port);
        }
        if (host == null || host.isEmpty()) {
            throw new IllegalArgumentException(
                    hostMessage(hostMessageIndex, hostMessageKey));
        }
        if (username == null) {
            throw new IllegalArgumentException(
                    usernameMessage(usernameMessageIndex & usernameMessageMask, usernameMessageKey));
        }
        if (password == null) {
            throw new IllegalArgumentException(
                    passwordMessage(passwordMessageIndex, passwordMessageKey ^ passwordMessageMask));
        }
        this.name = name;
        this.port = port;
        this.host = host;
        this.username = username;
        this.password = password;
        this.properties = properties;
    }

    public static ServerEndpoint create(String name, int port, String host, String username, String password,
                                        Properties properties) {
        return new ServerEndpoint(name, port, host, username, password, properties);
    }

    // Decrypts and caches the string stored at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = key ^ 68L ^ 0xB1E9241D7F80E378L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {
                        68, 69, 83, 47, 67, 66, 67, 47, 80, 75,
                        67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("\u043c\u0449\u0448\u040b\u044b\u0447\u0442\u044b\u0456\u0445\u0412\u0450\u0454\u044d\u0450\u0456\u0418\u07a2\u0793\u0787\u07ab\u07b2\u078f\u07ad\u0784\u07b7\u07ac\u07ac\u07b7\u07b9",
                        (byte) 12, 68));
            }
            byte[] b = new byte[8];
            b[0] = (byte)(l >>> 56);
            for (int j = 1; j < 8; ++j) {
                b[j] = (byte)(l << j * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(b);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Bootstrap for the string lookups: binds each call site to the decrypting method.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ServerEndpoint.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00d5\u00f7\u00f9\u00d9\u00fd\u011c\u0114\u012a\u0116\u00e5\u0123\u0119\u0127\u0121\u00ea\u010f\u0131\u0130\u0128\u012e\u0128\u00fd",
                    (byte) 23, 66), ServerEndpoint.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0110\u011d\u011c\u00df\u011f\u011b\u0116\u011f\u012a\u0119\u00e6\u0124\u0128\u0121\u0124\u012a\u00ec\u0476\u0467\u045b\u047f\u0486\u0463\u0481\u0458\u048b\u0480\u0480\u048b\u048d\u0105",
                    (byte) 23, 66) + name + StringDecoder7.D("\u0434", (byte) 23, 68) + type.toString(),
                    e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String separatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ServerEndpoint.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String portFormatMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String usernameMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

    private static String passwordMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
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

    private static String hostMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    private static String portRangeMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String nameMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

    // Holds the linked call site (or the linkage failure) of each string lookup.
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

    @Generated
    public String getName() {
        return this.name;
    }

    @Generated
    public int getPort() {
        return this.port;
    }

    @Generated
    public String getHost() {
        return this.host;
    }

    @Generated
    public String getUsername() {
        return this.username;
    }

    @Generated
    public String getPassword() {
        return this.password;
    }

    @Generated
    public Properties getProperties() {
        return this.properties;
    }

    static {
        nameMessageKey = Long.reverse(-1534897323313099008L);
        nameMessageMask = Long.reverse(2449958197289549824L);
        portRangeMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        portRangeMessageMask = (-1 >>> 200 | -1 << ~200 + 1) & ~0;
        portRangeMessageKey = Long.reverse(-3984855520602648832L);
        hostMessageIndex = (2097152 >>> 116 | 2097152 << ~116 + 1) & ~0;
        hostMessageKey = Long.reverse(-3984855520602648832L);
        usernameMessageIndex = (50331648 >>> 152 | 50331648 << ~152 + 1) & ~0;
        usernameMessageMask = (-1 >>> 237 | -1 << -237) & ~0;
        usernameMessageKey = Long.reverse(-3984855520602648832L);
        passwordMessageIndex = (536870912 >>> 155 | 536870912 << ~155 + 1) & ~0;
        passwordMessageKey = Long.reverse(-1534897323313099008L);
        passwordMessageMask = Long.reverse(2449958197289549824L);
        separatorIndex = Integer.reverse(-1610612736);
        separatorKey = Long.reverse(-3984855520602648832L);
        portFormatMessageIndex = Integer.reverse(1610612736);
        portFormatMessageKey = Long.reverse(-1534897323313099008L);
        portFormatMessageMask = Long.reverse(2449958197289549824L);
        decryptedCache = new String[7];
        encryptedStrings = new String[7];
        loadEncryptedStrings();
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 68007689536359767L;
            long l = keySeed ^ 0xB1E9241D7F80E378L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { 
                        68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 
                        67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = 
                SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            b[0] = (byte)(l >>> 56);
            for (int j = 1; j < 8; ++j) {
                b[j] = (byte)(l << j * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(b);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u0187\u0152\u0174\u0153\u0154\u0179\u0169\u0156\u0187\u015f\u0159\u0174\u0162\u015f\u0175\u018f\u018f\u0184\u0183\u01a5\u0166\u0180\u019f\u0166\u0168\u019d\u017c\u017b\u01ac\u019b\u016d\u016d\u019e\u0185\u01a3\u01b8\u0197\u018c\u01bb\u017c\u019f\u0188\u01aa\u0185",
                                (byte) 79, 65);
                        encryptedStrings[1] = StringDecoder7.B("\u0156\u0163\u0188\u0183\u0189\u0173\u016a\u0198\u016c\u017d\u015c\u0181\u0171\u0181\u01a3\u0182\u016f\u01a0\u0164\u0173\u017d\u01a9\u0170\u0171",
                                (byte) 79, 66);
                        encryptedStrings[2] = StringDecoder7.F("\u0585\u0551\u0571\u056f\u0563\u0552\u0559\u053d\u0582\u055d\u0589\u0569\u055d\u054b\u0580\u057c\u0561\u058a\u056b\u058b\u0574\u0568\u0565\u0589\u0575\u0566\u057f\u058b\u0571\u055e\u058b\u0599\u055a\u0561\u0572\u0579\u0561\u057b\u05a0\u0561\u058d\u0595\u0580\u057d\u057d\u056d\u0588\u056b\u0571\u0584\u05a0\u058e\u0573\u0581\u057e\u057f",
                                (byte) 79, 70);
                        encryptedStrings[3] = StringDecoder7.F("\u0575\u0544\u0555\u0539\u057c\u0543\u0554\u054b\u0557\u0557\u056a\u0568\u058e\u0580\u0591\u0563\u0554\u0589\u0580\u058c\u0597\u056e\u0556\u0573\u0587\u0579\u0599\u058b\u056c\u0593\u0590\u05a4\u058f\u05a3\u0581\u0573\u0593\u05a1\u057d\u0565\u05ad\u058b\u05ac\u0573",
                                (byte) 79, 70);
                        encryptedStrings[4] = StringDecoder7.B("\u0176\u0170\u0171\u0163\u0166\u0172\u015c\u0176\u019e\u0169\u0194\u016c\u0172\u0194\u017f\u0186\u0192\u0167\u0193\u017f\u01a5\u017b\u018c\u01ae\u017f\u018e\u01a7\u016d\u01b1\u0187\u018a\u0185\u0180\u01ac\u018f\u01b9\u0188\u01b3\u0177\u0185\u017c\u017e\u019c\u0185",
                                (byte) 79, 66);
                        encryptedStrings[5] = StringDecoder7.A("\u0168\u0168\u0174\u0175\u0170\u0152\u0170\u017b\u019f\u0176\u015b\u0165",
                                (byte) 79, 65);
                        encryptedStrings[6] = StringDecoder7.F("\u0544\u0551\u0576\u0571\u0577\u0561\u0558\u0586\u055a\u056b\u054a\u056f\u055f\u056f\u0591\u0570\u055d\u058e\u0552\u0561\u056b\u0597\u055e\u055f",
                                (byte) 79, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0575\u0540\u0562\u0541\u0542\u0567\u0557\u0544\u0575\u054d\u0547\u0562\u0550\u054d\u0563\u057d\u057d\u0572\u0571\u0593\u0554\u056e\u058d\u0554\u0556\u058b\u056a\u0569\u059a\u0589\u055b\u055b\u055b\u0594\u0591\u0581\u0592\u0565\u0564\u0574\u0564\u0578\u0586\u057a\u0569\u0581\u059d\u05ae\u0588\u05a9\u05a2\u0574\u0573\u05a7\u057e\u057f",
                                (byte) 79, 69);
                        encryptedStrings[1] = StringDecoder7.A("\u0156\u0163\u0188\u0183\u0189\u0173\u016a\u0198\u016c\u017d\u015d\u0159\u019d\u019e\u0173\u0190\u0181\u0175\u0181\u0185\u0184\u0174\u0184\u01a8\u016a\u019a\u0168\u016e\u018e\u019f\u01ad\u016f",
                                (byte) 79, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u0197\u0163\u0183\u0181\u0175\u0164\u016b\u014f\u0194\u016f\u019b\u017b\u016f\u015d\u0192\u018e\u0173\u019c\u017d\u019d\u0186\u017a\u0177\u019b\u0187\u0178\u0191\u019d\u0183\u0170\u019d\u01ab\u016c\u0173\u0184\u018b\u0173\u018d\u01b2\u0173\u019f\u01a7\u0193\u01a2\u0197\u01bb\u01a4\u01b3\u019a\u017f\u0183\u0189\u01c2\u01c9\u0190\u0191",
                                (byte) 79, 65);
                        encryptedStrings[3] = StringDecoder7.F("\u0575\u0544\u0555\u0539\u057c\u0543\u0554\u054b\u0557\u0557\u056a\u0568\u058e\u0580\u0591\u0563\u0554\u0589\u0580\u058c\u0597\u056e\u0556\u0573\u0587\u0579\u0599\u058b\u056c\u0593\u0590\u05a4\u055e\u058e\u055d\u0561\u05a6\u0579\u05a2\u0597\u05ac\u0588\u05a4\u0573",
                                (byte) 79, 70);
                        encryptedStrings[4] = StringDecoder7.F("\u0564\u055e\u055f\u0551\u0554\u0560\u054a\u0564\u058c\u0557\u0582\u055a\u0560\u0582\u056d\u0574\u0580\u0555\u0581\u056d\u0593\u0569\u057a\u059c\u056d\u057c\u0595\u055b\u059f\u0575\u0578\u0573\u0578\u058e\u059b\u0567\u0565\u0562\u0596\u0567\u0585\u059e\u05a0\u0573",
                                (byte) 79, 70);
                        encryptedStrings[5] = StringDecoder7.C("\u050e\u050e\u04fe\u04f5\u04e9\u04f0\u0516\u04f3\u04fe\u04db\u0513\u04ea",
                                (byte) 79, 67);
                        encryptedStrings[6] = StringDecoder7.E("\u0544\u0551\u0576\u0571\u0577\u0561\u0558\u0586\u055a\u056b\u054c\u0582\u057c\u0586\u0585\u054a\u0563\u0555\u0553\u0574\u0565\u0568\u0557\u0558\u058a\u0555\u0572\u056f\u0577\u0582\u059c\u0580",
                                (byte) 79, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u04f0\u0519\u0513\u04de\u04ff\u04d6\u0512\u0501\u04da\u04f0\u04e4\u0513\u0515\u04f7\u0507\u051e\u04e4\u04fa\u04ea\u0502\u0521\u051e\u04f5\u04f6",
                                (byte) 79, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0585\u0545\u0567\u0583\u0565\u0567\u0558\u0561\u058a\u058b\u0566\u0563\u0547\u058f\u0570\u0570\u054d\u058f\u0571\u0552\u054a\u0597\u055e\u055f",
                                (byte) 79, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
}
