package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Accessors(chain = true)
public abstract class AbstractCommandHandler<T extends PluginHandle<?>> {

    private static String[] decodedStrings;
    private static final Set<String> activeKeys;
    private static int tailMask;
    @Setter
    private List<String> permissions;
    private static long keyHi;
    @Setter
    private String label;
    private static int decodedSize;
    private static int flagF;
    private static long keySeed;
    private static int maskN;
    private static int headMask;
    @Setter
    private String description;
    private static int maskX;
    private static int exclusiveFlag;
    private static long cacheSeconds;
    private static double defaultDelay;
    private static String[] encodedStrings;
    private static long maskV;
    private static long maskT;
    private static int shiftO;
    private static int maskK;
    private static int maskJ;
    @Setter
    private double cooldown = defaultCooldown;
    private PlayerProfileRegistry adapter;
    protected T plugin;
    @Setter
    private boolean exclusive;
    private static long maskZ;
    private static int maskAA;
    private static double defaultCooldown = Double.longBitsToDouble(Long.reverse(2044L));
    private static long maskL;
    private static int maskR;
    private static int maskP;
    private static int encodedSize;
    private static int runAsyncFlag;
    @Setter
    private List<String> aliases;
    private static long maskW;
    private static int zeroM;
    private static int maskAB;
    private static int zeroOffset;
    private static long maskS;
    private static int asyncFlag;
    private static long maskH;
    private static long keyLo;
    private static long maskY;
    @Setter
    private double delay = defaultDelay;
    private static int maskU;
    private static int maskG;
    private static long maskQ;
    private boolean async;
    private static final Cache<String, Long> recentRuns;

    static {
        defaultDelay = Double.longBitsToDouble(Long.reverse(6456360425798341628L));
        exclusiveFlag = 2097152 >>> 53 | 2097152 << ~53 + 1;
        zeroOffset = (0 >>> 63 | 0 << -63) & ~0;
        asyncFlag = (64 >>> 70 | 64 << -70) & ~0;
        flagF = 0 >>> 101 | 0 << ~101 + 1;
        maskG = -1 >>> 136 | -1 << ~136 + 1;
        maskH = Long.reverse(1068546739888035381L);
        runAsyncFlag = (2097152 >>> 53 | 2097152 << -53) & ~0;
        maskJ = Integer.reverse(Integer.MIN_VALUE);
        maskK = -1 >>> 221 | -1 << ~221 + 1;
        maskL = Long.reverse(1068546739888035381L);
        zeroM = Integer.reverse(0);
        maskN = Integer.reverse(Integer.MIN_VALUE);
        shiftO = 16777216 >>> 247 | 16777216 << ~247 + 1;
        maskP = (-1 >>> 226 | -1 << ~226 + 1) & ~0;
        maskQ = Long.reverse(1068546739888035381L);
        maskR = Integer.reverse(-1073741824);
        maskS = Long.reverse(1645007492191458869L);
        maskT = Long.reverse(1729382256910270464L);
        maskU = Integer.reverse(536870912);
        maskV = Long.reverse(1645007492191458869L);
        maskW = Long.reverse(1729382256910270464L);
        maskX = Integer.reverse(-1610612736);
        maskY = Long.reverse(1645007492191458869L);
        maskZ = Long.reverse(1729382256910270464L);
        maskAA = 805306368 >>> 59 | 805306368 << ~59 + 1;
        maskAB = Integer.reverse(-1);
        keyHi = Long.reverse(1068546739888035381L);
        headMask = 57344 >>> 109 | 57344 << -109;
        tailMask = -1 >>> 65 | -1 << -65;
        keyLo = Long.reverse(1068546739888035381L);
        decodedSize = 67108864 >>> 119 | 67108864 << -119;
        encodedSize = Integer.reverse(268435456);
        cacheSeconds = Long.reverse(-6917529027641081856L);
        decodedStrings = new String[decodedSize];
        encodedStrings = new String[encodedSize];
        initStrings();
        activeKeys = ConcurrentHashMap.newKeySet();
        recentRuns = Caffeine.newBuilder().expireAfterWrite(cacheSeconds, TimeUnit.SECONDS).build();
    }

