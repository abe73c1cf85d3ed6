"""Net and USB music: the service trees, list status (NLT), paged lists (NLA, format in
receiver.py's header), selection, transport, now-playing, keyboard prompt (NKY) and popup (NCP)."""

import random
import re
from xml.sax.saxutils import quoteattr

import nri
from device import Clock, log, mmss, parse_time

ICON_FOLDER, ICON_TRACK, ICON_SERVER, ICON_SEARCH, ICON_ACCOUNT, ICON_STATION = "29", "2d", "2b", "43", "38", "30"
PLAYABLE = ("track", "station")
WORDS = ["Sunrise", "River", "Harbor", "Meadow", "Lantern", "Orchard", "Comet", "Glacier", "Canyon", "Willow"]
ARTISTS = ["Alpha Ensemble", "Beta Quartet", "Gamma Trio"]
KEYBOARD_CODE = "03"  # any code but 00/01/02/0B/0C makes the app ask for a search word

POPUP_XML = ('<popup title="Sign In"><label title="Web Radio account">'
	'<line text="Enter a name and press OK."/></label>'
	'<textboxgroup title="Account"><textbox text="Name" value=""/></textboxgroup>'
	'<textboxgroup title="Password"><textbox text="Password" value=""/></textboxgroup>'
	'<buttongroup title="Sign in now?"><button text="OK" selected="false"/>'
	'<button text="Cancel" selected="false"/></buttongroup></popup>')


class Node:
	def __init__(self, title, kind, children=None, icon=None, artist="", album="", secs=0, art=0, sid=None):
		self.title, self.kind, self.children = title, kind, children or []
		self.icon = icon or {"folder": ICON_FOLDER, "track": ICON_TRACK, "station": ICON_STATION,
			"search": ICON_SEARCH, "popup": ICON_ACCOUNT}[kind]
		self.artist, self.album, self.secs, self.art, self.sid = artist, album, secs, art, sid


def _tracks(album, n, art, prefix=None):
	"""Tracks "01 Sunrise", "02 River"...; with a prefix "Morning 01 Sunrise"... (titles unique in a service)."""
	return [Node(((prefix + " ") if prefix else "") + "%02d %s" % (i, WORDS[(i - 1) % len(WORDS)]), "track",
		artist=ARTISTS[i % len(ARTISTS)], album=album, secs=150 + (i * 7) % 90, art=art) for i in range(1, n + 1)]


def build_trees():
	server = Node("Stand-in Server", "folder", icon=ICON_SERVER, children=[
		Node("All Tracks", "folder", _tracks("Stand-in Collection", 40, 0)),
		Node("Albums", "folder", [Node("Morning Album", "folder", _tracks("Morning Album", 12, 1, "Morning")),
			Node("Evening Album", "folder", _tracks("Evening Album", 8, 2, "Evening"))])])
	stations = [Node("Stand-in %s Radio" % w, "station", artist="Web Radio", album="Stand-in %s Radio" % w, art=5)
		for w in ("Jazz", "Classic", "News", "Latin", "Oldies", "Weather")]
	return {
		"00": Node("Music Server", "folder", [server, Node("Search", "search")], sid="00"),
		"02": Node("Web Radio", "folder", [Node("Sign In", "popup"), Node("Stations", "folder", stations)], sid="02"),
		"F0": Node("USB(Front)", "folder", [Node("Music", "folder", _tracks("Front Memory", 35, 3)),
			Node("Albums", "folder", [Node("USB Album", "folder", _tracks("USB Album", 10, 4, "Album"))])], sid="F0"),
		"F1": Node("USB(Rear)", "folder", [Node("Music", "folder", _tracks("Rear Memory", 32, 5))], sid="F1"),
	}


LEFT_ICON = {"F3": "FF", "00": "01", "02": "00", "F0": "02", "F1": "02"}
SERVICE_FOR_INPUT = {"27": "00", "28": "02", "29": "F0", "2A": "F1"}
INPUT_FOR_SERVICE = {"F0": ("29",), "F1": ("2A",), "00": ("2B", "27"), "02": ("2B", "28")}


def _all_tracks(node):
	out = []
	for c in node.children:
		if c.kind in PLAYABLE:
			out.append(c)
		else:
			out.extend(_all_tracks(c))
	return out


def _xml_text(s):
	return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")


