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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Immutable connection settings, checked once in the constructor. Error texts are kept encrypted
 * and are only resolved when a check fails, through call sites that are linked and cached on first
 * use.
 */
public class ConnectionConfigBuilder {

    private final String name;
    private final int port;
    private final String host;
    private final String username;
    private final String secret;
    private final Properties properties;

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    /**
     * Splits connection on a regex separator. When the split gives more than shiftT parts, the
     * element at portIndex becomes the port; otherwise targetPort is kept. A null connection
     * throws NullPointerException before any check runs.
     */
    public static ConnectionConfigBuilder parse(String connection, String host, String username, String secret, Properties properties, int targetPort) {
        String resolvedName;
        int targetSpecifiedPort = targetPort;

        String[] args = connection.split(resolveString0(maskQ & maskR, seedS));
        try {
            // Only the text format is checked here. A numeric but out-of-range port gets through
            // and is rejected by the constructor, with a different message.
            targetSpecifiedPort = args.length > shiftT ? Integer.parseInt(args[ConnectionConfigBuilder.portIndex]) : targetPort;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(resolveString1(codeV, seedW) + args[ConnectionConfigBuilder.indexX]);
        }
        // split drops trailing empty strings, so a connection made only of separators yields an
        // empty array. In that case the whole connection string is used as the name and is then
        // checked by the constructor.
        resolvedName = args.length > 0 ? args[ConnectionConfigBuilder.indexY] : connection;

        return create(resolvedName, targetSpecifiedPort, host, username, secret, properties);
    }

