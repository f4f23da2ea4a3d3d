/*
 * Draws a static grey placeholder shaped like a post-list row, shown where content has not loaded
 * yet. The caller passes the image shape and a "w:h" ratio as strings. Both are parsed leniently:
 * an unknown shape falls back to rounded corners and a bad ratio to a square box.
 */
package com.obvomex.baselibrary.shimmerCompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

object AMSShimmerCompose {
    /**
     * One light grey shared by every placeholder block; the blocks are filled flat, with no
     * animation.
     */
    private val placeholderColor = Color(0xFFE0E0E0)

    /**
     * Placeholder row of a post list: an image box (shape and "w:h" ratio as given) and two text
     * lines.
     */
    @Composable
    fun PostListDetailShimmer(imageShape: String, imageRatio: String, modifier: Modifier) {
        // Any other shape name, including an empty or misspelled one, gives 8dp rounded corners.
        val shape = when (imageShape) {
            "circle" -> CircleShape
            "sharp_corner" -> RectangleShape
            else -> RoundedCornerShape(8.dp)
        }
        // Example: "16:9" gives [16, 9] and a ratio of about 1.78, so the 96dp-wide box is about
        // 54dp tall. " 4 : 3 " also works, because each part is trimmed.
        val parts = imageRatio.split(":").mapNotNull { it.trim().toFloatOrNull() }
        // A non-numeric part is dropped by mapNotNull, so "16:x" leaves one part and falls back to
        // 1. Zero or negative parts also fall back, because aspectRatio needs a positive value.
        val ratio = if (parts.size == 2 && parts[0] > 0f && parts[1] > 0f) parts[0] / parts[1] else 1f
        Row(
            modifier = modifier.padding(horizontal = 15.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Box(
                modifier = Modifier
                    .width(96.dp)
                    .aspectRatio(ratio)
                    .background(placeholderColor, shape)
            )
            // The text column takes the width left beside the image; the first line fills it and
            // the second covers 60% of it.
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(14.dp)
                        .background(placeholderColor)
                )
                Box(
                    modifier = Modifier
                        .fillMaxWidth(0.6f)
                        .height(14.dp)
                        .background(placeholderColor)
                )
            }
        }
    }
}
