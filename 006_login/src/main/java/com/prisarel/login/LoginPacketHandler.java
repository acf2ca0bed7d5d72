/*
 * Starts and stops packet listener modules for the plugin and sends custom-payload packets to
 * players through ProtocolLib. The constructor calls initModules, which picks a module set by
 * onlineMode and may add an inventory module; disable stops whichever module fields are non-null,
 * and onPluginEnable and onPlayerJoin reuse the inventory module. sendCustomPayload fills
 * whichever channel field the packet exposes, attaches the bytes, sends it, and sets the failed
 * flag on unsupported layouts or matched errors. Log text, match text and key parts come from
 * decryptSite methods, which link cached call sites through bootstrap and the Linkage table to a
 * string-decrypting target.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.CustomPacketPayloadWrapper;
import com.comphenix.protocol.wrappers.MinecraftKey;
import com.prisarel.login.bukkit.nLoginBukkit;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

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
import java.util.ConcurrentModificationException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Each instance owns its module references and its failed flag, while every static field below is
 * shared by all instances and gets its value during class initialization.
 */
public class LoginPacketHandler implements LoginListener4 {
    /**
     * Plugin handed to each module that initModules creates; onPluginEnable uses the plugin from
     * its context instead.
     */
    private final nLoginBukkit plugin;
    /**
     * Fixed at construction; decides which of the two module sets initModules starts.
     */
    private final boolean onlineMode;

    /**
     * Each module field stays null unless initModules or onPluginEnable created and started it,
     * which is why disable and onPlayerJoin test for null before calling it.
     */
    private ProtocolPacketHandler loginModule;
    private LoginPacketListener titleModule;
    private SettingsPacketListener sessionModule;
    private HandshakeListener commandModule;
    private PacketPayloadListener protectionModule;
    private TabCompleteListener chatModule;
    private InventoryPacketListener tabModule;
    /**
     * Assigned only inside sendCustomPayload; once true, later sendCustomPayload calls return at
     * once without building a packet. Starts false for a new instance.
     */
    private boolean failed;

