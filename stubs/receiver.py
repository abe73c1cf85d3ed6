#!/usr/bin/env python3
"""A stand-in for a network AV receiver, for runs and tests on this machine (Python 3, standard
library only). It is a plain stand-in device that answers what the app sends; it is not a rebuild
of any product.

    python3 stubs/receiver.py [--host H] [--renderer-only]

Everything is bound to --host only (default 127.0.0.1; give a loopback address, never a LAN or
broadcast one):
  TCP 60128  ISCP. Frames in as the app sends them; replies framed "ISCP", header size 16, data size,
             version 1, then "!1" + command + data + 0x1A CR LF. Commands change the state and the new
             value goes to every connected client; queries (xxxQSTN) are answered to the asker.
             Unknown commands are answered "<cmd>N/A". OSD, CDV/CTV/CD2/CT2, CAP, INT, UPD, sUP- and
             NJA ENA/LINK/DIS are taken without an answer.
  UDP 60128  ISCP discovery: a packet carrying "!xECNQSTN" gets "!1ECNR-1000/60128/XX/0009B0ABCDEF"
             (ISCP-framed, 0x1A CR LF) sent back to the asker's address and port.
  TCP 8888   HTTP: GET /upnp_descriptor_0 (UPnP MediaRenderer:1 description), /<Service>/scpd.xml,
             POST /<Service>/control (SOAP; Service = AVTransport, RenderingControl, ConnectionManager),
             SUBSCRIBE/UNSUBSCRIBE /<Service>/event (accepted; no NOTIFY is ever sent),
             GET /icon/120.png, /icon/48.png (plain PNG), GET /art/<n>.png (album art: the body is
             "Content-Type: image/png" CR LF CR LF + PNG, the CGI head the app's reader strips),
             GET /state (the whole state as JSON, for tests).
  UDP 1900   SSDP: a unicast M-SEARCH (MAN "ssdp:discover"; ST ssdp:all, upnp:rootdevice, uuid:<udn>,
             urn:schemas-upnp-org:device:MediaRenderer:1 or one of its service types) gets
             "HTTP/1.1 200 OK" with LOCATION http://<host>:8888/upnp_descriptor_0, ST and USN.
--renderer-only: no ISCP and no discovery answer; the description says friendlyName "Stand-in
Renderer", manufacturer "Plain Audio", modelDescription "Media Renderer", and the renderer has a MAC
(020000A1B2C3) and UDN of its own, so it can be listed beside a stand-in receiver on another address.
Each received command is logged to stderr, one line each. SIGTERM or SIGINT ends it cleanly.

Identity: model R-1000, region XX, MAC 0009B0ABCDEF, unit code 1, UDN derived from the MAC as the
app's AutoScanner.mac2udn does (uuid:7db0c444-efc4-44b9-66cd-4409efb9e65f).
NRIQSTN answers the description XML (stubs/receiver/nri.py): year 2015, category "AV Receiver",
zones 1-4 (volmax 80), inputs 10 01 02 05 (HDMI), 23 CD, 24 FM, 25 AM, 33 DAB, 27, 28,
29 USB(Front), 2A USB(Rear), 2B NET; net services 00 "Music Server" and 02 "Web Radio"; functions
UsbUpdate, NetUpdate, WebSetup, WifiSetup, Initialize; eleven tuner presets (8 FM/AM, 3 DAB), each a
named station. PRS/PRZ/PR3/PR4 UP/DOWN/<nn> step through all of them (a preset of another band moves
a tuner input to that band). The station is told as TUN <frequency> on FM/AM and as DSN <name> on
DAB; on DAB, TUN answers "N/A". DSNQSTN answers the current station's name.

----------------------------------------------------------------------------------------------------
NET / USB LISTS
----------------------------------------------------------------------------------------------------
NLT (list status) is the fixed-column form the app's NLTItemInfo reads: service id (2), UI type (1:
0 list, 2 playback, 4 keyboard, 6 popup), dir status (1: 0 net top, 1 service top, 2 deeper),
cursor (4 hex), item count (4 hex), layer (2 hex: 00 net top "F3", 01 service top, 02...), "0", "0",
left icon (2), right icon (2, the service id), "00", title.
Services: F3 net top, 00 Music Server, 02 Web Radio, F0 USB(Front), F1 USB(Rear). NSV<id>0 opens a
service; input 27/28/29/2A opens 00/02/F0/F1, input 2B keeps a net service (and leaves USB).

NLA answer to a page request "NLAL<seq 4 hex><layer 2 hex><start 4 hex><count 4 hex>":

    X<seq>S<ui>00<list title="All Tracks" offset="30" count="10" total="40"><item index="30" icon="2d" title="31 Sunrise"/>...</list>

  head, 9 characters:
    [0]    "X"  (the body is XML)
    [1-4]  the request's sequence number, 4 hex digits, echoed
    [5]    status: "S" success, "E" error (an error head has nothing after it: a request for a layer
           other than the current one, or an unreadable request)
    [6]    the UI type of the current list (as in NLT)
    [7-8]  "00" (reserved)
  body (success only): one <list> element with attributes
    title   the list's title (as NLT's title)
    offset  index of the first item in this page, decimal, 0-based
    count   number of <item> elements in this page, decimal (start..start+count-1, cut at the end)
    total   number of items in the whole list, decimal (= NLT's item count)
  and one <item> per entry with attributes
    index   the item's index in the whole list, decimal, 0-based (what NLAI/NLSI select)
    icon    icon code, 2 characters as in IConst.sNewIconListIDString: "29" folder, "2d" track,
            "30" station, "2b" server, "43" search, "38" account (popup)
    title   the text shown
  Attribute values are XML-escaped (&amp; &lt; &gt; &quot;).
NLAI<seq 2 hex><index 4 hex>---- selects item <index> of the current list (so do NLSI<nnnnn>, 1-based,
and NLSL<n>, 0-based): a folder opens (NLT of the new layer), a track or station plays (NLT UI 2,
then NAT NAL NTI NTR NST NTM NMS and NJA "2-http://<host>:8888/art/<n>.png" after NJAENA), an index
outside the list changes nothing (the current NLT is answered).

Trees: Music Server > Stand-in Server > All Tracks (40 tracks), Albums > Morning Album (12), Evening
Album (8); Music Server > Search. Web Radio > Sign In, Stations (6 stations, no duration).
USB(Front) > Music (35 tracks), Albums > USB Album (10). USB(Rear) > Music (32 tracks).

Keyboard prompt: choosing "Search" (Music Server, index 1) sends NLT with UI type 4, then NKY03.
NKY<text> answers with a new list one layer down, "Search: <text>", holding the tracks (of the whole
service while the prompt is up; of the current list otherwise) whose title, artist or album contains
<text> (case ignored). NTCRETURN closes the prompt.
Popup: choosing "Sign In" (Web Radio, index 0) sends NLT with UI type 6, then NCP "X" + popup XML
(popup title, label with a line, textboxgroups Account and Password with one textbox value="" each,
a buttongroup with OK and Cancel, selected="false"). The app's NCP/POP answer (uiType + layer + "0" +
XML with the pressed button selected="true" and the typed values) closes it and answers the list NLT;
/state keeps the values, and with OK the first becomes net.account.
Transport NTC: PLAY PAUSE STOP TRUP TRDN REPEAT (- R F 1) RANDOM (- S), RETURN/LEFT (up a layer,
closes prompt/popup, playback -> its list), LIST/DISPLAY (list <-> playback), TOP, UP/DOWN (cursor),
SELECT/RIGHT (choose cursor item); MENU F1 F2 taken. NTS/NTM <time> seek. NTM "mm:ss/mm:ss" is sent
every second while playing; NST is play (P p S) + repeat + shuffle; NMS "xxxxxS1<svc>" (seekable)
or "xxxxxx2<svc>" (station).

CD (behind the receiver, RI): DST "07" (MP3 disc), 14 tracks in 3 folders (5, 5, 4). CCD PLAY PAUSE
STOP SKIP.F SKIP.R REPEAT RANDOM, digits, OP/CL (disc out/in, DST "00"); CTS<nnn>, CFS<nnn> choose and
play; SCE<time> seeks. A track or folder the disc has not got is refused: state unchanged, the
current CTS/CFS and CST are answered. CTM "mm:ss/mm:ss" every second while playing.

UPnP renderer (SOAP): SetAVTransportURI fetches the URI fully in the background (renderer.bytes_fetched,
renderer.fetch = fetching/done/failed), duration from the DIDL res@duration (else 3:00); Play (error 701
without a URI) powers the main zone on and sets its input to NET 2B when it is not 2B or 27; Pause,
Stop, Seek (REL_TIME H:MM:SS), GetPositionInfo (RelTime advances while PLAYING; STOPPED at the end),
GetTransportInfo, GetMediaInfo, Get/SetVolume and Get/SetMute (on a receiver: the main zone's MVL
value 0-80 and AMT, told to ISCP clients; a plain renderer: its own 0-100), GetProtocolInfo.

GET /state keys: mode host model region mac udn clients commands (every ISCP command received, as
cmd+data, and "SOAP <action>") zones{"1".."4": power volume mute input} power volume mute input
(the same per zone, by zone number as a string) lmd tone{bass treble subwoofer center pmb dir dsm}
tuner{band freq freqs preset (0 = none) station} cec{mode ccm} amp{volume_steps mute} last_osd osd_keys
last_cec_key cec_keys (e.g. "CDVPLAY") update initialized
net{service layer dir mode ui title cursor count path nlt status repeat shuffle track{title artist
album index service duration position} time keyboard popup_open popup_result account search nja
last_key keys} cd{disc track folder tracks folders status repeat shuffle position duration time
last_key keys} renderer{uri metadata title artist album state position duration bytes_fetched fetch
fetch_error volume mute actions}.  (--renderer-only: only mode ... commands and renderer.)
"""

