/*
 * Stand-in for the OAP group-share (team files) server, oap.example gshare/* (not part of the app):
 * files uploaded in multipart chunks to a group by its members (the chunks joined at their
 * positions, the whole checked against its md5 when the upload ends), listed with the group's used
 * space, queried, downloaded, renamed, and removed by their uploader or the group's creator; the
 * seed's "group_files" are there from the start, each with its text as "content".
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GroupShare extends StandIn {
    private static final long CAPACITY = 100L * 1024 * 1024;
    private final Map<String, byte[]> contents = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> uploads = new LinkedHashMap<>();
    private long next = 1;

    public GroupShare() {
        on("oap.example", "gshare/");
    }

    /** The parts of a multipart body by name (files and fields alike, as raw bytes). */
    static Map<String, byte[]> parts(Req r) {
        Map<String, byte[]> out = new LinkedHashMap<>();
        String ct = r.header("Content-Type");
        int b = ct == null ? -1 : ct.indexOf("boundary=");
        if (b < 0) {
            return out;
        }
        String sep = "--" + ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(sep))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String n = part.substring(name + 6, head).split("[\"\r\n;]")[0];
            String v = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            out.put(n, v.getBytes(StandardCharsets.ISO_8859_1));
        }
        return out;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] v = parts.get(name);
        return v == null ? null : new String(v, StandardCharsets.UTF_8).trim();
    }

    private static Map<String, Object> group(long gid) {
        for (Map<String, Object> g : State.list("groups")) {
            if (State.num(g.get("gid")) == gid) {
                return g;
            }
        }
        return null;
    }

    private static Map<String, Object> file(String fid) {
        for (Map<String, Object> f : State.list("group_files")) {
            if (f.get("fid").equals(fid)) {
                return f;
            }
        }
        return null;
    }

    private static List<Object> files(long gid, long category) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> f : State.list("group_files")) {
            if (State.num(f.get("gid")) == gid && State.num(f.get("category")) == category) {
                Map<String, Object> shown = new LinkedHashMap<>(f);
                shown.remove("gid");
                shown.remove("category");
                shown.remove("content");
                out.add(shown);
            }
        }
        return out;
    }

    @Override
    public synchronized Resp handle(Req r) throws Exception {
        long uid = Items.caller(r);
        if (uid == 0) {
            return Resp.json(401, Json.obj("msg", "sid invalid"));
        }
        String call = r.path.substring("/gshare/".length());
        Map<String, Object> f = r.param("fid") == null ? null : file(r.param("fid"));
        if (f == null && r.param("fid") != null) {
            return Resp.json(404, Json.obj("msg", "文件不存在"));
        }
        if (call.equals("uploade")) {
            f = Json.obj("gid", r.longParam("gid", 0));
        }
        long gid = f != null ? State.num(f.get("gid")) : r.longParam("gid", 0);
        Map<String, Object> g = group(gid);
        if (g == null || !((List<?>) g.get("members")).contains(uid)) {
            return Resp.json(403, Json.obj("msg", "不是该群成员"));
        }
        long category = r.longParam("category", 0);
        switch (call) {
            case "list": {
                List<Object> all = files(gid, category);
                if (r.query.containsKey("offset")) {
                    int from = (int) Math.min(all.size(), r.longParam("offset", 0));
                    return Resp.json(all.subList(from, (int) Math.min(all.size(), from + r.longParam("limit", 20))));
                }
                return Resp.json(Json.obj("files", all));
            }
            case "info": {
                long used = 0;
                List<Object> all = files(gid, category);
                for (Object o : all) {
                    used += State.num(((Map<?, ?>) o).get("size"));
                }
                return Resp.json(Json.obj("capacity", CAPACITY, "usedsize", used, "filenum", all.size()));
            }
            case "query":
                return Resp.json(Json.obj("finfo", f));
            case "down": {
                byte[] b = contents.get(f.get("fid"));
                return Resp.bytes("application/octet-stream", b != null ? b : String.valueOf(f.get("content")).getBytes(StandardCharsets.UTF_8));
            }
            case "rename":
                f.put("name", r.param("name"));
                return Resp.json(Json.obj("fid", f.get("fid")));
            case "remove":
                if (State.num(f.get("uid")) != uid && State.num(g.get("creatorid")) != uid) {
                    return Resp.json(403, Json.obj("msg", "只有上传者或群主可以删除"));
                }
                State.list("group_files").remove(f);
                contents.remove(f.get("fid"));
                return Resp.json(Json.obj("fid", f.get("fid")));
            case "upload": {
                Map<String, byte[]> parts = parts(r);
                String fkey = text(parts, "fkey");
                Map<String, Object> u = fkey == null ? null : uploads.get(fkey);
                if (u == null) {
                    fkey = "f" + next++;
                    u = Json.obj("gid", gid, "category", category, "uid", uid, "md5", text(parts, "md5"),
                            "name", text(parts, "filename"), "total", Long.parseLong(text(parts, "totalsize")),
                            "bytes", new ByteArrayOutputStream());
                    uploads.put(fkey, u);
                }
                ByteArrayOutputStream b = (ByteArrayOutputStream) u.get("bytes");
                byte[] chunk = parts.get("upfile");
                int size = Integer.parseInt(text(parts, "size"));
                if (Long.parseLong(text(parts, "pos")) != b.size() || chunk == null || chunk.length < size) {
                    return Resp.json(400, Json.obj("msg", "分片位置不对"));
                }
                b.write(chunk, 0, size);
                return Resp.json(Json.obj("fkey", fkey));
            }
            case "uploade": {
                Map<String, Object> u = uploads.get(r.param("fkey"));
                if (u == null) {
                    return Resp.json(404, Json.obj("msg", "没有这个上传"));
                }
                byte[] all = ((ByteArrayOutputStream) u.get("bytes")).toByteArray();
                MessageDigest md = MessageDigest.getInstance("MD5");
                String md5 = String.format("%032x", new BigInteger(1, md.digest(all)));
                if (all.length != State.num(u.get("total")) || !md5.equalsIgnoreCase(String.valueOf(u.get("md5")))) {
                    return Resp.json(400, Json.obj("msg", "文件不完整"));
                }
                uploads.remove(r.param("fkey"));
                String sha1 = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(all)));
                State.list("group_files").add(Json.obj("fid", r.param("fkey"), "name", u.get("name"), "ctime",
                        System.currentTimeMillis() / 1000, "size", all.length, "uid", u.get("uid"), "cflag", 1, "md5", md5,
                        "sha1", sha1, "gid", u.get("gid"), "category", u.get("category")));
                contents.put(r.param("fkey"), all);
                return Resp.json(Json.obj("fkey", r.param("fkey")));
            }
            default:
                return null;
        }
    }
}
