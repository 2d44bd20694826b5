package com.cylelix.lom.players.video

import android.net.Uri
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.data.archive.ArchivableList

/**
 * A subtitle track of a video: its language and the URI of its WebVTT file.
 */
class Subtitle(val languageCode: String, val uri: Uri) {

    companion object {
        /**
         * The subtitles stored with a video block: a list of {language, url}.
         */
        @JvmStatic
        fun listFromArchive(archive: ArchivableList<*>): List<Subtitle> =
            archive.mapNotNull { it as? Map<*, *> }
                .filter { ValuesUtils.stringFromObject(it["url"]).isNotEmpty() }
                .map { Subtitle(ValuesUtils.stringFromObject(it["language"]), Uri.parse(ValuesUtils.stringFromObject(it["url"]))) }
    }
}
