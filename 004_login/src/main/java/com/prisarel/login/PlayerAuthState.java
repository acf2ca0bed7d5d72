package com.prisarel.login;

import java.io.File;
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
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Setter;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerAuthState {

    final File dataFile;
    final Player player;
    final AtomicBoolean processing = new AtomicBoolean();
    final AtomicBoolean cancelled = new AtomicBoolean();
    boolean flagI;
    boolean flagJ;
    boolean flagK;
    boolean flagL;
    boolean flagM;
    boolean flagN;
    int slotR;
    int slotS;
    GameMode gameMode;
    float ratio;
    float fallDistance;
    double speed;
    @Setter Location lastLocation;
    @Setter Location spawnLocation;
    private CountDownLatch loginLatch;

    // Decrypted strings, filled lazily by a(int, long)
    private static String[] decodedTexts;
    // Encrypted strings, filled by initEncodedTexts()
    private static String[] encodedTexts;
    private static long cachedKey;
    private static int decodedCount;
    private static int encodedCount;

    // Index and key arguments for the encrypted toString labels
    private static int label0Index = Integer.reverse(0);
    private static long label0Key;
    private static long label0KeyMask;
    private static int label1Index;
    private static long label1Key;
    private static int label2Index;
    private static long label2Key;
    private static long label2KeyMask;
    private static int label3Index;
    private static int label3IndexMask;
    private static long label3Key;
    private static int label4Index;
    private static long label4Key;
    private static long label4KeyMask;
    private static int label5Index;
    private static long label5Key;
    private static int label6Index;
    private static long label6Key;
    private static int label7Index;
    private static long label7Key;
    private static long label7KeyMask;
    private static int label8Index;
    private static long label8Key;
    private static long label8KeyMask;
    private static int label9Index;
    private static long label9Key;
    private static long label9KeyMask;
    private static int label10Index;
    private static int label10IndexMask;
    private static long label10Key;
    private static int label11Index;
    private static int label11IndexMask;
    private static long label11Key;
    private static int label12Index;
    private static int label12IndexMask;
    private static long label12Key;
    private static int label13Index;
    private static long label13Key;
    private static long label13KeyMask;
    private static int label14Index;
    private static long label14Key;
    private static long label14KeyMask;
    private static int label15Index;
    private static int label15IndexMask;
    private static long label15Key;
    private static int label16Index;
    private static long label16Key;
    private static long label16KeyMask;
    private static int label17Index;
    private static int label17IndexMask;
    private static long label17Key;
    private static int label18Index;
    private static int label18IndexMask;
    private static long label18Key;
    private static int label19Index;
    private static long label19Key;

    PlayerAuthState(Player player, File dataFile) {
        this.player = player;
        this.dataFile = dataFile;
    }

    public synchronized void setLoginLatch(CountDownLatch loginLatch) {
        this.loginLatch = loginLatch;
    }

    public synchronized CountDownLatch getLoginLatch() {
        return loginLatch;
    }

    @Override
    @Generated
    public String toString() {
        return label0(label0Index, label0Key ^ label0KeyMask) + player + label1(label1Index, label1Key) + dataFile
                + label2(label2Index, label2Key ^ label2KeyMask) + processing
                + label3(label3Index & label3IndexMask, label3Key) + cancelled
                + label4(label4Index, label4Key ^ label4KeyMask) + getLoginLatch()
                + label5(label5Index, label5Key) + flagI + label6(label6Index, label6Key) + flagJ
                + label7(label7Index, label7Key ^ label7KeyMask) + flagK
                + label8(label8Index, label8Key ^ label8KeyMask) + gameMode
                + label9(label9Index, label9Key ^ label9KeyMask) + flagL
                + label10(label10Index & label10IndexMask, label10Key) + flagM
                + label11(label11Index & label11IndexMask, label11Key) + flagN
                + label12(label12Index & label12IndexMask, label12Key) + speed
                + label13(label13Index, label13Key ^ label13KeyMask) + ratio
                + label14(label14Index, label14Key ^ label14KeyMask) + fallDistance
                + label15(label15Index & label15IndexMask, label15Key) + slotR
                + label16(label16Index, label16Key ^ label16KeyMask) + slotS
                + label17(label17Index & label17IndexMask, label17Key) + lastLocation
                + label18(label18Index & label18IndexMask, label18Key) + spawnLocation
                + label19(label19Index, label19Key);
    }

    static {
        label0Key = Long.reverse(2886006691277597936L);
        label0KeyMask = Long.reverse(-2738188573441261568L);
        label1Index = 1073741824 >>> 158 | 1073741824 << -158;
        label1Key = Long.reverse(-1005103386770510608L);
        label2Index = (8 >>> 162 | 8 << ~162 + 1) & ~0;
        label2Key = Long.reverse(2886006691277597936L);
        label2KeyMask = Long.reverse(-2738188573441261568L);
        label3Index = Integer.reverse(-1073741824);
        label3IndexMask = Integer.reverse(-1);
        label3Key = Long.reverse(-1005103386770510608L);
        label4Index = Integer.reverse(536870912);
        label4Key = Long.reverse(2886006691277597936L);
        label4KeyMask = Long.reverse(-2738188573441261568L);
        label5Index = Integer.reverse(-1610612736);
        label5Key = Long.reverse(-1005103386770510608L);
        label6Index = -1073741824 >>> 253 | -1073741824 << ~253 + 1;
        label6Key = Long.reverse(-1005103386770510608L);
        label7Index = 3584 >>> 73 | 3584 << ~73 + 1;
        label7Key = Long.reverse(2886006691277597936L);
        label7KeyMask = Long.reverse(-2738188573441261568L);
        label8Index = 4194304 >>> 211 | 4194304 << ~211 + 1;
        label8Key = Long.reverse(2886006691277597936L);
        label8KeyMask = Long.reverse(-2738188573441261568L);
        label9Index = 4608 >>> 169 | 4608 << ~169 + 1;
        label9Key = Long.reverse(2886006691277597936L);
        label9KeyMask = Long.reverse(-2738188573441261568L);
        label10Index = (20 >>> 129 | 20 << -129) & ~0;
        label10IndexMask = Integer.reverse(-1);
        label10Key = Long.reverse(-1005103386770510608L);
        label11Index = Integer.reverse(-805306368);
        label11IndexMask = (-1 >>> 236 | -1 << ~236 + 1) & ~0;
        label11Key = Long.reverse(-1005103386770510608L);
        label12Index = (49152 >>> 12 | 49152 << ~12 + 1) & ~0;
        label12IndexMask = -1 >>> 24 | -1 << ~24 + 1;
        label12Key = Long.reverse(-1005103386770510608L);
        label13Index = Integer.reverse(-1342177280);
        label13Key = Long.reverse(2886006691277597936L);
        label13KeyMask = Long.reverse(-2738188573441261568L);
        label14Index = Integer.reverse(1879048192);
        label14Key = Long.reverse(2886006691277597936L);
        label14KeyMask = Long.reverse(-2738188573441261568L);
        label15Index = Integer.reverse(-268435456);
        label15IndexMask = Integer.reverse(-1);
        label15Key = Long.reverse(-1005103386770510608L);
        label16Index = 16384 >>> 170 | 16384 << ~170 + 1;
        label16Key = Long.reverse(2886006691277597936L);
        label16KeyMask = Long.reverse(-2738188573441261568L);
        label17Index = Integer.reverse(-2013265920);
        label17IndexMask = -1 >>> 109 | -1 << -109;
        label17Key = Long.reverse(-1005103386770510608L);
        label18Index = Integer.reverse(1207959552);
        label18IndexMask = Integer.reverse(-1);
        label18Key = Long.reverse(-1005103386770510608L);
        label19Index = Integer.reverse(-939524096);
        label19Key = Long.reverse(-1005103386770510608L);
        decodedCount = Integer.reverse(671088640);
        encodedCount = (2621440 >>> 145 | 2621440 << ~145 + 1) & ~0;
        decodedTexts = new String[decodedCount];
        encodedTexts = new String[encodedCount];
        initEncodedTexts();
    }

    // Decrypts and caches the string at the given index; looked up by name from c()
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        seed ^= 0x5BL;
        seed ^= 0x99FD4CA321DADE3CL;
        if (PlayerAuthState.decodedTexts[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 50, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 0x38);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((seed << (i * 8)) >>> 0x38);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            PlayerAuthState.decodedTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PlayerAuthState.encodedTexts[index])), StandardCharsets.UTF_8);
        }

        return PlayerAuthState.decodedTexts[index];
    }

    private static void initEncodedTexts() {
        try {
            PlayerAuthState.cachedKey = 1096064254356008980L;
            long seed = PlayerAuthState.cachedKey;
            seed ^= 0x99FD4CA321DADE3CL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 0x38);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((seed << (i * 8)) >>> 0x38);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            List<Integer> indexes = Arrays.asList(0);
            for (int index : indexes) {
                switch (index) {
                    case 0: {
                        PlayerAuthState.encodedTexts[0] = StringDecoder7.F("", (byte) 93, 70);
                        PlayerAuthState.encodedTexts[1] = StringDecoder7.E("", (byte) 93, 69);
                        PlayerAuthState.encodedTexts[2] = StringDecoder7.F("", (byte) 93, 70);
                        PlayerAuthState.encodedTexts[3] = StringDecoder7.C("", (byte) 93, 67);
                        PlayerAuthState.encodedTexts[4] = StringDecoder7.E("", (byte) 93, 69);
                        PlayerAuthState.encodedTexts[5] = StringDecoder7.C("", (byte) 93, 67);
                        PlayerAuthState.encodedTexts[6] = StringDecoder7.E("", (byte) 93, 69);
                        PlayerAuthState.encodedTexts[7] = StringDecoder7.B("", (byte) 93, 66);
                        PlayerAuthState.encodedTexts[8] = StringDecoder7.F("", (byte) 93, 70);
                        PlayerAuthState.encodedTexts[9] = StringDecoder7.F("", (byte) 93, 70);
                        PlayerAuthState.encodedTexts[10] = StringDecoder7.A("", (byte) 93, 65);
                        PlayerAuthState.encodedTexts[11] = StringDecoder7.F("", (byte) 93, 70);
                        PlayerAuthState.encodedTexts[12] = StringDecoder7.A("", (byte) 93, 65);
                        PlayerAuthState.encodedTexts[13] = StringDecoder7.F("", (byte) 93, 70);
                        PlayerAuthState.encodedTexts[14] = StringDecoder7.E("", (byte) 93, 69);
                        PlayerAuthState.encodedTexts[15] = StringDecoder7.F("", (byte) 93, 70);
                        PlayerAuthState.encodedTexts[16] = StringDecoder7.D("", (byte) 93, 68);
                        PlayerAuthState.encodedTexts[17] = StringDecoder7.C("", (byte) 93, 67);
                        PlayerAuthState.encodedTexts[18] = StringDecoder7.E("", (byte) 93, 69);
                        PlayerAuthState.encodedTexts[19] = StringDecoder7.D("", (byte) 93, 68);
                        break;
                    } case 1: {
                        PlayerAuthState.encodedTexts[0] = StringDecoder7.F("", (byte) 93, 70);
                        PlayerAuthState.encodedTexts[1] = StringDecoder7.E("", (byte) 93, 69);
                        PlayerAuthState.encodedTexts[2] = StringDecoder7.D("", (byte) 93, 68);
                        PlayerAuthState.encodedTexts[3] = StringDecoder7.A("", (byte) 93, 65);
                        PlayerAuthState.encodedTexts[4] = StringDecoder7.E("", (byte) 93, 69);
                        PlayerAuthState.encodedTexts[5] = StringDecoder7.F("", (byte) 93, 70);
                        PlayerAuthState.encodedTexts[6] = StringDecoder7.D("", (byte) 93, 68);
                        PlayerAuthState.encodedTexts[7] = StringDecoder7.E("", (byte) 93, 69);
                        PlayerAuthState.encodedTexts[8] = StringDecoder7.C("", (byte) 93, 67);
                        PlayerAuthState.encodedTexts[9] = StringDecoder7.A("", (byte) 93, 65);
                        PlayerAuthState.encodedTexts[10] = StringDecoder7.D("", (byte) 93, 68);
                        PlayerAuthState.encodedTexts[11] = StringDecoder7.B("", (byte) 93, 66);
                        PlayerAuthState.encodedTexts[12] = StringDecoder7.A("", (byte) 93, 65);
                        PlayerAuthState.encodedTexts[13] = StringDecoder7.E("", (byte) 93, 69);
                        PlayerAuthState.encodedTexts[14] = StringDecoder7.C("", (byte) 93, 67);
                        PlayerAuthState.encodedTexts[15] = StringDecoder7.E("", (byte) 93, 69);
                        PlayerAuthState.encodedTexts[16] = StringDecoder7.D("", (byte) 93, 68);
                        PlayerAuthState.encodedTexts[17] = StringDecoder7.B("", (byte) 93, 66);
                        PlayerAuthState.encodedTexts[18] = StringDecoder7.E("", (byte) 93, 69);
                        PlayerAuthState.encodedTexts[19] = StringDecoder7.B("", (byte) 93, 66);
                        break;
                    } case 2: {
                        PlayerAuthState.encodedTexts[0] = StringDecoder7.E("", (byte) 93, 69);
                        break;
                    } case 4: {
                        PlayerAuthState.encodedTexts[0] = StringDecoder7.B("", (byte) 93, 66);
                        break;
                    } default: {
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the label call sites; looked up by name from bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerAuthState.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 88, 65),
                            PlayerAuthState.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 88, 65) + name
                    + StringDecoder7.E("", (byte) 88, 69) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String label0(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PlayerAuthState.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType labelType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String label1(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String label2(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String label3(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String label4(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String label5(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String label6(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String label7(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String label8(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String label9(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String label10(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String label11(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String label12(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String label13(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String label14(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String label15(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String label16(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String label17(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String label18(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String label19(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(21);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
