"""ISCP over TCP and UDP: framing, the connection server, the receiver's own controls (power,
volume, mute, input, listening mode, tone, info, tuner, HDMI-CEC, OSD keys, set-up commands) and
the discovery answer. Net/USB and CD commands are handed to net.py and cd.py."""

import socket
import socketserver
import struct
import threading

import nri
from device import MODEL, REGION, MAC, UNIT, ISCP_PORT, MAX_PAYLOAD, log

ZONE_OF = {}
for _i, _cmds in enumerate([("PWR", "AMT", "MVL", "SLI", "TUN", "PRS"), ("ZPW", "ZMT", "ZVL", "SLZ", "TUZ", "PRZ"),
		("PW3", "MT3", "VL3", "SL3", "TU3", "PR3"), ("PW4", "MT4", "VL4", "SL4", "TU4", "PR4")]):
	for _kind, _c in zip(("power", "mute", "volume", "input", "tuner", "preset"), _cmds):
		ZONE_OF[_c] = (_kind, _i + 1)
CMD_FOR = {(kind, zone): c for c, (kind, zone) in ZONE_OF.items()}

# Listening-mode codes: names for the info dialog, and the groups the MOVIE/MUSIC/GAME keys step through
LMD_NAMES = {"00": "Stereo", "01": "Direct", "03": "Film", "04": "THX", "05": "Action", "0C": "All Ch Stereo",
	"11": "Pure Audio", "80": "Movie Surround", "81": "Music Surround", "86": "Game Surround", "0E": "Game Enhanced"}
LMD_GROUPS = {"MOVIE": ["03", "80", "05"], "MUSIC": ["0C", "81"], "GAME": ["86", "0E"]}
LMD_ORDER = ["00", "01", "03", "04", "05", "0C", "11", "80", "81", "86", "0E"]

NET_INPUTS = ("27", "28", "29", "2A", "2B")


def frame(cmd, data):
	"""An ISCP packet as the app's receive side expects it: 16-byte header, "!1", 0x1A CR LF."""
	body = ("!" + UNIT + cmd + data).encode("utf-8") + b"\x1a\r\n"
	if len(body) > MAX_PAYLOAD:
		log("reply %s cut from %d bytes" % (cmd, len(body)))
		body = body[:MAX_PAYLOAD - 3] + b"\x1a\r\n"
	return b"ISCP" + struct.pack(">IIB3x", 16, len(body), 1) + body


def split_payload(payload):
	"""'!1PWR01\\r\\n' -> ('PWR', '01'); keeps the longer sHDC / sUP- names whole."""
	text = payload.rstrip("\r\n\x1a")
	if not text.startswith("!") or len(text) < 5:
		return None
	msg = text[2:]
	if msg.startswith("sHDC") or msg.startswith("sUP-"):
		return msg[:4], msg[4:]
	return msg[:3], msg[3:]


class FrameReader:
	"""Collects a byte stream into ISCP payload strings."""

	def __init__(self):
		self.buf = b""

	def feed(self, data):
		self.buf += data
		out = []
		while True:
			start = self.buf.find(b"ISCP")
			if start < 0:
				self.buf = self.buf[-3:]
				return out
			self.buf = self.buf[start:]
			if len(self.buf) < 16:
				return out
			hsize, dsize = struct.unpack(">II", self.buf[4:12])
			hsize = max(hsize, 16)
			if len(self.buf) < hsize + dsize:
				return out
			out.append(self.buf[hsize:hsize + dsize].decode("utf-8", "replace"))
			self.buf = self.buf[hsize + dsize:]


def signed(v):
	"""Tone level text: 0 -> '00', 4 -> '+4', -10 -> '-A'."""
	return "00" if v == 0 else ("+%X" % v if v > 0 else "-%X" % -v)


def parse_signed(text):
	if text == "00":
		return 0
	if len(text) >= 2 and text[0] in "+-":
		try:
			v = int(text[1:], 16)
		except ValueError:
			return None
		return v if text[0] == "+" else -v
	return None


