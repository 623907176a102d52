package app.dictionary.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import app.audio.AudioPlayTask;
import ixrivik.american.dictionary.R;

/**
 * Icon updates for streamed audio. The running animation is kept on the adapter and on this
 * callback between onPlay and onPlaybackComplete.
 */
class PlaybackNetworkCallback extends AudioPlayTask.PlaybackListener {
    final PronounceClickListener clickListener;
    AnimationDrawable animation;

    PlaybackNetworkCallback(PronounceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPlaybackComplete() {
        // Stops this row's own animation; the adapter's field is shared by every row and holds
        // the most recent onPlay.
        this.animation.stop();
        this.clickListener.holder.pronounceIcon.setBackgroundDrawable(clickListener.adapter.context.getResources().getDrawable(R.drawable.ic_speaker));
        // Restores the 18 by 16 dp speaker size, the same as the file callback.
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
        // The wave background set at click time is read here, so it must still be an
        // AnimationDrawable when playback starts.
        clickListener.adapter.playingAnimation = (AnimationDrawable) clickListener.holder.pronounceIcon.getBackground();
        animation = clickListener.adapter.playingAnimation;
        clickListener.holder.pronounceIcon.setVisibility(View.VISIBLE);
        clickListener.holder.pronounceProgress.setVisibility(View.GONE);
        clickListener.adapter.playingAnimation.start();
    }
}
