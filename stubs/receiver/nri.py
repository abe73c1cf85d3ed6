"""The stand-in's description (the NRI reply) and the tables it is built from.

Read by the app's DeviceDescriptionFromVCR: <Year> comes before every <Control> and is numeric;
every <Zone> has volmax (decimal); a <Control> is read by its attribute count (2: id value;
4: id value code position; 6: id value zone min max step)."""

from xml.sax.saxutils import quoteattr

from device import MODEL, REGION

YEAR = "2015"
CATEGORY = "AV Receiver"

# Selector id (hex) -> name, zone flags (hex bits: 1 main, 2 zone2, 4 zone3, 8 zone4), icon id (hex)
SELECTORS = [
	("10", "BD/DVD", "0F", "10"),
	("01", "CBL/SAT", "0F", "01"),
	("02", "GAME", "0F", "02"),
	("05", "PC", "0F", "05"),
	("23", "CD", "0F", "47"),
	("24", "FM", "0F", "24"),
	("25", "AM", "0F", "25"),
	("33", "DAB", "0F", "26"),
	("27", "MUSIC SERVER", "0F", "27"),
	("28", "INTERNET RADIO", "0F", "28"),
	("29", "USB(Front)", "0F", "29"),
	("2A", "USB(Rear)", "0F", "2A"),
	("2B", "NET", "0F", "2B"),
]
SELECTOR_NAMES = {s[0]: s[1] for s in SELECTORS}
SELECTOR_IDS = [s[0] for s in SELECTORS]

ZONES = [("1", "Main"), ("2", "Zone2"), ("3", "Zone3"), ("4", "Zone4")]
VOLMAX = 80

# Net services (id hex -> name); value 0 entries are listed but not offered
NET_SERVICES = [("00", "Music Server", "1"), ("02", "Web Radio", "1"), ("0E", "Unused Service", "0")]

FUNCTIONS = ["UsbUpdate", "NetUpdate", "WebSetup", "WifiSetup", "Initialize"]

# Tuner: band -> (selector, min, max, step); frequencies as the app reads TUN (decimal):
# FM in 10 kHz units (8750 = 87.50 MHz), AM in kHz.
BANDS = {"FM": ("24", 8750, 10800, 5), "AM": ("25", 522, 1629, 9)}
# Tuner inputs -> band. DAB is tuned by preset only and told by station name (DSN), not by TUN;
# a DAB station's frequency here is its ensemble's, in kHz.
TUNER_INPUTS = {"24": "FM", "25": "AM", "33": "DAB"}
BAND_INPUTS = {band: sel for sel, band in TUNER_INPUTS.items()}
BAND_CODES = {"FM": "1", "AM": "2", "DAB": "3"}
# Presets: number -> (band, frequency, name)
PRESETS = [
	("FM", 8750, "Stand-in FM One"), ("FM", 9000, "Stand-in FM Two"), ("FM", 9450, "Stand-in FM Three"),
	("FM", 10210, "Stand-in FM Four"), ("AM", 531, "Stand-in AM One"), ("AM", 999, "Stand-in AM Two"),
	("FM", 10590, "Stand-in FM Five"), ("AM", 1593, "Stand-in AM Three"),
	("DAB", 225648, "Stand-in DAB One"), ("DAB", 222064, "Stand-in DAB Two"), ("DAB", 227360, "Stand-in DAB Three"),
]

# 2-attribute controls (id, value)
CONTROLS_2 = [
	("Cursor", "1"), ("INFO", "1"), ("TUNER Control", "1"), ("TUNER Freq Control", "1"),
	("CD Control", "1"), ("BD Control(CEC)", "1"), ("TV Control(CEC)", "1"), ("Zone2 Control(CEC)", "1"),
	("Phase Matching Bass", "1"), ("Tone Direct", "1"), ("DownSample", "1"),
	("NoAudioInfo", "0"), ("NoVideoInfo", "0"), ("NoPowerButton", "0"),
]
# 4-attribute controls (id, value, code, position)
CONTROLS_4 = [
	("LMD Movie/TV", "1", "MOVIE", "1"), ("LMD Music", "1", "MUSIC", "2"), ("LMD Game", "1", "GAME", "3"),
	("LMD THX", "1", "04", "4"), ("LMD Stereo", "1", "00", "5"), ("LMD Direct", "1", "01", "6"),
	("LMD Pure Audio", "1", "11", "7"),
	("HOME", "1", "HOME", "1"), ("Quick", "1", "QUICK", "2"), ("Menu", "1", "MENU", "3"), ("Setup", "1", "MENU", "4"),
]
# 6-attribute controls (id, value, zone, min, max, step)
TONE_RANGES = {"BASS": (-10, 10, 2), "TREBLE": (-10, 10, 2), "CENTER": (-12, 12, 1), "SUBWOOFER": (-15, 12, 1)}
CONTROLS_6 = [
	("Bass", "1", "1", -10, 10, 2), ("Treble", "1", "1", -10, 10, 2),
	("Center Level", "1", "1", -12, 12, 1), ("Subwoofer Level", "1", "1", -15, 12, 1),
]


def _tag(element, **attrs):
	return "<%s %s/>" % (element, " ".join("%s=%s" % (k, quoteattr(str(v))) for k, v in attrs.items()))


def description():
	out = ['<?xml version="1.0" encoding="utf-8"?>', '<response status="ok">', '<device id="%s">' % MODEL,
		"<year>%s</year>" % YEAR, "<brand>Stand-in</brand>", "<category>%s</category>" % CATEGORY,
		"<model>%s</model>" % MODEL, "<destination>%s</destination>" % REGION,
		"<firmwareversion>1.000-0000-000-0000</firmwareversion>"]
	out.append('<netservicelist count="%d">' % len(NET_SERVICES))
	for sid, name, value in NET_SERVICES:
		out.append(_tag("netservice", id=sid, value=value, name=name))
	out.append('</netservicelist><zonelist count="%d">' % len(ZONES))
	for zid, name in ZONES:
		out.append(_tag("zone", id=zid, value="1", name=name, volmax=VOLMAX, volstep="1"))
	out.append('</zonelist><selectorlist count="%d">' % len(SELECTORS))
	for sid, name, zone, icon in SELECTORS:
		out.append(_tag("selector", id=sid, value="1", name=name, zone=zone, iconid=icon))
	out.append('</selectorlist><presetlist count="%d">' % len(PRESETS))
	for i, (band, freq, name) in enumerate(PRESETS):
		out.append(_tag("preset", id="%02X" % (i + 1), band=BAND_CODES[band], freq="%05d" % freq, name=name))
	out.append('</presetlist><controllist count="%d">' % (len(CONTROLS_2) + len(CONTROLS_4) + len(CONTROLS_6)))
	for cid, value in CONTROLS_2:
		out.append(_tag("control", id=cid, value=value))
	for cid, value, code, pos in CONTROLS_4:
		out.append(_tag("control", id=cid, value=value, code=code, position=pos))
	for cid, value, zone, lo, hi, step in CONTROLS_6:
		out.append(_tag("control", id=cid, value=value, zone=zone, min=lo, max=hi, step=step))
	out.append('</controllist><functionlist count="%d">' % len(FUNCTIONS))
	for fid in FUNCTIONS:
		out.append(_tag("function", id=fid, value="1"))
	out.append("</functionlist></device></response>")
	return "".join(out)
