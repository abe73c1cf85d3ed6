"""HTTP on 8888 (UPnP description, service descriptions, renderer control, event subscriptions,
album art, icons, GET /state) and the SSDP answer on UDP 1900."""

import html
import http.server
import json
import re
import socket
import threading
import time
import urllib.request
import xml.etree.ElementTree as ET

from device import Clock, HTTP_PORT, MODEL, SSDP_PORT, art_png, log, png

AVT = "urn:schemas-upnp-org:service:AVTransport:1"
RC = "urn:schemas-upnp-org:service:RenderingControl:1"
CM = "urn:schemas-upnp-org:service:ConnectionManager:1"
DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1"
SERVICES = [(AVT, "AVTransport"), (RC, "RenderingControl"), (CM, "ConnectionManager")]
ICON_120 = png(120, 120, (40, 120, 200))
ICON_48 = png(48, 48, (40, 120, 200))
DEFAULT_SECS = 180
SINK = "http-get:*:audio/mpeg:*,http-get:*:audio/mp4:*,http-get:*:audio/wav:*,http-get:*:audio/x-wav:*,"\
	"http-get:*:audio/flac:*,http-get:*:audio/L16:*,http-get:*:audio/ogg:*,http-get:*:*:*"


def hms(secs):
	secs = int(secs)
	return "%d:%02d:%02d" % (secs // 3600, secs // 60 % 60, secs % 60)


def parse_hms(text):
	try:
		parts = [float(p) for p in text.strip().split(":")]
	except ValueError:
		return None
	total = 0.0
	for p in parts:
		total = total * 60 + p
	return total


def description(dev):
	if dev.renderer_only:
		name, maker, desc, model = "Stand-in Renderer", "Plain Audio", "Media Renderer", "MR-100"
	else:
		name, maker, desc, model = "Stand-in Receiver", "OBMELIO", "AV Receiver", MODEL
	base = "http://%s:%d/" % (dev.host, HTTP_PORT)
	services = "".join(
		"<service><serviceType>%s</serviceType><serviceId>urn:upnp-org:serviceId:%s</serviceId>"
		"<SCPDURL>/%s/scpd.xml</SCPDURL><controlURL>/%s/control</controlURL>"
		"<eventSubURL>/%s/event</eventSubURL></service>" % (st, sid, sid, sid, sid) for st, sid in SERVICES)
	return ('<?xml version="1.0" encoding="utf-8"?>\n<root xmlns="urn:schemas-upnp-org:device-1-0">'
		"<specVersion><major>1</major><minor>0</minor></specVersion><URLBase>%s</URLBase><device>"
		"<deviceType>%s</deviceType><friendlyName>%s</friendlyName><manufacturer>%s</manufacturer>"
		"<manufacturerURL>%s</manufacturerURL><modelDescription>%s</modelDescription><modelName>%s</modelName>"
		"<modelNumber>%s</modelNumber><serialNumber>%s</serialNumber><UDN>uuid:%s</UDN>"
		"<iconList><icon><mimetype>image/png</mimetype><width>120</width><height>120</height><depth>24</depth>"
		"<url>/icon/120.png</url></icon><icon><mimetype>image/png</mimetype><width>48</width><height>48</height>"
		"<depth>24</depth><url>/icon/48.png</url></icon></iconList><serviceList>%s</serviceList>"
		"<presentationURL>%s</presentationURL></device></root>"
		% (base, DEVICE_TYPE, name, maker, base, desc, model, model, dev.mac, dev.udn, services, base))


SCPD_ACTIONS = {
	"AVTransport": {
		"SetAVTransportURI": (["InstanceID", "CurrentURI", "CurrentURIMetaData"], []),
		"GetMediaInfo": (["InstanceID"], ["NrTracks", "MediaDuration", "CurrentURI", "CurrentURIMetaData",
			"NextURI", "NextURIMetaData", "PlayMedium", "RecordMedium", "WriteStatus"]),
		"GetTransportInfo": (["InstanceID"], ["CurrentTransportState", "CurrentTransportStatus", "CurrentSpeed"]),
		"GetPositionInfo": (["InstanceID"], ["Track", "TrackDuration", "TrackMetaData", "TrackURI", "RelTime",
			"AbsTime", "RelCount", "AbsCount"]),
		"GetTransportSettings": (["InstanceID"], ["PlayMode", "RecQualityMode"]),
		"Stop": (["InstanceID"], []), "Play": (["InstanceID", "Speed"], []), "Pause": (["InstanceID"], []),
		"Seek": (["InstanceID", "Unit", "Target"], []), "Next": (["InstanceID"], []), "Previous": (["InstanceID"], []),
	},
	"RenderingControl": {
		"GetVolume": (["InstanceID", "Channel"], ["CurrentVolume"]),
		"SetVolume": (["InstanceID", "Channel", "DesiredVolume"], []),
		"GetMute": (["InstanceID", "Channel"], ["CurrentMute"]),
		"SetMute": (["InstanceID", "Channel", "DesiredMute"], []),
	},
	"ConnectionManager": {
		"GetProtocolInfo": ([], ["Source", "Sink"]),
		"GetCurrentConnectionIDs": ([], ["ConnectionIDs"]),
	},
}


def scpd(sid):
	"""A service description listing the actions and their arguments (all state variables strings)."""
	actions, names = [], set()
	for action, (ins, outs) in SCPD_ACTIONS[sid].items():
		args = "".join("<argument><name>%s</name><direction>%s</direction><relatedStateVariable>A_ARG_%s"
			"</relatedStateVariable></argument>" % (a, d, a) for d, lst in (("in", ins), ("out", outs)) for a in lst)
		names.update(ins + outs)
		actions.append("<action><name>%s</name><argumentList>%s</argumentList></action>" % (action, args))
	variables = "".join('<stateVariable sendEvents="no"><name>A_ARG_%s</name><dataType>string</dataType>'
		"</stateVariable>" % n for n in sorted(names))
	return ('<?xml version="1.0" encoding="utf-8"?>\n<scpd xmlns="urn:schemas-upnp-org:service-1-0">'
		"<specVersion><major>1</major><minor>0</minor></specVersion><actionList>%s</actionList>"
		'<serviceStateTable>%s<stateVariable sendEvents="yes"><name>LastChange</name><dataType>string</dataType>'
		"</stateVariable></serviceStateTable></scpd>" % ("".join(actions), variables))


class Renderer:
	"""AVTransport and RenderingControl state. On a receiver its volume and mute are the main zone's."""

	def __init__(self, dev):
		self.dev = dev
		self.uri = ""
		self.metadata = ""
		self.title = self.artist = self.album = ""
		self.secs = DEFAULT_SECS
		self.state = "NO_MEDIA_PRESENT"
		self.clock = Clock()
		self.bytes = 0
		self.fetch = "none"  # none, fetching, done, failed
		self.fetch_error = ""
		self.gen = 0
		self.volume = 30
		self.mute = False
		self.actions = []

	def set_uri(self, uri, metadata):
		self.uri, self.metadata = uri, metadata
		self.title = _didl(metadata, "dc:title")
		self.artist = _didl(metadata, "upnp:artist") or _didl(metadata, "dc:creator")
		self.album = _didl(metadata, "upnp:album")
		m = re.search(r'duration="([0-9:.]+)"', metadata)
		self.secs = (parse_hms(m.group(1)) if m else None) or DEFAULT_SECS
		self.state = "STOPPED"
		self.clock.reset()
		self.bytes = 0
		self.fetch = "fetching"
		self.fetch_error = ""
		self.gen += 1
		threading.Thread(target=self._fetch, args=(uri, self.gen), daemon=True).start()

	def _fetch(self, uri, gen):
		try:
			with urllib.request.urlopen(uri, timeout=30) as r:
				while True:
					chunk = r.read(65536)
					if not chunk:
						break
					with self.dev.lock:
						if gen != self.gen:
							return
						self.bytes += len(chunk)
			with self.dev.lock:
				if gen == self.gen:
					self.fetch = "done"
			log("renderer fetched %d bytes from %s" % (self.bytes, uri))
		except Exception as e:
			with self.dev.lock:
				if gen == self.gen:
					self.fetch, self.fetch_error = "failed", repr(e)
			log("renderer fetch of %s failed: %r" % (uri, e))

	def get_volume(self):
		return self.dev.av.zones[1]["volume"] if self.dev.av is not None else self.volume

	def get_mute(self):
		return self.dev.av.zones[1]["mute"] if self.dev.av is not None else self.mute

	def set_volume(self, v):
		if self.dev.av is not None:
			from iscp import set_volume
			set_volume(self.dev.av, 1, v)
			self.dev.notify("MVL", "%02X" % self.dev.av.zones[1]["volume"])
		else:
			self.volume = max(0, min(100, v))

	def set_mute(self, m):
		if self.dev.av is not None:
			self.dev.av.zones[1]["mute"] = m
			self.dev.notify("AMT", "01" if m else "00")
		else:
			self.mute = m

	def to_net_input(self):
		"""A receiver told to play by UPnP powers on and takes the NET input."""
		av = self.dev.av
		if av is None:
			return
		if not av.zones[1]["power"]:
			av.zones[1]["power"] = True
			self.dev.notify("PWR", "01")
		if av.zones[1]["input"] not in ("2B", "27"):
			from iscp import set_input
			set_input(self.dev, 1, "2B")

	def tick(self):
		if self.state == "PLAYING" and self.clock.pos() >= self.secs:
			self.state = "STOPPED"
			self.clock.reset()

	def action(self, service, name, args):
		"""Runs one SOAP action; returns (output dict) or raises UpnpError."""
		self.actions.append(name)
		self.tick()
		if name == "SetAVTransportURI":
			self.set_uri(args.get("CurrentURI", ""), args.get("CurrentURIMetaData", ""))
			return {}
		if name == "Play":
			if not self.uri:
				raise UpnpError(701, "Transition not available")
			self.to_net_input()
			self.state = "PLAYING"
			self.clock.start()
			return {}
		if name == "Pause":
			if self.state != "PLAYING":
				raise UpnpError(701, "Transition not available")
			self.state = "PAUSED_PLAYBACK"
			self.clock.pause()
			return {}
		if name == "Stop":
			if self.uri:
				self.state = "STOPPED"
			self.clock.reset()
			return {}
		if name == "Seek":
			t = parse_hms(args.get("Target", ""))
			if args.get("Unit") not in ("REL_TIME", "ABS_TIME") or t is None or not self.uri or t > self.secs:
				raise UpnpError(711, "Illegal seek target")
			self.clock.set(t)
			return {}
		if name in ("Next", "Previous"):
			return {}
		if name == "GetTransportInfo":
			return {"CurrentTransportState": self.state, "CurrentTransportStatus": "OK", "CurrentSpeed": "1"}
		if name == "GetPositionInfo":
			pos = hms(self.clock.pos()) if self.uri else "0:00:00"
			return {"Track": "1" if self.uri else "0", "TrackDuration": hms(self.secs) if self.uri else "0:00:00",
				"TrackMetaData": self.metadata, "TrackURI": self.uri, "RelTime": pos, "AbsTime": pos,
				"RelCount": "2147483647", "AbsCount": "2147483647"}
		if name == "GetMediaInfo":
			return {"NrTracks": "1" if self.uri else "0", "MediaDuration": hms(self.secs) if self.uri else "0:00:00",
				"CurrentURI": self.uri, "CurrentURIMetaData": self.metadata, "NextURI": "", "NextURIMetaData": "",
				"PlayMedium": "NETWORK", "RecordMedium": "NOT_IMPLEMENTED", "WriteStatus": "NOT_IMPLEMENTED"}
		if name == "GetTransportSettings":
			return {"PlayMode": "NORMAL", "RecQualityMode": "NOT_IMPLEMENTED"}
		if name == "GetVolume":
			return {"CurrentVolume": str(self.get_volume())}
		if name == "SetVolume":
			try:
				self.set_volume(int(args.get("DesiredVolume", "")))
			except ValueError:
				raise UpnpError(402, "Invalid Args")
			return {}
		if name == "GetMute":
			return {"CurrentMute": "1" if self.get_mute() else "0"}
		if name == "SetMute":
			self.set_mute(args.get("DesiredMute", "0") in ("1", "true", "True"))
			return {}
		if name == "GetProtocolInfo":
			return {"Source": "", "Sink": SINK}
		if name == "GetCurrentConnectionIDs":
			return {"ConnectionIDs": "0"}
		raise UpnpError(401, "Invalid Action")

	def snapshot(self):
		self.tick()
		return {"uri": self.uri, "metadata": self.metadata, "title": self.title, "artist": self.artist,
			"album": self.album, "state": self.state, "position": int(self.clock.pos()), "duration": int(self.secs),
			"bytes_fetched": self.bytes, "fetch": self.fetch, "fetch_error": self.fetch_error,
			"volume": self.get_volume(), "mute": self.get_mute(), "actions": list(self.actions)}


def _didl(metadata, tag):
	m = re.search(r"<%s[^>]*>([^<]*)</%s>" % (tag, tag), metadata)
	return html.unescape(m.group(1)) if m else ""


class UpnpError(Exception):
	def __init__(self, code, text):
		Exception.__init__(self, text)
		self.code, self.text = code, text


def soap_reply(service_type, action, out):
	body = "".join("<%s>%s</%s>" % (k, html.escape(v, quote=False), k) for k, v in out.items())
	return ('<?xml version="1.0" encoding="utf-8"?>\n<s:Envelope xmlns:s="http://schemas.xmlsoap.org/soap/envelope/" '
		's:encodingStyle="http://schemas.xmlsoap.org/soap/encoding/"><s:Body><u:%sResponse xmlns:u="%s">%s'
		"</u:%sResponse></s:Body></s:Envelope>" % (action, service_type, body, action))


def soap_fault(code, text):
	return ('<?xml version="1.0" encoding="utf-8"?>\n<s:Envelope xmlns:s="http://schemas.xmlsoap.org/soap/envelope/" '
		's:encodingStyle="http://schemas.xmlsoap.org/soap/encoding/"><s:Body><s:Fault><faultcode>s:Client</faultcode>'
		"<faultstring>UPnPError</faultstring><detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\">"
		"<errorCode>%d</errorCode><errorDescription>%s</errorDescription></UPnPError></detail></s:Fault>"
		"</s:Body></s:Envelope>" % (code, text))


class HttpHandler(http.server.BaseHTTPRequestHandler):
	server_version = "StandIn/1.0 UPnP/1.0"

	def log_message(self, fmt, *args):
		if not self.path.endswith("/control"):  # SOAP calls get their own line
			log("http %s %s" % (self.client_address[0], fmt % args))

	def send(self, code, body, ctype="text/xml; charset=utf-8", headers=()):
		if isinstance(body, str):
			body = body.encode("utf-8")
		self.send_response(code)
		self.send_header("Content-Type", ctype)
		self.send_header("Content-Length", str(len(body)))
		for k, v in headers:
			self.send_header(k, v)
		self.end_headers()
		if self.command != "HEAD":
			self.wfile.write(body)

	def do_HEAD(self):
		self.do_GET()

	def do_GET(self):
		dev = self.server.dev
		path = self.path.split("?")[0]
		if path == "/upnp_descriptor_0":
			self.send(200, description(dev))
		elif path == "/state":
			self.send(200, json.dumps(dev.snapshot(), indent=1), "application/json")
		elif path.endswith("/scpd.xml") and path[1:-9] in SCPD_ACTIONS:
			self.send(200, scpd(path[1:-9]))
		elif path in ("/icon/120.png", "/icon/48.png"):
			self.send(200, ICON_120 if "120" in path else ICON_48, "image/png")
		elif re.fullmatch(r"/art/\d+\.png", path):
			# the app's art reader drops everything up to the first CRLFCRLF of the body (a CGI head)
			self.send(200, b"Content-Type: image/png\r\n\r\n" + art_png(int(path[5:-4])), "image/png")
		else:
			self.send(404, "not found", "text/plain")

	def do_POST(self):
		dev = self.server.dev
		length = int(self.headers.get("Content-Length", "0") or 0)
		body = self.rfile.read(length)
		sid = self.path.split("/")[1] if self.path.count("/") >= 2 else ""
		service_type = dict((s, t) for t, s in SERVICES).get(sid)
		if service_type is None or not self.path.endswith("/control"):
			self.send(404, "not found", "text/plain")
			return
		try:
			root = ET.fromstring(body)
			call = next(iter(next(e for e in root.iter() if e.tag.endswith("}Body") or e.tag == "Body")))
			name = call.tag.split("}")[-1]
			args = {c.tag.split("}")[-1]: (c.text or "") for c in call}
		except Exception:
			self.send(500, soap_fault(401, "Invalid Action"))
			return
		log("soap %s < %s %s" % (self.client_address[0], name,
			" ".join("%s=%s" % (k, v[:80]) for k, v in args.items() if k != "CurrentURIMetaData")))
		dev.record("SOAP " + name)
		with dev.lock:
			try:
				out = dev.renderer.action(sid, name, args)
			except UpnpError as e:
				self.send(500, soap_fault(e.code, e.text))
				return
		self.send(200, soap_reply(service_type, name, out), headers=[("EXT", "")])

	def do_SUBSCRIBE(self):
		if not self.path.endswith("/event"):
			self.send(404, "", "text/plain")
			return
		sid = self.headers.get("SID") or "uuid:%s-%d" % (self.server.dev.udn, int(time.time() * 1000))
		self.send(200, "", "text/plain", [("SID", sid), ("TIMEOUT", "Second-1800")])

	def do_UNSUBSCRIBE(self):
		self.send(200, "", "text/plain")


class HttpServer(http.server.ThreadingHTTPServer):
	allow_reuse_address = True
	daemon_threads = True

	def __init__(self, dev):
		self.dev = dev
		http.server.ThreadingHTTPServer.__init__(self, (dev.host, HTTP_PORT), HttpHandler)


def ssdp_targets(dev):
	u = "uuid:" + dev.udn
	return [("upnp:rootdevice", u + "::upnp:rootdevice"), (u, u), (DEVICE_TYPE, u + "::" + DEVICE_TYPE)] + \
		[(st, u + "::" + st) for st, sid in SERVICES]


def ssdp_loop(dev, sock):
	"""Answers M-SEARCH requests sent to this host's UDP 1900, back to the asker."""
	while not dev.stopping.is_set():
		try:
			data, addr = sock.recvfrom(4096)
		except OSError:
			return
		text = data.decode("utf-8", "replace")
		if not text.upper().startswith("M-SEARCH"):
			continue
		headers = {}
		for line in text.split("\r\n")[1:]:
			if ":" in line:
				k, v = line.split(":", 1)
				headers[k.strip().upper()] = v.strip()
		st = headers.get("ST", "")
		if "ssdp:discover" not in headers.get("MAN", ""):
			continue
		log("ssdp < %s:%d M-SEARCH ST=%s" % (addr[0], addr[1], st))
		for target, usn in ssdp_targets(dev):
			if st in ("ssdp:all", target):
				reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nDATE: %s\r\nEXT:\r\n"
					"LOCATION: http://%s:%d/upnp_descriptor_0\r\nSERVER: Linux/1.0 UPnP/1.0 StandIn/1.0\r\n"
					"ST: %s\r\nUSN: %s\r\nContent-Length: 0\r\n\r\n"
					% (time.strftime("%a, %d %b %Y %H:%M:%S GMT", time.gmtime()), dev.host, HTTP_PORT, target, usn))
				try:
					sock.sendto(reply.encode("ascii"), addr)
				except OSError as e:
					log("ssdp answer failed: %r" % e)


def open_ssdp(dev):
	sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
	sock.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
	sock.bind((dev.host, SSDP_PORT))
	return sock
