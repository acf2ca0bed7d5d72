package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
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

public class SecureMessenger {

    private static int maskBd;
    private static long attributes;
    private static int keyIntAj;
    private static int encodedArrayLength;
    private static int maskBn;
    private static long keyLongAb;
    private static int shiftBm;
    private static long seedBq;
    private static int maskO;
    private static int maskBg;
    private static int keyIntAv;
    private static int maskAy;
    private static int maskCs;
    private static int seedCm;
    private static int maskBc;
    private static long maskCo;
    private static int keyLongI;
    private static int seedCh;
    private static int keyIntAh;
    private static long seedBk;
    public static final String ahLabel;
    private static int maskBu;
    private static int keyIntAg;
    private static String[] decodedStrings;
    private static int keyIntAd;
    private static int maskCx;
    private static int keyIntT;
    private static int maskBz;
    private static long keyIntW;
    private static long handleArrayLength;
    private static long keyLongP;
    private static int counter;
    private static int maskCl;
    private static int argCountAw;
    private static long maskCb;
    private static long maskCv;
    private static int argCountAl;
    private static int shiftBt;
    private static long keyLongX;
    final PluginContext connection;
    private static int seedCd;
    private static int seedBr;
    private static int seedCk;
    private static long seedCj;
    private static long keyLongAf;
    private static int keyLongQ;
    private static int seedAq;
    private static long seedBl;
    private static int maskBj;
    private static int plugin;
    public static final String afLabel;
    private static int seedCa;
    private static int keyLongAc;
    private static long maskAm;
    private static int keyIntJ;
    private static long seedBx;
    private static int maskBb;
    private static int keyLongN;
    private static int seedCw;
    private static long keyLongK;
    public static final int keyIntZ;
    private static long seedAu;
    private static int decryptedStrings = Integer.reverse(1073741824);
    private static long seedCu;
    public static final String agLabel;
    private static int seedCg;
    private static String[] encryptedStrings;
    private final SessionMediator mediator;
    private static long keyIntAe;
    private static long maskBp;
    private static long keyLongD;
    private static int context = Integer.reverse(-2147483648);
    private static long encodedStrings2;
    private static int keyLongAk;
    private static int seedCf;
    private static long seedAp;
    private static long siteArrayLength;
    private static int argCountAx;
    private static int maskAt;
    private static long maskCi;
    private static long seedAz;
    private static int maskCe;
    private static int seedBo;
    private static int seedCt;
    private static int maskBh;
    private static long maskBf;
    private static long seedBw;
    private static int seedCn;
    private static long keyLongG;
    public static final int bufferLimit;
    private static int maskBi;
    private static long seedAo;
    private static int seedAs;
    private static int maskBy;
    private static int maskBv;
    private static long seedCp;
    private static long cipherSeed;
    private static int seedBs;
    private static long maskCc;
    private static long seedAr;
    private static int seedCq;
    private static int maskBe;
    private static int keyIntV;
    private static int keyIntS;
    private static int encodedStrings = Integer.reverse(0);
    private static long seedCr;
    private static long maskBa;
    public static final int keyLongY;
    private static int keyLongL;
    private static int keyIntH;
    private static long keyLongAi;

    @Generated
    public SessionMediator getMediator() {
        return this.mediator;
    }

