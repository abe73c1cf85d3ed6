"""Shared core of the stand-in receiver: identity, the state lock, ISCP client list, logging,
a play clock, tiny PNG images and the JSON snapshot behind GET /state."""

import struct
import sys
import threading
import time
import zlib

MODEL = "R-1000"
REGION = "XX"
MAC = "0009B0ABCDEF"
RENDERER_MAC = "020000A1B2C3"  # --renderer-only: a device of its own
UNIT = "1"
ISCP_PORT = 60128
HTTP_PORT = 8888
SSDP_PORT = 1900
MAX_PAYLOAD = 40944  # the app's receive buffer wedges on larger ISCP frames
MAX_LOGGED = 5000


def log(msg):
	sys.stderr.write(time.strftime("%H:%M:%S ") + msg + "\n")
	sys.stderr.flush()


def mac2udn(mac):
	"""Same mixing as obmelio.iscp.AutoScanner.mac2udn (non-hex characters count as 0)."""
	def nib(c):
		return int(c, 16) if c in "0123456789abcdefABCDEF" else 0
	m = [nib(mac[i * 2]) * 16 + nib(mac[i * 2 + 1]) for i in range(6)]
	s = [0] * 16
	s[4] = m[0] ^ m[5]; s[13] = m[2] ^ m[1]; s[1] = m[0] ^ m[2]; s[10] = m[5] ^ m[3]
	s[2] = m[1] ^ m[4]; s[14] = m[1] ^ m[5]; s[11] = m[0] ^ m[1]; s[3] = m[5] ^ m[3]
	s[15] = m[2] ^ m[5]; s[8] = m[3] ^ m[4]; s[7] = m[1] ^ m[2]; s[12] = m[5] ^ m[0]
	s[0] = m[4] ^ m[2]; s[6] = m[3] ^ m[5]; s[9] = m[0] ^ m[4]; s[5] = m[4] ^ m[1]
	h = "".join("%02x" % b for b in s)
	return "%s-%s-%s-%s-%s" % (h[0:8], h[8:12], h[12:16], h[16:20], h[20:32])


def png(width, height, rgb):
	"""A solid-colour PNG."""
	def chunk(kind, data):
		return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
	row = b"\x00" + bytes(rgb) * width
	return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
		+ chunk(b"IDAT", zlib.compress(row * height)) + chunk(b"IEND", b""))


ART_COLOURS = [(200, 60, 60), (60, 160, 60), (60, 90, 200), (210, 170, 40), (150, 60, 170), (40, 160, 170)]


def art_png(n):
	return png(16, 16, ART_COLOURS[n % len(ART_COLOURS)])


def mmss(secs):
	secs = int(secs)
	return "%02d:%02d" % (secs // 60, secs % 60)


def parse_time(text):
	"""'mm:ss' or 'hh:mm:ss' (fields of any width) to seconds, None if not a time."""
	try:
		parts = [int(p) for p in text.strip().split(":")]
	except ValueError:
		return None
	if len(parts) not in (2, 3) or any(p < 0 for p in parts):
		return None
	total = 0
	for p in parts:
		total = total * 60 + p
	return total


class Clock:
	"""Play position: a base in seconds plus the time since start while running."""

	def __init__(self):
		self.base = 0.0
		self.t0 = None

	def pos(self):
		return self.base + (time.monotonic() - self.t0 if self.t0 is not None else 0)

	def start(self):
		if self.t0 is None:
			self.t0 = time.monotonic()

	def pause(self):
		self.base = self.pos()
		self.t0 = None

	def set(self, secs):
		self.base = float(secs)
		if self.t0 is not None:
			self.t0 = time.monotonic()

	def reset(self):
		self.base = 0.0
		self.t0 = None


class Device:
	"""Holds the lock every part takes, the connected ISCP clients and the parts themselves."""

	def __init__(self, host, renderer_only):
		self.host = host
		self.renderer_only = renderer_only
		self.mac = RENDERER_MAC if renderer_only else MAC
		self.udn = mac2udn(self.mac)
		self.lock = threading.RLock()
		self.clients = []
		self.commands = []
		self.av = None  # iscp.AvState
		self.net = None  # net.NetPlayer
		self.cd = None  # cd.CdPlayer
		self.renderer = None  # upnp.Renderer
		self.stopping = threading.Event()

	def record(self, text):
		with self.lock:
			self.commands.append(text)
			if len(self.commands) > MAX_LOGGED:
				del self.commands[0]

	def notify(self, cmd, data):
		"""Sends a status message to every connected ISCP client."""
		for c in list(self.clients):
			c.send(cmd, data)

	def art_url(self, n):
		return "http://%s:%d/art/%d.png" % (self.host, HTTP_PORT, n)

	def tick(self):
		"""Once a second: advances the players and sends their time messages."""
		while not self.stopping.wait(1.0):
			with self.lock:
				for part in (self.net, self.cd, self.renderer):
					if part is not None:
						try:
							part.tick()
						except Exception as e:  # a stand-in keeps running
							log("tick error: %r" % e)

	def snapshot(self):
		with self.lock:
			out = {
				"mode": "renderer" if self.renderer_only else "receiver",
				"host": self.host, "model": "MR-100" if self.renderer_only else MODEL, "region": REGION, "mac": self.mac, "udn": "uuid:" + self.udn,
				"clients": len(self.clients),
				"commands": list(self.commands),
			}
			if self.av is not None:
				out.update(self.av.snapshot())
			if self.net is not None:
				out["net"] = self.net.snapshot()
			if self.cd is not None:
				out["cd"] = self.cd.snapshot()
			if self.renderer is not None:
				out["renderer"] = self.renderer.snapshot()
			return out
