/*
 * Shows a quiz duel entry on the wall as a vertical layout. Its header carries the opponent's
 * avatar, initials, the message title and the duel message. The constructor inflates the layout
 * and sets the background. bind then reads everything from the communication's data map and hands
 * it to headerView in one call, choosing the icon from the map's type entry.
 */
package com.cylelix.lom.wall.items

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.wall.items.common.WallItemInterface
import kotlinx.android.synthetic.main.view_wall_quiz_duel_item.view.*

class WallQuizDuelItem @JvmOverloads constructor(context: Context, attrs:AttributeSet? = null, defStyleAttr:Int = 0)
: LinearLayout(context, attrs, defStyleAttr), WallItemInterface {

    private var style: StyleManager

    init {
        LinearLayout.inflate(context, R.layout.view_wall_quiz_duel_item, this)
        orientation = VERTICAL
        style = StyleManager.sharedInstance()
        // The background colour comes from the style key for default wall communication
        // backgrounds and is set once at construction, not on each bind.
        setBackgroundColor(StyleManager.sharedInstance().colorForKey("wall.communications.background.default"))
    }

    override fun bind(message: Communication)  {
        val imageURL : String? = message.getOpponentAvatarImageDownloadUrl()
        val duelHashMap : ArchivableMap<*>? = message.data as ArchivableMap<*>
        val duelMessage = ValuesUtils.stringFromObject(duelHashMap?.get("duelMessage"))
        val type = ValuesUtils.stringFromObject(duelHashMap?.get("type"))
        val opponentMap : ArchivableMap<*>? = duelHashMap?.get("opponent") as ArchivableMap<*>?
        val firstname : String? = opponentMap?.get("firstname") as String?
        val lastname : String? = opponentMap?.get("lastname") as String?
        val login : String? = opponentMap?.get("login") as String?
        val initials = Learner.getInitials(firstname ?: "", lastname ?: "", login ?: "")

        // Only the exact type "result" shows the trophy icon; any other value, including a missing
        // type, shows the rocket.
        if ("result" == type) {
            headerView.bind(imageURL,R.drawable.ic_duels_trophy, initials, StringUtils.resolvedStringPlaceholdersInContent(message.title), duelMessage)

        } else {
            headerView.bind(imageURL,R.drawable.ic_duels_rocket, initials, StringUtils.resolvedStringPlaceholdersInContent(message.title), duelMessage)
        }
    }
}
