/*
 * Holds static state shared between interstitial helpers and audio playback: a broadcast manager,
 * a receiver, and the audio item captured when playback pauses.
 */
package com.mivorio.dev518376.app501033;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
	static android.support.v4.content.LocalBroadcastManager broadcastManager = null;

	static AudioItem pausedAudioItem=null;
	static boolean resumePending=false;

	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null)
			{
				String action = intent.getAction();
				if ("".equals(action))
				{
					String name=intent.getStringExtra("");
	                AudioPlayer.AudioState state = AudioPlayer.AudioState.valueOf(name);
					switch (state)
					{
						// A Paused state is recorded only while resumePending is set; the flag is
						// then cleared, so at most one paused AudioItem is captured per pending
						// request.
						case Paused:
							if (resumePending) {
								pausedAudioItem = intent.getParcelableExtra("");
								resumePending = false;
							}
							break;

						default:
					}
				}
			}
		}
	}

	static AudioServiceReceiver audioReceiver=null;
}
