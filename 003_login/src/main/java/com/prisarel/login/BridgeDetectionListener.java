package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;

import io.netty.channel.Channel;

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

public class BridgeDetectionListener implements PacketSendListener, PacketReceiveListener {

    private static long keyLong25;
    private static long offsetInt35;
    private static long keyLong22;
    private static int encodedCount;
    private static long offsetInt17;
    private static long keyPartY;
    private static long keyLong02;
    private static String[] decodedCache;
    private static int intKeyF;
    private static String[] encodedCache;
    private static int intKeyN;
    private static int zeroInt;
    private static int loginMode = Integer.reverse(1073741824);
    private static long offsetInt33;
    private static long seed;
    private static int decodedCount;
    private static long keyPartE;
    private static int intKeyT;
    private static int flagValue;
    private static long keyPartO;
    private static int intKeyW;
    private static int intKeyS;
    private static long keyPartD;
    private static int intKeyM;
    private static long keyPartH;
    private static long keyPartL;
    private static int intKeyJ;
    private static int intKeyZ;
    private static long keyPartK;
    private static int intKeyQ;
    private static int intKeyI;

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (DialogBridge.getBridge() != Bridge.LISTENING) return;
        Channel channel = (Channel) event.getChannel();
        if (!channel.hasAttr(DialogChannelState.attributeKey)) {
            return;
        }
        DialogChannelState decryptor = channel.attr(DialogChannelState.attributeKey).get();
        if (decryptor == null) {
            return;
        }
        decryptor.flags = (byte) flagValue;
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {if (DialogBridge.getBridge() != Bridge.LISTENING) return;
        Channel channel = (Channel) event.getChannel();
        if (!channel.hasAttr(DialogChannelState.attributeKey)) {
            return;
        }
        DialogChannelState decryptor = channel.attr(DialogChannelState.attributeKey).get();
        if (decryptor == null) {
            return;
        }
        if (decryptor.flags == loginMode) {
            channel.attr(DialogChannelState.attributeKey).set(null);
            DialogBridge.setBridge(Bridge.DETECTED);
            FormattingLogger.log(decryptSite0(zeroInt, keyPartD ^ keyPartE)
                    + DialogBridge.getBridge() + decryptSite1(intKeyF, keyLong25 ^ keyPartH), new Object[intKeyI]);

            FormattingLogger.log(
                    decryptSite2(intKeyJ, keyPartK ^ keyPartL) +
                            ConfigSetting.DIALOG_MODE +
                            decryptSite3(intKeyN, keyPartO ^ offsetInt35) +
                            Bridge.DETECTED +
                            decryptSite4(intKeyQ, offsetInt33),
                    new Object[intKeyS]
            );

            FormattingLogger.log(
                    decryptSite5(intKeyT, offsetInt17 ^ keyLong22) +
                            Bridge.DETECTED +
                            decryptSite6(intKeyW, keyLong02 ^ keyPartY),
                    new Object[intKeyZ]
            );
        }
    }


    static {
        zeroInt = Integer.reverse(0);
        keyPartD = Long.reverse(-2007071655277830145L);
        keyPartE = Long.reverse(8646911284551352320L);
        intKeyF = Integer.reverse(Integer.MIN_VALUE);

        keyLong25 = Long.reverse(-2007071655277830145L);
        keyPartH = Long.reverse(8646911284551352320L);

        intKeyI = 0 >>> 25 | 0 << (-25);

        intKeyJ = Integer.reverse(1073741824);
        keyPartK = Long.reverse(-2007071655277830145L);
        keyPartL = Long.reverse(8646911284551352320L);
        intKeyM = Integer.reverse(0);

        intKeyN = (100663296 >>> (89) | 100663296 << (~89 + 1)) & ~0;

        keyPartO = Long.reverse(-2007071655277830145L);
        offsetInt35 = Long.reverse(8646911284551352320L);
        intKeyQ = 512 >>> (71) | 512 << (-71);
        offsetInt33 = Long.reverse(-7195218426008641537L);

        intKeyS = (0 >>> (199) | 0 << (~199 + 1)) & ~0;

        intKeyT = Integer.reverse(-1610612736);
        offsetInt17 = Long.reverse(-2007071655277830145L);
        keyLong22 = Long.reverse(8646911284551352320L);
        intKeyW = Integer.reverse(1610612736);
        keyLong02 = Long.reverse(-2007071655277830145L);
        keyPartY = Long.reverse(8646911284551352320L);
        intKeyZ = Integer.reverse(0);
        flagValue = (1073741824 >>> (29) | 1073741824 << (-29)) & ~0;

        decodedCount = Integer.reverse(-536870912);
        encodedCount = Integer.reverse(-536870912);
        decodedCache = new String[decodedCount];
        encodedCache = new String[encodedCount];
        initEncodedCache();
    }


