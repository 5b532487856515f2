/*
 * Top-level composable lambdas for the main page. Each icon lambda draws one drawable from the app
 * resources as a 24 by 24 dp icon with 16 dp of end padding and the drawable's own colors. The
 * column-scoped lambda supplies empty search bar content. Each is a top-level val, created once
 * and shared by every caller.
 */
package com.solvania.lingduxpro

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import top.yukonga.miuix.kmp.basic.Icon

// Empty content of the search bar on the main page
internal val searchBarContentLambda: @Composable ColumnScope.() -> Unit = {
}


/**
 * Color.Unspecified leaves the vector's own colors in place instead of tinting it with the
 * surrounding content color.
 */
internal val tradToSimpIconLambda: @Composable () -> Unit = {
    Icon(
        ImageVector.vectorResource(R.drawable.f_to_j),
        "繁转简",
        modifier = Modifier.padding(end = 16.dp).width(24.dp).height(24.dp),
        tint = Color.Unspecified
    )
}


/**
 * Padding comes before width and height in the chain, so it lies outside the sized box: the icon
 * takes 24 + 16 = 40 dp across and 24 dp high.
 */
internal val hitokotoIconLambda: @Composable () -> Unit = {
    Icon(
        ImageVector.vectorResource(R.drawable.yan),
        "一言",
        modifier = Modifier.padding(end = 16.dp).width(24.dp).height(24.dp),
        tint = Color.Unspecified
    )
}


/**
 * The second argument is the content description that accessibility services read for this icon.
 */
internal val ipQueryIconLambda: @Composable () -> Unit = {
    Icon(
        ImageVector.vectorResource(R.drawable.ip),
        "IP",
        modifier = Modifier.padding(end = 16.dp).width(24.dp).height(24.dp),
        tint = Color.Unspecified
    )
}


/**
 * Uses the same size, padding and tint as the other icons so that they line up in a list.
 */
internal val whoisIconLambda: @Composable () -> Unit = {
    Icon(
        ImageVector.vectorResource(R.drawable.whois),
        "WHOIS",
        modifier = Modifier.padding(end = 16.dp).width(24.dp).height(24.dp),
        tint = Color.Unspecified
    )
}


/**
 * Only the drawable and the description differ from the other icon lambdas.
 */
internal val colorConverterIconLambda: @Composable () -> Unit = {
    Icon(
        ImageVector.vectorResource(R.drawable.rgb),
        "RGB",
        modifier = Modifier.padding(end = 16.dp).width(24.dp).height(24.dp),
        tint = Color.Unspecified
    )
}


internal val bmiIconLambda: @Composable () -> Unit = {
    Icon(
        ImageVector.vectorResource(R.drawable.bmi),
        "BMI",
        modifier = Modifier.padding(end = 16.dp).width(24.dp).height(24.dp),
        tint = Color.Unspecified
    )
}


internal val todayEatIconLambda: @Composable () -> Unit = {
    Icon(
        ImageVector.vectorResource(R.drawable.eat),
        "今天吃什么",
        modifier = Modifier.padding(end = 16.dp).width(24.dp).height(24.dp),
        tint = Color.Unspecified
    )
}


internal val qrGeneratorIconLambda: @Composable () -> Unit = {
    Icon(
        ImageVector.vectorResource(R.drawable.qr_code),
        "二维码",
        modifier = Modifier.padding(end = 16.dp).width(24.dp).height(24.dp),
        tint = Color.Unspecified
    )
}


/**
 * The last icon keeps the same shared 24 dp layout.
 */
internal val fakeDialogIconLambda: @Composable () -> Unit = {
    Icon(
        ImageVector.vectorResource(R.drawable.dia),
        "弹窗",
        modifier = Modifier.padding(end = 16.dp).width(24.dp).height(24.dp),
        tint = Color.Unspecified
    )
}
