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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class PluginInfo implements PluginDescriptor2 {

    private static int flagA = 268435456 >>> 220 | 268435456 << -220;

    private static int maskB2;

    private final String name;

    private final String version;

    private final boolean enabled;

    private final List<TextPair> dependencies;

    private final boolean debugEnabled;

    private final String baseName;

    @Nullable
    private final String description;

    public PluginInfo(String name, String baseName, String version, @Nullable String description,
                      TextPair... dependencies) {
        this(name, baseName, version, description, flagA != 0, maskB2 != 0, dependencies);
    }

    public PluginInfo(String name, String baseName, String version, @Nullable String description, boolean enabled,
                      boolean debugEnabled, TextPair... dependencies) {
        this.name = name.replace(decodeStringA(maskC, seedD ^ seedE), decodeStringB(maskF & maskG2, seedH));
        this.baseName = baseName.replace(decodeStringC(maskI2, seedJ), decodeStringD(maskK, keySeedLow ^ seedHigh));
        this.version = version;
        this.description = description;
        this.debugEnabled = enabled;
        this.enabled = debugEnabled;
        this.dependencies = Arrays.asList(dependencies);
    }

    @Nullable
    @Override
    @Generated
    public String getDescription() {
        return description;
    }

    @Override
    @Generated
    public String getBaseName() {
        return baseName;
    }

    private static String decodeStringA(int i, long j) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decodeStringB(int i, long j) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decodeStringC(int i, long j) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decodeStringD(int i, long j) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /** Lazily linked call sites and handles, one cell per use site. */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object v, LinkageError e) { value = v; error = e; }

        static CallSiteCell keep(int cell, Object v, LinkageError e) {
            cells.compareAndSet(cell, null, new CallSiteCell(v, e));
            return cells.get(cell);
        }

        Object get() { if (error != null) throw error; return value; }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

	private static MethodHandle bootstrapHandle() {
        CallSiteCell c = CallSiteCell.cells.get(1);
        if (c == null) try {
            c = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(PluginInfo.class, "", bootstrapType()),
                    null);
        } catch (ReflectiveOperationException e) {
            c = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
        } catch (LinkageError e) {
            c = CallSiteCell.keep(1, null, e);
        }
        return (MethodHandle) c.get();
    }

	private static MethodType bootstrapType() {
        return MethodType
                .methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class,
                        MethodType.class });
    }

	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginInfo.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType
                            .fromMethodDescriptorString(StringDecoder7.F("", (byte) 77, 70),
                                    PluginInfo.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 77, 65) + name
                    + StringDecoder7.B("", (byte) 77, 66) + type.toString(), e);
        }
    }

	private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    /** Decrypts the table entry at the given index once and caches the result; looked up by name. */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x6fL ^ 0xe8eb4004c34a552bL;
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 55, 69));
            }
            byte[] ks = new byte[8];
            ks[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                ks[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(ks)), new IvParameterSpec(new byte[8]));
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(strings[index])),
                    StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static int maskAa;

    private static int maskAb;

    private static int maskAc;

    private static int maskAd;

    private static int maskAe;

    private static int maskAf;

    private static int maskG;

    private static int maskAh;

    private static int maskAi;

    private static int maskAj;

    private static int maskAk;

    private static int maskAl;

    private static int maskAm;

    private static int maskAn;

    private static int maskAo;

    private static int maskAp;

    private static int maskY;

    private static int maskZ;

    @Override
    @Generated
    public String getName() {
        return this.name;
    }

    @Override
    @Generated
    public String getVersion() {
        return this.version;
    }

    @Override
    @Generated
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    @Generated
    public List<TextPair> getDependencies() {
        return this.dependencies;
    }

    @Override
    @Generated
    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    @Override
    @Generated
    public boolean equals(Object o) {
        if (o == this)
            return (flagN != 0);
        if (!(o instanceof PluginInfo))
            return (flagO != 0);
        PluginInfo other = (PluginInfo)o;
        if (!other.canEqual(this))
            return (flagP != 0);
        if (isDebugEnabled() != other.isDebugEnabled())
            return (flagQ != 0);
        if (isEnabled() != other.isEnabled())
            return (flagR != 0);
        Object this$name = getName(), other$name = other.getName();
        if ((this$name == null) ? (other$name != null) : !this$name.equals(other$name))
            return (flagS != 0);
        Object this$baseName = getBaseName(), other$baseName = other.getBaseName();
        if ((this$baseName == null) ? (other$baseName != null) : !this$baseName.equals(other$baseName))
            return (flagT != 0);
        Object this$version = getVersion(), other$version = other.getVersion();
        if ((this$version == null) ? (other$version != null) : !this$version.equals(other$version))
            return (maskU != 0);
        Object this$description = getDescription(), other$description = other.getDescription();
        if ((this$description == null) ? (other$description != null) : !this$description.equals(other$description))
            return (flagV != 0);
        Object this$dependencies = getDependencies(), other$dependencies = other.getDependencies();
        return ((this$dependencies == null) ? (other$dependencies != null) : !this$dependencies.equals(other$dependencies)) ? (maskW != 0) : (flagX != 0);
    }

    @Generated
    protected boolean canEqual(Object other) {
        return other instanceof PluginInfo;
    }

    @Override
    @Generated
    public int hashCode() {
        int PRIME = maskY;
        int result = maskZ;
        result = result * maskAa + (isDebugEnabled() ? maskAb : maskAc);
        result = result * maskAd + (isEnabled() ? maskAe : maskAf);
        Object $name = getName();
        result = result * maskG + (($name == null) ? maskAh : $name.hashCode());
        Object $baseName = getBaseName();
        result = result * maskAi + (($baseName == null) ? maskAj : $baseName.hashCode());
        Object $version = getVersion();
        result = result * maskAk + (($version == null) ? maskAl : $version.hashCode());
        Object $description = getDescription();
        result = result * maskAm + (($description == null) ? maskAn : $description.hashCode());
        Object $dependencies = getDependencies();
        result = result * maskAo + (($dependencies == null) ? maskAp : $dependencies.hashCode());
        return result;
    }

    private static int maskC;

    private static long seedD;

    private static long seedE;

    private static int maskF;

    private static int maskG2;

    private static long seedH;

    private static int maskI2;

    private static long seedJ;

    private static int maskK;

    private static long keySeedLow, seedHigh;

    private static int flagN;

    private static int flagO,
            flagP,
            flagQ,
            flagR,
            flagS,
            flagT,
            maskU,
            flagV,
            maskW;

    private static int flagX;

    private static String[] strings;

    private static String[] decoded;

    private static long keySeedR;

    private static void initTables() {
        try {
            keySeedR = -2556502067585745276L;
            long key = keySeedR ^ 0xe8eb4004c34a552bL;
            Cipher c = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[0],
                    StandardCharsets.UTF_8));
            byte[] ks = new byte[8];
            ks[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                ks[i] = (byte) (key << i * 8 >>> 56);
            c.init(2, f.generateSecret(new DESKeySpec(ks)), new IvParameterSpec(new byte[8]));
            int patch = 1;
            for (int i = 0; i < patch; i++)
                switch (i) {
                    case 0:
                        strings[0] = StringDecoder7.C("", (byte) 37, 67);
                        strings[1] = StringDecoder7.C("", (byte) 37, 67);
                        strings[2] = StringDecoder7.D("", (byte) 37, 68);
                        strings[3] = StringDecoder7.E("", (byte) 37, 69);
                        break;
                    case 1:
                        strings[0] = StringDecoder7.B("", (byte) 37, 66);
                        strings[1] = StringDecoder7.B("", (byte) 37, 66);
                        strings[2] = StringDecoder7.C("", (byte) 37, 67);
                        strings[3] = StringDecoder7.E("", (byte) 37, 69);
                        break;
                    case 2:
                        strings[0] = StringDecoder7.B("", (byte) 37, 66);
                        break;
                    case 4:
                        strings[0] = StringDecoder7.C("", (byte) 37, 67);
                        break;
                    default:
                        break;
                }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static {
        maskB2 = 4096 >>> 76 | 4096 << -76;
        maskC = (0 >>> 180 | 0 << -180) & ~0;
        seedD = Long.reverse(2413928955059806523L);
        seedE = Long.reverse(-720575940379279360L);
        maskF = Integer.reverse(Integer.MIN_VALUE);
        maskG2 = -1 >>> 191 | -1 << -191;
        seedH = Long.reverse(-2918333003746860741L);
        maskI2 = Integer.reverse(1073741824);
        seedJ = Long.reverse(-2918333003746860741L);
        maskK = 6144 >>> 75 | 6144 << -75;
        keySeedLow = Long.reverse(2413928955059806523L);
        seedHigh = Long.reverse(-720575940379279360L);
        flagN = 4096 >>> 236 | 4096 << -236;
        flagO = Integer.reverse(0);
        flagP = Integer.reverse(0);
        flagQ = (0 >>> 15 | 0 << -15) & ~0;
        flagR = Integer.reverse(0);
        flagS = Integer.reverse(0);
        flagT = 0 >>> 159 | 0 << ~159 + 1;
        maskU = Integer.reverse(0);
        flagV = Integer.reverse(0);
        maskW = Integer.reverse(0);
        flagX = (1073741824 >>> 190 | 1073741824 << ~190 + 1) & ~0;
        maskY = (7552 >>> 167 | 7552 << ~167 + 1) & ~0;
        maskZ = (32768 >>> 47 | 32768 << -47) & ~0;
        maskAa = Integer.reverse(-603979776);
        maskAb = Integer.reverse(-234881024);
        maskAc = Integer.reverse(-2046820352);
        maskAd = (1610612743 >>> 93 | 1610612743 << -93) & ~0;
        maskAe = Integer.reverse(-234881024);
        maskAf = 1627389952 >>> 56 | 1627389952 << -56;
        maskG = 966656 >>> 142 | 966656 << -142;
        maskAh = (352256 >>> 45 | 352256 << -45) & ~0;
        maskAi = Integer.reverse(-603979776);
        maskAj = (688 >>> 228 | 688 << ~228 + 1) & ~0;
        maskAk = Integer.reverse(-603979776);
        maskAl = Integer.reverse(-738197504);
        maskAm = 7733248 >>> 145 | 7733248 << ~145 + 1;
        maskAn = Integer.reverse(-738197504);
        maskAo = Integer.reverse(-603979776);
        maskAp = (721420288 >>> 184 | 721420288 << -184) & ~0;
        cacheSize = 256 >>> 102 | 256 << -102;
        tableSize = (8388608 >>> 245 | 8388608 << -245) & ~0;
        decoded = new String[PluginInfo.cacheSize];
        strings = new String[PluginInfo.tableSize];
        initTables();
    }

    private static int cacheSize;

    private static int tableSize;

}
