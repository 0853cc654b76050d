/*
 * Renders a padded social-links section inside a caller's column: a header row with a share icon,
 * a title and an optional edit button, then a row of four logo buttons for the shop's links. The
 * class only holds the state it reads; composing happens when a caller invokes Content within a
 * ColumnScope. The role State is read during composition, so a role change recomposes the header
 * and shows or hides the edit button. The button's click handler comes from openSocialsDialog,
 * given the MutableState that flags the edit dialog.
 */
package com.example.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.neonCyan
import com.example.ui.theme.textWhite

/**
 * Bundles the role State, the dialog flag, the social links and the Context that each logo button
 * receives, so Content itself takes no parameters.
 */
internal class WorkshopViewSocialsContent(

    private val activeRole: State<String>,

    private val showEditSocialsDialog: MutableState<Boolean>,

    private val socials: ShopSocials,

    private val context: Context

) {

    /**
     * Declared as a ColumnScope extension, so it can only be called from inside another Column's
     * content lambda.
     */
    @Composable
    fun ColumnScope.Content() {

        Column(modifier = Modifier.padding(16.dp)) {

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Icon and title share an inner row, so SpaceBetween pins this group to the start
                // and the edit button to the end; with no button, the group simply sits at the
                // start.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.Share, contentDescription = "Redes Sociales", modifier = Modifier.size(20.dp), tint = neonCyan)
                    Text("Redes Sociales", color = textWhite, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }

                // Only owners and super admins may edit the shop's social links
                if (activeRole.value == "Owner" || activeRole.value == "SuperAdmin") {
                    // openSocialsDialog runs during composition, not on tap, and its return value
                    // becomes the onClick handler, so it is called again on every recomposition of
                    // this branch.
                    TextButton(onClick = openSocialsDialog(showEditSocialsDialog), contentPadding = PaddingValues(horizontal = 8.dp, vertical = 2.dp)) {
                        Text("Editar", color = neonCyan, fontSize = 12.sp)
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // SpaceAround gives all four logo buttons equal space on both sides across the full
            // width.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                SocialLogoButton(
                    url = socials.facebook,
                    label = "Facebook",
                    iconUrl = "https://img.icons8.com/color/144/facebook-new.png",
                    context = context
                )
                SocialLogoButton(
                    url = socials.instagram,
                    label = "Instagram",
                    iconUrl = "https://img.icons8.com/color/144/instagram-new.png",
                    context = context
                )
                SocialLogoButton(
                    url = socials.tiktok,
                    label = "TikTok",
                    iconUrl = "https://img.icons8.com/color/144/tiktok.png",
                    context = context
                )
                SocialLogoButton(
                    url = socials.x,
                    label = "X",
                    iconUrl = "https://img.icons8.com/ios-filled/150/ffffff/twitterx--v1.png",
                    context = context
                )
            }
        }
    }

}
