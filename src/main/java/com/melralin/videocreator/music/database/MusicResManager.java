/*
 * Builds and serves an indexed list of songs for selection. Depending on the constructor, the list
 * starts with one bundled ASSERT track followed by the caller's songs, or it is built from file
 * paths by looking each path up in the device's media store. getMusic and getCount read musicList;
 * resetMusicList, initDefaultMusic and loadMusic replace it, and addMusicList extends it in place.
 */
package com.melralin.videocreator.music.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;

import com.melralin.videocreator.music.database.MusicInfo.MusicSource;

import org.cyvirix.lib.video.service.MediaService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicResManager {

	/**
	 * Only the constructor taking a List sets this, and it holds the caller's list itself rather
	 * than a copy.
	 */
	private List<MusicInfo> originalList;
	
	private List<MusicInfo> musicList;

	public MusicResManager() {
		initDefaultMusic();
		if (originalList != null) {
			for (MusicInfo musicInfo : originalList) {
				if (musicInfo != null)
					musicList.add(musicInfo);
			}
		}
	}

	public MusicResManager(Context context, ArrayList<String> musicPathList) {
		loadMusic(context, musicPathList);
	}

	/**
	 * The bundled track is added first, so it sits at index 0 and the caller's non-null entries
	 * follow in their order.
	 */
	public MusicResManager(Context context, List<MusicInfo> musicInfoList) {
		initDefaultMusic();
		if (musicInfoList != null) {
			for (int i = 0; i < musicInfoList.size(); i++) {
				MusicInfo musicInfo = musicInfoList.get(i);
				if (musicInfo != null)
					musicList.add(musicInfo);
			}
		}
		originalList = musicInfoList;
	}

	public void resetMusicList() {
		musicList = new ArrayList<MusicInfo>();
	}

	/**
	 * Entries are moved, not copied: the argument list is emptied afterwards. A null or empty
	 * argument leaves musicList as it was, even when it is null.
	 */
	public void addMusicList(ArrayList<MusicInfo> localMusicList) {
		if (localMusicList != null && localMusicList.size() > 0) {
			if (musicList == null)
				musicList= new ArrayList<MusicInfo>();
			for (int i = 0; i < localMusicList.size(); i++) {
				musicList.add(localMusicList.get(i));
			}
			localMusicList.clear();
		}
	}

	/**
	 * Returns null for an index out of range; the error is logged only when the list is null or
	 * empty.
	 */
	public MusicInfo getMusic(int index) {
		MusicInfo info = null;
		if (musicList != null && musicList.size() != 0) {
			if (index >= 0 && index < musicList.size()) {
				info = musicList.get(index);
			}
		} else {
			Log.e("MusicResManager",
					"The Music List is empty!!!");
		}
		return info;
	}

	public int getCount() {
		return musicList != null ? musicList.size() : 0;
	}

	/**
	 * Replaces musicList with a single track marked ASSERT whose path is relative; its length of
	 * 14 seconds is stored as 14000 ms by createMusic.
	 */
	public void initDefaultMusic() {
		musicList = new ArrayList<MusicInfo>();
		musicList.add(createMusic("At_The_Fair.mp3",
				"music/001At_The_Fair.mp3", "icon_music1.png", "", "", 14));
	}

	/**
	 * With a null context the current list is kept; otherwise it is replaced, and a path that does
	 * not exist or has no media store match is skipped.
	 */
	public void loadMusic(Context context, ArrayList<String> musicPathList) {
		if (context != null) {
			musicList = new ArrayList<MusicInfo>();
			if (musicPathList != null) {
				for (int i = 0; i < musicPathList.size(); i++) {
					String path = musicPathList.get(i);
					MusicInfo musicInfo = queryMusicInfo(context, path);
					if (musicInfo != null) {
						musicList.add(musicInfo);
					}
				}
			}
		}
	}

	/**
	 * Returns null when the file is missing, when no media entry matches, or when the query
	 * throws.
	 */
	private MusicInfo queryMusicInfo(Context context, String path) {
		MusicInfo info = null;
		File file = new File(path);
		if (!file.exists())
			return null;
		new MediaService(context);
		Cursor cursor = null;
		try {
			ContentResolver cr = context.getContentResolver();
			String[] projection = new String[] { MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.ALBUM,
					MediaStore.Audio.Media.TITLE };
			String[] argsa = new String[1];
			// The LIKE pattern wraps the path in % on both sides, so any indexed audio entry whose
			// stored path contains this text matches, not only an exact one.
			argsa[0] = "%" + path + "%";
			cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					projection, MediaStore.Audio.Media.DATA + " like ? ", argsa,
					null);

			if (cursor.moveToFirst()) {
				int idColumn = cursor.getColumnIndexOrThrow(Media._ID);
				int displayNameColumn = cursor
						.getColumnIndexOrThrow(Media.DATA);
				int durationColumn = cursor
						.getColumnIndex(Media.DURATION);
				int artistColumn = cursor.getColumnIndex(Media.ARTIST);
				int albumColumn = cursor.getColumnIndex(Media.ALBUM);
				int titleColumn = cursor.getColumnIndexOrThrow(Media.TITLE);

				ContentResolver crThumb = context.getContentResolver();

				// Each matching row builds a new MusicInfo, so when several rows match, the last
				// one is returned.
				do {
					long thisId = cursor.getLong(idColumn);// id
					Log.i("Test", "audioId:" + thisId);

					String thisPath = cursor.getString(displayNameColumn);
					Log.i("Test", "path:" + thisPath);

					int thisDuration = cursor.getInt(durationColumn);
					Log.i("Test", "duration:" + thisDuration);

					String thisTitle = cursor.getString(titleColumn);
					Log.i("Test", "title:" + thisTitle);

					String artist = cursor.getString(artistColumn);
					Log.i("Test", "artist:" + artist);

					String album = cursor.getString(albumColumn);
					Log.i("Test", "album:" + album);
					info = new MusicInfo();
					info.setPath(thisPath);
					info.setDuration(thisDuration);
					info.setTitle(thisTitle);
					info.setArtist(artist);
					info.setAlbum(album);
					info.setSource(MusicSource.LOCAL_SD);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Test", "Read images db failed" + e.getMessage());
			info = null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return info;
	}

	/**
	 * Duration is given in whole seconds and the source defaults to ASSERT.
	 */
	MusicInfo createMusic(String dispalyName, String path, String icon,
			String artist, String album, int durationS) {
		return createMusic(dispalyName, path, icon, artist, album, durationS,
				MusicSource.ASSERT);
	}

	MusicInfo createMusic(String dispalyName, String path, String icon,
			String artist, String album, int durationS, MusicSource source) {
		MusicInfo info = new MusicInfo();
		info.setTitle(dispalyName);
		info.setPath(path);
		info.setIcon(icon);
		info.setArtist(artist);
		info.setAlbum(album);
		// Stored in milliseconds, the unit getDurationText expects: 14 becomes 14000.
		info.setDuration(durationS * 1000);
		info.setSource(source);

		return info;
	}
}