class Client:
	def __init__(self, sock, addr):
		self.sock = sock
		self.addr = "%s:%d" % addr[:2]
		self.wlock = threading.Lock()

	def send(self, cmd, data):
		try:
			with self.wlock:
				self.sock.sendall(frame(cmd, data))
		except OSError:  # a client that stopped reading is dropped
			try:
				self.sock.shutdown(socket.SHUT_RDWR)
			except OSError:
				pass


class Ctx:
	"""One received command: reply() answers the asker, notify() tells every client."""

	def __init__(self, dev, client):
		self.dev = dev
		self.client = client

	def reply(self, cmd, data):
		if self.client is not None:
			self.client.send(cmd, data)

	def notify(self, cmd, data):
		self.dev.notify(cmd, data)


class AvState:
	"""The receiver's own settings."""

	def __init__(self, dev):
		self.dev = dev
		self.reset()

	def reset(self):
		self.zones = {z: {"power": z == 1, "volume": 20, "mute": False, "input": "10"} for z in (1, 2, 3, 4)}
		self.lmd = "00"
		self.tone = {"bass": 0, "treble": 0, "subwoofer": 0, "center": 0}
		self.pmb, self.dir, self.dsm = "00", "00", "00"
		self.band = "FM"
		self.freqs = {"FM": 8750, "AM": 531, "DAB": 225648}
		self.preset = 1
		self.cec = "01"
		self.ccm = "01"
		self.amp = {"volume_steps": 0, "mute": False}
		self.osd_keys = []
		self.cec_keys = []
		self.update = ""
		self.initialized = 0

	def snapshot(self):
		return {
			"zones": {str(z): dict(v) for z, v in self.zones.items()},
			"power": {str(z): v["power"] for z, v in self.zones.items()},
			"volume": {str(z): v["volume"] for z, v in self.zones.items()},
			"mute": {str(z): v["mute"] for z, v in self.zones.items()},
			"input": {str(z): v["input"] for z, v in self.zones.items()},
			"lmd": self.lmd,
			"tone": dict(self.tone, pmb=self.pmb, dir=self.dir, dsm=self.dsm),
			"tuner": {"band": self.band, "freq": self.freqs[self.band], "freqs": dict(self.freqs),
				"preset": self.preset, "station": self.station()},
			"cec": {"mode": self.cec, "ccm": self.ccm},
			"amp": dict(self.amp),
			"last_osd": self.osd_keys[-1] if self.osd_keys else "",
			"osd_keys": list(self.osd_keys),
			"last_cec_key": self.cec_keys[-1] if self.cec_keys else "",
			"cec_keys": list(self.cec_keys),
			"update": self.update,
			"initialized": self.initialized,
		}

	# -- tuner ------------------------------------------------------------------------------
	def freq(self):
		return self.freqs[self.band]

	def station(self):
		for i, (band, freq, name) in enumerate(nri.PRESETS):
			if band == self.band and freq == self.freq():
				return name
		return "%s %s" % (self.band, "%.2f MHz" % (self.freq() / 100.0) if self.band == "FM" else "%d kHz" % self.freq())

	def matching_preset(self):
		for i, (band, freq, name) in enumerate(nri.PRESETS):
			if band == self.band and freq == self.freq():
				return i + 1
		return 0


