package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.OpenOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.GameMode;
import org.bukkit.Location;

public class PlayerStateStore {
    private final AuthPlugin plugin;

    // Marks which optional sections follow in the data file.
    private int computeFlags(PlayerAuthState state) {
        int flags = baseFlags;
        if (state.gameMode != null) flags |= gameModeFlag;
        if (state.lastLocation != null) flags |= locationFlag;
        return flags;
    }

    public void save(PlayerAuthState state) {
        try {
            File dataFile = state.dataFile;
            if (dataFile.exists()) return;
            FileUtil.createFile(dataFile);
            try (DataOutputStream dataOutputStream = new DataOutputStream(FileUtil.openOutput(dataFile, new OpenOption[openOptionCount]))) {
                dataOutputStream.writeInt(formatHeader);
                dataOutputStream.writeInt(computeFlags(state));
                dataOutputStream.writeBoolean(state.flagL);
                dataOutputStream.writeBoolean(state.flagM);
                dataOutputStream.writeBoolean(state.flagN);
                GameMode gameMode = state.gameMode;
                if (gameMode != null) {
                    dataOutputStream.writeUTF(gameMode.name().toUpperCase(Locale.ENGLISH));
                }
                dataOutputStream.writeInt(state.slotR);
                dataOutputStream.writeInt(state.slotS);
                dataOutputStream.writeDouble(state.speed);
                dataOutputStream.writeFloat(state.ratio);
                dataOutputStream.writeFloat(state.fallDistance);
                Location location = state.lastLocation;
                if (location != null) {
                    LocationCodec.getSerializer().write(location, dataOutputStream);
                }
                dataOutputStream.flush();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public void load(PlayerAuthState state, boolean defaultSpawn) {
        try {
            File dataFile = state.dataFile;
            if (!dataFile.exists()) {
                throw new IllegalStateException(decodeText0(messageKey & allBits, keyA));
            }
            try (BufferedInputStream inputStream = FileUtil.openInput(dataFile, new OpenOption[readOptionCount]);
                 DataInputStream dataInputStream = new DataInputStream(inputStream)) {
                int version = dataInputStream.readInt();
                if (version > maxVersion) {
                    throw new UnsupportedOperationException(decodeText1(minValue, keyB ^ keyC) + dataFile
                            + decodeText2(bit17 & allOnes, keyD) + version + decodeText3(bit6, keyI ^ keyJ) + bit31);
                }
                int flagBits = dataInputStream.readInt();
                if ((flagBits & extraSectionFlag) != 0) {
                    // Skips an obsolete section; the entry count is read again on every pass.
                    dataInputStream.skipBytes(skipHeaderBytes);
                    int i = loopStart;
                    while (i < dataInputStream.readInt()) {
                        dataInputStream.skipBytes(entryBytes);
                        int entryLength = dataInputStream.readInt();
                        dataInputStream.skipBytes(entryLength);
                        i++;
                    }
                }
                state.flagL = dataInputStream.readBoolean();
                if (version >= booleansVersion) {
                    state.flagM = dataInputStream.readBoolean();
                    state.flagN = dataInputStream.readBoolean();
                }
                if ((flagBits & gameModeFlagBit) != 0) {
                    String gameModeName = dataInputStream.readUTF();
                    try {
                        state.gameMode = GameMode.valueOf(gameModeName);
                    } catch (IllegalArgumentException ex) {
                        state.gameMode = GameMode.SURVIVAL;
                        Logger2.log(decodeText4(bit29Alt, keyE ^ keyF) + gameModeName
                                + decodeText5(intBitC, keyG ^ keyH) + state.gameMode, new Object[emptyArgCount]);
                    }
                }
                state.slotR = dataInputStream.readInt();
                state.slotS = dataInputStream.readInt();
                state.speed = dataInputStream.readDouble();
                state.ratio = dataInputStream.readFloat();
                state.fallDistance = dataInputStream.readFloat();
                state.flagJ = defaultSpawn;
                if (defaultSpawn) {
                    state.spawnLocation = plugin.getSpawnLocation();
                } else if ((flagBits & locationFlagBit) != 0) {
                    Location location = LocationCodec.getSerializer().read(dataInputStream);
                    state.lastLocation = location;
                    state.spawnLocation = location;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Generated
    public PlayerStateStore(AuthPlugin plugin) {
        this.plugin = plugin;
    }

    private static int formatHeader;

    private static int booleansVersion;
    private static int gameModeFlag;

    private static int locationFlag;
    private static int extraSectionFlag;
    private static int baseFlags;

    private static int emptyArgCount;

    private static int loopStart;

    private static int entryBytes;
    private static int skipHeaderBytes;

    private static int maxVersion;
    private static int gameModeFlagBit;
    private static int locationFlagBit;
    private static final int signBit;
    private static final int bit29;
    private static int bit29Alt;
    private static int bit29Alt2;
    private static final int bit30;
    private static int bit30Alt;
    private static final int bitNeg30;
    private static int bitNeg30Alt;
    private static int minValue;
    private static int minValueAlt;

    private static int bit6;
    private static int allOnes;

    private static int bit17;
    private static int bit31;

    private static int intBitC;
    private static int readOptionCount;
    private static int stringCount;
    private static String[] decodedStrings;

    private static int encodedCount;
    private static String[] encodedStrings;
    private static int openOptionCount;
    private static int closeIndexZero;
    private static int closeIndexOne;
    private static int closeIndexTwo;
    private static int closeIndexThree;
    private static int closeIndexFour;
    private static int closeStreamIndex;
    private static int messageKey = (0 >>> 160 | 0 << ~160 + 1) & ~0;
    private static int allBits = -1 >>> 194 | -1 << -194;
    private static long keyA;
    private static long keyB;
    private static long keyC;
    private static long keyD;
    private static long keyE;
    private static long keyF;
    private static long keyG;
    private static long keyH;
    private static long keyI;
    private static long keyJ;

    static {
        keyA = Long.reverse(-2081712080447145544L);
        readOptionCount = Integer.reverse(0);
        maxVersion = 192 >>> 230 | 192 << -230;
        minValue = Integer.reverse(Integer.MIN_VALUE);
        keyB = Long.reverse(-2369942456598857288L);
        keyC = Long.reverse(4323455642275676160L);
        bit17 = 131072 >>> 176 | 131072 << -176;
        allOnes = Integer.reverse(-1);
        keyD = Long.reverse(-2081712080447145544L);
        bit6 = 96 >>> 101 | 96 << ~101 + 1;
        keyI = Long.reverse(-2369942456598857288L);
        keyJ = Long.reverse(4323455642275676160L);
        bit31 = Integer.reverse(-1073741824);
        extraSectionFlag = 32768 >>> 239 | 32768 << -239;
        skipHeaderBytes = Integer.reverse(536870912);
        loopStart = 0 >>> 243 | 0 << ~243 + 1;
        entryBytes = Integer.reverse(536870912);
        booleansVersion = Integer.reverse(1073741824);
        gameModeFlagBit = Integer.reverse(1073741824);
        bit29Alt = Integer.reverse(536870912);
        keyE = Long.reverse(-2369942456598857288L);
        keyF = Long.reverse(4323455642275676160L);
        intBitC = Integer.reverse(-1610612736);
        keyG = Long.reverse(-2369942456598857288L);
        keyH = Long.reverse(4323455642275676160L);
        emptyArgCount = Integer.reverse(0);
        locationFlagBit = 134217728 >>> 185 | 134217728 << ~185 + 1;
        closeIndexOne = (0 >>> 33 | 0 << -33) & ~0;
        closeIndexTwo = Integer.reverse(0);
        closeIndexThree = Integer.reverse(0);
        closeStreamIndex = 0 >>> 146 | 0 << -146;
        openOptionCount = Integer.reverse(0);
        formatHeader = Integer.reverse(-1073741824);
        closeIndexFour = 0 >>> 148 | 0 << -148;
        closeIndexZero = Integer.reverse(0);
        baseFlags = Integer.reverse(0);
        gameModeFlag = Integer.reverse(1073741824);
        locationFlag = (512 >>> 135 | 512 << ~135 + 1) & ~0;
        stringCount = 12288 >>> 75 | 12288 << ~75 + 1;
        encodedCount = Integer.reverse(1610612736);
        minValueAlt = Integer.reverse(Integer.MIN_VALUE);
        bit30Alt = Integer.reverse(1073741824);
        bit29Alt2 = Integer.reverse(536870912);
        bitNeg30Alt = Integer.reverse(-1073741824);
        decodedStrings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        decodeStrings();
        signBit = minValueAlt;
        bit30 = bit30Alt;
        bit29 = bit29Alt2;
        bitNeg30 = bitNeg30Alt;
    }

    private static long desSeed;

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(PlayerStateStore.class, new String(new byte[]{
                        97,
                    }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)74, 66), PlayerStateStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)74,  69) + name + StringDecoder7.E("", (byte)74,  69) + type.toString(), e);
        }
    }

    private static void decodeStrings() {
        try {
            desSeed = 2134550187876694267L;
            long k = desSeed ^ 0xd0860f62dd23c153L;
            Cipher d = null;
            d = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] db = new byte[8];
            db[0] = (byte)(k >>> 56);
            for (int b = 1; b < 8; b++) {
                db[b] = (byte)(k << b * 8 >>> 56);
            }
            d.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(db)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0 -> {
                        encodedStrings[0] = StringDecoder7.B("", (byte)105, 66)
                                ;
                        encodedStrings[1] = StringDecoder7.C("", (byte)105, 67)
                                ;
                        encodedStrings[2] = StringDecoder7.B("", (byte)105, 66)
                                ;
                        encodedStrings[3] = StringDecoder7.F("", (byte)105, 70)
                                ;
                        encodedStrings[4] = StringDecoder7.C("", (byte)105, 67)
                                ;
                        encodedStrings[5] = StringDecoder7.A("", (byte)105, 65)
                                ;
                    }
                    case 1 -> {
                        encodedStrings[0] = StringDecoder7.C("", (byte)105, 67)
                                ;
                        encodedStrings[1] = StringDecoder7.B("", (byte)105, 66)
                                ;
                        encodedStrings[2] = StringDecoder7.A("", (byte)105, 65)
                                ;
                        encodedStrings[3] = StringDecoder7.F("", (byte)105, 70)
                                ;
                        encodedStrings[4] = StringDecoder7.D("", (byte)105, 68)
                                ;
                        encodedStrings[5] = StringDecoder7.B("", (byte)105, 66)
                                ;
                    }
                    case 2 -> {
                        encodedStrings[0] = StringDecoder7.F("", (byte)105, 70)
                                ;
                    }
                    case 4 -> {
                        encodedStrings[0] = StringDecoder7.A("", (byte)105, 65)
                                ;
                    }
                    default -> {
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static MethodType decodeType() {
        Class<?>[] p = {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    private static MethodHandle bootstrapHandle() {
        IndyLinkage site = IndyLinkage.cells.get(1);
        if (site == null) {
            try {
                site = IndyLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerStateStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                site = IndyLinkage.keep(1, null, IndyLinkage.failure(ex));
            } catch (LinkageError ex) {
                site = IndyLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    // Looked up by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x3cL ^ 0xd0860f62dd23c153L;
        if (decodedStrings[index] == null) {
            Cipher d;
            SecretKeyFactory f;
            try {
                d = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)62, 68)
                        );
            }
            byte[] kb = new byte[8];
            kb[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte)(key << i * 8 >>> 56);
            }
            d.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(d.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static String decodeText0(int index, long key) {
        IndyLinkage site = IndyLinkage.cells.get(0);
        if (site == null) {
            try {
                site = IndyLinkage.keep(0, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                site = IndyLinkage.keep(0, null, ex);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw IndyLinkage.pass(t);
        }
    }

    private static String decodeText1(int index, long key) {
        IndyLinkage site = IndyLinkage.cells.get(2);
        if (site == null) {
            try {
                site = IndyLinkage.keep(2, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                site = IndyLinkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw IndyLinkage.pass(t);
        }
    }

    private static String decodeText2(int index, long key) {
        IndyLinkage site = IndyLinkage.cells.get(3);
        if (site == null) {
            try {
                site = IndyLinkage.keep(3, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                site = IndyLinkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw IndyLinkage.pass(t);
        }
    }

    private static String decodeText3(int index, long key) {
        IndyLinkage site = IndyLinkage.cells.get(4);
        if (site == null) {
            try {
                site = IndyLinkage.keep(4, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                site = IndyLinkage.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw IndyLinkage.pass(t);
        }
    }

    private static String decodeText4(int index, long key) {
        IndyLinkage site = IndyLinkage.cells.get(5);
        if (site == null) {
            try {
                site = IndyLinkage.keep(5, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                site = IndyLinkage.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw IndyLinkage.pass(t);
        }
    }

    private static String decodeText5(int index, long key) {
        IndyLinkage site = IndyLinkage.cells.get(6);
        if (site == null) {
            try {
                site = IndyLinkage.keep(6, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                site = IndyLinkage.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw IndyLinkage.pass(t);
        }
    }

    private static final class IndyLinkage {
        static final AtomicReferenceArray<IndyLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        IndyLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static IndyLinkage keep(int index, Object value, LinkageError error) {
            IndyLinkage next = new IndyLinkage(value, error);
            cells.compareAndSet(index, null, next);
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
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                e = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(ex.getMessage());
            }
            e.initCause((Throwable)(ex.getCause() == null ? ex : ex.getCause()));
            return e;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }

}