class NetPlayer:
	def __init__(self, dev):
		self.dev = dev
		self.reset()

	def reset(self):
		self.trees = build_trees()
		self.top = Node("Network", "folder", [self.trees[sid] for sid, name, value in nri.NET_SERVICES if value == "1"])
		self.service = "F3"
		self.stack = [[self.top, 0]]
		self.mode = "list"  # list, play, keyboard, popup
		self.play = None  # {"service", "path", "index", "layer"}
		self.status = "S"
		self.repeat = "-"
		self.shuffle = "-"
		self.clock = Clock()
		self.nja_enabled = False
		self.nja_link = False
		self.account = ""
		self.popup_result = None
		self.search = ""
		self.keys = []

	# -- where we are -----------------------------------------------------------------------
	def layer(self):
		return 0 if self.service == "F3" else len(self.stack)

	def dir_status(self):
		return "0" if self.service == "F3" else ("1" if len(self.stack) == 1 else "2")

	def ui(self):
		return {"list": "0", "play": "2", "keyboard": "4", "popup": "6"}[self.mode]

	def current(self):
		return self.stack[-1][0]

	def item(self):
		if self.play is None:
			return None
		folder = self.play["path"][-1][0]
		i = self.play["index"]
		return folder.children[i] if 0 <= i < len(folder.children) else None

	def nlt(self):
		if self.mode == "play" and self.play is not None:
			p = self.play
			folder = p["path"][-1][0]
			return "%s22%04X%04X%02X0018%s00%s" % (p["service"], p["index"], len(folder.children), p["layer"] + 1,
				p["service"], folder.title)
		node, cursor = self.stack[-1]
		left = LEFT_ICON[self.service] if len(self.stack) == 1 else "1A"
		return "%s%s%s%04X%04X%02X00%s%s00%s" % (self.service, self.ui(), self.dir_status(), cursor,
			len(node.children), self.layer(), left, self.service, node.title)

	# -- list changes ------------------------------------------------------------------------
	def open_service(self, sid):
		if sid != "F3" and self.play is not None and self.play["service"] != sid and self.status != "S":
			self.stop()
			self.dev.notify("NST", self.nst())
		self.service = sid
		self.stack = [[self.top, 0]] if sid == "F3" else [[self.trees[sid], 0]]
		self.mode = "list"

	def follow_input(self, sel):
		"""An input change: NET keeps a net service (leaves USB), the others open their service."""
		if sel == "2B":
			if self.service in ("F0", "F1"):
				self.open_service("F3")
		elif self.service != SERVICE_FOR_INPUT[sel]:
			self.open_service(SERVICE_FOR_INPUT[sel])
		self.dev.notify("NLT", self.nlt())

	def ensure_input(self, sid):
		av = self.dev.av
		wanted = INPUT_FOR_SERVICE.get(sid, ("2B",))
		if any(z["input"] in wanted for z in av.zones.values()):
			return
		av.zones[1]["input"] = wanted[0]
		self.dev.notify("SLI", wanted[0])

	def select(self, ctx, idx):
		node, cursor = self.stack[-1]
		if not 0 <= idx < len(node.children):
			ctx.reply("NLT", self.nlt())  # no such item: nothing changes
			return
		self.stack[-1][1] = idx
		item = node.children[idx]
		if self.service == "F3":
			self.ensure_input(item.sid)
			self.open_service(item.sid)
			ctx.notify("NLT", self.nlt())
		elif item.kind == "folder":
			self.stack.append([item, 0])
			self.mode = "list"
			ctx.notify("NLT", self.nlt())
		elif item.kind in PLAYABLE:
			self.play = {"service": self.service, "path": [list(e) for e in self.stack], "index": idx,
				"layer": self.layer()}
			self.start_track()
			self.mode = "play"
			ctx.notify("NLT", self.nlt())
			self.send_now_playing()
		elif item.kind == "search":
			self.mode = "keyboard"
			ctx.notify("NLT", self.nlt())
			ctx.notify("NKY", KEYBOARD_CODE)
		elif item.kind == "popup":
			self.mode = "popup"
			ctx.notify("NLT", self.nlt())
			ctx.notify("NCP", "X" + POPUP_XML)

	def back(self, ctx):
		if self.mode in ("keyboard", "popup"):
			self.mode = "list"
		elif self.mode == "play":
			self.to_list()
		elif len(self.stack) > 1:
			self.stack.pop()
		elif self.service not in ("F3", "F0", "F1"):
			self.open_service("F3")
		ctx.notify("NLT", self.nlt())

	def to_list(self):
		if self.play is not None and self.play["service"] == self.service:
			self.stack = [list(e) for e in self.play["path"]]
			self.stack[-1][1] = self.play["index"]
		self.mode = "list"

	def move_cursor(self, ctx, step):
		node, cursor = self.stack[-1]
		if node.children:
			self.stack[-1][1] = max(0, min(len(node.children) - 1, cursor + step))
		ctx.notify("NLT", self.nlt())

	# -- playing -----------------------------------------------------------------------------
	def start_track(self):
		self.status = "P"
		self.clock.reset()
		self.clock.start()

	def stop(self):
		self.status = "S"
		self.clock.reset()

	def time_text(self):
		item = self.item()
		if item is None:
			return "--:--/--:--"
		return "%s/%s" % (mmss(self.clock.pos()), mmss(item.secs) if item.secs else "--:--")

	def nst(self):
		return self.status + self.repeat + self.shuffle

	def nms(self):
		item = self.item()
		seek = "S" if item is not None and item.secs else "x"
		svc = self.play["service"] if self.play is not None else self.service
		return "xxxxx%s%s%s" % (seek, "1" if seek == "S" else "2", svc)

	def art(self):
		item = self.item()
		if item is None:
			return "n-"
		return "2-" + self.dev.art_url(item.art)

	def now_playing(self):
		item = self.item()
		folder = self.play["path"][-1][0] if self.play is not None else None
		return [("NAT", item.artist if item else ""), ("NAL", item.album if item else ""),
			("NTI", item.title if item else ""),
			("NTR", "%04d/%04d" % (self.play["index"] + 1, len(folder.children)) if item else "----/----"),
			("NST", self.nst()), ("NTM", self.time_text()), ("NMS", self.nms())]

	def send_now_playing(self):
		for cmd, data in self.now_playing():
			self.dev.notify(cmd, data)
		if self.nja_enabled:
			self.dev.notify("NJA", self.art())

	def step_track(self, step, auto=False):
		"""Moves to another playable item of the folder; False at the end of an automatic run."""
		folder = self.play["path"][-1][0]
		playable = [i for i, c in enumerate(folder.children) if c.kind in PLAYABLE]
		i = self.play["index"]
		if self.shuffle == "S" and len(playable) > 1:
			i = random.choice([j for j in playable if j != i])
		elif i in playable:
			k = playable.index(i) + step
			if auto and k >= len(playable) and self.repeat == "-":
				return False
			i = playable[k % len(playable)]
		self.play["index"] = i
		return True

	def transport(self, ctx, key):
		self.keys.append(key)
		if key in ("RETURN", "LEFT"):
			self.back(ctx)
			return
		if key in ("LIST", "DISPLAY"):
			if self.mode == "play":
				self.to_list()
			elif self.mode == "list" and self.play is not None and self.play["service"] == self.service:
				self.stack = [list(e) for e in self.play["path"]]
				self.mode = "play"
			ctx.notify("NLT", self.nlt())
			return
		if key == "TOP":
			self.open_service("F3" if self.service not in ("F0", "F1") else self.service)
			ctx.notify("NLT", self.nlt())
			return
		if key in ("UP", "DOWN"):
			self.move_cursor(ctx, -1 if key == "UP" else 1)
			return
		if key in ("SELECT", "RIGHT"):
			self.select(ctx, self.stack[-1][1])
			return
		if key == "REPEAT":
			self.repeat = {"-": "R", "R": "F", "F": "1", "1": "-"}[self.repeat]
		elif key == "RANDOM":
			self.shuffle = "-" if self.shuffle == "S" else "S"
		elif self.play is None:
			ctx.notify("NST", self.nst())
			return
		elif key == "PLAY":
			if self.status == "p":
				self.status = "P"
				self.clock.start()
			elif self.status == "S":
				self.start_track()
		elif key == "PAUSE":
			if self.status == "P":
				self.status = "p"
				self.clock.pause()
			elif self.status == "p":
				self.status = "P"
				self.clock.start()
		elif key == "STOP":
			self.stop()
		elif key in ("TRUP", "TRDN"):
			self.step_track(1 if key == "TRUP" else -1)
			if self.status == "S":
				self.clock.reset()
			else:
				self.start_track()
			self.send_now_playing()
			return
		else:
			return  # MENU, F1, F2: taken, nothing to do
		ctx.notify("NST", self.nst())
		ctx.notify("NTM", self.time_text())

	def tick(self):
		item = self.item()
		if item is None or self.status != "P":
			return
		if item.secs and self.clock.pos() >= item.secs:
			if self.repeat == "1":
				self.start_track()
			else:
				if self.step_track(1, auto=True):
					self.start_track()
				else:
					self.stop()
			self.send_now_playing()
		else:
			self.dev.notify("NTM", self.time_text())

	# -- commands ----------------------------------------------------------------------------
	def nla(self, ctx, data):
		if data.startswith("I"):
			try:
				idx = int(data[3:7], 16)
			except ValueError:
				ctx.reply("NLT", self.nlt())
				return
			self.select(ctx, idx)
			return
		try:
			seq, layer, start, count = data[1:5], int(data[5:7], 16), int(data[7:11], 16), int(data[11:15], 16)
		except ValueError:
			ctx.reply("NLA", "X0000E" + self.ui() + "00")
			return
		if layer != self.layer():
			ctx.reply("NLA", "X%sE%s00" % (seq.upper(), self.ui()))
			return
		node = self.current()
		items = node.children[start:start + count]
		rows = ['<item index="%d" icon="%s" title=%s/>' % (start + i, c.icon, quoteattr(c.title))
			for i, c in enumerate(items)]
		ctx.reply("NLA", 'X%sS%s00<list title=%s offset="%d" count="%d" total="%d">%s</list>'
			% (seq.upper(), self.ui(), quoteattr(node.title), start, len(items), len(node.children), "".join(rows)))

	def keyboard(self, ctx, text):
		if text == "QSTN":
			ctx.reply("NKY", KEYBOARD_CODE if self.mode == "keyboard" else "00")
			return
		base = _all_tracks(self.trees[self.service]) if self.mode == "keyboard" and self.service in self.trees \
			else self.current().children
		q = text.strip().lower()
		hits = [c for c in base if q in ("%s %s %s" % (c.title, c.artist, c.album)).lower()]
		self.search = text
		self.stack.append([Node("Search: " + text, "folder", hits), 0])
		self.mode = "list"
		ctx.notify("NLT", self.nlt())

	def popup_answer(self, ctx, cmd, data):
		if data == "QSTN":
			if self.mode == "popup":
				ctx.reply(cmd, "X" + POPUP_XML)
			return
		pressed = re.search(r'<button[^>]*?text="([^"]*)"[^>]*?selected="true"', data)
		values = re.findall(r'<textbox[^>]*?value="([^"]*)"', data)
		self.popup_result = {"button": pressed.group(1) if pressed else "", "values": values}
		if pressed and pressed.group(1) == "OK" and values:
			self.account = values[0].strip()
		self.mode = "list"
		ctx.notify("NLT", self.nlt())

	def handle(self, ctx, cmd, data):
		if cmd == "NLT":
			ctx.reply("NLT", self.nlt())
		elif cmd == "NLA":
			self.nla(ctx, data)
		elif cmd == "NLS":
			try:
				idx = int(data[1:]) - (1 if data.startswith("I") else 0)
			except ValueError:
				idx = -1
			self.select(ctx, idx)
		elif cmd == "NSV":
			sid = data[:2].upper()
			if sid in self.trees:
				self.ensure_input(sid)
				self.open_service(sid)
				ctx.notify("NLT", self.nlt())
			else:
				ctx.reply("NLT", self.nlt())
		elif cmd in ("NTC", "NTZ", "NT3", "NT4"):
			self.transport(ctx, data)
		elif cmd in ("NTS", "NTM"):
			t = parse_time(data)
			item = self.item()
			if t is not None and item is not None and item.secs and t <= item.secs:
				self.clock.set(t)
				ctx.notify("NTM", self.time_text())
			else:
				ctx.reply("NTM", self.time_text())
		elif cmd in ("NAT", "NAL", "NTI", "NTR", "NST", "NMS"):
			ctx.reply(cmd, dict(self.now_playing())[cmd])
		elif cmd == "NJA":
			if data in ("ENA", "LINK"):
				self.nja_enabled = True
				self.nja_link = self.nja_link or data == "LINK"
			elif data == "DIS":
				self.nja_enabled = False
			elif data == "BMP":
				self.nja_link = False
			elif data in ("REQ", "QSTN"):
				ctx.reply("NJA", self.art())
		elif cmd == "NKY":
			self.keyboard(ctx, data)
		elif cmd in ("NCP", "POP"):
			self.popup_answer(ctx, cmd, data)
		elif cmd == "NDS":
			ctx.reply("NDS", "EMM")
		elif cmd == "NTP":
			pass
		else:
			return False
		return True

	def snapshot(self):
		item = self.item()
		node, cursor = self.stack[-1]
		return {
			"service": self.service, "layer": self.layer(), "dir": self.dir_status(), "mode": self.mode,
			"ui": self.ui(), "title": node.title, "cursor": cursor, "count": len(node.children),
			"path": [e[0].title for e in self.stack], "nlt": self.nlt(),
			"status": self.status, "repeat": self.repeat, "shuffle": self.shuffle,
			"track": None if item is None else {"title": item.title, "artist": item.artist, "album": item.album,
				"index": self.play["index"], "service": self.play["service"], "duration": item.secs,
				"position": int(self.clock.pos())},
			"time": self.time_text(), "keyboard": KEYBOARD_CODE if self.mode == "keyboard" else "00",
			"popup_open": self.mode == "popup", "popup_result": self.popup_result, "account": self.account,
			"search": self.search, "nja": {"enabled": self.nja_enabled, "link": self.nja_link},
			"last_key": self.keys[-1] if self.keys else "", "keys": list(self.keys),
		}
