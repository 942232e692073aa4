/*
 * Drives a second IM client over a raw socket for tests. The constructor opens the connection,
 * starts a daemon reader that turns each incoming frame into a {cmd, body, status} entry on a
 * shared queue, then logs in and sends the 36864 frame, waiting for each reply. Every sending
 * method writes a frame built by the ims.utils assemblers, then blocks in next until a frame of
 * its own command arrives. next and the message readers are the only consumers of that queue and
 * drop the frames they pass over, so calls must follow the order in which replies are expected.
 */
package com.nd.android.u;

import ims.utils.AssemblyCmdUtil;
import ims.utils.AssemblyIMSCmd;
import ims.utils.AssemblyIMSGroupCmd;
import ims.utils.DataNarrow;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/**
 * The other user's side of a chat: a bare IM client on the stand-in IMS, its frames built with the
 * app's own frame code. It logs in with a session the passport stand-in issued and keeps what the
 * server pushes to it (31, 0x5001, 65344) as {cmd, body}.
 */
public final class ImPeer implements AutoCloseable {
    private final Socket socket;
    private final OutputStream out;
    /**
     * Filled only by the reader thread and drained by the waiting methods; a LinkedBlockingQueue
     * lets the two threads share it without another lock.
     */
    private final BlockingQueue<Object[]> pushed = new LinkedBlockingQueue<>();
    /**
     * Shared by every numbered frame and pre-incremented on each use, so the login frame carries
     * 50001.
     */
    private int seq = 50000;
    private final long uid;
    private final String session;

    public ImPeer(long uid) throws Exception {
        this.uid = uid;
        this.session = standin.State.newSession(uid);
        socket = new Socket("127.0.0.1", standin.Ims.PORT);
        out = socket.getOutputStream();
        // Started before the login is sent so the 117 reply cannot arrive unseen; it runs until a
        // closed socket or an ended stream raises an IOException.
        Thread reader = new Thread(() -> {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    // Header read field by field: 4 bytes ignored, a 2-byte status, 12 bytes
                    // skipped, the 2-byte command, 4 more ignored, then the 4-byte body length, 28
                    // bytes before the body.
                    in.readInt();
                    int status = in.readUnsignedShort();
                    in.skipNBytes(12);
                    int cmd = in.readUnsignedShort();
                    in.readInt();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    pushed.add(new Object[] {cmd, ByteBuffer.wrap(body), status});
                }
            } catch (IOException e) {
                // closed
            }
        });
        // Daemon so a peer that is never closed does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // Login frame: a data head with command 117, the next sequence number and the session
        // bytes' length, followed by those bytes.
        byte[] sid = DataNarrow.str2Tobyte(session);
        AssemblyCmdUtil login = new AssemblyCmdUtil();
        login.msgDataHead(117, ++seq, sid.length);
        login.setString(sid);
        send(login.getBuf());
        // Blocks until the login is answered; the 36864 frame is sent only after that.
        next(117);
        send(AssemblyIMSCmd.U_CMD_36864(1, "在线", 1, "0|peer|||V1", 6, 3, 1));
        next(36864);
    }

    public void send(byte[] frame) throws IOException {
        out.write(frame);
        out.flush();
    }

    public void say(long to, String text) throws Exception {
        // Returns only after a 32 frame reaches the peer; if none comes, next throws
        // AssertionError after 20 s.
        send(AssemblyIMSCmd.U_CMD_32(0, to, ++seq, text));
        next(32);
    }

    public void joinGroup(String gid, int type) throws Exception {
        send(AssemblyIMSGroupCmd.U_CMD_65025(gid, type));
        next(65025);
    }

    public void sayInGroup(String gid, int type, String text) throws Exception {
        send(AssemblyIMSGroupCmd.U_CMD_65088(gid, type, 0, ++seq, text, null, 0, null, null, 0, null));
        next(65088);
    }

    /** Puts a file on the share-file server as the client does (check.php, then upload_rest.php); its key. */
    public String upload(String name, byte[] bytes) throws Exception {
        String base = "http://share.example/";
        HttpURLConnection check = (HttpURLConnection) new URL(base + "check.php?s=" + session).openConnection();
        // The JSON's sid goes back as the PHPSESSID cookie of the upload, tying both requests to
        // one share-file session.
        String sfs = new JSONObject(new String(check.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("sid");
        HttpURLConnection post = (HttpURLConnection) new URL(base + "ops/upload_rest.php?s=" + session).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Cookie", "PHPSESSID=" + sfs);
        // Hand-written multipart body with boundary peer: one upfile part holding the raw bytes,
        // then the closing boundary.
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=peer");
        try (OutputStream o = post.getOutputStream()) {
            o.write(("--peer\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\"" + name
                    + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            o.write(bytes);
            o.write("\r\n--peer--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // A reply without fkey makes getString throw JSONException.
        return new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("fkey");
    }

    /** Sends a file already on the share-file server (2 a file or picture, 3 a voice clip). */
    public void sendFile(long to, String name, long size, String fkey, String info, int type) throws Exception {
        // The peer's own uid goes in as a decimal string.
        send(AssemblyIMSCmd.U_CMD_20480(to, name, size, fkey, String.valueOf(uid), info, type, ++seq));
        next(0x5000);
    }

    /** The body of the next frame of that command (the app running for up to 20 s), skipping others. */
    public ByteBuffer next(int cmd) throws Exception {
        // Each pass idles the Robolectric main looper 50 ms so the app keeps working while the
        // peer waits, then polls the queue 50 ms.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Object[] f = pushed.poll(50, TimeUnit.MILLISECONDS);
            // Frames of any other command are taken off the queue and dropped, not put back.
            if (f != null && (Integer) f[0] == cmd) {
                return (ByteBuffer) f[1];
            }
        }
        throw new AssertionError("no frame " + cmd + " reached the peer");
    }

    /** The next message 31 within 2 s, or null. */
    public Object[] nextMessageOrNull() throws Exception {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Object[] f = pushed.poll(50, TimeUnit.MILLISECONDS);
            // Only a 31 whose first body byte is 0 counts; every other frame polled here is
            // dropped.
            if (f != null && (Integer) f[0] == 31 && ((ByteBuffer) f[1]).get(0) == 0) {
                // Put back at the tail and read again through nextMessage so both methods decode
                // alike; frames still queued ahead of it are consumed first.
                pushed.add(f);
                return nextMessage();
            }
        }
        return null;
    }

    /** The next message 31 (from, text), past the typing tips (type 193). */
    public Object[] nextMessage() throws Exception {
        ByteBuffer b = next(31);
        // get moves past the type byte, so from is read from bytes 1 to 8; each retry takes a
        // fresh frame starting at position 0.
        while (b.get() != 0) {
            b = next(31);
        }
        long from = b.getLong();
        b.position(29);
        // Length is an unsigned 16-bit value at offset 29; 0x0006, for example, reads 6 bytes, the
        // UTF-8 of 你好.
        byte[] text = new byte[b.getShort() & 0xffff];
        b.get(text);
        return new Object[] {from, new String(text, StandardCharsets.UTF_8)};
    }

    @Override
    public void close() throws IOException {
        // Closing ends the reader thread through the IOException its blocked read then raises.
        socket.close();
    }
}
