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

import org.bukkit.GameMode;
import org.bukkit.Location;

public class PlayerStateStore {
    private static String[] encodedStrings;
    private static long E_KEY;
    private static long keySeedI;
    private static int siteTagE;
    private static long siteKeyB;
    private static int writeOptionsLength;
    private static int currentVersion;
    private static int readCloseIndex;
    private static int decodeTagM;
    private final PlayerStateManager manager;
    private static int gameModeFlagValue;
    private static int noOpenOptions;
    private static int versionThreshold;
    private static int extraDataFlag;
    private static int decodeTagK;
    private static int siteTagA2 = Integer.reverse(0);
    private static long siteKeyH;
    private static long siteKeyW;
    private static int catchIndexSave;
    private static int stringCacheSize;
    private static long siteKeyZ;
    private static String[] decodedStrings;
    private static int closeIndexOuter;
    private static int locationFlagValue;
    private static int siteTagG;
    private static int skipBytesPerEntry;
    private static final int flagL;
    private static int headerMagic;
    private static long siteKeyX;
    private static int baseFlags;
    private static int closeIndexSave;
    private static int siteTagY;
    private static int locationFlag;
    private static int maxVersion;
    private static int zeroIndex;
    private static int decodeTagL;
    private static int siteTagV;
    private static int decodeTagN;
    private static final int flagM;
    private static int siteTagJ;
    private static int catchCloseIndexOuter;
    private static int skipLength;
    private static final int flagN;
    private static final int flagK;
    private static int catchCloseIndex;
    private static int encodedCount;
    private static long siteKeyK;
    private static int gameModeFlag;
    private static long siteKeyF;

    public PlayerStateStore(PlayerStateManager manager) {
        this.manager = manager;
    }