def handle_av(ctx, cmd, data):
	"""The receiver's own commands. Returns False for a command it does not know."""
	dev = ctx.dev
	av = dev.av
	if cmd in ZONE_OF:
		kind, zone = ZONE_OF[cmd]
		return {"power": _power, "mute": _mute, "volume": _volume, "input": _input,
			"tuner": _tuner, "preset": _preset}[kind](ctx, av, cmd, zone, data)
	if cmd == "LMD":
		return _lmd(ctx, av, data)
	if cmd in ("TFR", "SWL", "CTL"):
		return _tone(ctx, av, cmd, data)
	if cmd in ("PMB", "DIR", "DSM"):
		attr = cmd.lower()
		if data != "QSTN":
			if data in ("00", "01"):
				setattr(av, attr, data)
			elif data == "TG":
				setattr(av, attr, "00" if getattr(av, attr) == "01" else "01")
			else:
				ctx.reply(cmd, getattr(av, attr))
				return True
			ctx.notify(cmd, getattr(av, attr))
		else:
			ctx.reply(cmd, getattr(av, attr))
		return True
	if cmd == "IFA":
		z = av.zones[1]
		ctx.reply("IFA", "%s,PCM,48 kHz,2.0 ch,%s,5.1 ch" % (nri.SELECTOR_NAMES.get(z["input"], z["input"]),
			LMD_NAMES.get(av.lmd, av.lmd)))
		return True
	if cmd == "IFV":
		z = av.zones[1]
		ctx.reply("IFV", "%s,1920 x 1080p 60 Hz,RGB,24bit,HDMI Main,1920 x 1080p 60 Hz,RGB,24bit,Standard"
			% nri.SELECTOR_NAMES.get(z["input"], z["input"]))
		return True
	if cmd == "DSN":
		ctx.reply("DSN", av.station())
		return True
	if cmd == "OSD":
		av.osd_keys.append(data)
		return True
	if cmd in ("CDV", "CTV", "CD2", "CT2"):
		av.cec_keys.append(cmd + data)
		return True
	if cmd == "CEC":
		if data in ("00", "01"):
			av.cec = data
		elif data in ("UP", "TG"):
			av.cec = "00" if av.cec == "01" else "01"
		elif data != "QSTN":
			ctx.reply("CEC", av.cec)
			return True
		(ctx.reply if data == "QSTN" else ctx.notify)("CEC", av.cec)
		return True
	if cmd == "sHDC":
		if data in ("CT001", "CT000"):
			av.cec = data[-2:]
			ctx.notify("sHDC", "CT0" + av.cec)
		else:
			ctx.reply("sHDC", "CT0" + av.cec)
		return True
	if cmd == "sUP-":
		return True
	if cmd == "CCM":
		if data in ("UP", "TG"):
			av.ccm = "02" if av.ccm == "01" else "01"
			ctx.notify("CCM", av.ccm)
		elif data in ("01", "02"):
			av.ccm = data
			ctx.notify("CCM", av.ccm)
		else:
			ctx.reply("CCM", av.ccm)
		return True
	if cmd == "CAP":
		if data == "AMTTG":
			av.amp["mute"] = not av.amp["mute"]
		elif data == "MVLUP":
			av.amp["volume_steps"] += 1
		elif data == "MVLDOWN":
			av.amp["volume_steps"] -= 1
		return True
	if cmd == "INT":
		if data == "01":
			n = av.initialized + 1
			av.reset()
			av.initialized = n
			if dev.net is not None:
				dev.net.reset()
			if dev.cd is not None:
				dev.cd.reset()
		return True
	if cmd == "UPD":
		if data in ("NET", "USB"):
			av.update = data
		return True
	if cmd == "NRI":
		ctx.reply("NRI", nri.description())
		return True
	if cmd == "ECN":
		ctx.reply("ECN", "%s/%d/%s/%s" % (MODEL, ISCP_PORT, REGION, MAC))
		return True
	return False


def _on_off(key):
	"""A zone's on/off setting (power, mute): 00/01 sets it, TG toggles it, anything else asks it."""
	def handle(ctx, av, cmd, zone, data):
		z = av.zones[zone]
		if data in ("00", "01"):
			z[key] = data == "01"
		elif data == "TG":
			z[key] = not z[key]
		else:
			ctx.reply(cmd, "01" if z[key] else "00")
			return True
		ctx.notify(cmd, "01" if z[key] else "00")
		return True
	return handle


_power = _on_off("power")
_mute = _on_off("mute")


def set_volume(av, zone, value):
	av.zones[zone]["volume"] = max(0, min(nri.VOLMAX, value))


def _volume(ctx, av, cmd, zone, data):
	z = av.zones[zone]
	if data in ("UP", "UP1"):
		set_volume(av, zone, z["volume"] + 1)
	elif data in ("DOWN", "DOWN1"):
		set_volume(av, zone, z["volume"] - 1)
	elif data != "QSTN" and len(data) <= 2 and all(c in "0123456789ABCDEFabcdef" for c in data) and data:
		set_volume(av, zone, int(data, 16))
	else:
		ctx.reply(cmd, "%02X" % z["volume"])
		return True
	ctx.notify(cmd, "%02X" % z["volume"])
	return True


