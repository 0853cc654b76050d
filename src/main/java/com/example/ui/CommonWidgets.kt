/*
 * Shared form controls in the app's dark neon theme: a single-line text field, a password row that
 * pairs the field with a generator button, and a rounded button whose outline follows its content
 * colour.
 */
package com.example.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.DarkBorder
import com.example.ui.theme.NeonCyan
import com.example.ui.theme.TextGray
import com.example.ui.theme.TextWhite

/** The app's text field: a label above, an optional placeholder, neon focus. */
@Composable
fun CustomTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    placeholder: String = "",
    trailingIcon: @Composable (() -> Unit)? = null
) {
    // The field always fills the parent's width and stays single-line; an empty placeholder leaves
    // the slot blank instead of drawing an empty Text.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label, fontSize = 12.sp) },
        placeholder = { if (placeholder.isNotEmpty()) Text(placeholder, color = TextGray, fontSize = 12.sp) },
        singleLine = true,
        trailingIcon = trailingIcon,
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = NeonCyan,
            unfocusedBorderColor = DarkBorder,
            focusedLabelColor = NeonCyan,
            unfocusedLabelColor = TextGray,
            focusedTextColor = TextWhite,
            unfocusedTextColor = TextWhite
        ),
        modifier = Modifier.fillMaxWidth()
    )
}

/** A password field with a button that fills it with a random 8-character password. */
@Composable
fun PasswordGeneratorRow(value: String, onValueChange: (String) -> Unit, label: String) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
        // The weight gives the field only the width left after the button; without it the
        // full-width field would push the button off the row.
        Row(modifier = Modifier.weight(1f)) {
            CustomTextField(value, onValueChange, label)
        }
        Spacer(Modifier.width(6.dp))
        // Each click replaces the current value. The alphabet leaves out I, O, l, o, 0 and 1,
        // which gives 56 symbols; the eight characters are drawn independently, so repeats can
        // occur.
        OutlinedButton(
            onClick = {
                val chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789"
                onValueChange((1..8).map { chars.random() }.joinToString(""))
            },
            border = BorderStroke(1.dp, NeonCyan)
        ) {
            Text("Generar", color = NeonCyan, fontSize = 11.sp)
        }
    }
}

/** A rounded button in the given colours, with or without an outline in the content colour. */
@Composable
fun ThemedButton(
    onClick: () -> Unit,
    backgroundColor: Color,
    contentColor: Color,
    hasBorder: Boolean = true,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {
    // The outline is the content colour at half opacity, so neon cyan text gets a faded cyan
    // border; hasBorder = false drops the outline. The modifier goes to the Button only.
    Button(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(containerColor = backgroundColor, contentColor = contentColor),
        border = if (hasBorder) BorderStroke(1.dp, contentColor.copy(alpha = 0.5f)) else null,
        shape = RoundedCornerShape(10.dp),
        modifier = modifier,
        content = content
    )
}
