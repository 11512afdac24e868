/*
 * Gives each grid item left and right offsets based on its column, plus a fixed bottom gap, so
 * RecyclerView lays the cells out evenly spaced.
 */
package com.elsadex.instaxminiplay.adapters

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Custom ItemDecoration that spaces the items of a grid.
 */
class GridSpacingDecoration(
    private val spacing: Int,
    private val spanCount: Int,
    private val bottomSpacing: Int,
    private val includeEdge: Boolean,
) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) // Item position
        val column: Int = position % spanCount // Item column

        if (includeEdge) {
            // With spacing 30 and spanCount 3, the columns get left/right 30/10, 20/20 and 10/30,
            // so every inner gap and both outer edges come to 30.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            outRect.bottom = bottomSpacing
        } else {
            // The same numbers give 0/20, 10/10 and 20/0 here, which leaves the outer edges flush.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            outRect.bottom = bottomSpacing
        }
    }
}
