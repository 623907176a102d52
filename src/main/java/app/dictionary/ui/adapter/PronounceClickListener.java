/*
 * Plays a vocabulary row's audio when its pronounce area is tapped. It first looks on external
 * storage for a file whose name is the audio name and plays it if storage permission is granted.
 * If there is no such file and the network is available, it streams the same name from a base URL
 * instead. Both paths switch the icon to a 22 dp wave animation before starting an AudioPlayTask;
 * the task's callback later restores the icon. An empty name, missing permission or no network
 * each produce a short toast instead of playback.
 */
package app.dictionary.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

import app.audio.AudioPlayTask;
import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.ApiConstants;
import ixrivik.american.dictionary.utils.NetworkUtils;
import ixrivik.american.dictionary.utils.PermissionUtils;

class PronounceClickListener implements View.OnClickListener {
    final String audioName;
    final VocabularyAdapter.VocabularyViewHolder holder;
    final VocabularyAdapter adapter;

    /**
     * The adapter supplies the context for resources, checks and toasts, and the holder is the row
     * whose icon and progress bar the callbacks update.
     */
    PronounceClickListener(VocabularyAdapter adapter, String audioName, VocabularyAdapter.VocabularyViewHolder holder) {
        this.adapter = adapter;
        this.audioName = audioName;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        try {
            // An empty name only shows the "Empty" toast; a null name throws here and ends in the
            // catch below.
            if (this.audioName.length() > 0) {
                // Check file
                // The audio name is used directly as the file name inside the "macmillan.dict"
                // folder.
                File audioFile = new File(Environment.getExternalStorageDirectory() + "/macmillan.dict/" + audioName);
                // A local file takes precedence over the network. If the file exists but
                // permission is missing, the code does not fall back to streaming, and nothing
                // plays.
                if (audioFile.exists()) {
                    if (PermissionUtils.hasStoragePermission(adapter.context)) {
                        // Clearing the image bitmap leaves only the background showing, so the
                        // wave animation set next is what appears.
                        holder.pronounceIcon.setImageBitmap(null);
                        holder.pronounceIcon.setBackgroundResource(R.drawable.wave_animation);
                        // The background is read back as an AnimationDrawable and handed to
                        // PlaybackFileCallback, which starts it on play and stops it on
                        // completion.
                        final AnimationDrawable frameAnimation = (AnimationDrawable) holder.pronounceIcon.getBackground();

                        // The icon becomes 22 dp square, for example 44 by 44 pixels at density
                        // 2.0, and is centred in its parent.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(22 * adapter.context.getResources().getDisplayMetrics().density), (int)(22 * adapter.context.getResources().getDisplayMetrics().density));
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        holder.pronounceIcon.setLayoutParams(params);

                        String path = audioFile.getAbsolutePath();
                        new AudioPlayTask(adapter.context, path, "", new PlaybackFileCallback(this, frameAnimation)).execute(new String[0]);
                    } else {
                        Toast.makeText(adapter.context, "No file permissions", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (NetworkUtils.isNetworkAvailable(adapter.context)) {
                        holder.pronounceIcon.setImageBitmap(null);
                        holder.pronounceIcon.setBackgroundResource(R.drawable.wave_animation);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(22 * adapter.context.getResources().getDisplayMetrics().density), (int)(22 * adapter.context.getResources().getDisplayMetrics().density));
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        holder.pronounceIcon.setLayoutParams(params);

                        // The audio name is appended to the base URL constant. No animation is
                        // captured on this path, because PlaybackNetworkCallback reads the icon's
                        // background itself when play starts.
                        String path = ApiConstants.AUDIO_WORDS_MP3_URL + audioName;
                        new AudioPlayTask(adapter.context, path, "", new PlaybackNetworkCallback(this)).execute(new String[0]);
                    } else {
                        Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(adapter.context, "Empty", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception from the checks or from starting the task is printed and otherwise
            // ignored, so the tap shows no error to the user.
            e.printStackTrace();
        }
    }
}
