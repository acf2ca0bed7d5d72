package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.util.crypto.SaltSignature;
import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientEncryptionResponse;
import com.prisarel.login.lib.packetevents.api.wrapper.login.server.WrapperLoginServerEncryptionRequest;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.Generated;

public class LoginEncryptionListener implements PacketReceiveListener, PacketSendListener {

    private static long longConst001;
    private static int flagMask;
    private static long longConst003;
    private static long longConst004;
    private static int intConst005;
    private static int intConst006;
    private static int intConst007;
    private static String[] encryptedStrings;
    private static long longConst009;
    private static int intConst010;
    private static long hashMask;
    private static long longConst012;
    private static long longConst013;
    private static long longConst014;
    private static long seedH;
    private static long longConst016;
    private static long longConst017;
    private static int intConst018;
    private static int intConst019;
    private static long longConst020;
    private static long longConst021;
    private static int intConst022;
    private static int intConst023;
    private static long longConst024;
    private static long longConst025;
    private static int intConst026;
    private static int intConst027;
    private static int keyHigh;
    private static long longConst029;
    private static long seedC;
    private static int seedU;
    private static int intConst032;
    private static int intConst033;
    private static long longConst034;
    private static int intConst035;
    private static long longConst036;
    private static int intConst037;
    private static long mask;
    private static int intConst039;
    private static long longConst040;
    private static int intConst041;
    private static int seedE;
    private static long longConst043;
    private static int intConst044;
    private static long seedM;
    private static int intConst046 = Integer.reverse(0);
    private static String[] encryptedStrings2;
    private static long longConst048;
    private static int seedW;
    private static int intConst050;
    private static int intConst051;
    private static int intConst052;
    private static int intConst053;
    private static int intConst054;
    private static int intConst055;
    private static int intConst056;
    final LoginKeyHandler context;
    private static long longConst058;
    private static int intConst059;
    private static int intConst060;
    private static int intConst061;
    private static int saltSize;
    private static long longConst063;
    private static int intConst064;
    private static int intConst065;
    private static int intConst066;
    private static int keyLow;
    private static int intConst068;
    private static long longConst069;
    private static int intConst070;
    private static int intConst071;
    private static int intConst072;
    private static int intConst073;
    private static int intConst074;
    private static int intConst075;
    private static int intConst076;
    private static int intConst077;
    private static int intConst078;
    private static long shiftS;
    private static int intConst080;
    private static long longConst081;
    private static int intConst082;
    private static long longConst083;
    private static long longConst084;
    private static int startIndex;
    private static int intConst086;
    private static long longConst087;
    private static int intConst088;
    private static int intConst089;
    private static long longConst090;
    private static int hashKey;
    private static long longConst092;
    private static int intConst093;
    private static long enabled;
    private static int intConst095;
    private static int intConst096;
    private static long longConst097;
    private static long longConst098;
    private static long longConst099;
    private static int levelMask;
    private static int intConst101;
    private static int intConst102;
    private static long shiftCount;
    private static int intConst104;
    private static int intConst105;
    private static int intConst106;
    private static int intConst107;
    private static long longConst108;
    private static int intConst109;
    private static int intConst110;
    private static long longConst111;
    private static int label;
    private static long longConst113;
    private static int intConst114;
    private static long longConst115;
    private static int decryptKeyLong;
    private static long longConst117;
    private static int intConst118;
    private static int seedT;
    private static int intConst120;
    private static long longConst121;
    private static int intConst122;
    private static long longConst123;
    private static long longConst124;
    private static int intConst125;
    private static long longConst126;
    private static int intConst127;
    private static int intConst128;
    private static int intConst129;
    private static long longConst130;
    private static long longConst131;
    private static long longConst132;
    private static long longConst133;
    private static int intConst134;
    private static long longConst135;
    private static int sizeCode;
    private static int seedG;
    private static long seedI;
    private static int intConst139;
    private static int seedL;
    private static int intConst141;

