/*
 * Shows a list of photo URLs full screen, one at a time, with the position stored in the caller's
 * index holder and zoom and pan kept as local state. Zoom and pan are applied through
 * graphicsLayer and reset whenever the index changes. The swipe gesture, the arrow buttons and the
 * counter all read or change the same caller-owned index.
 */
package com.example.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.example.supabase.SupabaseManager

/**
 * Full-screen photo viewer: swipe or the arrows change the photo, a double tap zooms in or out,
 * and a drag pans while zoomed.
 */
@Composable
internal fun PhotoViewerDialog(photos: List<String>, showPhotoZoomList: MutableState<List<String>?>, showPhotoZoomIndex: MutableState<Int>) {
    // 1f means unzoomed; the double-tap gesture changes it.
    val scale = remember { mutableStateOf(1f) }
    val offset = remember { mutableStateOf(Offset.Zero) }
    // Horizontal distance collected by the swipe gesture.
    val dragOffsetX = remember { mutableStateOf(0f) }
    // Clamps a stale index, so index 5 with three photos shows the third; photos must not be
    // empty, since coerceIn throws when the upper bound -1 is below 0.
    val index = showPhotoZoomIndex.value.coerceIn(0, photos.lastIndex)
    // Each new photo starts unzoomed and centred.
    LaunchedEffect(index) {
        scale.value = 1f
        offset.value = Offset.Zero
    }
    val close = remember { ClosePhotoZoomAction(showPhotoZoomList) }
    // The platform default width is turned off so the dialog can fill the screen.
    Dialog(onDismissRequest = close, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            AsyncImage(
                model = SupabaseManager.getCoilModel(photos[index]),
                contentDescription = "Foto ampliada",
                contentScale = ContentScale.Fit,
                modifier = Modifier.fillMaxSize()
                    // Keyed on the scale: whether a drag pans or swipes is decided when it starts.
                    .pointerInput(scale.value, photos) { HorizontalSwipeGesture(scale, offset, photos, dragOffsetX, showPhotoZoomIndex)(this) }
                    .pointerInput(Unit) { DoubleTapZoomGesture(scale, offset)(this) }
                    .graphicsLayer(scaleX = scale.value, scaleY = scale.value, translationX = offset.value.x, translationY = offset.value.y)
            )
            IconButton(onClick = close, modifier = Modifier.align(Alignment.TopEnd)) {
                Icon(Icons.Default.Close, "Cerrar visor", tint = Color.White)
            }
            Row(modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                // Disabled on the first photo; the last-photo bound is applied to the next button.
                TextButton(onClick = remember { PreviousPhotoAction(showPhotoZoomIndex) }, enabled = index > 0) { Text("Anterior") }
                Text("${index + 1} / ${photos.size}", color = Color.White)
                TextButton(onClick = remember { NextPhotoAction(showPhotoZoomIndex) }, enabled = index < photos.lastIndex) { Text("Siguiente") }
            }
        }
    }
}
