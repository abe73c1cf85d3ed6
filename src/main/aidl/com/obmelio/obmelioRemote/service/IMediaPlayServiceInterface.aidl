package com.obmelio.obmelioRemote.service;

import com.obmelio.obmelioRemote.service.ICallbackListener;

/**
 * Plays the phone's songs on the target UPnP renderer.
 */
interface IMediaPlayServiceInterface {
	void setServerInit(String ip, int port);
	void addPlayTimeListener(ICallbackListener listener);
	void removePlayTimeListener(ICallbackListener listener);
	void play(String mediaId, int called, String albumName, String artistName, int playlistId);
	void resume();
	void pause();
	void stop();
	void next();
	void prev();
	void seek(int sec);
	void destroy();
	boolean isPlaying();
	String getPlayID();
	int getCalled();
	int getPlaylistID();
	int getVolume();
	void setVolume(int volume);
	int getMute();
	int setMute(boolean mute);
}