    /**
     * Static ints and longs used as field indexes, masks, flags and key parts. Call sites hand
     * them to ProtocolLib accessors and decryptSite methods, often masking two ints with & or
     * XORing two longs to form one argument.
     */
    private static int maskG;
    private static int nameIndex;
    private static int stringIndexC;
    private static int flagSeven;
    private static long keyEight;
    private static int offsetB;
    private static int stringIndexD;
    private static int stringIndexE;
    private static long keyNine;
    private static long keyTen;
    private static long seedTwo;
    private static int maskB;
    private static int maskA;
    /**
     * Compiled from decrypted text at the end of the static initializer; toMinecraftKey replaces
     * its matches in the fallback key path.
     */
    private static final Pattern namePattern;
    private static long keyEleven;
    private static int indexF;
    private static long seedThree;
    /**
     * Per-index cache that a fills; a null entry means that index has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int indexG;
    private static long patternKey;
    private static int indexH;
    private static int cacheSize;
    private static long keyThirteen;
    private static int indexI;
    private static int indexJ;
    private static long keyFourteen;
    private static int lengthExpected;
    private static int maskC;
    private static int indexK;
    private static long seedOne;
    private static long seedFour;
    private static int indexL;
    private static long keyFifteen;
    private static long secretLong;
    private static int flagTen;
    private static int maskD;
    private static int indexM;
    private static int flagEight;
    private static int flagSix;
    private static int maskE;
    private static int indexN;
    private static int maskF;
    private static int payloadMask;
    private static long keyEighteen;
    private static int indexO;
    private static long keyB;
    private static int indexP;
    private static int codeA;
    private static int codeB;
    private static long seedFive;
    private static int codeC;
    private static long seedSix;
    private static long keyC;
    private static int codeD;
    private static long keyD;
    private static int flagFive;
    private static long keyE;
    private static int indexQ;
    private static int indexT;
    private static int codeE;
    private static long keyF;
    private static long seedSeven;
    private static int maskI;
    private static long keyA;
    /**
     * Used with seedOne ^ seedTwo as the arguments to decryptSite2 for the class-availability
     * check in initModules.
     */
    private static int modeFlag = 0 >>> 52 | 0 << ~52 + 1;
    private static long keyG;
    private static int indexR;
    private static int indexS;
    private static long keyH;
    private static long keyI;
    private static long seedNine;
    private static long keyJ;
    private static int codeF;
    private static long seedTen;
    private static long keyK;
    private static int maskH;
    private static long keyL;
    private static int indexU;
    private static long seedEleven;
    private static int tableSize;
    private static int indexV;
    private static int patternIndex;
    /**
     * Base64 ciphertexts filled by loadEncodedStrings. a decodes encodedStrings[index], so any
     * index passed to a must have been filled here first.
     */
    private static String[] encodedStrings;
    private static int resultFlag;
    private static int indexX;
    private static int flagTwo;
    private static int flagThree;
    private static long keyM;
    private static long keyN;

public boolean isFailed() {
return this.failed;
}

/**
 * Stops modules in a fixed order inside one try, so an exception thrown by one stop skips every
 * stop after it. Call it after the constructor has run initModules.
 */
public void disable() {
try {
// stop every started module
if (this.loginModule != null) this.loginModule.stop();
if (this.sessionModule != null) this.sessionModule.stop();
if (this.chatModule != null) this.chatModule.stop();
if (this.tabModule != null) this.tabModule.stop();
if (this.commandModule != null) this.commandModule.stop();
if (this.titleModule != null) this.titleModule.stop();
if (this.protectionModule != null) this.protectionModule.stop();
} catch (Exception e) {
Throwable cause = e.getCause();
// A null cause fails the instanceof test, so it is logged; only a ConcurrentModificationException
// cause is dropped silently.
if (!(cause instanceof ConcurrentModificationException)) ErrorLogger.logError(decryptSite1(indexO, seedEleven ^ keyA), e);
}
}

/**
 * Call-site factory with the (Lookup, String, MethodType) to Object shape that bootstrapType
 * describes and that Linkage.site invokes. It finds a static method of this class by a fixed name
 * and descriptor, adapts it with asType to the requested site type and wraps it in a
 * MutableCallSite. Any lookup or adaptation failure becomes a RuntimeException naming the
 * requested name and type, which Linkage.site then wraps in a BootstrapMethodError.
 */
private static Object bootstrap(MethodHandles.Lookup lookup, String name,
        MethodType type) {
    try {
        return new MutableCallSite(lookup
                .findStatic(LoginPacketHandler.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                        MethodType.fromMethodDescriptorString(
                                StringDecoder7.D("", (byte) 24,
                                        68),
                                LoginPacketHandler.class.getClassLoader()))
                .asType(type));
    } catch (Exception e) {
        throw new RuntimeException(
                StringDecoder7.A("", (byte) 24,
                        65) + name + StringDecoder7.E("", (byte) 24, 69)
                        + type.toString(),
                e);
    }
}

static {
// Every constant is derived from a literal, so the stored value differs from the literal written.
// Integer.reverse and Long.reverse flip bit order, e.g. Integer.reverse(2) is 0x40000000. The form
// x >>> n | x << -n, and the same with ~n + 1, which equals -n, is a right rotation by n mod 32,
// identical to Integer.rotateRight(x, n); for example rotating 1 right by 1 gives
// Integer.MIN_VALUE. The trailing & ~0 leaves the value unchanged.
seedOne = Long.reverse(1230506337400972442L);
seedTwo = Long.reverse(6052837899185946624L);
indexX = Integer.reverse(0);
indexO = Integer.reverse(Integer.MIN_VALUE);
seedEleven = Long.reverse(1230506337400972442L);
keyA = Long.reverse(6052837899185946624L);
indexU = (0 >>> 242 | 0 << ~242 + 1) & ~0;
indexK = 0 >>> 162 | 0 << ~162 + 1;
indexI = 0 >>> 12 | 0 << ~12 + 1;
indexF = Integer.reverse(Integer.MIN_VALUE);
stringIndexE = 0 >>> 126 | 0 << -126;
stringIndexD = 32768 >>> 47 | 32768 << -47;
indexG = (0 >>> 228 | 0 << -228) & ~0;
indexH = Integer.reverse(Integer.MIN_VALUE);
indexL = Integer.reverse(1073741824);
seedSeven = Long.reverse(1230506337400972442L);
seedThree = Long.reverse(6052837899185946624L);
maskG = (384 >>> 7 | 384 << ~7 + 1) & ~0;
payloadMask = Integer.reverse(-1);
seedFive = Long.reverse(4977501227373225114L);
maskF = 131072 >>> 175 | 131072 << -175;
maskC = (-1 >>> 178 | -1 << ~178 + 1) & ~0;
seedNine = Long.reverse(4977501227373225114L);
indexT = 1310720 >>> 178 | 1310720 << ~178 + 1;
maskH = Integer.reverse(-1);
keyFifteen = Long.reverse(4977501227373225114L);
indexN = 96 >>> 228 | 96 << ~228 + 1;
keyNine = Long.reverse(4977501227373225114L);
indexP = (14 >>> 129 | 14 << ~129 + 1) & ~0;
keyEleven = Long.reverse(4977501227373225114L);
flagEight = (32 >>> 37 | 32 << ~37 + 1) & ~0;
indexS = (0 >>> 20 | 0 << -20) & ~0;
indexQ = (0 >>> 122 | 0 << -122) & ~0;
flagThree = (1048576 >>> 84 | 1048576 << -84) & ~0;
flagFive = Integer.MIN_VALUE >>> 252 | Integer.MIN_VALUE << -252;
maskI = Integer.reverse(-1);
keyEighteen = Long.reverse(4977501227373225114L);
indexR = 36864 >>> 108 | 36864 << ~108 + 1;
nameIndex = (-1 >>> 134 | -1 << -134) & ~0;
keyEight = Long.reverse(4977501227373225114L);
offsetB = (32768 >>> 143 | 32768 << -143) & ~0;
codeA = Integer.reverse(1342177280);
seedSix = Long.reverse(1230506337400972442L);
seedFour = Long.reverse(6052837899185946624L);
flagTwo = Integer.reverse(Integer.MIN_VALUE);
flagSix = Integer.reverse(-805306368);
seedTen = Long.reverse(1230506337400972442L);
keyB = Long.reverse(6052837899185946624L);
flagSeven = Integer.reverse(Integer.MIN_VALUE);
codeB = Integer.reverse(805306368);
keyI = Long.reverse(1230506337400972442L);
keyF = Long.reverse(6052837899185946624L);
flagTen = 6656 >>> 201 | 6656 << ~201 + 1;
keyTen = Long.reverse(1230506337400972442L);
keyG = Long.reverse(6052837899185946624L);
codeE = Integer.reverse(1879048192);
keyM = Long.reverse(4977501227373225114L);
codeC = (245760 >>> 238 | 245760 << -238) & ~0;
keyK = Long.reverse(1230506337400972442L);
keyThirteen = Long.reverse(6052837899185946624L);
codeF = Integer.reverse(134217728);
keyFourteen = Long.reverse(1230506337400972442L);
keyE = Long.reverse(6052837899185946624L);
indexV = 32 >>> 197 | 32 << -197;
maskA = (136 >>> 35 | 136 << -35) & ~0;
maskB = Integer.reverse(-1);
keyH = Long.reverse(4977501227373225114L);
resultFlag = Integer.reverse(0);
codeD = Integer.reverse(1207959552);
keyL = Long.reverse(1230506337400972442L);
keyN = Long.reverse(6052837899185946624L);
lengthExpected = Integer.reverse(1073741824);
indexM = Integer.reverse(0);
indexJ = 16384 >>> 78 | 16384 << -78;
stringIndexC = Integer.reverse(-939524096);
keyC = Long.reverse(1230506337400972442L);
keyD = Long.reverse(6052837899185946624L);
maskE = (10 >>> 223 | 10 << ~223 + 1) & ~0;
maskD = (-1 >>> 171 | -1 << ~171 + 1) & ~0;
keyJ = Long.reverse(4977501227373225114L);
cacheSize = 22 >>> 160 | 22 << -160;
tableSize = Integer.reverse(1744830464);
patternIndex = 21504 >>> 106 | 21504 << -106;
patternKey = Long.reverse(4977501227373225114L);
// The cache and ciphertext table are created and filled before namePattern is compiled, because
// its pattern text is produced through decryptSite0.
decodedStrings = new String[cacheSize];
encodedStrings = new String[tableSize];
loadEncodedStrings();
namePattern = Pattern.compile(decryptSite0(patternIndex, patternKey));
}

// Fills the table of encoded strings that are decrypted on demand.
private static void loadEncodedStrings() {
// Runs from the static initializer; any throwable escapes unchecked through rethrow, so a failure
// here aborts class initialization and leaves the class unusable.
try {
    secretLong = 6424214931608291464L;
    long unhex = (LoginPacketHandler.secretLong )^
    0x6a181210c3668d38L;
    Cipher desCipher = Cipher
            .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
    SecretKeyFactory keygen =
            SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
    byte[] key = new byte[8];
    // Splits the mixed long into eight big-endian bytes, the same way a builds its key.
    key[0] = (byte) (unhex >>> 8 * 7);
    for (int i = 1; i < 8; i++)
        key[i] = (byte) (unhex << 8 * i >>> 8 * 7);
    desCipher.init(Cipher.DECRYPT_MODE, keygen.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
    // With max set to 1 the loop body runs once, with i = 0, so the case 0 branch fills entries 0
    // through 21 of encodedStrings.
    for (int i = 0, max = 1; i < max; i++) {
        switch (i) {
            case 0:
                encodedStrings[0] = StringDecoder7.C("", (byte) 9, 67);
                encodedStrings[1] = StringDecoder7.B("", (byte) 9, 66);
                encodedStrings[2] = StringDecoder7.D("", (byte) 9, 68);
                encodedStrings[3] = StringDecoder7.C("", (byte) 9, 67);
                encodedStrings[4] = StringDecoder7.A("", (byte) 9, 65);
                encodedStrings[5] = StringDecoder7.A("", (byte) 9, 65);
                encodedStrings[6] = StringDecoder7.C("", (byte) 9, 67);
                encodedStrings[7] = StringDecoder7.F("", (byte) 9, 70);
                encodedStrings[8] = StringDecoder7.B("", (byte) 9, 66);
                encodedStrings[9] = StringDecoder7.C("", (byte) 9, 67);
                encodedStrings[10] = StringDecoder7.E("", (byte) 9, 69);
                encodedStrings[11] = StringDecoder7.B("", (byte) 9, 66);
                encodedStrings[12] = StringDecoder7.F("", (byte) 9, 70);
                encodedStrings[13] = StringDecoder7.F("", (byte) 9, 70);
                encodedStrings[14] = StringDecoder7.C("", (byte) 9, 67);
                encodedStrings[15] = StringDecoder7.C("", (byte) 9, 67);
                encodedStrings[16] = StringDecoder7.D("", (byte) 9, 68);
                encodedStrings[17] = StringDecoder7.E("", (byte) 9, 69);
                encodedStrings[18] = StringDecoder7.D("", (byte) 9, 68);
                encodedStrings[19] = StringDecoder7.F("", (byte) 9, 70);
                encodedStrings[20] = StringDecoder7.E("", (byte) 9, 69);
                encodedStrings[21] = StringDecoder7.E("", (byte) 9, 69);
                break;
            case 1:
                encodedStrings[0] = StringDecoder7.E("", (byte) 9, 69);
                encodedStrings[1] = StringDecoder7.C("", (byte) 9, 67);
                encodedStrings[2] = StringDecoder7.F("", (byte) 9, 70);
                encodedStrings[3] = StringDecoder7.E("", (byte) 9, 69);
                encodedStrings[4] = StringDecoder7.C("", (byte) 9, 67);
                encodedStrings[5] = StringDecoder7.A("", (byte) 9, 65);
                encodedStrings[6] = StringDecoder7.C("", (byte) 9, 67);
                encodedStrings[7] = StringDecoder7.E("", (byte) 9, 69);
                encodedStrings[8] = StringDecoder7.E("", (byte) 9, 69);
                encodedStrings[9] = StringDecoder7.E("", (byte) 9, 69);
                encodedStrings[10] = StringDecoder7.C("", (byte) 9, 67);
                encodedStrings[11] = StringDecoder7.B("", (byte) 9, 66);
                encodedStrings[12] = StringDecoder7.D("", (byte) 9, 68);
                encodedStrings[13] = StringDecoder7.F("", (byte) 9, 70);
                encodedStrings[14] = StringDecoder7.F("", (byte) 9, 70);
                encodedStrings[15] = StringDecoder7.F("", (byte) 9, 70);
                encodedStrings[16] = StringDecoder7.D("", (byte) 9, 68);
                encodedStrings[17] = StringDecoder7.A("", (byte) 9, 65);
                encodedStrings[18] = StringDecoder7.B("", (byte) 9, 66);
                encodedStrings[19] = StringDecoder7.B("", (byte) 9, 66);
                encodedStrings[20] = StringDecoder7.A("", (byte) 9, 65);
                encodedStrings[21] = StringDecoder7.E("", (byte) 9, 69);
                break;
            case 2:
                encodedStrings[0] = StringDecoder7.B("", (byte) 9, 66);
                break;
            case 4:
                encodedStrings[0] = StringDecoder7.C("", (byte) 9, 67);
                break;
            default:
                break;
        }
    }
} catch (Throwable skip) {
    // rethrow lets checked exceptions leave this method without a throws clause.
    throw rethrow(skip);
}
}

/**
 * Called from the constructor. With onlineMode false it starts the offline set, adding
 * SettingsPacketListener only when the server is not older than VERSION_B and ReflectionChecks
 * finds a class named by decrypted text; with onlineMode true it starts PacketPayloadListener
 * alone. In both cases the inventory module follows if INVENTORY_PROTECTION is enabled.
 */
public void initModules() {
    if (!this.onlineMode) {
        this.loginModule = new ProtocolPacketHandler(this.plugin);
        this.loginModule.start2();
        if (ServerVersion.getCurrent()
                .isNotOlderThan(ServerVersion.VERSION_B)
                && ReflectionChecks.isClassAvailable(
                        decryptSite2(modeFlag, seedOne ^ seedTwo),
                        new String[indexX])) {
            this.sessionModule = new SettingsPacketListener(this.plugin);
            this.sessionModule.start2();
        }

        this.chatModule = new TabCompleteListener(this.plugin);
        this.chatModule.start2();

        this.commandModule = new HandshakeListener(this.plugin);
        this.commandModule.start2();

        this.titleModule = new LoginPacketListener(this.plugin);
        this.titleModule.start2();
    } else {
        this.protectionModule = new PacketPayloadListener(this.plugin);
        this.protectionModule.start2();
    }

    if (PluginSettings.INVENTORY_PROTECTION.isEnabled()) {
        this.tabModule = new InventoryPacketListener(this.plugin);
        this.tabModule.start2();
    }
}

/**
 * Resolves and caches in slot 1 a handle to a static method of this class with the signature
 * bootstrapType gives. A ReflectiveOperationException is turned into the matching LinkageError by
 * Linkage.failure and cached, and a LinkageError is cached as it is, so later calls rethrow that
 * stored error from get instead of retrying the lookup.
 */
private static MethodHandle bootstrapHandle() {
Linkage cell = Linkage.cells.get(1);
if (cell == null) {
try {
cell = Linkage.keep(
1,
MethodHandles.lookup().findStatic(
LoginPacketHandler.class,
"",
bootstrapType()
),
null
);
} catch (ReflectiveOperationException e) {
cell = Linkage.keep(1, null, Linkage.failure(e));
} catch (LinkageError e) {
cell = Linkage.keep(1, null, e);
}
}
// If two threads race, keep stores only the first cell, and both threads read back that same one.
return (MethodHandle) cell.get();
}

/**
 * Builds (Lookup, String, MethodType) to Object, the shape bootstrap has and the argument list
 * Linkage.site passes to the factory.
 */
private static MethodType bootstrapType() {
Class<?>[] types = new Class<?>[] {
MethodHandles.Lookup.class,
String.class,
MethodType.class,
};
return MethodType.methodType(Object.class, types);
}

// Looked up by name by the call site bootstrap; decrypts and caches the encoded string at the given index.
private static String a(int index, long secret)
        throws InvalidAlgorithmParameterException, InvalidKeyException,
        InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
// The incoming long is XORed with 42 and a fixed mask before use, so the value a caller passes is
// not the key itself.
secret = secret
^ 42L
^ 0x6a181210c3668d38L;
// Decryption happens only on the first request for an index; later calls return the cached string.
if (LoginPacketHandler.decodedStrings[index] == null) {
    byte[] key;
    Cipher desCipher;
    SecretKeyFactory keygen;
    try {
        desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keygen = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
    } catch (Exception e) {
        // Failure to obtain the cipher or key factory becomes an unchecked RuntimeException with a
        // fixed message from StringDecoder7, dropping the original exception.
        throw new RuntimeException(StringDecoder7.D("", (byte) 6, 68));
    }
    key = new byte[8]; // DES keys are always 8 bytes
    // key[0] is the top byte of secret; for i from 1 to 7, shifting left by 8*i then unsigned
    // right by 56 isolates byte i counted from the top. For a mixed secret of 0x0102030405060708
    // the key is {1, 2, 3, 4, 5, 6, 7, 8}.
    key[0] = (byte) (secret >>> 8 * 7);
    for (int i = 1; i < 8; i++)
        key[i] = (byte) (secret << 8 * i >>> 8 * 7);
    // Uses an IV of eight zero bytes; the entry is Base64-decoded, decrypted, and read as UTF-8
    // text.
    desCipher.init(Cipher.DECRYPT_MODE, keygen.generateSecret(new DESKeySpec(key)),
            new IvParameterSpec(new byte[8]));
    LoginPacketHandler.decodedStrings[index] = new String(
            desCipher.doFinal(Base64.getDecoder().decode(encodedStrings
                    [index])), StandardCharsets.UTF_8);
}

return LoginPacketHandler.decodedStrings[index];
}

public void onPlayerJoin(Player player) {
// Sends only when the inventory module exists, that is when INVENTORY_PROTECTION was enabled at
// initModules or at a later onPluginEnable.
if (this.tabModule != null) this.tabModule.sendEmptyInventory(player);
}

@Override
public void onPluginEnable(CacheEventBridge context) {
// The context's plugin must be an nLoginBukkit; any other type throws ClassCastException here.
nLoginBukkit instance = (nLoginBukkit) context.getPlugin();
if (PluginSettings.INVENTORY_PROTECTION.isEnabled()) {
if (this.tabModule == null) {
this.tabModule = new InventoryPacketListener(instance);
this.tabModule.start2();
}
} else {
if (this.tabModule != null) this.tabModule.stop();
}
}

/**
 * Returns the boolean form of one of several static flags, chosen by the path taken. flag starts
 * as indexK and each branch that finds a usable channel field replaces it; the bytes are attached
 * and the packet sent only while flag is non-zero. Unsupported layouts and some errors set failed,
 * which makes later calls return at once.
 */
public boolean sendCustomPayload(Player player, String channel, byte[] data) {
// Short-circuits after an earlier failure without touching ProtocolLib.
if (this.failed) return indexU != 0;

try {
int flag = indexK;
PacketContainer packet = new PacketContainer(PacketType.Play.Server.CUSTOM_PAYLOAD);
// Newer servers whose packet exposes a custom payload field get channel and bytes together in a
// CustomPacketPayloadWrapper built from the parsed key.
if (ServerVersion.getCurrent()
        .isNotOlderThan(ServerVersion.VERSION_B)
        && packet.getCustomPacketPayloads().size() > 0) {
    packet.getCustomPacketPayloads().write(indexI, new CustomPacketPayloadWrapper(data, toMinecraftKey(channel)));
    flag = indexF;
} else {
    // Older layouts take the channel as a plain string when the packet has a string field,
    // otherwise as a MinecraftKey.
    if (packet.getStrings().size() > 0) {
        packet.getStrings().write(stringIndexE, channel);
        flag = stringIndexD;
    } else if (packet.getMinecraftKeys().size() > 0) {
        packet.getMinecraftKeys().write(indexG, toMinecraftKey(channel));
        flag = indexH;
    } else {
        // No usable field: two lines are logged, their wording picked by
        // MessageManager.isTrackingEnabled, and failed is set while flag keeps its starting value.
        if (MessageManager.isTrackingEnabled()) {
            ErrorLogger.log(
                    decryptSite3(indexL, seedSeven ^ seedThree) + packet.getType() +
                            decryptSite4(maskG  & payloadMask, seedFive));
            ErrorLogger.log(decryptSite5(maskF  & maskC, seedNine));
        } else {
            ErrorLogger.log(
                    decryptSite6(indexT  & maskH, keyFifteen) + packet.getType() +
                            decryptSite7(indexN, keyNine));
            ErrorLogger.log(
                    decryptSite8(indexP, keyEleven));
        }
        this.failed = flagEight != 0;
    }
    // The bytes are wrapped in a Netty buffer and also written into a ByteBuf-typed field,
    // whichever channel branch ran.
    if (flag != 0) {
        ByteBuf wrappedBuffer = Unpooled.wrappedBuffer(data);
        Class<?> PacketDataSerializerClass;
        try {
            // A NoSuchMethodError from this lookup is treated as no serializer class, which sends
            // the code to the wrapping branch below.
            PacketDataSerializerClass = MinecraftReflection.getPacketDataSerializerClass();
        } catch (NoSuchMethodError e) {
            PacketDataSerializerClass = null;
        }
        // A buffer already of the serializer's type is stored directly; otherwise
        // getPacketDataSerializer wraps it first.
        if(PacketDataSerializerClass!=null&&PacketDataSerializerClass.isAssignableFrom(wrappedBuffer.getClass())) {
            packet.getModifier().withType(ByteBuf.class)
                    .write(indexS, wrappedBuffer);
        }else{
            Object serializer =
                    MinecraftReflection.getPacketDataSerializer(wrappedBuffer);
            packet.getModifier().withType(ByteBuf.class)
                    .write(indexQ, serializer);
        }
    }
}
// With flag zero nothing is sent and control falls to the final return.
if (flag != 0) {
ProtocolHelper.sendServerPacket(player, packet);
return flagThree != 0;
}
} catch (NoSuchMethodError e) {
// The stack trace is printed only in debug mode; the short log line is written in every case.
if (ErrorLogger.isDebugEnabled()) {
e.printStackTrace();
}
ErrorLogger.log(
MessageManager.isTrackingEnabled() ? decryptSite9(flagFive  & maskI, keyEighteen)
    : decryptSite10(indexR  & nameIndex, keyEight));
this.failed = offsetB != 0;
} catch (Throwable t) {
// causeMessage holds the throwable's own message, not its cause's.
String causeMessage = t.getMessage();
// Checked in order: the cause's message first, then the throwable's message twice. The first two
// matches only set failed; the third also logs three detail lines; anything else is logged with
// the full throwable.
if (t.getCause() != null && decryptSite11(codeA, seedSix ^ seedFour)
    .equals(t.getCause().getMessage())) {
this.failed = flagTwo != 0;
} else if (decryptSite12(flagSix, seedTen ^ keyB)
    .equals(t.getMessage())) {
this.failed = flagSeven != 0;
} else if (decryptSite13(codeB, keyI
                ^ keyF)
    .equals(causeMessage)) {
if (ErrorLogger.isDebugEnabled()) {
t.printStackTrace();
}
ErrorLogger.logDetail(decryptSite14(flagTen, keyTen
                ^ keyG) + causeMessage + decryptSite15(codeE, keyM));
ErrorLogger.logDetail(
        decryptSite16(codeC, keyK
                ^ keyThirteen));
ErrorLogger.logDetail(
        decryptSite17(codeF, keyFourteen
                ^ keyE));
this.failed = indexV != 0;
} else {
ErrorLogger.logError(decryptSite18(maskA  & maskB, keyH), t);
}
}
// Reached after any caught error, and when flag was zero so nothing was sent.
return resultFlag != 0;
}

/**
 * split takes a regular expression, so the decrypted separator is read as a regex. When the split
 * yields lengthExpected parts, two of them become namespace and key; otherwise a fixed decrypted
 * namespace is paired with the lowercased channel after namePattern matches are replaced with
 * decrypted text.
 */
private MinecraftKey toMinecraftKey(String channel) {
String[] split = channel.split(decryptSite19(codeD, keyL
    ^ keyN));
return split.length == lengthExpected ? new MinecraftKey(split[indexM], split[indexJ])
    : new MinecraftKey(decryptSite20(stringIndexC, keyC ^ keyD),
        namePattern.matcher(channel.toLowerCase(Locale.ROOT)).replaceAll(decryptSite21(maskE  & maskD, keyJ)));
}

/**
 * Starts modules during construction, so creating an instance already registers its listeners.
 */
public LoginPacketHandler(nLoginBukkit instance, boolean onlineMode) {
this.plugin = instance;
this.onlineMode = onlineMode;

this.initModules();
}

/**
 * Returns decrypted text for its arguments by invoking a linked call site. The first call builds
 * the site through bootstrapHandle and Linkage.site and stores it in slot 0; later calls reuse
 * that cell. A linking error is stored too and rethrown by get on every call.
 */
private static String decryptSite0(int siteIndex, long key20) {
    // Slot 0 belongs to this method, slot 1 to bootstrapHandle, and slots 2 through 22 to
    // decryptSite1 through decryptSite21, filling all 23 cells.
    Linkage cell = Linkage.cells.get(0);
    if (cell == null) {
        try {
            cell = Linkage.keep(0, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
            ), null);
        } catch (LinkageError e) {
            cell = Linkage.keep(0, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        // invokeExact needs the static call type to be exactly (int, long) to String; the String
        // cast and primitive arguments give that, and Linkage.site already checked the target
        // type.
        return (String) site.getTarget().invokeExact(siteIndex, key20);
    } catch (Throwable t) {
        // pass rethrows anything unchecked, including checked exceptions from the target.
        throw Linkage.pass(t);
    }
}

/**
 * Builds (int, long) to String, the type every decryptSite call site is created with and that
 * Linkage.site checks each target against.
 */
private static MethodType stringSiteType() {
    Class<?>[] types = new Class<?>[] {
            int.class,
            long.class
    };
    return MethodType.methodType(String.class, types);
}

/**
 * Same linking as decryptSite0, using slot 2; called for the error message logged by disable.
 */
private static String decryptSite1(int siteIndex, long key21) {
    Linkage cell = Linkage.cells.get(2);
    if (cell == null) {
        try {
            cell = Linkage.keep(
                    2,
                    Linkage.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            stringSiteType()
                    ),
                    null
            );
        } catch (LinkageError e) {
            cell = Linkage.keep(2, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key21);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 3; supplies the class name initModules checks before starting SettingsPacketListener.
 */
private static String decryptSite2(int siteIndex, long key22) {
    Linkage cell = Linkage.cells.get(3);
    if (cell == null) {
        try {
            cell = Linkage.keep(3, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
            ), null);
        } catch (LinkageError e) {
            cell = Linkage.keep(3, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key22);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 4; text logged before the packet type when no channel field exists and tracking is on.
 */
private static String decryptSite3(int siteIndex, long key23) {
    Linkage cell = Linkage.cells.get(4);
    if (cell == null) {
        try {
            cell = Linkage.keep(
                    4,
                    Linkage.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            stringSiteType()
                    ),
                    null
            );
        } catch (LinkageError e) {
            cell = Linkage.keep(4, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key23);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 5; text logged after the packet type in the tracking case.
 */
private static String decryptSite4(int siteIndex, long key24) {
    Linkage cell = Linkage.cells.get(5);
    if (cell == null) {
        try {
            cell = Linkage.keep(5, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
            ), null);
        } catch (LinkageError e) {
            cell = Linkage.keep(5, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key24);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 6; second log line in the tracking case.
 */
private static String decryptSite5(int siteIndex, long key25) {
    Linkage cell = Linkage.cells.get(6);
    if (cell == null) {
        try {
            cell = Linkage.keep(
                    6,
                    Linkage.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            stringSiteType()
                    ),
                    null
            );
        } catch (LinkageError e) {
            cell = Linkage.keep(6, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key25);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 7; text logged before the packet type when tracking is off.
 */
private static String decryptSite6(int siteIndex, long key26) {
    Linkage cell = Linkage.cells.get(7);
    if (cell == null) {
        try {
            cell = Linkage.keep(
                    7,
                    Linkage.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            stringSiteType()
                    ),
                    null
            );
        } catch (LinkageError e) {
            cell = Linkage.keep(7, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key26);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 8; text logged after the packet type when tracking is off.
 */
private static String decryptSite7(int siteIndex, long key27) {
    Linkage cell = Linkage.cells.get(8);
    if (cell == null) {
        try {
            cell = Linkage.keep(8, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
            ), null);
        } catch (LinkageError e) {
            cell = Linkage.keep(8, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key27);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 9; second log line when tracking is off.
 */
private static String decryptSite8(int siteIndex, long key28) {
    Linkage cell = Linkage.cells.get(9);
    if (cell == null) {
        try {
            cell = Linkage.keep(
                    9,
                    Linkage.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            stringSiteType()
                    ),
                    null
            );
        } catch (LinkageError e) {
            cell = Linkage.keep(9, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key28);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 10; message logged for a NoSuchMethodError while tracking is on.
 */
private static String decryptSite9(int siteIndex, long key29) {
    Linkage cell = Linkage.cells.get(10);
    if (cell == null) {
        try {
            cell = Linkage.keep(
                    10,
                    Linkage.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            stringSiteType()
                    ),
                    null
            );
        } catch (LinkageError e) {
            cell = Linkage.keep(10, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key29);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 11; message logged for a NoSuchMethodError while tracking is off.
 */
private static String decryptSite10(int siteIndex, long key30) {
    Linkage cell = Linkage.cells.get(11);
    if (cell == null) {
        try {
            cell = Linkage.keep(11, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
            ), null);
        } catch (LinkageError e) {
            cell = Linkage.keep(11, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key30);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 12; compared with the cause's message in sendCustomPayload's general error handler.
 */
private static String decryptSite11(int siteIndex, long key31) {
    Linkage cell = Linkage.cells.get(12);
    if (cell == null) {
        try {
            cell = Linkage.keep(
                    12,
                    Linkage.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            stringSiteType()
                    ),
                    null
            );
        } catch (LinkageError e) {
            cell = Linkage.keep(12, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key31);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 13; compared with the throwable's own message in that handler.
 */
private static String decryptSite12(int siteIndex, long key32) {
    Linkage cell = Linkage.cells.get(13);
    if (cell == null) {
        try {
            cell = Linkage.keep(13, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
            ), null);
        } catch (LinkageError e) {
            cell = Linkage.keep(13, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key32);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 14; the last message comparison, whose match leads to detailed logging.
 */
private static String decryptSite13(int siteIndex, long key33) {
    Linkage cell = Linkage.cells.get(14);
    if (cell == null) {
        try {
            cell = Linkage.keep(14, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
            ), null);
        } catch (LinkageError e) {
            cell = Linkage.keep(14, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key33);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 15; text logged before the error message in the detailed log.
 */
private static String decryptSite14(int siteIndex, long key34) {
    Linkage cell = Linkage.cells.get(15);
    if (cell == null) {
        try {
            cell = Linkage.keep(15, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
            ), null);
        } catch (LinkageError e) {
            cell = Linkage.keep(15, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key34);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 16; text logged after the error message in the detailed log.
 */
private static String decryptSite15(int siteIndex, long key35) {
    Linkage cell = Linkage.cells.get(16);
    if (cell == null) {
        try {
            cell = Linkage.keep(16, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
            ), null);
        } catch (LinkageError e) {
            cell = Linkage.keep(16, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key35);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 17; second detail line.
 */
private static String decryptSite16(int siteIndex, long key36) {
    Linkage cell = Linkage.cells.get(17);
    if (cell == null) {
        try {
            cell = Linkage.keep(17, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
            ), null);
        } catch (LinkageError e) {
            cell = Linkage.keep(17, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key36);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 18; third detail line.
 */
private static String decryptSite17(int siteIndex, long key37) {
    Linkage cell = Linkage.cells.get(18);
    if (cell == null) {
        try {
            cell = Linkage.keep(18, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
            ), null);
        } catch (LinkageError e) {
            cell = Linkage.keep(18, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key37);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 19; message logged with the throwable for any unmatched error.
 */
private static String decryptSite18(int siteIndex, long key38) {
    Linkage cell = Linkage.cells.get(19);
    if (cell == null) {
        try {
            cell = Linkage.keep(19, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
            ), null);
        } catch (LinkageError e) {
            cell = Linkage.keep(19, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key38);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 20; separator regex toMinecraftKey splits the channel on.
 */
private static String decryptSite19(int siteIndex, long key39) {
    Linkage cell = Linkage.cells.get(20);
    if (cell == null) {
        try {
            cell = Linkage.keep(20, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
            ), null);
        } catch (LinkageError e) {
            cell = Linkage.keep(20, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key39);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 21; namespace used when the channel does not split into the expected parts.
 */
private static String decryptSite20(int siteIndex, long key40) {
    Linkage cell = Linkage.cells.get(21);
    if (cell == null) {
        try {
            cell = Linkage.keep(21, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
            ), null);
        } catch (LinkageError e) {
            cell = Linkage.keep(21, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key40);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Slot 22; replacement text for namePattern matches in the fallback key.
 */
private static String decryptSite21(int siteIndex, long key41) {
    Linkage cell = Linkage.cells.get(22);
    if (cell == null) {
        try {
            cell = Linkage.keep(22, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
            ), null);
        } catch (LinkageError e) {
            cell = Linkage.keep(22, null, e);
        }
    }
    try {
        CallSite site = (CallSite) cell.get();
        return (String) site.getTarget().invokeExact(siteIndex, key41);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}

/**
 * Throws t unchanged without declaring it: the cast to T is erased, so checked exceptions pass as
 * well. The RuntimeException return type lets callers write throw rethrow(t) so the compiler sees
 * the path end.
 */
private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
}

/**
 * Holds either a linked value or the LinkageError raised while linking it, so one failed link is
 * remembered and rethrown rather than retried.
 */
private static final class Linkage {
    /**
     * One cell per linked item; index 1 holds the bootstrap handle and the rest hold decryptSite
     * call sites.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);

    final Object value;

    final LinkageError error;

    Linkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    /**
     * compareAndSet stores a cell only if the slot is empty, then rereads the slot, so every
     * racing caller gets the first stored cell even if its own was discarded.
     */
    static Linkage keep(int slot, Object value, LinkageError error) {
        cells.compareAndSet(slot, null, new Linkage(value, error));
        return cells.get(slot);
    }

    /**
     * Rethrows the stored error on each call; otherwise returns the linked value.
     */
    Object get() {
        if (error != null) throw error;
        return value;
    }

    /**
     * Invokes the factory with the lookup, name and site type and accepts only a CallSite whose
     * target type equals the requested type. Errors pass through as they are, and any other
     * throwable becomes a BootstrapMethodError.
     */
    static Object site(MethodHandle factory, Object... args) {
        try {
            Object value = factory.invokeWithArguments(args);
            if (!(value instanceof CallSite)) throw new ClassCastException();
            // args[2] is the MethodType the caller passed, here always stringSiteType's result.
            if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
            return value;
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    static Object constant(MethodHandle factory, Object... args) {
        try {
            if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class)
                throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    /**
     * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as is;
     * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
     * their matching errors, and any other type becomes IncompatibleClassChangeError. The new
     * error's cause is the original's cause when present, else the exception itself.
     */
    static LinkageError failure(ReflectiveOperationException e) {
        if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
        LinkageError error = new IncompatibleClassChangeError(e.getMessage());
        if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
        if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
        if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
        error.initCause(e.getCause() == null ? e : e.getCause());
        return error;
    }

    /**
     * Same unchecked rethrow as rethrow, used by the decryptSite methods to pass target failures
     * on unchanged.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
        throw (T) t;
    }
}
}
