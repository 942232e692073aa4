/*
 * Stand-in for the IM look-up server (LBS) at appStrConfig's CHAT_LBS_URL:CHAT_LBS_PORT
 * (lbs.example:9000; not part of the app): it answers the IM client's 20-byte little-endian request
 * with the address of the stand-in IMS (Ims.java) and the share-file server's URL (ShareFiles.java)
 * as the client reads them: the IPv4 address as a little-endian int, the port as a little-endian
 * short, twelve reserved bytes, then "|SFS|<url>".
 */
package standin;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class Lbs extends StandIn {
    public static final int PORT = 9000;
    public static final String SFS = "http://share.example/";

    @Override
    public Resp handle(Req r) {
        return null;
    }

    @Override
    public void open() throws Exception {
        ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        StandIns.daemon(() -> {
            while (true) {
                Socket c = server.accept();
                StandIns.daemon(() -> answer(c));
            }
        });
    }

    private static void answer(Socket c) throws Exception {
        try (Socket s = c) {
            byte[] ask = new byte[20];
            new DataInputStream(s.getInputStream()).readFully(ask);
            ByteBuffer in = ByteBuffer.wrap(ask).order(ByteOrder.LITTLE_ENDIAN);
            int cmd = in.getShort(10) & 0xffff;
            byte[] text = ("|SFS|" + SFS).getBytes(StandardCharsets.UTF_8);
            ByteBuffer out = ByteBuffer.allocate(20 + 18 + text.length).order(ByteOrder.LITTLE_ENDIAN);
            out.putInt(in.getInt(0)).putShort(in.getShort(4)).putInt(0).putShort((short) cmd).putInt(in.getInt(12));
            out.putInt(18 + text.length);
            byte[] ip = InetAddress.getByName("127.0.0.1").getAddress();
            out.putInt(((ip[0] & 0xff) << 24) | ((ip[1] & 0xff) << 16) | ((ip[2] & 0xff) << 8) | (ip[3] & 0xff));
            out.putShort((short) Ims.PORT).put(new byte[12]).put(text);
            OutputStream o = s.getOutputStream();
            o.write(out.array());
            o.flush();
            System.out.println("standin: LBS cmd " + cmd + " -> 127.0.0.1:" + Ims.PORT + " |SFS|" + SFS);
        }
    }
}
