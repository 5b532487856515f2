package com.solvania.lingduxpro

/** 引言界面状态 */
data class HitokotoUiState(
    val text: String,
    val from: String?,
    val fromWho: String?
)
