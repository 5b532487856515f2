package com.solvania.lingduxpro

// 用来装 HSV 颜色。
data class HsvColor(
    val h: Float,
    val s: Float,
    val v: Float
)