    public final void execute(CommandSender sender, String label, String[] args) {
        Runnable runnable = () -> {
            if (sender instanceof PlayerSender && !((PlayerSender) sender).isOnline()) {
                return;
            }
            try {
                handle(sender, label, args);
            } catch (Exception e) {
                sender.sendMessage(lookupString(maskU, maskV ^ maskW));
                PluginLogger.error(lookupString(maskX, maskY ^ maskZ) + label.toLowerCase(Locale.ENGLISH)
                        + lookupString(maskAA & maskAB, keyHi) + sender.getName()
                        + lookupString(headMask & tailMask, keyLo) + async, e);
            }
        };
        if (async) {
            plugin.getScheduler().runTask(runAsyncFlag != 0, runnable);
        } else {
            runnable.run();
        }
    }

    private List<String> tabComplete(CommandSender sender, String label, String[] args) {
        if (!permissions.isEmpty()) {
            int allowed = zeroM;
            for (String permission : permissions) {
                if (sender.hasPermission(permission)) {
                    allowed = maskN;
                    break;
                }
            }
            if (allowed == 0) {
                return null;
            }
        }
        try {
            return onTabComplete(sender, label, args);
        } catch (Exception e) {
            sender.sendMessage(lookupString(shiftO & maskP, maskQ));
            PluginLogger.error(lookupString(maskR, maskS ^ maskT) + label.toLowerCase(Locale.ENGLISH), e);
            return null;
        }
    }

    public void onRegister() {}

    public AbstractCommandHandler<T> async() {
        async = asyncFlag != 0;
        return this;
    }

    private static void initStrings() {
        try {
            keySeed = -6023081693165114520L;
            long key = keySeed ^ 0xc199d504f3a1e4adL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // DES key built from the bytes of the long, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int part = 0; part < count; part++) {
                switch (part) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 44, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 44, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 44, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 44, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void addPermission(String permission) {
        permissions.add(permission.toLowerCase(Locale.ENGLISH));
    }

    public void addAliases(String... names) {
        int length = names.length;
        for (int index = zeroOffset; index < length; index++) {
            String name = names[index];
            aliases.add(name.toLowerCase(Locale.ENGLISH));
        }
    }

    public final void handleCommand(Object source, String name, boolean player, String label, String[] args) {
        String key = lookupString(flagF & maskG, maskH) + name.toLowerCase(Locale.ENGLISH);
        // only players are held to the cooldown
        if (player) {
            Long lastRun = recentRuns.getIfPresent(key);
            long now = System.currentTimeMillis();
            if (lastRun != null && now - lastRun <= cooldown * 1000.0) {
                return;
            }
            recentRuns.put(key, now);
        }
        if (exclusive && !activeKeys.add(key)) {
            return;
        }
        try {
            execute(player ? adapter.getSender(source) : adapter.getConsoleSender(), label, args);
        } finally {
            activeKeys.remove(key);
        }
    }

    @Nullable
    public final List<String> handleTabComplete(Object source, String name, boolean player, String label,
            String[] args) {
        String key = lookupString(maskJ & maskK, maskL) + name.toLowerCase(Locale.ENGLISH);
        if (player) {
            Long lastRun = recentRuns.getIfPresent(key);
            long now = System.currentTimeMillis();
            if (lastRun != null && now - lastRun <= cooldown) {
                return null;
            }
            recentRuns.put(key, now);
        }
        if (exclusive && !activeKeys.add(key)) {
            return null;
        }
        try {
            return tabComplete(player ? adapter.getSender(source) : adapter.getConsoleSender(), label, args);
        } finally {
            activeKeys.remove(key);
        }
    }

    protected abstract void handle(CommandSender sender, String label, String[] args);

    public PlatformCommand register(PluginHandle<?> plugin) {
        this.plugin = (T) plugin;
        adapter = this.plugin.getRegistry();
        PlatformCommand command = adapter.createCommand(this);
        command.register();
        onRegister();
        return command;
    }

    public AbstractCommandHandler(String label) {
        exclusive = exclusiveFlag != 0;
        this.label = label;
        aliases = new ArrayList<>();
        permissions = new ArrayList<>();
    }

    protected List<String> onTabComplete(CommandSender sender, String label, String[] args) {
        return null;
    }

    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixed = key ^ 0x18L ^ 0xc199d504f3a1e4adL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 14, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Decrypted strings are looked up without checked exceptions, as the compiled call sites do
    private static String lookupString(int index, long key) {
        try {
            return decryptString(index, key);
        } catch (GeneralSecurityException e) {
            throw sneakyThrow(e);
        }
    }

    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
