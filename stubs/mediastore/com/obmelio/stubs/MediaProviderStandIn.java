package com.obmelio.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Stand-in for Android's media provider (authority "media"), a host part: Robolectric has none.
 * An in-memory SQLite database of songs, albums, artists, playlists and the files' paths that a run
 * fills; it answers the app's MediaStore.Audio queries on media, albums, artists, playlists and
 * playlist members with their projections, selections and sort orders. The host registers it for
 * MediaStore.AUTHORITY as Android would (Robolectric.setupContentProvider).
 * <p>
 * Filled on creation from the folder named by system property obmelio.media.dir (or env
 * OBMELIO_MEDIA_DIR): each file &lt;dir&gt;/&lt;artist&gt;/&lt;album&gt;/&lt;title&gt;.&lt;ext&gt; is a song, each
 * &lt;dir&gt;/&lt;name&gt;.m3u a playlist (one path relative to dir a line), each song's duration read from
 * its file as javax.sound.sampled reads it (WAV, AIFF, AU; 0 for a file it can't read); or by a test through
 * {@link #addSong} and {@link #addPlaylist}.
 * </p>
 */
public class MediaProviderStandIn extends ContentProvider {

	private static final String[] SCHEMA = {
		"CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT)",
		"CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, artist_id INTEGER, album_art TEXT)",
		"CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, album_id INTEGER, artist_id INTEGER,"
				+ " duration INTEGER, mime_type TEXT, _data TEXT)",
		"CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)",
		"CREATE TABLE playlist_map (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)",
		"CREATE VIEW media AS SELECT audio._id AS _id, title, album_id, album, audio.artist_id AS artist_id,"
				+ " artist, duration, mime_type, _data FROM audio JOIN albums ON albums._id = album_id"
				+ " JOIN artists ON artists._id = audio.artist_id",
		"CREATE VIEW album_info AS SELECT albums._id AS _id, album, artist, album_art,"
				+ " (SELECT count(*) FROM audio WHERE album_id = albums._id) AS numsongs"
				+ " FROM albums JOIN artists ON artists._id = albums.artist_id",
		"CREATE VIEW artist_info AS SELECT _id, artist,"
				+ " (SELECT count(*) FROM albums WHERE artist_id = artists._id) AS number_of_albums,"
				+ " (SELECT count(*) FROM audio WHERE artist_id = artists._id) AS number_of_tracks FROM artists",
		"CREATE VIEW members AS SELECT m._id AS _id, playlist_id, audio_id, play_order, title, album, album_id,"
				+ " artist, duration, mime_type, _data FROM playlist_map m JOIN media ON media._id = m.audio_id",
	};

	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		for (String sql : SCHEMA) {
			mDb.execSQL(sql);
		}
		String dir = System.getProperty("obmelio.media.dir", System.getenv("OBMELIO_MEDIA_DIR"));
		if (dir != null) {
			fill(new File(dir));
		}
		return true;
	}

	private void fill(File dir) {
		HashMap<String, Long> ids = new HashMap<String, Long>();
		for (File artist : list(dir)) {
			for (File album : list(artist)) {
				for (File song : list(album)) {
					String name = song.getName();
					int dot = name.lastIndexOf('.');
					String type = name.endsWith(".wav") ? "audio/x-wav" : "audio/mpeg";
					long id = addSong(dot > 0 ? name.substring(0, dot) : name, artist.getName(), album.getName(),
							durationMs(song), type, song.getPath());
					ids.put(artist.getName() + "/" + album.getName() + "/" + name, id);
				}
			}
		}
		for (File m3u : list(dir)) {
			if (m3u.getName().endsWith(".m3u")) {
				try {
					BufferedReader in = new BufferedReader(new FileReader(m3u));
					ArrayList<Long> members = new ArrayList<Long>();
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						if (ids.containsKey(line.trim())) {
							members.add(ids.get(line.trim()));
						}
					}
					in.close();
					long[] audioIds = new long[members.size()];
					for (int i = 0; i < audioIds.length; i++) {
						audioIds[i] = members.get(i);
					}
					addPlaylist(m3u.getName().replace(".m3u", ""), audioIds);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** The file's length in ms, 0 when javax.sound.sampled can't read it. */
	private static long durationMs(File file) {
		try (AudioInputStream in = AudioSystem.getAudioInputStream(file)) {
			AudioFormat format = in.getFormat();
			long frames = in.getFrameLength();
			return frames > 0 && format.getFrameRate() > 0 ? (long) (frames * 1000 / format.getFrameRate()) : 0;
		} catch (UnsupportedAudioFileException | IOException e) {
			return 0;
		}
	}

	private static File[] list(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	/** Adds a song (its album and artist on first use); returns its media id. */
	public long addSong(String title, String artist, String album, long durationMs, String mimeType, String path) {
		long artistId = idOf("artists", "artist", artist);
		if (artistId < 0) {
			ContentValues v = new ContentValues();
			v.put("artist", artist);
			artistId = mDb.insert("artists", null, v);
		}
		long albumId = idOf("albums", "album", album);
		if (albumId < 0) {
			ContentValues v = new ContentValues();
			v.put("album", album);
			v.put("artist_id", artistId);
			albumId = mDb.insert("albums", null, v);
		}
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("album_id", albumId);
		v.put("artist_id", artistId);
		v.put("duration", durationMs);
		v.put("mime_type", mimeType);
		v.put("_data", path);
		return mDb.insert("audio", null, v);
	}

	/** Adds a playlist of the given media ids, in play order; returns its id. */
	public long addPlaylist(String name, long... audioIds) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		long id = mDb.insert("playlists", null, v);
		for (int i = 0; i < audioIds.length; i++) {
			v = new ContentValues();
			v.put("playlist_id", id);
			v.put("audio_id", audioIds[i]);
			v.put("play_order", i);
			mDb.insert("playlist_map", null, v);
		}
		return id;
	}

	private long idOf(String table, String column, String value) {
		Cursor c = mDb.query(table, new String[] { "_id" }, column + "=?", new String[] { value }, null, null, null);
		try {
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}

	/** content://media/external/audio/{media|albums|artists|playlists|playlists/<id>/members} */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		String table = path.get(2);
		if ("albums".equals(table)) {
			table = "album_info";
		} else if ("artists".equals(table)) {
			table = "artist_info";
		} else if (path.size() == 5) {
			table = "members";
			selection = "playlist_id=?" + (selection == null ? "" : " AND (" + selection + ")");
			String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
			args[0] = path.get(3);
			if (selectionArgs != null) {
				System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
			}
			selectionArgs = args;
			if (sortOrder == null) {
				sortOrder = "play_order";
			}
		}
		return mDb.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("fill with addSong / addPlaylist");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
