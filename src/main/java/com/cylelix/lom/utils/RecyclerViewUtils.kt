/*
 * Sets up swipe-to-delete for a RecyclerView. An ItemTouchHelper callback allows left swipes only
 * when a SwipeBlocker agrees, paints a red background with a white clear icon behind the sliding
 * row, and passes the swiped position to the adapter. The adapter looks up the item and hands it
 * to its listener. A separate item decoration paints the gap left while the item animator moves
 * rows. The adapter's getItems list is used both for lookup and for removal.
 */
package com.cylelix.lom.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.cylelix.lom.R

object RecyclerViewUtils
{

	fun setUpItemTouchHelper(recyclerView: RecyclerView, swipeBlocker: SwipeBlocker): ItemTouchHelper
	{
		// Drag directions are 0, so rows cannot be reordered; LEFT is the only swipe direction.
		val itemTouchHelper = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT)
		{

			var xMark: Drawable? = null
			var xMarkMargin = 0
			var initiated = false

			private lateinit var background: Drawable

			// Runs lazily on the first draw, so the background, the white-tinted icon and its
			// margin are created once per callback.
			private fun init()
			{
				background = ColorDrawable(Color.RED)
				xMark = ContextCompat.getDrawable(recyclerView.context, R.drawable.ic_clear)
				xMark?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
				xMarkMargin = recyclerView.resources.getDimension(R.dimen.recycler_view_swipe_delete_icon_margin).toInt()
				initiated = true
			}

			override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean
			{
				return false
			}

			override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int
			{
				// Returning 0 turns off swiping for this row only.
				return if (swipeBlocker.canBeSwiped(recyclerView, viewHolder))
				{
					super.getSwipeDirs(recyclerView, viewHolder)
				}
				else
				{
					0
				}
			}

			override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int)
			{
				val position = viewHolder.adapterPosition
				// A null adapter skips the notification; an adapter of another type makes the cast
				// throw ClassCastException.
				val adapter = recyclerView.adapter as SwipeToDeleteRecyclerViewAdapter?
				adapter?.notifyItemSwiped(position)
			}

			override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float,
			                         dY: Float, actionState: Int,
			                         isCurrentlyActive: Boolean)
			{
				val itemView = viewHolder.itemView

				// -1 means the holder has no adapter position, so nothing is drawn or translated
				// for it.
				if (viewHolder.adapterPosition == -1)
				{
					return
				}

				if (!initiated)
				{
					init()
				}

				// dX is negative on a left swipe: with right = 1080 and dX = -200, the red area
				// spans x 880 to 1080, the strip the row has uncovered.
				background.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
				background.draw(c)

				val itemHeight = itemView.bottom - itemView.top
				var intrinsicWidth = 0
				var intrinsicHeight = 0

				xMark?.let {xMark ->
					intrinsicWidth = xMark.intrinsicWidth
					intrinsicHeight = xMark.intrinsicWidth

					val xMarkLeft = itemView.right - xMarkMargin - intrinsicWidth
					val xMarkRight = itemView.right - xMarkMargin
					// Centres the icon vertically: an item height of 120 and an icon of 48 put the
					// icon's top 36 px below the item's top.
					val xMarkTop = itemView.top + (itemHeight - intrinsicHeight) / 2
					val xMarkBottom = xMarkTop + intrinsicHeight
					xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom)
					xMark.draw(c)
				}

				// The base call applies the swipe translation to the row after the background has
				// been painted.
				super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
			}
		}

		return ItemTouchHelper(itemTouchHelper)
	}

	fun setUpAnimationDecoratorHelper(recyclerView: RecyclerView): RecyclerView.ItemDecoration
	{
		return object : RecyclerView.ItemDecoration()
		{

			private lateinit var background: Drawable
			var initiated = false

			private fun init()
			{
				background = ColorDrawable(Color.RED)
				initiated = true
			}

			override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State)
			{
				if (!initiated)
				{
					init()
				}

				// only if animation is in progress
				if (parent.itemAnimator != null && parent.itemAnimator!!.isRunning)
				{
					var lastViewComingDown: View? = null
					var firstViewComingUp: View? = null

					// find the last view moving down and the first view moving up
					val childCount: Int = parent.layoutManager?.childCount ?: 0
					for (i in 0 until childCount)
					{
						val child = parent.layoutManager!!.getChildAt(i)
						// A missing child ends the pass without painting the gap.
						if (child == null)
						{
							super.onDraw(c, parent, state)
							return
						}

						if (child.translationY < 0)
						{
							lastViewComingDown = child
						}
						else if (child.translationY > 0)
						{
							if (firstViewComingUp == null)
							{
								firstViewComingUp = child
							}
						}
					}

					val top: Int
					val bottom: Int

					// Example: a view with bottom 300 and translationY -50 gives top 250; a view
					// with top 300 and translationY 100 gives bottom 400, so the band covers 250
					// to 400.
					if (lastViewComingDown != null && firstViewComingUp != null)
					{
						// views are coming down AND going up to fill the void
						top = lastViewComingDown.bottom + lastViewComingDown.translationY.toInt()
						bottom = firstViewComingUp.top + firstViewComingUp.translationY.toInt()
					}
					else
					{
						when
						{
							lastViewComingDown != null ->
							{
								// views are going down to fill the void
								top = lastViewComingDown.bottom + lastViewComingDown.translationY.toInt()
								bottom = lastViewComingDown.bottom
							}
							firstViewComingUp != null ->
							{
								// views are coming up, away from the hole
								top = firstViewComingUp.top
								bottom = firstViewComingUp.top + firstViewComingUp.translationY.toInt()
							}
							else ->
							{
								// With no moving views the bounds are empty, so the draw paints
								// nothing.
								top = 0
								bottom = 0
							}
						}
					}

					// The band spans the full width of the RecyclerView.
					background.setBounds(0, top, parent.width, bottom)
					background.draw(c)
				}

				super.onDraw(c, parent, state)
			}
		}
	}

	abstract class SwipeToDeleteRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()
	{

		/**
		 * Holds a single listener; addSwipeListener replaces any earlier one.
		 */
		private var swiperListener: RecyclerViewSwipeListener? = null

		abstract fun getItems(): MutableList<*>

		fun notifyItemSwiped(position: Int)
		{
			// Without a listener, or when the item at the position is null, the swipe is dropped;
			// an out-of-range position throws from the list lookup.
			if (swiperListener != null)
			{
				val item = getItems()[position]
				if (item != null)
				{
					swiperListener!!.onItemSwiped(position, item)
				}
			}
		}

		fun removeFromAdapter(position: Int)
		{
			// Removes from the backing list before notifying, so the adapter's item count already
			// matches when the removal is announced.
			getItems().removeAt(position)
			notifyItemRemoved(position)
		}

		fun addSwipeListener(listener: RecyclerViewSwipeListener)
		{
			this.swiperListener = listener
		}

		interface RecyclerViewSwipeListener
		{
			fun onItemSwiped(position: Int, item: Any)
		}
	}

	// Decides, row by row, whether getSwipeDirs allows a swipe.
	abstract class SwipeBlocker
	{
		abstract fun canBeSwiped(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Boolean
	}
}
