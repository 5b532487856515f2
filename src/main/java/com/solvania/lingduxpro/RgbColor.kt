/*
 * Plain value holder for red, green and blue integer channels, with no range checks.
 */
package com.solvania.lingduxpro

data class RgbColor(
    val r: Int,
    val g: Int,
    val b: Int
)