def tell_station(notify, av, zone):
	"""Tells the tuner's station: its frequency (TUN) on FM/AM, its name (DSN) on DAB."""
	if av.band == "DAB":
		notify("DSN", av.station())
	else:
		notify(CMD_FOR[("tuner", zone)], "%05d" % av.freq())


def set_input(dev, zone, sel, ctx=None):
	"""Changes a zone's input and tells every client; the tuner and net player follow it."""
	av = dev.av
	av.zones[zone]["input"] = sel
	dev.notify(CMD_FOR[("input", zone)], sel)
	band = nri.TUNER_INPUTS.get(sel)
	if band is not None and av.band != band:
		av.band = band
		av.preset = av.matching_preset()
		tell_station(dev.notify, av, zone)
	if sel in NET_INPUTS and dev.net is not None:
		dev.net.follow_input(sel)


def _input(ctx, av, cmd, zone, data):
	cur = av.zones[zone]["input"]
	ids = nri.SELECTOR_IDS
	if data in ("UP", "DOWN"):
		i = ids.index(cur) if cur in ids else 0
		set_input(ctx.dev, zone, ids[(i + (1 if data == "UP" else -1)) % len(ids)])
	elif data.upper() in ids:
		set_input(ctx.dev, zone, data.upper())
	else:
		ctx.reply(cmd, cur)  # a query, or an input this unit does not have: the current input
	return True


def _lmd(ctx, av, data):
	if data == "QSTN":
		ctx.reply("LMD", av.lmd)
		return True
	if data in LMD_GROUPS:
		group = LMD_GROUPS[data]
		av.lmd = group[(group.index(av.lmd) + 1) % len(group)] if av.lmd in group else group[0]
	elif data in ("UP", "DOWN"):
		i = LMD_ORDER.index(av.lmd) if av.lmd in LMD_ORDER else 0
		av.lmd = LMD_ORDER[(i + (1 if data == "UP" else -1)) % len(LMD_ORDER)]
	elif data.upper() in LMD_NAMES:
		av.lmd = data.upper()
	else:
		ctx.reply("LMD", av.lmd)
		return True
	ctx.notify("LMD", av.lmd)
	return True


def _clamp_tone(key, v):
	lo, hi, step = nri.TONE_RANGES[key]
	return max(lo, min(hi, v))


def _tone(ctx, av, cmd, data):
	t = av.tone
	if cmd == "TFR":
		text = lambda: "B%sT%s" % (signed(t["bass"]), signed(t["treble"]))
		if data == "QSTN":
			ctx.reply(cmd, text())
			return True
		changed = False
		for key, letter in (("bass", "B"), ("treble", "T")):
			i = data.find(letter)
			if i < 0:
				continue
			rest = data[i + 1:]
			step = nri.TONE_RANGES[key.upper()][2]
			if rest.startswith("UP"):
				t[key] = _clamp_tone(key.upper(), t[key] + step)
				changed = True
			elif rest.startswith("DOWN"):
				t[key] = _clamp_tone(key.upper(), t[key] - step)
				changed = True
			else:
				v = parse_signed(rest[:2])
				if v is not None:
					t[key] = _clamp_tone(key.upper(), v)
					changed = True
		(ctx.notify if changed else ctx.reply)(cmd, text())
		return True
	key = "subwoofer" if cmd == "SWL" else "center"
	if data == "UP":
		t[key] = _clamp_tone(key.upper(), t[key] + 1)
	elif data == "DOWN":
		t[key] = _clamp_tone(key.upper(), t[key] - 1)
	elif parse_signed(data) is not None:
		t[key] = _clamp_tone(key.upper(), parse_signed(data))
	else:
		ctx.reply(cmd, signed(t[key]))
		return True
	ctx.notify(cmd, signed(t[key]))
	return True


def _tune_to(ctx, av, cmd, band, freq):
	"""Sets band and frequency; a band change moves the zone's tuner input to that band."""
	zone = ZONE_OF[cmd][1]
	av.band = band
	av.freqs[band] = freq
	av.preset = av.matching_preset()
	cur = av.zones[zone]["input"]
	if cur in nri.TUNER_INPUTS and nri.TUNER_INPUTS[cur] != band:
		bsel = nri.BAND_INPUTS[band]
		av.zones[zone]["input"] = bsel
		ctx.notify(CMD_FOR[("input", zone)], bsel)
	tell_station(ctx.notify, av, zone)


