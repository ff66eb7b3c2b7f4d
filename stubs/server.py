#!/usr/bin/env python3
"""Stand-in for the app's server, which cannot be had here.

It answers every URL the app calls (server.example, download.example, m1.reader.example and
www.reader.example, which stubs/hosts points at 127.0.0.1) on 127.0.0.1 port 80, computing each
reply from the request and stubs/data.json. Comments, registered users and device tokens that
the app sends are kept in memory until the server stops. Images are plain solid-colour PNGs.

    python3 stubs/server.py        (needs the right to bind port 80)
"""
import json
import os
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse
from xml.sax.saxutils import escape

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8"))
PAGE_WIDTH = {pa["id"]: pa["width"] for p in DATA["papers"] for pa in p["pages"]}
SCHOOLS = {s["id"]: s for s in DATA["schools"]}
LOCK = threading.Lock()
TOKENS = {}


def el(name, text):
    return "<%s>%s</%s>" % (name, escape(str(text)), name)


def doc(body):
    return '<?xml version="1.0" encoding="UTF-8"?>\n<root>%s</root>' % body


def page_of(items, params):
    """max_order_id 0 asks for the first page; next_order_id is the last item's id while more follow."""
    after, count = params.get("max_order_id", "0"), int(params.get("count", "10") or 10)
    ids = [i["id"] for i in items]
    start = ids.index(after) + 1 if after in ids else 0
    page = items[start:start + count]
    more = start + count < len(items)
    return page, (el("next_order_id", page[-1]["id"]) if more and page else "")


def articles(paper):
    return [a for pa in paper["pages"] for a in pa["articles"]]


def article_xml(a):
    with LOCK:
        n = sum(1 for c in DATA["comments"] if c["target"] == a["id"])
    return "<article>%s<a_photos></a_photos></article>" % "".join([
        el("a_id", a["id"]), el("a_name", a["name"]), el("a_publisher", a["publisher"]),
        el("a_date", a["date"]), el("a_content", a["content"]), el("a_thumbnail", a["thumbnail"]),
        el("a_url", ""),
        el("a_is_comment", a["is_comment"]), el("a_comment", n)])


def paper_item(p):
    s = SCHOOLS[p["school"]]
    return "<p>%s</p>" % "".join([
        el("school_id", s["id"]), el("school_name", s["name"]),
        el("school_logo", "http://server.example/img/logo/%s.png" % s["id"]),
        el("p_id", p["id"]), el("p_name", p["name"]),
        el("p_thumbnail", "http://server.example/img/cover/%s.png" % p["id"]), el("p_date", p["date"])])


def featured_paper_list(q):
    body = ""
    for pid in DATA["featured"]:
        p = next(x for x in DATA["papers"] if x["id"] == pid)
        body += paper_item(p)[:-4] + "<p_articles>%s</p_articles></p>" % "".join(map(article_xml, articles(p)))
    return doc(body)


def category_list(q):
    body = ""
    for c in DATA["categories"]:
        subs = "".join("<c_subcategory>%s%s</c_subcategory>" % (el("c_id", s["id"]), el("c_name", s["name"]))
                       for s in c.get("subs", []))
        body += "<category>%s%s%s</category>" % (el("c_id", c["id"]), el("c_name", c["name"]), subs)
    return doc(body)


def school_list(q):
    # with unit_id the schools of that subcategory, else those of category_id; each with its newest issue
    if q.get("unit_id"):
        schools = [s for s in DATA["schools"] if s["unit"] == q["unit_id"]]
    else:
        schools = [s for s in DATA["schools"] if s["category"] == q.get("category_id")]
    page, nxt = page_of(schools, q)
    newest = [next(p for p in DATA["papers"] if p["school"] == s["id"]) for s in page]
    return doc(nxt + "".join(map(paper_item, newest)))


def paper_list(q):
    page, nxt = page_of([p for p in DATA["papers"] if p["school"] == q.get("school_id")], q)
    return doc(nxt + "".join(map(paper_item, page)))


def paper_content_list(q):
    """The pages of issue p_id; an unknown issue is refused (404)."""
    paper = next((p for p in DATA["papers"] if p["id"] == q.get("p_id")), None)
    if not paper:
        return None
    body = ""
    for pa in paper["pages"]:
        area = ";".join("40,%d,560,240,%s" % (60 + i * 280, a["id"]) for i, a in enumerate(pa["articles"]))
        body += "<pa>%s<pa_articles>%s</pa_articles></pa>" % ("".join([
            el("pa_id", pa["id"]), el("pa_name", pa["name"]),
            el("pa_thumbnail", "http://server.example/img/page/%s.png" % pa["id"]),
            el("pa_date", paper["date"]), el("pa_area", area), el("pa_width", pa["width"])]),
            "".join(map(article_xml, pa["articles"])))
    return doc(body)


def comments_list(q):
    with LOCK:
        items = sorted((c for c in DATA["comments"] if c["target"] == q.get("target_id")),
                       key=lambda c: int(c["id"]), reverse=True)
    page, nxt = page_of(items, q)
    return doc(nxt + "".join("<comment>%s</comment>" % "".join([
        el("comment_id", c["id"]), el("user_name", c["user"]), el("comment_text", c["text"]),
        el("comment_date", c["date"])]) for c in page))


