package com.cylelix.lom.wall.items.common

import com.cylelix.lom.data.model.impl.Communication

/**
 * A row of the wall, showing one communication.
 */
interface WallItemInterface {
    fun bind(message: Communication)
}