    protected void handleEncryptionResponse(User user, Channel channel, WrapperLoginClientEncryptionResponse packet, LoginSession3 session, boolean onlineMode) {
        if (!verifyEncryptionResponse(user, packet, session)) {
            return;
        }

        byte[] sharedSecret;
        SecretKeySpec spec1;
        try {
            sharedSecret = CryptoUtils.encryptWithPrivateKey(context.keyPair, packet.getEncryptedSharedSecret());
            spec1 = new SecretKeySpec(sharedSecret, decryptString0(startIndex, hashMask));
        } catch (GeneralSecurityException e) {
            user.closeConnection();
            return;
        }

        Object sender = session.getSender();
        if (!onlineMode) {
            injectSecretKey(sender, spec1);
        }

        boolean customKey = Affix.seedE.isEnabled();
        PasswordStore accountManager = context.guard.getStore();
        Account2 authContext = session.getAuthContext();
        String username = session.getUsername();

        String key = CryptoUtils.computeDigest(decryptString1(seedL, seedM), sharedSecret, context.keyPair.getPublic());

        ServerResponse response = ProfileCache.sendProfileRequest(context.server, username, key, null);
        switch (response.getMode()) {
            case 0:
                LoginDisconnector.disconnectTranslated(user, decryptString2(intConst075, longConst025 ^ longConst001));
                Logger2.info(decryptString3(intConst054, longConst123 ^ longConst130) + username + decryptString4(intConst082, longConst012 ^ longConst013) + response.getMode() + decryptString5(intConst096 & intConst056, longConst058),
                        new Object[intConst076]);
                break;

            case 200: {
                AccountProfile profile = ProfileCache.parseProfile(response.asString());
                String exactNick = profile.getName();
                if (exactNick == null) {
                    LoginDisconnector.disconnectText(user, decryptString6(saltSize, mask ^ shiftCount) + username);
                    return;
                }

                String finalInjectName = exactNick;
                UUID accountUUID = profile.getUuid();
                if (accountUUID == null) {
                    LoginDisconnector.disconnectText(user, decryptString7(flagMask & keyLow, shiftS) + finalInjectName);
                    return;
                }

                Account2 account = authContext;
                if (account == null) {
                    account = accountManager.loadAccount(finalInjectName, accountUUID, null, seedT != 0);
                    if (account == null) {
                        LoginDisconnector.disconnectText(user, MessageSender.getMessage(MessageKeys.seedW, new Object[seedU]));
                        return;
                    }
                }

                String finalLoginName = finalInjectName;
                InetAddress address = user.getAddress().getAddress();
                String ip = address.getHostAddress();
                if (context.guard.getStore().isLoginBlocked(message -> LoginDisconnector.disconnectText(user, message),
                        account, ip, Settings.maxAttempts)) {
                    return;
                }

                if (context.guard.getStore().isLoginLimited(message -> LoginDisconnector.disconnectText(user, message),
                        account, ip, Settings.windowMillis)) {
                    return;
                }

                if (customKey) {
                    finalLoginName = LoginStateManager.resolveName(finalInjectName, sizeCode != 0);
                    if (!accountManager.checkAccount(account, accountUUID, finalInjectName, ip)) {
                        LoginDisconnector.disconnectText(user, MessageSender.getMessage(MessageKeys.seedW, new Object[seedW]));
                        return;
                    }
                } else {
                    account = accountManager.resolveAccount(account, ip,
                            profile, message -> LoginDisconnector.disconnectText(user, message));
                    if (account == null) {
                        return;
                    }
                }

                LoginPlayer authPlayer = context.server.getPlayers().fetchProfile(finalLoginName);
                if (authPlayer != null && authPlayer.isRegistered())
                    authPlayer.fetchProfile(MessageSender.getMessage(MessageKeys.keyY, new Object[hashKey]));

                StringPair2[] properties = profile.getEntries();
                StringPair2 property = properties.length > 0 ? properties[levelMask] : null;
                Runnable injectCallback = ProfileInjector.injectProfile(
                        sender, finalLoginName, account.getUniqueId(), property);

                com.prisarel.login.bukkit.PlayerSession auth = new com.prisarel.login.bukkit.PlayerSession(
                        user, account, finalInjectName, account.getUniqueId(),
                        label != 0, injectCallback, channel, property);
                channel.attr(com.prisarel.login.bukkit.PlayerSession.sessionKey).set(auth);

                com.prisarel.login.bukkit.PlayerSession.start(finalLoginName, session.getClientToken(), address, auth);

                if (onlineMode) {
                    user.receivePacketSilently(packet);
                } else {
                    LoginKeyHandler.handleLogin(user, session.getLoginStartPacket(), finalLoginName);
                }

                break;
            }

            case 204: {
                LoginDisconnector.disconnectText(user,
                        customKey || authContext != null && authContext.isPremium()
                                ? MessageSender.getMessage(MessageKeys.keyAa, new Object[intConst039])
                                : MessageSender.getMessage(MessageKeys.keyAb, new Object[intConst022]));
                break;
            }

            case 429:
                LoginDisconnector.disconnectTranslated(user, decryptString8(intConst018, longConst108));
                Logger2.info(decryptString9(intConst035, longConst021 ^ longConst087) + username + decryptString10(intConst102, longConst004) + response.getMode() + decryptString11(intConst060, longConst099 ^ longConst024),
                        new Object[intConst086]);
                break;

            default:
                LoginDisconnector.disconnectTranslated(user, decryptString12(intConst010, longConst048 ^ longConst009));
                Logger2.info(decryptString13(intConst005, longConst132) + response.getMode() + decryptString14(intConst101, longConst098 ^ longConst036),
                        new Object[intConst106]);
                break;
        }
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        WrapperLoginServerEncryptionRequest encryptionRequest = new WrapperLoginServerEncryptionRequest(event);

        User user = event.getUser();
        Channel channel = (Channel) event.getChannel();
        LoginSession3 session = channel.attr(LoginSession3.sessionAttributeKey).get();
        if (session == null) {
            LoginDisconnector.disconnectText(user, decryptString15(seedG, seedH ^ seedI));
            return;
        }

        channel.attr(LoginSession3.sessionAttributeKey).set(session.withPayload(encryptionRequest.getVerifyToken()));
    }