    /**
     * The rules are: name is non-empty, port is within 1..maxPort, host is non-empty, and username
     * and secret are non-null but may be empty. properties is not checked and may be null. The
     * checks run in this order, so the first broken rule decides the message.
     */
    private ConnectionConfigBuilder(String name, int port, String host, String username, String secret, Properties properties) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException(resolveString6(zeroIndex & noneIndex, keySeedD));
        }
        if (port <= 0 || port > maxPort) { // valid network port
            throw new IllegalArgumentException(resolveString5(errorCodeF, errorCodeG) + port);
        }
        if (host == null || host.isEmpty()) {
            throw new IllegalArgumentException(resolveString4(maxLengthH, keySeedI ^ keyMaskJ));
        }
        if (username == null) {
            throw new IllegalArgumentException(resolveString2(bitK, keySeedL ^ keyMaskM));
        }
        if (secret == null) {
            throw new IllegalArgumentException(resolveString3(limitN & offsetO, keySeedP));
        }
        this.name = name;
        this.port = port;
        this.host = host;
        this.username = username;
        this.secret = secret;
        this.properties = properties;
    }

    public Properties getProperties() {
        return properties;
    }

    public String getUsername() {
        return username;
    }

    public String getSecret() {
        return secret;
    }

    public String getName() {
        return name;
    }

    /**
     * This is the only way to build an instance, since parse also calls it. Every instance has
     * therefore passed the constructor checks.
     */
    public static ConnectionConfigBuilder create(String name, int port, String host, String username, String secret, Properties properties) {
        return new ConnectionConfigBuilder(name, port, host, username, secret, properties);
    }

    /**
     * These fields are not final and are read as message indexes and keys. A change to any of them
     * changes which text a failing check reports.
     */
    private static int zeroIndex = 0 >>> 241 | 0 << ~241 + 1;

    private static long keySeedD = Long.reverse(-182639320226436964L);

    private static int noneIndex = -1 >>> 108 | -1 << -108;

    private static long keySeedC;

    private static int maxPort = (-1048561 >>> 52 | -1048561 << -52) & ~0;

    private static int errorCodeF = Integer.reverse(0x80000000);

    private static long errorCodeG = Long.reverse(-182639320226436964L);

    private static int maxLengthH = 131072 >>> 16 | 131072 << -16;

    private static long keySeedI = Long.reverse(-38524132150581092L);

    private static long keyMaskJ = Long.reverse(144115188075855872L);

    private static int bitK = Integer.reverse(-1073741824);

    private static long keySeedL = Long.reverse(-38524132150581092L);

    private static long keyMaskM = Long.reverse(144115188075855872L);

    private static int limitN = Integer.reverse(536870912);

    private static int offsetO = -1 >>> 182 | -1 << -182;

    private static long keySeedP = Long.reverse(-182639320226436964L);

    private static int maskQ = (1073741825 >>> 126 | 1073741825 << ~126 + 1) & ~0;

    private static int maskR = (-1 >>> 203 | -1 << ~203 + 1) & ~0;

    private static long seedS = Long.reverse(-182639320226436964L);

    private static int shiftT = 268435456 >>> 188 | 268435456 << ~188 + 1;

    private static int portIndex = Integer.reverse(0x80000000);

    private static int codeV = Integer.reverse(1610612736);

    private static long seedW = Long.reverse(-182639320226436964L);

    private static int indexX = 67108864 >>> 154 | 67108864 << ~154 + 1;

    private static int indexY = Integer.reverse(0);

    /**
     * This sets the size of the decrypted cache. Every index passed to a(int, long) must be below
     * it, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private static int stringCount = Integer.reverse(-536870912);

    private static int encryptedCount = Integer.reverse(-536870912);

    /**
     * Fields are initialized in source order. Both tables exist before the static block below
     * fills encryptedStrings.
     */
    private static String[] decryptedStrings = new String[stringCount];

    private static String[] encryptedStrings = new String[encryptedCount];

    // runs after the tables above exist, so the encrypted strings can be stored
    static {
        initStrings();
    }

    // bootstrap that links each string call site to the decrypting method a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionConfigBuilder.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0147\u0169\u016b\u014b\u016f\u018e\u0186\u019c\u0188\u0157\u0195\u018b\u0199\u0193\u015c\u0181\u01a3\u01a2\u019a\u01a0\u019a\u016f", (byte) 80, 65),
                            ConnectionConfigBuilder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0182\u018f\u018e\u0151\u0191\u018d\u0188\u0191\u019c\u018b\u0158\u0196\u019a\u0193\u0196\u019c\u015e\u04f2\u04ee\u04f6\u04f1\u04ea\u04f6\u04f4\u04df\u04f0\u04dc\u0174", (byte) 80, 66) + name + StringDecoder7.C("\u04df", (byte) 80, 67) + type.toString(), e);
        }
    }

    // decrypts the string at the given index once and caches it
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long dk = key;
        // The key passes through two fixed XORs before it is used. Both callers of the cipher
        // setup must apply the same steps, or the derived key will not match.
        dk ^= 0x40L;
        dk ^= 0xa5b4fb0a79fc469L;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {(byte) (37 + 31), (byte) (4 + 65), (byte) (82 + 1), (byte) (11 + 36), (byte) (37 + 30), (byte) (17 + 49), (byte) (42 + 25), 47, (byte) (53 + 27), (byte) (46 + 29), (byte) (64 + 3), (byte) (58 + 25), (byte) (7 + 46), (byte) (57 + 23), (byte) (48 + 49), (byte) (87 + 13), (byte) (71 + 29), (byte) (56 + 49), (byte) (103 + 7), (byte) (80 + 23)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) 68, (byte) (31 + 38), (byte) (21 + 62)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failing to obtain the cipher or the key factory is turned into an unchecked
                // exception. Failures in init or doFinal propagate as the checked exceptions
                // declared above.
                throw new RuntimeException(StringDecoder7.C("\u04de\u04eb\u04ea\u04ad\u04ed\u04e9\u04e4\u04ed\u04f8\u04e7\u04b4\u04f2\u04f6\u04ef\u04f2\u04f8\u04ba\u084e\u084a\u0852\u084d\u0846\u0852\u0850\u083b\u084c\u0838", (byte) 66, 67));
            }
            byte[] keyBytes = new byte[8];
            // Takes byte j counting from the most significant end. For example, dk =
            // 0x0102030405060708 gives keyBytes {1, 2, 3, 4, 5, 6, 7, 8}, the 8 bytes DESKeySpec
            // reads.
            for (int j = 0; j < 8; j++) keyBytes[j] = (byte)(dk << (j * 8) >>> 56);
            // The IV is all zero bytes, so the same value and the same derived key must be used
            // wherever these entries are decrypted.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Entries are stored as Base64 and decode to UTF-8 text. A null entry fails in the
            // Base64 decoder, and a wrong key fails with BadPaddingException.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * Runs once from the static block and stores the Base64 entries that a(int, long) later
     * decrypts on demand.
     */
    private static void initStrings() {
        keySeedC = 4113554206072565503L;
        long dk = keySeedC;
        dk ^= 0xa5b4fb0a79fc469L;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (34 + 34), (byte) (50 + 19), (byte) (58 + 25), (byte) (36 + 11), 67, (byte) (55 + 11), (byte) (31 + 36), (byte) (42 + 5), (byte) (26 + 54), (byte) (17 + 58), (byte) (26 + 41), (byte) (25 + 58), (byte) (4 + 49), (byte) (30 + 50), (byte) (45 + 52), (byte) (24 + 76), 100, (byte) (18 + 87), (byte) (49 + 61), (byte) (13 + 90)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) (15 + 54), (byte) 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(dk >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(dk << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int j;
            for (j = 0; j < 1; j ++) {
                switch (j) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("\u04fb\u04bd\u04e2\u04db\u04fc\u04f6\u04d8\u04d6\u050a\u04db\u04ea\u04db\u04df\u0512\u0506\u050e\u04d3\u0513\u0515\u04ed\u04f1\u0509\u04dc\u04e7\u050e\u051f\u04d6\u0510\u0517\u04f4\u04db\u04df\u04dc\u0525\u04f5\u04f6\u04f2\u0519\u04f9\u0520\u051c\u0528\u04e7\u04f5", (byte) 72, 67);
                        encryptedStrings[1] = StringDecoder7.E("\u053c\u0549\u053d\u057a\u0551\u057b\u056c\u0554\u053b\u0544\u0587\u053e\u0575\u0575\u056c\u055a\u0581\u0549\u057e\u058a\u058c\u055a\u0557\u0558", (byte) 72, 69);
                        encryptedStrings[2] = StringDecoder7.D("\u04ce\u04f5\u04c1\u0500\u04f2\u04f3\u04e2\u04ca\u04cd\u04ca\u04c6\u04ce\u0504\u0511\u04e1\u04ed\u04e7\u04f1\u04ee\u0506\u0511\u04ee\u04d2\u0507\u04fa\u04df\u04dd\u04f2\u0501\u0510\u04dd\u051b\u050f\u0505\u04f7\u04e4\u04e4\u04e4\u04f8\u050d\u051f\u050d\u0524\u04e3\u04e8\u0501\u04ef\u0526\u04f2\u0500\u04f3\u0538\u04f3\u0503\u0500\u0501", (byte) 72, 68);
                        encryptedStrings[3] = StringDecoder7.E("\u0574\u055e\u0567\u0575\u054b\u0538\u057c\u057a\u0583\u057e\u053f\u0541\u057b\u0564\u055c\u0557\u0560\u0578\u0561\u055d\u056d\u058e\u0566\u0565\u0555\u0590\u0582\u0572\u0598\u0596\u054d\u056c\u0586\u056d\u0598\u058d\u0569\u05a0\u05a4\u055a\u056f\u0570\u05a1\u056c", (byte) 72, 69);
                        encryptedStrings[4] = StringDecoder7.F("\u055c\u0571\u057a\u0570\u0554\u056b\u0570\u053d\u0537\u055b\u0573\u0560\u0546\u0579\u055c\u0565\u058a\u056d\u056f\u056f\u0550\u0583\u0586\u057d\u0590\u0582\u0591\u0562\u0553\u0576\u0578\u0585\u0569\u059a\u0573\u056e\u055f\u057a\u0583\u0590\u0573\u0576\u05a1\u056c", (byte) 72, 70);
                        encryptedStrings[5] = StringDecoder7.E("\u0568\u0558\u0548\u057f\u0560\u0575\u053a\u0560\u0581\u0570\u0542\u054c", (byte) 72, 69);
                        encryptedStrings[6] = StringDecoder7.B("\u0147\u0154\u0148\u0185\u015c\u0186\u0177\u015f\u0146\u014f\u0192\u0149\u0180\u0180\u0177\u0165\u018c\u0154\u0189\u0195\u0197\u0165\u0162\u0163", (byte) 72, 66);
                    }
                    break ;
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("\u0572\u0534\u0559\u0552\u0573\u056d\u054f\u054d\u0581\u0552\u0561\u0552\u0556\u0589\u057d\u0585\u054a\u058a\u058c\u0564\u0568\u0580\u0553\u055e\u0585\u0596\u054d\u0587\u058e\u056b\u0552\u0556\u057b\u0599\u058f\u0573\u058a\u0580\u059e\u055b\u059e\u059f\u057f\u056c", (byte) 72, 70);
                        encryptedStrings[1] = StringDecoder7.D("\u04c5\u04d2\u04c6\u0503\u04da\u0504\u04f5\u04dd\u04c4\u04cd\u050e\u04cf\u04d2\u050c\u0501\u04cf\u0515\u04e1\u04d8\u0502\u04e3\u04ec\u04f1\u04f9\u0511\u051a\u04e8\u051a\u04dc\u051e\u0502\u050e", (byte) 72, 68);
                        encryptedStrings[2] = StringDecoder7.C("\u04ce\u04f5\u04c1\u0500\u04f2\u04f3\u04e2\u04ca\u04cd\u04ca\u04c6\u04ce\u0504\u0511\u04e1\u04ed\u04e7\u04f1\u04ee\u0506\u0511\u04ee\u04d2\u0507\u04fa\u04df\u04dd\u04f2\u0501\u0510\u04dd\u051b\u050f\u0505\u04f7\u04e4\u04e4\u04e4\u04f8\u050d\u051f\u050d\u0522\u0526\u050a\u04fe\u0527\u0501\u051e\u0537\u0534\u0513\u050d\u0529\u0500\u0501", (byte) 72, 67);
                        encryptedStrings[3] = StringDecoder7.B("\u017f\u0169\u0172\u0180\u0156\u0143\u0187\u0185\u018e\u0189\u014a\u014c\u0186\u016f\u0167\u0162\u016b\u0183\u016c\u0168\u0178\u0199\u0171\u0170\u0160\u019b\u018d\u017d\u01a3\u01a1\u0158\u0177\u0189\u0193\u0182\u01a1\u0185\u0185\u0187\u017a\u01b1\u0180\u017e\u0177", (byte) 72, 66);
                        encryptedStrings[4] = StringDecoder7.F("\u055c\u0571\u057a\u0570\u0554\u056b\u0570\u053d\u0537\u055b\u0573\u0560\u0546\u0579\u055c\u0565\u058a\u056d\u056f\u056f\u0550\u0583\u0586\u057d\u0590\u0582\u0591\u0562\u0553\u0576\u0578\u0585\u0595\u057a\u0568\u057d\u0590\u056e\u0584\u055d\u055b\u05a7\u0591\u056c", (byte) 72, 70);
                        encryptedStrings[5] = StringDecoder7.A("\u017d\u0177\u0172\u0176\u0182\u018d\u0180\u018f\u016e\u015d\u0166\u0157", (byte) 72, 65);
                        encryptedStrings[6] = StringDecoder7.F("\u053c\u0549\u053d\u057a\u0551\u057b\u056c\u0554\u053b\u0544\u0585\u0541\u0543\u0559\u055e\u054b\u056a\u0588\u0589\u057a\u0583\u0565\u0552\u0592\u055e\u056b\u0555\u058f\u0572\u058c\u0572\u0566", (byte) 72, 70);
                    }
                    break ;
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("\u0185\u017c\u0145\u0146\u017f\u016e\u015d\u018e\u0147\u015f\u014d\u0157", (byte) 72, 66);
                    }
                    break ;
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("\u04c2\u0503\u04ba\u050a\u04ca\u04dd\u04fd\u0500\u0500\u04ca\u04c2\u050f\u04cd\u04e1\u04dd\u04d4\u04f0\u04ee\u04f1\u04d2\u04e7\u0519\u04e0\u04e1", (byte) 72, 67);
                    }
                }
            }

        } catch (Throwable throwable) {
            // Any failure leaves the class initializer unchanged by this call. The JVM then wraps
            // non-Error throwables in ExceptionInInitializerError, and the class stays unusable
            // after that.
            throw rethrow(throwable);
        }
    }

    /**
     * Generics are erased, so the cast does nothing at run time. This lets a checked throwable
     * escape without being declared. The return type exists only so callers can write "throw
     * rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Cell 0 is linked on the first call. A linking error is stored as well, so later calls
     * rethrow that same error instead of trying to link again.
     */
    private static String resolveString0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call to match the target type exactly: (int, long) returning
            // String. Changing the argument types or dropping the cast would throw
            // WrongMethodTypeException.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked exceptions from a(int, long) included,
            // without wrapping it.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by every resolveString method. A reflective lookup
     * failure is stored as the matching LinkageError.
     */
    private static MethodHandle resolveHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ConnectionConfigBuilder.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * This must match the parameter list of c exactly, or findStatic fails with
     * NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * This must match a(int, long) and the invokeExact calls, because site() rejects any call site
     * whose target type differs.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveString1(int index, long key) {
        // Each resolveString method owns its own cell, so each one links and caches independently
        // of the others.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String resolveString2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String resolveString3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String resolveString4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String resolveString5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String resolveString6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * One slot per lazily linked value: cell 0 and cells 2..7 for the resolveString methods, and
     * cell 1 for the bootstrap handle. Adding another site needs a larger array.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins. A thread that loses the race gets back the stored winner, so all
         * threads see one outcome per cell, whether success or error.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown as the same instance on every call.
         */
        Object get() {
            if (this.error != null) {
                throw error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments[2] is the requested MethodType. The bootstrap result must be a CallSite whose
         * target has exactly that type. Errors pass through unchanged, and any other failure is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The cause is reused when it is already a LinkageError. Otherwise the checks run in order
         * and a later match replaces an earlier one. For example, NoSuchMethodException ends up as
         * NoSuchMethodError, and anything unmatched stays IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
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

                // The new error's cause is the underlying cause when there is one, otherwise the
                // reflective exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
