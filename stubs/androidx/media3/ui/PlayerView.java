// Stand-in for androidx.media3 (a player's video surface, not served here): it draws nothing.
package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.media3.common.Player;

public class PlayerView extends FrameLayout {
    private Player player;

    public PlayerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setPlayer(Player player) { this.player = player; }

    public Player getPlayer() { return player; }

    public void setUseController(boolean useController) {}
}