def _tuner(ctx, av, cmd, zone, data):
	if data in ("UP", "DOWN") and av.band in nri.BANDS:
		sel, lo, hi, step = nri.BANDS[av.band]
		f = av.freq() + (step if data == "UP" else -step)
		f = lo if f > hi else (hi if f < lo else f)
		_tune_to(ctx, av, cmd, av.band, f)
		return True
	if data.isdigit():
		f = int(data)
		for band, (sel, lo, hi, step) in nri.BANDS.items():
			if lo <= f <= hi and (f - lo) % step == 0:
				_tune_to(ctx, av, cmd, band, f)
				return True
	# a query, or a frequency outside both bands; DAB has no frequency to tell
	ctx.reply(cmd, "%05d" % av.freq() if av.band in nri.BANDS else "N/A")
	return True


def _preset(ctx, av, cmd, zone, data):
	n = len(nri.PRESETS)
	if data in ("UP", "DOWN"):
		p = av.preset + (1 if data == "UP" else -1)
		p = 1 if p > n else (n if p < 1 else p)
	else:
		try:
			p = int(data, 16) if data != "QSTN" else -1
		except ValueError:
			p = -1
		if not 1 <= p <= n:
			ctx.reply(cmd, "%02X" % av.preset)
			return True
	av.preset = p
	band, freq, name = nri.PRESETS[p - 1]
	ctx.notify(cmd, "%02X" % p)
	_tune_to(ctx, av, CMD_FOR[("tuner", ZONE_OF[cmd][1])], band, freq)
	av.preset = p
	return True


def dispatch(dev, client, payload):
	parts = split_payload(payload)
	if parts is None:
		log("iscp %s < unreadable %r" % (client.addr if client else "-", payload))
		return
	cmd, data = parts
	log("iscp %s < %s%s" % (client.addr if client else "-", cmd, data))
	dev.record(cmd + data)
	ctx = Ctx(dev, client)
	with dev.lock:
		handled = False
		for part in (dev.net, dev.cd):
			if part is not None and part.handle(ctx, cmd, data):
				handled = True
				break
		if not handled and not handle_av(ctx, cmd, data):
			ctx.reply(cmd, "N/A")


class IscpHandler(socketserver.BaseRequestHandler):
	def handle(self):
		dev = self.server.dev
		client = Client(self.request, self.client_address)
		log("iscp %s connected" % client.addr)
		with dev.lock:
			dev.clients.append(client)
		reader = FrameReader()
		self.request.settimeout(5)
		try:
			while not dev.stopping.is_set():
				try:
					data = self.request.recv(4096)
				except socket.timeout:
					continue
				if not data:
					break
				for payload in reader.feed(data):
					dispatch(dev, client, payload)
		except OSError:
			pass
		finally:
			with dev.lock:
				if client in dev.clients:
					dev.clients.remove(client)
			log("iscp %s closed" % client.addr)


class IscpServer(socketserver.ThreadingTCPServer):
	allow_reuse_address = True
	daemon_threads = True

	def __init__(self, dev):
		self.dev = dev
		socketserver.ThreadingTCPServer.__init__(self, (dev.host, ISCP_PORT), IscpHandler)


def discovery_loop(dev, sock):
	"""Answers the ISCP discovery query, sent to UDP 60128, back to the asker."""
	answer = frame("ECN", "%s/%d/%s/%s" % (MODEL, ISCP_PORT, REGION, MAC))
	while not dev.stopping.is_set():
		try:
			data, addr = sock.recvfrom(2048)
		except OSError:
			return
		if b"ECNQSTN" in data:
			log("discovery < %s:%d ECNQSTN" % addr[:2])
			try:
				sock.sendto(answer, addr)
			except OSError as e:
				log("discovery answer failed: %r" % e)


def open_discovery(dev):
	sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
	sock.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
	sock.bind((dev.host, ISCP_PORT))
	return sock
