/*
 * Draws a faint divider followed by a full-width outlined button for the local Supabase settings.
 * The click handler is built from the caller's Boolean state holder itself rather than its current
 * value. The label is the only content inside the button.
 */
package com.example.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.NeonPurple
import com.example.ui.theme.TextGray

@Composable
fun LazyItemScope.SupabaseConfigButtonItem(
    showSupabaseLocalConfig: MutableState<Boolean>
) {
    var separatorColor = TextGray.copy(alpha = 0.20f)
    // Vertical padding of 10 dp on each side plus the 1 dp line makes the divider take 21 dp of
    // height.
    Divider(
        modifier = Modifier.padding(vertical = 10.dp),
        thickness = 1.dp,
        color = separatorColor
    )
    // The 15% alpha fill with full-strength purple text and border gives a tinted outline look,
    // unlike the solid purple detect button elsewhere in the form.
    val customBtnColors = ButtonDefaults.buttonColors(
        containerColor = NeonPurple.copy(alpha = 0.15f),
        contentColor = NeonPurple
    )
    val strokeStyle = BorderStroke(
        width = 0.5.dp,
        color = NeonPurple
    )
    Button(
        onClick = ShowSupabaseConfigAction(showSupabaseLocalConfig),
        colors = customBtnColors,
        border = strokeStyle,
        shape = RoundedCornerShape(8.dp),
        modifier = Modifier.fillMaxWidth()
    ) {
        Text(
            text = "⚙️ Configurar Supabase Local (Offline)",
            style = MaterialTheme.typography.labelMedium
        )
    }
}
