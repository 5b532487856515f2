package com.solvania.lingduxpro

// 今天吃什么：菜名和做法。
data class DishUiState(
    val name: String,
    val description: String
)
