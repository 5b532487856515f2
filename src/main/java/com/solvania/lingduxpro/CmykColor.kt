package com.solvania.lingduxpro

/**
 * CMYK 颜色值数据类
 */
data class CmykColor(
    val c: Float,
    val m: Float,
    val y: Float,
    val k: Float
)
