/*
 * Drives one vocabulary row's pronounce icon while a local audio file plays. onPrepare swaps the
 * icon for a progress bar. onPlay shows the icon again and starts the wave animation passed in at
 * construction. onPlaybackComplete stops that animation and restores the speaker image at a
 * smaller size. It reaches the row and the adapter's context through the PronounceClickListener
 * that created it.
 */
package app.dictionary.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import app.audio.AudioPlayTask;
import ixrivik.american.dictionary.R;

class PlaybackFileCallback extends AudioPlayTask.PlaybackListener {
    final PronounceClickListener clickListener;
    final AnimationDrawable animation;

    PlaybackFileCallback(PronounceClickListener clickListener, AnimationDrawable animation) {
        this.clickListener = clickListener;
        this.animation = animation;
    }

    @Override
    public void onPlaybackComplete() {
        this.animation.stop();
        this.clickListener.holder.pronounceIcon.setBackgroundDrawable(clickListener.adapter.context.getResources().getDrawable(R.drawable.ic_speaker));
        // The 18 by 16 dp size is turned into pixels with the screen density. At density 2.0 this
        // gives 36 by 32 pixels, down from the 22 dp square used while playing.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(18 * clickListener.adapter.context.getResources().getDisplayMetrics().density), (int)(16 * clickListener.adapter.context.getResources().getDisplayMetrics().density));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.clickListener.holder.pronounceIcon.setLayoutParams(params);
    }

    @Override
    public void onPrepare() {
        this.clickListener.holder.pronounceIcon.setVisibility(View.GONE);
        this.clickListener.holder.pronounceProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlay() {
        this.clickListener.holder.pronounceIcon.setVisibility(View.VISIBLE);
        this.clickListener.holder.pronounceProgress.setVisibility(View.GONE);
        this.animation.start();
    }
}
