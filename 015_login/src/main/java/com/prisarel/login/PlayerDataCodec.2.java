package com.prisarel.login;

import com.prisarel.login.lib.com.google.common.cache.Cache;
import com.prisarel.login.lib.com.google.common.primitives.UnsignedLongs;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PlayerDataCodec {

    private static int intKey02;
    private static int intKey01;
    private static int intKey03;
    private static int intKey04;
    private static int intKey05;
    private static long longKey01;
    private static int intKey06;
    private static int intKey07;
    private static long longKey02;
    private static long longKey03;
    private static int intKey08;
    private static int intKey09;
    private static int intKey10;
    private static long longKey04;
    private static int intKey11;
    private static int intKey12;
    private static String stringKey01;
    private static long longKey05;
    private static int intKey13;
    private static int intKey14;
    private static int intKey15;
    private static long longKey06;
    private static int intKey16;
    private static int intKey17;
    private static int intKey18;
    private static long longKey07;
    private static int intKey19;
    private static int[] intConstants;
    private static long longKey08;
    private static long longKey09;
    private static int intKey20;
    private static int intKey21;
    private static String stringKey02;
    private static int intKey22;
    private static int intKey23;
    private static int intKey24;
    private static int intKey25;
    private static int intKey26;
    private static long longKey10;
    private static long longKey11;
    private static long longKey12;
    private static String stringKey03;
    private static Cache<String, CacheEntry> cache;
    private static long longKey13;
    private static long longKey14;
    private static int intKey27;
    private static int intKey28;
    private static int intKey29;
    private static int intKey30;
    private static int intKey31;
    private static long longKey15;
    private static long longKey16;
    private static int intKey32;
    private static long longKey17;
    private static long longKey18;
    private static int intKey33;
    private static int intKey34;
    private static int intKey35;
    private static String[] encryptedStrings;
    private static int intKey36;
    private static long longKey19;
    private static int intKey37;
    private static long longKey20;
    private static long longKey21;
    private static int intKey38;
    private static int intKey39;
    private static int intKey40;
    private static int intKey41;
    private static int intKey42;
    private static long longKey22;
    private static int intKey43;
    private static int intKey44;
    private static long longKey23;
    private static int intKey45;
    private static long longKey24;
    private static long longKey25;
    private static long longKey26;
    private static int intKey46;
    private static int intKey47;
    private static int intKey48;
    private static int intKey49;
    private static long longKey27;
    private static long longKey28;
    private static long longKey29;
    private static int intKey50;
    private static long longKey30;

    public static LoginRequest formatMessage(Plugin<?> plugin, String packetID, String server, @Nullable String action) {
        String cmdFormat = callSite0(ConstantHolder.intKey06, ConstantHolder.longKey11 ^ ConstantHolder.longKey29);
        Object[] args = new Object[ConstantHolder.intKey36];
        args[ConstantHolder.intKey28] = DebugFlags2.flag;
        args[ConstantHolder.intKey52] = plugin.getContext().getInfo().getValue();
        args[ConstantHolder.intKey24] = plugin.getPlatform().getMode().name();
        args[ConstantHolder.intKey50] = packetID;
        args[ConstantHolder.intKey30] = server;
        int actionIndex = ConstantHolder.intKey23;
        String actionArg;
        if (action == null) {
            actionArg = callSite1(ConstantHolder.intKey11 & ConstantHolder.intKey01, ConstantHolder.intKey54);
            if (DecryptStringS.reveal("", (byte) 42, 70).length() == ((0x8f ^ 0x8a) & ~(0x7b ^ 0x7e))) {
                return null;
            }
        } else {
            actionArg = callSite2(ConstantHolder.intKey44, ConstantHolder.longKey17) + action;
        }
        args[actionIndex] = actionArg;
        PacketBuilder packet = new PacketBuilder(String.format(cmdFormat, args));
        packet.addField(callSite3(ConstantHolder.intKey17, ConstantHolder.longKey03 ^ ConstantHolder.longKey02),
                callSite4(ConstantHolder.intKey29 & ConstantHolder.intKey55, ConstantHolder.longKey20));
        return packet.toRequest();
    }

    private static UUID parseUuid(String clientId) {
        return new UUID(UnsignedLongs.parseUnsignedLong(clientId.substring(ConstantHolder.intKey46, ConstantHolder.intKey32), ConstantHolder.intKey53),
                UnsignedLongs.parseUnsignedLong(clientId.substring(ConstantHolder.intKey34), ConstantHolder.intKey15));
    }

    private static Object bootstrap(MethodHandles.Lookup lookup0, String name0, MethodType type0) {
        try {
            return new MutableCallSite(lookup0.findStatic(ConstantHolder.class, DecryptStringC.unscramble("", (byte) 65, 68),
                    MethodType.fromMethodDescriptorString(DecryptStringC.decrypt("", (byte) 65, 66), ConstantHolder.class.getClassLoader()))
                    .asType(type0));
        } catch (Exception ex) {
            throw new RuntimeException(ByteCodecB.unscramble("", (byte) 65, 68) + name0 + StringDecoderE.decipher("", (byte) 65, 67) + type0.toString(), ex);
        }
    }

    // Fills the encrypted string table read by decryptString.
    private static void initDecryptKey() throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        ConstantHolder.longKey04 = -1540714613699471408L;
        long key = ConstantHolder.longKey04 ^ 0x6ecd1bdc06762c5aL;
        Cipher cipher = Cipher.getInstance(ByteCodecB.decipher("", (byte) 102, 67));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(AlgorithmNameDecoder.decode("", (byte) 102, 65));
        byte[] desKey = new byte[ConstantHolder.intConstants[63]];
        desKey[ConstantHolder.intConstants[4]] = (byte) (key >>> ConstantHolder.intConstants[64]);
        for (int i = ConstantHolder.intConstants[9]; i < ConstantHolder.intConstants[63]; i++) {
            desKey[i] = (byte) (key << i * ConstantHolder.intConstants[63] >>> ConstantHolder.intConstants[64]);
            if (null != null) {
                return;
            }
        }
        cipher.init(ConstantHolder.intConstants[38], factory.generateSecret(new DESKeySpec(desKey)),
                new IvParameterSpec(new byte[ConstantHolder.intConstants[63]]));

        for (int limit = ConstantHolder.intConstants[9], index = ConstantHolder.intConstants[4]; index < limit; index++) {
            switch (index) {
                case 0:
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[4]] = AlgorithmNameDecoder.decipher("", (byte) 102, 67);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[9]] = StringDecoderT.unmask("", (byte) 102, 69);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[38]] = DecryptStringD.unmask("", (byte) 102, 69);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[59]] = StringDecoderA3.decipher("", (byte) 102, 67);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[10]] = DecryptStringA.unmask("", (byte) 102, 69);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[0]] = DecryptStringF.unscramble("", (byte) 102, 68);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[65]] = DecryptStringG.reveal("", (byte) 102, 70);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[66]] = DecryptStringP.unscramble("", (byte) 102, 68);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[63]] = DecryptStringB2.unmask("", (byte) 102, 69);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[42]] = DecryptStringC2.unmask("", (byte) 102, 69);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[67]] = DecryptStringH.unscramble("", (byte) 102, 68);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[68]] = DecryptStringF.decode("", (byte) 102, 65);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[61]] = DecryptStringC.decrypt("", (byte) 102, 66);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[69]] = DecryptStringH2.unmask("", (byte) 102, 69);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[70]] = DecryptStringI.decrypt("", (byte) 102, 66);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[71]] = DecryptStringD2.decode("", (byte) 102, 65);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[72]] = DecryptStringJ.unscramble("", (byte) 102, 68);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[73]] = DecryptStringF.unscramble("", (byte) 102, 68);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[74]] = DecryptStringD.decode("", (byte) 102, 65);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[75]] = DecryptStringB.unscramble("", (byte) 102, 68);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[76]] = DecryptStringE2.reveal("", (byte) 102, 70);
                    if (((0x57 ^ 0x19 ^ (0x41 ^ 0xa)) & (94 + 67 - 157 + 142 ^ 103 + 126 - 137 + 59
                            ^ -DecryptStringP.decode("", (byte) 102, 65).length()))
                            > DecryptStringR.decrypt("", (byte) 102, 66).length()) {
                        return;
                    }
                    break;
                case 1:
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[4]] = DecryptStringK.unscramble("", (byte) 102, 68);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[9]] = DecryptStringL.decode("", (byte) 102, 65);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[38]] = DecryptStringR.unscramble("", (byte) 102, 68);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[59]] = DecryptStringD2.decipher("", (byte) 102, 67);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[10]] = AlgorithmNameDecoder.unscramble("", (byte) 102, 68);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[0]] = DecryptStringM.unmask("", (byte) 102, 69);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[65]] = DecryptStringN.decipher("", (byte) 102, 67);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[66]] = ByteCodecB.decipher("", (byte) 102, 67);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[63]] = DecryptStringR.decipher("", (byte) 102, 67);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[42]] = DecryptStringH.decrypt("", (byte) 102, 66);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[67]] = DecryptStringC.reveal("", (byte) 102, 70);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[68]] = DecryptStringF.decode("", (byte) 102, 65);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[61]] = DecryptStringC2.decrypt("", (byte) 102, 66);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[69]] = DecryptStringA.unscramble("", (byte) 102, 68);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[70]] = DecryptStringL.decode("", (byte) 102, 65);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[71]] = DecryptStringH.unscramble("", (byte) 102, 68);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[72]] = DecryptStringD.decipher("", (byte) 102, 67);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[73]] = DecryptStringM2.decrypt("", (byte) 102, 66);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[74]] = DecryptStringS.reveal("", (byte) 102, 70);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[75]] = DecryptStringP.unscramble("", (byte) 102, 68);
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[76]] = DecryptStringJ.unmask("", (byte) 102, 69);
                    if (DecryptStringB2.decode("", (byte) 102, 65).length() == (0x19 ^ 0x1d)) {
                        return;
                    }
                    break;
                case 2:
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[4]] = DecryptStringL.decrypt("", (byte) 102, 66);
                    if (DecryptStringH2.unscramble("", (byte) 102, 68).length() < 0) {
                        return;
                    } else {
                        break;
                    }
                case 4:
                    ConstantHolder.encryptedStrings[ConstantHolder.intConstants[4]] = DecryptStringB2.decode("", (byte) 102, 65);
                    break;
                default:
                    break;
            }
            if (DecryptStringD2.decode("", (byte) 102, 65).length() <= 0) {
                return;
            }
        }

        if (((70 + 15 - 61 + 133 ^ 168 + 132 - 160 + 48) & (0xe8 ^ 0xc3 ^ (0x1a ^ 0x10)
                ^ -DecryptStringR.decipher("", (byte) 102, 67).length()))
                >= DecryptStringC.decrypt("", (byte) 102, 66).length()) {
            return;
        }
    }

    public static CacheEntry lookupCached(Plugin<?> plugin, String playerName) {
        CacheEntry entry = ConstantHolder.cache.getIfPresent(playerName);
        if (entry != null) {
            return entry;
        }

        String response = null;
        int i = ConstantHolder.intKey13;
        while (i < ConstantHolder.intKey40) {
            String cmdFormat = callSite5(ConstantHolder.intKey08, ConstantHolder.longKey05);
            Object[] args = new Object[ConstantHolder.intKey51];
            args[ConstantHolder.intKey14] = DebugFlags2.flag;
            args[ConstantHolder.intKey42] = plugin.getContext().getInfo().getValue();
            args[ConstantHolder.intKey16] = plugin.getPlatform().getMode().name();
            args[ConstantHolder.intKey33] = playerName;
            args[ConstantHolder.intKey47] = i;
            String pidCmdAction = String.format(cmdFormat, args);
            String message = new PacketBuilder(pidCmdAction).toRequest().getMessage();
            if (message == null) {
                if (i == ConstantHolder.intKey26) {
                    return CacheEntry.UNAVAILABLE;
                }
                i++;
                if (DecryptStringM2.unscramble("", (byte) 104, 68).length()
                        < -DecryptStringL.decode("", (byte) 104, 65).length()) {
                    return null;
                }
                continue;
            }
            if (callSite6(ConstantHolder.intKey07, ConstantHolder.longKey21 ^ ConstantHolder.longKey31).equals(message)) {
                return CacheEntry.UNAVAILABLE;
            }
            response = message;
            if (-(0x6e ^ 0x43 ^ (0xaf ^ 0x86)) >= 0) {
                return null;
            }
            break;
        }

        CacheEntry result;
        if (response != null && !response.isEmpty()) {
            result = CacheEntry.FOUND;
            if (((0x5e ^ 0x2b ^ (0xc3 ^ 0xa9)) & (4 + 117 - 68 + 103 ^ 79 + 116 - 98 + 34
                    ^ -DecryptStringP.decrypt("", (byte) 104, 66).length())) > 0) {
                return null;
            }
        } else {
            result = CacheEntry.NOT_FOUND;
        }
        ConstantHolder.cache.put(playerName, result);
        return result;
    }

    // Lazily decrypts entry n of the encrypted string table and caches the result.
    @SuppressWarnings("unused")
    private static String decryptString(int n, long random) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = random ^ 0x2aL ^ 0x6ecd1bdc06762c5aL;
        if (ConstantHolder.decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(DecryptStringE2.decipher("", (byte) 105, 67));
                factory = SecretKeyFactory.getInstance(DecryptStringL.reveal("", (byte) 105, 70));
            } catch (Exception ex) {
                throw new RuntimeException(DecryptStringB.decrypt("", (byte) 105, 66));
            }
            if (DecryptStringD2.unscramble("", (byte) 105, 68).length() != StringDecoderC2.decrypt("", (byte) 105, 66).length()) {
                return null;
            }
            byte[] desKey = new byte[ConstantHolder.intConstants[63]];
            desKey[ConstantHolder.intConstants[4]] = (byte) (key >>> ConstantHolder.intConstants[64]);
            for (int i = ConstantHolder.intConstants[9]; i < ConstantHolder.intConstants[63]; i++) {
                desKey[i] = (byte) (key << i * ConstantHolder.intConstants[63] >>> ConstantHolder.intConstants[64]);
                if (DecryptStringH.unmask("", (byte) 105, 69).length() != StringDecoderT.reveal("", (byte) 105, 70).length()) {
                    return null;
                }
            }
            cipher.init(ConstantHolder.intConstants[38], factory.generateSecret(new DESKeySpec(desKey)),
                    new IvParameterSpec(new byte[ConstantHolder.intConstants[63]]));
            ConstantHolder.decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(ConstantHolder.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return ConstantHolder.decryptedStrings[n];
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);

        private final Object value;
        private final LinkageError error;

        CallSiteLinker(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int index, Object obj, LinkageError linkageError) {
            cells.compareAndSet(index, null, new CallSiteLinker(obj, linkageError));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return ((LinkageError) e.getCause());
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

            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ConstantHolder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError er) {
                linker = CallSiteLinker.keep(1, null, er);
            }
        }

        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[3];
        types[0] = MethodHandles.Lookup.class;
        types[1] = String.class;
        types[2] = MethodType.class;
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] types = new Class<?>[2];
        types[0] = int.class;
        types[1] = long.class;
        return MethodType.methodType(String.class, types);
    }

    private static String callSite0(int index, long random) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError er) {
                linker = CallSiteLinker.keep(0, null, er);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, random);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String callSite1(int index, long random) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError er) {
                linker = CallSiteLinker.keep(2, null, er);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, random);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String callSite2(int index, long random) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError er) {
                linker = CallSiteLinker.keep(3, null, er);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, random);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String callSite3(int index, long random) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError er) {
                linker = CallSiteLinker.keep(4, null, er);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, random);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String callSite4(int index, long random) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError er) {
                linker = CallSiteLinker.keep(5, null, er);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, random);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String callSite5(int index, long random) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError er) {
                linker = CallSiteLinker.keep(6, null, er);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, random);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String callSite6(int index, long random) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError er) {
                linker = CallSiteLinker.keep(7, null, er);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, random);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }
}