    public void loadState(PlayerSession2 session, boolean clearMemory) {
        File dataFile = session.dataFile;
        if (!dataFile.exists()) {
            throw new IllegalStateException(stringSite0(siteTagA2, siteKeyB));
        }
        try {
            try (BufferedInputStream input = FileUtils.openInput(dataFile, new OpenOption[noOpenOptions]);
                 DataInputStream dis = new DataInputStream(input)) {
                int saveVersion = dis.readInt();
                if (saveVersion > maxVersion) {
                    throw new UnsupportedOperationException(stringSite1(PlayerStateStore.siteTagE, siteKeyF) + dataFile + stringSite2(siteTagG, siteKeyH ^ keySeedI) + saveVersion + stringSite3(siteTagJ, siteKeyK) + currentVersion);
                }
                int mask = dis.readInt();
                if ((mask & extraDataFlag) != 0) {
                    dis.skipBytes(skipLength);
                    for (int i = PlayerStateStore.zeroIndex; i < dis.readInt(); ++i) {
                        dis.skipBytes(PlayerStateStore.skipBytesPerEntry);
                        dis.skipBytes(dis.readInt());
                    }
                }
                session.moved = dis.readBoolean();
                if (saveVersion >= versionThreshold) {
                    session.frozen = dis.readBoolean();
                    session.authenticated = dis.readBoolean();
                }
                if ((mask & gameModeFlag) != 0) {
                    String gameModeName = dis.readUTF();
                    try {
                        session.gameMode = GameMode.valueOf(gameModeName);
                    } catch (IllegalArgumentException e) {
                        session.gameMode = GameMode.SURVIVAL;
                        ErrorLogger.log(stringSite4(siteTagV, siteKeyW ^ siteKeyX) + gameModeName + stringSite5(siteTagY, siteKeyZ) + session.gameMode);
                    }
                }
                session.warnings = dis.readInt();
                session.loginAttempts = dis.readInt();
                session.fallDistance = dis.readDouble();
                session.walkSpeed = dis.readFloat();
                session.walkFactor = dis.readFloat();
                session.kicked = clearMemory;
                if (clearMemory) {
                    session.lastLocation = this.manager.getSpawnLocation();
                } else if ((mask & locationFlag) != 0) {
                    Location pendingLocation = LocationSerializer.getCodec().read(dis);
                    session.pendingLocation = pendingLocation;
                    session.lastLocation = pendingLocation;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; looked up by the name "a" from bootstrap.
    private static String a(int index, long m) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k1b0 = m ^ 0x3bL ^ 0x4993028feff827aeL;
        if (decodedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 125, 69));
            }
            byte[] key = new byte[8];
            key[0] = (byte)(k1b0 >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte)(k1b0 << i * 8 >>> 56);
            }
            c.init(2, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(PlayerStateStore.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 33, 65),
                            PlayerStateStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 33, 68) + name + StringDecoder7.E("", (byte) 33, 69) + type.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            E_KEY = -8720289941654605872L;
            long k1b0 = E_KEY ^ 0x4993028feff827aeL;
            Cipher c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (k1b0 >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                key[i2] = (byte) (k1b0 << (i2 * 8) >>> 56);
            }
            c.init(2, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 71, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 71, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 71, 68);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 71, 69);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 71, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 71, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 71, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 71, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 71, 68);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 71, 69);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 71, 69);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 71, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 71, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 71, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void saveState(PlayerSession2 session) {
        try {
            File dataFile = session.dataFile;
            if (!dataFile.exists()) {
                FileUtils.createFile(dataFile);
                try (DataOutputStream dos = new DataOutputStream(FileUtils.openOutput(dataFile, new OpenOption[writeOptionsLength]))) {
                    dos.writeInt(headerMagic);
                    dos.writeInt(this.buildFlags(session));
                    dos.writeBoolean(session.moved);
                    dos.writeBoolean(session.frozen);
                    dos.writeBoolean(session.authenticated);
                    GameMode sessionGameMode = session.gameMode;
                    if (sessionGameMode != null) {
                        dos.writeUTF(sessionGameMode.name().toUpperCase(Locale.ENGLISH));
                    }
                    dos.writeInt(session.warnings);
                    dos.writeInt(session.loginAttempts);
                    dos.writeDouble(session.fallDistance);
                    dos.writeFloat(session.walkSpeed);
                    dos.writeFloat(session.walkFactor);
                    Location pendingLocation = session.pendingLocation;
                    if (pendingLocation != null) {
                        LocationSerializer.getCodec().write(pendingLocation, dos);
                    }
                    dos.flush();
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private int buildFlags(PlayerSession2 session) {
        int mask = PlayerStateStore.baseFlags;
        if (session.gameMode != null) {
            mask |= gameModeFlagValue;
        }
        if (session.pendingLocation != null) {
            mask |= locationFlagValue;
        }
        return mask;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int tag, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PlayerStateStore.class, "", bootstrapType()), null);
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

    private static String stringSite1(int tag, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite2(int tag, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite3(int tag, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite4(int tag, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite5(int tag, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links and caches the call sites and handles used above.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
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

    static {
        siteKeyB = Long.reverse(-2884623112552128671L);
        noOpenOptions = (0 >>> 201 | 0 << -201) & ~0;
        maxVersion = Integer.reverse(-1073741824);
        siteTagE = 16 >>> 196 | 16 << -196;
        siteKeyF = Long.reverse(-2884623112552128671L);
        siteTagG = Integer.reverse(1073741824);
        siteKeyH = Long.reverse(862371777420124001L);
        keySeedI = Long.reverse(-2594073385365405696L);
        siteTagJ = (3072 >>> 74 | 3072 << ~74 + 1) & ~0;
        siteKeyK = Long.reverse(-2884623112552128671L);
        currentVersion = Integer.reverse(-1073741824);
        extraDataFlag = Integer.reverse(Integer.MIN_VALUE);
        skipLength = Integer.reverse(536870912);
        zeroIndex = 0 >>> 21 | 0 << -21;
        skipBytesPerEntry = Integer.reverse(536870912);
        versionThreshold = Integer.reverse(1073741824);
        gameModeFlag = 2097152 >>> 148 | 2097152 << -148;
        siteTagV = Integer.reverse(536870912);
        siteKeyW = Long.reverse(862371777420124001L);
        siteKeyX = Long.reverse(-2594073385365405696L);
        siteTagY = (-2147483646 >>> 223 | -2147483646 << -223) & ~0;
        siteKeyZ = Long.reverse(-2884623112552128671L);
        locationFlag = (16384 >>> 108 | 16384 << ~108 + 1) & ~0;
        readCloseIndex = (0 >>> 84 | 0 << ~84 + 1) & ~0;
        catchCloseIndex = Integer.reverse(0);
        closeIndexOuter = 0 >>> 165 | 0 << -165;
        catchCloseIndexOuter = Integer.reverse(0);
        writeOptionsLength = Integer.reverse(0);
        headerMagic = (6144 >>> 171 | 6144 << ~171 + 1) & ~0;
        closeIndexSave = Integer.reverse(0);
        catchIndexSave = Integer.reverse(0);
        baseFlags = Integer.reverse(0);
        gameModeFlagValue = (524288 >>> 146 | 524288 << ~146 + 1) & ~0;
        locationFlagValue = 1073741824 >>> 220 | 1073741824 << ~220 + 1;
        stringCacheSize = Integer.reverse(1610612736);
        encodedCount = (3145728 >>> 243 | 3145728 << ~243 + 1) & ~0;
        decodeTagN = Integer.reverse(536870912);
        decodeTagM = 16384 >>> 13 | 16384 << -13;
        decodeTagK = 24 >>> 163 | 24 << -163;
        decodeTagL = Integer.reverse(Integer.MIN_VALUE);
        decodedStrings = new String[stringCacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        flagN = decodeTagN;
        flagM = decodeTagM;
        flagK = decodeTagK;
        flagL = decodeTagL;
    }
}
