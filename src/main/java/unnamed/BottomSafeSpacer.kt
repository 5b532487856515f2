/*
 * Adds empty vertical space equal to a base height plus the bottom navigation bar inset.
 */
package unnamed

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun BottomSafeSpacer(baseHeight: Dp = 16.dp) {
    val density = LocalDensity.current
    val navBarHeight = with(density) {
        // getBottom returns pixels, converted to dp with the current density; for example, 48 px
        // at density 2 gives 24 dp, so the default total is 40 dp.
        WindowInsets.navigationBars.getBottom(density).toDp()
    }
    Spacer(Modifier.height(baseHeight + navBarHeight))
}
