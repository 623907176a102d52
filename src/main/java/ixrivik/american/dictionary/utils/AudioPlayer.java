/*
 * Plays a pronunciation clip for a source file name, trying three places in turn. It first looks
 * under the external storage macmillan.dict folder, then for a copy cached under a hashed name
 * through StorageUtil, and finally builds a remote URL from ApiConstants.DICTIONARY_MP3_URL. Each
 * path swaps the caller's ImageView for a 22 dp wave animation and hands the path to an
 * AudioPlayTask, whose listener toggles the view and the ProgressBar and restores the caller's
 * icon on completion. Local files need storage permission and the remote path needs a network, and
 * each failed check ends with a Toast instead of playback.
 */
package ixrivik.american.dictionary.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;

import app.audio.AudioPlayTask;
import ixrivik.american.dictionary.R;

public class AudioPlayer {

    /**
     * source must be non-null, since its length is read first. imageResId, iconWidth and
     * iconHeight describe the icon to put back when playback completes, with the sizes in dp.
     */
    public static void playAudio(Context context, String source, ImageView imageView, ProgressBar progressBar, int imageResId, int iconWidth, int iconHeight) {

        if (source.length() > 0) {
            // For source word.mp3 this checks the external storage path macmillan.dict/word.mp3;
            // the cache and the network are consulted only if that file does not exist.
            File file = new File(Environment.getExternalStorageDirectory() + "/macmillan.dict/" + source);
            if (file.exists()) {
                // When the file exists but permission is missing, the method shows a Toast and
                // stops here rather than trying the cache or the network.
                if (PermissionUtils.hasStoragePermission(context)) {
                    // Clearing the bitmap leaves only the background visible, so the wave
                    // animation set next is what the user sees. getBackground returns that
                    // drawable, and the cast requires wave_animation to be an animation-list so
                    // the listener can start and stop it.
                    imageView.setImageBitmap(null);
                    imageView.setBackgroundResource(R.drawable.wave_animation);
                    final AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
                    // Converts 22 dp to pixels by screen density with truncation, giving 44 px at
                    // density 2.0 and 33 px at 1.5. The added rule centers the view within a
                    // RelativeLayout parent.
                    int px = (int) (22 * context.getResources().getDisplayMetrics().density);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(px, px);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    imageView.setLayoutParams(layoutParams);

                    String sourcePath = file.getAbsolutePath();
                    // The callbacks only change the views: onPrepare shows the progress bar in
                    // place of the icon, onPlay shows the icon again and starts the wave, and
                    // onPlaybackComplete stops the wave and restores the caller's icon.
                    AudioPlayTask audioPlayTask = new AudioPlayTask(context, sourcePath, "", new AudioPlayTask.PlaybackListener() {
                        @Override
                        public void onPrepare() {
                            imageView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onPlaybackComplete() {
                            animation.stop();
                            imageView.setBackgroundDrawable(context.getResources().getDrawable(imageResId));
                            // Restores the icon at iconWidth by iconHeight dp; for example, 24 by
                            // 24 at density 1.5 gives 36 by 36 px after truncation to int.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (iconWidth * context.getResources().getDisplayMetrics().density),
                                    (int) (iconHeight * context.getResources().getDisplayMetrics().density));
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            imageView.setLayoutParams(layoutParams);
                        }

                        @Override
                        public void onPlay() {
                            imageView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            animation.start();
                        }
                    });
                    audioPlayTask.execute();


                } else {
                    Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT).show();
                }
            } else {

                // Downloaded audio is stored under a hashed file name
                String name = source.replace(".mp3", "");
                // For source word.mp3 the name becomes word, then CommonUtils.md5Hex of word
                // followed by ApiConstants.ALT_API_KEY, and the lookup below is media/mp3/ plus
                // that hash plus .mp3. replace drops every .mp3 in source, not only a suffix.
                name = CommonUtils.md5Hex(name + ApiConstants.ALT_API_KEY);

                File cachedFile = null;
                // A FileNotFoundException from StorageUtil is printed and leaves cachedFile null,
                // which sends control to the network branch below instead of ending the method.
                try {
                    cachedFile = StorageUtil.getStorageFile(context, "media/mp3/" + name + ".mp3");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (cachedFile != null && cachedFile.exists()) {
                    // As with the external file, a cached copy without storage permission ends in
                    // a Toast, with no fallback to the network.
                    if (PermissionUtils.hasStoragePermission(context)) {

                        imageView.setImageBitmap(null);
                        imageView.setBackgroundResource(R.drawable.wave_animation);
                        final AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
                        int px = (int) (22 * context.getResources().getDisplayMetrics().density);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(px, px);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        imageView.setLayoutParams(layoutParams);

                        String sourcePath = cachedFile.getAbsolutePath();

                        AudioPlayTask audioPlayTask = new AudioPlayTask(context, sourcePath, "", new AudioPlayTask.PlaybackListener() {
                            @Override
                            public void onPrepare() {
                                imageView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onPlaybackComplete() {
                                animation.stop();
                                imageView.setBackgroundDrawable(context.getResources().getDrawable(imageResId));
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (iconWidth * context.getResources().getDisplayMetrics().density),
                                        (int) (iconHeight * context.getResources().getDisplayMetrics().density));
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                imageView.setLayoutParams(layoutParams);
                            }

                            @Override
                            public void onPlay() {
                                imageView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                animation.start();
                            }
                        });
                        audioPlayTask.execute();

                    } else {
                        Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The network is checked only when neither local copy exists; with no
                    // connection the user sees the no_network string and nothing plays.
                    if (NetworkUtils.isNetworkAvailable(context)) {

                        imageView.setImageBitmap(null);
                        imageView.setBackgroundResource(R.drawable.wave_animation);
                        final AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
                        int px = (int) (22 * context.getResources().getDisplayMetrics().density);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(px, px);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        imageView.setLayoutParams(layoutParams);

                        // The URL is DICTIONARY_MP3_URL with the original source name appended
                        // unchanged, not the hashed name used for the cache.
                        String sourcePath = ApiConstants.DICTIONARY_MP3_URL + source;

                        AudioPlayTask audioPlayTask = new AudioPlayTask(context, sourcePath, "", new AudioPlayTask.PlaybackListener() {
                            @Override
                            public void onPrepare() {
                                imageView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onPlaybackComplete() {
                                animation.stop();
                                imageView.setBackgroundDrawable(context.getResources().getDrawable(imageResId));
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (iconWidth * context.getResources().getDisplayMetrics().density),
                                        (int) (iconHeight * context.getResources().getDisplayMetrics().density));
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                imageView.setLayoutParams(layoutParams);
                            }

                            @Override
                            public void onPlay() {
                                imageView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                animation.start();
                            }
                        });
                        audioPlayTask.execute();

                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        } else {
            // An empty source shows this Toast and leaves all the views untouched.
            Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
        }
    }

}
