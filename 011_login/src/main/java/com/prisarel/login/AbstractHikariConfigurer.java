/*
 * Builds a database connection provider for a plugin. The constructor registers the plugin's
 * handle type with the pool factory and fills default connection properties. Then, by PoolMode
 * ordinal, it either configures a Hikari pool or loads a JDBC Driver directly, and stores the
 * result as the single delegate that every ConnectionProvider method forwards to; subclasses
 * supply the driver class name, the JDBC URL and extra Hikari settings. Property keys, values and
 * error messages come from a static table of Base64 DES ciphertexts, decrypted lazily and cached,
 * reached through decryptTextN helpers that each link a MutableCallSite once and keep it in a
 * shared atomic cell array. The static initializer must fill both string tables before any helper
 * runs.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Abstract base whose constructor does all of the setup; after construction the delegate is fixed
 * and each provider call is forwarded to it unchanged.
 */
public abstract class AbstractHikariConfigurer
implements ConnectionProvider {
    private static long seedI;
    private static int arrayLenB;
    private static long replaceSeedB;
    private static int text4Code;
    private static long seedK;
    private static int timeoutFlag;
    private static int text17Code;
    private static long charOffsetA;
    private static long text16KeyA;
    private static long seedH;
    private static long text3KeyB;
    private static long text17KeyA;
    /**
     * Integer.reverse moves bit 31 to bit 0, so this is 1: the length of the handle-type array the
     * constructor passes to PoolFactory.register.
     */
    private static int rawPayload = Integer.reverse(Integer.MIN_VALUE);
    private static int codeB;
    private static long text4KeyA;
    private static long text18KeyB;
    private static int text1Code;
    /**
     * Base64 ciphertexts written by initStrings, index-aligned with decodedStrings; a() reads the
     * slot whose number it is given.
     */
    private static String[] encodedStrings;
    private static long text0KeyA;
    private static long text1Key;
    private static long codeC;
    private static long timeoutSeconds;
    private static int errorArgCount;
    private static long arrayLenA;
    private static int pendingPackets;
    /**
     * Assigned exactly once in the constructor, either a HikariPoolDelegate or a
     * DriverPoolDelegate depending on the pool mode.
     */
    private final ConnectionProvider delegate;
    /**
     * Cache of plaintexts; a slot stays null until a() first decrypts it, then holds the result
     * for every later lookup.
     */
    private static String[] decodedStrings;
    private static int indexD;
    private static long checkIndexA;
    private static long maskB;
    private static long expectedByte;
    private static int seedR;
    private static long replaceSeedA;
    private static int packetConfig;
    private static int indexE;
    private static int jsonCodeA;
    private static int text2Code;
    private static long errorSeedB;
    private static int text18Code;
    private static int seedC;
    private static long argIndexB;
    private static int divisorB;
    private static long seedQ;
    private static long objIndexA;
    private static long text4KeyB;
    private static long codeA;
    private static int encodedCount;
    private static int text0Code;
    private static int text2Mask;
    private static long seedN;
    /**
     * Reversing 0 gives 0, so this is the only slot of the one-element handle array.
     */
    private static int slotIndex = Integer.reverse(0);
    private static int text3Code;
    private static long seedP;
    private static long indexC;
    private static int maskF;
    private static int decodedCount;
    private static int indexA;
    private static long seedG;
    private static int arrayLenC;
    private static long text0KeyB;
    private static int maskC;
    private static int seedT;
    /**
     * Assigned inside initStrings and XORed there with the same constant a() uses, giving the
     * 64-bit value split into the DES key bytes.
     */
    private static long keySeed;
    private static long text17KeyB;
    private static long text3KeyA;
    private static long text2Key;
    private static long text18KeyA;
    private static int text1Mask;
    private static int seedL;
    private static long text16KeyB;

    static {
        // Every constant below is built by a bit reversal or a rotation: x >>> n | x << -n (or <<
        // ~n + 1, the same as -n) rotates right by n mod 32, and & ~0 changes nothing. For
        // example, indexA: 151 mod 32 is 23, and 8388608 is 2^23, so the rotation yields 1.
        AbstractHikariConfigurer.packetConfig = Integer.reverse(0);
        seedR = Integer.reverse(-1);
        // The long keys reach the decrypt helpers either alone or XORed in pairs such as seedQ ^
        // seedH; only the combined value is passed on to a(), where it is mixed again into the DES
        // key.
        AbstractHikariConfigurer.seedK = Long.reverse(8314098399094892694L);
        AbstractHikariConfigurer.indexA = (8388608 >>> 151 | 8388608 << -151) & ~0;
        AbstractHikariConfigurer.seedQ = Long.reverse(-4368038151580424042L);
        AbstractHikariConfigurer.seedH = Long.reverse(-5764607523034234880L);
        AbstractHikariConfigurer.indexD = 32768 >>> 238 | 32768 << ~238 + 1;
        divisorB = Integer.reverse(-1);
        maskB = Long.reverse(8314098399094892694L);
        seedT = 192 >>> 134 | 192 << ~134 + 1;
        arrayLenA = Long.reverse(-4368038151580424042L);
        objIndexA = Long.reverse(-5764607523034234880L);
        indexE = (536870912 >>> 27 | 536870912 << ~27 + 1) & ~0;
        replaceSeedB = Long.reverse(-4368038151580424042L);
        charOffsetA = Long.reverse(-5764607523034234880L);
        maskF = Integer.reverse(-1610612736);
        replaceSeedA = Long.reverse(8314098399094892694L);
        jsonCodeA = (3072 >>> 169 | 3072 << -169) & ~0;
        seedP = Long.reverse(8314098399094892694L);
        pendingPackets = Integer.reverse(1342177280);
        arrayLenB = Integer.reverse(1342177280);
        argIndexB = Long.reverse(8646911284551352320L);
        indexC = Long.reverse(-6917529027641081856L);
        AbstractHikariConfigurer.maskC = Integer.reverse(Integer.MIN_VALUE);
        seedL = (112 >>> 4 | 112 << -4) & ~0;
        codeA = Long.reverse(-4368038151580424042L);
        seedI = Long.reverse(-5764607523034234880L);
        seedC = Integer.reverse(268435456);
        checkIndexA = Long.reverse(-4368038151580424042L);
        expectedByte = Long.reverse(-5764607523034234880L);
        AbstractHikariConfigurer.codeB = 1152 >>> 103 | 1152 << ~103 + 1;
        seedN = Long.reverse(-4368038151580424042L);
        errorSeedB = Long.reverse(-5764607523034234880L);
        arrayLenC = Integer.reverse(1342177280);
        codeC = Long.reverse(-4368038151580424042L);
        seedG = Long.reverse(-5764607523034234880L);
        errorArgCount = Integer.reverse(-805306368);
        text16KeyA = Long.reverse(-4368038151580424042L);
        text16KeyB = Long.reverse(-5764607523034234880L);
        text17Code = Integer.reverse(805306368);
        text17KeyA = Long.reverse(-4368038151580424042L);
        text17KeyB = Long.reverse(-5764607523034234880L);
        timeoutFlag = 0 >>> 45 | 0 << -45;
        text18Code = (-1610612735 >>> 29 | -1610612735 << ~29 + 1) & ~0;
        text18KeyA = Long.reverse(-4368038151580424042L);
        text18KeyB = Long.reverse(-5764607523034234880L);
        text3Code = Integer.reverse(1879048192);
        text3KeyA = Long.reverse(-4368038151580424042L);
        text3KeyB = Long.reverse(-5764607523034234880L);
        text4Code = Integer.reverse(-268435456);
        text4KeyA = Long.reverse(-4368038151580424042L);
        text4KeyB = Long.reverse(-5764607523034234880L);
        text2Code = Integer.reverse(134217728);
        text2Mask = -1 >>> 27 | -1 << ~27 + 1;
        text2Key = Long.reverse(8314098399094892694L);
        timeoutSeconds = Long.reverse(8646911284551352320L);
        // 1216 has bits 6, 7 and 10 set, and rotating right by 230 mod 32 = 6 gives 19.
        // encodedCount reverses -939524096 (bits 31, 30, 27 move to 0, 1, 4) to 19 as well, so
        // both tables hold slots 0 through 18, matching the indices initStrings writes.
        decodedCount = 1216 >>> 230 | 1216 << ~230 + 1;
        encodedCount = Integer.reverse(-939524096);
        text0Code = Integer.reverse(-2013265920);
        text0KeyA = Long.reverse(-4368038151580424042L);
        text0KeyB = Long.reverse(-5764607523034234880L);
        text1Code = (36864 >>> 171 | 36864 << ~171 + 1) & ~0;
        text1Mask = Integer.reverse(-1);
        text1Key = Long.reverse(8314098399094892694L);
        // Both arrays must exist before initStrings writes into encodedStrings and before any
        // decryptText call reads decodedStrings; moving these lines below either call would throw
        // NullPointerException during class initialization.
        AbstractHikariConfigurer.decodedStrings = new String[AbstractHikariConfigurer.decodedCount];
        AbstractHikariConfigurer.encodedStrings = new String[AbstractHikariConfigurer.encodedCount];
        AbstractHikariConfigurer.initStrings();
        try {
            // Fails class initialization if the class named by the first decrypted string cannot
            // be loaded; the RuntimeException reaches the first user as
            // ExceptionInInitializerError, and later uses of this class then fail with
            // NoClassDefFoundError.
            Class.forName(AbstractHikariConfigurer.decryptText0(text0Code, text0KeyA ^ text0KeyB));
        }
        catch (ClassNotFoundException classNotFoundException) {
            throw new RuntimeException(AbstractHikariConfigurer.decryptText1(text1Code & text1Mask, text1Key), classNotFoundException);
        }
    }

    /**
     * Setup runs in a fixed order: handle registration, default properties, mode-specific delegate
     * creation, then driver deregistration; any failure along the way throws and no provider is
     * produced.
     */
    protected AbstractHikariConfigurer(PluginHost pluginInfo, PluginContext<?> databaseType, ServerEndpoint serverDetails, @Nullable Consumer<HikariConfig> customizer, PoolMode type) {
        PoolFactory poolFactory = databaseType.getFactory();
        // A one-slot array (rawPayload is 1, slotIndex is 0) carrying the handle type created by
        // the plugin host.
        PoolHandleType[] npchandble = new PoolHandleType[rawPayload];
        npchandble[slotIndex] = pluginInfo.createHandleType();
        // A false return from register aborts construction, with a message built from two
        // decrypted fragments around the plugin's display name.
        if (!poolFactory.register(npchandble)) {
            throw new RuntimeException(AbstractHikariConfigurer.decryptText5(packetConfig & seedR, AbstractHikariConfigurer.seedK) + pluginInfo.getDisplayName() + AbstractHikariConfigurer.decryptText6(AbstractHikariConfigurer.indexA, AbstractHikariConfigurer.seedQ ^ AbstractHikariConfigurer.seedH));
        }
        // putIfAbsent keeps any value already present under these two keys, so settings already in
        // the endpoint properties win over these defaults.
        Properties properties = serverDetails.getProperties();
        properties.putIfAbsent(AbstractHikariConfigurer.decryptText7(AbstractHikariConfigurer.indexD & divisorB, maskB), AbstractHikariConfigurer.decryptText8(seedT, arrayLenA ^ objIndexA));
        properties.putIfAbsent(AbstractHikariConfigurer.decryptText9(indexE, replaceSeedB ^ charOffsetA), AbstractHikariConfigurer.decryptText10(maskF, replaceSeedA));
        // Branches on the enum's declaration position, so reordering PoolMode constants changes
        // which branch runs: ordinal 0 builds a Hikari pool, 1 a plain driver, and anything else
        // throws.
        switch (type.ordinal()) {
            case 0: {
                HikariConfig config = new HikariConfig();
                config.setPoolName(databaseType.getTypeName().toLowerCase(Locale.ENGLISH) + AbstractHikariConfigurer.decryptText11(jsonCodeA, seedP));
                // The subclass hook runs before the fixed settings below, so any pool size,
                // lifetime or timeout it sets is overwritten; only the customizer, applied last,
                // can change those.
                this.configurePool(config, serverDetails);
                // Both fields are Integer.reverse(0x50000000): bits 30 and 28 move to 1 and 3,
                // giving 10, so the pool is held at 10 connections with 10 kept idle.
                config.setMaximumPoolSize(pendingPackets);
                config.setMinimumIdle(arrayLenB);
                // argIndexB reverses 0x7800000000000000 to 30, so connections live at most 30
                // minutes (1,800,000 ms); indexC reverses 0xA000000000000000 to 5, so a borrow
                // waits at most 5,000 ms.
                config.setMaxLifetime(TimeUnit.MINUTES.toMillis(argIndexB));
                config.setConnectionTimeout(TimeUnit.SECONDS.toMillis(indexC));
                // maskC reverses to 1 here, so the timeout property is added before the properties
                // are attached to the config on the next line.
                this.applyTimeout(properties, maskC != 0);
                config.setDataSourceProperties(properties);
                // The customizer is optional; when present it sees the fully populated config and
                // may override any setting made above.
                if (customizer != null) {
                    customizer.accept(config);
                }
                // The pool object is created only after every setting, including the customizer's,
                // is final.
                HikariPoolAdapter hikariConfig = new HikariPoolAdapter(config);
                this.delegate = new HikariPoolDelegate(pluginInfo, hikariConfig);
                break;
            }
            case 1: {
                // Loads through the loader of the concrete subclass, not the caller's or the
                // thread context loader.
                ClassLoader classLoader = this.getClass().getClassLoader();
                Driver driver;
                try {
                    // newInstance runs the driver's public no-argument constructor; a missing
                    // class and a failed construction are reported by separate messages below.
                    driver = (Driver)classLoader.loadClass(this.getDriverClassName()).newInstance();
                }
                catch (ClassNotFoundException exception) {
                    throw new RuntimeException(AbstractHikariConfigurer.decryptText12(seedL, codeA ^ seedI) + this.getDriverClassName() + AbstractHikariConfigurer.decryptText13(seedC, checkIndexA ^ expectedByte) + classLoader.getClass().getCanonicalName());
                }
                catch (InstantiationException | IllegalAccessException exception) {
                    throw new RuntimeException(AbstractHikariConfigurer.decryptText14(codeB, seedN ^ errorSeedB) + this.getDriverClassName() + AbstractHikariConfigurer.decryptText15(arrayLenC, codeC ^ seedG), exception);
                }
                // User and password are added only when the endpoint properties lack these keys.
                properties.putIfAbsent(AbstractHikariConfigurer.decryptText16(errorArgCount, text16KeyA ^ text16KeyB), serverDetails.getUser());
                properties.putIfAbsent(AbstractHikariConfigurer.decryptText17(text17Code, text17KeyA ^ text17KeyB), serverDetails.getPassword());
                // timeoutFlag is a rotation of 0, so it is 0 and applyTimeout adds nothing in this
                // branch.
                this.applyTimeout(properties, timeoutFlag != 0);
                this.checkDriverPresent(serverDetails);
                String url = this.buildUrl(serverDetails);
                // The delegate receives the Driver instance loaded above, the URL from the
                // subclass and the merged properties.
                this.delegate = new DriverPoolDelegate(pluginInfo, driver, url, properties);
                break;
            }
            default: {
                // Any ordinal other than 0 or 1 ends construction; the message appends the enum's
                // toString.
                throw new UnsupportedOperationException(AbstractHikariConfigurer.decryptText18(text18Code, text18KeyA ^ text18KeyB) + type);
            }
        }
        // Runs in both modes after the delegate exists, removing every DriverManager registration
        // whose class name equals getDriverClassName.
        this.deregisterDriver();
    }

    /**
     * Each ConnectionProvider call here forwards to the delegate chosen in the constructor, with
     * no added state.
     */
    @Override
    public void reconnect() throws SQLException {
        this.delegate.reconnect();
    }

    /**
     * Fully qualified class name used for loading, the presence check and deregistration;
     * deregistration only finds the driver if this equals the driver's runtime class name exactly.
     */
    protected abstract String getDriverClassName();

    @Override
    public PluginHost getDialect() {
        return this.delegate.getDialect();
    }

    /**
     * Class.forName(String) resolves through the loader that defined this base class, which can
     * differ from the subclass loader used in the constructor's driver branch; failure becomes a
     * RuntimeException that keeps the original cause.
     */
    protected void checkDriverPresent(ServerEndpoint serverDetails) {
        try {
            Class.forName(this.getDriverClassName());
        }
        catch (ClassNotFoundException exception) {
            throw new RuntimeException(AbstractHikariConfigurer.decryptText3(text3Code, text3KeyA ^ text3KeyB) + this.getDialect().getDisplayName() + AbstractHikariConfigurer.decryptText4(text4Code, text4KeyA ^ text4KeyB), exception);
        }
    }

    /**
     * Returns the JDBC URL for the endpoint; called only in the driver branch, after the presence
     * check.
     */
    protected abstract String buildUrl(ServerEndpoint serverDetails);

    /**
     * When the flag is true, one property is added whose value is TimeUnit.SECONDS.toMillis(30),
     * written as the string "30000" (timeoutSeconds reverses to 30); putIfAbsent keeps any value
     * already present.
     */
    protected void applyTimeout(Properties properties, boolean ssl) {
        if (ssl) {
            properties.putIfAbsent(AbstractHikariConfigurer.decryptText2(text2Code & text2Mask, text2Key), String.valueOf(TimeUnit.SECONDS.toMillis(timeoutSeconds)));
        }
    }

    /**
     * Hook called only in the Hikari branch, before the fixed pool sizing is applied.
     */
    protected abstract void configurePool(HikariConfig config, ServerEndpoint serverDetails);

    /**
     * Walks the drivers DriverManager lists for this caller and deregisters exact class-name
     * matches; a SQLException on one driver is ignored and the loop carries on with the rest.
     */
    protected void deregisterDriver() {
        Enumeration<Driver> drivers = DriverManager.getDrivers();
        while (drivers.hasMoreElements()) {
            Driver next = drivers.nextElement();
            if (!next.getClass().getName().equals(this.getDriverClassName())) continue;
            try {
                DriverManager.deregisterDriver(next);
            }
            catch (SQLException sQLException) {}
        }
    }

    @Override
    public Connection getConnection() throws SQLException {
        return this.delegate.getConnection();
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        // Hands the connection back to the same delegate that produced it.
        this.delegate.releaseConnection(connection);
    }

    // Fills the table of encrypted strings that are decoded on demand.
    private static void initStrings() {
        try {
            keySeed = 7572676971922556611L;
            // XOR with the same constant a() uses turns keySeed into the 64-bit value split into
            // key bytes on the next lines.
            long local = keySeed ^ 0xA8B06CB040314FA4L;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            // (local << 8k >>> 56) isolates byte k counting from the most significant, so a value
            // of 0x0102030405060708 would yield bytes 01 through 08 in order.
            byte[] keyBytes = new byte[]{(byte)(local >>> 56), (byte)(local << 8 >>> 56), (byte)(local << 16 >>> 56), (byte)(local << 24 >>> 56), (byte)(local << 32 >>> 56), (byte)(local << 40 >>> 56), (byte)(local << 48 >>> 56), (byte)(local << 56 >>> 56)};
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With the bound at 1 the loop runs once, so the case 0 assignments are the ones that
            // fill slots 0 through 18.
            int i = 1;
            for (int index = 0; index < i; index++) {
                switch (index) {
                    case 0: {
                        // Each slot gets its Base64 ciphertext from one of the StringDecoder7
                        // helpers; a() later decrypts a slot by the same index.
                        AbstractHikariConfigurer.encodedStrings[0] = StringDecoder7.B("", (byte) 33, 66);
                        AbstractHikariConfigurer.encodedStrings[1] = StringDecoder7.D("", (byte) 33, 68);
                        AbstractHikariConfigurer.encodedStrings[2] = StringDecoder7.D("", (byte) 33, 68);
                        AbstractHikariConfigurer.encodedStrings[3] = StringDecoder7.B("", (byte) 33, 66);
                        AbstractHikariConfigurer.encodedStrings[4] = StringDecoder7.E("", (byte) 33, 69);
                        AbstractHikariConfigurer.encodedStrings[5] = StringDecoder7.F("", (byte) 33, 70);
                        AbstractHikariConfigurer.encodedStrings[6] = StringDecoder7.C("", (byte) 33, 67);
                        AbstractHikariConfigurer.encodedStrings[7] = StringDecoder7.F("", (byte) 33, 70);
                        AbstractHikariConfigurer.encodedStrings[8] = StringDecoder7.A("", (byte) 33, 65);
                        AbstractHikariConfigurer.encodedStrings[9] = StringDecoder7.F("", (byte) 33, 70);
                        AbstractHikariConfigurer.encodedStrings[10] = StringDecoder7.C("", (byte) 33, 67);
                        AbstractHikariConfigurer.encodedStrings[11] = StringDecoder7.F("", (byte) 33, 70);
                        AbstractHikariConfigurer.encodedStrings[12] = StringDecoder7.C("", (byte) 33, 67);
                        AbstractHikariConfigurer.encodedStrings[13] = StringDecoder7.D("", (byte) 33, 68);
                        AbstractHikariConfigurer.encodedStrings[14] = StringDecoder7.D("", (byte) 33, 68);
                        AbstractHikariConfigurer.encodedStrings[15] = StringDecoder7.A("", (byte) 33, 65);
                        AbstractHikariConfigurer.encodedStrings[16] = StringDecoder7.B("", (byte) 33, 66);
                        AbstractHikariConfigurer.encodedStrings[17] = StringDecoder7.F("", (byte) 33, 70);
                        AbstractHikariConfigurer.encodedStrings[18] = StringDecoder7.F("", (byte) 33, 70);
                        break;
                    }
                    case 1: {
                        AbstractHikariConfigurer.encodedStrings[0] = StringDecoder7.A("", (byte) 33, 65);
                        AbstractHikariConfigurer.encodedStrings[1] = StringDecoder7.E("", (byte) 33, 69);
                        AbstractHikariConfigurer.encodedStrings[2] = StringDecoder7.C("", (byte) 33, 67);
                        AbstractHikariConfigurer.encodedStrings[3] = StringDecoder7.E("", (byte) 33, 69);
                        AbstractHikariConfigurer.encodedStrings[4] = StringDecoder7.C("", (byte) 33, 67);
                        AbstractHikariConfigurer.encodedStrings[5] = StringDecoder7.D("", (byte) 33, 68);
                        AbstractHikariConfigurer.encodedStrings[6] = StringDecoder7.B("", (byte) 33, 66);
                        AbstractHikariConfigurer.encodedStrings[7] = StringDecoder7.F("", (byte) 33, 70);
                        AbstractHikariConfigurer.encodedStrings[8] = StringDecoder7.F("", (byte) 33, 70);
                        AbstractHikariConfigurer.encodedStrings[9] = StringDecoder7.D("", (byte) 33, 68);
                        AbstractHikariConfigurer.encodedStrings[10] = StringDecoder7.E("", (byte) 33, 69);
                        AbstractHikariConfigurer.encodedStrings[11] = StringDecoder7.C("", (byte) 33, 67);
                        AbstractHikariConfigurer.encodedStrings[12] = StringDecoder7.C("", (byte) 33, 67);
                        AbstractHikariConfigurer.encodedStrings[13] = StringDecoder7.E("", (byte) 33, 69);
                        AbstractHikariConfigurer.encodedStrings[14] = StringDecoder7.F("", (byte) 33, 70);
                        AbstractHikariConfigurer.encodedStrings[15] = StringDecoder7.A("", (byte) 33, 65);
                        AbstractHikariConfigurer.encodedStrings[16] = StringDecoder7.D("", (byte) 33, 68);
                        AbstractHikariConfigurer.encodedStrings[17] = StringDecoder7.A("", (byte) 33, 65);
                        AbstractHikariConfigurer.encodedStrings[18] = StringDecoder7.F("", (byte) 33, 70);
                        break;
                    }
                    case 2: {
                        AbstractHikariConfigurer.encodedStrings[0] = StringDecoder7.D("", (byte) 33, 68);
                        break;
                    }
                    case 4: {
                        AbstractHikariConfigurer.encodedStrings[0] = StringDecoder7.E("", (byte) 33, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Any failure, checked or not, leaves unchanged through rethrow's unchecked cast, and
            // since this runs from the static initializer it fails class initialization.
            throw AbstractHikariConfigurer.rethrow(throwable);
        }
    }

    /**
     * The cast to the type variable is erased, so the original Throwable is thrown without
     * wrapping; the RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Resolved by name from the call-site bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's seed with 13 and the same constant initStrings uses, so a
        // different seed gives a different DES key for the same slot.
        long l3 = seed ^ 13L ^ 0xA8B06CB040314FA4L;
        // Decrypts only on the first request for a slot; later calls return the cached string and
        // ignore seed entirely.
        if (AbstractHikariConfigurer.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance("");
                keyFactory = SecretKeyFactory.getInstance("");
            }
            catch (Exception e) {
                // Failure to obtain the cipher objects is reported with a StringDecoder7 message,
                // and the original exception is not attached.
                throw new RuntimeException(StringDecoder7.E("", (byte) 93, 69));
            }
            byte[] keyBytes = new byte[]{(byte)(l3 >>> 56), (byte)(l3 << 8 >>> 56), (byte)(l3 << 16 >>> 56), (byte)(l3 << 24 >>> 56), (byte)(l3 << 32 >>> 56), (byte)(l3 << 40 >>> 56), (byte)(l3 << 48 >>> 56), (byte)(l3 << 56 >>> 56)};
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to ciphertext, decrypted and read as UTF-8; padding or
            // block-size errors throw the checked exceptions this method declares.
            AbstractHikariConfigurer.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(AbstractHikariConfigurer.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return AbstractHikariConfigurer.decodedStrings[index];
    }

    /**
     * Bootstrap with the (Lookup, String, MethodType) shape that bootstrapType() describes; it
     * uses the requested name only in its error message and always targets a(), adapted to the
     * requested type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            // asType fails if a()'s type cannot be converted to invokedType; that failure, like a
            // failed lookup, becomes the RuntimeException below.
            return new MutableCallSite(caller.findStatic(AbstractHikariConfigurer.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 8, 68), AbstractHikariConfigurer.class.getClassLoader())).asType(invokedType));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 8, 67) + invokedName + StringDecoder7.F("", (byte) 8, 70) + invokedType.toString(), e);
        }
    }

    /**
     * Returns the string for index code decrypted with key. On first use it links a call site
     * through bootstrapHandle and stores it in cell 0; later calls from any thread reuse that
     * cell. If linking threw a LinkageError, the error is stored instead and rethrown on every
     * call.
     */
    private static String decryptText0(int code, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                // Arguments follow bootstrap order (lookup, name, type); site() checks the
                // returned target type against the third one, decryptType().
                cell = CallSiteLinker.keep(0, CallSiteLinker.site(AbstractHikariConfigurer.bootstrapHandle(), MethodHandles.lookup(), "", AbstractHikariConfigurer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call shape to be exactly (int,long)String, which the String
            // cast and the int and long arguments supply; changing any of them throws
            // WrongMethodTypeException.
            return (String)((CallSite)cell.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable throwable) {
            // Rethrows whatever the target threw without wrapping it.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 1 holds the bootstrap MethodHandle shared by all helpers; decryptText0 uses cell 0 and
     * decryptText1 to decryptText18 use cells 2 to 19, which is why the array has 20 slots.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AbstractHikariConfigurer.class, "", AbstractHikariConfigurer.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into the matching LinkageError so they fit the
                // cell's error field and are rethrown by get().
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        // Object return with (Lookup, String, MethodType) parameters, the signature bootstrap is
        // looked up by.
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        Class<?>[] classArray = new Class<?>[]{Integer.TYPE, Long.TYPE};
        // (int,long)String, the exact shape every decryptText call site must have.
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same linking as decryptText0 on cell 2; supplies the static initializer's failure message.
     */
    private static String decryptText1(int code, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(2, CallSiteLinker.site(AbstractHikariConfigurer.bootstrapHandle(), MethodHandles.lookup(), "", AbstractHikariConfigurer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 3; supplies the property key that applyTimeout adds.
     */
    private static String decryptText2(int code, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(3, CallSiteLinker.site(AbstractHikariConfigurer.bootstrapHandle(), MethodHandles.lookup(), "", AbstractHikariConfigurer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 4; together with decryptText4 on cell 5 it frames the display name in
     * checkDriverPresent's error.
     */
    private static String decryptText3(int code, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(4, CallSiteLinker.site(AbstractHikariConfigurer.bootstrapHandle(), MethodHandles.lookup(), "", AbstractHikariConfigurer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptText4(int code, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(5, CallSiteLinker.site(AbstractHikariConfigurer.bootstrapHandle(), MethodHandles.lookup(), "", AbstractHikariConfigurer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 6; together with decryptText6 on cell 7 it frames the display name when handle
     * registration fails.
     */
    private static String decryptText5(int code, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(6, CallSiteLinker.site(AbstractHikariConfigurer.bootstrapHandle(), MethodHandles.lookup(), "", AbstractHikariConfigurer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptText6(int code, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(7, CallSiteLinker.site(AbstractHikariConfigurer.bootstrapHandle(), MethodHandles.lookup(), "", AbstractHikariConfigurer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 8; with decryptText8 on cell 9 it gives the first default property key and its value.
     */
    private static String decryptText7(int code, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(8, CallSiteLinker.site(AbstractHikariConfigurer.bootstrapHandle(), MethodHandles.lookup(), "", AbstractHikariConfigurer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptText8(int code, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(9, CallSiteLinker.site(AbstractHikariConfigurer.bootstrapHandle(), MethodHandles.lookup(), "", AbstractHikariConfigurer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 10; with decryptText10 on cell 11 it gives the second default property key and its
     * value.
     */
    private static String decryptText9(int code, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(10, CallSiteLinker.site(AbstractHikariConfigurer.bootstrapHandle(), MethodHandles.lookup(), "", AbstractHikariConfigurer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptText10(int code, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(11, CallSiteLinker.site(AbstractHikariConfigurer.bootstrapHandle(), MethodHandles.lookup(), "", AbstractHikariConfigurer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 12; the suffix appended to the lower-cased type name to form the pool name.
     */
    private static String decryptText11(int code, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(12, CallSiteLinker.site(AbstractHikariConfigurer.bootstrapHandle(), MethodHandles.lookup(), "", AbstractHikariConfigurer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 13; with decryptText13 on cell 14 it wraps the driver name and loader class in the
     * class-not-found message.
     */
    private static String decryptText12(int code, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(13, CallSiteLinker.site(AbstractHikariConfigurer.bootstrapHandle(), MethodHandles.lookup(), "", AbstractHikariConfigurer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptText13(int code, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(14, CallSiteLinker.site(AbstractHikariConfigurer.bootstrapHandle(), MethodHandles.lookup(), "", AbstractHikariConfigurer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 15; with decryptText15 on cell 16 it wraps the driver name when instantiating the
     * driver fails.
     */
    private static String decryptText14(int code, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(15, CallSiteLinker.site(AbstractHikariConfigurer.bootstrapHandle(), MethodHandles.lookup(), "", AbstractHikariConfigurer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptText15(int code, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(16, CallSiteLinker.site(AbstractHikariConfigurer.bootstrapHandle(), MethodHandles.lookup(), "", AbstractHikariConfigurer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 17; the key under which the user name is added in the driver branch.
     */
    private static String decryptText16(int code, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(17, CallSiteLinker.site(AbstractHikariConfigurer.bootstrapHandle(), MethodHandles.lookup(), "", AbstractHikariConfigurer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 18; the key under which the password is added in the driver branch.
     */
    private static String decryptText17(int code, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(18, CallSiteLinker.site(AbstractHikariConfigurer.bootstrapHandle(), MethodHandles.lookup(), "", AbstractHikariConfigurer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 19, the last slot; the prefix of the unsupported-mode message.
     */
    private static String decryptText18(int code, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(19, CallSiteLinker.site(AbstractHikariConfigurer.bootstrapHandle(), MethodHandles.lookup(), "", AbstractHikariConfigurer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cell = CallSiteLinker.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Write-once holder for a linked value or for the LinkageError that linking raised, plus the
     * static array that caches one holder per helper.
     */
    private static final class CallSiteLinker {
        final LinkageError error;
        final Object value;
        /**
         * Twenty slots, numbered as listed at bootstrapHandle; a slot never changes once filled,
         * because keep only writes over null.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(20);

        /**
         * Returns an existing LinkageError cause if there is one; otherwise it picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by exception type, falls back
         * to IncompatibleClassChangeError, and chains the original cause, or the exception itself
         * when it has none.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked-cast rethrow as the outer rethrow: the Throwable leaves unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        /**
         * Requires a bootstrap taking a Lookup first and at least two parameters, invokes it, and
         * passes the result through an identity handle of the class in args[2], which casts it to
         * that class; Errors pass through and other failures become BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Invokes the bootstrap and requires a CallSite whose target type equals args[2]; the
         * ClassCastException or WrongMethodTypeException raised otherwise is wrapped in
         * BootstrapMethodError, while Errors pass through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs a holder into an empty slot, so when threads race the first
         * holder wins and every racer reads back that same holder.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error on every call instead of retrying the link, so one failed link
         * makes that helper fail permanently.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
    }
}
