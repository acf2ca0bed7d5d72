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
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class PlayerIdentity2 {
    private static int versionCode = (0 >>> 65 | 0 << ~65 + 1) & ~0;

    private static String[] decodedStrings;
    private static long keySeed;
    private final ConnectionInfo[] properties;
    private static int indexA;
    private static int sizeB;

    private static long seedA = Long.reverse(5203172740551516078L);

    private final static ConnectionInfo[] EMPTY_PROPERTIES;
    private static int zero;

    private static long seedE;

    private static long seedD;

    private static long seedB = Long.reverse(4179340454199820288L);

    private final String name;
    private static String[] encodedStrings;
    private static long seedF;
    private static int indexB;
    private static long keyPart;
    private static int sizeA;
    private final UUID uuid;
    private static int tagCode;
    private static long seedC;

    @Generated
    public UUID getUuid() {
        return uuid;
    }

    @Generated
    public String getName() {
        return name;
    }

    @Generated
    public ConnectionInfo[] getProperties() {
        return properties;
    }

    // Looked up by the name "a" from the bootstrap method c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long v = key ^ 0x5c ^ 0xe5bbc392867729e2L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (57 + 11), (byte) (24 + 45),
                        (byte) (16 + 67), (byte) (26 + 21), (byte) (22 + 45), (byte) (24 + 42), (byte) (47 + 20),
                        (byte) (30 + 17), (byte) (37 + 43), (byte) (71 + 4), (byte) (61 + 6), 83, (byte) (45 + 8),
                        (byte) (40 + 40), (byte) (7 + 90), 100, (byte) (57 + 43), (byte) (27 + 78), (byte) (28 + 82),
                        (byte) (8 + 95)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (53 + 30)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0460\u046d\u046c\u042f\u046f\u046b\u0466\u046f\u047a\u0469\u0436\u0474\u0478\u0471\u0474\u047a\u043c\u07d4\u07d3\u07cc\u07b9\u07cf\u07db\u07b7\u07d9\u07d4",
                        (byte) 24, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (v >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((v << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public PlayerIdentity2(UUID uuid, String name) {
        this(uuid, name, EMPTY_PROPERTIES);
    }

    static {
        tagCode = Integer.reverse(Integer.MIN_VALUE);
        seedC = Long.reverse(5203172740551516078L);
        seedD = Long.reverse(4179340454199820288L);
        indexA = Integer.reverse(1 << 30);
        seedE = Long.reverse(5203172740551516078L);
        seedF = Long.reverse(4179340454199820288L);
        indexB = Integer.reverse(-1 << 30);
        keySeed = Long.reverse(8229591690144489390L);
        sizeA = Integer.reverse(1 << 29);
        sizeB = Integer.reverse(1 << 29);
        zero = 0 >>> 242 | 0 << -242;
        decodedStrings = new String[sizeA];
        encodedStrings = new String[sizeB];
        initEncodedStrings();
        EMPTY_PROPERTIES = new ConnectionInfo[zero];
    }

    @Generated
    public PlayerIdentity2(UUID uuid, String name, ConnectionInfo[] properties) {
        this.uuid = uuid;
        this.name = name;
        this.properties = properties;
    }

    private static void initEncodedStrings() {
        try {
            keyPart = 8500977076093234194L;
            long v = keyPart ^ 0xe5bbc392867729e2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (7 + 62), (byte) (34 + 49),
                    (byte) (42 + 5), (byte) (3 + 64), (byte) (20 + 46), 67, (byte) (41 + 6), (byte) (13 + 67),
                    (byte) (42 + 33), (byte) (55 + 12), (byte) (47 + 36), (byte) (20 + 33), (byte) (11 + 69),
                    (byte) (87 + 10), (byte) (74 + 26), (byte) (53 + 47), (byte) (86 + 19), (byte) (44 + 66),
                    (byte) (84 + 19)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (22 + 47),
                    (byte) (17 + 66)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (v >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((v << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("\u01b7\u0195\u01a7\u017b\u01b3\u01ad\u01ab\u01b5\u0181\u019a\u018f\u0183\u01be\u01bb\u01c5\u01a6\u01b4\u0184\u01cb\u01ad\u01a6\u01cf\u01c4\u0199\u01ca\u01c6\u01a4\u018b\u01b1\u01cf\u01ad\u01c4", (byte) 97, 65);
                        encodedStrings[1] = StringDecoder7.C("\u0532\u053e\u054e\u0528\u0535\u050c\u0526\u0514\u0553\u0524\u052f\u0520", (byte) 97, 67);
                        encodedStrings[2] = StringDecoder7.F("\u058d\u0563\u0574\u0552\u058e\u056e\u059a\u056a\u056f\u059f\u0590\u055b\u0593\u0555\u05a1\u0597\u0590\u0565\u0580\u0584\u059d\u0583\u0570\u0571", (byte) 97, 70);
                        encodedStrings[3] = StringDecoder7.B("\u0177\u01b7\u0174\u0174\u0196\u017d\u01b0\u018c\u0196\u019d\u01a0\u0189", (byte) 97, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u0593\u0571\u0583\u0557\u058f\u0589\u0587\u0591\u055d\u0576\u056b\u055f\u059a\u0597\u05a1\u0582\u0590\u0560\u05a7\u0589\u0582\u0567\u059f\u0584\u0566\u0567\u058a\u0583\u05a6\u05a8\u0587\u057f", (byte) 97, 69);
                        encodedStrings[1] = StringDecoder7.D("\u053b\u0547\u0520\u0530\u052a\u050c\u0546\u054e\u0510\u0510\u053b\u0537\u0536\u054e\u0553\u053c\u055b\u052d\u0537\u052e\u053b\u052e\u052b\u052c", (byte) 97, 68);
                        encodedStrings[2] = StringDecoder7.B("\u01b1\u0187\u0198\u0176\u01b2\u0192\u01be\u018e\u0193\u01c3\u01b3\u01ba\u0183\u01a3\u0195\u01bf\u0186\u017d\u01c5\u01c1\u01aa\u01b9\u01cc\u019f\u01b0\u01b1\u0192\u01b5\u01c3\u01a2\u01d5\u01d6", (byte) 97, 66);
                        encodedStrings[3] = StringDecoder7.B("\u0171\u01b4\u0194\u01a9\u0170\u0175\u019c\u01af\u01af\u01a3\u01c2\u0189", (byte) 97, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u0591\u0598\u0582\u056a\u0569\u0557\u0584\u055c\u0599\u0576\u0580\u0565", (byte) 97, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u0188\u018c\u01af\u01a9\u01b1\u01b2\u017f\u01be\u01c1\u01ac\u0184\u01b0\u01c4\u0199\u01c4\u01b1\u01cb\u01c6\u01bb\u01ce\u01ba\u019a\u01cc\u01c4\u018b\u018e\u01a7\u01c1\u01be\u0196\u01c7\u01a6", (byte) 97, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    @Generated
    public String toString() {
        return dispatch0(versionCode, seedA ^ seedB) + getUuid() + dispatch1(tagCode, seedC ^ seedD) + getName()
                + dispatch2(indexA, seedE ^ seedF) + Arrays.deepToString(getProperties()) + dispatch3(indexB, keySeed);
    }

    // Bootstrap method, looked up by the name "c" in bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerIdentity2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04d3\u04f5\u04f7\u04d7\u04fb\u051a\u0512\u0528\u0514\u04e3\u0521\u0517\u0525\u051f\u04e8\u050d\u052f\u052e\u0526\u052c\u0526\u04fb", (byte) 82, 67),
                            PlayerIdentity2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08e5\u08e4\u08dd\u08ca\u08e0\u08ec\u08c8\u08ea\u08e5\u0562",
                    (byte) 82, 70) + name + StringDecoder7.F("\u0548", (byte) 82, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    } private static String dispatch0(int index, long key) {
        CallSiteLinker s = CallSiteLinker.cells.get(0);
        if (s == null) {
            try {
                s = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", dispatchType()), null);
            } catch (LinkageError x) {
                s = CallSiteLinker.keep(0, null, x);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(1);
        if (s == null) {
            try {
                s = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PlayerIdentity2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException x) {
                s = CallSiteLinker.keep(1, null, CallSiteLinker.failure(x));
            } catch (LinkageError x) {
                s = CallSiteLinker.keep(1, null, x);
            }
        }
        return (MethodHandle) s.get();
    }
    
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }
    
    private static MethodType dispatchType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }
    
    private static String dispatch1(int index, long key) {
        CallSiteLinker s = CallSiteLinker.cells.get(2);
        if (s == null) {
            try {
                s = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", dispatchType()), null);
            } catch (LinkageError x) {
                s = CallSiteLinker.keep(2, null, x);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static String dispatch2(int index, long key) {
        CallSiteLinker s = CallSiteLinker.cells.get(3);
        if (s == null) {
            try {
                s = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", dispatchType()), null);
            } catch (LinkageError x) {
                s = CallSiteLinker.keep(3, null, x);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static String dispatch3(int index, long key) {
        CallSiteLinker s = CallSiteLinker.cells.get(4);
        if (s == null) {
            try {
                s = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", dispatchType()), null);
            } catch (LinkageError x) {
                s = CallSiteLinker.keep(4, null, x);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
        
        final Object value;
        
        final LinkageError error;
        
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinker keep(int slot, Object site, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinker(site, error));
            return cells.get(slot);
        }
        
        Object get() {
            if (this.error != null)
                throw this.error; 
            return this.value;
        }
        
        static Object site(MethodHandle b, Object... info) {
            try {
                Object s = b.invokeWithArguments(info);
                if (!(s instanceof CallSite))
                    throw new ClassCastException(); 
                if (!((CallSite)s).getTarget().type().equals(info[2]))
                    throw new WrongMethodTypeException(); 
                return s;
            } catch (Error x) {
                throw x;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            } 
        }
        
        static Object constant(MethodHandle b, Object... info) {
            try {
                if (b.type().parameterCount() < 2 || b
                    .type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError(); 
                return MethodHandles.identity((Class)info[2]).invoke(b.invokeWithArguments(info));
            } catch (Error x) {
                throw x;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            } 
        }
        
        static LinkageError failure(ReflectiveOperationException x) {
            if (x.getCause() instanceof LinkageError)
                return (LinkageError)x.getCause(); 
            LinkageError err = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException)
                err = new IllegalAccessError(x.getMessage()); 
            if (x instanceof NoSuchMethodException)
                err = new NoSuchMethodError(x.getMessage()); 
            if (x instanceof NoSuchFieldException)
                err = new NoSuchFieldError(x.getMessage()); 
            err.initCause((x.getCause() == null) ? x : x.getCause());
            return err;
        }
        
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
