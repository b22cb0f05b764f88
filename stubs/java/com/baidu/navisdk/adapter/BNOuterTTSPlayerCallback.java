/*
 * Stand-in for the Baidu navigation SDK's outside speech player hook.
 */
package com.baidu.navisdk.adapter;

public interface BNOuterTTSPlayerCallback {
	void stopTTS();

	void resumeTTS();

	void releaseTTSPlayer();

	int playTTSText(String speech, int bPreempt);

	void phoneHangUp();

	void phoneCalling();

	void pauseTTS();

	void initTTSPlayer();

	int getTTSState();
}
