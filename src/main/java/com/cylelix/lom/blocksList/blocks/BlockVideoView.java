/*
 * Shows a video block as an image with a play button whose icon reflects the video type. A tap on
 * the button or the image chooses where the video comes from and notifies the listener. It then
 * opens the VR player for 360 or 3D videos, and the regular player with subtitles otherwise.
 * Subtitles come from the block when it carries them, and from the assets manager otherwise.
 */
package com.cylelix.lom.blocksList.blocks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.players.video.Subtitle;
import com.cylelix.lom.serverConnection.ServerURLBuilder;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.List;
import java.util.Locale;

public class BlockVideoView extends BlockImageView {

    @BindView(R.id.play_button)
    protected ImageButton playButton;

    public BlockVideoView(Context context) {
        super(context);
    }

    @Override
    public void configureWithBlockAndBackgroundColor(BlockInterface block, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean blockInTransition) {
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager, styleManager, blockInTransition);

        // 3D is checked first, so a block flagged both 3D and 360 gets the 3D icon.
        int drawableId = block.is3DVideo() ? R.drawable.ic_player_video_3d : (block.is360Video() ? R.drawable.ic_player_video_360 : R.drawable.ic_player_video);
        Drawable drawable = DrawableUtils.getVideoPlayerDrawable(getContext(), drawableId);
        playButton.setImageDrawable(drawable);
    }

    @Override
    @OnClick({R.id.play_button, R.id.ratio_image})
    protected void onClick() {
        // Source priority: a local file known to the shared assets manager comes first. With no
        // file and no block URL, a streaming address is built from the assets manager id and the
        // file name. In every other case the block URL is parsed.
        Uri uri;
        if (AssetsManager.Companion.sharedInstance().fileExists(block.getFile())) {
            uri = assetsManager.uriForFile(block.getFile());
        } else if (TextUtils.isEmpty(block.getUrl())) {
            uri = Uri.parse(ServerURLBuilder.serverURL(String.format(Locale.getDefault(), "content/training/%1$s/stream-video/assets/%2$s", assetsManager.getAssetsManagerID(), block.getFile())).toString());
        } else {
            uri = Uri.parse(block.getUrl());
        }

        // The listener is notified before the null check, so it hears of the play even when no
        // player opens.
        if (blockActionListener != null) {
            blockActionListener.blockDidPlayVideo(block);
        }

        if (uri == null) {
            return;
        }

        List<Subtitle> subtitles = retrieveSubtitles(block);

        // The VR player takes only the two flags; the subtitles computed above reach only the
        // regular player.
        if (block.is360Video() || block.is3DVideo()) {
            NavigationUtils.INSTANCE.showVideoVR(getContext(), uri, block.is360Video(), block.is3DVideo());
        } else {
            NavigationUtils.INSTANCE.showVideo(getContext(), uri, subtitles, assetsManager.getAssetsManagerID());
        }
    }

    private List<Subtitle> retrieveSubtitles(BlockInterface bi){
        if(bi.hasSubtitles()) {
            return Subtitle.listFromArchive((ArchivableList) bi.getSubtitles());
        } else {
            return assetsManager.subtitlesForVideo(block.getFile());
        }
    }

    @Override
    protected int getPlaceholderPicto() {
        return -1;
    }
}
