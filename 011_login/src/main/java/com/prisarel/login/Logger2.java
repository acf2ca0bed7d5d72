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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Setter;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Logger2 {

    final Player player;
    @Setter
    Location lastLocation;
    @Setter
    @Nullable
    Location bedLocation;
    double fallDistance;
    float walkSpeed;
    float yaw;
    boolean afk;
    int foodLevel;
    GameMode gameMode;
    boolean godMode;
    final File dataFile;
    boolean loggedIn;
    volatile SessionMode sessionMode = SessionMode.DEFAULT;
    boolean flagged;
    int pendingCount;
    boolean invulnerable;
    boolean sneaking;

    public Logger2(Player player, File dataFile) {
        this.player = player;
        this.dataFile = dataFile;
    }

    public void refreshFlag() {
        flagged = seedB != 0;
    }

    @Override
    public String toString() {
        return siteString0(seedA, keyMaskB ^ keyMaskC) + sessionMode + siteString1(seedC, keyMaskA ^ keyMaskE);
    }

    private static long keyMaskA = Long.reverse(2478143537589517276L);
    private static long keyMaskB = Long.reverse(2478143537589517276L);
    private static long keyMaskC = Long.reverse(4755801206503243776L);
    private static long keyMaskD;
    private static long keyMaskE = Long.reverse(4755801206503243776L);
    private static int seedA = Integer.reverse(0);
    private static int seedB = Integer.reverse(Integer.MIN_VALUE);
    private static int seedC = Integer.reverse(Integer.MIN_VALUE);
    private static int stringCount = Integer.reverse(1073741824);
    private static int cacheSize = (16 >>> 67 | 16 << -67) & ~0;
    private static String[] decryptedStrings = new String[stringCount];
    private static String[] encryptedStrings = new String[cacheSize];
    static {
        initStrings();
    }
    private static void initStrings() {
        try {
            keyMaskD = 4314393705110054468L;
            long seedT = keyMaskD ^ 0x1b418262994f6b69L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] seedQ = new byte[8];
            seedQ[0] = (byte) (seedT >>> 56);
            for (int indexD = 1; indexD < 8; indexD++) {
                seedQ[indexD] = (byte) (seedT << (indexD * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedQ)), new IvParameterSpec(new byte[8]));
            int caseCount = 1;
            for (int caseIndex = 0; caseIndex < caseCount; caseIndex++) {
                switch (caseIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 18, 66); encryptedStrings[1] = StringDecoder7.E("", (byte) 18, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 18, 70); encryptedStrings[1] = StringDecoder7.D("", (byte) 18, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 18, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 18, 68);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by name through the call site bootstrap
    private static String a(int indexD, long seedT) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedSeed = seedT ^ 0x42 ^ 0x1b418262994f6b69L;
        if (decryptedStrings[indexD] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 108, 68));
            }
            byte[] seedQ = new byte[8];
            seedQ[0] = (byte) (mixedSeed >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                seedQ[byteIndex] = (byte) (mixedSeed << (byteIndex * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedQ)), new IvParameterSpec(new byte[8]));
            decryptedStrings[indexD] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[indexD])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[indexD];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodType siteType() { Class<?>[] parameters = { int.class, long.class }; return MethodType.methodType(String.class, parameters); }
    private static String siteString0(int index, long key) { 
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try { return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw LinkageCell.pass(thrown); }
    }

    private static String siteString1(int index, long key) { 
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try { return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw LinkageCell.pass(thrown); }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) { 
        try {
            return new MutableCallSite(lookup.findStatic(Logger2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 54, 70), Logger2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 54, 70) + methodName + StringDecoder7.B("", (byte) 54, 66) + type.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(Logger2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() { Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class }; return MethodType.methodType(Object.class, parameters); }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;
        LinkageCell(Object value, LinkageError error) { this.value = value; this.error = error; }
        static LinkageCell keep(int cell, Object value, LinkageError error) { cells.compareAndSet(cell, null, new LinkageCell(value, error)); return cells.get(cell); }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle bootstrap, Object... arguments) { try { Object made = bootstrap.invokeWithArguments(arguments); if (!(made instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException(); return made; } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); } }
        static Object constant(MethodHandle bootstrap, Object... arguments) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)); } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); } }
        static LinkageError failure(ReflectiveOperationException thrown) { if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause(); LinkageError error = new IncompatibleClassChangeError(thrown.getMessage()); if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage()); if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage()); if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage()); error.initCause(thrown.getCause() == null ? thrown : thrown.getCause()); return error; }
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
    }

}
