package app.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

/**
 * One-shot player: each task owns one MediaPlayer, released when playback completes or fails, and
 * the arguments passed to execute are ignored.
 */
public class AudioPlayTask extends AsyncTask<String, Void, String> {
    String source, path;
    Context context;
    MediaPlayer player = new MediaPlayer();
    PlaybackListener callback;

    public AudioPlayTask(Context context, String path, String source, PlaybackListener callback) {
        this.context = context;
        this.path = path;
        this.source = source;
        this.callback = callback;
    }

    public abstract static class PlaybackListener {
        public abstract void onPrepare();

        public abstract void onPlay();

        public abstract void onPlaybackComplete();
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            // Assets are opened through a descriptor with an offset and length because an asset
            // can be a slice of the package file.
            if (source.equals("asset")) {
                AssetFileDescriptor descriptor = context.getAssets().openFd(path);
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                player.prepare();
            } else {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(path);
                player.prepare();
            }
        } catch (Exception ex) {
            // A failed open or prepare is logged and returned, so onPostExecute starts nothing.
            ex.printStackTrace();
            return ex.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null) {
            // Nothing can play: the player is released, and play and completion are reported at
            // once so the listener leaves its preparing state and restores its icon.
            player.release();
            callback.onPlay();
            callback.onPlaybackComplete();
            return;
        }
        if (player.isPlaying()) {
            player.stop();
        }
        player.start();
        callback.onPlay();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onPrepare();
        // Set on the UI thread before preparing starts, so the completion callback is in place
        // before playback begins.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                callback.onPlaybackComplete();
                mp.release();
            }
        });
    }
}
