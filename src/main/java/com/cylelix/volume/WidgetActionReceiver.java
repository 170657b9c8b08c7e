package com.cylelix.volume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Answers the widgets' buttons: CICLE_MODE steps the ringer mode from normal to vibrate to
 * silent and back to normal, NEXT_PROFILE applies the profile after the current one.
 */
public class WidgetActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this exact action applies the next profile. Every other action, CICLE_MODE among
        // them, falls through to the ringer cycle.
        if ("com.sampleapps.volume.NEXT_PROFILE".equals(intent.getAction())) {
            new ProfileStore(context).applyNextProfile(context);
            return;
        }
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;
            // Silent and any unknown mode both go back to normal.
            default:
                audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
        // Open screens listen for this action through refreshReceiver and redraw the new mode.
        context.sendBroadcast(new Intent("com.cylelix.volume.VOLUME_CHANGED"));
    }
}