import argparse
import os
import signal
import sys
import threading

sys.dont_write_bytecode = True
sys.path.insert(0, os.path.join(os.path.dirname(os.path.abspath(__file__)), "receiver"))

import cd  # noqa: E402
import iscp  # noqa: E402
import net  # noqa: E402
import upnp  # noqa: E402
from device import Device, log  # noqa: E402


def main():
	parser = argparse.ArgumentParser(description="Stand-in network AV receiver for runs and tests on this machine.")
	parser.add_argument("--host", default="127.0.0.1", help="address to bind every port to (default 127.0.0.1)")
	parser.add_argument("--renderer-only", action="store_true", help="a plain UPnP renderer: no ISCP, no discovery")
	args = parser.parse_args()

	dev = Device(args.host, args.renderer_only)
	dev.renderer = upnp.Renderer(dev)
	servers, sockets, threads = [], [], []
	try:
		if not args.renderer_only:
			dev.av = iscp.AvState(dev)
			dev.net = net.NetPlayer(dev)
			dev.cd = cd.CdPlayer(dev)
			servers.append(iscp.IscpServer(dev))
			sockets.append(iscp.open_discovery(dev))
			threads.append(threading.Thread(target=iscp.discovery_loop, args=(dev, sockets[-1]), daemon=True))
		servers.append(upnp.HttpServer(dev))
		sockets.append(upnp.open_ssdp(dev))
		threads.append(threading.Thread(target=upnp.ssdp_loop, args=(dev, sockets[-1]), daemon=True))
	except OSError as e:
		log("cannot bind on %s: %s" % (args.host, e))
		return 1
	threads += [threading.Thread(target=s.serve_forever, daemon=True) for s in servers]
	threads.append(threading.Thread(target=dev.tick, daemon=True))

	def stop(signum, frame):
		dev.stopping.set()
	signal.signal(signal.SIGTERM, stop)
	signal.signal(signal.SIGINT, stop)

	for t in threads:
		t.start()
	log("stand-in %s on %s: %s" % ("renderer" if args.renderer_only else "receiver", args.host,
		"HTTP 8888, SSDP 1900" if args.renderer_only else "ISCP 60128 (TCP+UDP), HTTP 8888, SSDP 1900"))
	while not dev.stopping.wait(0.5):
		pass
	log("stopping")
	for s in servers:
		s.shutdown()
		s.server_close()
	for s in sockets:
		s.close()
	with dev.lock:
		for c in dev.clients:
			try:
				c.sock.close()
			except OSError:
				pass
	return 0


if __name__ == "__main__":
	sys.exit(main())