def search(q):
    key = q.get("keyword", "")
    if q.get("type") == "2":
        hits = [a for p in DATA["papers"] for a in articles(p) if key and key in a["name"]]
        page, nxt = page_of(hits, q)
        return doc("<root>%s%s</root>" % (nxt, "".join(map(article_xml, page))))
    page, nxt = page_of([p for p in DATA["papers"] if key and key in p["name"]], q)
    return doc(nxt + "".join(map(paper_item, page)))


def login(q):
    user = next((u for u in DATA["users"] if u["name"] == q.get("username")), None)
    if not user or user["password"] != q.get("password"):
        return doc("<root>%s</root>" % el("error", "用户名或密码错误"))
    return doc("<root>%s%s%s</root>" % (el("userid", user["id"]), el("username", user["name"]), el("email", user["email"])))


def publish_comment(q):
    if not q.get("comment", "").strip():
        return doc("<root>%s</root>" % el("error", "评论内容不能为空"))
    with LOCK:
        cid = str(max(int(c["id"]) for c in DATA["comments"]) + 1)
        DATA["comments"].append({"id": cid, "target": q.get("target_id"), "user": q.get("user_name", ""),
                                 "text": q["comment"], "date": "2026-12-18 12:00"})
    return doc("<root>%s</root>" % el("comment_id", cid))


def up_token(q):
    with LOCK:
        TOKENS.setdefault(q.get("ent_id", ""), set()).add(q.get("token"))
    return doc("<root>%s</root>" % el("result", "ok"))


def signup(q):
    if q.get("username") and q.get("password"):
        with LOCK:
            if any(u["name"] == q["username"] for u in DATA["users"]):
                return "<html><body>用户名已存在</body></html>"
            DATA["users"].append({"id": str(len(DATA["users"]) + 1), "name": q["username"],
                                  "password": q["password"], "email": q.get("email", "")})
        return "<html><body>注册成功，请返回登录</body></html>"
    return ('<html><body><form method="post" action="/signup.php">'
            '用户名<input name="username"/> 密码<input name="password" type="password"/> '
            '邮箱<input name="email"/> <input type="submit" value="注册"/></form></body></html>')


XML = {"featured_paper_list.php": featured_paper_list, "category_list.php": category_list,
       "school_list.php": school_list, "paper_list.php": paper_list,
       "paper_content_list.php": paper_content_list, "comments_list.php": comments_list,
       "search.php": search, "login.php": login, "publish_comment.php": publish_comment,
       "up_token.php": up_token}


def png(w, h, rgb):
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))

    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def image(path):
    """/img/<kind>/<id>.png and the ad pictures: one colour family a kind, a shade an id."""
    name = os.path.basename(path)[:-4]
    parts = path.strip("/").split("/")
    n = sum(map(ord, name)) % 5 * 30
    if parts[0] == "img" and parts[1] == "page" and name in PAGE_WIDTH:
        w = PAGE_WIDTH[name]
        return png(w, w * 7 // 5, (255, 250 - n // 3, 230 - n))      # pages: paper white to cream
    if parts[0] == "img" and parts[1] == "cover":
        return png(120, 160, (200, 60 + n, 40))                        # covers: red to orange
    if parts[0] == "img" and parts[1] == "logo":
        return png(48, 48, (30, 120 + n, 60))                          # logos: greens
    if parts[0] == "img" and parts[1] == "thumb":
        return png(50, 80, (40, 80 + n, 200))                          # thumbnails: blues
    if parts[0] == "app" and parts[1] == "ad":
        return png(320, 50, (120 + n, 40, 160))                        # ads: purples
    return None


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, ctype):
        data = body.encode("utf-8") if isinstance(body, str) else body
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def answer(self, form):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        q.update(form)
        name = url.path.rsplit("/", 1)[-1]
        reply = XML[name](q) if name in XML else None
        if reply:
            return self.reply(200, reply, "text/xml; charset=utf-8")
        if name == "signup.php":
            return self.reply(200, signup(q), "text/html; charset=utf-8")
        if name == "ad.php":
            return self.reply(200, "<html><body><h1>广告 %s</h1></body></html>" % escape(q.get("id", "")),
                              "text/html; charset=utf-8")
        picture = image(url.path) if url.path.endswith(".png") else None
        if picture:
            return self.reply(200, picture, "image/png")
        self.reply(404, "not found", "text/plain")

    def do_GET(self):
        self.answer({})

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        form = parse_qs(self.rfile.read(length).decode("utf-8"), keep_blank_values=True)
        self.answer({k: v[0] for k, v in form.items()})

    def log_message(self, fmt, *args):
        sys.stderr.write("stub server: " + fmt % args + "\n")


if __name__ == "__main__":
    try:
        server = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    except OSError as e:
        sys.exit("stub server: cannot listen on 127.0.0.1:80: %s" % e)
    server.serve_forever()