    public void sendPacket(PlayerKey session, byte[] packet, boolean useCrypt, boolean justRegister) {
        if (packet.length > keyIntS) {
            ErrorLogger.error(decodeSite3(keyIntT, siteArrayLength) + session.getName() + decodeSite4(keyIntV, keyIntW ^ keyLongX) + packet.length + decodeSite5(plugin, keyLongAb) + keyLongAc + decodeSite6(keyIntAd, keyIntAe ^ keyLongAf), new Object[keyIntAg]);
            this.sendEvent(session, MessageKind.PAYLOAD_TOO_LARGE);
            return;
        }
        KeyPair localKeyPair = AuthSettings.getKeyPair();
        try {
            if (packet.length > 0) packet = CryptoUtil2.encryptBlock(packet, localKeyPair.getPrivate());

        } catch (GeneralSecurityException e) {
            ErrorLogger.error(decodeSite7(keyIntAh, keyLongAi) + session.getName(), e, new Object[keyIntAj]);
            return;
        }

        JSONObject jPayload = new JSONObject();
        jPayload.put(decodeSite8(keyLongAk & argCountAl, maskAm), justRegister);
        if (justRegister) jPayload.put(decodeSite9(encodedArrayLength, seedAo ^ seedAp), useCrypt);

        JSONObject jData = new JSONObject();
        jData.put(decodeSite10(seedAq, seedAr), StringCipher.toBase64(localKeyPair.getPublic().getEncoded()));
        jData.put(decodeSite11(seedAs & maskAt, seedAu), StringCipher.toBase64(packet));

        send(session, keyIntAv, decodeSite12(maskAy, seedAz ^ maskBa), session.getUniqueId(), decodeSite13(maskBd & maskBe, maskBf), maskBh, decodeSite14(maskBj, seedBk ^ seedBl) , jData, decodeSite15(seedBo, maskBp ^ seedBq), jPayload);
    }

