"""The CD player behind the receiver (reached over RI): an MP3 disc (DST "07") of 14 tracks in
3 folders. CCD transport, CTS/CFS direct track/folder choice, SCE seek; DST/CST/CTS/CFS/CTM
status. A track or folder the disc does not have is refused: nothing changes and the current
status is the answer."""

from device import Clock, mmss, parse_time

FOLDERS = [("Folder One", 5), ("Folder Two", 5), ("Folder Three", 4)]


class CdPlayer:
	def __init__(self, dev):
		self.dev = dev
		self.reset()

	def reset(self):
		self.disc = "07"
		self.tracks = []  # (folder number, seconds)
		for f, (name, n) in enumerate(FOLDERS):
			for i in range(n):
				self.tracks.append((f + 1, 180 + 13 * len(self.tracks)))
		self.track = 1
		self.status = "S"
		self.repeat = "-"
		self.shuffle = "-"
		self.clock = Clock()
		self.keys = []

	def folder(self):
		return self.tracks[self.track - 1][0] if self.disc != "00" else 0

	def secs(self):
		return self.tracks[self.track - 1][1] if self.disc != "00" else 0

	def cst(self):
		return self.status + self.repeat + self.shuffle

	def ctm(self):
		# always two-digit fields: the app reads fixed positions and has no "--" guard
		return "%s/%s" % (mmss(self.clock.pos()), mmss(self.secs()))

	def send_all(self, ctx):
		ctx.notify("CST", self.cst())
		ctx.notify("CFS", "%03d" % self.folder())
		ctx.notify("CTS", "%03d" % (self.track if self.disc != "00" else 0))
		ctx.notify("CTM", self.ctm())

	def go(self, n, play=True):
		self.track = n
		self.clock.reset()
		if play:
			self.status = "P"
			self.clock.start()
		elif self.status == "P":
			self.clock.start()

	def first_of_folder(self, f):
		for i, (folder, secs) in enumerate(self.tracks):
			if folder == f:
				return i + 1
		return 0

	def handle(self, ctx, cmd, data):
		if cmd not in ("CCD", "DST", "CST", "CTS", "CFS", "CTM", "SCE"):
			return False
		if data == "QSTN":
			ctx.reply(cmd, {"DST": self.disc, "CST": self.cst(), "CTS": "%03d" % self.track,
				"CFS": "%03d" % self.folder(), "CTM": self.ctm(), "CCD": self.cst(), "SCE": self.ctm()}[cmd])
			return True
		if cmd == "CCD":
			self.keys.append(data)
			self.key(ctx, data)
		elif cmd == "CTS":
			n = int(data) if data.isdigit() else 0
			if self.disc != "00" and 1 <= n <= len(self.tracks):
				self.go(n)
				self.send_all(ctx)
			else:
				ctx.reply("CTS", "%03d" % self.track)
				ctx.reply("CST", self.cst())
		elif cmd == "CFS":
			n = int(data) if data.isdigit() else 0
			if self.disc != "00" and 1 <= n <= len(FOLDERS):
				self.go(self.first_of_folder(n))
				self.send_all(ctx)
			else:
				ctx.reply("CFS", "%03d" % self.folder())
				ctx.reply("CST", self.cst())
		elif cmd in ("SCE", "CTM"):
			t = parse_time(data)
			if t is not None and self.disc != "00" and self.status != "S" and t <= self.secs():
				self.clock.set(t)
				ctx.notify("CTM", self.ctm())
			else:
				ctx.reply("CTM", self.ctm())
		else:
			ctx.reply(cmd, self.disc if cmd == "DST" else self.cst())
		return True

	def key(self, ctx, key):
		if key == "REPEAT":
			self.repeat = {"-": "R", "R": "1", "1": "-"}[self.repeat]
		elif key == "RANDOM":
			self.shuffle = "-" if self.shuffle == "S" else "S"
		elif key == "OP/CL":
			self.disc = "00" if self.disc != "00" else "07"
			self.status = "S"
			self.track = 1
			self.clock.reset()
			ctx.notify("DST", self.disc)
		elif self.disc == "00":
			pass
		elif key == "PLAY":
			if self.status != "P":
				self.status = "P"
				self.clock.start()
		elif key == "PAUSE":
			if self.status == "P":
				self.status = "p"
				self.clock.pause()
			elif self.status == "p":
				self.status = "P"
				self.clock.start()
		elif key == "STOP":
			self.status = "S"
			self.clock.reset()
		elif key == "SKIP.F":
			if self.track < len(self.tracks) or self.repeat == "R":
				self.go(self.track % len(self.tracks) + 1, play=False)
		elif key == "SKIP.R":
			if self.clock.pos() > 3 or self.track == 1:
				self.go(self.track, play=False)
			else:
				self.go(self.track - 1, play=False)
		elif key.isdigit() and 1 <= int(key) <= len(self.tracks):
			self.go(int(key))
		else:
			return
		self.send_all(ctx)

	def tick(self):
		if self.status != "P" or self.disc == "00":
			return
		if self.clock.pos() >= self.secs():
			if self.repeat == "1":
				self.go(self.track)
			elif self.track < len(self.tracks) or self.repeat == "R":
				self.go(self.track % len(self.tracks) + 1)
			else:
				self.status = "S"
				self.track = 1
				self.clock.reset()
			from iscp import Ctx
			self.send_all(Ctx(self.dev, None))
		else:
			self.dev.notify("CTM", self.ctm())

	def snapshot(self):
		return {"disc": self.disc, "track": self.track, "folder": self.folder(), "tracks": len(self.tracks),
			"folders": len(FOLDERS), "status": self.status, "repeat": self.repeat, "shuffle": self.shuffle,
			"position": int(self.clock.pos()), "duration": self.secs(), "time": self.ctm(),
			"last_key": self.keys[-1] if self.keys else "", "keys": list(self.keys)}
