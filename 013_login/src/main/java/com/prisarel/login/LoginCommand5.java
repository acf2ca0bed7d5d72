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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand5 extends Command2 {

    private static int ssLength = Integer.reverse(Integer.MIN_VALUE);
    private static int slotIndex = 0 >>> 108 | 0 << -108;
    private static int site0Index = 92274688 >>> 247 | 92274688 << -247;
    private static long site0KeyB = Long.reverse(5764607523034234880L);
    private static long textSaltLong = Long.reverse(5726760000174834646L);
    private static int site1Index = 671088640 >>> 58 | 671088640 << -58;
    private static long site1KeyA = Long.reverse(5726760000174834646L);
    private static long site1KeyB = Long.reverse(5764607523034234880L);
    private static int site2Index = 49152 >>> 12 | 49152 << -12;
    private static long site2KeyA = Long.reverse(5726760000174834646L);
    private static long site2KeyB = Long.reverse(5764607523034234880L);
    private static int site3Index = Integer.reverse(-1342177280);
    private static long site3KeyA = Long.reverse(5726760000174834646L);
    private static long site3KeyB = Long.reverse(5764607523034234880L);
    private static int site4Index = Integer.reverse(-268435456);
    private static long site4KeyA = Long.reverse(5726760000174834646L);
    private static long site4KeyB = Long.reverse(5764607523034234880L);
    private static int site5Index = 458752 >>> 143 | 458752 << -143;
    private static long site5Seed = Long.reverse(2267995486354293718L);
    private static int flagOne = Integer.reverse(0);
    private static long site6KeyA = Long.reverse(5726760000174834646L);
    private static long site6KeyB = Long.reverse(5764607523034234880L);
    private static int site6Index = 8 >>> 159 | 8 << -159;
    private static int flagTwo = Integer.reverse(Integer.MIN_VALUE);
    private static int site7Index = (68 >>> 34 | 68 << ~34 + 1) & ~0;
    private static long site7KeyA = Long.reverse(5726760000174834646L);
    private static long lookupKeyLong = Long.reverse(5764607523034234880L);
    private static int site8Index = 536870912 >>> 124 | 536870912 << -124;
    private static long site8Seed = Long.reverse(2267995486354293718L);
    private static int site9Base = (201326592 >>> 154 | 201326592 << ~154 + 1) & ~0;
    private static int site9Mask = Integer.reverse(-1);
    private static long site9Seed = Long.reverse(2267995486354293718L);
    private static int site10Index = 65536 >>> 238 | 65536 << -238;
    private static long site10KeyA = Long.reverse(5726760000174834646L);
    private static long site10KeyB = Long.reverse(5764607523034234880L);
    private static int site11Index = Integer.reverse(-1610612736);
    private static long site11Seed = Long.reverse(2267995486354293718L);
    private static int site12Index = 96 >>> 164 | 96 << -164;
    private static long site12KeyA = Long.reverse(5726760000174834646L);
    private static long site12KeyB = Long.reverse(5764607523034234880L);
    private static int site13Index = 458752 >>> 48 | 458752 << -48;
    private static long site13KeyA = Long.reverse(5726760000174834646L);
    private static long site13KeyB = Long.reverse(5764607523034234880L);
    private static int site14Index = Integer.reverse(268435456);
    private static long site14Seed = Long.reverse(2267995486354293718L);
    private static int site15Index = Integer.reverse(-1879048192);
    private static long site15KeyA = Long.reverse(5726760000174834646L);
    private static long site15KeyB = Long.reverse(5764607523034234880L);
    private static int site16Index = Integer.reverse(0);
    private static long site16Seed = Long.reverse(2267995486354293718L);
    private static int site17Index = Integer.reverse(Integer.MIN_VALUE);
    private static long site17KeyA = Long.reverse(5726760000174834646L);
    private static long site17KeyB = Long.reverse(5764607523034234880L);
    private static long desKeySeed;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int decryptedCacheSize = Integer.reverse(1207959552);
    private static int encryptedTableSize = Integer.reverse(1207959552);

    static {
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        loadStringTable();
    }

    // Links every call site to the string decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand5.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 29, 67),
                            LoginCommand5.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 29, 70) + name
                    + StringDecoder7.D("", (byte) 29, 68) + type.toString(), e);
        }
    }

    private static void loadStringTable() {
        try {
            desKeySeed = 7764885423403409138L;
            long keyBits = desKeySeed ^ 0xf4b1466a331301d2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(keyBits >>> 56));

            int i;
            for(i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(keyBits << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            i = 1;

            for(int pass = 0; pass < i; ++pass) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)86, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)86, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)86, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)86, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)86, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)86, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)86, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte)86, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte)86, 66);
                        encryptedStrings[9] = StringDecoder7.E("", (byte)86, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte)86, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte)86, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte)86, 66);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)86, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte)86, 66);
                        encryptedStrings[15] = StringDecoder7.A("", (byte)86, 65);
                        encryptedStrings[16] = StringDecoder7.F("", (byte)86, 70);
                        encryptedStrings[17] = StringDecoder7.D("", (byte)86, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)86, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)86, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)86, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)86, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)86, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte)86, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte)86, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)86, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte)86, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte)86, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte)86, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte)86, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte)86, 66);
                        encryptedStrings[13] = StringDecoder7.B("", (byte)86, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte)86, 69);
                        encryptedStrings[15] = StringDecoder7.E("", (byte)86, 69);
                        encryptedStrings[16] = StringDecoder7.B("", (byte)86, 66);
                        encryptedStrings[17] = StringDecoder7.C("", (byte)86, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)86, 68);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)86, 69);
                }
            }

        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void handle(Messenger2 sender, String[] args) {
        sender.send2(siteString8(site8Index, site8Seed));
        sender.send2(siteString9(site9Base & site9Mask, site9Seed) + owner.getVersion() + siteString10(site10Index, site10KeyA ^ site10KeyB) + owner.getName3() + siteString11(site11Index, site11Seed) + owner.getServerInfo().getDisplayName() + siteString12(site12Index, site12KeyA ^ site12KeyB));
        sender.send2(siteString13(site13Index, site13KeyA ^ site13KeyB));
        sender.send2(siteString14(site14Index, site14Seed));
        sendStatus(sender);
        sender.send2(siteString15(site15Index, site15KeyA ^ site15KeyB));
    }

    private void sendStatus(Messenger2 sender) {
        int r = owner.getServerInfo().getMode();
        int e = owner.getStatistics().getTotal();
        if (checkFlag()) {
            switch (r) {
                case 1:
                    sender.send2(siteString0(site0Index, textSaltLong ^ site0KeyB));
                    break;
                case 9:
                    sender.send2(siteString1(site1Index, site1KeyA ^ site1KeyB));
                    break;
                default:
                    sender.send2(siteString2(site2Index, site2KeyA ^ site2KeyB));
            }

            sender.send2(siteString3(site3Index, site3KeyA ^ site3KeyB) + TextFormatter2.formatLong(e));
        } else {
            switch (r) {
                case 1:
                    sender.send2(siteString4(site4Index, site4KeyA ^ site4KeyB));
                    break;
                case 9:
                    sender.send2(siteString5(site5Index, site5Seed));
                    break;
                default:
                    sender.send2(siteString6(site6Index, site6KeyA ^ site6KeyB));
            }

            sender.send2(siteString7(site7Index, site7KeyA ^ lookupKeyLong) + TextFormatter2.formatLong(e));
        }
    }

    private static String[] slots() {
        String[] slots = new String[ssLength];
        slots[slotIndex] = siteString17(site17Index, site17KeyA ^ site17KeyB);
        return slots;
    }

    // Decrypts the table entry at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        seed ^= 10L;
        seed ^= 0xf4b1466a331301d2L;
        Cipher cipher;
        SecretKeyFactory keyFactory;
        if (decryptedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)6, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    public LoginCommand5(AuthConfig config) {
        super(config, siteString16(site16Index, site16Seed), null, flagOne != 0, flagTwo != 0, slots());
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteString0(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if ( linked == null )
            try {
                linked = CallLinkage.keep(0,
                    CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    siteType()), null);
            } catch ( LinkageError e ) {
                linked = CallLinkage.keep(0, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                .invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if ( linked == null )
            try {
                linked = CallLinkage.keep(1,
                    MethodHandles.lookup()
                        .findStatic(
                            LoginCommand5.class,
                            "",
                            bootstrapType()),
                    null);
            } catch ( ReflectiveOperationException e ) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch ( LinkageError e ) {
                linked = CallLinkage.keep(1, null, e);
            }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = (Class<?>[]) new Class<?>[] {
            MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType siteType() {
        Class<?>[] args = (Class<?>[]) new Class<?>[] {
            int.class, long.class
        };
        return MethodType.methodType(String.class, args);
    }

    private static String siteString1(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if ( linked == null )
            try {
                linked = CallLinkage.keep(2,
                    CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    siteType()), null);
            } catch ( LinkageError e ) {
                linked = CallLinkage.keep(2, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                .invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String siteString2(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if ( linked == null )
            try {
                linked = CallLinkage.keep(3,
                    CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    siteType()), null);
            } catch ( LinkageError e ) {
                linked = CallLinkage.keep(3, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                .invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String siteString3(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if ( linked == null )
            try {
                linked = CallLinkage.keep(4,
                    CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    siteType()), null);
            } catch ( LinkageError e ) {
                linked = CallLinkage.keep(4, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                .invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String siteString4(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if ( linked == null )
            try {
                linked = CallLinkage.keep(5,
                    CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    siteType()), null);
            } catch ( LinkageError e ) {
                linked = CallLinkage.keep(5, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                .invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String siteString5(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if ( linked == null )
            try {
                linked = CallLinkage.keep(6,
                    CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    siteType()), null);
            } catch ( LinkageError e ) {
                linked = CallLinkage.keep(6, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                .invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String siteString6(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if ( linked == null )
            try {
                linked = CallLinkage.keep(7,
                    CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    siteType()), null);
            } catch ( LinkageError e ) {
                linked = CallLinkage.keep(7, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                .invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String siteString7(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if ( linked == null )
            try {
                linked = CallLinkage.keep(8,
                    CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    siteType()), null);
            } catch ( LinkageError e ) {
                linked = CallLinkage.keep(8, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                .invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String siteString8(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if ( linked == null )
            try {
                linked = CallLinkage.keep(9,
                    CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    siteType()), null);
            } catch ( LinkageError e ) {
                linked = CallLinkage.keep(9, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                .invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String siteString9(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if ( linked == null )
            try {
                linked = CallLinkage.keep(10,
                    CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    siteType()), null);
            } catch ( LinkageError e ) {
                linked = CallLinkage.keep(10, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                .invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String siteString10(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(11);
        if ( linked == null )
            try {
                linked = CallLinkage.keep(11,
                    CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    siteType()), null);
            } catch ( LinkageError e ) {
                linked = CallLinkage.keep(11, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                .invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String siteString11(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(12);
        if ( linked == null )
            try {
                linked = CallLinkage.keep(12,
                    CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    siteType()), null);
            } catch ( LinkageError e ) {
                linked = CallLinkage.keep(12, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                .invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String siteString12(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(13);
        if ( linked == null )
            try {
                linked = CallLinkage.keep(13,
                    CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    siteType()), null);
            } catch ( LinkageError e ) {
                linked = CallLinkage.keep(13, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                .invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String siteString13(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(14);
        if ( linked == null )
            try {
                linked = CallLinkage.keep(14,
                    CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    siteType()), null);
            } catch ( LinkageError e ) {
                linked = CallLinkage.keep(14, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                .invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String siteString14(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(15);
        if ( linked == null )
            try {
                linked = CallLinkage.keep(15,
                    CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    siteType()), null);
            } catch ( LinkageError e ) {
                linked = CallLinkage.keep(15, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                .invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String siteString15(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(16);
        if ( linked == null )
            try {
                linked = CallLinkage.keep(16,
                    CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    siteType()), null);
            } catch ( LinkageError e ) {
                linked = CallLinkage.keep(16, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                .invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String siteString16(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(17);
        if ( linked == null )
            try {
                linked = CallLinkage.keep(17,
                    CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    siteType()), null);
            } catch ( LinkageError e ) {
                linked = CallLinkage.keep(17, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                .invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static String siteString17(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(18);
        if ( linked == null )
            try {
                linked = CallLinkage.keep(18,
                    CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    siteType()), null);
            } catch ( LinkageError e ) {
                linked = CallLinkage.keep(18, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                .invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    private static final class CallLinkage {
        final Object value;

        final LinkageError error;
        static final AtomicReferenceArray<CallLinkage> cells =
            new AtomicReferenceArray<CallLinkage>(19);

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if ( this.error != null )
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrapHandle, Object... args) {
            try {
                Object value = bootstrapHandle.invokeWithArguments(args);
                if ( !(value instanceof CallSite) )
                    throw new ClassCastException();
                if ( !(((CallSite) value).getTarget().type()
                    .equals(args[2])) )
                    throw new WrongMethodTypeException();
                return value;
            } catch ( Error e ) {
                throw e;
            } catch ( Throwable e ) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrapHandle, Object... args) {
            try {
                if ( (bootstrapHandle.type().parameterCount() < 2)
                    || (bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) )
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                    .invoke(bootstrapHandle.invokeWithArguments(args));
            } catch ( Error e ) {
                throw e;
            } catch ( Throwable e ) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if ( exception.getCause() instanceof LinkageError )
                return (LinkageError) exception.getCause();
            LinkageError error =
                new IncompatibleClassChangeError(exception.getMessage());
            if ( exception instanceof IllegalAccessException )
                error = new IllegalAccessError(exception.getMessage());
            if ( exception instanceof NoSuchMethodException )
                error = new NoSuchMethodError(exception.getMessage());
            if ( exception instanceof NoSuchFieldException )
                error = new NoSuchFieldError(exception.getMessage());
            error.initCause(
                exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable exception)
            throws T {
            throw (T) exception;
        }
    }
}
