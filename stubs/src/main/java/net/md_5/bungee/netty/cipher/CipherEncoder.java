// Stand-in for the BungeeCord proxy's own classes (not served by any registry reached here): called members only.
package net.md_5.bungee.netty.cipher;

import io.netty.channel.ChannelOutboundHandlerAdapter;
import net.md_5.bungee.jni.cipher.BungeeCipher;

/** The pipeline stage that encrypts what is sent to the client. */
public class CipherEncoder extends ChannelOutboundHandlerAdapter {
    public CipherEncoder(BungeeCipher cipher) {
    }
}
