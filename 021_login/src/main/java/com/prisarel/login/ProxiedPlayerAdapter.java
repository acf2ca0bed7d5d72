package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;

/**
 * Adapts one proxied player to ClientSession. equals and hashCode include a random per-adapter
 * UUID, so two adapters built for the same player are never equal.
 */
public class ProxiedPlayerAdapter implements ClientSession {

    private PacketSender session;
    private static long toStringPlayerMask;
    private static int toStringPrefixIndex;
    private static long toStringPrefixKey;
    private static int actionBarColorFlag;
    private static int titleColorFlag;
    private static int targetTypeIndex;
    private static int lastFrameOffset;
    private static int tableSize;
    private final UUID uuid = UUID.randomUUID();
    private static long messageTypeKey;
    private static int messageTypeIndex;
    private static int modeErrorIndex;
    private static int toStringPlayerIndex;
    private static long targetErrorKey;
    static final Map<ProxiedPlayer, ProxiedPlayerAdapter> instances;
    private static long targetTypeMask;
    private static long messageErrorKey;
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static long channelErrorKey;
    private static long noCallerMask;
    private static int mismatchResult;
    private static long toStringPlayerKey;
    private static int prefixLength;
    private static long noCallerKey;
    private static int callerDepth;
    private static int targetErrorIndex;
    private static long cipherSeed;
    private static long targetErrorMask;
    private static int kickColorFlag;
    private static int differentResult;
    private static int minCommandLength;
    private static int messageErrorIndex;
    private final BungeeLoginBootstrap bootstrap;
    private static long debugFormatKey;
    private static int toStringSuffix;
    private static int messageColorFlag = 1073741824 >>> 254 | 1073741824 << -254;
    private static long modeErrorMask;
    private static long targetTypeKey;
    private static int nullTypeIndex;
    private static long modeErrorKey;
    final ProxiedPlayer player;
    private static int sameResult;
    private static int subtitleColorFlag;
    private static int debugFormatIndex;
    private static int noCallerIndex;
    private static long nullTypeKey;
    private static long messageTypeMask;
    private static int commandPrefix;
    private final ProxyServer proxy;
    private static long channelErrorMask;
    private static int cacheSize;
    private static long messageErrorMask;
    private static int channelErrorIndex;
    private static int prefixIndex;