    private boolean verifyEncryptionResponse(User user, WrapperLoginClientEncryptionResponse packet,
                                             LoginSession3 session) {
        try {
            SignedTokenVerifier mojangVerifier = session.getSessionKey();

            if (mojangVerifier != null) {
                SaltSignature saltSignature = packet.getSaltSignature().orElse(null);
                if (saltSignature == null) {
                    LoginDisconnector.disconnectText(user, decryptString16(intConst078, longConst097));
                    Logger2.warning(decryptString17(intConst129, longConst090) + session.getUsername() + decryptString18(intConst033, longConst084 ^ longConst083) + user.getAddress() + decryptString19(intConst095, longConst121),
                            new Object[intConst006]);
                    return intConst065 != 0;
                }

                if (!mojangVerifier.verifyMessage(saltSignature.getSignature(), session.getPayload(), saltSignature.getSalt())) {
                    LoginDisconnector.disconnectText(user, decryptString20(intConst041, longConst034));
                    return intConst089 != 0;
                }

                return intConst080 != 0;
            } else {
                byte[] encryptedVerifyToken = packet.getEncryptedVerifyToken().orElse(null);
                if (encryptedVerifyToken == null) {
                    LoginDisconnector.disconnectText(user, decryptString21(intConst026 & intConst072, longConst131));
                    Logger2.warning(decryptString22(intConst134, longConst113 ^ longConst003) + session.getUsername() + decryptString23(intConst066 & intConst077, longConst063) + user.getAddress() + decryptString24(intConst093, longConst014 ^ longConst069),
                            new Object[intConst070]);
                    return intConst127 != 0;
                }

                byte[] expected = session.getPayload();
                if (!Arrays.equals(expected, CryptoUtils.encryptWithPrivateKey(context.keyPair, encryptedVerifyToken))) {
                    LoginDisconnector.disconnectText(user, decryptString25(intConst055, longConst124 ^ longConst135));
                    Logger2.warning(decryptString26(intConst019, longConst117) + session.getUsername() + decryptString27(intConst064, longConst020) + user.getAddress() + decryptString28(intConst107, longConst081) + Arrays.toString(expected) + decryptString29(intConst122, longConst029 ^ longConst133) + Arrays.toString(encryptedVerifyToken), new Object[intConst074]);
                    return intConst071 != 0;
                }

                return intConst104 != 0;
            }
        } catch (Exception e) {
            LoginDisconnector.disconnectText(user, decryptString30(intConst027, longConst111 ^ longConst126));

            if (!(e instanceof GeneralSecurityException)) {
                Logger2.info(decryptString31(intConst088 & intConst050, longConst017), new Object[intConst120]);
            }

            return intConst114 != 0;
        }
    }

