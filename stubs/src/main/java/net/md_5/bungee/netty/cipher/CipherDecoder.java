// Stand-in for the BungeeCord proxy's own classes (not served by any registry reached here): called members only.
package net.md_5.bungee.netty.cipher;

import io.netty.channel.ChannelInboundHandlerAdapter;
import net.md_5.bungee.jni.cipher.BungeeCipher;

/** The pipeline stage that decrypts what the client sends. */
public class CipherDecoder extends ChannelInboundHandlerAdapter {
    public CipherDecoder(BungeeCipher cipher) {
    }
}
