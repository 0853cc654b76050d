package com.example.ui

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.Shop
import com.example.ui.theme.slateCard

/**
 * Card shell only: rounded 16dp corners and slate colour, with the shop's details drawn by
 * ShopInfoContent.
 */
@Composable
fun ShopCard(shop: Shop, activeRole: State<String>, context: Context) { Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = slateCard)) { ShopInfoContent(shop) } }
