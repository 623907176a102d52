/*
 * Full-screen activity that shows one ad from AdService, as an image or a video with an action
 * label, and opens the ad's target when tapped. onCreate builds a fresh AdInfo and AdService and
 * binds the views. loadAd then sets the package and type and requests the ad, and the first part
 * of the reply's resource string picks the layout. Yes and the video bar share one handler that
 * opens a browser or store link and reports the click, while No and Close end the activity. onStop
 * also finishes it.
 */
package ixrivik.american.dictionary.AdMinh;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import ixrivik.american.dictionary.R;

public class InterstitialActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout botImageLayout, botVideoLayout, closeLayout;
    TextView noButton, yesButton, imageActionLabel, videoActionLabel;
    ImageView imageView, videoThumbnail;
    VideoView videoView;
    ProgressBar progressBar;

    /**
     * Both are created in onCreate before initViews and loadAd. onClick reads the same adInfo that
     * the request filled.
     */
    AdService adService = null;
    AdInfo adInfo = null;

    private void loadAd() {
        // The progress bar stays visible until onAdLoaded runs; the empty onAdFailed leaves it
        // showing.
        progressBar.setVisibility(View.VISIBLE);
        // requestAd sends these two values, so they have to be set before the call.
        adInfo.setPackageName("ixrivik.american.dictionary");
        adInfo.setType("interstitial");

        adService.requestAd(adInfo, new AdListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                // resource has the form "<image|video>,<app|web>"
                String resource = adInfo.getResource();
                // Expects a resource like "video,web". With no comma, resourceParts[1] is out of range.
                // onAdLoaded also fires when the server sent no ad, so resource may still be unset
                // here.
                String resourceParts[] = resource.split(",");
                if(resourceParts[0].equals("image")) {
                    // Picasso loads the image asynchronously. The view is made visible now and
                    // fills in when the download finishes.
                    Picasso.with(InterstitialActivity.this).load(adInfo.getUrl()).into(imageView);
                    imageView.setVisibility(View.VISIBLE);
                    // A second part other than app or web leaves the label text as the layout
                    // defines it.
                    if(resourceParts[1].equals("app")) {
                        imageActionLabel.setText("Install application");
                    } else if(resourceParts[1].equals("web")) {
                        imageActionLabel.setText("Visit website");
                    }
                    botImageLayout.setVisibility(View.VISIBLE);
                } else if(resourceParts[0].equals("video")) {
                    closeLayout.setVisibility(View.VISIBLE);
                    botVideoLayout.setVisibility(View.VISIBLE);
                    // An empty urlAdd skips the thumbnail; the video plays from url either way.
                    if(adInfo.getUrlAdd().length() > 0) {
                        Picasso.with(InterstitialActivity.this).load(adInfo.getUrlAdd()).into(videoThumbnail);
                        videoThumbnail.setVisibility(View.VISIBLE);
                    }
                    videoView.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(adInfo.getUrl());
                    videoView.setVideoURI(uri);
                    videoView.start();
                    if(resourceParts[1].equals("app")) {
                            videoActionLabel.setText("Install application");
                    } else if(resourceParts[1].equals("web")) {
                            videoActionLabel.setText("Visit website");
                    }
                }
                // Also reached when the first part is neither image nor video. In that case
                // nothing else becomes visible.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailed() {

            }
        });
    }

    private void initViews() {
        progressBar = findViewById(R.id.progressBar);
        botImageLayout = findViewById(R.id.rlBotImage);
        botVideoLayout = findViewById(R.id.rlBotVideo);
        noButton = findViewById(R.id.tvNo);
        yesButton = findViewById(R.id.tvYes);
        videoView = findViewById(R.id.vvVideo);
        closeLayout = findViewById(R.id.rlClose);
        videoThumbnail = findViewById(R.id.ivVideo);
        imageActionLabel = findViewById(R.id.tva);
        videoActionLabel = findViewById(R.id.tvv);
        imageView = findViewById(R.id.ivImage);
        // style button
        applyButtonStyle(noButton, "#4D000000");
        applyButtonStyle(yesButton, "#ffffff");
        // The video bar gets the same rounded fill as the buttons and is clickable like Yes.
        applyButtonStyle(botVideoLayout, "#e63319");
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        botVideoLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    /**
     * Builds a rounded rectangle whose 1-pixel stroke uses the same colour as its fill, so no
     * separate edge shows. The corner radius is 10 pixels.
     */
    private void applyButtonStyle(View view, String color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setStroke(1, Color.parseColor(color));
        shape.setCornerRadius(10);
        shape.setColor(Color.parseColor(color));
        view.setBackgroundDrawable(shape);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvNo :
                finish();
                break;
            case R.id.rlBotVideo :
            // Yes and the video bar share this branch. It splits resource again, so it relies on
            // loadAd having already filled adInfo.
            case R.id.tvYes : {
                String resource = adInfo.getResource();
                String resourceParts[] = resource.split(",");
                if (resourceParts[1].equals("web")) {
                    // For web ads the target is appId, which requestAd filled from the reply's
                    // package value and which is used here as a URL.
                    Uri targetUri = Uri.parse(adInfo.getAppId());
                    Intent gotoWebIntent = new Intent(Intent.ACTION_VIEW, targetUri);
                    startActivity(gotoWebIntent);
                } else if (resourceParts[1].equals("app")) {
                    // For app ads, appId is appended as the Play Store details id.
                    Uri targetUri = Uri.parse("https://play.google.com/store/apps/details?id=" + adInfo.getAppId());
                    Intent gotoStoreIntent = new Intent(Intent.ACTION_VIEW, targetUri);
                    startActivity(gotoStoreIntent);
                }
                // The click is reported even if resourceParts[1] matched neither branch, and the activity
                // stays open afterwards.
                adService.reportClick(adInfo);
                break;
            }
            // This is the last case, so the missing break has no effect.
            case R.id.rlClose :
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        adInfo = new AdInfo();
        adService = new AdService(this);
        initViews();
        loadAd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop means that going to the opened browser or store, or pressing Home,
        // does not bring the ad back.
        finish();
    }
}
