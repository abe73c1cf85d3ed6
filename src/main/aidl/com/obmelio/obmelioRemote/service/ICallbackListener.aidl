package com.obmelio.obmelioRemote.service;

/**
 * Play state notice from MediaPlayService.
 * what: 1 stopped, 2 play time, 3 paused, 4 playing, 5 track changed;
 * time: play time in seconds; called: the list code the track was played from (1-4).
 */
interface ICallbackListener {
	void onPlayTimeNotify(int what, int time, int called);
}