    // Index and key arguments for the string call sites, resolved at class load
    static {
        // Each site$N call takes one index/seed pair from this block. The indexes run 0..10:
        // messageError 0, messageType 1, channelError 2, modeError 3, toStringPrefix 4,
        // toStringPlayer 5, targetError 6, targetType 7, nullType 8, noCaller 9, debugFormat 10.
        messageErrorIndex = Integer.reverse(0);
        messageErrorKey = Long.reverse(6014003747059002767L);
        messageErrorMask = Long.reverse(-5188146770730811392L);
        messageTypeIndex = Integer.reverse(Integer.MIN_VALUE);
        messageTypeKey = Long.reverse(6014003747059002767L);
        messageTypeMask = Long.reverse(-5188146770730811392L);
        actionBarColorFlag = Integer.reverse(Integer.MIN_VALUE);
        // Rotating 2^18 right by 82 (82 mod 32 = 18) gives 1, so bit 0 is set and kick text gets
        // hex colour conversion.
        kickColorFlag = (262144 >>> 82 | 262144 << -82) & ~0;
        channelErrorIndex = Integer.reverse(1073741824);
        channelErrorKey = Long.reverse(6014003747059002767L);
        channelErrorMask = Long.reverse(-5188146770730811392L);
        modeErrorIndex = Integer.reverse(-1073741824);
        modeErrorKey = Long.reverse(6014003747059002767L);
        modeErrorMask = Long.reverse(-5188146770730811392L);
        // These three values are 2, 0 and 1. A command of at least 2 chars whose char 0 equals
        // commandPrefix loses exactly its first char.
        minCommandLength = Integer.reverse(1073741824);
        prefixIndex = Integer.reverse(0);
        commandPrefix = (376 >>> 227 | 376 << -227) & ~0;
        prefixLength = Integer.reverse(Integer.MIN_VALUE);
        titleColorFlag = Integer.reverse(Integer.MIN_VALUE);
        subtitleColorFlag = 512 >>> 9 | 512 << -9;
        // mismatchResult and differentResult come out 0 and sameResult comes out 1. This makes
        // equals return false for other types and for differing fields, and true for matching
        // ones.
        mismatchResult = 0 >>> 25 | 0 << ~25 + 1;
        sameResult = Integer.reverse(Integer.MIN_VALUE);
        differentResult = 0 >>> 9 | 0 << ~9 + 1;
        toStringPrefixIndex = Integer.reverse(536870912);
        toStringPrefixKey = Long.reverse(-1479986032885502577L);
        toStringPlayerIndex = 40960 >>> 237 | 40960 << -237;
        toStringPlayerKey = Long.reverse(6014003747059002767L);
        toStringPlayerMask = Long.reverse(-5188146770730811392L);
        // Rotating 2048000 right by 110 (110 mod 32 = 14) gives 125. toString appends this as a
        // single char.
        toStringSuffix = (2048000 >>> 110 | 2048000 << ~110 + 1) & ~0;
        targetErrorIndex = (12582912 >>> 85 | 12582912 << -85) & ~0;
        targetErrorKey = Long.reverse(6014003747059002767L);
        targetErrorMask = Long.reverse(-5188146770730811392L);
        targetTypeIndex = 14 >>> 97 | 14 << ~97 + 1;
        targetTypeKey = Long.reverse(6014003747059002767L);
        targetTypeMask = Long.reverse(-5188146770730811392L);
        nullTypeIndex = 4194304 >>> 83 | 4194304 << -83;
        nullTypeKey = Long.reverse(-1479986032885502577L);
        // callerDepth is 3 and lastFrameOffset is 1. The debug trace picks frame min(3, length -
        // 1), so a 2-frame trace uses frame 1.
        callerDepth = Integer.reverse(-1073741824);
        lastFrameOffset = 16384 >>> 14 | 16384 << ~14 + 1;
        noCallerIndex = (603979776 >>> 186 | 603979776 << ~186 + 1) & ~0;
        noCallerKey = Long.reverse(6014003747059002767L);
        noCallerMask = Long.reverse(-5188146770730811392L);
        debugFormatIndex = Integer.reverse(1342177280);
        debugFormatKey = Long.reverse(-1479986032885502577L);
        // Both sizes come out 11, one slot per index 0..10. Raising an index past 10 needs both
        // arrays to grow.
        cacheSize = 352 >>> 197 | 352 << ~197 + 1;
        tableSize = Integer.reverse(-805306368);
        // The arrays must exist before initStrings writes into them. If initStrings throws, class
        // initialisation fails and instances is never created.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        initStrings();
        instances = new ConcurrentHashMap<>();
    }

    private ProxiedPlayerAdapter(final BungeeLoginBootstrap bootstrap, final ProxiedPlayer player, final ProxyServer proxy) {
        this.bootstrap = bootstrap;
        this.player = player;
        this.proxy = proxy;
    }

    static ProxiedPlayerAdapter create(final BungeeLoginBootstrap bootstrap, final ProxyServer proxy, final ProxiedPlayer player) {
        return new ProxiedPlayerAdapter(bootstrap, player, proxy);
    }

    @Override
    public boolean isOnline() {
        return this.player.isConnected();
    }