        private static void initEncodedCache() {

        try {
            seed = -1383024846527449L;
            long keyLong = seed ^ 0xcf2d802b5485c8deL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{
            }, StandardCharsets.UTF_8));

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
            }, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for(int i = 1; i < 8; i++) keyBytes[i] = (byte) (keyLong << i * 8 >>> 56);

            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // only the first table is ever filled
            int caseCount = 1;
            for (int i = 0; i < caseCount; i++) {
                switch (i) {
                    case 0:
                        encodedCache[0] = StringDecoder7.C(new String(new byte[]{
                        }, StandardCharsets.UTF_8), (byte) 88 , 67);
                        encodedCache[1] = StringDecoder7.F(new String(new byte[]{
                        }, StandardCharsets.UTF_8), (byte) 88 , 70);
                        encodedCache[2] = StringDecoder7.F(new String(new byte[]{
                        }, StandardCharsets.UTF_8), (byte) 88 , 70);
                        encodedCache[3] = StringDecoder7.C(new String(new byte[]{
                        }, StandardCharsets.UTF_8), (byte) 88 , 67);
                        encodedCache[4] = StringDecoder7.C(new String(new byte[]{
                        }, StandardCharsets.UTF_8), (byte) 88 , 67);
                        encodedCache[5] = StringDecoder7.B(new String(new byte[]{
                        }, StandardCharsets.UTF_8), (byte) 88 , 66);
                        encodedCache[6] = StringDecoder7.C(new String(new byte[]{
                        }, StandardCharsets.UTF_8), (byte) 88 , 67);
                        break;
                    case 1:
                        encodedCache[0] = StringDecoder7.A(new String(new byte[]{
                        }, StandardCharsets.UTF_8), (byte) 88 , 65);
                        encodedCache[1] = StringDecoder7.E(new String(new byte[]{
                        }, StandardCharsets.UTF_8), (byte) 88 , 69);
                        encodedCache[2] = StringDecoder7.B(new String(new byte[]{
                        }, StandardCharsets.UTF_8), (byte) 88 , 66);
                        encodedCache[3] = StringDecoder7.C(new String(new byte[]{
                        }, StandardCharsets.UTF_8), (byte) 88 , 67);
                        encodedCache[4] = StringDecoder7.E(new String(new byte[]{
                        }, StandardCharsets.UTF_8), (byte) 88 , 69);
                        encodedCache[5] = StringDecoder7.A(new String(new byte[]{
                        }, StandardCharsets.UTF_8), (byte) 88 , 65);
                        encodedCache[6] = StringDecoder7.B(new String(new byte[]{
                        }, StandardCharsets.UTF_8), (byte) 88 , 66);
                        break;
                    case 2:
                        encodedCache[0] = StringDecoder7.C(new String(new byte[]{
                        }, StandardCharsets.UTF_8), (byte) 88 , 67);
                        break;
                    case 4:
                        encodedCache[0] = StringDecoder7.C(new String(new byte[]{
                        }, StandardCharsets.UTF_8), (byte) 88 , 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    // Bootstrap for the decrypt call sites; links to the static method named "a"
    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            return new MutableCallSite(l.findStatic(
                    BridgeDetectionListener.class,
                    new String(new byte[]{
                            (byte) 97
                    }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.F(new String(new byte[]{
                                    }, StandardCharsets.UTF_8), (byte) 88 , 70),
                            BridgeDetectionListener.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E(new String(new byte[]{
            }, StandardCharsets.UTF_8), (byte) 88 , 69) + n + StringDecoder7.F(new String(new byte[]{
                    }, StandardCharsets.UTF_8), (byte) 88 , 70) + t.toString(), e);
        }
    }

    // Looked up by name from bootstrap, so the name must stay "a"
    private static String a(int index, long seedx) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyLong = seedx ^ 0x1eL ^ 0xcf2d802b5485c8deL;
        if (decodedCache[index] == null) {
            Cipher decryptCipher;
            SecretKeyFactory factory;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[]{
                }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A(new String(new byte[]{
                }, StandardCharsets.UTF_8), (byte) 72 , 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++){
                keyBytes[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            decryptCipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );
            decodedCache[index] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encodedCache[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long seed) {
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{
                        }, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable exc) {
            throw CallSiteLinker.pass(exc);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {

            CallSiteLinker cell = CallSiteLinker.cells.get(1);
            if (cell == null) {
                try {
                    cell = CallSiteLinker.keep(
                            1,
                            java.lang.invoke.MethodHandles.lookup().findStatic(
                                    BridgeDetectionListener.class,
                                    new String(new byte[]{
                                    }, StandardCharsets.UTF_8),
                                    bootstrapType()
                            ),
                            null);
                } catch (ReflectiveOperationException e) {
                    cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
                } catch (LinkageError e) {
                    cell = CallSiteLinker.keep(1, null, e);
                }
            }
            return (MethodHandle) cell.get();

    }

    private static MethodType bootstrapType() {
        Class<?>[] p = {
                MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType decryptType() {
        Class<?>[] p = {
                int.class, long.class
        };
        return MethodType.methodType(String.class, p);
    }
    private static String decryptSite1(int index, long seed) {
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{
                        }, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable exc) {
            throw CallSiteLinker.pass(exc);
        }
    }
    private static String decryptSite2(int index, long seed) {
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{
                        }, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable exc) {
            throw CallSiteLinker.pass(exc);
        }
    }
    private static String decryptSite3(int index, long seed) {
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{
                        }, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable exc) {
            throw CallSiteLinker.pass(exc);
        }
    }
    private static String decryptSite4(int index, long seed) {
        CallSiteLinker cell = CallSiteLinker.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{
                        }, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable exc) {
            throw CallSiteLinker.pass(exc);
        }
    }
    private static String decryptSite5(int index, long seed) {
        CallSiteLinker cell = CallSiteLinker.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{
                        }, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable exc) {
            throw CallSiteLinker.pass(exc);
        }
    }
    private static String decryptSite6(int index, long seed) {
        CallSiteLinker cell = CallSiteLinker.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{
                        }, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable exc) {
            throw CallSiteLinker.pass(exc);
        }
    }

    // Caches each linked call site (or its linkage failure) once per slot
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                boolean valid = bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class;
                if (!valid) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? (Throwable) e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