    @Generated
    LoginEncryptionListener(LoginKeyHandler context) {
        this.context = context;
    }

    private void injectSecretKey(Object sender, SecretKey key) {
        try {
            if (LoginKeyHandler.keyMethod != null) {
                Method method = LoginKeyHandler.keyMethod;
                Object[] decryptArgs = new Object[intConst044];
                decryptArgs[intConst105] = intConst139;
                decryptArgs[intConst032] = key;
                Object decryptCipher = method.invoke(null, decryptArgs);
                Method method1 = LoginKeyHandler.keyMethod;
                Object[] encryptArgs = new Object[intConst068];
                encryptArgs[intConst023] = intConst110;
                encryptArgs[intConst141] = key;
                Object encryptCipher = method1.invoke(null, encryptArgs);
                Method method2 = LoginKeyHandler.encryptionMethod;
                Object[] cipherArgs = new Object[intConst073];
                cipherArgs[intConst059] = decryptCipher;
                cipherArgs[intConst037] = encryptCipher;
                method2.invoke(sender, cipherArgs);
            } else {
                Method method = LoginKeyHandler.encryptionMethod;
                Object[] keyArgs = new Object[intConst118];
                keyArgs[intConst007] = key;
                method.invoke(sender, keyArgs);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Links a call site to the static decoder that is looked up by the name "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType methodType) {
        try {
            return new MutableCallSite(caller.findStatic(LoginEncryptionListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 76, 70), LoginEncryptionListener.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 76, 67) + name + StringDecoder7.F("", (byte) 76, 70) + methodType.toString(), e);
        }
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        User user = event.getUser();
        Channel channel = (Channel) event.getChannel();

        LoginSession3 session = channel.attr(LoginSession3.sessionAttributeKey).getAndSet(null);
        if (session == null) {
            LoginDisconnector.disconnectText(user, decryptString32(intConst046 & keyHigh, enabled));
            return;
        }

        event.setCancelled(seedE != 0);

        WrapperLoginClientEncryptionResponse packet = new WrapperLoginClientEncryptionResponse(event);

        boolean onlineMode = context.server.getConfig().getOnlineMode();
        context.server.getScheduler(decryptKeyLong != 0).execute(() -> {
            try {
                if (!channel.isOpen() || !channel.isActive()) {
                    return;
                }
                handleEncryptionResponse(user, channel, packet, session, onlineMode);
            } catch (Throwable e) {
                LoginDisconnector.disconnectText(user, decryptString33(intConst051, longConst115 ^ longConst016));
                Logger2.error(decryptString34(intConst053 & intConst128, longConst040) + session.getUsername() + decryptString35(intConst125, longConst092 ^ longConst043), e, new Object[intConst109]);
            }
        });
    }

    // Decrypts the string at the given index once and caches it; resolved by name from bootstrapCallSite.
    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x62L ^ 0xf347ce8d37a1c751L;
        if (encryptedStrings[id] == null) {
            Cipher decoder;
            SecretKeyFactory desFactory;
            try {
                decoder = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                desFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 21, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            decoder.init(2, desFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            encryptedStrings[id] = new String(decoder.doFinal(Base64.getDecoder().decode(encryptedStrings2[id])), StandardCharsets.UTF_8);
        }

        return encryptedStrings[id];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptString0(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginEncryptionListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptString1(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString2(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString3(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString4(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString5(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString6(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString7(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString8(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString9(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString10(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString11(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString12(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString13(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString14(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString15(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString16(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString17(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString18(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString19(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString20(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString21(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString22(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString23(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString24(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString25(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString26(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString27(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString28(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString29(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString30(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString31(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString32(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString33(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString34(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString35(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Prepares the cipher and fills the encrypted string table.
    private static void loadEncryptedStrings() {
        try {
            seedC = -222229791880943929L;
            long key = seedC ^ 0xf347ce8d37a1c751L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings2[0] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings2[1] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings2[2] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings2[3] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings2[4] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings2[5] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings2[6] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings2[7] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings2[8] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings2[9] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings2[10] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings2[11] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings2[12] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings2[13] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings2[14] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings2[15] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings2[16] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings2[17] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings2[18] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings2[19] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings2[20] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings2[21] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings2[22] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings2[23] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings2[24] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings2[25] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings2[26] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings2[27] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings2[28] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings2[29] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings2[30] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings2[31] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings2[32] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings2[33] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings2[34] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings2[35] = StringDecoder7.A("", (byte) 42, 65);
                        break;
                    case 1:
                        encryptedStrings2[0] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings2[1] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings2[2] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings2[3] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings2[4] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings2[5] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings2[6] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings2[7] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings2[8] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings2[9] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings2[10] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings2[11] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings2[12] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings2[13] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings2[14] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings2[15] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings2[16] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings2[17] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings2[18] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings2[19] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings2[20] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings2[21] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings2[22] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings2[23] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings2[24] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings2[25] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings2[26] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings2[27] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings2[28] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings2[29] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings2[30] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings2[31] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings2[32] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings2[33] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings2[34] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings2[35] = StringDecoder7.B("", (byte) 42, 66);
                        break;
                    case 2:
                        encryptedStrings2[0] = StringDecoder7.E("", (byte) 42, 69);
                        break;
                    case 4:
                        encryptedStrings2[0] = StringDecoder7.D("", (byte) 42, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static {
        keyHigh = -1 >>> 55 | -1 << ~55 + 1;
        enabled = Long.reverse(-6528330355016050881L);
        seedE = 4194304 >>> 246 | 4194304 << -246;
        decryptKeyLong = Integer.reverse(Integer.MIN_VALUE);
        seedG = (64 >>> 102 | 64 << ~102 + 1) & ~0;
        seedH = Long.reverse(-2060759524664518849L);
        seedI = Long.reverse(5044031582654955520L);
        startIndex = Integer.reverse(1073741824);
        hashMask = Long.reverse(-6528330355016050881L);
        seedL = Integer.reverse(-1073741824);
        seedM = Long.reverse(-6528330355016050881L);
        saltSize = Integer.reverse(536870912);
        mask = Long.reverse(-2060759524664518849L);
        shiftCount = Long.reverse(5044031582654955520L);
        flagMask = 1342177280 >>> 28 | 1342177280 << -28;
        keyLow = Integer.reverse(-1);
        shiftS = Long.reverse(-6528330355016050881L);
        seedT = (0 >>> 144 | 0 << -144) & ~0;
        seedU = (0 >>> 137 | 0 << ~137 + 1) & ~0;
        sizeCode = Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << ~159 + 1;
        seedW = (0 >>> 79 | 0 << ~79 + 1) & ~0;
        hashKey = (0 >>> 25 | 0 << ~25 + 1) & ~0;
        levelMask = 0 >>> 55 | 0 << ~55 + 1;
        label = Integer.reverse(0);
        intConst039 = 0 >>> 33 | 0 << -33;
        intConst022 = Integer.reverse(0);
        intConst018 = Integer.reverse(1610612736);
        longConst108 = Long.reverse(-6528330355016050881L);
        intConst035 = Integer.reverse(-536870912);
        longConst021 = Long.reverse(-2060759524664518849L);
        longConst087 = Long.reverse(5044031582654955520L);
        intConst102 = Integer.reverse(268435456);
        longConst004 = Long.reverse(-6528330355016050881L);
        intConst060 = 1152 >>> 135 | 1152 << -135;
        longConst099 = Long.reverse(-2060759524664518849L);
        longConst024 = Long.reverse(5044031582654955520L);
        intConst086 = (0 >>> 152 | 0 << ~152 + 1) & ~0;
        intConst075 = Integer.reverse(1342177280);
        longConst025 = Long.reverse(-2060759524664518849L);
        longConst001 = Long.reverse(5044031582654955520L);
        intConst054 = (704 >>> 38 | 704 << -38) & ~0;
        longConst123 = Long.reverse(-2060759524664518849L);
        longConst130 = Long.reverse(5044031582654955520L);
        intConst082 = 192 >>> 36 | 192 << -36;
        longConst012 = Long.reverse(-2060759524664518849L);
        longConst013 = Long.reverse(5044031582654955520L);
        intConst096 = (54525952 >>> 150 | 54525952 << ~150 + 1) & ~0;
        intConst056 = -1 >>> 167 | -1 << -167;
        longConst058 = Long.reverse(-6528330355016050881L);
        intConst076 = (0 >>> 148 | 0 << -148) & ~0;
        intConst010 = (448 >>> 229 | 448 << -229) & ~0;
        longConst048 = Long.reverse(-2060759524664518849L);
        longConst009 = Long.reverse(5044031582654955520L);
        intConst005 = 245760 >>> 174 | 245760 << ~174 + 1;
        longConst132 = Long.reverse(-6528330355016050881L);
        intConst101 = Integer.reverse(134217728);
        longConst098 = Long.reverse(-2060759524664518849L);
        longConst036 = Long.reverse(5044031582654955520L);
        intConst106 = (0 >>> 118 | 0 << -118) & ~0;
        intConst078 = 285212672 >>> 120 | 285212672 << ~120 + 1;
        longConst097 = Long.reverse(-6528330355016050881L);
        intConst129 = (147456 >>> 141 | 147456 << ~141 + 1) & ~0;
        longConst090 = Long.reverse(-6528330355016050881L);
        intConst033 = (77824 >>> 236 | 77824 << ~236 + 1) & ~0;
        longConst084 = Long.reverse(-2060759524664518849L);
        longConst083 = Long.reverse(5044031582654955520L);
        intConst095 = 5120 >>> 168 | 5120 << -168;
        longConst121 = Long.reverse(-6528330355016050881L);
        intConst006 = Integer.reverse(0);
        intConst065 = Integer.reverse(0);
        intConst041 = Integer.reverse(-1476395008);
        longConst034 = Long.reverse(-6528330355016050881L);
        intConst089 = 0 >>> 64 | 0 << ~64 + 1;
        intConst080 = 131072 >>> 17 | 131072 << ~17 + 1;
        intConst026 = Integer.reverse(1744830464);
        intConst072 = Integer.reverse(-1);
        longConst131 = Long.reverse(-6528330355016050881L);
        intConst134 = (96468992 >>> 150 | 96468992 << -150) & ~0;
        longConst113 = Long.reverse(-2060759524664518849L);
        longConst003 = Long.reverse(5044031582654955520L);
        intConst066 = (1536 >>> 70 | 1536 << ~70 + 1) & ~0;
        intConst077 = Integer.reverse(-1);
        longConst063 = Long.reverse(-6528330355016050881L);
        intConst093 = (-939524096 >>> 187 | -939524096 << -187) & ~0;
        longConst014 = Long.reverse(-2060759524664518849L);
        longConst069 = Long.reverse(5044031582654955520L);
        intConst070 = Integer.reverse(0);
        intConst127 = Integer.reverse(0);
        intConst055 = (-1610612735 >>> 252 | -1610612735 << -252) & ~0;
        longConst124 = Long.reverse(-2060759524664518849L);
        longConst135 = Long.reverse(5044031582654955520L);
        intConst019 = Integer.reverse(-671088640);
        longConst117 = Long.reverse(-6528330355016050881L);
        intConst064 = Integer.reverse(939524096);
        longConst020 = Long.reverse(-6528330355016050881L);
        intConst107 = 950272 >>> 15 | 950272 << -15;
        longConst081 = Long.reverse(-6528330355016050881L);
        intConst122 = (15 >>> 127 | 15 << ~127 + 1) & ~0;
        longConst029 = Long.reverse(-2060759524664518849L);
        longConst133 = Long.reverse(5044031582654955520L);
        intConst074 = Integer.reverse(0);
        intConst071 = Integer.reverse(0);
        intConst104 = 256 >>> 232 | 256 << ~232 + 1;
        intConst027 = Integer.reverse(-134217728);
        longConst111 = Long.reverse(-2060759524664518849L);
        longConst126 = Long.reverse(5044031582654955520L);
        intConst088 = 536870912 >>> 216 | 536870912 << -216;
        intConst050 = (-1 >>> 244 | -1 << -244) & ~0;
        longConst017 = Long.reverse(-6528330355016050881L);
        intConst120 = 0 >>> 255 | 0 << -255;
        intConst114 = Integer.reverse(0);
        intConst044 = (2097152 >>> 148 | 2097152 << -148) & ~0;
        intConst105 = Integer.reverse(0);
        intConst139 = (1 >>> 159 | 1 << ~159 + 1) & ~0;
        intConst032 = (8192 >>> 13 | 8192 << -13) & ~0;
        intConst068 = Integer.reverse(1073741824);
        intConst023 = Integer.reverse(0);
        intConst110 = Integer.reverse(Integer.MIN_VALUE);
        intConst141 = Integer.reverse(Integer.MIN_VALUE);
        intConst073 = Integer.reverse(1073741824);
        intConst059 = (0 >>> 112 | 0 << ~112 + 1) & ~0;
        intConst037 = 512 >>> 9 | 512 << -9;
        intConst118 = 33554432 >>> 57 | 33554432 << ~57 + 1;
        intConst007 = (0 >>> 117 | 0 << ~117 + 1) & ~0;
        intConst051 = 138412032 >>> 22 | 138412032 << -22;
        longConst115 = Long.reverse(-2060759524664518849L);
        longConst016 = Long.reverse(5044031582654955520L);
        intConst053 = Integer.reverse(1140850688);
        intConst128 = (-1 >>> 204 | -1 << -204) & ~0;
        longConst040 = Long.reverse(-6528330355016050881L);
        intConst125 = Integer.reverse(-1006632960);
        longConst092 = Long.reverse(-2060759524664518849L);
        longConst043 = Long.reverse(5044031582654955520L);
        intConst109 = (0 >>> 124 | 0 << -124) & ~0;
        intConst061 = Integer.reverse(603979776);
        intConst052 = Integer.reverse(603979776);
        encryptedStrings = new String[intConst061];
        encryptedStrings2 = new String[intConst052];
        loadEncryptedStrings();
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(37);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
