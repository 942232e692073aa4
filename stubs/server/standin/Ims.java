/*
 * Stand-in for the IM server (IMS; not part of the app), on 127.0.0.1:9100 as the LBS stand-in
 * (Lbs.java) names it. It speaks the client's frames (a 28-byte big-endian header: flag 0xD438,
 * status, uin, sid, cmd, seq, length; strings as a u16 length and UTF-8): login 117 checked against
 * the passport stand-in's sessions (State.sessions), status 36864, server time 66, keep-alive 17,
 * logout 9; a person message 32 (and 202) stored under a server message id, answered and delivered
 * as 31 (202) to the user it is for, or kept until that user's next 119; a file or voice clip 20480
 * delivered as 0x5001 the same way; group login 65025/65027 for the members of a group (logout 65026), and a group
 * message 65088 answered and pushed as 65344 to every member online, the others getting it on their
 * 65027; a group notice for a user away (deliverGroup) kept for the user's next 119; the acks
 * 36869, 30030, 65089 and 65091 (a group system message's) consumed; a person message sent with no sequence (-1, a notice such as
 * typing) delivered but not answered; a status subscription 36867 answered with the users' status
 * (39), their login points 36878, a head-picture change 30011 told to the user and those online. Another stand-in answers more commands by putting a Handler in HANDLERS, and sends a server's own notice (an app message, type 100) with notice().
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Ims extends StandIn {
    public static final int PORT = 9100;

    /** A frame received from a client. */
    public static final class Frame {
        public int status;
        public int cmd;
        public int seq;
        public ByteBuffer body;
    }

    /** What answers one command for another stand-in (for example public accounts). */
    public interface Handler {
        void on(Conn c, Frame f) throws IOException;
    }

    /** Commands other stand-ins answer, looked up before this class's own. */
    public static final Map<Integer, Handler> HANDLERS = new ConcurrentHashMap<>();
    /** The connection of each user online. */
    public static final Map<Long, Conn> ONLINE = new ConcurrentHashMap<>();
    /** Per user, the 119 items (msg id, cmd, payload) kept while the user was away, until acked. */
    static final Map<Long, List<Object[]>> OFFLINE = new ConcurrentHashMap<>();
    /** Per group, its messages (msg id, msg type, time, data), oldest first. */
    static final Map<String, List<Object[]>> GROUP_LOG = new ConcurrentHashMap<>();
    /** uid -> the group notices (65346 bodies) kept while the user was away. */
    public static final Map<Long, List<byte[]>> GROUP_NOTICES = new ConcurrentHashMap<>();
    static final AtomicLong IDS = new AtomicLong(1000);

    /** One client's connection. */
    public static final class Conn {
        final Socket socket;
        private final OutputStream out;
        public long uid;
        /** The status, its text and the login point's description this client gave at 36864, and whether it is a phone. */
        int status;
        String statusText = "";
        String point = "";
        boolean mobile;
        /** Each group the client logged in to, with the type it logged in with. */
        final Map<String, Integer> groups = new ConcurrentHashMap<>();

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public synchronized void send(int cmd, int status, int seq, byte[] body) throws IOException {
            ByteBuffer h = ByteBuffer.allocate(28 + body.length);
            h.putInt(0xD438).putShort((short) status).putLong(0).putInt(0).putShort((short) cmd).putInt(seq).putInt(body.length).put(body);
            out.write(h.array());
            out.flush();
        }
    }

    @Override
    public Resp handle(Req r) {
        return null;
    }

    @Override
    public void open() throws Exception {
        ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        StandIns.daemon(() -> {
            while (true) {
                Socket s = server.accept();
                StandIns.daemon(() -> serve(new Conn(s)));
            }
        });
    }

    private static void serve(Conn c) throws Exception {
        try (Socket s = c.socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                Frame f = new Frame();
                if (in.readInt() != 0xD438) {
                    return;
                }
                f.status = in.readUnsignedShort();
                in.skipNBytes(12);
                f.cmd = in.readUnsignedShort();
                f.seq = in.readInt();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                f.body = ByteBuffer.wrap(body);
                Handler h = HANDLERS.get(f.cmd);
                if (h != null) {
                    h.on(c, f);
                } else if (!answer(c, f)) {
                    return;
                }
            }
        } finally {
            if (c.uid != 0) {
                ONLINE.remove(c.uid, c);
            }
        }
    }

    public static String str(ByteBuffer b) {
        byte[] v = new byte[b.getShort() & 0xffff];
        b.get(v);
        return new String(v, StandardCharsets.UTF_8);
    }

    /** A body written field by field: u8, u16, u32, u64, str (u16 length and UTF-8) and raw bytes. */
    public static final class Body {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream d = new DataOutputStream(bytes);

        public Body u8(int v) throws IOException { d.writeByte(v); return this; }
        public Body u16(int v) throws IOException { d.writeShort(v); return this; }
        public Body u32(long v) throws IOException { d.writeInt((int) v); return this; }
        public Body u64(long v) throws IOException { d.writeLong(v); return this; }
        public Body raw(byte[] v) throws IOException { d.write(v); return this; }

        public Body str(String v) throws IOException {
            byte[] b = v.getBytes(StandardCharsets.UTF_8);
            return u16(b.length).raw(b);
        }

        public byte[] done() {
            return bytes.toByteArray();
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Answers one of the IMS's own commands; false when the client logged out. */
    private static boolean answer(Conn c, Frame f) throws IOException {
        ByteBuffer b = f.body;
        switch (f.cmd) {
            case 117: {
                Long uid = State.sessions.get(str(b));
                if (uid == null) {
                    c.send(117, 401, f.seq, new byte[0]);
                    break;
                }
                c.uid = uid;
                Conn old = ONLINE.put(uid, c);
                if (old != null && old != c) {
                    old.socket.close();
                }
                System.out.println("standin: IMS login of uid " + uid);
                c.send(117, 200, f.seq, new byte[0]);
                break;
            }
            case 36864:
                c.status = b.getShort() & 0xffff;
                c.statusText = str(b);
                b.get();
                c.point = str(b);
                b.position(b.position() + 6);
                c.mobile = b.get() == 1;
                c.send(36864, c.uid == 0 ? 401 : 200, f.seq, new Body().u16(0).u64(c.uid).done());
                break;
            case 66:
                c.send(66, 200, f.seq, new Body().u32(now()).done());
                break;
            case 17:
                c.send(17, 200, f.seq, new byte[0]);
                break;
            case 9:
                return false;
            case 119: {
                List<Object[]> kept = OFFLINE.getOrDefault(c.uid, new ArrayList<>());
                Body out = new Body();
                synchronized (kept) {
                    out.u16(kept.size());
                    for (Object[] item : kept) {
                        byte[] payload = (byte[]) item[2];
                        out.u64((Long) item[0]).u16((Integer) item[1]).u16(payload.length).raw(payload);
                    }
                }
                c.send(119, 200, f.seq, out.done());
                List<byte[]> notices = GROUP_NOTICES.remove(c.uid);
                for (int i = 0; notices != null && i < notices.size(); i++) {
                    c.send(65346, 200, 0, notices.get(i));
                }
                break;
            }
            case 30030:
            case 36869: {
                if (f.cmd == 36869) {
                    b.position(16);
                }
                long id = b.getLong();
                List<Object[]> kept = OFFLINE.get(c.uid);
                if (kept != null) {
                    synchronized (kept) {
                        kept.removeIf(item -> (Long) item[0] == id);
                    }
                }
                break;
            }
            case 32:
            case 202: {
                int type = b.get() & 0xff;
                long to = b.getLong();
                byte[] text = new byte[b.getShort() & 0xffff];
                b.get(text);
                long id = IDS.incrementAndGet();
                // a notice sent with no sequence (-1) gets no answer
                if (f.seq != -1) {
                    c.send(f.cmd, 200, f.seq, new Body().u32(0).u64(id).done());
                }
                byte[] payload = new Body().u8(type).u64(c.uid).u64(c.uid).u32(now()).u64(id).u16(text.length).raw(text).done();
                deliver(to, f.cmd == 32 ? 31 : 202, id, payload, type != 193);
                break;
            }
            case 0x5000: {
                long to = b.getLong();
                b.position(19);
                String session = str(b);
                long id = IDS.incrementAndGet();
                c.send(0x5000, 200, f.seq, new Body().u32(0).u64(id).done());
                byte[] rest = new byte[f.body.capacity() - 16];
                System.arraycopy(f.body.array(), 16, rest, 0, rest.length);
                byte[] payload = new Body().u64(id).u32(now()).u64(c.uid).u64(c.uid).str(session).raw(rest).done();
                deliver(to, 0x5001, id, payload, true);
                break;
            }
            case 65025: {
                String gid = str(b);
                int type = b.getShort() & 0xffff;
                boolean member = members(gid).contains(c.uid);
                if (member) {
                    c.groups.put(gid, type);
                }
                c.send(65025, member ? 200 : 403, f.seq, new Body().str(gid).u16(type).done());
                break;
            }
            case 65026: {
                // a group's logout (leaving its chat, logging out): its messages no longer pushed here
                String gid = str(b);
                int type = b.getShort() & 0xffff;
                c.groups.remove(gid);
                c.send(65026, 200, f.seq, new Body().str(gid).u16(type).done());
                break;
            }
            case 65027: {
                String gid = str(b);
                int type = b.getShort() & 0xffff;
                int count = b.remaining() >= 2 ? b.getShort() & 0xffff : 80;
                long after = b.remaining() >= 8 ? b.getLong() : 0;
                c.send(65027, 200, f.seq, new Body().str(gid).u16(type).done());
                List<Object[]> missed = new ArrayList<>();
                List<Object[]> log = GROUP_LOG.getOrDefault(gid, new ArrayList<>());
                synchronized (log) {
                    for (Object[] m : log) {
                        if ((Long) m[0] > after) {
                            missed.add(m);
                        }
                    }
                }
                if (!missed.isEmpty()) {
                    c.send(65344, 200, 0, groupPush(gid, type, missed.subList(Math.max(0, missed.size() - count), missed.size())));
                }
                break;
            }
            case 65088: {
                String gid = str(b);
                int type = b.getShort() & 0xffff;
                int msgType = b.getShort() & 0xffff;
                byte[] rest = new byte[b.remaining()];
                b.get(rest);
                if (!members(gid).contains(c.uid)) {
                    c.send(65088, 403, f.seq, new Body().str(gid).u16(type).done());
                    break;
                }
                long id = IDS.incrementAndGet();
                Object[] m = {id, msgType, now(), new Body().u64(c.uid).u64(c.uid).str("").raw(rest).done()};
                GROUP_LOG.computeIfAbsent(gid, k -> new ArrayList<>());
                List<Object[]> log = GROUP_LOG.get(gid);
                synchronized (log) {
                    log.add(m);
                }
                c.send(65088, 200, f.seq, new Body().str(gid).u16(type).u64(id).done());
                for (Conn other : ONLINE.values()) {
                    Integer theirs = other.groups.get(gid);
                    if (other != c && theirs != null) {
                        try {
                            other.send(65344, 200, 0, groupPush(gid, theirs, List.<Object[]>of(m)));
                        } catch (IOException e) {
                            other.socket.close();
                        }
                    }
                }
                System.out.println("standin: IMS group " + gid + " message " + id + " from " + c.uid);
                break;
            }
            case 65089:
            case 65091:
                break;
            case 36867: {
                // a subscription to users' status: their status now (39: uid, status, its text)
                int n = b.getShort() & 0xffff;
                Body out = new Body().u16(n);
                for (int i = 0; i < n; i++) {
                    long uid = b.getLong();
                    Conn other = ONLINE.get(uid);
                    out.u64(uid).u16(other == null ? 0 : other.status).str(other == null ? "" : other.statusText);
                }
                c.send(39, 200, f.seq, out.done());
                break;
            }
            case 36878: {
                // the login points of users: per user its status and each point (multipoint id,
                // description: status|terminal (3 a phone, 2 a computer)|the point's own text)
                int n = b.getShort() & 0xffff;
                Body out = new Body().u16(n);
                for (int i = 0; i < n; i++) {
                    long uid = b.getLong();
                    Conn other = ONLINE.get(uid);
                    out.u64(uid).u16(other == null ? 0 : other.status).str(other == null ? "" : other.statusText);
                    if (other == null) {
                        out.u16(0);
                    } else {
                        out.u16(1).u64(uid).str(other.status + "|" + (other.mobile ? 3 : 2) + "|" + other.point);
                    }
                }
                c.send(36878, 200, f.seq, out.done());
                break;
            }
            case 30011: {
                // a user's head picture changed (kind, system picture): told to the user and everyone online
                int kind = b.getInt();
                int avatar = b.getInt();
                byte[] notice = new Body().u64(c.uid).u32(kind).u32(avatar).done();
                c.send(30011, 200, f.seq, notice);
                for (Conn other : ONLINE.values()) {
                    if (other != c) {
                        other.send(30011, 200, 0, notice);
                    }
                }
                break;
            }
            default:
                System.out.println("standin: IMS cmd " + f.cmd + " from uid " + c.uid + " not served");
        }
        return true;
    }

    private static byte[] groupPush(String gid, int type, List<Object[]> msgs) throws IOException {
        Body out = new Body().str(gid).u16(type).u16(msgs.size());
        for (Object[] m : msgs) {
            byte[] data = (byte[]) m[3];
            out.u64((Long) m[0]).u16((Integer) m[1]).u32((Long) m[2]).u16(data.length).raw(data);
        }
        return out.done();
    }

    /** Sends a person message to its user if online, or keeps it for the user's next 119. */
    public static void deliver(long to, int cmd, long id, byte[] payload, boolean keep) throws IOException {
        Conn c = ONLINE.get(to);
        if (c != null) {
            try {
                c.send(cmd, 200, 0, payload);
                System.out.println("standin: IMS " + cmd + " " + id + " delivered to uid " + to);
                return;
            } catch (IOException e) {
                c.socket.close();
            }
        }
        if (keep) {
            List<Object[]> kept = OFFLINE.computeIfAbsent(to, k -> new ArrayList<>());
            synchronized (kept) {
                kept.add(new Object[] {id, cmd == 202 ? 31 : cmd, payload});
            }
            System.out.println("standin: IMS " + cmd + " " + id + " kept for uid " + to);
        }
    }

    /** Sends a group notice (65346) to a user if online, or keeps it for the user's next 119. */
    public static void deliverGroup(long to, String gid, byte[] push) throws IOException {
        Conn c = ONLINE.get(to);
        if (c != null) {
            c.send(65346, 200, 0, push);
            return;
        }
        GROUP_NOTICES.computeIfAbsent(to, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(push);
        System.out.println("standin: IMS group notice of " + gid + " kept for uid " + to);
    }

    /** A server's own message of type 100 (an app's notice, JSON) to a user, as a person message from uid 0. */
    public static void notice(long to, String json) throws IOException {
        notice(to, 100, json);
    }

    /** An app's notice of the type given (100 JSON, 101 XML) to a user, as a person message from uid 0. */
    public static void notice(long to, int type, String text) throws IOException {
        long id = IDS.incrementAndGet();
        deliver(to, 31, id, new Body().u8(type).u64(0).u64(0).u32(now()).u64(id).str(text).done(), true);
    }

    /**
     * The members of a group or discussion the stand-ins hold (seeded or made through the app); of
     * the unit's own group ("<unitid>-u"), every user.
     */
    public static List<Long> members(String gid) {
        List<Long> out = new ArrayList<>();
        if (gid.equals(State.map("unit").get("unitid") + "-u")) {
            for (Map<String, Object> u : State.list("users")) {
                out.add(State.num(u.get("uid")));
            }
        }
        for (String key : new String[] {"groups", "discussions"}) {
            for (Map<String, Object> g : State.list(key)) {
                if (String.valueOf(g.get("gid")).equals(gid) && g.get("members") instanceof List) {
                    for (Object m : (List<?>) g.get("members")) {
                        out.add(State.num(m instanceof Map ? ((Map<?, ?>) m).get("uid") : m));
                    }
                }
            }
        }
        return out;
    }
}
