-- Schema of the application database (DataAccessSetting runs it when the database is new or replaced).
CREATE TABLE machine_info (
	mac_addr TEXT PRIMARY KEY,
	machine_nm TEXT
);
CREATE TABLE selector_info (
	mac_addr TEXT NOT NULL,
	id TEXT NOT NULL,
	name TEXT,
	ico_id INTEGER,
	seq INTEGER,
	is_visible INTEGER,
	zone_support INTEGER
);
CREATE TABLE zone_info (
	mac_addr TEXT NOT NULL,
	id TEXT NOT NULL,
	name TEXT,
	ico_id INTEGER,
	seq INTEGER,
	is_visible INTEGER
);
CREATE TABLE net_info (
	mac_addr TEXT NOT NULL,
	id TEXT NOT NULL,
	name TEXT,
	ico_id INTEGER,
	seq INTEGER,
	is_visible INTEGER
);
CREATE TABLE selected_zone (
	mac_addr TEXT PRIMARY KEY,
	zone_id INTEGER
);
