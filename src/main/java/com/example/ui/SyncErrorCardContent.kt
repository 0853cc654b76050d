/*
 * Draws the body of a sync error alert. A header row holds a warning icon, a title and a show/hide
 * label, and a detail line below it shows the current error text. Only while showDirectFixInfo is
 * true, a help paragraph and two full-width buttons follow. Both states are read on each
 * composition, so a change to either redraws the card. Nothing here writes showDirectFixInfo, so
 * the label only reflects it. The button handlers are built from the composition's clipboard
 * manager and the held Context.
 */
package com.example.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import com.example.ui.theme.NeonPurple

/**
 * Holds the two states the card reads and the Context passed on to both button handlers;
 * showDirectFixInfo is writable state, but only its value is read here.
 */
internal class SyncErrorCardContent(
    private val showDirectFixInfo: MutableState<Boolean>,
    private val lastSyncError: State<String>,
    private val context: Context
) {

    /**
     * Reading each State's value inside this composable subscribes the call to it, so Compose
     * reruns it when the flag flips or a new error message is set.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Alerta compacta de error de sincronización
        val expanded = showDirectFixInfo.value
        // The message is shown as is after the "Detalle: " prefix, with no trimming or length
        // limit.
        val remoteErrorMsg = lastSyncError.value
        // The outer column pads the whole card by 12 dp and stacks its parts from the top start
        // corner.
        Column(
                modifier =
                    Modifier.padding(
                        all = 12.dp,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The header row centres its three items vertically and puts 8 dp between them.
                Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement =
                            Arrangement.spacedBy(
                                space = 8.dp,
                            ),
                    ) {
                        // The 18 dp icon plus the 8 dp gap equals the 26 dp start padding of the
                        // detail line, so that line starts under the title, not under the icon.
                        Icon(
                            imageVector = Icons.Default.Warning,
                            contentDescription = "Alerta de Sincronización",
                            modifier =
                                Modifier.size(
                                    size = 18.dp,
                                ),
                            tint = Color(0xFFF8D7DA),
                        )
                        // Weight 1 gives the title all the width left after the icon and the
                        // toggle label, which keeps the label at the row's end; on a narrow screen
                        // the title wraps instead of squeezing the label.
                        Text(
                            text = "Error de sincronización con Supabase Cloud",
                            modifier =
                                Modifier.weight(
                                    weight = 1.0f,
                                ),
                            color = Color(0xFFF8D7DA),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                        )

                        // Indicador de si la solución está desplegada
                        Text(
                            text = if (expanded) "▲ Ocultar" else "▼ SOLUCIÓN",
                            color = Color(0xFFF8D7DA),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                // Uses the header's tint at 85% alpha and 11 sp, one size below the 12 sp title,
                // so the detail reads as secondary text.
                Text(
                    text = "Detalle: $remoteErrorMsg",
                    modifier =
                        Modifier.padding(
                            start = 26.dp,
                            top = 4.dp,
                        ),
                    color = Color(0xFFF8D7DA).copy(alpha = 0.85f),
                    fontSize = 11.sp,
                )

                // Panel de ayuda de RLS, visible solo cuando está desplegado
                if (expanded) {
                    // This spacer and everything after it exist only while expanded, so the
                    // collapsed card ends at the detail line.
                    Spacer(
                        modifier =
                            Modifier.height(
                                height = 10.dp,
                            )
                    )
                    // A 15 sp line height on 11 sp text spaces out the wrapped lines, and the
                    // blank line splits the help into two paragraphs.
                    Text(
                        text =
                            "💡 RECOMENDACIÓN RLS:\nSupabase bloquea las acciones si tus políticas de Row Level Security (RLS) tienen errores o si la consulta genera una recursión infinita (error 500/vacío).\n\nCopia y ejecuta uno de los siguientes scripts en app.supabase.com -> Tu Proyecto -> SQL Editor:",
                        color = Color.White,
                        fontSize = 11.sp,
                        lineHeight = 15.sp,
                    )
                    // Puts 8 dp between the help text and the first button.
                    Spacer(
                        modifier =
                            Modifier.height(
                                height = 8.dp,
                            )
                    )

                    // Botón para copiar el script de reparación
                    val clipboardManager = LocalClipboardManager.current
                    // The clipboard manager comes from a composition local, so it is read during
                    // composition and handed to the handler here; a new handler object is built on
                    // every recomposition of this branch.
                    Button(
                        onClick = CopyDisableRlsAction(clipboardManager, context),
                        modifier =
                            Modifier.fillMaxWidth()
                                .height(
                                    height = 36.dp,
                                ),
                        shape = RoundedCornerShape(
                            size = 8.dp,
                        ),
                        colors =
                            ButtonDefaults.buttonColors(
                                containerColor = Color(0xFF28A745),
                                contentColor = Color.White,
                            ),
                    ) {
                        // Both button labels use 10 sp bold, matching the header's toggle label.
                        Text(
                            text = "📋 Copiar script rápido para desactivar RLS (RLS Disable)",
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    // A 6 dp gap separates the two buttons, tighter than the 8 dp above them.
                    Spacer(
                        modifier =
                            Modifier.height(
                                height = 6.dp,
                            )
                    )

                    // Botón para abrir o copiar el editor SQL de Supabase
                    Button(
                        onClick = SupabaseRlsClipboardAction(clipboardManager, context),
                        modifier =
                            Modifier.fillMaxWidth()
                                .height(
                                    height = 36.dp,
                                ),
                        shape = RoundedCornerShape(
                            size = 8.dp,
                        ),
                        colors =
                            ButtonDefaults.buttonColors(
                                containerColor = NeonPurple,
                                contentColor = Color.White,
                            ),
                    ) {
                        // The second button shares the first's height, shape and text style; only
                        // its NeonPurple container colour and its handler differ, a
                        // SupabaseRlsClipboardAction built with the same clipboard manager and
                        // Context.
                        Text(
                            text = "🌐 Abrir/Copiar Editor SQL Completo de Supabase",
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
    }
}