    // Decrypts the table entry at index with a DES key derived from seed and caches it
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The table key is the site seed XORed with 0x1d and the shared constant. The cache check
        // follows, so the seed only matters on the first call for a given index. Later calls
        // return the cached text whatever seed they pass.
        final long key = seed ^ 0x1dL ^ 0x312608ee78cd5a2bL;
        if (decryptedCache[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception cause) {
                // Failure to obtain either cipher service is fatal and is rethrown unchecked.
                // Decryption failures further down propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.D("\u0505\u0512\u0511\u04d4\u0514\u0510\u050b\u0514\u051f\u050e\u04db\u0519\u051d\u0516\u0519\u051f\u04e1\u086b\u084f\u0858\u087d\u0868\u087d\u0871\u086e\u087f\u0873\u087b\u0873\u087a\u0871\u0874",
                        (byte) 79, 68));
            }
            // Big-endian split of the 64-bit key. For 0x0102030405060708 the bytes are 01, 02, …,
            // 08. Byte p is (key << 8p) >>> 56, which clears the higher bytes before taking the
            // top one.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is 8 zero bytes, so entries only decrypt if
            // they were produced with the same IV.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Table entries are Base64 text. They are decoded, decrypted and read as UTF-8, and
            // the result is stored so each slot is decrypted at most once.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public void send(DataFolderProvider<?> dataFolderProvider, AuthMode authMode, Object target, byte[] data) {
        // target is the plugin-message channel name and must be a String. Anything else, null
        // included, is rejected before the connection state is checked.
        if (!(target instanceof String)) {
            throw new IllegalArgumentException(site$0(channelErrorIndex, channelErrorKey ^ channelErrorMask));
        }
        // A disconnected player makes this a silent no-op rather than an error.
        if (!this.player.isConnected()) {
            return;
        }

        switch (authMode) {
            case BACKEND:
                final Server server = this.player.getServer();
                // During a server switch the player may have no backend server, and the data is
                // then dropped.
                if (server != null) {
                    server.sendData((String) target, data);
                }
                break;
            case PROXY:
                this.player.sendData((String) target, data);
                break;
            default:
                // Only BACKEND and PROXY are handled. Any other mode throws with the mode appended
                // to the message.
                throw new IllegalArgumentException(site$1(modeErrorIndex, modeErrorKey ^ modeErrorMask) + authMode);
        }
    }

    @Override
    public void setUsername(String proxyMessage) {
        // Sends the text as a chat line from the player, not as a name change.
        this.player.chat(proxyMessage);
    }

    @Override
    public Optional<String> getNickname() {
        // Empty until the client has reported a locale. Otherwise it holds the locale as a BCP 47
        // language tag.
        return Optional.ofNullable(this.player.getLocale()).map(Locale::toLanguageTag);
    }

    @Override
    public UUID getUniqueId() {
        return this.player.getUniqueId();
    }

    /**
     * Synchronized on the class, so concurrent lookups are serialised. A mapped adapter is
     * returned as is. Otherwise a fresh adapter comes from create.
     */
    private static synchronized ProxiedPlayerAdapter getOrCreate(final BungeeLoginBootstrap bootstrap, final ProxyServer proxy, final ProxiedPlayer player) {
        ProxiedPlayerAdapter adapter = ProxiedPlayerAdapter.instances.get(player);
        if (adapter != null) {
            return adapter;
        }
        if (LoginPlugin.isDebugging()) {
            // The trace is only built when debugging, since filling a stack trace costs time on
            // every lookup.
            final StackTraceElement[] stackTrace = new Exception().getStackTrace();
            // The fallback text is used when the trace has no frames.
            final String origin = (stackTrace.length > 0) ? stackTrace[Math.min(callerDepth, stackTrace.length - lastFrameOffset)].toString() : site$2(noCallerIndex, noCallerKey ^ noCallerMask);
            LoginPlugin.debug(site$3(debugFormatIndex, debugFormatKey), new Object[]{player.getName(), origin});
        }
        return create(bootstrap, proxy, player);
    }

    @Override
    public TaskScheduler getAccount() {
        return this.bootstrap.getScheduler(true);
    }

    @Override
    public String getName() {
        return this.player.getName();
    }

    /**
     * Accepts a player name or a ProxiedPlayer. A name with no online player yields null rather
     * than an exception.
     */
    public static ProxiedPlayerAdapter forTarget(BungeeLoginBootstrap bootstrap, ProxyServer proxy, Object target) {
        if (target instanceof String) {
            // Names are lowercased with Locale.ENGLISH, so a default locale such as Turkish cannot
            // change how 'I' maps.
            final ProxiedPlayer player = proxy.getPlayer(((String) target).toLowerCase(Locale.ENGLISH));
            return player == null ? null : getOrCreate(bootstrap, proxy, player);
        }
        if (target instanceof ProxiedPlayer) {
            return getOrCreate(bootstrap, proxy, (ProxiedPlayer) target);
        }
        // Both null and unsupported types end here. The message names the value and its class, or
        // uses a fixed text for null.
        throw new IllegalArgumentException(site$4(targetErrorIndex, targetErrorKey ^ targetErrorMask) + target
                + site$5(targetTypeIndex, targetTypeKey ^ targetTypeMask)
                + ((target != null) ? target.getClass().getCanonicalName() : site$6(nullTypeIndex, nullTypeKey)));
    }

    @Override
    public boolean hasPermission(String permission) {
        return this.player.hasPermission(permission);
    }

    @Override
    public void connect(String fullTitle, String subTitle, int fadeIn, int duration, int fadeOut) {
        // Legacy colour codes are parsed after hex conversion, gated by bit 0 of each flag (both
        // are 1). duration maps to the title's stay time.
        this.player.sendTitle(this.proxy.createTitle()
                .title(TextComponent.fromLegacyText(StringDecryptor10.convertHexColors(fullTitle, (ProxiedPlayerAdapter.titleColorFlag & 1) != 0x0)))
                .subTitle(TextComponent.fromLegacyText(StringDecryptor10.convertHexColors(subTitle, (ProxiedPlayerAdapter.subtitleColorFlag & 1) != 0x0)))
                .fadeIn(fadeIn)
                .fadeOut(fadeOut)
                .stay(duration));
    }

    @Override
    public String toString() {
        // Format: prefix text, adapter UUID, second text, player, then char 125.
        return site$7(toStringPrefixIndex, toStringPrefixKey) + this.uuid
                + site$8(toStringPlayerIndex, toStringPlayerKey ^ toStringPlayerMask) + this.player
                + (char) ProxiedPlayerAdapter.toStringSuffix;
    }

    @Override
    public PacketSender getPacketHandler() {
        // Created lazily on first use and reused afterwards.
        if (this.session == null) {
            this.session = new BungeePacketSender(this);
        }
        return this.session;
    }

    @Override
    public void sendCommand(String command) {
        // length is checked first so charAt(prefixIndex) cannot go out of range on short commands.
        // Shorter or unprefixed commands are dispatched unchanged.
        if (command.length() >= ProxiedPlayerAdapter.minCommandLength && command.charAt(ProxiedPlayerAdapter.prefixIndex) == ProxiedPlayerAdapter.commandPrefix) {
            command = command.substring(ProxiedPlayerAdapter.prefixLength);
        }
        // The command runs as the player, through the proxy's plugin manager.
        this.proxy.getPluginManager().dispatchCommand(this.player, command);
    }

    @Override
    public void showTitle(String username) {
        // Sets the proxy-side display name that getName2 reads back.
        this.player.setDisplayName(username);
    }

    @Override
    public String getName2() {
        return this.player.getDisplayName();
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        try {
            // getSocketAddress is missing on older proxy APIs and throws NoSuchMethodError there.
            // The catch then falls back to getAddress. A socket address of another kind fails the
            // cast with ClassCastException.
            return (InetSocketAddress) this.player.getSocketAddress();
        }
        catch (NoSuchMethodError e) {
            return this.player.getAddress();
        }
    }

    @Override
    public void close() {
        // Sends a title reset, which clears any title and subtitle shown through connect.
        this.player.sendTitle(this.proxy.createTitle().reset());
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal adapters share a hash code.
        return Objects.hash(this.uuid, this.player);
    }

    @Override
    public void write(Object json) {
        // Plain strings get hex colour conversion and legacy parsing. A TextComponent is sent as
        // is. Any other type throws with its class name.
        if (json instanceof String) {
            this.player.sendMessage(TextComponent.fromLegacyText(StringDecryptor10.convertHexColors((String) json, (ProxiedPlayerAdapter.messageColorFlag & 1) != 0x0)));
            return;
        }
        if (json instanceof TextComponent) {
            this.player.sendMessage((TextComponent) json);
            return;
        }
        throw new IllegalArgumentException(site$9(messageErrorIndex, messageErrorKey ^ messageErrorMask) + json
                + site$10(messageTypeIndex, messageTypeKey ^ messageTypeMask) + json.getClass().getCanonicalName());
    }

    @Override
    public void disconnect(String message) {
        // Shown in the action bar rather than in chat.
        this.player.sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(StringDecryptor10.convertHexColors(message, (ProxiedPlayerAdapter.actionBarColorFlag & 1) != 0x0)));
    }

    // Bootstrap for the string call sites: binds them to the decryption method
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // Resolves the static decryption method by name and descriptor. asType adapts it to
            // the type requested by the call site, which Linkage$.site then checks for an exact
            // match.
            return new MutableCallSite(lookup.findStatic(ProxiedPlayerAdapter.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04a3\u04c5\u04c7\u04a7\u04cb\u04ea\u04e2\u04f8\u04e4\u04b3\u04f1\u04e7\u04f5\u04ef\u04b8\u04dd\u04ff\u04fe\u04f6\u04fc\u04f6\u04cb",
                            (byte) 66, 67), ProxiedPlayerAdapter.class.getClassLoader())).asType(type));
        }
        catch (Exception cause) {
            // Lookup failures are wrapped together with the requested name and type so the failing
            // site can be identified.
            throw new RuntimeException(StringDecoder7.A("\u0166\u0173\u0172\u0135\u0175\u0171\u016c\u0175\u0180\u016f\u013c\u017a\u017e\u0177\u017a\u0180\u0142\u04cc\u04b0\u04b9\u04de\u04c9\u04de\u04d2\u04cf\u04e0\u04d4\u04dc\u04d4\u04db\u04d2\u04d5\u015d",
                    (byte) 66, 65) + name + StringDecoder7.C("\u04b5", (byte) 66, 67) + type.toString(), cause);
        }
    }

    private static void initStrings() {
        try {
            // The seed here is XORed with the shared constant only, without the extra 0x1d that a
            // applies.
            cipherSeed = -1029201454854803766L;
            final long key = cipherSeed ^ 0x312608ee78cd5a2bL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With n = 1 only case 0 runs. It fills all 11 slots, 0..10, matching tableSize.
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        ProxiedPlayerAdapter.encryptedStrings[0] = StringDecoder7.D("\u04eb\u04e9\u051c\u051d\u04f9\u04ee\u050c\u0511\u04e4\u0505\u0512\u0529\u050a\u0520\u0519\u04f9\u04f7\u052e\u050f\u0511\u050e\u04f0\u0525\u0531\u052d\u052f\u04f0\u0531\u0527\u0514\u0513\u050a\u0513\u04f7\u052c\u04fe\u0540\u04f9\u04fb\u0504\u0502\u0524\u0542\u050d",
                                (byte) 80, 68);
                        ProxiedPlayerAdapter.encryptedStrings[1] = StringDecoder7.C("\u0519\u051b\u0501\u04ed\u04e2\u04eb\u04db\u04fc\u0511\u0502\u051a\u04ed",
                                (byte) 80, 67);
                        ProxiedPlayerAdapter.encryptedStrings[2] = StringDecoder7.B("\u0163\u0194\u018d\u0179\u016e\u0176\u0179\u019c\u0159\u019a\u016c\u01a4\u0193\u0185\u018e\u0175\u0173\u019d\u0186\u0164\u0166\u0167\u0185\u0198\u0180\u017d\u01ae\u01ae\u01a7\u01a1\u0176\u018c\u01a0\u01b6\u0178\u0195\u01b7\u01b9\u01ba\u017a\u01ab\u01a2\u0179\u0187",
                                (byte) 80, 66);
                        ProxiedPlayerAdapter.encryptedStrings[3] = StringDecoder7.B("\u0165\u0163\u0196\u0197\u0173\u0168\u0186\u018b\u015e\u017f\u018c\u017c\u0174\u0185\u019a\u0198\u01a6\u01a2\u01a5\u0177\u01a3\u017a\u0197\u016a\u01a4\u01ab\u018f\u01b3\u0181\u01b5\u01a8\u01b2",
                                (byte) 80, 66);
                        ProxiedPlayerAdapter.encryptedStrings[4] = StringDecoder7.E("\u0545\u055e\u0573\u0564\u0578\u0580\u0558\u0574\u0569\u057b\u0545\u0547\u058f\u0564\u0568\u058b\u0588\u0583\u0594\u058d\u0570\u0589\u0572\u0597\u0597\u058e\u0590\u0574\u0592\u0583\u0570\u0570\u05a0\u0593\u0560\u0579\u0564\u05a8\u05a5\u0580\u05a4\u0564\u0583\u0574",
                                (byte) 80, 69);
                        ProxiedPlayerAdapter.encryptedStrings[5] = StringDecoder7.F("\u0572\u057e\u055f\u055c\u057c\u058a\u0577\u056c\u0580\u0583\u0587\u0568\u056f\u0580\u0581\u0567\u0587\u0573\u058d\u056a\u0563\u0598\u055f\u0560",
                                (byte) 80, 70);
                        ProxiedPlayerAdapter.encryptedStrings[6] = StringDecoder7.E("\u0552\u0550\u0583\u0584\u0560\u0555\u0573\u0578\u054b\u056c\u057a\u0571\u055a\u0552\u0593\u0563\u0554\u0563\u0580\u054a\u0566\u0571\u058d\u059a\u056e\u0567\u0574\u0595\u0579\u0576\u0559\u059c\u058e\u055d\u059a\u0564\u0588\u05a4\u0596\u056a\u0568\u0568\u0566\u0574",
                                (byte) 80, 69);
                        ProxiedPlayerAdapter.encryptedStrings[7] = StringDecoder7.A("\u0193\u0195\u017b\u0167\u015c\u0165\u0155\u0176\u018b\u017c\u0194\u0167",
                                (byte) 80, 65);
                        ProxiedPlayerAdapter.encryptedStrings[8] = StringDecoder7.D("\u04d0\u0520\u04fc\u0512\u04f8\u04e3\u04ec\u0522\u04dd\u0519\u04e7\u04ed",
                                (byte) 80, 68);
                        ProxiedPlayerAdapter.encryptedStrings[9] = StringDecoder7.D("\u0509\u04fc\u0510\u04e1\u04dc\u050d\u04f1\u0505\u04f4\u04fa\u04e7\u04ed",
                                (byte) 80, 68);
                        ProxiedPlayerAdapter.encryptedStrings[10] = StringDecoder7.F("\u0551\u0582\u056f\u057b\u0558\u057c\u054a\u0579\u0584\u054b\u054a\u0558\u057a\u057f\u056a\u057c\u0555\u0574\u0551\u0564\u056c\u0585\u0584\u0564\u0585\u0550\u0557\u055a\u0557\u0573\u056c\u0590\u059c\u0562\u0592\u0560\u0586\u057c\u0561\u05ab\u05aa\u058f\u05ac\u0583\u057f\u0592\u056c\u057f\u057e\u05aa\u05a2\u0586\u0578\u05b9\u05bb\u0598\u0573\u05a8\u0577\u0589\u0596\u0579\u057f\u05b0\u059b\u0584\u05c7\u0596\u0581\u0592\u05b8\u05b6\u058b\u05b6\u059e\u05cf\u05bd\u05a5\u05ac\u05ad\u05b6\u05c2\u0590\u05b5\u05b2\u05d0\u05a9\u05b0\u0593\u05ab\u05b9\u05ce\u05ce\u05d7\u0599\u05af",
                                (byte) 80, 70);
                        break;
                    }
                    case 1: {
                        ProxiedPlayerAdapter.encryptedStrings[0] = StringDecoder7.F("\u0552\u0550\u0583\u0584\u0560\u0555\u0573\u0578\u054b\u056c\u0579\u0590\u0571\u0587\u0580\u0560\u055e\u0595\u0576\u0578\u0575\u0557\u058c\u0598\u0594\u0596\u0557\u0598\u058e\u057b\u057a\u0571\u0563\u0591\u058f\u0564\u057f\u0579\u058c\u0595\u0580\u05a2\u058b\u0574",
                                (byte) 80, 70);
                        ProxiedPlayerAdapter.encryptedStrings[1] = StringDecoder7.B("\u016d\u0153\u0177\u0158\u0191\u016b\u019f\u0195\u0181\u018d\u018c\u0167",
                                (byte) 80, 66);
                        ProxiedPlayerAdapter.encryptedStrings[2] = StringDecoder7.E("\u0550\u0581\u057a\u0566\u055b\u0563\u0566\u0589\u0546\u0587\u0559\u0591\u0580\u0572\u057b\u0562\u0560\u058a\u0573\u0551\u0553\u0554\u0572\u0585\u056d\u056a\u059b\u059b\u0594\u058e\u0563\u0579\u0575\u059a\u0559\u0575\u059f\u0572\u0587\u058a\u058a\u05a6\u058b\u0574",
                                (byte) 80, 69);
                        ProxiedPlayerAdapter.encryptedStrings[3] = StringDecoder7.A("\u0165\u0163\u0196\u0197\u0173\u0168\u0186\u018b\u015e\u017f\u018c\u017c\u0174\u0185\u019a\u0198\u01a6\u01a2\u01a5\u0177\u01a3\u0175\u018f\u0190\u0181\u0163\u01a7\u016c\u0184\u0190\u01b4\u0184\u01af\u018b\u0175\u0189\u0179\u0193\u0175\u01bc\u01b7\u017e\u01c0\u0187",
                                (byte) 80, 65);
                        ProxiedPlayerAdapter.encryptedStrings[4] = StringDecoder7.D("\u04de\u04f7\u050c\u04fd\u0511\u0519\u04f1\u050d\u0502\u0514\u04de\u04e0\u0528\u04fd\u0501\u0524\u0521\u051c\u052d\u0526\u0509\u0522\u050b\u0530\u0530\u0527\u0529\u050d\u052b\u051c\u0509\u0509\u04fa\u050c\u053e\u0516\u052f\u0542\u0500\u0518\u0545\u0534\u0542\u050d",
                                (byte) 80, 68);
                        ProxiedPlayerAdapter.encryptedStrings[5] = StringDecoder7.A("\u0185\u0191\u0172\u016f\u018f\u019d\u018a\u017f\u0193\u0196\u019b\u015c\u01a3\u0199\u0196\u0198\u0176\u0173\u01aa\u019b\u0167\u01ab\u0172\u0173",
                                (byte) 80, 65);
                        ProxiedPlayerAdapter.encryptedStrings[6] = StringDecoder7.F("\u0552\u0550\u0583\u0584\u0560\u0555\u0573\u0578\u054b\u056c\u057a\u0571\u055a\u0552\u0593\u0563\u0554\u0563\u0580\u054a\u0566\u0571\u058d\u059a\u056e\u0567\u0574\u0595\u0579\u0576\u0559\u059c\u059c\u05a7\u057d\u0570\u05a6\u0564\u057e\u0566\u059e\u0598\u05a9\u0574",
                                (byte) 80, 70);
                        ProxiedPlayerAdapter.encryptedStrings[7] = StringDecoder7.C("\u04d9\u0518\u0501\u04f5\u04fa\u04f4\u04e0\u04e1\u04e1\u0515\u04f0\u04ed",
                                (byte) 80, 67);
                        ProxiedPlayerAdapter.encryptedStrings[8] = StringDecoder7.F("\u0560\u0557\u0568\u053a\u0562\u0549\u0580\u057a\u054a\u056b\u0546\u0554",
                                (byte) 80, 70);
                        ProxiedPlayerAdapter.encryptedStrings[9] = StringDecoder7.E("\u053d\u0544\u0554\u0545\u0572\u055a\u057c\u0543\u0579\u0578\u0563\u054b\u0567\u0580\u0587\u058f\u0589\u0570\u0575\u0597\u0579\u0572\u055f\u0560",
                                (byte) 80, 69);
                        ProxiedPlayerAdapter.encryptedStrings[10] = StringDecoder7.E("\u0551\u0582\u056f\u057b\u0558\u057c\u054a\u0579\u0584\u054b\u054a\u0558\u057a\u057f\u056a\u057c\u0555\u0574\u0551\u0564\u056c\u0585\u0584\u0564\u0585\u0550\u0557\u055a\u0557\u0573\u056c\u0590\u059c\u0562\u0592\u0560\u0586\u057c\u0561\u05ab\u05aa\u058f\u05ac\u0583\u057f\u0592\u056c\u057f\u057e\u05aa\u05a2\u0586\u0578\u05b9\u05bb\u0598\u0573\u05a8\u0577\u0589\u0596\u0579\u057f\u05b0\u059b\u0584\u05c7\u0596\u0581\u0592\u05b8\u05b6\u058b\u05b6\u059e\u05cf\u05bd\u05a5\u05ac\u05ad\u05b6\u05c2\u0590\u05b5\u05b2\u05d6\u05a7\u05b6\u05dc\u059e\u05e0\u05cd\u05bb\u05da\u05d7\u05e3\u05a2\u05ce\u05d5\u05dc\u059b\u05cb\u05de\u05d8\u05ca\u05c7\u05ae\u05b4",
                                (byte) 80, 69);
                        break;
                    }
                    case 2: {
                        ProxiedPlayerAdapter.encryptedStrings[0] = StringDecoder7.A("\u0179\u016a\u0183\u0153\u018a\u0190\u0177\u0158\u017b\u016b\u016b\u0172\u01a5\u018e\u0173\u017c\u01a8\u0194\u0185\u01a8\u017d\u01a6\u017f\u016d\u016d\u0192\u0170\u01a4\u0193\u0189\u0196\u017f",
                                (byte) 80, 65);
                        break;
                    }
                    case 4: {
                        ProxiedPlayerAdapter.encryptedStrings[0] = StringDecoder7.E("\u0578\u0566\u0567\u0583\u0579\u0576\u058c\u058b\u0563\u0559\u056f\u0554",
                                (byte) 80, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable undeclared$) {
            // Any throwable, checked ones included, leaves unwrapped through rethrow$, so class
            // initialisation fails with the original cause.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public int getProtocolVersion() {
        // Returns the player's ping as reported by the proxy.
        return this.player.getPing();
    }

    @Override
    public CompletableFuture<Void> sendMessageAsync(String login) {
        final CompletableFuture<Void> future = new CompletableFuture<Void>();
        // Kicks the player with the given text. The returned future is already complete when this
        // method returns.
        this.player.disconnect(TextComponent.fromLegacyText(StringDecryptor10.convertHexColors(login, (ProxiedPlayerAdapter.kickColorFlag & 0x1) != 0x0)));
        future.complete(null);
        return future;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && getClass() == obj.getClass()) {
            final ProxiedPlayerAdapter that = (ProxiedPlayerAdapter) obj;
            // Both the adapter UUID and the player must match. Since the UUID is random per
            // instance, in practice only the same adapter compares equal.
            return Objects.equals(uuid, that.uuid) && Objects.equals(player, that.player)
                    ? (ProxiedPlayerAdapter.sameResult & 0x1) != 0x0 : (ProxiedPlayerAdapter.differentResult & 0x1) != 0x0;
        }
        return ProxiedPlayerAdapter.mismatchResult != 0x0;
    }

    @Override
    public <T> T get2() {
        return (T) this.player;
    }

    /**
     * Throws the given throwable unchanged. At the call site T is inferred as RuntimeException,
     * which lets checked exceptions pass undeclared. The declared return type only lets callers
     * write "throw rethrow$(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String site$0(int p0, long p1) {
        // Cell 0 caches this site. The first successful link or the first LinkageError is kept,
        // and every later call reuses it, so a failed link keeps rethrowing the same error.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature of type$1, which is why the
            // arguments are int and long and the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle handle$0() {
        // Cell 1 holds the bootstrap handle shared by all twelve-cell sites. Site cells are 0 and
        // 2..11.
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ProxiedPlayerAdapter.class, "c", type$0()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached like a link failure.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        // Rethrows the cached error if the handle could not be found.
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e86", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$9(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$10(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static final class Linkage$ {
        /**
         * Twelve cells: one for the shared bootstrap handle and eleven for the string sites.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // compareAndSet only stores into an empty cell. Reading the cell back means racing
            // threads all return the first stored result, not their own.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on every access instead of retrying the link.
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
                // arguments[2] is the requested MethodType. A site whose target type differs is
                // rejected before any invokeExact could fail on it.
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
            // A cause that is already a LinkageError is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError. The checks below replace it for access,
            // method and field failures.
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
            // The cause is the original's cause when present, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow$, for failures from invoked call-site targets.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