    private static void initStrings() {
        try {
            cipherSeed = -2157236555065944807L;
            long seed = cipherSeed ^ 0x94fa435192a2e439L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int step = 0, steps = 1; step < steps; ++step) {
                switch (step) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 77, 68);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 77, 68);
                    encryptedStrings[2] = StringDecoder7.C("", (byte) 77, 67);
                    encryptedStrings[3] = StringDecoder7.F("", (byte) 77, 70);
                    encryptedStrings[4] = StringDecoder7.F("", (byte) 77, 70);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 77, 65);
                    encryptedStrings[6] = StringDecoder7.B("", (byte) 77, 66);
                    encryptedStrings[7] = StringDecoder7.E("", (byte) 77, 69);
                    encryptedStrings[8] = StringDecoder7.C("", (byte) 77, 67);
                    encryptedStrings[9] = StringDecoder7.A("", (byte) 77, 65);
                    encryptedStrings[10] = StringDecoder7.D("", (byte) 77, 68);
                    encryptedStrings[11] = StringDecoder7.F("", (byte) 77, 70);
                    encryptedStrings[12] = StringDecoder7.B("", (byte) 77, 66);
                    encryptedStrings[13] = StringDecoder7.B("", (byte) 77, 66);
                    encryptedStrings[14] = StringDecoder7.A("", (byte) 77, 65);
                    encryptedStrings[15] = StringDecoder7.C("", (byte) 77, 67);
                    encryptedStrings[16] = StringDecoder7.E("", (byte) 77, 69);
                    encryptedStrings[17] = StringDecoder7.E("", (byte) 77, 69);
                    encryptedStrings[18] = StringDecoder7.E("", (byte) 77, 69);
                    encryptedStrings[19] = StringDecoder7.D("", (byte) 77, 68);
                    encryptedStrings[20] = StringDecoder7.C("", (byte) 77, 67);
                    encryptedStrings[21] = StringDecoder7.A("", (byte) 77, 65);
                    encryptedStrings[22] = StringDecoder7.A("", (byte) 77, 65);
                    encryptedStrings[23] = StringDecoder7.B("", (byte) 77, 66);
                    encryptedStrings[24] = StringDecoder7.E("", (byte) 77, 69);
                    continue;

                case 1:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 77, 70);
                    encryptedStrings[1] = StringDecoder7.E("", (byte) 77, 69);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 77, 70);
                    encryptedStrings[3] = StringDecoder7.A("", (byte) 77, 65);
                    encryptedStrings[4] = StringDecoder7.C("", (byte) 77, 67);
                    encryptedStrings[5] = StringDecoder7.C("", (byte) 77, 67);
                    encryptedStrings[6] = StringDecoder7.E("", (byte) 77, 69);
                    encryptedStrings[7] = StringDecoder7.C("", (byte) 77, 67);
                    encryptedStrings[8] = StringDecoder7.C("", (byte) 77, 67);
                    encryptedStrings[9] = StringDecoder7.C("", (byte) 77, 67);
                    encryptedStrings[10] = StringDecoder7.C("", (byte) 77, 67);
                    encryptedStrings[11] = StringDecoder7.F("", (byte) 77, 70);
                    encryptedStrings[12] = StringDecoder7.E("", (byte) 77, 69);
                    encryptedStrings[13] = StringDecoder7.B("", (byte) 77, 66);
                    encryptedStrings[14] = StringDecoder7.D("", (byte) 77, 68);
                    encryptedStrings[15] = StringDecoder7.E("", (byte) 77, 69);
                    encryptedStrings[16] = StringDecoder7.E("", (byte) 77, 69);
                    encryptedStrings[17] = StringDecoder7.D("", (byte) 77, 68);
                    encryptedStrings[18] = StringDecoder7.E("", (byte) 77, 69);
                    encryptedStrings[19] = StringDecoder7.A("", (byte) 77, 65);
                    encryptedStrings[20] = StringDecoder7.B("", (byte) 77, 66);
                    encryptedStrings[21] = StringDecoder7.A("", (byte) 77, 65);
                    encryptedStrings[22] = StringDecoder7.B("", (byte) 77, 66);
                    encryptedStrings[23] = StringDecoder7.B("", (byte) 77, 66);
                    encryptedStrings[24] = StringDecoder7.A("", (byte) 77, 65);
                    continue;

                case 2:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 77, 68);
                    continue;

                case 4:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 77, 69);
                    continue;

                default:
                    continue;
                }
            }
        } catch (Throwable e) { throw rethrow(e); }
    }

    @Generated
    public SecureMessenger(PluginContext plugin, SessionMediator messaging) {
        this.connection = plugin;
        this.mediator = messaging;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String site, MethodType qty) {
        try {
            // links every string site to the static decryption method a(int, long)
            return new MutableCallSite(caller.findStatic(SecureMessenger.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 55, 65), SecureMessenger.class.getClassLoader())).asType(qty));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 55, 70) + site + StringDecoder7.D("", (byte) 55, 68) + qty.toString(), e);
        }
    }

    public SecureMessenger(PluginContext plugin) {
        this.connection = plugin;
        this.mediator = new SessionMediator(this);
    }

    public void sendEvent(PlayerKey session, MessageKind event) {
        send(session, maskCe, decodeSite16(seedCh, maskCi ^ seedCj), event.ordinal());
    }

    public void sendStringPair(PlayerKey session, String first, String second) {
        send(session, seedBs, decodeSite17(maskBv, seedBw ^ seedBx), first, decodeSite18(seedCa, maskCb ^ maskCc), second);
    }

    public void send(PlayerKey session, int event, Object... args) {
        // args are alternating key/value pairs
        if (args.length % decryptedStrings != 0) throw new IllegalArgumentException(decodeSite19(encodedStrings & counter, keyLongD));

        JSONObject packet = new JSONObject();
        packet.put(decodeSite20(context, encodedStrings2 ^ keyLongG), event);

        JSONObject data = new JSONObject();
        for (int i = keyIntH; i < args.length; ++i) {
            Object key = args[i++];
            if (!(key instanceof String)) throw new IllegalArgumentException(decodeSite21(keyLongI & keyIntJ, keyLongK) + key);
            data.put((String) key, args[i]);
        }
        packet.put(decodeSite22(keyLongL, attributes), data);

        byte[] array = ResourceStreams.buildBytes(stream -> {
            stream.write(packet.toString().getBytes(StandardCharsets.UTF_8));
        });
        if (this.connection.isClosed() || !this.connection.getChannel().send(session, decodeSite23(keyLongN & maskO, keyLongP), array)) {
            session.send(this.connection, Endpoint.FALLBACK, decodeSite24(keyLongQ, handleArrayLength), array);
        }
    }

    // Looked up by name from bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        seed ^= 0x45L;
        seed ^= 0x94fa435192a2e439L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception e) { throw new RuntimeException(StringDecoder7.D("", (byte) 62, 68)); }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeSite0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(0, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker bootstrap = CallSiteLinker.cells.get(1);
        if (bootstrap == null) {
            try {
                bootstrap = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SecureMessenger.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException bootstrapFailure) {
                bootstrap = CallSiteLinker.keep(1, null, CallSiteLinker.failure(bootstrapFailure));
            } catch (LinkageError bootstrapFailure) {
                bootstrap = CallSiteLinker.keep(1, null, bootstrapFailure);
            }
        }
        return (MethodHandle) bootstrap.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classes = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, classes);
    }

    private static MethodType stringSiteType() {
        Class<?>[] classes = new Class<?>[] { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, classes);
    }

    private static String decodeSite1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(2, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(3, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(4, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(5, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(6, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(7, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(8, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(9, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(10, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(11, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite11(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(12, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite12(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(13, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite13(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(14, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite14(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(15, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite15(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(16, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite16(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(17, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite17(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(18, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite18(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(19, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite19(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(20, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite20(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(21, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite21(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(22, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite22(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(23, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite23(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(24, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite24(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrapFailure) {
                linked = CallSiteLinker.keep(25, null, bootstrapFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(26);

        final Object     value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return (CallSiteLinker) cells.get(index);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)value).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(
                    bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            LinkageError failure = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) failure = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) failure = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) failure = new NoSuchFieldError(cause.getMessage());
            failure.initCause(cause.getCause() == null ? cause : cause.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    static {
        counter = Integer.reverse(-1);
        keyLongD = Long.reverse(4227036693409034311L);
        encodedStrings2 = Long.reverse(-7446293540735291321L);
        keyLongG = Long.reverse(-6773413839565225984L);
        keyIntH = Integer.reverse(0);
        keyLongI = Integer.reverse(1073741824);
        keyIntJ = Integer.reverse(-1);
        keyLongK = Long.reverse(4227036693409034311L);
        keyLongL = Integer.reverse(-1073741824);
        attributes = Long.reverse(4227036693409034311L);
        keyLongN = (128 >>> 165 | 128 << -165) & ~0;
        maskO = Integer.reverse(-1);
        keyLongP = Long.reverse(4227036693409034311L);
        keyLongQ = 671088640 >>> 123 | 671088640 << -123;
        handleArrayLength = Long.reverse(4227036693409034311L);
        keyIntS = Integer.reverse(268435456);
        keyIntT = 1610612736 >>> 188 | 1610612736 << -188;
        siteArrayLength = Long.reverse(4227036693409034311L);
        keyIntV = Integer.reverse(-536870912);
        keyIntW = Long.reverse(-7446293540735291321L);
        keyLongX = Long.reverse(-6773413839565225984L);
        plugin = Integer.reverse(268435456);
        keyLongAb = Long.reverse(4227036693409034311L);
        keyLongAc = (536870912 >>> 154 | 536870912 << ~154 + 1) & ~0;
        keyIntAd = 36 >>> 2 | 36 << ~2 + 1;
        keyIntAe = Long.reverse(-7446293540735291321L);
        keyLongAf = Long.reverse(-6773413839565225984L);
        keyIntAg = (0 >>> 85 | 0 << -85) & ~0;
        keyIntAh = Integer.reverse(1342177280);
        keyLongAi = Long.reverse(4227036693409034311L);
        keyIntAj = 0 >>> 198 | 0 << ~198 + 1;
        keyLongAk = 22 >>> 225 | 22 << -225;
        argCountAl = Integer.reverse(-1);
        maskAm = Long.reverse(4227036693409034311L);
        encodedArrayLength = 805306368 >>> 186 | 805306368 << -186;
        seedAo = Long.reverse(-7446293540735291321L);
        seedAp = Long.reverse(-6773413839565225984L);
        seedAq = 54525952 >>> 214 | 54525952 << -214;
        seedAr = Long.reverse(4227036693409034311L);
        seedAs = Integer.reverse(1879048192);
        maskAt = -1 >>> 36 | -1 << -36;
        seedAu = Long.reverse(4227036693409034311L);
        keyIntAv = (0 >>> 245 | 0 << ~245 + 1) & ~0;
        argCountAw = 128 >>> 68 | 128 << -68;
        argCountAx = 0 >>> 76 | 0 << ~76 + 1;
        maskAy = Integer.reverse(-268435456);
        seedAz = Long.reverse(-7446293540735291321L);
        maskBa = Long.reverse(-6773413839565225984L);
        maskBb = Integer.reverse(-2147483648);
        maskBc = (16 >>> 35 | 16 << ~35 + 1) & ~0;
        maskBd = 16777216 >>> 180 | 16777216 << ~180 + 1;
        maskBe = -1 >>> 27 | -1 << -27;
        maskBf = Long.reverse(4227036693409034311L);
        maskBg = 96 >>> 229 | 96 << -229;
        maskBh = 1 >>> 245 | 1 << -245;
        maskBi = (524288 >>> 113 | 524288 << -113) & ~0;
        maskBj = Integer.reverse(-2013265920);
        seedBk = Long.reverse(-7446293540735291321L);
        seedBl = Long.reverse(-6773413839565225984L);
        shiftBm = 5120 >>> 74 | 5120 << -74;
        maskBn = (49152 >>> 77 | 49152 << ~77 + 1) & ~0;
        seedBo = Integer.reverse(1207959552);
        maskBp = Long.reverse(-7446293540735291321L);
        seedBq = Long.reverse(-6773413839565225984L);
        seedBr = Integer.reverse(-536870912);
        seedBs = Integer.reverse(-2147483648);
        shiftBt = (67108864 >>> 216 | 67108864 << ~216 + 1) & ~0;
        maskBu = (0 >>> 253 | 0 << ~253 + 1) & ~0;
        maskBv = (2432 >>> 103 | 2432 << ~103 + 1) & ~0;
        seedBw = Long.reverse(-7446293540735291321L);
        seedBx = Long.reverse(-6773413839565225984L);
        maskBy = 128 >>> 71 | 128 << ~71 + 1;
        maskBz = 1 >>> 159 | 1 << -159;
        seedCa = Integer.reverse(671088640);
        maskCb = Long.reverse(-7446293540735291321L);
        maskCc = Long.reverse(-6773413839565225984L);
        seedCd = Integer.reverse(-1073741824);
        maskCe = Integer.reverse(1073741824);
        seedCf = 524288 >>> 178 | 524288 << ~178 + 1;
        seedCg = Integer.reverse(0);
        seedCh = Integer.reverse(-1476395008);
        maskCi = Long.reverse(-7446293540735291321L);
        seedCj = Long.reverse(-6773413839565225984L);
        seedCk = (1048576 >>> 116 | 1048576 << ~116 + 1) & ~0;
        maskCl = (400 >>> 36 | 400 << -36) & ~0;
        seedCm = -939524096 >>> 27 | -939524096 << ~27 + 1;
        seedCn = 90112 >>> 12 | 90112 << -12;
        maskCo = Long.reverse(-7446293540735291321L);
        seedCp = Long.reverse(-6773413839565225984L);
        seedCq = Integer.reverse(-402653184);
        seedCr = Long.reverse(4227036693409034311L);
        maskCs = (524288 >>> 12 | 524288 << -12) & ~0;
        seedCt = 393216 >>> 238 | 393216 << ~238 + 1;
        seedCu = Long.reverse(-7446293540735291321L);
        maskCv = Long.reverse(-6773413839565225984L);
        seedCw = Integer.reverse(1048576);
        maskCx = Integer.reverse(268435456);
        decodedStrings = new String[maskCl];
        encryptedStrings = new String[seedCm];
        initStrings();
        ahLabel = decodeSite0(seedCn, maskCo ^ seedCp);
        agLabel = decodeSite1(seedCq, seedCr);
        keyLongY = maskCs;
        afLabel = decodeSite2(seedCt, seedCu ^ maskCv);
        bufferLimit = seedCw;
        keyIntZ = maskCx;
    }
}
